package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: income statement. resp_news keeps the reply text. */
public class ZXF10LRBProtocol extends AProtocol {

	public ZXF10LRBProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/lrb/";
	}

	public String resp_news;
}
