/*
 * Serves banner and video adverts to the game from two providers, AdManager and AppTracker, and
 * exposes their progress as boolean flags the game polls. requestBanner and requestVideo clear the
 * flags and start a load on the UI thread. Provider callbacks then set the loaded, shown,
 * completed, closed or failed flags. When no ad is found, or a cache load fails, the request
 * switches once to the other provider and reloads; a second failure sets the failed flag. The game
 * and this class share state only through these flags, and the show*Error methods report problems
 * through dialogs built in the constructor.
 */
package com.elverix.beardman.android;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;
import com.adsdk.sdk.AdManager;
import com.adsdk.sdk.dmp.DMP;
import com.apptracker.android.listener.AppModuleListener;
import com.apptracker.android.track.AppTracker;
import com.elverix.beardman.MyAd;

public class MyAdvert implements MyAd {
	/**
	 * Placement names that tell banner callbacks apart from video callbacks in the single
	 * AppTracker listener.
	 */
	private static final String LOCATION_CODE = "inapp";
	private static final String LOCATION_CODE_VIDEO = "video";

	private static final String
		MOBFOX_PUB_ID = "YOUR_MOBFOX_PUBLISHER_ID",
		LEADBOLT_API_KEY = "YOUR_LEADBOLT_API_KEY";

	/**
	 * Banner and video each have their own lifecycle flags. switchedServices* records that the one
	 * fallback to the other provider has been used for the current request. In each use* pair
	 * exactly one value is true, because the pairs start complementary and the switch methods only
	 * swap them.
	 */
	private boolean
		requestingBanner, loadedBanner, shownBanner, completedBanner, closedBanner, failedBanner, switchedServicesBanner,
		requestingVideo, loadedVideo, shownVideo, completedVideo, closedVideo, failedVideo, switchedServicesVideo,
		useMobFoxBanner, useMobFoxVideo, useLeadboltBanner, useLeadboltVideo;
	/**
	 * Two separate managers, so the banner manager has video disabled while the video manager
	 * allows interstitials and video.
	 */
	private AdManager bannerMgr, videoMgr;
	private AndroidLauncher ctx;

	/**
	 * Each dialog is built once here and shown again by its show*Error method.
	 */
	private AlertDialog noBannerDialog, noVideoDialog, noInternetDialog, adNotShownDialog, vidNotFinDialog;

