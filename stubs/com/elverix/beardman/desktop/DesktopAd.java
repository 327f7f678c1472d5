/*
 * Plays out ads with flags for each kind. A request or reload clears that kind's flags, then sets
 * requesting and loaded at once. Showing copies loaded into shown and completed, so an ad counts
 * as completed only once it was requested and then shown. The failed checks return false and
 * internet is reported present. Error calls only write to the log.
 */
package com.elverix.beardman.desktop;

import com.badlogic.gdx.Gdx;
import com.elverix.beardman.MyAd;

/**
 * Stand-in for the ad networks on the desktop: the internet is there, a request always loads an
 * ad, and a shown ad plays to the end and closes. Errors are written to the log.
 */
public class DesktopAd implements MyAd {
	private boolean requestingBanner, loadedBanner, shownBanner, completedBanner;
	private boolean requestingVideo, loadedVideo, shownVideo, completedVideo;

	@Override public boolean isBannerLoaded() { return loadedBanner; }
	@Override public boolean isBannerShown() { return shownBanner; }
	@Override public boolean isBannerFailed() { return false; }
	@Override public boolean isBannerCompleted() { return loadedBanner && shownBanner && completedBanner; }
	@Override public boolean isRequestingBanner() { return requestingBanner; }
	@Override public boolean isVideoLoaded() { return loadedVideo; }
	@Override public boolean isVideoShown() { return shownVideo; }
	@Override public boolean isVideoFailed() { return false; }
	@Override public boolean isVideoCompleted() { return loadedVideo && shownVideo && completedVideo; }
	@Override public boolean isRequestingVideo() { return requestingVideo; }
	@Override public boolean isInternetAvailable() { return true; }

	@Override
	public void showBanner() {
		shownBanner = completedBanner = loadedBanner;
	}

	@Override
	public void showVideo() {
		shownVideo = completedVideo = loadedVideo;
	}

	@Override
	public void requestBanner() {
		resetBannerFlags();
		requestingBanner = loadedBanner = true;
	}

	@Override
	public void requestVideo() {
		resetVideoFlags();
		requestingVideo = loadedVideo = true;
	}

	@Override public void switchBannerServicesAndReload() { requestBanner(); }
	@Override public void switchVideoServicesAndReload() { requestVideo(); }

	@Override
	public void resetBannerFlags() {
		requestingBanner = loadedBanner = shownBanner = completedBanner = false;
	}

	@Override
	public void resetVideoFlags() {
		requestingVideo = loadedVideo = shownVideo = completedVideo = false;
	}

	@Override public void showInternetError() { Gdx.app.log("Ad", "No internet"); }
	@Override public void showNoBannerError() { Gdx.app.log("Ad", "No adverts"); }
	@Override public void showNoDisplayError() { Gdx.app.log("Ad", "Advert not displayed"); }
	@Override public void showNoVideoError() { Gdx.app.log("Ad", "No videos"); }
	@Override public void showVideoNotFinishedError() { Gdx.app.log("Ad", "Video not finished"); }
}
