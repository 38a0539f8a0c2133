/*
 * Works on the keyboard-elf SQLite database KeyBoardElf in the app's database folder. The static
 * methods count its stock_code rows and copy a packaged asset of the given name to its database
 * path. An instance returns the rows of one stock code. Both reads open the file read-only, close
 * cursor and database in finally blocks, and give an empty result when the file is absent instead
 * of opening it.
 */
package com.fennovik.android.phone.keyboard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennovik.common.app.session.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The keyboard-elf code table: its size, and its first copy from the app's assets. */
public final class NewsDataLoader {
    private static final String DB = "KeyBoardElf";

    private NewsDataLoader() {
    }

    public static int getCount() {
        File file = AppContext.getContext().getDatabasePath(DB);
        // Checked first because opening a missing file read-only fails; 0 is returned instead.
        if (!file.exists())
            return 0;
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery("select count(*) from stock_code", null);
            try {
                return c.moveToFirst() ? c.getInt(0) : 0;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    public static boolean copyDatabase(Context context, String name, String packageName) {
        File file = context.getDatabasePath(name);
        // Creates the database folder, which may not exist yet when no database has been opened
        // before.
        file.getParentFile().mkdirs();
        try {
            InputStream in = context.getAssets().open(name);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read signals the end of the stream. An IOException
                // from opening, reading or writing makes the method return false.
                for (int n; (n = in.read(buf)) > 0; )
                    out.write(buf, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private Context context;

    public NewsDataLoader(Context context) {
        this.context = context;
    }

    /** The code table's rows for a stock code: code, market, type, pinyin, mark, name. */
    public String[][] query(String code) {
        File file = context.getDatabasePath(DB);
        if (!file.exists())
            return new String[0][];
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery("select stock_code, market_id, stock_type, py_code, stock_mark, stock_name from stock_code where stock_code = ?", new String[] { code });
            try {
                // The cursor's count sizes the array up front. Rows then fill from 0 in cursor
                // order, and a code with no match gives an empty array.
                String[][] rows = new String[c.getCount()][6];
                for (int r = 0; c.moveToNext(); r++)
                    for (int k = 0; k < 6; k++)
                        rows[r][k] = c.getString(k);
                return rows;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }
}
