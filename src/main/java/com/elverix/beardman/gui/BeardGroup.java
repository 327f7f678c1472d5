/*
 * Builds one BeardRow per BeardColor value, in enum order, and stacks them with 8 units of
 * spacing. refresh passes on to every row so each can update its buy button.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.elverix.beardman.world.BeardColor;

public class BeardGroup extends VerticalGroup implements RefreshActor {
	
	private BeardRow[] rows;
	
	public BeardGroup(GUI gui) {
		
		BeardColor[] beardColors = BeardColor.values();
		
		rows = new BeardRow[beardColors.length];
		
		for (int i=0; i<beardColors.length; i++) {
			rows[i] = new BeardRow(gui, beardColors[i]);
			
			addActor(rows[i]);
		}
		
		space(8f);
		
	}
	
	@Override
	public void refresh() {
		for (BeardRow row : rows) {
			row.refresh();
		}
		
	}

}
