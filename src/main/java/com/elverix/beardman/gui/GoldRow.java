/*
 * Renders one offer that trades gems for gold, with the gem price shown beside an icon under the
 * name. A click passes the negated price to Settings.gems, adds the gold amount to Settings.gold
 * and refreshes the whole GUI. refresh() enables the button only while the gem count covers the
 * price.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.elverix.beardman.Assets;
import com.elverix.beardman.utils.Num;
import com.elverix.beardman.utils.Settings;

import java.text.NumberFormat;

public class GoldRow extends Table
{
	private Button btnBuy;
	
	private Num amount;
	private Num price;
	
	public GoldRow(final GUI gui, int numGold, int gemPrice, Image icon)
	{
		amount = new Num(numGold);
		price = new Num(gemPrice);
		
		final Skin skin = gui.getSkin();
		setBackground(new NinePatchDrawable(Assets.store_item_bg));
		
		Label lblName = new Label(NumberFormat.getNumberInstance().format(numGold) + " gold coins", skin.get("itemNameStyle", LabelStyle.class));
		Label lblPrice = new Label(gemPrice + "", skin.get("smallLabelStyle", LabelStyle.class));
		Image priceIcon = new Image(skin.getDrawable("gemIcon"));
		
		// The name spans both columns of the first row; the icon and price share the second row.
		Table innerTable = new Table();
		innerTable.align(Align.left);
		innerTable.add(lblName).colspan(2).align(Align.left).row();
		innerTable.add(priceIcon).size(16).align(Align.left);
		innerTable.add(lblPrice).padLeft(5).expandX().align(Align.left);
		
		btnBuy = new Button(skin, "buyButtonStyle");
		
		btnBuy.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if(btnBuy.isDisabled()) return;
				
				// The balance is checked again here instead of relying on the disabled state. With
				// 12 gems, the 10-gem offer passes -10 to Settings.gems.add; with 9 gems nothing
				// changes.
				if(Settings.gems.getNumber() >= price.getNumber())
				{
					Settings.gems.add(-price.getNumber());
					Settings.gold.add(amount);
					gui.refresh();
				}
			}
		});
		
		add(icon).size(48, 48);
		add(innerTable).width(150).padLeft(5);
		add(btnBuy).size(48, 48);
	}
	
	public Button getBuyButton()
	{
		return btnBuy;
	}
	
	public int getAmount()
	{
		return amount.getNumber();
	}
	
	public void refresh()
	{
		// Equality counts as affordable, matching the click check, so a balance exactly equal to
		// the price enables the button.
		if(Settings.gems.getNumber() >= price.getNumber())
		{
			btnBuy.setDisabled(false);
		}
		else
		{
			btnBuy.setDisabled(true);
		}
	}
}
