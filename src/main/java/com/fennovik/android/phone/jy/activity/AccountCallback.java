package com.fennovik.android.phone.jy.activity;

import com.fennovik.android.phone.dialog.StockPickerDialog;

/** The put-back pad's code picker result: the code goes on the pad and its quote is asked in every market. */
final class AccountCallback implements StockPickerDialog.OnPickListener {
	private final JY_TurnBackToSale_Activity activity;

	AccountCallback(JY_TurnBackToSale_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(String code) {
		activity.notifyCode((short) 0, code, "", (short) 0);
		activity.stockCodeEdit.setText(code);
		activity.requestQuote(true, true);
	}
}
