/*
 * Shows the issue grid for the header stored by SelectedHeader, along with a settings popup, login
 * handling and a subscription panel. handleConfigurationChanges inflates the portrait or landscape
 * layout and rebuilds the helpers around it. The intent filter, adapter and broadcast receiver are
 * created only once, so they survive rotation. fillUi then requeries the cursor for the stored
 * header and swaps it into the adapter. A GRID_UPDATE broadcast, sent when a header is tapped,
 * triggers fillUi, and purchase and login results refresh the grid or show a failure notice.
 */
package com.et.wealth.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.android.services.FacebookLogin;
import com.android.services.WidgetService;
import com.android.services.hockeyapp.HockeyApplication;
import com.android.services.managers.GoogleAnalyticsManager;
import com.et.wealth.R;
import com.et.wealth.adapter.MagazineCursorAdapter;
import com.et.wealth.constants.Constants;
import com.et.wealth.manager.ProductsManager;
import com.et.wealth.sso.LoginHandler;
import com.et.wealth.sso.PopUpUi;

public class HomeActivity extends Activity implements LoginHandler.LoginListener {

	private GridView grid = null;
	private MagazineCursorAdapter adapter = null;
	private IntentFilter filter = null;
	private SelectedHeader mSelectedHeader = null;
	private SubscriptionUi mSubscriptionUi = null;
	private View button_header_layout = null;
	private ImageButton settings_button = null;
	private Activity context = null;
	private Cursor cursor = null;
	private LoginHandler mLoginHandler;
	private PopUpUi mPopUpUi;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reinflating before fillUi means the new layout's grid is given the existing adapter
		// first, and then a fresh cursor.
		handleConfigurationChanges(newConfig);
		super.onConfigurationChanged(newConfig);
		fillUi();
	}

	public MagazineCursorAdapter getMagazineCursorAdapter() {
		return adapter;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ETWealthApplication.getInstance().RefreshProducts(this);
		// Must run before fillUi and registerReceiver, because it creates the adapter, header
		// helper, subscription panel, filter and receiver that both of them use.
		handleConfigurationChanges(getResources().getConfiguration());
		fillUi();
		registerReceiver(gridInvalidate,filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Forwards the result of the Facebook authorization flow.
		case 702:
			FacebookLogin.getInstance().authorizeCallBack(requestCode, resultCode, data);
			break;
		// Purchase result: on success the grid is requeried so newly bought issues show; on cancel
		// a failure notice is shown instead.
		case 1001: 
			if(resultCode == Activity.RESULT_OK){
				// The requery happens only when a cursor already exists.
				if(cursor != null && mSelectedHeader != null){
					cursor = mSelectedHeader.getCursorForSelectedHeader();
					if(adapter != null){
						adapter.changeCursor(cursor);
						adapter.notifyDataSetChanged();
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				WidgetService.getInstance().showToastFailureCrouton(context,context.getResources().getString(R.string.purchase_failure));
			}
			break;

		// On success the products are reloaded for the user and the whole UI is refilled.
		case 1002: 
			if(resultCode == Activity.RESULT_OK){
				ETWealthApplication.getInstance().RefreshProducts(this);
				fillUi();
			}else if (resultCode == Activity.RESULT_CANCELED) {
				WidgetService.getInstance().showToastFailureCrouton(context,context.getResources().getString(R.string.purchase_failure));
			}
			break;
		}
	}

	private BroadcastReceiver gridInvalidate;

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

	@SuppressLint("NewApi")
	private void handleConfigurationChanges(Configuration newConfig) {
		context = this;
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = null;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			layout = inflater.inflate(R.layout.activity_main, null);
			setContentView(layout);
			grid = (GridView) findViewById(R.id.issue_list_grid_view);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layout = inflater.inflate(R.layout.activity_main_land, null);
			setContentView(layout);
			grid = (GridView) findViewById(R.id.issue_list_grid_view_land);
		}
		mPopUpUi = new PopUpUi(context);
		PopUpUi.removeCurrentPopup();
		mLoginHandler = new LoginHandler(context);
		mLoginHandler.checkSignin(context);
		mLoginHandler.SetLoginListener(this);
		button_header_layout = layout.getRootView().findViewById(R.id.button_header_layout);
		settings_button = (ImageButton) layout.findViewById(R.id.settings_button);
		// The filter, header helper, adapter and receiver are kept across calls; only the views
		// and popup helpers are recreated for each new layout.
		if(filter == null) {
			filter = new IntentFilter("android.intent.action.GRID_UPDATE");
		}
		if(mSelectedHeader == null)
			mSelectedHeader = new SelectedHeader(this);
		else
			mSelectedHeader.setOnClickHeaderHandler(context);
		mSubscriptionUi = new SubscriptionUi(this);
		if(adapter == null) {
			cursor = mSelectedHeader.getCursorForSelectedHeader();
			adapter = new MagazineCursorAdapter(context, cursor);
			grid.setAdapter(adapter);
		}else{
			grid.setAdapter(adapter);			
		}
		if(gridInvalidate == null){
			gridInvalidate = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					fillUi();
				}

			};
		}
		settings_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mPopUpUi != null) 
					mPopUpUi.showSettingsPopup(context);
			}
		});
	}

	public void fillUi(){
		mSubscriptionUi.fillUi();
		button_header_layout.setVisibility(View.VISIBLE);
		PopUpUi.refreshLoginButton(context);
		// Requeries for the stored header on every call, so a header tap, a rotation or a login
		// all show the current selection.
		cursor = mSelectedHeader.getCursorForSelectedHeader();
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();		
		HockeyApplication.checkCrashesByHockey(this, Constants.HOCKEY_APP_KEY);
	}

	@Override
	public void onBackPressed() {
		// Sends the task to the background instead of finishing, so the activity and its grid stay
		// alive.
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		try{
			// Pairs with the registration in onCreate.
			unregisterReceiver(gridInvalidate);
		} catch (IllegalArgumentException e) {
			/**
			 * throwing exception if receiver not registered.
			 */
		}
		// changeCursor closes the cursor the adapter holds.
		if (adapter != null)
			adapter.changeCursor(null);
		super.onDestroy();
	}

	/**
	 * interface method for successful login.
	 */
	@Override
	public void onLoginSuccessful(String userid) {
		WidgetService.getInstance().showToastSuccessCrouton(context, getResources().getString(R.string.post_signin_message));
		PopUpUi.refreshLoginButton(context);
		// A null id still shows the success notice, but skips reloading products and the grid.
		if(userid != null){
			ProductsManager mProductsManager = new ProductsManager(context);
			mProductsManager.init(userid);
			fillUi();
		}
	}

	/**
	 * interface method for unsuccessful login.
	 */
	@Override
	public void onLoginFailure(String err) {
		WidgetService.getInstance().showToastFailureCrouton(context, getResources().getString(R.string.invalid_credentials));
		// Only the login button is refreshed; the grid is left as it is.
		PopUpUi.refreshLoginButton(context);
	}

}
