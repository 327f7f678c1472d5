/*
 * Buffers raw key and touch callbacks as KeyEvent and TouchEvent records in two separate arrays.
 * The getters snapshot and then clear their own array, so each event is delivered once per poll.
 * Every callback returns false, so the event is never consumed and remains available to other
 * input processors.
 */
package com.elverix.beardman.managers;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Array;

public class MyInputProcessor extends InputAdapter
{
	public static class TouchEvent
	{	
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;
		
		public int type;
		public int x, y;
		public int pointer;
		public int button;
				
		public TouchEvent(int type, int x, int y, int pointer, int button) 
		{
			super();
			this.type = type;
			this.x = x;
			this.y = y;
			this.pointer = pointer;
			this.button = button;
		}	
	}	
	
	public static class KeyEvent
	{
		public static final int KEY_DOWN = 0;
		public static final int KEY_UP = 1;
		
		public int type;
		public int keyCode;
		
		public KeyEvent(int type, int keyCode) 
		{
			super();
			this.type = type;
			this.keyCode = keyCode;
		}	
	}	
	
	Array<TouchEvent> touchEvents = new Array<TouchEvent>();
	Array<KeyEvent> keyEvents = new Array<KeyEvent>();
	
	@Override
	public boolean keyUp( int keyCode )
	{
		keyEvents.add( new KeyEvent(KeyEvent.KEY_UP, keyCode) );
		return false;
	}
	
	@Override
	public boolean keyDown( int keyCode )
	{
		keyEvents.add( new KeyEvent(KeyEvent.KEY_DOWN, keyCode) );
		return false;
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) 
	{
		touchEvents.add( new TouchEvent(TouchEvent.TOUCH_DOWN, screenX, screenY, pointer, button) );
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) 
	{
		touchEvents.add( new TouchEvent(TouchEvent.TOUCH_UP, screenX, screenY, pointer, button) );
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) 
	{
		// Dragged callbacks supply no button, so -1 is stored in its place; consumers should not
		// read this field for drag events.
		touchEvents.add( new TouchEvent(TouchEvent.TOUCH_DRAGGED, screenX, screenY, pointer, -1) );
		return false;
	}	
	
	public Array<TouchEvent> getTouchEvents()
	{
		// Copy-then-clear: the returned array is independent of callbacks that arrive after this
		// call.
		Array<TouchEvent> tmpEv = new Array<TouchEvent>(touchEvents);
		touchEvents.clear();
		
		return tmpEv;		
	}
	
	public Array<KeyEvent> getKeyEvents()
	{
		// Key events are drained separately from touch events, so calling one getter never
		// discards the other kind.
		Array<KeyEvent> tmpEv = new Array<KeyEvent>(keyEvents);
		keyEvents.clear();
		
		return tmpEv;		
	}
}
