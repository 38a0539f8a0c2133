package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.coder.WireCodec;

/**
 * The pad's quote of its first entry: ten price, volume and trend-flag levels (0-4 the asks, 5-9
 * the bids) and the latest price packed as a KFloat.
 */
public class FiveLevelQuote extends TradeQuote {
	public int newPrice;

	public FiveLevelQuote(String tag) {
		super(tag);
	}

	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		if (count > 0 && currentPrices[0].matches("[0-9.]+")) {
			newPrice = WireCodec.packKFloat(Double.parseDouble(currentPrices[0]), 2);
		}
	}

	public String[] getPrices() {
		return getPrices(0);
	}

	public String[] getVolumes() {
		return getAmounts(0);
	}

	public int[] getTrendFlags() {
		return getColorIndexes(0);
	}
}
