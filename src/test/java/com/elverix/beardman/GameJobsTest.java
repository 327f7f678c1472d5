/*
 * Drives the whole game end to end through GameHarness: one headless launch for the class, then
 * each test taps, drags, clicks and presses keys as a player would, renders frames, and checks the
 * screen state, World's static scroll offsets and the saved Settings. The game object and those
 * statics outlive each test, so backToChooser runs before every test and puts gold, gems, unlocks,
 * level records, power-up counts, beards and the ad object back to a fresh-install state on the
 * chooser. The private helpers read private fields by reflection and turn level numbers into
 * chooser coordinates.
 */
package com.elverix.beardman;

import static com.elverix.beardman.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.desktop.DesktopAd;
import com.elverix.beardman.gui.BeardGroup;
import com.elverix.beardman.gui.BeardRow;
import com.elverix.beardman.gui.FinishedTable;
import com.elverix.beardman.gui.GemGroup;
import com.elverix.beardman.gui.GemRow;
import com.elverix.beardman.gui.GoldGroup;
import com.elverix.beardman.gui.GoldRow;
import com.elverix.beardman.gui.PowerUpButton;
import com.elverix.beardman.gui.PowerUpGroup;
import com.elverix.beardman.gui.PowerUpRow;
import com.elverix.beardman.screens.GameScreen;
import com.elverix.beardman.screens.GameScreen.GameState;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.BeardColor;
import com.elverix.beardman.world.PowerUp;
import com.elverix.beardman.world.World;
import com.elverix.beardman.world.entities.Entity;
import com.elverix.beardman.world.entities.Trap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

public class GameJobsTest {

	/**
	 * The harness launch waits in real time for assets to load, so it runs once for the class and
	 * every test shares the same game.
	 */
	@BeforeClass
	public static void launch() {
		start();
	}

	@Before
	public void backToChooser() {
		// Resets each piece of progress the tests touch, because Settings keeps it in statics that
		// carry over from the previous test.
		Settings.gold.set(0);
		Settings.gems.set(0);
		Settings.unlockedLevels.set(1);
		Settings.soundEnabled = false;
		Settings.numRuns = 0;
		for (int[] row : Settings.levelData) Arrays.fill(row, 0);
		for (PowerUp p : PowerUp.values()) Settings.getPowerUpNum(p).set(0);
		// Clears both flags on every colour, then calls setEquippedBeards after the change;
		// beardsAreBoughtThenWornAndTakenOff expects no beard worn at its start.
		for (BeardColor bc : BeardColor.values()) bc.bought = bc.equipped = false;
		BeardColor.setEquippedBeards();
		// Hides a store that an earlier test left open, since tests that tap the chooser expect it
		// closed.
		if (store().isVisible()) store().hide();
		game.setScreen(game.chooseLevel);
		// One game second lets the screen switch and any store slide finish before the test acts.
		frames(1);
		// Replaces any DesktopAd subclass a test installed on the static ElverixGame.ad.
		ElverixGame.ad = new DesktopAd();
	}

	private static GameScreen screen() { return game.gameScreen; }
	/**
	 * Read by reflection on every call rather than cached, so a test always sees the current value
	 * of the private field.
	 */
	private static World world() { return get(game.gameScreen, "world"); }
	private static float chooserScroll() { return get(game.chooseLevel, "moveX"); }

	private static void tapLevel(int level) {
		int i = level - 1;
		// Circles sit 96 world units apart from x 48, shifted left by the scroll, with y waved by
		// sin(i*i)*16 around mid-height. For level 3 unscrolled: i = 2, x = 48 + 192 = 240, y =
		// 160 + sin(4)*16, about 147.9.
		tap(48 + 96 * i - chooserScroll(), game.getViewport().getWorldHeight() / 2 + MathUtils.sin(i * i) * 16);
	}

