package com.fennovik.android.phone.utils;

/** The amount field's decimal limit under the name these screens import: {@link DecimalTextWatcher}. */
public class AmountTextWatcher extends DecimalTextWatcher {
	public AmountTextWatcher(int digits) {
		super(digits);
	}
}
