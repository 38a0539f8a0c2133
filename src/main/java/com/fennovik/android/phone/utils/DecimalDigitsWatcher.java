package com.fennovik.android.phone.utils;

/** The same decimal-places limit as DecimalTextWatcher, under the name some screens use. */
public class DecimalDigitsWatcher extends DecimalTextWatcher {
	public DecimalDigitsWatcher(int digits) {
		super(digits);
	}
}
