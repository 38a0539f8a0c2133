package kds.szkingdom.commons.android.theme;

/** A skin: its folder name under assets/themeFolder and its display name. */
public class ThemeInfo {
	public String key;
	public String name;
}
