package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** The expiry dates of the stock options and the days left to each (JSON). */
public class HQGgqqProtocol extends AProtocol {

	public HQGgqqProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/quote/ggqq";
	}

	public int resp_wCount;
	public String[] resp_date;
	public String[] resp_days;
}