	private static void playLevel(int level) {
		tapLevel(level);
		// Waits up to five game seconds for the Ready countdown to end, so callers start with the
		// scroll already running.
		until(() -> screen().getState() == GameState.Running, 5);
	}

	/** Steers through the targets in order, along the path between them, until the level ends. */
	private static void runToEnd(Entity... targets) {
		int next = 0;
		while (screen().getState() == GameState.Running) {
			Entity target = next < targets.length ? targets[next] : null;
			steer(world(), target);
			// A target counts as passed once its centre lies more than 20 units behind the
			// player's level position (player x minus World.moveX); steering then moves to the
			// next one, and with none left steer follows the middle of the path. The loop ends on
			// finishing or dying.
			if (target != null && centre(target).x < centre(world().getPlayer()).x - World.moveX - 20) next++;
		}
	}

	/** The first item of the array with no trap within 90 units, to steer through safely. */
	private static <T extends Entity> T safe(String field) {
		Array<Trap> traps = get(world(), "traps");
		T best = null;
		for (T e : GameHarness.<Array<T>>get(world(), field)) {
			boolean clear = true;
			// The &= keeps clear false once any trap is within 90 units; an empty trap list leaves
			// every item clear.
			for (Trap t : traps) clear &= centre(t).dst(centre(e)) > 90;
			// Among clear items keeps the one furthest left, the first the player reaches; the
			// result is null when no item is clear.
			if (clear && (best == null || centre(e).x < centre(best).x)) best = e;
		}
		return best;
	}

	@Test
	public void launchLoadsAssetsAndShowsTheChooserOnAFreshInstall() {
		// The class launch already waited for the chooser, so on a fresh save it must still be
		// showing, with 0 gold, 0 gems and one level unlocked.
		assertSame(game.chooseLevel, game.getScreen());
		assertNotNull(Assets.atlas);
		for (Object region : new Object[] {Assets.gold_bg, Assets.gem_bg, Assets.logo_beard, Assets.logo_man,
				Assets.sound, Assets.store_icon, Assets.bg_circle_gold, Assets.lock, Assets.oil, Assets.tip})
			assertNotNull(region);
		assertEquals(0, Settings.gold.getNumber());
		assertEquals(0, Settings.gems.getNumber());
		assertEquals(1, Settings.unlockedLevels.getNumber());
	}

	@Test
	public void browseScrollsAndStopsAtBothEnds() {
		// A slow drag that rests before lifting moves the chooser by the drag distance: 300 to 100
		// is 200 units, so moveX reads 200 within one unit.
		drag(300, 160, 100, 160, 20, false);
		assertEquals(200, chooserScroll(), 1);
		// Dragging 300 back would reach -100; the scroll must stop at exactly 0.
		drag(100, 160, 400, 160, 20, false);
		assertEquals(0, chooserScroll(), 0);
		// Thirty fast flings, each with half a second to coast, push past the far end, where moveX
		// must sit exactly at maxX.
		for (int i = 0; i < 30; i++) {
			drag(400, 160, 100, 160, 5, true);
			frames(0.5f);
		}
		float maxX = get(game.chooseLevel, "maxX");
		assertEquals(maxX, chooserScroll(), 0);
		// Flings back with no wait between them, then one second to coast, must end at 0 again.
		for (int i = 0; i < 30; i++) drag(100, 160, 400, 160, 5, true);
		frames(1);
		assertEquals(0, chooserScroll(), 0);
	}

	@Test
	public void tappingALevelCountsDownThenScrolls() {
		// The tap switches to the game screen at once and records level 3, starting in Ready.
		tapLevel(3);
		assertSame(screen(), game.getScreen());
		assertEquals(3, Settings.currentLevel);
		assertEquals(GameState.Ready, screen().getState());
		// Two seconds into Ready the world has not scrolled; within three more seconds Running
		// starts, and half a second of it moves moveX below -100.
		frames(2);
		assertEquals(0, World.moveX, 0);
		until(() -> screen().getState() == GameState.Running, 3);
		frames(0.5f);
		assertTrue(World.moveX < -100);
	}

