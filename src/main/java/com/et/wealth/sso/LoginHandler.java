package com.et.wealth.sso;

import android.content.Context;

import com.android.services.managers.UserManager;
import com.android.services.sso.SignInService;
import com.et.wealth.constants.Constants;
import com.et.wealth.model.User;

/** Signs a user in through the sign-in service and tells the listener that the screen set. */
public class LoginHandler {

	public interface LoginListener {
		void onLoginSuccessful(String userid);

		void onLoginFailure(String err);
	}

	/** Kept for the screen, so that a popup's handler reaches the screen's listener. */
	private static LoginListener listener;
	private final Context context;

	public LoginHandler(Context context) {
		this.context = context;
	}

	public void SetLoginListener(LoginListener l) {
		listener = l;
	}

	public void checkSignin(Context context) {
		Constants.log("Signed in: " + SSOConstants.getUserLoggedIn(context));
	}

	/** A user the service accepts is kept as the signed-in user. */
	public void login(String emailid, String password) {
		String userid = SignInService.signIn(emailid, password);
		if (userid != null)
			UserManager.getInstance().setUser(context, new User(userid));
		if (listener == null)
			return;
		if (userid != null)
			listener.onLoginSuccessful(userid);
		else
			listener.onLoginFailure("invalid credentials");
	}
}
