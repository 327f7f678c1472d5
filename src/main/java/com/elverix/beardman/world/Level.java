/*
 * Builds a level's corridor from its number: the number seeds a Mersenne twister, and its outputs
 * give the phases of summed sine waves. These waves offset a row of path points vertically.
 * newLevel then walks the points in triples and emits top and bottom walls at half a thickness of
 * 160 on either side, with each pair chained to the previous one. getWalls and getVectors expose
 * the live arrays, which the next newLevel call clears.
 */
package com.elverix.beardman.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.utils.Functions;
import com.elverix.beardman.utils.MersenneTwister;
import com.elverix.beardman.world.entities.Wall;
import com.elverix.beardman.world.entities.WallPair;

public class Level {

	public int[] mersenneArr;
	private int numRegions, pointsPerRegion, randIndex;
	private Array<Vector2> vecs = new Array<>();
	private Array<WallPair> wallPairs = new Array<>();

	public void newLevel(int level) {
		// reset map
		wallPairs.clear();
		vecs.clear();
		randIndex = 0;

		// generate mersenne twister
		MersenneTwister mersenne = new MersenneTwister(level);
		// Seeding with the level number makes each level's layout repeat exactly every time it is
		// built.
		mersenneArr = new int[mersenne.size];
		for (int i = 0; i < mersenne.size; i++)
			mersenneArr[i] = mersenne.extractNumber();

		// generate level data
		numRegions = (int) ((MathUtils.log(MathUtils.E, level / 2) + Math.sqrt(level) + 4) * 2);
		pointsPerRegion = level < 20 ? 2 : 3;

		// generate map data
		vecs.add(new Vector2(0, 160));
		vecs.add(new Vector2(480, 160));
		float[] data = random_ift();

		numRegions = numRegions + 2;
		float thickness = 160;

		// generate path points
		float spaceX = 480f / pointsPerRegion;

		// The path starts after the fixed points at x 0 and 480; each sample shifts y from 160 by
		// ten times its value.
		float x = 480 + spaceX;
		for (int i = 0; i < data.length; i++) {
			float y = 160 + data[i] * 10;
			Vector2 vec = new Vector2(x, y);
			vecs.add(vec);
			x += spaceX;
		}

		// Ends 480 past the last sample at the same height, so the corridor finishes level.
		vecs.add(new Vector2(x + 480, vecs.get(vecs.size - 1).y));

		// Each pass treats p1 as the middle of three consecutive points and builds perpendiculars
		// of length 80 to its incoming and outgoing segments.
		for (int i = 0; i < vecs.size - 2; i++) {

			Vector2 p3 = vecs.get(i);
			Vector2 p1 = vecs.get(i + 1);
			Vector2 p2 = vecs.get(i + 2);

			Vector2 perp1 = p1.cpy().sub(p3).nor();
			perp1.set(-perp1.y, perp1.x).scl(thickness / 2);

			Vector2 perp2 = p1.cpy().sub(p2).nor();
			perp2.set(-perp2.y, perp2.x).scl(thickness / 2);

			Vector2 seg1Top = p1.cpy().add(perp1);
			Vector2 seg1Bot = p1.cpy().sub(perp1);

			Vector2 seg2Top = p1.cpy().sub(perp2);
			Vector2 seg2Bot = p1.cpy().add(perp2);

			// Averages the angles of the two offset points and places the corner at distance 80
			// from p1 along that angle, so one vertex serves both segments.
			float angleTop = (Functions.getAngle(seg1Top, p1) + Functions.getAngle(seg2Top, p1)) / 2;
			float angleBot = (Functions.getAngle(seg1Bot, p1) + Functions.getAngle(seg2Bot, p1)) / 2;

			Vector2 midTop = new Vector2(p1.x + MathUtils.cos(angleTop) * (thickness / 2),
					p1.y + MathUtils.sin(angleTop) * (thickness / 2));

			Vector2 midBot = new Vector2(p1.x + MathUtils.cos(angleBot) * (thickness / 2),
					p1.y + MathUtils.sin(angleBot) * (thickness / 2));

			WallPair prevWallPair;

			if (i > 0) {
				prevWallPair = wallPairs.get(i - 1);
			} else {
				prevWallPair = null;
			}

			float x1, y1, x2, y2;

			// The first pair starts at p3 offset by ±80; later pairs start at the previous pair's
			// end, keeping both walls continuous.
			x1 = prevWallPair == null ? p3.x : prevWallPair.top.x2;
			y1 = prevWallPair == null ? p3.y + thickness / 2 : prevWallPair.top.y2;
			x2 = midTop.x;
			y2 = midTop.y;

			Wall top = new Wall(Wall.TOP, x1, y1, x2, y2);

			x1 = prevWallPair == null ? p3.x : prevWallPair.bottom.x2;
			y1 = prevWallPair == null ? p3.y - thickness / 2 : prevWallPair.bottom.y2;
			x2 = midBot.x;
			y2 = midBot.y;

			Wall bot = new Wall(Wall.BOTTOM, x1, y1, x2, y2);

			WallPair pair = new WallPair(top, bot);
			wallPairs.add(pair);

			// On the last pass an extra pair runs to p2, so wallPairs ends with vecs.size − 1
			// entries.
			if (i == vecs.size - 3) {
				x1 = midTop.x;
				y1 = midTop.y;
				x2 = p2.x;
				y2 = p2.y + thickness / 2;

				Wall top2 = new Wall(Wall.TOP, x1, y1, x2, y2);

				x1 = midBot.x;
				y1 = midBot.y;
				x2 = p2.x;
				y2 = p2.y - thickness / 2;

				Wall bot2 = new Wall(Wall.BOTTOM, x1, y1, x2, y2);

				WallPair pair2 = new WallPair(top2, bot2);
				wallPairs.add(pair2);
			}
		}
	}

