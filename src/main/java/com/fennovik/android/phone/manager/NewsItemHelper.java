package com.fennovik.android.phone.manager;

import java.util.List;

/** Builds the recorded entry from its values in order: key, title, type, expand, colour. */
public final class NewsItemHelper {
	private NewsItemHelper() {
	}

	public static NewsItem fromList(List<?> values) {
		NewsItem item = new NewsItem();
		item.key = String.valueOf(values.get(0));
		item.title = String.valueOf(values.get(1));
		item.type = Integer.parseInt(String.valueOf(values.get(2)));
		item.expand = String.valueOf(values.get(3));
		item.color = Integer.parseInt(String.valueOf(values.get(4)));
		return item;
	}
}
