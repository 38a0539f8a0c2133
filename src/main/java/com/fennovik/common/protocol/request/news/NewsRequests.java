package com.fennovik.common.protocol.request.news;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;

/**
 * The old news screens' level and content requests (the resource list of the news server, type 2):
 * a level is the page of entries its key names, content an entry's text; both answer a NewsItem.
 * A level page holds the app's list size (R.string.fZ). The request id, the flag (the caller's name for the request)
 * and the last number (its mode) do not change what is asked.
 */
public class NewsRequests {
	protected NewsRequests() {
	}

	protected static NetMsg request(String function, String key, INetReceiveListener listener) {
		NewsItem msg = new NewsItem(function);
		msg.params = key;
		return new HttpRequest(function, RequestMode.normal, msg, RequestOptions.create(2), listener);
	}

	public static NetMsg levelRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		NetMsg msg = request("custom", key, listener);
		((NewsItem) msg.getProtocol()).size = NumberUtils.parseInt(
				Res.getString(R.string.fZ), 0);
		return msg;
	}

	public static NetMsg contentRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return request("custom", key, listener);
	}

	public static NetMsg createLevelRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return levelRequest(key, server, requestId, listener, flag, mode);
	}

	public static NetMsg createContentRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return contentRequest(key, server, requestId, listener, flag, mode);
	}

	public static NetMsg buildLevelRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return levelRequest(key, server, requestId, listener, flag, mode);
	}

	public static NetMsg buildContentRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return contentRequest(key, server, requestId, listener, flag, mode);
	}

	public static NetMsg build(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return levelRequest(key, server, requestId, listener, flag, mode);
	}

	/** A level's entries as rows {resource key, title, request type (1 a level, else content), type}. */
	public static String[][] rows(AProtocol ptl) {
		NewsItem page = (NewsItem) ptl;
		String[][] rows = new String[page.count][];
		for (int i = 0; i < page.count; i++) {
			rows[i] = new String[] { page.resourceKeys[i], page.titles[i], String.valueOf(page.requestTypes[i]), String.valueOf(page.types[i]) };
		}
		return rows;
	}
}
