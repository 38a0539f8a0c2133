package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.KConfigs;
import com.fennovik.android.phone.utils.DrawUtils;
import com.fennovik.android.phone.utils.KlineUtils;
import com.fennovik.android.phone.view.KLineTheme;
import com.fennovik.android.phone.view.MinuteViewTheme;
import com.fennovik.android.phone.view.Theme;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.hq.HQQHKXZHProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.util.KFloatUtils;
import com.fennovik.commons.lang.ArrayUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import custom.szkingdom2014.android.phone.R;

import java.text.DecimalFormat;

import kds.szkingdom.android.phone.util.KCustomlineUtils;
import kds.szkingdom.android.phone.util.KlineStateMgr;
import kds.szkingdom.commons.android.theme.SkinManager;

/** 
 * <B>K线表</B><br>
 */
public class KLineView extends View {
	/**
	 * Stroke width for the panel frames and the period separators; techPaint uses half of it, 1.5
	 * px, for indicator lines.
	 */
	private static final float KUANG_LINE_SIZE = 3;  // 边框粗度
	
	/**
	 * Height of the moving-average title strip; because KLINE_HEIGHT_TIMECYCLE is 0, the strip
	 * rects[0] runs from the top of the view down to this height.
	 */
	private static final int  KLINE_HEIGHT_AVLINETITLE        = KLineTheme.theme_kline_height_avLineTitle;  // 均线标题高
	private static final int  KLINE_HEIGHT_TECHTITLE          = KLineTheme.theme_kline_height_techTitle;
	private static final int  KLINE_HEIGHT_TIMECYCLE  		  = 0;
	
	/**
	 * Static and not final: drawRects overwrites it on every frame with the measured width of a
	 * sample price string. The theme value only holds until the first draw, and all KLineView
	 * instances share the last measured width.
	 */
	private static int  KLINE_WIDE_PRICEBOX             = KLineTheme.theme_kline_wide_priceBox;
	/**
	 * Also rewritten by drawRects, from the width of "000000.000", and used as the right edge of
	 * the indicator value label area rects[4].
	 */
	private static int  KLINE_WIDE_TECHDATA             = KLineTheme.theme_kline_wide_techData;
	
	/**
	 * Base text size for labels, 80% of the theme's body text size; price labels use 70% of this
	 * and the average titles 65%.
	 */
	private static final int kline_wide_priceDataText   = (int) (MinuteViewTheme.theme_fs_bs5_body_textsize*0.8);
	
	/**
	 * Index into lineType; with the value 1 the lookup yields style 0, so drawKLine(one bar) draws
	 * candle bodies.
	 */
	int m_chartType = 1;
	/**
	 * Layout slots filled by drawRects: 0 average titles, 1 price label column, 2 candle panel, 3
	 * indicator title, 4 indicator value labels, 5 lower indicator panel, 6 time label strip
	 * between the panels, 7 the settings button.
	 */
	Rect[ ] rects=new Rect[8];	
	/**
	 * Colour constants shared through static fields. A1 is the rising colour: it fills the third
	 * slot of both the candle and volume colour tables and marks prices above the previous close
	 * in the crosshair info, where A2 marks prices below. A0 is the volume colour for a bar whose
	 * close equals its open.
	 */
	public static int A0 = Color.WHITE;
	public static int A1 = -3201234;
	public static int A2 = KLineTheme.A2;
	public static int A3 = -17080;
	public static int A4 = KLineTheme.A4;
	public static int A5 = -15794185;
	public static int A6 = KLineTheme.A6;
	public static int A7 = KLineTheme.A7;
	public static int A8 = KLineTheme.A8;
	public static int A9 = -3988600;
	/**
	 * Maps m_chartType to the bar style switched on in drawKLine(one bar): 0 and 1 draw candle
	 * bodies with wicks, 2 draws a close tick with a high-low stick, and any other value, such as
	 * 3, joins closes into a line through oldX and oldY.
	 */
	private static final int lineType[] ={0, 0, 0, 1, 2, 3};
	private static final int WIDE_CROSSLINE = KLineTheme.theme_kline_wide_crossline;
	private KFloat startKFloat = new KFloat();
	private KFloat endKFloat = new KFloat();
	//历史K线类型
	public static  short[]klTypes={513, 769, 1025, 257, 259, 262, 268};

	/**
	 * Period names read from the app's resources once, when the class loads.
	 */
	public static String[]klTypesTitles = Res.getStringArray(R.array.kds_hq_fkline_names);
	/**
	 * Indicator codes. kTechIndex holds these values, the switch in onDraw and the flag of
	 * CalculateTechData match against them, and the same code selects the title from m_zbNames
	 * when drawing.
	 */
	public  static final int KTECH_VOL=0;
	public  static final int KTECH_KDJ=1;
	public  static final int KTECH_MACD=2;
	public  static final int KTECH_DMA=3;
	public  static final int KTECH_WR=4;
	public  static final int KTECH_VR=5;
	public  static final int KTECH_OBV=6;
	public  static final int KTECH_CR=7;
	public  static final int KTECH_BOLL=8;
	static int nm = 0;
	/**
	 * Horizontal drag distance in pixels, measured in onTouchEvent only while startIndex is 0; on
	 * ACTION_UP it is reset to 0 and the listener is told that value.
	 */
	int off = 0;
	int[]nCjss_s;

	/**
	 * Current period code and requested bar count; setChangeZQ writes both, and every caller in
	 * this class passes 146 as the count.
	 */
	private short klineType=klTypes[4];
	private short klineNumber=146;
	private boolean changTech=false;
	private Context context;
	
	//K线指标类型
	public  final String[ ]  m_zbNames   ={ 
	"VOL(5,10,30)","KDJ(9,3,3)","MACD(12,26,9)",
	"DMA(10,50,10)","WR(10,6)" ,"VR(26,6)","OBV(30)",
	"CR(26,10,20,40,62)","BOLL(10)"};
	/**
	 * Shared stroke paint for the MACD bars and for the KDJ, DMA, WR, VR, OBV, CR and BOLL paths;
	 * the drawing methods only change its colour.
	 */
	private Paint  		   techPaint;
	/**
	 * Order in which taps on the lower panel cycle the indicators. currentTechIndex indexes this
	 * array, so index 4 selects KTECH_VR and index 6 selects KTECH_WR.
	 */
	final int []kTechIndex={0,1,2,3,5,6,4,7};

	/**
	 * Stored and returned by the fuquan accessors; nothing in this class reads it for drawing.
	 */
	private int currentFuquanIndex = 0;//当前复权选择
	private int currentTechIndex   = 0;//当前选中技术
	boolean isStockIndex = false;
	boolean isPersonalStock = false;
	boolean isFutures=false;  // 是否期货
	boolean isHKStocks=false;
	boolean isHKIndex=false;
	boolean isGovernmentLoan=false;
	/**
	 * Any non-zero value moves the price labels beside the candle panel and enables the crosshair
	 * and dragging in onTouchEvent; portrait enables tap handling on the candle panel instead.
	 */
	private int mOrientation = 0;  // 0为竖屏
	private int mFenShiBackgroundColor = Color.WHITE;
	private int mFangKuangColor = Res.getColor(R.color.fenshi_frame_line_color);
	private int mTextColor = Color.BLACK;         // Text Color
	/**
	 * Set after a show message (what 0) has gone to mInfoHandler. sendInfoVisibility sends a hide
	 * message (what 1) only while it is true and then clears it.
	 */
	boolean isCrossLineVisibility = true;  // cursor can be displayed?
	// 均线颜色
	public int MA5Color     = Color.WHITE;   // MA5 均线颜色
	/**
	 * Colours of the five average slots. The slot, not the period, picks the colour, and the
	 * indicator drawers reuse MA5Color, MA10Color and MA30Color for their lines.
	 */
	public int MA10Color    = Color.WHITE;     // MA10 均线颜色
	public int MA30Color    = Color.WHITE;    // MA30 均线颜色
	public int MA40Color    = Color.WHITE;    // MA40 均线颜色
	public int MA60Color    = Color.WHITE;    // MA60 均线颜色
	
	/**
	 * Bars per screen. zoom keeps it between 5 and wCount, adjustKlineIndex subtracts it from
	 * mEndIndex to get startIndex, and initKLineData divides the candle panel width by it to get
	 * kLineWidth.
	 */
	private int defaultKlineCount = 65; // 一屏显示K线最多条数
	/**
	 * Recomputed by initKLineData on each frame that has data; the 8 applies only before data
	 * arrives.
	 */
	private int kLineWidth = 8; // K线宽度
	public final int[] nLineWidth_s = {13, 9, 5, 3, 2, 1};
	
	/**
	 * Pixels between bars; every x position in the panels uses the step kLineWidth + lineGap.
	 */
	private int lineGap = 2;//K线间距
	

	private short stockType; // 股票类型 
	/**
	 * Whether the crosshair is showing. It is set by the 350 ms hold runnable in showCrossLine and
	 * cleared on ACTION_UP, in zoom, on period taps and whenever the gesture helpers take an
	 * event.
	 */
	private boolean m_needPaintCursor = false;            // 十字星

	private OnOffsetChangeListener mOnOffsetChangeListenerList = null;
	private int[]     nClose_s  = null;    //收盘价
	String 	 FqName   = "前复权";  //复权状态
	/**
	 * Average-line paths in slot order, rebuilt by initMALineData; when that method returns early
	 * they stay as in the previous frame.
	 */
	Path[]    maPaths  = null;  // MA5,MA10,...
	/**
	 * DIF and DEA paths for MACD, built in CalculateTechData.
	 */
	private Path[]    techPaths  = null;
	/**
	 * Periods of the five averages. initMADays replaces this array on every frame, and a period of
	 * 0 hides that slot's title.
	 */
	private int [] maDays = {10, 5, 20, 30, 60}; // 均线周期
	/**
	 * Highest high over the visible window, set by initKLineData. drawKLine and buildLines map
	 * prices to y between this and minPrice, and with either one null the candle panel draws
	 * nothing.
	 */
	private  KFloat  maxPrice = null; // 屏中最高价
	private  KFloat  minPrice = null; // 屏中最低价
	/**
	 * Leftmost visible bar. adjustKlineIndex derives it as mEndIndex - defaultKlineCount, floored
	 * at 0, and indicator range tracking starts here.
	 */
	private  int     startIndex=0;    //屏数起始索引
	/**
	 * Rightmost visible bar, inclusive; the drawing loops run from here down to startIndex.
	 */
	private  int  	 mEndIndex=0;

	private  int[]   nDate_s=null;
	private  int[]   nTime_s=null;
	private  int[]   YClose_s=null;
	private  int[]   nOpen_s=null;
	private  int[]   nZgcj_s=null;
	private  int[]   nZdcj_s=null;
	/**
	 * Number of bars, taken from the length of the time array when data is bound.
	 */
	private  int wCount=0;
	private  int[]   nZdf_s=null;
	private  int[]   nCjje_s=null;
	/**
	 * Labels for the 1/4, 2/4 and 3/4 grid lines, written by calculateStepData and read by
	 * drawPriceData.
	 */
	private  String[] stepData = null;

	private  KFloat  kfZrsp;
	/**
	 * Bar under the crosshair, clamped by showCrossLine to 0..wCount-1; it is -1 at start and
	 * after clearScreen.
	 */
	private  int     m_nCursorIndex = -1;  // show crossLine position
	/**
	 * Set by initTechData to the time array length; the VOL calculation runs over bars
	 * 0..dataLength-1.
	 */
	private  int     dataLength;                // All data length
	private Handler handler = new Handler();
	boolean longPress = false;
	boolean firstClickFlag = true;

	/**
	 * Handles message 0, sent 300 ms after a first ACTION_DOWN, to re-arm firstClickFlag; a second
	 * ACTION_DOWN before then is reported as a repeat click.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			firstClickFlag = true;
		}
	};

	private OnEventClickListener mOnEventClickListener;
	
	private float downEventX = 0;
	private float moveEventX = 0;
    private float downEventY = 0;
    private float moveEventY = 0;    
    private float currentEventX = 0;
    private float currentEventY = 0;
    /**
     * onClickKlineAreaFlag is true for 300 ms after a DOWN inside the candle panel; onClickFlag
     * blocks a second click for 800 ms after one is reported.
     */
    private boolean onClickKlineAreaFlag = false;
    private boolean onClickFlag = false;
	
	/**
	 * Receives what 0 with a KLineInfo stored under "kLineInfo" to show crosshair values, what 1
	 * to hide them, and what 2 with arg1 set to the new currentTechIndex after a tap on the lower
	 * panel.
	 */
	private Handler mInfoHandler;
	/**
	 * Set when MySurfaceView or the gesture detector takes an event. The delayed crosshair
	 * runnable reads it to skip showing the cursor; that runnable and the end of each onDraw clear
	 * it.
	 */
	private boolean towPointerFlag = false;

	private float mRadius;
	Path[] avLinePaths;
	KFloat[] temp;
	long timeDown;
	long timeUp;
	Rect rectBtnSrc_n;
	Rect rectBtnSrc_y;
	private Rect floatrRect;
	Rect klineRect;
	Rect dayRect;
	Rect weekRect;
	Rect monthRect;
	Rect fiveminutesRect;
	Rect quarterRect;
	Rect halfanhourRect;
	Rect hourRect;

    public short getKlineNumber() {
		return klineNumber;
	}

    public void setOnKlineTypeChangeListener(OnKlineTypeChangeListener onKlineTypeChangeListener) {
		this.onKlineTypeChangeListener = onKlineTypeChangeListener;
	}
    
    public short getKlineType() {
		return klineType;
	}
    
    /**
     * Position of a period code in klTypes. A code not in the table comes back unchanged, so the
     * result is an index only when the code is found.
     */
    public static int kTypeToIndex(int kLineType) {
		for (int i = 0; i < klTypes.length; i++) {
			if (klTypes[i] == kLineType) {
				return i; 
			}
		}
		return kLineType; 
	}
    
    /**
     * Returns the code itself when klTypes contains it, or -1 otherwise.
     */
    public static int isHasKLineType(short kLineType) {
		for (int i = 0; i < klTypes.length; i++) {
			if (klTypes[i] == kLineType) {
				return kLineType; 
			}
		}
		return -1; 
	}
    
	// 得到股票类型
	private void judgeStockType() {
		// Sets exactly one market flag for codes 0 to 6, with 5 and 6 handled alike; any other
		// code leaves the flags from the last call. initKxProtocolData, initMADays and
		// CalculateTechData branch on these flags, so an unknown code on the first call binds no
		// data.
		switch (this.stockType) {
		case 0:
			isPersonalStock = true;
			isStockIndex = false;
			isGovernmentLoan = false;
			isFutures=false;
			isHKStocks=false;
			isHKIndex=false;
			break;
		case 1:
			isStockIndex = true;
			isPersonalStock = false;
			isGovernmentLoan = false;
			isFutures=false;
			isHKStocks=false;
			isHKIndex=false;
			break;
		case 2:
			isHKStocks=true;
			isStockIndex = false;
			isGovernmentLoan = false;
			isFutures=false;
			isPersonalStock = false;
			isHKIndex=false;
			break;
		case 3:
			isStockIndex = false;
			isPersonalStock = false;
			isGovernmentLoan = false;
			isFutures=false;
			isHKStocks=false;
			isHKIndex=true;
			break;
		case 4:
			isFutures=true;
			isStockIndex = false;
			isPersonalStock = false;
			isGovernmentLoan = false;
			isHKStocks=false;
			isHKIndex=false;
			break;
		case 5:
			isGovernmentLoan = true;
			isFutures=false;
			isStockIndex = false;
			isPersonalStock = false;
			isHKStocks=false;
			isHKIndex=false;
			break;
		case 6:// 与类型5同处理方式
			isGovernmentLoan = true;
			isFutures=false;
			isStockIndex = false;
			isPersonalStock = false;
			isHKStocks=false;
			isHKIndex=false;
			break;
		default:
			break;
		}
	}
	
	public KLineView(Context context) {
		this(context, null);
	}
	@SuppressLint("NewApi")
	public KLineView(Context context, AttributeSet attrs){ 
		super(context, attrs);
		this.context = context;
		initTheme();
		// SDK is the API level as a string. The gesture helpers are built only at level 7 and
		// above, and onTouchEvent skips them when they are null.
		version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (version >= 7) {
			mGestureDetector = new GestureDetector(context, new MyGestureListener());
			// Not added to any layout here; onTouchEvent passes events to its onTouchEvent
			// directly so it can measure two-finger distance.
			mMySurfaceView = new MySurfaceView(getContext());
			mMySurfaceView.invalidate();
		}
		techPaint = new Paint();
		CornerPathEffect cornerPathEffect = new CornerPathEffect(2);
		techPaint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消除锯齿
		techPaint.setAntiAlias(true);
		techPaint.setFilterBitmap(true);
		techPaint.setStyle(Paint.Style.STROKE);// 空心
		techPaint.setStrokeWidth(KUANG_LINE_SIZE/2);// 设置画笔的粗细
		techPaint.setAlpha(255);// 设置画笔的透明度
		techPaint.setPathEffect(cornerPathEffect);//设置曲线圆角
	}
	
	
	/**
	 * Supplies the custom average periods and on/off states read by initMADays.
	 */
	private KlineStateMgr klineMgr = KlineStateMgr.getInstance();
	
	/**
	 * Instance initializers run before the constructor body, so these edges are set before any
	 * drawing; the title strip spans from 0 to KLINE_HEIGHT_AVLINETITLE.
	 */
	private int timeCycleBottom   = KLINE_HEIGHT_TIMECYCLE;
	private int avLineTitleBottom = timeCycleBottom+KLINE_HEIGHT_AVLINETITLE;
	private GestureDetector mGestureDetector;
	private int version;
	private MySurfaceView mMySurfaceView;// 只能两点触摸放大
	private void initTheme(){
		setBackgroundColor(SkinManager.getColor("textPaintColor"));
		setFangkuangColor(SkinManager.getColor("actionBarBackgoundColor"));
		setTextColor(SkinManager.getColor("normalTextColor"));
	}
	

	public void setOrientation(int orientation){
		this.mOrientation = orientation;
	}
	
	private HQKXProtocol kxProtocol;  // K线API
	HQQHKXZHProtocol  qhpt;            // Futures K线API

	/**
	 * Entry point for new data: stores the protocol and market code, binds the arrays, then keeps
	 * the scroll position unless it is out of range or the period changed. Example: with wCount
	 * 200, the same period and mEndIndex 150, the window stays at 85..150; after a period switch,
	 * mEndIndex becomes 199 and startIndex 134. preKltype is updated last, so the next call
	 * compares against this period.
	 */
	public synchronized void getResData(HQKXProtocol kxp, short stockType){
		this.kxProtocol = kxp;
		this.stockType = stockType;
		judgeStockType();
		initKxProtocolData();
		if (kxProtocol != null) {
			Logger.d("K线调试", "======= getResData 右边索引 K线类型 = "+kxProtocol.req_wkxType
					+",mEndIndex = "+mEndIndex+",preKltype = "+preKltype+",currentKltype = "+currentKltype+",wCount = "+wCount);
		}
		
		// An mEndIndex of 0 or less, one past the data, or one belonging to another period snaps
		// the window to the newest bar.
		if (mEndIndex <= 0 || mEndIndex >= wCount || preKltype != currentKltype) {
			mEndIndex = wCount - 1;
		}
		
		if (kxProtocol != null) {
			Logger.d("K线调试", "======= getResData 右边索引 K线类型 = "+kxProtocol.req_wkxType);
		}
		Logger.d("K线调试", "======= getResData 右边索引 mEndIndex = "+mEndIndex);
		
		adjustKlineIndex();
		preKltype = currentKltype;
		invalidate();
	}
	
