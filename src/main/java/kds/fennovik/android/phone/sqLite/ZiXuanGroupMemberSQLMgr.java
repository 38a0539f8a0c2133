/*
 * Keeps the stock rows of zixuan_group_member (name, code, market, group name, group position and
 * _id) through static methods. Each method builds a new ZiXuanGroupMemberSQLController from the
 * Context, takes a database from getWdb, runs its SQL and closes that database when done, so no
 * connection is kept between calls. Many methods catch exceptions and return a default such as
 * false, -1, an empty list or null. Group positions order the stocks inside a group: readers
 * collect a group's positions, reorder them with SortUtil.insertSortArray and fetch one row per
 * position, while the update methods rewrite positions after a drag. Two helpers match quote rows,
 * whose column 1 holds a stock code, to the stored codes and return them with their color rows in
 * HqDataColor.
 */
package kds.fennovik.android.phone.sqLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kds.szkingdom.android.phone.util.SortUtil;
import kds.szkingdom.android.phone.sqLite.ZiXuanGroupMemberSQLController;

public class ZiXuanGroupMemberSQLMgr {
	/**
	 * Result of the sort helpers: after sorting, hqData[i] and colors[i] belong to the same stock,
	 * and slots past the last match stay null.
	 */
	public static class HqDataColor{
		public String[][] hqData;
		public int[][] colors;
	}
	
	
	/**
	 * Passes the work to the controller's insert; an exception is dropped, so the caller cannot
	 * tell a failed insert from a good one, and finally closes the database in both cases.
	 */
	public static void insertUserStockMember(Context context , String stock_name,String stock_code
			,String stock_market, String group_name){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try{
			szgc.insert(db, stock_name, stock_code, stock_market, group_name);
			
		}catch (Exception e) {
			return ;
		}finally {
			if (db != null)
				db.close();
		}
	}
	
	public static String[][] query(Context context){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		// Placeholder of one row of five empty strings, returned as-is when the controller's query
		// throws.
		String[][] objects = new String[][]{{"","","","",""}};	
		try{
			 objects = szgc.query(db);
		}catch (Exception e) {
			return objects;
		}finally {
			if (db != null)
				db.close();
		}
		return objects;
	}
	
