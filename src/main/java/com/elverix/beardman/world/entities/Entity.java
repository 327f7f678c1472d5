/*
 * Base type for world objects: each holds a type, a position and a size seeded from that type, an
 * optional collision shape and an active flag. Subclasses supply the per-frame update and draw,
 * and may override reset and playerCollided, which do nothing here.
 */
package com.elverix.beardman.world.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Shape2D;

public abstract class Entity
{
	public final EntityType type;
	public float width;
	public float height;
	public float x;
	public float y;
	
	/**
	 * Set by subclasses that collide as circles; Wall and Trap leave it unassigned.
	 */
	protected Shape2D shape;
	protected boolean active;
	
	public Entity(EntityType type, float x, float y)
	{
		this.type = type;
		this.width = type.width;
		this.height = type.height;
		this.x = x;
		this.y = y;
		this.active = true;
	}
	
	public void setBounds(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public Shape2D getBounds()
	{
		return shape;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public void reset()
	{
		
	}
	
	public void playerCollided()
	{
		
	}
	
	public abstract void update(float delta);
	public abstract void draw(SpriteBatch batch);
	
	public enum EntityType
	{
		TRAP(34f + 2f, 22f + 2f),
		GOLD(32f, 32f),
		OIL(32f, 32f),
		/**
		 * Wall overwrites both values from its end points.
		 */
		WALL(0f, 0f),
		PLAYER(48f, 48f);
		
		public final float width;
		public final float height;
		
		private EntityType(float width, float height)
		{
			this.width = width;
			this.height = height;
		}
	}
}
