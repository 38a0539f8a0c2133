package com.fennovik.android.phone.menu;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;

import java.util.Arrays;

/**
 * The trade menu: row titles (R.array.dd), the view id of each row (R.array.y), the screen each
 * row opens (R.array.jy_menu_screens), and the column headers of the trade query tables.
 */
public class MenuData {
	protected MenuData() {
	}

	public static String getTitle(int row) {
		return Res.getStringArray(R.array.dd)[row];
	}

	public static String[] getTitles() {
		return Res.getStringArray(R.array.dd);
	}

	/** Nothing selected: one 0 per menu row. */
	public static int[] getIndexValues() {
		return new int[Res.getIntArray(R.array.y).length];
	}

	/** The selected mark of each menu row. */
	public static int[] getMustCheckedIndexValues() {
		int[] values = new int[Res.getIntArray(R.array.y).length];
		Arrays.fill(values, 1);
		return values;
	}

	/**
	 * The view id of the menu row a screen belongs to: its own row, else the row of its form
	 * (a result list is the form's index + 1, e.g. 1051 of 1050), else the first row.
	 */
	public static int getViewId(int screenIndex) {
		int row = rowOf(screenIndex);
		if (row < 0) {
			row = Math.max(0, rowOf(screenIndex - screenIndex % 10));
		}
		return Res.getIntArray(R.array.y)[row];
	}

	/** The screen the menu row opens. */
	public static int getScreen(int row) {
		return Res.getIntArray(R.array.jy_menu_screens)[row];
	}

	/** The row of the screen in the menu, or -1. */
	public static int rowOf(int screenIndex) {
		int[] ids = Res.getIntArray(R.array.jy_menu_screens);
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == screenIndex) {
				return i;
			}
		}
		return -1;
	}

	public static String[] getPositionColumns() {
		return Res.getStringArray(R.array.jy_cccx_columns);
	}

	public static String[] getDealColumns() {
		return Res.getStringArray(R.array.jy_cjcx_columns);
	}

	public static String[] getCancelColumns() {
		return Res.getStringArray(R.array.jy_wtcd_columns);
	}

	public static String getMenuTitle(int row) {
		return getTitle(row);
	}

	public static String[] getTodayColumns() {
		return Res.getStringArray(R.array.jy_wtcx_today_columns);
	}

	public static String[] getHistoryColumns() {
		return Res.getStringArray(R.array.jy_wtcx_history_columns);
	}

	/** The history deals table. */
	public static String[] getListTitles() {
		return getDealColumns();
	}

	public static String[] getFundFlowHeaders() {
		return Res.getStringArray(R.array.jy_zjls_columns);
	}

	public static String[] getStatementColumns() {
		return Res.getStringArray(R.array.jy_dzd_columns);
	}

	/** The columns of the bank transfer list. */
	public static String[] getTransferQueryTitles() {
		return Res.getStringArray(R.array.jy_zzcx_columns);
	}

	/** The columns of the multi-bank lists: fund balances, bank transfers, money moved between fund accounts. */
	public static String[] getFundBalanceTitles() {
		return Res.getStringArray(R.array.jy_zjye_columns);
	}

	public static String[] getTransferRecordTitles() {
		return getTransferQueryTitles();
	}

	public static String[] getTransferFlowTitles() {
		return Res.getStringArray(R.array.jy_dblscx_columns);
	}

	// used by the new-share screens
	public static String getFunctionTitle(int row) {
		return getTitle(row);
	}

	public static String[] getColumnTitles() {
		return Res.getStringArray(R.array.jy_phcx_columns);
	}

	public static String[] getQuotaHeaders() {
		return Res.getStringArray(R.array.jy_edcx_columns);
	}

	public static String[] getAllotmentHeaders() {
		return getColumnTitles();
	}

	/** The columns of the e-contract lists (to sign, to revoke). */
	public static String[] getSignHeaders() {
		return Res.getStringArray(R.array.jy_dzht_columns);
	}

	public static String[] getRevokeHeaders() {
		return Res.getStringArray(R.array.jy_dzht_columns);
	}

	public static String[] getTransferQueryColumns() {
		return getTransferQueryTitles();
	}

	public static String[] getFundBalanceColumns() {
		return getFundBalanceTitles();
	}

	public static String[] getBondQueryTitles() {
		return getColumnTitles();
	}

	// the credit queries' tables
	public static String[] getUnderlyingColumns() {
		return Res.getStringArray(R.array.rzrq_bdzq_columns);
	}

	public static String[] getCollateralColumns() {
		return Res.getStringArray(R.array.rzrq_dbzq_columns);
	}

	public static String[] getLendingColumns() {
		return Res.getStringArray(R.array.rzrq_rqqy_columns);
	}

	public static String[] getAssetColumns() {
		return Res.getStringArray(R.array.rzrq_zccx_columns);
	}

	public static String[] getVoteResultColumns() {
		return Res.getStringArray(R.array.rzrq_tpjg_columns);
	}

	public static String[] getAssetDebtColumns() {
		return Res.getStringArray(R.array.rzrq_zcfz_columns);
	}
}
