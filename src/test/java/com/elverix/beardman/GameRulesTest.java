/*
 * Checks game rules below the input layer after one headless launch: most tests build World and
 * Level objects directly and step them with fixed deltas, while a few drive the running game
 * screen through GameHarness. Shared statics such as Settings.levelData, World.moveY and the
 * current screen carry from test to test, so some tests put back what they change.
 */
package com.elverix.beardman;

import static com.elverix.beardman.GameHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.elverix.beardman.desktop.DesktopAd;
import com.elverix.beardman.gui.FinishedTable;
import com.elverix.beardman.gui.GemRow;
import com.elverix.beardman.screens.GameScreen.GameState;
import com.elverix.beardman.utils.MCrypt;
import com.elverix.beardman.utils.Num;
import com.elverix.beardman.utils.Settings;
import com.elverix.beardman.world.Level;
import com.elverix.beardman.world.PowerUp;
import com.elverix.beardman.world.World;
import com.elverix.beardman.world.entities.Entity;
import com.elverix.beardman.world.entities.Oil;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

public class GameRulesTest {

	@BeforeClass
	public static void launch() {
		start();
	}

	private static World levelOne() {
		// currentLevel is set to 1 to match the level built, then the world is reset to its start
		// without the screen's countdown.
		Settings.currentLevel = 1;
		World world = new World();
		world.newLevel(1);
		world.resetLevel();
		return world;
	}

	@Test
	public void aLevelNumberAlwaysGivesTheSamePathAndReplaysPlaceOnlyUncollectedGold() {
		// The same level number gives identical path vectors, and level 10 gives a different path.
		Level a = new Level(), b = new Level();
		a.newLevel(8);
		b.newLevel(8);
		assertEquals(a.getVectors(), b.getVectors());
		b.newLevel(10);
		assertNotEquals(a.getVectors(), b.getVectors());

		// Level 1 places 6 gold; with 2 on record as collected only 4 are placed. The record is
		// cleared again for later tests.
		assertEquals(6, GameHarness.<Array<?>>get(levelOne(), "golds").size);
		Settings.levelData[0][Settings.GOLD_INDEX] = 2;
		assertEquals(4, GameHarness.<Array<?>>get(levelOne(), "golds").size);
		Settings.levelData[0][Settings.GOLD_INDEX] = 0;
	}

	@Test
	public void wallsKillOnTouchAndFromInsideButNotWhileIntangible() {
		// Shifts of plus or minus 100 put the player against a wall and plus or minus 120 inside
		// one; each must kill within one update.
		float[] offsets = {100, 120, -100, -120};
		for (float offset : offsets) {
			World world = levelOne();
			world.update(DELTA);
			World.addMoveY(offset);
			world.update(DELTA);
			assertTrue(world.isPlayerDead());
			assertEquals(Entity.EntityType.WALL, World.playerKilledBy.type);
		}
		World world = levelOne();
		// While intangible, 60 updates at 120 off the path leave the player alive; one update
		// after deactivating kills.
		world.activatePowerUp(PowerUp.Intangibility);
		World.addMoveY(120);
		for (int i = 0; i < 60; i++) world.update(DELTA);
		assertFalse(world.isPlayerDead());
		world.deactivatePowerUp();
		world.update(DELTA);
		assertTrue(world.isPlayerDead());
	}

	@Test
	public void powerUpsChangeTheFrameAndRunOut() {
		World world = levelOne();
		// apply returns 3 for SlowTime whether or not it is active; active, it halves a 0.2 delta
		// to 0.1, and 25 more applies run it out.
		assertEquals(3, PowerUp.SlowTime.apply(world));
		world.activatePowerUp(PowerUp.SlowTime);
		world.setDelta(0.2f);
		assertEquals(3, PowerUp.SlowTime.apply(world));
		assertEquals(0.1f, world.getDelta(), 1e-6);
		for (int i = 0; i < 25; i++) {
			world.setDelta(0.2f);
			PowerUp.SlowTime.apply(world);
		}
		assertFalse(PowerUp.SlowTime.active);

		world.activatePowerUp(PowerUp.Intangibility);
		assertEquals(2, PowerUp.Intangibility.apply(world));
		world.deactivatePowerUp();

		// Rewinding stops as soon as there is no saved move left.
		world.activatePowerUp(PowerUp.ReverseTime);
		world.setDelta(DELTA);
		// A freshly reset level has recorded no moves, so apply returns 0 and ReverseTime goes
		// inactive at once.
		assertEquals(0, PowerUp.ReverseTime.apply(world));
		assertFalse(PowerUp.ReverseTime.active);
	}

	@Test
	public void numKeepsItsValueThroughEveryWrite() {
		Num n = new Num(5);
		// 5 × 1.5 = 7.5 is kept as 7, an integer; 7 + (-10) = -3 and -3 × -4 = 12.
		n.mul(1.5f);
		assertEquals(7, n.getNumber());
		n.add(new Num(-10));
		assertEquals(-3, n.getNumber());
		n.mul(new Num(-4));
		assertEquals(12, n.getNumber());
		n.set(100);
		assertEquals("100", n.toString());
	}

