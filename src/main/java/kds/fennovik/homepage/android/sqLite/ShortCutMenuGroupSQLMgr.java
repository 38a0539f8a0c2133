/*
 * Builds the home page's shortcut menu from the middle-platform config list and keeps it in the
 * shortcut table. getShortcutList picks the source. After a config update, or when the table is
 * empty, it rebuilds from config and inserts one row per supported entry. Otherwise it reads
 * enabled rows back and refreshes each one's title, icon and intent from the matching config
 * entry. Matching always uses the same key: the entry's webUrl when non-empty, else its
 * functionCode. Each database method opens its own controller, uses the writable database and
 * closes it in a finally block.
 */
package kds.fennovik.homepage.android.sqLite;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.utils.DataCleanManager;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.homepage.android.util.ItemInfo;

/**
 * 快捷菜单分组数据库管理类
 */
public class ShortCutMenuGroupSQLMgr {
	//上下文
	private Context mContext;
	//中台菜单项列表
	private List<Map<String, String>> shortcutPanelMap;
	//自定义按钮存在标识
	private boolean isHasZDYBtn = false;

	/**快捷菜单表格数据库管理类
	 * @param context
	 */
	public ShortCutMenuGroupSQLMgr(Context context) {
		mContext = context;
		// Loads the KDS_HomePage_ShortcutMenu entries, keeping only the listed keys, into the list
		// every build and lookup below walks. Later builds blank the KDS_DG_KAIHU entry's webUrl
		// in this same list.
		shortcutPanelMap = JsonConfigsParser.getJsonConfigInfo(
				OtherPageConfigsManager.getInstance().getConfig(), "KDS_HomePage_ShortcutMenu",
				new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel", "marketCode",
						"goodsCode", "webUrl", "webViewLoginFlag" });
	}
	
	//插入一条菜单数据
	public void insertNewMenu(Context context,String funkey,String title,String svg,String icon_url, String color,String action,int page_num,int page_item,String enableFlag){
		// A new controller per call means a new open helper; the database is closed in finally
		// even if the statement throws.
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.insert(db,funkey,title,svg,icon_url, color, action, page_num, page_item, enableFlag);
		} finally {
			db.close();
		}
	}
	
	//根据Id删除表中对应行
	public void deleteFor_id(Context context,int _id){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.del(db, _id);
		} finally {
			db.close();
		}
	}
	
	//删除表的所有行
	public void deleteAll(Context context){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.delAll(db);
		} finally {
			db.close();
		}
	}
	
	//根据ViewGroupID和GroupItemId删除表的对应行
	public void deleteForViewGroupAndeGroupItem(Context context,int viewGroup,int groupItem){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.del(db,viewGroup,groupItem);
		} finally {
			db.close();
		}
	}
	
	//根据id、更新按钮的GroupId和GroupItemID
	public void updataViewGroupAndGroupItem(Context context,int _id, int viewGroup, int groupItem){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.updateViewGroupAndGroupItem(db,_id, viewGroup, groupItem);
		} finally {
			db.close();
		}
	}
	//根据id、更新按钮的svg
	public void updataSvg(Context context,int _id, String svg){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.updateSvg(db,_id, svg);
		} finally {
			db.close();
		}
	}
	
	
	//根据个股title,更新该按钮的状态及组内索引
	public void updateEnableFlag(Context context,int page_item, String enable_flag, String title){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.updateEnableFlag(db, page_item, enable_flag, title);
		} finally {
			db.close();
		}
	}
	
	
	//根据个股action,更新其状态值
	public void updateEnableFlag(Context context, String enable_flag, String action){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.updateEnableFlag(db, enable_flag, action);
		} finally {
			db.close();
		}
	}
	
	//根据个股fun_key,更新其状态、分组及组内索引
	public void updateEnableInfo(Context context, String enable_flag,String fun_key , int page_num, int page_item ){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			szgc.updateEnableInfo(db, enable_flag, fun_key, page_num, page_item);
		} finally {
			db.close();
		}
	}
	
	//是否存在该个股
	public boolean isExist(Context context,String funkey){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			return szgc.isExist(db, funkey);
		} finally {
			db.close();
		}
	}
	//表格中是否已有数据
	public boolean isTabExist(Context context) {
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			return szgc.isTabExist(db);
		} finally {
			db.close();
		}
	}
	
	//已扩充的按钮数目
	public int getEnableCount(Context context){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			return szgc.getEnableCount(db);
		} finally {
			db.close();
		}
	}
	/**被选择的图标数目
	 * @param context
	 * @return
	 */
	public int getUnEnableCount(Context context){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			return szgc.getUnEnableCount(db);
		} finally {
			db.close();
		}
	}
	
	/**获取快捷菜单列表
	 * @param context
	 * @return
	 */
	public List<ItemInfo> getShortcutList(Context context) {
		List<ItemInfo> result = null;
		// A missing preference reads as true, so the first run also takes the rebuild path.
		boolean hasUpdateConfig = SharedPreferenceUtils.getPreference(
				"user_data", "hasUpdateConfig", Boolean.valueOf(true)).booleanValue();
		if (hasUpdateConfig) {
			// Cleared before rebuilding, so the rebuild happens once per config update. The table
			// name passed to the cleaner is also the database file name.
			SharedPreferenceUtils.setPreference("user_data",
					"hasUpdateConfig",
					Boolean.valueOf(false));
			DataCleanManager.cleanDatabaseByName(context, ShortCutMenuGroupSQLHelper.name);
			result = fromConfigShortcutList(context);
		} else {
			boolean tableIsExist = this.isTabExist(context);
			if (!tableIsExist) {
				result = fromConfigShortcutList(context);
			} else {
				// Passing true keeps only rows whose enable_flag is "true".
				result = fromDbShortcutList(context, true);
			}
		}
		return result;
	}
	
	/**
	 * @return 取原自定义按钮存在状态
	 */
	public boolean isHasZDYBtn(){
		return this.isHasZDYBtn;
	}
	/**获取原始快捷菜单列表
	 * @param context
	 * @return
	 */
	public List<ItemInfo> fromConfigShortcutList(Context context) {
		List<ItemInfo> result = new ArrayList<ItemInfo>();
		for (Map<String, String> map : shortcutPanelMap) {
			String functionCode;
			// Blanking webUrl forces this entry to be keyed by functionCode, and the change stays
			// in shortcutPanelMap for later calls.
			if ("KDS_DG_KAIHU".equals(map.get("functionCode"))) {
				map.put("webUrl", "");
			}
			// An entry qualifies if it has a web URL, or if the intent for its functionCode
			// carries hasFunction true; a missing extra counts as true.
			if (!StringUtils.isEmpty(map.get("webUrl"))
					|| KActivityMgr.getIntentInstance(map.get("functionCode"), null).getBooleanExtra(
							"hasFunction", true)) {
				// Web entries are keyed by their URL, so fun_key may hold a URL rather than a
				// function code.
				if (!StringUtils.isEmpty(map.get("webUrl"))) {
					functionCode = map.get("webUrl");
				} else {
					functionCode = map.get("functionCode");
				}
				if("KDS_SM_ZDY".equals(functionCode)){
					isHasZDYBtn = true;
				}
				ItemInfo itemInfo = new ItemInfo();
				// Every new entry starts enabled; page_num and page_item keep the ItemInfo
				// defaults.
				itemInfo.enable_flag = "true";
				itemInfo.fun_key = functionCode;
				itemInfo.intent = KActivityMgr.getIntentString(itemInfo.fun_key, null);
				// The traditional name is chosen only when the current language equals
				// Locale.TRADITIONAL_CHINESE.
				itemInfo.title = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map
						.get("traditionalName") : map.get("simpleName");
				itemInfo.svg_content = OtherPageConfigsManager.getInstance().getSvgDrawableContent(mContext,
						map.get("iconUrlNor"));
				if (!StringUtils.isEmpty(map.get("marketCode"))) {
					itemInfo.marketId = StringUtils.stringToInt(map.get("marketCode"));
				}
				if (!StringUtils.isEmpty(map.get("goodsCode"))) {
					itemInfo.type = StringUtils.stringToInt(map.get("goodsCode"));
				}
				// For web entries the intent string becomes the URI of an Intent carrying the URL,
				// its login flag and both codes.
				if (!StringUtils.isEmpty(map.get("webUrl"))) {
					Intent intent = new Intent();
					intent.putExtra("webUrl", (String) map.get("webUrl"));
					intent.putExtra("webViewLoginFlag", (String) map.get("webViewLoginFlag"));
					intent.putExtra("SrcTitleVisibility", map.get("functionCode"));
					intent.putExtra("functionCode", itemInfo.fun_key);
					itemInfo.intent = intent.toURI();
				}
				result.add(itemInfo);
				// The intent string goes into the action column, which the action-based update
				// matches. Rows are only appended; getShortcutList calls this after cleaning or
				// when the table has no rows.
				insertNewMenu(context, itemInfo.fun_key, itemInfo.title, itemInfo.svg_content, itemInfo.icon_url,
						itemInfo.color, itemInfo.intent, itemInfo.page_num, itemInfo.page_item, itemInfo.enable_flag);
			} else {
				// An unsupported entry is skipped. A toast names it only in debug mode.
				if (Logger.getDebugMode()) {
					Toast.makeText(context, "[debug]:该版本不支持[ " + map.get("simpleName") + " ]或中台配置错误！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
		return result;
	}
	
	/**获取数据库保存快捷菜单列表
	 * @param context
	 * @return
	 */
	public List<ItemInfo> fromDbShortcutList(Context context, boolean isEnable) {
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		// Rows come ordered by page_num, then page_item, so the result follows the saved grid
		// order.
		Cursor cursor = db.rawQuery(ShortCutMenuGroupSQLHelper.SELECT_ALL, null);
		List<ItemInfo> result = new ArrayList<ItemInfo>();
		try {
			while (cursor.moveToNext()) {
				// With isEnable true, "true" rows are kept; with false, "false" rows are kept.
				if (cursor.getString(9).equals(isEnable ? "true" : "false")) {
					ItemInfo itemInfo = new ItemInfo();
					itemInfo.id = cursor.getInt(0);
					itemInfo.fun_key = cursor.getString(1);
					itemInfo.intent = KActivityMgr.getIntentString(itemInfo.fun_key, null);
					itemInfo.page_num = cursor.getInt(7);
					itemInfo.page_item = cursor.getInt(8);
					itemInfo.enable_flag = cursor.getString(9);
					// Set before the config match, so a stored KDS_SM_ZDY row raises the flag even
					// if it is then left out of the result.
					if("KDS_SM_ZDY".equals(itemInfo.fun_key)){
						isHasZDYBtn = true;
					}
					boolean isExist = false;
					for (Map<String, String> map : shortcutPanelMap) {
						if ("KDS_DG_KAIHU".equals(map.get("functionCode"))) {
							map.put("webUrl", "");
						}
						String functionCode;
						if (!StringUtils.isEmpty(map.get("webUrl"))) {
							functionCode = map.get("webUrl");
						} else {
							functionCode = map.get("functionCode");
						}
						// A row with no matching config entry is dropped from the result but stays
						// in the table.
						if (functionCode.equals(itemInfo.fun_key)) {
							itemInfo.title = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map
									.get("traditionalName") : map.get("simpleName");
							itemInfo.svg_content = OtherPageConfigsManager.getInstance().getSvgDrawableContent(
									mContext, map.get("iconUrlNor"));
							if (!StringUtils.isEmpty(map.get("marketCode"))) {
								itemInfo.marketId = StringUtils.stringToInt(map.get("marketCode"));
							}
							if (!StringUtils.isEmpty(map.get("goodsCode"))) {
								itemInfo.type = StringUtils.stringToInt(map.get("goodsCode"));
							}
							if (!StringUtils.isEmpty(map.get("webUrl"))) {
								Intent intent = new Intent();
								intent.putExtra("webUrl", (String) map.get("webUrl"));
								intent.putExtra("webViewLoginFlag", (String) map.get("webViewLoginFlag"));
								intent.putExtra("functionCode", itemInfo.fun_key);
								intent.putExtra("SrcTitleVisibility", map.get("functionCode"));
								itemInfo.intent = intent.toURI();
							}
							// The same ItemInfo is added once. If several entries share a key,
							// later ones still overwrite its title, icon and intent, so the last
							// match in config order wins.
							if (!isExist) {
								result.add(itemInfo);
								isExist = true;
							}
						}
					}
				}
			}
		} finally {
			cursor.close();
			db.close();
		}
		return result;
	}
	
	//更新快捷菜单分组值
	public void dragUpdateGroupDb(Context context, List<ItemInfo> userUndifinedlist) {
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		try {
			// 求角标页
			int pageCount = (userUndifinedlist.size() - 1) / 8 + 1;
			// 求角标页码对应的按钮
			int groupItem = 0;
			// pageCount is the number of 8-slot pages: 10 items give 9/8+1 = 2. An empty list
			// gives 1 because -1/8 truncates to 0, and the inner loop then does nothing.
			for (int m = 0; m < pageCount; m++) {
				for (int i = 0; i < userUndifinedlist.size(); i++) {
					// Position depends only on the list index: i = 9 lands on page 1, slot 1. Each
					// outer pass writes the same values.
					int page = i / 8;
					groupItem = i % 8;
					// Rows are addressed by each item's id, such as the ids fromDbShortcutList
					// loads.
					szgc.updateViewGroupAndGroupItem(db, userUndifinedlist.get(i).id, page, groupItem);

				}
			}
		} finally {
			db.close();
		}
	}
	
	public boolean isFirstCreateDb(Context context){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		// Builds a fresh controller without opening the database, then reads its helper's flag.
		return szgc.isFirstCreateDb();
	}
	
	public ItemInfo getItemByAction(Context context,String fun_key){
		ShortCutMenuGroupSQLController szgc = new ShortCutMenuGroupSQLController(context);
		SQLiteDatabase db = szgc.getWdb();
		Cursor cursor = db.rawQuery(ShortCutMenuGroupSQLHelper.SELECT_BY_ACTION, new String[]{fun_key});
		ItemInfo itemInfo = new ItemInfo();
		try {
			// Only the first matching row is used, because the loop body always returns.
			while (cursor.moveToNext()) {
				itemInfo.id = cursor.getInt(0);
				itemInfo.fun_key = cursor.getString(1);
				itemInfo.intent = KActivityMgr.getIntentString(itemInfo.fun_key, null);
				itemInfo.page_num = cursor.getInt(7);
				itemInfo.page_item = cursor.getInt(8);
				itemInfo.enable_flag = cursor.getString(9);
					boolean isExist = false;
					for (Map<String, String> map : shortcutPanelMap) {
						if ("KDS_DG_KAIHU".equals(map.get("functionCode"))) {
							map.put("webUrl", "");
						}
						String functionCode;
						if (!StringUtils.isEmpty(map.get("webUrl"))) {
							functionCode = map.get("webUrl");
						} else {
							functionCode = map.get("functionCode");
						}
						// Only title and icon are refreshed here; marketId, type and the web
						// intent are not set.
						if (functionCode.equals(itemInfo.fun_key)) {
							isExist = true;
							itemInfo.title = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map
									.get("traditionalName") : map.get("simpleName");
							itemInfo.svg_content = OtherPageConfigsManager.getInstance().getSvgDrawableContent(
									mContext, map.get("iconUrlNor"));
						}
					}
					// A stored row whose key is missing from config yields null.
					if(!isExist){
						itemInfo = null;
					}
					return itemInfo;
			}
		} finally {
			cursor.close();
			db.close();
		}
		// Reached only when no row has this fun_key; returns an ItemInfo with no fields set here,
		// not null.
		return itemInfo;
	}
}
