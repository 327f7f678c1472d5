/*
 * Starts the libGDX game with an advert helper and binds to the Play Store in-app billing service,
 * then acts as the game's purchase backend. A purchase creates a random developer payload, asks
 * the bound service for a buy intent and launches it under request code 1001. onActivityResult
 * checks the returned JSON against that payload, and consumePurchase consumes the item and credits
 * gold. inAppPurchaseStatus is the shared result the game polls through getPurchaseStatus, and
 * calculatePrices fills availablePurchases with store prices. purchase, consumePurchase and
 * calculatePrices all call through the service field, which is set only once the binding connects.
 */
package com.elverix.beardman.android;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.elverix.beardman.MyIAP;
import com.elverix.beardman.ElverixGame;
import com.elverix.beardman.utils.Functions;
import com.elverix.beardman.utils.Settings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLauncher extends AndroidApplication implements MyIAP {
	/**
	 * Billing interface set when the binding connects and cleared on disconnect. It is null until
	 * then, and onDestroy uses it to decide whether to unbind.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Converts the raw binder into the typed billing interface used by every billing call
			// in this class.
			service = IInAppBillingService.Stub.asInterface(binder);
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	private MyAdvert ad;

	/**
	 * Result the game polls. It starts at 0 and is set only to PURCHASE_FAIL or
	 * PURCHASE_SUCCESSFUL by this class, never back to 0.
	 */
	private int inAppPurchaseStatus = 0;
	/**
	 * Random token sent with the latest buy request and compared against the payload echoed in the
	 * purchase result. Each purchase call replaces it.
	 */
	private String developerPayload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration ();

		// The same MyAdvert instance is handed to the game and kept in ad, so both sides work on
		// one set of ad flags.
		initialize (new ElverixGame (this, ad = new MyAdvert (this)), config);

		// Binding is asynchronous, so service stays null until onServiceConnected runs. setPackage
		// limits the intent to the Play Store package.
		Intent serviceIntent = new Intent ("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage ("com.android.vending");
		bindService (serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);

		// Preloads one banner and one video so they can be ready before the game asks to show
		// them.
		ad.requestBanner ();
		ad.requestVideo ();
	}

	@Override
	public void onDestroy () {
		super.onDestroy ();
		// Unbinds only while a connection is recorded; after a disconnect, service is null and
		// unbindService is skipped.
		if (service != null) {
			unbindService (serviceConn);
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// 1001 is the request code that purchase launches the buy intent with, so only results
		// from that flow are handled here.
		if (requestCode == 1001) {
			// A RESPONSE_CODE of 0 is the billing API's OK value; the default of 0 applies when
			// the extra is absent.
			int responseCode = data.getIntExtra ("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra ("INAPP_PURCHASE_DATA");
			if (resultCode == RESULT_OK && responseCode == 0) {
				try {
					JSONObject obj = new JSONObject (purchaseData);
					String sku = obj.getString ("productId");
					String devPayload = obj.getString ("developerPayload");
					String purchaseToken = obj.getString ("purchaseToken");
					// The echoed payload must equal the one generated in purchase. On a mismatch
					// the purchase fails and the item is left unconsumed.
					if (developerPayload.equals (devPayload)) {
						consumePurchase (sku, purchaseToken);
					}
					else {
						inAppPurchaseStatus = PURCHASE_FAIL;
						new AlertDialog.Builder (this).setTitle ("Error During Purchase")
							.setMessage ("Invalid Developer Payload when purchasing item.").show ();
					}
				}
				catch (JSONException e) {
					// Malformed or incomplete purchase JSON is treated as a failed purchase.
					inAppPurchaseStatus = PURCHASE_FAIL;
					new AlertDialog.Builder (this).setTitle ("Error During Purchase").setMessage ("Could not purchase.").show ();
					e.printStackTrace ();
				}
			}
			else { inAppPurchaseStatus = PURCHASE_FAIL; }
		}
	}

	/**
	 * Consumes the purchase so the same item can be bought again, then credits gold by SKU; for
	 * example, gold_25k adds 25000. A SKU outside these four still reports success after a good
	 * consume but credits nothing.
	 */
	private void consumePurchase (final String sku, final String purchaseToken) {
		new Thread () {
			public void run () {
				try {
					// Uses version 3 of the billing API. A response of 0 means the consume
					// succeeded.
					int response = service.consumePurchase (3, getPackageName (), purchaseToken);
					if (response == 0) {
						if (sku.equals ("gold_10k")) { Settings.gold.add (10000); }
						else if (sku.equals ("gold_25k")) { Settings.gold.add (25000); }
						else if (sku.equals ("gold_50k")) { Settings.gold.add (50000); }
						else if (sku.equals ("gold_100k")) { Settings.gold.add (100000); }
						inAppPurchaseStatus = PURCHASE_SUCCESSFUL;
					}
					else {
						// Any non-zero consume code fails the purchase, and the code is shown in
						// the toast.
						inAppPurchaseStatus = PURCHASE_FAIL;
						Toast.makeText (AndroidLauncher.this, "An error occurred while consuming. (" + response + ")", Toast.LENGTH_LONG).show ();
					}
				}
				catch (RemoteException e) {
					// A remote failure is only logged, so inAppPurchaseStatus keeps its previous
					// value.
					e.printStackTrace ();
				}
			}
		}.run();
	}

	@Override
	public void purchase (String sku) {
		// The payload length is 20 plus a random 0 to 9, giving 20 to 29 characters. For example,
		// Math.random() returning 0.55 gives 20 + 5 = 25.
		developerPayload = Functions.randString (20 + (int)(Math.random () * 10));
		try {
			Bundle buyIntentBundle = service.getBuyIntent (3, getPackageName (), sku, "inapp", developerPayload);
			// Only code 0 comes with a BUY_INTENT. Any other code fails the purchase at once,
			// without opening the store UI.
			if (buyIntentBundle.getInt ("RESPONSE_CODE") == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable ("BUY_INTENT");
				// The result comes back through onActivityResult under request code 1001.
				startIntentSenderForResult (pendingIntent.getIntentSender (), 1001, new Intent (), 0, 0, 0);
			}
			else { inAppPurchaseStatus = PURCHASE_FAIL; }
		}
		catch (RemoteException e) {
			// Remote and intent-sending errors are only logged and leave the status unchanged.
			e.printStackTrace ();
		}
		catch (IntentSender.SendIntentException e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Returns true if any network whose type name is WIFI or MOBILE is both connected and
	 * available. Networks with any other type name are ignored.
	 */
	public boolean isInternetAvailable () {
		boolean wifiAvailable = false;
		boolean mobileAvailable = false;

		ConnectivityManager conManager = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conManager.getAllNetworkInfo ();
		for (NetworkInfo ni: networkInfo) {
			if ("WIFI".equalsIgnoreCase (ni.getTypeName ())) {
				if (ni.isConnected() && ni.isAvailable()) {
					wifiAvailable = true;
				}
			}
			else if ("MOBILE".equalsIgnoreCase (ni.getTypeName ())) {
				if (ni.isConnected() && ni.isAvailable()) {
					mobileAvailable = true;
				}
			}
		}

		if (wifiAvailable || mobileAvailable) { return true; }
		return false;
	}

	@Override
	public int getPurchaseStatus () { return inAppPurchaseStatus; }

	@Override
	public void calculatePrices () {
		// These are the same four SKUs that consumePurchase credits gold for.
		ArrayList<String> skuList = new ArrayList<String> ();
		skuList.add ("gold_10k");
		skuList.add ("gold_25k");
		skuList.add ("gold_50k");
		skuList.add ("gold_100k");
		final Bundle querySkus = new Bundle ();
		querySkus.putStringArrayList ("ITEM_ID_LIST", skuList);
		new Thread () {
			public void run () {
				try {
					// getSkuDetails reads ITEM_ID_LIST from querySkus and returns one JSON string
					// per found item in DETAILS_LIST.
					Bundle skuDetails = service.getSkuDetails (3, getPackageName (), "inapp", querySkus);
					if (skuDetails.getInt ("RESPONSE_CODE") == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList ("DETAILS_LIST");
						for (String thisResponse: responseList) {
							JSONObject object = new JSONObject (thisResponse);
							String sku = object.getString ("productId");
							String price = object.getString ("price");
							// Stores the store-formatted price under its SKU for the game to read.
							availablePurchases.put (sku, price);
						}
					}
				}
				catch (RemoteException | JSONException e) {
					// On a failure, availablePurchases keeps only the entries added before the
					// error.
					e.printStackTrace ();
				}
			}
		}.run();
	}
}
