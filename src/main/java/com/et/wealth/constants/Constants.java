package com.et.wealth.constants;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

	public static String API_APP_VERSION = "1.0";
	public static final String HOCKEY_APP_KEY = "";
	public static final String INMOBI_APP_ID = "";
	/** The content server's feed and receipt addresses; the start and the tests point them elsewhere. */
	public static String FEED_URL = "http://localhost:8080/feed.json";
	public static String RECEIPT_URL = "http://localhost:8080/receipt";

	public static void log(String message) {
		Log.d("ETWealth", String.valueOf(message));
	}

	/** Turns a feed date (yyyy-MM-dd) into a display date; other text is returned as it is. */
	public static String convertDate(String date) {
		try {
			return new SimpleDateFormat("d MMMM yyyy", Locale.US).format(
					new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (ParseException | NullPointerException e) {
			return date;
		}
	}
}
