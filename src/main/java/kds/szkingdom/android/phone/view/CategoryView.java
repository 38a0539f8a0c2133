/*
 * Draws a custom category header row on top of a TextView: a skin-coloured background, optional
 * top and bottom dividers, an optional left triangle pointing right or down, the view's text as a
 * title, a bottom line with a small upward notch, and three dots acting as a right-hand button.
 * onDraw rebuilds all geometry on each pass and stores the title and dot-button hit rectangles.
 * onTouchEvent tests against those rectangles, so taps only register after at least one draw. On
 * ACTION_UP inside a rectangle, the registered listener gets onClickLeft or onClickMore. onMeasure
 * sizes the view from the title's text metrics, its padding and fixed extra spacing.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.commons.android.theme.SkinManager;

public class CategoryView extends TextView{
	/**
	 * Sets the title paint's text size and is also used to centre the indicator and place the text
	 * baseline vertically.
	 */
	private final int titleSize = Res.getDimen(R.dimen.category_view_title_size);
	private Paint titlePaint;
	private Paint linePaint;
	private Paint rightBtnPaint;
	private final int paddingLineToTop = Res.getDimen(R.dimen.category_view_line_padding_Top);
	private final int sanjiaoHeight = Res.getDimen(R.dimen.category_view_sanjiao_height);
	/**
	 * Gap in pixels between the dot button and the view's right edge.
	 */
	private final int paddingRight = 35;
	/**
	 * Added only to the measured height, as extra space above the text.
	 */
	private final int startY = 10;
	/**
	 * Rebuilt in every onDraw. It is an empty rect when the indicator is hidden, so its right edge
	 * adds 0 to the title x and to the click area.
	 */
	private Rect leftIndicatorRect;
	/**
	 * Filled by onDraw and read by onTouchEvent. It stays empty until the first draw, so no left
	 * click can register before then.
	 */
	private Rect leftClickRect = new Rect();
	private int backgroundColor;
	private String titleStr = "国内指数";
	private Path path = new Path();
	private Path indicatorPath = new Path();
	private boolean rightBtnHide = false;
	private boolean leftIndicatorHide = true;

	//指示器指向 右边/底部 标志  0表示指向右边 1表示指向底部
	private final int RIGHT = 0;
	private final int BOTTOM = 1;
	//默认指向右边
	private int mIndicatorDirection = RIGHT;
	private int leftIndicatorLeft = 35;
	private int leftIndicatorWidth = Res.getDimen(R.dimen.category_view_left_indicator_width_size);
	/**
	 * The indicator's box is twice as wide as it is tall. The two directions swap which side is
	 * the long one.
	 */
	private int leftIndicatorHeight = leftIndicatorWidth / 2;
	
	private int rightBtnWidth = Res.getDimen(R.dimen.category_view_right_btn_size);
	/**
	 * Overwritten with h / 2 on every draw, so this initial value only matters before the first
	 * draw.
	 */
	private int rightBtnHeight = rightBtnWidth;
	//右边按钮圆点个数及每个圆点所占宽度
	private final int circleCount = 3;
	/**
	 * The division is done in int before widening, so a 40 px button gives 13 per dot. The dot
	 * radius is then 13 / 4.3 ≈ 3.
	 */
	private float circleAreaW =  rightBtnWidth / circleCount;
	private float circleR = circleAreaW /4.3f;

	/**
	 * Computed once in the constructor from the title paint's size at that time.
	 */
	private float halfZdfWidth;
	private float sanjiaoX;
	/**
	 * Replaced on each draw while the dots are shown. It stays empty until then, so the button
	 * cannot be hit before the first draw.
	 */
	private Rect clickRectBtnDst = new Rect();
	private int clickRectBtnColor = Res.getColor(R.color.abs__white_color);

	private MyOnClick.OnClickCategoryListener mOnClickCategoryListener = null;
	
	private boolean isDrawDivider = false;
	private boolean isDrawBottomLine = true;

	/**
	 * With no listener set, taps are only logged.
	 */
	public void setOnClickMoreListener(MyOnClick.OnClickCategoryListener onClickCategoryListener){
		mOnClickCategoryListener = onClickCategoryListener;
	}

	public void setVisibilityForBottomLine(boolean visibility){
		isDrawBottomLine = visibility;
		invalidate();
	}

	public void setVisibilityForDivier(boolean visibility){
		isDrawDivider = visibility;
		invalidate();
	}

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titlePaint = new Paint();
		titlePaint.setTextSize(titleSize);
		titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setAntiAlias(true);
		titlePaint.setFilterBitmap(true);

		linePaint = new Paint();
		linePaint.setStrokeWidth(3);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setFilterBitmap(true);

		rightBtnPaint = new Paint();
		rightBtnPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		rightBtnPaint.setAntiAlias(true);
		rightBtnPaint.setFilterBitmap(true);

		// Titles at least as wide as "涨跌幅" start at a fixed x. Narrower titles are centred on
		// sanjiaoX + 15 instead. With halfZdfWidth = 30 and sanjiaoX = 35, an 80 px title starts at
		// x 20 and a 40 px title starts at x 30, before adding the indicator's right edge.
		halfZdfWidth = titlePaint.measureText("涨跌幅") / 2;
		sanjiaoX = halfZdfWidth + 5;
	}

	/**
	 * Called at the start of each onDraw, so a skin change shows on the next redraw.
	 */
	private void refreshSkin() {
		titlePaint.setColor(SkinManager.getColor("textPaintColor"));
		linePaint.setColor(SkinManager.getColor("ArrowLineColor"));
	}

	public CategoryView(Context context) {
		this(context, null);
	}

	@Override
    public void setBackgroundColor(int color) {
    	backgroundColor = color;
    }
    
    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// measureWidth reads the current text, so it sizes the view using the text that is drawn
		// here.
		titleStr = this.getText().toString();

		final int h = getHeight();
		final int w = getWidth();
		rightBtnHeight = h/2;

		float titleWidth = titlePaint.measureText(titleStr) / 2;  //标题部分一半的宽度
		// Top of a title-sized box centred vertically. For example, h = 80 and titleSize = 30 give
		// 25.
		float titleY = (h-titleSize)*0.5f; //标题文字区域顶部的Y轴

		refreshSkin();

        canvas.save();
		//画整行背景颜色
		canvas.drawColor(SkinManager.getColor("textViewColor"));

		//是否画分割线（上下横线）
		if (isDrawDivider) {
			Paint paint = new Paint();
			paint.setColor(SkinManager.getColor("linePaintColor"));
			canvas.drawLine(0, 0, w, 1, paint);
			canvas.drawLine(0, h-1, w, h, paint);//底部绘制底部横线
		}

		//指示三角形（左边）逻辑
		if (!leftIndicatorHide) {
			indicatorPath.reset();
			if (mIndicatorDirection == RIGHT) {
				// Narrow, tall box for a right-pointing triangle with its apex at the middle of
				// the right edge. With width 20 and height 10 it spans x 40 to 50 and is 20 px
				// tall.
				leftIndicatorRect = new Rect(leftIndicatorLeft + (leftIndicatorWidth - leftIndicatorHeight) / 2,
						(int) (titleY + (titleSize - leftIndicatorWidth) * 0.5f),
						leftIndicatorLeft + leftIndicatorHeight + 5, (int) (titleY + (titleSize + leftIndicatorWidth) * 0.5f));
				indicatorPath.moveTo(leftIndicatorRect.left, leftIndicatorRect.top);
				indicatorPath.lineTo(leftIndicatorRect.right, leftIndicatorRect.top + leftIndicatorRect.height()/2);
				indicatorPath.lineTo(leftIndicatorRect.left, leftIndicatorRect.bottom);
			}else if(mIndicatorDirection == BOTTOM){
				// Wide, short box for a down-pointing triangle with its apex at the bottom centre.
				// With width 20 it spans x 35 to 55 and is 10 px tall.
				leftIndicatorRect = new Rect(leftIndicatorLeft,
						(int) (titleY + (titleSize - leftIndicatorHeight) * 0.5f),
						leftIndicatorLeft+leftIndicatorWidth, (int) (titleY + (titleSize + leftIndicatorHeight) * 0.5f));
				indicatorPath.moveTo(leftIndicatorRect.left, leftIndicatorRect.top);	
				indicatorPath.lineTo(leftIndicatorRect.left + leftIndicatorRect.width()/2, leftIndicatorRect.bottom);
				indicatorPath.lineTo(leftIndicatorRect.right, leftIndicatorRect.top);
			}

			// The constructor's stroke of 3 is replaced here, because linePaint is shared by the
			// indicator and the bottom line.
			linePaint.setStrokeWidth(Res.getDimen(R.dimen.category_view_line_paint_stroke_width_size));
			canvas.drawPath(indicatorPath, linePaint);
		}else{
			//左边三角形隐藏时，占用矩形为0。
			leftIndicatorRect = new Rect(0,0,0,0);
		}

		//标题文字起点X轴位置         渲染标题文字
		float tx;
		if(titleWidth >= halfZdfWidth){
			tx = sanjiaoX - halfZdfWidth + 15 + leftIndicatorRect.right;
		} else {
			tx = sanjiaoX - titleWidth + 15 + leftIndicatorRect.right;
		}
		// The baseline sits about 0.35 of the text size below the vertical centre, which roughly
		// centres the glyphs.
		canvas.drawText(titleStr, tx, h/2 + titleSize*0.35f, titlePaint);
		//点击区域(标题部分，包括三角形）
		leftClickRect.set(0, 0, (int)(sanjiaoX + leftIndicatorRect.right + titlePaint.measureText(titleStr)/2), h);

		//底部横线（渲染）
		if (isDrawBottomLine) {
			path.reset();
			// The line runs 2 px above the bottom. It rises sanjiaoHeight at sanjiaoX + 7 and
			// returns to the baseline 14 px wide.
			path.moveTo(0, h-2);
			path.lineTo(sanjiaoX, h-2);
			path.lineTo(sanjiaoX+7, h-2-sanjiaoHeight);
			path.lineTo(sanjiaoX+14, h-2);
			path.lineTo(w, h-2);
			linePaint.setStrokeWidth(Res.getDimen(R.dimen.category_view_line_paint_stroke_width_size));
			canvas.drawPath(path, linePaint);
		}

		//右边图标
		if(!rightBtnHide){
			rightBtnPaint.setColor(SkinManager.getColor("ArrowLineColor"));
            //点击区域
            int clickRectBtnLeft = w - rightBtnWidth - paddingRight;
            clickRectBtnDst = new Rect(clickRectBtnLeft, (h - rightBtnHeight)/2,
                    clickRectBtnLeft + rightBtnWidth, (rightBtnHeight + h)/2);
			for(int i = 0; i<circleCount; i++){
				// Each dot is centred in its own third of the button. With 13 px per third, the
				// centres are at 6.5, 19.5 and 32.5 from its left edge.
				canvas.drawCircle(clickRectBtnLeft + (0.5f+i)*circleAreaW, h/2, circleR, rightBtnPaint);
			}
		}
		
		canvas.restore();
	}

	public void setVisibilityForRightBtn(int visibility){
		// Only stores the flag. The change appears when the view is next drawn, and hiding also
		// disables the dots' hit test.
		rightBtnHide = visibility != View.VISIBLE;
	}

	public void setVisibilityForLeftIndicator(int visibility){
		leftIndicatorHide = visibility != View.VISIBLE;
	}

