package com.fennovik.common.protocol.trade;

/** A vote on a motion (rzrq_tpxd); the reply gives the order number (entrustNo). */
public class VoteOrderRequest extends TradeResponse {
	public String systemType;
	public String accountNo;
	public String branchId;
	public String exchangeCode;
	public String holderCode;
	public String extraInfo;
	public String voteCode;
	public String motionCode;
	public String orderType;
	public String voteValue;
	public String relation;
	public String stationInfo;

	public VoteOrderRequest(String tag) {
		super(tag);
	}
}
