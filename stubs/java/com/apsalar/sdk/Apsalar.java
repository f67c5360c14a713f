package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Apsalar analytics SDK: it only logs. */
public class Apsalar {

	public static void startSession(Context context, String apiKey, String secret) {
		Log.d("Apsalar", "startSession");
	}

	public static void event(String name) {
		Log.d("Apsalar", "event " + name);
	}

	public static void unregisterApsalarReceiver() {
		Log.d("Apsalar", "unregisterApsalarReceiver");
	}
}
