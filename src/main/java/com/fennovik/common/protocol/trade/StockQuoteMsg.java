package com.fennovik.common.protocol.trade;

/** The credit pad's quote of a code (rzrq_kmsl) under the buy-to-repay pad's names. */
public class StockQuoteMsg extends TradeQuoteMsg {
	public StockQuoteMsg(String tag) {
		super(tag);
	}

	public short getPriceUnit(int i) {
		return getLotSize(i);
	}

	/** The unit the code trades in, shown in the quote's heading. */
	public String getStockStatus(int i) {
		return getUnit(i);
	}

	public String getAmountUnit(int i) {
		return getUnit(i);
	}

	public String getQtyUnit(int i) {
		return getUnit(i);
	}

	public String getLatestPrice(int i) {
		return getCurrentPrice(i);
	}
}
