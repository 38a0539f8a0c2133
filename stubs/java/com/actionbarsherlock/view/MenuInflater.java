package com.actionbarsherlock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/** Stand-in for ActionBarSherlock's MenuInflater: adds the items of a menu resource (id, title, icon, visible). */
public class MenuInflater {
	/** Sorted by attribute id, as obtainStyledAttributes needs. */
	private static final int[] ITEM_ATTRS = { android.R.attr.icon, android.R.attr.id, android.R.attr.visible,
			android.R.attr.title };
	private final Context context;

	public MenuInflater(Context context) {
		this.context = context;
	}

	public void inflate(int menuRes, Menu menu) {
		XmlResourceParser parser = context.getResources().getXml(menuRes);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int depth = 0;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					depth++;
					// Only id, icon, visible and title are read, and items inside a submenu are
					// skipped, unlike ActionBarSherlock, which builds submenus and reads
					// attributes such as showAsAction.
					if ("item".equals(parser.getName()) && depth <= 3) {
						TypedArray a = context.obtainStyledAttributes(attrs, ITEM_ATTRS);
						MenuItem item = menu.add(a.getResourceId(1, 0));
						item.icon = a.getDrawable(0);
						item.visible = a.getBoolean(2, true);
						item.title = a.getText(3);
						a.recycle();
					}
				} else if (event == XmlPullParser.END_TAG) {
					depth--;
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("menu resource " + menuRes, e);
		} finally {
			parser.close();
		}
	}
}