	@Test
	public void oilAtOrBelowTheStoredCountEarnsNoBonus() {
		for (int[] row : Settings.levelData) Arrays.fill(row, 0);
		// One oil already on record for level 1 means collecting one earns no bonus gold, the
		// record stays 1, and the gold paid is only the gold added times GOLD_MULTIPLIER.
		Settings.levelData[0][Settings.OIL_INDEX] = 1;
		Settings.gold.set(0);
		Settings.currentLevel = 1;
		game.setScreen(game.gameScreen);
		until(() -> game.gameScreen.getState() == GameState.Running, 5);
		World world = get(game.gameScreen, "world");
		Oil first = earliest(GameHarness.<Array<Oil>>get(world, "oils"));
		while (game.gameScreen.getState() == GameState.Running) steer(world, world.getNumOilCollected() == 0 ? first : null);
		assertFalse(world.isPlayerDead());
		FinishedTable table = get(game.gameScreen, "finishedTable");
		assertEquals(1, table.getNumOil());
		assertEquals(0, table.getNumBonusGold());
		frames(1);
		click(table.menuBtn);
		assertEquals(1, Settings.getLevelData(1)[Settings.OIL_INDEX]);
		assertEquals(table.getNumGoldAdded() * Settings.GOLD_MULTIPLIER, Settings.gold.getNumber());
	}

	@Test
	public void chooserTapsPickTheCircleUnderTheFingerAfterScrolling() {
		game.setScreen(game.chooseLevel);
		Settings.currentLevel = 0;
		// currentLevel 0 marks nothing chosen; (96, 160) lies 48 units from the centres of both
		// level 1 and level 2, so the tap must choose nothing.
		tap(96, 160);
		assertSame(game.chooseLevel, game.getScreen());
		assertEquals(0, Settings.currentLevel);
		// A 192-unit drag scrolls 192, moving level 3 from x 240 to 48, so a tap there picks level
		// 3 and opens the game screen.
		drag(400, 100, 208, 100, 20, false);
		assertEquals(192, (float) get(game.chooseLevel, "moveX"), 1);
		tap(48, 160 + MathUtils.sin(4) * 16);
		assertEquals(3, Settings.currentLevel);
		assertSame(game.gameScreen, game.getScreen());
		// Returns to the chooser so later tests start there.
		game.setScreen(game.chooseLevel);
	}

	@Test
	public void settingsSaveWithNoBeardBoughtStillLoadLevelsAndPowerUps() throws Exception {
		Preferences prefs = Gdx.app.getPreferences("noBeards");
		Settings.levelData[4][Settings.OIL_INDEX] = 3;
		Settings.getPowerUpNum(PowerUp.ReverseTime).set(2);
		Settings.save(prefs);
		Settings.levelData[4][Settings.OIL_INDEX] = 0;
		Settings.getPowerUpNum(PowerUp.ReverseTime).set(0);
		Settings.load(prefs);
		assertEquals(3, Settings.getLevelData(5)[Settings.OIL_INDEX]);
		assertEquals(2, Settings.getPowerUpNum(PowerUp.ReverseTime).getNumber());

		// A new key of the same length reads what the first one wrote, as on the next start.
		byte[] saved = new MCrypt(MCrypt.generateKey(20), "ac09b3fe29e87d0d").encrypt("1234");
		assertEquals("1234", new String(new MCrypt(MCrypt.generateKey(20), "ac09b3fe29e87d0d").decrypt(MCrypt.bytesToHex(saved))));
	}

	@Test
	public void adsThatFailOrStopEarlyGiveNoGems() throws InterruptedException {
		// The banner fails whenever requested and the video fails once shown without completing,
		// so the first row shows the no-banner error and the second the not-finished error, and no
		// gems are paid.
		final String[] error = new String[1];
		ElverixGame.ad = new DesktopAd() {
			@Override public boolean isVideoFailed() { return isVideoShown(); }
			@Override public boolean isVideoCompleted() { return false; }
			@Override public void showVideoNotFinishedError() { error[0] = "not finished"; }
			@Override public boolean isBannerFailed() { return isRequestingBanner(); }
			@Override public boolean isBannerLoaded() { return false; }
			@Override public void showNoBannerError() { error[0] = "no banner"; }
		};
		ElverixGame.ad.requestBanner();
		ElverixGame.ad.requestVideo();
		Settings.gems.set(0);
		game.setScreen(game.chooseLevel);
		openStoreTab(3);
		Button viewAd = ((GemRow) child(shownTab(), 0)).getBuyButton();
		click(viewAd);
		assertEquals("no banner", error[0]);
		assertTrue(viewAd.isDisabled());
		click(((GemRow) child(shownTab(), 1)).getBuyButton());
		waitUntil(() -> "not finished".equals(error[0]));
		assertEquals(0, Settings.gems.getNumber());
		// Hides the store and lets it slide out so later tests start with it closed.
		store().hide();
		frames(0.6f);
	}
}
