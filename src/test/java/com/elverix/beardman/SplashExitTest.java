package com.elverix.beardman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elverix.beardman.desktop.DesktopAd;
import com.elverix.beardman.desktop.DesktopIAP;

import org.junit.Test;

/** Launch and exit in a JVM of their own, since the other tests keep one game running. */
public class SplashExitTest {

	@Test
	public void closingDuringTheSplashStillFreesTheAssets() {
		GameHarness.headless();
		ElverixGame game = new ElverixGame(new DesktopIAP(), new DesktopAd());
		game.create();
		game.resize(GameHarness.WIDTH, GameHarness.HEIGHT);
		long end = System.currentTimeMillis() + 30000;
		while (Assets.atlas == null && System.currentTimeMillis() < end) game.render();
		assertNull(game.getScreen());
		game.dispose();
		assertEquals(0, Assets.assetManager.getLoadedAssets());
	}
}
