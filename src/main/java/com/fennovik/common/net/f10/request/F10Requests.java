package com.fennovik.common.net.f10.request;

import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.request.news.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;

/** F10 pages (the news server's hq_f10 resource list): a stock's sections (menu) and a section's text (content). */
public class F10Requests extends NewsRequests {
	public static NetMsg createMenuRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return request("hq_f10", key, listener);
	}

	public static NetMsg createContentRequest(String key, String server, int requestId, INetReceiveListener listener, String flag, int mode) {
		return request("hq_f10", key, listener);
	}
}
