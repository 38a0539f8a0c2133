package com.fennovik.common.data.quote;

/**
 * A futures contract's ticks (the detail's deals list): parallel arrays of time (hhmmss), open
 * interest, price (packed KFloat), volume, change of open interest and trade type (0-7).
 */
public class FuturesTickData {
	public int count;
	public int[] times;
	public int[] positions;
	public int[] prices;
	public int[] volumes;
	public int[] positionChanges;
	public int[] tradeTypes;
}
