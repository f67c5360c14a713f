package com.android.services.hockeyapp;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the HockeyApp crash reporter: it only logs. */
public class HockeyApplication {

	public static void checkCrashesByHockey(Activity activity, String appKey) {
		Log.d("HockeyApp", "checkCrashes " + activity.getLocalClassName());
	}
}
