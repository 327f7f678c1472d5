/*
 * Stacks five fixed gold offers vertically with 8 px spacing, pairing each gold amount with a gem
 * price and icons 0 to 4; for example, 10000 gold costs 20 gems. refresh() forwards to every row
 * so each one re-checks whether it is affordable.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.elverix.beardman.Assets;

public class GoldGroup extends VerticalGroup
{
	private GoldRow row1k;
	private GoldRow row5k;
	private GoldRow row10k;
	private GoldRow row25k;
	private GoldRow row50k;
	
	public GoldGroup(GUI gui)
	{
		row1k = new GoldRow(gui, 1000, 5, new Image(Assets.gold_store_icons.get(0)));
		row5k = new GoldRow(gui, 5000, 10, new Image(Assets.gold_store_icons.get(1)));
		row10k = new GoldRow(gui, 10000, 20, new Image(Assets.gold_store_icons.get(2)));
		row25k = new GoldRow(gui, 25000, 30, new Image(Assets.gold_store_icons.get(3)));
		row50k = new GoldRow(gui, 50000, 50, new Image(Assets.gold_store_icons.get(4)));
		
		addActor(row1k);
		addActor(row5k);
		addActor(row10k);
		addActor(row25k);
		addActor(row50k);
		space(8);
	}
	
	public void refresh()
	{
		row1k.refresh();
		row5k.refresh();
		row10k.refresh();
		row25k.refresh();
		row50k.refresh();
	}
}
