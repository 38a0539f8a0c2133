/*
 * Keeps the banks from the last bank query reply in five static parallel arrays, which update
 * replaces together, and serves each one by bank index. Every text getter reads one row through a
 * bounds check that gives "" outside the list. The flag methods that report a needed input are
 * true just for an index inside the current list, and the rest are always false. Before any
 * update, every array is empty, so the count is 0, each text getter gives "" and each flag gives
 * false.
 */
package com.fennovik.common.data.account;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.BankQueryMsg;

/**
 * The banks bound to the trade account, as the last bank query (jy_yhcx, jy_dzhyhcx) answered:
 * code, name, bank account, fund account and currency of each, read by bank index. A transfer or
 * a balance query asks for the bank's password; the card, branch and remark rows are not asked.
 */
public class BankInfo {
	/**
	 * These are static, so every subclass reads and writes the same arrays. They start empty so
	 * that a read before any update falls out of range instead of hitting null.
	 */
	static String[] codes = {}, names = {}, accounts = {}, fundAccounts = {}, currencies = {};

	protected BankInfo() {
	}

	/** Keeps the banks of a bank query's reply. */
	public static void update(BankQueryMsg reply) {
		// reply.count alone sets the row count. A reply array that is null or shorter fills the
		// missing rows with the fallback: count 3 with two bank names gives names {a, b, null}.
		int n = reply.count;
		codes = copy(reply.bankCodes, n, null);
		names = copy(reply.bankNames, n, null);
		accounts = copy(reply.bankAccounts, n, null);
		// A missing fund account falls back to AppContext.getAccount(1), and a missing currency
		// falls back to "0".
		fundAccounts = copy(reply.fundAccounts, n, AppContext.getAccount(1));
		currencies = copy(reply.currencies, n, "0");
	}

	/**
	 * n must not be negative, since new String[n] would throw NegativeArraySizeException.
	 */
	private static String[] copy(String[] from, int n, String fallback) {
		String[] to = new String[n];
		for (int i = 0; i < n; i++) {
			to[i] = from != null && i < from.length ? from[i] : fallback;
		}
		return to;
	}

	private static String at(String[] values, int index) {
		// An index out of range, such as -1 or the count itself, gives "" instead of throwing.
		return index >= 0 && index < values.length ? values[index] : "";
	}

	public static int getCount() {
		// The count comes from codes, which update always sizes to reply.count like the other
		// arrays.
		return codes.length;
	}

	public static String[] getBankNames() {
		return names;
	}

	public static String getBankName(int index) {
		return at(names, index);
	}

	public static String getBankCode(int index) {
		return at(codes, index);
	}

	public static String getBankAccount(int index) {
		return at(accounts, index);
	}

	public static String getFundAccount(int index) {
		return at(fundAccounts, index);
	}

	public static String getFundAccountText(int index) {
		return getFundAccount(index);
	}

	public static String getDisplayFundAccount(int index) {
		return getFundAccount(index);
	}

	/** The customer's main fund account (the first one listed). */
	public static String getMainAccount(int index) {
		// The index is ignored, so this always reads row 0, or gives "" when the list is empty.
		return at(fundAccounts, 0);
	}

	public static String getCurrencyType(int index) {
		return at(currencies, index);
	}

	public static String getBankType(int index) {
		return getCurrencyType(index);
	}

	public static String getCurrencyCode(int index) {
		return getCurrencyType(index);
	}

	public static String[] getCurrencyCodes() {
		return currencies;
	}

	public static String getBankChannel(int index) {
		return getBankCode(index);
	}

	public static String getBankRemark(int index) {
		return "";
	}

	private static boolean known(int index) {
		// The length of codes stands for the list size here, as in getCount.
		return index >= 0 && index < codes.length;
	}

	public static boolean hasCodeField(int index) {
		return known(index);
	}

	public static boolean isSecondFieldShown(int index) {
		return known(index);
	}

	public static boolean needsSecondaryInputForBalance(int index) {
		return known(index);
	}

	public static boolean needsSecondaryInputForTransfer(int index) {
		return known(index);
	}

	public static boolean needsBalancePassword(int index) {
		return known(index);
	}

	public static boolean needsTransferPassword(int index) {
		return known(index);
	}

	public static boolean isBankPasswordRequired(int index) {
		return known(index);
	}

	public static boolean needsBankPassword(int index) {
		return known(index);
	}

	public static boolean isPasswordRequired(int index) {
		return known(index);
	}

	public static boolean needsPasswordRow(int index) {
		return known(index);
	}

	public static boolean hasSecondField(int index) {
		return known(index);
	}

	public static boolean needsAmountInput(int index) {
		return known(index);
	}

	public static boolean needsFundPassword(int index) {
		return false;
	}

	public static boolean isFundPasswordRequired(int index) {
		return false;
	}

	public static boolean needsTradePassword(int index) {
		return false;
	}

	public static boolean isTradePasswordRequired(int index) {
		return false;
	}

	public static boolean hasBranchField(int index) {
		return false;
	}

	public static boolean isFirstFieldShown(int index) {
		return false;
	}

	public static boolean needsPrimaryInputForBalance(int index) {
		return false;
	}

	public static boolean needsPrimaryInputForTransfer(int index) {
		return false;
	}

	public static boolean needsBalanceCard(int index) {
		return false;
	}

	public static boolean needsTransferCard(int index) {
		return false;
	}

	public static boolean hasBankCardField(int index) {
		return false;
	}

	public static boolean needsExtraInput(int index) {
		return false;
	}

	public static boolean needsExtraRow(int index) {
		return false;
	}

	public static boolean isRemarkRequired(int index) {
		return false;
	}
}
