package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The credit account's assets overview (rzrq_zcfzcx; rzrq_zjhk asks it for the repayment form), one row a currency: assets, liabilities, available margin, cash, maintenance ratio, market value, credit line, available line, collateral ratio, financing and short-selling debt. */
public class CreditAssetsMsg extends BaseProtocol {
	public String queryType;
	public String accountCode;
	public String accountKey;
	public String branchId;
	public String sessionId;
	public String currency;

	public int rowCount;
	public String[] currencyCodes;
	public String[] assets;
	public String[] liabilities;
	public String[] margins;
	public String[] balances;
	public String[] rates;
	public String[] accountValues;
	public String[] limits;
	public String[] sums;
	public String[] ratios;
	public String[] debts;
	public String[] maxValues;

	public CreditAssetsMsg(String tag) {
		super(tag);
	}
}
