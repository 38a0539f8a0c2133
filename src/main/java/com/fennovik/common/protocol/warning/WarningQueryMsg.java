package com.fennovik.common.protocol.warning;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * The stock-warning message of an account: "yjdz" sets conditions (queryType 1 adds them), "yjdzcx"
 * lists the ones set. One condition a slot: its type, operator, field (price, change %, turnover of
 * a stock or an index), stock code, value, direction ("1" up, "2" down) and market.
 */
public class WarningQueryMsg extends BaseProtocol {
	public String serviceCode;
	public String flag;
	public String account;
	public int conditionCount;
	public int queryType;
	public int[] conditionTypes;
	public short[] operators;
	public int[] fieldIds;
	public String[] stockCodes;
	public String[] values;
	public String[] directions;
	public short[] markets;

	public WarningQueryMsg(String flag) {
		super(flag);
	}
}
