/*
 * Floating gold pickup: it bobs 8 units up and down on a two-second cycle and is drawn at the
 * World offset, rotated about its corner. After playerCollided it is hidden until reset.
 */
package com.elverix.beardman.world.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.elverix.beardman.Assets;
import com.elverix.beardman.world.World;

public class Gold extends Entity
{
	private float angleDeg;
	private float minY, maxY;
	private float elapsed;
	private boolean backwards;
	
	public Gold(float x, float y, float angleDeg)
	{
		super(EntityType.GOLD, x, y);
		
		this.angleDeg = angleDeg;
		// Moves half the width along angleDeg and half the height at right angles to it, landing
		// on the centre of the sprite rotated about its corner; at angle 0 that is (x+16, y+16).
		float cX = x + MathUtils.cosDeg(angleDeg)*(width/2);
		float cY = y + MathUtils.sinDeg(angleDeg)*(height/2);
		
		cX += MathUtils.cosDeg(angleDeg+90)*(width/2);
		cY += MathUtils.sinDeg(angleDeg+90)*(height/2);
		
		shape = new Circle(cX, cY, height/2);
		minY = y - 4;
		maxY = y + 4;
	}

	@Override
	public void update(float delta)
	{
		elapsed += (backwards ? -1 : 1)*delta;
		if(elapsed > 1)
		{
			elapsed = 1;
			backwards = true;
		}
		if(elapsed < 0)
		{
			elapsed = 0;
			backwards = false;
		}
		y = Interpolation.sine.apply(minY, maxY, elapsed);
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		if(active)
		{
			batch.draw(Assets.gold, x + World.moveX, y + World.moveY, 0, 0, width, height, 1, 1, angleDeg);
		}
	}
	
	@Override
	public void reset()
	{
		active = true;
	}
	
	@Override
	public void playerCollided()
	{
		active = false;
	}
}
