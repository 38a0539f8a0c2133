/*
 * Draws a ring chart: a dark background ring with a caption in the middle, one colored arc per
 * RoundData slice, and for each slice a two-segment leader line ending in its percentage and
 * label. renderPlot sizes everything from the view width, draws the arcs from mOffsetAngle onward
 * and collects one anchor point per drawn slice. renderLabels walks the same list with the same
 * skip rule, so the anchor index stays in step with the drawn slices. MathHelper keeps the last
 * computed point as state, so each calcArcEndPointXY call must be followed by its getPosX and
 * getPosY reads.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fennovik.common.android.base.Res;

import custom.szkingdom2014.android.phone.R;

import java.util.List;

import kds.szkingdom.android.phone.util.MathHelper;
import kds.szkingdom.android.phone.util.RoundData;

public class KdsRoundView extends View {
	private Paint mPaintArc = null;
	private List<RoundData> mDataset;
	private int center_textColor = Color.WHITE;
	private String center_text = Res.getString(R.string.kds_hq_fenshi_jinrizijin);
	private float roundWidth;
	private float label_textSize;
	private float line_size;
	private int line_color = Color.WHITE;
	private int label_textColor = Color.WHITE;
	private Paint mPaintLabel = null;
	private Paint mPaintLabelLine=null;
	/**
	 * Length in pixels of the horizontal tail added after the angled leader segment.
	 */
	private int mLabelBrokenLineLength=10; 	
	/**
	 * Start angle of the first slice in degrees; Canvas.drawArc counts from the 3 o'clock position
	 * clockwise.
	 */
	private float mOffsetAngle = 0.0f;
	private MathHelper mathHelper=MathHelper.getInstance();
	
	public KdsRoundView(Context context) {
		this(context, null);
	}

	public KdsRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		label_textSize = context.getResources().getDimension(R.dimen.hq_fenshi_f10_zijin_textsize);
		line_size= context.getResources().getDimension(R.dimen.hq_fenshi_f10_zijin_linesize);
		mPaintArc = new Paint();
		mPaintArc.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		renderPlot(canvas);
	}

	/**
	 * The previous list, if any, is cleared before the new one is stored; the new list is drawn on
	 * the next onDraw.
	 */
	public void setDataSource(List<RoundData> roundData) {
		if (null != mDataset) {
			mDataset.clear();
		}
		mDataset = roundData;
	}

	public void setCenter_textColor(int textColor) {
		center_textColor = textColor;
	}
	
	/**
	 * The returned paint is reused and its color and stroke width are overwritten on every draw.
	 */
	public Paint geArcPaint() {
		return mPaintArc;
	}
	
	/**
	 * Also updates the label paint once it has been created lazily, so the change shows on the
	 * next draw.
	 */
	public void setLabel_textSize(float size) {
		label_textSize = size;
		if (null != mPaintLabel) {
			mPaintLabel.setTextSize(size);
		}
	}

	public void setLabel_textColor(int color) {
		label_textColor = color;
	}
	
	private boolean renderPlot(Canvas canvas) {
		// Everything scales with width; for a 400 px view the ring radius is 100, the background
		// stroke 50 and the slice stroke 25, so slices sit inside the background band.
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		int radius = getWidth() / 4;
		roundWidth = getWidth() / 8;

		mPaintArc.setColor(Color.parseColor("#1e232d"));
		mPaintArc.setStyle(Paint.Style.STROKE);
		mPaintArc.setStrokeWidth(roundWidth);
		canvas.drawCircle(centerX, centerY, radius, mPaintArc);
		
		// Recreated on each draw, so setCenter_textColor takes effect on the next onDraw.
		Paint centerPaint = new Paint();
		centerPaint.setColor(center_textColor);
		centerPaint.setTextSize(label_textSize);
		centerPaint.setTypeface(Typeface.DEFAULT);
		float width = centerPaint.measureText(center_text);
		canvas.drawText(center_text, centerX - width / 2, centerY + label_textSize/ 2, centerPaint);

		mPaintArc.setStrokeWidth(getWidth() / 16);
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		float cirX = centerX;
		float cirY = centerY;
		float currentAngle = 0.0f;
		float offsetAngle = mOffsetAngle;
		try {
			if (null == mDataset) {
				return false;
			}

			int i=0;
			PointF[] arrPoint=new PointF[mDataset.size()];
			for (RoundData cData : mDataset) {

				currentAngle = cData.getSliceAngle();
				// Zero or negative slices are skipped and leave no entry in arrPoint, keeping the
				// drawn slices packed from index 0.
				if (!validateAngle(currentAngle) ) continue;
						
						
				mPaintArc.setColor(cData.getSliceColor());
				if (!drawSlice(canvas, mPaintArc, oval, cData, cirX, cirY,
						radius, offsetAngle, currentAngle))
					return false;

				// Every anchor is the ring centre; the leader lines later start from it.
				arrPoint[i]=new PointF(cirX, cirY);
											
				// Example: angles 90 and 270 from offset 0 draw arcs 0 to 90 and 90 to 360.
				offsetAngle = mathHelper.add(offsetAngle, currentAngle);
				i++;
			}

			renderLabels(canvas,  mOffsetAngle, radius,arrPoint);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Returns true unless drawArc throws, in which case the exception reaches renderPlot, which
	 * then returns false.
	 */
	protected boolean drawSlice(Canvas canvas, Paint paintArc, RectF oval,
			RoundData cData, float cirX, float cirY, float radius,
			float offsetAngle, float currentAngle) throws Exception {
		try {
			canvas.drawArc(oval, offsetAngle, currentAngle, false, paintArc);
		} catch (Exception e) {
			throw e;
		}
		return true;
	}

	private boolean renderLabels(Canvas canvas,  float offsetAngle,
			float radius, PointF[] arrPoint) {
		float currentAngle = 0.0f;
		int i=0;
		// Must apply the same skip rule as renderPlot so arrPoint[i] belongs to this slice.
		for (RoundData cData : mDataset) {
			currentAngle = cData.getSliceAngle();

			if (!validateAngle(currentAngle))
				continue;

			renderLabel(canvas, cData.getLabel(), cData.getPercentage() + "",
					arrPoint[i].x,  arrPoint[i].y, radius, offsetAngle,
					currentAngle, cData.getSliceColor());

			offsetAngle = mathHelper.add(offsetAngle, currentAngle);
			i++;
		}

		return true;
	}

	protected boolean renderLabel(Canvas canvas, String text, String percent,
			float cirX, float cirY, float radius, double offsetAngle,
			double curretAnglet, int color) { 
		float calcAngle=0.0f;
		if (""==text||0==text.length()) return true;
						
		MathHelper mathHelper = MathHelper.getInstance();
		// The label sits at the slice's middle angle; for the 90 then 270 example these are 45 and
		// 225 degrees, and a middle angle of zero or less draws no label.
		calcAngle = (float) mathHelper.add(offsetAngle, curretAnglet / 2);
		if (0 == Float.compare(calcAngle, 0.0f)
				|| -1 == Float.compare(calcAngle, 0.0f)) {
			return false;
		}

		renderLabelLine(canvas, text, percent, cirX, cirY, radius, calcAngle,color);

		return true;
	}
	
	/**
	 * Paints are created once; their colors are then set again per label.
	 */
	private void initLabelLinePaint(){
		if (null==mPaintLabelLine) { 
			mPaintLabelLine=new Paint();
			mPaintLabelLine.setColor(line_color);
			mPaintLabelLine.setAntiAlias(true); 
			mPaintLabelLine.setStrokeWidth(line_size); 
		}
		
		if (null==mPaintLabel) {
			mPaintLabel=new Paint();
			mPaintLabel.setColor(label_textColor);
			mPaintLabel.setTextSize(label_textSize);
		}
	}
	
	private void renderLabelLine(Canvas canvas, String text, String percent,
			float cirX, float cirY, float radius, float calcAngle, int color) {
		
		initLabelLinePaint();
		
		mPaintLabelLine.setColor(color); 
		
		// The leader starts just inside the ring at 95 percent of the radius and runs another half
		// radius outward along the same angle.
		float calcRadius=  MathHelper.getInstance().sub(radius,   radius/20);
		mathHelper.calcArcEndPointXY(cirX, cirY, calcRadius, calcAngle);
		float startX=mathHelper.getPosX(); 
		float startY=mathHelper.getPosY();
		
		calcRadius= radius/2;
		mathHelper.calcArcEndPointXY(startX, startY, calcRadius, calcAngle);
		float stopX=mathHelper.getPosX(); 
		float stopY=mathHelper.getPosY();
		
		canvas.drawLine(startX, startY, stopX, stopY, mPaintLabelLine);	 
		float preStopX=stopX;
		
		// Choose text alignment by side: right of centre aligns left and extends the tail right,
		// left of centre does the reverse, and ends within 10 px of centre are centered with no
		// tail.
		if( 0==Float.compare(stopX, cirX)){
			
			if (1==Float.compare(stopY, cirY)) {
				mPaintLabel.setTextAlign(Paint.Align.LEFT); 
				stopX=preStopX+mLabelBrokenLineLength;
			} else { 
				stopX=preStopX-mLabelBrokenLineLength;
				mPaintLabel.setTextAlign(Paint.Align.RIGHT); 
			} 
		} else { 
			if (0==Float.compare(stopY, cirY)) {
				if (0 == Float.compare(stopX, cirX)
						|| -1 == Float.compare(stopX, cirX)) {
					mPaintLabel.setTextAlign(Paint.Align.RIGHT);
				} else
					mPaintLabel.setTextAlign(Paint.Align.LEFT);
			} else { 
				// Example with cirX 200: stopX 250 gives 260 > 200, left aligned, tail to 260;
				// stopX 150 gives 140 < 200, right aligned, tail to 140.
				if (1 == Float.compare(mLabelBrokenLineLength + stopX, cirX)){
					mPaintLabel.setTextAlign(Paint.Align.LEFT);
					stopX=preStopX+mLabelBrokenLineLength;
				} else if (-1 == Float.compare(stopX - mLabelBrokenLineLength,cirX)) {
					stopX=preStopX-mLabelBrokenLineLength;
					mPaintLabel.setTextAlign(Paint.Align.RIGHT);
				} else {
						mPaintLabel.setTextAlign(Paint.Align.CENTER);
				}
			}
		}

		canvas.drawLine(preStopX, stopY, stopX, stopY, mPaintLabelLine);

		
		mPaintLabel.setColor(color);
		canvas.drawText(percent+"%", stopX, stopY, mPaintLabel);
		// Label text resets to its own color after the slice-colored percentage.
		mPaintLabel.setColor(label_textColor);
		// Shifts the label left so it ends 10 px inside the right edge when it would overflow.
		if( (stopX+mPaintLabel.measureText(text))>getWidth())
			stopX=getWidth()-mPaintLabel.measureText(text)-10;
		canvas.drawText(text, stopX,stopY+mPaintLabel.getTextSize(), mPaintLabel);
		
	}

	/**
	 * Only angles strictly greater than zero count as drawable slices.
	 */
	private boolean validateAngle(float Angle) {
		if (0 == Float.compare(Angle, 0.0f)
				|| -1 == Float.compare(Angle, 0.0f)) {
			return false;
		}
		return true;
	}
}
