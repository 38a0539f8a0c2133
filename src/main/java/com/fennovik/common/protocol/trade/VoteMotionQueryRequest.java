package com.fennovik.common.protocol.trade;

/** The vote motions of the companies a keyword names (jy_tpya); the reply gives a row a motion. */
public class VoteMotionQueryRequest extends TradeResponse {
	public String systemType;
	public String accountNo;
	public String branchId;
	public String marketCode;
	public String keyword;
	public Integer requestCount;
	public Integer maxCount;

	public VoteMotionQueryRequest(String tag) {
		super(tag);
	}
}
