package com.fennovik.android.phone.net;

import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.FundQueryProtocol;

/** The LOF screens' name for the fund requests. */
public class TradeRequestSender extends FundRequests {
	/** An exchange fund's trade (fund_rg, trade code "606" LOF, business flag) in the session of slot 1. */
	public static void sendFundTrade(String account, String fundCode, String type, String accountType, String tradeCode,
			String branch, String holder, String marketType, String flag, String secondHolder, String secondMarketType,
			INetReceiveListener listener, String tag) {
		FundQueryProtocol msg = fundTrade(new FundQueryProtocol(tag), account, fundCode, type, branch, tradeCode,
				AppContext.getSessionId(1), holder, marketType, flag, secondHolder, secondMarketType);
		msg.accountType = accountType;
		send(tag, msg, listener);
	}
}
