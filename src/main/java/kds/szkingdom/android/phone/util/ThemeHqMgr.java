package kds.szkingdom.android.phone.util;

import kds.szkingdom.commons.android.theme.SkinManager;

/** Quote colours taken from the skin. */
public class ThemeHqMgr {
	public static int getThemeActionBarBgColor() {
		return SkinManager.getColor("actionBarBackgoundColor");
	}
}
