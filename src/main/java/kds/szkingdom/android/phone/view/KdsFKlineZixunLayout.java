/*
 * Shows the INDEX_NEWS, INDEX_NOTICE or INDEX_YANBAO page for one stock in a single web view under
 * a tab strip. The constructor inflates the layout, builds and configures the web view, then
 * applies skin colours to the indicator and switch widget and registers as its listener.
 * setStockInfo gives the activity and stock code to the JavaScript bridge object and selects the
 * remembered tab. onClickSwitchStock stores the tab, and setViewFlipperContent sets the page title
 * on the bridge, registers the bridge and loads the tab's page. When a page finishes, the client
 * passes the news server address and the stock code into it by JavaScript.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.view.IndicatorView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.JavascriptObject;
import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.webkit.KdsWebView;

/**
 * 资讯
 * */
public class KdsFKlineZixunLayout extends FrameLayout implements
		KdsItemSwitchWidget.OnSwitchStockListener {

	public static final int INDEX_NEWS = 0;
	public static final int INDEX_NOTICE = 1;
	public static final int INDEX_YANBAO = 2;

	private Context mContext;
	private KdsItemSwitchWidget mKdsItemSwitchWidget;
	private LayoutInflater inflator;

	private LinearLayout ll_xizun;
	private BaseSherlockFragmentActivity mActivity;
	private StockCacheInfo mStockInfo;
	private String newsIpAndPort;

	private IndicatorView indicatorView;

	private View zxBottomline;

	/**
	 * These URLs come straight from resources and get no server prefix; the page receives the
	 * address through setApiUrl instead.
	 */
	private String newsUrl = Res
			.getString(R.string.kconfigs_news_url);
	private String noticeUrl = Res
			.getString(R.string.kconfigs_gonggao_url);
	private String yanbaoUrl = Res
			.getString(R.string.kconfigs_yanbao_url);
	private String webTitle;

	private final int defaultItem = 0;

	private int[] GgZXGroup = new int[] { R.id.txt_news, R.id.txt_notice,
			R.id.txt_yanbao };
	private TextView[] ZXBtn = new TextView[GgZXGroup.length]; 

	private int mDisplayedChildType = INDEX_NEWS;
	private KdsWebView webView;

	private TextView txt_news;
	private TextView txt_notice;
	private TextView txt_yanbao;

	//为了JS里的title标签赋值
	JavascriptObject mInterface;

	public KdsFKlineZixunLayout(Context context) {
		this(context, null);
	}

	public KdsFKlineZixunLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.kds_hq_fennkline_zixun_layout,
				this, true);
		// Must run before the widget is wired up, because onClickSwitchStock and setStockInfo use
		// webView and mInterface, which it creates.
		initWebView();
		
		initIndicatorView();
		initKdsItemSwitchWidget();
	}

	private void initWebView() {
		ll_xizun = (LinearLayout) findViewById(R.id.ll_zixun);
		ll_xizun.setBackgroundColor(SkinManager
				.getColor("contentBackgroundColor"));
		//init JS
		webView = new KdsWebView(mContext);
		webView.setBackgroundColor(SkinManager
				.getColor("contentBackgroundColor"));
		initWebView(webView);
	}

	private void initIndicatorView() {
		zxBottomline = (View) findViewById(R.id.kds__zx_bottomline);
		zxBottomline.setBackgroundColor(SkinManager
				.getColor("topBottomLineColor"));
		indicatorView = (IndicatorView) findViewById(R.id.kds__zx_indicator_view);

		// Only the orange skin shows the indicator, with one cursor per tab and starting on cursor
		// 0; other skins hide it and the bottom line, which also stops cursor updates in
		// onClickSwitchStock.
		if (SkinManager.getCurSkinType().equals("ORANGE_SKIN")) {
			indicatorView.setCursorCount(GgZXGroup.length);
			indicatorView.setTagCursorIndex(0);
			indicatorView.setTabColor(SkinManager
					.getColor("topTabIndicatorColor"));
		} else {
			indicatorView.setVisibility(View.GONE);
			zxBottomline.setVisibility(View.GONE);
		}
	}

	private void initKdsItemSwitchWidget() {
		mKdsItemSwitchWidget = (KdsItemSwitchWidget) findViewById(R.id.kksl_switch_zixun_title);
		mKdsItemSwitchWidget.initColor(
				SkinManager.getColor("SelectedLandTextColor"),
				SkinManager.getColor("UnSelectedLandTextColor"),
				SkinManager.getColor("SelectedLandBgColor"),
				SkinManager.getColor("UnSelectedLandBgColor"));
		mKdsItemSwitchWidget.setOnSwitchStockListener(KdsFKlineZixunLayout.this);
	}

	@SuppressLint("NewApi")
	protected void initWebView(WebView webView) {
		// The last entry named newsIpAndPort wins, read from resp_paramsValue at the same index;
		// unlike KdsFKlineF10Layout there is no default, so it can stay null.
		if (KdsSysConfig.resp_paramsName != null
				&& KdsSysConfig.resp_paramsName.length > 0) {
			for (int i = 0; i < KdsSysConfig.resp_paramsName.length; i++) {
				if (KdsSysConfig.resp_paramsName[i].equals("newsIpAndPort")) {
					newsIpAndPort = KdsSysConfig.resp_paramsValue[i];
				}
			}
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// Takes focus on press and release when the view lacks it; returning false lets the web
		// view still handle the touch.
		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The JavaScript calls are posted, so they run after this callback has returned.
				super.onPageFinished(view, url);
				
				// Hand the configured news server address to the page, then run it for the stock code
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// The address is sent only when one is set, but Run is called on every
						// finished page, so setStockInfo must have run before any page finishes.
						if (!StringUtils.isEmpty(newsIpAndPort)) {
							webView.loadUrl("javascript:setApiUrl('"
									+ newsIpAndPort + "')");
						}
						webView.loadUrl("javascript:Run('" + mStockInfo.stockCode
								+ "')");
					}
				});
			}
		});

		webView.setFocusable(false);
		//为了JS里的title标签赋值
		mInterface  = new JavascriptObject();

	}

	public int getDisplayedChildType() {
		return mDisplayedChildType;
	}

	@Override
	public void onClickSwitchStock(int itemIndex, View oldView, View view,
			boolean isOnLayoutCall) {
		// webView is null after colseWebView, so from then on the selection is ignored.
		if (ll_xizun == null || indicatorView == null || webView == null) {
			return;
		}

		if (indicatorView.getVisibility() == View.VISIBLE) {
			indicatorView.setTagCursorIndex(itemIndex);
		}

		switch (itemIndex) {
		case INDEX_NEWS:
			mDisplayedChildType = INDEX_NEWS;
			break;
		case INDEX_NOTICE:
			mDisplayedChildType = INDEX_NOTICE;
			break;
		case INDEX_YANBAO:
			mDisplayedChildType = INDEX_YANBAO;
			break;

		default:
			break;
		}
		setViewFlipperContent(mDisplayedChildType);
	}

	private void setViewFlipperContent(int displayedChildType) {
		// Detach first so the one web view never has two parents.
		ll_xizun.removeAllViews();
		String tempURL = "";

		// setStockInfo must have run first. Example: for INDEX_NOTICE and a stock named N, the
		// title becomes N, a dash, then the kds_hq_f10_gonggao text, and noticeUrl is loaded.
		switch (displayedChildType) {
		case INDEX_NEWS:
			webTitle = mStockInfo.stockName + "-"
					+ Res.getString(R.string.kds_hq_f10_xinwen);
			mInterface.setTitle(webTitle);
			tempURL = newsUrl;

			break;
		case INDEX_NOTICE:
			webTitle = mStockInfo.stockName + "-"
					+ Res.getString(R.string.kds_hq_f10_gonggao);
			mInterface.setTitle(webTitle);
			tempURL = noticeUrl;

			break;
		case INDEX_YANBAO:
			webTitle = mStockInfo.stockName + "-"
					+ Res.getString(R.string.kds_hq_f10_yanbao);
			mInterface.setTitle(webTitle);
			tempURL = yanbaoUrl;

			break;
		default:
			break;
		}

		if (webView != null) {
			webView.stopLoading();
			// The bridge is added before loadUrl because an added interface only shows up in pages
			// loaded afterwards; adding it again under the same name replaces the earlier one.
			webView.addJavascriptInterface(mInterface, mInterface.getInterfaceName());
			webView.loadUrl(tempURL);
			ll_xizun.addView(webView);
		}
	}

	public void setStockInfo(BaseSherlockFragmentActivity activity,
			StockCacheInfo stockInfo) {
		mActivity = activity;
		mStockInfo = stockInfo;
		// Updates the bridge before selecting the tab, so a page loaded through the selection
		// callback uses this stock.
		mInterface.setBaseSherlockFragmentActivity(mActivity);
		mInterface.setStockCode(mStockInfo.stockCode);
		mKdsItemSwitchWidget.setItemSelected(mDisplayedChildType);
	}

	public void onResume() {
		if (null != webView)
			webView.resumeTimers();
	}

	public void onPause() {
		if (null != webView)
			webView.pauseTimers();
	}

	/**
	 * After destroy the field is set to null, so onClickSwitchStock, onResume and onPause do
	 * nothing from then on.
	 */
	public void colseWebView() {
		if (webView != null) {
			webView.stopLoading();
			ll_xizun.removeAllViews();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	public void setCurrIndex(int index) {
		mKdsItemSwitchWidget.setItemSelected(index);
	}
}
