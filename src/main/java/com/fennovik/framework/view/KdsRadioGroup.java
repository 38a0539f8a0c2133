package com.fennovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A vertical group of KdsRadioButtons of which one at most is checked. */
public class KdsRadioGroup extends LinearLayout {

	public KdsRadioGroup(Context context) {
		this(context, null);
	}

	public KdsRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** A row added without an id gets one of its own, so that check tells the rows apart. */
	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (child instanceof KdsRadioButton && child.getId() == NO_ID) {
			child.setId(generateViewId());
		}
	}

	/** Checks the child with the id and unchecks the others. */
	public void check(int id) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof KdsRadioButton) {
				KdsRadioButton b = (KdsRadioButton) getChildAt(i);
				b.setChecked(b.getId() == id);
			}
		}
	}
}
