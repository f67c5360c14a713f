package com.et.wealth.sso;

import android.content.Context;

import com.android.services.managers.UserManager;
import com.et.wealth.model.User;

public class SSOConstants {

	public static boolean isUserLoggedIn(Context context) {
		return UserManager.getInstance().getUser(context) != null;
	}

	/** The signed-in user's id, or "" when nobody is signed in. */
	public static String getUserLoggedIn(Context context) {
		User user = UserManager.getInstance().getUser(context);
		return user == null ? "" : user.getEmailid();
	}
}
