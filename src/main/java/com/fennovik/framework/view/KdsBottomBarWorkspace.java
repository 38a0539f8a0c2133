/*
 * Builds a bar of KdsShortcutView items. initChildView replaces the children and wires each item's
 * click to report its index, and setSelectedItem checks only the item at that index. The chosen
 * index survives a rebuild.
 */
package com.fennovik.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom bar of a frame: one KdsShortcutView per function side by side; a tap reports the
 * item to the listener, and setSelectedItem marks the item shown.
 */
public class KdsBottomBarWorkspace extends LinearLayout {
	public interface OnSwitchItemListener {
		void onClickSwitchItem(View view, int itemIndex);
	}

	private OnSwitchItemListener listener;
	private int currentItem = -1;

	public KdsBottomBarWorkspace(Context context) {
		this(context, null);
	}

	public KdsBottomBarWorkspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnSwitchStockListener(OnSwitchItemListener listener) {
		this.listener = listener;
	}

	public void initChildView(KdsShortcutView[] items) {
		removeAllViews();
		for (int i = 0; i < items.length; i++) {
			final int index = i;
			KdsShortcutView item = items[i];
			// A view with a parent cannot be added again, so it is first taken out of its old bar,
			// which is cast to LinearLayout.
			if (item.getParent() != null) {
				((LinearLayout) item.getParent()).removeView(item);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickSwitchItem(v, index);
					}
				}
			});
			// Width 0 with weight 1 gives each item an equal share of the bar.
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Re-checks the item chosen before the rebuild; -1 means none has been chosen yet.
		if (currentItem >= 0) {
			setSelectedItem(currentItem);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setSelectedItem(int index) {
		currentItem = index;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof KdsShortcutView) {
				((KdsShortcutView) child).setChecked(i == index);
			}
		}
	}
}
