package com.fennovik.android.phone.model;

/**
 * A page of the old resource list (data.NewsItem) under the names the detail and news screens
 * read: the page's own resource key (url, path, sourceKey = params), each entry's kind (kinds =
 * types), how it opens (linkTypes, menuFlags, loadTypes = requestTypes: 1 a list, else content),
 * its resource key (urls, paths = resourceKeys) and its time (times, from the reply).
 */
public class NewsItem extends com.fennovik.android.phone.data.NewsItem {
	public String[] times;

	public String url;
	public String path;
	public String sourceKey;
	public int[] kinds;
	public int[] linkTypes;
	public int[] menuFlags;
	public int[] loadTypes;
	public String[] urls;
	public String[] paths;

	public NewsItem(String flag) {
		super(flag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		url = path = sourceKey = params;
		kinds = types;
		linkTypes = menuFlags = loadTypes = requestTypes;
		urls = paths = resourceKeys;
		if (times == null) {
			times = new String[count];
		}
	}
}
