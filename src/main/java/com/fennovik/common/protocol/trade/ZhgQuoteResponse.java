/*
 * Wraps a quote reply so the repo order pad can read it. Each row accessor takes the row index and
 * returns the base quote's value under the pad's name, and of() turns a parsed quote protocol into
 * this type.
 */
package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.QuoteResponse;
import com.fennovik.common.protocol.Response;

/** The repo order pad's quote reply (jy_kmsl): {@link QuoteResponse} under the names that pad reads. */
public class ZhgQuoteResponse extends QuoteResponse implements Response {
	public ZhgQuoteResponse(String tag) {
		super(tag);
	}

	/**
	 * Copies p's rows into a new reply whose tag is p's flag.
	 */
	public static ZhgQuoteResponse of(StockQuoteProtocol p) {
		return QuoteResponse.copy(p, new ZhgQuoteResponse(p.getFlag()));
	}

	public String[] getNames() {
		return getStockLabels();
	}

	public String getAvailableShares(int i) {
		return getSellableAmount(i);
	}

	public short getAccountIndex(int i) {
		return getStockType(i);
	}

	public String getHighLimit(int i) {
		return getUpperLimit(i);
	}

	public String getLowLimit(int i) {
		return getLowerLimit(i);
	}

	/**
	 * Returns the stored row array itself, so a caller that changes it also changes this reply.
	 */
	public int[] getColorIndexes(int i) {
		return colors[i];
	}

	public String getLastPrice(int i) {
		return getDefaultPrice(i);
	}

	public String getExtraInfo(int i) {
		return getNotice(i);
	}

	public String getRiskText(int i) {
		return getRiskDisclosure(i);
	}

	public String getRiskSerial(int i) {
		return getAgreementType(i);
	}
}
