package com.actionbarsherlock.view;

import android.graphics.drawable.Drawable;

/** Stand-in for ActionBarSherlock's MenuItem: one option of the bar's menu. */
public class MenuItem {
	private final int itemId;
	CharSequence title;
	Drawable icon;
	boolean visible = true;

	MenuItem(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	public CharSequence getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}
}
