package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.FundQueryProtocol;

/** The fund requests ({@link FundRequests}) under the name the bond-repo home and the subscription screen use. */
public class FundRequestSender extends FundRequests {
	/** The client's fund risk status (fund_rg without a fund code). */
	public static void sendRiskQuery(String account, String fundCode, INetReceiveListener listener, String tag) {
		sendStatusQuery(account, fundCode, listener, tag);
	}

	/** A fund trade of the account's default holder (the subscription screen's form). */
	public static void sendFundTrade(String accountType, String fundCode, String account, String holder, String flag,
			String amount, String tradeCode, String branch, String marketType, String secondFlag, INetReceiveListener listener,
			String tag) {
		FundQueryProtocol msg = fundTrade(new FundQueryProtocol(tag), account, fundCode, null, branch, tradeCode,
				AppContext.getSessionId(1), holder, marketType, flag, null, secondFlag);
		msg.accountType = accountType;
		msg.volume = amount;
		send(tag, msg, listener);
	}
}
