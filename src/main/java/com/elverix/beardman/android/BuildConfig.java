package com.elverix.beardman.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
