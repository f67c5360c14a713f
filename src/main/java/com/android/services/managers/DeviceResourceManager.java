/*
 * Reports whether the device counts as a tablet by reading the screen-size bits of the current
 * configuration; the constructor keeps nothing.
 */
package com.android.services.managers;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceResourceManager {
	public DeviceResourceManager(Context context) {
	}

	/** Large screens and up count as tablets. */
	public boolean isTabletDevice(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
