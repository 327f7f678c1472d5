/*
 * Each constant is a purchasable power-up with a display name, a price and a duration in the
 * world's delta units. Its active flag and elapsed timer are mutable and shared game-wide. apply
 * advances that timer using the World's delta and returns flags telling the caller which world
 * steps to run. getTextureRegion picks the matching icon from Assets.
 */
package com.elverix.beardman.world;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.elverix.beardman.Assets;
import com.elverix.beardman.utils.Num;

public enum PowerUp {
	
	SlowTime("Slow Time", 200, 5), ReverseTime("Reverse Time", 250, 3), Intangibility("Intangibility", 400, 5);
	
	public final String name;
	public final Num price;
	public boolean active;
	/**
	 * Reset to 0 whenever the power-up deactivates, so the next activation starts a full duration.
	 */
	public float elapsed;
	public final float duration;
	
	private PowerUp(String name, int price, int duration) {
		this.name = name;
		this.price = new Num(price);
		this.duration = duration;
	}
	
	/**
	 * Returns UPDATE | COLLISIONS when inactive or for SlowTime, 0 for ReverseTime and UPDATE for
	 * Intangibility. On the frame it expires, a power-up still returns its code.
	 */
	public int apply(World world) {
		int r = World.UPDATE | World.COLLISIONS;
		if(active) {
			switch (this) {
			case SlowTime:
				elapsed += world.getDelta();
				// elapsed adds the unhalved delta before halving, so SlowTime lasts its duration
				// in normal time rather than slowed time.
				world.setDelta(world.getDelta() * 0.5f);
				
				if(elapsed >= duration) {
					active = false;
					elapsed = 0;
				}
				
				break;
			case ReverseTime:
				elapsed += world.getDelta();
				if(elapsed >= duration) {
					active = false;
					elapsed = 0;
				}
				
				// Also ends the effect early whenever stepBackwards returns false, even before the
				// duration runs out.
				if(!world.stepBackwards()) {
					active = false;
					elapsed = 0;
				}
				
				r = 0;
				break;
			case Intangibility:
				elapsed += world.getDelta();
				if(elapsed >= duration) {
					active = false;
					elapsed = 0;
				}

				r = World.UPDATE;
				break;
			}
		}

		return r;
	}
	
	public TextureRegion getTextureRegion() {
		TextureRegion hourglass;
		switch (this) {
		case SlowTime:
			hourglass = Assets.hourglass;
			break;
		case ReverseTime:
			hourglass = Assets.hourglass_reverse;
			break;
		case Intangibility:
			hourglass = Assets.intangibility;
			break;
		default:
			hourglass = Assets.item_icon;
			break;
		}
		
		return hourglass;
	}

}