	@Test
	public void verticalDragMovesThePathAndTurnsThePlayer() {
		playLevel(1);
		float before = World.moveY;
		// A 20-unit upward drag raises World.moveY by 20 within a unit and tilts the player to a
		// negative drawAngle; dragging down turns it positive.
		drag(240, 150, 240, 170, 10, false);
		assertEquals(before + 20, World.moveY, 1);
		frames(0.1f);
		assertTrue(world().getPlayer().drawAngle < 0);
		drag(240, 170, 240, 140, 10, false);
		frames(0.1f);
		assertTrue(world().getPlayer().drawAngle > 0);
	}

	@Test
	public void flyingThroughGoldAndOilRaisesCountersAndPlaysSounds() {
		final int[] plays = new int[2];
		// Counting sounds take the place of the coin and oil sounds, and soundEnabled is switched
		// on since backToChooser turns it off.
		Assets.coin_sound = new MockSound() { @Override public long play() { plays[0]++; return 0; } };
		Assets.oil_sound = new MockSound() { @Override public long play() { plays[1]++; return 0; } };
		Settings.soundEnabled = true;
		playLevel(1);
		// Steering through one trap-free gold and one trap-free oil must count exactly one of each
		// and play each sound exactly once.
		runToEnd(safe("golds"), safe("oils"));
		assertEquals(1, world().getNumGoldCollected());
		assertEquals(1, world().getNumOilCollected());
		assertEquals(1, plays[0]);
		assertEquals(1, plays[1]);
	}

	@Test
	public void touchingAWallOrATrapKills() {
		playLevel(1);
		// A 120-unit shift of the path runs the player into a wall within 1.5 s, leaving a wall as
		// killer and one of the wall death texts.
		World.addMoveY(120);
		until(() -> screen().getState() == GameState.Finished, 1.5f);
		assertEquals(Entity.EntityType.WALL, World.playerKilledBy.type);
		assertTrue(Arrays.asList("FLATTENED!", "CRASHED!", "WRECKED!", "WHAM!").contains(get(screen(), "currentDeathText")));

		// Tapping (200, 88) on the finished screen replays the level; the test waits for Running
		// again before aiming at a trap.
		tap(200, 88);
		until(() -> screen().getState() == GameState.Running, 5);
		// Steering onto the earliest trap along the path ends the run with a trap kill and one of
		// the trap death texts.
		runToEnd(earliest(GameHarness.<Array<Trap>>get(world(), "traps")));
		assertTrue(world().isPlayerDead());
		assertEquals(Entity.EntityType.TRAP, World.playerKilledBy.type);
		assertTrue(Arrays.asList("SHAVED!", "SLICED!", "BALD!").contains(get(screen(), "currentDeathText")));
		// The hit trap slides away; a repeat puts it back where it was.
		Trap trap = (Trap) World.playerKilledBy;
		// The trap gets a tenth of a second to move before the repeat tap, so the origY check
		// shows a reset rather than an unmoved trap.
		frames(0.1f);
		tap(200, 88);
		assertEquals((float) get(trap, "origY"), trap.y, 0);
	}

	@Test
	public void reviveCosts500GoldAndStepsBack() {
		playLevel(1);
		// One second of running before the crash gives a deadAt away from the start.
		frames(1);
		World.addMoveY(120);
		frames(0.1f);
		float deadAt = World.moveX;
		// With 0 gold the revive tap at (232, 20) changes nothing: still Finished, gold still 0.
		tap(232, 20);
		assertEquals(GameState.Finished, screen().getState());
		assertEquals(0, Settings.gold.getNumber());

		// With 700 gold the revive takes 500, leaving 200, revives the player with moveX set back
		// above deadAt, and restarts the Ready countdown; half a second of Running then carries
		// the scroll past deadAt.
		Settings.gold.set(700);
		tap(232, 20);
		assertEquals(200, Settings.gold.getNumber());
		assertFalse(world().isPlayerDead());
		assertTrue(World.moveX > deadAt);
		assertEquals(GameState.Ready, screen().getState());
		until(() -> screen().getState() == GameState.Running, 5);
		frames(0.5f);
		assertTrue(World.moveX < deadAt);
	}

