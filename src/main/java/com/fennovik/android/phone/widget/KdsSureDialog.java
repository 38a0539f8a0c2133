package com.fennovik.android.phone.widget;

import android.content.Context;
import android.view.View;

/** A question with a cancel (left) and a confirm (right) button. */
public class KdsSureDialog extends KdsDialog {
	public interface OnClickButtonListener extends KdsDialog.OnClickButtonListener {
	}

	public KdsSureDialog(Context context, String text, final OnClickButtonListener cancel, final OnClickButtonListener sure) {
		super(context, null, text, cancel, sure);
	}
}
