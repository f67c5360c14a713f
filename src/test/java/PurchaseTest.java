/*
 * Robolectric tests of buying subscriptions and single issues. IabHelper's static store decides
 * whether a payment goes through. A purchase tap opens a confirmation dialog. Confirming starts an
 * activity for result with a request code, SKU and item type, and AppDriver.runForResult is then
 * called. After that the test checks the crouton, the grid text, receipts kept in shared
 * preferences and the receipts the content server received. After each test the store that
 * declines every payment is put back and any popup is removed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.services.managers.UserManager;
import com.android.vending.billing.util.IabHelper;
import com.et.wealth.R;
import com.et.wealth.model.User;
import com.et.wealth.sso.PopUpUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PurchaseTest {
	/**
	 * Read when the class loads, before any test assigns another store, so that the declining
	 * store can be restored.
	 */
	private static final IabHelper.Store UNPAID = IabHelper.store;
	private final AppDriver driver = new AppDriver();

	/**
	 * The store and the current popup are static, so without this a paying store or open popup
	 * from one test would carry into the next.
	 */
	@After
	public void unpaidAndNoPopup() {
		IabHelper.store = UNPAID;
		PopUpUi.removeCurrentPopup();
	}

	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
	}

	/** Taps the view, confirms the dialog and checks the billing screen's request. */
	private static void confirm(Activity home, View view, int request, String sku, String type) {
		view.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		// Unlike getNext, peek leaves the started request queued after these checks. Request codes
		// seen here are 1002 for subscriptions and 1001 for issues.
		IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		assertEquals(sku, started.intent.getStringExtra("SKU_KEY_EXTRA"));
		assertEquals(type, started.intent.getStringExtra("SKU_ITEM_TYPE_EXTRA"));
	}

	@Test
	public void signedOutSubscribeWarnsThenOpensLogin() throws Exception {
		Activity home = driver.launch().get();
		home.findViewById(R.id.subscription_button_monthly).performClick();
		// A signed-out tap warns first. Confirming the warning opens the login dialog, which is
		// recognised by its email field.
		assertEquals(home.getString(R.string.login_warning_text), dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_email));
	}

	@Test
	public void unpaidSubscriptionShowsPurchaseFailure() throws Exception {
		UserManager.getInstance().setUser(RuntimeEnvironment.getApplication(), new User("reader@example.com"));
		Activity home = driver.launch().get();
		View monthly = home.findViewById(R.id.subscription_button_monthly);
		confirm(home, monthly, 1002, "com.til.etwealth.onemonth", "subs");
		driver.runForResult(home);
		assertEquals(home.getString(R.string.purchase_failure), AppDriver.crouton(home));
	}

	@Test
	public void paidSubscriptionIsKeptPostedMarkedAndBlocksAnother() throws Exception {
		UserManager.getInstance().setUser(RuntimeEnvironment.getApplication(), new User("reader@example.com"));
		Activity home = driver.launch().get();
		// Set after launch, so only this purchase pays.
		IabHelper.store = (sku, type) -> true;
		confirm(home, home.findViewById(R.id.subscription_button_monthly), 1002, "com.til.etwealth.onemonth", "subs");
		driver.runForResult(home);
		// After a paid monthly subscription, its price is blank in the subscription line while the
		// yearly price remains.
		assertTrue(AppDriver.describe(home).endsWith("Monthly:  | Yearly: $ 39.99"));
		// The receipt is kept in preferences named RECEIPTS_ plus the email, keyed by SKU. Its
		// developer payload is the signed-in email, and the same text reached the content server.
		String receipt = home.getSharedPreferences("RECEIPTS_reader@example.com", 0).getString("com.til.etwealth.onemonth", null);
		assertTrue(receipt.contains("\"developerPayload\":\"reader@example.com\""));
		assertTrue(AppDriver.server.receipts.contains(receipt));
		home.findViewById(R.id.subscription_button_annual).performClick();
		// While the monthly subscription is owned, the annual button refuses with a message
		// instead of confirming.
		assertEquals("You already have the monthly subscription.", dialogMessage());
	}

	@Test
	public void buyingAnIssueConfirmsAndMarksItOnlyWhenPaid() throws Exception {
		Activity home = driver.launch().get();
		View price = AppDriver.row(home, "Tax-saving funds").findViewById(R.id.item_price);
		confirm(home, price, 1001, "com.til.etwealth.issue2", "inapp");
		// The confirmation text is built from the issue's title and its shown price.
		assertEquals("Buy Tax-saving funds for $ 1.99?", dialogMessage());
		driver.runForResult(home);
		assertEquals(home.getString(R.string.purchase_failure), AppDriver.crouton(home));
		// After the declined payment the row is unchanged: it still shows the price and Preview.
		assertTrue(AppDriver.describe(home).contains("Tax-saving funds | 1 November 2026 | $ 1.99 | Preview"));
		IabHelper.store = (sku, type) -> true;
		confirm(home, price, 1001, "com.til.etwealth.issue2", "inapp");
		driver.runForResult(home);
		// The same price view is tapped again. Once paid, the row drops its price and Preview and
		// offers Download.
		assertTrue(AppDriver.describe(home).contains("Tax-saving funds | 1 November 2026 | Download"));
	}

	@Test
	public void firstStartRestoresOnlyTheSignedInUsersPurchases() throws Exception {
		// issue2 is owned for the signed-in email and issue3 for another address. At first start
		// only issue2 becomes owned, so Gold or equity keeps its price.
		AppDriver.own("com.til.etwealth.issue2", "reader@example.com");
		AppDriver.own("com.til.etwealth.issue3", "someone@example.com");
		UserManager.getInstance().setUser(RuntimeEnvironment.getApplication(), new User("reader@example.com"));
		String grid = AppDriver.describe(driver.launch().get());
		assertTrue(grid.contains("Tax-saving funds | 1 November 2026 | Download"));
		assertTrue(grid.contains("Gold or equity | 1 December 2026 | $ 2.99 | Preview"));
	}
}
