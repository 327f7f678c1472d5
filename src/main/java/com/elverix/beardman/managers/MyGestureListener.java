/*
 * Records each gesture reported by libGDX's GestureDetector as a typed event object in one shared
 * array. getGestureEvents hands the queued batch to the caller and empties the queue, so a caller
 * polling once per frame sees each gesture exactly once. Consumers read the integer type code
 * first, then cast the event to the matching subclass. touchDown and pinchStop add nothing to the
 * queue.
 */
package com.elverix.beardman.managers;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/** Adapts the GestureDetector.GestureListener interface to the needs of the game.
 * 
 * It converts each of the methods into a small class representing the data that was passed to the corresponding
 * callback method and stores them in a list. For instance, the zoom() method will get turned into a Zoom instance. You
 * can retrieve the list of events (if any) by calling getGestureEvents(). The list will be empty if no events
 * have happened.
 */
public class MyGestureListener implements GestureDetector.GestureListener
{
	/**
	 * Non-static inner class, so every event keeps a reference to the listener that created it and
	 * can only be built through a listener instance.
	 */
	public class GestureEvent
	{
		/**
		 * Seven codes numbered 0 to 6; each subclass passes exactly one of them to this
		 * constructor, which is what makes the type-then-cast pattern in consumers valid.
		 */
		public static final int TAP = 0;
		public static final int LONGPRESS = 1;
		public static final int FLING = 2;
		public static final int PAN = 3;
		public static final int PANSTOP = 4;
		public static final int ZOOM = 5;
		public static final int PINCH = 6;
		
		public int type;
		
		public GestureEvent( int type )
		{
			this.type = type;
		}
	}
	
	public class Tap extends GestureEvent
	{
		public float x, y;
		public int button;
		public int count;
		
		public Tap(float x, float y, int count, int button)
		{
			super(TAP);
			this.x = x;
			this.y = y;
			this.button = button;
			this.count = count;
		}
	}		
	
	public class LongPress extends GestureEvent
	{
		public float x, y;
		
		public LongPress(float x, float y)
		{
			super(LONGPRESS);
			this.x = x;
			this.y = y;
		}
	}
	
	public class Fling extends GestureEvent
	{
		public float velocityX;
		public float velocityY;
		public int button;
		
		public Fling(float velocityX, float velocityY, int button)
		{
			super(FLING);
			this.velocityX = velocityX;
			this.velocityY = velocityY;
			this.button = button;
		}
	}	
	
	public class Pan extends GestureEvent
	{
		public float x, y;
		public float deltaX, deltaY;
		
		public Pan( float x, float y, float deltaX, float deltaY )
		{
			super(PAN);
			this.x = x;
			this.y = y;
			this.deltaX = deltaX;
			this.deltaY = deltaY;
		}
	}
	
	public class PanStop extends GestureEvent
	{
		public float x, y;
		public int pointer;
		public int button;
		
		public PanStop( float x, float y, int pointer, int button)
		{
			super(PANSTOP);
			this.x = x;
			this.y = y;
			this.pointer = pointer;
			this.button = button;
		}
	}
	
	public class Zoom extends GestureEvent
	{
		public float initialDistance;
		public float distance;
		
		public Zoom(float initialDistance, float distance)
		{
			super(ZOOM);
			this.initialDistance = initialDistance;
			this.distance = distance;
		}
	}
	
	public class Pinch extends GestureEvent
	{
		public Vector2 initialPointer1;
		public Vector2 initialPointer2;
		public Vector2 pointer1;
		public Vector2 pointer2;
		public float initialDistance;
		public float distance;
		
		public Pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
		{
			super(PINCH);
			this.initialPointer1 = initialPointer1;
			this.initialPointer2 = initialPointer2;
			this.pointer1 = pointer1;
			this.pointer2 = pointer2;
			// Both distances are computed once, from the vectors as passed in; e.g. pointers at
			// (0,0) and (3,4) give 5. The vector references are stored as given and are not copied
			// here.
			this.initialDistance = initialPointer1.dst(initialPointer2);
			this.distance = pointer1.dst(pointer2);
		}
	}
	
	/**
	 * Buffer shared by every callback below and drained only by getGestureEvents.
	 */
	Array<GestureEvent> gestureEvents = new Array<GestureEvent>();
	
	public MyGestureListener() 
	{		
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) 
	{
		// Returns false and queues nothing, so touch-down is left unconsumed for any other input
		// processor; raw touches are recorded by MyInputProcessor instead.
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button)
	{
		gestureEvents.add(new Tap(x,y,count,button));
		// Returning true tells the detector this gesture was handled.
		return true;
	}

	@Override
	public boolean longPress(float x, float y) 
	{
		gestureEvents.add(new LongPress(x,y));
		return true;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) 
	{
		gestureEvents.add(new Fling(velocityX, velocityY, button));
		return true;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) 
	{				
		gestureEvents.add(new Pan(x, y, deltaX, deltaY) );
		return true;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) 
	{
		gestureEvents.add(new Zoom(initialDistance, distance) );
		return true;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) 
	{
		gestureEvents.add(new Pinch(initialPointer1, initialPointer2, pointer1, pointer2));
		return true;
	}
	
	@Override
	public boolean panStop(float x, float y, int pointer, int button)
	{
		gestureEvents.add( new PanStop( x, y, pointer, button));
		return true;
	}

	/**
	 * No PINCHSTOP type exists, so consumers receive no event marking the end of a pinch.
	 */
	@Override
	public void pinchStop()
	{
	}

	public Array<GestureEvent> getGestureEvents()
	{
		// Copy first, then clear, so the caller owns a snapshot that later callbacks cannot
		// change. For example, with three taps queued the caller gets an array of three and the
		// buffer drops to zero, so the next call returns an empty array unless new gestures
		// arrive.
		Array<GestureEvent> tmpEv = new Array<MyGestureListener.GestureEvent>(gestureEvents);

		gestureEvents.clear();
		
		return tmpEv;		
	}
}
