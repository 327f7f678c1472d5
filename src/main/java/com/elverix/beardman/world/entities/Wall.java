/*
 * Ground segment between two points: the constructor derives its angle and length, builds a
 * 500-unit polygon on its TOP or BOTTOM side and precomputes textured tile quads along the line.
 * draw(SpriteBatch) shifts those quads in place by the World offset and back, while
 * draw(ShapeRenderer) fills the polygon as two triangles.
 */
package com.elverix.beardman.world.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.elverix.beardman.Assets;
import com.elverix.beardman.utils.Functions;
import com.elverix.beardman.world.World;

/** A wall is a line from (x, y) to (x2, y2), drawn as textured ground strips and a filled polygon */
public class Wall extends Entity
{
	public int position;
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	
	private Polygon polygon;
	public float x2, y2, angle;
	/**
	 * One 20-float quad per tile: four vertices of x, y, packed colour, u, v.
	 */
	private float[][] drawVertices;
	private static int imageWidth = 48, imageHeight = 16;
	
	public Wall(int position, float x, float y, float x2, float y2)
	{
		super(EntityType.WALL, x, y);
		this.position = position;
		this.x2 = x2;
		this.y2 = y2;
		angle = Functions.getAngle(x2, y2, x, y)*MathUtils.radDeg;
		height = 1;
		width = Functions.getDistance(x, y, x2, y2);
		
		// extend the polygon 500 units away from the line, above for TOP and below for BOTTOM
		float yAdd = position == TOP ? 500 : -500;
		// Near edge sits 1 unit off the line toward the filled side.
		float yAdd2 = position == TOP ? 1 : -1;
		float[] vertices = new float[] {
			x, y + yAdd2,
			x2, y2 + yAdd2,
			x2, y2 + yAdd,
			x, y + yAdd
		};
		polygon = new Polygon(vertices);
		calcGroundImages();
	}
	
	private void calcGroundImages()
	{
		float white = Color.WHITE.toFloatBits();
		// Tile count is floor(width/48), so a 130-unit wall gets 2 tiles and one under 48 units
		// gets none.
		drawVertices = new float[(int)(width/imageWidth)][20];
		for(int i = 0; i < drawVertices.length; i++)
		{
			float startX = x+MathUtils.cosDeg(angle)*(imageWidth*i),
				  startY = y+MathUtils.sinDeg(angle)*(imageWidth*i),
				  endX = x+MathUtils.cosDeg(angle)*(imageWidth*(i+1)+1),
				  endY = y+MathUtils.sinDeg(angle)*(imageWidth*(i+1)+1);
			
			// Tiles overlap by 1 unit, and the last one stretches to one unit past (x2, y2),
			// covering the remainder: for width 130, tile 1 spans 48 to 131.
			if(i == drawVertices.length-1)
			{
				endX = x2+MathUtils.cosDeg(angle)*1;
				endY = y2+MathUtils.sinDeg(angle)*1;
			}
			
			TextureRegion region = Assets.ground.get(i % Assets.ground.size);
			// Tile height is taken straight up and down, 8 each way, not perpendicular to the
			// line; BOTTOM swaps v so the texture flips vertically.
			drawVertices[i] = new float[] {
				startX, startY-imageHeight/2, white, region.getU(),
					position == BOTTOM ? region.getV2() : region.getV(),
				startX, imageHeight/2+startY, white, region.getU(),
					position == BOTTOM ? region.getV() : region.getV2(),
				endX, imageHeight/2+endY, white, region.getU2(),
					position == BOTTOM ? region.getV() : region.getV2(),
				endX, endY-imageHeight/2, white, region.getU2(),
					position == BOTTOM ? region.getV2() : region.getV()
			};
		}
	}
	
	@Override
	public void update(float delta)
	{
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		advanceBy(World.moveX, World.moveY);
		for(int i = 0; i < drawVertices.length; i++)
		{
			float[] verts = drawVertices[i];
			TextureRegion region = Assets.ground.get(i % Assets.ground.size);
			batch.draw(region.getTexture(), verts, 0, verts.length);
		}
		// Undoing the shift is required because the arrays are reused each frame; skipping it
		// would add the offset again on every draw.
		advanceBy(-World.moveX, -World.moveY);
	}
	
	private void advanceBy(float x, float y)
	{
		for(float[] verts : drawVertices)
		{
			for(int i = 0; i < verts.length; i+=5)
			{
				verts[i] += x;
				verts[i+1] += y;
			}
		}
	}
	
	public void draw(ShapeRenderer sr)
	{
		// The polygon keeps this translation afterwards, so its transformed vertices include the
		// last draw's offset.
		polygon.setPosition(World.moveX, World.moveY);
		float[] v = polygon.getTransformedVertices();
		sr.triangle(
			v[0], v[1],
			v[2], v[3],
			v[6], v[7]
		);
		sr.triangle(
			v[2], v[3],
			v[4], v[5],
			v[6], v[7]
		);
	}
	
	public float getAngleDeg()
	{
		return angle;
	}
	
	public Polygon getPolygon()
	{
		return polygon;
	}
}
