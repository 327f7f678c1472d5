/*
 * Store row that sells one power-up for gold and shows its name, price and owned count. A purchase
 * passes the negated price to Settings.gold, adds one to the stored count, calls gui.powerUpBought
 * and then refreshes the GUI. refresh() re-evaluates affordability and rewrites the owned label
 * from Settings.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.PowerUp;

public class PowerUpRow extends Table
{
	private Button btnBuy;
	private Label lblOwned;
	private PowerUp powerUp;
	
	public PowerUpRow(final GUI gui, PowerUp pu)
	{
		powerUp = pu;
		
		final Skin skin = gui.getSkin(); 
		setBackground(skin.getDrawable("storeItemBackground"));
		
		Image icon = new Image(powerUp.getTextureRegion());
		Label lblName = new Label(powerUp.name, skin.get("itemNameStyle", LabelStyle.class));
		Image priceIcon = new Image(skin.getDrawable("priceIcon"));
		Label lblPrice = new Label(powerUp.price.getNumber() + "", skin.get("smallLabelStyle", LabelStyle.class));
		lblOwned = new Label("Owned: " + Settings.getPowerUpNum(powerUp).getNumber(), skin.get("smallLabelStyle", LabelStyle.class));
		
		Table innerTable = new Table();
		innerTable.align(Align.left);
		// Three columns: the name spans all of them. Below it come the icon, the price and a
		// right-aligned owned label that takes the spare width.
		innerTable.add(lblName).colspan(3).align(Align.left).row();
		innerTable.add(priceIcon).size(16).align(Align.left);
		innerTable.add(lblPrice).padLeft(5).align(Align.left);
		innerTable.add(lblOwned).padRight(5).expandX().align(Align.right);
		
		btnBuy = new Button(skin.get("buyButtonStyle", ButtonStyle.class));
		
		btnBuy.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Affordability is checked at click time, and a price equal to the gold balance
				// succeeds. For example, a price of 100 passes -100 to Settings.gold.add and
				// raises the owned count by one.
				if(powerUp.price.getNumber() <= Settings.gold.getNumber())
				{
					Settings.gold.add(-powerUp.price.getNumber());
					Settings.getPowerUpNum(powerUp).add(1);
					gui.powerUpBought(powerUp);
					gui.refresh();
				}
			}
		});
		
		add(icon).size(48, 48);
		add(innerTable).width(150).padLeft(5);
		add(btnBuy).size(48, 48);
	}
	
	public PowerUp getPowerUp()
	{
		return powerUp;
	}
	
	public Button getBuyButton()
	{
		return btnBuy;
	}
	
	public void refresh()
	{
		// Uses the same >= rule as the click handler, so the button state matches whether a
		// purchase would go through.
		if(Settings.gold.getNumber() >= powerUp.price.getNumber())
		{
			btnBuy.setDisabled(false);
		}
		else
		{
			btnBuy.setDisabled(true);
		}
		
		lblOwned.setText("Owned: " + Settings.getPowerUpNum(powerUp).getNumber());
	}
}
