package com.fennovik.android.phone.utils;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps a number field to the given count of decimal places: digits typed past them are dropped. */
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
