/*
 * Razor hazard with a rotated rectangle bound. Once playerCollided deactivates it, update slides
 * it 48 units (down for top, up otherwise) and back. It then rests until reset restores its start
 * state.
 */
package com.elverix.beardman.world.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.elverix.beardman.Assets;
import com.elverix.beardman.utils.RectBound;
import com.elverix.beardman.world.World;

public class Trap extends Entity
{
	private float elapsed;
	private float angleDeg;
	private boolean top, dir, moving;
	private RectBound rect;
	private float origY;
	
	public Trap(float x, float y, float angleDeg, boolean top)
	{
		super(EntityType.TRAP, x, y);
		
		this.angleDeg = angleDeg;
		this.top = top;
		this.dir = true;
		
		// Bound is the full width but only 80% of the height, 36 by 19.2.
		rect = new RectBound(x, y, width, height/1.25f);
		rect.rotate(angleDeg);

		origY = y;
	}

	@Override
	public void update(float delta)
	{
		if(!active && moving)
		{
			// Each leg takes a quarter second; dir true is the outward leg and false the return,
			// after which moving stops.
			elapsed += delta*4;
			float origY = this.origY;
			float destY = this.origY + (top ? -48 : 48);
			if(!dir)
			{
				float temp = origY;
				origY = destY;
				destY = temp;
			}
			
			y = Interpolation.linear.apply(origY, destY, Math.min(elapsed, 1));
			if(elapsed >= 1)
			{
				elapsed = 0;
				if(!dir)
					moving = false;
				dir = !dir;
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch)
	{
		batch.draw(Assets.razor, x + World.moveX, y + World.moveY, 0, 0, width, height, 1, 1, angleDeg);
	}
	
	@Override
	public void reset()
	{
		active = true;
		moving = false;
		dir = true;
		elapsed = 0;
		y = origY;
	}
	
	@Override
	public void playerCollided()
	{
		active = false;
		moving = true;
	}
	
	public RectBound getRectBounds()
	{
		return rect;
	}
}
