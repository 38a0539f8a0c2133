package com.actionbarsherlock.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for ActionBarSherlock's Menu: the options a screen puts in the bar, in order. */
public class Menu {
	private final List<MenuItem> items = new ArrayList<MenuItem>();

	MenuItem add(int itemId) {
		MenuItem item = new MenuItem(itemId);
		items.add(item);
		return item;
	}

	/** The item with the id; a new one outside the menu if it holds none (a view of the bar clicked as an item). */
	public MenuItem findItem(int itemId) {
		for (MenuItem item : items) {
			if (item.getItemId() == itemId) {
				return item;
			}
		}
		return new MenuItem(itemId);
	}

	public List<MenuItem> getItems() {
		return Collections.unmodifiableList(items);
	}
}
