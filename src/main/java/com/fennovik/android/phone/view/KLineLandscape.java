/*
 * Draws a landscape candlestick chart as an Android View: a row of period buttons, a price panel
 * with candles and moving-average lines, a lower indicator panel and a time axis. A message
 * arrives through setStockQuoteData or setFutureQuoteData, which store it with a period type and
 * redraw. On each frame onDraw turns that type into the is*Set flags, and refreshData copies the
 * message arrays, sets the visible window and calls updateIndicators to fill seriesOne to
 * seriesThree and the lower-panel bounds for chartType. Touch handling selects periods, cycles
 * chartType, scrolls through scrollOffset and toggles a cursor that ResetCursorTask clears.
 * Scratch numbers such as tmpA, tmpB and outputs are shared, so each helper overwrites them.
 */
package com.fennovik.android.phone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.IndicatorSelectDialog;
import com.fennovik.android.phone.utils.ChartUtils;
import com.fennovik.android.phone.utils.IndicatorUtils;
import com.fennovik.base.util.ArrayHelper;
import com.fennovik.common.core.number.FixedNumber;
import com.fennovik.common.core.math.FixedNumberMath;
import com.fennovik.common.core.quote.ExtKLineMessage;
import com.fennovik.common.core.quote.KLineMessage;

/**
 * 横屏K线图视图
 */
public class KLineLandscape extends View {

    /**
     * Sizes and colors are copied from KLineConstants when the class loads. The non-final ones are
     * static, so a write through one view changes every instance of the chart. mainAreaHeight,
     * indicatorAreaHeight, topOffset and leftOffset decide the panel layout in drawPanels, and
     * headerHeight with mainChartHeight decides where the button row ends.
     */
    private static int headerHeight = KLineConstants.headerHeight;
    private static int mainChartHeight = KLineConstants.mainChartHeight;
    private static int volumeChartHeight = KLineConstants.volumeChartHeight;
    private static int mainAreaHeight = KLineConstants.mainAreaHeight;                // 主图区域高度
    private static int lineWidth = KLineConstants.lineWidth;                    // 线宽
    private static int subAreaHeight = KLineConstants.subAreaHeight;
    private static int indicatorAreaHeight = KLineConstants.indicatorAreaHeight;            // 副图区域高度
    private static int backgroundColor = KLineConstants.backgroundColor;                // 背景颜色
    private static int textColor = KLineConstants.textColor;                    // 文本颜色
    private static int highlightTextColor = KLineConstants.highlightTextColor;            // 高亮文本颜色
    private static int textSize = KLineConstants.textSize;                        // 文本大小
    private static int topOffset = KLineConstants.topOffset;                    // 顶部偏移量
    private static int leftOffset = KLineConstants.leftOffset;                    // 左侧偏移量
    private static final int chartPadding = KLineConstants.chartPadding;
    private static final int buttonHeight = KLineConstants.buttonHeight;            // 右上角图标高度
    private static final int buttonWidth = KLineConstants.buttonWidth;            // 右上角图标宽度
    private static final int thinStrokeWidth = KLineConstants.thinStrokeWidth;        // 网格线宽度
    private static final int thickStrokeWidth = KLineConstants.thickStrokeWidth;
    /**
     * Public static colors that other code can read or change. drawMaLegend and onDraw color the
     * averages by slot with colorMa5, colorMa10, colorMa20, colorMa30 and colorMa60, and the
     * candle and volume code uses colorMa60, colorMa5 and colorMa15 for a falling, flat and rising
     * bar.
     */
    public static int legendTextSize = KLineConstants.legendTextSize;                // 图例文字大小
    public static int colorMa5 = KLineConstants.colorMa5;
    public static int colorMa15 = KLineConstants.colorMa15;
    public static int colorMa30 = KLineConstants.colorMa30;
    public static int colorMa10 = KLineConstants.colorMa10;
    public static int colorGrid = KLineConstants.colorGrid;
    public static int colorMa60 = KLineConstants.colorMa60;
    public static int colorMa45 = KLineConstants.colorMa45;
    public static int colorMa90 = KLineConstants.colorMa90;
    public static int colorMa120 = KLineConstants.colorMa120;
    public static int colorMa20 = KLineConstants.colorMa20;
    /**
     * Indexes 0 to 6 label the period buttons in their left-to-right order (daily, weekly,
     * monthly, then 5, 15, 30 and 60 minutes); index 7 labels the indicator button.
     */
    private static final String[] timeLabels = {"日线", "周线", "月线", "5分", "15分", "30分", "60分", "指标"};
    /**
     * Indexed by zoomIndex in drawPriceBars. Entries 0 and 1 draw candles, 2 draws a high-low line
     * with a close tick, and 3 falls to the default case, a line through the closes. So zoomIndex
     * 0 to 3 gives candles, 4 gives ticks and 5 gives the close line.
     */
    private static final int[] barTypeMap = {0, 0, 0, 1, 2, 3};
    /**
     * Hit areas and bitmap source rectangles, rebuilt by every drawTimeButtons call and read by
     * onTouchEvent to find which button a tap hit.
     */
    Rect btnRect60Min;
    Rect btnRectIndicator;
    Rect selectedIconRect;
    Rect iconSrcRect;
    Rect settingSrcRect;
    /**
     * Volume per bar, taken from the active message in refreshData just before maxRange and
     * updateIndicators read it; drawVolumeBars, the volume averages and the volume-based
     * indicators all depend on it.
     */
    int[] volumeSeries;
    /**
     * Kept from the last setter call; onDraw maps it to the is*Set flags on every frame, so a new
     * value takes effect at the next draw.
     */
    private int periodType;
    private int lineBottom;
    /**
     * Created each time the indicator button is tapped; getIndicatorDialog returns the latest one,
     * or null before the first tap.
     */
    IndicatorSelectDialog quoteDialog;
    /**
     * Decoded again on each onDraw that has a message; recycleBitmaps frees the latest pair.
     */
    private Bitmap backgroundBitmap;
    private Bitmap scaledBitmap;
    /**
     * Scratch numbers allocated on first use by the type-5, type-6 and type-7 branches of
     * updateIndicators and by computeWilliamsR, then reused by later calls instead of being
     * created per bar.
     */
    FixedNumber rsiValue;
    FixedNumber gainSum;
    FixedNumber lossSum;
    FixedNumber flatSum;
    FixedNumber accumulatorA;
    FixedNumber sumA;
    FixedNumber sumB;
    FixedNumber tmpValue;
    FixedNumber resultSum;
    FixedNumber maxHigh;
    FixedNumber minLow;
    FixedNumber resultA;
    FixedNumber thresholdA;
    FixedNumber averageAcc;
    /**
     * DIF and DEA paths built by the type-2 (MACD) branch of updateIndicators and drawn by
     * drawTradingLines; null until that branch has run once.
     */
    private Path[] linePaths;
    /**
     * Moving-average series for the price panel, set by refreshData. maLine3 and maLine4 are
     * assigned only when the averages are computed here, not when they come from a fund or option
     * message, so in that case they keep whatever they held before.
     */
    private int[] maLine0;
    private int[] maLine1;
    private int[] maLine2;
    private int[] maLine3;
    private int[] maLine4;
    /**
     * Largest volume from startIndex on, as returned by IndicatorUtils.maxFrom; drawVolumeBars
     * divides by its value and returns early when it is zero.
     */
    private FixedNumber maxRange;
    /**
     * Flat list of MACD histogram bars, five ints per bar: color, x, zero-line y, x again, and
     * bar-top y. Three bars take 15 ints.
     */
    private int[] crossLines;
    private FixedNumber sumAcc;
    private FixedNumber varianceAcc;
    /**
     * Output series of updateIndicators. When a source flag is set the first three point at the
     * indexLine arrays of the quote message, so indicator values are written into the message's
     * own arrays, which must hold at least pointCount entries. seriesFour and seriesFive are
     * allocated and owned by this view for type 7.
     */
    private int[] seriesOne;
    private int[] seriesTwo;
    private int[] seriesThree;
    private int[] seriesFour;
    private int[] seriesFive;
    /**
     * Number of bars in timeSeries, set by updateIndicators; the trend test, the header values and
     * the cursor clamp all index with pointCount - 1.
     */
    private int pointCount;
    /**
     * Lower-panel paths per chart type, rebuilt by updateIndicators and cleared by reset. onDraw
     * dereferences the array of the current type without a null check on the array, so that type's
     * branch must have run first; the refreshData call in each onDraw case ensures this.
     */
    private Path[] typeFivePaths;
    private Path[] typeZeroPaths;
    private Path[] typeOnePaths;
    private Path[] typeSixPaths;
    /**
     * Name and code of the quote, copied from the active message and passed to
     * IndicatorUtils.drawHeader.
     */
    private String titleA;
    private String titleB;
    private FixedNumber stockParams;
    private Path[] typeSevenPaths;
    private Path[] crossPaths;
    private Path[] typeFourPaths;
    private Path[] typeEightPaths;
    /**
     * Left-margin area beside the price panel where cursor details are drawn; set only while
     * cursor mode is drawn, and a tap inside it leaves cursor mode.
     */
    private Rect legendRect;
    /**
     * Bar index under the cursor, clamped in onTouchEvent to 0 through pointCount - 1 before it is
     * stored.
     */
    private int cursorIndex;
    /**
     * scrollOffset when the current drag began; each ACTION_MOVE adds the dragged bar count to
     * this value rather than to the live offset, so the drag does not accumulate twice.
     */
    private int dragStartOffset;
    /**
     * Touch point and bar index at the last ACTION_DOWN; ACTION_MOVE measures the drag distance
     * from downX and downY.
     */
    private float downX;
    private float downY;
    private int downIndex;
    /**
     * Half the diagonal of the touch size from the previous event; a later change of more than 3
     * px zooms. ACTION_DOWN sets it to 0, which disables zooming until one more event has set a
     * new reference.
     */
    private float lastDistance;
    /**
     * The pending ResetCursorTask, kept so the next ACTION_DOWN can remove it before it fires.
     */
    private Runnable resetRunnable;
    private boolean focused;
    private int sdkVersion;
    private GestureDetector gestureDetector;
    /**
     * periodListener receives the code chosen through selectPeriod; cursorListener receives taps
     * on the top-right icon.
     */
    private PeriodListener periodListener;
    private CursorListener cursorListener;
    /**
     * Stock-style message used when the stock, index, fund or future flag is set; futureQuoteData
     * is read for bars only when the option flag is set, which period type 4 selects.
     */
    KLineMessage stockQuoteData;
    ExtKLineMessage futureQuoteData;
    /**
     * Top-right icon area, set only in onDraw once a message exists; while it is null onTouchEvent
     * handles no button taps, drags or cursor moves.
     */
    Rect stockNameRect;
    Rect btnDaily;
    Rect btnWeekly;
    Rect btnMonthly;
    Rect btn5Min;
    Rect btn15Min;
    Rect btn30Min;
    /**
     * Bottom of the button row. Buttons span headerHeight to contentTop, and drawPanels starts the
     * price panel topOffset below it.
     */
    private int contentTop = headerHeight + mainChartHeight;
    /**
     * Tapping the lower panel steps through these types in order; types 4, 7 and 8 are reached
     * only through the indicator dialog.
     */
    final int[] chartTypeCycle = {0, 1, 2, 3, 5, 6}; // 副图指标类型循环
    /**
     * Position in chartTypeCycle; the dialog sets chartType without touching it.
     */
    private int chartTypeIndex = 0;
    /**
     * Button taps pick daily [4], weekly [5], monthly [6], 5 minutes [0], 15 minutes [1], 30
     * minutes [2] and 60 minutes [3].
     */
    private short[] periodCodes = {0x0101, 0x0103, 0x0106, 0x010C, 0x0201, 0x0301, 0x0401};    //请求周期
    /**
     * Starts at the code the daily button sends; changed by selectPeriod and passed to the cursor
     * details and the time axis.
     */
    private short currentPeriodCode = periodCodes[4];
    /**
     * Data-source flags, reset on each onDraw from periodType before refreshData reads them.
     * Period type 3 sets both isIndexSet and isFundSet, and the fund branch of refreshData then
     * wins for the averages.
     */
    boolean isIndexSet = false;
    boolean isStockSet = false;
    boolean isOptionSet = false;
    boolean isFundSet = false;
    boolean isFutureSet = false;
    private boolean pendingPeriod = false;    //周期判断标志位
    private short periodFlags = 0x92;
    /**
     * Index of the highlighted button, read back from IndicatorUtils on each onDraw, so a value
     * set by selectPeriod is replaced at the next frame.
     */
    private int currentPeriod = 0;
    /**
     * Price panel, indicator panel and time-axis strip, created by drawPanels. refreshData,
     * updateIndicators, onTouchEvent and the draw helpers index it, so drawPanels must run before
     * them; onDraw calls it before refreshData.
     */
    private Rect[] panelRects = new Rect[3];
    /**
     * Together with barGap this sets a bar step of 10 px: a panel 802 px wide holds (802 - 2) / 10
     * = 80 bars.
     */
    private int barWidth = 8;           // K线宽度
    /**
     * Only its length is read, as the upper clamp for zoomIndex in changeZoom; its entries
     * themselves are not used for sizing.
     */
    public final int[] zoomLevels = {13, 9, 5, 3, 2, 1};
    private int barGap = 2;                // 线间距
    private int mLastY = 0;
    /**
     * Selects the bar style through barTypeMap; changeZoom keeps it within 0 to 5.
     */
    int zoomIndex = 1; // 缩放系数
    /**
     * 0 for a rise, 1 for a fall, 2 for flat. refreshData sets it from the last two closes and
     * drawPriceBars from any bar whose open equals its close; onDraw passes it to drawHeader.
     */
    int trendState = 0; // 涨跌状态
    /**
     * Highest high and lowest low from startIndex to the end of the data, the price-panel scale
     * used by the candles, the MA paths and the cursor.
     */
    private FixedNumber visibleHigh = null;            //最高价位
    private FixedNumber visibleLow = null;            //最低价位
    /**
     * First bar drawn. refreshData sets it to maxScroll - scrollOffset and floors it at 0.
     */
    private int startIndex = 0;            //索引起始点
    /**
     * How many bars the view is moved back from the newest; refreshData clamps it to 0 through
     * maxScroll.
     */
    private int scrollOffset = 0;
    private int barCountMax = 0;    //最大数据量
    /**
     * Copies of the active message's arrays, set by refreshData and cleared by reset.
     */
    private int[] timeSeries = null;
    private int[] unusedSeries = null;
    private int[] openPrices = null;
    private int[] highPrices = null;
    private int[] lowPrices = null;
    private int[] closePrices = null;
    private int[] changes = null;
    /**
     * Replaced by the message's changeValue and changeRatioValue; drawHeader receives them when
     * the message has no bars.
     */
    private int mainSpacing = 8;
    private int subSpacing = 8;
    private int[] refPrices = null;
    /**
     * Bars that fit the price panel; maxScroll is totalPoints minus this, floored at 0.
     */
    private int pointsPerScreen = 0;
    private int maxScroll = 0;
    private int totalPoints = 0;    //总数据
    private int[] auxSeriesA = null;
    private int[] auxSeriesB = null;
    private int[] auxSeriesC = null;
    Path[] indicatorPaths = null;
    /**
     * Periods of the price-panel averages; refreshData replaces the array, and a 0 entry gets no
     * line and no legend label.
     */
    private int[] maPeriods = {5, 10, 20, 30, 60};
    /**
     * drawVolumeBars draws bars only while it is 1; nothing in this class changes it.
     */
    private short drawMode = 1;        // 绘图标志
    /**
     * Limits for the type-0 volume-average paths, created on first use and reused after that.
     */
    private FixedNumber minValue = null;
    private FixedNumber maxValue = null;
    /**
     * Scratch numbers shared by computeRsv, computeMacdStep, computeWilliamsR, setSeriesValue,
     * updateIndicators and refreshData. Each helper overwrites them, so a caller must read their
     * value before calling another helper.
     */
    private FixedNumber tmpA = new FixedNumber();
    private FixedNumber tmpB = new FixedNumber();
    /**
     * Seed values for the first MACD step in updateIndicators.
     */
    FixedNumber startA = new FixedNumber();
    FixedNumber startB = new FixedNumber();
    FixedNumber startC = new FixedNumber();
    FixedNumber startD = new FixedNumber();
    /**
     * Shared result buffer returned by computeMacdStep. Each call overwrites it.
     */
    int[] outputs = new int[4];
    /**
     * computeMacdStep uses the matching smoothing factors 2/(n + 1): 2/13 for the fast line, 2/27
     * for the slow line and 2/10 for the signal line.
     */
    public final int emaShortPeriod = 12;            //快速均线周期
    public final int emaLongPeriod = 26;            //慢速均线周期
    public final int signalPeriod = 9;                //信号线周期
    /**
     * Lower-panel limits. updateIndicators rebuilds them from the visible bars and pads them by
     * 1%, and onDraw hands them to the scale drawers.
     */
    public FixedNumber upperBound = new FixedNumber();
    public FixedNumber lowerBound = new FixedNumber();
    FixedNumber emaShort = new FixedNumber();                // KDJ的K值
    FixedNumber emaLong = new FixedNumber();                // KDJ的D值
    FixedNumber difAcc = new FixedNumber();                    // KDJ的J值
    public final int minStep = 1;
    public final int maxStep = 2;
    public final int windowSize = 9;
    public final int ratioA = 3;
    public final int ratioB = 3;
    public final int defaultIndex = 1;
    /**
     * moved marks a drag of more than 10 px or a scroll of at least one bar, which stops the
     * following lift from entering cursor mode.
     */
    private boolean moved = false;
    private boolean cursorSelected = false;
    private boolean tapped = false;
    /**
     * While true, drags move the cursor instead of scrolling, and onDraw draws the cursor overlay
     * instead of the MA legend.
     */
    boolean isCursorMode = false;
    private String[] legendLines = null;
    /**
     * Lower-panel indicator, 0 to 8; onDraw and updateIndicators branch on it, and both the touch
     * cycle and the dialog listener write it.
     */
    int chartType = 0;
    /**
     * Set by the first onDraw with a message and not cleared by clearData or reset;
     * drawTimeButtons highlights the selected button only while it is true.
     */
    private boolean hasData = false;
    /**
     * Used for display metrics in onTouchEvent and to build the indicator dialog.
     */
    private Context context;

