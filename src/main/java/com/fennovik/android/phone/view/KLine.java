/*
 * Draws an interactive stock chart: candles with moving-average lines and price labels on top, one
 * of nine indicators chosen by indicatorType below, plus period tabs, scroll buttons, a date axis
 * and a crosshair with an info frame. Data comes in through setDataSetMain (KLineData) or
 * setDataSet (AltKLineData), together with a dataMode that onDraw turns into the flag fields that
 * decide which object the series are read from. Each onDraw runs prepareData for the series and
 * the visible window, then updateIndicatorData and computeSeries to fill series arrays, bounds and
 * Paths, then the draw helpers. These steps talk through shared fields and scratch FixedNumbers,
 * so the order of the calls matters. Key, touch, pinch and fling input mostly changes fields such
 * as startIndex, barWidth, indicatorType and crossVisible and calls invalidate, so each change
 * shows on the next frame; tab taps also report the period to the KLineListener and to
 * IndicatorUtils.
 */
package com.fennovik.android.phone.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.utils.ChartUtils;
import com.fennovik.android.phone.utils.IndicatorUtils;
import com.fennovik.base.array.IntArrays;
import com.fennovik.common.core.data.AltKLineData;
import com.fennovik.common.core.data.KLineData;
import com.fennovik.common.core.number.FixedMath;
import com.fennovik.common.core.number.FixedNumber;

import java.text.DecimalFormat;

public class KLine extends View {
	/**
	 * Layout sizes come from KLineStyle. onDraw stacks marginTop, titleHeight, sectionGap and the
	 * computed chart height vertically, and leftPanelWidth and rightPanelStart split the axis
	 * columns from the plot areas. Changing one of these moves panel borders, grid lines and touch
	 * hit areas together.
	 */
	private static final int marginTop = KLineStyle.MARGIN_TOP;
	private static final int titleHeight = KLineStyle.TITLE_HEIGHT;
	private static final int marginGap = KLineStyle.MARGIN_GAP;
	private static final int sectionGap = KLineStyle.SECTION_GAP;
	private static final int axisHeight = KLineStyle.AXIS_HEIGHT;
	private static final int leftPanelWidth = KLineStyle.LEFT_PANEL_WIDTH;
	private static final int smallTextSize = KLineStyle.SMALL_TEXT_SIZE;
	private static final int rightPanelStart = KLineStyle.RIGHT_PANEL_START;
	private static final int tabTextSize = KLineStyle.TAB_TEXT_SIZE;
	private static final int priceTextSize = KLineStyle.PRICE_TEXT_SIZE;
	private static final int buttonHeight = KLineStyle.BUTTON_HEIGHT;
	private static final int buttonWidth = KLineStyle.BUTTON_WIDTH;
	private static final int indicatorTextSize = KLineStyle.INDICATOR_TEXT_SIZE;
	private static final int scrollHeight = KLineStyle.SCROLL_HEIGHT;
	private static final int scrollWidth = KLineStyle.SCROLL_WIDTH;
	private static final int backgroundColor = KLineStyle.BACKGROUND_COLOR;
	private static final int tabTextColor = KLineStyle.TAB_TEXT_COLOR;
	private static final int tabSelectedColor = KLineStyle.TAB_SELECTED_COLOR;
	private static final int gridColor = KLineStyle.GRID_COLOR;
	private static final int gridStrokeWidth = KLineStyle.GRID_STROKE_WIDTH;
	private static final int lineStrokeWidth = KLineStyle.LINE_STROKE_WIDTH;
	private static final int labelTextSize = KLineStyle.LABEL_TEXT_SIZE;
	/**
	 * These colors are public, static and not final. Candle, volume-bar, MA-line and label code
	 * reads them at draw time, so assigning one recolors every KLine from its next frame.
	 */
	public static int upColor = KLineStyle.UP_COLOR;
	public static int downColor = KLineStyle.DOWN_COLOR;
	public static int colorC = KLineStyle.COLOR_C;
	public static int colorD = KLineStyle.COLOR_D;
	public static int colorE = KLineStyle.COLOR_E;
	public static int colorF = KLineStyle.COLOR_F;
	public static int colorG = KLineStyle.COLOR_G;
	public static int colorH = KLineStyle.COLOR_H;
	public static int colorI = KLineStyle.COLOR_I;
	public static int colorJ = KLineStyle.COLOR_J;
	private static final int maStrokeWidth = KLineStyle.MA_STROKE_WIDTH;
	/**
	 * drawCandles indexes this by panelIndex to choose the bar style: 0 and 1 draw candles, 2
	 * draws short ticks with a vertical segment, and any other value joins consecutive points into
	 * a line. panelIndex is 1 and no method here assigns it, so entry 1, style 0, is the one in
	 * effect.
	 */
	private static final int[] barDivisors = { 0, 0, 0, 1, 2, 3 };
	/**
	 * Captions for the seven tabs, drawn by drawTabs in order into tabRect2 through tabRect8.
	 */
	private static final String[] tabLabels = { "日线", "周线", "月线", "5分", "15分",
			"30分", "60分" };
	/**
	 * Static, so it is shared by all KLine instances. onDraw stores the two scroll-button
	 * rectangles from IndicatorUtils.scrollButtonRects here. onTouchEvent's tap handling waits
	 * until both entries are non-null, which first happens after a frame drawn with data.
	 */
	private static Rect[] tabRects = new Rect[2];
	static int instanceState = 0;

	Rect tabBitmapRect;
	Rect tabRect1, tabRect2, tabRect3, tabRect4, tabRect5, tabRect6,
			tabRect7, tabRect8;
	/**
	 * loadCloseValues fills this from the active data object's closeValues. Volume bars, the type
	 * 0 averages, VR and OBV read it, so loadCloseValues has to run before computeSeries.
	 */
	int[] closeValues;
	FixedNumber vrValue;
	FixedNumber vrUpSum;
	FixedNumber vrDownSum;
	FixedNumber vrFlatSum;
	FixedNumber obvTotal;
	FixedNumber crNumerator;
	FixedNumber crDenominator;
	FixedNumber crTemp;
	FixedNumber crValue;
	FixedNumber rangeMax;
	FixedNumber rangeMin;
	FixedNumber rangeDiff;
	FixedNumber rangeBase;
	FixedNumber sumBuffer;
	private Canvas canvas;
	private Paint paint;
	private int[] maValues10;
	private int[] maValues20;
	private int[] maValues30;
	private int[] maValues60;
	private FixedNumber dataSource;
	private KLineListener listener;
	private Rect scrollRect;
	private int dataMode;
	private int priceLineY;
	private Path[] macdPaths;
	private int[] maValues5;
	// MACD bars, five ints per bar: color, x1, y1, x2, y2
	private int[] overlayLines;
	private FixedNumber sumBufferA;
	private FixedNumber sumBufferB;
	int dataCount;
	private Path[] vrPaths;
	private Path[] volPaths;
	private Path[] kdjPaths;
	private Path[] obvPaths;
	private Path[] crPaths;
	private Path[] dmaPaths;
	private Path[] wrPaths;
	private Path[] bollPaths;
	private int sdkVersion;
	private KLineGestureHelper gestureHelper;
	private GestureDetector gestureDetector;
	private KLineSelectListener selectListener;
	private int[] dataFlags;
	private boolean hasFocus;
	private int selectedIndex;
	private int lastIndex;
	private float touchStartX;
	private float touchStartY;
	private int touchIndex;
	/**
	 * Holds the ResetCrossTask scheduled by the last ACTION_UP. The next ACTION_DOWN removes it,
	 * so the crosshair is not hidden in the middle of a new touch.
	 */
	private Runnable pendingRunnable;
	private Runnable leftRunnable;
	private Runnable rightRunnable;
	/**
	 * Half the diagonal of the last touch's contact size in pixels, as derived in onTouchEvent. A
	 * value of 0 means there is no earlier sample, which blocks the size-change zoom; ACTION_DOWN
	 * resets it to 0.
	 */
	private float lastDistance;
	private int[] sequenceA;
	private int[] sequenceB;
	private int[] sequenceC;
	private int[] crAverage40;
	private int[] crAverage62;
	/**
	 * Set in loadCloseValues to IndicatorUtils.maxValue of closeValues from startIndex.
	 * drawVolumeBars uses its value as the full bar height and draws nothing while it is null or
	 * 0, and type 0 uses 101% of it as the top of its average lines.
	 */
	private FixedNumber rangeCache;
	RectF chartRect;
	KLineData stockData;
	AltKLineData stockDataAlt;
	private boolean enabled = true;
	/**
	 * panelTop sits titleHeight below marginTopValue: panelRects[0] spans from marginTopValue to
	 * panelTop, and the candle panel starts at panelTop. These offsets are fixed at construction,
	 * unlike the chart height, which onDraw recomputes from getHeight() on every frame.
	 */
	private int marginTopValue = KLine.marginTop;
	private int panelTop = marginTopValue + KLine.titleHeight;
	private int gapBottom = panelTop + KLine.marginGap;
	private int sectionBottom = gapBottom + KLine.sectionGap;
	private int axisBottom = sectionBottom + KLine.axisHeight;
	/**
	 * Index into barDivisors that picks the candle style in drawCandles.
	 */
	int panelIndex = 1;
	/**
	 * Seven layout regions, rebuilt by every onDraw: 0 is the MA label strip, 1 the price-label
	 * column, 2 the candle plot, 3 the strip holding the indicator button and title, 4 the
	 * indicator axis column, 5 the indicator plot, 6 the date axis. Entries are null until the
	 * first onDraw, yet zoom, prepareData and computeSeries read them.
	 */
	Rect[] panelRects = new Rect[7];
	private boolean showTabs = false;
	private FixedNumber valueA = new FixedNumber();
	private FixedNumber valueB = new FixedNumber();
	private FixedNumber valueC = new FixedNumber();
	/**
	 * Period codes passed to selectPeriod and IndicatorUtils.setPeriodType. Tabs use them out of
	 * array order: tab 0 takes entry 4, tabs 1 and 2 take entries 5 and 6, and tabs 3 to 6 take
	 * entries 0 to 3.
	 */
	private short[] periodTypes = { 257, 259, 262, 268, 513, 769, 1025 };
	/**
	 * Starts at the code that tab 0 selects.
	 */
	private short selectedPeriod = periodTypes[4];
	private short indicatorParam = 146;
	private boolean flagJ = false;
	private KLineListener unusedListener;
	private boolean flagL = false;
	private boolean flagM = false;
	private boolean flagN = false;
	/**
	 * Chooses the branch in computeSeries and in onDraw's indicator switch, 0 to 8, in the order
	 * of indicatorNames. Other values draw no indicator lines.
	 */
	private int indicatorType = 0;
	private int indicatorCursor = 0;
	public final String[] indicatorNames = { "VOL(5,10,30)", "KDJ(9,3,3)",
			"MACD(12,26,9)", "DMA(10,50,10)", "WR(10,6)", "VR(26,6)",
			"OBV(30)", "CR(26,10,20,40,62)", "BOLL(10)" };
	/**
	 * The indicator dialog lists these six names, and indicatorIds gives the indicatorType for
	 * each list position. The dialog and the tap-to-cycle on the indicator plot therefore reach
	 * types 0, 1, 2, 3, 5 and 6; types 4, 7 and 8 are only reachable through setIndicatorType.
	 */
	final String[] indicatorShortNames = { "VOL", "KDJ", "MACD", "DMA", "VR",
			"OBV" };
	final int[] indicatorIds = { 0, 1, 2, 3, 5, 6 };
	/**
	 * For dataMode 0 to 6, onDraw sets exactly one of flagS, flagT, flagU, flagV, flagW and flagX
	 * (0 T, 1 S, 2 V, 3 W, 4 U, 5 and 6 X). flagU makes prepareData, computeSeries,
	 * updateIndicatorData and loadCloseValues read stockDataAlt; the other flags read stockData.
	 */
	boolean flagS = false;
	boolean flagT = false;
	boolean flagU = false;
	boolean flagV = false;
	boolean flagW = false;
	boolean flagX = false;
	private int scrollState = 0;
	/**
	 * Candle width in pixels. With barGap, each bar takes barWidth + barGap pixels, so a 642-pixel
	 * candle panel shows (642 - 2) / 8 = 80 bars at the start values. zoom changes it in steps of
	 * 4.
	 */
	private int barWidth = 6;
	public final int[] periodValues = { 13, 9, 5, 3, 2, 1 };
	private int barGap = 2;
	private int barTopY = 0;
	Path[] pathArray = null;
	/**
	 * onDraw replaces this before each use: modes V, W and U get three periods, the other modes
	 * five periods with two zeros. updateIndicatorData passes it to
	 * IndicatorUtils.computeMaSeries, and drawMaLabels prints a label for each positive entry.
	 */
	private int[] maPeriods = { 10, 5, 20, 30, 60 };
	/**
	 * Upper and lower value of the candle scale. prepareData sets rangeStart from
	 * IndicatorUtils.maxValue over lowSeries and rangeEnd from IndicatorUtils.minValue over
	 * closeSeries, both from startIndex. drawCandles, the MA paths and the price labels treat
	 * rangeStart as the top and rangeEnd as the bottom.
	 */
	private FixedNumber rangeStart = null;
	private FixedNumber rangeEnd = null;
	/**
	 * Index of the leftmost drawn bar. It is package-visible so the fling listener can move it. On
	 * the next frame, prepareData raises a negative value to 0 and replaces a value beyond
	 * lowSeries.length with maxStart.
	 */
	int startIndex = 0;
	private int startIndexSaved = 0;
	private int scrollOffset = 0;
	private int totalCount = 0;
	private int[] dateSeries = null;
	private int[] openSeries = null;
	private int[] highSeries = null;
	private int[] lowSeries = null;
	private int[] closeSeries = null;
	private int[] volumeSeries = null;
	/**
	 * Number of bars that fit the candle panel, set by prepareData. setDataSet, the touch-to-bar
	 * mapping, flings and most path builds read it.
	 */
	int visibleCount = 0;
	/**
	 * Equals totalCount - visibleCount, raised to 0 when all bars fit. With 200 bars and 80
	 * visible it is 120, the start that shows the newest bars.
	 */
	private int maxStart = 0;
	private int dataLength = 0;
	private int[] seriesT = null;
	private int[] seriesU = null;
	private int[] seriesV = null;
	boolean scrollingLeft = false;
	boolean scrollingRight = false;
	/**
	 * Counts the first prepareData pass that found data. While it is 0 and no scroll button is
	 * held, startIndex jumps to maxStart. reset sets it back to 0; setDataSet and setDataSetMain
	 * do not.
	 */
	private int initCount = 0;
	private String[] priceLabels = null;
	private boolean flagCi = false;
	private boolean flagCj = false;
	/**
	 * A touch inside the candle plot sets this. Taps elsewhere, zooming, flings, the scroll
	 * buttons and the 5-second ResetCrossTask clear it. onDraw draws the crosshair, the info frame
	 * and the per-bar MA values only while it is true.
	 */
	boolean crossVisible = false;
	private boolean flagCo = false;
	private boolean flagCp = false;
	/**
	 * Bound to the thread that builds the view. Scroll tasks are posted to it with a 20 ms delay
	 * as well as to the view's own queue, and ACTION_UP and ACTION_MOVE remove them from both.
	 */
	Handler handler = new Handler();
	boolean flagK = false;
	/**
	 * Top and bottom of the type 0 average lines. rangeCacheY starts at Integer.MAX_VALUE so the
	 * first non-zero average lowers it; zero averages move neither bound.
	 */
	private FixedNumber rangeCacheX = null;
	private FixedNumber rangeCacheY = null;
	/**
	 * drawVolumeBars draws only while this is 1; no method of this class assigns it.
	 */
	private short scale = 1;
	FixedNumber valueM = new FixedNumber();
	FixedNumber valueN = new FixedNumber();
	FixedNumber valueO = new FixedNumber();
	FixedNumber valueP = new FixedNumber();
	/**
	 * Scratch for computeDerived's four results: fast average, slow average, difference and
	 * signal. From index 1 on, computeDerived writes into whatever array this field holds and
	 * returns that array, so each result must be read before the next call.
	 */
	int[] resultBuffer = new int[4];
	public final int rightPadding = 12;
	public final int periodSlow = 26;
	public final int periodSignal = 9;
	/**
	 * Scale of the indicator panel. computeSeries zeroes both bounds, then setBarValues or the
	 * type-specific checks widen them over the visible window (type 2 uses all bars), and a last
	 * step pads them by 1%.
	 */
	public FixedNumber maxBound = new FixedNumber();
	public FixedNumber minBound = new FixedNumber();
	FixedNumber valueW = new FixedNumber();
	FixedNumber valueX = new FixedNumber();
	FixedNumber valueY = new FixedNumber();
	public final int periodA = 1;
	public final int periodB = 2;
	public final int periodC = 9;
	public final int periodD = 3;
	public final int periodE = 3;
	public final int periodF = 1;
	/**
	 * Kept for the display metrics read in onTouchEvent and as the owner of the indicator dialog.
	 */
	Context context;

	public KLine(Context context) {
		super(context);
		this.context = context;
	}

