/*
 * Shows the monthly and annual subscription buttons of an activity's layout and starts their
 * purchase. fillUi looks up the two buttons and styles each one from its subscription row in the
 * local database: an unbought plan gets its price and product id, a bought plan gets a subscribed
 * background. It then attaches one shared click listener. A click asks a logged-out user to log
 * in, warns and stops when the database already lists any purchase, and otherwise confirms the
 * price before launching the billing screen with request code 1002.
 */
package com.et.wealth.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.android.services.WidgetService;
import com.et.wealth.R;
import com.et.wealth.db.DBServices;
import com.et.wealth.sso.PopUpUi;
import com.et.wealth.sso.SSOConstants;
import com.et.wealth.views.CustomDialogLayout;
import com.et.wealth.views.CustomDialogLayout.PostiveButtonClickListener;

import java.util.HashMap;

public class SubscriptionUi {
	/**
	 * Host activity: it supplies the views, resources and database context, and it receives the
	 * billing result.
	 */
	private Activity activity;
	private View subscritionView;
	private TextView monthlySubsButton;
	private TextView annualSubsButton;
	/**
	 * The most recently built dialog. The OK listeners read this field when tapped, so they
	 * dismiss whichever dialog was created last.
	 */
	private CustomDialogLayout dialog = null;
	/**
	 * Reloaded from the database on each logged-in click. Only its emptiness and its first key are
	 * used.
	 */
	private HashMap<String, String> purchasedSubscriptionMap = null;

