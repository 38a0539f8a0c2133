/*
 * Static helpers that each run one menu-table operation. Every method creates a new
 * WoMenuGroupSQLController from the caller's Context, takes its write database, delegates the
 * insert, delete, update or query to the controller, and closes the database in a finally block.
 * No connection or controller is kept between calls, so callers need no setup or call order. A
 * query's result is fully returned by the controller before the close runs. getDbLastId alone
 * issues SQL itself, reading the menu table directly.
 */
package kds.szkingdom.wo.android.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import kds.fennovik.wo.android.sqLite.WoMenuGroupSQLController;

public class WoMenuGroupSQLMgr {

	/**
	 * 添加新的菜单到数据库
	 * @param _type 如果不知道想设置什么  则请填入0
	 * @param icon_url  菜单icon的URL
	 * @param title 菜单标题
	 * @param action 事件
	 * @param viewGroup 此记录显示在哪个ViewGruop里
	 * @param groupItem 显示在ViewGroup的第几个位置
	 */
	public static void insertNewMenu(Context context, int _type, String icon_url, String title, String action, int viewGroup, int groupItem, String color,String svg_content) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			// The close sits in finally, so the database is released even when the controller call
			// throws; the exception still reaches the caller.
			szgc.insert(db, _type, icon_url, title, action, viewGroup, groupItem, color,svg_content);
		} finally {
			db.close();
		}
	}

	/**
	 * 删除该_id所在的记录
	 * @param _id 表Id
	 */
	public static void deleteFor_id(Context context, int _id) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.del(db, _id);
		} finally {
			db.close();
		}
	}

	/**
	 * 删除所有记录
	 */
	public static void deleteAll(Context context) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.delAll(db);
		} finally {
			db.close();
		}
	}

	/**
	 * 删除表中viewGroup和groupItem所在的记录
	 * @param viewGroup
	 * @param groupItem
	 */
	public static void deleteForViewGroupAndeGroupItem(Context context, int viewGroup, int groupItem) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.del(db, viewGroup, groupItem);
		} finally {
			db.close();
		}
	}

	/**
	 * 更新该_id的所在记录  设置viewGroup和groupItem的值
	 * @param _id
	 * @param viewGroup
	 * @param groupItem
	 */
	public static void updataViewGroupAndGroupItem(Context context, int _id, int viewGroup, int groupItem) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.updateViewGroupAndGroupItem(db, _id, viewGroup, groupItem);
		} finally {
			db.close();
		}
	}

	/**
	 * 查询数据库里所有菜单数据
	 * @return 一个二维数组
	 */
	public static String[][] query(Context context) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		// Stays null only if the controller call throws, and then the exception propagates after
		// the close, so null is never actually returned.
		String[][] ss = null;
		try {
			ss = szgc.query(db);
		} finally {
			db.close();
		}
		return ss;
	}

	/**
	 * 查询数据库符合ViewGroup的数据列表
	 * @param viewGroup
	 * @return 一个二维数组 每个子数组对应数据库里一条记录
	 */
	public static String[][] queryByViewGroup(Context context, String viewGroup) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		String[][] ss = null;
		try {
			ss = szgc.queryByViewGroup(db, viewGroup);
		} finally {
			db.close();
		}
		return ss;
	}

	/**
	 * 查询数据库符合 viewGroup 和 groupItem的记录
	 * @param viewGroup
	 * @param viewItem
	 * @return
	 */
	public static String[] queryByViewGroupAndGroupItem(Context context, String viewGroup, String viewItem) {
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		String[] sss = null;
		try {
			sss = szgc.queryByViewGroupAndGroupItem(db, viewGroup, viewItem);
		} finally {
			db.close();
		}
		return sss;
	}

	/**
	 * 返回数据库最后一条数据的id
	 * @return 如果为空 则会返回-1
	 */
	public static int getDbLastId(Context context) {
		// Default for an empty table: on an empty cursor moveToLast finds no row, the getInt read
		// throws, and the catch returns this -1.
		int id = -1;
		WoMenuGroupSQLController szgc = new WoMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		// Without ORDER BY the last row is whichever the query returns last, and column 0 of
		// select * is read as the id.
		String sql = "select * from wo_menu_table";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToLast();
		try {
			id = cursor.getInt(0);
		} catch (Exception e) {
			// Returning from the catch still runs the finally, so the cursor and database are
			// closed on this path too.
			return id;
		} finally {
			cursor.close();
			db.close();
		}
		return id;

	}
}
