package com.adsdk.sdk;

/** Stand-in for the MobFox ad SDK: what an AdManager tells about its ads. */
public interface AdListener {
	public void adClicked();
	public void adClosed(Ad ad, boolean completed);
	public void adLoadSucceeded(Ad ad);
	public void adShown(Ad ad, boolean succeeded);
	public void noAdFound();
}
