/*
 * Defines the schema and SQL strings for a table of group names and opens the SQLite database that
 * holds it. The database file and the table share the same name. Callers supply the version;
 * onUpgrade does nothing.
 */
package kds.szkingdom.android.phone.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StockZiXuanGroupSQLHelper extends SQLiteOpenHelper
{
	
	public static final String name="zixun_group_name";
	/**
	 * 判断是不是第一次创建DB
	 */
	public boolean firstCreateDB = false; 
	
	/**
	 * _id autoincrements, so ids of deleted rows are not reused; group_name carries no uniqueness
	 * constraint.
	 */
	public static final String CTREATE_TABLE=
		"CREATE TABLE IF NOT EXISTS "+name+" ("+
		"_id INTEGER  primary key autoincrement,"+
		"group_name VARCHAR"+
		")";
	public static final String INSERT_DATA="insert into "+name+" (group_name) values(?)";
	
	public static final String SELECT_DATA="select _id,group_name from "+name;
	
	/**
	 * Matches by exact name through a bound argument.
	 */
	public static final String SELECT_GROUP="select * from "+name+" where group_name=?";
	
	public static final String DELETE_DATA="delete from "+name;
	
	public static final String DELETE_FROM_GROUP_NAME="delete from "+name+" where group_name=?";
	
	public static final String DELETE_FROM__ID="delete from "+name+" where _id=?";
	
	public static final String UPDATE_CODE="update "+name+" set group_name=? where _id=?";

	public StockZiXuanGroupSQLHelper(Context context,int i)
	{		
		// The table-name constant also serves as the database file name.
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