	public KLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * There is no range check: a value outside 0 to 8 leaves the indicator panel without lines. A
	 * tap on the panel then resumes cycling from indicatorCursor, which this setter leaves alone.
	 */
	public final void setIndicatorType(int type) {
		this.indicatorType = type;
	}

	/**
	 * Chooses the five MA arrays and turns them into pathArray. Modes V and W take stockData's
	 * stored 5/10/20 averages, and mode U takes stockDataAlt's. Every other mode recomputes five
	 * rows from stockData through IndicatorUtils.computeMaSeries with maPeriods, and only that
	 * branch sets maValues30 and maValues60, which otherwise keep earlier values. Paths use
	 * useTop, so they fit between priceLineY and the panel top like the candles.
	 */
	private void updateIndicatorData(Rect panelRect) {
		if ((this.flagV) || (this.flagW)) {
			this.maValues5 = this.stockData.ma5;
			this.maValues10 = this.stockData.ma10;
			this.maValues20 = this.stockData.ma20;
		} else if (this.flagU) {
			this.maValues5 = this.stockDataAlt.ma5;
			this.maValues10 = this.stockDataAlt.ma10;
			this.maValues20 = this.stockDataAlt.ma20;
		} else {
			int[][] result = IndicatorUtils.computeMaSeries(maPeriods, stockData.volumes,
					stockData.ma5, stockData.ma10, stockData.ma20);
			this.maValues5 = IntArrays.row(result, 0);
			this.maValues10 = IntArrays.row(result, 1);
			this.maValues20 = IntArrays.row(result, 2);
			this.maValues30 = IntArrays.row(result, 3);
			this.maValues60 = IntArrays.row(result, 4);
		}

		// Paths are built only once prepareData has set both bounds. Each buildPath call gets new
		// FixedNumber copies of them rather than the fields themselves.
		if ((this.rangeStart != null) && (rangeEnd != null)) {
			FixedNumber rangeStartCopy = new FixedNumber(rangeStart.value, rangeStart.digits,
					rangeStart.unit);
			FixedNumber rangeEndCopy = new FixedNumber(rangeEnd.value, rangeEnd.digits, rangeEnd.unit);
			this.pathArray = new Path[5];

			if (this.maValues5 != null) {
				this.pathArray[0] = buildPath(this.maValues5, rangeStartCopy, rangeEndCopy, this.startIndex, this.visibleCount, panelRect, true, false);
			}
			if (this.maValues10 != null) {
				this.pathArray[1] = buildPath(this.maValues10, rangeStartCopy, rangeEndCopy, this.startIndex, this.visibleCount, panelRect, true, false);
			}
			if (this.maValues20 != null) {
				this.pathArray[2] = buildPath(this.maValues20, rangeStartCopy, rangeEndCopy, this.startIndex, this.visibleCount, panelRect, true, false);
			}
			if (this.maValues30 != null) {
				// The 30-bar and 60-bar lines pass skipZero, so a zero entry cannot begin the
				// line; it only moves the start point.
				this.pathArray[3] = buildPath(this.maValues30, rangeStartCopy, rangeEndCopy, this.startIndex, this.visibleCount, panelRect, true, true);
			}
			if (this.maValues60 != null) {
				this.pathArray[4] = buildPath(this.maValues60, rangeStartCopy, rangeEndCopy, this.startIndex, this.visibleCount, panelRect, true, true);
			}
		}
	}

