package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;

/**
 * The fund screens' requests to the trade server (type 8), one method a call form, by function
 * tag. The other fund sender names of the screens are this class under their names.
 */
public class FundRequests {
	protected FundRequests() {
	}

	static void send(String tag, BaseProtocol msg, INetReceiveListener listener) {
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener));
	}

	/** The risk questionnaire (jj_fxcsst). */
	public static void sendCheckQuery(String account, String shareholder, String password, String queryType,
			String testType, String flag, INetReceiveListener listener, String tag) {
		RiskQuestionMsg msg = new RiskQuestionMsg(tag);
		msg.account = account;
		msg.shareholder = shareholder;
		msg.password = password;
		msg.queryType = queryType;
		msg.testType = testType;
		msg.flag = flag;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The client's fund risk status (fund_rg without a fund code). */
	public static void sendStatusQuery(String account, String fundCode, INetReceiveListener listener, String tag) {
		FundInfoProtocol msg = new FundInfoProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}
}
