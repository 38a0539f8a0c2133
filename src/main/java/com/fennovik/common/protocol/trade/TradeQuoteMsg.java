package com.fennovik.common.protocol.trade;

/** The repay pad's quote of a code (rzrq_kmsl), read under the repay pad's names. */
public class TradeQuoteMsg extends StockQueryProtocol {
	public TradeQuoteMsg(String tag) {
		super(tag);
	}

	public short getLotSize(int i) {
		return 100;
	}

	public String getStockUnit(int i) {
		return getUnit(i);
	}

	public String getLimitDown(int i) {
		return getLowerLimit(i);
	}

	public String getLimitUp(int i) {
		return getUpperLimit(i);
	}

	public int[] getQuoteColors(int i) {
		return getColorIndexes(i);
	}

	public short getMarketType(int i) {
		return getMarketCode(i);
	}
}
