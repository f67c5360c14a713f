/*
 * Shows the settings and login popups as plain dialogs, keeping the one on screen in a static
 * field so that showing another dismisses it first. The settings button signs the user out at once
 * or opens the login popup, and refreshLoginButton relabels it from UserManager's state. The login
 * popup calls LoginHandler on the main thread and closes only if a user is then signed in and it
 * is still the current popup.
 */
package com.et.wealth.sso;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.services.managers.UserManager;
import com.et.wealth.R;

/** The settings popup (Sign in or Sign out) and the login popup; one popup is shown at a time. */
public class PopUpUi {
	/**
	 * Static so that removeCurrentPopup and refreshLoginButton reach it without an instance; null
	 * while no popup is shown.
	 */
	private static Dialog currentPopup;

	public PopUpUi(Context context) {
	}

	private static Dialog show(Activity activity, int layout) {
		removeCurrentPopup();
		currentPopup = new Dialog(activity);
		currentPopup.setContentView(layout);
		currentPopup.show();
		return currentPopup;
	}

	public static void removeCurrentPopup() {
		if (currentPopup != null)
			currentPopup.dismiss();
		currentPopup = null;
	}

	public void showSettingsPopup(final Activity activity) {
		Button login = (Button) show(activity, R.layout.settings_popup).findViewById(R.id.login_button);
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SSOConstants.isUserLoggedIn(activity)) {
					UserManager.getInstance().removeUser(activity);
					// The settings popup stays open and its button changes to Sign in.
					refreshLoginButton(activity);
				} else {
					showLoginPopup(activity);
				}
			}
		});
		refreshLoginButton(activity);
	}

	/** The settings popup's button reads Sign out when a user is signed in, else Sign in. */
	public static void refreshLoginButton(Context context) {
		Button login = currentPopup == null ? null : (Button) currentPopup.findViewById(R.id.login_button);
		if (login != null)
			login.setText(SSOConstants.isUserLoggedIn(context) ? R.string.sign_out : R.string.sign_in);
	}

	public static void showLoginPopup(final Activity activity) {
		final Dialog popup = show(activity, R.layout.login_popup);
		popup.findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String emailid = ((EditText) popup.findViewById(R.id.login_email)).getText().toString();
				String password = ((EditText) popup.findViewById(R.id.login_password)).getText().toString();
				new LoginHandler(activity).login(emailid.trim(), password);
				// Comparing with this popup keeps a popup that replaced it in the meantime from
				// being closed.
				if (SSOConstants.isUserLoggedIn(activity) && currentPopup == popup)
					removeCurrentPopup();
			}
		});
	}
}
