/*
 * Carries a JSON-mode request count and the code, mark, market, name, pinyin and type strings of
 * one stock.
 */
package com.fennovik.common.protocol.hq;

import com.fennovik.common.protocol.AProtocol;

public class HQNewStockProtocol extends AProtocol {

	public HQNewStockProtocol(String servID_SubFunID) {
		super(servID_SubFunID, false);
		isJson = true;
	}

	public int req_wCount;
	public String stock_code;
	public String stock_mark;
	public String stock_market;
	public String stock_name;
	public String stock_pinyin;
	public String stock_type;

}
