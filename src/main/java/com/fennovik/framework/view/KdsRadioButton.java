/*
 * A horizontal choice row. The left text takes all spare width, the right text is grey, and the
 * radio button at the end cannot be clicked or focused. So a tap anywhere reaches the row's own
 * listener. Inside a KdsRadioGroup the tap asks the group to check this row by its id, which
 * unchecks the others. Anywhere else the row only checks itself. The checked state is held by the
 * inner radio button alone.
 */
package com.fennovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/** A choice row: left text, right text (a result such as a ping time) and a radio button; a tap checks it. */
public class KdsRadioButton extends LinearLayout {
	private final TextView mLeftText;
	private final TextView mRightText;
	private final RadioButton mRadioButton;

	public KdsRadioButton(Context context) {
		this(context, null);
	}

	public KdsRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp in pixels: at density 2.0 that is 24 px at the sides and 12 px at top and bottom.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
		mLeftText = new TextView(context);
		addView(mLeftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mRightText = new TextView(context);
		mRightText.setTextColor(0xFF888888);
		addView(mRightText);
		mRadioButton = new RadioButton(context);
		mRadioButton.setClickable(false);
		mRadioButton.setFocusable(false);
		addView(mRadioButton);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This relies on the row having an id; the group gives one to rows added without
				// it.
				if (getParent() instanceof KdsRadioGroup) {
					((KdsRadioGroup) getParent()).check(getId());
				} else {
					setChecked(true);
				}
			}
		});
	}

	public RadioButton getRadioButton() {
		return mRadioButton;
	}

	public void setLeftText(CharSequence text) {
		mLeftText.setText(text);
	}

	public void setRightText(CharSequence text) {
		mRightText.setText(text);
	}

	public boolean isChecked() {
		return mRadioButton.isChecked();
	}

	public void setChecked(boolean checked) {
		mRadioButton.setChecked(checked);
	}
}
