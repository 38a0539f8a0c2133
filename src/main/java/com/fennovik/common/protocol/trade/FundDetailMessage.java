package com.fennovik.common.protocol.trade;

/**
 * An exchange fund's trade as the ETF and split screens read it: the market (board) of the
 * fund's holder account, the side board, the split ratio and the stock's name.
 */
public class FundDetailMessage extends FundQueryProtocol {
	public String boardName;
	public String sideBoardName;
	public String splitRatio;
	public String stockName;

	public FundDetailMessage(String tag) {
		super(tag);
	}
}
