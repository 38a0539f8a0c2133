/*
 * A vertical bar item: a frame with a 56×56 SVG icon and two 12×12 red squares at its top corners,
 * above a 12 sp title. Its state is the two renderers, four colours and the checked flag. Each
 * setter that changes them calls refresh, which applies the selected or normal icon, title colour
 * and background together. The red squares start gone and show only through their visibility
 * setters.
 */
package com.fennovik.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

/**
 * One item of a bottom bar: an SVG icon (normal or selected) over its title, with two red dots
 * for unread messages.
 */
public class KdsShortcutView extends LinearLayout {
	private final SVGView iconView;
	private final TextView titleView;
	private final View redPoint;
	private final View leftRedPoint;
	private SVGParserRenderer normalDrawable;
	private SVGParserRenderer pressedDrawable;
	private int textColor = Color.GRAY;
	private int selectedTextColor = Color.RED;
	private int selectedBgColor = Color.TRANSPARENT;
	private int bgColor = Color.TRANSPARENT;
	private boolean checked = false;

	public KdsShortcutView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setPadding(0, 6, 0, 6);
		FrameLayout iconFrame = new FrameLayout(context);
		iconView = new SVGView(context);
		// These sizes and the padding above are raw pixels, not scaled by screen density.
		iconFrame.addView(iconView, new FrameLayout.LayoutParams(56, 56, Gravity.CENTER));
		redPoint = newRedPoint(context);
		leftRedPoint = newRedPoint(context);
		iconFrame.addView(redPoint, new FrameLayout.LayoutParams(12, 12, Gravity.TOP | Gravity.RIGHT));
		iconFrame.addView(leftRedPoint, new FrameLayout.LayoutParams(12, 12, Gravity.TOP | Gravity.LEFT));
		addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(12);
		addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private static View newRedPoint(Context context) {
		View point = new View(context);
		point.setBackgroundColor(Color.RED);
		point.setVisibility(GONE);
		return point;
	}

	public void initDrawable(SVGParserRenderer normal, SVGParserRenderer pressed) {
		normalDrawable = normal;
		pressedDrawable = pressed;
		refresh();
	}

	public void setNormalDrawable(SVGParserRenderer normal) {
		normalDrawable = normal;
		refresh();
	}

	public void setPressedDrawable(SVGParserRenderer pressed) {
		pressedDrawable = pressed;
		refresh();
	}

	public SVGParserRenderer getNormalDrawable() {
		return normalDrawable;
	}

	public SVGParserRenderer getPressedDrawable() {
		return pressedDrawable;
	}

	/**
	 * This sets the icon without touching the stored renderers. The next refresh replaces it with
	 * the stored one when that is not null.
	 */
	public void setImageDrawable(SVGParserRenderer drawable) {
		iconView.setSVGRenderer(drawable, null);
	}

	public void initTitleColor(int textColor, int selectedTextColor, int selectedBgColor, int bgColor) {
		this.textColor = textColor;
		this.selectedTextColor = selectedTextColor;
		this.selectedBgColor = selectedBgColor;
		this.bgColor = bgColor;
		refresh();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}


	public void setRedPointVisibility(int visibility) {
		redPoint.setVisibility(visibility);
	}

	public void setLeftRedPointVisibility(int visibility) {
		leftRedPoint.setVisibility(visibility);
	}

	/**
	 * Only this item changes here; other items in the same bar stay as they are unless set too.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		refresh();
	}

	private void refresh() {
		SVGParserRenderer icon = checked ? pressedDrawable : normalDrawable;
		// A null renderer leaves the icon as it was. So a checked item with no pressed icon keeps
		// showing the normal icon.
		if (icon != null) {
			iconView.setSVGRenderer(icon, null);
		}
		titleView.setTextColor(checked ? selectedTextColor : textColor);
		// The background is set on the whole item, icon frame and title together.
		setBackgroundColor(checked ? selectedBgColor : bgColor);
	}
}
