package com.fennovik.android.phone.column;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;

/**
 * The column titles of the fund tables (title 0 heads the frozen first column). The other
 * names the fund screens use for these titles are this class under their names.
 */
public class ColumnConfig {
	protected ColumnConfig() {
	}

	/** Fund holdings: name, code, shares, available, NAV, market value, dividend mode, company. */
	public static String[] assetColumns() {
		return Res.getStringArray(R.array.fund_share_columns);
	}

	/** Fund orders: name, code, business, amount, shares, status, date, time, order number. */
	public static String[] entrustColumns() {
		return Res.getStringArray(R.array.fund_entrust_columns);
	}

	/** My funds: the fund list's columns (name, code, NAV, company, risk level, state, minimum amount). */
	public static String[] userFundsColumns() {
		return Res.getStringArray(R.array.fund_detail_columns);
	}
}
