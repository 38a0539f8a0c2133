package com.fennovik.common.protocol.trade;

import com.fennovik.common.net.trade.QuoteResponse;

/**
 * The put-back and tender-offer pads' quote of a code (jy_kmsl): {@link ZhgQuoteResponse} under the
 * names those pads read, with the count of entries as recordCount.
 */
public class StockInfoProtocol extends ZhgQuoteResponse {
	public int recordCount;

	public StockInfoProtocol(String tag) {
		super(tag);
	}

	public static StockInfoProtocol of(StockQuoteProtocol p) {
		StockInfoProtocol r = QuoteResponse.copy(p, new StockInfoProtocol(p.getFlag()));
		r.recordCount = r.count;
		return r;
	}

	public String getBuyableQuantity(int i) {
		return getBuyableAmount(i);
	}

	public String getCanBuyQuantity(int i) {
		return getBuyableAmount(i);
	}

	public String getAvailableQuantity(int i) {
		return getSellableAmount(i);
	}

	public String getAvailableAmount(int i) {
		return getAvailableFunds(i);
	}

	public String[] getQuotePrices(int i) {
		return getPrices(i);
	}

	public String[] getQuoteAmounts(int i) {
		return getAmounts(i);
	}

	/** The last price, which the reply gives for the previous close and the reference price too. */
	public String getLastClose(int i) {
		return getCurrentPrice(i);
	}

	public String getPrevClose(int i) {
		return getCurrentPrice(i);
	}

	public String getRefPrice(int i) {
		return getCurrentPrice(i);
	}

	public short getStockFlag(int i) {
		return getStockType(i);
	}

	public short getFlag(int i) {
		return getStockType(i);
	}

	public short getMarketId(int i) {
		return getMarketCode(i);
	}

	/** The entry's shareholder account of its market. */
	public short getAccountCode(int i) {
		return getMarketCode(i);
	}

	public String getRiskType(int i) {
		return getRiskSerial(i);
	}

	// the special-margin repay pad's names (MQHQHK)
	public String getBuyableQty(int i) {
		return getBuyableAmount(i);
	}

	public short getMarketFlag(int i) {
		return getStockType(i);
	}

	public int[] getQuoteColors(int i) {
		return getColorIndexes(i);
	}

	public String getReferencePrice(int i) {
		return getCurrentPrice(i);
	}

	public String getPriceHint(int i) {
		return getPriceNotice(i);
	}

	public short getMarket(int i) {
		return getMarketCode(i);
	}
}
