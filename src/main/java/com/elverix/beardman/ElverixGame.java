/*
 * Sets up the game and drives its start-up. create() builds the viewport, input chain, stage,
 * preferences and asset manager, and libGDX then calls resize(), which sets scale and queues the
 * asset paths. Each render() steps asset loading until it finishes; on that frame it builds
 * Assets, Settings, the GUI and both screens. Later frames draw a splash of two moving lines and
 * the logo until delay runs out, switching to chooseLevel once both line animations stop. The
 * viewport and scale are static so other classes can read them directly.
 */
package com.elverix.beardman;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elverix.beardman.gui.GUI;
import com.elverix.beardman.managers.MyGestureListener;
import com.elverix.beardman.managers.MyInputProcessor;
import com.elverix.beardman.screens.ChooseLevelScreen;
import com.elverix.beardman.screens.GameScreen;
import com.elverix.beardman.utils.PositionAnimation;
import com.elverix.beardman.utils.Settings;

public class ElverixGame extends Game {
	
	/**
	 * Virtual units per screen pixel on the tighter axis, set by resize(). A 960x640 screen gives
	 * 0.5, and 1920x1080 gives max(0.25, 0.296) = 0.296.
	 */
	public static float scale;
	/**
	 * ExtendViewport keeps at least this world size and extends the world along the other axis to
	 * fill the screen. That is why the drawing code reads getWorldWidth() instead of using 480.
	 */
	public static final float VIRTUAL_WIDTH = 480, VIRTUAL_HEIGHT = 320;
	public static final float ASPECT_RATIO = VIRTUAL_WIDTH / VIRTUAL_HEIGHT;
	public static float physicsScale = 10;
	
	private GUI gui;
	public GameScreen gameScreen;
	public ChooseLevelScreen chooseLevel;
	/**
	 * During the splash, pos1 supplies the x of the vertical cyan line and pos2 the y of the
	 * horizontal one. render() polls their enabled flags to tell when both have finished.
	 */
	private PositionAnimation pos1, pos2;
	private boolean doneLoading, doneAnim;
	/**
	 * Seconds of splash left; render() draws the splash only while this is above zero.
	 */
	private float delay;
	private Color c1, c2;

	public static ExtendViewport viewport;
	private MyInputProcessor inputProcessor;
	private MyGestureListener gestureListener;
	private Stage stage;
	private Preferences preferences;
	private ShapeRenderer sr;
	private SpriteBatch batch;

	public static MyIAP iap;
	/**
	 * Static so screens can reach them without the game instance. Each new ElverixGame replaces
	 * them.
	 */
	public static MyAd ad;
	
	public ElverixGame(MyIAP _iap, MyAd _ad) {
		super();
		delay = 4;
		c1 = new Color(0x06/255f, 0x50/255f, 0x5c/255f, 1.0f);
		c2 = new Color(0x15/255f, 0x6b/255f, 0x6b/255f, 1.0f);
		iap = _iap;
		ad = _ad;
	}

