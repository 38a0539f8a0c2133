package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.trade.BankQueryMsg;
import com.fennovik.common.protocol.trade.TradeQueryProtocol;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The old trade screens' requests to the trade server (type 8), one method a call form, by function tag. */
public final class JyRequestSender {
	private JyRequestSender() {
	}

	static void send(String tag, BaseProtocol msg, INetReceiveListener listener) {
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener));
	}

	public static void queryBankInfo(String accountType, String accountNo, String branch, INetReceiveListener listener,
			String tag) {
		BankQueryMsg msg = new BankQueryMsg(tag);
		msg.accountType = accountType;
		msg.account = accountNo;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void queryMultiAccountBankInfo(String accountType, String accountNo, INetReceiveListener listener,
			String tag) {
		queryBankInfo(accountType, accountNo, AppContext.getBranchCode(1), listener, tag);
	}

	/** The positions of the account (all of them when the code is empty). */
	public static void queryPositions(String queryType, String accountType, String accountNo, String capitalAccount,
			String branch, String code, INetReceiveListener listener, String tag) {
		TradeQueryProtocol msg = new TradeQueryProtocol(tag);
		msg.queryType = queryType;
		msg.accountType = accountType;
		msg.account = accountNo;
		msg.capitalAccount = capitalAccount;
		msg.branch = branch;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}
}
