package com.fennovik.common.app.data;

import com.fennovik.common.protocol.jy.BjhgInfoMsg;

import java.util.Arrays;

/** The quoted-repo products of the last product query, for the buy screen's product list. */
public class BjhgInfoStore {
	private static BjhgInfoMsg info;

	protected BjhgInfoStore() {
	}

	public static void save(BjhgInfoMsg msg) {
		info = msg;
	}

	/** "name code" a product; null before a product query answered. */
	public static String[] getItems() {
		if (info == null || info.codes == null) {
			return null;
		}
		String[] items = new String[info.codes.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = info.names[i] + " " + info.codes[i];
		}
		return items;
	}

	public static String[] getNameList() {
		return info.names;
	}

	public static String[] getCodeList() {
		return info.codes;
	}

	/** The products' terms in days. */
	public static String[] getCountList() {
		return info.days;
	}

	/** The products' yearly rates (%). */
	public static String[] getPriceList() {
		return info.rates;
	}

	/** The account's available cash, the same for every product. */
	public static String[] getBalanceList() {
		String[] b = new String[info.codes.length];
		Arrays.fill(b, info.balance);
		return b;
	}

	/** The products' minimum amounts. */
	public static String[] getValueList() {
		return info.minAmounts;
	}

	/** The amounts must be multiples of these. */
	public static String[] getUnitList() {
		return info.units;
	}

	/** "1": the buyer may set the end date. */
	public static String[] getDateEditableFlags() {
		return info.dateFlags;
	}
}
