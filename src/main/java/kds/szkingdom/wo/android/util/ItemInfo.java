/*
 * Plain holder for one menu entry: action, icon, colour, title, page position and enable flag.
 */
package kds.szkingdom.wo.android.util;

/**
 * @file ItemInfo.java
 */
public class ItemInfo {
	public String action;
	public String icon_url;
	public String svg_content;
	public String color;
	public String title;
	public int page_num;
	public int page_item;
	public String enable_flag;
}
