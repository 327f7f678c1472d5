/*
 * Stacks two GemRow instances, 8 units apart: the first built with 1 and an ad label, the second
 * with 3 and a video label. Both rows are public fields.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.elverix.beardman.Assets;

public class GemGroup extends VerticalGroup {
	
	public GemRow row1, row3;
	
	public GemGroup(GUI gui) {
		
		row1 = new GemRow(gui, 1, true, false, "View\nAd", new Image(Assets.gem_store_icons.get(0)));
		row3 = new GemRow(gui, 3, false, true, "Watch\nVideo", new Image(Assets.gem_store_icons.get(1)));
		
		this.addActor(row1);
		this.addActor(row3);
		
		this.space(8f);
	}

}
