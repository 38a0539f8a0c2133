package com.fennovik.framework.view;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's waiting dialog: a spinner with a message, shown until the work it waits for is done. */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
