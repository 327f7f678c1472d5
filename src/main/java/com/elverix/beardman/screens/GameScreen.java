/*
 * Runs one level of the game as a four-state machine (Ready, Running, Paused, Finished) on top of
 * the shared camera, viewport, stage and input listeners owned by the game object. Each frame,
 * render calls update, which clamps the frame time, advances the stage and hands the buffered
 * gesture, touch and key events to the handler for the current state. Render then draws the world
 * and the heads-up display in one batch pass, adds a per-state overlay and draws the stage last.
 * Every state change goes through setState, which handles the wind sound and saves the settings.
 * The power-up buttons and the level-finished table are stage actors whose listeners call back
 * into this screen.
 */
package com.elverix.beardman.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.elverix.beardman.Assets;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.gui.FinishedTable;
import com.elverix.beardman.gui.GUI;
import com.elverix.beardman.gui.PowerUpButton;
import com.elverix.beardman.gui.StoreGUI;
import com.elverix.beardman.managers.MyGestureListener;
import com.elverix.beardman.managers.MyInputProcessor;
import com.elverix.beardman.utils.Num;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.PowerUp;
import com.elverix.beardman.world.ToolTips;
import com.elverix.beardman.world.World;
import com.elverix.beardman.world.entities.Entity;

/**
 * libGDX drives this object through show, render, pause, hide and dispose. Hit rectangles are
 * built once in the constructor, and the drawing code reuses the same rectangles so that what is
 * drawn matches what is tested.
 */
public class GameScreen implements Screen {
    /**
     * Ready counts down before play, Running advances the world and reads drag input, Paused shows
     * the menu panel, and Finished shows either the death overlay or the finished table.
     */
    public enum GameState {
        Ready, Running, Paused, Finished
    }

    /**
     * Number of seconds the Ready state waits, counted in elapsed, before it switches to Running.
     */
    private static final float READY_DELAY = 4;

    /**
     * Set only through setState, so that the sound, save and pointer side effects always go with
     * the change.
     */
    private GameState state = GameState.Ready;
    /**
     * Seconds spent in Ready. setState(Ready) zeroes it, and so does reaching READY_DELAY and the
     * back key while paused.
     */
    private float elapsed;
    /**
     * Pointer id of the finger whose drag moves the player vertically; -1 means no finger owns the
     * drag. setState clears it, so a held finger never carries over into a new state.
     */
    private int lastTouchPointer = -1;

    /**
     * Stays null unless this is the first run of the level. Each tap raises tipIndex, and a tip is
     * drawn only while tipIndex is below the array length.
     */
    private ToolTips.Tip[] levelTips;
    private int tipIndex;

    private ElverixGame game;
    private SpriteBatch batch;
    private ShapeRenderer sr;

    /**
     * touch holds the last unprojected position in world units and persists between drag events;
     * tmp keeps the previous value so the vertical delta can be taken.
     */
    private Vector3 touch;
    private Vector3 tmp;

    /**
     * mx4Default is the identity, restored after the death text is drawn through the random
     * rotation held in mx4Font.
     */
    private Matrix4 mx4Default;
    private Matrix4 mx4Font;
    /**
     * Picked when the player dies and set to null when the level is completed.
     */
    private String currentDeathText;
    private Table powerUpTable;

    /**
     * Gold cost of reviving on the death overlay.
     */
    private Num revivePrice;

    // GUI
    private Rectangle pauseUI;
    /**
     * Pause-menu buttons, placed inside the 200x144 panel that renderPaused centres on the
     * viewport.
     */
    private Rectangle restartUI;
    private Rectangle resumeUI;
    private Rectangle quitUI;

    /**
     * Death-overlay buttons; the store icon sits at the bottom-left in every state.
     */
    private Rectangle repeatIconUI;
    private Rectangle menuIconUI;
    private Rectangle reviveIconUI;
    private Rectangle storeIconUI;
    private Rectangle soundIconUI;

    /**
     * Death exclamations keyed by the type of the entity that killed the player. Only wall and
     * trap types are filled in.
     */
    private ArrayMap<Entity.EntityType, String[]> deathTexts;
    private FinishedTable finishedTable;
    private World world;

