package com.fennovik.common.data.account;

import com.fennovik.common.app.session.AppContext;

/** The customer's ordinary account (slot 1) beside the credit one: the collateral transfer's other side. */
public class OtherAccountContext {
	protected OtherAccountContext() {
	}

	public static String[] getHolderNames() {
		return AppContext.getHolderCodes(1);
	}

	public static String[] getHolderCodes() {
		return AppContext.getHolderCodes(1);
	}

	public static String[] getMarketTypes() {
		return AppContext.getMarketCodes(1);
	}

	/** Account type, account number, session and customer code of the ordinary account. */
	public static String getFirstCode() {
		return AppContext.getAccountType(1);
	}

	public static String getSecondCode() {
		return AppContext.getAccountNo(1);
	}

	public static String getStockName() {
		return AppContext.getSessionId(1);
	}

	public static String getStockCode() {
		return AppContext.getUserCode(1);
	}
}