	@Test
	public void finishingALevelCountsRewardsAndItsThreeButtonsWork() {
		playLevel(1);
		// A clean run collecting one gold and one oil; the finished table must show both counts
		// and "+100" for the single gold.
		runToEnd(safe("golds"), safe("oils"));
		assertFalse(world().isPlayerDead());
		FinishedTable table = get(screen(), "finishedTable");
		frames(2);
		assertTrue(table.isVisible());
		assertEquals(1, table.getNumOil());
		assertEquals(1, table.getNumGoldAdded());
		assertEquals("+100", table.goldLbl.getText().toString());

		// Repeat restarts level 1 at moveX 0 with gold still 0, so the first run's reward is not
		// paid here.
		click(table.repeatBtn);
		assertEquals(GameState.Ready, screen().getState());
		assertEquals(0, World.moveX, 0);
		assertEquals(0, Settings.gold.getNumber());
		until(() -> screen().getState() == GameState.Running, 5);
		runToEnd();
		frames(1);
		// Play moves on to level 2 and unlocks it, starting in Ready.
		click(table.playBtn);
		assertEquals(2, Settings.currentLevel);
		assertEquals(2, Settings.unlockedLevels.getNumber());
		assertEquals(GameState.Ready, screen().getState());

		until(() -> screen().getState() == GameState.Running, 5);
		runToEnd(safe("golds"));
		frames(1);
		// Menu returns to the chooser with level 3 unlocked, level 2's gold record at 1 and 50
		// gold held.
		click(table.menuBtn);
		assertSame(game.chooseLevel, game.getScreen());
		assertEquals(3, Settings.unlockedLevels.getNumber());
		assertEquals(1, Settings.getLevelData(2)[Settings.GOLD_INDEX]);
		assertEquals(50, Settings.gold.getNumber());
		// Clears the unlock count in memory, then loads the game's save; reading 3 back shows that
		// finishing wrote it.
		Settings.unlockedLevels.set(1);
		Settings.load(Gdx.app.getPreferences(".BeardMan"));
		assertEquals(3, Settings.unlockedLevels.getNumber());
	}

	@Test
	public void pauseMenuResumesRestartsTogglesSoundOpensStoreAndQuits() {
		playLevel(1);
		// The top-left corner pauses the level, and (240, 142) resumes through Ready rather than
		// straight to Running.
		tap(34, game.getViewport().getWorldHeight() - 34);
		assertEquals(GameState.Paused, screen().getState());
		tap(240, 142);
		assertEquals(GameState.Ready, screen().getState());
		until(() -> screen().getState() == GameState.Running, 5);
		frames(0.3f);

		// BACK also pauses, and (180, 146) restarts with moveX back at 0.
		key(Input.Keys.BACK);
		assertEquals(GameState.Paused, screen().getState());
		tap(180, 146);
		assertEquals(GameState.Ready, screen().getState());
		assertEquals(0, World.moveX, 0);

		// From the pause menu (240, 54) turns sound on and (34, 34) opens the store; BACK closes
		// the store but leaves the game paused, and (300, 146) quits to the chooser.
		key(Input.Keys.BACK);
		tap(240, 54);
		assertTrue(Settings.soundEnabled);
		tap(34, 34);
		frames(0.6f);
		assertTrue(store().isVisible());
		key(Input.Keys.BACK);
		frames(0.6f);
		assertFalse(store().isVisible());
		assertEquals(GameState.Paused, screen().getState());
		tap(300, 146);
		assertSame(game.chooseLevel, game.getScreen());
	}

