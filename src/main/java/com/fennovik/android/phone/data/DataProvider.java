package com.fennovik.android.phone.data;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.common.android.base.Res;

/** The trade menu titles and table headers, under the name most trade screens use. */
public class DataProvider extends MenuData {
	// ---- Quote transfer (BJZR) tables ----

	public static String[] getIntentionOrderColumns() {
		return Res.getStringArray(R.array.bjzr_yxd_columns);
	}

	// ---- Exchange bond repo (ZQHG) tables ----

	public static String[] getBzqhzcxTitles() {
		return Res.getStringArray(R.array.zqhg_bzq_columns);
	}

	public static String[] getWdqhgcxTitles() {
		return Res.getStringArray(R.array.zqhg_wdqhg_columns);
	}

	// ---- Quoted repo (bjhg) tables ----

	public static String[] getQueryData() {
		return Res.getStringArray(R.array.jy_bjhg_info_columns);
	}

	public static String[] getCancelData() {
		return getRepurchaseData();
	}

	public static String[] getRepurchaseData() {
		return Res.getStringArray(R.array.jy_bjhg_repo_columns);
	}

	// ---- New-share subscription (sgb) tables ----

	public static String[] getNewStockColumns() {
		return Res.getStringArray(R.array.sgb_new_stock_columns);
	}

	public static String[] getPlacementColumns() {
		return Res.getStringArray(R.array.sgb_placement_columns);
	}

	public static String[] getEntrustColumns() {
		return getHistoryColumns();
	}

	public static String[] getTodayEntrustColumns() {
		return getTodayColumns();
	}

	// ---- Agreed repurchase (ydgh) tables ----

	/** Contract tables (to repurchase, repurchased, off-exchange, deferred). */
	public static String[] getDghhycxItems() {
		return Res.getStringArray(R.array.jy_ydgh_contract_columns);
	}

	public static String[] getContractTitles() {
		return getDghhycxItems();
	}

	public static String[] getYqhycxColumns() {
		return getDghhycxItems();
	}

	public static String[] getPzxxcxColumns() {
		return Res.getStringArray(R.array.jy_ydgh_variety_columns);
	}

	public static String[] getPzxxItems() {
		return getPzxxcxColumns();
	}

	public static String[] getUnderlyingSecurityTitles() {
		return Res.getStringArray(R.array.jy_ydgh_underlying_columns);
	}

	// the lending tables' columns (ordinary account)
	/** Lending orders: name, application number, code, quantity, term, rate, status, date. */
	public static String[] historyEntrustColumns() {
		return Res.getStringArray(R.array.zrtcj_order_columns);
	}

	public static String[] todayEntrustColumns() {
		return historyEntrustColumns();
	}

	public static String[] getCancelItems() {
		return historyEntrustColumns();
	}

	/** Lending contracts: name, number, code, quantity, term, rate, start, end, interest, status. */
	public static String[] getContractColumns() {
		return Res.getStringArray(R.array.zrtcj_contract_columns);
	}

	public static String[] contractQueryColumns() {
		return getContractColumns();
	}

	/** Lendable holdings: name, code, market, quantity, lendable. */
	public static String[] getHoldingColumns() {
		return Res.getStringArray(R.array.zrtcj_holding_columns);
	}

	public static String[] yzqcxColumns() {
		return getHoldingColumns();
	}

	/** Terms and rates: term (days), rate (%). */
	public static String[] getQueryItems() {
		return Res.getStringArray(R.array.zrtcj_rate_columns);
	}
	// ---- Quoted repo (bjhg) queries: orders, deals, running repos, pledges, bookings ----

	public static String[] getHistoryEntrustFields() {
		return Res.getStringArray(R.array.jy_bjhg_order_columns);
	}

	public static String[] getTodayEntrustFields() {
		return getHistoryEntrustFields();
	}

	public static String[] getHistoryDealColumns() {
		return Res.getStringArray(R.array.jy_bjhg_deal_columns);
	}

	public static String[] getTodayDealColumns() {
		return getHistoryDealColumns();
	}

	public static String[] getWdqhgcxFields() {
		return getRepurchaseData();
	}

	public static String[] getPledgeColumns() {
		return Res.getStringArray(R.array.jy_bjhg_pledge_columns);
	}

	public static String[] getXzbgFields() {
		return Res.getStringArray(R.array.jy_bjhg_xzbg_columns);
	}

	/** The booking screens' repo tables (their booked day last). */
	public static String[] getListConfig() {
		return Res.getStringArray(R.array.jy_bjhg_booking_columns);
	}

	public static String[] earlyRepurchaseCancelTitles() {
		return getListConfig();
	}

	public static String[] earlyRepurchaseTitles() {
		return getListConfig();
	}

	// the half-screen order pad's menu marks (as JYBaseActivity.syncSelectedIndex reads them)
	public static int[] getMenuIndices() {
		return getIndexValues();
	}

	public static int[] getTradeMenuIndices() {
		return getMustCheckedIndexValues();
	}
}
