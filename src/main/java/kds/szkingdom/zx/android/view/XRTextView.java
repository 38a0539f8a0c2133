/*
 * A TextView that breaks and draws its own lines. onMeasure splits the text by per-character pixel
 * width and sets the height to line height times line count. onDraw draws those lines, capping
 * them at the max line count and ending the last shown line with an ellipsis. mIsDirty is set on
 * text change, invalidate and setMaxLines, and it makes onDraw copy the current text and max lines
 * into the helper before drawing. setText appends a run of spaces to every text it receives.
 */
package kds.szkingdom.zx.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fennovik.android.phone.utils.DensityUtil;
import com.fennovik.commons.log.Logger;

import java.util.ArrayList;

public class XRTextView extends TextView {
	public boolean mIsDirty = false;
	// 每行间距  
	float line_space;
	/**
	 * Copied into the helper by getAdaptableText and onDraw; draw applies it only when it is
	 * positive, so 0 shows every line.
	 */
	private int maxLines;
	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {
		super.onTextChanged(text, start, before, after);
		mIsDirty = true;
	}

	public XRTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//默认每行间隔为6dp
		line_space = DensityUtil.dip2px(context, 6);
	}

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//默认每行间隔为6dp
		line_space = DensityUtil.dip2px(context, 6);
	}

	public XRTextView(Context context) {
		super(context);
	//默认每行间隔为6dp
				line_space = DensityUtil.dip2px(context, 6);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//调用onMeasure 方法执行完后，可以获取控件的宽，高
		mAdaptableText = new AdaptableText(getText().toString(), 
				getPaint(), 
				getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				getLineHeight()); 
		mAdaptableText.parseText();
		// For example, a 40px line height, 3 parsed lines and 10px top and bottom padding give a
		// height of 140px; the max line count does not shrink this.
		this.setMeasuredDimension(getMeasuredWidth(), 
				this.getLineHeight() * mAdaptableText.strs.size()
						+ getPaddingTop() + getPaddingBottom());
	}

	@Override
	public int getLineCount() {
		AdaptableText helper = getAdaptableText();
		return helper.getLineCount();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null) {
			text = "";
		}
		// Null becomes an empty string first, so the stored text is never null and always ends in
		// these spaces, which parseText also measures.
		String textStr = (String) (text.toString()+"                                     ");//换行距空格间距
		super.setText(textStr, type);
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		mIsDirty = true;
	}

	@SuppressLint("NewApi")//自定义TextView中用于绘制文字的工具类
	private class AdaptableText {
		int mLineHeight;
		int mLineWidth;

		private String mText;
		private TextPaint mPaint;
		int mMaxLines;

		ArrayList<String> strs = new ArrayList<String>();

		public AdaptableText(String text, TextPaint p, int lineWidth,
				int lineHeight) {
			mLineHeight = lineHeight;
			mLineWidth = lineWidth;
			mPaint = p;
			mText = text;
			parseText();
		}

		@SuppressLint("FloatMath")
		private int parseText() {
			// Previous lines are cleared, so parsing can be repeated on the same helper.
			strs.clear();
			// 开始绘制的位置
			int start = 0;
			int allLength = 0;
			int j = 0;//记录\n字符
			for (int i = 0; i < mText.length(); i++) {
				char c = mText.charAt(i);
				float[] temp = new float[1];
				String charStr = String.valueOf(c);
				mPaint.getTextWidths(charStr, temp);
				// j counts newlines since the last break. The first newline that is not the final
				// character stays inside the current line. The next newline, or one at the very
				// end, closes the line with that first newline included.
				if (c == '\n') {
					if (j < 1 && i != mText.length() - 1) {//两个\n，间隔为1行
						j++;
					}else{
						j = 0;
						strs.add(mText.substring(start, i));
						start = i + 1;
						allLength = 0;
					}
				}else {
					// Widths are rounded up per character. When the sum exceeds the line width and
					// the line already has a character, the line ends before the current one, and
					// i is stepped back so that character starts the next line. For example, with
					// width 100 and 30px characters, the fourth reaches 120, so the first three
					// form a line.
					allLength += (int) Math.ceil(temp[0]);
					if (allLength > mLineWidth && i > start) {
						// 超出行宽，当前字符移到下一行重新计算
						strs.add(mText.substring(start, i));
						start = i ;
						i = i - 1;
						allLength = 0;
					} else {
						// The last character flushes the remaining segment; an empty text yields
						// zero lines.
						if (i == mText.length() - 1) {
							strs.add(mText.substring(start, mText.length()));
						}
					}
				}
			}
			return strs.size();
		}

		public void draw(Canvas canvas) {
			int lineCount = 0;

			// The cap applies only when it is positive and not above the parsed line count.
			if (mMaxLines > 0 && mMaxLines <= strs.size())
				lineCount = mMaxLines;
			else
				lineCount = strs.size();

			for (int i = 0; i < lineCount; i++) {
				String text = strs.get(i);
				
				if (i == lineCount - 1) {
					// An ellipsis is added only when lines remain hidden below the last drawn one,
					// replacing that line's final three characters.
					if (i < strs.size() - 1) {
						// 还有未显示的行，末尾用省略号代替
						text = text.substring(0, text.length() - 3);
						text += "...";
					}
				}
				Logger.d("TAG", "----------getTextSize="+DensityUtil.px2dip(XRTextView.this.getContext(), mPaint.getTextSize())+",mLineHeight="+DensityUtil.px2dip(XRTextView.this.getContext(), mLineHeight)+",i="+i+"getPaddingTop="+DensityUtil.px2dip(XRTextView.this.getContext(), mLineHeight));
				// The baseline is top padding plus text size plus line height times the index; for
				// example, padding 10, size 30 and height 40 give 40, 80 and 120.
				canvas.drawText(text, XRTextView.this.getPaddingLeft(),XRTextView.this.getPaddingTop()+ mPaint.getTextSize()+mLineHeight * i,
						mPaint);
			}

		}

		public void setText(String text) {
			mText = text;
			parseText();
		}

		public String getText() {
			return mText;
		}

		public void setMaxLines(int maxLines) {
			mMaxLines = maxLines;
		}

		public int getMaxLines() {
			return mMaxLines;
		}

		public int getLineCount() {
			return strs.size();
		}

		public int getLineEnd(int line) {
			int totalLength = 0;
			for (int i = 0; i <= line; i++) {
				totalLength += strs.get(i).length();
			}
			return totalLength;

		}
	}

	AdaptableText mAdaptableText;
	/**
	* 设置TextView中文本行间距
	* @param add 间距值
	*/
	public void setLineSpacing(float add) {
		line_space = add;
	}
	@SuppressLint("NewApi")
	@Override 
	protected void onDraw(Canvas canvas) {
		// Called for its effects: it refreshes the paint state, creates the helper if onMeasure
		// has not, and copies maxLines.
		getAdaptableText();
		if (mIsDirty) {
			mIsDirty = false;
			String text = getText().toString();
	
			// The text is re-parsed only when it differs from the helper's copy.
			if (!mAdaptableText.getText().equals(text)) {
				
				mAdaptableText.setText(text);
			}

			if (mAdaptableText.getMaxLines() != this.maxLines) {
				mAdaptableText.setMaxLines(this.maxLines);
			}

		}
		mAdaptableText.draw(canvas);
	}

	@Override
	public void invalidate() {
		mIsDirty = true;
		super.invalidate();
	}

	@SuppressLint("NewApi")
	private AdaptableText getAdaptableText() {
		TextPaint paint = getPaint();
		// Drawing reads this paint directly, so its color and state must follow the view's current
		// text color.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		if (mAdaptableText == null) {
			mAdaptableText = new AdaptableText(getText().toString(), paint,
					getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
					getLineHeight());
		}
		mAdaptableText.setMaxLines(maxLines);

		return mAdaptableText;
	}
	
}