	@Test
	public void tipsShowOnEarlyRunsAndATapMovesOn() {
		// Level 2 with numRuns 0 has two tips, and a tap moves tipIndex from 0 to 1; with numRuns
		// at 2, level 1 shows none and levelTips is null.
		tapLevel(2);
		assertEquals(2, GameHarness.<Object[]>get(screen(), "levelTips").length);
		assertEquals(0, (int) get(screen(), "tipIndex"));
		tap(240, 200);
		assertEquals(1, (int) get(screen(), "tipIndex"));
		game.setScreen(game.chooseLevel);
		Settings.numRuns = 2;
		tapLevel(1);
		assertNull(get(screen(), "levelTips"));
	}

	@Test
	public void powerUpsSlowRewindAndPassWallsThenOpenTheStoreWhenNoneAreOwned() {
		PowerUpButton[] buttons = new PowerUpButton[3];
		// The first three actorsToRefresh entries are taken as the SlowTime, ReverseTime and
		// Intangibility buttons in that order, and every power-up count is set to 1.
		Array<?> refresh = game.getGUI().actorsToRefresh;
		for (int i = 0; i < 3; i++) buttons[i] = (PowerUpButton) refresh.get(i);
		for (PowerUp p : PowerUp.values()) Settings.getPowerUpNum(p).set(1);
		playLevel(1);

		// step is how far one steered frame scrolls at normal speed; under SlowTime one frame must
		// scroll half that within half a unit, and using it drops the count to 0.
		float step = World.moveX;
		steer(world(), null);
		step -= World.moveX;
		click(buttons[0]);
		assertSame(PowerUp.SlowTime, world().getActivePowerUp());
		assertEquals(0, Settings.getPowerUpNum(PowerUp.SlowTime).getNumber());
		float slow = World.moveX;
		steer(world(), null);
		assertEquals(step / 2, slow - World.moveX, 0.5f);
		while (world().isPowerUpRunning()) steer(world(), null);

		// ReverseTime makes moveX rise, scrolling back, and uses up its count.
		float before = World.moveX;
		click(buttons[1]);
		frames(0.5f);
		assertTrue(World.moveX > before);
		assertEquals(0, Settings.getPowerUpNum(PowerUp.ReverseTime).getNumber());
		while (world().isPowerUpRunning()) steer(world(), null);

		// Intangibility keeps the player alive for a second 120 units off the path; once it runs
		// out, a steered frame back on the path must leave the game Running.
		click(buttons[2]);
		World.addMoveY(120);
		frames(1);
		assertFalse(world().isPlayerDead());
		while (world().isPowerUpRunning()) steer(world(), null);
		steer(world(), null);
		assertEquals(GameState.Running, screen().getState());

		// With SlowTime at 0, its button pauses the game and opens the store instead.
		click(buttons[0]);
		assertEquals(GameState.Paused, screen().getState());
		frames(0.6f);
		assertTrue(store().isVisible());
	}

	@Test
	public void storeSlidesInAndOutAndItsTabsSwapTheList() {
		// The store must end vertically centred in the world; tabs 2, 3 and 0 swap the list to
		// gold, gems and power-ups, and the icon at (34, 34) closes it.
		openStoreTab(1);
		assertEquals(store().getY(), (game.getViewport().getWorldHeight() - store().getHeight()) / 2, 0.1f);
		assertTrue(shownTab() instanceof BeardGroup);
		click(child(store(), 2));
		assertTrue(shownTab() instanceof GoldGroup);
		click(child(store(), 3));
		assertTrue(shownTab() instanceof GemGroup);
		click(child(store(), 0));
		assertTrue(shownTab() instanceof PowerUpGroup);
		tap(34, 34);
		frames(0.6f);
		assertFalse(store().isVisible());
	}

