package com.fennovik.android.phone.utils;

/** The same decimal-places limit as DecimalTextWatcher, under the name some screens use. */
public class AmountTextWatcher extends DecimalTextWatcher {
	public AmountTextWatcher(int digits) {
		super(digits);
	}
}
