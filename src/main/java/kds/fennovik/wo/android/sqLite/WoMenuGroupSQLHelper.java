/*
 * Defines the menu table and every SQL string that the controller runs against it. The database
 * file takes the table's name. firstCreateDB starts false for each helper instance and becomes
 * true only when onCreate builds the table, which SQLiteOpenHelper does when the database is first
 * opened and does not yet exist.
 */
package kds.fennovik.wo.android.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WoMenuGroupSQLHelper extends SQLiteOpenHelper{

	public boolean firstCreateDB = false;
	public static final String name = "wo_menu_table";
	/**
	 * _id autoincrements, but INSERT_DATA always binds an explicit _id.
	 */
	public static final String CTREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+name+" (_id INTEGER  primary key autoincrement,icon VARCHAR(50),text VARCHAR(50),action VARCHAR(50),viewGroup INTEGER,groupItem INTEGER,color VARCHAR(500),svg VARCHAR(500))";
	
	public static final String INSERT_DATA = "insert into "+name+"(_id,icon,text,action,viewGroup,groupItem,color,svg)values(?,?,?,?,?,?,?,?)";
	
	public static final String DELETE_DATA = "delete from "+name;
	
	public static final String DELETE_FROM__ID = "delete from "+name+" where _id=?";
	
	public static final String DELETE_FROM_VIEWGROUP_AND_GROUPITEM = "delete from "+name+" where viewGroup=? and groupItem=?";
	
	/**
	 * The placeholders bind in the order viewGroup, groupItem, then _id.
	 */
	public static final String UPDATE_VIEW_GROUP_AND_GROUP_ITEM = "update "+name+" set viewGroup=?, groupItem=? where _id=?";
	
	/**
	 * The placeholders bind in the order svg, then _id.
	 */
	public static final String UPDATE_SVG = "update "+name+" set svg=? where _id=?";
	
	/**
	 * select * returns columns in creation order, which the controller's index-based reads depend
	 * on.
	 */
	public static final String SELECT_ALL = "select * from "+name;
	
	public static final String SELECT_BY_GROUPVIEW = "select * from "+name+" where viewGroup=?";
	
	public static final String SELECT_BY_GROUPVIEW_AND_GROUPITEM = "select * from "+name+" where viewGroup=? and groupItem=?";
	
	public WoMenuGroupSQLHelper(Context context, int version) {
		super(context, name, null, version);
	}

	/**
	 * 第一次创建数据库时调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CTREATE_TABLE);
		// The flag is set only after the table exists, so a failure in execSQL leaves it false.
		firstCreateDB =  true;
	}

	/**
	 * 数据库版本升级时调用，此处不做处理
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
