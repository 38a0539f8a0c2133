/*
 * Creates the progress bar and the text view in the constructor, so callers can set progress and
 * text through the getters before the dialog is shown; onCreate only stacks them vertically inside
 * padding.
 */
package com.fennovik.android.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a horizontal progress bar (0-100) and a line of text under it. */
public class KdsHorizontalProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView centerTextView;

	public KdsHorizontalProgressDialog(Context context) {
		super(context);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Progress is read against a maximum of 100, so setProgress(40) fills 40 percent of the
		// bar.
		progressBar.setMax(100);
		centerTextView = new TextView(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because the window feature must come
		// before the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		root.addView(progressBar);
		root.addView(centerTextView);
		setContentView(root);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getCenterTextView() {
		return centerTextView;
	}
}