	// returns the weighted sum of sine waves used as path offsets
	private float[] random_ift() {

		// Frequencies are (i+1)·sin(i+1); for i = 0 that is sin 1 ≈ 0.841.
		float[] frequences = new float[numRegions * pointsPerRegion];
		for (int i = 0; i < frequences.length; i++)
			frequences[i] = (i + 1) * MathUtils.sin(i + 1);

		float[] amplitudes = new float[frequences.length];
		for (int i = 0; i < frequences.length; i++)
			amplitudes[i] = frequences[i] % (5 * MathUtils.cos(frequences[i]));

		float[][] noises = new float[frequences.length][frequences.length];
		for (int i = 0; i < noises.length; i++)
			noises[i] = noise(frequences[i]);

		return weightedSum(amplitudes, noises);
	}

	// returns a sine wave with a random starting phase
	private float[] noise(float freq) {
		// Each call takes the next twister value, wrapping at the array's end; the int-to-float
		// remainder leaves a negative phase for negative values.
		float phase = mersenneArr[randIndex++ % mersenneArr.length] % MathUtils.PI2;
		int mapsize = numRegions * pointsPerRegion;

		float[] arr = new float[mapsize];
		for (int i = 0; i < mapsize; i++) {
			// Sample i sits at i/mapsize of the way through freq full cycles.
			arr[i] = MathUtils.sin(((((float) i * freq * MathUtils.PI2) / mapsize) + phase));
		}

		return arr;
	}

	private float[] weightedSum(float[] amplitudes, float[][] noises) {
		float[] output = new float[amplitudes.length];

		// output[x] is the sum over every wave k of amplitudes[k]·noises[k][x].
		for (int k = 0; k < amplitudes.length; k++) {
			for (int x = 0; x < amplitudes.length; x++) {
				float sample = amplitudes[k] * noises[k][x];
				output[x] += sample;
			}
		}

		return output;
	}

	public Array<WallPair> getWalls() {
		return wallPairs;
	}

	public Array<Vector2> getVectors() {
		return vecs;
	}

}
