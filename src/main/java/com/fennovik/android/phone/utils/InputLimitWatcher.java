package com.fennovik.android.phone.utils;

/** The same decimal-places limit as DecimalTextWatcher, under the name some screens use. */
public class InputLimitWatcher extends DecimalTextWatcher {
	public InputLimitWatcher(int digits) {
		super(digits);
	}
}
