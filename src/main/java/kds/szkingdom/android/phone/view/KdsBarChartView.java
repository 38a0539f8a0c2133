/*
 * Draws a bar chart from a JSON array whose entries carry "color", "value" and "name". A baseline
 * sits at three eighths of the height. Each entry gets one colored bar, rising above the baseline
 * for non-negative values and hanging below it for negative ones. Its value is printed on the
 * opposite side of the baseline and its name near three quarters of the height. setData stores the
 * array and asks for a redraw. onDraw sizes every bar with getChartHeight, which scales against
 * the largest magnitude from getTopNum, then draws two legend dots with captions and a unit label
 * along the bottom.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fennovik.common.android.base.Res;

import custom.szkingdom2014.android.phone.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class KdsBarChartView extends LinearLayout {

	/**
	 * Gray 2-pixel paint, used only for the baseline.
	 */
	private Paint paint;

	private float startHeight = 0;
	private float endHeight = 0;
	/**
	 * Legend dot colors, set during drawing to the color of the last negative entry (output) and
	 * the last non-negative one (input); they persist between draws, so a side missing from new
	 * data keeps its earlier color, or white if never set.
	 */
	private int inputColor = Color.WHITE;
	private int outputColor = Color.WHITE;
	private Paint fontPaint;
	private float textSize;
	private JSONArray data;

	public KdsBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = context.getResources().getDimension(R.dimen.hq_fenshi_f10_zijin_textsize);

		paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setAntiAlias(true);

		fontPaint = new Paint();
		fontPaint.setColor(Color.GRAY);
		fontPaint.setTextSize(textSize);
		fontPaint.setTextAlign(Paint.Align.RIGHT);
		fontPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The unit caption at the end of each pass shrinks fontPaint by 2, so the size is restored
		// here before any text is measured.
		fontPaint.setTextSize(textSize);
		endHeight = -(int) fontPaint.ascent();
		// Baseline y, and also the height the largest magnitude reaches; a 400-pixel-high view
		// gives 150.
		startHeight = this.getHeight() * 3 / 8;
		String text = null;
		fontPaint.setColor(Color.WHITE);
		fontPaint.setTextAlign(Align.RIGHT);
		
		if (data != null) {
			// 画横线
			canvas.drawLine(10, startHeight, getWidth() - 10, startHeight, paint);

			int num = data.length();
			// Bars are one ninth of four fifths of the width and step by two bar widths, so bar i
			// starts at width/10 + 2*i*barWidth; width 900 gives bars 80 wide, with bar 2 at 90 +
			// 320 = 410.
			float ChartWidth = getWidth() * 4 / 5 / 9.0f;							// 单个长方柱宽度
			float startLeft = getWidth() / 10;										// 柱子左边距离边线距离
			fontPaint.setTextAlign(Align.CENTER);
			for (int i = 0; i < num; i++) {
				// 画长方形柱子
				fontPaint.setColor(data.optJSONObject(i).optInt("color"));
				fontPaint.setStyle(Style.FILL);
				float left = startLeft + i * ChartWidth * 2;
				// For a negative value getChartHeight returns a negative height, so startHeight
				// minus it lies below the baseline.
				if (data.optJSONObject(i).optLong("value") < 0) {
					// 流出
					outputColor = data.optJSONObject(i).optInt("color");
					canvas.drawRect(left, startHeight - getChartHeight(data.optJSONObject(i).optLong("value")), left
							+ ChartWidth, startHeight - 1, fontPaint);
				}else {
					// 流入
					inputColor = data.optJSONObject(i).optInt("color");
					canvas.drawRect(left,  startHeight - 1, left  + ChartWidth,
							startHeight - getChartHeight(data.optJSONObject(i).optLong("value")),fontPaint);
				}
				

				// 画数字
				if (data.optJSONObject(i).optLong("value") > 0) {
					fontPaint.setColor(data.optJSONObject(i).optInt("color"));
					text = data.optJSONObject(i).optInt("value") + "";
					canvas.drawText(text, ChartWidth / 2 + left, startHeight + 20 + fontPaint.getTextSize(), fontPaint);
				}else{
					fontPaint.setColor(data.optJSONObject(i).optInt("color"));
					text = data.optJSONObject(i).optInt("value") + "";
					canvas.drawText(text, ChartWidth / 2 + left, startHeight - 20  -fontPaint.descent(), fontPaint);
				}
				fontPaint.setColor(Color.WHITE);
				// 画底边字
				canvas.drawText(data.optJSONObject(i).optString("name"), ChartWidth / 2 + left,  getHeight()*3/4 + fontPaint.getTextSize(), fontPaint);

			}
			
			
			fontPaint.setColor(inputColor);
			
			// Legend dots have a diameter of one text size and are centered one text size above
			// the bottom; the caption baseline y is that center plus the radius.
			float radius = fontPaint.getTextSize() / 2;
			float circleY = getHeight() - fontPaint.getTextSize();
			float y =getHeight() - fontPaint.getTextSize() + radius;
			
			// 资金流入底部提示
			canvas.drawCircle(getWidth() / 10, circleY, radius, fontPaint);
			// This keeps the legend text at the full size.
			fontPaint.setTextSize(textSize);
			fontPaint.setColor(Color.WHITE);
			float shengyu = fontPaint.getTextSize() * 2;
			// Text is still center-aligned from the bar loop, so each caption is centered two text
			// sizes past its dot's right edge.
			float fristCirlX = getWidth() / 10  + 2*radius+ shengyu;
			canvas.drawText(Res.getString(R.string.kds_hq_fenshi_zijingliuru), fristCirlX, y, fontPaint);
			
			// 资金流出底部提示
			fontPaint.setColor(outputColor);
			canvas.drawCircle(getWidth() * 2 / 5, circleY, radius, fontPaint);
			fontPaint.setColor(Color.WHITE);
			canvas.drawText(Res.getString(R.string.kds_hq_fenshi_zijingliuchu), getWidth() * 2 / 5 + 2* radius + shengyu, y, fontPaint);
			
			
			fontPaint.setTextSize(textSize -2);
			canvas.drawText("单位(万元)", getWidth()*4/5, y, fontPaint);
		}

	}

	/** 获得柱高 */
	private int getChartHeight(long value) {
		int height = 0;
		if (value == 0) {
			height = 1;
		} else {
			height = (int) (value * startHeight / getTopNum());
		}
		return height;
	}

	/**
	 * Largest absolute "value" in data; 0 for an empty or all-zero array.
	 */
	private long getTopNum() {
		long num = 0;
		for (int i = 0; i < data.length(); i++) {
			JSONObject temp = data.optJSONObject(i);
			if (Math.abs(temp.optLong("value")) > num){
				num = Math.abs(temp.optLong("value"));
			}
		}
		return num;

	}

	/**
	 * Replacing the array and invalidating triggers a full redraw; null data draws nothing.
	 */
	public void setData(JSONArray data){
		this.data = data;
		invalidate();
	}
}