    public GameScreen(ElverixGame game) {
        this.game = game;

        batch = new SpriteBatch();
        // The batch's projection is also reset every frame in render; the shape renderer keeps
        // this one.
        batch.setProjectionMatrix(game.getCamera().combined);
        sr = new ShapeRenderer();
        sr.setProjectionMatrix(game.getCamera().combined);
        touch = new Vector3();
        tmp = new Vector3();
        mx4Default = new Matrix4();
        mx4Font = new Matrix4();

        revivePrice = new Num(500);

        // GUI
        Viewport viewport = game.getViewport();
        float vWidth = viewport.getWorldWidth();
        float vHeight = viewport.getWorldHeight();
        // With a 480x800 world, the panel origin is x=140, y=328. That puts restart at (156,362),
        // resume at (216,358), quit at (276,362) and the sound toggle at (216,270), just below the
        // panel.
        float width = 200, height = 144;
        float x = vWidth / 2 - width / 2;
        float y = vHeight / 2 - height / 2;

        pauseUI = new Rectangle(10, vHeight - 58, 48, 48);
        restartUI = new Rectangle(16 + x, 34 + y, 48, 48);
        resumeUI = new Rectangle(vWidth / 2 - 24, 30 + y, 48, 48);
        quitUI = new Rectangle(x + width - 64, 34 + y, 48, 48);
        // Repeat and menu sit side by side 96 units below the centre, and the wider revive button
        // sits 60 units below them.
        repeatIconUI = new Rectangle(vWidth / 2 - 64, vHeight / 2 - 120 + 24, 48, 48);
        menuIconUI = new Rectangle(vWidth / 2, vHeight / 2 - 120 + 24, 48, 48);
        reviveIconUI = new Rectangle(vWidth / 2 - 40, vHeight / 2 - 180 + 24, 64, 48);
        storeIconUI = new Rectangle(10, 10, 48, 48);
        soundIconUI = new Rectangle(vWidth / 2 - 24, y - 58, 48, 48);

        deathTexts = new ArrayMap<Entity.EntityType, String[]>();
        deathTexts.put(Entity.EntityType.WALL, new String[]{"FLATTENED!", "CRASHED!", "WRECKED!", "WHAM!"});
        deathTexts.put(Entity.EntityType.TRAP, new String[]{"SHAVED!", "SLICED!", "BALD!"});

        world = new World();

        // Both the power-up row and the finished table are inserted at index 0 of the stage root,
        // so they lie beneath every actor already on the stage.
        setupPowerUpButtons();

        setupFinishedTable();
    }

    private void update(float delta) {
        // Caps the step at 1/60 s, so a long stall advances the world by at most one frame's worth
        // and the game slows down instead of jumping.
        delta = Math.min(delta, 1 / 60f);

        // The stage acts in every state, so the store and the finished table keep animating while
        // play is paused or over.
        game.getStage().act(delta);

        switch (state) {
            case Ready:
                updateReady(delta);
                break;
            case Running:
                updateRunning(delta);
                break;
            case Paused:
                updatePaused(delta);
                break;
            case Finished:
                updateFinished(delta);
                break;
        }
    }

    /**
     * Counts down toward Running. A tap on the store icon pauses and opens the store, any other
     * tap advances the tips, and the back key pauses.
     */
    private void updateReady(float delta) {
        Camera camera = game.getCamera();
        Array<MyGestureListener.GestureEvent> gestureEvents = game.getGestureListener().getGestureEvents();
        Array<MyInputProcessor.TouchEvent> touchEvents = game.getInputProcessor().getTouchEvents();
        Array<MyInputProcessor.KeyEvent> keyEvents = game.getInputProcessor().getKeyEvents();

        elapsed += delta;
        // Switches on the frame the delay is reached and returns, so input buffered for that frame
        // is ignored.
        if (elapsed >= READY_DELAY) {
            setState(GameState.Running);
            elapsed = 0;
            return;
        }

        for (MyGestureListener.GestureEvent event : gestureEvents) {

            switch (event.type) {

                case MyGestureListener.GestureEvent.TAP:
                    MyGestureListener.Tap tap = (MyGestureListener.Tap) event;
                    camera.unproject(touch.set(tap.x, tap.y, 0));

                    // Pauses first so the world stops while the store is open, and opens the store
                    // only if it is hidden.
                    if (storeIconUI.contains(touch.x, touch.y)) {
                        setState(GameState.Paused);
                        StoreGUI store = game.getGUI().getStoreGUI();
                        if (!store.isVisible()) store.show();
                        return;
                    }

                    // A tap anywhere else steps to the next tip; once tipIndex reaches the length,
                    // nothing more is drawn.
                    if (levelTips != null && tipIndex < levelTips.length) {
                        tipIndex++;
                    }
                    break;
            }
        }

        for (MyInputProcessor.KeyEvent event : keyEvents) {

            // elapsed is zeroed here as well, so a later resume starts a full countdown.
            if (event.type == MyInputProcessor.KeyEvent.KEY_UP && event.keyCode == Input.Keys.BACK) {
                setState(GameState.Paused);
                elapsed = 0;
                return;
            }
        }
    }

