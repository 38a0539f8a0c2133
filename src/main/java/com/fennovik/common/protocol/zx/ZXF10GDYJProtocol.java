package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** F10 of a stock: holders, the rows under {"news":{"2":[...]}}. resp_news keeps the reply text. */
public class ZXF10GDYJProtocol extends AProtocol {

	public ZXF10GDYJProtocol(String flag, boolean flag1) {
		super(flag, flag1);
		subFunUrl = "/api/news/f10/gdyj/";
	}

	public String resp_news;
	public int resp_count2;
	public String[] resp_gdmc2;
	public String[] resp_zgbbl2;
	public String[] resp_cgbd2;
}
