package com.fennovik.common.protocol.request;

/** The resource key of a news level: the news menu (menu 0) or a menu's entries, under a parent level. */
public class ParamEncoder {
	protected ParamEncoder() {
	}

	public static String encode(String menuId, String parentId) {
		return "NEWS?MENU_ID=" + menuId + "&PARENT_ID=" + parentId;
	}

	public static String buildLevelCode(String menuId, String parentId) {
		return encode(menuId, parentId);
	}

	public static String compose(String menuId, String parentId) {
		return encode(menuId, parentId);
	}
}
