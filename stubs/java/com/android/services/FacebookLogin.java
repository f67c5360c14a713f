package com.android.services;

import android.content.Intent;
import android.util.Log;

/** Stand-in for the Facebook login client: it only logs. */
public class FacebookLogin {
	private static final FacebookLogin instance = new FacebookLogin();

	public static FacebookLogin getInstance() {
		return instance;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.d("FacebookLogin", "authorizeCallBack " + resultCode);
	}
}
