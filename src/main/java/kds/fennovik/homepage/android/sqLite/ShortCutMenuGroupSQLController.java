/*
 * Thin data-access layer over shortcut_menu_table. Each method runs one SQL statement or query
 * against a SQLiteDatabase the caller passes in, so opening and closing stays with the caller, who
 * gets the database from getWdb or getRdb. Values are bound through placeholders in the order the
 * SQL lists them.
 */
package kds.fennovik.homepage.android.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ShortCutMenuGroupSQLController{
	/**
	 * onCreate, and so the creation flag, runs through this helper only when getWdb or getRdb
	 * opens a database file that did not exist yet.
	 */
	private ShortCutMenuGroupSQLHelper helper;
	
	public ShortCutMenuGroupSQLController(Context context) {
		helper = new ShortCutMenuGroupSQLHelper(context, 1);
	}

	public SQLiteDatabase getWdb() {
		return helper.getWritableDatabase();
	}

	public SQLiteDatabase getRdb() {
		return helper.getReadableDatabase();
	}
	//插入一条菜单数据
	public void insert(SQLiteDatabase db, String funkey, String title,String svg, String icon_url, String color, String action,int page_num, int page_item, String enableFlag) {
		// Argument order must match the column list in INSERT_DATA; _id is left out so SQLite
		// assigns it.
		db.execSQL(ShortCutMenuGroupSQLHelper.INSERT_DATA,new Object[] { funkey,title,svg,icon_url,color,action, page_num, page_item, enableFlag });
	}
	//删除所有数据
	public void delAll(SQLiteDatabase db) {
		db.execSQL(ShortCutMenuGroupSQLHelper.DELETE_DATA);
	}
	//根据ViewGroupId和GroupItemID删除表中对应行
	public void del(SQLiteDatabase db, int viewGroup, int groupItem) {
		// Matches on position, so every row sharing that page_num and page_item is removed.
		db.execSQL(ShortCutMenuGroupSQLHelper.DELETE_FROM_VIEWGROUP_AND_GROUPITEM,new Object[] { viewGroup, groupItem });
	}
	//根据Id删除表中对应行
	public void del(SQLiteDatabase db, int _id) {
		db.execSQL(ShortCutMenuGroupSQLHelper.DELETE_FROM__ID,new Object[] {_id});
	}
	//更新 view group values 和 groupItem Values
	public void updateViewGroupAndGroupItem(SQLiteDatabase db,int _id,int viewGroup, int groupItem) {
		db.execSQL(ShortCutMenuGroupSQLHelper.UPDATE_VIEW_GROUP_AND_GROUP_ITEM,new Object[] { viewGroup, groupItem,_id });
	}
	//更新 svg values
	public void updateSvg(SQLiteDatabase db,int _id, String svg) {
		db.execSQL(ShortCutMenuGroupSQLHelper.UPDATE_SVG,new Object[] { svg, _id });
	}
	
	//根据个股名称title来更新它的状态及组内索引
	public void updateEnableFlag(SQLiteDatabase db, int page_item , String enable_flag, String title) {
		// Binding order differs from the parameter order: enable_flag, then page_item, then title
		// for the WHERE. Every row with that title is updated.
		db.execSQL(ShortCutMenuGroupSQLHelper.UPDATE_enable_flag,new Object[] {enable_flag, page_item,title });
	}
	
	//根据个股action更新状态值
	public void updateEnableFlag(SQLiteDatabase db, String enable_flag,  String action){
		// The action column holds the intent string the manager stored, so this matches on that
		// full string.
		String UPDATE_enable_flag = "update shortcut_menu_table set enable_flag=? where action=?" ;
		db.execSQL(UPDATE_enable_flag, new Object[] { enable_flag, action });
	}
	
	//根据个股fun_key,更新其状态、分组及组内索引
	public void updateEnableInfo(SQLiteDatabase db, String enable_flag,String fun_key , int page_num, int page_item){
		String UPDATE_enable_flag = "update shortcut_menu_table set enable_flag=?, page_num = ?, page_item = ? where fun_key=?" ;
		db.execSQL(UPDATE_enable_flag, new Object[] {enable_flag, page_num, page_item, fun_key });
	}
	
	//判断数据中是否存在该fun_key
	public boolean isExist(SQLiteDatabase db, String fun_key) {
		boolean exist = false;
		String SELECT = "select * from shortcut_menu_table where fun_key=?";
		Cursor cursor = db.rawQuery(SELECT, new String[]{fun_key});
		try{
			if (cursor.getCount() > 0) {
				return true;
			}
			cursor.close();
		}finally {
			cursor.close();
		}
		return exist;
	}
	
	public boolean isTabExist(SQLiteDatabase db) {
		boolean existFlag = false;
		String SELECT_ALL = "select * from shortcut_menu_table order by page_num,page_item";
		Cursor cursor = db.rawQuery(SELECT_ALL, null);
		try {
			if(cursor.moveToNext()){
				existFlag = true;
			}
		} finally {
			cursor.close();
		}
		return existFlag;
	}
	
	public int getEnableCount(SQLiteDatabase db){
		int count = 0;
		String SELECT_ALL = "select * from shortcut_menu_table order by page_num,page_item";
		Cursor cursor = db.rawQuery(SELECT_ALL, null);
		try {
			while(cursor.moveToNext()){
				// Column 9 is enable_flag in CREATE TABLE order; the match is exact and
				// case-sensitive, so only the literal "true" counts.
				if(cursor.getString(9).equals("true")){
					count++;
				}
			}
		}finally {
			cursor.close();
		}
		return count;
	}
	/**被选择的图标数目
	 * @param db
	 * @return
	 */
	public int getUnEnableCount(SQLiteDatabase db){
		int count = 0;
		String SELECT_UNENABLE = "select * from shortcut_menu_table order by page_num,page_item";
		Cursor cursor = db.rawQuery(SELECT_UNENABLE, null);
		try {
			while(cursor.moveToNext()){
				// Rows holding any value other than "true" or "false" are counted by neither this
				// method nor getEnableCount.
				if(cursor.getString(9).equals("false")){
					count++;
				}
			}
		}finally {
			cursor.close();
		}
		return count;
	}
	
	public boolean isFirstCreateDb(){
		// True only if onCreate ran through this instance's helper, which needs a prior getWdb or
		// getRdb call on it.
		return helper.firstCreateDB;
	}
}
