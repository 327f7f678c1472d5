/*
 * Robolectric tests drive AndroidLauncher through a full activity setup, with a shadow that lets
 * libGDX's AndroidGraphics pass its GL check and a StandInBillingService bound in place of the
 * Play billing intent. Each test begins in start(): it sets both ad networks' static adAvailable
 * flags to true, binds the billing service, builds the activity, runs the main looper, then resets
 * shared static state. Tests then read ElverixGame's static ad and iap fields, flip the ad flags
 * to force "no ad" answers, or call billing.pay() so that billing moves from unpaid to paying.
 * stop() restores the flags, since they are static and outlive each test.
 */
package com.elverix.beardman.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.adsdk.sdk.AdManager;
import com.android.vending.billing.StandInBillingService;
import com.apptracker.android.track.AppTracker;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.MyIAP;
import com.elverix.beardman.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class,
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

	/** Stands in for the GL device, which Robolectric does not have. */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			// Returning true makes AndroidGraphics treat GL 2.0 as present, so the activity can go
			// through setup.
			return true;
		}
	}

	private StandInBillingService billing;
	private AndroidLauncher launcher;

	@Before
	public void start() {
		// Set before the activity is built, because onCreate already requests a banner and a
		// video, as the first test checks; a false flag left by an earlier test would make those
		// requests fail.
		AdManager.adAvailable = true;
		AppTracker.adAvailable = true;
		Context app = RuntimeEnvironment.getApplication();
		billing = new StandInBillingService(app);
		// Robolectric hands billing only to a bind whose intent has this action and package, so it
		// must match the one AndroidLauncher binds with, or billing stays unbound.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), billing);
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Runs what onCreate posted to the main thread, such as the service connection callback,
		// before any test looks at the launcher.
		shadowOf(Looper.getMainLooper()).idle();
		// Reset after setup, so each test starts with no listed prices and no gold, whatever
		// onCreate or an earlier test left in these statics.
		MyIAP.availablePurchases.clear();
		Settings.gold.set(0);
	}

	@After
	public void stop() {
		AdManager.adAvailable = true;
		AppTracker.adAvailable = true;
	}

	@Test
	public void onCreateHandsTheGameItsAdvertRequestsAdsAndBindsBilling() {
		assertTrue(launcher.getApplicationListener() instanceof ElverixGame);
		assertTrue(ElverixGame.ad instanceof MyAdvert);
		assertSame(launcher, ElverixGame.iap);
		assertTrue(ElverixGame.ad.isBannerLoaded());
		assertTrue(ElverixGame.ad.isVideoLoaded());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size() > 0);
	}

	@Test
	public void shownVideoCompletesAndNoAdSwitchesNetworkOnceThenFails() {
		MyAdvert ad = (MyAdvert) ElverixGame.ad;
		// With both flags true, the video requested during setup is loaded, so showing it plays to
		// the end within the call.
		ad.showVideo();
		assertTrue(ad.isVideoCompleted());

		// Videos start with MobFox; with no ad there, Leadbolt is asked and has one.
		AdManager.adAvailable = false;
		ad.requestVideo();
		assertTrue(ad.isVideoLoaded());
		assertFalse(ad.isVideoFailed());
		ad.showVideo();
		assertTrue(ad.isVideoCompleted());

		// With neither network having an ad, the request ends failed, yet the test requires
		// isRequestingVideo to stay true afterwards.
		AppTracker.adAvailable = false;
		ad.requestVideo();
		assertFalse(ad.isVideoLoaded());
		assertTrue(ad.isVideoFailed());
		assertTrue(ad.isRequestingVideo());
	}

	@Test
	public void bannerWithNoAdOnEitherNetworkFails() {
		MyAdvert ad = (MyAdvert) ElverixGame.ad;
		AdManager.adAvailable = false;
		AppTracker.adAvailable = false;
		// AdManager and AppTracker both answer inside the call, so the failure shows as soon as
		// requestBanner returns.
		ad.requestBanner();
		assertTrue(ad.isBannerFailed());
		assertFalse(ad.isBannerLoaded());
	}

	@Test
	public void errorCallsShowTheirDialogs() {
		MyAdvert ad = (MyAdvert) ElverixGame.ad;
		// titles[i] is the title expected from calls[i], so the two arrays must keep the same
		// order.
		String[] titles = {"No Internet", "No Adverts", "No Videos", "Advert Not Displayed", "Video Not Finished"};
		Runnable[] calls = {ad::showInternetError, ad::showNoBannerError, ad::showNoVideoError,
				ad::showNoDisplayError, ad::showVideoNotFinishedError};
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(titles[i], shadowOf(dialog).getTitle());
			// Dismissed before the next call, so only one dialog is showing at a time.
			dialog.dismiss();
		}
	}

	@Test
	public void unpaidBillingCreditsNothing() {
		// pay() was never called, so the billing service answers billing unavailable: no buy
		// intent is sent, no gold is credited and the status is PURCHASE_FAIL.
		launcher.purchase(MyIAP.SKU_GOLD_10K);
		assertNull(shadowOf(launcher).getLastIntentSenderRequest());
		assertEquals(0, Settings.gold.getNumber());
		assertEquals(MyIAP.PURCHASE_FAIL, launcher.getPurchaseStatus());
		// getSkuDetails also answers unavailable without prices, so availablePurchases stays as
		// start() cleared it.
		launcher.calculatePrices();
		assertTrue(MyIAP.availablePurchases.isEmpty());
	}

	/** Makes the billing stand-in pay with these prices, and buys a pack through the buy flow. */
	private Intent buy(String sku, Map<String, String> prices) {
		billing.pay(prices);
		launcher.purchase(sku);
		ShadowActivity.IntentSenderRequest request = shadowOf(launcher).getLastIntentSenderRequest();
		// The launcher must start the buy flow with request code 1001, the same code the tests
		// later pass to onActivityResult.
		assertEquals(1001, request.requestCode);
		// Sending the PendingIntent starts the activity it wraps; that started intent, with
		// RESPONSE_CODE and INAPP_PURCHASE_DATA, is what the tests hand to onActivityResult.
		request.send();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void paidPurchaseIsConsumedOnceAndCreditsThePack() {
		Map<String, String> prices = new HashMap<String, String>();
		prices.put(MyIAP.SKU_GOLD_10K, "$0.99");
		prices.put(MyIAP.SKU_GOLD_25K, "$1.99");
		Intent result = buy(MyIAP.SKU_GOLD_25K, prices);
		// The token is consumed and the 25K pack is credited, taking Settings.gold from 0 to
		// 25000.
		launcher.onActivityResult(1001, Activity.RESULT_OK, result);
		assertEquals(25000, Settings.gold.getNumber());
		assertEquals(MyIAP.PURCHASE_SUCCESSFUL, launcher.getPurchaseStatus());

		// The same purchase returned again is not owned any more.
		launcher.onActivityResult(1001, Activity.RESULT_OK, result);
		// consumePurchase now answers item not owned for the same token, so nothing is added and
		// gold stays at 25000.
		assertEquals(25000, Settings.gold.getNumber());
		assertEquals(MyIAP.PURCHASE_FAIL, launcher.getPurchaseStatus());

		launcher.calculatePrices();
		// The details list holds both skus with their prices, and the launcher's map must equal
		// the map given to pay() exactly.
		assertEquals(prices, MyIAP.availablePurchases);
	}

	@Test
	public void purchaseWithAnotherPayloadIsRefused() {
		Intent result = buy(MyIAP.SKU_GOLD_10K, Collections.singletonMap(MyIAP.SKU_GOLD_10K, "$0.99"));
		// The second purchase() call happens after the buy intent was made, so the returned data
		// carries the first call's payload and not the one the launcher now expects.
		launcher.purchase(MyIAP.SKU_GOLD_10K);
		launcher.onActivityResult(1001, Activity.RESULT_OK, result);
		assertEquals(0, Settings.gold.getNumber());
		assertEquals(MyIAP.PURCHASE_FAIL, launcher.getPurchaseStatus());
	}

	@Test
	public void internetFollowsTheNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network at all, isInternetAvailable must be false.
		shadowOf(cm).clearAllNetworks();
		assertFalse(ElverixGame.ad.isInternetAvailable());
		// A network that is present but disconnected does not count.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		assertFalse(ElverixGame.ad.isInternetAvailable());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", true));
		assertTrue(ElverixGame.ad.isInternetAvailable());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		// Mobile has dropped, but connected wifi alone must be enough.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		assertTrue(ElverixGame.ad.isInternetAvailable());
	}

	private static NetworkInfo network(int type, String typeName, boolean connected) {
		// The detailed state and the connected flag both follow connected, so the launcher gets
		// the same answer whichever one it reads.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		// The shadow leaves the type name unset; AndroidLauncher matches networks by it.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}
}
