package com.elverix.beardman.world;

public class Maze {
	/**
	 * The size of one cell. This class carries only this constant.
	 */
	public static final float CELL_SIZE = 128;
}
