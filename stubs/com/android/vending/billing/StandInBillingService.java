package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing service. It answers unpaid (billing unavailable) until a
 * test's own call to pay() gives it prices; then a buy intent carries the purchase back, a bought
 * item can be consumed once, and the prices given are listed.
 */
public class StandInBillingService extends IInAppBillingService.Stub {
	private static final int OK = 0, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4, ITEM_NOT_OWNED = 8;

	private final Context context;
	private Map<String, String> prices;
	private final Map<String, String> owned = new HashMap<String, String>();

	public StandInBillingService(Context context) {
		this.context = context;
	}

	public void pay(Map<String, String> prices) {
		this.prices = prices;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (prices == null || !prices.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", prices == null ? BILLING_UNAVAILABLE : ITEM_UNAVAILABLE);
			return bundle;
		}
		// Google Play answers ITEM_ALREADY_OWNED while an earlier purchase of the item is
		// unconsumed, and it adds INAPP_DATA_SIGNATURE to the result. This stub makes a new token
		// on every call and signs nothing.
		String token = UUID.randomUUID().toString();
		owned.put(token, sku);
		Intent result = new Intent("com.android.vending.billing.PURCHASE");
		result.putExtra("RESPONSE_CODE", OK);
		try {
			result.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", sku)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle bundle = new Bundle();
		if (prices == null) {
			bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return bundle;
		}
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				if (prices.containsKey(sku)) {
					details.add(new JSONObject().put("productId", sku).put("price", prices.get(sku)).toString());
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}
}
