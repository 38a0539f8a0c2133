/*
 * Static helpers for an SQLite database file: checkDataBase tests whether a path opens read-only
 * as a database, and copyDataBase writes a bundled asset out byte for byte to a target path.
 */
package com.fennovik.commons.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennovik.commons.lang.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbUtils {
	/**
	 * 判断数据库是否存在
	 * @param dbFile 数据库文件
	 * @return 数据库是否存在
	 */
	public static boolean checkDataBase(String dbFile) {
		boolean flag = false;

		if(StringUtils.isEmpty(dbFile)){
			flag = false;
		}else{
			SQLiteDatabase checkDB = null;

			// Any failure to open, such as a missing or unreadable file, lands in the catch and
			// yields false; an opened handle is closed in finally.
			try {
				checkDB = SQLiteDatabase.openDatabase(dbFile,null, SQLiteDatabase.OPEN_READONLY);
				//如果数据库存在，会正确的进入try语句块，并返回true，如果数据库不存在，会产生异常而进入catch，从而返回false
				if(checkDB == null){
					flag = false;
				}else{
					flag = true;
				}
			} catch (Exception e) {
				flag = false;
			} finally {
				if (checkDB != null) {
					checkDB.close();
				}
			}
		}

		return flag;
	}

	/**
	 * 复制数据库文件
	 * @param context 上下文环境
	 * @param assets_name 数据库文件路径(assets内部的路径)
	 * @param targetFile 目标文件
	 * @throws IOException
	 */
	public static void copyDataBase(Context context, String assets_name,String targetFile) throws IOException {

		InputStream myInput = context.getAssets().open(assets_name);
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(targetFile);

			//复制文件
	        byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written
			// as 1024, 1024 and 452 bytes, and FileOutputStream truncates an existing target.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			//Close the streams
			try {
				if (myOutput != null) {
					myOutput.close();
				}
			} finally {
				myInput.close();
			}
		}

	}

}
