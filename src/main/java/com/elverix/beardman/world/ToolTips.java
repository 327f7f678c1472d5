/*
 * Maps level numbers to tutorial tip boxes, each with text, a position and a size. getTipsForLevel
 * returns null for levels without an entry, as IntMap.get does.
 */
package com.elverix.beardman.world;

import com.badlogic.gdx.utils.IntMap;

public class ToolTips {

	public static class Tip {
		public final String text;
		public final int x, y, width, height;

		public Tip(String text, int x, int y, int width, int height) {
			this.text = text;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	public static IntMap<Tip[]> tips = new IntMap<>();

	static {
		// In libGDX color markup "[[" is an escaped bracket, so the label shows "[CLOSE]" drawn in
		// black.
		tips.put(1, new Tip[] { new Tip("Drag up or down to\nhelp Beard Man navigate.\n[BLACK][[CLOSE][]", 100, 70,
				200, 70) });
		// Level 2 keeps two tips in array order, and the first one's text leads to the second with
		// "Next".
		tips.put(2, new Tip[] { new Tip("Open the store below\nto buy powerups.\n[BLACK][[Next][]", 10, 70, 200, 70),
				new Tip("Use powerups with the\nbuttons to the right. -->\n[BLACK][[Close][]", 80, 10, 200, 70) });
	}

	public static Tip[] getTipsForLevel(int level) {
		return tips.get(level);
	}
}
