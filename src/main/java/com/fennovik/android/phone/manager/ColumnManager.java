/*
 * Reads the withdrawal bookings table's column titles from the fund_reservation_columns string
 * array resource on every call.
 */
package com.fennovik.android.phone.manager;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;

/** The withdrawal bookings table's column titles. */
public final class ColumnManager {
	private ColumnManager() {
	}

	public static String[] getReservationColumns() {
		return Res.getStringArray(R.array.fund_reservation_columns);
	}
}
