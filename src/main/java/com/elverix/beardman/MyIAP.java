/*
 * Declares what the game needs from a platform billing service: starting a purchase by product ID,
 * reporting a purchase status (PURCHASE_SUCCESSFUL and PURCHASE_FAIL are defined for it), and
 * working out prices. The SKU strings name four gold packs, and the billing codes are fixed
 * integers whose values matter, not their order here.
 */
package com.elverix.beardman;

import java.util.HashMap;
import java.util.Map;

/**
 * Implemented per platform and held in ElverixGame.iap.
 */
public interface MyIAP {
	public static final int PURCHASE_SUCCESSFUL = 1;
	public static final int PURCHASE_FAIL = -1;
	
	public static final String SKU_GOLD_10K = "gold_10k";
	public static final String SKU_GOLD_25K = "gold_25k";
	public static final String SKU_GOLD_50K = "gold_50k";
	public static final String SKU_GOLD_100K = "gold_100k";
	
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	
	/**
	 * Interface fields are implicitly static and final, so every implementation shares this one
	 * map. final fixes only the reference, not the contents, which callers can still change.
	 */
	public static final Map<String, String> availablePurchases = new HashMap<String, String>();
	
	public void purchase(String productID);
	public int getPurchaseStatus();
	public void calculatePrices();
}
