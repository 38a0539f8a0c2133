package com.fennovik.android.phone.module;

/**
 * One page of the old news resource list ({@link com.fennovik.android.phone.data.NewsItem}) under the names
 * the new-share news screen reads: the page's key, its entries' kinds (0 a menu entry), titles, and how
 * each opens (resource type 1 its list, others its content) under its resource key.
 */
public class NewsItem {
	public final String id;
	public final int count;
	public final int[] itemKinds;
	public final String[] titles;
	public final int[] resourceTypes;
	public final String[] resourceKeys;

	public NewsItem(com.fennovik.android.phone.data.NewsItem page) {
		id = page.params;
		count = page.count;
		itemKinds = page.types;
		titles = page.titles;
		resourceTypes = page.requestTypes;
		resourceKeys = page.resourceKeys;
	}
}
