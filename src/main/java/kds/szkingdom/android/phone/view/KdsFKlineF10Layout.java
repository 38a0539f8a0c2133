/*
 * Shows one of four web pages for a stock under a tab strip, using a single web view. The
 * constructor inflates the layout, applies skin colours to the switch widget, indicator and bottom
 * line, finds the news server prefix and configures the web view. setStockInfo builds the four
 * page URLs from that prefix and the stock code, then selects the remembered tab on the widget.
 * onClickSwitchStock, the widget callback, records the tab and loads its URL into the content
 * area. Call onResume and onPause with the host's lifecycle, and colseWebView once at the end;
 * after that, tab switches do nothing.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.view.IndicatorView;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.webkit.KdsWebView;

public class KdsFKlineF10Layout extends FrameLayout implements
		KdsItemSwitchWidget.OnSwitchStockListener {

	/**
	 * Tab positions as reported by the switch widget; each one picks one of the four URLs in
	 * setViewFlipperContent.
	 */
	public static final int INDEX_ZIJIN = 0;
	public static final int INDEX_CAIWU = 1;
	public static final int INDEX_GAIKUANG = 2;
	public static final int INDEX_GUDONG = 3;

	private KdsWebView webView;

	private Context mContext;
	private KdsItemSwitchWidget kisw_f10;
	private LayoutInflater inflator;

	private LinearLayout mF10Content;
	private StockCacheInfo mStockInfo;
	private String newsIpAndPort;

	private IndicatorView indicatorView;

	private View F10Bottomline;

	/**
	 * URL templates read from resources once per instance; setStockInfo replaces any %kds_code% in
	 * them with the stock code and puts the news server address in front.
	 */
	private final String MAJORURL = Res
			.getString(R.string.kconfigs_zhuli_url);
	private final String PROFILEURL = Res
			.getString(R.string.kconfigs_jiankuang_url);
	private final String FINANCEURL = Res
			.getString(R.string.kconfigs_caiwu_url);
	private final String SHAREHOLDERURL = Res
			.getString(R.string.kconfigs_gudong_url);

	private String financeUrl;
	private String majorUrl;
	private String profileUrl;
	private String shareHolderUrl;

	private int[] GgF10Group = new int[] { R.id.txt_fenshi_f10_tab1,
			R.id.txt_fenshi_f10_tab2, R.id.txt_fenshi_f10_tab3,
			R.id.txt_fenshi_f10_tab4 };
	private TextView[] F10Btn = new TextView[GgF10Group.length]; 

	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	private TextView tab4;

	/**
	 * Tab currently shown; it is kept across stock changes, so a new stock opens on the same tab.
	 */
	private int mDisplayedChildType = INDEX_ZIJIN;

	public KdsFKlineF10Layout(Context context) {
		this(context, null);
	}

	public KdsFKlineF10Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(
				R.layout.kds_hq_fennkline_f10_layout, this, true);
		
		kisw_f10 = (KdsItemSwitchWidget) findViewById(R.id.kksl_switch_f10_title);
		kisw_f10.initColor(SkinManager.getColor("SelectedLandTextColor"),
				SkinManager.getColor("UnSelectedLandTextColor"),
				SkinManager.getColor("SelectedLandBgColor"),
				SkinManager.getColor("UnSelectedLandBgColor"));
		kisw_f10.setOnSwitchStockListener(this);

		indicatorView = (IndicatorView) findViewById(R.id.kds__f10_indicator_view);
		indicatorView.setTabColor(SkinManager.getColor("topTabIndicatorColor"));

		F10Bottomline = (View) findViewById(R.id.kds__f10_bottomline);
		F10Bottomline.setBackgroundColor(SkinManager
				.getColor("topBottomLineColor"));

		// Only the orange skin shows the indicator and bottom line; other skins hide them, which
		// also stops cursor updates in onClickSwitchStock because that checks visibility.
		if (!SkinManager.getCurSkinType().equals("ORANGE_SKIN")) {
			indicatorView.setVisibility(View.GONE);
			F10Bottomline.setVisibility(View.GONE);
		}
		mF10Content = (LinearLayout) findViewById(R.id.ll_stockdatainfo_f10_content);
		initContentView(v);
	}

	private void initContentView(View v) {
		webView = new KdsWebView(mContext);
		if (KdsSysConfig.resp_paramsName != null
				&& KdsSysConfig.resp_paramsName.length > 0) {
			// The loop does not stop at the first match, so the last entry named newsIpAndPort
			// wins; its value comes from resp_paramsValue at the same index.
			for (int i = 0; i < KdsSysConfig.resp_paramsName.length; i++) {
				if (KdsSysConfig.resp_paramsName[i].equals("newsIpAndPort")) {
					newsIpAndPort = KdsSysConfig.resp_paramsValue[i];
				}
			}
		}
		// Fall back to the bundled default address when the server sent none or an empty one.
		if (StringUtils.isEmpty(newsIpAndPort)) {
			newsIpAndPort = Res
					.getString(R.string.kds_zx_default_newsIpAndPort);
		}
		initWebView(webView);
	}

	@SuppressLint("NewApi")
	protected void initWebView(WebView webView) {
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// On press and release the view asks for focus if it does not have it; returning false
		// lets the web view still handle the touch.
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
		webView.setFocusable(false);
	}

	public int getDisplayedChildType() {
		return mDisplayedChildType;
	}

	@Override
	public void onClickSwitchStock(int itemIndex, View oldView, View view,
			boolean isOnLayoutCall) {
		// webView is null after colseWebView, so from then on the selection is ignored.
		if ((mF10Content) == null || (indicatorView == null) || webView == null ) {
			return;
		}

		if (indicatorView.getVisibility() == View.VISIBLE) {
			indicatorView.setTagCursorIndex(itemIndex);
		}

		// Only the four known indices change the tab; any other value, such as 7, keeps the
		// previous tab and reloads its page.
		switch (itemIndex) {
		case INDEX_ZIJIN:
			mDisplayedChildType = INDEX_ZIJIN;
			break;
		case INDEX_CAIWU:
			mDisplayedChildType = INDEX_CAIWU;
			break;
		case INDEX_GAIKUANG:
			mDisplayedChildType = INDEX_GAIKUANG;
			break;
		case INDEX_GUDONG:
			mDisplayedChildType = INDEX_GUDONG;
			break;

		default:
			break;
		}
		setViewFlipperContent(mDisplayedChildType);
	}

	private void setViewFlipperContent(int displayedChildType) {
		// Remove the children first so the one web view is never added while it still has a
		// parent.
		mF10Content.removeAllViews();

		String tempURL = "";
		switch (displayedChildType) {
		case INDEX_ZIJIN:
			tempURL = majorUrl;
			break;
		case INDEX_CAIWU:
			tempURL = financeUrl;
			break;
		case INDEX_GAIKUANG:
			tempURL = profileUrl;
			break;
		case INDEX_GUDONG:
			tempURL = shareHolderUrl;
			break;
		default:
			break;
		}

		webView.stopLoading();
		webView.loadUrl(tempURL);
		mF10Content.addView(webView);
	}

	public void setStockInfo(StockCacheInfo stockInfo) {
		mStockInfo = stockInfo;
		// Example: prefix P, template T%kds_code% and code C give PTC. If stockInfo or its code is
		// null, the exception is caught and the four URLs keep their previous values.
		try {
			majorUrl = newsIpAndPort
					+ MAJORURL.replace("%kds_code%", mStockInfo.stockCode);
			profileUrl = newsIpAndPort
					+ PROFILEURL.replace("%kds_code%", mStockInfo.stockCode);
			financeUrl = newsIpAndPort
					+ FINANCEURL.replace("%kds_code%", mStockInfo.stockCode);
			shareHolderUrl = newsIpAndPort
					+ SHAREHOLDERURL
							.replace("%kds_code%", mStockInfo.stockCode);
		} catch (Exception e) {

		}

		// No page is loaded here; loading happens in onClickSwitchStock, the callback this view
		// registered on the widget.
		kisw_f10.setItemSelected(mDisplayedChildType);
	}

	public void onResume() {
		if (webView != null) {
			// resumeTimers and pauseTimers act on every web view in the process, not only this
			// one.
			webView.resumeTimers();
		}
	}

	public void onPause() {
		if (webView != null) {
			webView.pauseTimers();
		}
	}

	/**
	 * Stops loading and detaches the view before destroy, then nulls the field so that the null
	 * checks in the other methods turn later calls into no-ops.
	 */
	public void colseWebView() {
		if (webView != null) {
			webView.stopLoading();
			mF10Content.removeAllViews();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	public void setCurrIndex(int index) {
		kisw_f10.setItemSelected(index);
	}
}
