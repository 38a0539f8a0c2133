/*
 * Draws a one-row header bar on a TextView: a skin-colored fill, optional top and bottom divider
 * lines, an optional left chevron, the view's own text as a title, two optional colored value
 * strings, and an optional right chevron. onDraw recomputes all geometry from the current size on
 * each pass. It also stores the title's hit area in leftClickRect and the whole-view area in
 * clickRectBtnDst. onTouchEvent reads those rectangles on release to call onClickLeft and
 * onClickMore on the one stored listener. Until the first draw both rectangles are empty, so
 * touches match nothing.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.commons.android.theme.SkinManager;

public class CategoryView2 extends TextView {

	private final int titleSize = Res.getDimen(R.dimen.category_view_title_size); // 找到名字对应的值

	private final int paddingRight = 0; // 内容相对右边的边距
	/**
	 * Used only by measureHeight, where it is added to the wrap_content height.
	 */
	private final int paddingLineToTop = Res.getDimen(R.dimen.category_view_line_padding_Top)
			+ Res.getDimen(R.dimen.category_view_sanjiao_height); // 垂直线距离上面的边距+
															// 三角形的距离标题的边
	private int backgroundColor;
	private final int startY = 10;
	private Rect leftClickRect = new Rect();


	// 是否绘制下面的分割线
	private boolean isDrawBottomLine;

	private Paint titlePaint;
	private Paint rightBtnPaint;
	private Paint linePaint;

	/**
	 * Only a default; onDraw replaces it with getText() before measuring or drawing.
	 */
	private String titleStr = "国内指数";

	/**
	 * Measured once in the constructor with the title paint, so the width follows titleSize but
	 * not later text changes.
	 */
	private float halfZdfWidth; // “涨跌幅”三个字一半的宽度
	private float sanjiaoX; // 三角形的中心x

	private String centerTextStr = null;
	private String rightTextStr = null;

	private Path path=new Path();
	private Path indicatorPath=new Path();

	private boolean rightBtnHide = false;
	private boolean leftIndicatorHide = true;
	/**
	 * One direction is shared by the left and the right chevron.
	 */
	private int mIndicatorDirection = CategoryView2.RIGHT;
	public static final int RIGHT = 0;
	public static final int BOTTOM = 1;

	private int leftIndicatorLeft = 35;
	private int leftIndicatorWidth = Res.getDimen(R.dimen.category_view_left_indicator_width_size);
	/**
	 * A RIGHT chevron is leftIndicatorHeight wide and leftIndicatorWidth tall; a BOTTOM chevron is
	 * the reverse. The right chevron reuses these left sizes.
	 */
	private int leftIndicatorHeight = leftIndicatorWidth / 2;
	private int rightBtnWidth = Res.getDimen(R.dimen.category_view_right_btn_size);
	private int rightBtnHeight = rightBtnWidth;
	private final int circleCount = 3;
	private float circleAreaW = (rightBtnWidth / circleCount);
	private float circleR = (circleAreaW / 4.3f);

	private Rect rightIndicatorRect;
	private Rect leftIndicatorRect;




	public CategoryView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.titlePaint = new Paint();
		this.titlePaint.setTextSize(titleSize);
		this.titlePaint.setColor(SkinManager.getColor("textPaintColor"));
		this.titlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.titlePaint.setAntiAlias(true);
		this.titlePaint.setFilterBitmap(true);

		this.linePaint = new Paint();
		this.linePaint.setColor(SkinManager.getColor("ArrowLineColor"));
		this.linePaint.setStrokeWidth(3);
		// 设为空心
		this.linePaint.setStyle(Paint.Style.STROKE);
		// 消除锯齿
		this.linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.linePaint.setAntiAlias(true);
		this.linePaint.setFilterBitmap(true);

		this.rightBtnPaint = new Paint();
		// 消除锯齿
		this.rightBtnPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.rightBtnPaint.setAntiAlias(true);
		this.rightBtnPaint.setFilterBitmap(true);

		// Runs after setTextSize, so the measured width matches the size used when drawing.
		halfZdfWidth = this.titlePaint.measureText("涨跌幅") / 2.0f;
		sanjiaoX = 5 + halfZdfWidth;


	}

	/**
	 * Both setters write the same field, so the later call replaces the earlier listener and both
	 * callbacks go to it.
	 */
	public void setOnClickMoreListener(MyOnClick.OnClickCategoryListener onClickLeftListener) {
		mOnClickCategoryListener = onClickLeftListener;
	}

	public void setOnClickDataListener(MyOnClick.OnClickCategoryListener onClickCategoryListener) {
		mOnClickCategoryListener = onClickCategoryListener;
	}

	public CategoryView2(Context context) {
		this(context,null);
	}

	public void setVisibilityForBottomLine(boolean visibility) {
		isDrawBottomLine = visibility;
		this.invalidate();
	}

	private boolean isDrawDivider = true;

	public void setVisibilityForDivier(boolean visibility) {
		isDrawDivider = visibility;
		this.invalidate();
	}

	/**
	 * Stores the color without passing it to TextView; onDraw fills the canvas with the skin
	 * color.
	 */
	@Override
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * Redraws the view so the new text shows at once.
	 */
	public void setTextForCenter(String str) {
		centerTextStr = str;
		this.invalidate();
	}

	public void setTextForRight(String str) {
		rightTextStr = str;
		this.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);



        float titleX;
        float titleY;
		// The title comes from the TextView text on every draw. measureWidth reads the TextView
		// text directly.
		titleStr = getText().toString();

		int height = this.getHeight();
		int width = this.getWidth();

		// Overwritten on every draw from the current height.
		rightBtnHeight = height / 2;
		float halfTitleWidth = this.titlePaint.measureText(titleStr) / 2.0f;
		// Top of a titleSize-tall band centered in the view; chevrons center on titleY +
		// titleSize/2. Example: height 60, titleSize 30 gives titleY 15 and a center of 30.
		titleY =(height - titleSize) * 0.5f;



		canvas.save();
		canvas.drawColor(SkinManager.getColor("textViewColor"));

        if(isDrawDivider){
            //绘制上下线
            Paint paint=new Paint();
            paint.setColor(SkinManager.getColor("linePaintColor"));
            canvas.drawLine(0, 0, width, 1, paint);
            canvas.drawLine(0, height - 1, width, height, paint);
        }

        if(!leftIndicatorHide){



			// indicatorPath is shared with the right chevron, so it must be reset before each one.
			indicatorPath.reset();
			if (mIndicatorDirection == CategoryView2.RIGHT) {
				// Example with left 35, width 20, height 10: x runs from 40 to 50 and y spans 20
				// around the center, with the tip at the right middle.
				leftIndicatorRect = new Rect(leftIndicatorLeft + (leftIndicatorWidth - leftIndicatorHeight) / 2,
						(int)(titleY+(titleSize-leftIndicatorWidth)/2.0f), leftIndicatorLeft+leftIndicatorHeight+5, (int)(titleY+(titleSize+leftIndicatorWidth)/2.0f));

				// 画向右箭头
				indicatorPath.moveTo(leftIndicatorRect.left, leftIndicatorRect.top);
				indicatorPath.lineTo(leftIndicatorRect.right, leftIndicatorRect.top+leftIndicatorRect.height()/2);
				indicatorPath.lineTo(leftIndicatorRect.left, leftIndicatorRect.bottom);


			} else if (mIndicatorDirection == CategoryView2.BOTTOM) {
				// Same example gives x from 35 to 55 and y spanning 10, with the tip at the bottom
				// center.
				leftIndicatorRect = new Rect(leftIndicatorLeft,
						(int)(titleY+(titleSize-leftIndicatorHeight)/2.0f), leftIndicatorLeft + leftIndicatorWidth, (int)(titleY + (titleSize + leftIndicatorHeight) / 2.0f));

				// 向下箭头
				indicatorPath.moveTo(leftIndicatorRect.left, leftIndicatorRect.top);
				indicatorPath.lineTo(leftIndicatorRect.left+leftIndicatorRect.width()/2, leftIndicatorRect.bottom);
				indicatorPath.lineTo(leftIndicatorRect.right, leftIndicatorRect.top);
			}
			this.linePaint.setStrokeWidth(Res.getDimen(R.dimen.category_view_line_paint_stroke_width_size));
			canvas.drawPath(indicatorPath, this.linePaint);
		}else{
			// An empty rect makes right 0, so the title x and the hit area below start from the
			// left edge.
			leftIndicatorRect = new Rect(0,
					(0), 0, (0));
		}


		// sanjiaoX - halfZdfWidth is always 5. Wide titles start at 20 + right; narrow ones shift
		// right to share the same center. For example, halfZdfWidth 30 and halfTitleWidth 20 give
		// 30 + right.
		if (halfTitleWidth >= halfZdfWidth) {
			titleX = sanjiaoX - halfZdfWidth +    15+leftIndicatorRect.right;
		} else {
			titleX = sanjiaoX - halfTitleWidth + 15+leftIndicatorRect.right;
		}
        titlePaint.setColor(SkinManager.getColor("textPaintColor"));
		// The baseline is set from the height alone, not from titleY: height 60 and titleSize 30
		// give 30 + 10.5 = 40.5.
		float textY = height/2+titleSize*0.35f;
		canvas.drawText(titleStr, titleX,textY, this.titlePaint);
		// Example: indicator right 50, sanjiaoX 35, title width 60 give a hit area 0..115 across
		// the full height.
		leftClickRect.set(0, 0, (int) (leftIndicatorRect.right+sanjiaoX+this.titlePaint.measureText(titleStr) / 2.0f), height);



		// The center text takes its color from the first character of rightTextStr ("-" gives
		// green, anything else red), so rightTextStr must hold at least one character whenever
		// center text is set.
		if (!StringUtils.isEmpty(centerTextStr)) {
			// With the paint's default left alignment, the text starts 5 px left of the midpoint.
			int widthCenter =  (width / 2) ;
			 	widthCenter=widthCenter-5;

		    	if(rightTextStr.subSequence(0, 1).equals("-")){
					titlePaint.setColor(0xff009900);
				}else{
					titlePaint.setColor(0xffff3434);

				}
			canvas.drawText(centerTextStr, widthCenter,textY, this.titlePaint);


		}

		if (!StringUtils.isEmpty(rightTextStr)) {
			// Starts at three quarters of the width; long values can run past the right chevron.
			int widthRight =  (width * 3/4);

			if (rightTextStr.subSequence(0, 1).equals("-")) {
				titlePaint.setColor(0xff009900);
			} else {
				titlePaint.setColor(0xffff3434);
			}
			canvas.drawText(rightTextStr, widthRight,textY, this.titlePaint);
		}

		if (!rightBtnHide) {

	        rightBtnPaint.setColor(SkinManager.getColor("ArrowLineColor"));
			// The "more" area is the whole view, so it contains leftClickRect.
			clickRectBtnDst = new Rect(0, 0, width,height);

			indicatorPath.reset();

			// The right chevron uses the same offsets as the left one, measured from width -
			// rightBtnWidth instead of leftIndicatorLeft.
			int addWidth = width - rightBtnWidth + 0;
			if (mIndicatorDirection == CategoryView2.RIGHT) {
				rightIndicatorRect = new Rect((leftIndicatorWidth - leftIndicatorHeight) / 2 + addWidth ,
                        (int)(titleY+(titleSize-leftIndicatorWidth)/2.0f), leftIndicatorHeight + addWidth+5, (int)(titleY + (titleSize + leftIndicatorWidth) / 2.0f));

				// 画向右箭头
				indicatorPath.moveTo(rightIndicatorRect.left, rightIndicatorRect.top);
				indicatorPath.lineTo(rightIndicatorRect.right,rightIndicatorRect.top+rightIndicatorRect.height()/2);
				indicatorPath.lineTo(rightIndicatorRect.left,rightIndicatorRect.bottom);


			} else if (mIndicatorDirection == CategoryView2.BOTTOM) {
				rightIndicatorRect = new Rect(addWidth,
                        (int)(titleY+(titleSize-leftIndicatorHeight)/2.0f), leftIndicatorWidth + addWidth, (int)(titleY + (titleSize + leftIndicatorHeight) / 2.0f));

				// 向下箭头
				indicatorPath.moveTo(rightIndicatorRect.left, rightIndicatorRect.top);
				indicatorPath.lineTo(rightIndicatorRect.left+rightIndicatorRect.width()/2, rightIndicatorRect.bottom);
				indicatorPath.lineTo(rightIndicatorRect.right, rightIndicatorRect.top);
			}
			this.linePaint.setStrokeWidth(Res.getDimen(R.dimen.category_view_line_paint_stroke_width_size));
			canvas.drawPath(indicatorPath, this.linePaint);


		}else{
			rightIndicatorRect = new Rect(
					(0), 0, 0,(0));
		}
		// Pairs with the save() before the fill.
		canvas.restore();
	}

	public void setVisibilityForRightBtn(int visibility) {
		// Any value other than VISIBLE hides it. There is no invalidate, so the change shows on
		// the next draw.
		rightBtnHide = (visibility != View.VISIBLE);
	}

	public void setVisibilityForLeftIndicator(int visibility) {
		leftIndicatorHide = (visibility != View.VISIBLE);
	}

	public void setIndicatorDirectionRight() {
		mIndicatorDirection = CategoryView2.RIGHT;
	}

	public void setIndicatorDirectionBottom() {
		mIndicatorDirection = CategoryView2.BOTTOM;
	}

	public int getIndicatorDirection() {



		return mIndicatorDirection;
	}

	/**
	 * 测量并设置视图大小
	 *
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The sizes computed by super are replaced by the two custom measurements.
		final int measureWidth = measureWidth(widthMeasureSpec);
		final int measureHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;

		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// match_parent或xx.dp
			result = specSize;
		} else {
			// wrap_content
			result = (int) (titlePaint.measureText(getText().toString())) + getPaddingLeft() + getPaddingRight();
			Log.d("tag", "measureWidth result =" + result);
			if (specMode == MeasureSpec.AT_MOST) { // 不可超出屏幕宽度
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;

		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		float mAscent = (int) titlePaint.ascent();

		if (specMode == MeasureSpec.EXACTLY) {
			// match_parent或xx.dp
			result = specSize;
		} else {
			// wrap_content
			result = (int) (-mAscent + titlePaint.descent()) + getPaddingTop()
					+ getPaddingBottom();
			result += paddingLineToTop + 10;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		Log.d("tag", "measureHeight result =" + result);
		return result;
	}

	private Rect clickRectBtnDst = new Rect();

	private int clickRectBtnColor = Res.getColor(R.color.abs__white_color);

	private MyOnClick.OnClickCategoryListener mOnClickCategoryListener = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float touchX = event.getX();
		float touchY = event.getY();

		// Tested against the rectangle from the last draw, once per event before the action
		// switch.
		final boolean close_btn_rect = clickRectBtnDst.contains((int) touchX, (int) touchY);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (close_btn_rect) {
				clickRectBtnColor = 0xffff0000;
				invalidate();
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			// CANCEL only resets the pressed color; clicks fire on UP. The two areas overlap,
			// so one release can fire both onClickLeft and onClickMore.
			clickRectBtnColor = Res.getColor(R.color.abs__white_gray_color);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The two areas are checked independently, not as else-if.
			if (leftClickRect.contains((int) touchX, (int) touchY)) {
				Log.d("tag", "点击了收放窗体按钮！");
				if (mOnClickCategoryListener != null) {
					mOnClickCategoryListener.onClickLeft(CategoryView2.this);
				}
			}
			if (close_btn_rect) {
				Log.d("tag", "点击了关闭窗体按钮！");
				if (mOnClickCategoryListener != null) {
					mOnClickCategoryListener.onClickMore(CategoryView2.this);
				}
			}
			clickRectBtnColor = Res.getColor(R.color.abs__white_gray_color);
			invalidate();
			break;
		}
		// Always consumes the event so the whole gesture comes here; super.onTouchEvent is not
		// called.
		return true;
	}

}