	/**
	 * mEndIndex 是包含的索引数值(eg:mEndIndex=2, 0,1,2)<br>
	 */
	private void adjustKlineIndex() {
		// Puts the left edge defaultKlineCount bars before mEndIndex, so the index range is one
		// wider than a screen; the drawing loops stop at the panel's left edge. Example: wCount
		// 200, 65 per screen and mEndIndex 199 give startIndex 134. With no more bars than a
		// screen, startIndex is 0.
		if (wCount > defaultKlineCount) {
			startIndex = mEndIndex - defaultKlineCount;
			if (startIndex < 0) startIndex = 0;
		} else {
			startIndex = 0;
		}
	}
	
	// 设置无数据(公用)
	public void setNoData(){
		// Only the protocol references are cleared. The bound arrays stay, but initMALineData,
		// initVolData and CalculateTechData return early while kxProtocol is null.
		this.kxProtocol = null;
		this.qhpt = null;
		this.invalidate();
	}
	
	// 设置背景颜色
	@Override
	public void setBackgroundColor(int bkColor){
		// Stores the colour that onDraw paints with drawColor; the View's own background is not
		// set, since super is not called.
		this.mFenShiBackgroundColor = bkColor;
	}
	
	// 设置边框线颜色
	public void setFangkuangColor(int color){
		this.mFangKuangColor = color;
	}
	
	// 设置文字颜色(传入的颜色不使用，固定为灰色)
	public void setTextColor(int color){
     // The fixed value is also handed to KCustomlineUtils, so the labels drawn there use the same
     // colour.
     this.mTextColor = -6250336;
	 KCustomlineUtils.setTextColor(mTextColor);	 
	}
	
	// 设置CrossLine信息显示
	public void setInfoHandler(Handler infoHandler) {
		this.mInfoHandler = infoHandler;
	}
	
	/**
	 * Sends crosshair values for bar index while the cursor shows, and otherwise a single hide
	 * message. Each price is coloured against that bar's previous close in nYClose_s: above gives
	 * A1, equal gives Theme.hqDPZColors[1], below gives A2, and the close also colours the change
	 * percentage. Example: a close of 1050 with a previous close of 1000 gives A1 to both. Only
	 * nTime_s is length-checked, so the price arrays must be at least as long.
	 */
	private void sendInfoVisibility(Rect rect, int index, 
			int[] nDate_s, int[] nTime_s, int[] nOpen_s, int[] nZgcj_s, int[] nZdcj_s, int[] nClose_s, 
			int[] nCjss_s, int[] nCjje_s, int[] nZdf_s, boolean flag, KFloat kfZrsp, int[] nYClose_s, short klineType) {
		if (this.m_needPaintCursor && mInfoHandler != null) {
			KLineInfo kLineInfo = new KLineInfo(); 
			if (nTime_s != null && nTime_s.length > index) {
				KFloat tempFloat = new KFloat();
				kLineInfo.date = KCustomlineUtils.formatDate(nDate_s[index], nTime_s[index],klineType);
				kLineInfo.dateColor = Color.WHITE;
				
				kLineInfo.zuigaoJg = String.valueOf(tempFloat.init(nZgcj_s[index]));
				// 最高价
				if (nZgcj_s[index] > nYClose_s[index]) {
					kLineInfo.zuigaoJgColor = A1;
				} else if (nZgcj_s[index] == nYClose_s[index]) {
					kLineInfo.zuigaoJgColor = Theme.hqDPZColors[1];
				} else {
					kLineInfo.zuigaoJgColor = A2;
				}
				// 最低价
				kLineInfo.zuidiJg = String.valueOf(tempFloat.init(nZdcj_s[index]));
				if (nZdcj_s[index] > nYClose_s[index]) {
					kLineInfo.zuidiJgColor = A1;
				} else if (nZdcj_s[index] == nYClose_s[index]) {
					kLineInfo.zuidiJgColor = Theme.hqDPZColors[1];
				} else {
					kLineInfo.zuidiJgColor = A2;
				}
				// 收盘价
				kLineInfo.shoupanJg = String.valueOf(tempFloat.init(nClose_s[index]));
				kLineInfo.zhangDiefu = String.valueOf(tempFloat.init(nZdf_s[index])) + "%";
				
				if (nClose_s[index] < nYClose_s[index]) {
					kLineInfo.shoupanJgColor = A2;
					kLineInfo.zhangDiefuColor = A2;
				} else if (nClose_s[index] > nYClose_s[index]) {
					kLineInfo.shoupanJgColor = A1;
					kLineInfo.zhangDiefuColor = A1;
				} else if (nClose_s[index] == nYClose_s[index]) {
					kLineInfo.shoupanJgColor = Theme.hqDPZColors[1];
					kLineInfo.zhangDiefuColor = Theme.hqDPZColors[1];
				}
				
				// 开盘价
				kLineInfo.kaipanJg = String.valueOf(tempFloat.init(nOpen_s[index]));
				if (nOpen_s[index] < nYClose_s[index]) {
					kLineInfo.kaipanJgColor = A2;
				} else if (nOpen_s[index] == nYClose_s[index]) {
					kLineInfo.kaipanJgColor = Theme.hqDPZColors[1];
				} else {
					kLineInfo.kaipanJgColor = A1;
				}
			}
			// Pooled message; bundle.putParcelable requires KLineInfo to be Parcelable.
			Message msg = Message.obtain();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putParcelable("kLineInfo", kLineInfo);
			msg.setData(bundle);
			this.mInfoHandler.sendMessage(msg);
			this.isCrossLineVisibility = true;
		} else if (mInfoHandler != null && this.isCrossLineVisibility){  // isCrossLineVisibility防止重复发送隐藏消息
			Message msg = Message.obtain();
			msg.what = 1;
			this.mInfoHandler.sendMessage(msg);
			this.isCrossLineVisibility = false;
		}
	}
	
	/**
	 *  设置MA5线颜色
	 */
	public void setMA5Color(int MA5Color) {
		this.MA5Color = MA5Color;
	}
	
	/**
	 *  设置MA10线颜色
	 */
	public void setMA10Color(int MA10Color) {
		this.MA10Color = MA10Color;
	}
	
	/**
	 *  设置MA30线颜色
	 */
	public void setMA30Color(int MA30Color) {
		this.MA30Color = MA30Color;
	}
	
	/**
	 *  设置MA40线颜色
	 */
	public void setMA40Color(int MA40Color) {
		this.MA40Color = MA40Color;
	}
	
	/**
	 *  设置MA60线颜色
	 */
	public void setMA60Color(int MA60Color) {
		this.MA60Color = MA60Color;
	}
	
	
	/**
	 * Draw order matters: drawRects builds the rects that every later step reads, init() computes
	 * the range and indicator data before any drawing, and drawKLine fills mCursorPointX before
	 * drawCrossLine uses it. With no data loaded, nOpen_s is null, so the exception handler ends
	 * the frame after the background and grid are painted.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(this.mFenShiBackgroundColor);
        drawRects(canvas);
		try { // init 初始化数据
			init();
			// Candles are drawn first; their x positions become the crosshair anchors.
			this.drawKLine(canvas,rects[2], this.startIndex, this.maxPrice, this.minPrice);// K线
			// The open of the first visible bar is the base for the percentage labels drawn beside
			// the price scale.
			this.drawPriceData(canvas, paintPrice, rects[1], rects[2], startKFloat.init(nOpen_s[startIndex])); // 价格刻度以及涨跌幅度
			initMALineData(rects[2]);
			this.drawAverageLines(canvas); // 绘制平均线
			this.initMAText(canvas, rects[0]);
			
			// Each case below runs initTechData again for the selected indicator, then draws its
			// lines in rects[5], its value labels in rects[4] and its title in rects[3].
			initTechData();
			switch (kTechIndex[currentTechIndex]) {
			case KTECH_VOL:
				// Loads the volume array and its maximum before the bars are scaled; drawVOLText
				// receives the same nCjss_s for its labels.
				initVolData(startIndex);
				initTechData();
				this.drawVolume(canvas, rects[5], this.startIndex, this.maxVol);
				drawVolTechLines(canvas);
				KCustomlineUtils.drawVOLText(canvas, rects[4], nCjss_s, startIndex, defaultKlineCount, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_VOL, mOrientation != 0); 
				break;
			case KTECH_KDJ:  // lines
				initTechData(); 
				drawTechKDJLines(canvas);
				KCustomlineUtils.drawText_Two(canvas, rects[4], m_maxTech, m_minTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_KDJ, mOrientation != 0);
				break;
			case KTECH_MACD:
				initTechData(); 
				drawMACD(canvas);
				KCustomlineUtils.drawMACDText(canvas, rects[4], m_maxTech, m_minTech, startIndex, mOrientation == 0);  
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_MACD, mOrientation != 0); 
				break;
			case KTECH_DMA:
				initTechData(); 
				drawtechDMAlines(canvas);
				KCustomlineUtils.drawText_Two(canvas, rects[4], m_maxTech, m_minTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_DMA, mOrientation != 0); 
				break;
			case KTECH_WR:
				initTechData(); 
				drawtechWRlines(canvas);
				KCustomlineUtils.drawText_Two(canvas, rects[4], m_maxTech, m_minTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_WR, mOrientation != 0); 
				break;
			case KTECH_VR:
				initTechData(); 
				drawVRLines(canvas);
				KCustomlineUtils.drawText_Two(canvas, rects[4], m_maxTech, m_minTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_VR, mOrientation != 0); 
				break;
			case KTECH_OBV:
				initTechData(); 
				drawtechOBVlines(canvas);
				KCustomlineUtils.drawText_Two(canvas, rects[4], m_maxTech, m_minTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_OBV, mOrientation != 0); 
				break;
			case KTECH_CR:
				initTechData(); 
				drawtechCRlines(canvas);
				KCustomlineUtils.drawText_One(canvas, rects[4], m_maxTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_CR, mOrientation != 0); 
				break;
			case KTECH_BOLL:
				initTechData(); 
				drawtechBOLLlines(canvas);
				KCustomlineUtils.drawText_One(canvas, rects[4], m_maxTech, startIndex, mOrientation == 0);
				KCustomlineUtils.drawTechTypeText_sp(canvas, m_zbNames, rects[3], KTECH_BOLL, mOrientation != 0); 
				break;
			default:
				break;
				}
			// The crosshair is drawn only in landscape; otherwise a hide message goes out while
			// isCrossLineVisibility is set.
			if (mOrientation == 1 && m_needPaintCursor) {
				this.drawCrossLine(canvas);
			} else if (mInfoHandler != null && this.isCrossLineVisibility) {
				Message msg = Message.obtain();
				msg.what = 1;
				this.mInfoHandler.sendMessage(msg);
			}
			this.towPointerFlag = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
    private Paint paintPrice;
	/**
	 * Lays out the panels from the view size. The panels share the height left after the title
	 * strips, and the upper block takes 5/6 of it. Example: a height of 600 with both title
	 * heights 20 gives tempHeight 540 and tempheight 450, so the candle panel spans y 5..455. In
	 * portrait the candle panel runs the full width with the price labels inside it; in landscape
	 * it starts after the price column and leaves room on the right for a "+9999.9999%" label.
	 */
	private void drawRects(Canvas canvas){	
		int tempWidth  = canvas.getWidth() - 10;
		int tempHeight = this.getHeight() - KLINE_HEIGHT_AVLINETITLE - KLINE_HEIGHT_TECHTITLE + 0 - KLINE_HEIGHT_TECHTITLE;
		int tempheight = tempHeight*5/6;
		this.paintPrice = new Paint();
		this.paintPrice.setStyle(Paint.Style.FILL);
		this.paintPrice.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.paintPrice.setAntiAlias(true);
		this.paintPrice.setFilterBitmap(true);
		this.paintPrice.setTextAlign(Paint.Align.RIGHT);  
		this.paintPrice.setColor(mTextColor);
		this.paintPrice.setTextSize(KLineView.kline_wide_priceDataText*.7f);
		// A stock index needs room for a wider price, so the column is sized from a longer sample
		// string.
		if (isStockIndex)  
		    KLINE_WIDE_PRICEBOX=(int)this.paintPrice.measureText("000000.000");
		else
			KLINE_WIDE_PRICEBOX=(int)this.paintPrice.measureText("000.000");
		rects[1]=new Rect(10 , 5, KLINE_WIDE_PRICEBOX, tempheight+5);
		rects[0]=new Rect(rects[1].right,timeCycleBottom,tempWidth,avLineTitleBottom);
		//K线区域
		if (mOrientation!=0)
			rects[2]=new Rect(rects[1].right,rects[1].top, tempWidth-(int)this.paintPrice.measureText("+9999.9999%"), rects[1].bottom);
	    else
	    	rects[2]=new Rect(10, 5, tempWidth, tempheight+5);
		
		// Time label strip, one title height tall, directly below the candle panel; drawKLine
		// writes the period labels into it.
		rects[6]=new Rect(rects[2].left,rects[2].bottom,rects[2].right,rects[2].bottom+KLINE_HEIGHT_TECHTITLE);
		// Settings button at three quarters of the strip width, 100 px wide; onTouchEvent tests
		// this rect to open the average settings screen.
		rects[7]=new Rect(rects[6].width()*3/4,rects[6].top+5,rects[6].width()*3/4+100,rects[6].bottom);
		KLINE_WIDE_TECHDATA=(int)this.paintPrice.measureText("000000.000");
		// Value labels span from the panel's left edge to KLINE_WIDE_TECHDATA and reach the bottom
		// of the view.
		rects[4]=new Rect(rects[2].left,rects[6].bottom, KLINE_WIDE_TECHDATA,this.getHeight());
		rects[5]=new Rect(rects[2].left ,rects[6].bottom+5, rects[2].right, this.getHeight());
		rects[3]= new Rect(rects[2].left,rects[5].top,rects[5].right,rects[5].top+KLINE_HEIGHT_TECHTITLE);
		Paint p = new Paint();
		p.setColor(mFangKuangColor);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(KUANG_LINE_SIZE);
        canvas.save();
		//画上面一框(K线)
		canvas.drawLine(rects[2].left, rects[2].top, rects[2].right, rects[2].top, p);
		// Four equal bands; the three inner lines sit at the 1/4, 2/4 and 3/4 levels that
		// calculateStepData labels.
		int subHeight = rects[2].height()/4;

		canvas.drawLine(rects[2].left, rects[2].top + subHeight, rects[2].right, rects[2].top + subHeight, p);
		canvas.drawLine(rects[2].left, rects[2].top + (subHeight * 2), rects[2].right, rects[2].top + (subHeight * 2), p);// 中间的
		canvas.drawLine(rects[2].left, rects[2].top + (subHeight * 3), rects[2].right, rects[2].top + (subHeight * 3), p);
		canvas.drawLine(rects[2].left, rects[2].bottom, rects[2].right, rects[2].bottom, p);
		canvas.drawLine(rects[2].left, rects[2].top, rects[2].left, rects[2].bottom, p);
		canvas.drawLine(rects[2].right, rects[2].top, rects[2].right, rects[2].bottom, p);
		//画下面一框(技术指标框)
		canvas.drawLine(rects[5].left, rects[5].top, rects[5].right, rects[5].top, p);// Top
		canvas.drawLine(rects[5].left , rects[5].top, rects[5].left, rects[5].bottom, p);// Left
		canvas.drawLine(rects[5].right, rects[5].top, rects[5].right, rects[5].bottom, p);// Right
	    canvas.drawLine(rects[5].left, rects[5].bottom-1, rects[5].right, rects[5].bottom-1, p);// Bottom
	    canvas.restore();
	}
	
	/**
	 * 绘制MA文字
	 */
	private void initMAText(Canvas canvas,Rect rect){
		// Writes one "MA<period>：<value>" label per non-zero period in the slot's colour, with
		// "—-" when that slot has no array. The value is taken at the crosshair bar, or at the
		// last bar when m_nCursorIndex is 0 or -1. The x offset grows by the measured width of
		// each label plus one "0" as spacing.
		int tmpIndex = -1;
		String str = "";
		Paint paint = new Paint();
		float strwidth = 0;
		KFloat tempKFloat = new KFloat();
		int step_h=rect.height()*1/3;
		int bottom=rect.bottom;
		int[] tmpMALines = null;
		paint.setStyle(Paint.Style.FILL);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(KLineView.kline_wide_priceDataText*.65f);
		// Slot i fixes both the colour and the data array, whatever the period in maDays[i].
		for (int i=0; i<=maDays.length-1; i++) {
			if (maDays[i]>0) {
				tmpIndex++;
				if(i == 0){
					paint.setColor(MA5Color);
					tmpMALines = this.maLines_one;
				}else if(i==1){
					paint.setColor(MA10Color);
					tmpMALines = this.maLines_two;
				}else if(i ==2){
					paint.setColor(MA30Color);
					tmpMALines = this.maLines_three;
				}else if(i ==3){
					paint.setColor(MA40Color);
					tmpMALines = this.maLines_four;
				}else if(i ==4){
					paint.setColor(MA60Color);
					tmpMALines = this.maLines_five;
				}
				if (tmpMALines != null) {
					str=String.format("MA%s：%s",maDays[i],String.valueOf(tempKFloat.init(tmpMALines[m_nCursorIndex <= 0 ? (wCount - 1) 
							: m_nCursorIndex])));
				}else{
					str=String.format("MA%s：—-",maDays[i]);
				}
				if(i!=0)
					strwidth+=(paint.measureText(str+"0"));
			}	
			if (str!=null && !str.equals("")) {
				canvas.save();
			    canvas.drawText(str,rect.left+10+strwidth, bottom-step_h-2, paint);
			    canvas.restore();	
			}
		    // Stops after the fifth drawn label.
		    if (tmpIndex>=4) {
			    break;
	    	}
	    }
	}
	
	public void setOnOffsetChangeListener(OnOffsetChangeListener onOffsetChangeListener) {
		this.mOnOffsetChangeListenerList = onOffsetChangeListener;
	}
	
