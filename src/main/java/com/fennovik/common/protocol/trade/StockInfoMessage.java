package com.fennovik.common.protocol.trade;

/** A stock's quote for an ETF subscription with stock (jy_kmsl): the stock's name and its last price. */
public class StockInfoMessage extends StockQuoteProtocol {
	public String stockName;

	public StockInfoMessage(String tag) {
		super(tag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		if (count > 0) {
			stockName = names[0];
			price = currentPrices[0];
		}
	}
}
