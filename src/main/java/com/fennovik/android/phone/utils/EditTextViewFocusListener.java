package com.fennovik.android.phone.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** A form field that takes the focus is scrolled into view in its scroll container (above the keyboard). */
public class EditTextViewFocusListener implements View.OnFocusChangeListener {
	private final View scrollView;
	private final EditText edit;

	public EditTextViewFocusListener(Context context, View scrollView, EditText edit) {
		this.scrollView = scrollView;
		this.edit = edit;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && scrollView != null) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, edit.getTop());
				}
			});
		}
	}
}
