package com.fennovik.common.protocol.hq;

/**
 * The stock options' underlyings: the sort request's rows (their quotes), with the options' expiry
 * dates and the days left to each.
 */
public class HQGgqqProtocol extends HQPXProtocol {

	public HQGgqqProtocol(String flag, int cmdVersion) {
		super(flag, cmdVersion);
		subFunUrl = "/api/quote/ggqq";
	}

	public String[] resp_date;
	public String[] resp_days;
}
