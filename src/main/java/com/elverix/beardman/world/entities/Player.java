/*
 * Player character drawn as body, tinted beard (or bald face) and face layers, all rotated about
 * the sprite centre at the raw x,y with no World offset. setDrawAngle starts a turn that update
 * eases in over a third of a second, moving the collision circle around the centre as it goes.
 * Beard colours cycle through BeardColor.equippedBeards, and reset returns to the start state.
 */
package com.elverix.beardman.world.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.elverix.beardman.Assets;
import com.elverix.beardman.world.BeardColor;
import com.elverix.beardman.world.World;

public class Player extends Entity
{
	public float drawAngle;
	public boolean changingAngle;
	public float drawAngleInterpolate;
	public float drawAngleStart;
	public float drawAngleEnd;
	public float stateTime;
	public float startX;
	public float startY;
	
	private float elapsed;
	private Animation<TextureRegion> beardAnim;
	private Animation<TextureRegion> bodyAnim;
	
	public Player(float x, float y)
	{
		super(EntityType.PLAYER, x, y);
		this.startX = x;
		this.startY = y;
		// Circle of radius 12 sits 8 units right of the 48 by 48 sprite's centre, at (x+32, y+24).
		this.shape = new Circle(x + width/1.5f, y + height/2, height/4);
		this.beardAnim = new Animation(.1f, Assets.beard, Animation.PlayMode.LOOP);
		this.bodyAnim = new Animation(.1f, Assets.body, Animation.PlayMode.LOOP);
	}

	@Override
	public void update(float delta)
	{
		if(active)
		{
			elapsed += delta;
			// Wrapping keeps the float small; elapsed picks the beard colour in draw.
			if(elapsed > 100)
				elapsed -= 100;
			
			stateTime += delta;
			if(stateTime > 5)
				stateTime -= 5;
			
			if(changingAngle)
			{
				// delta*3 finishes the turn in about 0.33 seconds.
				drawAngleInterpolate += delta*3;
				if(drawAngleInterpolate >= 1)
				{
					drawAngleInterpolate = 1;
					changingAngle = false;
				}
				drawAngle = Interpolation.linear.apply(drawAngleStart, drawAngleEnd, drawAngleInterpolate);
				// Works out to width/6, 8 units, so the circle orbits the centre at the offset set
				// in the constructor.
				float clockRadius = (x + width/1.5f) - (x + width/2);
				float cX = x + width/2 + MathUtils.cosDeg(drawAngle)*clockRadius;
				float cY = y + height/2 + MathUtils.sinDeg(drawAngle)*clockRadius;
				((Circle)shape).setPosition(cX, cY);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		Color c = batch.getColor();
		batch.draw(bodyAnim.getKeyFrame(stateTime), x, y, width/2, height/2, width, height, 1, 1, drawAngle);
		boolean drawBeard = BeardColor.equippedBeards.size > 0 && (World.playerKilledBy == null || World.playerKilledBy.type != EntityType.TRAP);
		if(drawBeard)
		{
			// One colour per second: with three beards, elapsed 4.5 gives index 1.
			BeardColor bC = BeardColor.equippedBeards.get((int)(elapsed%BeardColor.equippedBeards.size));
			Color color = bC.color;
			// Keeps the batch's existing alpha, which is restored with white below.
			batch.setColor(color.r, color.g, color.b, c.a);
			batch.draw(beardAnim.getKeyFrame(stateTime), x, y, width/2, height/2, width, height, 1, 1, drawAngle);
		}
		else
		{
			batch.draw(Assets.bald_face, x, y, width/2, height/2, width, height, 1, 1, drawAngle);
		}
		batch.setColor(1, 1, 1, c.a);
		if(drawBeard)
			batch.draw(Assets.face, x, y, width/2, height/2, width, height, 1, 1, drawAngle);
	}
	
	public void setDrawAngle(float drawAngle)
	{
		// Starts from the current, possibly mid-turn, angle.
		this.drawAngleStart = this.drawAngle;
		this.drawAngleEnd = drawAngle;
		this.changingAngle = true;
		this.drawAngleInterpolate = 0;
	}
	
	@Override
	public void reset()
	{
		this.x = this.startX;
		this.y = this.startY;
		this.drawAngle = 0;
		this.drawAngleStart = 0;
		this.drawAngleEnd = 0;
		this.stateTime = 0;
		((Circle)this.shape).setPosition(x + width/1.5f, y + height/2);
		active = true;
	}
	
	@Override
	public void playerCollided()
	{
		active = false;
	}
}
