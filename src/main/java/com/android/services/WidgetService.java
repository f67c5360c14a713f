package com.android.services;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.et.wealth.R;
import com.et.wealth.views.CustomDialogLayout;

/**
 * Croutons (a coloured line of text over the top of the screen for a few seconds), toasts and the
 * warning dialog.
 */
public class WidgetService {
	private static final WidgetService instance = new WidgetService();

	public static WidgetService getInstance() {
		return instance;
	}

	public void displayNetworkErrorCrouton(Context context) {
		showToastFailureCrouton(context, context.getString(R.string.network_connection_error));
	}

	public void showToastFailureCrouton(Context context, String message) {
		showCrouton(context, message, Color.rgb(0xC6, 0x28, 0x28));
	}

	public void showToastSuccessCrouton(Context context, String message) {
		showCrouton(context, message, Color.rgb(0x2E, 0x7D, 0x32));
	}

	/**
	 * Without an activity to show it on, the crouton becomes a toast. It is added once the caller
	 * is done, so that a content view set meanwhile doesn't remove it.
	 */
	private void showCrouton(final Context context, String message, int color) {
		if (!(context instanceof Activity)) {
			showToast(context, message);
			return;
		}
		final TextView crouton = new TextView(context);
		crouton.setId(R.id.crouton);
		crouton.setText(message);
		crouton.setTextColor(Color.WHITE);
		crouton.setBackgroundColor(color);
		crouton.setGravity(Gravity.CENTER);
		crouton.setPadding(16, 24, 16, 24);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				((Activity) context).addContentView(crouton, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				crouton.postDelayed(new Runnable() {
					public void run() {
						// A content view set meanwhile has already taken it off.
						if (crouton.getParent() != null)
							((ViewGroup) crouton.getParent()).removeView(crouton);
					}
				}, 3000);
			}
		});
	}

	public void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public void showWarningDialog(Activity activity, String message) {
		CustomDialogLayout dialog = new CustomDialogLayout(activity);
		dialog.removeTitle();
		dialog.setMessage(message);
		dialog.removeNegativeButton();
		// The positive button closes the dialog itself; OK has nothing more to do.
		dialog.SetPositiveButtonClickListener("OK", new CustomDialogLayout.PostiveButtonClickListener() {
			public void setPositiveButtonClick() {
			}
		});
		dialog.show();
	}
}
