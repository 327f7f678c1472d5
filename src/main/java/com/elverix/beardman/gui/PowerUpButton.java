/*
 * In-game button for one power-up that shows its icon above the owned count. A click always tries
 * activatePowerUp first. Only if that returns false, none are owned and the game is running does
 * it pause the game and open the store. refresh() rereads the count from Settings.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.elverix.beardman.screens.GameScreen;
import com.elverix.beardman.utils.Num;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.PowerUp;

public class PowerUpButton extends Button implements RefreshActor
{
	private PowerUp powerUp;
	private Label label;
	
	public PowerUpButton(final PowerUp powerUp, Skin skin, final GameScreen gameScreen)
	{
		super(skin, "powerUpButtonStyle");
		this.powerUp = powerUp;
		
		label = new Label(Settings.getPowerUpNum(powerUp).getNumber() + "", skin.get("smallLabelStyle", LabelStyle.class));

		Image image = new Image(powerUp.getTextureRegion());
		
		add(image).size(32).padTop(6).row();
		add(label).padBottom(6).bottom();
		
		this.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{				
				// activatePowerUp is the left operand, so it runs on every click. The store path
				// needs both a refused activation and a count of exactly zero; a refusal with
				// stock left does nothing.
				if(!gameScreen.activatePowerUp(powerUp) && Settings.getPowerUpNum(powerUp).getNumber() == 0)
				{
					if(gameScreen.getState() == GameScreen.GameState.Running)
					{
						gameScreen.setState(GameScreen.GameState.Paused);
						StoreGUI store = gameScreen.getGame().getGUI().getStoreGUI();
						if(!store.isVisible()) store.show();
					}
				}
			}
		});
	}

	@Override
	public void refresh()
	{
		Num num = Settings.getPowerUpNum(powerUp);
		label.setText(num.getNumber() + "");
	}
}