	/**
	 * Computes one step of three exponential averages over volumeSeries: fast = prev × 11/13 + x ×
	 * 2/13, slow = prev × 25/27 + x × 2/27, their difference, and signal = prev × 8/10 +
	 * difference × 2/10. Each value is converted between int and float through valueA. Index 0
	 * returns the four inputs unchanged in a new array; a null volumeSeries or an index past its
	 * end returns null.
	 */
	private int[] computeDerived(int prevFastEma, int prevSlowEma, int prevDif,
			int prevDea, int dataIndex) {
		int[] result;
		if (this.volumeSeries != null && dataIndex < volumeSeries.length) {
			if (dataIndex == 0) {
				result = new int[] { prevFastEma, prevSlowEma, prevDif, prevDea };
			} else {
				float prevFast = valueA.fromInt(prevFastEma).floatValue();
				float prevSlow = valueA.fromInt(prevSlowEma).floatValue();
				valueA.fromInt(prevDif).floatValue();
				float prevSignal = valueA.fromInt(prevDea).floatValue();
				// Example: prevFast 13 and an input of 26 give 13 × 11/13 + 26 × 2/13 = 11 + 4 =
				// 15, so the fast average moves 2/13 of the way toward the new value.
				float fastEma = prevFast * 11.0F / 13.0F
						+ valueA.fromInt(volumeSeries[dataIndex]).floatValue() * 2.0F / 13.0F;
				float slowEma = prevSlow * 25.0F / 27.0F
						+ valueA.fromInt(volumeSeries[dataIndex]).floatValue() * 2.0F / 27.0F;
				float dif = fastEma - slowEma;
				this.resultBuffer[0] = valueA.fromFloat(fastEma).toInt();
				this.resultBuffer[1] = valueA.fromFloat(slowEma).toInt();
				this.resultBuffer[2] = valueA.fromFloat(dif).toInt();
				this.resultBuffer[3] = valueA.fromFloat(prevSignal * 8.0F / 10.0F + dif * 2.0F / 10.0F).toInt();
				result = this.resultBuffer;
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Builds three labels at one, two and three quarters of the way from minValue to maxValue,
	 * parsed from the FixedNumber strings and formatted with two decimals. Max 12 and min 8 give
	 * 9.00, 10.00 and 11.00. The result is also kept in priceLabels, which drawPriceLabels reads;
	 * onDraw ignores the return value.
	 */
	private String[] computePriceLabels(final FixedNumber maxValue,
			final FixedNumber minValue) {
		String[] resultStrArr;
		if ((maxValue != null) && (minValue != null)) {
			try {
				// If either string fails to parse, the exception is swallowed before priceLabels
				// is replaced, so the labels from the previous call stay in place.
				float maxFloatValue = Float.valueOf(maxValue.toString());
				float minFloatValue = Float.valueOf(minValue.toString());
				this.priceLabels = new String[3];

				float floatValue = minFloatValue;

				for (int index = 0; index < 3; index++) {
					floatValue += (maxFloatValue - minFloatValue) / 4.0F;
					String strValue = new DecimalFormat("0.00").format(floatValue);
					this.priceLabels[index] = strValue;
				}
			} catch (Exception e) {
			}
			resultStrArr = this.priceLabels;
		} else {
			resultStrArr = null;
		}
		return resultStrArr;
	}

	/**
	 * Points the series fields at the data object chosen by the mode flags, then fixes the visible
	 * window: visibleCount from the candle panel width, then maxStart, then startIndex, then the
	 * price bounds. With none of the flags set, the series from the previous call stay. It runs
	 * twice per frame with data, from onDraw and from drawPriceLabels, so the one-bar scroll steps
	 * below happen twice per frame while a scroll button is held.
	 */
	private void prepareData() {
		if (flagU) {
			dateSeries = stockDataAlt.dates;
			highSeries = stockDataAlt.highs;
			lowSeries = stockDataAlt.lows;
			closeSeries = stockDataAlt.closes;
			volumeSeries = stockDataAlt.volumes;
			dataLength = stockDataAlt.count;
			seriesT = stockDataAlt.seriesT;
			seriesU = stockDataAlt.seriesU;
			seriesV = stockDataAlt.seriesV;
			openSeries = stockDataAlt.opens;
			maValues5 = stockDataAlt.ma5;
			maValues10 = stockDataAlt.ma10;
			maValues20 = stockDataAlt.ma20;
			dataSource = new FixedNumber(stockDataAlt.baseValue);
			dataFlags = stockDataAlt.opens;
		} else if (this.flagS || this.flagT || this.flagV || this.flagW
				|| this.flagX) {
			dateSeries = stockData.dates;
			highSeries = stockData.highs;
			dataSource = new FixedNumber(stockData.baseValue);
			lowSeries = stockData.lows;
			closeSeries = stockData.closes;
			volumeSeries = stockData.volumes;
			dataFlags = stockData.opens;
			dataLength = stockData.count;
			seriesT = stockData.seriesT;
			seriesU = stockData.seriesU;
			seriesV = stockData.seriesV;
			openSeries = stockData.opens;
			maValues5 = stockData.ma5;
			maValues10 = stockData.ma10;
			maValues20 = stockData.ma20;
		}

		int barStep = barWidth + barGap;

		if (dateSeries != null) {
			totalCount = dataLength;
			// Example: a 642-pixel candle panel with the default 6 + 2 pixel step gives (642 - 2)
			// / 8 = 80 visible bars; with 200 bars, maxStart is 120.
			visibleCount = (panelRects[2].width() - 2) / barStep;
			maxStart = totalCount - visibleCount;
			// Only the first pass with data moves the window to the newest bars, and only if no
			// scroll button is held. Later passes keep startIndex where scrolling and flings left
			// it.
			if (!this.scrollingLeft && !this.scrollingRight && initCount == 0) {
				startIndex = maxStart;
				initCount++;
			}
			if (maxStart < 0) {
				maxStart = 0;
			}
			// ScrollLeftTask and ScrollRightTask keep these flags set while a button is held. Each
			// pass moves one bar, and a right step happens only while the window's end is before
			// dataCount, which the previous computeSeries set.
			if (this.scrollingLeft) {
				startIndex -= 1;
			}
			if (this.scrollingRight && startIndex + visibleCount < dataCount) {
				startIndex += 1;
			}
			if (maxStart < 0) {
				maxStart = 0;
			}
			if (scrollOffset < 0) {
				scrollOffset = 0;
			} else if (scrollOffset > maxStart) {
				scrollOffset = maxStart;
			}
			if (startIndex < 0) {
				startIndex = 0;
			}
			if (startIndex > lowSeries.length) {
				startIndex = maxStart;
			}
			rangeStart = IndicatorUtils.maxValue(startIndex, lowSeries);
			rangeEnd = IndicatorUtils.minValue(startIndex, closeSeries);
		}
	}

	/**
	 * Draws one mark per bar from startIndex to the end of dateSeries. It returns how many bars
	 * fit the panel width, or 0 when a bound is null or the bounds are equal. Values map linearly:
	 * y = baseY - (v - min) × (chartHeight - bottomMargin) / range, where baseY is the panel
	 * bottom less one fifteenth of its height. baseY is also stored in priceLineY for the MA
	 * paths.
	 */
	private int drawCandles(Canvas canvas, Rect rect, int startIndex, FixedNumber maxValue, FixedNumber minValue) {
		int visibleBars;
		if ((maxValue != null) && (minValue != null)) {
			Paint paint = new Paint();
			int[] candlePalette = { colorF, upColor, downColor };
			int left = rect.left;
			int top = rect.top;
			int width = rect.width();
			int chartHeight = panelRects[2].bottom - panelRects[2].top;
			int halfBarWidth = barWidth / 2;
			int bottomMargin = (panelRects[2].bottom - panelRects[2].top) / 15;
			visibleBars = (width - 2) / (barWidth + barGap);
			int baseY = panelRects[2].bottom - bottomMargin;
			priceLineY = baseY;
			int range = maxValue.value - minValue.value;
			FixedNumber barValue = new FixedNumber();
			FixedNumber compared = new FixedNumber();
			if (range != 0 && dateSeries != null) {
				int curIndex = startIndex;
				while (curIndex < dateSeries.length) {
					// Bars are spaced width / visibleBars pixels apart, starting one pixel inside
					// the left edge. With width 640 and 80 bars, the fifth bar from startIndex
					// sits at left + 1 + 4 × 8 = left + 33.
					int drawX = rect.left + 1 + (curIndex - startIndex) * width / visibleBars;
					// Example: a panel from y 100 to 400 gives chartHeight 300, bottomMargin 20
					// and baseY 380. With min 1000 and max 1200 (range 200), a value of 1100 lands
					// at 380 - 100 × 280 / 200 = 240.
					int lowY = baseY - (barValue.fromInt(lowSeries[curIndex]).value - minValue.value)
							* (chartHeight - bottomMargin) / range;
					int openY = baseY - (barValue.fromInt(closeSeries[curIndex]).value - minValue.value)
							* (chartHeight - bottomMargin) / range;
					int highY = baseY - (barValue.fromInt(highSeries[curIndex]).value - minValue.value)
							* (chartHeight - bottomMargin) / range;
					barTopY = baseY - (barValue.fromInt(volumeSeries[curIndex]).value - minValue.value)
							* (chartHeight - bottomMargin) / range;
					// The palette index is FixedNumber.compare(volumeSeries, highSeries) + 1, so
					// it relies on compare returning -1, 0 or 1. Below picks colorF, equal picks
					// upColor, above picks downColor.
					paint.setColor(candlePalette[FixedNumber.compare(
							barValue.fromInt(volumeSeries[curIndex]),
							compared.fromInt(highSeries[curIndex])) + 1]);
					canvas.save();
					// barDivisors[panelIndex] picks the style; styles 0 and 1 share the candle
					// code below.
					switch (barDivisors[panelIndex]) {
					case 0:
					case 1:
						if (FixedNumber.compare(barValue.fromInt(volumeSeries[curIndex]),
								compared.fromInt(highSeries[curIndex])) < 0) {
							paint.setStyle(Paint.Style.FILL);
							paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
							paint.setAntiAlias(true);
							paint.setFilterBitmap(true);
							canvas.save();
							canvas.drawRect(drawX, highY, barWidth + drawX, barTopY, paint);
							canvas.restore();
							if (FixedNumber.compare(barValue.fromInt(lowSeries[curIndex]),
									compared.fromInt(highSeries[curIndex])) > 0) {
								paint.setStyle(Paint.Style.FILL);
								paint.setFlags(Paint.ANTI_ALIAS_FLAG);
								paint.setAntiAlias(true);
								paint.setFilterBitmap(true);
								canvas.save();
								canvas.drawLine(drawX + halfBarWidth, lowY, drawX + halfBarWidth, highY, paint);
								canvas.restore();
							}
							if (FixedNumber.compare(barValue.fromInt(closeSeries[curIndex]),
									compared.fromInt(volumeSeries[curIndex])) < 0) {
								paint.setStyle(Paint.Style.FILL);
								paint.setFlags(Paint.ANTI_ALIAS_FLAG);
								paint.setAntiAlias(true);
								paint.setFilterBitmap(true);
								canvas.save();
								canvas.drawLine(drawX + halfBarWidth, openY, drawX + halfBarWidth, barTopY, paint);
								canvas.restore();
							}
						} else if (FixedNumber.compare(barValue.fromInt(volumeSeries[curIndex]),
								compared.fromInt(highSeries[curIndex])) > 0) {
							paint.setStyle(Paint.Style.STROKE);
							paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
							paint.setAntiAlias(true);
							paint.setFilterBitmap(true);
							canvas.save();
							canvas.drawRect(drawX, barTopY, barWidth + drawX, highY, paint);
							canvas.restore();
							if (FixedNumber.compare(barValue.fromInt(lowSeries[curIndex]),
									compared.fromInt(volumeSeries[curIndex])) > 0) {
								paint.setStyle(Paint.Style.FILL);
								paint.setFlags(Paint.ANTI_ALIAS_FLAG);
								paint.setAntiAlias(true);
								paint.setFilterBitmap(true);
								canvas.save();
								canvas.drawLine(drawX + halfBarWidth, lowY, drawX + halfBarWidth, barTopY, paint);
								canvas.restore();
							}
							if (FixedNumber.compare(barValue.fromInt(closeSeries[curIndex]),
									compared.fromInt(highSeries[curIndex])) < 0) {
								paint.setStyle(Paint.Style.FILL);
								paint.setFlags(Paint.ANTI_ALIAS_FLAG);
								paint.setAntiAlias(true);
								paint.setFilterBitmap(true);
								canvas.save();
								canvas.drawLine(drawX + halfBarWidth, highY, drawX + halfBarWidth, openY, paint);
								canvas.restore();
							}
						} else {
							// When volumeSeries equals highSeries, only a horizontal line is drawn
							// at highY. It is colored downColor if volumeSeries is above
							// openSeries and colorF otherwise, plus a vertical segment when
							// lowSeries is above closeSeries.
							paint.setStyle(Paint.Style.FILL);
							paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
							paint.setAntiAlias(true);
							paint.setFilterBitmap(true);
							if (FixedMath.compare(barValue.fromInt(volumeSeries[curIndex]),
									compared.fromInt(openSeries[curIndex])) > 0) {
								paint.setColor(candlePalette[2]);
							} else {
								paint.setColor(candlePalette[0]);
							}
							canvas.save();
							canvas.drawLine(drawX, highY, barWidth + drawX, highY, paint);
							if (FixedNumber.compare(barValue.fromInt(lowSeries[curIndex]),
									compared.fromInt(closeSeries[curIndex])) > 0) {
								canvas.save();
								canvas.drawLine(drawX + halfBarWidth, lowY, drawX + halfBarWidth, openY, paint);
								canvas.restore();
							}
							canvas.restore();
						}
						top = barTopY;
						break;
					// Style 2 draws a tick from the bar's centre to its right edge at barTopY, and
					// a vertical segment when lowSeries is above closeSeries.
					case 2:
						canvas.save();
						canvas.drawLine(drawX + halfBarWidth, barTopY, barWidth + drawX, barTopY, paint);
						canvas.restore();
						if (FixedNumber.compare(barValue.fromInt(lowSeries[curIndex]),
								compared.fromInt(closeSeries[curIndex])) > 0) {
							paint.setStyle(Paint.Style.FILL);
							canvas.save();
							canvas.drawLine(drawX + halfBarWidth, lowY, drawX + halfBarWidth, openY, paint);
							canvas.restore();
						}
						drawX = left;
						break;
					// Any other style joins the previous point (left, top) to (drawX, barTopY).
					// Because left and top start as rect.left and rect.top, the first segment
					// begins at the panel's top-left corner unless curIndex is 0.
					default:
						if (curIndex > 0) {
							paint.setStyle(Paint.Style.FILL);
							canvas.save();
							canvas.drawLine(left, top, drawX, barTopY, paint);
							canvas.restore();
						}
						top = barTopY;
						break;
					}
					curIndex++;
					// Carries this bar's x into the next iteration as the start of the joining
					// line.
					left = drawX;
				}
				canvas.restore();
			} else {
				visibleBars = 0;
			}
		} else {
			visibleBars = 0;
		}
		return visibleBars;
	}

	/**
	 * Sums backwards from endIndex into the shared sumBufferA and scales the sum through
	 * FixedMath. Up to ten values are averaged, fewer near the start.
	 */
	private int computeMa(int[] series, int endIndex) {
		int result = 0;
		FixedNumber value = new FixedNumber();
		if (series != null) {
			if (this.sumBufferA == null) {
				this.sumBufferA = new FixedNumber();
			}
			this.sumBufferA.fromInt(0);
			int counter = 0;
			// Example: with {2, 4, 6, 8} and endIndex 3, the loop reaches index 0 after four
			// values and divides 20 by 4, giving 5. With endIndex 11 in a longer series, it stops
			// at index 2 after ten values and divides by 10. A null series returns 0.
			for (int index = endIndex; index >= 0; index--) {
				FixedMath.add(this.sumBufferA, value.fromInt(series[index]));
				if (++counter == 10 || index == 0) {
					FixedMath.divide(this.sumBufferA, this.sumBufferA, index != 0 ? 10 : counter);
					break;
				}
			}
			return this.sumBufferA.toInt();
		}
		return result;
	}

	/**
	 * Average of the count values ending at endIndex, or of all of them when index 0 comes
	 * first. With {2, 4, 6, 8}: averageLastN(a, 3, 2) = 7 and averageLastN(a, 1, 5) = 3. Returns 0
	 * for a null array or a negative start. sumBuffer is shared, so read the result before calling
	 * again.
	 */
	private int averageLastN(int[] series, int endIndex, int count) {
		int counter = 0;
		FixedNumber value = new FixedNumber();
		if (series != null) {
			if (this.sumBuffer == null) {
				this.sumBuffer = new FixedNumber();
			}
			this.sumBuffer.fromInt(0);
			for (int index = endIndex; index >= 0; index--) {
				FixedMath.add(this.sumBuffer, value.fromInt(series[index]));
				if (++counter == count || index == 0) {
					// A count of 0 or less never equals the counter, so the loop runs down to
					// index 0 and averages all endIndex + 1 values.
					FixedMath.divide(this.sumBuffer, this.sumBuffer, index == 0 ? counter : count);
					break;
				}
			}
			return this.sumBuffer.toInt();
		}
		return counter;
	}

	/**
	 * Squared-deviation measure over the last 10 values around their averageLastN mean, with fewer
	 * values near the start. Type 8 doubles it to get the band width around computeMa.
	 */
	private int computeVariance(int[] series, int endIndex) {
		int counter = 0;
		FixedNumber mean = new FixedNumber();
		FixedNumber value = new FixedNumber();
		if (series != null) {
			if (this.sumBufferB == null) {
				this.sumBufferB = new FixedNumber();
			}
			// The mean comes from averageLastN, which clears and refills sumBuffer. The squares
			// accumulate separately in sumBufferB, so the mean call does not disturb them.
			mean.fromInt(averageLastN(series, endIndex, 10));
			this.sumBufferB.fromInt(0);
			int index = endIndex;
			while (index >= 0) {
				counter++;
				FixedNumber squared = new FixedNumber();
				FixedMath.difference(squared, value.fromInt(series[index]), mean);
				FixedMath.multiply(squared, squared);
				FixedMath.add(this.sumBufferB, squared);
				if (counter != 10 && index != 0) {
					index--;
					continue;
				}
				// The divisor is 10 when the window filled before index 0, and otherwise the
				// number of values read: endIndex 3 divides by 4, endIndex 30 by 10. No square
				// root is taken.
				if (index != 0) {
					counter = 10;
				}
				FixedMath.divide(this.sumBufferB, this.sumBufferB, counter);
				break;
			}
			return this.sumBufferB.toInt();
		}
		return counter;
	}

	/**
	 * true narrows the bars by 4 pixels, down to a minimum of 3, so more bars fit. false widens
	 * them by 4 unless that would pass one fifteenth of the candle panel width. Both hide the
	 * crosshair and trigger a redraw, and prepareData recomputes visibleCount from the new width
	 * on that frame.
	 */
	private void zoom(boolean zoomIn) {
		if (zoomIn) {
			this.crossVisible = false;
			this.barWidth -= 4;
			if (barWidth <= 3) {
				barWidth = 3;
			}
		} else {
			this.crossVisible = false;
			barWidth += 4;
			// Example: a 600-pixel panel caps the width at 40, so 38 would become 42 and is set
			// back to 38. This reads panelRects[2], which exists only after the first onDraw.
			if (barWidth > panelRects[2].width() / 15) {
				barWidth -= 4;
			}
		}
		invalidate();
	}

	/**
	 * Static entry points through which the nested Runnables and gesture classes change this
	 * view's zoom, scroll flags and crosshair.
	 */
	static void applyZoom(KLine line, boolean zoomIn) {
		line.zoom(zoomIn);
	}

	static boolean startScrollLeft(KLine line) {
		line.scrollingLeft = true;
		return true;
	}

	static boolean startScrollRight(KLine line) {
		line.scrollingRight = true;
		return true;
	}

	static boolean hideCross(KLine line) {
		line.crossVisible = false;
		return false;
	}

	public final short getSelectedPeriod() {
		return this.selectedPeriod;
	}

	/**
	 * Records a tab choice: stores the period code, resets indicatorParam, records the tab index,
	 * and reports the code to the listener if one is set. The tab highlighted on screen comes from
	 * IndicatorUtils.getPeriodIndex in onDraw, which the touch handler sets right after this call.
	 */
	private void selectPeriod(short periodType, int tabIndex) {
		this.flagL = true;
		this.selectedPeriod = periodType;
		this.indicatorParam = 146;
		this.scrollState = tabIndex;
		if (this.listener != null) {
			this.listener.onPeriodChanged(periodType);
		}
	}

	public final void setListener(KLineListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores the alternative data set. startIndex becomes visibleCount + offset, using
	 * visibleCount from the last frame (0 before any frame), so 80 visible bars and offset -20
	 * give 60. On the first frame with data, initCount is still 0, so prepareData replaces this
	 * with maxStart. Only mode 4 reads stockDataAlt; any other mode needs stockData.
	 */
	public final void setDataSet(AltKLineData data, int dataMode,
			int offset) {
		this.stockDataAlt = data;
		this.dataMode = dataMode;
		System.out.println("设置K线数据前,startIndex=" + this.startIndex);
		this.startIndex = this.visibleCount + offset;
		this.startIndexSaved = this.startIndex;
		System.out.println("设置K线数据后,startIndex=" + this.startIndex);
		invalidate();
	}

	/**
	 * Works like setDataSet but for stockData, and leaves startIndexSaved alone. Modes other than
	 * 4 read this object; onDraw stops after the tabs while it is null.
	 */
	public final void setDataSetMain(KLineData data, int dataMode,
			int offset) {
		this.stockData = data;
		this.dataMode = dataMode;
		this.startIndex = this.visibleCount + offset;
		invalidate();
	}

	/**
	 * Drops both data objects. The next onDraw draws the grid, the tabs and the indicator button,
	 * then stops; series arrays and paths stay in their fields until reset.
	 */
	public final void clearData() {
		this.stockData = null;
		this.stockDataAlt = null;
		invalidate();
	}

	/**
	 * Clears stockData, the window, the series and all built paths, and sets initCount to 0 so the
	 * next data set opens on its newest bars. stockDataAlt, barWidth, indicatorType, dataMode and
	 * maPeriods keep their values.
	 */
	public final void reset() {
		this.stockData = null;
		this.paint = new Paint();
		this.valueA = null;
		this.valueB = null;
		this.valueA = new FixedNumber();
		this.valueB = new FixedNumber();

		this.rangeStart = null;
		this.rangeEnd = null;

		this.startIndex = 0;
		this.startIndexSaved = 0;
		this.scrollOffset = 0;
		this.totalCount = 0;
		this.dateSeries = null;
		this.openSeries = null;
		this.highSeries = null;
		this.lowSeries = null;
		this.closeSeries = null;
		this.volumeSeries = null;
		this.visibleCount = 0;

		this.maxStart = 0;
		this.dataLength = 0;

		this.seriesT = null;
		this.seriesU = null;
		this.seriesV = null;

		this.scrollingLeft = false;
		this.scrollingRight = false;
		this.initCount = 0;
		this.dataSource = null;
		this.dataFlags = null;
		this.dataCount = 0;
		this.vrPaths = null;
		this.volPaths = null;
		this.kdjPaths = null;
		this.obvPaths = null;
		this.crPaths = null;
		this.dmaPaths = null;
		this.wrPaths = null;
		this.bollPaths = null;
		this.pathArray = null;
		this.macdPaths = null;
		invalidate();
	}

	/**
	 * Zooming happens on release (ACTION_UP) of KEYCODE_DPAD_UP or KEYCODE_DPAD_DOWN. Only these
	 * two keys are reported as handled; all others go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean zoomFlag = false;
		boolean handled = true;
		boolean scaleFlag;

		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			scaleFlag = true;
		} else {
			scaleFlag = false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			zoomFlag = true;
		}

		switch (event.getAction()) {
		case KeyEvent.ACTION_UP:
			if (scaleFlag || zoomFlag) {
				// DPAD_DOWN passes true, narrowing the bars; DPAD_UP passes false, widening them.
				// ACTION_DOWN of these two keys is still reported as handled.
				zoom(scaleFlag);
			}
			// invalidate runs on every key release, including keys that are then passed to super.
			invalidate();
			break;
		default:
			break;
		}

		return !scaleFlag && !zoomFlag ? super.dispatchKeyEvent(event) : handled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;
		this.canvas.drawColor(backgroundColor);
		this.paint = new Paint();

		int viewWidth = this.canvas.getWidth();
		// The candle panel gets five sevenths of the height left after marginTop, titleHeight and
		// two section gaps; the rest goes to the indicator area. Example: a height of 800 with
		// those four values summing to 140 gives 660 × 5 / 7 = 471 pixels.
		int chartHeight = (getHeight() - titleHeight - sectionGap
				- marginTop - sectionGap)
				* 5 / 7;

		// Panels are laid out top to bottom: strip 0 from marginTopValue to panelTop, then the
		// price column and candle plot side by side, then the button strip of sectionGap height,
		// then the indicator axis and plot side by side, ending sectionGap above the bottom. The
		// date axis at 6 starts one more sectionGap lower and reaches the view bottom, so it
		// overlaps the lower part of the indicator plot.
		this.panelRects[0] = new Rect(0, this.marginTopValue, viewWidth,
				this.panelTop);
		this.panelRects[1] = new Rect(0, this.panelTop, leftPanelWidth,
				this.panelTop + chartHeight);
		this.panelRects[2] = new Rect(this.panelRects[1].right,
				this.panelTop, viewWidth, this.panelTop + chartHeight);
		this.panelRects[3] = new Rect(0, this.panelTop + chartHeight, viewWidth,
				this.panelTop + chartHeight + sectionGap);
		this.panelRects[4] = new Rect(0, this.panelTop + chartHeight
				+ sectionGap, rightPanelStart, getHeight() - sectionGap);
		this.panelRects[5] = new Rect(this.panelRects[4].right,
				this.panelTop + chartHeight + sectionGap, viewWidth,
				getHeight() - sectionGap);
		this.panelRects[6] = new Rect(this.panelRects[4].right, this.panelTop
				+ chartHeight + sectionGap + sectionGap, viewWidth,
				getHeight());
		this.paint.setColor(gridColor);
		this.paint.setStrokeWidth(gridStrokeWidth);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.canvas.save();
		this.canvas.drawLine(0.0F, panelRects[0].bottom, viewWidth,
				panelRects[0].bottom, this.paint);
		this.canvas.drawLine(leftPanelWidth, panelRects[0].bottom,
				leftPanelWidth, panelRects[1].bottom, this.paint);
		this.canvas.drawLine(0.0F, panelRects[2].bottom, viewWidth,
				panelRects[2].bottom, this.paint);
		this.canvas.drawLine(0.0F, panelRects[3].bottom, viewWidth,
				panelRects[3].bottom, this.paint);
		this.canvas.drawLine(rightPanelStart, panelRects[3].bottom,
				rightPanelStart, panelRects[4].bottom, this.paint);
		this.canvas.drawLine(0.0F, panelRects[5].bottom, viewWidth,
				panelRects[5].bottom, this.paint);
		this.canvas.restore();
		this.paint.setColor(gridColor);
		this.paint.setStrokeWidth(lineStrokeWidth);
		this.paint.setPathEffect(null);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.canvas.save();
		// Grid spacing is a quarter of the candle height above drawCandles' one-fifteenth bottom
		// margin. The four dashed lines therefore sit at about the heights where drawPriceLabels
		// places its three middle labels and its bottom label.
		int gridStep = (chartHeight - chartHeight / 15) * 1 / 4;
		float[] gridLines1 = ChartUtils.dashedLine(leftPanelWidth, this.panelTop + gridStep,
				this.panelRects[2]);
		float[] gridLines2 = ChartUtils.dashedLine(leftPanelWidth, this.panelTop + gridStep * 2, this.panelRects[2]);
		float[] gridLines3 = ChartUtils.dashedLine(leftPanelWidth, this.panelTop + gridStep * 3, this.panelRects[2]);
		float[] gridLines4 = ChartUtils.dashedLine(leftPanelWidth, gridStep * 4 + this.panelTop + 2, this.panelRects[2]);
		// One dashed line runs halfway between the top of the indicator plot and the view bottom.
		int volumeMiddle = (getHeight() - this.panelRects[5].top) / 2;
		float[] volumeLines = ChartUtils.dashedLine(leftPanelWidth, volumeMiddle + this.panelRects[5].top, this.panelRects[5]);
		this.canvas.drawLines(gridLines1, this.paint);
		this.canvas.drawLines(gridLines2, this.paint);
		this.canvas.drawLines(gridLines3, this.paint);
		this.canvas.drawLines(gridLines4, this.paint);
		this.canvas.drawLines(volumeLines, this.paint);
		this.canvas.restore();
		// The highlighted tab index is read back from IndicatorUtils, where the tab touch handler
		// stores it, rather than from this view's selectPeriod call.
		this.scrollState = IndicatorUtils.getPeriodIndex();
		// This first drawTabs uses showTabs from the previous frame, which is false until a frame
		// with data, so no highlight appears before data has been shown. With data, the tabs are
		// drawn again once showTabs is set.
		drawTabs(this.canvas, this.paint, this.scrollState, Boolean.valueOf(this.showTabs));
		int buttonInset = (sectionGap - buttonHeight) / 2;
		// The indicator button: fixed at x 55, buttonWidth wide, and inset vertically inside the
		// strip below the candle panel. A tap inside it opens the indicator dialog.
		this.chartRect = new RectF(55.0F, this.panelRects[2].bottom + buttonInset,
				buttonWidth + 55, this.panelRects[3].bottom - buttonInset);
		this.paint.setColor(-6750157);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setStyle(Paint.Style.FILL);
		this.canvas.save();
		this.canvas.drawRoundRect(this.chartRect, 3.0F, 3.0F, this.paint);
		this.canvas.restore();
		this.paint.setColor(upColor);
		this.paint.setTextSize(labelTextSize);
		this.paint.setTextSize(indicatorTextSize);
		this.paint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.paint.setTextAlign(Paint.Align.CENTER);
		float centerX = this.chartRect.centerX();

		Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
		float textHeight = (float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent);

		// The baseline sits half of the unused sectionGap height above the button's bottom, lifted
		// another 3 pixels, which puts the label roughly in the middle of the strip.
		float textY = this.chartRect.bottom - (sectionGap - textHeight) / 2.0F - 3.0F;
		this.canvas.save();
		this.canvas.drawText("指标", centerX, textY, this.paint);
		this.canvas.restore();
		// Everything from here on needs a data object; showTabs turns on for this frame and later
		// ones.
		if ((this.stockData != null) || (this.stockDataAlt != null)) {
			this.showTabs = true;

			// dataMode values outside 0 to 6 leave the flags as an earlier frame set them.
			switch (dataMode) {
			case 0:
				flagT = true;
				flagS = false;
				flagX = false;
				flagU = false;
				flagV = false;
				flagW = false;
				break;
			case 1:
				flagS = true;
				flagT = false;
				flagX = false;
				flagU = false;
				flagV = false;
				flagW = false;
				break;
			case 2:
				flagV = true;
				flagS = false;
				flagX = false;
				flagU = false;
				flagT = false;
				flagW = false;
				break;
			case 3:
				flagS = false;
				flagT = false;
				flagX = false;
				flagU = false;
				flagV = false;
				flagW = true;
				break;
			case 4:
				flagU = true;
				flagS = false;
				flagT = false;
				flagX = false;
				flagV = false;
				flagW = false;
				break;
			case 5:
				flagX = true;
				flagU = false;
				flagS = false;
				flagT = false;
				flagV = false;
				flagW = false;
				break;
			case 6:
				flagX = true;
				flagU = false;
				flagS = false;
				flagT = false;
				flagV = false;
				flagW = false;
				break;
			default:
				break;
			}

			drawTabs(this.canvas, this.paint, this.scrollState, Boolean.valueOf(this.showTabs));

			// In modes other than 4 the series come from stockData, so without it the frame ends
			// after the tabs.
			if (!this.flagU && this.stockData == null) {
				return;
			}
			prepareData();
			computePriceLabels(this.rangeStart, this.rangeEnd);
			if (!this.flagS && !this.flagT && !this.flagX) {
				this.maPeriods = new int[] { 5, 10, 20 };
			} else {
				this.maPeriods = new int[] { 5, 10, 30, 0, 0 };
			}

			// This first MA pass uses priceLineY from the previous frame (0 on the first frame),
			// because drawCandles has not set it yet. The second call after drawCandles rebuilds
			// the paths with this frame's value.
			updateIndicatorData(this.panelRects[2]);
			// closeValues and rangeCache must be loaded before computeSeries, which reads them for
			// types 0, 5 and 6. Each computeSeries call in this method recomputes every series
			// from index 0 and rebuilds the paths.
			loadCloseValues(this.startIndex);
			computeSeries();

			// The pinch helper and the fling detector are created once, on the first frame with
			// data, and only on API level 7 or later. Before that, onTouchEvent handles every
			// event itself.
			if ((this.sdkVersion = Integer.valueOf(Build.VERSION.SDK)) >= 7 && this.gestureDetector == null) {
				this.gestureHelper = new KLineGestureHelper(this, getContext());
				this.gestureDetector = new GestureDetector(new KLineGestureListener(this));
			}

			int candleColumns = drawCandles(this.canvas, this.panelRects[2], this.startIndex, rangeStart, rangeEnd);
			// The price labels use the bounds and priceLabels computed above; drawPriceLabels also
			// runs prepareData once more.
			drawPriceLabels(this.canvas, this.paint, this.panelRects[1], this.showTabs);
			updateIndicatorData(this.panelRects[2]);

			if (this.pathArray != null) {
				Paint maLinePaint = new Paint();
				CornerPathEffect roundedCorners = new CornerPathEffect(2.0F);

				// Line colors follow drawMaLabels: slot 0 upColor, 1 colorD, 2 colorJ, 3 colorC, 4
				// colorF, so each label's color matches its line.
				if (this.pathArray[0] != null) {
					maLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
					maLinePaint.setAntiAlias(true);
					maLinePaint.setFilterBitmap(true);
					maLinePaint.setStyle(Paint.Style.STROKE);
					maLinePaint.setStrokeWidth(1.0F); // 设置画笔的宽度
					maLinePaint.setAlpha(255);
					maLinePaint.setPathEffect(roundedCorners);
					maLinePaint.setColor(upColor);
					this.canvas.save();
					this.canvas.drawPath(this.pathArray[0], maLinePaint);
				}
				if (this.pathArray[1] != null) {
					this.canvas.restore();
					maLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
					maLinePaint.setAntiAlias(true);
					maLinePaint.setFilterBitmap(true);
					maLinePaint.setStyle(Paint.Style.STROKE);
					maLinePaint.setStrokeWidth(1.0F); // 设置画笔的宽度
					maLinePaint.setAlpha(255);
					maLinePaint.setColor(colorD);
					this.canvas.save();
					this.canvas.drawPath(this.pathArray[1], maLinePaint);
				}
				if (this.pathArray[2] != null) {
					this.canvas.restore();
					maLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
					maLinePaint.setAntiAlias(true);
					maLinePaint.setFilterBitmap(true);
					maLinePaint.setStyle(Paint.Style.STROKE);
					maLinePaint.setStrokeWidth(1.0F); // 设置画笔的宽度
					maLinePaint.setAlpha(255);
					maLinePaint.setColor(colorJ);
					this.canvas.save();
					this.canvas.drawPath(this.pathArray[2], maLinePaint);
				}
				if (this.pathArray[3] != null) {
					this.canvas.restore();
					maLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
					maLinePaint.setAntiAlias(true);
					maLinePaint.setFilterBitmap(true);
					maLinePaint.setStyle(Paint.Style.STROKE);
					maLinePaint.setStrokeWidth(1.0F); // 设置画笔的宽度
					maLinePaint.setAlpha(255);
					maLinePaint.setColor(colorC);
					this.canvas.save();
					this.canvas.drawPath(this.pathArray[3], maLinePaint);
				}
				if (this.pathArray[4] != null) {
					this.canvas.restore();
					maLinePaint.setFlags(Paint.ANTI_ALIAS_FLAG); // 设置抗锯齿
					maLinePaint.setAntiAlias(true);
					maLinePaint.setFilterBitmap(true);
					maLinePaint.setStyle(Paint.Style.STROKE);
					maLinePaint.setStrokeWidth(1.0F); // 设置画笔的宽度
					maLinePaint.setAlpha(255);
					maLinePaint.setColor(KLine.colorF);
					this.canvas.save();
					this.canvas.drawPath(this.pathArray[4], maLinePaint);
				}
				this.canvas.restore();
			}
			drawMaLabels(this.canvas, this.paint, this.panelRects[0]);
			// The scroll-button rectangles are recomputed inside the candle panel on each frame
			// and saved in the static tabRects that onTouchEvent tests. Both button bitmaps are
			// decoded from resources on every frame.
			tabRects = IndicatorUtils.scrollButtonRects(this.panelRects[2]);
			IndicatorUtils.drawScrollButtons(this.canvas, this.paint, tabRects[0], tabRects[1],
					new Bitmap[] { BitmapFactory.decodeResource(getResources(), R.drawable.kline_scroll_left),
							BitmapFactory.decodeResource(getResources(), R.drawable.kline_scroll_right) });

			computeSeries();
			// Each branch draws the current type's paths into the indicator plot, then its axis in
			// panelRects[4] and its title in panelRects[3]. Types 7 and 8 label their axis with
			// maxBound alone.
			switch (this.indicatorType) {
			case 0: {
				loadCloseValues(this.startIndex);
				computeSeries();

				// Type 0 draws volume bars from closeValues, then the 5-, 10- and 30-bar averages
				// that computeSeries stored as volPaths.
				drawVolumeBars(this.canvas, this.panelRects[5], this.startIndex);

				if (this.volPaths != null) {
					Paint linePaint = new Paint();
					linePaint.setStyle(Paint.Style.STROKE);
					this.canvas.save();
					linePaint.setColor(upColor);
					if (this.volPaths[0] != null) {
						this.canvas.drawPath(this.volPaths[0], linePaint);
					}
					linePaint.setColor(colorD);
					if (this.volPaths[1] != null) {
						this.canvas.drawPath(this.volPaths[1], linePaint);
					}
					linePaint.setColor(colorJ);
					if (this.volPaths[2] != null) {
						this.canvas.drawPath(this.volPaths[2], linePaint);
					}
					this.canvas.restore();
				}

				IndicatorUtils.drawVolumeAxis(this.canvas, this.panelRects[4], this.closeValues, this.startIndex);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 0);
				break;
			}
			case 1: {
				computeSeries();
				Paint linePaint = new Paint();
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setColor(upColor);
				this.canvas.save();

				if (this.kdjPaths != null) {
					if (this.kdjPaths[0] != null) {
						this.canvas.drawPath(this.kdjPaths[0], linePaint);
					}
					this.canvas.restore();

					linePaint.setColor(colorD);
					this.canvas.save();
					if (this.kdjPaths[1] != null) {
						this.canvas.drawPath(this.kdjPaths[1], linePaint);
					}
					this.canvas.restore();

					linePaint.setColor(colorJ);
					this.canvas.save();
					if (this.kdjPaths[2] != null) {
						this.canvas.drawPath(this.kdjPaths[2], linePaint);
					}
					this.canvas.restore();
				}
				IndicatorUtils.drawIndicatorAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound, this.minBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 1);
				break;
			}
			case 2: {
				computeSeries();
				// drawOverlays draws the bar segments from overlayLines, then the two lines in
				// macdPaths.
				drawOverlays(this.canvas, this.paint);

				IndicatorUtils.drawMacdAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound, this.minBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 2);
				break;
			}
			case 3: {
				computeSeries();

				if (this.dmaPaths != null) {
					Paint linePaint = new Paint();
					linePaint.setStyle(Paint.Style.STROKE);
					linePaint.setColor(upColor);
					this.canvas.save();

					if (this.dmaPaths[0] != null) {
						this.canvas.drawPath(this.dmaPaths[0], linePaint);
					}
					this.canvas.restore();

					linePaint.setColor(colorD);
					this.canvas.save();

					if (this.dmaPaths[1] != null) {
						this.canvas.drawPath(this.dmaPaths[1], linePaint);
					}
					this.canvas.restore();
				}

				IndicatorUtils.drawIndicatorAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound, this.minBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 3);
				break;
			}
			case 4: {
				computeSeries();

				Paint linePaint = new Paint();
				linePaint.setStyle(Paint.Style.STROKE);

				linePaint.setColor(colorD);
				this.canvas.save();

				if (this.wrPaths[0] != null) {
					this.canvas.drawPath(this.wrPaths[0], linePaint);
				}
				this.canvas.restore();

				linePaint.setColor(colorJ);
				this.canvas.save();

				if (this.wrPaths[1] != null) {
					this.canvas.drawPath(this.wrPaths[1], linePaint);
				}
				this.canvas.restore();

				IndicatorUtils.drawIndicatorAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound, this.minBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 4);
				break;
			}
			case 5: {
				computeSeries();

				Paint linePaint = new Paint();
				linePaint.setStyle(Paint.Style.STROKE);

				linePaint.setColor(upColor);
				this.canvas.save();

				if (this.vrPaths[0] != null) {
					this.canvas.drawPath(this.vrPaths[0], linePaint);
				}
				this.canvas.restore();

				linePaint.setColor(colorD);
				this.canvas.save();

				if (this.vrPaths[1] != null) {
					this.canvas.drawPath(this.vrPaths[1], linePaint);
				}
				this.canvas.restore();

				IndicatorUtils.drawIndicatorAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound, this.minBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 5);
				break;
			}
			case 6: {
				computeSeries();

				Paint linePaint = new Paint();
				linePaint.setStyle(Paint.Style.STROKE);
				linePaint.setColor(upColor);
				this.canvas.save();

				if (this.obvPaths[0] != null) {
					this.canvas.drawPath(this.obvPaths[0], linePaint);
				}
				this.canvas.restore();

				linePaint.setColor(colorD);
				this.canvas.save();

				if (this.obvPaths[1] != null) {
					this.canvas.drawPath(this.obvPaths[1], linePaint);
				}
				this.canvas.restore();

				IndicatorUtils.drawIndicatorAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound, this.minBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 6);
				break;
			}
			case 7: {
				computeSeries();

				Paint linePaint = new Paint();
				linePaint.setStyle(Paint.Style.STROKE);

				linePaint.setColor(colorD);
				this.canvas.save();

				if (this.crPaths[0] != null) {
					this.canvas.drawPath(this.crPaths[0], linePaint);
				}
				this.canvas.restore();

				linePaint.setColor(colorJ);
				this.canvas.save();

				if (this.crPaths[1] != null) {
					this.canvas.drawPath(this.crPaths[1], linePaint);
				}
				this.canvas.restore();

				IndicatorUtils.drawSingleAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 7);
				break;
			}
			case 8: {
				computeSeries();

				Paint linePaint = new Paint();
				linePaint.setStyle(Paint.Style.STROKE);

				linePaint.setColor(colorD);
				this.canvas.save();

				if (this.bollPaths[0] != null) {
					this.canvas.drawPath(this.bollPaths[0], linePaint);
				}
				this.canvas.restore();

				linePaint.setColor(colorJ);
				this.canvas.save();

				if (this.bollPaths[1] != null) {
					this.canvas.drawPath(this.bollPaths[1], linePaint);
				}
				this.canvas.restore();

				linePaint.setColor(upColor);
				this.canvas.save();

				if (this.bollPaths[2] != null) {
					this.canvas.drawPath(this.bollPaths[2], linePaint);
				}
				this.canvas.restore();

				IndicatorUtils.drawSingleAxis(this.canvas, this.paint, this.panelRects[4], this.maxBound);
				IndicatorUtils.drawIndicatorTitle(this.canvas, this.panelRects[3], 8);
				break;
			}
			default:
				break;
			}

			// The crosshair draws lines at the selected bar across the candle and indicator plots,
			// the info frame with that bar's values at the top-left of the candle panel, and the
			// per-bar MA values in the top strip. The frame's rectangle is kept in scrollRect so
			// that a tap inside it hides the crosshair.
			if (this.crossVisible) {
				int crossX = IndicatorUtils.crossX(this.startIndex, this.selectedIndex, this.panelRects[2], this.visibleCount, this.barWidth);

				if ((this.volumeSeries != null) && (this.selectedIndex < this.volumeSeries.length)) {
					int selected = this.selectedIndex;

					IndicatorUtils.drawCrossLines(crossX, selected, this.volumeSeries, this.rangeStart, this.rangeEnd, this.panelRects[2], this.panelRects[5], this.canvas, this.paint, this.crossVisible);
				}
				this.scrollRect = new Rect(0, this.panelTop, scrollWidth, this.panelTop + scrollHeight);
				IndicatorUtils.drawInfoFrame(this.canvas, this.scrollRect, this.crossVisible);
				if ((this.dateSeries != null) && (this.dateSeries.length > this.selectedIndex)) {
					IndicatorUtils.drawInfoPanel(this.canvas, this.scrollRect, this.selectedIndex, this.dateSeries, this.highSeries, this.lowSeries, this.closeSeries, this.volumeSeries, this.closeValues, this.seriesU, this.seriesT, this.seriesV, this.dataFlags, this.selectedPeriod);
				}
				if ((this.maValues5 != null) && (this.maValues5.length > this.selectedIndex)) {
					IndicatorUtils.drawMaValues(this.canvas, this.panelRects[0], this.selectedIndex, this.maValues5, this.maValues10, this.maValues20, this.maValues30, this.maValues60, this.maPeriods, this.crossVisible);
				}
			}

			// The date axis gets the bar count that drawCandles returned, which is 0 when the
			// candle bounds were missing or equal.
			IndicatorUtils.drawDateAxis(this.canvas, this.panelRects[6], this.dateSeries, this.startIndex, candleColumns, this.selectedPeriod);
		}
	}

	/**
	 * Seven equal tabs, with the last one taking the remainder. Width 720 gives 102 px tabs, and
	 * the last spans 612 to 720. The highlight is drawn only when showSelection is true.
	 */
	private void drawTabs(Canvas canvas, Paint paint, int selectedTabIndex, Boolean showSelection) {
		int viewWidth = canvas.getWidth();

		int tabWidth = viewWidth * 1 / 7;
		// Both tab bitmaps are decoded and copied on every call, and drawTabs runs once or twice
		// per frame.
		Bitmap selectedTab = BitmapFactory.decodeResource(getResources(), R.drawable.kline_tab_selected);
		int selectedWidth = selectedTab.getWidth();
		int selectedHeight = selectedTab.getHeight();
		Bitmap normalTab = BitmapFactory.decodeResource(getResources(), R.drawable.kline_tab_normal);
		int normalWidth = normalTab.getWidth();
		int normalHeight = normalTab.getHeight();

		Bitmap selectedTabBitmap = Bitmap.createBitmap(selectedTab, 0, 0, selectedWidth, selectedHeight);
		tabBitmapRect = new Rect(0, 0, selectedWidth, selectedHeight);
		tabRect1 = new Rect(0, 0, normalWidth, normalHeight);
		Bitmap normalTabBitmap = Bitmap.createBitmap(normalTab, 0, 0, normalWidth, normalHeight);
		// tabRect2 to tabRect8 are also the hit areas onTouchEvent tests for tab taps, so tab taps
		// work only after a first drawTabs.
		this.tabRect2 = new Rect(0, 0, tabWidth, this.marginTopValue);
		this.tabRect3 = new Rect(tabWidth, 0, tabWidth * 2, this.marginTopValue);
		this.tabRect4 = new Rect(tabWidth * 2, 0, tabWidth * 3, this.marginTopValue);
		this.tabRect5 = new Rect(tabWidth * 3, 0, tabWidth * 4, this.marginTopValue);
		this.tabRect6 = new Rect(tabWidth * 4, 0, tabWidth * 5, this.marginTopValue);
		this.tabRect7 = new Rect(tabWidth * 5, 0, tabWidth * 6, this.marginTopValue);
		this.tabRect8 = new Rect(tabWidth * 6, 0, viewWidth, this.marginTopValue);
		canvas.save();
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect2, paint);
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect3, paint);
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect4, paint);
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect5, paint);
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect6, paint);
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect7, paint);
		canvas.drawBitmap(normalTabBitmap, this.tabRect1, this.tabRect8, paint);
		canvas.restore();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(tabTextSize);
		paint.setColor(tabTextColor);
		canvas.save();
		float labelX = this.tabRect2.centerX();
		float labelY = this.tabRect2.centerY();
		// Each label is drawn at its tab's centre, with the baseline 8 pixels lower.
		canvas.drawText(tabLabels[0], labelX, labelY + 8.0F, paint);
		labelX = this.tabRect3.centerX();
		labelY = this.tabRect3.centerY();
		canvas.drawText(tabLabels[1], labelX, labelY + 8.0F, paint);
		labelX = this.tabRect4.centerX();
		labelY = this.tabRect4.centerY();
		canvas.drawText(tabLabels[2], labelX, labelY + 8.0F, paint);
		labelX = this.tabRect5.centerX();
		labelY = this.tabRect5.centerY();
		canvas.drawText(tabLabels[3], labelX, labelY + 8.0F, paint);
		labelX = this.tabRect6.centerX();
		labelY = this.tabRect6.centerY();
		canvas.drawText(tabLabels[4], labelX, labelY + 8.0F, paint);
		labelX = this.tabRect7.centerX();
		labelY = this.tabRect7.centerY();
		canvas.drawText(tabLabels[5], labelX, labelY + 8.0F, paint);
		labelX = this.tabRect8.centerX();
		labelY = this.tabRect8.centerY();
		canvas.drawText(tabLabels[6], labelX, labelY + 8.0F, paint);
		canvas.restore();
		// The selected tab is painted over with the selected bitmap and its label redrawn in
		// tabSelectedColor. An index outside 0 to 6 highlights nothing.
		if (showSelection) {
			switch (selectedTabIndex) {
			case 0:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect,
						this.tabRect2, paint);
				canvas.restore();
				labelX = this.tabRect2.centerX();
				labelY = this.tabRect2.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[0], labelX, labelY + 8.0F,
						paint);
				canvas.restore();
				break;
			case 1:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect, this.tabRect3, paint);
				canvas.restore();

				labelX = this.tabRect3.centerX();
				labelY = this.tabRect3.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[1], labelX, labelY + 8.0F, paint);
				canvas.restore();
				break;
			case 2:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect, this.tabRect4, paint);
				canvas.restore();

				labelX = this.tabRect4.centerX();
				labelY = this.tabRect4.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[2], labelX, labelY + 8.0F, paint);
				canvas.restore();
				break;
			case 3:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect, this.tabRect5, paint);
				canvas.restore();

				labelX = this.tabRect5.centerX();
				labelY = this.tabRect5.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[3], labelX, labelY + 8.0F, paint);
				canvas.restore();
				break;
			case 4:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect, this.tabRect6, paint);
				canvas.restore();

				labelX = this.tabRect6.centerX();
				labelY = this.tabRect6.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[4], labelX, labelY + 8.0F, paint);
				canvas.restore();
				break;
			case 5:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect, this.tabRect7, paint);
				canvas.restore();

				labelX = this.tabRect7.centerX();
				labelY = this.tabRect7.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[5], labelX, labelY + 8.0F, paint);
				canvas.restore();
				break;
			case 6:
				canvas.save();
				canvas.drawBitmap(selectedTabBitmap, this.tabBitmapRect, this.tabRect8, paint);
				canvas.restore();

				labelX = this.tabRect8.centerX();
				labelY = this.tabRect8.centerY();

				paint.setColor(tabSelectedColor);
				canvas.save();

				canvas.drawText(tabLabels[6], labelX, labelY + 8.0F, paint);
				canvas.restore();
				break;
			default:
				break;
			}
		}
	}

	private void drawMaLabels(Canvas canvas, Paint paint, Rect panelRect) {
		FixedNumber lastValue = new FixedNumber();
		// The strip is split into thirds, and each drawn label takes the next third: a 720-pixel
		// strip puts labels at x 0, 240 and 480, one fifth of the strip height above its bottom.
		// Slot i prints maPeriods[i] as the number and takes its value from the maValues array of
		// the same slot.
		int sliceWidth = panelRect.width() * 1 / 3;
		int sliceHeight = panelRect.height() * 1 / 5;
		int baseY = panelRect.bottom;
		int lineY = -1;
		int[] maValues = null;

		for (int i = 0; i < maPeriods.length; i++) {
			if (maPeriods[i] > 0) {
				lineY++;
				if (i == 0) {
					paint.setColor(upColor);
					maValues = maValues5;
				} else if (i == 1) {
					paint.setColor(colorD);
					maValues = maValues10;
				} else if (i == 2) {
					paint.setColor(colorJ);
					maValues = maValues20;
				} else if (i == 3) {
					paint.setColor(colorC);
					maValues = maValues30;
				} else if (i == 4) {
					paint.setColor(colorF);
					maValues = maValues60;
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setTextAlign(Paint.Align.LEFT);

				if (maValues != null) {
					canvas.save();
					String lineStr = String.format("MA%s:%s",
							Integer.valueOf(maPeriods[i]),
							String.valueOf(lastValue.fromInt(maValues[dataLength - 1])));
					canvas.drawText(lineStr, lineY * sliceWidth,
							baseY - sliceHeight - 2, paint);
					canvas.restore();
				} else {
					canvas.save();
					String lineStr = String.format("MA%s:--",
							Integer.valueOf(maPeriods[i]));
					canvas.drawText(lineStr, lineY * sliceWidth, baseY
							- sliceHeight - 2, paint);
					canvas.restore();
				}
			}
			// At most three labels are drawn, so with five periods the fourth and fifth slots are
			// not reached.
			if (lineY >= 2) {
				break;
			}
		}
	}

	private void drawPriceLabels(Canvas canvas, Paint paint, Rect panelRect, boolean show) {
		if (show) {
			// Runs prepareData again so rangeStart and rangeEnd are current; while a scroll button
			// is held, this also moves startIndex once more.
			prepareData();
			paint.setStyle(Paint.Style.FILL);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setTextAlign(Paint.Align.RIGHT);

			paint.setColor(downColor);
			paint.setTextSize(priceTextSize);
			int height = panelRect.bottom - panelRect.top;
			int labelHeight = height / 15;
			// Example: a 300-pixel column gives labelHeight 20 and slices of 70. The bottom label
			// sits 18 pixels above the bottom, and the three middle labels sit 90, 160 and 230
			// pixels above it, lowest first from priceLabels[0].
			int sliceHeight = (height - labelHeight) * 1 / 4;
			int baseY = panelRect.bottom - labelHeight;
			if (this.rangeStart != null) {
				canvas.save();
				canvas.drawText(this.rangeStart.toString(), panelRect.right - 2,
						panelRect.top + priceTextSize, paint);
				for (int labelIndex = 0; labelIndex < 3; labelIndex++) {
					if ((this.priceLabels != null)
							&& (this.priceLabels[labelIndex] != null)) {
						canvas.drawText(String.valueOf(this.priceLabels[labelIndex]),
								panelRect.right - 2, baseY - (labelIndex + 1) * sliceHeight, paint);
					}
				}
				String endLabel = this.rangeEnd.toString();
				float labelX = panelRect.right - 2;
				baseY += 2;
				canvas.drawText(endLabel, labelX, baseY, paint);
				canvas.restore();
			}
		}
	}

	/**
	 * Fills sequenceA, sequenceB and sequenceC of the active data object for indicatorType, sets
	 * maxBound and minBound, and builds that type's Paths. overlayLines and the CR averages are
	 * extra outputs for types 2 and 7. Every type loops over all bars from index 0, and nothing
	 * happens while dateSeries is null.
	 */
	private void computeSeries() {
		// columns counts the bars that fit the indicator plot. setBarValues follows bounds only
		// for indices from startIndex to startIndex + columns, so the panel scales to what is on
		// screen.
		int columns = (this.panelRects[5].width() - 2) / (this.barWidth + this.barGap);
		if (this.dateSeries != null) {
			this.dataCount = this.dateSeries.length;
			int lastDataIndex = this.dataCount - 1;
			int beginIndex = this.startIndex;
			int endIndex = columns + this.startIndex;
			int type = this.indicatorType;
			int visibleColumns = (this.panelRects[5].width() - 2) / (this.barWidth + this.barGap);
			// The three sequence arrays belong to the data object, so each call overwrites them
			// with the current type's values. They must hold at least dateSeries.length entries.
			if (this.flagU) {
				this.sequenceA = this.stockDataAlt.sequenceA;
				this.sequenceB = this.stockDataAlt.sequenceB;
				this.sequenceC = this.stockDataAlt.sequenceC;
			} else if ((this.flagS) || (this.flagT) || (this.flagV) || (this.flagW) || (this.flagX)) {
				this.sequenceA = this.stockData.sequenceA;
				this.sequenceB = this.stockData.sequenceB;
				this.sequenceC = this.stockData.sequenceC;
			}

			if ((this.maxBound != null) && (this.minBound != null)) {
				this.maxBound.fromInt(0);
				this.minBound.fromInt(0);
			} else {
				this.maxBound = new FixedNumber();
				this.minBound = new FixedNumber();
			}

			// Type 2 runs computeDerived bar by bar: sequenceA gets the difference, sequenceB the
			// signal, and sequenceC twice their gap. Bounds cover all bars, not just the window,
			// and each bound check is skipped where the difference is 0.
			if (type == 2) {
				int barColumns = (this.panelRects[5].width() - 2) / (this.barWidth + this.barGap);
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					// Bar 0 starts both averages at its own volumeSeries value, with difference
					// and signal 0.
					if (curIndex == 0) {
						this.valueM.fromInt(this.volumeSeries[0]);
						this.valueN.fromInt(this.volumeSeries[0]);
						this.valueO.subtract(this.valueM, this.valueN);
						this.valueP.set(this.valueO.value, this.valueO.digits, this.valueO.unit);
						this.resultBuffer = computeDerived(this.volumeSeries[0], this.volumeSeries[0],
								this.valueO.toInt(), this.valueP.toInt(), 0);
						this.maxBound.fromInt(this.resultBuffer[2]);
						this.minBound.fromInt(this.resultBuffer[3]);
					} else {
						this.resultBuffer = computeDerived(this.resultBuffer[0], this.resultBuffer[1],
								this.resultBuffer[2], this.resultBuffer[3], curIndex);
					}
					// Example: a difference of 30 and a signal of 20 give a bar of 2 × 30 - 2 × 20
					// = 20.
					FixedMath.multiplyBy(this.valueA.fromInt(this.resultBuffer[2]), 2);
					FixedMath.multiplyBy(this.valueB.fromInt(this.resultBuffer[3]), 2);
					int dif = this.resultBuffer[2];
					int dea = this.resultBuffer[3];
					int macdBar = this.valueA.subtract(this.valueA, this.valueB).toInt();
					this.sequenceA[curIndex] = dif;
					this.sequenceB[curIndex] = dea;
					this.sequenceC[curIndex] = macdBar;
					this.valueA.fromInt(dif);
					if ((dif != 0) && (FixedNumber.compare(this.minBound, this.valueA) > 0)) {
						this.minBound.fromInt(dif);
					}
					this.valueA.fromInt(dea);
					if ((dif != 0) && (FixedNumber.compare(this.minBound, this.valueA) > 0)) {
						this.minBound.fromInt(dea);
					}
					this.valueA.fromInt(macdBar);
					if ((dif != 0) && (FixedNumber.compare(this.minBound, this.valueA) > 0)) {
						this.minBound.fromInt(macdBar);
					}
					this.valueA.fromInt(dif);
					if ((dif != 0) && (FixedNumber.compare(this.maxBound, this.valueA) < 0)) {
						this.maxBound.fromInt(dif);
					}
					this.valueA.fromInt(dea);
					if ((dif != 0) && (FixedNumber.compare(this.maxBound, this.valueA) < 0)) {
						this.maxBound.fromInt(dea);
					}
					this.valueA.fromInt(macdBar);
					if ((dif != 0) && (FixedNumber.compare(this.maxBound, this.valueA) < 0)) {
						this.maxBound.fromInt(macdBar);
					}

					// This block runs inside the per-bar loop, so the bar array is rebuilt at
					// every index with the bounds known so far. The array built at the last index,
					// with the final bounds, is what stays in overlayLines.
					int[] barValues = this.sequenceC;
					int begin = this.startIndex;
					Rect indicatorPanel = this.panelRects[5];
					FixedNumber barValue = new FixedNumber();
					int length = barValues.length;
					FixedNumber span = new FixedNumber();
					FixedMath.difference(span, this.maxBound, this.minBound);
					int range = span.value;
					int[] bars;
					if (range == 0) {
						bars = new int[0];
					} else {
						// Spacing is kept in thousandths of a pixel so rounding errors do not add
						// up: a 600-pixel plot with 75 columns gives step 8000, putting bar k at
						// left + 8k. zeroY is where value 0 falls, bottom - (0 - min) × height /
						// range, and each bar is a line from there to its value.
						int step = indicatorPanel.width() * 1000 / barColumns;
						int bottom = indicatorPanel.bottom;
						this.valueA.fromInt(0);
						FixedMath.subtract(this.valueA, this.minBound);
						int zeroY = bottom - this.valueA.value * indicatorPanel.height() / range;
						bars = new int[(length - begin) * 5];
						for (int barIndex = begin; barIndex < length; barIndex++) {
							int x = indicatorPanel.left + (barIndex - begin) * step / 1000;
							barValue.fromInt(barValues[barIndex]);
							FixedMath.subtract(barValue, this.minBound);
							int y = bottom - barValue.value * indicatorPanel.height() / range;
							if (y > bottom) {
								y = bottom - 1;
							}
							if (x <= indicatorPanel.right) {
								// Red for positive bars, cyan otherwise. Slots for bars past the
								// right edge stay 0, which means a transparent zero-length line.
								bars[(barIndex - begin) * 5] = barValues[barIndex] > 0 ? Color.RED : Color.CYAN;
								bars[(barIndex - begin) * 5 + 1] = x;
								bars[(barIndex - begin) * 5 + 2] = zeroY;
								bars[(barIndex - begin) * 5 + 3] = x;
								bars[(barIndex - begin) * 5 + 4] = y;
							}
						}
					}
					this.overlayLines = bars;
				}

				this.macdPaths = new Path[2];
				this.macdPaths[0] = buildPath(this.sequenceA, this.maxBound, this.minBound, this.startIndex, visibleColumns, this.panelRects[5], false, false);
				this.macdPaths[1] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, visibleColumns, this.panelRects[5], false, false);
			} else if (type == 0) {
				// Type 0 averages closeValues over 5, 10 and 30 bars and stores the results in
				// sequenceA to sequenceC. Over every bar, it tracks their largest value in
				// rangeCacheX and their smallest in rangeCacheY, ignoring zeros.
				int lastVolumeIndex = this.dataCount - 1;
				if ((this.rangeCacheX != null) && (this.rangeCacheY != null)) {
					this.rangeCacheX.fromInt(0);
					this.rangeCacheY.set(Integer.MAX_VALUE, 0, 2);
				} else {
					this.rangeCacheX = new FixedNumber();
					this.rangeCacheY = new FixedNumber(Integer.MAX_VALUE, 0, 2);
				}

				for (int curIndex = 0; curIndex <= lastVolumeIndex; curIndex++) {
					int ma5 = averageCloseValues(curIndex, 5);
					int ma10 = averageCloseValues(curIndex, 10);
					int ma30 = averageCloseValues(curIndex, 30);
					FixedNumber value = new FixedNumber();

					this.sequenceA[curIndex] = ma5;
					this.sequenceB[curIndex] = ma10;
					this.sequenceC[curIndex] = ma30;

					value.fromInt(ma5);
					if ((ma5 != 0) && (FixedMath.compare(this.rangeCacheY, value) > 0)) {
						this.rangeCacheY.fromInt(ma5);
					}
					value.fromInt(ma10);
					if ((ma10 != 0) && (FixedMath.compare(this.rangeCacheY, value) > 0)) {
						this.rangeCacheY.fromInt(ma10);
					}
					value.fromInt(ma30);
					if ((ma30 != 0) && (FixedMath.compare(this.rangeCacheY, value) > 0)) {
						this.rangeCacheY.fromInt(ma30);
					}
					value.fromInt(ma5);
					if ((ma5 != 0) && (FixedMath.compare(value, this.rangeCacheX) > 0)) {
						this.rangeCacheX.fromInt(ma5);
					}
					value.fromInt(ma10);
					if ((ma10 != 0) && (FixedMath.compare(value, this.rangeCacheX) > 0)) {
						this.rangeCacheX.fromInt(ma10);
					}
					value.fromInt(ma30);
					if ((ma30 != 0) && (FixedMath.compare(value, this.rangeCacheX) > 0)) {
						this.rangeCacheX.fromInt(ma30);
					}
				}

				// With rangeCache set, the top becomes 101% of rangeCache's value, replacing the
				// largest average, and takes rangeCache's digits and unit. The bottom stays the
				// smallest average.
				if (this.rangeCache != null) {
					this.rangeCacheX.set(this.rangeCache.value * 101 / 100,
							this.rangeCache.digits, this.rangeCache.unit);
					this.rangeCacheX.set(this.rangeCacheX.value,
							this.rangeCacheX.digits, this.rangeCacheX.unit);
					this.rangeCacheY.set(this.rangeCacheY.value,
							this.rangeCacheY.digits, this.rangeCacheY.unit);
				}

				this.volPaths = new Path[3];
				this.volPaths[0] = buildPath(this.sequenceA, this.rangeCacheX,
						this.rangeCacheY, this.startIndex, this.visibleCount,
						this.panelRects[5], false, false);
				this.volPaths[1] = buildPath(this.sequenceB, this.rangeCacheX,
						this.rangeCacheY, this.startIndex, this.visibleCount,
						this.panelRects[5], false, false);
				this.volPaths[2] = buildPath(this.sequenceC, this.rangeCacheX,
						this.rangeCacheY, this.startIndex, this.visibleCount,
						this.panelRects[5], false, false);
			} else if (type == 1) {
				// Type 1 smooths a raw value per bar into three lines: W = W × 2/3 + raw/3, X = X
				// × 2/3 + W/3, and Y = 3W - 2X. All three start from the same seed value.
				this.valueW.set(5000, 2, 0);
				this.valueX.set(5000, 2, 0);
				this.valueY.set(5000, 2, 0);

				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					if (curIndex == 0) {
						FixedNumber firstWeight = new FixedNumber(1, 0, 0);
						FixedNumber secondWeight = new FixedNumber(1, 0, 0);
						FixedNumber minWeight = new FixedNumber(1, 3, 0);
						for (int m = curIndex; m > 0; m--) {
							FixedMath.multiplyBy(firstWeight, 2);
							FixedMath.divide(firstWeight, firstWeight, 4);
							FixedMath.multiplyBy(secondWeight, 2);
							FixedMath.divide(secondWeight, secondWeight, 4);
							if ((FixedMath.compare(firstWeight, minWeight) == -1)
									&& (FixedMath.compare(secondWeight, minWeight) == -1)) {
								break;
							}
						}
					}
					this.valueA.set(100, 0, 0);
					this.valueA.toInt();
					FixedNumber lowestCloseValue = new FixedNumber();
					int rsv;
					rsvBlock: {
						// From bar 9 on, the raw value uses the 9 bars ending at curIndex: the
						// highest lowSeries, the lowest closeSeries, and raw =
						// (volumeSeries[curIndex] - lowest) × 100 / (highest - lowest). A span of
						// 0 or less gives 100. Example: highest 120, lowest 100 and volume 115
						// give 75.
						if (curIndex >= 9) {
							int count = 0;
							int lowestClose = 0;
							int highestLow = 0;
							for (int barIndex = curIndex; barIndex > 0; barIndex--) {
								if (curIndex == barIndex) {
									highestLow = this.lowSeries[barIndex];
									lowestClose = this.closeSeries[barIndex];
								}
								if (highestLow < this.lowSeries[barIndex]) {
									highestLow = this.lowSeries[barIndex];
								}
								if (lowestClose > this.closeSeries[barIndex]) {
									lowestClose = this.closeSeries[barIndex];
								}
								if (++count == 9) {
									if (highestLow - lowestClose <= 0) {
										this.valueA.set(100, 0, 0);
										rsv = this.valueA.toInt();
										break rsvBlock;
									}
									this.valueA.fromInt(this.volumeSeries[curIndex]);
									this.valueB.fromInt(lowestClose);
									FixedMath.subtract(this.valueA, this.valueB);
									FixedMath.multiplyBy(this.valueA, 100);
									this.valueB.fromInt(highestLow);
									lowestCloseValue.fromInt(lowestClose);
									FixedMath.subtract(this.valueB, lowestCloseValue);
									FixedMath.divideBy(this.valueA, this.valueB);
									rsv = this.valueA.toInt();
									break rsvBlock;
								}
							}
							rsv = -10000;
						} else if (curIndex != 0) {
							// Bars 1 to 8 apply the same formula to every bar from curIndex down
							// to 1, leaving out bar 0.
							int lowestClose = 0;
							int highestLow = 0;
							for (int barIndex = curIndex; barIndex > 0; barIndex--) {
								if (curIndex == barIndex) {
									highestLow = this.lowSeries[barIndex];
									lowestClose = this.closeSeries[barIndex];
								}
								if (highestLow < this.lowSeries[barIndex]) {
									highestLow = this.lowSeries[barIndex];
								}
								if (lowestClose > this.closeSeries[barIndex]) {
									lowestClose = this.closeSeries[barIndex];
								}
							}

							if (highestLow - lowestClose <= 0) {
								this.valueA.set(100, 0, 0);
								rsv = this.valueA.toInt();
							} else {
								this.valueA.fromInt(this.volumeSeries[curIndex]);
								this.valueB.fromInt(lowestClose);
								FixedMath.subtract(this.valueA, this.valueB);
								FixedMath.multiplyBy(this.valueA, 100);
								this.valueB.fromInt(highestLow);
								lowestCloseValue.fromInt(lowestClose);
								FixedMath.subtract(this.valueB, lowestCloseValue);
								FixedMath.divideBy(this.valueA, this.valueB);
								rsv = this.valueA.toInt();
							}
						} else {
							// -10000 marks a missing raw value. Bar 0 gets it, so the seeds pass
							// unchanged to setBarValues.
							rsv = -10000;
						}
					}
					// Example from seeds of 50: a raw value of 80 gives W = 33.3 + 26.7 = 60, X =
					// 33.3 + 20 = 53.3 and Y = 180 - 106.7 = 73.3.
					if (rsv > -10000) {
						FixedMath.multiplyBy(this.valueW, 2);
						FixedMath.divide(this.valueW, this.valueW, 3);
						this.valueA.fromInt(rsv);
						FixedMath.divide(this.valueA, this.valueA, 3);
						FixedMath.add(this.valueW, this.valueA);
						FixedMath.multiplyBy(this.valueX, 2);
						FixedMath.divide(this.valueX, this.valueX, 3);
						this.valueA.set(this.valueW.value, this.valueW.digits, this.valueW.unit);
						FixedMath.divide(this.valueA, this.valueA, 3);
						FixedMath.add(this.valueX, this.valueA);
						this.valueY.set(this.valueW.value * 3, this.valueW.digits, this.valueW.unit);
						this.valueA.set(this.valueX.value * 2, this.valueX.digits, this.valueX.unit);
						FixedMath.subtract(this.valueY, this.valueA);
					}

					setBarValues(this.valueW.toInt(), this.valueX.toInt(), this.valueY.toInt(), curIndex, beginIndex, endIndex);
				}

				this.kdjPaths = new Path[3];
				this.kdjPaths[0] = buildPath(this.sequenceA, this.maxBound,
						this.minBound, this.startIndex, this.visibleCount,
						this.panelRects[5], false, false);
				this.kdjPaths[1] = buildPath(this.sequenceB, this.maxBound,
						this.minBound, this.startIndex, this.visibleCount,
						this.panelRects[5], false, false);
				this.kdjPaths[2] = buildPath(this.sequenceC, this.maxBound,
						this.minBound, this.startIndex, this.visibleCount,
						this.panelRects[5], false, false);
			} else if (type == 3) {
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					// The condition comes down to curIndex >= 49. sequenceA gets the 10-bar minus
					// the 50-bar average of volumeSeries, and from bar 60 on, sequenceB gets the
					// 10-bar average of those differences. Earlier bars store zeros, which move
					// the bounds only at the window's first bar, where setBarValues resets them.
					if ((10 <= curIndex + 1) && (50 <= curIndex + 1)) {
						int shortAverage = averageLastN(this.volumeSeries, curIndex, 10);
						int longAverage = averageLastN(this.volumeSeries, curIndex, 50);
						this.valueA.fromInt(shortAverage);
						this.valueB.fromInt(longAverage);
						FixedMath.subtract(this.valueA, this.valueB);
						int dif = this.valueA.toInt();
						setBarValues(dif, 0, 0, curIndex, beginIndex, endIndex);
						if (curIndex >= 60) {
							setBarValues(dif, averageLastN(this.sequenceA, curIndex, 10), 0, curIndex, beginIndex, endIndex);
						}
					} else {
						setBarValues(0, 0, 0, curIndex, beginIndex, endIndex);
					}
				}

				this.dmaPaths = null;
				if ((this.sequenceA != null) && (this.sequenceB != null)
						&& (this.maxBound != null) && (this.minBound != null)) {
					this.dmaPaths = new Path[2];
					// skipZero keeps the leading zeros from starting the lines.
					this.dmaPaths[0] = buildPath(this.sequenceA, this.maxBound,
							this.minBound, this.startIndex, this.visibleCount,
							this.panelRects[5], false, true);
					this.dmaPaths[1] = buildPath(this.sequenceB, this.maxBound,
							this.minBound, this.startIndex, this.visibleCount,
							this.panelRects[5], false, true);
				}
			} else if (type == 4) {
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					// Type 4 stores computeWilliamsR over 10 bars in sequenceA and over 6 bars in
					// sequenceB.
					setBarValues(computeWilliamsR(curIndex, 10), computeWilliamsR(curIndex, 6), 0, curIndex, beginIndex, endIndex);
				}

				this.wrPaths = new Path[2];
				this.wrPaths[0] = buildPath(this.sequenceA, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
				this.wrPaths[1] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
			} else if (type == 5) {
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					if (this.vrValue == null) {
						this.vrValue = new FixedNumber();
						this.vrUpSum = new FixedNumber();
						this.vrDownSum = new FixedNumber();
						this.vrFlatSum = new FixedNumber();
					}
					FixedNumber denominator = new FixedNumber();

					// The first 26 bars add to the running buffers, which are cleared at bar 0. From
					// bar 26 on, the buffers are cleared and refilled from the 26-bar window. That
					// loop reads index m - 1, which stays at 0 or above because curIndex is at
					// least 26.
					if (curIndex < 26) {
						this.valueA.fromInt(IntArrays.valueAt(this.closeValues, curIndex, 0));
						if (curIndex == 0) {
							this.vrUpSum.fromInt(0);
							this.vrDownSum.fromInt(0);
							this.vrFlatSum.fromInt(0);
							FixedMath.add(this.vrFlatSum, this.valueA);
						} else if (IntArrays.valueAt(this.volumeSeries, curIndex, 0) > IntArrays.valueAt(this.volumeSeries, curIndex - 1, 0)) {
							FixedMath.add(this.vrUpSum, this.valueA);
						} else if (IntArrays.valueAt(this.volumeSeries, curIndex, 0) < IntArrays.valueAt(this.volumeSeries, curIndex - 1, 0)) {
							FixedMath.add(this.vrDownSum, this.valueA);
						} else {
							FixedMath.add(this.vrFlatSum, this.valueA);
						}
					} else {
						this.vrUpSum.fromInt(0);
						this.vrDownSum.fromInt(0);
						this.vrFlatSum.fromInt(0);
						for (int m = curIndex; m >= curIndex - 26 + 1; m--) {
							this.valueA.fromInt(this.closeValues[m]);
							if (this.volumeSeries[m] > this.volumeSeries[m - 1]) {
								FixedMath.add(this.vrUpSum, this.valueA);
							} else if (this.volumeSeries[m] < this.volumeSeries[m - 1]) {
								FixedMath.add(this.vrDownSum, this.valueA);
							} else {
								FixedMath.add(this.vrFlatSum, this.valueA);
							}
						}
					}

					// valueA still holds the last closeValues entry read above. VR is recomputed
					// only when that entry is above this threshold; otherwise vrValue keeps the
					// value from the previous bar or an earlier call.
					this.valueB.set(1, 4, 0);
					if (FixedMath.compare(this.valueA, this.valueB) > 0) {
						// VR = (up + flat/2) × 100 / (down + flat/2). Sums of 300 up, 100 down and
						// 100 flat give 350 × 100 / 150 = 233.
						this.vrValue.set(this.vrUpSum.value, this.vrUpSum.digits, this.vrUpSum.unit);
						this.valueA.set(this.vrFlatSum.value, this.vrFlatSum.digits, this.vrFlatSum.unit);
						FixedNumber halfFlat = this.valueA;
						FixedMath.divide(halfFlat, halfFlat, 2);
						FixedMath.add(this.vrValue, this.valueA);
						FixedMath.multiplyBy(this.vrValue, 100);
						denominator.set(this.vrDownSum.value, this.vrDownSum.digits, this.vrDownSum.unit);
						FixedMath.add(denominator, this.valueA);
						FixedMath.divideBy(this.vrValue, denominator);
					}
					int vr = this.vrValue.toInt();
					// When all bars fit on screen, the bound window runs from 0 to the last index
					// instead of following the scrolled range.
					if (lastDataIndex < this.visibleCount) {
						setBarValues(vr, 0, 0, curIndex, 0, lastDataIndex);
					} else {
						setBarValues(vr, 0, 0, curIndex, beginIndex, endIndex);
					}

					// From bar 6 on, sequenceB gets the 6-bar average of the VR values stored so
					// far.
					if (curIndex >= 6) {
						int vrAverage = averageLastN(this.sequenceA, curIndex, 6);
						if (lastDataIndex < this.visibleCount) {
							setBarValues(vr, vrAverage, 0, curIndex, 0, lastDataIndex);
						} else {
							setBarValues(vr, vrAverage, 0, curIndex, beginIndex, endIndex);
						}
					}
				}
				this.vrPaths = new Path[2];
				this.vrPaths[0] = buildPath(this.sequenceA, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
				this.vrPaths[1] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
			} else if (type == 6) {
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					FixedNumber value = new FixedNumber();
					if (this.obvTotal == null) {
						this.obvTotal = new FixedNumber();
					}
					// Type 6 keeps a running total in obvTotal: closeValues is added when
					// volumeSeries rises from the bar before and subtracted when it falls. At
					// startIndex, the total is rebuilt from bar 0 up to startIndex.
					if (this.startIndex == curIndex) {
						for (int m = 0; m <= curIndex; m++) {
							if (m == 0) {
								this.obvTotal.fromInt(IntArrays.valueAt(this.closeValues, m, 0));
							} else if (IntArrays.valueAt(this.volumeSeries, m, 0) > IntArrays.valueAt(this.volumeSeries, m - 1, 0)) {
								value.fromInt(IntArrays.valueAt(this.closeValues, m, 0));
								FixedMath.add(this.obvTotal, value);
							} else if (IntArrays.valueAt(this.volumeSeries, m, 0) < IntArrays.valueAt(this.volumeSeries, m - 1, 0)) {
								value.fromInt(IntArrays.valueAt(this.closeValues, m, 0));
								FixedMath.subtract(this.obvTotal, value);
							}
						}
					} else if (curIndex == 0) {
						this.obvTotal.fromInt(IntArrays.valueAt(this.closeValues, curIndex, 0));
					} else if (IntArrays.valueAt(this.volumeSeries, curIndex, 0) > IntArrays.valueAt(this.volumeSeries, curIndex - 1, 0)) {
						value.fromInt(IntArrays.valueAt(this.closeValues, curIndex, 0));
						FixedMath.add(this.obvTotal, value);
					} else if (IntArrays.valueAt(this.volumeSeries, curIndex, 0) < IntArrays.valueAt(this.volumeSeries, curIndex - 1, 0)) {
						value.fromInt(IntArrays.valueAt(this.closeValues, curIndex, 0));
						FixedMath.subtract(this.obvTotal, value);
					}

					int obv = this.obvTotal.toInt();
					setBarValues(obv, 0, 0, curIndex, beginIndex, endIndex);
					// From bar 30 on, sequenceB gets the 30-bar average of the totals.
					if (curIndex >= 30) {
						setBarValues(obv, averageLastN(this.sequenceA, curIndex, 30), 0, curIndex, beginIndex, endIndex);
					}
				}

				this.obvPaths = new Path[2];
				this.obvPaths[0] = buildPath(this.sequenceA, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
				this.obvPaths[1] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
			} else if (type == 7) {
				int ma10 = 0;
				int ma20 = 0;
				int ma40 = 0;
				int ma62 = 0;
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					if (this.crNumerator == null) {
						this.crNumerator = new FixedNumber();
						this.crDenominator = new FixedNumber();
						this.crTemp = new FixedNumber();
						this.crValue = new FixedNumber();
					}

					FixedNumber value = new FixedNumber();
					int current = 0;
					int previous = 0;
					this.crNumerator.fromInt(0);
					this.crDenominator.fromInt(0);
					int count = 0;
					// For each bar, the loop walks back over up to 26 bars. Each step takes a
					// middle value of the earlier bar, (2 × volumeSeries + lowSeries +
					// closeSeries) / 4, then adds max(0, lowSeries - middle) of the later bar to
					// crNumerator and max(0, middle - closeSeries) to crDenominator. Example:
					// middle 10, lowSeries 12 and closeSeries 9 add 2 and 1.
					for (int barIndex = curIndex; barIndex >= 0; barIndex--) {
						// At barIndex = 0, previous and current keep the values from barIndex = 1, so
						// bar 0 is never used as "current".
						if (barIndex > 0) {
							previous = barIndex - 1;
							current = barIndex;
						}
						this.crTemp.fromInt(this.volumeSeries[previous]);
						FixedMath.multiplyBy(this.crTemp, 2);
						value.fromInt(this.lowSeries[previous]);
						FixedMath.add(this.crTemp, value);
						value.fromInt(this.closeSeries[previous]);
						FixedMath.add(this.crTemp, value);
						FixedNumber middle = this.crTemp;
						FixedMath.divide(middle, middle, 4);
						value.fromInt(this.lowSeries[current]);
						FixedMath.subtract(value, this.crTemp);
						value.value = Math.max(0, value.value);
						FixedMath.add(this.crNumerator, value);
						value.fromInt(this.closeSeries[current]);
						FixedMath.subtract(this.crTemp, value);
						this.crTemp.value = Math.max(0, this.crTemp.value);
						FixedMath.add(this.crDenominator, this.crTemp);
						if (++count >= 26) {
							break;
						}
					}
					// CR = crNumerator × 100 / crDenominator. With a zero denominator, crValue
					// keeps its previous value, which also carries across calls.
					if (this.crDenominator.value > 0) {
						this.crValue.fromInt(this.crNumerator.toInt());
						FixedMath.multiplyBy(this.crValue, 100);
						FixedMath.divideBy(this.crValue, this.crDenominator);
					}
					int cr = this.crValue.toInt();
					setBarValues(cr, 0, 0, curIndex, beginIndex, endIndex);
					// The 10-, 20-, 40- and 62-bar averages of CR start at bars 14, 28, 56 and 86;
					// before that they stay 0.
					if (curIndex >= 14) {
						ma10 = averageLastN(this.sequenceA, curIndex, 10);
					}
					if (curIndex >= 28) {
						ma20 = averageLastN(this.sequenceA, curIndex, 20);
					}
					if (curIndex >= 56) {
						ma40 = averageLastN(this.sequenceA, curIndex, 40);
					}
					if (curIndex >= 86) {
						ma62 = averageLastN(this.sequenceA, curIndex, 62);
					}
					// setBarValues stores CR, ma10 and ma20 in the sequences. The lines actually
					// plotted are the 40-bar and 62-bar averages kept in crAverage40 and
					// crAverage62.
					setBarValues(cr, ma10, ma20, curIndex, beginIndex, endIndex);
					// Allocated at the length of sequenceA, and again whenever that length
					// changes.
					if ((this.crAverage40 == null) || (this.crAverage40.length != this.sequenceA.length)) {
						this.crAverage40 = new int[this.sequenceA.length];
						this.crAverage62 = new int[this.sequenceA.length];
					}
					if ((curIndex < this.sequenceA.length) && (curIndex > 0)) {
						this.crAverage40[curIndex] = ma40;
						this.crAverage62[curIndex] = ma62;
					}
					if ((curIndex >= beginIndex) && (curIndex <= endIndex)) {
						// At the window's first bar, the bounds that setBarValues just reset to CR
						// are reset again to ma40. Later bars widen them through both setBarValues
						// and the checks below.
						if (curIndex == beginIndex) {
							this.minBound.fromInt(ma40);
							this.maxBound.fromInt(ma40);
						}
						if (this.minBound.toInt() > this.crAverage40[curIndex]) {
							this.minBound.fromInt(ma40);
						}
						if (this.minBound.toInt() > this.crAverage62[curIndex]) {
							this.minBound.fromInt(ma62);
						}
						if (this.maxBound.toInt() < this.crAverage40[curIndex]) {
							this.maxBound.fromInt(ma40);
						}
						if (this.maxBound.toInt() < this.crAverage62[curIndex]) {
							this.maxBound.fromInt(ma62);
						}
					}
				}

				this.crPaths = new Path[2];
				this.crPaths[0] = buildPath(this.crAverage40, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
				this.crPaths[1] = buildPath(this.crAverage62, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
			} else if (type == 8) {
				this.bollPaths = new Path[3];
				// Type 8 makes three passes, each writing sequenceB and building one path from it:
				// the average plus twice computeVariance, then the average itself, then the
				// average minus twice computeVariance. sequenceA gets the 10-bar averageLastN on
				// each pass. setBarValues resets the bounds at the window start in every pass, so
				// each line is scaled by the bounds of its own pass.
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					int middle = computeMa(this.volumeSeries, curIndex);
					FixedNumber upper = new FixedNumber();
					upper.fromInt(middle);
					int deviation = computeVariance(this.volumeSeries, curIndex);
					FixedNumber width = new FixedNumber();
					width.fromInt(deviation);
					FixedMath.multiplyBy(width, 2);
					FixedMath.add(upper, width);
					int upperValue = upper.toInt();
					setBarValues(averageLastN(this.volumeSeries, curIndex, 10), upperValue, 0, curIndex, beginIndex, endIndex);
				}
				this.bollPaths[0] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					setBarValues(averageLastN(this.volumeSeries, curIndex, 10), computeMa(this.volumeSeries, curIndex), 0, curIndex, beginIndex, endIndex);
				}
				this.bollPaths[1] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
				for (int curIndex = 0; curIndex <= lastDataIndex; curIndex++) {
					int middle = computeMa(this.volumeSeries, curIndex);
					FixedNumber lower = new FixedNumber();
					lower.fromInt(middle);
					int deviation = computeVariance(this.volumeSeries, curIndex);
					FixedNumber width = new FixedNumber();
					width.fromInt(deviation);
					FixedMath.multiplyBy(width, 2);
					FixedMath.subtract(lower, width);
					int lowerValue = lower.toInt();
					setBarValues(averageLastN(this.volumeSeries, curIndex, 10), lowerValue, 0, curIndex, beginIndex, endIndex);
				}
				this.bollPaths[2] = buildPath(this.sequenceB, this.maxBound, this.minBound, this.startIndex, this.visibleCount, this.panelRects[5], false, false);
			}
			// Pads the scale by 1% each way in raw FixedNumber units, with integer division: 2000
			// and 1000 become 2020 and 990. For a negative minBound, the 99% factor moves it
			// toward zero.
			this.maxBound.set(this.maxBound.value * 101 / 100, this.maxBound.digits, this.maxBound.unit);
			this.minBound.set(this.minBound.value * 99 / 100, this.minBound.digits, this.minBound.unit);
		}
	}

	/**
	 * Over the period bars ending at index: rangeMax is the highest lowSeries, rangeMin is the
	 * lowest closeSeries, and the result is (rangeMax - volumeSeries[barIndex]) × 100 / (rangeMax -
	 * rangeMin). A span below rangeBase gives 100. Shares valueA/valueB scratch with the rest of
	 * the class.
	 */
	private int computeWilliamsR(int index, int period) {
		if (rangeMax == null) {
			this.rangeMax = new FixedNumber();
			this.rangeMin = new FixedNumber();
			this.rangeDiff = new FixedNumber();
			this.rangeBase = new FixedNumber(1, 4, 0);
		}

		FixedNumber value = new FixedNumber();
		this.rangeMax.fromInt(0);
		this.rangeMin.fromInt(0);
		this.rangeDiff.fromInt(0);
		int barIndex = index;
		int counter = 0;
		int result;

		while (barIndex >= 0) {
			// The first bar seeds both extremes; after that, each bar can raise rangeMax through
			// lowSeries and lower rangeMin through closeSeries.
			if (index == barIndex) {
				this.rangeMax.fromInt(lowSeries[barIndex]);
				this.rangeMin.fromInt(closeSeries[barIndex]);
			}

			value.fromInt(lowSeries[barIndex]);
			if (FixedMath.compare(value, this.rangeMax) > 0) {
				this.rangeMax.fromInt(lowSeries[barIndex]);
			}
			value.fromInt(closeSeries[barIndex]);
			if (FixedMath.compare(value, this.rangeMin) < 0) {
				this.rangeMin.fromInt(closeSeries[barIndex]);
			}

			if (++counter != period) {
				// With fewer bars than period, barIndex stalls at 1, so bar 1 is counted repeatedly
				// until the count reaches period. At index 0 with period > 1 the loop runs out and
				// the method returns 0.
				if ((period > index + 1) && (barIndex == 1)) {
					barIndex++;
				}
				barIndex--;
				continue;
			}

			this.valueA.set(this.rangeMax.value, this.rangeMax.digits, this.rangeMax.unit);
			this.valueB.set(this.rangeMin.value, this.rangeMin.digits, this.rangeMin.unit);
			FixedMath.subtract(this.valueA, this.valueB);
			// rangeBase is the threshold: a span below it returns 100 instead of dividing.
			if (FixedMath.compare(this.valueA, this.rangeBase) < 0) {
				this.rangeDiff.fromInt(100);
			} else {
				this.rangeDiff.set(this.rangeMax.value, this.rangeMax.digits, this.rangeMax.unit);
				// Here barIndex is the oldest bar in the window, so index 20 with period 10 reads
				// volumeSeries[11]. Example: rangeMax 120, rangeMin 100 and a value of 105 give
				// (120 - 105) × 100 / 20 = 75.
				value.fromInt(volumeSeries[barIndex]);
				FixedMath.subtract(this.rangeDiff, value);
				FixedMath.multiplyBy(this.rangeDiff, 100);
				FixedMath.divideBy(this.rangeDiff, this.valueA);
			}
			result = this.rangeDiff.toInt();
			return result;
		}
		result = 0;
		return result;
	}

	private void loadCloseValues(int index) {
		if (flagU) {
			closeValues = stockDataAlt.closeValues;
		} else {
			closeValues = stockData.closeValues;
		}
		// rangeCache becomes IndicatorUtils.maxValue of closeValues from index; drawVolumeBars and
		// the type 0 scale read it.
		rangeCache = IndicatorUtils.maxValue(index, closeValues);
	}

	/**
	 * Average of closeValues over up to period bars ending at endIndex, using fewer bars near
	 * the start. With closeValues {10, 20, 30}, averageCloseValues(2, 5) gives 60/3 = 20.
	 */
	private int averageCloseValues(int endIndex, int period) {
		int average = 0;
		FixedNumber sum = new FixedNumber();
		FixedNumber value = new FixedNumber();

		sum.fromInt(0);
		int count = 0;
		for (int index = endIndex; index >= 0; index--) {
			// A period of 0 or less never matches the count, so the loop reaches index 0 and
			// averages every value up to endIndex.
			FixedMath.add(sum, value.fromInt(closeValues[index]));
			if (++count == period) {
				FixedMath.divide(sum, sum, period);
				average = sum.toInt();
				break;
			}
			if (index == 0) {
				FixedMath.divide(sum, sum, count);
				average = sum.toInt();
				break;
			}
		}
		return average;
	}

	/**
	 * Draws one bar per index from startIndex, with a height proportional to closeValues:
	 * rangeCache's value is the full height and zero is the bottom. Colors follow the candle rule
	 * of volumeSeries against highSeries. Bars whose x passes panelRects[5].right are skipped, and
	 * the loop stops at once if rangeCache is null or 0.
	 */
	private void drawVolumeBars(Canvas canvas, final Rect rect, int startIndex) {
		Paint barPaint = new Paint();
		int width = rect.width();
		int[] colorPalette = { colorF, upColor, downColor };
		int visibleBars = (width - 2) / (barWidth + barGap);
		FixedNumber barValue = new FixedNumber();
		FixedNumber compared = new FixedNumber();
		if (this.dateSeries != null) {
			for (int i = startIndex; i < this.dateSeries.length && this.rangeCache != null
					&& this.rangeCache.value != 0; i++) {
				int drawX = rect.left + 1 + (i - startIndex) * width / visibleBars;
				// Example: a 100-pixel plot, rangeCache 5000 and a value of 2500 put the bar top
				// at bottom - 50 + 1.
				int barTop = rect.bottom
						- barValue.fromInt(closeValues[i]).value * (rect.bottom - rect.top) / this.rangeCache.value + 1;
				int barColor = colorPalette[FixedNumber.compare(barValue.fromInt(this.volumeSeries[i]),
						compared.fromInt(highSeries[i])) + 1];
				barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
				barPaint.setAntiAlias(true);
				barPaint.setFilterBitmap(true);
				barPaint.setStrokeWidth(maStrokeWidth);
				barPaint.setStyle(Paint.Style.STROKE);
				barPaint.setColor(barColor);

				// With scale fixed at 1, barWidth above 1 and the right edge decide whether a bar
				// is drawn. Bars are filled when volumeSeries is below highSeries and stroked when
				// above. For equal values, the comparison with openSeries picks a stroked
				// downColor bar or a filled colorF bar.
				if ((this.rangeCache.value != 0) && (this.scale == 1)
						&& (this.barWidth > 1)
						&& (drawX <= this.panelRects[5].right)) {
					if (FixedMath.compare(barValue.fromInt(this.volumeSeries[i]), compared.fromInt(highSeries[i])) < 0) {
						barPaint.setStyle(Paint.Style.FILL);
						canvas.save();
						canvas.drawRect(drawX, barTop, drawX + this.barWidth, rect.bottom, barPaint);
						canvas.restore();
					} else if (FixedMath.compare(barValue.fromInt(this.volumeSeries[i]), compared.fromInt(highSeries[i])) > 0) {
						barPaint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(drawX, barTop, drawX + this.barWidth, rect.bottom, barPaint);
					} else if (FixedMath.compare(barValue.fromInt(this.volumeSeries[i]), compared.fromInt(openSeries[i])) > 0) {
						barPaint.setColor(colorPalette[2]);
						canvas.drawRect(drawX, barTop, drawX + this.barWidth, rect.bottom, barPaint);
					} else {
						barPaint.setColor(colorPalette[0]);
						barPaint.setStyle(Paint.Style.FILL);
						canvas.save();
						canvas.drawRect(drawX, barTop, drawX + this.barWidth, rect.bottom, barPaint);
						canvas.restore();
					}
				}
			}
		}
	}

	private void drawOverlays(Canvas canvas, Paint paint) {
		if (this.overlayLines != null) {
			int barCount = this.overlayLines.length / 5;

			for (int i = 0; i < barCount; i++) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(this.overlayLines[i * 5]);
				canvas.drawLine(this.overlayLines[i * 5 + 1],
						this.overlayLines[i * 5 + 2],
						this.overlayLines[i * 5 + 3],
						this.overlayLines[i * 5 + 4], paint);
			}

			paint.setColor(upColor);
			paint.setStrokeWidth(0.8F);
			canvas.save();
			// macdPaths is set together with overlayLines in computeSeries type 2, which onDraw
			// runs just before this call.
			if (this.macdPaths[0] != null) {
				canvas.drawPath(this.macdPaths[0], paint);
			}
			canvas.restore();

			paint.setColor(colorD);
			paint.setStrokeWidth(0.8F);
			canvas.save();
			if (this.macdPaths[1] != null) {
				canvas.drawPath(this.macdPaths[1], paint);
			}
			canvas.restore();
		}
	}

	private Path buildPath(int[] values, FixedNumber maxValue,
			FixedNumber minValue, int startIdx, int visibleBars, Rect rect,
			boolean useTop, boolean skipZero) {
		Path path = new Path();
		FixedNumber difference = new FixedNumber();
		FixedNumber pointValue = new FixedNumber();
		int length = values.length;
		// Returns null when max and min are equal, so callers check each path before drawing.
		// visibleBars divides the width on the next line, so it must not be 0.
		int range = difference.subtract(maxValue, minValue).value;
		int step = rect.width() * 1000 / visibleBars;
		boolean started = false;
		if (range == 0) {
			path = null;
		} else {
			int halfBar = barWidth / 2;
			for (int i = startIdx; i < length; i++) {
				// x centres the point on its candle: with a 600-pixel rect, 75 bars (step 8000)
				// and barWidth 6, the fourth bar from startIdx lands at left + 24 + 1 + 3 = left +
				// 28.
				int x = rect.left + (i - startIdx) * step / 1000 + 1 + halfBar;
				int offset = difference.subtract(pointValue.fromInt(values[i]), minValue).value;
				int y;
				if (useTop) {
					// useTop maps min to priceLineY, the candle baseline drawCandles set, and max
					// to rect.top; otherwise min maps to rect.bottom and max to rect.top.
					y = this.priceLineY - (this.priceLineY - rect.top) * offset / range;
				} else {
					y = rect.bottom - rect.height() * offset / range;
				}

				// Until a value lies above min and at most max, each point only moves the start.
				// After that, in-range points extend the line and out-of-range points are left
				// out, so the line joins across them. With skipZero, a zero value cannot start the
				// line.
				if (started && (offset >= 0) && (range >= offset)) {
					path.lineTo(x, y);
				} else if (!started) {
					started = (pointValue.value > minValue.value)
							&& (pointValue.value <= maxValue.value);
					if (skipZero && (values[i] == 0)) {
						started = false;
					}
					path.moveTo(x, y);
				}
			}
		}
		return path;
	}

	/**
	 * Stores first, second and third in sequenceA, sequenceB and sequenceC at barIndex. Bounds only
	 * follow indices inside [beginIndex, endIndex]. At beginIndex they are reset to first, so
	 * callers must go in ascending index order for the reset to come before the other updates.
	 * After the reset, zero values never move a bound.
	 */
	private void setBarValues(int first, int second, int third, int barIndex,
			int beginIndex, int endIndex) {
		sequenceA[barIndex] = first;
		sequenceB[barIndex] = second;
		sequenceC[barIndex] = third;
		// Example: with beginIndex 5, index 5 with (40, 0, 0) sets both bounds to 40, then index 6
		// with (55, 30, 0) raises max to 55 and lowers min to 30. Indices outside the window only
		// store their values.
		if (barIndex >= beginIndex && barIndex <= endIndex) {
			if (barIndex == beginIndex) {
				minBound.fromInt(first);
				maxBound.fromInt(first);
			}
			this.valueA.fromInt(first);
			if ((first != 0) && (FixedMath.compare(minBound, this.valueA) > 0)) {
				minBound.fromInt(first);
			}
			this.valueA.fromInt(second);
			if ((second != 0) && (FixedMath.compare(minBound, this.valueA) > 0)) {
				minBound.fromInt(second);
			}
			this.valueA.fromInt(third);
			if ((third != 0) && (FixedMath.compare(minBound, this.valueA) > 0)) {
				minBound.fromInt(third);
			}
			this.valueA.fromInt(first);
			if ((first != 0) && (FixedMath.compare(maxBound, this.valueA) < 0)) {
				maxBound.fromInt(first);
			}
			this.valueA.fromInt(second);
			if ((second != 0) && (FixedMath.compare(maxBound, this.valueA) < 0)) {
				maxBound.fromInt(second);
			}
			this.valueA.fromInt(third);
			if ((third != 0) && (FixedMath.compare(maxBound, this.valueA) < 0)) {
				maxBound.fromInt(third);
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		this.hasFocus = gainFocus;
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean zoomIn = false;
		// The code below runs when the API level is below 7, stockData is null, the gesture
		// objects are not built yet, or neither of them takes the event. The pinch helper takes
		// every event with two or more pointers, and an accepted fling makes the detector report
		// its event as handled, so such events skip the code below.
		if ((this.sdkVersion = Integer.valueOf(Build.VERSION.SDK)) < 7 || this.stockData == null
				|| this.gestureHelper == null || this.gestureDetector == null
				|| !this.gestureHelper.onTouchEvent(event) && !this.gestureDetector.onTouchEvent(event)) {
			float size = event.getSize();
			int sizeInt = (int) size;
			DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
			float eventX = event.getX();
			float eventY = event.getY();
			// The integer part of getSize is split into two 12-bit fields, each scaled to the
			// screen width or height over 4095. Half the resulting diagonal is then compared with
			// lastDistance.
			float touchWidth = (sizeInt >> 12) * metrics.widthPixels / 4095.0F;
			float touchHeight = (sizeInt & 0xFFF) * metrics.heightPixels / 4095.0F;
			float touchRatio = (float) Math.sqrt(touchHeight * touchHeight + touchWidth * touchWidth) / 2.0F;
			int delta = (int) (touchRatio - this.lastDistance);

			// A change of more than 3 pixels from a non-zero previous sample, with size above 1,
			// zooms instead of selecting: a shrinking contact narrows the bars and a growing one
			// widens them.
			if ((this.lastDistance > 0.0F) && (size > 1.0F) && (Math.abs(delta) > 3)) {
				zoom(touchRatio < this.lastDistance ? true : zoomIn);
				this.lastDistance = touchRatio;
				invalidate();
			} else {
				this.lastDistance = touchRatio;
				// Maps x to a bar index. With 80 visible bars over 640 pixels, x 321 pixels past
				// the panel's left edge and startIndex 100, the result is 80 × 320 / 640 + 100 =
				// 140, which is then clamped to 0 through dataCount - 1.
				float touchIdx = this.visibleCount * (eventX - this.panelRects[2].left - 1.0F)
						/ this.panelRects[2].width() + this.startIndex;
				if (touchIdx >= this.dataCount) {
					touchIdx = this.dataCount - 1;
				}
				if (touchIdx < 0.0F) {
					touchIdx = 0.0F;
				}
				this.selectedIndex = (int) touchIdx;
				this.lastIndex = this.scrollOffset;

				// A new touch resets lastDistance, so the size check cannot zoom on the first
				// sample, and records the start point and bar.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					this.lastDistance = 0.0F;
					this.touchStartX = eventX;
					this.touchStartY = eventY;
					this.touchIndex = (int) touchIdx;
					this.lastIndex = this.scrollOffset;
					this.flagCj = false;
				}
				// Nothing below runs until onDraw has built every layout rectangle and the static
				// scroll-button rectangles.
				if ((this.panelRects[0] != null) && (this.panelRects[1] != null)
						&& (this.panelRects[2] != null) && (this.panelRects[3] != null)
						&& (this.panelRects[4] != null) && (this.panelRects[5] != null)
						&& (tabRects[0] != null) && (tabRects[1] != null)) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: { // 按下
						removeCallbacks(this.pendingRunnable);

						this.flagCo = tabRects[0].contains((int) eventX, (int) eventY);
						this.flagCp = tabRects[1].contains((int) eventX, (int) eventY);
						// A press inside the candle plot, away from both scroll buttons, shows the
						// crosshair at the touched bar.
						if ((this.panelRects[2].contains((int) eventX, (int) eventY))
								&& (!tabRects[0].contains((int) eventX, (int) eventY))
								&& (!this.panelRects[3].contains((int) eventX, (int) eventY))
								&& (!this.panelRects[4].contains((int) eventX, (int) eventY))
								&& (!this.panelRects[5].contains((int) eventX, (int) eventY))
								&& (!tabRects[1].contains((int) eventX, (int) eventY))) {
							this.crossVisible = true;
							this.selectedIndex = (int) touchIdx;
							invalidate();
						} else if (!this.panelRects[0].contains((int) eventX, (int) eventY)
								&& !this.panelRects[3].contains((int) eventX, (int) eventY)
								&& !this.panelRects[4].contains((int) eventX, (int) eventY)
								&& !this.panelRects[5].contains((int) eventX, (int) eventY)
								&& !this.panelRects[1].contains((int) eventX, (int) eventY)
								|| !this.crossVisible) {
							// This branch runs when the press is outside the listed panels, or
							// anywhere while the crosshair is hidden; a press inside a listed
							// panel while the crosshair shows just hides it. Within the branch,
							// the checks run in order: info frame, left button, right button,
							// indicator plot, indicator button, then the seven tabs.
							if ((this.scrollRect != null) && (this.scrollRect.contains((int) eventX, (int) eventY))) {
								this.crossVisible = false;
								this.flagM = true;
								invalidate();
							} else if ((this.flagCo) && (this.startIndex > 0)) {
								this.crossVisible = false;
								if (!this.crossVisible) {
									invalidate();
								}
								// The left task is posted twice, once through the view and once
								// through handler after 20 ms, and each run reposts itself on the
								// view every 100 ms. ACTION_UP and ACTION_MOVE remove it from both
								// queues. Nothing starts when startIndex is already 0.
								post(this.leftRunnable = new ScrollLeftTask(this));
								this.handler.postDelayed(this.leftRunnable, 20L);
							} else if (this.flagCp) {
								this.crossVisible = false;
								if (!this.crossVisible) {
									invalidate();
								}
								// The right task starts only while the window's end is before
								// dataCount.
								if (this.startIndex < this.dataCount - this.visibleCount) {
									post(this.rightRunnable = new ScrollRightTask(this));
									this.handler.postDelayed(this.rightRunnable, 20L);
								}
							} else if (this.panelRects[5].contains((int) eventX, (int) eventY)) {
								// A tap on the indicator plot steps indicatorCursor through
								// indicatorIds and wraps after the last entry: cursor 5 (type 6)
								// goes to 0 (type 0).
								this.flagN = true;
								if (this.flagN) {
									indicatorCursor++;
									if (indicatorCursor >= this.indicatorIds.length) {
										indicatorCursor = 0;
									}
									this.indicatorType = this.indicatorIds[this.indicatorCursor];
								}
								invalidate();
							} else if ((this.chartRect != null)
									&& (this.chartRect.contains((int) eventX, (int) eventY))) {
								// The dialog preselects the list row of the current type: types 5
								// and 6 map to rows 4 and 5, and types 0 to 3 keep their number.
								// IndicatorChoiceListener applies a choice as soon as a row is
								// clicked.
								int dialogPosition = this.indicatorType;
								if (dialogPosition == 5) {
									dialogPosition = 4;
								} else if (dialogPosition == 6) {
									dialogPosition = 5;
								}
								new AlertDialog.Builder(this.context)
										.setTitle("选择指标")
										.setSingleChoiceItems(this.indicatorShortNames, dialogPosition,
												new IndicatorChoiceListener(this))
										.setPositiveButton("确认",
												new IndicatorConfirmListener(this)).show();
								invalidate();
							} else if (this.tabRect2.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								// Each tab hides the crosshair, records its index and period code
								// through selectPeriod and IndicatorUtils, and redraws. The
								// tab-to-code order is the one given at periodTypes.
								selectPeriod(this.periodTypes[4], 0);
								IndicatorUtils.setPeriodIndex(0);
								IndicatorUtils.setPeriodType(this.periodTypes[4]);
								invalidate();
							} else if (this.tabRect3.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								selectPeriod(this.periodTypes[5], 1);
								IndicatorUtils.setPeriodIndex(1);
								IndicatorUtils.setPeriodType(this.periodTypes[5]);
								invalidate();
							} else if (this.tabRect4.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								selectPeriod(this.periodTypes[6], 2);
								IndicatorUtils.setPeriodIndex(2);
								IndicatorUtils.setPeriodType(this.periodTypes[6]);
								invalidate();
							} else if (this.tabRect5.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								selectPeriod(this.periodTypes[0], 3);
								IndicatorUtils.setPeriodIndex(3);
								IndicatorUtils.setPeriodType(this.periodTypes[0]);
								invalidate();
							} else if (this.tabRect6.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								selectPeriod(this.periodTypes[1], 4);
								IndicatorUtils.setPeriodIndex(4);
								IndicatorUtils.setPeriodType(this.periodTypes[1]);
								invalidate();
							} else if (this.tabRect7.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								selectPeriod(this.periodTypes[2], 5);
								IndicatorUtils.setPeriodIndex(5);
								IndicatorUtils.setPeriodType(this.periodTypes[2]);
								invalidate();
							} else if (this.tabRect8.contains((int) eventX, (int) eventY)) {
								this.crossVisible = false;
								selectPeriod(this.periodTypes[3], 6);
								IndicatorUtils.setPeriodIndex(6);
								IndicatorUtils.setPeriodType(this.periodTypes[3]);
								invalidate();
							}
						} else {
							// A press on a listed panel while the crosshair shows hides it.
							this.crossVisible = false;
							invalidate();
						}
						if (this.selectListener != null) {
							if (this.crossVisible) {
								break;
							}
						}
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: { // 抬起
						// Releasing or cancelling stops both scroll tasks and clears the scroll
						// flags. It then schedules ResetCrossTask to hide the crosshair after 5
						// seconds, and the next ACTION_DOWN cancels that task.
						this.flagCo = false;
						this.flagCp = false;
						this.scrollingRight = false;
						this.scrollingLeft = false;
						this.handler.removeCallbacks(this.leftRunnable);
						removeCallbacks(this.leftRunnable);
						this.handler.removeCallbacks(this.rightRunnable);
						removeCallbacks(this.rightRunnable);
						postDelayed(this.pendingRunnable = new ResetCrossTask(this), 5000L);
						invalidate();
						break;
					}
					case MotionEvent.ACTION_MOVE: // 滑动
						// Dragging inside the candle plot, away from the scroll buttons and tabs,
						// moves the crosshair to the bar under the finger and stops any scrolling.
						// A drag anywhere else hides the crosshair.
						if ((this.panelRects[2].contains((int) eventX, (int) eventY))
								&& (!tabRects[0].contains((int) eventX, (int) eventY))
								&& (!tabRects[1].contains((int) eventX, (int) eventY))
								&& (!this.tabRect2.contains((int) eventX, (int) eventY))
								&& (!this.tabRect4.contains((int) eventX, (int) eventY))
								&& (!this.tabRect8.contains((int) eventX, (int) eventY))
								&& (!this.tabRect5.contains((int) eventX, (int) eventY))
								&& (!this.tabRect7.contains((int) eventX, (int) eventY))
								&& (!this.tabRect3.contains((int) eventX, (int) eventY))
								&& (!this.tabRect6.contains((int) eventX, (int) eventY))) {
							this.crossVisible = true;
							this.scrollingRight = false;
							this.scrollingLeft = false;
							removeCallbacks(this.leftRunnable);
							this.handler.removeCallbacks(this.leftRunnable);
							removeCallbacks(this.rightRunnable);
							this.handler.removeCallbacks(this.rightRunnable);
							this.selectedIndex = (int) touchIdx;
						} else {
							this.crossVisible = false;
						}
						invalidate();
						break;
					default:
						break;
					}
				}
			}
		}
		// Every event is reported as consumed, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/** Keeps the window moving left while the scroll-left button is held (the button's UP removes it). */
	static class ScrollLeftTask implements Runnable {
		private final KLine line;

		ScrollLeftTask(KLine line) {
			this.line = line;
		}

		@Override
		public void run() {
			// Sets the left flag and redraws; prepareData moves one bar per pass until startIndex
			// reaches 0. The task keeps reposting itself every 100 ms until ACTION_UP or
			// ACTION_MOVE removes it.
			startScrollLeft(line);
			line.invalidate();
			line.postDelayed(this, 100L);
		}
	}

	/**
	 * Right-hand counterpart of ScrollLeftTask: sets scrollingRight every 100 ms, and prepareData
	 * advances one bar per pass while the window's end is before dataCount.
	 */
	static class ScrollRightTask implements Runnable {
		private final KLine line;

		ScrollRightTask(KLine line) {
			this.line = line;
		}

		@Override
		public void run() {
			startScrollRight(line);
			line.invalidate();
			line.postDelayed(this, 100L);
		}
	}

	/** Hides the crosshair 5 s after the finger left the chart. */
	static class ResetCrossTask implements Runnable {
		private final KLine line;

		ResetCrossTask(KLine line) {
			this.line = line;
		}

		@Override
		public void run() {
			hideCross(line);
			line.invalidate();
		}
	}

	/** A row of the indicator dialog: that indicator is shown. */
	static class IndicatorChoiceListener implements DialogInterface.OnClickListener {
		private final KLine line;

		IndicatorChoiceListener(KLine line) {
			this.line = line;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			line.indicatorCursor = which;
			// which is the list row, and indicatorIds turns it into the type, so row 4 selects
			// type 5.
			line.indicatorType = line.indicatorIds[which];
			line.invalidate();
		}
	}

	/**
	 * The confirm button closes the dialog and redraws; the chosen indicator was already applied
	 * when its row was clicked.
	 */
	static class IndicatorConfirmListener implements DialogInterface.OnClickListener {
		private final KLine line;

		IndicatorConfirmListener(KLine line) {
			this.line = line;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			line.invalidate();
		}
	}

	/** Two-finger pinch: spreading widens the bars, pinching narrows them. */
	static class KLineGestureHelper {
		private final ScaleGestureDetector detector;

		KLineGestureHelper(final KLine line, Context context) {
			detector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector scaleDetector) {
							// Scale factors within 10% of 1 are left unconsumed, so
							// ScaleGestureDetector keeps measuring from the same starting span
							// until the change is large enough.
							if (Math.abs(scaleDetector.getScaleFactor() - 1) < 0.1f) {
								return false;
							}
							// A factor below 1 (fingers moving together) calls zoom(true) and
							// narrows the bars; a factor above 1 widens them.
							applyZoom(line, scaleDetector.getScaleFactor() < 1);
							return true;
						}
					});
		}

		boolean onTouchEvent(MotionEvent event) {
			detector.onTouchEvent(event);
			// Reports the event as handled whenever two or more pointers are down, whatever the
			// scale result, so onTouchEvent skips its own handling during multi-touch.
			return event.getPointerCount() > 1;
		}
	}

	/** A horizontal fling over the chart moves the window by half a screen of bars. */
	static class KLineGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final KLine line;

		KLineGestureListener(KLine line) {
			this.line = line;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Only flings that start inside the candle plot and move more horizontally than
			// vertically are taken.
			if (e1 == null || !line.panelRects[2].contains((int) e1.getX(), (int) e1.getY())
					|| Math.abs(velocityX) <= Math.abs(velocityY)) {
				return false;
			}
			// A rightward fling (positive velocityX) moves startIndex back by half the visible
			// bars, at least one, so with 80 visible bars the window shifts 40 bars toward lower
			// indices. There is no clamp here; prepareData raises a negative result to 0 on the
			// next frame.
			line.startIndex += (velocityX > 0 ? -1 : 1) * Math.max(1, line.visibleCount / 2);
			line.crossVisible = false;
			line.invalidate();
			return true;
		}
	}
}
