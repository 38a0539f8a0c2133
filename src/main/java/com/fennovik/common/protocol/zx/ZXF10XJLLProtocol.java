package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: cash flow statement. resp_news keeps the reply text. */
public class ZXF10XJLLProtocol extends AProtocol {

	public ZXF10XJLLProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/xjll/";
	}

	public String resp_news;
}
