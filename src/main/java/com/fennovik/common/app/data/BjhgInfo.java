package com.fennovik.common.app.data;

/** The quoted-repo products of the last product query under the names the buy screen of KActivityMgr's map reads. */
public class BjhgInfo extends BjhgInfoStore {
	public static String[] getTitles() {
		return getItems();
	}

	public static String[] getStockNames() {
		return getNameList();
	}

	public static String[] getStockCodes() {
		return getCodeList();
	}

	/** The products' terms in days. */
	public static String[] getQuantities() {
		return getCountList();
	}

	/** The products' yearly rates (%). */
	public static String[] getRatios() {
		return getPriceList();
	}

	/** The account's available cash. */
	public static String[] getAmounts() {
		return getBalanceList();
	}

	/** The products' minimum amounts. */
	public static String[] getFees() {
		return getValueList();
	}

	/** The amounts must be multiples of these. */
	public static String[] getStockInfos() {
		return getUnitList();
	}

	public static String[] getEnabledFlags() {
		return getDateEditableFlags();
	}
}
