package com.fennovik.common.net.protocol;

/** The pledges behind the account's quoted repos (jy_dyywzcx), as rows. */
public class PledgeQueryProtocol extends com.fennovik.common.protocol.trade.TradeResponse {
	public String userCode;
	public String accountNo;
	public String marketCode;
	public String stockCode;
	public int maxCount;

	public PledgeQueryProtocol(String tag) {
		super(tag);
	}
}
