package com.fennovik.android.phone.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.trade.StockInfoMessage;

/** The stock quote the ETF subscription with stock asks for (jy_kmsl on the trade server). */
public class StockRequests {
	protected StockRequests() {
	}

	/** The stock's name, last price and the shares the account may deliver (trade type "S"). */
	public static void sendStockQuery(String tradeType, String market, String holder, String account, String branch,
			String code, String price, String password, String sessionId, int slot, INetReceiveListener listener) {
		StockInfoMessage msg = new StockInfoMessage("jy_kmsl");
		msg.tradeType = tradeType;
		msg.market = market;
		msg.holder = holder;
		msg.fundAccount = account;
		msg.branchNo = branch;
		msg.code = code;
		msg.price = price;
		msg.sessionId = sessionId;
		RequestDispatcher.send(new HttpRequest(msg.getFlag(), RequestMode.normal, msg, RequestOptions.create(8), listener));
	}
}
