/*
 * Opens the version-1 search history database and creates its one table on first open; onUpgrade
 * leaves the schema untouched.
 */
package com.fennovik.android.phone.keyboardelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The search history table searchHistory(stockCode, stockName, board, type, flag), one row a stock. */
public class KdsSearchHistorySQLHelper extends SQLiteOpenHelper {
	public KdsSearchHistorySQLHelper(Context context) {
		super(context, "kds_search_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// stockCode is the primary key, so a plain insert of a code already stored fails instead
		// of adding a second row.
		db.execSQL("CREATE TABLE searchHistory (stockCode TEXT PRIMARY KEY, stockName TEXT, board TEXT, type TEXT, flag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
