/*
 * Shows one beard color as a store row: a tinted beard icon, the name and price, and a button. The
 * button buys the color when enough gold is held and afterwards toggles whether the color is
 * equipped. It starts with the buy style; once bought it takes the wear style and holds one image,
 * check while unequipped and cancel while equipped. A purchase deducts gold and calls gui.refresh,
 * so every registered view re-checks what the player can afford.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.elverix.beardman.Assets;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.BeardColor;

public class BeardRow extends Table {
	
	private BeardColor beardColor;
	private Image equip, unequip;
	private Button btn;
	
	public BeardRow(GUI gui, BeardColor bc) {

		beardColor = bc;
		
		Skin skin = gui.getSkin();
		setBackground(skin.getDrawable("storeItemBackground"));
		
		Image icon = new Image(Assets.beard.get(0));
		icon.setColor(beardColor.color);
		
		equip = new Image(Assets.check);
		unequip = new Image(Assets.cancel);
		
		Label lblName = new Label(beardColor.name, skin.get("itemNameStyle", Label.LabelStyle.class));
		
		Image priceIcon = new Image(skin.getDrawable("priceIcon"));
		Label lblPrice = new Label(beardColor.price.getNumber()+"", skin.get("smallLabelStyle", Label.LabelStyle.class));
		
		Table innerTable = new Table();
		innerTable.align(Align.left);
		
		innerTable.add(lblName).colspan(2).align(Align.left).row();
		innerTable.add(priceIcon).size(16).align(Align.left);
		innerTable.add(lblPrice).padLeft(5).expandX().align(Align.left);
		
		btn = new Button(skin.get("buyButtonStyle", Button.ButtonStyle.class));
		
		// A color already bought at construction skips the buy look and starts with the image that
		// matches its saved equipped flag.
		if (beardColor.bought) {
			btn.setStyle(gui.getSkin().get("wearBeardButtonStyle", Button.ButtonStyle.class));
			if (beardColor.equipped) {
				btn.add(unequip).size(48, 48);
			} else {
				btn.add(equip).size(48, 48);
			}
		}
		
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (!beardColor.bought) {
					// Equal gold is enough, for example price 50 with gold 50 buys and leaves 0.
					if (beardColor.price.getNumber() <= Settings.gold.getNumber()) {
							Settings.gold.add(-beardColor.price.getNumber());
							beardColor.bought = true;
							btn.setStyle(gui.getSkin().get("wearBeardButtonStyle", Button.ButtonStyle.class));
							btn.add(equip).size(48, 48);
							
							gui.refresh();
					}
				} else {
					// For a bought color the first child is the image added at construction or
					// purchase, and comparing it by identity tells the current state.
					Image img = (Image)btn.getChildren().get(0);
					btn.clearChildren();
					if (img == equip) {
						btn.add(unequip).size(48, 48);
						beardColor.equipped = true;
					} else if (img == unequip) {
						btn.add(equip).size(48, 48);
						beardColor.equipped = false;
					}
					
					
					// Runs after the equipped flag has changed, so the call sees the new value.
					BeardColor.setEquippedBeards();
				}
				
			}
			
		});
		
		add(icon).size(48, 48);
		add(innerTable).width(150).padLeft(5);
		add(btn).size(48, 48);
		
	}
	
	public BeardColor getBeardColor() {
		return beardColor;
	}
	
	public Button getButton() {
		return btn;
	}
	
	/**
	 * Only unbought rows are touched; with gold 40 and price 50 the button is disabled, and at 50
	 * it is enabled again.
	 */
	public void refresh() {
		if (!beardColor.bought) {
			if (Settings.gold.getNumber() >= beardColor.price.getNumber()) {
				btn.setDisabled(false);
			} else {
				btn.setDisabled(true);
			}
		}
	}
}
