package com.trevorpage.tpsvg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Stand-in for tpsvg's SVGView: a view that draws an SVGParserRenderer fitted inside its padding. */
public class SVGView extends View {
	private SVGParserRenderer renderer;
	private final RectF box = new RectF();

	public SVGView(Context context) {
		super(context);
	}

	public SVGView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SVGView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the renderer's document; the layer id is not used (the whole document shows). */
	public void setSVGRenderer(SVGParserRenderer renderer, String layerId) {
		this.renderer = renderer;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = renderer == null ? 0 : Math.round(renderer.getDocumentWidth() * density);
		int h = renderer == null ? 0 : Math.round(renderer.getDocumentHeight() * density);
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer != null) {
			box.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			if (box.width() > 0 && box.height() > 0) {
				renderer.paintImage(canvas, box);
			}
		}
	}
}
