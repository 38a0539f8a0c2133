package com.fennovik.common.protocol.trade;

/** The customer's fund accounts (jy_dzhzjcx, jy_zjyecx) as the other multi-bank screens read them: number, alias, kind, balance of each. */
public class FundAccountQueryMsg extends AccountListMsg {
	public Short recordCount;
	public String[] accountNos;
	public String[] accountAliases;
	public String[] accountBalances;
	public String[] accountSubtypes;

	public FundAccountQueryMsg(String tag) {
		super(tag);
	}
}
