package com.fennovik.common.protocol.zx;

import com.fennovik.common.protocol.AProtocol;

/** A page of a news list: {"news":[{"time","title","titleId"}...]}. The path comes with the request. */
public class ZXListProtocol extends AProtocol {

	public ZXListProtocol(String flag) {
		super(flag, false);
	}

	public int resp_count;
	public String[] resp_time;
	public String[] resp_title;
	public String[] resp_titleId;
}
