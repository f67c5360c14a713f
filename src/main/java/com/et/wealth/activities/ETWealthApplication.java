package com.et.wealth.activities;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.android.services.WidgetService;
import com.android.services.managers.GoogleAnalyticsManager;
import com.android.services.managers.UserManager;
import com.android.services.util.NetworkUtil;
import com.et.wealth.constants.Constants;
import com.et.wealth.db.DbSync;
import com.et.wealth.manager.ProductsManager;
import com.et.wealth.model.User;

/**
 * Reads the installed version name into Constants.API_APP_VERSION before starting analytics with
 * it. RefreshProducts syncs the database and reloads products for the current user, but only when
 * a network is available.
 */
public class ETWealthApplication extends Application {

	private static ETWealthApplication etWealthApp = null;

	@Override
	public void onCreate() {
		super.onCreate();
		initialiseGa();
	}

	private void initialiseGa() {
		String app_ver = Constants.API_APP_VERSION;
		try {
			app_ver = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		Constants.API_APP_VERSION = app_ver;
		GoogleAnalyticsManager.getInstance().initializeGa(this, "ETWealth", Constants.API_APP_VERSION);
	}

	public static ETWealthApplication getInstance() {
		if(etWealthApp == null)
			etWealthApp = new ETWealthApplication();
		return etWealthApp;
	}

	public void RefreshProducts(Activity activity) {
		ProductsManager mProductsManager = new ProductsManager(activity);
		String userid = "";
		if(NetworkUtil.isNetworkAvailable(activity) ) {
			new DbSync(activity).execute();
			User user = UserManager.getInstance().getUser(activity);
			if(user != null) {
				userid = user.getEmailid();
				// A signed-in user without an email is treated like an anonymous one, with an
				// empty id.
				userid =  (userid == null) ? "" : userid;
			}
			mProductsManager.init(userid);
		} else {
			// Offline, nothing is synced or reloaded; the user only sees a network error notice.
			WidgetService.getInstance().displayNetworkErrorCrouton(activity);
		}
	}
}