	/**
	 * Called from onTouchEvent on ACTION_UP with the current value of off.
	 */
	public interface OnOffsetChangeListener {
		public void onOffsetChanged(int off);
	}
	/**
	 * Previous point for the line style, carried between calls to drawKLine(one bar);
	 * drawKLine(panel) resets it to the panel's top-left corner on each frame.
	 */
	private int oldX; // 上一根K线坐标
	private int oldY; // 上一根K线坐标
	/**
	 * Walks bars from mEndIndex leftward, placing bar i at r.right - (mEndIndex - i + 1) *
	 * itemWidth and mapping each price p to bottom - (p - min) * height / (max - min). Example:
	 * right 1000, item width 10, min 1000, max 1200, height 400 and bottom 455 put the newest bar
	 * at x 990 and a high of 1100 at y 255. It returns the bar count that fits, and returns 0
	 * without drawing when there is no range or no time data.
	 */
	private int drawKLine(Canvas canvas, Rect r, int startIndex, KFloat kMaxPrice, KFloat kMinPrice) {
		if (kMaxPrice == null || kMinPrice == null) {
			return 0;
		}
		oldX = r.left;
		oldY = r.top;
		int newX = 0;
		int preNewX = 0;
		int preNewY_d = 0;
		int preNewY_g = 0;
		int preNewY_o = 0;
		int preNewY_c = 0;
		int prei = 0;
		int preTimeX = r.right;
		int categoryScreenCount = 0;
		int halfKLineWidth = kLineWidth / 2;
		int step = 0;
		int itemWidth = kLineWidth + lineGap;// Space between two lines
		int maxRow = r.width() / itemWidth;// 得到屏幕里的Klines
	    // Colour table indexed by compare(close, open) + 1: falling uses the skin's down colour,
	    // equal the flat colour, rising A1.
	    colorBoxes=new int[]{SkinManager.getColor("KLineDownColor"), SkinManager.getColor("KLinePPColor"), A1};
	    int bottom = r.bottom - step;
        // Bottom of the candle panel; buildLines maps the average lines from here up to r.top.
        beginMLine = bottom;  
		// Stays 0 unless the window starts at bar 0; then it ends as the x of the leftmost bar
		// drawn, which moveKlineForMoveEvent checks before letting older bars scroll in.
		this.firstKlineX = 0;
 		int fullY = kMaxPrice.nValue - kMinPrice.nValue; // 屏中K线最大-最小=满差
		KFloat temKFloat = new KFloat(); 
		String categoryDot = null;
		if ( (fullY == 0) || (nTime_s == null) ) { // 无结果
			return 0;
		}

		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setStyle(Paint.Style.FILL);
		p.setTextAlign(Paint.Align.LEFT);
		Logger.d("K线调试", "========= mEndIndex = "+mEndIndex+",startIndex = "+startIndex+",true = ?"+(mCursorPointX.length > mEndIndex)+",mCursorPointX.length = "+mCursorPointX.length);
		for (int i = mEndIndex; i >= startIndex; i--) {
			if ((mCursorPointX.length < mEndIndex) 
					|| (newX > 0 && newX < r.left + itemWidth) 
					|| newX > r.right - itemWidth) {
				break;  // 右边索引位置导致出界时停止
			}
			newX = r.right - ((mEndIndex - i + 1) * itemWidth);
			
			// With fewer bars than a screen, every x shifts left by the unused width so that bar 0
			// lands on r.left. Example: a width of 990 at left 10 with 30 bars of step 10 gives a
			// shift of 690, which puts bar 0 at x 10.
			if(wCount<defaultKlineCount)
		    newX=newX-(r.width()- (mEndIndex + 1) * itemWidth);
			// == 记录数据点坐标
			mCursorPointX[i] = newX + halfKLineWidth;
			if (startIndex == 0) {
				this.firstKlineX = newX;
			}
			
			int newY_g = bottom - (temKFloat.init(nZgcj_s[i]).nValue - kMinPrice.nValue) * (r.height() - step) / fullY;
			int newY_d = bottom - (temKFloat.init(nZdcj_s[i]).nValue - kMinPrice.nValue) * (r.height() - step) / fullY;
			int newY_o = bottom - (temKFloat.init(nOpen_s[i]).nValue - kMinPrice.nValue) * (r.height() - step) / fullY;
			int newY_c = bottom - (temKFloat.init(nClose_s[i]).nValue - kMinPrice.nValue) * (r.height() - step) / fullY;
			// Label of the bar's period bucket for the current period type; a change between
			// neighbours marks a boundary.
			String timeUI = KCustomlineUtils.formatDateToYearMonth(nDate_s[i], nTime_s[i], currentKltype);
			if (categoryDot == null) categoryDot = timeUI;
			// At a boundary a vertical line runs through both panels at the centre of the bar to
			// the right, and the label goes into rects[6]. After the first boundary, one closer
			// than 1.6 label widths to the previously drawn one is skipped. The first label is
			// pulled left when it would run past the right edge.
			if (categoryDot != null && ! categoryDot.equals(timeUI)) {
				categoryScreenCount++;
				int timeX = newX + halfKLineWidth + itemWidth;
				if(categoryScreenCount == 1 || (preTimeX - timeX > p.measureText(categoryDot) * 1.6)) {
					preTimeX = timeX; 
					if(timeX > 0) {
					   p.setColor(mFangKuangColor);	
					   p.setStrokeWidth(KUANG_LINE_SIZE);// 设置画笔的粗细
					   canvas.drawLine(timeX, rects[2].top, timeX, rects[2].bottom, p);
					   canvas.drawLine(timeX, rects[5].top, timeX, rects[5].bottom, p);
					}
					p.setTextSize(KLineTheme.kline_scape_ma);
					p.setColor(mTextColor);
					if(categoryScreenCount == 1 &&  (timeX + p.measureText(categoryDot)/2) > r.right){
						float timeTextX=r.right-p.measureText(categoryDot);  
						canvas.drawText(categoryDot, timeTextX,  rects[6].top+(rects[6].height()+p.getTextSize())/2 , p);
					} else {
						canvas.drawText(timeUI, timeX - p.measureText(categoryDot) / 2, 
							rects[6].top+(rects[6].height()+p.getTextSize())/2 , p);
					}
					// The separator passes through the centre of the previously drawn bar, so that
					// bar is drawn again on top of the line.
					drawKLine(canvas, preNewX, preNewY_o, preNewY_c, preNewY_g, 
							preNewY_d, this.kLineWidth, prei);
				}
				categoryDot = timeUI;
			}
			
			// The settings button is repainted on every loop pass when the config flag is on in
			// portrait.
			if (Res.getBoolean(R.bool.kconfigs_is_support_setting)
					&& mOrientation == 0) {
				p.setColor(-12025934);
				canvas.drawRect(rects[7], p);
				p.setTextSize(KLineTheme.kline_scape_ma);
				p.setColor(Color.WHITE);
				canvas.drawText("设置", rects[7].left + 5, rects[7].top + rects[7].height() * 3 / 4, p);
			}
			
			// Saved so a later boundary can redraw this bar over its separator.
			preNewX = newX;
			preNewY_d = newY_d;
			preNewY_g = newY_g;
			preNewY_o = newY_o;
			preNewY_c = newY_c;
			prei = i;
			drawKLine(canvas, newX, newY_o, newY_c, newY_g, newY_d, this.kLineWidth, i);
		}
		canvas.restore();
		return maxRow;
	}

