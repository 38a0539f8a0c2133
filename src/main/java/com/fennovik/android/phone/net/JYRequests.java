package com.fennovik.android.phone.net;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.message.ResponseMessage;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.android.phone.request.RequestDispatcher;

/** The trade login's follow-up queries: the customer's details (jy_khxx), status (jy_khzt) and holder accounts (jy_gdcx). */
public final class JYRequests {
	private JYRequests() {
	}

	private static void send(String tag, INetReceiveListener listener, String... entries) {
		ResponseMessage msg = new ResponseMessage(tag);
		msg.entries = entries;
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener));
	}

	public static void queryUserInfo(INetReceiveListener listener, String customerId, String sessionId, String branchId,
			String marketId) {
		send("jy_khxx", listener, customerId, sessionId, branchId, marketId);
	}

	public static void queryUserStatus(INetReceiveListener listener, String customerId, String sessionId, String status) {
		send("jy_khzt", listener, customerId, sessionId, status);
	}

	public static void queryHolderAccount(int page, String queryType, String account, String accountType,
			INetReceiveListener listener) {
		send("jy_gdcx", listener, String.valueOf(page), queryType, account, accountType);
	}
}