    /**
     * Takes button taps, then single-finger vertical drags and the back key, then steps the world
     * and checks whether the level has ended.
     */
    private void updateRunning(float delta) {
        Camera camera = game.getCamera();
        Array<MyGestureListener.GestureEvent> gestureEvents = game.getGestureListener().getGestureEvents();
        Array<MyInputProcessor.TouchEvent> touchEvents = game.getInputProcessor().getTouchEvents();
        Array<MyInputProcessor.KeyEvent> keyEvents = game.getInputProcessor().getKeyEvents();

        for (MyGestureListener.GestureEvent event : gestureEvents) {

            switch (event.type) {

                case MyGestureListener.GestureEvent.TAP:
                    MyGestureListener.Tap tap = (MyGestureListener.Tap) event;
                    camera.unproject(touch.set(tap.x, tap.y, 0));

                    // The pause and store icons take priority; returning here also skips the drag
                    // handling and the world step for this frame.
                    if (pauseUI.contains(touch.x, touch.y)) {
                        setState(GameState.Paused);
                        return;
                    } else if (storeIconUI.contains(touch.x, touch.y)) {
                        setState(GameState.Paused);
                        StoreGUI store = game.getGUI().getStoreGUI();
                        if (!store.isVisible()) store.show();
                        return;
                    }

                    if (levelTips != null && tipIndex < levelTips.length)
                        tipIndex++;
                    break;
            }
        }

        for (MyInputProcessor.TouchEvent event : touchEvents) {

            if (event.type == MyInputProcessor.TouchEvent.TOUCH_DOWN) {
                // The first finger down claims the drag and records its start point; other fingers
                // are ignored until it lifts.
                if (lastTouchPointer == -1) {
                    lastTouchPointer = event.pointer;
                    camera.unproject(touch.set(event.x, event.y, 0));
                }

            } else if (event.type == MyInputProcessor.TouchEvent.TOUCH_DRAGGED) {

                // Also accepts a drag when no finger owns it, which happens when a finger was
                // already down as setState cleared the owner. The start point is then taken from
                // this event.
                if (lastTouchPointer == event.pointer || lastTouchPointer == -1) {
                    if (lastTouchPointer == -1) {
                        camera.unproject(touch.set(event.x, event.y, 0));
                        lastTouchPointer = event.pointer;
                    }

                    // The delta is the change in world y since the last event. For example, a
                    // previous y of 300 and a new y of 320 passes 20 to World.addMoveY.
                    tmp.set(touch);
                    camera.unproject(touch.set(event.x, event.y, 0));
                    float distY = touch.y - tmp.y;

                    World.addMoveY(distY);
                }

            } else if (event.type == MyInputProcessor.TouchEvent.TOUCH_UP) {
                // Only lifting the owning finger frees the drag.
                if (event.pointer == lastTouchPointer) {
                    lastTouchPointer = -1;
                }
            }
        }

        for (MyInputProcessor.KeyEvent event : keyEvents) {
            if (event.type == MyInputProcessor.KeyEvent.KEY_UP) {
                // Back pauses, but the loop does not return, so the world still steps once this
                // frame.
                if (event.keyCode == Input.Keys.BACK) {
                    setState(GameState.Paused);
                }
            }
        }

        world.update(delta);

        // On death, a random exclamation for the killer's type is chosen, along with a tilt of -10
        // to 10 degrees about the z axis. On success, the finished table is shown instead.
        if (world.isFinished()) {
            setState(GameState.Finished);

            if (world.isPlayerDead()) {
                String[] texts = deathTexts.get(World.playerKilledBy.type);
                currentDeathText = texts[MathUtils.random(texts.length - 1)];
                mx4Font.setToRotation(0, 0, 1, MathUtils.random(-10, 10));

            } else {
                currentDeathText = null;

                int[] levelData = Settings.getCurrentLevelData();
                int numOilCollected = world.getNumOilCollected();
                int numGoldCollected = world.getNumGoldCollected();

                // The bonus is the oil collected above the level's stored oil count. With 3 stored
                // and 5 collected, the bonus is 2; with 2 collected, it is 0.
                int bonusGold = 0;
                if (numOilCollected > levelData[Settings.OIL_INDEX]) {
                    bonusGold = numOilCollected - levelData[Settings.OIL_INDEX];
                }

                finishedTable.activate(numOilCollected, numGoldCollected, bonusGold);
            }
        }
    }

