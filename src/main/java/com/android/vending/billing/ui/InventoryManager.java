/*
 * Connects to the billing service as soon as it is constructed and, once setup succeeds, fetches
 * the inventory asynchronously, passing the result to the registered listener. Setup starts in the
 * constructor, so a listener set after the query finishes never receives the result.
 */
package com.android.vending.billing.ui;

import android.content.Context;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.et.wealth.constants.Constants;

public class InventoryManager implements
IabHelper.OnIabSetupFinishedListener,
IabHelper.QueryInventoryFinishedListener{
	private IabHelper billingHelper;
	private iQueryInventoryListener _listener;
	
	public InventoryManager(Context context,String itemType) {	
		billingHelper = new IabHelper(context,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		billingHelper.startSetup(this);
	}

	public void SetQueryInventoryListener(iQueryInventoryListener l)
	{
		_listener=l;
		
	}
	
	public interface iQueryInventoryListener{
		public abstract void GetInventoryProducts(IabResult result,Inventory inventory) ;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {

		if (result.isSuccess()) {
			// The true flag asks for product details as well as owned items, and null names no
			// extra SKUs beyond those owned.
			billingHelper.queryInventoryAsync(true, null, this);
		} else {
			Constants.log("Inventory Query : Setup Failure result = "
					+ result + " itemType = ");
		}

		
	}
	
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
		// With no listener the result is dropped.
		if(_listener!=null)
			_listener.GetInventoryProducts(result, inventory);
		
	}

	
}
