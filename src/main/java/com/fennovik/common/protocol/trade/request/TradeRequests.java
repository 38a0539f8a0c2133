package com.fennovik.common.protocol.trade.request;

import com.fennovik.common.net.trade.factory.TradeRequestFactory;
import com.fennovik.common.protocol.trade.EntrustMsg;
import com.fennovik.common.protocol.trade.MarketEntrustMsg;

/** Builds the pledge-out pad's orders, filled as {@link TradeRequestFactory} fills the other repo pads'. */
public final class TradeRequests {
	private TradeRequests() {
	}

	public static EntrustMsg createEntrust(String market, String holder, String fundAccount, String side, String code,
			String qty, String price, String device, String terminal, String branch, String sessionId, String seat,
			String agreementNo, String tag) {
		return TradeRequestFactory.fill(new EntrustMsg(tag), market, holder, fundAccount, side, code, qty, branch, sessionId,
				price);
	}

	public static MarketEntrustMsg createMarketEntrust(String market, String holder, String fundAccount, String side,
			String code, String qty, String priceOption, String device, String terminal, String branch, String sessionId,
			String customerId, String tag) {
		MarketEntrustMsg r = TradeRequestFactory.fill(new MarketEntrustMsg(tag), market, holder, fundAccount, side, code, qty,
				branch, sessionId, null);
		r.priceOption = priceOption;
		return r;
	}
}
