/*
 * Opens the SQLite database named shortcut_menu_table and defines the schema and SQL strings that
 * the controller and manager share. Creating the table also raises firstCreateDB for this
 * instance.
 */
package kds.fennovik.homepage.android.sqLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 快捷菜单分组数据库帮助获取类
 */
public class ShortCutMenuGroupSQLHelper extends SQLiteOpenHelper {
	
	/**
	 * Set only by onCreate, so it stays false when the database file already existed before this
	 * helper opened it.
	 */
	public boolean firstCreateDB=false;
	//表格名
	public static final String name = "shortcut_menu_table";
	//创建表
	public static final String CTREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
		+name
		+" (_id INTEGER  primary key autoincrement,"
		+ "fun_key VARCHAR(50),"
		+ "title VARCHAR(50),"
		+ "svg VARCHAR(500),"
		+ "icon_url VARCHAR(50),"
		+ "color VARCHAR(50),"
		+ "action VARCHAR(50),"
		+ "page_num INTEGER,"
		+ "page_item INTEGER," 
		+"enable_flag VARCHAR(50))";
	//插入数据
	public static final String INSERT_DATA = "insert into "
		+name
		+"(fun_key,title,svg,icon_url,color,action,page_num,page_item,enable_flag)values(?,?,?,?,?,?,?,?,?)";
	//查询所有数据
	public static final String SELECT_ALL = "select * from "
		+name
		+" order by page_num,page_item";
	//删除所有数据
	public static final String DELETE_DATA = "delete from "+name;
	//更新数据
	public static final String UPDATE_VIEW_GROUP_AND_GROUP_ITEM = "update "
		+name
		+" set page_num=?, page_item=? where _id=?";
	//更新数据
	public static final String UPDATE_SVG= "update "
		+name
		+" set svg=? where _id=?";
	//更新启用状态
	public static final String UPDATE_enable_flag = "update "+name+" set enable_flag=?, page_item=? where title=?" ;
	
	/**
	 * Filters on fun_key, not on the action column.
	 */
	public static final String SELECT_BY_ACTION = "select * from "+name+" where fun_key = ?";
	
	
	//删除表中对应行
	public static final String DELETE_FROM_VIEWGROUP_AND_GROUPITEM ="delete from "
		+name
		+" where page_num=? and page_item=?" ;
	//删除表中对应行
	public static final String DELETE_FROM__ID ="delete from "
		+name
		+" where _id=?" ;
	
	
	public ShortCutMenuGroupSQLHelper(Context context, int VERSION) {
		// The table name is also used as the database file name.
		super(context, name, null, VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CTREATE_TABLE);
		firstCreateDB=true;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
