package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: dividends, {"news":[...]}. resp_news keeps the reply text. */
public class ZXF10FHSPProtocol extends AProtocol {

	public ZXF10FHSPProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/fhsp/";
	}

	public String resp_news;
	public int resp_count;
	public String[] resp_fhnd;
	public String[] resp_fhfa;
	public String[] resp_cqrq;
}
