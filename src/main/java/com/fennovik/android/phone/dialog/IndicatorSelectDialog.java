/*
 * Lists the six indicator names as single choices and pre-checks the one whose type equals the
 * current type. A tap reports the chosen entry's type, not its list position, to the listener,
 * then dismisses the box. close() lets the popup owner dismiss it from outside.
 */
package com.fennovik.android.phone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fennovik.android.phone.popup.PopupHandle;

/** The landscape K-line's indicator choice: a single-choice list; the chosen indicator type goes to the listener. */
public class IndicatorSelectDialog implements PopupHandle {
	private static final String[] NAMES = { "VOL", "KDJ", "MACD", "DMA", "VR", "OBV" };
	/**
	 * Parallel to NAMES: the entry at position i stands for type TYPES[i].
	 */
	private static final int[] TYPES = { 0, 1, 2, 3, 5, 6 };

	public interface OnSelectListener {
		void onSelect(int type);
	}

	private final Context context;
	private final int current;
	private OnSelectListener listener;
	private AlertDialog dialog;

	public IndicatorSelectDialog(Context context, int currentType) {
		this.context = context;
		this.current = currentType;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void showDialog() {
		// A current type missing from TYPES leaves position 0 (VOL) checked. For example, current
		// 5 checks position 4, "VR".
		int checked = 0;
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i] == current) {
				checked = i;
			}
		}
		dialog = new AlertDialog.Builder(context).setTitle("选择指标")
				.setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							// Maps the tapped position back to its type; for example, tapping
							// position 5 reports 6.
							listener.onSelect(TYPES[which]);
						}
						d.dismiss();
					}
				}).show();
	}

	@Override
	public void close() {
		// Before showDialog has run there is no dialog, and close does nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
