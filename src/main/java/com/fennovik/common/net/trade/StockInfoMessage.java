/*
 * Exposes a copied jy_kmsl reply under the getter names the pledge-in pad calls. Each getter
 * delegates to a QuoteResponse or StockQuoteProtocol getter for the same entry index. of() copies
 * the entries through QuoteResponse.copy and also keeps the entry count in resultCount. The limit
 * getters end in QuoteResponse's, which return empty text.
 */
package com.fennovik.common.net.trade;

import com.fennovik.common.protocol.trade.StockQuoteProtocol;

/** The pledge-in pad's quote reply (jy_kmsl): {@link QuoteResponse} under the names that pad reads. */
public class StockInfoMessage extends QuoteResponse {
	public int resultCount;

	public StockInfoMessage(String tag) {
		super(tag);
	}

	public static StockInfoMessage of(StockQuoteProtocol p) {
		StockInfoMessage r = copy(p, new StockInfoMessage(p.getFlag()));
		// copy fills count but not this subclass field, so it is set here from the same count.
		r.resultCount = p.count;
		return r;
	}

	public String[] getMarketNames() {
		return getStockLabels();
	}

	public String getBuyableQty(int i) {
		return getBuyableAmount(i);
	}

	public String getSellableQty(int i) {
		return getSellableAmount(i);
	}

	public short getPriceFlag(int i) {
		return getPriceType(i);
	}

	public String getLimitUp(int i) {
		return getUpperLimit(i);
	}

	public String getLimitDown(int i) {
		return getLowerLimit(i);
	}

	public String[] getQuotePrices(int i) {
		return getPrices(i);
	}

	public String[] getQuoteAmounts(int i) {
		return getAmounts(i);
	}

	public int[] getQuoteColors(int i) {
		return getColorIndexes(i);
	}

	public String getPrevClose(int i) {
		return getDefaultPrice(i);
	}

	public String getBondRatio(int i) {
		return getNotice(i);
	}

	public String getRiskText(int i) {
		return getRiskDisclosure(i);
	}
}
