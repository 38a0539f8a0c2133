package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

/** The HK Connect daily quota: the amount left today, the time of the figure and the trading state. */
public class HQGGTEDProtocol extends AProtocol {

	public HQGGTEDProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/quote/ggted";
	}

	public String resp_lastAmount;
	public String resp_updateTime;
	public String resp_jyStatus;

	public String getUpdateMessage() {
		return resp_updateTime == null ? "" : resp_updateTime;
	}

	public String getJYStatusMessage() {
		return resp_jyStatus == null ? "" : resp_jyStatus;
	}
}
