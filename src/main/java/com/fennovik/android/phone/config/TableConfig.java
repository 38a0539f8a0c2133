package com.fennovik.android.phone.config;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;

/** Column titles of the fund tables. */
public final class TableConfig {
	private TableConfig() {
	}

	/** The held funds of the term-product detail. */
	public static String[] getDqlcColumnTitles() {
		return Res.getStringArray(R.array.fund_share_columns);
	}

	/** The regular redemptions. */
	public static String[] getDscxColumnTitles() {
		return Res.getStringArray(R.array.fund_plan_columns);
	}

	/** The fund orders that may be cancelled. */
	public static String[] getColumnTitles() {
		return Res.getStringArray(R.array.fund_entrust_columns);
	}
}