	public MyAdvert (AndroidLauncher context) {
		ctx = context;

		// The builder's empty OK listener is replaced by the setButton call below, whose listener
		// dismisses the dialog; each dialog follows the same pattern.
		noBannerDialog = new AlertDialog.Builder (ctx).setTitle ("No Adverts").setMessage ("There are currently no adverts for you to view.").setPositiveButton ("OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { }
		}).create ();
		noBannerDialog.setButton (DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { noBannerDialog.dismiss(); }
		});

		noVideoDialog = new AlertDialog.Builder (ctx).setTitle ("No Videos").setMessage ("There are currently no videos for you to view.").setPositiveButton ("OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { }
		}).create ();
		noVideoDialog.setButton (DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { noVideoDialog.dismiss (); }
		});

		noInternetDialog = new AlertDialog.Builder (ctx).setTitle ("No Internet").setMessage ("Please connect to the internet").setPositiveButton ("OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { }
		}).create ();
		noInternetDialog.setButton (DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { noInternetDialog.dismiss (); }
		});

		adNotShownDialog = new AlertDialog.Builder (ctx).setTitle ("Advert Not Displayed").setMessage ("An error occured, and the advert could not be displayed. Try again.").setPositiveButton ("OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { }
		}).create ();
		adNotShownDialog.setButton (DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { adNotShownDialog.dismiss (); }
		});

		vidNotFinDialog = new AlertDialog.Builder (ctx).setTitle ("Video Not Finished").setMessage ("The video was not finished before closing. Please try again.").setPositiveButton ("OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { }
		}).create ();
		vidNotFinDialog.setButton (DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener () {
			@Override public void onClick (DialogInterface di, int i) { vidNotFinDialog.dismiss (); }
		});

		DMP dmp = DMP.getInstance (context);
		dmp.update (context);

		//Banners alternate between MobFox and Leadbolt every other day; videos start with MobFox
		useMobFoxBanner = ((System.currentTimeMillis () / 1000 / 60 / 60 / 24) % 2) == 0;
		// Videos always start on AdManager. AppTracker is used for video only after a switch.
		useMobFoxVideo = true;
		// The two flags are complementary. For example, day 45 since the epoch is odd, so
		// useMobFoxBanner is false and banners start on AppTracker.
		useLeadboltBanner = !useMobFoxBanner;
		useLeadboltVideo = !useMobFoxVideo;

		//Set up MobFox banners
		bannerMgr = new AdManager (context, "http://my.mobfox.com/request.php", MOBFOX_PUB_ID, true);
		// The banner manager never serves video, which keeps videos on videoMgr.
		bannerMgr.setVideoAdsEnabled (false);
		bannerMgr.setListener (new AdListener () {
			@Override public void adClicked () { }

			@Override
			public void adClosed (com.adsdk.sdk.Ad ad, boolean completed) {
				// A banner closed without completing counts as failed. In either case closedBanner
				// is set.
				if (completed) { completedBanner = true; }
				else { failedBanner = true; }
				closedBanner = true;
			}

			@Override public void adLoadSucceeded (com.adsdk.sdk.Ad ad) { loadedBanner = true; }

			@Override
			public void adShown (com.adsdk.sdk.Ad ad, boolean succeeded) {
				if (succeeded) { shownBanner = true; }
				else { failedBanner = true; }
			}

			@Override
			public void noAdFound () {
				// The first empty response switches to AppTracker and reloads. If that switch has
				// already happened, the banner request fails.
				if (switchedServicesBanner) { failedBanner = true; }
				else { switchBannerServicesAndReload (); }
			}
		});

		videoMgr = new AdManager (context, "http://my.mobfox.com/request.php", MOBFOX_PUB_ID, true);
		videoMgr.setInterstitialAdsEnabled (true);
		videoMgr.setVideoAdsEnabled (true);
		videoMgr.setListener (new AdListener () {
			@Override public void adClicked () { }

			@Override
			public void adClosed (com.adsdk.sdk.Ad ad, boolean completed) {
				// Same rule as banners: an incomplete close marks the video failed, and
				// closedVideo is set either way.
				if (completed) { completedVideo = true; }
				else { failedVideo = true; }
				closedVideo = true;
			}

			@Override public void adLoadSucceeded (com.adsdk.sdk.Ad ad) { loadedVideo = true; }

			@Override
			public void adShown (com.adsdk.sdk.Ad ad, boolean succeeded) {
				if (succeeded) { shownVideo = true; }
				else { failedVideo = true; }
			}

			@Override
			public void noAdFound () {
				// The first empty video response falls back to AppTracker; a second one fails the
				// request.
				if (switchedServicesVideo) { failedVideo = true; }
				else { switchVideoServicesAndReload (); }
			}
		});

		//Set up Leadbolt banners and videos
		AppModuleListener listener = new AppModuleListener () {
			// AppTracker reports a displayed placement through onModuleLoaded, so this marks the
			// ad shown. onModuleCached below is what marks it loaded.
			@Override public void onModuleLoaded (String placement) {
				if (placement.equals (LOCATION_CODE)) { shownBanner = true; }
				else if (placement.equals (LOCATION_CODE_VIDEO)) { shownVideo = true; }
			}

			@Override public void onModuleClicked (String placement) { }

			// This callback only reports video completion, so flags change here only while video
			// is on AppTracker. AppTracker banners count as completed in onModuleClosed instead.
			@Override public void onMediaFinished (boolean viewCompleted) {
				if (viewCompleted) { if (useLeadboltVideo) { completedVideo = true; } }
				else { if (useLeadboltVideo) { failedVideo = true; } }
			}

			@Override
			public void onModuleCached (String placement) {
				if (placement.equals (LOCATION_CODE)) { loadedBanner = true; }
				else if (placement.equals (LOCATION_CODE_VIDEO)) { loadedVideo = true; }
			}

			@Override
			public void onModuleClosed (String placement) {
				// An AppTracker banner counts as completed whenever it closes, unlike the
				// AdManager path, which uses the completed argument.
				if (placement.equals (LOCATION_CODE)) {
					completedBanner = true;
					closedBanner = true;
				}
				else if (placement.equals (LOCATION_CODE_VIDEO)) { closedVideo = true; }
			}

			@Override
			public void onModuleFailed (String placement, String error, boolean isCache) {
				// Cache failures happen while loading and can fall back to the other provider
				// once. Display failures, where isCache is false, fail the request directly.
				if (isCache) {
					if (placement.equals (LOCATION_CODE)) {
						if (switchedServicesBanner) { failedBanner = true; }
						else { switchBannerServicesAndReload (); }
					}
					else if (placement.equals (LOCATION_CODE_VIDEO)) {
						if (switchedServicesVideo) { failedVideo = true; }
						else { switchVideoServicesAndReload (); }
					}
				}
				else {
					if (placement.equals (LOCATION_CODE)) { failedBanner = true; }
					else if (placement.equals (LOCATION_CODE_VIDEO)) { failedVideo = true; }
				}
			}
		};
		// One listener serves both banner and video placements, which it tells apart by placement
		// name.
		AppTracker.setModuleListener (listener);
		AppTracker.startSession (context, LEADBOLT_API_KEY);
	}

	@Override
	public void requestBanner () {
		// The work is posted to the UI thread, so the flags change shortly after this call returns
		// rather than before it.
		ctx.runOnUiThread (new Runnable () {
			@Override
			public void run () {
				resetBannerFlags ();
				requestingBanner = true;
				// Clearing switchedServicesBanner allows one fallback per request. The provider
				// chosen by the last switch stays in use for later requests, because the use*
				// flags are not restored.
				switchedServicesBanner = false;

				if (useMobFoxBanner) { bannerMgr.requestAd (); }
				else if (useLeadboltBanner) { AppTracker.loadModuleToCache (ctx, LOCATION_CODE); }
			}
		});
	}

	@Override
	public void requestVideo () {
		ctx.runOnUiThread (new Runnable () {
			@Override
			public void run () {
				resetVideoFlags ();
				requestingVideo = true;
				switchedServicesVideo = false;

				if (useMobFoxVideo) { videoMgr.requestAd (); }
				else if (useLeadboltVideo) { AppTracker.loadModuleToCache (ctx, LOCATION_CODE_VIDEO); }
			}
		});
	}

	@Override
	public void showBanner () {
		// Shows from whichever provider the latest request or switch selected.
		if (useMobFoxBanner) { bannerMgr.showAd (); }
		else if (useLeadboltBanner) { AppTracker.loadModule (ctx, LOCATION_CODE); }
	}

	@Override
	public void showVideo () {
		if (useMobFoxVideo) { videoMgr.showAd (); }
		else if (useLeadboltVideo) { AppTracker.loadModule (ctx, LOCATION_CODE_VIDEO); }
	}

	@Override public boolean isBannerFailed () { return failedBanner; }
	@Override public boolean isVideoFailed () { return failedVideo; }
	@Override public boolean isBannerShown () { return shownBanner; }
	@Override public boolean isVideoShown () { return shownVideo; }
	/**
	 * Completion needs every stage (loaded, shown, completed and closed) with no failure recorded.
	 * For example, a video closed early sets failedVideo, so this stays false.
	 */
	@Override public boolean isVideoCompleted () { return loadedVideo && shownVideo && completedVideo && closedVideo && !failedVideo; }
	@Override public boolean isBannerCompleted () { return loadedBanner && shownBanner && completedBanner && closedBanner && !failedBanner; }
	@Override public boolean isBannerLoaded () { return loadedBanner; }
	@Override public boolean isVideoLoaded () { return loadedVideo; }
	@Override public boolean isRequestingBanner () { return requestingBanner; }
	@Override public boolean isRequestingVideo () { return requestingVideo; }

	@Override
	public void resetBannerFlags () {
		requestingBanner = false;
		loadedBanner = false;
		shownBanner = false;
		completedBanner = false;
		closedBanner = false;
		failedBanner = false;
	}

	@Override
	public void resetVideoFlags () {
		requestingVideo = false;
		loadedVideo = false;
		shownVideo = false;
		completedVideo = false;
		closedVideo = false;
		failedVideo = false;
	}

	@Override
	public void switchBannerServicesAndReload () {
		// Swaps the two provider flags. Because exactly one is true, the other provider becomes
		// active; for example, AdManager true and AppTracker false become false and true. The
		// flags are then reset, and requestingBanner is set again because the reset cleared it.
		switchedServicesBanner = true;
		boolean temp = useLeadboltBanner;
		useLeadboltBanner = useMobFoxBanner;
		useMobFoxBanner = temp;

		resetBannerFlags ();
		requestingBanner = true;
		if (useMobFoxBanner) { bannerMgr.requestAd (); }
		else if (useLeadboltBanner) { AppTracker.loadModuleToCache (ctx, LOCATION_CODE); }
	}

	@Override
	public void switchVideoServicesAndReload () {
		// Same swap-and-reload as the banner version, applied to the video flags and the video
		// placement.
		switchedServicesVideo = true;
		boolean temp = useLeadboltVideo;
		useLeadboltVideo = useMobFoxVideo;
		useMobFoxVideo = temp;

		resetVideoFlags ();
		requestingVideo = true;
		if (useMobFoxVideo) { videoMgr.requestAd (); }
		else if (useLeadboltVideo) { AppTracker.loadModuleToCache (ctx, LOCATION_CODE_VIDEO); }
	}

	@Override
	public void showNoBannerError () {
		// Dialogs must be shown from the UI thread, so each show*Error method posts its show call
		// there.
		ctx.runOnUiThread (new Runnable () { @Override public void run () { noBannerDialog.show (); } });
	}

	@Override
	public void showNoVideoError () {
		ctx.runOnUiThread (new Runnable () { @Override public void run () { noVideoDialog.show (); } });
	}

	@Override
	public void showNoDisplayError () {
		ctx.runOnUiThread (new Runnable () { @Override public void run () { adNotShownDialog.show (); } });
	}

	@Override
	public void showVideoNotFinishedError () {
		ctx.runOnUiThread (new Runnable () { @Override public void run () { vidNotFinDialog.show (); } });
	}

	@Override
	public void showInternetError () {
		ctx.runOnUiThread (new Runnable () { @Override public void run () { noInternetDialog.show (); } });
	}

	@Override
	public boolean isInternetAvailable () { return ctx.isInternetAvailable (); }
}
