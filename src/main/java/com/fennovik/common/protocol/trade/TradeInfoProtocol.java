package com.fennovik.common.protocol.trade;

/** The special margin pads' quote of a code (rzrq_kmsl), read under the pads' names. */
public class TradeInfoProtocol extends TradeQuoteMsg {
	public TradeInfoProtocol(String tag) {
		super(tag);
	}

	public String[] getStockNames() {
		return getStockItems();
	}

	public String getHqPrice(int i) {
		return getCurrentPrice(i);
	}

	public String getHqAmount(int i) {
		return amounts[i][0];
	}

	public String getReferencePrice(int i) {
		return getCurrentPrice(i);
	}

	public String getRemark(int i) {
		return getPriceNotice(i);
	}

	public String getRiskText(int i) {
		return getRiskMessage(i);
	}

	public String getRiskCode(int i) {
		return getRiskValue(i);
	}
}
