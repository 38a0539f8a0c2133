/*
 * Puts the account, channel and code type in a CodeMsg and dispatches it as a normal-mode
 * HttpRequest with RequestOptions.create(8). The reply goes to the listener.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.BaseProtocol;

/** Asks the trade server to send the account's SMS verification code (jy_yzm). */
public final class CodeRequestSender {
	private CodeRequestSender() {
	}

	/**
	 * The message type this request sends, carrying the three fields the server needs for the
	 * code.
	 */
	public static class CodeMsg extends BaseProtocol {
		public String account;
		public String channel;
		public String codeType;

		public CodeMsg(String tag) {
			super(tag);
		}
	}

	public static void request(INetReceiveListener listener, String account, String channel, String codeType) {
		CodeMsg msg = new CodeMsg("jy_yzm");
		msg.account = account;
		msg.channel = channel;
		msg.codeType = codeType;
		// The same "jy_yzm" tag names both the message and the request.
		RequestDispatcher.send(new HttpRequest("jy_yzm", RequestMode.normal, msg, RequestOptions.create(8), listener));
	}
}
