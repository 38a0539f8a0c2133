package com.fennovik.android.phone.net;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.message.ResponseMessage;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.android.phone.request.RequestDispatcher;

/** The system station's messages for this client (xtxx: entries such as "OffWorkMsg=..."). */
public final class SystemRequests {
	private SystemRequests() {
	}

	public static void queryServerMessages(INetReceiveListener listener, String clientId, String version, String type) {
		ResponseMessage msg = new ResponseMessage("xtxx");
		msg.entries = new String[] { clientId, version, type };
		RequestDispatcher.send(new HttpRequest("xtxx", RequestMode.normal, msg, RequestOptions.create(1), listener));
	}
}
