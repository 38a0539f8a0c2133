package com.fennovik.framework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Switch;

/** An on/off switch whose track takes the given on and off colours. */
public class KdsSlipButton extends Switch {

	public KdsSlipButton(Context context) {
		super(context);
	}

	public KdsSlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** colors[0] when on, colors[1] when off. */
	public void setOnOffBackground(int[] colors) {
		setTrackTintList(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} }, colors));
	}
}
