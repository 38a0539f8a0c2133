package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseResult;

/** The special margin pads' quote of a code (rzrq_kmsl, {@link TradeInfoProtocol}) under the names those pads read. */
public class StockQueryResult extends TradeInfoProtocol implements BaseResult {
	public StockQueryResult(String tag) {
		super(tag);
	}

	public String getName(int i) {
		return getStockName(i);
	}

	public String getCode(int i) {
		return getStockCode(i);
	}

	public String getQty(int i) {
		return getBuyableAmount(i);
	}

	public String getBuyableQty(int i) {
		return getBuyableAmount(i);
	}

	public String getMaxBuyCount(int i) {
		return getBuyableAmount(i);
	}

	public String getAvailableQty(int i) {
		return getSellableAmount(i);
	}

	public String getAvailableShares(int i) {
		return getSellableAmount(i);
	}

	public String getFunds(int i) {
		return getAvailableFunds(i);
	}

	public String getCreditSurplus(int i) {
		return getAvailableFunds(i);
	}

	public String getClosePrice(int i) {
		return getCurrentPrice(i);
	}

	public String getTip(int i) {
		return getPriceNotice(i);
	}

	public String getQueryOption(int i) {
		return getPriceNotice(i);
	}

	/** The market of the entry, which the pad matches against the shareholder accounts' market codes. */
	public short getPriceType(int i) {
		return getMarketCode(i);
	}

	public short getMarket(int i) {
		return getMarketCode(i);
	}

	public String getHolder(int i) {
		return holder;
	}

	public String getRiskExtra(int i) {
		return getRiskValue(i);
	}

	public String[] getExchangeNames() {
		return getStockItems();
	}
}
