package com.fennovik.android.phone.widget;

import android.content.Context;

/** The broker notice dialog: the app's two-button dialog (KdsDialog) with a title and a text. */
public class DGZQNoticeDialog extends KdsDialog {

	public DGZQNoticeDialog(Context context, String title, String text, OnClickButtonListener leftListener,
			OnClickButtonListener rightListener) {
		super(context, title, text, leftListener, rightListener);
	}
}
