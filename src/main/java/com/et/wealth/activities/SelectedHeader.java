/*
 * Binds the three header buttons of the current activity layout and persists which one was last
 * tapped as 0, 1 or 2. It maps that value to a database query. A tap stores the new value, updates
 * the buttons' selected states and broadcasts GRID_UPDATE, so a listening activity requeries
 * through getCursorForSelectedHeader. The selection survives restarts because it is read back from
 * preferences each time, not from the field.
 */
package com.et.wealth.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.et.wealth.R;
import com.et.wealth.db.DBServices;

/**
 * 
 * Keeps the selected issue list header (all, free, my issues) in shared preferences.
 *
 */

public class SelectedHeader {
	private static final String SHARED_PREFERENCE_SELECTED_HEADER = "SHARED_PREFERENCE_SELECTED_HEADER";
	private static final String KEY_SELECTED_HEADER = "KEY_SELECTED_HEADER";
	private Activity activity = null;
	private int selected_header = 0;
	private Button btn_all_issues = null;
	private Button btn_free_issues = null;
	private Button btn_my_issues = null;

	public SelectedHeader(Activity activity) {
		this.activity = activity;
		setOnClickHeaderHandler(activity);
	}

	public int getSelectedHeader() {
		SharedPreferences pref = activity.getSharedPreferences(
				SHARED_PREFERENCE_SELECTED_HEADER, Context.MODE_PRIVATE);
		// Defaults to 0, the all-issues list, when nothing has been stored.
		return pref.getInt(KEY_SELECTED_HEADER, 0);
	}

	public void setSelectedHeader(int header) {
		SharedPreferences pref = activity.getSharedPreferences(
				SHARED_PREFERENCE_SELECTED_HEADER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(KEY_SELECTED_HEADER, header);
		// commit writes synchronously, so a cursor requested right after the broadcast sees the
		// new value.
		editor.commit();
	}

	public Cursor getCursorForSelectedHeader() {
		Cursor cursor = null;
		DBServices mDb = new DBServices(activity);
		selected_header = getSelectedHeader();
		// A value outside 0 to 2 matches no case, and the method then returns null.
		switch (selected_header) {
		case 0:
			cursor = mDb.GetAllMagazinesFromDb();
			break;
		case 1:
			cursor = mDb.GetFreeMagazinesFromDb();
			break;
		case 2:
			cursor = mDb.GetMyMagazinesFromDb();
			break;
		}
		return cursor;
	}

	/**
	 * Must be called after the activity's content view is set, since the buttons are looked up in
	 * it; it also restores their selected state from preferences.
	 */
	public void setOnClickHeaderHandler(Activity activity) {
		btn_all_issues = (Button) activity.findViewById(R.id.all_issues_button);
		btn_free_issues = (Button) activity.findViewById(R.id.free_issues_button);
		btn_my_issues = (Button) activity.findViewById(R.id.my_issues_button);
		onClickHeaderHandler();
		btn_all_issues.setOnTouchListener(HeaderTouchListener);
		btn_free_issues.setOnTouchListener(HeaderTouchListener);
		btn_my_issues.setOnTouchListener(HeaderTouchListener);
	}

	public void onClickHeaderHandler() {
		selected_header = getSelectedHeader();
		switch (selected_header) {
		case 0:
			btn_all_issues.setSelected(true);
			btn_free_issues.setSelected(false);
			btn_my_issues.setSelected(false);
			break;
		case 1:
			btn_all_issues.setSelected(false);
			btn_free_issues.setSelected(true);
			btn_my_issues.setSelected(false);
			break;
		case 2:
			btn_all_issues.setSelected(false);
			btn_free_issues.setSelected(false);
			btn_my_issues.setSelected(true);
			break;
		}
	}

	private View.OnTouchListener HeaderTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Acts only when the finger lifts. For example, tapping free issues stores 1, selects
			// only that button and broadcasts the update.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.all_issues_button:
					setSelectedHeader(0);
					break;
				case R.id.free_issues_button:
					setSelectedHeader(1);
					break;
				case R.id.my_issues_button:
					setSelectedHeader(2);
					break;
				}
				onClickHeaderHandler();
				activity.sendBroadcast(new Intent("android.intent.action.GRID_UPDATE"));
			}
			// Returning false leaves the event unconsumed, so the buttons' own press and click
			// handling still run.
			return false;
		}
	};
}
