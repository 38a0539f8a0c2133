package com.fennovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/** The text-size switch: off is the normal size ("小"), on the larger one ("大"). */
public class KdsTextSizeSlipButton extends ToggleButton {
	private int[] onOffColors;

	public KdsTextSizeSlipButton(Context context) {
		this(context, null);
	}

	public KdsTextSizeSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextOff("小");
		setTextOn("大");
		setChecked(false);
	}

	/** Background colours: [0] when off, [1] when on. */
	public void setOnOffBackground(int[] colors) {
		onOffColors = colors;
		setBackgroundColor(colors[isChecked() ? 1 : 0]);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (onOffColors != null) {
			setBackgroundColor(onOffColors[checked ? 1 : 0]);
		}
	}

	public void setTextPaintColor(int color) {
		setTextColor(color);
	}

	public void setTextSmallPaintColor(int color) {
		setTextColor(color);
	}
}
