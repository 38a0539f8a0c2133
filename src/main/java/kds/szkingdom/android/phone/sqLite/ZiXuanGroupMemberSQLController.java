/*
 * Runs SQL statements against the group-member table defined in ZiXuanGroupMemberSQLHelper,
 * following the same pattern as the group controller: the caller opens the database, passes it to
 * each method and closes it. Unlike the group controller, getWdb and getRdb swallow any opening
 * error and return null, so callers must check for null before use.
 */
package kds.szkingdom.android.phone.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ZiXuanGroupMemberSQLController
{
	
	private ZiXuanGroupMemberSQLHelper helper;
	public ZiXuanGroupMemberSQLController(Context context)
	{
		helper=new ZiXuanGroupMemberSQLHelper(context, 1);
	}	
	
	public SQLiteDatabase getWdb()
	{	
		
		SQLiteDatabase db = null;
		try {
			// Any exception is dropped and the method returns null.
			db = helper.getWritableDatabase();
		} catch (Exception e) {
		}
		return db;
	}
	public SQLiteDatabase getRdb()
	{				
		SQLiteDatabase db = null;
		try {
			db = helper.getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}
	
	public void insert(SQLiteDatabase db,String stock_name,String stock_code,String stock_market,String group_name)
	{
		// The binding order matches the column list in INSERT_DATA: name, code, market, group.
		db.execSQL(ZiXuanGroupMemberSQLHelper.INSERT_DATA,
				new Object[]{stock_name,stock_code,stock_market,group_name});
		
	}	
	
	public void delAll(SQLiteDatabase db)
	{		    
		db.execSQL(ZiXuanGroupMemberSQLHelper.DELETE_ALL_DATA);    	
    }
	
	public void update(SQLiteDatabase db,int _id,String groupName){
		// Moves one member row, found by _id, to another group name.
		db.execSQL(ZiXuanGroupMemberSQLHelper.UPDATE_CODE,   		
    			new Object[]{groupName,_id});    
	}
	
	public String[][] query(SQLiteDatabase db)
	{
		
		    String val[][]=null;
		    Cursor cursor=db.rawQuery(ZiXuanGroupMemberSQLHelper.SELECT_DATA, null);
		    try
		    {
		    	if (cursor.getCount()>0){		    		
		    		// Each row becomes [_id, stock_name, stock_code, stock_market, group_name];
		    		// the result is null when there are no rows.
		    		val=new String[cursor.getCount()][5];			    	
			        int i=0;
			        while(cursor.moveToNext())
			        {
			        	val[i][0]=cursor.getString(0);
			        	val[i][1]=cursor.getString(1);
			        	val[i][2]=cursor.getString(2);
			        	val[i][3]=cursor.getString(3);
			        	val[i][4]=cursor.getString(4);
			        	i++;
			        }
		    	}		        
		    }	    
		    finally
		    {
		        cursor.close();
		    }	  	
		    return val;		  		    		   				
	}
	
	public boolean isMyUserStock(SQLiteDatabase db,String groupName){
		boolean isHas = false;
		// True when any member row belongs to the given group name; an exception while counting is
		// printed and gives false.
		Cursor cursor = db.rawQuery(ZiXuanGroupMemberSQLHelper.SELECT_GROUP, new String[]{groupName});
		try {
			cursor.getCount();
			if(cursor ==null){
				isHas =  true;
			}else if(cursor.getCount()!=0){
				isHas =  true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
		}
		return isHas;
	}
	
	public boolean isFirstCreateDb(){
		// Reflects only this controller's helper, and is set the first time it creates the
		// database.
		return helper.firstCreateDB;
	}


	
 
}