    /**
     * Handles taps on the pause panel, the store icon and the sound toggle. The back key closes
     * the store if it is open.
     */
    private void  updatePaused(float delta) {
        Camera camera = game.getCamera();
        Array<MyGestureListener.GestureEvent> gestureEvents = game.getGestureListener().getGestureEvents();
        Array<MyInputProcessor.TouchEvent> touchEvents = game.getInputProcessor().getTouchEvents();
        Array<MyInputProcessor.KeyEvent> keyEvents = game.getInputProcessor().getKeyEvents();

        for (MyGestureListener.GestureEvent event : gestureEvents) {

            switch (event.type) {

                case MyGestureListener.GestureEvent.TAP:
                    MyGestureListener.Tap tap = (MyGestureListener.Tap) event;
                    camera.unproject(touch.set(tap.x, tap.y, 0));

                        // Resume goes back to Ready, so play restarts after a fresh countdown
                        // instead of at once.
                        if (resumeUI.contains(touch.x, touch.y)) {
                            setState(GameState.Ready);
                            return;

                        } else if (restartUI.contains(touch.x, touch.y)) {
                            // Resets the world before the countdown, so the level starts over.
                            resetLevel();
                            setState(GameState.Ready);
                            return;

                        } else if (quitUI.contains(touch.x, touch.y)) {
                            game.setScreen(game.chooseLevel);
                            return;

                        } else if (storeIconUI.contains(touch.x, touch.y)) {
                            StoreGUI store = game.getGUI().getStoreGUI();
                            if (store.isVisible()) store.hide();
                            else store.show();

                        } else if (soundIconUI.contains(touch.x, touch.y)) {
                            // renderPaused draws a cancel mark over the sound icon while sound is
                            // off.
                            Settings.soundEnabled = !Settings.soundEnabled;
                        }
                    break;
            }
        }

        for (MyInputProcessor.KeyEvent event : keyEvents) {
            if (event.type == MyInputProcessor.KeyEvent.KEY_UP) {

                // If the store is hidden, Paused is set again; this saves the settings and clears
                // the drag owner. elapsed is zeroed in both cases.
                if (event.keyCode == Input.Keys.BACK) {
                    StoreGUI store = game.getGUI().getStoreGUI();
                    if (store.isVisible()) {
                        store.hide();
                        // Do not setState
                    } else {
                        setState(GameState.Paused);
                    }

                    elapsed = 0;
                    return;
                }
            }
        }
    }

    /**
     * Checks the back key before taps. The world keeps stepping, so the scene stays animated
     * behind the overlay.
     */
    private void updateFinished(float delta) {
        Camera camera = game.getCamera();
        Array<MyGestureListener.GestureEvent> gestureEvents = game.getGestureListener().getGestureEvents();
        Array<MyInputProcessor.TouchEvent> touchEvents = game.getInputProcessor().getTouchEvents();
        Array<MyInputProcessor.KeyEvent> keyEvents = game.getInputProcessor().getKeyEvents();

        for (MyInputProcessor.KeyEvent event : keyEvents) {
            if (event.type == MyInputProcessor.KeyEvent.KEY_UP) {
                if (event.keyCode == Input.Keys.BACK) {
                    StoreGUI store = game.getGUI().getStoreGUI();
                    if (store.isVisible()) {
                        store.hide();
                    } else {
                        game.setScreen(game.chooseLevel);
                    }
                    return;
                }
            }
        }

        for (MyGestureListener.GestureEvent event : gestureEvents) {

            switch (event.type) {
                case MyGestureListener.GestureEvent.TAP:
                    MyGestureListener.Tap tap = (MyGestureListener.Tap) event;
                    camera.unproject(touch.set(tap.x, tap.y, 0));
                        if (repeatIconUI.contains(touch.x, touch.y)) {
                            resetLevel();
                            setState(GameState.Ready);
                            return;

                        } else if (menuIconUI.contains(touch.x, touch.y)) {
                            game.setScreen(game.chooseLevel);
                            return;

                        } else if (storeIconUI.contains(touch.x, touch.y)) {
                            StoreGUI store = game.getGUI().getStoreGUI();
                            if (store.isVisible()) store.hide();
                            else store.show();

                        } else if (reviveIconUI.contains(touch.x, touch.y) && world.isPlayerDead()) {
                            if (Settings.gold.getNumber() >= revivePrice.getNumber()) {
                                Settings.gold.add(-revivePrice.getNumber());
                                world.revivePlayer();
                                setState(GameState.Ready);
                            }
                        }
                    break;
            }
        }

        world.update(delta);
    }

