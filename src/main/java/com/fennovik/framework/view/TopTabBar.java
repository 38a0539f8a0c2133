package com.fennovik.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tab titles over a pager: a tap selects a tab, the selected one is underlined. */
public class TopTabBar extends LinearLayout {

	public interface OnClickItemSwitchListener {
		void onClickItemSwitch(int index);
	}

	private final Paint paint = new Paint();
	private TextView[] items = new TextView[0];
	private int selected;
	private int textColor = 0xff333333;
	private int selectedTextColor = 0xffd0021b;
	private int indicatorColor = 0xffd0021b;
	private int lineColor = 0xffdddddd;

	public TopTabBar(Context context) {
		this(context, null);
	}

	public TopTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public void setInitItems(final OnClickItemSwitchListener listener, int count, String[] titles, int selectedItem) {
		removeAllViews();
		items = new TextView[count];
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView item = new TextView(getContext());
			item.setText(titles[i]);
			item.setGravity(Gravity.CENTER);
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			item.setPadding(0, pad, 0, pad);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateUiShow(index);
					if (listener != null) {
						listener.onClickItemSwitch(index);
					}
				}
			});
			addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			items[i] = item;
		}
		updateUiShow(selectedItem);
	}

	public void updateUiShow(int index) {
		selected = index;
		for (int i = 0; i < items.length; i++) {
			items[i].setTextColor(i == index ? selectedTextColor : textColor);
		}
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		updateUiShow(selected);
	}

	public void setTabTextSelectedColor(int color) {
		selectedTextColor = color;
		updateUiShow(selected);
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setLineColor(int color) {
		lineColor = color;
		invalidate();
	}

	/** Whether the underline follows the pager while it scrolls; here it moves on selection. */
	public void setIsScrollSliding(boolean sliding) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		paint.setColor(lineColor);
		canvas.drawRect(0, h - 1, getWidth(), h, paint);
		if (selected >= 0 && selected < items.length) {
			TextView item = items[selected];
			paint.setColor(indicatorColor);
			canvas.drawRect(item.getLeft(), h - 4 * getResources().getDisplayMetrics().density, item.getRight(), h, paint);
		}
	}
}
