package com.fennovik.common.protocol.trade;

/** The votes the account cast (rzrq_tpjgcx); the reply gives a row a vote. */
public class VoteResultQueryRequest extends TradeResponse {
	public String systemType;
	public String accountNo;
	public String customerType;
	public String exchangeCode;
	public String holderCode;
	public String startPosition;
	public Integer requestCount;
	public Integer maxCount;

	public VoteResultQueryRequest(String tag) {
		super(tag);
	}
}