    @Override
    public void render(float delta) {
        update(delta);

        Viewport viewport = game.getViewport();

        // Uses the camera's current combined matrix each frame rather than the one captured in the
        // constructor.
        batch.setProjectionMatrix(game.getCamera().combined);
        batch.begin();

        world.draw(batch);

        // The bar shrinks as the power-up runs: perc = 1 - elapsed/duration. With 2 of 8 seconds
        // elapsed, perc is 0.75, giving a width of 144, and u2 moves 75% across the region so the
        // texture is cropped, not squashed. The V coordinates are passed in the same order
        // SpriteBatch uses for a region, so it stays upright.
        if (world.isPowerUpRunning()) {
            batch.draw(Assets.time_bar_bg, viewport.getWorldWidth() / 2 - 96, 250, 192, 16);
            PowerUp powRunning = world.getActivePowerUp();
            TextureRegion powRegion = powRunning.getTextureRegion();
            float perc = 1 - (powRunning.elapsed / powRunning.duration);
            float texWidth = perc * 192;
            float u2 = Assets.time_bar.getU() + (Assets.time_bar.getU2() - Assets.time_bar.getU()) * perc;
            batch.draw(Assets.time_bar.getTexture(), viewport.getWorldWidth() / 2 - 96, 250, texWidth, 16
                    , Assets.time_bar.getU(), Assets.time_bar.getV2(), u2, Assets.time_bar.getV());
            if (powRegion != null)
                batch.draw(powRegion, viewport.getWorldWidth() / 2 - 96 - 32, 242, 32, 32);
        }

        // Draw nums
        batch.draw(Assets.gold_bg, viewport.getWorldWidth() - 116, viewport.getWorldHeight() - 32, 112, 32);
        batch.draw(Assets.gem_bg, viewport.getWorldWidth() - 186, viewport.getWorldHeight() - 32, 64, 32);
        batch.draw(Assets.oil_bg, viewport.getWorldWidth() - 256, viewport.getWorldHeight() - 32, 64, 32);

        // Draw GUI
        batch.draw(Assets.bg_circle_gold, 10, 10, 48, 48);
        batch.draw(Assets.store_icon, 10, 10, 48, 48);
        batch.draw(Assets.gold, viewport.getWorldWidth() - 60, viewport.getWorldHeight() - 32 - 16, 16, 16);

        Assets.russoFont12.draw(batch, "" + Settings.gold.getNumber(), viewport.getWorldWidth() - 86, viewport.getWorldHeight() - 11);
        Assets.russoFont12.draw(batch, "" + Settings.gems.getNumber(), viewport.getWorldWidth() - 156, viewport.getWorldHeight() - 11);
        Assets.russoFont12.draw(batch, world.getNumOilCollected() + "/" + world.getMaxOil(), viewport.getWorldWidth() - 226, viewport.getWorldHeight() - 11);
        // Shows this run's gold times the multiplier; the spaces leave room for the gold icon
        // drawn at width - 60.
        Assets.russoFont12.draw(batch, "+      " + world.getNumGoldCollected() * Settings.GOLD_MULTIPLIER
                , viewport.getWorldWidth() - 70, viewport.getWorldHeight() - 36);

        // Draw Tips
        if (levelTips != null && tipIndex < levelTips.length) {
            ToolTips.Tip tip = levelTips[tipIndex];
            Assets.tip.draw(batch, tip.x, tip.y, tip.width, tip.height);
            Assets.sansationFont16.draw(batch, tip.text, tip.x + 10, tip.y + tip.height - 10);
        }

        // Draw Level
        Assets.sansationFont16.draw(batch, "Level " + Settings.currentLevel, 50, 16);

        batch.end();

        // Each overlay opens its own begin/end pair after the shared pass has ended.
        switch (state) {
            case Ready:
                renderReady();
                break;
            case Running:
                renderRunning();
                break;
            case Paused:
                renderPaused();
                break;
            case Finished:
                renderFinished();
                break;
        }

        // The stage is drawn last, so the store, the power-up buttons and the finished table
        // appear above everything else.
        game.getStage().draw();
    }