	@Override
	public void create () {
		// Stops the Android back key from closing the app, so the input processors receive it
		// instead.
		Gdx.input.setCatchBackKey(true);
		
		viewport = new ExtendViewport(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		viewport.getCamera().position.set(VIRTUAL_WIDTH / 2, VIRTUAL_HEIGHT / 2, 0);
		preferences = Gdx.app.getPreferences(".BeardMan");
		inputProcessor = new MyInputProcessor();
		gestureListener = new MyGestureListener();
		stage = new Stage(viewport);
		Assets.assetManager = new AssetManager();
		
		// InputMultiplexer offers each event to its processors in this order and stops at the
		// first one that handles it. This lets UI actors on the stage take touches before the
		// game's own processors see them.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(inputProcessor);
		multiplexer.addProcessor(new GestureDetector(gestureListener));
		Gdx.input.setInputProcessor(multiplexer);
		
		// The values worldWidth - 140 and 130 are the same numbers as the box drawn in render().
		pos1 = new PositionAnimation(0, 0, viewport.getWorldWidth() - 140, 0, 2);
		pos2 = new PositionAnimation(0, 0, 0, 130, 2);
		
		sr = new ShapeRenderer();
		batch = new SpriteBatch();
		sr.setProjectionMatrix(getCamera().combined);
		batch.setProjectionMatrix(getCamera().combined);
	}
	
	/**
	 * Only queues the paths; the loading happens in the assetManager.update() calls in render().
	 */
	public void loadAssets() {
		Assets.assetManager.load("data/assets-pack.atlas", TextureAtlas.class);
		Assets.assetManager.load("data/slice.ogg", Sound.class);
		Assets.assetManager.load("data/oil.ogg", Sound.class);
		Assets.assetManager.load("data/coin.ogg", Sound.class);
		Assets.assetManager.load("data/wind.mp3", Music.class);
	}

	@Override
	public void render () {
		Gdx.gl.glClearColor(0x2f / 255f, 0x2f / 255f, 0x4f / 255f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		getCamera().update();
		// The current screen draws first, so the splash drawn below lands on top of it.
		super.render();
		
		if(!doneLoading) {
			if (Assets.assetManager.update()) {
				doneLoading = true;
				// Assets.load() fills the static fields, so it has to come before the GUI and
				// screens built next. Fonts use ElverixGame.scale as of this frame, and later
				// resizes do not regenerate them.
				Assets.load();
				Settings.load(preferences);
				gui = new GUI(this);
				chooseLevel = new ChooseLevelScreen(this);
				gameScreen = new GameScreen(this);
			}
		} else {
			if(delay > 0) {
				// Clamped so one long frame, such as the one after Assets.load() generated the
				// fonts, advances the splash by at most 0.02 s. As a result, 4 s of delay lasts at
				// least 200 frames.
				float delta = Gdx.graphics.getDeltaTime();
				if(delta > 0.02f) {
					delta = 0.02f;
				}
				delay -= delta;
				
				pos1.update(delta);
				pos2.update(delta);
				
				sr.setProjectionMatrix(getCamera().combined);
				sr.begin(ShapeRenderer.ShapeType.Filled);
				sr.setColor(c1);
				sr.rect(0, 0, viewport.getWorldWidth(), viewport.getWorldHeight());
				sr.setColor(c2);
				sr.rect(viewport.getWorldWidth() - 140, 0, 140, 130);
				sr.setColor(Color.CYAN);
				sr.rect(pos1.x, 0, 2, viewport.getWorldHeight());
				sr.rect(0, pos2.y, viewport.getWorldWidth(), 2);
				sr.end();
				
				batch.setProjectionMatrix(getCamera().combined);
				batch.begin();
				// The x is worldWidth - 370, so on a 480-wide world the 230 by 70 logo starts at x
				// 110 and ends at 340.
				batch.draw(Assets.elverix, viewport.getWorldWidth() - 320 - 50, 132, 230, 70);
				batch.end();
				
				// doneAnim makes the screen switch happen once; without it, setScreen would run
				// again on every remaining splash frame.
				if(!pos1.enabled && !pos2.enabled && !doneAnim) {
					setScreen(chooseLevel);
					doneAnim = true;
				}
			}
		}
	}
	
	@Override
	public void dispose () {
		super.dispose();
		// super.dispose() hides the current screen without disposing it, so it is disposed here.
		if(getScreen() != null) getScreen().dispose();
		sr.dispose();
		batch.dispose();
		Assets.dispose();
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		float scaleX = VIRTUAL_WIDTH / width;
		float scaleY = VIRTUAL_HEIGHT / height;
		// Takes the larger ratio, which belongs to the axis with fewer pixels per virtual unit.
		// For example, 800x480 gives 0.6 and 0.667, so scale is 0.667.
		scale = scaleX < scaleY ? scaleY : scaleX;
		viewport.update(width, height);
		loadAssets();
	}
	
	public Camera getCamera() {
		return viewport.getCamera();
	}
	
	public Viewport getViewport() {
		return viewport;
	}
	
	public MyInputProcessor getInputProcessor() {
		return inputProcessor;
	}
	
	public MyGestureListener getGestureListener() {
		return gestureListener;
	}
	
	public Stage getStage() {
		return stage;
	}
	
	public Preferences getPreferences() {
		return preferences;
	}
	
	public MyIAP getIAP() {
		return iap;
	}
	
	public GUI getGUI() {
		return gui;
	}
}
