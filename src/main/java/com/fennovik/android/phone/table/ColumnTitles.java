/*
 * Looks up the sign and query column titles from string-array resources through Res on every call.
 */
package com.fennovik.android.phone.table;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;

/** The cash-product tables' column titles. */
public final class ColumnTitles {
	private ColumnTitles() {
	}

	public static String[] getXjbSignTitles() {
		return Res.getStringArray(R.array.fund_xjb_sign_columns);
	}

	public static String[] getXjbQueryTitles() {
		return Res.getStringArray(R.array.fund_xjb_query_columns);
	}
}
