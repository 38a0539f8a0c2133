package com.fennovik.common.data.quote;

/** A futures or index summary for the old detail header: a quote with settlement price and open interest. */
public class IndexQuote extends StockQuote {
	public int preSettle;
	public int totalHold;
}
