package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

/** The credit account's liabilities by kind (rzrq_zcfzcx): financing (debt, market value, profit, line, available line, contracts, repaid), short selling (debt, shares, sold amount, profit, returned shares, contracts, proceeds, available line) and the totals (assets, debt, net assets). */
public class RzrqAssetDebtResponse extends BaseProtocol {
	public String queryType;
	public String account;
	public String password;
	public String sessionId;
	public String userCode;

	public int rowCount;
	public String statusFlag = "0";
	public String[] financingFirstValues;
	public String[] financingSecondValues;
	public String[] financingThirdValues;
	public String[] financingFourthValues;
	public String[] financingFifthValues;
	public String[] financingSixthValues;
	public String[] financingSeventhValues;
	public String[] lendingFirstValues;
	public String[] lendingSecondValues;
	public String[] lendingThirdValues;
	public String[] lendingFourthValues;
	public String[] lendingFifthValues;
	public String[] lendingSixthValues;
	public String[] lendingSeventhValues;
	public String[] lendingEighthValues;
	public String[] assetValues;
	public String[] debtValues;
	public String[] netValues;

	public RzrqAssetDebtResponse(String tag) {
		super(tag);
	}
}
