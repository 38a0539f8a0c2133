/*
 * A titleless dialog built in code with a ProgressBar and a message TextView side by side in a
 * horizontal row. Callers get it through createDialog and set the text with setMessage.
 */
package com.fennovik.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small waiting dialog: a spinning wheel and a message. */
public class CustomProgressDialog extends Dialog {
	private final TextView messageView;

	private CustomProgressDialog(Context context) {
		super(context);
		// This must run before setContentView, because the window rejects feature requests once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(24, 24, 24, 24);
		root.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(16, 0, 0, 0);
		root.addView(messageView);
		setContentView(root);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
