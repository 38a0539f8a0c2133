/*
 * Stores the user's watch list in a local SQLite table whose autoincrement _id follows insertion
 * order, so sorting by _id descending yields the newest first. Every method reaches the database
 * through db(), which keeps one helper for the application context and returns its writable
 * database. The three insertData overloads all end in the array form, which writes one row per
 * code inside a single transaction. Reads go through queryUserStockDataToListInvert, and the other
 * query methods reshape its rows into comma-joined strings.
 */
package com.fennovik.android.phone.keyboardelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's watch list on the phone (table user_stock, newest row last); "Invert" reads give the
 * newest first. Codes travel to the server as "market:code" pairs joined by commas.
 */
public class UserStockSQLMgr {
	private static final String TABLE = "user_stock";
	/**
	 * This order is shared by insertData's parameters and the query's cells 1 to 7; changing it
	 * shifts every index read from a row, e.g. row[2] as code and row[3] as market.
	 */
	private static final String[] COLUMNS = { "stock_name", "stock_code", "market_id", "stock_type", "group_name",
			"stock_warning", "stock_mark" };

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "kds_user_stock.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, stock_name TEXT, stock_code TEXT,"
					+ " market_id TEXT, stock_type TEXT, group_name TEXT, stock_warning TEXT, stock_mark TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static Helper sHelper;
	private static Context sContext;

	/**
	 * Rebuilds the helper when called with a different application context; synchronized so two
	 * threads cannot both build one.
	 */
	private static synchronized SQLiteDatabase db(Context context) {
		if (sHelper == null || sContext != context.getApplicationContext()) {
			sContext = context.getApplicationContext();
			sHelper = new Helper(sContext);
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * Missing data becomes "": a null array, an index past its end, or a null entry, e.g. marks of
	 * length 1 at i = 2 gives "".
	 */
	private static String at(String[] values, int i) {
		return values == null || i >= values.length || values[i] == null ? "" : values[i];
	}

	public static void insertData(Context context, String[] stockNames, String[] stockCodes, String[] marketIds,
			String[] types, String[] groupNames, String[] warnings, String[] marks) {
		SQLiteDatabase db = db(context);
		db.beginTransaction();
		try {
			// stockCodes sets the row count and must not be null, while the other arrays may be
			// shorter or null. Nothing checks for an existing code and market, so the same pair
			// can be inserted twice.
			for (int i = 0; i < stockCodes.length; i++) {
				ContentValues values = new ContentValues();
				String[][] columns = { stockNames, stockCodes, marketIds, types, groupNames, warnings, marks };
				for (int c = 0; c < COLUMNS.length; c++) {
					values.put(COLUMNS[c], at(columns[c], i));
				}
				db.insert(TABLE, null, values);
			}
			// Without this mark endTransaction rolls back, so an exception in the loop leaves no
			// row of the batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void insertData(Context context, String stockName, String stockCode, String marketId, String type,
			String groupName, String warning, String mark) {
		insertData(context, new String[] { stockName }, new String[] { stockCode }, new String[] { marketId },
				new String[] { type }, new String[] { groupName }, new String[] { warning }, new String[] { mark });
	}

	/** Codes with their markets; every row gets the same group and warning flag. */
	public static void insertData(Context context, List<String> stockNames, List<String> stockCodes,
			List<String> marketIds, List<String> types, String groupName, String warning, List<String> marks) {
		// Repeats the one group and warning value for each code so the array form can read them by
		// index.
		int n = stockCodes.size();
		String[] groups = new String[n];
		String[] warnings = new String[n];
		for (int i = 0; i < n; i++) {
			groups[i] = groupName;
			warnings[i] = warning;
		}
		insertData(context, toArray(stockNames), toArray(stockCodes), toArray(marketIds), toArray(types), groups,
				warnings, toArray(marks));
	}

	private static String[] toArray(List<String> list) {
		return list == null ? null : list.toArray(new String[list.size()]);
	}

	public static void deleteAll(Context context) {
		db(context).delete(TABLE, null, null);
	}

	/**
	 * Removes every row of that code and market, repeated rows included.
	 */
	public static void deleteByStockCode(Context context, String stockCode, String marketId) {
		db(context).delete(TABLE, "stock_code=? AND market_id=?", new String[] { stockCode, marketId });
	}

	public static boolean isExistStock(Context context, String stockCode, String marketId) {
		Cursor cursor = db(context).rawQuery("SELECT 1 FROM " + TABLE + " WHERE stock_code=? AND market_id=?",
				new String[] { stockCode, marketId });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public static int getUserStockCount(Context context) {
		Cursor cursor = db(context).rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public static void updateStockWarningIdentify(Context context, String warning, String stockCode, String marketId) {
		ContentValues values = new ContentValues();
		values.put("stock_warning", warning);
		db(context).update(TABLE, values, "stock_code=? AND market_id=?", new String[] { stockCode, marketId });
	}

	/** Every row, newest first: _id, then the columns in the order insertData takes them. */
	public static String[][] queryUserStockDataToListInvert(Context context) {
		Cursor cursor = db(context).rawQuery("SELECT _id, " + join(COLUMNS) + " FROM " + TABLE + " ORDER BY _id DESC", null);
		try {
			// getCount sizes the array up front and each moveToNext fills the next slot; an empty
			// table gives a zero-length array.
			String[][] rows = new String[cursor.getCount()][];
			for (int r = 0; cursor.moveToNext(); r++) {
				rows[r] = new String[COLUMNS.length + 1];
				for (int c = 0; c <= COLUMNS.length; c++) {
					rows[r][c] = cursor.getString(c);
				}
			}
			return rows;
		} finally {
			cursor.close();
		}
	}

	public static String[][] queryAllInvert(Context context) {
		return queryUserStockDataToListInvert(context);
	}

	/** The codes and the markets of the list, newest first, each joined by commas. */
	public static String[] queryStockCodesInvert(Context context) {
		StringBuilder codes = new StringBuilder();
		StringBuilder markets = new StringBuilder();
		for (String[] row : queryUserStockDataToListInvert(context)) {
			// row[2] is the code and row[3] the market, newest row first; an empty list gives two
			// empty strings.
			codes.append(codes.length() > 0 ? "," : "").append(row[2]);
			markets.append(markets.length() > 0 ? "," : "").append(row[3]);
		}
		return new String[] { codes.toString(), markets.toString() };
	}

	/** The list as "market:code" pairs joined by commas, oldest first ("" when empty). */
	public static String getStockCodes(Context context) {
		List<String> pairs = new ArrayList<String>();
		String[][] rows = queryUserStockDataToListInvert(context);
		// Walking the newest-first rows backwards restores insertion order: adding 600000 in
		// market 1, then 000001 in market 2, yields "1:600000,2:000001".
		for (int i = rows.length - 1; i >= 0; i--) {
			pairs.add(rows[i][3] + ":" + rows[i][2]);
		}
		return join(pairs.toArray(new String[pairs.size()]));
	}

	public static String selectStockCodes_Market(Context context) {
		return getStockCodes(context);
	}

	/**
	 * No separator goes before the first value, and an empty array gives "".
	 */
	private static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(sb.length() > 0 ? "," : "").append(v);
		}
		return sb.toString();
	}
}
