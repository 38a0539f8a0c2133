package com.fennovik.android.phone.utils;

/** The same decimal-places limit as DecimalTextWatcher, under the name some screens use. */
public class DecimalInputWatcher extends DecimalTextWatcher {
	public DecimalInputWatcher(int digits) {
		super(digits);
	}
}
