package com.adsdk.sdk.dmp;

import android.content.Context;

/** Stand-in for the MobFox ad SDK's data collector: it collects nothing. */
public class DMP {
	private static final DMP instance = new DMP();

	public static DMP getInstance(Context context) {
		return instance;
	}

	public void update(Context context) {
	}
}
