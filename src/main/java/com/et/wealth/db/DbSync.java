/*
 * Runs in the background: downloads the feed JSON from Constants.FEED_URL, turns each magazine and
 * subscription object into column values and saves them through DBServices. Then, on the main
 * thread, it broadcasts GRID_UPDATE, but only when every step succeeded. Any failure, from the
 * network to a missing array, is logged and ends the sync with false, and rows saved before it
 * stay.
 */
package com.et.wealth.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.services.util.NetworkUtil;
import com.et.wealth.constants.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Iterator;

/**
 * Fetches the feed, stores its magazines and subscriptions, then tells the home screen to refill
 * the grid with the GRID_UPDATE broadcast.
 */
public class DbSync extends AsyncTask<Void, Void, Boolean> {
	private final Context context;

	public DbSync(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			URL feedUrl = new URL(Constants.FEED_URL);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			NetworkUtil.copy(feedUrl, body, null);
			JSONObject feed = new JSONObject(body.toString("UTF-8"));
			DBServices db = new DBServices(context);
			JSONArray magazines = feed.getJSONArray("magazines");
			for (int i = 0; i < magazines.length(); i++) {
				ContentValues values = values(magazines.getJSONObject(i));
				// Relative content, preview and thumbnail paths are resolved against the feed's
				// address, so pdf/a.pdf lands in the folder holding feed.json; absolute ones stay
				// as they are.
				for (String key : new String[] { "Content", "Preview", "Thumbnail" })
					if (!TextUtils.isEmpty(values.getAsString(key)))
						values.put(key, new URL(feedUrl, values.getAsString(key)).toString());
				db.SaveMagazine(values);
			}
			JSONArray subscriptions = feed.getJSONArray("subscriptions");
			for (int i = 0; i < subscriptions.length(); i++)
				db.SaveSubscription(values(subscriptions.getJSONObject(i)));
			return true;
		} catch (Exception e) {
			Constants.log("Feed sync failed: " + e);
			return false;
		}
	}

	/**
	 * Every JSON key becomes a column of the same name, and optString turns each value into text,
	 * so a JSON true arrives as "true".
	 */
	private static ContentValues values(JSONObject item) {
		ContentValues values = new ContentValues();
		for (Iterator<String> keys = item.keys(); keys.hasNext();) {
			String key = keys.next();
			values.put(key, item.optString(key));
		}
		return values;
	}

	@Override
	protected void onPostExecute(Boolean stored) {
		if (stored)
			context.sendBroadcast(new Intent("android.intent.action.GRID_UPDATE"));
	}
}
