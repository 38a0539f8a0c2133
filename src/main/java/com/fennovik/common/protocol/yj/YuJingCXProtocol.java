package com.fennovik.common.protocol.yj;

import com.fennovik.common.protocol.AProtocol;

/** Lists the price warnings of an account (JSON): one row per warning. */
public class YuJingCXProtocol extends AProtocol {

	public YuJingCXProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/system/warning/select";
	}

	public String req_loginType;
	public String req_loginId;
	public int req_knumber;

	public int resp_count;
	public String[] resp_marketId;
	public String[] resp_stockCode;
	public String[] resp_op;
	public String[] resp_bDate;
}
