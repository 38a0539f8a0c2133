package com.fennovik.android.phone.columns;

import com.fennovik.android.phone.column.ColumnConfig;

/** The fund table titles under the name the deal query uses. */
public class FundColumnTitles extends ColumnConfig {
	public static String[] dealTitles() {
		return entrustColumns();
	}

	public static String[] historyDealTitles() {
		return entrustColumns();
	}
}
