package com.android.services.sso;

/**
 * Stand-in for the sign-in service, which can't be reached here: it asks no server. An email id
 * with an @ and a password that isn't empty are accepted, and the email id is the user id.
 */
public class SignInService {

	/** The user id, or null when the service refuses. */
	public static String signIn(String emailid, String password) {
		if (emailid == null || !emailid.contains("@") || password == null || password.isEmpty())
			return null;
		return emailid;
	}
}
