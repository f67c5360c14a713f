/*
 * Base activity that buys a single item through in-app billing: a subclass calls startSetup with a
 * SKU and type, a successful setup launches the purchase flow, and a completed purchase for that
 * SKU is handed to the subclass's dealWithPurchaseSuccess. Setup and purchase failures close the
 * activity. skuItem and itemType are stored up front because the later callbacks read them, and
 * the helper is released in onDestroy.
 */
package com.android.vending.billing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.services.WidgetService;
import com.android.services.managers.GoogleAnalyticsManager;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.apsalar.sdk.Apsalar;
import com.et.wealth.R;
import com.et.wealth.constants.Constants;
import com.et.wealth.sso.SSOConstants;

public abstract class PurchaseActivity extends Activity implements
		IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener{
	private IabHelper billingHelper;
	private String skuItem = null;
	private String itemType = null;
	
	/**
	 * The fields are assigned before setup starts because onIabSetupFinished reads them when the
	 * service replies.
	 */
	public void startSetup(String skuItem, String itemType) {
		this.skuItem = skuItem;
		this.itemType = itemType;
		billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		billingHelper.startSetup(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsManager.getInstance().reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalyticsManager.getInstance().reportActivityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelled stays the result unless a subclass replaces it, so any early exit reports
		// cancellation.
		setResult(RESULT_CANCELED);
	}

	protected void purchaseItem(String skuItem, String itemType) {
		// The type is matched case-insensitively, and any value other than "inapp" or "subs"
		// launches nothing; 123 is the request code that later comes back through
		// onActivityResult.
		if ("inapp".equalsIgnoreCase(itemType))
			billingHelper.launchPurchaseFlow(this, skuItem, 123, this);
		else if ("subs".equalsIgnoreCase(itemType))
			billingHelper.launchSubscriptionPurchaseFlow(this, skuItem, 123,
					this);
	}

	/**
	 * @param skuItem SKU
	 * @param extradata developerPayload, pass user id here
	 * @param itemType in-app or sub
	 */
	protected void purchaseItem(String skuItem, String extradata, String itemType) {
		//send apsalar
		Apsalar.event("purchase.<type>.<id>".replace("<type>",itemType).replace("<id>", skuItem).replace("com.til.etwealth.", ""));
		// The event name above is built from the type and the SKU with the package prefix removed,
		// so "subs" and "com.til.etwealth.gold" give "purchase.subs.gold".
		if ("inapp".equalsIgnoreCase(itemType))
			billingHelper.launchPurchaseFlow(this, skuItem, 123, this, extradata);
		else if ("subs".equalsIgnoreCase(itemType))
			billingHelper.launchSubscriptionPurchaseFlow(this, skuItem, 123,
					this, extradata);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Constants.log("onIabSetupFinished()... ");
		if (result.isSuccess()) {
			Constants.log("In-App Billing setup Success result = " + result);
			dealWithIabSetupSuccess(itemType);
		} else {
			Constants.log("In-App Billing Setup Failure result = " + result);
			dealWithIabSetupFailure(itemType);
		}

	}

	protected void dealWithIabSetupSuccess(String itemType) {
		
		// The payload is whatever SSOConstants reports for the logged-in user, and the SKU is the
		// one stored by startSetup.
		String extradata = SSOConstants.getUserLoggedIn(this);
		purchaseItem(skuItem, extradata, itemType);
	}

	protected void dealWithIabSetupFailure(String itemType) {
		// Unlike purchaseItem, this comparison is case-sensitive; an unrecognised type shows no
		// message but still closes the activity.
		if ("inapp".equals(itemType)) {
			WidgetService.getInstance().showToastFailureCrouton(this,
					getResources().getString(R.string.magazine_buy_error));
		} else if ("subs".equals(itemType)) {
			WidgetService.getInstance().showToastFailureCrouton(this,
					getResources().getString(R.string.subscription_buy_error));
		}
		finish();
	}

	public abstract void dealWithPurchaseSuccess(IabResult result,Purchase info);

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		Constants.log("onIabPurchaseFinished()... ");
		if (result.isFailure()) {
			Constants.log("In-App Billing Failure result = " + result);
			dealWithPurchaseFailed(result);
			return;
		}
		
		// A missing SKU or a purchase for another SKU is ignored without closing the activity.
		if (skuItem == null) {
			// no item to purchase, not your click
			return;
		}

		if (skuItem != null && !skuItem.equals(info.getSku())) {
			// not your item transaction
			return;
		}
		
		Constants.log("In-App Billing Success result = " + result);
		dealWithPurchaseSuccess(result,info);

	}
	
	private void dealWithPurchaseFailed(IabResult result) {
		Constants.log("Error purchasing: " + result);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// handleActivityResult passes the purchase outcome on to onIabPurchaseFinished.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		disposeBillingHelper();
		super.onDestroy();
	}

	/**
	 * The null check covers a helper that was never created because startSetup was not called.
	 */
	private void disposeBillingHelper() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
	}



}