    private void renderReady() {
        Viewport viewport = game.getViewport();

        batch.begin();

        float centerX = viewport.getWorldWidth() / 2;
        float centerY = viewport.getWorldHeight() / 2;

        // Countdown of seconds left before running
        String time = "" + (int)(3 - elapsed + 1);
        Assets.glyphLayout.setText(Assets.sansationFont64, time);
        Assets.sansationFont64.draw(batch, time, centerX - Assets.glyphLayout.width / 2,
                Assets.glyphLayout.height / 2 + centerY);

        batch.end();
    }

    /**
     * Draws the pause button over pauseUI, the same rectangle updateRunning tests taps against.
     */
    private void renderRunning() {
        batch.begin();

        // Draw GUI
        batch.draw(Assets.bg_circle_gold, pauseUI.x, pauseUI.y, pauseUI.width, pauseUI.height);
        batch.draw(Assets.pause_icon, pauseUI.x, pauseUI.y, pauseUI.width, pauseUI.height);

        batch.end();
    }

    private void renderPaused() {
        Viewport v = game.getViewport();
        // Repeats the constructor's panel geometry, so the drawn buttons line up with the
        // pause-menu hit rectangles.
        float width = 200, height = 144;
        float x = v.getWorldWidth() / 2 - width / 2;
        float y = v.getWorldHeight() / 2 - height / 2;

        batch.begin();

        batch.draw(Assets.small_menu_bg, x, y, width, height);
        batch.draw(Assets.paused, v.getWorldWidth() / 2 - 60, v.getWorldHeight() / 2 + 28.8f, 120, 36);

        batch.draw(Assets.bg_circle_gold, resumeUI.x, resumeUI.y, resumeUI.width, resumeUI.height);
        batch.draw(Assets.play_icon, resumeUI.x, resumeUI.y, resumeUI.width, resumeUI.height);

        batch.draw(Assets.bg_circle_gold, restartUI.x, restartUI.y, restartUI.width, restartUI.height);
        batch.draw(Assets.repeat_icon, restartUI.x, restartUI.y, restartUI.width, restartUI.height);

        batch.draw(Assets.bg_circle_gold, quitUI.x, quitUI.y, quitUI.width, quitUI.height);
        batch.draw(Assets.menu_icon, quitUI.x, quitUI.y, quitUI.width, quitUI.height);

        batch.draw(Assets.bg_circle_gold, soundIconUI.x, soundIconUI.y, soundIconUI.width, soundIconUI.height);
        batch.draw(Assets.sound, soundIconUI.x, soundIconUI.y, soundIconUI.width, soundIconUI.height);
        if (!Settings.soundEnabled)
            batch.draw(Assets.cancel, soundIconUI.x, soundIconUI.y, soundIconUI.width, soundIconUI.height);

        batch.end();
    }

    private void renderFinished() {

        Viewport viewport = game.getViewport();

        // Draws only on death; a completed level is shown by the finished table on the stage.
        if (world.isPlayerDead()) {
            batch.begin();
            batch.draw(Assets.black_overlay, 0, 0, viewport.getWorldWidth(), viewport.getWorldHeight());

            batch.draw(Assets.bg_circle_gold, repeatIconUI.x, repeatIconUI.y, repeatIconUI.width, repeatIconUI.height);
            batch.draw(Assets.bg_circle_gold, menuIconUI.x, menuIconUI.y, menuIconUI.width, menuIconUI.height);
            batch.draw(Assets.bg_rect_gold, reviveIconUI.x, reviveIconUI.y, reviveIconUI.width, reviveIconUI.height);

            batch.draw(Assets.repeat_icon, repeatIconUI.x, repeatIconUI.y, repeatIconUI.width, repeatIconUI.height);
            batch.draw(Assets.menu_icon, menuIconUI.x, menuIconUI.y, menuIconUI.width, menuIconUI.height);
            // glyphLayout measures each string to centre it in the revive button. The price width
            // is reused for the gold icon: the text starts 8 right of the centred position and the
            // 16-wide icon starts 8 left of it, so the two touch.
            Assets.glyphLayout.setText(Assets.russoOutline12, "Revive");
            Assets.russoOutline12.draw(batch, "Revive",
                    reviveIconUI.x + (reviveIconUI.width - Assets.glyphLayout.width) / 2, reviveIconUI.y + 40);
            Assets.glyphLayout.setText(Assets.russoFont12, "" + revivePrice.getNumber());
            Assets.russoFont12.draw(batch, "" + revivePrice.getNumber(),
                    reviveIconUI.x + (reviveIconUI.width - Assets.glyphLayout.width) / 2 + 8, reviveIconUI.y + 21);
            batch.draw(Assets.gold,
                    reviveIconUI.x + (reviveIconUI.width - Assets.glyphLayout.width) / 2 - 8, reviveIconUI.y + 8, 16, 16);

            batch.end();

            // The rotation about the world origin is applied between separate begin/end pairs. It
            // is set back to the identity afterwards, so later batch draws are not tilted.
            batch.setTransformMatrix(mx4Font);
            batch.begin();
            Assets.sansationFont32.draw(batch, currentDeathText, repeatIconUI.x - 24, 200);
            batch.end();
            batch.setTransformMatrix(mx4Default);
        }
    }

