package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's app events logger: it only logs. */
public class AppEventsLogger {

	public static void activateApp(Context context, String appId) {
		Log.d("AppEventsLogger", "activateApp " + appId);
	}
}
