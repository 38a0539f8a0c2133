/*
 * Holds the items of one grid page as a mutable list. swapItems and deleteItem change that list in
 * place, and setItems keeps the list it is given rather than a copy of it.
 */
package kds.szkingdom.homepage.android.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One page of the shortcut editor's grid. */
public class ShortcutPage {
	private List<ItemInfo> items = new ArrayList<ItemInfo>();

	public List<ItemInfo> getItems() {
		return items;
	}

	public void setItems(List<ItemInfo> items) {
		this.items = items;
	}

	public void swapItems(int itemA, int itemB) {
		Collections.swap(items, itemA, itemB);
	}

	public void deleteItem(int itemIndex) {
		// remove(int) takes a position, not an item, and a position out of range throws.
		items.remove(itemIndex);
	}
}
