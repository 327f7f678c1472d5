/*
 * Level-select screen that draws a horizontally scrollable row of level circles over the menu
 * background. Each frame, update drains the gesture, touch and key buffers and uses them to toggle
 * the store and sound, pick a level, scroll, or exit on Back. Scrolling uses moveX, an offset in
 * world units, and velocityX, the fling momentum: drags change moveX directly, while flings set a
 * velocity that decays every frame. render calls update before drawing, so this frame's input is
 * already reflected in what is drawn.
 */
package com.elverix.beardman.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elverix.beardman.Assets;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.gui.StoreGUI;
import com.elverix.beardman.managers.MyGestureListener;
import com.elverix.beardman.managers.MyInputProcessor;
import com.elverix.beardman.utils.Functions;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.World;
import com.elverix.beardman.world.entities.Player;

public class ChooseLevelScreen implements Screen
{
	private ElverixGame game;
	private SpriteBatch batch;
	private Vector3 touch;
	private Vector3 tmp;
	
	/**
	 * Circles keep unscrolled world positions; hit testing and drawing subtract moveX.
	 */
	private Circle[] circles;
	private float maxX;
	private float velocityX, moveX;
	
	private Player player;
	
	public ChooseLevelScreen( ElverixGame game )
	{
		super();
		
		this.game = game;
		this.batch = new SpriteBatch();
		this.batch.setProjectionMatrix(game.getCamera().combined);
		this.touch = new Vector3();
		this.tmp = new Vector3();
		
		Viewport viewport = game.getViewport();
		
		// One circle per level, radius 24, spaced 96 units apart from x=48; sin(i*i)*16 shifts
		// each one up to 16 units off the centre line, giving a wavy row.
		circles = new Circle[ Settings.maxLevels.getNumber() ];
		float x = 48f;
		for ( int i = 0; i < circles.length; i++)
		{
			float y = viewport.getWorldHeight() / 2 + MathUtils.sin(i*i) * 16f;
			circles[i] = new Circle( x, y, 24f );
			x += 96f;
		}
		
		// maxX is the largest allowed scroll. With 10 levels x ends at 1008, so for a world width
		// of 480 maxX is 1008-480-48=480, and the last circle's centre (912) then appears at 432.
		maxX = x - viewport.getWorldWidth() - 48f;
		
		player = new Player( viewport.getWorldWidth() / 2 - 24f, 250f);
	}
	
