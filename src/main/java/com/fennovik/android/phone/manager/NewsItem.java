package com.fennovik.android.phone.manager;

/**
 * One entry the news list (ZixunCSActivity) records: its resource key, title, type, whether it
 * opens a list ("1") and the colour it was shown in.
 */
public class NewsItem {
	public String key;
	public String title;
	public int type;
	public String expand;
	public int color;
}
