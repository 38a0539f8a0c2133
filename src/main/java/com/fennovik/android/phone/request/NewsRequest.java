package com.fennovik.android.phone.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.BaseProtocol;

/** The message centre's lists (news server, function "push_news"): the account's pushed messages of one type. */
public final class NewsRequest {
	private NewsRequest() {
	}

	/** One message list: type 1 stock warnings, 2 tips, 3 notices; the reply gives each message's text and time. */
	public static class NewsList extends BaseProtocol {
		public String serviceCode;
		public String start;
		public String account;
		public int type;

		public int count;
		public String[] titles;
		public String[] times;

		public NewsList(String flag) {
			super(flag);
		}
	}

	public static void requestNews(String serviceCode, String start, String account, int type, INetReceiveListener listener) {
		NewsList msg = new NewsList("push_news");
		msg.serviceCode = serviceCode;
		msg.start = start;
		msg.account = account;
		msg.type = type;
		RequestDispatcher.send(new HttpRequest("push_news", RequestMode.normal, msg, RequestOptions.create(2), listener));
	}
}
