package com.fennovik.android.phone.net;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.message.ResponseMessage;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.request.RequestDispatcher;

/**
 * The trade login's follow-up requests. The login asked for the service menu (5103) logs the account into the customer
 * chat: that is {@link com.fennovik.android.phone.request.IACTRequest#login} under this name.
 */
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
		IACTRequest.queryUpdates(listener, customerId, sessionId, status);
	}

	public static void queryHolderAccount(int type, String mode, String account, String accountKey,
			INetReceiveListener listener) {
		IACTRequest.login(type, mode, accountKey, account, listener);
	}
}
