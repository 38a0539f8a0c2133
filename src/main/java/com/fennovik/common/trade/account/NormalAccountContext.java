/*
 * Static aliases for the collateral screen. Five getters forward to inherited OtherAccountContext
 * getters under other names, and the two seat-code getters read from AppContext for account slot
 * 1.
 */
package com.fennovik.common.trade.account;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.OtherAccountContext;

/** The customer's ordinary account (slot 1) under the names the collateral screen uses: {@link com.fennovik.common.data.account.OtherAccountContext}. */
public class NormalAccountContext extends OtherAccountContext {
	public static String[] getShareholderCodes() {
		return getHolderCodes();
	}

	public static String[] getShareholderLabels() {
		return getHolderNames();
	}

	public static String[] getMarketCodes() {
		return getMarketTypes();
	}

	public static String getShareholderAccount() {
		return getStockCode();
	}

	public static String getSecurityAccount() {
		return getSecondCode();
	}

	public static String getSeatCodeA() {
		return AppContext.getSeatCodeA(1);
	}

	public static String getSeatCodeB() {
		return AppContext.getSeatCodeB(1);
	}
}
