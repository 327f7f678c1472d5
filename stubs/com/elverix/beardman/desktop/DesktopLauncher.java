package com.elverix.beardman.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elverix.beardman.ElverixGame;

/**
 * Desktop stand-in for the Android host (AndroidLauncher): runs the game in a landscape window on
 * libGDX's LWJGL3 backend, with stand-ins for in-app billing and the ad networks.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(960, 640);
		new Lwjgl3Application(new ElverixGame(new DesktopIAP(), new DesktopAd()), config);
	}
}
