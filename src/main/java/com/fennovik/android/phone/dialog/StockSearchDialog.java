package com.fennovik.android.phone.dialog;

import android.app.Activity;

/** {@link StockPickerDialog} under the name the repo pads use. */
public class StockSearchDialog extends StockPickerDialog {
	public StockSearchDialog(Activity activity) {
		super(activity);
	}

	public void setOnStockSelectedListener(OnPickListener listener) {
		setOnPickListener(listener);
	}

	public void setOnStockSelected(OnPickListener listener) {
		setOnPickListener(listener);
	}

	// the pledge-out pad's name
	public void setOnCodeSelectListener(OnPickListener listener) {
		setOnPickListener(listener);
	}
}
