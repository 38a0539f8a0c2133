/*
 * Wraps an AlertDialog.Builder. The constructor turns each item into a SpannableString coloured
 * along its whole length and installs the click handler; show then builds and shows a dialog from
 * the kept builder.
 */
package com.fennovik.android.phone.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/** A dialog listing items, each in its colour; a tap reports the item. */
public class KdsListDialog {
	public interface OnDialogItemClickListener {
		void onItemClick(DialogInterface dialog, int item);
	}

	private final AlertDialog.Builder builder;

	public KdsListDialog(Context context, String[] items, int[] colors, final OnDialogItemClickListener listener) {
		CharSequence[] texts = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++) {
			SpannableString text = new SpannableString(items[i]);
			// Items beyond the end of colors, or all items when colors is null, keep the default
			// text colour.
			if (colors != null && i < colors.length) {
				text.setSpan(new ForegroundColorSpan(colors[i]), 0, text.length(), 0);
			}
			texts[i] = text;
		}
		builder = new AlertDialog.Builder(context).setItems(texts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped item in items.
				listener.onItemClick(dialog, which);
			}
		});
	}

	public void setTitle(String title) {
		builder.setTitle(title);
	}

	public void show() {
		builder.show();
	}
}
