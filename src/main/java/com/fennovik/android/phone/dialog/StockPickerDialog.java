/*
 * The constructor makes a number-only code box. Each show() builds and shows a new dialog around
 * it, and confirming passes the trimmed code to the listener. The three setters all write the same
 * single listener field, so the last one called wins.
 */
package com.fennovik.android.phone.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/** The order pads' code entry: a box for the stock code; "确定" hands the code to the screen's listener. */
public class StockPickerDialog {
	/** The code entered. */
	public interface OnPickListener {
		void onPick(String code);
	}

	private final Activity activity;
	private final EditText codeEdit;
	private AlertDialog dialog;
	private OnPickListener listener;

	public StockPickerDialog(Activity activity) {
		this.activity = activity;
		this.codeEdit = new EditText(activity);
		// Number input brings up a digit keypad, since codes such as 600000 are all digits.
		this.codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		this.codeEdit.setHint("证券代码");
	}

	public void show() {
		dialog = new AlertDialog.Builder(activity).setTitle("证券代码").setView(codeEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String code = codeEdit.getText().toString().trim();
						// With a blank box or no listener, confirming only closes the dialog.
						if (listener != null && code.length() > 0) {
							listener.onPick(code);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public EditText getCodeEdit() {
		return codeEdit;
	}

	/**
	 * Null until show() has run; after that, the dialog built by the latest show().
	 */
	public AlertDialog getDialog() {
		return dialog;
	}

	public void setOnPickListener(OnPickListener listener) {
		this.listener = listener;
	}

	/**
	 * Same field as setOnPickListener.
	 */
	public void setOnPickedListener(OnPickListener listener) {
		this.listener = listener;
	}

	/**
	 * Same field as setOnPickListener.
	 */
	public void setOnStockPickedListener(OnPickListener listener) {
		this.listener = listener;
	}
}
