package com.fennovik.common.protocol.hq;

/** The recently browsed stocks' quotes: the stock list by codes (HQZXProtocol) under the browse list's key. */
public class HQNewBrowseProtocol extends HQZXProtocol {
	public HQNewBrowseProtocol(String flag) {
		super(flag, 1);
	}
}
