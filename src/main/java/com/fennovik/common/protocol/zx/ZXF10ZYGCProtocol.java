package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: main business, {"news":[...]}. resp_news keeps the reply text. */
public class ZXF10ZYGCProtocol extends AProtocol {

	public ZXF10ZYGCProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/zygc/";
	}

	public String resp_news;
	public int resp_count;
	public String[] resp_ywmc;
	public String[] resp_ywsr;
}
