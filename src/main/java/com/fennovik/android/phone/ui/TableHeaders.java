package com.fennovik.android.phone.ui;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.column.ColumnConfig;
import com.fennovik.common.android.base.Res;

/** The fund table titles under the name the NAV query uses. */
public class TableHeaders extends ColumnConfig {
	/** Fund NAVs: name, code, NAV, accumulated NAV, date, company. */
	public static String[] fundNavColumns() {
		return Res.getStringArray(R.array.fund_nav_columns);
	}

	/** Fund accounts: company, company code, fund account. */
	public static String[] fundAccountColumns() {
		return Res.getStringArray(R.array.fund_account_columns);
	}
}
