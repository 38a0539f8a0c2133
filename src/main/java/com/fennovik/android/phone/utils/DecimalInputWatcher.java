package com.fennovik.android.phone.utils;

/** The amount field's decimal limit under the name these screens import: {@link DecimalTextWatcher}. */
public class DecimalInputWatcher extends DecimalTextWatcher {
	public DecimalInputWatcher(int digits) {
		super(digits);
	}
}
