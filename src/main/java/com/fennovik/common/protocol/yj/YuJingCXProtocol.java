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
	/** Per row the warning itself: its order id, service (8201 price, 8202 day's change, 8207, 8310), price and direction (up "1", down "2"). */
	public int[] resp_orderId;
	public int[] resp_serviceId;
	public String[] resp_price;
	public String[] resp_up;
}
