package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing service's purchase: its type and the JSON receipt it was made from. */
public class Purchase {
	private final String itemType;
	private final String originalJson;
	private final JSONObject json;

	public Purchase(String itemType, String originalJson) throws JSONException {
		this.itemType = itemType;
		this.originalJson = originalJson;
		this.json = new JSONObject(originalJson);
	}

	public String getItemType() {
		return itemType;
	}

	public String getSku() {
		return json.optString("productId");
	}

	public long getPurchaseTime() {
		return json.optLong("purchaseTime");
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
