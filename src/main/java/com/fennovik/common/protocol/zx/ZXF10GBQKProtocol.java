package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: share capital, {"news":{...}}. resp_news keeps the reply text. */
public class ZXF10GBQKProtocol extends AProtocol {

	public ZXF10GBQKProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/gbqk/";
	}

	public String resp_news;
	public String resp_zgb;
	public String resp_ltag;
	public String resp_gdrs;
	public String resp_rjcg;
}
