/*
 * Keeps the signed-in user as a single email id string in a private preferences file. getUser
 * rebuilds a User from that id, so only the id survives a restart, and after removeUser it returns
 * null.
 */
package com.android.services.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.et.wealth.model.User;

/** The signed-in user, kept in shared preferences. */
public class UserManager {
	private static final UserManager instance = new UserManager();

	public static UserManager getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("USER", Context.MODE_PRIVATE);
	}

	/** The signed-in user, or null. */
	public User getUser(Context context) {
		String emailid = prefs(context).getString("emailid", null);
		return emailid == null ? null : new User(emailid);
	}

	public void setUser(Context context, User user) {
		// commit writes to storage on the calling thread before it returns.
		prefs(context).edit().putString("emailid", user.getEmailid()).commit();
	}

	public void removeUser(Context context) {
		prefs(context).edit().remove("emailid").commit();
	}
}
