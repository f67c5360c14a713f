/*
 * Robolectric test of signing in and out through the settings popup. An empty login is refused
 * with the invalid-credentials crouton and leaves no user. A filled one sets the user, shows the
 * post-sign-in crouton and restores the issue owned for that email. Signing out clears the user
 * and relabels the button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.android.services.managers.UserManager;
import com.et.wealth.R;
import com.et.wealth.sso.PopUpUi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SignInTest {
	private final AppDriver driver = new AppDriver();

	/**
	 * PopUpUi keeps the current popup statically, so it is removed to keep the next test clean.
	 */
	@After
	public void noPopup() {
		PopUpUi.removeCurrentPopup();
	}

	/**
	 * Opens settings on each call and returns the login button of the newest dialog, so its label
	 * reflects the current sign-in state.
	 */
	private static Button settingsButton(Activity home) {
		home.findViewById(R.id.settings_button).performClick();
		return (Button) ShadowDialog.getLatestDialog().findViewById(R.id.login_button);
	}

	@Test
	public void signInFromSettingsRestoresPurchasesThenSignOutForgetsTheUser() throws Exception {
		Activity home = driver.launch().get();
		// Ownership is recorded after launch. The Download shown later therefore comes from
		// restoring purchases on sign-in.
		AppDriver.own("com.til.etwealth.issue2", "reader@example.com");
		Button button = settingsButton(home);
		assertEquals("Sign in", button.getText().toString());
		button.performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		// Both fields are empty. SignInService in stubs refuses an email without an @ or an empty
		// password, so no user is set.
		login.findViewById(R.id.login_submit).performClick();
		driver.settle();
		assertEquals(home.getString(R.string.invalid_credentials), AppDriver.crouton(home));
		assertNull(UserManager.getInstance().getUser(home));
		((EditText) login.findViewById(R.id.login_email)).setText("reader@example.com");
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_submit).performClick();
		driver.settle();
		assertEquals(home.getString(R.string.post_signin_message), AppDriver.crouton(home));
		assertEquals("reader@example.com", UserManager.getInstance().getUser(home).getEmailid());
		assertTrue(AppDriver.describe(home).contains("Tax-saving funds | 1 November 2026 | Download"));
		button = settingsButton(home);
		assertEquals("Sign out", button.getText().toString());
		button.performClick();
		assertNull(UserManager.getInstance().getUser(home));
		// The same button object is relabelled in place, without reopening settings.
		assertEquals("Sign in", button.getText().toString());
	}
}
