package com.fennovik.android.phone.panel;

import com.fennovik.android.phone.column.ColumnConfig;

/** The fund table titles under the name the share query uses. */
public class JJPanel extends ColumnConfig {
	public static String[] getHeaders() {
		return assetColumns();
	}
}
