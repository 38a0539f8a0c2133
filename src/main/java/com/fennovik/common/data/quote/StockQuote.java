package com.fennovik.common.data.quote;

import com.fennovik.common.protocol.coder.WireCodec;

/**
 * One stock's quote as the old detail header (HQTitle) shows it; prices are packed KFloat ints.
 * typeCode/subType are the stock's market type and kind, halted 1 when trading is suspended,
 * changeRate the turnover text (changeRateValue the same as a packed number), priceLevels the
 * five bid and ask levels, tag whatever the screen keeps with it.
 */
public class StockQuote {
	public Object tag;
	public String stockName;
	public short typeCode;
	public short subType;
	public byte halted;
	public int count;
	public int preClose;
	public int latestPrice;
	public int openPrice;
	public int highPrice;
	public int lowPrice;
	public int closePrice;
	public int volume;
	public String changeRate;
	public int changeRateValue;
	public int[] priceLevels;

	/** Decimals of the price. */
	public int getPrecision() {
		return WireCodec.kfloatDigit(latestPrice != 0 ? latestPrice : preClose);
	}
}
