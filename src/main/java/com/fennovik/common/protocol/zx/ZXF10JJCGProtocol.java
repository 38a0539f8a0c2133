package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: fund holdings, {"news":[...]}. resp_news keeps the reply text. */
public class ZXF10JJCGProtocol extends AProtocol {

	public ZXF10JJCGProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/jjcg/";
	}

	public String resp_news;
	public int resp_count;
	public String[] resp_jjmc;
	public String[] resp_zgbl;
	public String[] resp_cgbd;
}
