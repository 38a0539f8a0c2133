/*
 * Runs SQL statements against the group-name table defined in StockZiXuanGroupSQLHelper. Callers
 * obtain a database from getWdb or getRdb, pass it to each method, and close it themselves. Each
 * controller creates its own helper.
 */
package kds.szkingdom.android.phone.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StockZiXuanGroupSQLController
{
	
	private StockZiXuanGroupSQLHelper helper;
	public StockZiXuanGroupSQLController(Context context)
	{
		helper=new StockZiXuanGroupSQLHelper(context, 1);
	}	
	
	public SQLiteDatabase getWdb()
	{				
		return helper.getWritableDatabase();		
	}
	public SQLiteDatabase getRdb()
	{				
		return helper.getReadableDatabase();		
	}
	
	/**
	 * Nothing prevents a duplicate name; a repeated insert adds another row with a new _id.
	 */
	public void insert(SQLiteDatabase db,String groupName)
	{
		db.execSQL(StockZiXuanGroupSQLHelper.INSERT_DATA,
				new Object[]{groupName});
		
	}	
	
	public void delAll(SQLiteDatabase db)
	{		    
		db.execSQL(StockZiXuanGroupSQLHelper.DELETE_DATA);    	
    }
	
	public void del(SQLiteDatabase db,String groupName)
	{		    
		// Deletes every row with this name, so duplicates go together.
		db.execSQL(StockZiXuanGroupSQLHelper.DELETE_FROM_GROUP_NAME,    		
    			new Object[]{groupName});    		
    }
	
	
	public void del(SQLiteDatabase db,int _id)
	{		    
		db.execSQL(StockZiXuanGroupSQLHelper.DELETE_FROM__ID,    		
    			new Object[]{_id});    		
    }
	
	public void update(SQLiteDatabase db,int _id,String groupName){
		db.execSQL(StockZiXuanGroupSQLHelper.UPDATE_CODE,   		
    			new Object[]{groupName,_id});    
	}
	
	public String[][] query(SQLiteDatabase db)
	{
		 	   		
		    // Stays null when the table is empty, so callers must handle null rather than an empty
		    // array.
		    String val[][]=null;
		    Cursor cursor=db.rawQuery(StockZiXuanGroupSQLHelper.SELECT_DATA, null);
		    try
		    {
		    	if (cursor.getCount()>0){		    		
		    		// Each row becomes [_id, group_name] as strings, in the order the cursor
		    		// returns them.
		    		val=new String[cursor.getCount()][2];			    	
			        int i=0;
			        while(cursor.moveToNext())
			        {
			        	val[i][0]=cursor.getString(0);
			        	val[i][1]=cursor.getString(1);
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
		Cursor cursor = db.rawQuery(StockZiXuanGroupSQLHelper.SELECT_GROUP, new String[]{groupName});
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
		// True only when this controller's helper ran onCreate, which happens when the first
		// getWdb or getRdb call creates the database file.
		return helper.firstCreateDB;
	}
	
}