    /**
     * Resets and loads the current level. Tips are used only when numRuns is at most 1, starting
     * from the first one.
     */
    private void newLevel() {
        resetLevel();
        world.newLevel(Settings.currentLevel);

        levelTips = (Settings.numRuns <= 1) ? ToolTips.getTipsForLevel(Settings.currentLevel) : null;
        tipIndex = 0;
    }

    private void resetLevel() {
        world.resetLevel();
    }

    /**
     * Acts only while Running. If no power-up is active and the stock is above zero, it activates
     * this one, uses one from the stock, refreshes the GUI and returns true. Pressing the
     * already-active power-up switches it off, and any other case changes nothing. Every path
     * except activation returns false.
     */
    public boolean activatePowerUp(PowerUp powerUp) {
        if (state == GameState.Running) {
            if (!world.isPowerUpRunning()) {
                Num num = Settings.getPowerUpNum(powerUp);
                if (num.getNumber() > 0) {
                    world.activatePowerUp(powerUp);
                    num.add(-1);
                    game.getGUI().refresh();
                    return true;
                }
            } else if (world.getActivePowerUp() == powerUp) {
                world.deactivatePowerUp();
            }
        }
        return false;
    }

    /**
     * Builds a centred 200x250 table, hidden at first, and wires its three buttons.
     */
    private void setupFinishedTable() {
        Stage stage = game.getStage();
        Skin skin = game.getGUI().getSkin();
        Viewport v = game.getViewport();
        float width = 200, height = 250;
        float x = v.getWorldWidth() / 2 - width / 2;
        float y = v.getWorldHeight() / 2 - height / 2;

        finishedTable = new FinishedTable(skin, x, y, width, height);
        finishedTable.hide();

        // Repeat replays the level without saving this run's oil or gold.
        finishedTable.repeatBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                resetLevel();
                setState(GameState.Ready);
                finishedTable.hide();
            }
        });
        // Menu saves the run and advances the current level unless it is already the last one. It
        // raises the unlocked count if needed, persists the settings and opens the level chooser.
        finishedTable.menuBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Save current data
                save(finishedTable.getNumOil(), finishedTable.getNumGoldAdded(), finishedTable.getNumBonusGold());
                if (Settings.currentLevel < Settings.maxLevels.getNumber()) {
                    Settings.currentLevel += 1;
                    if (Settings.unlockedLevels.getNumber() < Settings.currentLevel) {
                        Settings.unlockedLevels.set(Settings.currentLevel);
                    }
                }

                finishedTable.hide();
                Settings.save(game.getPreferences());
                game.setScreen(game.chooseLevel);
            }
        });
        // Play saves the run and loads the next level for a new countdown. On the last level it
        // opens the chooser instead.
        finishedTable.playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Save current data
                save(finishedTable.getNumOil(), finishedTable.getNumGoldAdded(), finishedTable.getNumBonusGold());

                finishedTable.hide();
                if (Settings.currentLevel < Settings.maxLevels.getNumber()) {
                    Settings.currentLevel += 1;

                    if (Settings.unlockedLevels.getNumber() < Settings.currentLevel) {
                        Settings.unlockedLevels.set(Settings.currentLevel);
                    }
                    newLevel();
                    setState(GameState.Ready);
                } else {
                    game.setScreen(game.chooseLevel);
                }
            }
        });
        stage.getRoot().addActorAt(0, finishedTable);
    }

    /**
     * Each button holds this screen so its click can call activatePowerUp. The row stays hidden
     * until show.
     */
    private void setupPowerUpButtons() {
        Stage stage = game.getStage();
        Skin skin = game.getGUI().getSkin();

        PowerUpButton btnSlowTime = new PowerUpButton(PowerUp.SlowTime, skin, this);
        PowerUpButton btnReverseTime = new PowerUpButton(PowerUp.ReverseTime, skin, this);
        PowerUpButton btnIntangibility = new PowerUpButton(PowerUp.Intangibility, skin, this);

        powerUpTable = new Table();

        powerUpTable.add(btnSlowTime).size(48, 64).spaceRight(20);
        powerUpTable.add(btnReverseTime).size(48, 64).spaceRight(20);
        powerUpTable.add(btnIntangibility).size(48, 64).spaceRight(20);

        // 204 units wide, fitting three 48-wide buttons plus three 20-unit gaps, and 10 units in
        // from the right and bottom edges.
        powerUpTable.setBounds(game.getViewport().getWorldWidth() - 214, 10, 204, 64);
        powerUpTable.setVisible(false);

        GUI gui = game.getGUI();
        // Registered so that game.getGUI().refresh(), called after an activation, updates each
        // button.
        gui.addActorToRefresh(btnSlowTime);
        gui.addActorToRefresh(btnReverseTime);
        gui.addActorToRefresh(btnIntangibility);

        stage.getRoot().addActorAt(0, powerUpTable);
    }

    /**
     * The bonus is recomputed from stored level data whenever oil beats the stored count, and the
     * stored count is raised to the new total. Otherwise the caller's bonusGold is kept. Gold
     * gained is (gold + bonus) * GOLD_MULTIPLIER.
     */
    private void save(int numOilCollected, int numGoldCollected, int bonusGold) {
        int[] levelData = Settings.getCurrentLevelData();
        // With 3 stored, 5 collected and 10 gold: stored oil becomes 5, the bonus becomes 2 and
        // gold rises by 12 times the multiplier.
        if (numOilCollected > levelData[Settings.OIL_INDEX]) {
            int diffOil = numOilCollected - levelData[Settings.OIL_INDEX];
            bonusGold = diffOil;
            levelData[Settings.OIL_INDEX] += diffOil;
        }
        // Stored gold adds up across saves, while stored oil keeps only the best count.
        levelData[Settings.GOLD_INDEX] += numGoldCollected;

        Settings.gold.add((numGoldCollected + bonusGold) * Settings.GOLD_MULTIPLIER);
    }

    /**
     * Zeroes elapsed on Ready, plays or pauses the wind, saves the settings on every call, then
     * stores the state and clears the drag owner.
     */
    public void setState(GameState state) {

        if (state == GameState.Ready) {
            elapsed = 0;
        }

        // The wind plays only while Running with sound on. The other three states pause it if it
        // is playing.
        if (state == GameState.Running) {
            if (Settings.soundEnabled)
                Assets.wind.play();
        } else if (state == GameState.Paused || state == GameState.Ready || state == GameState.Finished) {
            if (Assets.wind.isPlaying())
                Assets.wind.pause();
        }

        Settings.save(game.getPreferences());
        this.state = state;
        lastTouchPointer = -1;
    }

    public GameState getState() {
        return state;
    }


    @Override public void resize(int width, int height) { }

    /**
     * Called when the app loses focus; a finished level keeps its result screen instead of being
     * paused.
     */
    @Override
    public void pause() {
        if (state != GameState.Finished)
            setState(GameState.Paused);
    }

    @Override public void resume() { }

    /**
     * Entering the screen starts the countdown, shows the power-up row and loads the current level
     * with its tips.
     */
    @Override
    public void show() {
        setState(GameState.Ready);
        powerUpTable.setVisible(true);
        newLevel();
    }

    @Override
    public void hide() {
        // Leaving the screen pauses, stops the wind, and hides the power-up row and the finished
        // table.
        setState(GameState.Paused);
        powerUpTable.setVisible(false);
        finishedTable.hide();
    }

    @Override
    public void dispose() {
        // Releases the batch, the shape renderer and the world; the stage actors are added to the
        // game's stage and are not released here.
        batch.dispose();
        sr.dispose();
        world.dispose();
    }

    public ElverixGame getGame() {
        return game;
    }
}
