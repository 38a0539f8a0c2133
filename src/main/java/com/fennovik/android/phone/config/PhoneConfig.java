/*
 * Returns the plan table's titles, read from the fund_plan_columns string array on each call.
 */
package com.fennovik.android.phone.config;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;

/** The regular-investment plan table's column titles. */
public final class PhoneConfig {
	private PhoneConfig() {
	}

	public static String[] getTableConfig() {
		return Res.getStringArray(R.array.fund_plan_columns);
	}
}