	public SubscriptionUi(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before any click, because the button fields stay null until it looks them up and it
	 * attaches the listeners only at the end. Rows whose title is neither Monthly nor Yearly are
	 * skipped. When the cursor is null or empty, the buttons keep their layout look and still get
	 * listeners.
	 */
	public void fillUi() {
		subscritionView = activity
				.findViewById(R.id.button_subscription_layout);
		monthlySubsButton = (TextView) activity
				.findViewById(R.id.subscription_button_monthly);
		annualSubsButton = (TextView) activity
				.findViewById(R.id.subscription_button_annual);
		
		

		DBServices db = new DBServices(activity);
		Cursor cursor = db.GetAllSubscriptions();
		// Read once, so every row picks from the same portrait or landscape drawable set.
		int orientation = activity.getResources().getConfiguration().orientation;
		String productId;
		String title;
		String price;
		String isPurchased;
		// moveToFirst is false for an empty result, so the loop body never runs on zero rows.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				productId = cursor.getString(cursor
						.getColumnIndex("ProductId"));
				title = cursor.getString(cursor
						.getColumnIndex("Title"));
				price = cursor.getString(cursor
						.getColumnIndex("Price"));
				isPurchased = cursor
						.getString(cursor
								.getColumnIndex("IsPurchased"));
				// Titles and the purchased flag match case-insensitively. Any flag other than
				// "false", null included, counts as purchased.
				if ("Monthly".equalsIgnoreCase(title)) {
					if ("false".equalsIgnoreCase(isPurchased)) {
						monthlySubsButton.setClickable(true);
						// Every orientation other than portrait uses the landscape drawable.
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							monthlySubsButton
									.setBackgroundResource(R.drawable.monthly_subscription_background);
						} else {
							monthlySubsButton
									.setBackgroundResource(R.drawable.monthly_subscription_background_land);
						}
						// For example, a Price of 4.99 shows "$ 4.99"; the confirm dialog later
						// reads this text back.
						monthlySubsButton.setText("$ " + price);
						// The tag holds the product id that the billing screen receives on
						// Confirm.
						monthlySubsButton.setTag(productId);

					} else {
						// A bought plan shows no price, only the subscribed background.
						monthlySubsButton.setText("");
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							monthlySubsButton
									.setBackgroundResource(R.drawable.monthly_subscription_background_subscribed);
						} else {
							monthlySubsButton
									.setBackgroundResource(R.drawable.monthly_subscription_background_subscribed_land);
						}
					}
				} else if ("Yearly".equalsIgnoreCase(title)) {
					// Mirrors the monthly branch, using the annual drawables.
					if ("false".equalsIgnoreCase(isPurchased)) {
						annualSubsButton.setClickable(true);
						annualSubsButton.setText("$ " + price);
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							annualSubsButton
									.setBackgroundResource(R.drawable.annual_subscription_background);
						} else {
							annualSubsButton
									.setBackgroundResource(R.drawable.annual_subscription_background_land);
						}
						annualSubsButton.setTag(productId);
					} else {
						annualSubsButton.setText("");
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							annualSubsButton
									.setBackgroundResource(R.drawable.annual_subscription_background_subscribed);
						} else {
							annualSubsButton
									.setBackgroundResource(R.drawable.annual_subscription_background_subscribed_land);
						}
					}
				}

			} while (cursor.moveToNext());
		}
		setClickListeners();
	}

	/**
	 * Needs the button lookup done by fillUi; called on its own before fillUi, the button fields
	 * are still null.
	 */
	public void setClickListeners() {
		monthlySubsButton.setOnClickListener(SubscriptionClickListener);
		annualSubsButton.setOnClickListener(SubscriptionClickListener);
	}

	/**
	 * Shared by both buttons and told apart by view id. Views with any other id match no case and
	 * are ignored.
	 */
	OnClickListener SubscriptionClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subscription_button_monthly:
				// A logged-out user gets a one-button dialog. OK closes it and opens the login
				// popup, and no purchase starts.
				if(!SSOConstants.isUserLoggedIn(activity)) {
					dialog = new CustomDialogLayout(activity);
					dialog.removeTitle();
					dialog.setMessage(activity
							.getString(R.string.login_warning_text));
					dialog.removeNegativeButton();
					dialog.SetPositiveButtonClickListener("OK",
							new PostiveButtonClickListener() {
								@Override
								public void setPositiveButtonClick() {
									dialog.dismiss();
									PopUpUi.showLoginPopup(activity);
								}
							});
					dialog.show();
				} else {
					DBServices dbService = new DBServices(activity);
					// Read fresh on every click, so a purchase made since fillUi is seen.
					purchasedSubscriptionMap = dbService.GetPurchasedSubscriptionMap();
					// Any stored purchase, of either plan, blocks the purchase. The warning names
					// the plan of the first key the map's iterator yields.
					if(!purchasedSubscriptionMap.isEmpty()){
						String message = String.format(activity.getResources().getString(R.string.subscription_already_purchased_warning_text),
								getSubscriptionName(purchasedSubscriptionMap.keySet().iterator().next()));
						WidgetService.getInstance().showWarningDialog(activity, message);
						return;
					}
				
					dialog = new CustomDialogLayout(activity);
					dialog.setTitle(R.string.subscription_purchase_dialog_title);
					// The format string receives the price text set by fillUi, e.g. "$ 4.99".
					dialog.setMessage(String.format(
							activity.getResources().getString(R.string.subscription_purchase_dialog_body_monthly),
								monthlySubsButton.getText()));
					dialog.SetPositiveButtonClickListener("Confirm", new PostiveButtonClickListener() {

								@Override
								public void setPositiveButtonClick() {
									Intent in = new Intent(
											"android.intent.action.LAUNCH_BILLING_ACTIVITY");
									// The tag is lower-cased before sending, so
									// com.til.etwealth.oneMonth goes out as
									// com.til.etwealth.onemonth. Request code 1002 differs from
									// the 1001 used for single-issue purchases.
									in.putExtra("SKU_KEY_EXTRA", monthlySubsButton.getTag().toString().toLowerCase());
									in.putExtra(
											"SKU_ITEM_TYPE_EXTRA",
											"subs");
									activity.startActivityForResult(in, 1002);
				
								}
							});
					dialog.show();
				}
				break;

			case R.id.subscription_button_annual:
				// Same flow as the monthly case, but with the annual price text, dialog body and
				// tag.
				if(!SSOConstants.isUserLoggedIn(activity)) {
					dialog = new CustomDialogLayout(activity);
					dialog.removeTitle();
					dialog.setMessage(activity
							.getString(R.string.login_warning_text));
					dialog.removeNegativeButton();
					dialog.SetPositiveButtonClickListener("OK",
							new PostiveButtonClickListener() {
								@Override
								public void setPositiveButtonClick() {
									dialog.dismiss();
									PopUpUi.showLoginPopup(activity);
								}
							});
					dialog.show();
				} else {
					DBServices dbService = new DBServices(activity);
					purchasedSubscriptionMap = dbService.GetPurchasedSubscriptionMap();
					if(!purchasedSubscriptionMap.isEmpty()){
						String message = String.format(activity.getResources().getString(R.string.subscription_already_purchased_warning_text),
								getSubscriptionName(purchasedSubscriptionMap.keySet().iterator().next()));
						WidgetService.getInstance().showWarningDialog(activity, message);
						return;
					}
				
					dialog = new CustomDialogLayout(activity);
					dialog.setTitle(R.string.subscription_purchase_dialog_title);
					dialog.setMessage(String.format(
							activity.getResources().getString(R.string.subscription_purchase_dialog_body_annual),
								annualSubsButton.getText()));
					dialog.SetPositiveButtonClickListener("Confirm", new PostiveButtonClickListener() {

								@Override
								public void setPositiveButtonClick() {
									Intent in = new Intent(
											"android.intent.action.LAUNCH_BILLING_ACTIVITY");
									in.putExtra("SKU_KEY_EXTRA",
											annualSubsButton.getTag().toString()
													.toLowerCase());
									in.putExtra(
											"SKU_ITEM_TYPE_EXTRA",
											"subs");
									activity.startActivityForResult(in, 1002);
				
								}
							});
					dialog.show();
				}
				break;
			}
		}

	};

	// To get the name of the Subscription by giving the subscription ID
	public String getSubscriptionName(String productID) {
		// Matching is case-insensitive. An unknown or null id returns the empty string, while
		// com.til.etwealth.oneYear gives "annual".
		String subscriptionKey = "";
		if ("com.til.etwealth.oneMonth".equalsIgnoreCase(productID)) {
			subscriptionKey = "monthly";
		} else if ("com.til.etwealth.threeMonths".equalsIgnoreCase(productID)) {
			subscriptionKey = "three months";
		} else if ("com.til.etwealth.oneYear".equalsIgnoreCase(productID)) {
			subscriptionKey = "annual";
		}
		return subscriptionKey;
	}
}
