package com.fennovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;

/** A settings row in a list item; the same row as PreferenceItemBottomView. */
public class PreferenceItemView extends PreferenceItemBottomView {

	public PreferenceItemView(Context context) {
		super(context);
	}

	public PreferenceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
