package com.elverix.beardman.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.elverix.beardman.Assets;
import com.elverix.beardman.utils.Settings;

/**
 * Level-cleared panel. Up to three mice light up one after another while the cheese label counts
 * up to the final reward.
 */
public class FinishedTable extends Table {
	
	public Image mouse1, mouse2, mouse3;
	public Label cheeseLbl;
	public ImageButton repeatBtn, menuBtn, playBtn;
	private int numMice, bonusCheese, cheeseAdded;
	/**
	 * x and y are the on-screen resting place. Height is used to slide the panel fully below the
	 * screen on hide.
	 */
	private float x, y, height;
	
	public FinishedTable(Skin skin, float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.height = height;
		setBackground(skin.getDrawable("levelClearedBackground"));
		setBounds(x, y, width, height);

		mouse1 = new Image(Assets.oil);
		mouse2 = new Image(Assets.oil);
		mouse3 = new Image(Assets.oil);
		
		// Black marks a mouse not yet earned. Each earned mouse animates to white.
		mouse1.setColor(Color.BLACK);
		mouse2.setColor(Color.BLACK);
		mouse3.setColor(Color.BLACK);
		
		cheeseLbl = new Label("+0", skin, "outlineLabelStyle");

		repeatBtn = new ImageButton(skin, "repeatButtonStyle");
		menuBtn = new ImageButton(skin, "menuButtonStyle");
		playBtn = new ImageButton(skin, "playButtonStyle");

		add(mouse1).size(48).pad(8).padTop(56);
		add(mouse2).size(48).pad(8).padTop(56);
		add(mouse3).size(48).pad(8).padTop(56);
		row();
		
		Table innerTable = new Table();
		innerTable.add(new Image(skin, "priceIcon")).size(32).pad(8).right();
		innerTable.add(cheeseLbl).left();
		
		add(innerTable).colspan(3);
		
		row();
		add(repeatBtn).size(48).pad(2).right();
		add(menuBtn).size(48).pad(2);
		add(playBtn).size(48).pad(2).left();
		
		top();
				
	}
	
	/**
	 * Each earned mouse starts 0.5s after the previous one: at 0.5s, 1.0s and 1.5s. Each pops to
	 * 1.2 scale over 0.2s, settles back over 0.05s while fading to white over 0.25s, and then
	 * updates the label.
	 */
	private void setNumMiceVisible() {
		
		float delay = 0.5f;
		
		if (numMice >= 1) {
			mouse1.addAction(Actions.sequence(
				Actions.delay(delay), 
				Actions.parallel(	
						
						Actions.sequence(			
								Actions.scaleTo(1.2f, 1.2f, 0.2f),
								Actions.scaleTo(1f, 1f, 0.05f)
						),
						Actions.color(Color.WHITE, 0.25f)
				),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						// The float cast keeps 1/numMice from being integer division, which would
						// give 0. For example, numMice 2, bonusCheese 10 and cheeseAdded 5 give
						// (0.5*10+5) = 10, times GOLD_MULTIPLIER, truncated to int. The last
						// mouse's step includes the whole bonus.
						cheeseLbl.setText("+"+(int)(((float)1/numMice*bonusCheese+cheeseAdded)*Settings.GOLD_MULTIPLIER));
					}
				})
				
			));
			delay+=0.5f;
		}
		
		if (numMice >= 2) {

			mouse2.addAction(Actions.sequence(
					Actions.delay(delay), 
					Actions.parallel(	
							
							Actions.sequence(			
									Actions.scaleTo(1.2f, 1.2f, 0.2f),
									Actions.scaleTo(1f, 1f, 0.05f)
							),
							Actions.color(Color.WHITE, 0.25f)
					),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							cheeseLbl.setText("+"+(int)(((float)2/numMice*bonusCheese+cheeseAdded)*Settings.GOLD_MULTIPLIER));
						}
					})
				));
			delay+=0.5f;
		}
		
		if (numMice >= 3) {

			mouse3.addAction(Actions.sequence(
					Actions.delay(delay), 
					Actions.parallel(	
							
							Actions.sequence(			
									Actions.scaleTo(1.2f, 1.2f, 0.2f),
									Actions.scaleTo(1f, 1f, 0.05f)
							),
							Actions.color(Color.WHITE, 0.25f)
					),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							cheeseLbl.setText("+"+(int)(((float)3/numMice*bonusCheese+cheeseAdded)*Settings.GOLD_MULTIPLIER));
						}
					})
				));
			
			delay+=0.5f;
		}
		
	}
	
	/**
	 * With numMice 0 no mouse animates, so no division runs and the label stays at cheeseAdded
	 * times GOLD_MULTIPLIER.
	 */
	public void activate(int numMice, int cheeseAdded, int bonusCheese) {
		this.numMice = numMice;
		this.cheeseAdded = cheeseAdded;
		this.bonusCheese = bonusCheese;
		
		cheeseLbl.setText("+"+cheeseAdded*Settings.GOLD_MULTIPLIER);
		
		show();
		
		setNumMiceVisible();
		
	}

	/**
	 * Tints reset at once so the next activate starts from black. The panel then slides to 10
	 * below the bottom edge before becoming invisible.
	 */
	public void hide() {
		mouse1.setColor(Color.BLACK);
		mouse2.setColor(Color.BLACK);
		mouse3.setColor(Color.BLACK);
			
		addAction(Actions.sequence(
				Actions.moveTo(x, -height-10, 0.25f, Interpolation.pow2Out),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setVisible(false);
					}
					
				})));

	}
	
	public void show() {

		//make visible and move back into place
		setVisible(true);

		// Slides back from wherever hide left the panel to its resting x and y.
		addAction(Actions.moveTo(x, y, 0.4f, Interpolation.pow2In));

	}
	
	public int getNumCheeseAdded() {
		return cheeseAdded;
	}
	
	public int getNumBonusCheese() {
		return bonusCheese;
	}
	
	public int getNumMice() {
		return numMice;
	}
}
