/*
 * Wraps the SQL for a searchHistory table: callers fetch a database from getWdb or getRdb, then
 * pass it to one operation. selectAll, deleteFirst and getCount close that database in finally, so
 * each call needs a fresh handle; insert and delete leave it open.
 */
package com.fennovik.android.phone.keyboardelf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennovik.common.android.base.OriginalContext;

/**
 * 搜索历史 Controller 这里将关于增加，删除和读取的sql执行过程全部封装到这个类中，
 * 将一些常用操作定义为工具函数，如getWdb(),getRdb()。读取和删除操作执行完后会关闭传入的数据库
 **/
public class KdsSearchHistorySQLController {
    private KdsSearchHistorySQLHelper helper;

	public KdsSearchHistorySQLController(Context context) {
		this.helper = new KdsSearchHistorySQLHelper(
				OriginalContext.getContext());
	}

	// 获取可写数据库
	public SQLiteDatabase getWdb() {
		return helper.getWritableDatabase();
	};

	// 获取可读数据库
	public SQLiteDatabase getRdb() {
		return helper.getReadableDatabase();
	}

	// 添加记录
	public void insert(SQLiteDatabase db, String stockCode, String stockName,
			String board, String type, String flag) {

		// Insert or replace overwrites a row that clashes on a unique key rather than failing; the
		// five values bind in column order.
		db.execSQL(
				"insert or replace into searchHistory values (?, ?, ?, ?, ?)",
				new Object[] { stockCode, stockName, board, type, flag });
	}

	// 删除全部
	public void delete(SQLiteDatabase db) {
		db.execSQL("delete from searchHistory");
	}

	// 返回所有搜索历史记录，即历史股票，最新的排在前面
	public String[][] selectAll(SQLiteDatabase db) {

		Cursor cursor = null;
		cursor = db.rawQuery(
				"select * from searchHistory", null);
		try {
			if (cursor.getCount() > 0) {
				// Rows fill 8-slot arrays from the last index backward, so with 3 rows the first
				// row read lands in datas[2]; slot 2 stays null and columns 2, 3 and 4 go to slots
				// 4, 3 and 5.
				String[][] datas = new String[cursor.getCount()][8];
				int i = cursor.getCount() - 1;
				while (cursor.moveToNext()) {
					datas[i][0] = cursor.getString(0);
					datas[i][1] = cursor.getString(1);
					datas[i][4] = cursor.getString(2);
					datas[i][3] = cursor.getString(3);
					datas[i][5] = cursor.getString(4);
					datas[i][6] = "";
					datas[i][7] = "";
					i--;
				}
				return datas;
			} else {
				return null;
			}
		} finally {
			cursor.close();
			db.close();
		}
	}

	// 删除第一个
	public void deleteFirst(SQLiteDatabase db) {

		Cursor cursor = null;
		cursor = db.rawQuery(
				"select * from searchHistory", null);

		try {
			// Expects at least one row; every entry sharing the first row's stockCode is removed.
			cursor.moveToFirst();
			String stockCode = cursor.getString(0);
			db.execSQL("delete from searchHistory where stockCode = ?",
					new Object[] { stockCode });
		} finally {
			cursor.close();
			db.close();
		}
	}

	// 获取条目数
	public int getCount(SQLiteDatabase db) {
		Cursor cursor = null;
		cursor = db.rawQuery(
				"select * from searchHistory", null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
			db.close();
		}

	}

}
