package com.fennovik.android.phone.utils;

/** The same decimal-places limit as DecimalTextWatcher, under the name some screens use. */
public class DecimalWatcher extends DecimalTextWatcher {
	public DecimalWatcher(int digits) {
		super(digits);
	}
}
