/*
 * Holds the top and bottom walls of one section together.
 */
package com.elverix.beardman.world.entities;

public class WallPair
{
	public Wall top;
	public Wall bottom;
	
	public WallPair(Wall top, Wall bottom)
	{
		this.top = top;
		this.bottom = bottom;
	}
}
