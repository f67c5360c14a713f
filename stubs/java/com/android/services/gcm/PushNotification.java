package com.android.services.gcm;

import android.content.Context;
import android.util.Log;

/** Stand-in for the push notification client: it only logs. */
public class PushNotification {

	public PushNotification(Context context) {
	}

	public void enablePushNotification() {
		Log.d("PushNotification", "enable");
	}
}
