package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.StockInfoMessage;

/**
 * The pledge-out pad's quote reply (jy_kmsl): {@link StockInfoMessage} under the names that pad reads; also the
 * returnable shares of a code (rzrq_hqsl) as the older share-repayment pad reads them: stockName is the code's name.
 */
public class StockQueryMsg extends StockInfoMessage {
	public String stockName = "";
	public String[] available;

	public StockQueryMsg(String tag) {
		super(tag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		if (count > 0) {
			stockName = names[0];
		}
	}

	public static StockQueryMsg of(StockQuoteProtocol p) {
		StockQueryMsg r = copy(p, new StockQueryMsg(p.getFlag()));
		r.resultCount = p.count;
		return r;
	}

	public String getBuyableQuantity(int i) {
		return getBuyableAmount(i);
	}

	public String getAvailableShares(int i) {
		return getSellableAmount(i);
	}

	public String getHighLimit(int i) {
		return getUpperLimit(i);
	}

	public String getLowLimit(int i) {
		return getLowerLimit(i);
	}

	public String getLastPrice(int i) {
		return getDefaultPrice(i);
	}

	public String getRiskId(int i) {
		return getAgreementType(i);
	}
}