	@Test
	public void buyingAPowerUpTakesItsPriceOnlyWhenGoldCoversIt() {
		// With 250 gold the first power-up row costs 200 of it, leaving 50; a second buy with 50
		// left changes neither gold nor the count.
		Settings.gold.set(250);
		openStoreTab(0);
		Button buy = ((PowerUpRow) child(shownTab(), 0)).getBuyButton();
		click(buy);
		assertEquals(50, Settings.gold.getNumber());
		assertEquals(1, Settings.getPowerUpNum(PowerUp.SlowTime).getNumber());
		click(buy);
		assertEquals(50, Settings.gold.getNumber());
		assertEquals(1, Settings.getPowerUpNum(PowerUp.SlowTime).getNumber());
	}

	@Test
	public void beardsAreBoughtThenWornAndTakenOff() {
		// 200 gold buys brown and spends it all; buying does not equip, and each further click
		// toggles wearing it. The next row stays disabled with 0 gold.
		Settings.gold.set(200);
		openStoreTab(1);
		BeardRow brown = (BeardRow) child(shownTab(), 0);
		click(brown.getButton());
		assertEquals(0, Settings.gold.getNumber());
		assertTrue(BeardColor.Brown.bought);
		assertEquals(0, BeardColor.equippedBeards.size);
		click(brown.getButton());
		assertTrue(BeardColor.equippedBeards.contains(BeardColor.Brown, true));
		click(brown.getButton());
		assertEquals(0, BeardColor.equippedBeards.size);
		assertTrue(((BeardRow) child(shownTab(), 1)).getButton().isDisabled());
	}

	@Test
	public void gemsBuyGoldWhileTheyCoverThePrice() {
		// 5 gems cover the first gold row but not the second; buying spends all 5 for 1000 gold
		// and then disables the row.
		Settings.gems.set(5);
		game.getGUI().refresh();
		openStoreTab(2);
		GoldRow row = (GoldRow) child(shownTab(), 0);
		assertFalse(row.getBuyButton().isDisabled());
		assertTrue(((GoldRow) child(shownTab(), 1)).getBuyButton().isDisabled());
		click(row.getBuyButton());
		assertEquals(0, Settings.gems.getNumber());
		assertEquals(1000, Settings.gold.getNumber());
		assertTrue(row.getBuyButton().isDisabled());
	}

	@Test
	public void watchedAdsGiveGemsThenLockTheButton() throws InterruptedException {
		// Without internet the ad button only shows the error and pays nothing.
		final boolean[] errorShown = new boolean[1];
		ElverixGame.ad = new DesktopAd() {
			@Override public boolean isInternetAvailable() { return false; }
			@Override public void showInternetError() { errorShown[0] = true; }
		};
		openStoreTab(3);
		TextButton viewAd = (TextButton) ((GemRow) child(shownTab(), 0)).getBuyButton();
		click(viewAd);
		assertTrue(errorShown[0]);
		assertEquals(0, Settings.gems.getNumber());

		// With banner and video requested, the first row pays 1 gem and locks with a "20s" label;
		// the second row pays 3 more, 4 in all.
		ElverixGame.ad = new DesktopAd();
		ElverixGame.ad.requestBanner();
		ElverixGame.ad.requestVideo();
		click(viewAd);
		waitUntil(() -> Settings.gems.getNumber() == 1);
		assertTrue(viewAd.isDisabled());
		assertEquals("20s", viewAd.getText().toString());
		click(((GemRow) child(shownTab(), 1)).getBuyButton());
		waitUntil(() -> Settings.gems.getNumber() == 4);

		// A second tap while the first ad shows: each poll handles the outcome once and stops, even
		// where a new request clears the ad's flags only later, as on Android.
		ElverixGame.ad = new DesktopAd() {
			@Override public void requestBanner() { if (!isBannerCompleted()) super.requestBanner(); }
		};
		ElverixGame.ad.requestBanner();
		// A new GemGroup is added to the stage so its first row starts unlocked; after two clicks
		// it is removed and only the pending polls remain.
		GemGroup fresh = new GemGroup(game.getGUI());
		game.getStage().addActor(fresh);
		fresh.pack();
		click(fresh.row1.getBuyButton());
		click(fresh.row1.getBuyButton());
		fresh.remove();
		waitUntil(() -> Settings.gems.getNumber() > 4);
		// Gems read after one 600 ms wait must stay the same over the next 600 ms, so no poll
		// keeps paying.
		pause(600);
		int settled = Settings.gems.getNumber();
		pause(600);
		assertEquals(settled, Settings.gems.getNumber());
	}

