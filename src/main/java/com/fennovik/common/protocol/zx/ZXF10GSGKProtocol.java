package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: company profile, {"news":{...}}. resp_news keeps the reply text. */
public class ZXF10GSGKProtocol extends AProtocol {

	public ZXF10GSGKProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/gsgk/";
	}

	public String resp_news;
	public String resp_gsmc;
	public String resp_ssrq;
	public String resp_fxjg;
	public String resp_fxsl;
	public String resp_ssdq;
	public String resp_sshy;
	public String resp_zyyw;
}
