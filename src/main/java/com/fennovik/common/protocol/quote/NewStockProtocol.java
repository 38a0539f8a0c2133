package com.fennovik.common.protocol.quote;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The new-share list (NEWSORT): the request's parameters go out as they are; the reply gives one
 * row a share: name, subscription code, stock code, issue price, subscription limit, date.
 */
public class NewStockProtocol extends BaseProtocol {
	public String params;
	public String server;

	public int count;
	public String[][] rows;

	public NewStockProtocol(String tag) {
		super(tag);
	}
}
