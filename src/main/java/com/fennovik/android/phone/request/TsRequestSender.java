package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.TsxyItem;

/** The old trade screens' special agreement requests to the trade server (type 8). */
public final class TsRequestSender {
	private TsRequestSender() {
	}

	/** Signs (value "1") or revokes (value "0") the agreement of the code. */
	public static void signAgreement(String idType, String account, String userCode, String credential, String extra,
			String code, String value, INetReceiveListener listener, String tag, int version) {
		TsxyItem msg = new TsxyItem(tag);
		msg.idType = idType;
		msg.account = account;
		msg.code = code;
		msg.value = value;
		msg.sessionId = AppContext.getSessionId(1);
		JyRequestSender.send(tag, msg, listener);
	}
}
