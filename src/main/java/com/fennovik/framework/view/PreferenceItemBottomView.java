package com.fennovik.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

/** A settings row: left icon, title, right text, an unread count, and a divider under it. */
public class PreferenceItemBottomView extends LinearLayout {
	private final SVGView mLeftIcon;
	private final TextView mTitleView;
	private final TextView mUnreadView;
	private final TextView mRightTextView;

	public PreferenceItemBottomView(Context context) {
		this(context, null);
	}

	public PreferenceItemBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true);
		int pad = dp(12);
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		mLeftIcon = new SVGView(context);
		row.addView(mLeftIcon, new LayoutParams(dp(22), dp(22)));
		mTitleView = new TextView(context);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitleView.setPadding(pad, 0, pad, 0);
		row.addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mUnreadView = new TextView(context);
		mUnreadView.setTextColor(Color.WHITE);
		mUnreadView.setBackgroundColor(0xFFE53935);
		mUnreadView.setPadding(dp(6), 0, dp(6), 0);
		mUnreadView.setVisibility(GONE);
		row.addView(mUnreadView);
		mRightTextView = new TextView(context);
		mRightTextView.setTextColor(0xFF888888);
		mRightTextView.setPadding(pad, 0, 0, 0);
		row.addView(mRightTextView);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View divider = new View(context);
		divider.setBackgroundColor(0xFFDDDDDD);
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	public void setTitleText(CharSequence text) {
		mTitleView.setText(text);
	}

	public void setTitleTextColor(int color) {
		mTitleView.setTextColor(color);
	}

	public void setRightText(CharSequence text) {
		mRightTextView.setText(text);
	}

	public void setVisibilityLeftIcon(int visibility) {
		mLeftIcon.setVisibility(visibility);
	}

	public void setLeftIconImageDrawable(SVGParserRenderer renderer) {
		mLeftIcon.setSVGRenderer(renderer, null);
		mLeftIcon.setVisibility(VISIBLE);
	}

	/** Shows the count in a red badge; 0 hides it. */
	public void setUnreadCounts(int count) {
		mUnreadView.setText(String.valueOf(count));
		mUnreadView.setVisibility(count > 0 ? VISIBLE : GONE);
	}
}
