/*
 * Holds a grid cell's coordinates, a maze-membership flag and up to four walls indexed by the side
 * constants.
 */
package com.elverix.beardman.world;

import com.elverix.beardman.world.entities.Wall;

public class Cell {

	public static final int BOTTOM = 0, RIGHT = 1, TOP = 2, LEFT = 3;
	public boolean isPartOfMaze;
	public Wall[] walls = new Wall[4]; // { bottom, right, top, left }
	public int gridX, gridY;

	public Cell(int gridX, int gridY) {
		this.gridX = gridX;
		this.gridY = gridY;
	}

	/**
	 * location must be BOTTOM through LEFT (0–3); other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setWall(Wall wall, int location) {
		walls[location] = wall;
	}

	public Wall getWall(int location) {
		return walls[location];
	}

}
