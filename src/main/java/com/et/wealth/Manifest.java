package com.et.wealth;

public final class Manifest {

	/**
	 * Permission names declared by the app package, exposed as string constants.
	 */
	public static final class permission {
		/**
		 * Permission to receive remote notifications from the Google Push
		 * Notification Service
		 */
		public static final String C2D_MESSAGE = "com.et.wealth.permission.C2D_MESSAGE";
	}
}
