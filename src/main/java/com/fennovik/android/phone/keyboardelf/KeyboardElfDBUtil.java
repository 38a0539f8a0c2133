package com.fennovik.android.phone.keyboardelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard-elf code table (stock search): an SQLite file shipped in the assets as
 * "KeyBoardElf", copied to the app's databases folder on the first start and kept up to date from
 * the quotes server's new-code list. Table stock_code(stock_code, market_id, stock_type, py_code,
 * stock_mark, stock_name).
 */
public class KeyboardElfDBUtil {
	public static final String DB_NAME = "KeyBoardElf";
	private final SQLiteDatabase db;

	public KeyboardElfDBUtil(Context context) {
		File file = dbFile(DB_NAME, context.getPackageName());
		if (!file.exists()) {
			copyDbFile(context, DB_NAME, context.getPackageName());
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static File dbFile(String name, String packageName) {
		return new File(Environment.getDataDirectory(), "data/" + packageName + "/databases/" + name);
	}

	public static boolean checkDbExist(String name, String packageName) {
		return dbFile(name, packageName).exists();
	}

	/** Copies the asset of that name into the databases folder; false when it fails. */
	public static boolean copyDbFile(Context context, String name, String packageName) {
		File file = dbFile(name, packageName);
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			in = context.getAssets().open(name);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			closeQuietly(out);
			closeQuietly(in);
			file.delete();
			return false;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** The markets in which a stock of this code is listed. */
	public List<String> searchMarketId(String stockCode) {
		List<String> markets = new ArrayList<String>();
		Cursor cursor = db.rawQuery("SELECT market_id FROM stock_code WHERE stock_code=?", new String[] { stockCode });
		while (cursor.moveToNext()) {
			markets.add(cursor.getString(0));
		}
		cursor.close();
		return markets;
	}

	public void addStock(String stockCode, String marketId, String type, String pyCode, String mark, String name) {
		deleteStock(stockCode, marketId);
		ContentValues values = new ContentValues();
		values.put("stock_code", stockCode);
		values.put("market_id", marketId);
		values.put("stock_type", type);
		values.put("py_code", pyCode);
		values.put("stock_mark", mark);
		values.put("stock_name", name);
		db.insert("stock_code", null, values);
	}

	public void deleteStock(String stockCode, String marketId) {
		db.delete("stock_code", "stock_code=? AND market_id=?", new String[] { stockCode, marketId });
	}

	/** Rows {code, name, market, type, pinyin} whose code or pinyin initials start with the text (at most 50). */
	public List<String[]> searchStock(String text, String[] markets) {
		List<String[]> found = new ArrayList<String[]>();
		String prefix = text.trim().toUpperCase() + "%";
		List<String> args = new ArrayList<String>();
		args.add(prefix);
		args.add(prefix);
		StringBuilder inMarkets = new StringBuilder();
		for (int i = 0; markets != null && i < markets.length; i++) {
			inMarkets.append(i == 0 ? " AND market_id IN (?" : ",?");
			args.add(markets[i]);
		}
		if (inMarkets.length() > 0) {
			inMarkets.append(")");
		}
		Cursor cursor = db.rawQuery("SELECT stock_code, stock_name, market_id, stock_type, py_code FROM stock_code"
				+ " WHERE (stock_code LIKE ? OR UPPER(py_code) LIKE ?)" + inMarkets + " ORDER BY stock_code LIMIT 50",
				args.toArray(new String[args.size()]));
		while (cursor.moveToNext()) {
			found.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					cursor.getString(4) });
		}
		cursor.close();
		return found;
	}

	public void close() {
		db.close();
	}
}
