/*
 * Static helpers for the group-name table. Each call builds a new controller, opens the writable
 * database, runs one operation and closes the database before returning. Two list helpers filter
 * out default groups, one by GroupManager.isDefaultName and one by a fixed name. dragUpdateGroupDb
 * reorders groups by rewriting the names held in the existing rows rather than moving the rows.
 */
package kds.szkingdom.android.phone.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import kds.szkingdom.android.phone.adapter.UserStockSelectGroupAdapter;
import kds.szkingdom.android.phone.adapter.UserStockSelectGroupAdapter.GroupSelcect;
import kds.fennovik.android.phone.util.GroupManager;

public class StockZiXuanGroupSQLMgr {
	
	
	public static void insertNewGroupName(Context context,String groupName){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		try {
			szgc.insert(db, groupName);
		} finally{
			
			db.close();
		}
	}
	
	public static void deleteFor_id(Context context,int _id){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		try {
			szgc.del(db, _id);
		} finally{
			
			db.close();
		}
	}
	
	public static void deleteForGroupName(Context context,String group_name){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		try {
			szgc.del(db, group_name);
		} finally{
			
			db.close();
		}
	}
	
	public static void updataGroupName(Context context,int _id,String groupName){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		try {
			szgc.update(db, _id, groupName);
		} finally{
			
			db.close();
		}
				
	}
	
	public static String[][] query(Context context){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		try {
			// The finally block closes the database after query has filled and closed its cursor,
			// so the returned array stays valid.
			return szgc.query(db);
		} finally{
			
			db.close();  
		}
	}
	
	public static int getDbLastId(Context context) {
		int id = -1;
		StockZiXuanGroupSQLController mStockZiXuanGroupSQLHelper = new StockZiXuanGroupSQLController(
				context);
		SQLiteDatabase db = mStockZiXuanGroupSQLHelper.getWdb();
		String sql = StockZiXuanGroupSQLHelper.SELECT_DATA;
		Cursor cursor = db.rawQuery(sql, null);
		// On an empty table moveToLast fails and getInt throws; the catch returns -1, and finally
		// still closes the cursor and the database.
		cursor.moveToLast();
		try {
			// This is the _id of the last row in the order SELECT_DATA returns, not necessarily
			// the largest id ever assigned.
			id = cursor.getInt(0);
		} catch (Exception e) {
			return id;
		} finally {
			cursor.close();
			db.close();
		}

		return id;
	}
	
	
	/**
	 * 查询数据库得到所有分组数据
	 * @return
	 */
	public static List<String> getAllGroupData(Context context){
		
		List<String> groupList = new ArrayList<String>();
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		Cursor cursor= db.rawQuery("select group_name from "+StockZiXuanGroupSQLHelper.name,null);
		while(  cursor.moveToNext() ){
			String group =cursor.getString(cursor.getColumnIndex("group_name"));			
		 	groupList.add(group);
		}
		cursor.close();
        db.close();
        return groupList;
	}

	/**
	 * 查询数据库得到所有分组数据,并排除默认组合
	 * @return
	 */
	public static List<String> getAllGroupDataForEdit(Context context){
		
		List<String> groupList = new ArrayList<String>();
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		Cursor cursor= db.rawQuery("select group_name from "+StockZiXuanGroupSQLHelper.name,null);
		while(  cursor.moveToNext() ){
			String group =cursor.getString(cursor.getColumnIndex("group_name"));
			// Rows whose name GroupManager.isDefaultName accepts are excluded; everything else is
			// kept in cursor order.
			if(!GroupManager.isDefaultName(group)){
				groupList.add(group);
			}
		}
		cursor.close();
        db.close();
    
        
        return groupList;
	}
	
	public static boolean isExistGroupName(Context context,String groupName){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
        boolean isHas = false;
		Cursor cursor = db.rawQuery(StockZiXuanGroupSQLHelper.SELECT_GROUP, new String[]{groupName});
		// True when any row has exactly this name.
		if(cursor!=null && cursor.getCount()!= 0){
			isHas = true;
		}
		if(cursor!=null){
			cursor.close();
		}
		db.close();
		return isHas;
		
	}
	
	/**
	 * 添加自选股 分组选择对话框 显示的分组
	 * @param context
	 * @param selectedGroupName 默认选中的分组
	 * @return
	 */
	public static List<GroupSelcect> getAllGroupDataForSelectUi(Context context,String selectedGroupName){
		
		List<GroupSelcect> groupList = new ArrayList<UserStockSelectGroupAdapter.GroupSelcect>();
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();
		Cursor cursor= db.rawQuery("select group_name from "+StockZiXuanGroupSQLHelper.name,null);
		while(  cursor.moveToNext() ){
			 GroupSelcect groupSelcect = new GroupSelcect();
			 groupSelcect.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
			 // A null selectedGroupName leaves every entry unselected.
			 if(selectedGroupName!=null && selectedGroupName .equals(groupSelcect.groupName)){
				 groupSelcect.selectFlag = true;
			 }else{
				 groupSelcect.selectFlag = false;
			 }
			 //去掉默认分组
			 if(!"\u5168\u90e8".equals(groupSelcect.groupName)){
				 groupList.add(groupSelcect);
			 }
		}
		cursor.close();
        db.close();
         
		return groupList;
	}
	
	/**
	 * 数据库更新自选股分组的顺序
	 * @param context
	 * @param groupNameList
	 */
	public static void dragUpdateGroupDb(Context context,List<String> groupNameList){
		
		StockZiXuanGroupSQLController  szgc = new StockZiXuanGroupSQLController(context);
		
		SQLiteDatabase db =szgc.getWdb();

		Cursor cursor= db.rawQuery("select _id,group_name from "+StockZiXuanGroupSQLHelper.name,null);
		int count=0;
		// Non-default rows take names from the list in order. Example: rows [default, A, B] and
		// list [B, A] give row 2 the name B and row 3 the name A. The list needs at least as many
		// entries as there are non-default rows, or get throws; extra entries are ignored.
		while(  cursor.moveToNext() ){
			String group =cursor.getString(cursor.getColumnIndex("group_name"));
			if(!GroupManager.isDefaultName(group)){//如果不是默认分组
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				// The update runs on the same open database while the cursor is still being read.
				szgc.update(db, id, groupNameList.get(count++));
			}
		}
		cursor.close();
        db.close();
	}

}