	/**
	 * 从自选股票列表中删除一条记录
	 * @param context 调用的窗體
	 * @param stockCode 删除股票对应的 股票代码
	 */
	public static void deleteUserStockData(Context context,String stockCode){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try{
			// The where clause has no group_name, so a code stored in two groups loses both rows.
			db.execSQL("delete from zixuan_group_member where stock_code=?",new Object[]{stockCode});
			
		}catch (Exception e) {
			return;
		}finally {
			if (db != null)
				db.close();
		}
	}
	/**
	 * 添加自选股票时,查询该股票在当前分组中是否已经存在
	 * @param context 调用的activity
	 * @param stockCode 查询的股票代码
	 * @param groupName 查找所在的组名
	 * @return
	 */
	public static boolean isStockExistOnGroup(Context context,String stockCode,String groupName){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		Cursor cursor = null;
		try{
			// Filters only by code in SQL and compares group names in Java. A null groupName
			// throws inside the try, is caught, and the method returns false.
			cursor = db.rawQuery("select group_name from zixuan_group_member"+
					" where stock_code=?", new String[]{stockCode});
			// 逐条比较查询到的记录
			while(cursor.moveToNext()){
				String queryGroupName = cursor.getString(cursor.getColumnIndex("group_name"));
				if(groupName.equals(queryGroupName))
					return true;
			}
			// The finally block still closes the cursor and the database before this value leaves
			// the method.
			return false;
		}catch (Exception e) {
		}finally {
			if(cursor!=null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return false;
	}
	/**
	 * 根据组名，更改该组中股票的组位置（用于分组拖动时）
	 * @param context 调用的窗口
	 * @param groupName 原组名
	 * @param newGroupName 需要改的组名
	 * @param group_position 组位置
	 */
	public static void updataMemberGroupNameAndPosition(Context context,String groupName,String newGroupName,int group_position){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try{
			// Every member of the old group gets the same group_position value along with the new
			// name.
			db.execSQL("update zixuan_group_member set group_name=?,group_position=? where group_name=?",
					new Object[]{newGroupName,group_position,groupName});
		}catch (Exception e) {
			return;
		}finally {
			if (db != null)
				db.close();
		}
	}
	/**
	 * 更改股票的组名（分组拖动时）
	 * @param context 调用的窗口
	 * @param stockCode 拖动的股票的stock_code
	 * @param groupName 移动到的组的组名
	 */
	public static void updataMemberGroupName(Context context,String stockCode,String groupName){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

		try{
			// Matches by code only, so the code's rows in every group move to groupName.
			db.execSQL("update zixuan_group_member set group_name=? where stock_code=?",
					new Object[]{groupName,stockCode});
		}catch (Exception e) {
			return;
		}finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 根据股票代码更新组位置（用于组内拖动股票时）
	 * @param context 调用该方法的窗口
	 * @param stockCode 对应数据库的stock_code
	 * @param group_position 移动到的位置
	 */
	public static void updateGroupPosition(Context context,String stockCode,int group_position){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

		try{
			// Updates every row holding this code, whatever its group; the _id overload below
			// targets a single row.
			db.execSQL("update zixuan_group_member set group_position=? where stock_code=?",
					new Object[]{group_position,stockCode});
		}catch (Exception e) {
			return;
		}finally {
			if (db != null)
				db.close();
		}
	}
	/**
	 * 根据自动增长_id值更新组位置（用于组内拖动股票时）
	 * @param context 调用该方法的窗口
	 * @param _id 对应数据库的_id
	 * @param group_position 移动到的位置
	 */
	public static void updateGroupPosition(Context context,int _id,int group_position){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
	       
		try{
			db.execSQL("update zixuan_group_member set group_position=? where _id=?",
					new Object[]{group_position,_id});
			
		}catch (Exception e) {
			return;
		}finally {
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * 获取自选股所有成员对应的股票代码和交易所代码
	 * @param context 调用本方法的窗口
	 * @return 返回全部自选股对应的code和market的一个二维数组,其中第一个是code
	 */
	public static String[][] getUserStockGroupCodeMarket(Context context){
		String[][] groupMemberCodeMarket ;
		// Two parallel lists, one entry each per row, so both always end with the same size.
		List<String> code_list = new ArrayList<String>();
		List<String> market_list = new ArrayList<String>();
		
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
	       Cursor cursor = null;
	       try{
	           // No ORDER BY: rows come in whatever order SQLite returns them.
	           cursor = db.rawQuery("select stock_code,stock_market from zixuan_group_member", null);
	           while( cursor.moveToNext() ){
	        	   code_list.add(cursor.getString(cursor.getColumnIndex("stock_code")));
	        	   market_list.add(cursor.getString(cursor.getColumnIndex("stock_market")));
	           }
	           
	       }
	       catch( Exception e ){
	       }finally{
	       	if(cursor!=null)
	       	cursor.close();
	       	if(db!=null)
	       	db.close();
	       }
	       // Sized from code_list; three rows give a [2][3] array with codes in [0] and markets in
	       // [1]. If the query fails midway the rows read so far are kept, and with none the
	       // result is [2][0].
	       groupMemberCodeMarket = new String[2][code_list.size()];
	       
	       for(int i=0;i<code_list.size();i++){
	    	    groupMemberCodeMarket[0][i] = code_list.get(i);
	       }
	       for(int i=0;i<market_list.size();i++){
	    	   groupMemberCodeMarket[1][i] = market_list.get(i);
	       }
		return groupMemberCodeMarket;
	}
	
	/**
	 * 获取自选股某组下所有股票的code和market
	 * @param context 调用该方法的窗口
	 * @param groupName 查哪个组
	 * @return 返回数组，返回数组中的第一个表示：code；第二个表示：market；
	 */
	public static String[] getUserStockListData(Context context,String groupName){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
	    Cursor cursor = null;
	    // Both strings start empty so the first append has no leading comma; codes A and B in the
	    // group give "A,B," with a trailing comma.
	    String[] strCodeMarketArr = new String[]{"",""};

	    try{
	           // Reads every row and filters by group in Java rather than in SQL.
	           cursor = db.rawQuery("select stock_code,stock_market,group_name from zixuan_group_member", null);
	           while(cursor.moveToNext()){
	        	   if(groupName.equals(cursor.getString(cursor.getColumnIndex("group_name")))){
	        		   strCodeMarketArr[0]+=cursor.getString(cursor.getColumnIndex("stock_code"))+",";
	        		   strCodeMarketArr[1]+=cursor.getString(cursor.getColumnIndex("stock_market"))+",";
	        	   }
		       }
	           
	    }
	    catch(Exception e){}
	    finally{
	    	if(cursor!=null)
	    		cursor.close();
	    	if(db!=null)
	    		db.close();
	    }
	    
	    // Null, not empty strings, when no row matched the group or the query failed.
	    if(strCodeMarketArr[0].equals("") || strCodeMarketArr[1].equals(""))
	    	strCodeMarketArr = null;
		return strCodeMarketArr;
	}
	/**
	 * Codes in cursor order; a code stored in several groups appears once per row, and a failure
	 * yields the list read so far.
	 */
	public static List<String> getAllStockCode(Context context){
		List<String> stockCodes = new ArrayList<String>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		ZiXuanGroupMemberSQLController szgc =new ZiXuanGroupMemberSQLController(context);
		try {
			db = szgc.getWdb();
			cursor = db.rawQuery("select stock_code from zixuan_group_member", null);
			while(cursor.moveToNext()){
				stockCodes.add(cursor.getString(cursor.getColumnIndex("stock_code")));
			}
		} catch (Exception e) {
		}finally{
			if(cursor!=null)
				cursor.close();
			if(db!=null)
				db.close();
		}
		return stockCodes;
	}
	/**
	 * 根据数据库中有的股票代码对hqData和inputColor的行进行重新排序，
	 * 便于每个请求的数据和代码相对应
	 * @param context 调用本方法的类
	 * @param hqData 要调整的hqData数据
	 * @param inputColor 对应hqData数据的行情颜色
	 * @return 返回调整后的HqDataColor类型数据
	 */
	public static HqDataColor sortUserStockData(Context context,String[][] hqData,int[][] inputColor){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

	    Cursor cursor = null;

	    int number = 0;
	    HqDataColor dataTemp = new HqDataColor();
	    try{
	           cursor = db.rawQuery("select stock_code from zixuan_group_member", null);
	           
	           // Output arrays are as long as the inputs, but only the first number slots get
	           // filled.
	           dataTemp.hqData = new String[hqData.length][];
	           dataTemp.colors = new int[inputColor.length][];
	           int len = Math.min(inputColor.length, hqData.length);
	           // For each stored code in table order, the first hqData row whose column 1 equals
	           // it is copied together with inputColor at the same index. Table codes B, A against
	           // hqData rows [.., A] and [.., B] give the result [row B, row A]. Quote rows whose
	           // code is not stored are dropped.
	           while(cursor.moveToNext()){
	        	   String code = cursor.getString(cursor.getColumnIndex("stock_code"));
	        	   for(int i=0;i<hqData.length;i++){
	        		   if(code.equals(hqData[i][1])){
	        			   dataTemp.hqData[number] = hqData[i];
	        			   dataTemp.colors[number] = inputColor[i];
	        			   number++;
	        			   break;
	        		   }
	        	   }
		       }
	           
	    }
	    catch(Exception e){}
	    finally{
	    	if(cursor!=null)
	    		cursor.close();
	    	if(db!=null)
	    		db.close();
	    }
	    // When nothing matched, both arrays become null, so callers must test for null before
	    // reading them.
	    if(number==0){
	    	dataTemp.hqData = null;
	    	dataTemp.colors = null;
	    }
		return dataTemp;
	}
	
	
	/**
	 * 根据分组获得所在组内的自选股的hqData和inputColor信息数组。现根据数据库中存的组位置，由小到大的排列组位置，则数组中的信息按照这个排列顺序排列数组（用于自选股行情表）
	 * @param context 调用本方法的类
	 * @param hqData 要调整的hqData数据
	 * @param inputColor 对应hqData数据的行情颜色
	 * @param selectGroupName 指定查询的组名。
	 * @return 返回调整后的HqDataColor类型数据
	 */
	public static HqDataColor getGroupUserStockData(Context context,String[][] hqData,int[][] inputColor,String selectGroupName){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

	    int number = 0;
	    // A null inputColor becomes empty, which makes len 0, so no row is matched and the result
	    // holds only null slots.
	    if(inputColor==null)
	    	inputColor = new int[0][];
	    HqDataColor dataTemp = new HqDataColor();
	    
        dataTemp.hqData = new String[hqData.length][];
        dataTemp.colors = new int[inputColor.length][];
        // Limits the scan to quote rows that also have a color row at the same index.
        int len = Math.min(inputColor.length, hqData.length);
        
        Cursor cursor = null;
	    List<Integer> groupPositionList = new ArrayList<Integer>();
	    // This first query has no catch, so an exception here reaches the caller; only the cursor
	    // is closed in finally.
	    try{
	    	cursor = db.rawQuery("select group_position from zixuan_group_member where group_name=?",new String[]{selectGroupName});
	        while(cursor.moveToNext()){
	        	groupPositionList.add(cursor.getInt(cursor.getColumnIndex("group_position")));
	        }
	    }finally{
            if(cursor!=null)
		    cursor.close();
	    }
	    
	    // The order returned by SortUtil.insertSortArray fixes the output order; each position
	    // then looks up its stock within the selected group.
	    groupPositionList = SortUtil.insertSortArray(groupPositionList);
	    try{
	           for(Integer position:groupPositionList){
		           Cursor cur = db.rawQuery("select stock_code from zixuan_group_member where group_position=? and group_name=?", new String[]{position+"",selectGroupName});
		           // Only the first row at a given position in this group is used.
		           if(cur.moveToNext()){
		        	   String code = cur.getString(cur.getColumnIndex("stock_code"));
		        	   for(int i=0;i<len;i++){
		        		   if(code.equals(hqData[i][1])){
		        			   dataTemp.hqData[number] = hqData[i];
		        			   dataTemp.colors[number] = inputColor[i];
		        			   number++;
		        			   break;
		        		   }
		        	   }
			       }
		           // Each per-position cursor is closed inside the loop, since a new one is opened
		           // for every position.
		           cur.close();
	           }
    	   	}
		    catch(Exception e){}
		    finally{
		    	if(db!=null)
		    		db.close();
		    }
		    // Unlike sortUserStockData, arrays are returned even when nothing matched; unmatched
		    // slots stay null.
		    return dataTemp;
	}
	/**
	 * 根据分组获得所在组内的自选股所有的信息。现根据数据库中存的组位置，由小到大的排列组位置，则数组中的信息按照这个排列顺序排列数组（用于自选股数据库操作）
	 * @param context 调用本方法的类
	 */
	public static void queryUserStockDataToList(Context context,List<String> stockNamelist,List<String> stockCodelist
			,List<String> stockMarketlist,List<String> groupNameList,List<Integer> groupPositionList,String selectedGroupName){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

        // No try block: a query error reaches the caller. Every non-null list gets one entry per
        // position, so entries at the same index describe one stock, and null lists are skipped.
        Cursor cursor = db.rawQuery("select group_position from zixuan_group_member where group_name=?",new String[]{selectedGroupName});
        List<Integer> groupPositionLsit = new ArrayList<Integer>();
        while(cursor.moveToNext()){
        	groupPositionLsit.add(cursor.getInt(cursor.getColumnIndex("group_position")));
        }
        cursor.close();
        groupPositionLsit = SortUtil.insertSortArray(groupPositionLsit);
        // Fetches one full row per position, in the order SortUtil.insertSortArray returned the
        // positions.
        for(Integer position:groupPositionLsit){
        	 cursor = db.rawQuery("select stock_name,stock_code,stock_market,group_name,group_position from zixuan_group_member where group_position=? and group_name=?", new String[]{position+"",selectedGroupName});
	           if(cursor.moveToNext()){
	        	   if(stockNamelist!=null)
	        	   stockNamelist.add(cursor.getString(cursor.getColumnIndex("stock_name")));
	        	   if(stockCodelist!=null)
	        	   stockCodelist.add(cursor.getString(cursor.getColumnIndex("stock_code")));
	        	   if(stockMarketlist!=null)
	        	   stockMarketlist.add(cursor.getString(cursor.getColumnIndex("stock_market")));
	        	   if(groupNameList!=null)
	        	   groupNameList.add(cursor.getString(cursor.getColumnIndex("group_name")));
	        	   if(groupPositionList!=null)
	        	   groupPositionList.add(cursor.getInt(cursor.getColumnIndex("group_position")));
		       }
	           cursor.close();
        }
	    db.close();

	}
	/**
	 * 获取数据库中自选股的所有信息
	 * @param context 调用窗口
	 * @param stockNamelist
	 * @param stockCodelist
	 * @param stockMarketlist
	 * @param groupNameList
	 * @param groupPositionList
	 */
	public static void queryUserStockDataToList(Context context,List<String> stockNamelist,List<String> stockCodelist
			,List<String> stockMarketlist,List<String> groupNameList,List<Integer> groupPositionList){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

        // All rows in cursor order, with no group filter and no reordering; non-null lists stay
        // aligned by index.
        Cursor cursor = db.rawQuery("select stock_name,stock_code,stock_market,group_name,group_position from zixuan_group_member",null);
        
	           while(cursor.moveToNext()){
	        	   if(stockNamelist!=null)
		        	   stockNamelist.add(cursor.getString(cursor.getColumnIndex("stock_name")));
		        	   if(stockCodelist!=null)
		        	   stockCodelist.add(cursor.getString(cursor.getColumnIndex("stock_code")));
		        	   if(stockMarketlist!=null)
		        	   stockMarketlist.add(cursor.getString(cursor.getColumnIndex("stock_market")));
		        	   if(groupNameList!=null)
		        	   groupNameList.add(cursor.getString(cursor.getColumnIndex("group_name")));
		        	   if(groupPositionList!=null)
		        	   groupPositionList.add(cursor.getInt(cursor.getColumnIndex("group_position")));
	           }
	           cursor.close();
	    db.close();
		 
	}
	
	
	/**
	 * 用于自选股没有分组的情况下采用了该方法。
	 * @param context 调用窗口
	 * @param stockNamelist 传递需要存到数据库的stock_name的LsitString
	 * @param stockCodelist 传递需要存到数据库的stock_code的LsitString
	 * @param stockMarketlist 传递需要存到数据库的stock_market的LsitString
	 * @param groupName 传递需要存到数据库的group_name的LsitString
	 * @param groupPosition 传递需要存到数据库的group_postion的List<Integer>
	 */
	public static void updateUserStockDb(Context context,List<String> stockNamelist,List<String> stockCodelist
			,List<String> stockMarketlist,List<String> groupName,List<Integer> groupPosition){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		Cursor cursor = null;
		try{
			// Rows are overwritten in the order the _id cursor returns them with the list entries
			// at the same index, so rows _id 5 and 7 take entries 0 and 1. Lists shorter than the
			// table throw IndexOutOfBoundsException, which is caught and leaves the earlier rows
			// updated; extra entries are ignored.
			cursor = db.rawQuery("select _id from zixuan_group_member", null);
		    int number = 0;
	        while(cursor.moveToNext()){
	        	int _id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	db.execSQL("update zixuan_group_member set stock_name=?,stock_code=?,stock_market=?,group_name=?,group_position=? where _id=?", 
	        			new Object[]{stockNamelist.get(number),stockCodelist.get(number),stockMarketlist.get(number),groupName.get(number),groupPosition.get(number),_id});
	        	number++;
	        }
		}catch(Exception e){
		}finally{
			cursor.close();
			db.close();
		}
		
	}
	
	/**
	 * 根据当前的组名，按给定的顺序更新该组下所有股票的组位置。
	 * @param context 调用本方法的类
	 * @param selectGroupName 查找的组名
	 * @param groupPosition 分组拖动后，相应的顺序应该排列的组position（此对应groupPosition的顺序）
	 */
	public static void updateUserStockDb(Context context,String selectGroupName,List<Integer> groupPosition){
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		Cursor cursor = null;
		try{
			// Same pairing within one group: the nth _id returned for selectGroupName receives
			// groupPosition.get(n).
			cursor = db.rawQuery("select _id from zixuan_group_member where group_name=?", new String[]{selectGroupName});
		    int number = 0;
	        while(cursor.moveToNext()){
	        	int _id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	db.execSQL("update zixuan_group_member set group_position=? where _id=?", 
	        			new Object[]{groupPosition.get(number),_id});
	        	number++;
	        }
		}catch(Exception e){
		}finally{
			cursor.close();
			db.close();
		}
		
	}

    /**
     * 在自选股组也可以拖动的情况下，用于查询某个自选股name的组位置
     * @param context 调用
     * @param _id数据库中_id
     * @return 默认值为 -1；
     */
	public static int getGroupPosition(Context context,int _id){
		int group_position =-1;
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
       // Stays -1 when no row has this _id.
       Cursor cursor = db.rawQuery("select * from zixuan_group_member where _id=?",new String[]{_id+""});
       if(cursor!=null){
           if(cursor.moveToNext()){
        	   group_position = cursor.getInt(cursor.getColumnIndex("group_position"));
           }
           cursor.close();
       }
       db.close();
		return group_position;
	}
	
	/**
	 * 在自选股组也可以拖动的情况下，用于查询某个自选股name的组位置
	 * @param context 调用
	 * @param stockCode数据库中保存的stock_code
	 * @return 默认值为 -1；
	 */
	public static int getGroupPosition(Context context,String stockCode){
		int group_position =-1;
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
       // When the code is stored in several groups, the first row returned decides the result.
       Cursor cursor = db.rawQuery("select * from zixuan_group_member where stock_code=?",new String[]{stockCode});
       if(cursor!=null){
           if(cursor.moveToNext()){
        	   group_position = cursor.getInt(cursor.getColumnIndex("group_position"));
           }
           cursor.close();
       }
       db.close();
		return group_position;
	}
	
	/**
	 * 查询某个股票代码对应的_id
	 * @param context 调用
	 * @param stockCode 股票代码
     * @return 默认值为-1，表示查询不到；否则获得自增长数据库 _id值；
	 */
	public static int getMemberStockCodeFormID(Context context,String stockCode){
		int _id = -1;
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
       // Reads _id from the first row with this code, or keeps -1 when there is none.
       Cursor cursor = db.rawQuery("select * from zixuan_group_member where stock_code=?",new String[]{stockCode});
       if(cursor!=null){
           if(cursor.moveToNext()){
        	   _id = cursor.getInt(cursor.getColumnIndex("_id"));
           }
           cursor.close();
       }
       db.close();
		return _id;
	}
	/**
	 * 获取指定code的group_position
	 * @param context 调用窗口
	 * @param stockCode 指定的股票code
	 * @return 组位置的值。<br/>1 <=> 有对应stockCode，组位置的值大于等于0 ；<br/> -1<=> 查询不到对应stockCode，默认值；<br/> 
	 */
	public static int getMemberStockCodeFormPosition(Context context,String stockCode){
		int group_position = -1;
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
       // Selects just group_position; as in getGroupPosition(String), the first matching row wins
       // and -1 means no row.
       Cursor cursor = db.rawQuery("select group_position from zixuan_group_member where stock_code=?",new String[]{stockCode});
       if(cursor!=null){
           if(cursor.moveToNext()){
        	   group_position = cursor.getInt(cursor.getColumnIndex("group_position"));
           }
           cursor.close();
       }
       db.close();
		return group_position;
	}
	   /**
		 * 获得数据库中指定pos位置为在当前组groupName中以下的对应的_id值
		 * @param context 调用窗口
		 * @param pos 组位置的pos的起始位置
		 * @return 返回对应pos位置以下的所有的_id
		 */
	public static List<Hashtable<String, Integer>> getGroupDownID(Context context,int pos,String groupName){
		List<Hashtable<String, Integer>> _idlist = new ArrayList<Hashtable<String, Integer>>();
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
       // Reads every row and skips other groups in Java; only rows with a position strictly below
       // pos are kept. With positions 1, 2, 3 and pos 3, entries for positions 1 and 2 come back,
       // each a map with keys _id and group_position.
       Cursor cursor = db.rawQuery("select _id,group_name,group_position from zixuan_group_member", null);
           while(cursor.moveToNext()){
        	   if(!cursor.getString(cursor.getColumnIndex("group_name")).equals(groupName))
        		   continue;
        	   int _pos = cursor.getInt(cursor.getColumnIndex("group_position"));
        	   if(_pos<pos){
        		   Hashtable<String, Integer> _idpos = new Hashtable<String, Integer>();
        		   _idpos.put("_id", cursor.getInt(cursor.getColumnIndex("_id")));
        		   _idpos.put("group_position", cursor.getInt(cursor.getColumnIndex("group_position")));
        		   _idlist.add(_idpos);
        	   }
           }
    	   cursor.close();
    	   db.close();
       
		return _idlist;
	}
	
	/**
	 * 获取对应组名的一个可以插入的空组位置
	 * @param context 调用方法的窗口
	 * @param groupName 需要查找的组名
	 * @return 可以插入的组位置
	 */
	public static int getGroupStockPositon(Context context,String groupName){
		
		ZiXuanGroupMemberSQLController szgc = 
			new ZiXuanGroupMemberSQLController(context);
		SQLiteDatabase db = szgc.getWdb();

	    Cursor cursor = null;

	    List<Integer> groupPositionList = new ArrayList<Integer>();
	    // There is no catch, so on a query error the exception reaches the caller and this initial
	    // value is never returned.
	    int returnPosition = 1;
	    try{
	    	cursor = db.rawQuery("select group_position from zixuan_group_member where group_name=?",new String[]{groupName});
	        while(cursor.moveToNext()){
	        	groupPositionList.add(cursor.getInt(cursor.getColumnIndex("group_position")));
	        }
	        // The gap search below expects this list in ascending order.
	        groupPositionList = SortUtil.insertSortArray(groupPositionList);
	        
	        // Default is one past the count: an empty group gives 1 and positions 1, 2, 3 give 4.
	        returnPosition = groupPositionList.size()+1;
	        // Positions 1, 2, 4 give 3 at the gap after 2; positions 2, 3 give 1 because the first
	        // exceeds 1. With 1, 3, 5 the later gap wins and 4 is returned. A single position such
	        // as 5 skips the loop and gives 2.
	        for(int i=0;i<groupPositionList.size()-1;i++){
	        	if(groupPositionList.get(0)>1){
	        		returnPosition = 1;
	        	}
	        	else if((groupPositionList.get(i+1)-groupPositionList.get(i))>1)
	        		returnPosition = groupPositionList.get(i)+1;
	        }
	       
	    }finally{
            // Both closes are in finally, so the cursor and database are closed even when the
            // query throws.
            cursor.close();
            db.close();
	    }
		
		return returnPosition;
	}
}
