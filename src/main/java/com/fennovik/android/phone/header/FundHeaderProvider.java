package com.fennovik.android.phone.header;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.column.ColumnConfig;
import com.fennovik.common.android.base.Res;

/** The fund table titles under the name the cancel screen uses. */
public class FundHeaderProvider extends ColumnConfig {
	public static String[] getCancelHeaders() {
		return entrustColumns();
	}

	/** The fund deals of today. */
	public static String[] getTradeHeaders() {
		return entrustColumns();
	}

	/** The fund list: name, code, NAV, company, risk level, state, minimum amount. */
	public static String[] getFundDetailHeaders() {
		return Res.getStringArray(R.array.fund_detail_columns);
	}
}
