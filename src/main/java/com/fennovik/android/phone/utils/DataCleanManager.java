package com.fennovik.android.phone.utils;

import android.content.Context;

/** Removes stored data of the app. */
public class DataCleanManager {

	/** Deletes the database file named name (it is made again on its next open). */
	public static void cleanDatabaseByName(Context context, String name) {
		context.deleteDatabase(name);
	}
}
