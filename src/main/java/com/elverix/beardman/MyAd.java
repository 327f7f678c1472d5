package com.elverix.beardman;

/**
 * Implemented per platform and held in ElverixGame.ad. Ad state is exposed only through the boolean
 * queries, so callers poll it.
 */
public interface MyAd {
	public boolean isBannerLoaded();
	public boolean isBannerShown();
	public boolean isBannerFailed();
	public boolean isBannerCompleted();
	public boolean isRequestingBanner();
	public boolean isVideoLoaded();
	public boolean isVideoShown();
	public boolean isVideoFailed();
	public boolean isVideoCompleted();
	public boolean isRequestingVideo();
	public boolean isInternetAvailable();
	public void showVideo();
	public void requestVideo();
	public void showBanner();
	public void requestBanner();
	public void switchBannerServicesAndReload();
	public void switchVideoServicesAndReload();
	public void resetBannerFlags();
	public void resetVideoFlags();
	public void showInternetError();
	public void showNoBannerError();
	public void showNoDisplayError();
	public void showNoVideoError();
	public void showVideoNotFinishedError();
}
