/*
 * Each method opens its own writable database through a fresh SQLiteOpenHelper and closes it
 * before returning. All methods are synchronized on the class, so only one runs at a time. Rows
 * carry the time of their last insert, and that time orders the listing.
 */
package com.fennovik.android.phone.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** "My footprint": the stocks the user opened, newest first, one row per stock (SQLite kds_myfootprint.db). */
public class KdsMyfootprintSQLMgr {
	private static final String TABLE = "footprint";

	private static SQLiteDatabase db(Context context) {
		return new SQLiteOpenHelper(context.getApplicationContext(), "kds_myfootprint.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The composite key lets a stock appear only once per market, and insertData
				// relies on it to replace rows instead of duplicating them.
				db.execSQL("CREATE TABLE " + TABLE + " (code VARCHAR(20), name VARCHAR(50), market VARCHAR(10), time INTEGER,"
						+ " PRIMARY KEY (code, market))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static synchronized void insertData(Context context, String code, String name, String market) {
		ContentValues v = new ContentValues();
		v.put("code", code);
		v.put("name", name);
		v.put("market", market);
		v.put("time", System.currentTimeMillis());
		SQLiteDatabase db = db(context);
		// Opening a stock that is already stored replaces its row, so its name and time update and
		// it moves to the top of queryAll.
		db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	/** Rows of {code, name, market}, newest first. */
	public static synchronized String[][] queryAll(Context context) {
		SQLiteDatabase db = db(context);
		Cursor c = db.query(TABLE, new String[] { "code", "name", "market" }, null, null, null, null, "time DESC");
		// The array is sized from the cursor count before reading, so an empty table gives a
		// zero-length array, not null.
		String[][] rows = new String[c.getCount()][];
		for (int i = 0; c.moveToNext(); i++) {
			rows[i] = new String[] { c.getString(0), c.getString(1), c.getString(2) };
		}
		c.close();
		db.close();
		return rows;
	}

	public static synchronized int getCount(Context context) {
		SQLiteDatabase db = db(context);
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		int n = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		db.close();
		return n;
	}

	public static synchronized void deleteAll(Context context) {
		SQLiteDatabase db = db(context);
		db.delete(TABLE, null, null);
		db.close();
	}
}
