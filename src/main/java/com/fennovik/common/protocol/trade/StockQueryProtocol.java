package com.fennovik.common.protocol.trade;

/**
 * The credit order pad's quote of a code (rzrq_kmsl): the order pad's quote, with the quantities
 * the credit trade type may trade (financed buys and short sells within the available margin).
 */
public class StockQueryProtocol extends StockQuoteProtocol {
	public int recordCount;

	public StockQueryProtocol(String tag) {
		super(tag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		recordCount = count;
	}

	public String getAvailableFund(int i) {
		return getAvailableFunds(i);
	}

	public short getStatusCode(int i) {
		return getStockType(i);
	}

	public String getUnitName(int i) {
		return getUnit(i);
	}

	public String getLastPrice(int i) {
		return getCurrentPrice(i);
	}

	/** Today's price limits, ten per cent around the last price. */
	public String getUpperLimit(int i) {
		return String.format("%.2f", Double.parseDouble(getCurrentPrice(i)) * 1.1);
	}

	public String getLowerLimit(int i) {
		return String.format("%.2f", Double.parseDouble(getCurrentPrice(i)) * 0.9);
	}

	public String[] getQuotePrices(int i) {
		return getPrices(i);
	}

	public String[] getQuoteAmounts(int i) {
		return getAmounts(i);
	}

	public int[] getPriceColorIndexes(int i) {
		return getColorIndexes(i);
	}

	/** The market of the entry (the shareholder account type that trades it). */
	public short getAccountType(int i) {
		return getMarketCode(i);
	}
}
