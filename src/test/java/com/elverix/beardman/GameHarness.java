package com.elverix.beardman;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.desktop.DesktopAd;
import com.elverix.beardman.desktop.DesktopIAP;
import com.elverix.beardman.gui.StoreGUI;
import com.elverix.beardman.world.Level;
import com.elverix.beardman.world.World;
import com.elverix.beardman.world.entities.Entity;
import com.elverix.beardman.world.entities.Trap;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.BooleanSupplier;

/**
 * Runs ElverixGame headless, joined as the desktop launcher joins it, on a stood-in GL with a
 * 960x640 screen (a 480x320 world), and feeds it input events through its own input processor.
 */
public class GameHarness {
	public static final int WIDTH = 960, HEIGHT = 640;
	public static final float DELTA = 1 / 60f;

	public static ElverixGame game;
	private static InputProcessor processor;
	private static long eventTime;

	public static ElverixGame start() {
		headless();
		game = new ElverixGame(new DesktopIAP(), new DesktopAd());
		game.create();
		game.resize(WIDTH, HEIGHT);
		// Assets load on the AssetManager's own thread, so the splash waits in real time.
		long end = System.currentTimeMillis() + 30000;
		while (game.chooseLevel == null || game.getScreen() != game.chooseLevel) {
			if (System.currentTimeMillis() > end) throw new AssertionError("the chooser did not show");
			frame();
		}
		frames(2.5f);
		return game;
	}

	/** The headless app, a stood-in GL and screen, and a fresh save, with no game yet. */
	public static void headless() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		config.preferencesDirectory = ".prefs-tests/";
		new HeadlessApplication(new ApplicationAdapter() {}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv"))
						((IntBuffer) args[2]).put(0, 1);
					Class<?> type = method.getReturnType();
					if (type == int.class) return 1;
					if (type == boolean.class) return true;
					if (type == float.class) return 0f;
					if (type == String.class) return "";
					return null;
				});
		Gdx.graphics = new MockGraphics() {
			@Override public int getWidth() { return WIDTH; }
			@Override public int getHeight() { return HEIGHT; }
			@Override public int getBackBufferWidth() { return WIDTH; }
			@Override public int getBackBufferHeight() { return HEIGHT; }
			@Override public float getDeltaTime() { return DELTA; }
		};
		Gdx.input = new MockInput() {
			@Override public void setInputProcessor(InputProcessor p) { processor = p; }
			@Override public InputProcessor getInputProcessor() { return processor; }
			@Override public long getCurrentEventTime() { return eventTime; }
		};
		Gdx.app.getPreferences(".BeardMan").clear();
		Gdx.app.getPreferences(".BeardMan").flush();
	}

	public static void frame() {
		((HeadlessApplication) Gdx.app).executeRunnables();
		game.render();
	}

	public static void frames(float seconds) {
		for (float t = 0; t < seconds; t += DELTA) frame();
	}

	/** Renders frames until the condition holds; fails after the given game seconds. */
	public static void until(BooleanSupplier condition, float seconds) {
		for (float t = 0; !condition.getAsBoolean(); t += DELTA) {
			if (t > seconds) throw new AssertionError("condition not met in " + seconds + " s");
			frame();
		}
	}

	/** Waits in real time, rendering, for what the libGDX Timer posts. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 3000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
			Thread.sleep(20);
			frame();
		}
	}

	private static int screenX(float worldX) { return Math.round(worldX * WIDTH / game.getViewport().getWorldWidth()); }
	private static int screenY(float worldY) { return Math.round(HEIGHT - worldY * HEIGHT / game.getViewport().getWorldHeight()); }

	public static void tap(float worldX, float worldY) {
		eventTime += 500_000_000L;
		processor.touchDown(screenX(worldX), screenY(worldY), 0, 0);
		eventTime += 50_000_000L;
		processor.touchUp(screenX(worldX), screenY(worldY), 0, 0);
		frame();
	}

	/**
	 * A drag in world units, one event a frame 10 ms apart. Without a fling it rests before
	 * lifting, so the finger leaves with no speed.
	 */
	public static void drag(float fromX, float fromY, float toX, float toY, int steps, boolean fling) {
		processor.touchDown(screenX(fromX), screenY(fromY), 0, 0);
		frame();
		for (int i = 1; i <= steps + (fling ? 0 : 10); i++) {
			eventTime += 10_000_000L;
			float f = Math.min(1, (float) i / steps);
			processor.touchDragged(screenX(fromX + (toX - fromX) * f), screenY(fromY + (toY - fromY) * f), 0);
			frame();
		}
		processor.touchUp(screenX(toX), screenY(toY), 0, 0);
		frame();
	}

	public static void key(int keyCode) {
		processor.keyDown(keyCode);
		processor.keyUp(keyCode);
		frame();
	}

	/** Touches the middle of a stage actor, as a finger would. */
	public static void click(Actor actor) {
		Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		game.getStage().stageToScreenCoordinates(v);
		processor.touchDown((int) v.x, (int) v.y, 0, 0);
		processor.touchUp((int) v.x, (int) v.y, 0, 0);
		frame();
	}

	/** Steers along the middle of the path, or onto the target once it is near. */
	public static void steer(World world, Entity target) {
		Circle player = (Circle) world.getPlayer().getBounds();
		float levelX = player.x - World.moveX + 5;
		float y;
		Vector2 t = target == null ? null : centre(target);
		if (t != null && Math.abs(t.x - levelX) < 12) {
			y = t.y;
		} else {
			Array<Vector2> path = ((Level) get(world, "level")).getVectors();
			int i = 1;
			while (i < path.size - 1 && path.get(i).x < levelX) i++;
			Vector2 a = path.get(i - 1), b = path.get(i);
			y = a.y + (b.y - a.y) * Math.max(0, Math.min(1, (levelX - a.x) / (b.x - a.x)));
		}
		World.addMoveY(player.y - y - World.moveY);
		frame();
	}

	/** The item that lies first along the path. */
	public static <T extends Entity> T earliest(Array<T> items) {
		T first = items.first();
		for (T e : items) if (centre(e).x < centre(first).x) first = e;
		return first;
	}

	public static StoreGUI store() { return game.getGUI().getStoreGUI(); }

	public static Actor child(Actor group, int index) {
		return ((Group) group).getChildren().get(index);
	}

	/** Opens the store from its icon and picks a tab: 0 power-ups, 1 beards, 2 gold, 3 gems. */
	public static void openStoreTab(int tab) {
		tap(34, 34);
		frames(0.6f);
		if (!store().isVisible()) throw new AssertionError("the store did not open");
		click(child(store(), tab));
	}

	public static VerticalGroup shownTab() {
		return (VerticalGroup) ((ScrollPane) child(store(), 4)).getActor();
	}

	public static Vector2 centre(Entity e) {
		if (e.getBounds() instanceof Circle) {
			Circle c = (Circle) e.getBounds();
			return new Vector2(c.x, c.y);
		}
		return ((Trap) e).getRectBounds().getBoundingRectangle().getCenter(new Vector2());
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
