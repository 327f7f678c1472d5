/*
 * Slide-in store panel with four tab buttons above a scroll pane that switches between the gem,
 * power-up, gold and beard groups. All four groups are built up front, and the power-up tab starts
 * checked. show() makes the panel visible and eases it to the centre. hide() eases it below the
 * screen and hides it once the move ends. refresh() forwards to the gold, power-up and beard
 * groups.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

public class StoreGUI extends Table implements RefreshActor
{
	private float width;
	private float height;
	private float x;
	private float y;
	
	private GemGroup gemGroup;
	private PowerUpGroup powerUpGroup;
	private GoldGroup goldGroup;
	private BeardGroup beardGroup;
	
	private ScrollPane scrollPane;
	
	private Button btnPowerUp;
	private Button btnGem;
	private Button btnBeard;
	private Button btnGold;
	
	
	public StoreGUI(GUI gui, Viewport viewport)
	{
		setBackground(gui.getSkin().getDrawable("storeBackground"));

		width = 320;
		height = 280;
		// Centres the 320x280 panel; for example, a 480x320 world gives x = 80 and y = 20.
		x = viewport.getWorldWidth() / 2 - width / 2;
		y = viewport.getWorldHeight() / 2 - height / 2;
		// Starts off-screen below the view at -height - y, the same spot hide() returns to, so the
		// first show() slides up from there.
		setBounds(x, - height - y, width, height);
		
		// we have to make all groups here, so that all 'tabs' are initialized
		gemGroup = new GemGroup(gui);
		powerUpGroup = new PowerUpGroup(gui);
		goldGroup = new GoldGroup(gui);
		beardGroup = new BeardGroup(gui);

		scrollPane = new ScrollPane(null, gui.getSkin(), "scrollStyle");
		scrollPane.setWidget(powerUpGroup); // as default it's the power ups group
		
		btnPowerUp = new Button(gui.getSkin(), "powerupsSectionButtonStyle");
		btnPowerUp.setChecked(true);
		btnGem = new Button(gui.getSkin(), "gemSectionButtonStyle");
		btnBeard = new Button(gui.getSkin(), "beardSectionButtonStyle");
		btnGold = new Button(gui.getSkin(), "goldSectionButtonStyle");
		
		btnPowerUp.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// Swaps only when another group is showing, so clicking the active tab again keeps
				// the current content.
				if(scrollPane.getWidget() != powerUpGroup)
				{
					scrollPane.setWidget(powerUpGroup);
				}
			}
		});
		
		btnGold.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if(scrollPane.getWidget() != goldGroup)
				{
					scrollPane.setWidget(goldGroup);
				}
			}
		});
		
		btnBeard.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if(scrollPane.getWidget() != beardGroup)
				{
					scrollPane.setWidget(beardGroup);
				}
			}
		});
		
		btnGem.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if(scrollPane.getWidget() != gemGroup)
				{
					scrollPane.setWidget(gemGroup);
				}
			}
		});		
		
		// The group makes the four tabs mutually exclusive, so checking one unchecks the others.
		ButtonGroup<Button> bGroup = new ButtonGroup<Button>();
		bGroup.add(btnGem);
		bGroup.add(btnPowerUp);
		bGroup.add(btnGold);
		bGroup.add(btnBeard);
		
		add(btnPowerUp).size(48, 48);
		add(btnBeard).size(48, 48);
		add(btnGold).size(48, 48);
		add(btnGem).size(48, 48).row();
		add(scrollPane).padTop(10).colspan(4).row();
		
		top();
	}
	
	public void hide()
	{
		// Visibility is cleared by the run action only after the move finishes, so the panel stays
		// drawn while it slides out.
		addAction(Actions.sequence(
				Actions.moveTo(x, -height - y, 0.5f, Interpolation.pow2In),
				Actions.run(new Runnable() { @Override public void run() { setVisible(false); } })
		));
	}
	
	public void show()
	{
		// Made visible before the move starts, so the slide-in is drawn from its starting point.
		setVisible(true);
		addAction(Actions.moveTo(x, y, 0.5f, Interpolation.pow2Out));
	}

	@Override
	public void refresh()
	{
		goldGroup.refresh();
		powerUpGroup.refresh();
		beardGroup.refresh();
	}
}
