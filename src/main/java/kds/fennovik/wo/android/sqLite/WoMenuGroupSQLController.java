/*
 * Runs the menu table's statements against a database handle that the caller supplies. Callers get
 * a handle from getWdb or getRdb, pass it to each method, and own its closing. Each method runs
 * one SQL string from WoMenuGroupSQLHelper. Query methods copy the eight columns of each row into
 * strings and return null when no row matches.
 */
package kds.fennovik.wo.android.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class WoMenuGroupSQLController {
	
	private WoMenuGroupSQLHelper helper;
	
	public WoMenuGroupSQLController(Context context){
		// Version 1 is fixed, and the helper's onUpgrade does nothing.
		helper = new WoMenuGroupSQLHelper(context, 1);
	}
	
	public SQLiteDatabase getWdb(){
		return helper.getWritableDatabase();
	}
	
	public SQLiteDatabase getRdb(){
		return helper.getReadableDatabase();
	}
	
	/**
	 * Arguments follow the column list of INSERT_DATA. _id is supplied by the caller, so a
	 * duplicate _id makes execSQL throw SQLException.
	 */
	public void insert(SQLiteDatabase db,int _id,String icon,String text,String action,int viewGroup,int groupItem,String color,String svg){
		db.execSQL(WoMenuGroupSQLHelper.INSERT_DATA,new Object[]{_id,icon,text,action,viewGroup,groupItem,color,svg});
	}
	
	public void delAll(SQLiteDatabase db){
		db.execSQL(WoMenuGroupSQLHelper.DELETE_DATA);
	}
	
	public void del(SQLiteDatabase db,int viewGroup,int groupItem){
		db.execSQL(WoMenuGroupSQLHelper.DELETE_FROM_VIEWGROUP_AND_GROUPITEM,new Object[]{viewGroup,groupItem});
	}
	
	public void del(SQLiteDatabase db,int _id){
		db.execSQL(WoMenuGroupSQLHelper.DELETE_FROM__ID,new Object[]{_id});
	}
	
	public void updateViewGroupAndGroupItem(SQLiteDatabase db,int _id,int viewGroup,int groupItem){
		// The array order puts the SET values first and then _id, matching the order of the
		// placeholders.
		db.execSQL(WoMenuGroupSQLHelper.UPDATE_VIEW_GROUP_AND_GROUP_ITEM,new Object[]{viewGroup,groupItem,_id});
	}
	
	/**
	 * Columns come back in table order: _id, icon, text, action, viewGroup, groupItem, color, svg.
	 * The integer columns are read as strings. For example, 3 rows give a 3-by-8 array.
	 */
	public String[][] query(SQLiteDatabase db){
		String[][] s=null;
		Cursor cursor = db.rawQuery(WoMenuGroupSQLHelper.SELECT_ALL, null);
		
		try{
			if(cursor.getCount()>0){
				s = new String[cursor.getCount()][8];
				int i = 0;
				while (cursor.moveToNext()) {
					s[i][0] = cursor.getString(0);
					s[i][1] = cursor.getString(1);
					s[i][2] = cursor.getString(2);
					s[i][3] = cursor.getString(3);
					s[i][4] = cursor.getString(4);
					s[i][5] = cursor.getString(5);
					s[i][6] = cursor.getString(6);
					s[i][7] = cursor.getString(7);
					i++;
				}
				// Returning inside the try still runs the finally block, so the cursor is closed
				// on every path.
				return s;
			}
		}finally{
			cursor.close();
		}
		
		return s;
	}
	
	public String[][] queryByViewGroup(SQLiteDatabase db,String viewGroup){
		String[][] s=null;
		// viewGroup is bound as text; SQLite applies the INTEGER column affinity, so "2" matches a
		// stored 2.
		Cursor cursor = db.rawQuery(WoMenuGroupSQLHelper.SELECT_BY_GROUPVIEW, new String[]{viewGroup});
		
		try{
			if(cursor.getCount()>0){
				s = new String[cursor.getCount()][8];
				int i = 0;
				while (cursor.moveToNext()) {
					s[i][0] = cursor.getString(0);
					s[i][1] = cursor.getString(1);
					s[i][2] = cursor.getString(2);
					s[i][3] = cursor.getString(3);
					s[i][4] = cursor.getString(4);
					s[i][5] = cursor.getString(5);
					s[i][6] = cursor.getString(6);
					s[i][7] = cursor.getString(7);
					i++;
				}
				return s;
			}
		}finally{
			cursor.close();
		}
		
		return s;
	}
	
	/**
	 * Each matching row overwrites the same eight slots, so when several rows match, the last one
	 * read is returned.
	 */
	public String[] queryByViewGroupAndGroupItem(SQLiteDatabase db,String viewGroup,String viewItem){
		String[] s=null;
		Cursor cursor = db.rawQuery(WoMenuGroupSQLHelper.SELECT_BY_GROUPVIEW_AND_GROUPITEM, new String[]{viewGroup,viewItem});
		
		try{
			if(cursor.getCount()>0){
				s = new String[8];
				int i = 0;
				while (cursor.moveToNext()) {
					s[0] = cursor.getString(0);
					s[1] = cursor.getString(1);
					s[2] = cursor.getString(2);
					s[3] = cursor.getString(3);
					s[4] = cursor.getString(4);
					s[5] = cursor.getString(5);
					s[6] = cursor.getString(6);
					s[7] = cursor.getString(7);
					i++;
				}
				return s;
			}
		}finally{
			cursor.close();
		}
		
		return s;
	}

}
