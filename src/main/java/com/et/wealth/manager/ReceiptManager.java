/*
 * Stores each purchase's original JSON under its SKU in a preferences file named after the user
 * id, so users' receipts stay apart and a new receipt for the same SKU replaces the old one.
 */
package com.et.wealth.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.util.Purchase;

/** Keeps a user's purchase receipts on the device, one for each product id. */
public class ReceiptManager {
	private final SharedPreferences receipts;

	private ReceiptManager(Context context, String userid) {
		receipts = context.getSharedPreferences("RECEIPTS_" + userid, Context.MODE_PRIVATE);
	}

	public static ReceiptManager getInstance(Context context, String userid) {
		return new ReceiptManager(context, userid);
	}

	public void updateReceipt(Purchase purchase) {
		receipts.edit().putString(purchase.getSku(), purchase.getOriginalJson()).commit();
	}
}
