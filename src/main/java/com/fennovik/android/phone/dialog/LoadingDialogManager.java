package com.fennovik.android.phone.dialog;

import android.content.Context;

import custom.android.widget.LoadingDialog;

/** The old screens' waiting box (custom.android.widget.LoadingDialog) under the name the detail gives it. */
public final class LoadingDialogManager {
	private LoadingDialogManager() {
	}

	public static LoadingDialog getInstance() {
		return LoadingDialog.getInstance();
	}

	public static void dismiss(Context context) {
		LoadingDialog.dismiss(context);
	}
}
