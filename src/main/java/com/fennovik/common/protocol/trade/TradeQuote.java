package com.fennovik.common.protocol.trade;

/** The half-screen order pad's quote reply (jy_kmsl): the code's five levels and the quantities the account may trade. */
public class TradeQuote extends StockQuoteProtocol {
	public TradeQuote(String tag) {
		super(tag);
	}
}
