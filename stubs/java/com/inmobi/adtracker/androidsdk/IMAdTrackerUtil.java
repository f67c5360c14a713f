package com.inmobi.adtracker.androidsdk;

import android.util.Log;

/** Stand-in for the InMobi ad tracker's settings: it only logs. */
public class IMAdTrackerUtil {
	public enum LOG_LEVEL { NONE, DEBUG, VERBOSE }

	public static void setLogLevel(LOG_LEVEL level) {
		Log.d("IMAdTracker", "log level " + level);
	}
}
