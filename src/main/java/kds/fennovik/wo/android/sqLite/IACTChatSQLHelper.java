/*
 * Opens a database named after its single chat table and creates that table on first use. It also
 * holds the positional SQL used to insert rows and to read one conversation, keyed by khbs_id and
 * agent_id. Upgrades leave the schema untouched.
 */
package kds.fennovik.wo.android.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IACTChatSQLHelper extends SQLiteOpenHelper{

	public static String TABLE_NAME = "chat_table";
	
	private static String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME+"(" +
			"id INTEGER PRIMARY KEY," +
			"khbs_id VARCHAR," +
			"agent_id VARCHAR," +
			"agent_name VARCHAR," +
			"chat_date VARCHAR," +
			"chat_content VARCHAR," +
			"flag INTEGER," +
			"type INTEGER," +
			"imgPath VARCHAR)";
	
	/**
	 * The eight placeholders bind in the listed column order. id is omitted, so SQLite assigns it
	 * as the INTEGER PRIMARY KEY rowid.
	 */
	public static String DATA_INSERT = "INSERT INTO " + TABLE_NAME +"(khbs_id,agent_id,agent_name,chat_date,chat_content,flag,type,imgPath) values(?,?,?,?,?,?,?,?)";

	public static String SELECT_ALL = "SELECT id,chat_content,chat_date,flag from " + TABLE_NAME + " where khbs_id=? and agent_id=?";
	
	/**
	 * The bound id is inclusive, so the row with that id is returned too.
	 */
	public static String SELECT_AFTER_ID = "SELECT id,chat_content,chat_date,flag from " + TABLE_NAME + " where khbs_id=? and agent_id=? and id>=?";
	
	/**
	 * Inclusive, in descending id order, so the newest of the earlier rows comes first.
	 */
	public static String SELECT_BEFORE_ID_DESC = "SELECT id,chat_content,chat_date,flag from " + TABLE_NAME + " where khbs_id=? and agent_id=? and id<=? ORDER BY id DESC";
	
	public IACTChatSQLHelper(Context context, int version) {
		// The table name doubles as the database file name.
		super(context, TABLE_NAME, null, version);
	}

	/**
	 * 第一次创建数据库时调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	/**
	 * 数据库版本升级时调用，此处不做处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