	private int[]   colorBoxes;
	private int   beginMLine;
	/**
	 * Draws one bar at newX. A falling bar gets a filled body from open to close, a wick from the
	 * high down to the open when the high is above the open, and one from the close down to the
	 * low. A rising bar gets a hollow body with its wicks attached at the close above and the open
	 * below. An equal open and close draws a horizontal tick at the open in the flat colour, plus
	 * a high-low stick when they differ.
	 */
	private void drawKLine(Canvas canvas, int newX, int newY_o, int newY_c, 
			int newY_g, int newY_d, int kLineWidth, int i) {
		int tempWidth = kLineWidth / 2;
		Paint paint = new Paint();
		// compare must return -1, 0 or 1, since the result plus one indexes the three-entry table.
		int color = colorBoxes[KFloat.compare(startKFloat.init(nClose_s[i]),endKFloat.init(nOpen_s[i]))+1];
		paint.setColor(color);
		paint.setStrokeWidth(1.5F);// 设置画笔的粗细
		canvas.save();
		switch (lineType[this.m_chartType]) {
		case 2:
			canvas.save();
			canvas.drawLine(newX+tempWidth, newY_c, newX+kLineWidth, newY_c, paint);
			canvas.restore();
            if (KFloat.compare(startKFloat.init(nZgcj_s[i]),endKFloat.init(nZdcj_s[i]))>0) {
                paint.setStyle(Paint.Style.FILL);
                canvas.save();
                canvas.drawLine(newX+tempWidth, newY_g, newX+tempWidth, newY_d, paint);
	            canvas.restore();
               }
			break;
		case 0:
		case 1:
			if (KFloat.compare(startKFloat.init(nClose_s[i]),endKFloat.init(nOpen_s[i]))<0){
    			paint.setStyle(Paint.Style.FILL);
    			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
    			paint.setAntiAlias(true);
    			paint.setFilterBitmap(true);
                canvas.save();
	            canvas.drawRect(newX, newY_o, newX+kLineWidth, newY_c, paint);
	            canvas.restore();
    			if (KFloat.compare(startKFloat.init(nZgcj_s[i]),endKFloat.init(nOpen_s[i]))>0) {
                    paint.setStyle(Paint.Style.FILL);
        			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
        			paint.setAntiAlias(true);
        			paint.setFilterBitmap(true);
                    canvas.save();
			        canvas.drawLine(newX+tempWidth, newY_g, newX+tempWidth, newY_o, paint);
		            canvas.restore();
                }
    			 if (KFloat.compare(startKFloat.init(nZdcj_s[i]),endKFloat.init(nClose_s[i]))<0) {
                    paint.setStyle(Paint.Style.FILL);	
        			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
        			paint.setAntiAlias(true);
        			paint.setFilterBitmap(true);
                    canvas.save();
			        canvas.drawLine(newX+tempWidth, newY_d, newX+tempWidth, newY_c, paint);
		            canvas.restore();
                 }
			} else if (KFloat.compare(startKFloat.init(nClose_s[i]),endKFloat.init(nOpen_s[i]))>0) {
    			paint.setStyle(Paint.Style.STROKE);
    			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
    			paint.setAntiAlias(true);
    			paint.setFilterBitmap(true);
                canvas.save();
	            canvas.drawRect(newX, newY_c, newX+kLineWidth, newY_o, paint);
	            canvas.restore();
    			if (KFloat.compare(startKFloat.init(nZgcj_s[i]),endKFloat.init(nClose_s[i]))>0) {
                    paint.setStyle(Paint.Style.FILL);
        			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
        			paint.setAntiAlias(true);
        			paint.setFilterBitmap(true);
                    canvas.save();
			        canvas.drawLine(newX+tempWidth, newY_g, newX+tempWidth, newY_c, paint);
		            canvas.restore();
                }
    			 if (KFloat.compare(startKFloat.init(nZdcj_s[i]),endKFloat.init(nOpen_s[i]))<0) {
                    paint.setStyle(Paint.Style.FILL);
        			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
        			paint.setAntiAlias(true);
        			paint.setFilterBitmap(true);
                    canvas.save();
			        canvas.drawLine(newX+tempWidth, newY_o, newX+tempWidth, newY_d, paint);
		            canvas.restore();
               }
			} else {
                	paint.setStyle(Paint.Style.FILL);
                	paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
        			paint.setAntiAlias(true);
        			paint.setFilterBitmap(true);
        			paint.setColor(colorBoxes[1]);
        			canvas.save();
			        canvas.drawLine(newX, newY_o, newX + kLineWidth, newY_o,  paint);
			         if (KFloat.compare(startKFloat.init(nZgcj_s[i]),endKFloat.init(nZdcj_s[i]))>0) {
                      canvas.save();
			          canvas.drawLine(newX+tempWidth, newY_g, newX+tempWidth, newY_d,paint);
		              canvas.restore();
                     }
			          canvas.restore();
			    }
			oldX = newX;
			oldY = newY_c;
			break;
		default:
			if(i > 0) {
				paint.setStyle(Paint.Style.FILL);
				canvas.save();
				canvas.drawLine(oldX, oldY, newX, newY_c, paint);
				canvas.restore();
			}
			oldX = newX;
			oldY = newY_c;
			break;	
		}
	}
	/**
	 * Builds one Path per data series, with points at bar centres on the candle x layout so the
	 * lines line up with the bars. A series starts with moveTo at its first value above
	 * minValueOfBottom and not above maxValueOfTop, skipping zeros when ignoreZero is set, and
	 * then extends with lineTo for each later value inside the range; values outside it are passed
	 * over. Example: a range of 0..100 in a panel of height 200 at bottom 400 puts 25 at y 350.
	 * Returns null when the range is zero.
	 */
	private Path[] buildLines(int[][] data, KFloat maxValueOfTop, KFloat minValueOfBottom, int start,
			int maxColumnCount, Rect r, boolean isMLine, boolean ignoreZero) {
		Path[] path = new Path[data.length];
		boolean[] hasStart = new boolean[path.length];

		for(int i = 0; i < path.length; i++) {
			path[i] = new Path();
		}
		for(int i = 0; i < hasStart.length; i++) {
			hasStart[i] = false;
		}

		KFloat temKFloat = new KFloat();
		KFloat floator = new KFloat();
		int newx = 0;
		int maxZf = temKFloat.singleSub(maxValueOfTop, minValueOfBottom).nValue;   // 最大-最小=满差
		if (maxZf == 0) {  // 无结果
			path = null;
		} else {
			int newy;
			int halfKLineWidth = kLineWidth/2;
			int KLineItemWidth = kLineWidth + lineGap;
			for (int i = mEndIndex; i >= start; i--) {
				if (newx > 0 && newx < r.left + KLineItemWidth) {
					break;
				}// 出界
				newx = r.right - ((mEndIndex - i + 1) * KLineItemWidth) + halfKLineWidth;
				if(wCount<defaultKlineCount)
				newx=newx-(r.width()- (mEndIndex + 1) * KLineItemWidth);
				for (int p = 0; p < path.length; p++) {
					boolean flags = false;
					if (data[p] != null && i < data[p].length) {
						int zf = temKFloat.singleSub(floator.init(data[p][i]), minValueOfBottom).nValue;
						// Average lines map from beginMLine, the candle panel's bottom, while
						// indicator lines map from r.bottom.
						if (isMLine) {
							newy = this.beginMLine - (this.beginMLine - r.top) * zf / maxZf;
						} else {
							newy = r.bottom - (r.height() * zf / maxZf);	
						}
						if (hasStart[p] && zf >= 0 && maxZf >= zf) {
							path[p].lineTo(newx, newy);  // end to next point
						} else if (!hasStart[p]) {
							flags = floator.nValue > minValueOfBottom.nValue;
							hasStart[p] = flags & floator.nValue <= maxValueOfTop.nValue;
							if (ignoreZero && data[p][i] == 0) { 
								hasStart[p] = false;  // 值为0时跳过(起始点)
							}
							path[p].reset();  // clear previouse status
							path[p].moveTo(newx, newy);  // start from me
						}
					}
				}
			}
		}
		return path;
	}
	/**
	 * Picks the five average arrays, from qhpt for futures or from KlineUtils.getMAValues using
	 * maDays and the server's average arrays, then builds paths against fresh KFloat copies of the
	 * visible price range. Returns before building when kxProtocol or the price range is missing.
	 */
	private void initMALineData(Rect rect) {
		if (kxProtocol == null) { // 传过来的数据为空
		    return;
	    }
		int[][] mMALine = new int[5][];
		if (isFutures) {
			maLines_one = qhpt.resp_nMA1_s;
			maLines_two = qhpt.resp_nMA2_s;
			maLines_three = qhpt.resp_nMA3_s;
			maLines_four = qhpt.resp_nMA4_s;
			maLines_five = qhpt.resp_nMA5_s;
		} else {
			int[][] maValues = KlineUtils.getMAValues(maDays, kxProtocol.resp_nClose_s, kxProtocol.resp_nMA1_s, 
					kxProtocol.resp_nMA2_s, kxProtocol.resp_nMA3_s, kxProtocol.resp_nMA4_s, kxProtocol.resp_nMA5_s);
			maLines_one = ArrayUtils.getValue(maValues, 0, null);
			maLines_two = ArrayUtils.getValue(maValues, 1, null);
			maLines_three = ArrayUtils.getValue(maValues, 2, null);
			maLines_four = ArrayUtils.getValue(maValues, 3, null);
			maLines_five = ArrayUtils.getValue(maValues, 4, null);
		}
		mMALine[0] = maLines_one;
		mMALine[1] = maLines_two;
		mMALine[2] = maLines_three;
		mMALine[3] = maLines_four;
		mMALine[4] = maLines_five;
	
        if(this.maxPrice == null || this.minPrice == null){
        	return;
        }
    	KFloat f_maxPrice =new KFloat(this.maxPrice.nValue,this.maxPrice.nDigit,this.maxPrice.nUnit);
        KFloat f_minPrice =new KFloat(this.minPrice.nValue,this.minPrice.nDigit,this.minPrice.nUnit);
		// 画平均线
		maPaths = new Path[5];
		if (mMALine != null) {
			maPaths = buildLines(mMALine, f_maxPrice, f_minPrice,
					startIndex, this.defaultKlineCount, rect, true, false);
		}
	}
	/**
	 * 实现均值线的绘制
	 * */
	private void drawAverageLines(Canvas canvas) {
		// Strokes each non-null average path with a 2 px rounded pen in its slot colour.
		Paint paint = new Paint();
		CornerPathEffect cornerPathEffect = new CornerPathEffect(2);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);// 设置画笔的粗细
		paint.setAlpha(255);// 设置画笔的透明度
		paint.setPathEffect(cornerPathEffect);//设置曲线圆角
		if (maPaths == null) {
			return;
		}
		for (int i = 0; i < maPaths.length; i++) {
			if (maPaths[i] == null) {
				continue;
			}
			canvas.save();
			if (i == 0) paint.setColor(MA5Color);
			else if (i == 1) paint.setColor(MA10Color);
			else if (i == 2) paint.setColor(MA30Color);
			else if (i == 3) paint.setColor(MA40Color);
			else if (i == 4) paint.setColor(MA60Color);
			canvas.drawPath(maPaths[i], paint);
			canvas.restore();
		}
	}

	/**
	 * Binds the per-bar fields to the response arrays by reference, from qhpt for futures or from
	 * kxProtocol for the stock types, and sizes mCursorPointX to the bar count. Any later write
	 * into these arrays writes into the response objects. With kxProtocol null on a stock type, it
	 * returns before resizing mCursorPointX.
	 */
	private void initKxProtocolData() {
		if (isFutures) {
			nTime_s = qhpt.resp_dwTime_s;
			nOpen_s = qhpt.resp_nOpen_s;
			nZgcj_s = qhpt.resp_nZgcj_s;
			nZdcj_s = qhpt.resp_nZdcj_s;
			nClose_s = qhpt.resp_nClose_s;
			wCount = nTime_s.length;
			nZdf_s = qhpt.resp_nZdf_s;
			nCjje_s = qhpt.resp_nCjje_s;
			YClose_s = qhpt.resp_nYClose_s;
			maLines_one = qhpt.resp_nMA1_s;
			maLines_two = qhpt.resp_nMA2_s;
			maLines_three = qhpt.resp_nMA3_s;
			kfZrsp = new KFloat(qhpt.resp_nZrsp);
			nYClose_s = qhpt.resp_nYClose_s;
		} else if (isStockIndex || isPersonalStock || isHKStocks || isHKIndex || isGovernmentLoan) {
			if (kxProtocol == null) {
				return;
			}
			nDate_s = kxProtocol.resp_dwDate_s;
			nTime_s = kxProtocol.resp_dwTime_s;
			nOpen_s = kxProtocol.resp_nOpen_s;
			kfZrsp = new KFloat(kxProtocol.resp_nZrsp);
			nZgcj_s = kxProtocol.resp_nZgcj_s;
			nZdcj_s = kxProtocol.resp_nZdcj_s;
			nClose_s = kxProtocol.resp_nClose_s;
			nYClose_s = kxProtocol.resp_nYClose_s;
			wCount = nTime_s.length;
			nZdf_s = kxProtocol.resp_nZdf_s;
			nCjje_s = kxProtocol.resp_nCjje_s;
			YClose_s = kxProtocol.resp_nYClose_s;
			maLines_one = kxProtocol.resp_nMA1_s;
			maLines_two = kxProtocol.resp_nMA2_s;
			maLines_three = kxProtocol.resp_nMA3_s;
		}
		mCursorPointX = new float[wCount];
	}

	private int firstKlineX;
	
	/**
	 * 初始化K线数据
	 */
	private void initKLineData(){
		// Bar width comes from the panel width and the bars per screen, at least 1. Example: a
		// width of 650 with 65 bars gives 10 - 2 = 8. The price range runs over the visible
		// window.
		if(nTime_s != null){
		   kLineWidth =rects[2].width()/defaultKlineCount-lineGap;
		   if(kLineWidth<=0) kLineWidth=1;
		}
		if(nTime_s != null){
		this.maxPrice = KlineUtils.getMax(this.startIndex, this.mEndIndex, nZgcj_s);
		this.minPrice = KlineUtils.getMin(this.startIndex, nZdcj_s);
		}
	}
	
	/**
	 * 计算上中下三个值
	 * @param maxValue 最大值
	 * @param minValue 最小值
	 */
	private String[] calculateStepData(KFloat maxValue, KFloat minValue) {
        // Three evenly spaced levels between the bounds, at 1/4, 2/4 and 3/4 of the range,
        // formatted with two decimals. Example: min 10.00 and max 12.00 give 10.50, 11.00 and
        // 11.50. The bounds are parsed from their text; a parse error is swallowed and the field
        // keeps what it held, and null bounds return null without touching it.
        if (maxValue == null || minValue == null) {
        	return null;
        }
		try{
			float ma=Float.valueOf(maxValue.toString());
			float mi=Float.valueOf(minValue.toString());
			float temp=mi;
			stepData = new String[3];
			for (int i=0;i<3;i++){
				float mf=(ma-mi)/4;
				temp=temp+mf;
				DecimalFormat df=new DecimalFormat("0.00");
				String filesize=df.format(temp);
				stepData[i]=filesize;
			}
		}catch(Exception e){}
		return stepData;
	}
	
	/**
	 * 画价格刻度以及涨跌幅度
	 */
	private void drawPriceData(Canvas canvas, Paint paint, Rect r, Rect rects, KFloat baseData) {
		// Draws the maximum at the top of the scale, the mid levels and the minimum at the bottom;
		// the parameter rects is the candle panel passed in, not the field. In landscape with the
		// crosshair showing, each level also gets its change against baseData beside the panel, in
		// the red theme colour when the level is above baseData and green when below. Example:
		// base 10.00 and level 11.00 take the red colour and the percentage from
		// DrawUtils.toPercent.
		initKLineData();
		if (this.maxPrice != null) {
			canvas.save();
			paint.setColor(this.mTextColor);
			if (mOrientation == 0) {
				canvas.drawText(this.maxPrice.toString(), rects.left + paint.measureText(this.maxPrice.toString()), r.top + paint.getTextSize() - 3, paint);
			} else {
				canvas.drawText(this.maxPrice.toString(), r.right - 3, r.top + paint.getTextSize() - 3, paint);
			}
			if (mOrientation != 0 && this.m_needPaintCursor) {
				String maxZf = "---";
				try {
					if (KFloat.compare(baseData, this.maxPrice) < 0) {
						paint.setColor(MinuteViewTheme.clr_fs_red);
					} else if (KFloat.compare(baseData, this.maxPrice) > 0) {
						paint.setColor(MinuteViewTheme.clr_fs_green);
					} else {
						paint.setColor(this.mTextColor);
					}
					maxZf = DrawUtils.toPercent(baseData, this.maxPrice);
				} catch (Exception e) {
					e.printStackTrace();
				}
				canvas.drawText(maxZf, rects.right + paint.measureText(maxZf) + 5, rects.top + paint.getTextSize() - 3, paint);
			}
			for (int i = 0; i < 3; i++) {
				paint.setColor(this.mTextColor);
				// Portrait draws the middle level, stepData[1], on each pass at the 2/4 line;
				// landscape draws each of the three levels at its own quarter line.
				if (mOrientation == 0) {
					canvas.drawText(String.valueOf(stepData[1]),
							rects.left + paint.measureText(String.valueOf(stepData[1])), 
			                r.bottom - (r.height() * 2 / 4) + paint.getTextSize() / 2 - 2, paint);	
				} else {
					canvas.drawText(String.valueOf(stepData[i]), r.right - 2,
							r.bottom - (((i+1) * r.height()) / 4) + paint.getTextSize() / 2 - 2, paint);
				}
				if (mOrientation != 0 && this.m_needPaintCursor) {
					String zf = "---";
					try {
						if (Float.parseFloat(stepData[i]) - baseData.toFloat() > 0) {
							paint.setColor(MinuteViewTheme.clr_fs_red);
						} else if (Float.parseFloat(stepData[i]) - baseData.toFloat() < 0) {
							paint.setColor(MinuteViewTheme.clr_fs_green);
						} else {
							paint.setColor(this.mTextColor);
						}
						zf = DrawUtils.toPercent(baseData, Float.parseFloat(stepData[i]));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					canvas.drawText(zf, rects.right + paint.measureText(zf) + 5, 
							rects.bottom - (((i + 1) * rects.height()) / 4) + paint.getTextSize() / 2, paint);
				}
			}
			paint.setColor(this.mTextColor);
			if (mOrientation == 0) {
				canvas.drawText(this.minPrice.toString(), rects.left + paint.measureText(this.minPrice.toString()), r.bottom, paint);
			} else {
				canvas.drawText(this.minPrice.toString(), r.right - 3, r.bottom, paint);
			}
			if (mOrientation != 0 && this.m_needPaintCursor) {
				String minzf = "---";
				try {
					if (KFloat.compare(baseData, this.minPrice) < 0) {
						paint.setColor(MinuteViewTheme.clr_fs_red);
					} else if (KFloat.compare(baseData, this.minPrice) > 0) {
						paint.setColor(MinuteViewTheme.clr_fs_green);
					} else {
						paint.setColor(this.mTextColor);
					}
					minzf = DrawUtils.toPercent(baseData, this.minPrice);
				} catch (Exception e) {
					e.printStackTrace();
				}
				canvas.drawText(minzf, rects.right + paint.measureText(minzf) + 5, rects.bottom, paint);
			}
			canvas.restore();
		}
	}

	@Override
	protected void onFocusChanged(boolean focusGained, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focusGained, direction, previouslyFocusedRect);
	}

	/**
	 * Any key release zooms in one step through zoom(10) and redraws; D-pad up and down are
	 * consumed, and other keys go on to the default handling. Example: with kLineWidth 8, zoom(10)
	 * takes three bars off the screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean down = (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN);
		boolean up   = (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP);
		switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				this.zoom(10);
				invalidate();
				break;
			default: 
				break;
		}
		return (down||up) ? true : super.dispatchKeyEvent(event);
	}
	
	/**
	 * Centre x of each bar, sized by initKxProtocolData and filled by drawKLine.
	 */
	private float[] mCursorPointX;//记录每根K线中心点的x坐标

	public void setOnEventClickListener(OnEventClickListener onEventClickListener) {
		mOnEventClickListener = onEventClickListener;
	}
	
	/**
	 * onClick fires for a tap on the candle panel in portrait; onRepeatClick fires for an
	 * ACTION_DOWN that comes before firstClickFlag is re-armed.
	 */
	public interface OnEventClickListener {
		public void onClick(View view);
		public void onRepeatClick(View view);
	}
	
	/**
	 * 显示十字星
	 */
	private void showCrossLine(MotionEvent event, Rect rect, int klineCount) {
		// Maps the touch x to a bar by counting back from mEndIndex. Example: panel right 1000,
		// width 650, 65 bars and a touch at x 900 give 100 * 65 / 650 = 10, so m_nCursorIndex =
		// mEndIndex - 10, then clamped to 0..wCount-1. A DOWN inside the rect schedules the cursor
		// for 350 ms later unless a gesture intervenes; a move of more than 20 px before then
		// cancels it, and UP hides it.
		int action = event.getAction();
		currentEventX = event.getX();
		currentEventY = event.getY();
		m_nCursorIndex = mEndIndex - (int) ((rect.right - currentEventX) * klineCount / rect.width());
		if (m_nCursorIndex > wCount - 1) {
			m_nCursorIndex = wCount - 1;
		}
		if (m_nCursorIndex < 0) {
			m_nCursorIndex = 0;
		}
		
		if(action == MotionEvent.ACTION_DOWN){
			this.m_needPaintCursor = false;
			downEventX = event.getX();
			downEventY = event.getY();
			if (!this.m_needPaintCursor && rect.contains((int)downEventX, (int)downEventY)) {
				Log.d("tag", "MotionEvent.ACTION_DOWN showCrossLine ");
				// run is shared with onClickKlineAreaEvent, which only runs in portrait while this
				// method only runs in landscape, so neither replaces the other's runnable.
				postDelayed(run=new Runnable() {
					@Override
					public void run() {
						if (!towPointerFlag) {
							m_needPaintCursor = true;
							invalidate();
						}
						towPointerFlag = false;
					}
				}, 350);
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			moveEventX = event.getX();
			moveEventY = event.getY();
			// leftRightMoveKLine runs right after this for the same event and, while the cursor is
			// hidden, moves downEventX to each move position, so from the second move on the 20 px
			// test measures the step since the previous move.
			if (!m_needPaintCursor && (Math.abs(moveEventX - downEventX) > 20 || Math.abs(moveEventY - downEventY) > 20)) {
				removeCallbacks(run);
			} else if (m_needPaintCursor) {
				rect.contains((int)moveEventX, (int)moveEventY);
			}
		} else if (action == MotionEvent.ACTION_UP){
			m_needPaintCursor = false;
			removeCallbacks(run);
		}
		
		this.invalidate();
	}
	
	/**
	 * K线左右移动
	 */
	private void leftRightMoveKLine(MotionEvent event, Rect rect) {
		// While the cursor is hidden and the gesture began inside the panel, shifts bars by the
		// distance since the last move event, then makes that position the new reference. A step
		// smaller than kLineWidth moves nothing and is not carried over.
		int action = event.getAction();
		Logger.i("KLineView", "[K线缩放平移]:手指平移,"+"downEventX："+this.downEventX+",moveEventX:"+this.moveEventX);
		if (action == MotionEvent.ACTION_DOWN) {
			downEventX = event.getX();
			downEventY = event.getY();
		} else if (action == MotionEvent.ACTION_MOVE) {
			moveEventX = event.getX();
			moveEventY = event.getY();
			if (!m_needPaintCursor && rect.contains((int)downEventX, (int)downEventY)) {
				float movePosition = moveEventX - downEventX;
				this.downEventX = moveEventX;
				moveKlineForMoveEvent(movePosition);
			}
		}
		this.invalidate();
	}
	
	/**
	 * A finger moving right brings older bars in; a finger moving left brings newer ones. Steps
	 * per event are (movePosition / kLineWidth * 0.5) + 1: a 40 px move with kLineWidth 8 gives
	 * 2.5, truncated to 2, so 3 steps. Older bars only come in while firstKlineX is at or left of
	 * the panel edge.
	 */
	private void moveKlineForMoveEvent(float movePosition) {
		int posiOff = kLineWidth;
		if (movePosition >= posiOff) {
			if (this.firstKlineX <= rects[2].left) {
				int moveIndexOff = (int) (movePosition / posiOff * 0.5f);
				for (int i = 0; i <= moveIndexOff; i++) {
					toRightMoveKline(1);
					this.invalidate();
				}
			}
		} else if (movePosition <= -posiOff) {
			int moveIndexOff = (int) (movePosition / -posiOff * 0.5f);
			for (int i = 0; i <= moveIndexOff; i++) {
				toLeftMoveKline(1);
				this.invalidate();
			}
		}
	}
	
	/**
	 * Flings move one bar per 22 px of total horizontal travel, so 110 px moves 5 bars.
	 */
	private void moveKlineForFlingEvent(float movePosition) {
		int posiOff = 22;
		if (movePosition >= posiOff) {
			if (this.firstKlineX <= rects[2].left) {
				int moveIndexOff = (int) (movePosition / posiOff);
				toRightMoveKline(moveIndexOff);
			}
		} else if (movePosition <= -posiOff) {
			int moveIndexOff = (int) (movePosition / -posiOff);
			toLeftMoveKline(moveIndexOff);
		}
	}
	
	/**
	 * mEndIndex grows toward newer bars and is capped at wCount - 1.
	 */
	private void toLeftMoveKline(int moveIndexOff) {
		this.mEndIndex += moveIndexOff;
		if (mEndIndex > wCount - 1) {
			mEndIndex = wCount - 1;
		}
		Logger.d("K线调试", "======= toLeftMoveKline 右边索引 mEndIndex = "+mEndIndex);
		adjustKlineIndex();
	}
	
	/**
	 * A result of 0 or less sets mEndIndex to the newest bar, wCount - 1.
	 */
	private void toRightMoveKline(int moveIndexOff) {
		this.mEndIndex -= moveIndexOff;
		if (mEndIndex <= 0) {
			mEndIndex = wCount - 1;
		} 
		adjustKlineIndex();
	}
	
	/**
	 * A click is a DOWN and an UP both inside rect, with the UP within 300 ms; after one is
	 * reported, onClickFlag blocks another for 800 ms.
	 */
	private void onClickKlineAreaEvent(MotionEvent event, Rect rect) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (rect.contains((int)event.getX(), (int)event.getY())) {  // 在区域内
				this.onClickKlineAreaFlag = true;
				postDelayed(run = new Runnable() {
					@Override
					public void run() {
						onClickKlineAreaFlag = false;
					}
				}, 300);
			}
		} else if (action == MotionEvent.ACTION_UP) {
			if (rect.contains((int)event.getX(), (int)event.getY())) {
				if (this.onClickKlineAreaFlag && !onClickFlag) {
					onClickFlag = true;
					removeCallbacks(run);
					if (mOnEventClickListener != null) mOnEventClickListener.onClick(this);
					postDelayed(run = new Runnable() {
						@Override
						public void run() {
							onClickFlag = false;
						}
					}, 800);
				}
			}
		}
	}
	
	/**
	 * downX and moveX measure the drag stored in off; they are separate from downEventX and
	 * moveEventX, which drive the crosshair and scrolling.
	 */
	private float downX;
	private float moveX;
	/**
	 * Last delayed runnable posted by showCrossLine or onClickKlineAreaEvent, kept so it can be
	 * cancelled.
	 */
	private Runnable run;
	private Runnable left;
	private Runnable right;
	/**
	 * Set by MySurfaceView when a pinch finger lifts. While it is set, the single-finger handling
	 * below is skipped, and ACTION_UP clears it first so that event is still handled.
	 */
	private boolean zoomFlag = false;
	/**
	 * Events go first to MySurfaceView, then to the gesture detector; when either reports
	 * handling, the crosshair is hidden and the event ends. MyGestureListener's callbacks all
	 * return false, so this shortcut is taken mainly for two-finger events, while the detector
	 * still reaches onFling for single-finger ones. Otherwise, outside a pinch, landscape handles
	 * the crosshair and dragging, portrait handles taps, and ACTION_DOWN tests the lower panel,
	 * the period rects and the settings button in turn.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (version >= 7 && kxProtocol != null && mMySurfaceView != null && mGestureDetector != null
				&& (mMySurfaceView.onTouchEvent(event) || mGestureDetector.onTouchEvent(event))) {
			this.towPointerFlag = true;
			if (m_needPaintCursor) {
				 m_needPaintCursor = false;
				 this.invalidate();
			}
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) zoomFlag = false;

		if (!zoomFlag) {// 屏幕放大缩小时，不执行滑动区域判断	
			float x  = event.getX();
			float y  = event.getY();
			if( rects[0] != null &&  rects[1] != null && rects[2] != null  &&  rects[3] != null
					&&  rects[4] != null &&  rects[5] != null){
			if (mOrientation != 0) {
						// 显示十字星
						int klineCount;
						// With fewer bars than a screen the bars are left-aligned, so the hit rect
						// shrinks to their width and the index mapping counts mEndIndex + 1 bars.
						// Example: 30 bars of step 10 in a 650 px panel leave 350 px of right
						// padding.
						if(wCount<defaultKlineCount){
							int kLineItemWidth = kLineWidth + lineGap;
							klineCount= mEndIndex+1;
							int rightPandding = rects[2].width()-(kLineItemWidth*klineCount);
						    klineRect = new Rect(rects[2].left,rects[2].top,rects[2].right-rightPandding, rects[2].bottom);
						}else
						{	
						  klineRect=rects[2];
						  klineCount=defaultKlineCount;
						}
					   this.showCrossLine(event, klineRect, klineCount);
				this.leftRightMoveKLine(event, rects[2]);
		   }
		
		if(mOrientation==0){
			this.onClickKlineAreaEvent(event, rects[2]);
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				
				// The first DOWN clears firstClickFlag and mHandler re-arms it 300 ms later; a
				// DOWN while it is clear counts as a repeat click.
				if (this.firstClickFlag) {
					this.firstClickFlag = false;
					this.mHandler.removeMessages(0);
					this.mHandler.sendEmptyMessageDelayed(0, 300);
				} else {
					if (this.mOnEventClickListener != null) this.mOnEventClickListener.onRepeatClick(this);
				}
				
				// A tap on the lower panel advances to the next entry of kTechIndex, wrapping to
				// 0, passes the position to KlineUtils.setKlineTechIndex and reports it as message
				// 2.
				if (rects[5] != null && rects[5].contains((int)x,(int)y)) {
					this.changTech = true;
				    if(this.changTech) {
				      this.currentTechIndex++;
				      if(this.currentTechIndex>=this.kTechIndex.length) 
				    	  this.currentTechIndex=0;
				      KlineUtils.setKlineTechIndex(currentTechIndex);
				    }
				    if (mInfoHandler != null) {
				    	Message msg = Message.obtain();
				    	msg.what = 2;
				    	msg.arg1 = currentTechIndex;
				    	mInfoHandler.sendMessage(msg);
				    }
				    invalidate();
				} else if (dayRect != null && dayRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[0], (short) 146);
					KlineUtils.setCycleType(0);
					KlineUtils.setKlineType(klTypes[0]);
					this.invalidate();
				} else if (weekRect != null && weekRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[1], (short) 146);
					KlineUtils.setCycleType(1);
					KlineUtils.setKlineType(klTypes[1]);
					this.invalidate();
				} else if (monthRect != null && monthRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[2], (short) 146);
					KlineUtils.setCycleType(2);
					KlineUtils.setKlineType(klTypes[2]);
					this.invalidate();
				} else if ((fiveminutesRect != null) && 
						fiveminutesRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[3], (short) 146);
					KlineUtils.setCycleType(3);
					KlineUtils.setKlineType(klTypes[3]);
					this.invalidate();
				} else if (quarterRect != null && quarterRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[4], (short) 146);
					KlineUtils.setCycleType(4);
					KlineUtils.setKlineType(klTypes[4]);
					this.invalidate();
				} else if (halfanhourRect != null && halfanhourRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[5], (short) 146);
					KlineUtils.setCycleType(5);
					KlineUtils.setKlineType(klTypes[5]);
					this.invalidate();
				} else if (hourRect != null && hourRect.contains((int)x,(int)y)) {
					m_needPaintCursor = false;
					this.setChangeZQ(klTypes[6], (short) 146);
					KlineUtils.setCycleType(6);
					KlineUtils.setKlineType(klTypes[6]);
					this.invalidate();
				} else if (rects[7] != null && rects[7].contains((int)x,(int)y) 
						&& Res.getBoolean(R.bool.kconfigs_is_support_setting)) {
					// Opens the average settings screen with the Hong Kong stock flag in the
					// bundle; the context must implement ISubTabView for this cast.
					Bundle bundle = new Bundle();
					bundle.putBoolean("isHKStocks", isHKStocks);
					KActivityMgr.switchWindow((ISubTabView)this.getContext(), AvgLineCusTomActivity.class, bundle,  -1, false);
				}
				downX = event.getX();
				
				break;
			}
			case MotionEvent.ACTION_UP: 
				zoomFlag = false;
				if (m_needPaintCursor) {
			          this.m_needPaintCursor = false;
			          this.invalidate();
				}
				if(this.off >= 100) {
					this.off = 0;
					if (mOnOffsetChangeListenerList != null) mOnOffsetChangeListenerList.onOffsetChanged(this.off);
				} else {
					this.off = 0;
					if (mOnOffsetChangeListenerList != null) mOnOffsetChangeListenerList.onOffsetChanged(this.off);
				}
				this.invalidate();
				handler.removeCallbacks(left);
				this.removeCallbacks(left);
				handler.removeCallbacks(right);
				this.removeCallbacks(right);
				break;
			case MotionEvent.ACTION_MOVE: {
				if(rects[2].contains((int)x, (int)y)){
					handler.removeCallbacks(left);
					this.removeCallbacks(left);
					handler.removeCallbacks(right);
					this.removeCallbacks(right);
				}
				// The drag distance for off is recorded only while startIndex is 0, as a positive
				// number in either direction.
				moveX = event.getX();
				// 边界判断
				if (moveX > downX && startIndex == 0) { // 向右移动
					this.off = (int) (moveX - downX);
					handler.removeCallbacks(left);
					this.removeCallbacks(left);
					handler.removeCallbacks(right);
					this.removeCallbacks(right);
				} else if (moveX < downX && startIndex == 0) { // 向左移动
					this.off = (int) (downX - moveX);
					handler.removeCallbacks(left);
					this.removeCallbacks(left);
					handler.removeCallbacks(right);
					this.removeCallbacks(right);
				}
				this.invalidate();
				break;
				}
			default:
				break;
			}
		}
		}
		return true;
		}

	/**
	 * Tracks its own down position for flings; onFling scrolls by the horizontal distance from
	 * that DOWN to the fling's end event when the gesture began in the candle panel and no cursor
	 * shows. All callbacks return false.
	 */
	private class MyGestureListener implements GestureDetector.OnGestureListener {
		float downEventX;
		float downEventY;
		@Override
		public boolean onDown(MotionEvent e) {
			downEventX = e.getX();
			downEventY = e.getY();
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (!m_needPaintCursor && rects != null) {
				if (rects[2].contains((int)downEventX, (int)downEventY)) {
					moveKlineForFlingEvent(e2.getX() - downEventX);
				}
			}
			return false;
		}

	}

	/**
	 * 切换周期或者类型
	 * */
	private void setChangeZQ(short klineType, short klineNumber) {
		// Stores the new period and bar count and tells the listener; no data is loaded here.
		this.klineType = klineType;
		this.klineNumber = klineNumber;
		if (onKlineTypeChangeListener != null) onKlineTypeChangeListener.onKlineTypeChangeListener(klineType);
	}
	
	KFloat MA;
	private KFloat MB;
	private KFloat MD;
	// ===================== 算法 =========================
	private int calculateVolume(int index, int day) {
		// Averages nCjss_s over the day bars ending at index, or over all bars back to 0 when
		// fewer exist. Example: index 2 with day 5 sums three bars and divides by 3. The local
		// KFloats hide the shared fields, so this does not disturb other calculators.
		KFloat startKFloat = new KFloat();
		KFloat endKFloat = new KFloat();
		int count = 0;
		startKFloat.init(0);
		for (int k = index; k >= 0; k--) {
			KFloatUtils.add(startKFloat, endKFloat.init(nCjss_s[k])); 
			if (++count == day) {
				KFloatUtils.div(startKFloat, day);
				return startKFloat.float2int();
			} else {
				if (k == 0) {
					KFloatUtils.div(startKFloat, count);
					return startKFloat.float2int();
				}
			}
		}
		return 0;
	}
	
	// nKTech1_s：5日均量；nKTech2_s：10日均量；nKTech3_s：30日均量
	private void setVolTech(int fValue1, int fValue2, int fValue3, int index) {
		// Stores the 5-, 10- and 30-bar averages at index and widens minVolTech and maxVolTech
		// with each non-zero value.
		KFloat startKFloat = new KFloat();
		nKTech1_s[index] = fValue1;
		nKTech2_s[index] = fValue2;
		nKTech3_s[index] = fValue3;
		startKFloat.init(fValue1);
		if (fValue1 != 0 && KFloatUtils.compare(minVolTech, startKFloat) > 0) {  // 最小
			minVolTech.init(fValue1);
		}
		startKFloat.init(fValue2);
		if (fValue2 != 0 && KFloatUtils.compare(minVolTech, startKFloat) > 0) {
			minVolTech.init(fValue2);
		}
		startKFloat.init(fValue3);
		if (fValue3 != 0 && KFloatUtils.compare(minVolTech, startKFloat) > 0) {
			minVolTech.init(fValue3);
		}
		startKFloat.init(fValue1);
		if (fValue1 != 0 && KFloatUtils.compare(startKFloat, maxVolTech) > 0) {  // 最大
			maxVolTech.init(fValue1);
		}
		startKFloat.init(fValue2);
		if (fValue2 != 0 && KFloatUtils.compare(startKFloat, maxVolTech) > 0) {
			maxVolTech.init(fValue2);
		}
		startKFloat.init(fValue3);
		if (fValue3 != 0 && KFloatUtils.compare(startKFloat, maxVolTech) > 0) {
			maxVolTech.init(fValue3);
		}
	}
	
	public void setFuquanChangeIndex(int currentFuquanIndex) {
		this.currentFuquanIndex = currentFuquanIndex;
	}
	
	public int getFuquanChangeIndex() {
		return this.currentFuquanIndex;
	}
	
	/**
	 * The argument is a position in kTechIndex, not a KTECH_ code: 4 selects VR and 6 selects WR.
	 */
	public void setTechChangeIndex(int currentTechIndex) {
		this.currentTechIndex = currentTechIndex;
		KlineUtils.setKlineTechIndex(this.currentTechIndex);
	}
	
	public int getTechChangeIndex() {
		return this.currentTechIndex;
	}

	private KFloat maxVolTech = null;
	private KFloat minVolTech = null;
	/**
	 * Resets the range to 0 and Integer.MAX_VALUE, fills the three averages for every bar from
	 * start to end, then, when maxVol exists, sets the top to 101% of the bars' maximum. Example:
	 * maxVol 50000 gives 50500. The writes go into nKTech1_s..nKTech3_s, which CalculateTechData
	 * has bound to the response arrays.
	 */
	private void CalculateVolValue(int start, int end) {
		if (maxVolTech != null && minVolTech != null) {
			maxVolTech.init(0);
			minVolTech.init(Integer.MAX_VALUE, 0, 2);
		} else {
			maxVolTech = new KFloat();
			minVolTech = new KFloat(Integer.MAX_VALUE, 0, 2);
		}  // 找出最大值、最小值
		for (int i = start; i <= end; i++) {
			  int vol_5  = calculateVolume(i, 5);
			  int vol_10 = calculateVolume(i, 10);
			  int vol_30 = calculateVolume(i, 30);
			  setVolTech(vol_5, vol_10, vol_30, i);
		}
		if (maxVol != null) {
			maxVolTech.init(maxVol.nValue * 101 / 100, maxVol.nDigit, maxVol.nUnit);
			maxVolTech.init(maxVolTech.nValue, maxVolTech.nDigit, maxVolTech.nUnit);
			minVolTech.init(minVolTech.nValue, minVolTech.nDigit, minVolTech.nUnit);
		}
	}

	private KFloat maxVol;
	private KFloat minVol;
	/**
	 * Binds the volume array and takes its maximum from index to the last bar, not only across the
	 * screen.
	 */
	private void initVolData(int index) {
		if (kxProtocol == null) {
			return;
		}
		if(isFutures) {
			nCjss_s=qhpt.resp_nCjss_s;
		} else {
			nCjss_s=kxProtocol.resp_nCjss_s;
		}
		maxVol = KlineUtils.getMax(index, nCjss_s == null ? 0 : nCjss_s.length - 1, nCjss_s);
	}
	
	/** 量柱 **/
	private void drawVolume(Canvas canvas, Rect r, int startIndex, KFloat mvol) {
		// Bar height is volume * panel height / maxVol, one pixel short at the top. Example:
		// volume 25000, maxVol 50000, height 200 and bottom 600 give y 501. Falling bars are
		// filled and rising ones hollow; when close equals open, the close is compared with the
		// previous close, and above gives a hollow A1 bar while otherwise the bar is filled in the
		// down colour. Bars are drawn only when m_TethType is 1 and kLineWidth is above 1.
		Paint paint = new Paint();
		int nWidth  = r.width();
		int[] indexColor = {SkinManager.getColor("KLineDownColor"), A0, A1};
		int kLineItemWidth = kLineWidth + lineGap;
		int maxRow = (nWidth - 2) / kLineItemWidth;  // 最大个数
		KFloat startKFloat = new KFloat();
		KFloat endKFloat = new KFloat();
		int newX = 0;
		if (nTime_s != null) {
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setStrokeWidth(WIDE_CROSSLINE);
			paint.setStyle(Paint.Style.FILL);
			if (mEndIndex >= nCjss_s.length)
			{
				return;
			}
			for (int i = mEndIndex; i >= startIndex; i--) {  // 画量柱
				if (maxVol == null || maxVol.nValue == 0) { // 无结果
					break;
				} else {
					if ((newX > 0 && newX < r.left + kLineItemWidth) || (newX > r.right - kLineItemWidth))
					{
						break;// 出界
					}
					// Same x layout as drawKLine, so each volume bar sits under its candle.
					newX = r.right - ((mEndIndex - i + 1) * kLineItemWidth);
				    if(wCount<defaultKlineCount)
					newX=newX-(r.width()-(mEndIndex + 1) * kLineItemWidth);
					if (nCjss_s.length <= i) {
						if(Logger.getDebugMode()) {
							// In debug mode a toast reports a volume array shorter than the time
							// array, and drawing stops.
							KdsToast.showMessage(context,"[客户端检测出]：行情服务器出问题了[问题]:时间字段长度大于其它数据长度");
						}
						return;
					}
					int newY = r.bottom - (startKFloat.init(nCjss_s[i]).nValue * (r.bottom - r.top) / maxVol.nValue) + 1; // 顶部有1px间距
					int color = indexColor[KFloat.compare(startKFloat.init(nClose_s[i]), endKFloat.init(nOpen_s[i])) + 1];
					paint.setColor(color);
					if (maxVol.nValue != 0 && this.m_TethType == 1 && kLineWidth > 1 && newX <= rects[5].right) {
						if (KFloatUtils.compare(startKFloat.init(nClose_s[i]), endKFloat.init(nOpen_s[i])) < 0) {//实心
			                paint.setStyle(Paint.Style.FILL);
			                canvas.save();
					        canvas.drawRect(newX, newY, kLineWidth+newX, r.bottom, paint);
					        canvas.restore(); 
			            } else if (KFloatUtils.compare(startKFloat.init(nClose_s[i]), endKFloat.init(nOpen_s[i])) > 0) {//画空心矩形                
			            	paint.setStyle(Paint.Style.STROKE);
			            	canvas.drawRect(newX, newY, kLineWidth+newX, r.bottom, paint);//画空心矩形
			            } else {
		                    if (KFloatUtils.compare(startKFloat.init(nClose_s[i]), endKFloat.init(YClose_s[i])) > 0) { //和昨收比，高于昨收画空心
		                    	paint.setStyle(Paint.Style.STROKE);
		                    	paint.setColor(indexColor[2]);
		                    	canvas.drawRect(newX, newY, kLineWidth+newX, r.bottom, paint);//画空心矩形
		                    } else { 
		        			    paint.setColor(indexColor[0]); 
		        			    paint.setStyle(Paint.Style.FILL);
					            canvas.save();
							    canvas.drawRect(newX, newY, kLineWidth+newX, r.bottom, paint);//画实心矩形
						        canvas.restore(); 
		        		     }
					     }
					}
				}
			}
		}
	}
	
	/**
	 * The value 1 enables the volume bars in drawVolume.
	 */
	private short m_TethType = 1;
	
	/**
	 * Filled by buildMACDLines with five ints per bar and drawn by drawMACD.
	 */
	private int[] MACDLines;  // macd线路
	
	/**
	 * Stores three values at index. Only indices in nstartIndex..nendIndex feed the range, which
	 * is reset to fValue1 at nstartIndex, so the scale fits the visible window. Zero values never
	 * move the range, and the comparisons use the shared startKFloat.
	 */
	private void setTech(int fValue1, int fValue2, int fValue3, int index, int nstartIndex, int nendIndex) {
		nKTech1_s[index] = fValue1;
		nKTech2_s[index] = fValue2;
		nKTech3_s[index] = fValue3;
		if (index >= nstartIndex && index <= nendIndex) {
			if (index == nstartIndex) {
				m_minTech.init(fValue1);
				m_maxTech.init(fValue1);
			}
			startKFloat.init(fValue1);
			if (fValue1 != 0 && KFloatUtils.compare(m_minTech, startKFloat) > 0) {  // 最小
				m_minTech.init(fValue1);
			}
			startKFloat.init(fValue2);
			if (fValue2 != 0 && KFloatUtils.compare(m_minTech, startKFloat) > 0) {
				m_minTech.init(fValue2);
			}
			startKFloat.init(fValue3);
			if (fValue3 != 0 && KFloatUtils.compare(m_minTech, startKFloat) > 0) {
				m_minTech.init(fValue3);
			}
			startKFloat.init(fValue1);
			if (fValue1 != 0 && KFloatUtils.compare(m_maxTech, startKFloat) < 0) {  // 最大
				m_maxTech.init(fValue1);
			}
			startKFloat.init(fValue2);
			if (fValue2 != 0 && KFloatUtils.compare(m_maxTech, startKFloat) < 0) {
				m_maxTech.init(fValue2);
			}
			startKFloat.init(fValue3);
			if (fValue3 != 0 && KFloatUtils.compare(m_maxTech, startKFloat) < 0) {
				m_maxTech.init(fValue3);
			}
		}
	}
	
	/**
	 * Variant used for MACD: every index feeds the range with no window, and all six updates
	 * depend on fValue1 being non-zero, so a zero first value leaves the range unchanged for that
	 * bar.
	 */
	void setTech(int fValue1, int fValue2, int fValue3, int index) {
		nKTech1_s[index] = fValue1;
		nKTech2_s[index] = fValue2;
		nKTech3_s[index] = fValue3;
		startKFloat.init(fValue1);
		if (fValue1 != 0 && KFloat.compare(m_minTech, startKFloat) > 0) {  // 最小
			m_minTech.init(fValue1);
		}
		startKFloat.init(fValue2);
		if (fValue1 != 0 && KFloat.compare(m_minTech, startKFloat) > 0) {
			m_minTech.init(fValue2);
		}
		startKFloat.init(fValue3);
		if (fValue1 != 0 && KFloat.compare(m_minTech, startKFloat) > 0) {
			m_minTech.init(fValue3);
		}
		startKFloat.init(fValue1);
		if (fValue1 != 0 && KFloat.compare(m_maxTech, startKFloat) < 0) {  // 最大
			m_maxTech.init(fValue1);
		}
		startKFloat.init(fValue2);
		if (fValue1 != 0 && KFloat.compare(m_maxTech, startKFloat) < 0) {
			m_maxTech.init(fValue2);
		}
		startKFloat.init(fValue3);
		if (fValue1 != 0 && KFloat.compare(m_maxTech, startKFloat) < 0) {
			m_maxTech.init(fValue3);
		}
	}
	
	/**
	 * Extra pair of series for CR. nKTech4_s and nKTech5_s are created on first use with
	 * nKTech1_s's length, and writes happen only for indices from 1 up to that length. Inside the
	 * window the range follows the stored values.
	 */
	private void setTech(int t4, int t5, int index, int nstartIndex, int nendIndex) {
		if (nKTech4_s == null) {
			nKTech4_s = new int[nKTech1_s.length];
			nKTech5_s = new int[nKTech1_s.length];
		}
		
      if(index<nKTech1_s.length && index<nKTech4_s.length && index<nKTech4_s.length && index>0){
		nKTech4_s[index] = t4;
		nKTech5_s[index] = t5;
      }
		if (index >= nstartIndex && index <= nendIndex) {
			if (index == nstartIndex) {
				m_minTech.init(t4);  // 顺序必须在前
				m_maxTech.init(t4);
			}
			if (index < nKTech4_s.length && m_minTech.float2int() > nKTech4_s[index]) {
				m_minTech.init(t4);
			}
			if (index < nKTech5_s.length && m_minTech.float2int() > nKTech5_s[index]) {
				m_minTech.init(t5);
			}
			if (index < nKTech4_s.length && m_maxTech.float2int() < nKTech4_s[index]) {
				m_maxTech.init(t4);
			}
			if (index < nKTech5_s.length && m_maxTech.float2int() < nKTech5_s[index]) {
				m_maxTech.init(t5);
			}
		}
	}
	
	/**
	 * Shared result buffer. CalculateMacd and CalculateMacdFloat return this same array (except
	 * CalculateMacdFloat at bar 0), so each call overwrites the last result.
	 */
	int[] element = new int[4];  // EMA12,EMA26,DIFF,DEA
	/**
	 * Running EMA and signal state for CalculateMacd; calculateMACDData also seeds them from the
	 * first close.
	 */
	KFloat fEMA12 = new KFloat(), fEMA26 = new KFloat(), fDIF = new KFloat(), fDEA = new KFloat();
	/**
	 * Periods: 12- and 26-bar EMAs and a 9-bar signal line.
	 */
	public final int m_nEMA12Days  = 12;
	public final int m_nEMA26Days  = 26;
	public final int m_nDIFDays    = 9;  

	/**
	 * Range of the current indicator, shared by all calculators; CalculateTechData zeroes it
	 * before each run and pads it afterwards.
	 */
	public KFloat    m_maxTech = new KFloat();
	public KFloat    m_minTech = new KFloat();
	/**
	 * One MACD step in KFloat arithmetic: each EMA becomes prev * (n - 1) / (n + 1) + close * 2 /
	 * (n + 1), DIF = EMA12 - EMA26, and DEA = prev DEA * 8 / 10 + DIF * 2 / 10. Returns null when
	 * index is past the closes.
	 */
	int[] CalculateMacd(int iEMA12, int iEMA26, int iDIF, int iDEA, int index) {
		if (nClose_s == null || index >= nClose_s.length) { // 没有数据
			return null;
		}
		fEMA12.init(iEMA12);
		fEMA26.init(iEMA26);
		fDIF.init(iDIF);
		fDEA.init(iDEA);
		
		KFloatUtils.mul(fEMA12, m_nEMA12Days - 1);
		KFloatUtils.div(fEMA12, m_nEMA12Days + 1);
		startKFloat.init(nClose_s[index]);
		KFloatUtils.mul(startKFloat, 2);
		KFloatUtils.div(startKFloat, m_nEMA12Days + 1);
		KFloatUtils.add(fEMA12, startKFloat);
		
		KFloatUtils.mul(fEMA26, m_nEMA26Days - 1);
		KFloatUtils.div(fEMA26, m_nEMA26Days + 1);
		startKFloat.init(nClose_s[index]);
		KFloatUtils.mul(startKFloat, 2);
		KFloatUtils.div(startKFloat, m_nEMA26Days + 1);
		KFloatUtils.add(fEMA26, startKFloat);
		
		KFloatUtils.sub(fDIF, fEMA12, fEMA26);
		KFloatUtils.mul(fDEA, m_nDIFDays - 1);
		KFloatUtils.div(fDEA, m_nDIFDays + 1);
		startKFloat.init(fDIF.nValue * 2, fDIF.nDigit, fDIF.nUnit);
		KFloatUtils.div(startKFloat, m_nDIFDays + 1);
		KFloatUtils.add(fDEA, startKFloat);
		element[0] = fEMA12.float2int();
		element[1] = fEMA26.float2int();
		element[2] = fDIF.float2int();
		element[3] = fDEA.float2int();
		return element;
	}
	
	/**
	 * The same step in float. Example: a previous EMA12 of 10.00 and a close of 11.00 give 10 * 11
	 * / 13 + 11 * 2 / 13 ≈ 10.15. At index 0 the inputs come back unchanged in a new array.
	 */
	int[] CalculateMacdFloat(int iEMA12, int iEMA26, int iDIF, int iDEA, int index) {
		if (nClose_s == null || index >= nClose_s.length) { // 没有数据
			return null;
		}
		if (index == 0) {
			return new int[]{iEMA12, iEMA26, iDIF, iDEA};
		}
		float fEMA12_tmp = startKFloat.init(iEMA12).toFloat();
		float fEMA26_tmp = startKFloat.init(iEMA26).toFloat();
		float fDIF_tmp = startKFloat.init(iDIF).toFloat();
		float fDEA_tmp = startKFloat.init(iDEA).toFloat();
		fEMA12_tmp = fEMA12_tmp * (m_nEMA12Days - 1) / (m_nEMA12Days + 1) 
				+ startKFloat.init(nClose_s[index]).toFloat()  * 2 / (m_nEMA12Days + 1);
		fEMA26_tmp = fEMA26_tmp * (m_nEMA26Days - 1) / (m_nEMA26Days + 1) 
				+ startKFloat.init(nClose_s[index]).toFloat() * 2 / (m_nEMA26Days + 1);
		fDIF_tmp = fEMA12_tmp - fEMA26_tmp;
		fDEA_tmp = fDEA_tmp * (m_nDIFDays - 1) / (m_nDIFDays + 1) 
				+ 2 * fDIF_tmp / (m_nDIFDays + 1);
		element[0] = startKFloat.init(fEMA12_tmp).float2int();
		element[1] = startKFloat.init(fEMA26_tmp).float2int();
		element[2] = startKFloat.init(fDIF_tmp).float2int();
		element[3] = startKFloat.init(fDEA_tmp).float2int();
		return element;
	}

	/**
	 * Turns each visible histogram value into a vertical segment from the zero level to the value.
	 * The step is rect width / maxColumnCount, which matches the candle step when maxColumnCount
	 * was derived from it. Example: a range of -50..50 with height 200 and bottom 600 puts zero at
	 * y 500, and a value of 25 reaches y 450. Positive values get one colour, zero and negative
	 * values another; a zero range returns an empty array.
	 */
	private int[] buildMACDLines(int[] data, KFloat maxValueOfTop, KFloat minValueOfBottom, int start,
			int maxColumnCount, Rect rect) {
		KFloat floator = new KFloat();
		int drawCount = data.length;
		KFloat temKFloat = new KFloat();
		KFloatUtils.sub(temKFloat, maxValueOfTop, minValueOfBottom);
		int maxZf = temKFloat.nValue;
		int[] lines = null;
		if (maxZf == 0) {  // 无结果
			lines = new int[0];
		} else {
			int i = 1000 * rect.width() / maxColumnCount;
			int itemWidth = (int)(rect.width() / maxColumnCount);
			int newX = 0;
			int bottom = rect.bottom;
			startKFloat.init(0);
			KFloatUtils.sub(startKFloat, minValueOfBottom);
			int bottomY = bottom - startKFloat.nValue * rect.height() / maxZf; // 0所在位置
			// Five ints per bar (colour, x1, y1, x2, y2) in slot (barIndex-start)*5. Slots for bars
			// the loop never reaches stay 0.
			lines = new int[(drawCount - start) * 5];
			// Walks the visible bars right to left with the candle x formula; x here is the bar's
			// left edge, not its centre.
			for (int barIndex = mEndIndex; barIndex >= startIndex; barIndex--) {
				if ((newX > 0 && newX < rect.left + itemWidth) 
						|| newX > rect.right - itemWidth) {
					break;
				}// 出界
				newX = rect.right - (int) ((long) itemWidth * (long) (mEndIndex - barIndex + 1));
				
				if(wCount<defaultKlineCount)
				newX=newX-(rect.width()- (mEndIndex + 1) * itemWidth);
				floator.init(data[barIndex]);
				KFloatUtils.sub(floator, minValueOfBottom);
				int zf = floator.nValue;
				int newY = bottom - (rect.height() * zf / maxZf);
				// Values below the range would map under the panel bottom, so they are drawn one
				// pixel above it.
				if (newY > bottom) {
					newY = bottom - 1;
				}
				if (newX <= rect.right) {  // 每条柱: 颜色, x1, y1, x2, y2
					lines[(barIndex - start) * 5]     = data[barIndex] > 0 ? 0xFFFF0000 : 0xFF00FFFF;
					lines[(barIndex - start) * 5 + 1] = newX;
					lines[(barIndex - start) * 5 + 3] = newX;
					lines[(barIndex - start) * 5 + 2] = bottomY;
					lines[(barIndex - start) * 5 + 4] = newY;
				}
			}
		}
		return lines;
	}
	/**
	 * Draws every segment in MACDLines, then DIF in MA5Color and DEA in MA10Color from techPaths.
	 */
	private void drawMACD(Canvas canvas) {
		if (MACDLines == null) { return; }
		int linesCount = MACDLines.length/5;
		for (int i = 0; i < linesCount; i++) {
			techPaint.setColor(MACDLines[i * 5]);
			int x1 = MACDLines[i * 5 + 1];
			int y1 = MACDLines[i * 5 + 2];
			int x2 = MACDLines[i * 5 + 3];
			int y2 = MACDLines[i * 5 + 4];
			canvas.drawLine(x1, y1, x2, y2, techPaint);
		}
		techPaint.setColor(MA5Color);
		canvas.save();
		if (techPaths != null && techPaths[0] != null) { canvas.drawPath(techPaths[0], techPaint); }
		canvas.restore();

		techPaint.setColor(MA10Color);
		canvas.save();
		if (techPaths != null && techPaths[1] != null) { canvas.drawPath(techPaths[1], techPaint); }
		canvas.restore();
	}

	/**
	 * Previous close of each bar, used for the crosshair info colours.
	 */
	private int[] nYClose_s;
	/**
	 * Indicator output arrays: CalculateTechData binds them to the response's indicator arrays,
	 * and the calculators then overwrite them.
	 */
	private int[] nKTech1_s;
	private int[] nKTech2_s;
	private int[] nKTech3_s;
	KFloat fK = new KFloat();
	KFloat fD = new KFloat();
	KFloat fJ = new KFloat();
	public final int mode3K2D = 1;
	public final int mode3D2K = 2;
	public final int m_nRSVDays = 9;  // RSV周期9日
	public final int m_nKDays = 3;
	public final int m_nDDays = 3;
	public final int m_nJ = 1;
	/**
	 * K, D and J start from KFloat(5000, 2, 0) and then follow K = 2/3 K + 1/3 RSV, D = 2/3 D +
	 * 1/3 K and J = 3K - 2D for each bar; a bar without an RSV keeps the previous values. Example:
	 * K 50, D 50 and RSV 80 give K 60, D 53.33 and J 73.33. Results go to nKTech1_s..nKTech3_s
	 * through setTech, and the return value is null.
	 */
	int[] CalculateKDJ(int nStart, int nEnd, int nstartIndex, int nendIndex) {
		fK.init(5000, 2, 0);
		fD.init(5000, 2, 0); 
		fJ.init(5000, 2, 0);
	for (int k = nStart; k <= nEnd; k++) {
		if (k == nStart) {
			KFloat firstWeight = new KFloat(1, 0, 0);
			KFloat secondWeight = new KFloat(1, 0, 0);
			KFloat minWeight = new KFloat(1, 3, 0);
			for (int i = k; i > 0; i--) {
				KFloatUtils.mul(firstWeight, 2);
				KFloatUtils.div(firstWeight, 4);
				KFloatUtils.mul(secondWeight, 2);
				KFloatUtils.div(secondWeight, 4);
				if ((KFloatUtils.compare(firstWeight, minWeight) == -1) 
						&& (KFloatUtils.compare(secondWeight, minWeight) == -1)) {
					break;
				}
			}
		}
		int RSV = CalculateRSV(k);
		if (RSV > -10000) {
			// K值=(2/3)*昨日K值+(1/3)*本日RSV
			KFloatUtils.mul(fK, 2);
			KFloatUtils.div(fK, 3);
			startKFloat.init(RSV);
			KFloatUtils.div(startKFloat, 3);
			KFloatUtils.add(fK, startKFloat);
			// D值=(2/3)*昨日D值+(1/3)*本日K值
			KFloatUtils.mul(fD, 2);
			KFloatUtils.div(fD, 3);
			startKFloat.init(fK.nValue, fK.nDigit, fK.nUnit);
			KFloatUtils.div(startKFloat, 3);
			KFloatUtils.add(fD, startKFloat);
			// J值=3K-2D
			fJ.init(fK.nValue * 3, fK.nDigit, fK.nUnit);
			startKFloat.init(fD.nValue * 2, fD.nDigit, fD.nUnit);
			KFloatUtils.sub(fJ, startKFloat);
		}
		setTech(fK.float2int(), fD.float2int(), fJ.float2int(), k, nstartIndex, nendIndex);
	}
	return null;
	}
	
	// 计算RSV值
	int CalculateRSV(int nIndex) {
		// RSV = (close - lowest low) * 100 / (highest high - lowest low) over the 9 bars ending at
		// nIndex, or over bars 1..nIndex when fewer exist; the loop stops before bar 0. A range
		// below one raw unit gives 100, and bar 0 returns the -10000 marker that CalculateKDJ
		// skips. Example: high 12, low 10 and close 11.5 give 75.
		int dRSV = -10000;
		int highestHigh = 0;
		int lowestLow = 0;
		startKFloat.init(100, 0, 0);
		startKFloat.float2int();
		KFloat temkFloat = new KFloat();
		int nCount = 0;
		if (nIndex >= m_nRSVDays) {
			for (int k = nIndex; k > 0; k--) {
				if (nIndex == k) {
					highestHigh = nZgcj_s[k];// 初始化
					lowestLow = nZdcj_s[k];
				}
				if (highestHigh < nZgcj_s[k]) {
					highestHigh = nZgcj_s[k]; // 搜索最大值
				}
				if (lowestLow > nZdcj_s[k]) {
					lowestLow = nZdcj_s[k];
				}
				if (++nCount == m_nRSVDays) {
					if (highestHigh - lowestLow < 1) {
						startKFloat.init(100, 0, 0);
						dRSV = startKFloat.float2int(); // 最高价-最低价=0时,RSV = 100
					} else {
						startKFloat.init(nClose_s[nIndex]);
						endKFloat.init(lowestLow);
						KFloatUtils.sub(startKFloat, endKFloat);
						KFloatUtils.mul(startKFloat, 100);
						endKFloat.init(highestHigh);
						temkFloat.init(lowestLow);
						KFloatUtils.sub(endKFloat, temkFloat);
						KFloatUtils.div(startKFloat, endKFloat);
						dRSV = startKFloat.float2int();
					}
					break;
				}
			}
		} else if (nIndex != 0) { // 不足9天的处理
			for (int k = nIndex; k > 0; k--) {
				if (nIndex == k) {
					highestHigh = nZgcj_s[k];
					lowestLow = nZdcj_s[k];
				}
				if (highestHigh < nZgcj_s[k]) {
					highestHigh = nZgcj_s[k];
				}
				if (lowestLow > nZdcj_s[k]) {
					lowestLow = nZdcj_s[k];
				}
			}
			if (highestHigh - lowestLow < 1) {
				startKFloat.init(100, 0, 0);
				dRSV = startKFloat.float2int(); // 最高价-最低价=0时,RSV = 100
			} else {
				startKFloat.init(nClose_s[nIndex]);
				endKFloat.init(lowestLow);
				KFloatUtils.sub(startKFloat, endKFloat);
				KFloatUtils.mul(startKFloat, 100);
				endKFloat.init(highestHigh);
				temkFloat.init(lowestLow);
				KFloatUtils.sub(endKFloat, temkFloat);
				KFloatUtils.div(startKFloat, endKFloat);
				dRSV = startKFloat.float2int();
			}
		}
		return dRSV;
	}

	/**
	 * Running sums of up, down and flat volume, kept between calls.
	 */
	KFloat VR;
	KFloat UVS;
	KFloat DVS;
	KFloat PVS;
	/**
	 * 成交量变率指标VR
	 */
	public int CalculateVR(int days, int index) {
		// VR = (UVS + PVS / 2) * 100 / (DVS + PVS / 2). Before days bars exist, each call adds the
		// bar's volume to one running sum, so calls must go in rising index order from 0; after
		// that, each call re-sums the last days bars. The result changes only when the last volume
		// read exceeds KFloat(1, 4, 0), otherwise the previous VR is returned. Example: UVS 300,
		// DVS 100 and PVS 100 give 350 * 100 / 150 ≈ 233.
		if (VR == null) {
			VR = new KFloat();
			UVS = new KFloat();
			DVS = new KFloat();
			PVS = new KFloat();
		}
		int[] kClose_s = this.nClose_s;
		int[] kCjss_s  = this.nCjss_s;
		KFloat temKFloat = new KFloat();
		if (index < days) {
			startKFloat.init(ArrayUtils.getValue(kCjss_s, index, 0));
			if (index == 0) {
				KFloatUtils.add(PVS, startKFloat);
			} else if (ArrayUtils.getValue(kClose_s, index, 0) > ArrayUtils.getValue(kClose_s, index - 1, 0)) {
				KFloatUtils.add(UVS, startKFloat);
			} else if (ArrayUtils.getValue(kClose_s, index, 0) < ArrayUtils.getValue(kClose_s, index - 1, 0)) {
				KFloatUtils.add(DVS, startKFloat);
			} else {
				KFloatUtils.add(PVS, startKFloat);
			}
		} else {  // sum
			UVS.init(0);
			DVS.init(0);
			PVS.init(0);
			for (int k = index; k >= index - days + 1; k--) {  // UP, DOWN, Flat
				startKFloat.init(kCjss_s[k]);
				if (kClose_s[k] > kClose_s[k - 1]) {
					KFloatUtils.add(UVS, startKFloat);
				} else if (kClose_s[k] < kClose_s[k - 1]) {
					KFloatUtils.add(DVS, startKFloat);
				} else {
					KFloatUtils.add(PVS, startKFloat);
				}
			}
		}
		endKFloat.init(1, 4, 0);
		if (KFloatUtils.compare(startKFloat, endKFloat) > 0) {
			VR.init(UVS.nValue, UVS.nDigit, UVS.nDigit);
			startKFloat.init(PVS.nValue, PVS.nDigit, PVS.nDigit);
			KFloatUtils.div(startKFloat, 2);
			KFloatUtils.add(VR, startKFloat);
			KFloatUtils.mul(VR, 100);
			temKFloat.init(DVS.nValue, DVS.nDigit, DVS.nDigit);
		    KFloatUtils.add(temKFloat, startKFloat);
            KFloatUtils.div(VR, temKFloat);
		}
		return VR.float2int();
	}

	KFloat OBV;
	/**
	 * OBV starts at bar 0's volume, then adds a bar's volume when its close rises and subtracts it
	 * when the close falls. At index == startIndex it rebuilds the total from bar 0; other indices
	 * add one step to the stored OBV, so calls must come in rising order. Example: volumes 100, 50
	 * and 30 with closes 10, 11 and 10.5 give 100, 150 and 120.
	 */
	public int CalculateOBV(int index) {
		int[] kClose_s = this.nClose_s;
		int[] kCjss_s = this.nCjss_s;
		KFloat temkFloat = new KFloat();
		if (OBV == null) {
			OBV = new KFloat();
		}
		if(startIndex == index) {  // 初始值
			for (int k = 0; k <= index; k++) {
				if (k == 0) {
					OBV.init(ArrayUtils.getValue(kCjss_s, k, 0)); 
				} else if (ArrayUtils.getValue(kClose_s, k, 0) > ArrayUtils.getValue(kClose_s, k - 1, 0)) {
					temkFloat.init(ArrayUtils.getValue(kCjss_s, k, 0));
					KFloatUtils.add(OBV, temkFloat); 
				} else if (ArrayUtils.getValue(kClose_s, k, 0) < ArrayUtils.getValue(kClose_s, k - 1, 0)) {
					temkFloat.init(ArrayUtils.getValue(kCjss_s, k, 0));
					KFloatUtils.sub(OBV, temkFloat);
				}
			}
		} else { // 增量值
			if (index == 0) {
				OBV.init(ArrayUtils.getValue(kCjss_s, index, 0)); 
			} else if (ArrayUtils.getValue(kClose_s, index, 0) > ArrayUtils.getValue(kClose_s, index - 1, 0)) {
				temkFloat.init(ArrayUtils.getValue(kCjss_s, index, 0));
				KFloatUtils.add(OBV, temkFloat); 
			} else if (ArrayUtils.getValue(kClose_s, index, 0) < ArrayUtils.getValue(kClose_s, index - 1, 0)) {
				temkFloat.init(ArrayUtils.getValue(kCjss_s, index, 0));
				KFloatUtils.sub(OBV, temkFloat);
			}
		}
		return OBV.float2int();
	}

	KFloat P1;
	KFloat P2;
	KFloat YM;
	KFloat CR;
	/**
	 * Over up to day bars ending at index, P1 sums max(0, high - prevMid) and P2 sums max(0,
	 * prevMid - low), where prevMid is the previous bar's (high + low) / 2 and bar 0 uses itself.
	 * CR = P1 * 100 / P2 when P2 is positive. Example: prevMid 10, high 10.5 and low 9.8 add 0.5
	 * to P1 and 0.2 to P2.
	 */
	public int CalculateCR(int index, int day) {
		if (P1 == null) {
			P1 = new KFloat(); 
			P2 = new KFloat();
			YM = new KFloat();
			CR = new KFloat(); 
		}
		int[] kZdcj_s  = this.nZdcj_s; 
		int[] kZgcj_s = this.nZgcj_s;
		int yesterdayIndex, thisIndex;
		int[] nClose_s = this.nClose_s;
		int[] nCjss_s  = this.nCjss_s;
		KFloat temKFloat = new KFloat();
		int count = 0;
		P1.init(0);
		P2.init(0);
		for (int k = index; k >= 0; k--) {
			if (k > 0) {
				thisIndex = k;   // 当天、昨天
				yesterdayIndex = k - 1;
			} else {
				thisIndex = k;
				yesterdayIndex = k;
			}
			YM.init(0);
			temKFloat.init(kZgcj_s[yesterdayIndex]);  // 昨天
			KFloatUtils.add(YM, temKFloat);
			temKFloat.init(kZdcj_s[yesterdayIndex]);
			KFloatUtils.add(YM, temKFloat);
			KFloatUtils.div(YM, 2);
			
			temKFloat.init(kZgcj_s[thisIndex]);
			KFloatUtils.sub(temKFloat, YM);  // 当天最高价 - 昨天(最高+最低)/2
			temKFloat.nValue = Math.max(0, temKFloat.nValue);
			KFloatUtils.add(P1, temKFloat);

			temKFloat.init(kZdcj_s[thisIndex]);  // 昨天(最高+最低)/2 - 当天最低价
			KFloatUtils.sub(YM, temKFloat);
			YM.nValue = Math.max(0, YM.nValue);
			KFloatUtils.add(P2, YM);
			if (++count >= day) {
				break;
			}
		}
		if (P2.nValue > 0) {
			CR = P1;
			KFloatUtils.mul(CR, 100);
			KFloatUtils.div(CR, P2);
		} 
		return CR.float2int();
	}
	
	KFloat dH; // 最高价
	KFloat dL;   // 最低价
	KFloat dR;  // 威廉指数
	KFloat min;
	/**
	 * The five average arrays in slot order, set by initMALineData and read by initMAText.
	 */
	private int maLines_one[];
	private int maLines_two[];
    private int maLines_three[];
    private int maLines_four[];
    private int maLines_five[];
	
	/**
	 * 威廉指标WR
	 */
	int CalculateWR(int index, int nDays) {
		// WR = (highest - close) * 100 / (highest - lowest) over up to nDays bars ending at index,
		// fewer near bar 0. A range below KFloat(1, 4, 0) gives 100. Example: high 12, low 10 and
		// close 11.5 give 25.
		int result = 0;
		int k = 0, nCount = 0;
		int[] kZdcj_s = this.nZdcj_s;
		int[] kZgcj_s = this.nZgcj_s;
		int[] kClose_s = this.nClose_s;
		if (dH == null) {
			dH = new KFloat();
			dL = new KFloat();
			dR = new KFloat();
			min = new KFloat(1, 4, 0);
		}
		KFloat temKFloat = new KFloat();
		dH.init(0); dL.init(0); dR.init(0);
		for (k = index; k >= 0; k--) {
			if (index == k) {
				dH.init(kZgcj_s[k]);  // max
				dL.init(kZdcj_s[k]);
			}
			temKFloat.init(kZgcj_s[k]);
			if (KFloatUtils.compare(temKFloat, dH) > 0) {
				dH.init(kZgcj_s[k]);
			}
			temKFloat.init(kZdcj_s[k]);
			if (KFloatUtils.compare(temKFloat, dL) < 0) {
				dL.init(kZdcj_s[k]);
			}
			if ((++nCount == nDays) || (k == 0)) {//最高减最低
				
				startKFloat.init(dH.nValue, dH.nDigit, dH.nUnit);
				endKFloat.init(dL.nValue, dL.nDigit, dL.nUnit);
				KFloatUtils.sub(startKFloat, endKFloat);
				if (KFloatUtils.compare(startKFloat, min) < 0) {
					dR.init(100);  // 除数为0处理
				} else {
					dR.init(dH.nValue, dH.nDigit, dH.nUnit);
					temKFloat.init(kClose_s[index]);
					KFloatUtils.sub(dR, temKFloat);
					KFloatUtils.mul(dR, 100);
					KFloatUtils.div(dR, startKFloat);
				}
				result = dR.float2int();
				break;
			}
		}
		return result;
	}
	
	/**
	 * 技术指标计算移动均线
	 */
	public int CalculateTechMA(int[] tData, int index, int day) { 
		// Average of up to day values ending at index; near the start it divides by the count
		// found. Example: index 2 with day 6 gives the mean of three values. The result lives in
		// the shared MA field, reset on each call.
		int count = 0;
		KFloat temKFloat = new KFloat();
		if (tData == null) {
			return 0;
		}
		if (MA == null) {
			MA = new KFloat(); 
		}
		MA.init(0);
		for (int k = index; k >= 0; k--) {
			KFloatUtils.add(MA, temKFloat.init(tData[k]));
			if (++count == day || k == 0) {
				KFloatUtils.div(MA, k == 0 ? count : day);
				break;
			}
		}
		return MA.float2int();
	}
	
	public int CalculateTechMB(int[] tData, int index, int day) {
		// Used by the BOLL bands; it sums tData from index downward but never reads index 0, and
		// holds the total in the shared MB field.
		int count = 1;
		KFloat temKFloat = new KFloat();
		if (tData == null) {
			return 0;
		}
		if (MB == null) {
			MB = new KFloat(); 
		}
		MB.init(0);
		for (int k = index; k >= 1; k--) {  // 从1计算到index即可
			KFloatUtils.add(MB, temKFloat.init(tData[k]));
			if (++count == day || k == 0) {
				KFloatUtils.div(MB, k == 0 ? count : day);
				break;
			}
		}
		return MB.float2int();
	}
	
	/**
	 * 计算布林线标准差相关值
	 */
	private int CalculateTechMD(int[] tData, int index, int day) {
		// Calls CalculateTechMA first, which resets the shared MA field, then accumulates into the
		// shared MD field.
		int count = 0;
		KFloat maFloat = new KFloat();
		KFloat closeFloat = new KFloat();
		if (tData == null) {
			return 0;
		}
		if (MD == null) {
			MD = new KFloat(); 
		}
		int ma = CalculateTechMA(tData, index, day);
		maFloat.init(ma);
		count = 0;
		MD.init(0);
		for (int k = index; k >= 0; k--) {
			count++;
			KFloatUtils.sub(MD, closeFloat.init(tData[k]), maFloat);
			KFloatUtils.mul(MD, MD);
			KFloatUtils.add(MD, MD);
			if (count == day || k == 0) {
				KFloatUtils.div(MD, (k == 0 ? count : day));
				break;
			}
		}
		return MD.float2int();
	}
	
	/**
	 * 计算布林线上轨
	 * UP = MB + 2*MD
	 */
	private int CalculateTechUP(int[] tData, int index, int day) {
		int temp = CalculateTechMB(tData, index, day);  // mb
		KFloat temFloat = new KFloat();
		temFloat.init(temp);
		int md = CalculateTechMD(tData, index, day);
		KFloat mdFloat = new KFloat();
		mdFloat.init(md);
		KFloatUtils.mul(mdFloat, 2);
		KFloatUtils.add(temFloat, mdFloat);
		return temFloat.float2int();
	}
	
	/**
	 * 计算布林线下轨
	 * LOW = MB - 2*MD
	 */
	private int CalculateTechLOW(int[] tData, int index, int day) {
		int temp = CalculateTechMB(tData, index, day);  // mb
		KFloat temFloat = new KFloat();
		temFloat.init(temp);
		int md = CalculateTechMD(tData, index, day);
		KFloat mdFloat = new KFloat();
		mdFloat.init(md);
		KFloatUtils.mul(mdFloat, 2);
		KFloatUtils.sub(temFloat, mdFloat);
		return temFloat.float2int();
	}
	
	/**
	 * Runs the float MACD step over every bar from 0 to nEnd, seeding both EMAs with the first
	 * close so that DIF and DEA start at 0. Each bar stores DIF, DEA and the histogram 2 * (DIF -
	 * DEA) through the windowless setTech. Example: DIF 0.30 and DEA 0.20 give 0.20. MACDLines is
	 * rebuilt inside the loop, so the copy left after the last bar is the one drawn.
	 */
	private void calculateMACDData(int nEnd, int nstartIndex, int nendIndex) {
		int nWidth    = rects[5].width();
		int kLineItemWidth = kLineWidth + lineGap;
		// 得到屏幕里的Klines
		int maxCount = (nWidth - 2) / kLineItemWidth;
			// EMA12,EMA26,DIFF,DEA
		for (int i = 0; i <= nEnd; i++) {
				if (i == 0) {
					fEMA12.init(nClose_s[0]);
					fEMA26.init(nClose_s[0]);
					fDIF.singleSub(fEMA12, fEMA26);
					fDEA.init(fDIF.nValue, fDIF.nDigit, fDIF.nUnit);
					element = CalculateMacdFloat(this.nClose_s[0], this.nClose_s[0],
							fDIF.float2int(), fDEA.float2int(), 0);
					m_maxTech.init(element[2]);
					m_minTech.init(element[3]);
				} else {
					element = CalculateMacdFloat(element[0], element[1], element[2], element[3], i);
				}
				KFloatUtils.mul(startKFloat.init(element[2]), 2);
				KFloatUtils.mul(endKFloat.init(element[3]), 2);
				setTech(element[2], element[3],
						startKFloat.singleSub(startKFloat, endKFloat).float2int(), i);
				MACDLines = buildMACDLines(nKTech3_s, m_maxTech, m_minTech, 
						startIndex, maxCount, rects[5]);
		}
	}
	private int[] nKTech4_s;
	private int[] nKTech5_s;
	/**
	 * Computes the chosen indicator over bars nStart..nEnd, passing the window
	 * nstartIndex..nendIndex to the calculators for range tracking, and builds its paths. It
	 * rebinds nKTech1_s..nKTech3_s to the response arrays, zeroes the range and runs the flag's
	 * calculator. Paths are built against the unpadded range; only then is the top padded to 101%
	 * and the bottom to 99%, so the padding reaches the value labels but not these paths. Example:
	 * a range of 50..200 becomes 49..202.
	 */
	private void CalculateTechData(int nStart, int nEnd, int nstartIndex, int nendIndex, int flag) {
		if (kxProtocol == null) return;
		int[] kClose_s = this.nClose_s;
		int nWidth = rects[5].width();
		int kLineItemWidth = kLineWidth + lineGap;
		// 得到屏幕里的Klines
		int maxCount = (nWidth - 2) / kLineItemWidth;
			if(isFutures) {
				nKTech1_s=qhpt.resp_nTech1_s;
				nKTech2_s=qhpt.resp_nTech2_s;
				nKTech3_s=qhpt.resp_nTech3_s;
			}else if (isStockIndex || isPersonalStock || isHKStocks || isHKIndex || isGovernmentLoan) {
				nKTech1_s=kxProtocol.resp_nTech1_s;
				nKTech2_s=kxProtocol.resp_nTech2_s;
				nKTech3_s=kxProtocol.resp_nTech3_s;
		     }
			if (m_maxTech != null && m_minTech != null) {
				m_maxTech.init(0);
			    m_minTech.init(0); 
			} else {
				m_maxTech = new KFloat();
				m_minTech = new KFloat();
			}
			if (flag == KTECH_MACD) {
				this.calculateMACDData(nEnd, nstartIndex, nendIndex);
				techPaths = new Path[2];
				int[][] maLine = new int[techPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				techPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, maxCount, rects[5], false, false);
			} else if(flag == KTECH_VOL) {
				// VOL scales its lines with maxVolTech and minVolTech instead of the shared range.
				this.CalculateVolValue(0, dataLength - 1);
				techVolPaths = new Path[3];
				int[][] maLine = new int[techVolPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				maLine[2] = nKTech3_s;
				techVolPaths = this.buildLines(maLine, maxVolTech, 
						minVolTech, startIndex, defaultKlineCount, rects[5], false, false);
			} else if(flag == KTECH_KDJ) {//9日RSV，3日K值，3日D值
				this.CalculateKDJ(nStart, nEnd, nstartIndex, nendIndex);
				techKDJPaths = new Path[3];
				int[][] maLine = new int[techKDJPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				maLine[2] = nKTech3_s;
				techKDJPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, defaultKlineCount, rects[5], false, false);
			} else if (flag == KTECH_DMA) {
				// DMA over 10 and 50 bars; the zeros stored before enough data exists are skipped
				// by passing ignoreZero to buildLines.
				caculateTechDMA(nstartIndex, nendIndex, nEnd, kClose_s, 10, 50);
				techDMAPaths = null;
				if(  nKTech1_s != null && nKTech2_s != null && m_maxTech != null && m_minTech != null){
					techDMAPaths = new Path[2];
					int[][] maLine = new int[techDMAPaths.length][];
					maLine[0] = nKTech1_s;
					maLine[1] = nKTech2_s;
					techDMAPaths = this.buildLines(maLine, m_maxTech, m_minTech, startIndex, 
							defaultKlineCount, rects[5], false, true);
				}
			} else if (flag == KTECH_WR) { // double WR
				// WR lines for 10 and 6 bars; the third series is zero.
				for (int i = nStart; i <= nEnd; i++) {
					int t1 = CalculateWR(i, 10);
					int t2 = CalculateWR(i, 6);
					this.setTech(t1, t2, 0, i, nstartIndex, nendIndex);
				}
				techWRPaths = new Path[2];
				int[][] maLine = new int[techWRPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				techWRPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, defaultKlineCount, rects[5], false, false);
			} else if (flag == KTECH_VR) {
				for (int i = nStart; i <= nEnd; i++) {
					int t1 = CalculateVR(26, i);
					// When the data ends before a full screen, the range covers all bars from
					// nStart; otherwise only the visible window.
					if(nEnd<defaultKlineCount) {
					  this.setTech(t1, 0, 0, i, nStart, nEnd);
					} else {
					   this.setTech(t1, 0, 0, i, nstartIndex, nendIndex);
					}
					if (i >= 6) {
						int t2 = CalculateTechMA(nKTech1_s, i, 6);
						if(nEnd<defaultKlineCount) {
							  this.setTech(t1, t2, 0, i, nStart, nEnd);
							} else {
							   this.setTech(t1, t2, 0, i, nstartIndex, nendIndex);
							}
					}
				}
				techVRPaths = new Path[2];
				int[][] maLine = new int[techVRPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				techVRPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, defaultKlineCount, rects[5], false, false);
			} else if (flag == KTECH_OBV) { // OBV
				for (int i = nStart; i <= nEnd; i++) {
					int t1 = CalculateOBV(i);
					this.setTech(t1, 0, 0, i, nstartIndex, nendIndex);
					// The 30-bar OBV average starts at bar 30; before that the second series holds
					// 0.
					if (i >= 30) {
						int t2 = CalculateTechMA(nKTech1_s, i, 30);
						this.setTech(t1, t2, 0, i, nstartIndex, nendIndex);
					}
				}
				techOBVPaths = new Path[2];
				int[][] maLine = new int[techOBVPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				techOBVPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, defaultKlineCount, rects[5], false, false);
			} else if (flag == KTECH_CR) { // CR(计算)
				// CR with averages over 10, 20, 40 and 62 bars, each starting only once the index
				// reaches 14, 28, 56 and 86; until then each holds 0. The 40- and 62-bar series go
				// to nKTech4_s and nKTech5_s and only widen the range, since three paths are
				// built.
				int day26 = 26, day10 = 10, day20 = 20, day40 = 40, day62 = 62;
				int t2 = 0,  t3 = 0, t4 = 0, t5 = 0;
				for (int i = nStart; i <= nEnd; i++) {
					int t1 = CalculateCR(i, day26);
					if (i >= 14) {
					    t2 = CalculateTechMA(nKTech1_s, i, day10);
					}
					if (i >= 28) {
						t3 = CalculateTechMA(nKTech1_s, i, day20);
					}
					if (i >= 56) {
					    t4 = CalculateTechMA(nKTech1_s, i, day40);
					}
					if (i >= 86) {
					    t5 = CalculateTechMA(nKTech1_s, i, day62);
					}
				    this.setTech(t1, t2, t3, i, nstartIndex, nendIndex);
				    this.setTech(t4, t5, i, nstartIndex, nendIndex);
				}
				techCRPaths = new Path[3];
				int[][] maLine = new int[techCRPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				maLine[2] = nKTech3_s;
				techCRPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, defaultKlineCount, rects[5], false, false);
			} else if (flag == KTECH_BOLL) {
				techBOLLPaths = new Path[3];
				int[][] maLine = new int[techBOLLPaths.length][];
				maLine[0] = nKTech1_s;
				maLine[1] = nKTech2_s;
				maLine[2] = nKTech3_s;
				// BOLL series: the 10-bar mean of closes, the upper band, and 0 for the third.
				int day = 10, t2 = 0;
				for (int i = nStart; i <= nEnd; i++) {
					int t1 = CalculateTechUP(kClose_s, i, day);
					int t0 = CalculateTechMA(kClose_s, i, day);
					this.setTech(t0, t1, t2, i, nstartIndex, nendIndex);
				}
				techBOLLPaths = this.buildLines(maLine, m_maxTech, 
						m_minTech, startIndex, defaultKlineCount, rects[5], false, false);
			}
		m_maxTech.init(m_maxTech.nValue * 101 / 100, m_maxTech.nDigit, m_maxTech.nUnit);
		m_minTech.init(m_minTech.nValue * 99 / 100, m_minTech.nDigit, m_minTech.nUnit);
	
	}
	
	/**
	 * DMA = MA10 - MA50 of closes from the 50th bar on (i + 1 >= 50), with its 10-bar average from
	 * index 60 on; earlier bars store zeros, so the lines start where enough data exists.
	 */
	private void caculateTechDMA(int nStartIndex, int nEndIndex, int nEnd, int[] kClose_s, int day10, int day50) {
		for (int i = 0; i <= nEnd; i++) {
			if (i + 1 >= day10 && i + 1 >= day50) {
				int shortAverage = CalculateTechMA(kClose_s, i, day10);
				int longAverage = CalculateTechMA(kClose_s, i, day50);
				startKFloat.init(shortAverage);
				endKFloat.init(longAverage);
				KFloatUtils.sub(startKFloat, endKFloat);
				int t1 = startKFloat.float2int();
				this.setTech(t1, 0, 0, i, nStartIndex, nEndIndex);
				if (i >= day10 + day50) {
					int t2 = CalculateTechMA(nKTech1_s, i, day10);
					this.setTech(t1, t2, 0, i, nStartIndex, nEndIndex);
				}
		    } else {
		    	this.setTech(0, 0, 0, i, nStartIndex, nEndIndex);
		    }
		}
	}
	/**
	 * Computes over all bars but tracks the range across the visible window startIndex..startIndex
	 * + maxCount, where maxCount is how many bar steps fit in the lower panel. Errors are printed
	 * and swallowed, so paths not yet rebuilt keep their previous state.
	 */
	private void initTechData() {
		if (nTime_s == null) return;
		int nWidth = rects[5].width();
		int kLineItemWidth = kLineWidth + lineGap;
		// 得到屏幕里的Klines
		int maxCount = (nWidth - 2) / kLineItemWidth;
			if (nTime_s == null && nDate_s == null) { // 没有资源
				return;
			}
			dataLength = nTime_s.length;
			try {
				int endIndex = this.startIndex + maxCount;
				this.CalculateTechData(0, dataLength - 1, this.startIndex, endIndex, kTechIndex[currentTechIndex]);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 画KDJ线
	 */
	private void drawTechKDJLines(Canvas canvas) {
		techPaint.setColor(MA5Color);  // K值
		canvas.save();
		if ( techKDJPaths != null ) {
			if (techKDJPaths[0] != null) {
				canvas.drawPath(techKDJPaths[0], techPaint);
			}
			canvas.restore();

			techPaint.setColor(MA10Color);  //D值
			canvas.save();
			if (techKDJPaths != null && techKDJPaths[1] != null) {
				canvas.drawPath(techKDJPaths[1], techPaint);
			}
			canvas.restore();
			
			techPaint.setColor(MA30Color);  //J值
			canvas.save();
			if (techKDJPaths != null && techKDJPaths[2] != null) {		
				canvas.drawPath(techKDJPaths[2], techPaint);
			}
			canvas.restore();
		}
	}
	
	/**
	 * One path set per indicator, built in CalculateTechData and cleared by clearScreen.
	 */
	private Path[] techKDJPaths;  // KDJ线
	private Path[] techDMAPaths; 
	private Path[] techVRPaths;
	private Path[] techWRPaths; 
	private Path[] techOBVPaths;
	private Path[] techVolPaths;
	private Path[] techCRPaths;
	private Path[] techBOLLPaths;
	
	/**
	 * Strokes the 5-, 10- and 30-bar volume averages with its own 2 px rounded paint, in MA5Color,
	 * MA10Color and MA30Color.
	 */
	private void drawVolTechLines(Canvas canvas) {
		if (techVolPaths == null) {
			return;
		}
		Paint p = new Paint();
		CornerPathEffect cornerPathEffect = new CornerPathEffect(2);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);// 消锯齿
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2f);// 设置画笔的粗细
		p.setAlpha(255);// 设置画笔的透明度
		p.setPathEffect(cornerPathEffect);//设置曲线圆角
		canvas.save();
		p.setColor(MA5Color);
		if (techVolPaths[0] != null) {
			canvas.drawPath(techVolPaths[0], p);
		}
		
		p.setColor(MA10Color);
		if (techVolPaths[1] != null) {
			canvas.drawPath(techVolPaths[1], p);
		}
		p.setColor(MA30Color);
		if (techVolPaths[2] != null) {
			canvas.drawPath(techVolPaths[2], p);
		}
		canvas.restore();
	}
	/**
	 * VR in MA5Color and its 6-bar average in MA10Color.
	 */
	private void drawVRLines(Canvas canvas) {
		techPaint.setColor(MA5Color);
		canvas.save();
		if (techVRPaths != null && techVRPaths[0] != null) {
			canvas.drawPath(techVRPaths[0], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA10Color);
		canvas.save();
		if (techVRPaths != null && techVRPaths[1] != null) {
			canvas.drawPath(techVRPaths[1], techPaint);
		}
		canvas.restore();
	}
	
	/**
	 * OBV in MA5Color and its 30-bar average in MA10Color.
	 */
	private void drawtechOBVlines(Canvas canvas) {
		techPaint.setColor(MA5Color);
		canvas.save();
		if (techOBVPaths != null && techOBVPaths[0] != null) {
			canvas.drawPath(techOBVPaths[0], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA10Color);
		canvas.save();
		if (techOBVPaths != null && techOBVPaths[1] != null) {
			canvas.drawPath(techOBVPaths[1], techPaint);
		}
		canvas.restore();
	}
	
	/**
	 * CR in MA30Color, its 10-bar average in MA10Color and its 20-bar average in MA5Color.
	 */
	private void drawtechCRlines(Canvas canvas) {
		techPaint.setColor(MA30Color);  // t1
		canvas.save();
		if (techCRPaths != null && techCRPaths[0] != null) {
			canvas.drawPath(techCRPaths[0], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA10Color);  // t2
		canvas.save();
		if (techCRPaths != null && techCRPaths[1] != null) {
			canvas.drawPath(techCRPaths[1], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA5Color);  // t3
		canvas.save();
		if (techCRPaths != null && techCRPaths[2] != null) {
			canvas.drawPath(techCRPaths[2], techPaint);
		}
		canvas.restore();
	}
	
	/**
	 * DMA in MA5Color and its 10-bar average in MA10Color.
	 */
	private void drawtechDMAlines(Canvas canvas) {
		if (techDMAPaths==null) {
			return;
		}
		techPaint.setColor(MA5Color);
		canvas.save();
		if (techDMAPaths != null && techDMAPaths[0] != null) {
			canvas.drawPath(techDMAPaths[0], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA10Color);
		canvas.save();
		if (techDMAPaths != null && techDMAPaths[1] != null) {
			canvas.drawPath(techDMAPaths[1], techPaint);
		}
		canvas.restore();
	}
	
	/**
	 * WR over 10 bars in MA10Color and over 6 bars in MA30Color.
	 */
	private void drawtechWRlines(Canvas canvas) {
		techPaint.setColor(MA10Color);
		canvas.save();
		if (techWRPaths != null && techWRPaths[0] != null) {
			canvas.drawPath(techWRPaths[0], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA30Color);
		canvas.save();
		if (techWRPaths != null && techWRPaths[1] != null) {
			canvas.drawPath(techWRPaths[1], techPaint);
		}
		canvas.restore();
	}
	
	/**
	 * BOLL mean in MA10Color, upper band in MA30Color, and the third series in MA5Color.
	 */
	private void drawtechBOLLlines(Canvas canvas) {
		techPaint.setColor(MA10Color);  // t1
		canvas.save();
		if (techBOLLPaths != null && techBOLLPaths[0]!= null) {
			canvas.drawPath(techBOLLPaths[0], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA30Color);  // t2
		canvas.save();
		if (techBOLLPaths != null && techBOLLPaths[1] != null) {
			canvas.drawPath(techBOLLPaths[1], techPaint);
		}
		canvas.restore();
		
		techPaint.setColor(MA5Color);  // t3
		canvas.save();
 		if (techBOLLPaths != null && techBOLLPaths[2] != null) {
			canvas.drawPath(techBOLLPaths[2], techPaint);
		}
		canvas.restore();
	}
	
	/**
	 * Places the crosshair at the stored centre of m_nCursorIndex, sends that bar's values to
	 * mInfoHandler, and leaves the lines and labels to KCustomlineUtils with the first visible
	 * open as the base. A negative cursor index is raised to 0, and nothing is drawn when there is
	 * no close at that index.
	 */
	private void drawCrossLine(Canvas canvas) {
		if (mCursorPointX == null || mCursorPointX.length <= 0) {
			return;
		}
		if (m_nCursorIndex < 0) {
			m_nCursorIndex = 0;
		}
		float pointX = mCursorPointX[m_nCursorIndex];
		if(nClose_s==null || m_nCursorIndex >= nClose_s.length){
			return;
		}
		if (nTime_s != null) {
			if (nTime_s.length > m_nCursorIndex) {
		     sendInfoVisibility(floatrRect, m_nCursorIndex, nDate_s, nTime_s, this.nOpen_s, nZgcj_s, nZdcj_s, nClose_s, nCjss_s,
				nCjje_s, nZdf_s, m_needPaintCursor, kfZrsp, nYClose_s, getKlineType());
			}
		}
		KFloat tempKfT = new KFloat();
		KCustomlineUtils.drawCrossLine(canvas, pointX, tempKfT.init(nOpen_s[startIndex]), this.m_nCursorIndex, nClose_s, dataLength, 
				maxPrice, minPrice, rects[2] ,rects[5] , currentEventX, currentEventY, this.m_needPaintCursor);
	}

	/**
	 * 初始化绘制所需数据
	 */
	private void init() {
		// With fewer bars than a screen, the window covers all of them. Then the price range,
		// scale steps, average periods and paths, volume maximum and indicator data are prepared
		// in that order, since the steps and paths need the range.
		if (this.wCount<this.defaultKlineCount) {
			this.startIndex = 0;
			this.mEndIndex = this.wCount - 1;
			Logger.d("K线调试", "======= init 右边索引 mEndIndex = "+mEndIndex);
		}
		
		initKLineData();
		calculateStepData(this.maxPrice, this.minPrice);
		initMADays();
		initMALineData(rects[2]);
		initVolData(startIndex);
		this.initTechData();
	}

	/**
	 * Custom periods come from klineMgr only for the stock-type markets and only when
	 * KConfigs.hasCustomKlineMA is set; a line that is switched off becomes 0. Every other case
	 * uses 5, 10 and 30 with two empty slots.
	 */
	private void initMADays() {
		if (!KConfigs.hasCustomKlineMA) {
			maDays = new int[] { 5, 10, 30, 0, 0 };
		}
		if (isStockIndex || isPersonalStock || isGovernmentLoan || isHKStocks || isHKIndex) {
			if (!KConfigs.hasCustomKlineMA) {
				maDays = new int[] { 5, 10, 30, 0, 0 };
			} else {
				maDays = new int[] {
						StringUtils.stringToInt(this.klineMgr.getDayLineState_1() ? this.klineMgr.get_et_1(): "0"), 
						StringUtils.stringToInt(this.klineMgr.getDayLineState_2() ? this.klineMgr.get_et_2(): "0"),
						StringUtils.stringToInt(this.klineMgr.getDayLineState_3() ? this.klineMgr.get_et_3(): "0"),
						StringUtils.stringToInt(this.klineMgr.getDayLineState_4() ? this.klineMgr.get_et_4(): "0"),
						StringUtils.stringToInt(this.klineMgr.getDayLineState_5() ? this.klineMgr.get_et_5(): "0")
					};
			}
		} else {
			maDays = new int[] { 5, 10, 30, 0, 0 };
		}
	}
	
	/**
	 * A positive zoomSize shows fewer, wider bars and a negative one shows more. The bar count
	 * changes by max(|2 * zoomSize| / kLineWidth, 1) + 1, kept between 5 and wCount; zoomSize -12
	 * with kLineWidth 8 gives 24 / 8 = 3, so four more bars. (i + 1) / 2 is 0 only for i = 0, so
	 * the edges shift by one bar on the first pass only; adjustKlineIndex then recomputes
	 * startIndex from mEndIndex.
	 */
	private void zoom(int zoomSize) {
		int off = (int) (zoomSize * 2f);
		if (off < 0) {// 出现负数时缩小
			this.m_needPaintCursor = false;
			int klineCount =  Math.max(Math.abs(off)/kLineWidth, 1);
			for(int i = 0; i < klineCount+1; i++){
				this.defaultKlineCount++;
				if (this.defaultKlineCount > this.wCount) {
					this.defaultKlineCount = this.wCount;
				} else {
					if((i+1)/2 ==0){
					this.mEndIndex++;
					this.startIndex++;
					if(this.mEndIndex >= this.wCount) {
						 this.mEndIndex = this.wCount - 1;
					}
					Logger.d("K线调试", "======= zoom 缩小 右边索引 mEndIndex = "+mEndIndex);
					}
				}
				adjustKlineIndex();
				invalidate();
			}
			return;
		}
		this.m_needPaintCursor = false;
		int klineCount =  Math.max(off/kLineWidth, 1);
		for(int i = 0; i < klineCount+1; i++){
			this.defaultKlineCount--;
			if (this.defaultKlineCount < 5) {
				this.defaultKlineCount = 5;
			} else {
				if((i+1)/2 ==0){
			     this.mEndIndex--;
				 this.startIndex--;
				 if(this.startIndex<0)
					{
					this.startIndex =0;
					}
				}
				Logger.d("K线调试", "======= zoom 放大 右边索引 mEndIndex = "+mEndIndex);
			}
			adjustKlineIndex();
			invalidate();
		}
	}
	
	/**
	 * 清屏幕
	 */
	public void clearScreen() {
		// Drops the bound data and the built paths, creates fresh scratch KFloats, and resets the
		// window's left edge and the cursor. mEndIndex is kept; getResData resets it when it falls
		// outside the next data.
		this.kxProtocol = null;
		this.startKFloat = null;
		this.endKFloat = null;
		this.startKFloat = new KFloat();
		this.endKFloat = new KFloat();
		this.maxPrice = null;
		this.minPrice = null;
		this.startIndex = 0;
		this.nTime_s = null;
		this.YClose_s = null;
		this.nOpen_s=null; 
		this.nZgcj_s=null; 
		this.nZdcj_s=null;
		this.nClose_s=null;
		this.wCount = 0;
		this.nZdf_s=null;
		this.nCjje_s=null;
		this.kfZrsp = null;
		this.nYClose_s = null;
		this.dataLength = 0;
		this.techVRPaths = null;
		this.techVolPaths = null;
		this.techKDJPaths = null;
		this.techOBVPaths = null;
		this.techCRPaths = null;
		this.techDMAPaths = null;
		this.techWRPaths = null;
		this.techBOLLPaths = null;
		this.maPaths = null;
		this.techPaths = null;
		this.m_nCursorIndex = -1;
		this.invalidate();
	}
	
	/**
	 * On Destroy
	 */
	public void onDestroy() {
		// Releases the data references; unlike clearScreen, it leaves the scratch startKFloat and
		// endKFloat null.
		this.startKFloat = null;
		this.endKFloat = null;
		this.startKFloat = null;
		this.endKFloat = null;
		this.maxPrice = null;
		this.minPrice = null;
		this.nTime_s=null;
		this.YClose_s=null;
		this.nOpen_s=null; 
		this.nZgcj_s=null;
		this.nZdcj_s=null; 
		this.nClose_s=null;
		this.nZdf_s=null; 
		this.nCjje_s=null;
		this.kfZrsp=null;
		this.nYClose_s=null;
		this.techPaths = null;
	}

	/**
	 * 直接K线类型显示K线
	 */
	public void showTypeKLine(short klineType){
		// Switches the period, gives it to KlineUtils and records it as currentKltype, so the next
		// getResData sees a period change and jumps to the newest bar.
		this.setChangeZQ(klineType, (short) 146);
		KlineUtils.setKlineType(klineType);
		setCurrentKltype(klineType);
		invalidate();
	}
	
	/**
	 * Period of the last data load; getResData compares it with currentKltype.
	 */
	private short preKltype;
	private short currentKltype;
	public short getCurrentKltype() {
		return currentKltype;
	}
	
	public void setCurrentKltype(short klineType) {
		currentKltype = klineType;
	}
	private PopupWindow mFqWindow;
	/**
	 * Dismisses the fuquan popup and, unless the chosen label is "取消", stores the label in FqName
	 * and redraws.
	 */
	public class FuQuanOnClickListener implements View.OnClickListener {
		private String fuquanName = "";

		public FuQuanOnClickListener(String fuquanName) {
			this.fuquanName = fuquanName;
		}

		@Override
		public void onClick(View v) {
			if (KLineView.this.mFqWindow != null) KLineView.this.mFqWindow.dismiss();
			if (!this.fuquanName.equals("取消")) {
				FqName = this.fuquanName;
				invalidate();
			}
		}
	}
	
	/**
	 * Two-finger pinch tracker fed by KLineView.onTouchEvent. It records both pointer positions on
	 * each down or move, keeps the first distance as the baseline, and in landscape calls zoom
	 * with each change in distance before moving the baseline. When a finger lifts, it clears the
	 * baseline and sets zoomFlag. It reports handling for every two-pointer event and for no
	 * other.
	 */
	private class MySurfaceView extends SurfaceView implements KeyEvent.Callback,
			View.OnTouchListener, SurfaceHolder.Callback {
		private int preX1, preY1, preX2, preY2;
		private int prePointSpace;

		public MySurfaceView(Context context) {
			super(context);

			SurfaceHolder holder = getHolder();
			holder.addCallback(this);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyMultiple(int keyCode, int repeatCount,
				KeyEvent event) {
			return false;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			return false;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// getAction() is compared unmasked, which is why the pointer-2 and pointer-3 constants
			// are listed alongside the generic ones.
			int nPointCount = event.getPointerCount();
			Logger.i("KLineView", "[K线缩放平移]:两点触摸缩放,触摸点个数"+nPointCount);
			if (nPointCount == 2) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_POINTER_DOWN
				|| event.getAction() == MotionEvent.ACTION_POINTER_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN 
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
					for (int i = 0; i < nPointCount; i++) {
						int x = (int) event.getX(i);
						int y = (int) event.getY(i);
						if (i == 0) {
							preX1 = x;
							preY1 = y;
						} else {
							preX2 = x;
							preY2 = y;
						}
					}
					Logger.i("KLineView", "[K线缩放平移]:两点触摸缩放,MotionEvent.ACTION_DOWN:"+event.getAction());	
					// 缩放
					try {
						// Distance truncated to whole pixels. Example: pointers spreading from 200
						// px to 230 px apart call zoom(30), which with kLineWidth 8 takes eight
						// bars off the screen.
						int pointSpace = Integer
								.parseInt((Math
										.abs((int) CalcLength(preX1, preX2,
												preY1, preY2)) + "").split("\\.")[0]);
						if (prePointSpace == 0) {
							prePointSpace = pointSpace;
						} else if (KLineView.this.mOrientation != 0) {
							int zoomSize = pointSpace - prePointSpace;
							zoom(zoomSize);
							prePointSpace = pointSpace;
						}
					} catch (Exception e) {
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP 
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP 
						|| event.getAction() == MotionEvent.ACTION_POINTER_3_UP) {
					Logger.i("KLineView", "[K线缩放平移]:两点触摸缩放,MotionEvent.ACTION_UP:"+event.getAction());
					prePointSpace = 0;
					zoomFlag = true;
				}
				return true;
			}
			return false;
		}

		/**
		 * Euclidean distance between the two pointers.
		 */
		private double CalcLength(int x1, int x2, int y1, int y2) {
			return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
		
		public double jianju1(int x1, int x2, int y1, int y2) {
			return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
		}
	}
	
	/**
	 * Receives the new period code from setChangeZQ.
	 */
	public interface OnKlineTypeChangeListener{
		public void onKlineTypeChangeListener(short klineType);
	}
	
	private OnKlineTypeChangeListener onKlineTypeChangeListener;
}
