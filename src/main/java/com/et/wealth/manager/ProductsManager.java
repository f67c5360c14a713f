package com.et.wealth.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.vending.billing.ui.InventoryManager;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.et.wealth.constants.Constants;
import com.et.wealth.db.DBServices;

/**
 * Restores purchases: marks in the database what the billing service says the user owns, then
 * asks the home screen to refill the grid.
 */
public class ProductsManager implements InventoryManager.iQueryInventoryListener {
	private final Context context;
	private String userid;

	public ProductsManager(Context context) {
		this.context = context;
	}

	public void init(String userid) {
		this.userid = userid;
		new InventoryManager(context, null).SetQueryInventoryListener(this);
	}

	/**
	 * Only purchases whose developer payload is this user's id are marked. The marking queues
	 * behind a feed sync started before it, so that a new install's rows exist by then.
	 */
	@Override
	public void GetInventoryProducts(IabResult result, final Inventory inventory) {
		if (result.isFailure()) {
			Constants.log("Inventory query failed: " + result);
			return;
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				DBServices db = new DBServices(context);
				for (Purchase purchase : inventory.getAllPurchases()) {
					if (!userid.equals(purchase.getDeveloperPayload()))
						continue;
					if ("inapp".equalsIgnoreCase(purchase.getItemType()))
						db.SetItemPurchased(purchase.getSku());
					else
						db.SetSubscriptionPurchased(purchase.getSku(), purchase.getPurchaseTime());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void done) {
				context.sendBroadcast(new Intent("android.intent.action.GRID_UPDATE"));
			}
		}.execute();
	}
}
