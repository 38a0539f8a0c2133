package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.FundDetailMessage;

/** The ETF and split screens' name for the fund requests. */
public class FundRequest extends FundRequests {
	/** An exchange fund's trade (fund_rg, trade code "607" ETF or "606" LOF, business flag). */
	public static void send(String account, String fundCode, String type, String accountType, String tradeCode,
			String sessionId, String holder, String marketType, String flag, String secondHolder, String secondMarketType,
			INetReceiveListener listener, String tag) {
		send(tag, fundTrade(new FundDetailMessage(tag), account, fundCode, type, accountType, tradeCode, sessionId, holder,
				marketType, flag, secondHolder, secondMarketType), listener);
	}
}
