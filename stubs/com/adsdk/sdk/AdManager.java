package com.adsdk.sdk;

import android.content.Context;

/**
 * Stand-in for the MobFox ad SDK: a plain ad network with no server. It loads an ad when asked
 * and plays it to the end when shown. A test may set adAvailable to false to make it answer that
 * it has no ad.
 */
public class AdManager {
	public static boolean adAvailable = true;

	private AdListener listener;
	private Ad loaded;

	public AdManager(Context context, String requestUrl, String publisherId, boolean includeLocation) {
	}

	public void setVideoAdsEnabled(boolean enabled) {
	}

	public void setInterstitialAdsEnabled(boolean enabled) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public void requestAd() {
		if (adAvailable) {
			loaded = new Ad();
			listener.adLoadSucceeded(loaded);
		} else {
			listener.noAdFound();
		}
	}

	public void showAd() {
		Ad ad = loaded;
		loaded = null;
		if (ad == null) {
			listener.adShown(null, false);
			return;
		}
		listener.adShown(ad, true);
		listener.adClosed(ad, true);
	}
}
