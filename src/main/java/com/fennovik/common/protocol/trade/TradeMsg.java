package com.fennovik.common.protocol.trade;

/**
 * A refinancing order (jy_wtqr): a borrowing application (trade type JZ cash, JQ securities) for a
 * term in days, or a special-margin repay order; the reply gives its entrust number.
 */
public class TradeMsg extends TradeResponse {
	public String tradeType;
	public String fundAccount;
	public String deviceInfo;
	public String customerNo;
	public String settleMode;

	public TradeMsg(String tag) {
		super(tag);
	}
}
