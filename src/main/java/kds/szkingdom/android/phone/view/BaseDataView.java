/*
 * Draws a vertically centered block of four horizontally centered text lines: a title, a large
 * center value, a stock name, and a change figure followed by its percentage. setData and setColor
 * replace what is shown and call invalidate, and onDraw lays the lines out downward from the top
 * of the block using sizes read from dimension resources. Width takes the offered size, while
 * height, unless fixed exactly, is summed from text sizes and paddings.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennovik.common.android.base.Res;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 绘制股票数据视图的基类。
 */
public class BaseDataView extends View implements View.OnClickListener {

	/**
	 * Text sizes and paddings come from dimension resources when the view is constructed;
	 * doublePadding depends on padding being declared before it.
	 */
	private final int titleSize = Res.getDimen(R.dimen.base_data_view_title_size);
	private final int centerTextSize = Res.getDimen(R.dimen.base_data_view_center_title_size);
	private final int stockNameSize = Res.getDimen(R.dimen.base_data_view_stockName_size);
	private final int summayTextSize = Res.getDimen(R.dimen.base_data_view_summary_title_size);
	private final int sanjiaoLenSize = Res.getDimen(R.dimen.base_data_view_sanjiao_size);
	private final int padding = Res.getDimen(R.dimen.base_data_view_padding_size);
	private final int doublePadding = padding * 2;
	private final int paddingTopBottom = Res.getDimen(R.dimen.base_data_view_padding_top_down_size);

	private String titleStr = "上证指数";
	private String centerTtitleStr = "2234.56";
	private String stockNameStr = "示例股份";
	private String zdStr = "+33.89";
	private String zdfStr = "+3.89%";

	private final int defaultColor = SkinManager.getColor("hypaintColor");
	private int titleColor = defaultColor;
	private int centerTtitleColor = defaultColor;
	private int stockNameColor = defaultColor;
	private int zdColor = defaultColor;
	private int zdfColor = defaultColor;

	private int sanjiaoType = 1;

	/**
	 * Null arguments become empty strings through getStr, so measuring and drawing never get null.
	 */
	public void setData(String titleStr, String centerTtitleStr, String stockNameStr, String zdStr, String zdfStr) {
		this.titleStr = getStr(titleStr);
		this.centerTtitleStr = getStr(centerTtitleStr);
		this.stockNameStr = getStr(stockNameStr);
		this.zdStr = getStr(zdStr);
		this.zdfStr = getStr(zdfStr);
		this.invalidate();
	}

	public void setColor(int titleColor, int centerTtitleColor, int stockNameColor, int zdColor, int zdfColor) {
		this.titleColor = titleColor;
		this.centerTtitleColor = centerTtitleColor;
		this.stockNameColor = stockNameColor;
		this.zdColor = zdColor;
		this.zdfColor = zdfColor;
		this.invalidate();
	}

	private String getStr(String str) {
		return str == null ? "" : str;
	}

	/**
	 * One paint serves every text line; onDraw resets its size and color before each drawText.
	 */
	private Paint titlePaint = new Paint();
	private Paint linePaint;

	public BaseDataView(Context context) {

		this(context, null);
	}

	public BaseDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titlePaint.setColor(0xff3e3e3e);
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setAntiAlias(true);
		titlePaint.setFilterBitmap(true);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setFilterBitmap(true);
		linePaint.setStrokeWidth(0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(SkinManager.getColor("contentBackgroundColor"));
		// Height of the text block: the four text sizes plus one padding. With a 200-pixel view,
		// sizes 20, 40, 16 and 14 and padding 10, it is 100 and y below is 50, the block's top.
		int contentHeight = this.titleSize + this.padding + this.centerTextSize + this.stockNameSize + this.summayTextSize;
		titlePaint.setTextSize(titleSize);
		titlePaint.setColor(titleColor);
		float x = (this.getWidth() - titlePaint.measureText(titleStr)) / 2;
		// Integer division happens before the float assignment, so an odd difference loses half a
		// pixel.
		float y = (this.getHeight() - contentHeight) / 2;
		// drawText takes the baseline, so each line is drawn one text size below the running y; 70
		// for the title in the example above.
		canvas.drawText(titleStr, x, y + titleSize, titlePaint);
		linePaint.setColor(0xffdddddd);
		titlePaint.setTextSize(centerTextSize);
		titlePaint.setColor(centerTtitleColor);
		linePaint.setColor(centerTtitleColor);
		x = (this.getWidth() - titlePaint.measureText(centerTtitleStr)) / 2;
		y += titleSize;
		canvas.drawText(centerTtitleStr, x, y + centerTextSize, titlePaint);
		titlePaint.setTextSize(stockNameSize);
		titlePaint.setColor(stockNameColor);
		x = (this.getWidth() - titlePaint.measureText(stockNameStr)) / 2;
		y += centerTextSize;
		// The stock name sits one padding lower, and y then advances by that same padding so the
		// summary line keeps the gap.
		canvas.drawText(stockNameStr, x, y + stockNameSize + padding, titlePaint);
		titlePaint.setTextSize(summayTextSize);
		titlePaint.setColor(zdColor);
		// The two parts are measured separately and summed to stand for the width of the joined
		// string drawn below, so it is centered as one line, all in zdColor.
		x = (this.getWidth() - titlePaint.measureText(zdStr) - titlePaint.measureText("  " + zdfStr)) / 2;
		y += stockNameSize + padding;
		canvas.drawText(zdStr + "  " + zdfStr, x, y + summayTextSize, titlePaint);
	}

	/*
	 * 测量视图大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		// 设置自定义View的大小
		setMeasuredDimension(width, height);
	}

	/* 计算视图的宽度 */
	private int measureWidth(int measureSpec) {
		// 设置默认值
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// EXACTLY and AT_MOST both take the spec size; result starts at 0, so UNSPECIFIED
		// yields 0.
		if (specMode == MeasureSpec.EXACTLY)// MeasureSpec.EXACTLY 是精确尺寸
		{
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST)// MeasureSpec.
													// AT_MOST是最大尺寸
		{
			result = specSize;
		}

		return result;
	}

	/* 计算视图的高度 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		float f = (int) titlePaint.ascent();
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = 0;
			// Without an exact size, the height is the title, center and summary sizes plus their
			// paddings; for example 8 + 20 + 20 + 40 + 10 + 14 + 8 = 120, cut to the spec size
			// under AT_MOST, so an offered 100 gives 100.
			result += paddingTopBottom + titleSize;
			result += doublePadding + centerTextSize;
			result += padding + summayTextSize;
			result += paddingTopBottom;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {

		super.setOnClickListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getX();
		event.getY();
		switch (event.getAction()) {
		default:
		}
		// Reading the coordinates and the empty switch change nothing, so touch and click handling
		// stay with View.
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {

	}

}
