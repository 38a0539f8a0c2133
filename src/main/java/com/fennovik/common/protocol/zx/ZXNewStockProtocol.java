package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** The new-stock news list, in the form of ZXListProtocol. */
public class ZXNewStockProtocol extends AProtocol {

	public ZXNewStockProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/news/newstock.json";
	}

	public int resp_count;
	public String[] resp_time;
	public String[] resp_title;
	public String[] resp_titleId;
}