    /**
     * Both constructors only store the context; layout, data and listeners are supplied later.
     */
    public KLineLandscape(Context context) {
        super(context);
        this.context = context;
    }

    public KLineLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // 最近9个周期的RSV值，数据不足时返回-10000
    private int computeRsv(int index) {
        tmpA.setValue(100, 0, 0);
        tmpA.toInt();
        FixedNumber lowSide = new FixedNumber();
        // Walks back from index while i > 0, so bar 0 never enters the window. A full window needs
        // bars index - 8 to index, all above 0, so any index below 9 returns -10000.
        int i = index;
        int period = 0;
        int low = 0;
        int high = 0;
        while (i > 0) {
            // The first step seeds the running high and low with bar index itself.
            if (index == i) {
                high = highPrices[i];
                low = lowPrices[i];
            }
            if (high < highPrices[i]) {
                high = highPrices[i];
            }
            if (low > lowPrices[i]) {
                low = lowPrices[i];
            }
            period++;
            if (period != 9) {
                i--;
                continue;
            }
            // A flat window returns 100 rather than dividing by zero.
            if (high - low <= 0) {
                tmpA.setValue(100, 0, 0);
                return tmpA.toInt();
            }
            // Result is (close - low) × 100 / (high - low), using the close of bar index: high 20,
            // low 10 and close 15 give 50. lowSide holds the low because tmpA and tmpB are both in
            // use at this point.
            tmpA.load(closePrices[index]);
            tmpB.load(low);
            FixedNumberMath.subtract(tmpA, tmpB);
            FixedNumberMath.multiply(tmpA, 100);
            tmpB.load(high);
            lowSide.load(low);
            FixedNumberMath.subtract(tmpB, lowSide);
            FixedNumberMath.divideBy(tmpA, tmpB);
            return tmpA.toInt();
        }
        return -10000;
    }

    /**
     * Average of volumeSeries over range bars ending at i, or fewer bars near bar 0. For example,
     * i 2 with range 5 sums bars 0 to 2 and divides by 3. A negative i returns 0.
     */
    private int computeVolumeAverage(int i, int range) {
        FixedNumber totalSum = new FixedNumber();
        FixedNumber valueA = new FixedNumber();
        totalSum.load(0);
        int j = 0;
        // j counts the bars summed; reaching range divides by range, and reaching bar 0 first
        // divides by j.
        for (; i >= 0; i--) {
            FixedNumberMath.add(totalSum, valueA.load(volumeSeries[i]));
            j++;
            if (j == range) {
                FixedNumberMath.divide(totalSum, totalSum, range);
                return totalSum.toInt();
            }
            if (i == 0) {
                FixedNumberMath.divide(totalSum, totalSum, j);
                return totalSum.toInt();
            }
        }
        return 0;
    }

