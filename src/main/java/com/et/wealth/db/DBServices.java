/*
 * Stores the feed's issues and subscriptions in one SQLite file and answers the queries that the
 * screens and the purchase restore use. Every instance shares one static helper, which is rebuilt
 * only when a different application context constructs it. save updates by product id and inserts
 * only when no row matched, so a re-sync rewrites the feed's columns but leaves IsPurchased as it
 * was unless the feed itself carries that key. Callers own the returned cursors and close them.
 */
package com.et.wealth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The issues and subscriptions of the feed. IsPurchased is the text "true" or "false" and is kept
 * when a sync stores the feed again; product ids compare without regard to case.
 */
public class DBServices {
	private static final String MAGAZINES = "Magazines";
	private static final String SUBSCRIPTIONS = "Subscriptions";
	/** One open database for the application, shared by every DBServices. */
	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	public DBServices(Context context) {
		Context app = context.getApplicationContext();
		synchronized (DBServices.class) {
			// Comparing against the application context lets every activity reuse the helper, and
			// the lock keeps two threads from each building one.
			if (helper == null || helperContext != app) {
				helper = new SQLiteOpenHelper(app, "etwealth.db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						// COLLATE NOCASE on the unique product id makes "ABC" and "abc" the same
						// row, and the equality in save's update matches case-insensitively too.
						db.execSQL("CREATE TABLE " + MAGAZINES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ " Itunes_Product_Id TEXT UNIQUE COLLATE NOCASE, Title TEXT, Date TEXT, Price TEXT,"
								+ " BuyType TEXT, Content TEXT, Preview TEXT, Thumbnail TEXT,"
								+ " IsPurchased TEXT NOT NULL DEFAULT 'false')");
						db.execSQL("CREATE TABLE " + SUBSCRIPTIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ " ProductId TEXT UNIQUE COLLATE NOCASE, Title TEXT, Price TEXT,"
								+ " IsPurchased TEXT NOT NULL DEFAULT 'false', PurchaseTime INTEGER)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
				helperContext = app;
			}
		}
	}

	/** Stores a feed issue: updates the row with its product id, or adds it. */
	public void SaveMagazine(ContentValues values) {
		save(MAGAZINES, "Itunes_Product_Id", values);
	}

	public void SaveSubscription(ContentValues values) {
		save(SUBSCRIPTIONS, "ProductId", values);
	}

	private void save(String table, String key, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// update returns the count of rows it changed; only 0 leads to an insert, so saving the
		// same id twice never adds a second row.
		if (db.update(table, values, key + " = ?", new String[] { values.getAsString(key) }) == 0)
			db.insert(table, null, values);
	}

	public long GetCount() {
		return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), MAGAZINES);
	}

	public Cursor GetAllMagazinesFromDb() {
		return magazines(null, null);
	}

	public Cursor GetFreeMagazinesFromDb() {
		return magazines("BuyType = ? COLLATE NOCASE", "free");
	}

	public Cursor GetMyMagazinesFromDb() {
		// Purchased is the text "true", so the match is on that exact string.
		return magazines("IsPurchased = ?", "true");
	}

	private Cursor magazines(String where, String arg) {
		// Date is compared as text, which for yyyy-MM-dd values still puts the newest first.
		return helper.getReadableDatabase().query(MAGAZINES, null, where,
				arg == null ? null : new String[] { arg }, null, null, "Date DESC");
	}

	public Cursor GetAllSubscriptions() {
		return helper.getReadableDatabase().query(SUBSCRIPTIONS, null, null, null, null, null, "_id");
	}

	/** Purchased subscriptions: product id to purchase time. */
	public HashMap<String, String> GetPurchasedSubscriptionMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// getString gives the integer time as its decimal text, and a row never given a time maps
		// to null.
		Cursor c = helper.getReadableDatabase().query(SUBSCRIPTIONS, new String[] { "ProductId", "PurchaseTime" },
				"IsPurchased = ?", new String[] { "true" }, null, null, null);
		while (c.moveToNext())
			map.put(c.getString(0), c.getString(1));
		c.close();
		return map;
	}

	public void SetItemPurchased(String productId) {
		ContentValues values = new ContentValues();
		values.put("IsPurchased", "true");
		// Only an existing row changes; an id not yet stored stays unmarked, so the sync must have
		// added the row first.
		helper.getWritableDatabase().update(MAGAZINES, values, "Itunes_Product_Id = ?", new String[] { productId });
	}

	public void SetSubscriptionPurchased(String productId, long purchaseTime) {
		ContentValues values = new ContentValues();
		values.put("IsPurchased", "true");
		values.put("PurchaseTime", purchaseTime);
		helper.getWritableDatabase().update(SUBSCRIPTIONS, values, "ProductId = ?", new String[] { productId });
	}
}
