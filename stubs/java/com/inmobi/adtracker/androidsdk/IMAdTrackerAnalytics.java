/*
 * Every method here only writes a debug log line and tracks nothing.
 */
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the InMobi ad tracker: it only logs. */
public class IMAdTrackerAnalytics {
	private static final IMAdTrackerAnalytics instance = new IMAdTrackerAnalytics();

	public static IMAdTrackerAnalytics getInstance() {
		return instance;
	}

	public void startSession(Context context, String appId) {
		Log.d("IMAdTracker", "startSession " + appId);
	}

	public void reportInstallGoal() {
		Log.d("IMAdTracker", "reportInstallGoal");
	}

	public void stopSession() {
		Log.d("IMAdTracker", "stopSession");
	}
}