	private static void pause(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Waits through waitUntil, so frames keep rendering and libGDX Timer tasks keep posting;
		// waitUntil fails after 3 s, so millis must stay below that.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void soundToggleIsKeptAfterARestart() {
		// On the chooser the top-left corner toggles sound, here on from the off state
		// backToChooser set.
		tap(34, game.getViewport().getWorldHeight() - 34);
		assertTrue(Settings.soundEnabled);
		playLevel(1);
		key(Input.Keys.BACK);
		// Sound goes off and back on from the pause menu before resuming; loading after clearing
		// the field must give the last toggle, on.
		tap(240, 54);
		assertFalse(Settings.soundEnabled);
		tap(240, 54);
		tap(240, 142);
		Settings.soundEnabled = false;
		Settings.load(Gdx.app.getPreferences(".BeardMan"));
		assertTrue(Settings.soundEnabled);
	}

	@Test
	public void saveAndLoadKeepEverything() {
		// A separate preferences name keeps this round trip off the game's own save.
		Preferences prefs = Gdx.app.getPreferences("roundTrip");
		Settings.gold.set(1234);
		Settings.gems.set(7);
		Settings.unlockedLevels.set(3);
		BeardColor.Red.bought = BeardColor.Red.equipped = true;
		BeardColor.Blue.bought = true;
		// levelData row 1 is level 2, because getLevelData takes a 1-based level number.
		Settings.levelData[1][Settings.GOLD_INDEX] = 4;
		Settings.levelData[1][Settings.OIL_INDEX] = 2;
		Settings.getPowerUpNum(PowerUp.Intangibility).set(5);
		Settings.soundEnabled = true;
		Settings.numRuns = 2;
		Settings.save(prefs);

		// backToChooser wipes the in-memory values, so whatever load restores can only come from
		// prefs.
		backToChooser();
		Settings.load(prefs);
		assertEquals(1234, Settings.gold.getNumber());
		assertEquals(7, Settings.gems.getNumber());
		assertEquals(3, Settings.unlockedLevels.getNumber());
		assertTrue(BeardColor.Red.equipped && BeardColor.Blue.bought && !BeardColor.Blue.equipped);
		assertEquals(Array.with(BeardColor.Red), BeardColor.equippedBeards);
		assertEquals(4, Settings.getLevelData(2)[Settings.GOLD_INDEX]);
		assertEquals(2, Settings.getLevelData(2)[Settings.OIL_INDEX]);
		assertEquals(5, Settings.getPowerUpNum(PowerUp.Intangibility).getNumber());
		assertTrue(Settings.soundEnabled);
		assertEquals(2, Settings.numRuns);
	}

	@Test
	public void backOnTheChooserClosesTheStoreOrExitsCountingTheRun() {
		// The first BACK only closes the store; the second exits, which raises numRuns to 1 and
		// writes it to the game's save.
		openStoreTab(0);
		key(Input.Keys.BACK);
		frames(0.6f);
		assertFalse(store().isVisible());
		assertEquals(0, Settings.numRuns);
		key(Input.Keys.BACK);
		assertEquals(1, Settings.numRuns);
		assertEquals(1, Gdx.app.getPreferences(".BeardMan").getInteger("numRuns"));
	}
}
