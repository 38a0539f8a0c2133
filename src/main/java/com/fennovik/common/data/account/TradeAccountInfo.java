/*
 * Reads the logged-in accounts from AppContext. The account and password come from whatever slot
 * the caller passes, while the branch, session and market codes are fixed to slot 2, and the
 * shareholder codes and labels take no slot.
 */
package com.fennovik.common.data.account;

import com.fennovik.common.app.session.AppContext;

/** The credit account (slot 2) as the older credit repayment pads read it. */
public class TradeAccountInfo {
	protected TradeAccountInfo() {
	}

	public static String getAccount(int slot) {
		return AppContext.getAccount(slot);
	}

	public static String getPassword(int slot) {
		return AppContext.getPassword(slot);
	}

	/**
	 * The slot is fixed at 2 here, unlike getAccount and getPassword.
	 */
	public static String getBranchCode() {
		return AppContext.getBranchCode(2);
	}

	public static String getSessionId() {
		return AppContext.getSessionId(2);
	}

	public static String[] getMarketCodes() {
		return AppContext.getMarketCodes(2);
	}

	public static String[] getShareholderAccounts() {
		return AppContext.getShareholderCodes();
	}

	public static String[] getShareholderLabels() {
		return AppContext.getShareholderLabels();
	}
}
