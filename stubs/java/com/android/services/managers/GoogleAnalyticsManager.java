/*
 * Every method here only writes a debug log line and sends nothing to analytics.
 */
package com.android.services.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the Google Analytics client: it only logs. */
public class GoogleAnalyticsManager {
	private static final GoogleAnalyticsManager instance = new GoogleAnalyticsManager();

	public static GoogleAnalyticsManager getInstance() {
		return instance;
	}

	public void initializeGa(Context context, String appName, String appVersion) {
		Log.d("GA", "initialize " + appName + " " + appVersion);
	}

	public void reportActivityStart(Activity activity) {
		Log.d("GA", "start " + activity.getLocalClassName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d("GA", "stop " + activity.getLocalClassName());
	}
}
