/*
 * Each constant pairs a beard tint with a display name and a price of 200, and carries mutable
 * bought and equipped flags that are shared game-wide. setEquippedBeards rebuilds the static
 * equippedBeards list from those flags, so it has to run after the flags change for the list to
 * match.
 */
package com.elverix.beardman.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.utils.Num;

public enum BeardColor {

	Brown(Color.valueOf("784311")), LightBrown("Light Brown", Color.valueOf("A27D36")), Black(Color.BLACK),
	Gray(Color.LIGHT_GRAY), White(Color.WHITE), Red(Color.valueOf("A7181E")), Blonde(
			Color.valueOf("DABC86")), Copper(
					Color.valueOf("AC643E")), Purple(Color.valueOf("81465C")), Blue(Color.valueOf("5B688B")), Pink(
							Color.valueOf("EE6171")), Green(Color.valueOf("55833B")), Gold(Color.valueOf("D49128"));

	/**
	 * Filled only by setEquippedBeards, in declaration order of the constants.
	 */
	public static final Array<BeardColor> equippedBeards;
	public final Color color;
	public final Num price;
	public final String name;
	public boolean bought = false;
	public boolean equipped = false;

	private BeardColor(String name, Color color) {
		this.color = color;
		this.price = new Num(200);
		this.name = name;
	}

	/**
	 * Uses the constant's identifier as its display name, so Brown shows as "Brown" while
	 * LightBrown passes "Light Brown" explicitly.
	 */
	private BeardColor(Color color) {
		this.color = color;
		this.price = new Num(200);
		this.name = name();
	}

	/**
	 * Clears the list first, so repeated calls never duplicate entries.
	 */
	public static void setEquippedBeards() {
		equippedBeards.clear();
		for (BeardColor bc : values()) {
			if (bc.equipped) {
				equippedBeards.add(bc);
			}
		}
	}

	static {
		equippedBeards = new Array<>();
	}
}
