/*
 * Defines the schema and SQL strings for a table of stocks filed under group names, and opens its
 * SQLite database. Each row holds a stock's name, code and market together with the name of its
 * group, linking members to groups by name rather than by id. Callers supply the version;
 * onUpgrade does nothing.
 */
package kds.szkingdom.android.phone.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZiXuanGroupMemberSQLHelper extends SQLiteOpenHelper
{
	
	public static final String name="zixuan_group_member";
	
	/**
	 * 判断是不是第一次创建DB
	 */
	public boolean firstCreateDB = false; 
	
	/**
	 * group_name is plain text that matches the group table by value, with no foreign key between
	 * them.
	 */
	public static final String CTREATE_TABLE=
		"CREATE TABLE IF NOT EXISTS "+name+" ("+
		"_id INTEGER  primary key autoincrement,"+
		"stock_name VARCHAR,"+
		"stock_code VARCHAR,"+
		"stock_market VARCHAR,"+
		"group_name VARCHAR,"+
		"group_position INTEGER"+
		")";
	public static final String INSERT_DATA="insert into "+name+" (stock_name,stock_code,stock_market,group_name) values(?,?,?,?)";
	
	public static final String SELECT_DATA="select _id,stock_name,stock_code,stock_market,group_name from "+name;
	
	public static final String SELECT_GROUP="select * from "+name+" where group_name=?";
	
	public static final String DELETE_ALL_DATA="delete from "+name;
	
	/**
	 * Deletes only when both the id and the group name match.
	 */
	public static final String DELETE_CODE="delete from "+name+" where _id=? and group_name=?";
	
	/**
	 * Changing group_name moves a member to another group while keeping its _id.
	 */
	public static final String UPDATE_CODE="update "+name+" set group_name=? where _id=?";

	public ZiXuanGroupMemberSQLHelper(Context context,int i)
	{
		// The table-name constant is also used as the database file name.
		super(context,name, null, i);		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CTREATE_TABLE);
		firstCreateDB = true;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{								
	}

	
}
