package com.fennovik.common.protocol.msg;

/** The client's fund orders from startDate to endDate (yyyyMMdd), fund_lswt. */
public class HistoryEntrustMsg extends EntrustMsg {
	public String queryType;
	public String userCode;
	public String startDate;
	public String endDate;
	public String filter;

	public HistoryEntrustMsg(String tag) {
		super(tag);
	}
}