//	设置指示器向右
	public void setIndicatorDirectionRight(){
		this.mIndicatorDirection = RIGHT;
	}

//	设置指示器向下
	public void setIndicatorDirectionBottom(){
		this.mIndicatorDirection = BOTTOM;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The TextView measurement runs first, then both dimensions are replaced with this class's
		// own sizes.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		this.setMeasuredDimension(width, height);
	}
	private int measureWidth(int measureSpec){
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// Only EXACTLY uses the given size. AT_MOST caps the text width plus horizontal padding,
		// and UNSPECIFIED returns it unclamped.
		if(mode == MeasureSpec.EXACTLY){
			result = size;
		}else{
			result = (int)titlePaint.measureText(this.getText().toString()) + getPaddingLeft() + getPaddingRight();
			Log.d("tag","measureWidth result ="+result);
			if(mode == MeasureSpec.AT_MOST){
				result = Math.min(result, size);
			}
		}
		return result;
	}
	private int measureHeight(int measureSpec){
		int result = 0;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// ascent() is negative, so -ascent + descent gives the text line height.
		int ascent = (int)titlePaint.ascent();
		if(mode == MeasureSpec.EXACTLY){
			result = size;
		}else{
			result = (int)(-ascent + titlePaint.descent()) + getPaddingTop() + getPaddingBottom();
			// Adds room for startY, the notch height and the gap to the line below the text.
			result = result + startY + sanjiaoHeight + paddingLineToTop;
			if(mode == MeasureSpec.AT_MOST){
				result = Math.min(result, size);
			}
		}
		Log.d("tag","measureHeight result ="+result);
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Tested against the rectangle from the latest draw, at this event's own coordinates.
        boolean close_btn_rect = !rightBtnHide && clickRectBtnDst.contains((int)x, (int)y);

        switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(close_btn_rect){
				clickRectBtnColor = Color.RED;
				invalidate();
			}
			break;
		// Up and cancel both reset the highlight, but only an up inside a rect fires that rect's
		// callback.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(event.getAction() == MotionEvent.ACTION_UP && leftClickRect.contains((int)x, (int)y)){
				Log.d("tag","点击了收放窗体按钮！");
				if (mOnClickCategoryListener != null) {
					mOnClickCategoryListener.onClickLeft(this);
				}
			}
			if(event.getAction() == MotionEvent.ACTION_UP && close_btn_rect) {
                Log.d("tag", "点击了关闭窗体按钮！");
				if (mOnClickCategoryListener != null) {
					mOnClickCategoryListener.onClickMore(this);
				}
            }
			// Runs on every up and cancel, whether or not a rectangle was hit.
			clickRectBtnColor = Res.getColor(R.color.abs__white_gray_color);
			invalidate();
			break;
		}
		// Always consuming the event keeps the gesture with this view, so the up event that fires
		// the callbacks is delivered here.
		return true;
	}
}
