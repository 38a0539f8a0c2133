package com.fennovik.android.phone.kdspush.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennovik.android.phone.manager.UserManager;

/** The push database: unread message counts per user and count type (push_unreadMsg_count). */
public class PushDatabaseHelper extends SQLiteOpenHelper {
	public PushDatabaseHelper(Context context) {
		super(context, "kds_push.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE push_unreadMsg_count (user_name TEXT, type TEXT, unread_count INTEGER DEFAULT 0, UNIQUE (user_name, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The database, with the current user's count row in place (0 the first time). */
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO push_unreadMsg_count (user_name, type, unread_count) VALUES (?, ?, 0)",
				new Object[] { UserManager.getUserName(), "Push_UnreadMsg_Count_All" });
		return db;
	}

	/** The user's count of that type (0 when none is kept). */
	public static int getCount(Context context, String userName, String type) {
		SQLiteDatabase db = new PushDatabaseHelper(context).getReadableDatabase();
		try (Cursor c = db.rawQuery("SELECT unread_count FROM push_unreadMsg_count WHERE user_name=? AND type=?", new String[] { userName, type })) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			db.close();
		}
	}
}
