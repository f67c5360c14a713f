/*
 * Runs an in-app purchase for the SKU and item type passed in the launching intent. On success it
 * records the purchase in three places: a JSON receipt posted over HTTP, the receipt manager keyed
 * by the signed-in user's email, and the local database. The result stays RESULT_CANCELED unless
 * dealWithPurchaseSuccess runs, which sets RESULT_OK and finishes.
 */
package com.et.wealth.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.services.managers.UserManager;
import com.android.vending.billing.ui.PurchaseActivity;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.et.wealth.constants.Constants;
import com.et.wealth.db.DBServices;
import com.et.wealth.manager.ReceiptManager;
import com.et.wealth.model.User;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class BillingActivity extends PurchaseActivity {

	String sku;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that any exit before a successful purchase reports cancellation to the
		// caller.
		setResult(Activity.RESULT_CANCELED);
		String sku = getIntent().getStringExtra("SKU_KEY_EXTRA");
		String itemType = getIntent().getStringExtra("SKU_ITEM_TYPE_EXTRA");
		Constants.log("itemType: " + itemType);
		// An empty or missing SKU skips setup entirely, leaving the activity open with the
		// cancelled result.
		if(!TextUtils.isEmpty(sku))
			startSetup(sku, itemType);
		Constants.log("sku to be purchased: " + sku);
	}

	@Override
	public void dealWithPurchaseSuccess(IabResult result,Purchase info) {
		// Stays empty when no user is signed in, so the receipt manager is then keyed by an empty
		// id.
		String userid = "";
		Constants.log("Item purchased: " + result + " itemType = ");
		DBServices db = new DBServices(this);
		Constants.log("ReceiptJson: " + info.getOriginalJson());
		createPurchaseReceiptApi(info.getOriginalJson());
		User user = UserManager.getInstance().getUser(this);
		if  (user != null) {
			userid = user.getEmailid();
		}
		ReceiptManager.getInstance(this, userid).updateReceipt(info);
		// Items of type inapp are stored as single purchases; any other type is stored as a
		// subscription together with its purchase time.
		if("inapp".equalsIgnoreCase(info.getItemType()))
			db.SetItemPurchased(info.getSku());
		else
			db.SetSubscriptionPurchased(info.getSku(), info.getPurchaseTime());
		setResult(Activity.RESULT_OK);
		finish();
	}

	/** Posts the receipt to the receipt address off the main thread; the answer is only logged. */
	public void createPurchaseReceiptApi(final String receipt){
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(Constants.RECEIPT_URL).openConnection();
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.getOutputStream().write(receipt.getBytes("UTF-8"));
					// Reading the response code is what sends the request and waits for the reply;
					// the code itself is only logged.
					Constants.log("Receipt posted: " + connection.getResponseCode());
					connection.disconnect();
				} catch (IOException e) {
					// Network failures are logged and swallowed, so the purchase is still recorded
					// locally and the activity still finishes.
					Constants.log("Receipt post failed: " + e);
				}
				return null;
			}
		}.execute();
	}

}
