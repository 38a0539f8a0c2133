package com.fennovik.common.net.protocol;

import com.fennovik.common.protocol.trade.TradeResponse;

/** The pledges behind the account's quoted repos (jy_dyywzcx), as rows. */
public class PledgeQueryProtocol extends TradeResponse {
	public String userCode;
	public String accountNo;
	public String marketCode;
	public String stockCode;
	public int maxCount;

	public PledgeQueryProtocol(String tag) {
		super(tag);
	}
}
