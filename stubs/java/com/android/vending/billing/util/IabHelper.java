package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play billing helper, whose service can't be reached here. It answers unpaid:
 * setup succeeds, a purchase flow ends in a failure result and the inventory owns nothing. Only a
 * test may set a store that pays; a paid purchase is then owned from then on, kept on the device.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/** Whether payment for a SKU goes through. */
	public interface Store {
		boolean pays(String sku, String itemType);
	}

	/** Declines every payment; only tests set another store. */
	public static Store store = new Store() {
		public boolean pays(String sku, String itemType) {
			return false;
		}
	};

	private final SharedPreferences owned;

	public IabHelper(Context context, String base64PublicKey) {
		owned = context.getSharedPreferences("BILLING_STAND_IN_OWNED", 0);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		launchPurchaseFlow(act, sku, requestCode, listener, "");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		purchase(sku, "inapp", listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		launchSubscriptionPurchaseFlow(act, sku, requestCode, listener, "");
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		purchase(sku, "subs", listener, extraData);
	}

	private void purchase(String sku, String itemType, OnIabPurchaseFinishedListener listener, String payload) {
		if (!store.pays(sku, itemType)) {
			listener.onIabPurchaseFinished(new IabResult(1, "Payment declined."), null);
			return;
		}
		try {
			String json = new JSONObject().put("productId", sku).put("purchaseTime", System.currentTimeMillis())
					.put("developerPayload", payload).toString();
			owned.edit().putString(sku, itemType + " " + json).commit();
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(itemType, json));
		} catch (JSONException e) {
			listener.onIabPurchaseFinished(new IabResult(6, e.toString()), null);
		}
	}

	/** Answers on the main thread after the caller returns, as the real query does. */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final List<Purchase> purchases = new ArrayList<Purchase>();
		try {
			for (Map.Entry<String, ?> entry : owned.getAll().entrySet()) {
				String[] typeAndJson = entry.getValue().toString().split(" ", 2);
				purchases.add(new Purchase(typeAndJson[0], typeAndJson[1]));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
						new Inventory(purchases));
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
