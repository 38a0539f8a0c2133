package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.TradeResponse;

/** The fund requests under the name some screens use. */
public class TradeRequest extends FundRequests {

	// the credit account's transfer and fund flow queries (slot 2)
	public static void queryTransfers(String queryType, String account, String currency, String direction, String session,
			String userCode, INetReceiveListener listener, String tag) {
		JyRequestSender.send(tag, JyRequestSender.creditMsg(tag, queryType, account), listener);
	}

	/** The credit account's fund flow from startDate to endDate (yyyyMMdd). */
	public static void queryFundFlow(String queryType, String account, String startDate, String endDate, String currency,
			String userCode, String branch, String session, INetReceiveListener listener,
			String tag) {
		TradeResponse msg = JyRequestSender.creditMsg(tag, queryType, account);
		msg.startDate = startDate;
		msg.endDate = endDate;
		JyRequestSender.send(tag, msg, listener);
	}

	/** The credit account's allotment numbers from startDate to endDate (jy_phcx). */
	public static void queryByDate(String queryType, String account, String password, String market, String flag, String code,
			String startDate, String endDate, String position, String clientInfo, String page,
			INetReceiveListener listener, String tag) {
		JyRequestSender.queryPhcx(queryType, account, password, market, flag, code, startDate, endDate, position, clientInfo, page,
				listener, tag);
	}
}