	public void update( float delta )
	{
		game.getStage().act(delta);
		
		Viewport viewport = game.getViewport();
		Camera camera = game.getCamera();
		// Each getter clears its buffer, so these arrays are the only copy of this frame's events;
		// anything left unhandled after the level-select return below is discarded.
		Array<MyGestureListener.GestureEvent> gestureEvents = game.getGestureListener().getGestureEvents();
		Array<MyInputProcessor.TouchEvent> touchEvents = game.getInputProcessor().getTouchEvents();
		Array<MyInputProcessor.KeyEvent> keyEvents = game.getInputProcessor().getKeyEvents();
		
		for( MyGestureListener.GestureEvent event: gestureEvents )
		{
			if( event.type == MyGestureListener.GestureEvent.TAP )
			{
				MyGestureListener.Tap tap = (MyGestureListener.Tap)event;
				// Converts the screen-pixel tap into world coordinates, written back into touch.
				camera.unproject(touch.set(tap.x, tap.y, 0));
				// These hit boxes match where render draws the store icon (bottom-left) and the
				// sound icon (top-left).
				if( Functions.inBounds(touch.x, touch.y, 10f, 10f, 48f, 48f) )
				{
					StoreGUI store = game.getGUI().getStoreGUI();
					if( store.isVisible() )
						store.hide();
					else
						store.show();
				}
				else if( Functions.inBounds(touch.x, touch.y, 10f, viewport.getWorldHeight()-58f, 48f, 48f) )
				{
					Settings.soundEnabled = !Settings.soundEnabled;
				}
				else
				{
					// Circles are 96 apart, so this estimates the circle under the tap from the
					// scrolled x; only indices tapIndex-5 to tapIndex+4, clamped to the array, are
					// tested. For example, touch.x=200 with moveX=100 gives 3, so indices 0 to 7
					// are checked.
					int tapIndex = (int)(touch.x + moveX) / 96;
					int min = Math.max(0, tapIndex-5);
					int max = Math.min(circles.length, tapIndex+5);
					for( int i = min; i < max; i++)
					{
						Circle c = circles[i];
						float x = c.x - moveX, y = c.y;
						float diffX = x - touch.x, diffY = y - touch.y;
						// Compares squared distance with squared radius to avoid a square root; a
						// tap exactly on the edge counts as inside.
						if( diffX*diffX + diffY*diffY <= c.radius*c.radius )
						{							
							// Levels are 1-based while the circles array is 0-based.
							Settings.currentLevel = i+1;
							game.setScreen(game.gameScreen);
							// Returning here skips the remaining events, the scroll update and the
							// player update for this frame.
							return;
						}
					}
				}
			}
			else if( event.type == MyGestureListener.GestureEvent.FLING )
			{
				MyGestureListener.Fling fl = (MyGestureListener.Fling)event;
				// Negated so that a leftward fling, which has negative velocity, increases moveX
				// and scrolls toward higher levels.
				velocityX = -fl.velocityX;
			}
		}		
		
		
		for( MyInputProcessor.TouchEvent event: touchEvents )
		{
			if( event.type == MyInputProcessor.TouchEvent.TOUCH_DOWN )
			{
				// A press records its world-space start point and cancels momentum, so touching
				// the screen stops a fling.
				camera.unproject(touch.set(event.x, event.y, 0));		
				velocityX = 0;
			}
			else if( event.type == MyInputProcessor.TouchEvent.TOUCH_DRAGGED )
			{
				// The previous point is saved in tmp, and moveX grows by how far the finger moved
				// left; dragging from x=300 to x=280 adds 20.
				tmp.set(touch);
				camera.unproject(touch.set(event.x, event.y, 0));				
				moveX += tmp.x-touch.x;
			}
		}
		
		for( MyInputProcessor.KeyEvent event: keyEvents )
		{
			if( event.type == MyInputProcessor.KeyEvent.KEY_UP )
			{
				if( event.keyCode == Input.Keys.BACK )
				{
					StoreGUI store = game.getGUI().getStoreGUI();
					if( store.isVisible() )
						store.hide();
					else
					{
						// Gdx.app.exit only schedules shutdown, so the counter update and save
						// below still run.
						Gdx.app.exit();
						// The run counter stops increasing once it reaches 2.
						if( Settings.numRuns < 2 )
							Settings.numRuns++;
						Settings.save(game.getPreferences());
					}
				}
			}
		}
		
		// Momentum is applied and then damped by 10% each frame; a velocity of 500 becomes 450
		// after one frame, and anything inside ±0.05 is snapped to zero.
		moveX += velocityX * delta;
		velocityX *= 0.9f;
		if( velocityX < 0.05f && velocityX > -0.05f )
			velocityX = 0;
		
		// If maxX is negative, meaning all circles fit on screen, the else branch sets moveX to
		// maxX.
		if( moveX < 0 )
			moveX = 0;
		else if( moveX > maxX )
			moveX = maxX;
		
		player.update(delta);
	}

