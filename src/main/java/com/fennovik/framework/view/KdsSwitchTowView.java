package com.fennovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A two-item switch bar; a screen that hosts one hears which item is clicked. */
public class KdsSwitchTowView extends LinearLayout {
	public interface OnClickItemSwitchListener {
		void onClickItem(int item);
	}

	public KdsSwitchTowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
