package com.fennovik.android.phone.header;

import com.fennovik.android.phone.column.ColumnConfig;

/** The fund table titles under the name the cancel screen uses. */
public class FundHeaderProvider extends ColumnConfig {
	public static String[] getCancelHeaders() {
		return entrustColumns();
	}
}
