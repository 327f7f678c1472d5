/*
 * Builds one PowerUpRow per PowerUp constant in declaration order, stacked with 8 px spacing;
 * refresh() updates each row in that same order.
 */
package com.elverix.beardman.gui;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.elverix.beardman.world.PowerUp;

public class PowerUpGroup extends VerticalGroup implements RefreshActor
{
	private PowerUpRow[] rows;
	
	public PowerUpGroup(GUI gui)
	{
		PowerUp[] powerUps = PowerUp.values();
		rows = new PowerUpRow[powerUps.length];
		
		for(int i = 0; i < powerUps.length; i++)
		{
			rows[i] = new PowerUpRow(gui, powerUps[i]); 
			addActor(rows[i]);
		}
		
		space(8);
	}
	
	@Override
	public void refresh()
	{
		for(PowerUpRow row : rows)
		{
			row.refresh();
		}
	}
}
