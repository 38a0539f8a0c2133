package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: balance sheet. resp_news keeps the reply text. */
public class ZXF10ZCFZProtocol extends AProtocol {

	public ZXF10ZCFZProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/zcfz/";
	}

	public String resp_news;
}