    // 绘制K线，返回可显示的K线个数
    private int drawPriceBars(Canvas canvas, Rect rect, int start, FixedNumber high, FixedNumber low) {
        Paint mPaint = new Paint();
        int[] curverColor = {colorMa60, colorMa5, colorMa15};
        int xStart = rect.left;
        int topY = rect.top;
        int chartWidth = rect.width();
        // Price maps to y linearly: y = bottomY - (price - low) × mMaxHight / (high - low). With
        // low 1000, high 2000, mMaxHight 285 and bottomY 400, a price of 1500 lands at 400 - 142 =
        // 258.
        int mMaxHight = mainAreaHeight - 15;
        int halfWidth = barWidth / 2;
        // bound is the bar count that fits, returned to the caller. Each bar is chartWidth / bound
        // px from the last, the same step drawVolumeBars uses, so the volume bars line up under
        // the candles.
        int bound = (chartWidth - 2) / (barWidth + barGap);
        // The bottom 15 px of the panel stay free, matching the margin in buildPath and the axis
        // line in drawPanels.
        int bottomY = rect.bottom - 15;
        lineBottom = bottomY;
        System.out.println("\n beginMLine >>>>>>" + lineBottom);
        // Missing or equal limits return 0 before anything is drawn.
        if (high == null || low == null) {
            return 0;
        }
        int yDifference = high.value - low.value;
        FixedNumber increment = new FixedNumber();
        FixedNumber other = new FixedNumber();
        if (yDifference == 0) {
            return 0;
        }
        // Bars run from start to the end of the data, including those placed past the panel's
        // right edge.
        for (int idx = start; idx < timeSeries.length; idx++) {
            int centerX = rect.left + 1 + (idx - start) * chartWidth / bound;
            int highY = bottomY - (increment.load(highPrices[idx]).value - low.value) * mMaxHight / yDifference;
            int lowY = bottomY - (increment.load(lowPrices[idx]).value - low.value) * mMaxHight / yDifference;
            int openY = bottomY - (increment.load(openPrices[idx]).value - low.value) * mMaxHight / yDifference;
            mLastY = bottomY - (increment.load(closePrices[idx]).value - low.value) * mMaxHight / yDifference;
            int closeY = mLastY;
            // compare(close, open) + 1 indexes curverColor, so the code relies on compare
            // returning -1, 0 or 1: a falling bar gets colorMa60, a flat one colorMa5, a rising
            // one colorMa15.
            mPaint.setColor(curverColor[FixedNumber.compare(increment.load(closePrices[idx]), other.load(openPrices[idx])) + 1]);
            mPaint.setStrokeWidth(lineWidth);
            canvas.save();
            switch (barTypeMap[zoomIndex]) {
                case 0:
                case 1:
                    // Falling bar: a filled body from open down to close, with a wick above only
                    // where the high tops the open and below only where the low is under the
                    // close.
                    if (FixedNumber.compare(increment.load(closePrices[idx]), other.load(openPrices[idx])) < 0) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        mPaint.setAntiAlias(true);
                        mPaint.setFilterBitmap(true);
                        canvas.save();
                        canvas.drawRect(centerX, openY, barWidth + centerX, closeY, mPaint);
                        canvas.restore();
                        if (FixedNumber.compare(increment.load(highPrices[idx]), other.load(openPrices[idx])) > 0) {
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.save();
                            canvas.drawLine(centerX + halfWidth, highY, centerX + halfWidth, openY, mPaint);
                            canvas.restore();
                        }
                        if (FixedNumber.compare(increment.load(lowPrices[idx]), other.load(closePrices[idx])) < 0) {
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.save();
                            canvas.drawLine(centerX + halfWidth, lowY, centerX + halfWidth, closeY, mPaint);
                            canvas.restore();
                        }
                    } else if (FixedNumber.compare(increment.load(closePrices[idx]), other.load(openPrices[idx])) > 0) {
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        mPaint.setAntiAlias(true);
                        mPaint.setFilterBitmap(true);
                        canvas.save();
                        canvas.drawRect(centerX, closeY, barWidth + centerX, openY, mPaint);
                        canvas.restore();
                        if (FixedNumber.compare(increment.load(highPrices[idx]), other.load(closePrices[idx])) > 0) {
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.save();
                            canvas.drawLine(centerX + halfWidth, highY, centerX + halfWidth, closeY, mPaint);
                            canvas.restore();
                        }
                        if (FixedNumber.compare(increment.load(lowPrices[idx]), other.load(openPrices[idx])) < 0) {
                            mPaint.setStyle(Paint.Style.FILL);
                            canvas.save();
                            canvas.drawLine(centerX + halfWidth, openY, centerX + halfWidth, lowY, mPaint);
                            canvas.restore();
                        }
                    } else {
                        mPaint.setStyle(Paint.Style.FILL);
                        if (FixedNumberMath.compare(increment.load(closePrices[idx]), other.load(refPrices[idx])) > 0) {
                            trendState = 0;
                            mPaint.setColor(curverColor[2]);
                            canvas.save();
                            canvas.drawLine(centerX, openY, barWidth + centerX, openY, mPaint);
                            canvas.restore();
                            if (FixedNumber.compare(increment.load(highPrices[idx]), other.load(lowPrices[idx])) > 0) {
                                mPaint.setColor(curverColor[2]);
                                canvas.save();
                                canvas.drawLine(centerX + halfWidth, highY, centerX + halfWidth, lowY, mPaint);
                                canvas.restore();
                            }
                        } else if (FixedNumberMath.compare(increment.load(closePrices[idx]), other.load(refPrices[idx])) < 0) {
                            trendState = 1;
                            mPaint.setColor(curverColor[0]);
                            canvas.save();
                            canvas.drawLine(centerX, openY, barWidth + centerX, openY, mPaint);
                            canvas.restore();
                            if (FixedNumber.compare(increment.load(highPrices[idx]), other.load(lowPrices[idx])) > 0) {
                                mPaint.setColor(curverColor[0]);
                                canvas.save();
                                canvas.drawLine(centerX + halfWidth, highY, centerX + halfWidth, lowY, mPaint);
                                canvas.restore();
                            }
                        } else {
                            trendState = 2;
                            mPaint.setColor(curverColor[0]);
                            canvas.save();
                            canvas.drawLine(centerX, openY, barWidth + centerX, openY, mPaint);
                            canvas.restore();
                            if (FixedNumber.compare(increment.load(highPrices[idx]), other.load(lowPrices[idx])) > 0) {
                                mPaint.setColor(curverColor[0]);
                                canvas.save();
                                canvas.drawLine(centerX + halfWidth, highY, centerX + halfWidth, lowY, mPaint);
                                canvas.restore();
                            }
                        }
                    }
                    topY = closeY;
                    break;
                // Tick style: a close tick to the right of center plus a high-low line.
                case 2:
                    canvas.save();
                    canvas.drawLine(centerX + halfWidth, closeY, barWidth + centerX, closeY, mPaint);
                    canvas.restore();
                    if (FixedNumber.compare(increment.load(highPrices[idx]), other.load(lowPrices[idx])) > 0) {
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.save();
                        canvas.drawLine(centerX + halfWidth, highY, centerX + halfWidth, lowY, mPaint);
                        canvas.restore();
                    }
                    centerX = xStart;
                    break;
                // Line style: joins the previous close point to this one; the first bar only
                // records its y in topY.
                default:
                    if (idx > start) {
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.save();
                        canvas.drawLine(xStart, topY, centerX, closeY, mPaint);
                        canvas.restore();
                    }
                    topY = closeY;
                    break;
            }
            xStart = centerX;
        }
        canvas.restore();
        return bound;
    }

    // 最近20个数据的均值
    private int computeTwentyBarAverage(int[] series, int index) {
        int barCount = 0;
        FixedNumber dataPointStartA = new FixedNumber();
        if (series != null) {
            // sumAcc is shared between calls and reloaded to zero each time.
            if (sumAcc == null) {
                sumAcc = new FixedNumber();
            }
            sumAcc.load(0);
            int count = index;
            // Near bar 0 the bars down to bar 0 are averaged. For index 25 the sum covers
            // bars 6 to 25 and is divided by 20. A null series returns 0.
            while (count >= 0) {
                FixedNumberMath.add(sumAcc, dataPointStartA.load(series[count]));
                barCount++;
                if (barCount != 20 && count != 0) {
                    count--;
                    continue;
                }
                // barCount already equals 20 whenever the walk stops before bar 0; when it stops
                // at bar 0 it holds the number of bars summed.
                if (count != 0) {
                    barCount = 20;
                }
                FixedNumberMath.divide(sumAcc, sumAcc, barCount);
                break;
            }
            return sumAcc.toInt();
        }
        return barCount;
    }

    //均值计算
    private int computeAverage(int[] series, int index, int range) {
        FixedNumber dataPointStartA = new FixedNumber();
        if (series == null) return 0;
        if (averageAcc == null) averageAcc = new FixedNumber();
        averageAcc.load(0);
        int count = index;
        int maxLen = 0;
        // Averages the range values ending at index; near the start it averages what exists. Index
        // 3 with range 10 sums 4 values and divides by 4. A range of 0 or less never matches, so
        // the whole prefix is averaged. averageAcc is shared between calls.
        while (count >= 0) {
            FixedNumberMath.add(averageAcc, dataPointStartA.load(series[count]));
            maxLen++;

            if (maxLen == range || count == 0) {
                FixedNumberMath.divide(averageAcc, averageAcc, count == 0 ? maxLen : range);
                break;
            }
            count--;
        }
        return averageAcc.toInt();
    }

    /**
     * Turns dataSeries into a Path across rect_in from startIdx, scaling values between yMin and
     * yMax. x advances rect width × 1000 / pointsPerChart_in thousandths of a pixel per point, so
     * 800 px over 80 points gives 10 px; pointsPerChart_in must be above 0. Returns null when yMax
     * equals yMin. Main charts keep a 15 px bottom margin, others span the full height: 1500
     * between 1000 and 2000 in a 100 px panel ending at 500 lands at y 450.
     */
    private Path buildPath(int[] dataSeries, FixedNumber yMax, FixedNumber yMin, int startIdx, int pointsPerChart_in, Rect rect_in, boolean isMainChart, boolean skipZeroStart) {
        Path path = new Path();
        FixedNumber tmpA = new FixedNumber();
        FixedNumber pointValue = new FixedNumber();

        int rectHight = rect_in.bottom - rect_in.top - 15;
        int dataSize = dataSeries.length;
        int padding = tmpA.difference(yMax, yMin).value;
        int xUnit_ = rect_in.width() * 1000 / pointsPerChart_in;
        if (padding == 0) {
            return null;
        }
        int halfBarWidth_ = barWidth / 2;
        boolean canDraw = false;

        // Until a point lies above yMin and at most yMax, each point only moves the pen, so the
        // line begins at the first in-range point. After that, in-range points are joined and
        // out-of-range ones are skipped, so the line bridges over them to the next in-range point.
        for (int i = startIdx; i < dataSize; i++) {
            int xPos = rect_in.left + (i - startIdx) * xUnit_ / 1000 + 1 + halfBarWidth_;
            int yValue = tmpA.difference(pointValue.load(dataSeries[i]), yMin).value;
            int yPos = rect_in.bottom;

            // 主图坐标轴下沿留出15像素
            if (isMainChart) {
                yPos = yPos - 15 - rectHight * yValue / padding;
            } else {
                yPos = yPos - rect_in.height() * yValue / padding;
            }

            if (canDraw && yValue >= 0 && padding >= yValue) {
                path.lineTo(xPos, yPos);
                continue;
            }

            if (!canDraw) {
                canDraw = pointValue.value > yMin.value & pointValue.value <= yMax.value;

                // With skipZeroStart a zero value cannot start the path, so the zeros of averages
                // that have no data yet stay undrawn.
                if (skipZeroStart && dataSeries[i] == 0) {
                    canDraw = false;
                }

                path.moveTo(xPos, yPos);
            }
        }

        return path;
    }

    /**
     * Stores three values for bar slotIndex and, for slots in startRange to endRange (the visible
     * bars), widens lowerBound and upperBound. The slot at startRange first resets both bounds to
     * value1. Zeros are left out of the widening so averages without data yet do not pull the
     * range to zero: values (50, 0, 70) at startRange give bounds 50 to 70. Every slot is written,
     * visible or not, so slotIndex must be within all three arrays.
     */
    private void setSeriesValue(int value1, int value2, int value3, int slotIndex, int startRange, int endRange) {
        seriesOne[slotIndex] = value1;
        seriesTwo[slotIndex] = value2;
        seriesThree[slotIndex] = value3;
        if (slotIndex < startRange || slotIndex > endRange) return;
        if (slotIndex == startRange) {
            lowerBound.load(value1);
            upperBound.load(value1);
        }
        tmpA.load(value1);
        if (value1 != 0 && FixedNumberMath.compare(lowerBound, tmpA) > 0) {
            lowerBound.load(value1);
        }
        tmpA.load(value2);
        if (value2 != 0 && FixedNumberMath.compare(lowerBound, tmpA) > 0) {
            lowerBound.load(value2);
        }
        tmpA.load(value3);
        if (value3 != 0 && FixedNumberMath.compare(lowerBound, tmpA) > 0) {
            lowerBound.load(value3);
        }
        tmpA.load(value1);
        if (value1 != 0 && FixedNumberMath.compare(upperBound, tmpA) < 0) {
            upperBound.load(value1);
        }
        tmpA.load(value2);
        if (value2 != 0 && FixedNumberMath.compare(upperBound, tmpA) < 0) {
            upperBound.load(value2);
        }
        tmpA.load(value3);
        if (value3 != 0 && FixedNumberMath.compare(upperBound, tmpA) < 0) {
            upperBound.load(value3);
        }
    }

    /**
     * Lays out the three panels under the button row and draws their frame and grid lines; it runs
     * before any data is drawn, so an empty view still shows the grid.
     */
    private void drawPanels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        int mCurChartWidth = canvas.getWidth();
        canvas.getHeight();
        // The price panel starts topOffset below the buttons and is mainAreaHeight tall, the
        // indicator panel follows with indicatorAreaHeight, and the time-axis strip takes the rest
        // of the view height.
        int mainTop = contentTop + topOffset;
        int mainBottom = mainTop + mainAreaHeight;
        int auxTop = mainBottom + indicatorAreaHeight;
        panelRects[0] = new Rect(leftOffset, mainTop, mCurChartWidth, mainBottom);
        panelRects[1] = new Rect(leftOffset, mainBottom, mCurChartWidth, auxTop);
        panelRects[2] = new Rect(leftOffset, auxTop, mCurChartWidth, getHeight());
        System.out.println("\n drawRect rect[0]:top,bottom>>>>>>" + mainTop + "," + mainBottom);
        System.out.println("\n drawRect rect[0]:hight>>>>>>" + (mainBottom - mainTop));

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStrokeWidth(thinStrokeWidth);

        paint.setColor(colorGrid);
        paint.setStyle(Paint.Style.FILL);

        canvas.save();
        canvas.drawLine(leftOffset / 4, mainTop, mCurChartWidth, mainTop, paint);
        canvas.drawLine(leftOffset, mainTop, leftOffset, mainBottom - 15, paint);
        // The price panel's axis sits 15 px above its bottom edge, the margin that drawPriceBars
        // and buildPath keep free.
        canvas.drawLine(leftOffset, mainBottom - 15, mCurChartWidth, mainBottom - 15, paint);
        canvas.drawLine(leftOffset, mainBottom, mCurChartWidth, mainBottom, paint);
        canvas.drawLine(leftOffset, mainBottom, leftOffset, auxTop, paint);
        canvas.drawLine(leftOffset, auxTop, mCurChartWidth, auxTop, paint);

        int mainStep = (mainAreaHeight - 15) / 6;
        float[] linePoints1Y = ChartUtils.gridLinePoints(panelRects[0].left, panelRects[0].top + mainStep * 1, panelRects[0]);
        float[] linePoints2Y = ChartUtils.gridLinePoints(panelRects[0].left, panelRects[0].top + mainStep * 2, panelRects[0]);
        float[] linePoints3Y = ChartUtils.gridLinePoints(panelRects[0].left, panelRects[0].top + mainStep * 3, panelRects[0]);
        float[] linePoints4Y = ChartUtils.gridLinePoints(panelRects[0].left, panelRects[0].top + mainStep * 4, panelRects[0]);
        float[] linePoints5Y = ChartUtils.gridLinePoints(panelRects[0].left, mainStep * 5 + panelRects[0].top + 2, panelRects[0]);

        // One grid line at half the indicator panel's height.
        int auxStep = (indicatorAreaHeight - 2) / 2;
        float[] linePoints2X = ChartUtils.gridLinePoints(panelRects[1].left, auxStep + panelRects[1].top, panelRects[1]);

        canvas.drawLines(linePoints1Y, paint);
        canvas.drawLines(linePoints2Y, paint);
        canvas.drawLines(linePoints3Y, paint);
        canvas.drawLines(linePoints4Y, paint);
        canvas.drawLines(linePoints5Y, paint);
        canvas.drawLines(linePoints2X, paint);
        canvas.restore();
    }

    /**
     * Volume bars in the indicator panel, colored and filled like the candles. Height is the
     * volumeSeries value over maxRange: volume 500, maximum 1000 and a 100 px panel put the top 51
     * px above the bottom.
     */
    private void drawVolumeBars(Canvas canvas, int startIndex) {
        Paint AuxPaint = new Paint();
        AuxPaint.setStrokeWidth(lineWidth);
        int chartWidth = panelRects[1].width();
        int[] curverColors = {colorMa60, colorMa5, colorMa15};
        int bound = (chartWidth - 2) / (barWidth + barGap);
        FixedNumber startA = new FixedNumber();
        FixedNumber startB = new FixedNumber();
        if (timeSeries == null) return;
        if (maxRange.value == 0) return;
        // x uses the same step as drawPriceBars, and both panels share their left and right edges,
        // so each volume bar sits under its candle.
        for (int idx = startIndex; idx < timeSeries.length; idx++) {
            int offset = panelRects[1].left + 1 + (idx - startIndex) * chartWidth / bound;
            int topY = panelRects[1].bottom - startA.load(volumeSeries[idx]).value * indicatorAreaHeight / maxRange.value - 1;
            // Fill and color follow the candle: filled for a falling close, outlined for a rising
            // one, and an unchanged close is compared with refPrices instead.
            AuxPaint.setColor(curverColors[FixedNumber.compare(startA.load(closePrices[idx]), startB.load(openPrices[idx])) + 1]);
            AuxPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            AuxPaint.setAntiAlias(true);
            AuxPaint.setFilterBitmap(true);
            canvas.save();
            // Bars are drawn only while their left edge lies inside the panel.
            if (maxRange.value != 0 && drawMode == 1 && barWidth > 1 && offset <= panelRects[1].right) {
                if (FixedNumberMath.compare(startA.load(closePrices[idx]), startB.load(openPrices[idx])) < 0) {
                    AuxPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(offset, topY + 1, offset + barWidth, panelRects[1].bottom - 1, AuxPaint);
                } else if (FixedNumberMath.compare(startA.load(closePrices[idx]), startB.load(openPrices[idx])) > 0) {
                    AuxPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(offset, topY + 1, offset + barWidth, panelRects[1].bottom - 1, AuxPaint);
                } else if (FixedNumberMath.compare(startA.load(closePrices[idx]), startB.load(refPrices[idx])) > 0) {
                    AuxPaint.setColor(curverColors[2]);
                    AuxPaint.setStyle(Paint.Style.STROKE);
                    canvas.save();
                    canvas.drawRect(offset, topY + 1, offset + barWidth, panelRects[1].bottom - 1, AuxPaint);
                    canvas.restore();
                } else {
                    AuxPaint.setColor(curverColors[0]);
                    AuxPaint.setStyle(Paint.Style.FILL);
                    canvas.save();
                    canvas.drawRect(offset, topY + 1, offset + barWidth, panelRects[1].bottom - 1, AuxPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Splits the view width into eight equal columns: seven period buttons and the indicator
     * button, which takes the remainder to the right edge. All three button bitmaps are decoded on
     * every call, and onDraw calls this twice per frame once data exists. Width 800 gives 100 px
     * columns and an indicator button from 700 to 800.
     */
    private void drawTimeButtons(Canvas canvas, int selectedButton, Boolean hasData) {
        Bitmap selectedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dF);
        int selectedWidth = selectedIcon.getWidth();
        int selectedHeight = selectedIcon.getHeight();
        selectedIcon = Bitmap.createBitmap(selectedIcon, 0, 0, selectedWidth, selectedHeight);
        selectedIconRect = new Rect(0, 0, selectedWidth, selectedHeight);

        Bitmap normalIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dE);
        int normalWidth = normalIcon.getWidth();
        int normalHeight = normalIcon.getHeight();
        iconSrcRect = new Rect(0, 0, normalWidth, normalHeight);
        normalIcon = Bitmap.createBitmap(normalIcon, 0, 0, normalWidth, normalHeight);

        Bitmap indicatorIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dM);
        int iconWidth = indicatorIcon.getWidth();
        int iconHeight = indicatorIcon.getHeight();
        settingSrcRect = new Rect(0, 0, iconWidth, iconHeight);
        indicatorIcon = Bitmap.createBitmap(indicatorIcon, 0, 0, iconWidth, iconHeight);

        Paint bgPaint = new Paint();
        Paint indicatorPaint = new Paint();
        int canvasWidth = canvas.getWidth();
        int step = canvasWidth * 1 / 8;
        btnDaily = new Rect(0, headerHeight, step, contentTop);
        btnWeekly = new Rect(step, headerHeight, step * 2, contentTop);
        btnMonthly = new Rect(step * 2, headerHeight, step * 3, contentTop);
        btn5Min = new Rect(step * 3, headerHeight, step * 4, contentTop);
        btn15Min = new Rect(step * 4, headerHeight, step * 5, contentTop);
        btn30Min = new Rect(step * 5, headerHeight, step * 6, contentTop);
        btnRect60Min = new Rect(step * 6, headerHeight, step * 7, contentTop);
        btnRectIndicator = new Rect(step * 7, headerHeight, canvasWidth, contentTop);

        // 指标按钮右半部分的图标
        int indicatorEdge = btnRectIndicator.left + btnRectIndicator.width() / 2 + 7;
        // With a 700 to 800 button the icon spans 757 to 793, inset 3 px from the top and bottom
        // of the row.
        Rect nameRect = new Rect(indicatorEdge, headerHeight + 3, canvasWidth - 7, contentTop - 3);

        bgPaint.setColor(Color.RED);
        canvas.save();
        canvas.drawBitmap(normalIcon, iconSrcRect, btnDaily, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btnWeekly, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btnMonthly, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btn5Min, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btn15Min, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btn30Min, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btnRect60Min, bgPaint);
        canvas.drawBitmap(normalIcon, iconSrcRect, btnRectIndicator, bgPaint);
        canvas.drawBitmap(indicatorIcon, settingSrcRect, nameRect, indicatorPaint);
        canvas.restore();

        // Labels are centered on each button with the text baseline 5 px below the button's
        // center.
        bgPaint.setTextAlign(Paint.Align.CENTER);
        bgPaint.setTextSize(textSize);
        bgPaint.setColor(textColor);
        bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAntiAlias(true);
        bgPaint.setFilterBitmap(true);
        canvas.save();
        float dailyCenterX = btnDaily.centerX();
        float dailyCenterY = btnDaily.centerY();
        canvas.drawText(timeLabels[0], dailyCenterX, dailyCenterY + 5, bgPaint);
        float weeklyCenterX = btnWeekly.centerX();
        float weeklyCenterY = btnWeekly.centerY();
        canvas.drawText(timeLabels[1], weeklyCenterX, weeklyCenterY + 5, bgPaint);
        float monthlyCenterX = btnMonthly.centerX();
        float monthlyCenterY = btnMonthly.centerY();
        canvas.drawText(timeLabels[2], monthlyCenterX, monthlyCenterY + 5, bgPaint);
        float min5CenterX = btn5Min.centerX();
        float min5CenterY = btn5Min.centerY();
        canvas.drawText(timeLabels[3], min5CenterX, min5CenterY + 5, bgPaint);
        float min15CenterX = btn15Min.centerX();
        float min15CenterY = btn15Min.centerY();
        canvas.drawText(timeLabels[4], min15CenterX, min15CenterY + 5, bgPaint);
        float min30CenterX = btn30Min.centerX();
        float min30CenterY = btn30Min.centerY();
        canvas.drawText(timeLabels[5], min30CenterX, min30CenterY + 5, bgPaint);
        float min60CenterX = btnRect60Min.centerX();
        float min60CenterY = btnRect60Min.centerY();
        canvas.drawText(timeLabels[6], min60CenterX, min60CenterY + 5, bgPaint);
        canvas.restore();

        // Right-aligned at the button's center, the indicator label fills the left half and leaves
        // the right half to the icon.
        indicatorPaint.setTextAlign(Paint.Align.RIGHT);
        indicatorPaint.setTextSize(textSize);
        indicatorPaint.setColor(textColor);
        indicatorPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setFilterBitmap(true);
        canvas.save();
        float indicatorCenterX = btnRectIndicator.centerX();
        float indicatorCenterY = btnRectIndicator.centerY();
        canvas.drawText(timeLabels[7], indicatorCenterX, indicatorCenterY + 5, indicatorPaint);
        canvas.restore();
        // 高亮当前选中的周期按钮
        if (hasData) {
            // selectedButton follows button order (0 daily to 6 sixty-minute), not periodCodes
            // order. The default case draws the highlight on the daily button without its label.
            switch (selectedButton) {
                case 0:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btnDaily, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[0], dailyCenterX, dailyCenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                case 1:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btnWeekly, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[1], weeklyCenterX, weeklyCenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                case 2:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btnMonthly, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[2], monthlyCenterX, monthlyCenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                case 3:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btn5Min, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[3], min5CenterX, min5CenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                case 4:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btn15Min, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[4], min15CenterX, min15CenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                case 5:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btn30Min, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[5], min30CenterX, min30CenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                case 6:
                    canvas.save();
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btnRect60Min, bgPaint);
                    canvas.restore();
                    bgPaint.setColor(highlightTextColor);
                    canvas.save();
                    canvas.drawText(timeLabels[6], min60CenterX, min60CenterY + 5, bgPaint);
                    canvas.restore();
                    break;
                default:
                    canvas.drawBitmap(selectedIcon, selectedIconRect, btnDaily, bgPaint);
                    break;
            }
        }
    }

    /**
     * Draws the MACD histogram from crossLines, then the DIF line in colorMa5 and the DEA line in
     * colorMa10. linePaths must have been built by the type-2 branch of updateIndicators. Entries
     * for bars past the panel's right edge stay zero, which draws a transparent zero-length line.
     */
    private void drawTradingLines(Canvas canvas, Paint paint) {
        int[] levels = crossLines;
        if (levels == null) {
            return;
        }
        int level_count = levels.length / 5;
        for (int j = 0; j < level_count; j++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(levels[j * 5]);
            canvas.drawLine(levels[j * 5 + 1], levels[j * 5 + 2], levels[j * 5 + 3], levels[j * 5 + 4], paint);
        }

        paint.setColor(colorMa5);
        canvas.save();
        if (linePaths[0] != null) {
            canvas.drawPath(linePaths[0], paint);
        }
        canvas.restore();

        paint.setColor(colorMa10);
        canvas.save();
        if (linePaths[1] != null) {
            canvas.drawPath(linePaths[1], paint);
        }
        canvas.restore();
    }

    /**
     * Writes one label per average with a nonzero period, in fifths of the panel width from the
     * left, showing the value at the newest bar, totalPoints - 1. Color follows the slot in
     * maPeriods, so with periods 5, 10 and 30 the MA30 label uses colorMa20. A null series prints
     * -- instead of a value. totalPoints must be at least 1, which onDraw checks before calling.
     */
    private void drawMaLegend(Canvas canvas, Paint paint, Rect rect) {
        FixedNumber startA = new FixedNumber();
        int segment = rect.width() * 1 / 5;
        int labelY = rect.top + 15;
        paint.setColor(colorMa5);
        paint.setTextSize(legendTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.save();
        // drawWindow counts labels already written, so a 0 period leaves no empty column.
        int drawWindow = -1;
        int[] maValueSeries = null;
        for (int lineIndex = 0; lineIndex < maPeriods.length; lineIndex++) {
            if (maPeriods[lineIndex] > 0) {
                drawWindow++;
                if (lineIndex == 0) {
                    paint.setColor(colorMa5);
                    maValueSeries = maLine0;
                } else if (lineIndex == 1) {
                    paint.setColor(colorMa10);
                    maValueSeries = maLine1;
                } else if (lineIndex == 2) {
                    paint.setColor(colorMa20);
                    maValueSeries = maLine2;
                } else if (lineIndex == 3) {
                    paint.setColor(colorMa30);
                    maValueSeries = maLine3;
                } else if (lineIndex == 4) {
                    paint.setColor(colorMa60);
                    maValueSeries = maLine4;
                }

                paint.setStyle(Paint.Style.FILL);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setTextAlign(Paint.Align.LEFT);
                if (maValueSeries != null) {
                    canvas.save();
                    canvas.drawText(String.format("MA%s:%s", maPeriods[lineIndex], String.valueOf(startA.load(maValueSeries[totalPoints - 1]))),
                            drawWindow * segment + rect.left + 5, labelY, paint);
                    canvas.restore();
                } else {
                    canvas.save();
                    canvas.drawText(String.format("MA%s:--", maPeriods[lineIndex]), drawWindow * segment + rect.left + 5, labelY, paint);
                    canvas.restore();
                }
            }
        }
        canvas.restore();
    }

    /**
     * Records the chosen code and button index and tells periodListener. The view loads nothing
     * itself; new bars arrive later through setStockQuoteData or setFutureQuoteData.
     */
    private void selectPeriod(short periodCode, int periodIndex) {
        pendingPeriod = true;
        currentPeriodCode = periodCode;
        periodFlags = 0x0092;
        currentPeriod = periodIndex;
        if (periodListener != null) {
            periodListener.onPeriodChanged(periodCode);
        }
    }

    /**
     * Moves zoomIndex one step, clamped to 0 through zoomLevels.length − 1, and leaves cursor
     * mode. zoomIndex only picks the barTypeMap style in drawPriceBars; barWidth is not changed
     * here.
     */
    private void changeZoom(boolean zoomIn) {
        if (zoomIn) {
            isCursorMode = false;
            zoomIndex++;
        } else {
            isCursorMode = false;
            zoomIndex--;
        }
        if (zoomIndex < 0) zoomIndex = 0;
        if (zoomIndex >= zoomLevels.length) zoomIndex = zoomLevels.length - 1;
        // Refreshes only when the active source has a message; isOptionSet decides whether
        // futureQuoteData or stockQuoteData is checked.
        if (isOptionSet ? futureQuoteData == null : stockQuoteData == null) return;
        refreshData();
    }

    /**
     * Static entry used by ResetCursorTask; the result is always false.
     */
    static boolean clearCursorMode(KLineLandscape landscape) {
        landscape.isCursorMode = false;
        return false;
    }

    // MACD: 12/26日指数平均与9日信号线
    private int[] computeMacdStep(int prevFastEma, int prevSlowEma, int prevDif, int prevDea, int index) {
        // Returns null without close prices or past the last bar. Bar 0 returns a new array
        // holding the inputs unchanged, which becomes the seed for later steps.
        if (closePrices == null) return null;
        if (index >= closePrices.length) return null;
        if (index == 0) {
            return new int[]{prevFastEma, prevSlowEma, prevDif, prevDea};
        } else {
            // Fast EMA = previous × 11/13 + close × 2/13: previous 100 and close 113 give 102. The
            // slow EMA uses 25/27 and 2/27, DIF is their difference, and DEA = previous × 0.8 +
            // DIF × 0.2. Results go into the shared outputs array and are converted back through
            // tmpA.
            float prevFast = tmpA.load(prevFastEma).toFloat();
            float prevSlow = tmpA.load(prevSlowEma).toFloat();
            tmpA.load(prevDif).toFloat();
            float prevSignal = tmpA.load(prevDea).toFloat();
            float fastEma = prevFast * 11.0F / 13.0F + tmpA.load(closePrices[index]).toFloat() * 2.0F / 13.0F;
            float slowEma = prevSlow * 25.0F / 27.0F + tmpA.load(closePrices[index]).toFloat() * 2.0F / 27.0F;
            float dif = fastEma - slowEma;
            outputs[0] = tmpA.loadFloat(fastEma).toInt();
            outputs[1] = tmpA.loadFloat(slowEma).toInt();
            outputs[2] = tmpA.loadFloat(dif).toInt();
            outputs[3] = tmpA.loadFloat(prevSignal * 8.0F / 10.0F + dif * 2.0F / 10.0F).toInt();
            return outputs;
        }
    }

    /**
     * Returns Williams %R: (highest high − close) × 100 / (highest high − lowest low) over period
     * bars ending at bar endIndex. The close is taken at the bar where the walk stops. Worked: high
     * 20, low 10, close 12 give 80.
     */
    private int computeWilliamsR(int endIndex, int period) {
        int barCount = 0;
        int[] lowValues = lowPrices;
        int[] high_values = highPrices;
        int[] closeValues = closePrices;
        // Scratch numbers are created on the first call and reused; thresholdA is the smallest
        // range that is divided by.
        if (maxHigh == null) {
            maxHigh = new FixedNumber();
            minLow = new FixedNumber();
            resultA = new FixedNumber();
            thresholdA = new FixedNumber(1, 4, 0);
        }
        FixedNumber startA = new FixedNumber();
        maxHigh.load(0);
        minLow.load(0);
        resultA.load(0);
        int index = endIndex;
        while (index >= 0) {
            if (endIndex == index) {
                maxHigh.load(high_values[index]);
                minLow.load(lowValues[index]);
            }
            startA.load(high_values[index]);
            if (FixedNumberMath.compare(startA, maxHigh) > 0) {
                maxHigh.load(high_values[index]);
            }
            startA.load(lowValues[index]);
            if (FixedNumberMath.compare(startA, minLow) < 0) {
                minLow.load(lowValues[index]);
            }
            barCount++;
            if (barCount != period) {
                // When the window is longer than the bars available (period > endIndex + 1), the
                // walk halts at index 1 and counts that bar again until period bars are counted.
                // Bar 0 is then never read. Worked: endIndex 3 with period 6 visits bars 3, 2, 1, 1,
                // 1, 1.
                if (period > endIndex + 1 && index == 1) index++;
                index--;
                continue;
            }
            tmpA.setValue(maxHigh.value, maxHigh.digits, maxHigh.unit);
            tmpB.setValue(minLow.value, minLow.digits, minLow.unit);
            FixedNumberMath.subtract(tmpA, tmpB);
            // A high-low range below thresholdA returns 100 instead of dividing.
            if (FixedNumberMath.compare(tmpA, thresholdA) < 0) {
                resultA.load(100);
            } else {
                resultA.setValue(maxHigh.value, maxHigh.digits, maxHigh.unit);
                startA.load(closeValues[index]);
                FixedNumberMath.subtract(resultA, startA);
                FixedNumberMath.multiply(resultA, 100);
                FixedNumberMath.divideBy(resultA, tmpA);
            }
            return resultA.toInt();
        }
        // This is reached only when the walk passes bar 0 before counting period bars, as with
        // endIndex 0 and period above 1.
        return 0;
    }

    /**
     * Takes the mean of up to 20 values from computeAverage, then the mean of squared deviations
     * over the same bars, without a square root. Values 1, 2, 3 at index 2 give mean 2, squares 1,
     * 0, 1 and a result of 2/3. A null series returns 0, and varianceAcc is shared between calls.
     */
    private int computeVariance(int[] timeSeries, int i) {
        int recordNo = 0;
        FixedNumber startA = new FixedNumber();
        FixedNumber sample = new FixedNumber();
        FixedNumber deviation = new FixedNumber();
        if (timeSeries == null) return recordNo;
        if (varianceAcc == null) varianceAcc = new FixedNumber();
        startA.load(computeAverage(timeSeries, i, 20));
        varianceAcc.load(0);
        int count = i;
        while (count >= 0) {
            recordNo++;
            FixedNumberMath.subtractInto(deviation, sample.load(timeSeries[count]), startA);
            FixedNumberMath.multiplyBy(deviation, deviation);
            FixedNumberMath.add(varianceAcc, deviation);
            if (recordNo != 20 && count != 0) {
                count--;
                continue;
            }
            // Reaching the 20th bar before bar 0 keeps the divisor at 20; stopping at bar 0
            // divides by the bars counted.
            if (count != 0) {
                recordNo = 20;
            }
            FixedNumberMath.divide(varianceAcc, varianceAcc, recordNo);
            break;
        }
        return varianceAcc.toInt();
    }

    /**
     * Builds the two type-3 lines at draw time with skipZeroStart, so their leading zeros do not
     * start a line. crossPaths must already be allocated by the type-3 branch of updateIndicators.
     */
    private void drawCrossPaths(Canvas canvas) {
        if (seriesOne != null && upperBound != null && lowerBound != null) {
            // The paths use the startIndex, pointsPerScreen and bounds left by the refreshData
            // that onDraw runs just before this call.
            crossPaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, true);
            crossPaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, true);
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorMa5);
        canvas.save();
        if (crossPaths[0] != null) {
            canvas.drawPath(crossPaths[0], paint);
        }
        canvas.restore();

        paint.setColor(colorMa10);
        canvas.save();
        if (crossPaths[1] != null) {
            canvas.drawPath(crossPaths[1], paint);
        }
        canvas.restore();
    }

    /**
     * Computes the series of chartType for every bar and the lower-panel bounds over the visible
     * bars only. drawCount bars fit the panel: at 802 px and a 10 px step that is 80, so
     * startIndex 120 makes bars 120 to 199 visible. Needs timeSeries, panelRects and the active
     * message, and does nothing when timeSeries is null.
     */
    private void updateIndicators() {
        int drawCount = (panelRects[1].width() - 2) / (barWidth + barGap);
        if (timeSeries != null) {
            pointCount = timeSeries.length;
            int big = pointCount - 1;
            int visibleFirst = startIndex;
            int visibleLast = drawCount + startIndex - 1;
            int curve = chartType;
            int[] lineColors = {-14503588, Color.BLACK, -633600};
            int pathCount = (panelRects[1].width() - 2) / (barWidth + barGap);
            // The series point into the message, so the results land in its indexLine arrays.
            if (isIndexSet || isStockSet || isFundSet || isFutureSet) {
                seriesOne = stockQuoteData.indexLine1;
                seriesTwo = stockQuoteData.indexLine2;
                seriesThree = stockQuoteData.indexLine3;
            }
            if (isOptionSet) {
                seriesOne = futureQuoteData.indexLine1;
                seriesTwo = futureQuoteData.indexLine2;
                seriesThree = futureQuoteData.indexLine3;
            }
            // Bounds start from zero; most branches then reset them at the first visible bar
            // through setSeriesValue.
            if (upperBound != null && lowerBound != null) {
                upperBound.load(0);
                lowerBound.load(0);
            } else {
                upperBound = new FixedNumber();
                lowerBound = new FixedNumber();
            }
            // Type 2, MACD: DIF, DEA and a histogram of 2 × (DIF - DEA) per bar.
            if (curve == 2) {
                int barsPerChart = (panelRects[1].width() - 2) / (barWidth + barGap);
                for (int hand = 0; hand <= big; hand++) {
                    // Bar 0 seeds both EMAs with the first close and DIF and DEA with the
                    // difference of two equal loads, and the bounds start at DIF and DEA.
                    if (hand == 0) {
                        startA.load(closePrices[0]);
                        startB.load(closePrices[0]);
                        startC.difference(startA, startB);
                        startD.setValue(startC.value, startC.digits, startC.unit);
                        outputs = computeMacdStep(closePrices[0], closePrices[0], startC.toInt(), startD.toInt(), 0);
                        upperBound.load(outputs[2]);
                        lowerBound.load(outputs[3]);
                    } else {
                        // Later bars pass the previous results back in; the ints are copied into
                        // parameters before computeMacdStep overwrites outputs.
                        outputs = computeMacdStep(outputs[0], outputs[1], outputs[2], outputs[3], hand);
                    }
                    FixedNumberMath.multiply(tmpA.load(outputs[2]), 2);
                    FixedNumberMath.multiply(tmpB.load(outputs[3]), 2);
                    int dif = outputs[2];
                    int dea = outputs[3];
                    int sum = tmpA.difference(tmpA, tmpB).toInt();
                    seriesOne[hand] = dif;
                    seriesTwo[hand] = dea;
                    seriesThree[hand] = sum;
                    tmpA.load(dif);
                    // Here the bounds cover every bar from 0, not only the visible ones, and each
                    // of the six tests is gated on DIF being nonzero.
                    if (dif != 0 && FixedNumber.compare(lowerBound, tmpA) > 0) {
                        lowerBound.load(dif);
                    }
                    tmpA.load(dea);
                    if (dif != 0 && FixedNumber.compare(lowerBound, tmpA) > 0) {
                        lowerBound.load(dea);
                    }
                    tmpA.load(sum);
                    if (dif != 0 && FixedNumber.compare(lowerBound, tmpA) > 0) {
                        lowerBound.load(sum);
                    }
                    tmpA.load(dif);
                    if (dif != 0 && FixedNumber.compare(upperBound, tmpA) < 0) {
                        upperBound.load(dif);
                    }
                    tmpA.load(dea);
                    if (dif != 0 && FixedNumber.compare(upperBound, tmpA) < 0) {
                        upperBound.load(dea);
                    }
                    tmpA.load(sum);
                    if (dif != 0 && FixedNumber.compare(upperBound, tmpA) < 0) {
                        upperBound.load(sum);
                    }

                    // MACD柱线：每根5个值（颜色、x、零轴y、x、柱顶y）
                    int[] firstDataSeries = seriesThree;
                    // The histogram is rebuilt inside the per-bar loop, so the pass after the last
                    // bar, with the final bounds, is the list drawTradingLines uses.
                    FixedNumber uplimit = upperBound;
                    FixedNumber downlimit = lowerBound;
                    Rect bounding = panelRects[1];
                    FixedNumber dataPoint = new FixedNumber();
                    int oPoints = firstDataSeries.length;
                    FixedNumber rangeHeight = new FixedNumber();
                    FixedNumberMath.subtractInto(rangeHeight, uplimit, downlimit);
                    int heightValue = rangeHeight.value;
                    int[] barLines;
                    if (heightValue == 0) {
                        barLines = new int[0];
                    } else {
                        int xUnit = bounding.width() * 1000 / barsPerChart;
                        int yBottom = bounding.bottom;
                        tmpA.load(0);
                        FixedNumberMath.subtract(tmpA, downlimit);
                        // zeroY is the y of value 0: bounds -50 to 50 in a 100 px panel ending at
                        // 500 give 450, and a bar of 30 tops out at 420. Positive bars are red,
                        // the rest cyan.
                        int zeroY = yBottom - tmpA.value * bounding.height() / heightValue;
                        barLines = new int[(oPoints - visibleFirst) * 5];
                        for (int barIndex = visibleFirst; barIndex < oPoints; barIndex++) {
                            int xPos = bounding.left + (barIndex - visibleFirst) * xUnit / 1000;
                            dataPoint.load(firstDataSeries[barIndex]);
                            FixedNumberMath.subtract(dataPoint, downlimit);
                            int barTopY = yBottom - dataPoint.value * bounding.height() / heightValue;
                            // A bar top below the panel bottom is pulled up to 1 px above it.
                            if (barTopY > yBottom) {
                                barTopY = yBottom - 1;
                            }
                            if (xPos <= bounding.right) {
                                barLines[(barIndex - visibleFirst) * 5] = firstDataSeries[barIndex] > 0 ? Color.RED : Color.CYAN;
                                barLines[(barIndex - visibleFirst) * 5 + 1] = xPos;
                                barLines[(barIndex - visibleFirst) * 5 + 2] = zeroY;
                                barLines[(barIndex - visibleFirst) * 5 + 3] = xPos;
                                barLines[(barIndex - visibleFirst) * 5 + 4] = barTopY;
                            }
                        }
                    }
                    crossLines = barLines;
                }
                // DIF and DEA paths use pathCount, the bar count that fits the indicator panel.
                linePaths = new Path[2];
                linePaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pathCount, panelRects[1], false, false);
                linePaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pathCount, panelRects[1], false, false);
            } else if (curve == 0) {
                int madiff = pointCount - 1;
                if (minValue != null && maxValue != null) {
                    minValue.load(0);
                    maxValue.setValue(Integer.MAX_VALUE, 0, 2);
                } else {
                    minValue = new FixedNumber();
                    maxValue = new FixedNumber(Integer.MAX_VALUE, 0, 2);
                }
                for (int i = 0; i <= madiff; i++) {
                    int quoteIndex = computeVolumeAverage(i, 5);
                    int q2q = computeVolumeAverage(i, 10);
                    int q3q = computeVolumeAverage(i, 30);
                    FixedNumber minValueA = new FixedNumber();

                    seriesOne[i] = quoteIndex;
                    seriesTwo[i] = q2q;
                    seriesThree[i] = q3q;
                    minValueA.load(quoteIndex);

                    if (quoteIndex != 0 && FixedNumberMath.compare(maxValue, minValueA) > 0) {
                        maxValue.load(quoteIndex);
                    }
                    if (q2q != 0 && FixedNumberMath.compare(maxValue, minValueA) > 0) {
                        maxValue.load(q2q);
                    }
                    if (q3q != 0 && FixedNumberMath.compare(maxValue, minValueA) > 0) {
                        maxValue.load(q3q);
                    }
                    if (quoteIndex != 0 && FixedNumberMath.compare(minValueA, minValue) > 0) {
                        minValue.load(quoteIndex);
                    }
                    if (q2q != 0 && FixedNumberMath.compare(minValueA, minValue) > 0) {
                        minValue.load(q2q);
                    }
                    if (q3q != 0 && FixedNumberMath.compare(minValueA, minValue) > 0) {
                        minValue.load(q3q);
                    }
                }
                // The first limit handed to buildPath, its yMax, is minValue, set here to maxRange
                // plus 1%: a top volume of 1000 gives 1010.
                minValue.setValue(maxRange.value * 101 / 100, maxRange.digits, maxRange.unit);
                minValue.setValue(minValue.value, minValue.digits, minValue.unit);
                maxValue.setValue(maxValue.value, maxValue.digits, maxValue.unit);
                typeZeroPaths = new Path[3];
                typeZeroPaths[0] = buildPath(seriesOne, minValue, maxValue, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeZeroPaths[1] = buildPath(seriesTwo, minValue, maxValue, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeZeroPaths[2] = buildPath(seriesThree, minValue, maxValue, startIndex, pointsPerScreen, panelRects[1], false, false);
            } else if (curve == 1) {
                emaShort.setValue(5000, 2, 0);
                emaLong.setValue(5000, 2, 0);
                difAcc.setValue(5000, 2, 0);
                for (int i = 0; i <= big; i++) {
                    // For bar 0 the weight loop does not run, since i_local starts at 0, and
                    // computeRsv(0) returns -10000, so bar 0 stores the starting values.
                    if (i == 0) {
                        FixedNumber firstWeight = new FixedNumber(1, 0, 0);
                        FixedNumber secondWeight = new FixedNumber(1, 0, 0);
                        FixedNumber minWeight = new FixedNumber(1, 3, 0);
                        int i_local;
                        for (i_local = i; i_local > 0; i_local--) {
                            FixedNumberMath.multiply(firstWeight, 2);
                            FixedNumberMath.divide(firstWeight, firstWeight, 4);
                            FixedNumberMath.multiply(secondWeight, 2);
                            FixedNumberMath.divide(secondWeight, secondWeight, 4);
                            if (FixedNumberMath.compare(firstWeight, minWeight) == -1 && FixedNumberMath.compare(secondWeight, minWeight) == -1) {
                                break;
                            }
                        }
                        for (; i_local <= i; i_local++) {
                            int rsv = computeRsv(i_local);
                            if (rsv > -10000) {
                                FixedNumberMath.multiply(emaShort, 2);
                                FixedNumberMath.divide(emaShort, emaShort, 3);
                                tmpA.load(rsv);
                                FixedNumberMath.divide(tmpA, tmpA, 3);
                                FixedNumberMath.add(emaShort, tmpA);
                                FixedNumberMath.multiply(emaLong, 2);
                                FixedNumberMath.divide(emaLong, emaLong, 3);
                                tmpA.setValue(emaShort.value, emaShort.digits, emaShort.unit);
                                FixedNumberMath.divide(tmpA, tmpA, 3);
                                FixedNumberMath.add(emaLong, tmpA);
                                difAcc.setValue(emaShort.value * 3, emaShort.digits, emaShort.unit);
                                tmpA.setValue(emaLong.value * 2, emaLong.digits, emaLong.unit);
                                FixedNumberMath.subtract(difAcc, tmpA);
                            }
                        }
                        setSeriesValue(emaShort.toInt(), emaLong.toInt(), difAcc.toInt(), i, visibleFirst, visibleLast);
                    } else {
                        int rsv = computeRsv(i);
                        if (rsv > -10000) {
                            FixedNumberMath.multiply(emaShort, 2);
                            FixedNumberMath.divide(emaShort, emaShort, 3);
                            tmpA.load(rsv);
                            FixedNumberMath.divide(tmpA, tmpA, 3);
                            FixedNumberMath.add(emaShort, tmpA);
                            FixedNumberMath.multiply(emaLong, 2);
                            FixedNumberMath.divide(emaLong, emaLong, 3);
                            tmpA.setValue(emaShort.value, emaShort.digits, emaShort.unit);
                            FixedNumberMath.divide(tmpA, tmpA, 3);
                            FixedNumberMath.add(emaLong, tmpA);
                            difAcc.setValue(emaShort.value * 3, emaShort.digits, emaShort.unit);
                            tmpA.setValue(emaLong.value * 2, emaLong.digits, emaLong.unit);
                            FixedNumberMath.subtract(difAcc, tmpA);
                        }
                        setSeriesValue(emaShort.toInt(), emaLong.toInt(), difAcc.toInt(), i, visibleFirst, visibleLast);
                    }
                }
                typeOnePaths = new Path[3];
                typeOnePaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeOnePaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeOnePaths[2] = buildPath(seriesThree, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
            } else if (curve == 3) {
                crossPaths = new Path[2];
                int[] close_prices = closePrices;
                for (int i = 0; i <= big; i++) {
                    if (10 <= i + 1 && 50 <= i + 1) {
                        int shortAverage = computeAverage(close_prices, i, 10);
                        int longAverage = computeAverage(close_prices, i, 50);
                        tmpA.load(shortAverage);
                        tmpB.load(longAverage);
                        FixedNumberMath.subtract(tmpA, tmpB);
                        int dma = tmpA.toInt();
                        // Slot i is written first so the average in the next call includes this
                        // bar's value.
                        setSeriesValue(dma, 0, 0, i, visibleFirst, visibleLast);
                        if (i >= 60) {
                            setSeriesValue(dma, computeAverage(seriesOne, i, 10), 0, i, visibleFirst, visibleLast);
                        }
                    } else {
                        setSeriesValue(0, 0, 0, i, visibleFirst, visibleLast);
                    }
                }
            } else if (curve == 4) {
                for (int i = 0; i <= big; i++) {
                    // Two Williams %R lines over 10-bar and 6-bar windows.
                    setSeriesValue(computeWilliamsR(i, 10), computeWilliamsR(i, 6), 0, i, visibleFirst, visibleLast);
                }

                typeFourPaths = new Path[2];
                typeFourPaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeFourPaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
            } else if (curve == 5) {
                for (int i = 0; i <= big; i++) {
                    if (rsiValue == null) {
                        rsiValue = new FixedNumber();
                        gainSum = new FixedNumber();
                        lossSum = new FixedNumber();
                        flatSum = new FixedNumber();
                    }
                    int[] cur_val = closePrices;
                    int[] prev_val = volumeSeries;
                    FixedNumber lossAdjusted = new FixedNumber();
                    if (i < 26) {
                        // Each bar's volume goes to gains, losses or flat, according to its close
                        // against the previous close.
                        tmpA.load(ArrayHelper.valueAt(prev_val, i, 0));
                        if (i == 0) {
                            gainSum.load(0);
                            lossSum.load(0);
                            flatSum.load(0);
                            FixedNumberMath.add(flatSum, tmpA);
                        } else if (ArrayHelper.valueAt(cur_val, i, 0) > ArrayHelper.valueAt(cur_val, i - 1, 0)) {
                            FixedNumberMath.add(gainSum, tmpA);
                        } else if (ArrayHelper.valueAt(cur_val, i, 0) < ArrayHelper.valueAt(cur_val, i - 1, 0)) {
                            FixedNumberMath.add(lossSum, tmpA);
                        } else {
                            FixedNumberMath.add(flatSum, tmpA);
                        }
                    } else {
                        gainSum.load(0);
                        lossSum.load(0);
                        flatSum.load(0);
                        // The window i - 25 to i compares each bar with the one before, so the
                        // earliest read is bar i - 26, which is at least 0.
                        for (int j_kn = i; j_kn >= i - 26 + 1; j_kn--) {
                            tmpA.load(prev_val[j_kn]);
                            if (cur_val[j_kn] > cur_val[j_kn - 1]) {
                                FixedNumberMath.add(gainSum, tmpA);
                            } else if (cur_val[j_kn] < cur_val[j_kn - 1]) {
                                FixedNumberMath.add(lossSum, tmpA);
                            } else {
                                FixedNumberMath.add(flatSum, tmpA);
                            }
                        }
                    }
                    tmpB.setValue(1, 4, 0);
                    if (FixedNumberMath.compare(tmpA, tmpB) > 0) {
                        rsiValue.setValue(gainSum.value, gainSum.digits, gainSum.digits);
                        tmpA.setValue(flatSum.value, flatSum.digits, flatSum.digits);
                        FixedNumberMath.divide(tmpA, tmpA, 2);
                        FixedNumberMath.add(rsiValue, tmpA);
                        FixedNumberMath.multiply(rsiValue, 100);
                        lossAdjusted.setValue(lossSum.value, lossSum.digits, lossSum.digits);
                        FixedNumberMath.add(lossAdjusted, tmpA);
                        FixedNumberMath.divideBy(rsiValue, lossAdjusted);
                    }
                    int rsiResult = rsiValue.toInt();
                    // Slot i is written first so the 6-bar average includes this bar's value.
                    setSeriesValue(rsiResult, 0, 0, i, visibleFirst, visibleLast);
                    if (i >= 6) {
                        setSeriesValue(rsiResult, computeAverage(seriesOne, i, 6), 0, i, visibleFirst, visibleLast);
                    }
                }
                typeFivePaths = new Path[2];
                typeFivePaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeFivePaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
            } else if (curve == 6) {
                for (int i = 0; i <= big; i++) {
                    int[] close_prices = closePrices;
                    int[] volumes = volumeSeries;
                    FixedNumber v_result = new FixedNumber();
                    if (accumulatorA == null) {
                        accumulatorA = new FixedNumber();
                    }
                    // At startIndex the total is rebuilt from bar 0, which gives the same value as
                    // the running sum.
                    if (startIndex == i) {
                        for (int j = 0; j <= i; j++) {
                            if (j == 0) {
                                accumulatorA.load(ArrayHelper.valueAt(volumes, j, 0));
                            } else if (ArrayHelper.valueAt(close_prices, j, 0) > ArrayHelper.valueAt(close_prices, j - 1, 0)) {
                                v_result.load(ArrayHelper.valueAt(volumes, j, 0));
                                FixedNumberMath.add(accumulatorA, v_result);
                            } else if (ArrayHelper.valueAt(close_prices, j, 0) < ArrayHelper.valueAt(close_prices, j - 1, 0)) {
                                v_result.load(ArrayHelper.valueAt(volumes, j, 0));
                                FixedNumberMath.subtract(accumulatorA, v_result);
                            }
                        }
                    } else if (i == 0) {
                        accumulatorA.load(ArrayHelper.valueAt(volumes, i, 0));
                    } else if (ArrayHelper.valueAt(close_prices, i, 0) > ArrayHelper.valueAt(close_prices, i - 1, 0)) {
                        v_result.load(ArrayHelper.valueAt(volumes, i, 0));
                        FixedNumberMath.add(accumulatorA, v_result);
                    } else if (ArrayHelper.valueAt(close_prices, i, 0) < ArrayHelper.valueAt(close_prices, i - 1, 0)) {
                        v_result.load(ArrayHelper.valueAt(volumes, i, 0));
                        FixedNumberMath.subtract(accumulatorA, v_result);
                    }
                    int slope = accumulatorA.toInt();
                    // Slot i is written first so the 30-bar average includes this bar's total.
                    setSeriesValue(slope, 0, 0, i, visibleFirst, visibleLast);
                    if (i >= 30) {
                        setSeriesValue(slope, computeAverage(seriesOne, i, 30), 0, i, visibleFirst, visibleLast);
                    }
                }
                typeSixPaths = new Path[2];
                typeSixPaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeSixPaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
            } else if (curve == 7) {
                int avg10 = 0;
                int avg20 = 0;
                int last3MR = 0;
                int last6MR = 0;
                for (int i = 0; i <= big; i++) {
                    if (sumA == null) {
                        sumA = new FixedNumber();
                        sumB = new FixedNumber();
                        tmpValue = new FixedNumber();
                        resultSum = new FixedNumber();
                    }
                    int[] low_values = lowPrices;
                    int[] high_values = highPrices;
                    int[] close_values = closePrices;
                    FixedNumber curBuy = new FixedNumber();
                    int curIndex = 0;
                    int prevIndex = 0;
                    sumA.load(0);
                    sumB.load(0);
                    int addV = 0;
                    // For bar 0 both indices stay 0, so bar 0 is measured against its own
                    // midpoint.
                    for (int index = i; index >= 0; index--) {
                        if (index > 0) {
                            prevIndex = index - 1;
                            curIndex = index;
                        }
                        tmpValue.load(close_values[prevIndex]);
                        FixedNumberMath.multiply(tmpValue, 2);
                        curBuy.load(high_values[prevIndex]);
                        FixedNumberMath.add(tmpValue, curBuy);
                        curBuy.load(low_values[prevIndex]);
                        FixedNumberMath.add(tmpValue, curBuy);
                        FixedNumberMath.divide(tmpValue, tmpValue, 4);
                        curBuy.load(high_values[curIndex]);
                        FixedNumberMath.subtract(curBuy, tmpValue);
                        curBuy.value = Math.max(0, curBuy.value);
                        FixedNumberMath.add(sumA, curBuy);
                        curBuy.load(low_values[curIndex]);
                        FixedNumberMath.subtract(tmpValue, curBuy);
                        tmpValue.value = Math.max(0, tmpValue.value);
                        FixedNumberMath.add(sumB, tmpValue);
                        if (++addV >= 26) break;
                    }
                    if (sumB.value > 0) {
                        resultSum.load(sumA.toInt());
                        FixedNumberMath.multiply(resultSum, 100);
                        FixedNumberMath.divideBy(resultSum, sumB);
                    }
                    int quoteIndex = resultSum.toInt();
                    setSeriesValue(quoteIndex, 0, 0, i, visibleFirst, visibleLast);
                    // avg10, avg20, last3MR and last6MR start only after 14, 28, 56 and 86 bars,
                    // and until then keep their earlier value, starting from 0.
                    if (i >= 14) {
                        avg10 = computeAverage(seriesOne, i, 10);
                    }
                    if (i >= 28) {
                        avg20 = computeAverage(seriesOne, i, 20);
                    }
                    if (i >= 56) {
                        last3MR = computeAverage(seriesOne, i, 40);
                    }
                    if (i >= 86) {
                        last6MR = computeAverage(seriesOne, i, 62);
                    }
                    setSeriesValue(quoteIndex, avg10, avg20, i, visibleFirst, visibleLast);
                    // seriesFour and seriesFive are allocated at seriesOne's length, again whenever
                    // that length changes, and slot 0 is never written. Only these two lines are
                    // drawn for type 7.
                    if (seriesFour == null || seriesFour.length != seriesOne.length) {
                        seriesFour = new int[seriesOne.length];
                        seriesFive = new int[seriesOne.length];
                    }
                    if (i < seriesOne.length && i > 0) {
                        seriesFour[i] = last3MR;
                        seriesFive[i] = last6MR;
                    }
                    // Bounds come only from these two lines: at visibleFirst they are reset to
                    // last3MR, replacing the range setSeriesValue built.
                    if (i >= visibleFirst && i <= visibleLast) {
                        if (i == visibleFirst) {
                            lowerBound.load(last3MR);
                            upperBound.load(last3MR);
                        }
                        if (lowerBound.toInt() > seriesFour[i]) {
                            lowerBound.load(last3MR);
                        }
                        if (lowerBound.toInt() > seriesFive[i]) {
                            lowerBound.load(last6MR);
                        }
                        if (upperBound.toInt() < seriesFour[i]) {
                            upperBound.load(last3MR);
                        }
                        if (upperBound.toInt() < seriesFive[i]) {
                            upperBound.load(last6MR);
                        }
                    }
                }

                typeSevenPaths = new Path[2];
                typeSevenPaths[0] = buildPath(seriesFour, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                typeSevenPaths[1] = buildPath(seriesFive, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
            } else if (curve == 8) {
                typeEightPaths = new Path[3];
                for (int i = 0; i <= big; i++) {
                    setSeriesValue(computeAverage(closePrices, i, 20), computeTwentyBarAverage(closePrices, i), 0, i, visibleFirst, visibleLast);
                }

                typeEightPaths[0] = buildPath(seriesOne, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                for (int i = 0; i <= big; i++) {
                    int movingValue = computeAverage(closePrices, i, 20);
                    int[] close_values = closePrices;
                    int middleBand = computeTwentyBarAverage(close_values, i);
                    FixedNumber upperBand = new FixedNumber();
                    upperBand.load(middleBand);
                    int deviationValue = computeVariance(close_values, i);
                    FixedNumber bandOffset = new FixedNumber();
                    bandOffset.load(deviationValue);
                    FixedNumberMath.multiply(bandOffset, 2);
                    FixedNumberMath.add(upperBand, bandOffset);
                    setSeriesValue(movingValue, upperBand.toInt(), 0, i, visibleFirst, visibleLast);
                }

                typeEightPaths[1] = buildPath(seriesTwo, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
                for (int i = 0; i <= big; i++) {
                    int movingValue = computeAverage(closePrices, i, 20);
                    int[] close_values = closePrices;
                    int middleBand = computeTwentyBarAverage(close_values, i);
                    FixedNumber lowerBand = new FixedNumber();
                    lowerBand.load(middleBand);
                    int deviationValue = computeVariance(close_values, i);
                    FixedNumber bandOffset = new FixedNumber();
                    bandOffset.load(deviationValue);
                    FixedNumberMath.multiply(bandOffset, 2);
                    FixedNumberMath.subtract(lowerBand, bandOffset);
                    // seriesTwo[i] is passed back so the upper band stays inside the bounds
                    // gathered by this pass.
                    setSeriesValue(movingValue, seriesTwo[i], lowerBand.toInt(), i, visibleFirst, visibleLast);
                }
                typeEightPaths[2] = buildPath(seriesThree, upperBound, lowerBound, startIndex, pointsPerScreen, panelRects[1], false, false);
            }
            // Pads 1% each way: 2000 becomes 2020 and 1000 becomes 990. A negative lower bound
            // moves away from zero, so −500 becomes −505.
            upperBound.setValue(upperBound.value + Math.abs(upperBound.value) / 100, upperBound.digits, upperBound.unit);
            lowerBound.setValue(lowerBound.value - Math.abs(lowerBound.value) / 100, lowerBound.digits, lowerBound.unit);
        }
    }

    //数据处理刷新页面
    private void refreshData() {

        // Stock, index, fund and future sources read stockQuoteData, the option source reads
        // futureQuoteData; the active source's message must be non-null.
        if (isIndexSet || isStockSet || isFundSet || isFutureSet) {
            timeSeries = stockQuoteData.times;
            openPrices = stockQuoteData.opens; //蜡烛图开盘
            highPrices = stockQuoteData.highs; //蜡烛图最高
            lowPrices = stockQuoteData.lows; //蜡烛图最低
            closePrices = stockQuoteData.closes; //蜡烛图收盘
            totalPoints = stockQuoteData.count;
            auxSeriesA = stockQuoteData.changeRatios;
            subSpacing = stockQuoteData.changeRatioValue;
            auxSeriesB = stockQuoteData.amounts;
            auxSeriesC = stockQuoteData.turnoverRates;
            changes = stockQuoteData.changes;
            mainSpacing = stockQuoteData.changeValue;
            refPrices = stockQuoteData.preCloses;
            titleA = stockQuoteData.stockName;
            titleB = stockQuoteData.stockCode;
            stockParams = new FixedNumber(stockQuoteData.priceFormat);
        }
        if (isOptionSet) {
            timeSeries = futureQuoteData.times;
            openPrices = futureQuoteData.opens;
            highPrices = futureQuoteData.highs;
            lowPrices = futureQuoteData.lows;
            closePrices = futureQuoteData.closes;
            totalPoints = futureQuoteData.count;
            auxSeriesA = futureQuoteData.changeRatios;
            subSpacing = futureQuoteData.changeRatioValue;
            auxSeriesB = futureQuoteData.amounts;
            auxSeriesC = futureQuoteData.turnoverRates;
            changes = futureQuoteData.changes;
            mainSpacing = futureQuoteData.changeValue;
            refPrices = futureQuoteData.preCloses;
            titleA = futureQuoteData.stockName;
            titleB = futureQuoteData.stockCode;
            stockParams = new FixedNumber(futureQuoteData.priceFormat);
        }
        int barStep = barWidth + barGap;

        // With 300 bars and 80 per screen, maxScroll is 220 and the view starts at bar 220;
        // scrollOffset 30 moves it to 190.
        if (timeSeries != null) {
            barCountMax = totalPoints;
            pointsPerScreen = (panelRects[0].width() - 2) / barStep;//可显示K线个数
            maxScroll = barCountMax - pointsPerScreen; //默认索引滑动距离
            startIndex = maxScroll;//默认起始点索引
        }

        // Fewer bars than fit the panel make maxScroll negative; it is floored to 0, and
        // startIndex is floored separately below.
        if (maxScroll < 0) maxScroll = 0;
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        startIndex = startIndex - scrollOffset;
        if (startIndex < 0) startIndex = 0;
        visibleHigh = IndicatorUtils.maxFrom(startIndex, highPrices);//起始点之后的最大值
        visibleLow = IndicatorUtils.minFrom(startIndex, lowPrices);//起始点之后的最小值
        IndicatorUtils.scaleLabels(visibleHigh, visibleLow);
        // Fund and option sources get three averages of 5, 10 and 20; the others get 5, 10 and 30
        // with two slots set to 0.
        if (!isIndexSet && !isStockSet && !isFutureSet) {
            maPeriods = new int[]{5, 10, 20};
        } else {
            maPeriods = new int[]{5, 10, 30, 0, 0};
        }

        Rect mainRect = panelRects[0];
        // Fund and option messages carry their averages; the others compute them through
        // IndicatorUtils.computeMaLines from the closes.
        if (isFundSet) {
            maLine0 = stockQuoteData.ma1;
            maLine1 = stockQuoteData.ma2;
            maLine2 = stockQuoteData.ma3;
        } else if (isOptionSet) {
            maLine0 = futureQuoteData.ma1;
            maLine1 = futureQuoteData.ma2;
            maLine2 = futureQuoteData.ma3;
        } else {
            //均线计算
            int[][] maData = IndicatorUtils.computeMaLines(maPeriods,
                    stockQuoteData.closes,
                    stockQuoteData.ma1,
                    stockQuoteData.ma2,
                    stockQuoteData.ma3);
            maLine0 = ArrayHelper.rowAt(maData, 0);
            maLine1 = ArrayHelper.rowAt(maData, 1);
            maLine2 = ArrayHelper.rowAt(maData, 2);
            maLine3 = ArrayHelper.rowAt(maData, 3);
            maLine4 = ArrayHelper.rowAt(maData, 4);
        }

        // Averages 0 to 2 share the candles' scale; averages 3 and 4 use limits padded by 1% (2000
        // and 1000 become 2020 and 990), and average 4 cannot start its line at a zero.
        if (visibleHigh != null && visibleLow != null) {
            // 重构坐标范围，让最大值或最小值不处于顶点或底点位置
            FixedNumber upperLimit = new FixedNumber(visibleHigh.value * 101 / 100, visibleHigh.digits, visibleHigh.unit);
            FixedNumber lowerLimit = new FixedNumber(visibleLow.value * 99 / 100, visibleLow.digits, visibleLow.unit);

            if (indicatorPaths == null) {
                indicatorPaths = new Path[5];
            }
            if (maLine0 != null) {
                indicatorPaths[0] = buildPath(maLine0, visibleHigh, visibleLow, startIndex, pointsPerScreen, mainRect, true, false);
            }
            if (maLine1 != null) {
                indicatorPaths[1] = buildPath(maLine1, visibleHigh, visibleLow, startIndex, pointsPerScreen, mainRect, true, false);
            }
            if (maLine2 != null) {
                indicatorPaths[2] = buildPath(maLine2, visibleHigh, visibleLow, startIndex, pointsPerScreen, mainRect, true, false);
            }
            if (maLine3 != null) {
                indicatorPaths[3] = buildPath(maLine3, upperLimit, lowerLimit, startIndex, pointsPerScreen, mainRect, true, false);
            }
            if (maLine4 != null) {
                indicatorPaths[4] = buildPath(maLine4, upperLimit, lowerLimit, startIndex, pointsPerScreen, mainRect, true, true);
            }
        }

        int tmpIdx = startIndex;
        if (isIndexSet || isStockSet || isFundSet || isFutureSet) {
            // maxRange and the volume-based indicators read volumeSeries, so it must be set before
            // updateIndicators.
            volumeSeries = stockQuoteData.volumes;
        }
        if (isOptionSet) {
            volumeSeries = futureQuoteData.volumes;
        }
        // maxRange is taken from startIndex on, so the volume scale follows the visible window.
        maxRange = IndicatorUtils.maxFrom(tmpIdx, volumeSeries);
        updateIndicators();

        // 根据最后两根K线的收盘价判断涨跌状态
        if (totalPoints > 0 && closePrices != null && closePrices.length != 0 && pointCount > 1) {
            if (FixedNumber.compare(tmpA.load(closePrices[pointCount - 2]), tmpB.load(closePrices[pointCount - 1])) < 0) {
                trendState = 0;
            } else if (FixedNumber.compare(tmpA.load(closePrices[pointCount - 2]), tmpB.load(closePrices[pointCount - 1])) > 0) {
                trendState = 1;
            } else {
                trendState = 2;
            }
        } else {
            trendState = 2;
        }
    }

    /**
     * Drops both messages; the next frame draws only the buttons and grid, and the copied arrays
     * stay until refreshData or reset replaces them.
     */
    public final void clearData() {
        stockQuoteData = null;
        futureQuoteData = null;
        invalidate();
    }

    public final void setCursorListener(CursorListener cursorListener) {
        this.cursorListener = cursorListener;
    }

    public final void setPeriodListener(PeriodListener periodListener) {
        this.periodListener = periodListener;
    }

    /**
     * Stores the message and period type and redraws; onDraw does the rest. Period type 4 reads
     * bars from this message, other types read stockQuoteData.
     */
    public final void setFutureQuoteData(ExtKLineMessage quoteData, int period) {
        futureQuoteData = quoteData;
        periodType = period;
        invalidate();
    }

    /**
     * Period type 0 is stock, 1 index, 2 fund, 3 index and fund, 4 option, 5 and 6 future; other
     * values keep the previous flags.
     */
    public final void setStockQuoteData(KLineMessage quoteData, int period) {
        stockQuoteData = quoteData;
        periodType = period;
        invalidate();
    }

    /**
     * Frees the latest pair only when both exist; the next onDraw with data decodes new ones.
     */
    public final void recycleBitmaps() {
        if (backgroundBitmap != null && scaledBitmap != null) {
            backgroundBitmap.recycle();
            scaledBitmap.recycle();
        }
    }

    public final IndicatorSelectDialog getIndicatorDialog() {
        return quoteDialog;
    }

    /**
     * Clears data, scroll state and cached paths and redraws. chartType, zoomIndex, cursor mode,
     * the bounds and the series arrays are kept.
     */
    public final void reset() {
        visibleHigh = null;
        visibleLow = null;
        startIndex = 0;
        scrollOffset = 0;
        barCountMax = 0;
        timeSeries = null;
        unusedSeries = null;
        openPrices = null;
        highPrices = null;
        lowPrices = null;
        closePrices = null;
        changes = null;
        mainSpacing = 8;
        subSpacing = 8;
        refPrices = null;
        pointsPerScreen = 0;
        maxScroll = 0;
        totalPoints = 0;
        auxSeriesA = null;
        auxSeriesB = null;
        auxSeriesC = null;
        stockParams = null;
        stockQuoteData = null;
        futureQuoteData = null;
        typeFivePaths = null;
        typeZeroPaths = null;
        typeOnePaths = null;
        typeSixPaths = null;
        typeSevenPaths = null;
        crossPaths = null;
        typeFourPaths = null;
        typeEightPaths = null;
        indicatorPaths = null;
        linePaths = null;
        invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A DPAD up or down release calls changeZoom: down raises zoomIndex and up lowers it.
        // Only DPAD up and down are consumed; other keys still reach super.
        boolean key_down = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
        boolean key_up = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                if (key_down || key_up) {
                    changeZoom(key_down);
                }
                // Every key release redraws, including keys that are then passed on to super.
                invalidate();
                break;
            default:
                break;
        }
        if (!key_down && !key_up) return super.dispatchKeyEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The buttons and grid are drawn first so an empty view still shows them; with a message
        // they are drawn again after the icon.
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint();
        currentPeriod = IndicatorUtils.getSelectedPeriodIndex();
        drawTimeButtons(canvas, currentPeriod, hasData);
        drawPanels(canvas);

        if (stockQuoteData == null && futureQuoteData == null) {
            return;
        }

        hasData = true;
        // Maps periodType to the source flags on each frame; refreshData and updateIndicators read
        // them.
        switch (periodType) {
            case 0:
                isStockSet = true;
                isIndexSet = false;
                isFutureSet = false;
                isOptionSet = false;
                isFundSet = false;
                break;
            case 1:
                isIndexSet = true;
                isStockSet = false;
                isFutureSet = false;
                isOptionSet = false;
                isFundSet = false;
                break;
            case 2:
                isFundSet = true;
                isIndexSet = false;
                isFutureSet = false;
                isOptionSet = false;
                isStockSet = false;
                break;
            case 3:
                isIndexSet = true;
                isStockSet = false;
                isFutureSet = false;
                isOptionSet = false;
                isFundSet = true;
                break;
            case 4:
                isOptionSet = true;
                isIndexSet = false;
                isStockSet = false;
                isFutureSet = false;
                isFundSet = false;
                break;
            case 5:
                isFutureSet = true;
                isOptionSet = false;
                isIndexSet = false;
                isStockSet = false;
                isFundSet = false;
                break;
            case 6:
                isFutureSet = true;
                isOptionSet = false;
                isIndexSet = false;
                isStockSet = false;
                isFundSet = false;
                break;
            default:
                break;
        }
        // The icon bitmap is decoded on every frame with data and drawn at the top right,
        // buttonWidth by buttonHeight, 5 px from the edge; its rectangle becomes the icon's hit
        // area.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bN);
        int bitmapWidth = backgroundBitmap.getWidth();
        int bitmapHeight = backgroundBitmap.getHeight();
        scaledBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, bitmapWidth, bitmapHeight);
        Rect iconSource = new Rect(0, 0, bitmapWidth, bitmapHeight);
        int iconRight = canvas.getWidth() - 5;
        int mLeft = iconRight - buttonWidth;
        stockNameRect = new Rect(mLeft, 3, iconRight, buttonHeight + 3);
        canvas.drawBitmap(scaledBitmap, iconSource, stockNameRect, paint);
        drawTimeButtons(canvas, currentPeriod, hasData);
        drawPanels(canvas);
        // refreshData rebuilds the scales and paths before anything data-dependent is drawn.
        refreshData();
        if (totalPoints == 0) {
            IndicatorUtils.drawHeader(canvas, titleA, titleB, 8, mainSpacing, subSpacing, trendState);
        } else {
            IndicatorUtils.drawHeader(canvas, titleA, titleB, ArrayHelper.valueAt(closePrices, pointCount - 1, 8),
                    ArrayHelper.valueAt(changes, pointCount - 1, 8), ArrayHelper.valueAt(auxSeriesA, pointCount - 1, 8), trendState);
        }

        if (totalPoints == 0) {
            return;
        }

        // Candles come first, then the price scale, then the MA legend unless cursor mode is on;
        // the cursor block then calls drawCursorMaLegend.
        int maxLineBottomY = drawPriceBars(canvas, panelRects[0], startIndex, visibleHigh, visibleLow);
        legendLines = IndicatorUtils.scaleLabels(visibleHigh, visibleLow);
        IndicatorUtils.drawScale(canvas, paint, panelRects[0], visibleHigh, visibleLow, legendLines, hasData);
        if (!isCursorMode) {
            drawMaLegend(canvas, paint, panelRects[0]);
        }

        // The five averages are drawn as thin stroked paths with rounded corners, colored by slot.
        if (indicatorPaths != null && indicatorPaths.length != 0) {
            Paint ccm = new Paint();
            CornerPathEffect pathEffect = new CornerPathEffect(2.0F);
            ccm.setStyle(Paint.Style.STROKE);
            ccm.setStrokeWidth(0.5f);
            ccm.setAlpha(255);
            ccm.setPathEffect(pathEffect); // 圆角
            if (indicatorPaths[0] != null) {
                ccm.setColor(colorMa5);
                canvas.save();
                canvas.drawPath(indicatorPaths[0], ccm);
                canvas.restore();
            }
            if (indicatorPaths[1] != null) {
                ccm.setColor(colorMa10);
                canvas.save();
                canvas.drawPath(indicatorPaths[1], ccm);
                canvas.restore();
            }
            if (indicatorPaths[2] != null) {
                ccm.setColor(colorMa20);
                canvas.save();
                canvas.drawPath(indicatorPaths[2], ccm);
                canvas.restore();
            }
            if (indicatorPaths[3] != null) {
                ccm.setColor(colorMa30);
                canvas.save();
                canvas.drawPath(indicatorPaths[3], ccm);
                canvas.restore();
            }
            if (indicatorPaths[4] != null) {
                ccm.setColor(colorMa60);
                canvas.save();
                canvas.drawPath(indicatorPaths[4], ccm);
                canvas.restore();
            }
        }

        // Each case calls refreshData again, so the lower panel's paths are rebuilt right before
        // they are drawn.
        switch (chartType) {
            case 0:
                refreshData();
                // Volume bars come first, then the three volume averages over them.
                drawVolumeBars(canvas, startIndex);
                if (typeZeroPaths != null) {
                    Paint ccm = new Paint();
                    ccm.setStyle(Paint.Style.STROKE);
                    canvas.save();
                    ccm.setColor(colorMa5);
                    if (typeZeroPaths[0] != null) {
                        canvas.drawPath(typeZeroPaths[0], ccm);
                    }
                    ccm.setColor(colorMa10);
                    if (typeZeroPaths[1] != null) {
                        canvas.drawPath(typeZeroPaths[1], ccm);
                    }
                    ccm.setColor(colorMa20);
                    if (typeZeroPaths[2] != null) {
                        canvas.drawPath(typeZeroPaths[2], ccm);
                    }
                    canvas.restore();
                }
                IndicatorUtils.setIndicatorType(0);
                IndicatorUtils.drawVolumeScale(canvas, paint, panelRects[1], volumeSeries, startIndex);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 0);
                break;
            case 1:
                refreshData();
                Paint ccm = new Paint();
                ccm.setStyle(Paint.Style.STROKE);
                ccm.setColor(colorMa5);
                canvas.save();
                if (typeOnePaths[0] != null) {
                    canvas.drawPath(typeOnePaths[0], ccm);
                }
                canvas.restore();

                ccm.setColor(colorMa10);
                canvas.save();
                if (typeOnePaths[1] != null) {
                    canvas.drawPath(typeOnePaths[1], ccm);
                }
                canvas.restore();

                ccm.setColor(colorMa20);
                canvas.save();
                if (typeOnePaths[2] != null) {
                    canvas.drawPath(typeOnePaths[2], ccm);
                }
                canvas.restore();
                IndicatorUtils.setIndicatorType(1);
                IndicatorUtils.drawSingleScale(canvas, paint, panelRects[1], upperBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 1);
                break;
            case 2:
                refreshData();
                drawTradingLines(canvas, paint);
                IndicatorUtils.setIndicatorType(2);
                IndicatorUtils.drawMacdScale(canvas, paint, panelRects[1], upperBound, lowerBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 2);
                break;
            case 3:
                refreshData();
                drawCrossPaths(canvas);
                IndicatorUtils.setIndicatorType(3);
                IndicatorUtils.drawRangeScale(canvas, paint, panelRects[1], upperBound, lowerBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 3);
                break;
            // The two Williams %R lines: 10-bar in yellow, 6-bar in magenta.
            case 4:
                refreshData();
                ccm = new Paint();
                ccm.setStyle(Paint.Style.STROKE);
                ccm.setColor(Color.YELLOW);
                canvas.save();
                if (typeFourPaths[0] != null) {
                    canvas.drawPath(typeFourPaths[0], ccm);
                }
                canvas.restore();

                ccm.setColor(Color.MAGENTA);
                canvas.save();
                if (typeFourPaths[1] != null) {
                    canvas.drawPath(typeFourPaths[1], ccm);
                }
                canvas.restore();
                IndicatorUtils.drawRangeScale(canvas, paint, panelRects[1], upperBound, lowerBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 4);
                break;
            case 5:
                refreshData();
                ccm = new Paint();
                ccm.setStyle(Paint.Style.STROKE);
                ccm.setColor(colorMa5);
                canvas.save();
                if (typeFivePaths[0] != null) {
                    canvas.drawPath(typeFivePaths[0], ccm);
                }
                canvas.restore();
                ccm.setColor(colorMa10);
                canvas.save();
                if (typeFivePaths[1] != null) {
                    canvas.drawPath(typeFivePaths[1], ccm);
                }
                canvas.restore();
                IndicatorUtils.setIndicatorType(5);
                IndicatorUtils.drawRangeScale(canvas, paint, panelRects[1], upperBound, lowerBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 5);
                break;
            case 6:
                refreshData();
                ccm = new Paint();
                ccm.setStyle(Paint.Style.STROKE);
                ccm.setColor(colorMa5);
                canvas.save();
                if (typeSixPaths[0] != null) {
                    canvas.drawPath(typeSixPaths[0], ccm);
                }
                canvas.restore();
                ccm.setColor(colorMa10);
                canvas.save();
                if (typeSixPaths[1] != null) {
                    canvas.drawPath(typeSixPaths[1], ccm);
                }
                canvas.restore();

                IndicatorUtils.setIndicatorType(6);
                //指标刻度值
                IndicatorUtils.drawRangeScale(canvas, paint, panelRects[1], upperBound, lowerBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 6);
                break;
            case 7:
                refreshData();
                ccm = new Paint();
                ccm.setStyle(Paint.Style.STROKE);
                ccm.setColor(Color.YELLOW);
                canvas.save();
                if (typeSevenPaths[0] != null) {
                    canvas.drawPath(typeSevenPaths[0], ccm);
                }
                canvas.restore();

                ccm.setColor(Color.MAGENTA);
                canvas.save();
                if (typeSevenPaths[1] != null) {
                    canvas.drawPath(typeSevenPaths[1], ccm);
                }
                canvas.restore();
                IndicatorUtils.drawSingleScale(canvas, paint, panelRects[1], upperBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 7);
                break;
            // The 20-bar average in yellow, the upper band in magenta, the lower band in white.
            case 8:
                refreshData();
                ccm = new Paint();
                ccm.setStyle(Paint.Style.STROKE);
                ccm.setColor(Color.YELLOW);
                canvas.save();
                if (typeEightPaths[0] != null) {
                    canvas.drawPath(typeEightPaths[0], ccm);
                }
                canvas.restore();

                ccm.setColor(Color.MAGENTA);
                canvas.save();
                if (typeEightPaths[1] != null) {
                    canvas.drawPath(typeEightPaths[1], ccm);
                }
                canvas.restore();

                ccm.setColor(Color.WHITE);
                canvas.save();
                if (typeEightPaths[2] != null) {
                    canvas.drawPath(typeEightPaths[2], ccm);
                }
                canvas.restore();
                IndicatorUtils.drawSingleScale(canvas, paint, panelRects[1], upperBound);
                IndicatorUtils.drawIndicatorTitle(canvas, panelRects[0], 8);
                break;
            default:
                break;
        }

        // The cursor overlay: cursor lines at the cursor bar, a detail panel in the left margin
        // and the MA values of that bar. legendRect is set here, so taps in the margin leave
        // cursor mode only after an overlay has been drawn.
        if (isCursorMode) {
            IndicatorUtils.drawCursorLines(IndicatorUtils.cursorPosition(startIndex, cursorIndex, panelRects[0], pointsPerScreen, barWidth),
                    cursorIndex, closePrices, pointCount, visibleHigh, visibleLow, panelRects[0], panelRects[1], canvas, paint, isCursorMode);
            Rect lastRect = panelRects[0];
            legendRect = new Rect(0, lastRect.top + 1, lastRect.left - 1, lastRect.bottom);
            IndicatorUtils.drawCursorPanel(canvas, legendRect, isCursorMode);
            IndicatorUtils.drawCursorInfo(canvas, legendRect, cursorIndex, timeSeries, openPrices, highPrices, lowPrices, closePrices,
                    volumeSeries, auxSeriesB, auxSeriesA, auxSeriesC, refPrices, currentPeriodCode);
            if (cursorIndex <= pointCount) {
                IndicatorUtils.drawCursorMaLegend(canvas, paint, panelRects[0], cursorIndex, maLine0, maLine1, maLine2, maLine3, maLine4, maPeriods, isCursorMode);
            }
        }
        // The time axis is drawn last, in the third panel.
        IndicatorUtils.drawTimeAxis(canvas, panelRects[2], timeSeries, startIndex, maxLineBottomY, currentPeriodCode);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        focused = gainFocus;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events go to the code below when the SDK level is under 7, there is no stock message, or
        // the gesture detector is missing or declines the event; every event is consumed.
        if ((sdkVersion = Integer.valueOf(Build.VERSION.SDK)) < 7 || stockQuoteData == null || gestureDetector == null
                || !gestureDetector.onTouchEvent(event)) {
            // The touch size is split into a high part scaled to screen width and a low 12-bit
            // part scaled to height, and half the diagonal of that box is compared with the
            // previous event's value.
            float size = event.getSize();
            int touchCount = (int) size;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float mX = event.getX();
            float mY = event.getY();
            float width = (touchCount >> 12) * dm.widthPixels / 4095.0F;
            float height = (touchCount & 0xFFF) * dm.heightPixels / 4095.0F;
            float calculatedDistance = (float) Math.sqrt(height * height + width * width) / 2.0F;
            int changeVal_int = (int) (calculatedDistance - lastDistance);
            // A change of more than 3 px with a size above 1 zooms: a shrinking size calls
            // changeZoom(true), which raises zoomIndex, and the event goes no further.
            if (lastDistance > 0.0F && size > 1.0F && Math.abs(changeVal_int) > 3) {
                changeZoom(calculatedDistance < lastDistance);
                lastDistance = calculatedDistance;
                invalidate();
            } else {
                lastDistance = calculatedDistance;
                // Maps x to a bar: with a panel 800 px wide at left 50, 80 bars per screen and
                // startIndex 100, x 451 gives 80 × 400 / 800 + 100 = 140. The result is clamped to
                // the last bar and then to 0, so with no bars it is 0.
                float curIdx = pointsPerScreen * (mX - panelRects[0].left - 1.0F) / panelRects[0].width() + startIndex;

                if (curIdx >= pointCount) {
                    curIdx = pointCount - 1;
                }
                if (curIdx < 0.0F) {
                    curIdx = 0.0F;
                }
                cursorIndex = (int) curIdx;

                // Any non-move event restarts the drag from the current scrollOffset.
                if (event.getAction() != MotionEvent.ACTION_MOVE) dragStartOffset = scrollOffset;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDistance = 0.0F;
                    downX = mX;
                    downY = mY;
                    downIndex = (int) curIdx;
                    dragStartOffset = scrollOffset;
                    moved = false;
                }
                if (stockNameRect != null && panelRects[0] != null && panelRects[1] != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            removeCallbacks(resetRunnable);
                            // A tap in the lower panel advances through chartTypeCycle and wraps
                            // after its sixth entry: from type 6 it goes back to type 0.
                            if (panelRects[1].contains((int) mX, (int) mY)) {
                                tapped = true;
                                if (tapped) {
                                    chartTypeIndex++;
                                    if (chartTypeIndex >= chartTypeCycle.length) {
                                        chartTypeIndex = 0;
                                    }
                                    chartType = chartTypeCycle[chartTypeIndex];
                                }
                                moved = false;
                                break;
                            }
                            if (legendRect != null && legendRect.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                break;
                            }
                            // Period buttons leave cursor mode, report the period and store the
                            // button index and code in IndicatorUtils, which onDraw reads back for
                            // the highlight.
                            if (btnDaily.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[4], 0);
                                IndicatorUtils.setSelectedPeriodIndex(0);
                                IndicatorUtils.setPeriodCode(periodCodes[4]);
                                break;
                            }
                            if (btnWeekly.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[5], 1);
                                IndicatorUtils.setSelectedPeriodIndex(1);
                                IndicatorUtils.setPeriodCode(periodCodes[5]);
                                break;
                            }
                            if (btnMonthly.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[6], 2);
                                IndicatorUtils.setSelectedPeriodIndex(2);
                                IndicatorUtils.setPeriodCode(periodCodes[6]);
                                break;
                            }
                            if (btn5Min.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[0], 3);
                                IndicatorUtils.setSelectedPeriodIndex(3);
                                IndicatorUtils.setPeriodCode(periodCodes[0]);
                                break;
                            }
                            if (btn15Min.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[1], 4);
                                IndicatorUtils.setSelectedPeriodIndex(4);
                                IndicatorUtils.setPeriodCode(periodCodes[1]);
                                break;
                            }
                            if (btn30Min.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[2], 5);
                                IndicatorUtils.setSelectedPeriodIndex(5);
                                IndicatorUtils.setPeriodCode(periodCodes[2]);
                                break;
                            }
                            if (btnRect60Min.contains((int) mX, (int) mY)) {
                                isCursorMode = false;
                                selectPeriod(periodCodes[3], 6);
                                IndicatorUtils.setSelectedPeriodIndex(6);
                                IndicatorUtils.setPeriodCode(periodCodes[3]);
                                break;
                            }
                            // The indicator button opens the dialog; its listener sets chartType
                            // later, and this tap itself does not redraw.
                            if (btnRectIndicator.contains((int) mX, (int) mY)) {
                                quoteDialog = new IndicatorSelectDialog(context, chartType);
                                quoteDialog.showDialog();
                                quoteDialog.setOnSelectListener(new QuoteDialogListener(this));
                                return true;
                            }
                            if (stockNameRect.contains((int) mX, (int) mY) && cursorListener != null) {
                                cursorListener.onIconClicked();
                            }
                            // Other taps, including the icon, end here without a redraw.
                            return true;

                        case MotionEvent.ACTION_UP:
                            // A lift in the price panel without a drag enters cursor mode on the
                            // bar under the finger and posts ResetCursorTask to leave it after 5
                            // s; after a drag it leaves cursor mode.
                            if (panelRects[0].contains((int) mX, (int) mY) && (int) mX >= panelRects[0].left) {
                                if (moved) {
                                    isCursorMode = false;
                                    break;
                                }
                                isCursorMode = true;
                                cursorIndex = (int) curIdx;
                                if (isCursorMode) {
                                    postDelayed(resetRunnable = new ResetCursorTask(this), 5000L);
                                }
                                break;
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            if (panelRects[0].contains((int) mX, (int) mY) && (int) mX >= panelRects[0].left) {
                                if (Math.abs(mX - downX) > 10.0F || Math.abs(mY - downY) > 10.0F) {
                                    moved = true;
                                }
                                if (isCursorMode) {
                                    cursorIndex = (int) curIdx;
                                    isCursorMode = true;
                                } else {
                                    // Dragging right raises scrollOffset and shows older bars: 35
                                    // px at a 10 px step adds 3 to the offset held at ACTION_DOWN.
                                    // refreshData clamps it on the next draw.
                                    scrollOffset = (int) ((mX - downX) / (barWidth + barGap) + dragStartOffset);
                                    if (scrollOffset != dragStartOffset) {
                                        moved = true;
                                    }
                                }
                            } else {
                                // A move outside the price panel leaves cursor mode.
                                isCursorMode = false;
                            }
                            invalidate();
                            return true;
                        default:
                            return true;
                    }
                    invalidate();
                }
            }
        }
        return true;
    }

    /** Leaves cursor mode 5 s after a tap. */
    static class ResetCursorTask implements Runnable {
        private final KLineLandscape view;

        ResetCursorTask(KLineLandscape view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Runs through postDelayed; a newer ACTION_DOWN removes it before it fires.
            clearCursorMode(view);
            view.invalidate();
        }
    }

    /** The indicator dialog's choice becomes the lower panel's indicator. */
    static class QuoteDialogListener implements IndicatorSelectDialog.OnSelectListener {
        private final KLineLandscape view;

        QuoteDialogListener(KLineLandscape view) {
            this.view = view;
        }

        @Override
        public void onSelect(int type) {
            // chartTypeIndex is left as it was, so the next tap on the lower panel resumes the
            // cycle from there.
            view.chartType = type;
            view.invalidate();
        }
    }
}
