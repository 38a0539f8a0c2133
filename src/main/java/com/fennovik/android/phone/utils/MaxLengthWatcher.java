package com.fennovik.android.phone.utils;

/** {@link DecimalTextWatcher} under the name the older credit repayment pads use. */
public class MaxLengthWatcher extends DecimalTextWatcher {
	public MaxLengthWatcher(int digits) {
		super(digits);
	}
}
