package com.fennovik.common.protocol.trade;

/** A trade query answered one page of rows at a time. */
public class PageQueryMsg extends QueryMsg {
	public PageQueryMsg(String tag) {
		super(tag);
	}
}
