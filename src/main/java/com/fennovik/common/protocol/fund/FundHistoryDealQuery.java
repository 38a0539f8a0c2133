package com.fennovik.common.protocol.fund;

/** The client's fund deals from startDate to endDate (yyyyMMdd), fund_lscjcx. */
public class FundHistoryDealQuery extends FundTradeProtocol {
	public String typeCode;
	public String startDate;
	public String endDate;
	public String extra;

	public FundHistoryDealQuery(String tag) {
		super(tag);
	}
}
