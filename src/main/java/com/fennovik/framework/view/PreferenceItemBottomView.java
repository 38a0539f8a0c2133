package com.fennovik.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

/** A settings-style row: icon, title (android:text in a layout), a count of unread items and a text on the right. */
public class PreferenceItemBottomView extends LinearLayout {
	private final SVGView leftIcon;
	private final TextView title;
	private final TextView unread;
	private final TextView right;

	public PreferenceItemBottomView(Context context) {
		this(context, null);
	}

	public PreferenceItemBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		leftIcon = new SVGView(context);
		addView(leftIcon, new LayoutParams(pad * 2, pad * 2));
		title = new TextView(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			title.setText(a.getText(0));
			a.recycle();
		}
		title.setPadding(pad, 0, 0, 0);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		unread = new TextView(context);
		unread.setVisibility(GONE);
		addView(unread);
		right = new TextView(context);
		addView(right);
	}

	public void setLeftIconImageDrawable(SVGParserRenderer renderer) {
		leftIcon.setSVGRenderer(renderer, null);
	}

	public void setVisibilityLeftIcon(int visibility) {
		leftIcon.setVisibility(visibility);
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setTitleTextColor(int color) {
		title.setTextColor(color);
	}

	public void setRightText(String text) {
		right.setText(text);
	}

	public void setUnreadCounts(int count) {
		unread.setText(String.valueOf(count));
		unread.setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