	@Override
	public void render( float delta )
	{
		update(delta);
		
		Viewport viewport = game.getViewport();
				
		batch.begin();
		
		batch.draw( Assets.gradient_bg, -5f, -5f, viewport.getWorldWidth()+10f, viewport.getWorldHeight()+10f);
		batch.draw( Assets.gold_bg, viewport.getWorldWidth() - 116f, viewport.getWorldHeight() - 32f, 112f, 32f );
		batch.draw( Assets.gem_bg, viewport.getWorldWidth() - 186f, viewport.getWorldHeight() - 32f, 64f, 32f );
		batch.draw( Assets.bg_circle_gold, 10f, 10f, 48f, 48f);
		batch.draw( Assets.bg_circle_gold, 10f, viewport.getWorldHeight()-58f, 48f, 48f);
		batch.draw( Assets.sound, 10f, viewport.getWorldHeight()-58f, 48f, 48f);
		if( !Settings.soundEnabled )
			batch.draw( Assets.cancel, 10f, viewport.getWorldHeight()-58f, 48f, 48f);
		batch.draw( Assets.store_icon, 10f, 10f, 48f, 48f);
		batch.draw(Assets.logo_beard, viewport.getWorldWidth()/2-120f, 150f, 240f, 96f);
		batch.draw(Assets.logo_man, viewport.getWorldWidth()/2-120f, 80f, 240f, 96f );
		Assets.russoFont12.draw(batch, ""+Settings.gold.getNumber(), viewport.getWorldWidth()-86f, viewport.getWorldHeight()-11f);
		Assets.russoFont12.draw(batch, ""+Settings.gems.getNumber(), viewport.getWorldWidth()-156f, viewport.getWorldHeight()-11f);
		Assets.russoFont12.draw(batch, "Devstudio.example", viewport.getWorldWidth()-80f, 16f);
		player.draw(batch);
		
		// startIndex and endIndex track the first and last visible circles; the sentinel values
		// length and -1 leave the label loop empty when no circle is visible.
		int startIndex = circles.length, endIndex = -1;
		int i = 0;
		for( i = 0; i < circles.length; i++ )
		{
			Circle c = circles[i];
			float x = c.x - moveX - c.radius;
			float y = c.y - c.radius;
			// A circle counts as visible when any part of its square overlaps the range 0 to world
			// width.
			if( (c.radius*2+x > 0) && (x < viewport.getWorldWidth()) )
			{
				startIndex = Math.min(startIndex, i);
				// Levels above the unlocked count are tinted grey and covered with a lock icon
				// instead of oil icons.
				boolean locked = (i + 1) > Settings.unlockedLevels.getNumber();
				if( locked )
					batch.setColor(Color.GRAY);
				batch.draw( Assets.bg_rect_blue, x, y, c.radius*2, c.radius*2 );
				if( !locked )
				{
					int[] data = Settings.getLevelData( i + 1 );
					int numOils = data[Settings.OIL_INDEX];
					// Always three slots; slots beyond numOils are drawn black, and since every
					// later slot is also beyond numOils, the black tint holds until the reset
					// after the loop.
					for( int j = 0; j < 3; j++ )
					{
						if( (j+1) <= numOils )
						{
							batch.draw( Assets.oil, x + j*16, y - 16f, 16f, 16f );
						}
						else
						{							
							batch.setColor(Color.BLACK);
							batch.draw( Assets.oil, x + j*16, y - 16f, 16f, 16f );
						}
					}
					batch.setColor(Color.WHITE);	
				}
				else
				{
					batch.draw( Assets.lock, x, y, 48f, 48f );
					batch.setColor(Color.WHITE);
				}
			}
			else
			{
				// Circles lie in increasing x, so the first off-screen circle after a visible one
				// ends the scan.
				if( startIndex < circles.length && endIndex == -1 )
				{
					endIndex = Math.max(endIndex, i-1);
					break;
				}
			}
		}
		// If the scan ended with the last circle still visible, that circle is the last visible
		// one.
		if( startIndex < circles.length && endIndex == -1 )
			endIndex = circles.length-1;
		
		// Labels are drawn in a second pass so they sit on top of every background square; each
		// one is centred on its circle using the measured glyph layout.
		for (i = startIndex; i <= endIndex; i++)
		{
			Circle c = circles[i];
			float x = c.x - moveX, y = c.y;
			String str = ""+(i+1);
			Assets.glyphLayout.setText(Assets.sansationFont16, str);
			
			x -= Assets.glyphLayout.width/2;
			y += Assets.glyphLayout.height/2;
			
			// Locked labels are drawn white and lowered by 2 units.
			if( (i + 1) > Settings.unlockedLevels.getNumber() )
			{
				Assets.sansationFont16.setColor(Color.WHITE);
				y -= 2f;
			}
			else
			{
				Assets.sansationFont16.setColor(Color.BLACK);
			}
			Assets.sansationFont16.draw(batch, str, x, y);
			// The font comes from Assets and is shared, so its colour is restored after each
			// label.
			Assets.sansationFont16.setColor(Color.WHITE);
		}
		
		batch.end();
		
		game.getStage().draw();
	}
	
	@Override
	public void resize(int width, int height) 
	{		
	}

	@Override
	public void show() 
	{
		// Clears World.playerKilledBy every time this screen becomes current.
		World.playerKilledBy = null;
	}

	@Override
	public void hide() 
	{		
	}

	@Override
	public void pause() 
	{		
	}

	@Override
	public void resume() 
	{		
	}

	@Override
	public void dispose() 
	{
		// Only the batch is created here; the camera, viewport and stage all come from game.
		batch.dispose();
	}
}
