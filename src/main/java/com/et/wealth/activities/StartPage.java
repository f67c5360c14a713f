/*
 * Splash screen that starts install tracking, push registration and analytics sessions, then
 * decides whether the app can run at all. Non-tablet devices, and devices that are offline with an
 * empty local database, get a notice and the activity finishes. Otherwise a background task waits
 * two seconds, launches the home screen by its intent action and finishes the splash. Analytics
 * start and stop are reported in onStart and onStop, and the tracking session is stopped in
 * onDestroy.
 */
package com.et.wealth.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.services.WidgetService;
import com.android.services.gcm.PushNotification;
import com.android.services.hockeyapp.HockeyApplication;
import com.android.services.managers.DeviceResourceManager;
import com.android.services.managers.GoogleAnalyticsManager;
import com.android.services.util.NetworkUtil;
import com.android.services.util.StorageUtil;
import com.apsalar.sdk.Apsalar;
import com.et.wealth.R;
import com.et.wealth.constants.Constants;
import com.et.wealth.db.DBServices;
import com.facebook.AppEventsLogger;
import com.inmobi.adtracker.androidsdk.IMAdTrackerAnalytics;
import com.inmobi.adtracker.androidsdk.IMAdTrackerUtil;

public class StartPage extends Activity {

	private Activity activity = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Install tracking runs only when an app id is configured.
		if(!TextUtils.isEmpty(Constants.INMOBI_APP_ID)){
			IMAdTrackerUtil.setLogLevel(IMAdTrackerUtil.LOG_LEVEL.VERBOSE);
			IMAdTrackerAnalytics.getInstance().startSession(getApplicationContext(), Constants.INMOBI_APP_ID);
			IMAdTrackerAnalytics.getInstance().reportInstallGoal();
		}
		initPush(getApplicationContext());
		AppEventsLogger.activateApp(getApplicationContext(), getResources().getString(R.string.fb_app_id));
		Apsalar.startSession(this, "APSALAR_API_KEY", "APSALAR_SECRET");
		Apsalar.event("etwealth.launch");
		if(!new DeviceResourceManager(activity).isTabletDevice(activity)) {
			WidgetService.getInstance().showToast(this, getResources().getString(R.string.user_tablet_device_error));
			finish();
		} else if(!NetworkUtil.isNetworkAvailable(this) && new DBServices(this).GetCount() <= 0) {
			WidgetService.getInstance().showToast(this, getResources().getString(R.string.network_connection_error));
			finish();
		}else {
			setContentView(R.layout.splash_screen);
			// Called only for the setup it performs; the returned instance is not kept.
			StorageUtil.getInstance(activity);
			new SplashScreen().execute();
		}
		
	}

	public void initPush(Context context){
		PushNotification pushNotification = new PushNotification(context);
		pushNotification.enablePushNotification();
	}

	private class SplashScreen extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The two-second delay runs off the main thread, so the splash layout stays drawn
				// while it waits.
				Thread.sleep(2000);
			} catch (InterruptedException e) {}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the delay; finishing here removes the splash from the
			// back stack.
			LaunchHomeActivity();
			finish();
			super.onPostExecute(result);
		}

	}

	private void LaunchHomeActivity() {
		Intent intent = new Intent("android.intent.action.LAUNCH_HOME_ACTIVITY");
		startActivity(intent);
	}

	@Override
	protected void onPause(){
		super.onPause();
		try{
			// Any failure while unregistering is ignored, so pausing does not throw from here.
			Apsalar.unregisterApsalarReceiver();
		}catch(Exception e){

		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {		
		super.onResume();
		HockeyApplication.checkCrashesByHockey(this, Constants.HOCKEY_APP_KEY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsManager.getInstance().reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalyticsManager.getInstance().reportActivityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		IMAdTrackerAnalytics.getInstance().stopSession();
		super.onDestroy();
	}
}
