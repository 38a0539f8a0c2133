package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.info.QueryInfo;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.BankTransferMsg;
import com.fennovik.common.protocol.trade.TransferQueryMsg;

/** The old trade screens' bank requests to the trade server (type 8), by function tag. */
public final class TradeRequestSender {
	private TradeRequestSender() {
	}

	/**
	 * A transfer between the bank and the trade account: direction "1" bank to securities, "0"
	 * securities to bank; a password the bank does not ask for is null.
	 */
	public static void transfer(String account, String bankCode, String bankPassword, String currency, String extra,
			String direction, String amount, INetReceiveListener listener, String tag) {
		BankTransferMsg msg = new BankTransferMsg(tag);
		msg.account = account;
		msg.bankCode = bankCode;
		msg.bankPassword = bankPassword;
		msg.currency = currency;
		msg.direction = direction;
		msg.amount = amount;
		msg.sessionId = AppContext.getSessionId(1);
		JyRequestSender.send(tag, msg, listener);
	}

	/** The account's bank transfers. */
	public static void queryTransfers(String queryType, String account, String currency, String direction, String branch,
			String session, INetReceiveListener listener, String tag) {
		TransferQueryMsg msg = new TransferQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.currency = currency;
		msg.direction = direction;
		msg.sessionId = AppContext.getSessionId(1);
		JyRequestSender.send(tag, msg, listener);
	}

	// the tabbed allotment screen's form of jy_phcx
	public static void queryBonds(String queryType, String account, String sessionInfo, String market, String flag, String code,
			String startDate, String endDate, String position, String clientInfo, String page, INetReceiveListener listener,
			String tag) {
		QueryInfo msg = new QueryInfo(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.clientInfo = clientInfo;
		msg.sessionId = AppContext.getSessionId(1);
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg,
				RequestOptions.create(8), listener));
	}
}
