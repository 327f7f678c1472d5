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
 * Level-cleared panel. Up to three oils light up one after another while the gold label counts
 * up to the final reward.
 */
public class FinishedTable extends Table {
	
	public Image oil1, oil2, oil3;
	public Label goldLbl;
	public ImageButton repeatBtn, menuBtn, playBtn;
	private int numOil, bonusGold, goldAdded;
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

		oil1 = new Image(Assets.oil);
		oil2 = new Image(Assets.oil);
		oil3 = new Image(Assets.oil);
		
		// Black marks an oil not yet earned. Each earned oil animates to white.
		oil1.setColor(Color.BLACK);
		oil2.setColor(Color.BLACK);
		oil3.setColor(Color.BLACK);
		
		goldLbl = new Label("+0", skin, "outlineLabelStyle");

		repeatBtn = new ImageButton(skin, "repeatButtonStyle");
		menuBtn = new ImageButton(skin, "menuButtonStyle");
		playBtn = new ImageButton(skin, "playButtonStyle");

		add(oil1).size(48).pad(8).padTop(56);
		add(oil2).size(48).pad(8).padTop(56);
		add(oil3).size(48).pad(8).padTop(56);
		row();
		
		Table innerTable = new Table();
		innerTable.add(new Image(skin, "priceIcon")).size(32).pad(8).right();
		innerTable.add(goldLbl).left();
		
		add(innerTable).colspan(3);
		
		row();
		add(repeatBtn).size(48).pad(2).right();
		add(menuBtn).size(48).pad(2);
		add(playBtn).size(48).pad(2).left();
		
		top();
				
	}
	
	/**
	 * Each earned oil starts 0.5s after the previous one: at 0.5s, 1.0s and 1.5s. Each pops to
	 * 1.2 scale over 0.2s, settles back over 0.05s while fading to white over 0.25s, and then
	 * updates the label.
	 */
	private void setNumOilVisible() {
		
		float delay = 0.5f;
		
		if (numOil >= 1) {
			oil1.addAction(Actions.sequence(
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
						// The float cast keeps 1/numOil from being integer division, which would
						// give 0. For example, numOil 2, bonusGold 10 and goldAdded 5 give
						// (0.5*10+5) = 10, times GOLD_MULTIPLIER, truncated to int. The last
						// oil's step includes the whole bonus.
						goldLbl.setText("+"+(int)(((float)1/numOil*bonusGold+goldAdded)*Settings.GOLD_MULTIPLIER));
					}
				})
				
			));
			delay+=0.5f;
		}
		
		if (numOil >= 2) {

			oil2.addAction(Actions.sequence(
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
							goldLbl.setText("+"+(int)(((float)2/numOil*bonusGold+goldAdded)*Settings.GOLD_MULTIPLIER));
						}
					})
				));
			delay+=0.5f;
		}
		
		if (numOil >= 3) {

			oil3.addAction(Actions.sequence(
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
							goldLbl.setText("+"+(int)(((float)3/numOil*bonusGold+goldAdded)*Settings.GOLD_MULTIPLIER));
						}
					})
				));
			
			delay+=0.5f;
		}
		
	}
	
	/**
	 * With numOil 0 no oil animates, so no division runs and the label stays at goldAdded
	 * times GOLD_MULTIPLIER.
	 */
	public void activate(int numOil, int goldAdded, int bonusGold) {
		this.numOil = numOil;
		this.goldAdded = goldAdded;
		this.bonusGold = bonusGold;
		
		goldLbl.setText("+"+goldAdded*Settings.GOLD_MULTIPLIER);
		
		show();
		
		setNumOilVisible();
		
	}

	/**
	 * Tints reset at once so the next activate starts from black. The panel then slides to 10
	 * below the bottom edge before becoming invisible.
	 */
	public void hide() {
		oil1.setColor(Color.BLACK);
		oil2.setColor(Color.BLACK);
		oil3.setColor(Color.BLACK);
			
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
	
	public int getNumGoldAdded() {
		return goldAdded;
	}
	
	public int getNumBonusGold() {
		return bonusGold;
	}
	
	public int getNumOil() {
		return numOil;
	}
}
