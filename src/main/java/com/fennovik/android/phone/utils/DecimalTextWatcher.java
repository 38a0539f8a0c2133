package com.fennovik.android.phone.utils;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps at most the given number of digits after the decimal point of an amount field. */
public class DecimalTextWatcher implements TextWatcher {
	private final int digits;

	public DecimalTextWatcher(int digits) {
		this.digits = digits;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		if (dot >= 0 && s.length() - dot - 1 > digits) {
			s.delete(dot + digits + 1, s.length());
		}
	}
}
