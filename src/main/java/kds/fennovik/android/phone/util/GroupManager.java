/*
 * Validates user-entered group names, showing a toast for each rejection, and recognises the
 * built-in default group name.
 */
package kds.fennovik.android.phone.util;

import android.content.Context;
import android.widget.Toast;

public class GroupManager {
	
	public static final String GROUP_NAME_ALL			= "全部";		// 默认分组名
	public static final String GROUP_NAME_MY_USERSTOCK 	= "我的自选";
	public static final String GROUP_NAME_MY_LIB 		= "我的持仓";
	
	public static final String[] defaultName = new String[]{GROUP_NAME_ALL};
	/**
	 *	检查名称的合法性
	 *
	 * @param context
	 * @param name
	 * @return boolean
	 */
	public static boolean checkNameValidity(Context context, String name) {
		// Spaces are counted before trimming, so six or more anywhere in the name reject it; for
		// example, "  a b  " has 4 spaces, trims to "a b" (length 3) and passes.
		int count = 0;
		for (int i = 0; i < name.length(); i++) { 
			if (Character.isSpaceChar(name.charAt(i))) { 
				count++; 
			} 
		}
		if (count>= 6) {
			Toast.makeText(context, "空格太多", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			name = name.trim();
		}
		if (name == null || name.equals("")) {// 为空验证
			Toast.makeText(context, "请输入新分组名", Toast.LENGTH_SHORT).show();
			return false;
		}
		else if (null != name && name.length() > 10) {
			Toast.makeText(context, "分组名过长", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 新建的分组名不能命名为“全部”
		else if (name.equals(GROUP_NAME_ALL)) {
			Toast.makeText(context, "不允许新增该分组", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	/**
	 * 验证是不是默认名
	 * @param name
	 * @return boolean
	 */
	public static boolean isDefaultName( String name){
		// defaultName holds only "全部", so only an exact match returns true; a null name returns
		// false.
		for (int i = 0; i < defaultName.length; i++) {
			if(defaultName[i].equals(name)){
				return true;
			}
		}
		return false;

	}
}
