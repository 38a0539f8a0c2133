package com.fennovik.common.protocol.warning;

/**
 * The stock-warning message of an account: "yjdz" sets or removes conditions, "yjdzcx"
 * lists the ones set. One condition a slot: its type, operator, field (price, change %, turnover of
 * a stock or an index), stock code, value, direction ("1" up, "2" down) and market; operator 1
 * sets the condition, others remove it. The reply lists the account's conditions.
 */
public class WarningQueryMsg extends WarningSubscriptionResponse {
	public String serviceCode;
	public String flag;
	public String account;
	public int conditionCount;
	public int queryType;
	public int[] conditionTypes;
	public short[] operators;
	public int[] fieldIds;
	public String[] values;
	public String[] directions;
	public short[] markets;

	public WarningQueryMsg(String flag) {
		super(flag);
	}
}
