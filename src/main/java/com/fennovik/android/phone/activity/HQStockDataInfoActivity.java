/*
 * Runs one stock's quote screen: a page flipper holding a minute chart, a K-line chart and a deals
 * page, plus, for mainType 0, a news web page and an F10 page, with landscape copies of both
 * charts. onResume reads the stock code, market and type from PrefsStore, sets the favourite
 * buttons, rebuilds the pages and asks for the shown page's data through loadData(boolean).
 * DataHandler and IntradayCallback fill the views and drop replies for any other code. In native
 * F10 mode a NewsItem is rendered as HTML whose links are entry indexes; PageWebViewClient turns a
 * click into loadNewsItem and pushes the item onto history, which back presses pop. RefreshTask
 * re-posts itself on the flipper while auto refresh is on, and onPause removes it and tears the
 * views down.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.config.FeatureFlags;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.model.NewsItem;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.QuoteDataRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.android.phone.utils.IndicatorUtils;
import com.fennovik.android.phone.utils.PopupUtils;
import com.fennovik.android.phone.view.CursorListener;
import com.fennovik.android.phone.view.HQTitle;
import com.fennovik.android.phone.view.KLine;
import com.fennovik.android.phone.view.KLineLandscape;
import com.fennovik.android.phone.view.MingXiView;
import com.fennovik.android.phone.view.MinuteLandscapeView;
import com.fennovik.android.phone.view.MinuteView;
import com.fennovik.android.phone.view.PeriodListener;
import com.fennovik.android.phone.view.QHJiaLiangAdapter;
import com.fennovik.android.phone.view.ViewUtils;
import com.fennovik.android.phone.widget.FlingListener;
import com.fennovik.android.phone.widget.FlingViewFlipper;
import com.fennovik.commons.log.Logger;
import com.fennovik.base.util.DateUtil;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.stock.StockStateCache;
import com.fennovik.common.android.base.stock.StockVisitRecorder;
import com.fennovik.common.core.data.KLineData;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.server.ServerManager;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.StockTypeUtil;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.stock.StockPtlInfo;

import custom.android.widget.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class HQStockDataInfoActivity extends KdsBaseActivity {

	/**
	 * Derived from marketId and stockType by StockTypeUtil.getMainType and recomputed before each
	 * request; 0 adds the news and F10 pages and the favourite handling, 4 swaps the deals view
	 * for the futures list.
	 */
	protected int mainType;

	/**
	 * Period sent with each K-line request; seeded from kLineView's selection when the views are
	 * built, then set by KLineListener.
	 */
	short klinePeriod;

	int pageOffset;

	/**
	 * Item rendered in the native F10 page; F10Callback replaces it only on a reply with
	 * serverErrCode 0, back presses restore it from history, resetDetail clears it.
	 */
	NewsItem currentNewsInfo;

	/**
	 * Back stack of F10 items, newest at the head: addToHistory uses addFirst and handleBackPress
	 * polls the head.
	 */
	protected LinkedList history = new LinkedList();

	/**
	 * Entry whose text is open in the detail view, or -1 for none; loadNewsItem(-1) reloads the
	 * current item's own list.
	 */
	private int selectedIndex = -1;

	/**
	 * Parallel to menuIcons; refreshData hands both to MenuManager, and each menu position is used
	 * as a flipper page index.
	 */
	protected String[] menuTitles;

	protected int[] menuIcons;

	TextView titleText;

	private Button addToFavButton;

	private Button removeFromFavButton;

	private FrameLayout contentFrame;

	private LinearLayout defaultContent;

	LinearLayout detailLayout;

	private TextView detailTitle;

	private TextView detailTime;

	/**
	 * Open option popup; QuoteListener nulls it on dismissal, so rotation only dismisses a popup
	 * that is still showing.
	 */
	private OptionPopup quoteRequest;

	protected MinuteView minuteView;
	MinuteLandscapeView minuteLandscapeView;

	/**
	 * Deals list used as page 2 only when mainType is 4; detailView takes that place for every
	 * other type.
	 */
	private ListView detailList;

	protected MingXiView detailView;

	protected WebView f10WebView;

	/**
	 * The displayed child index decides what loadData requests and which orientation is allowed.
	 */
	protected FlingViewFlipper viewFlipper;

	private FlingListener flipListener;

	protected KLine kLineView;
	KLineLandscape kLineLandscapeView;

	QHJiaLiangAdapter volumeAdapter;

	WebView newsWebView;

	View bottomBar;

	HQTitle titleBar;
	String stockTypeName;
	/**
	 * Rows of KActivityMgr's stock list; loadData(true) reads column 3 of row stockIndex as the
	 * market id.
	 */
	String[][] marketData;
	int stockIndex;
	int marketId;

	int retryCount = 0;
	int errorCount = 0;

	/**
	 * One shared callback for both quote and trend requests.
	 */
	DataHandler dataHandler = new DataHandler(this, this);

	int stockType;

	private StockPtlInfo stockPtlInfo;

	/**
	 * Sets the inherited currentIndex to 111 and starts at the first row of the stock list.
	 */
	public HQStockDataInfoActivity() {
		currentIndex = 111;
		stockIndex = 0;
	}

	// Pushes the current news list onto the history unless it is already on top.
	private void addToHistory() {
		// Nothing is pushed until an F10 item has been loaded.
		if (currentNewsInfo != null) {
			if (history == null) {
				history = new LinkedList();
			} else if (!history.isEmpty()) {
				NewsItem first = (NewsItem) history.getFirst();
				// Only the url is compared, so re-opening the list already on top does not stack
				// it twice and one back press still leaves it.
				if (first != null && first.url.equals(currentNewsInfo.url)) {
					return;
				}
			}
			history.addFirst(currentNewsInfo);
		}
	}

	/**
	 * Pages 0 and 2 need only the quote reply, which carries the minute and deals data; page 1
	 * also asks for K-lines of klinePeriod; any higher page is news or F10 and reloads those
	 * instead. Callers pass loadPending, which the shown code only ever sets to false, so marketId
	 * normally stays as read in onResume.
	 */
	private void loadData(boolean newDay) {

		marketData = KActivityMgr.stockList;
		if (newDay) {

			// Integer.valueOf throws NumberFormatException if that column is not numeric.
			marketId = Integer.valueOf(marketData[stockIndex][3]);

		}
		// Recomputed here because marketId may just have changed.
		mainType = StockTypeUtil.getMainType(marketId, stockType);

		switch (viewFlipper.getDisplayedChild()) {
			default:
				loadF10(tagName);
				loadTitleList(tagName);
				break;
			case 0:
			case 2:
				hideDetailLayout();
				QuoteDataRequest.requestQuote(dataHandler, tagName, mainType, marketId, 0);
				break;
			case 1:
				hideDetailLayout();
				QuoteDataRequest.requestQuote(dataHandler, tagName, mainType, marketId, 0);
				QuoteDataRequest.requestKLine(
						new IntradayCallback(HQStockDataInfoActivity.this, this),
						(short) marketId, tagName, mainType, klinePeriod, 0, 0);
				break;
		}
	}

	/**
	 * The reply goes to F10Callback, which stores the item and renders it as a list in f10WebView.
	 */
	private void loadF10Page(String string) {
		CustomRequest.requestF10(string, AppConfig.cpId, 1000, 0, new F10Callback(this,
				this));
	}

	/**
	 * For a stock, onStateChanged gets true as its first argument when the code is not yet in
	 * StockStateCache; the codes 999999 and 399001 switch the first or second tab flag by the same
	 * membership test; mainType 1 or 3 shows only the third; any other type leaves the tabs as
	 * they were.
	 */
	private void updateFavoriteState() {
		boolean isTheSame = StockStateCache.getInstance().contains(tagName);
		delegate = this;
		if (mainType == 0 && isTheSame) {
			onStateChanged(false, false);
		} else if (mainType == 0 && !isTheSame) {
			onStateChanged(true, false);
		} else if ((tagName.equals("999999") || tagName.equals("399001"))
				&& !isTheSame) {
			setTabVisibility(true, false, false);
		} else if ((tagName.equals("999999") || tagName.equals("399001"))
				&& isTheSame) {
			setTabVisibility(false, true, false);
		} else if (mainType == 1 || mainType == 3) {
			setTabVisibility(false, false, true);
		}
	}

	private void reloadMinute() {
		loadData(loadPending);
		// Clears the minute chart after the new requests are sent, so the next reply redraws it
		// from empty.
		minuteView.reset();
	}

	private void refreshQuote() {
		QuoteDataRequest.requestQuote(dataHandler, tagName, mainType, marketId, 0);
	}

	/**
	 * In web F10 mode back walks the WebView's own page history; in native mode it pops the last
	 * F10 item and re-renders it, and the screen is left only when nothing is left to go back to.
	 */
	private void handleBackPress() {
		if (AppConfig.isWebF10()) {
			if (f10WebView.canGoBack()) {
				f10WebView.goBack();
			} else {
				super.onBackKey();
			}
		} else if (history.isEmpty()) {
			super.onBackKey();
		} else {
			currentNewsInfo = (NewsItem) history.poll();
			showNewsList(f10WebView);
		}
	}

	/**
	 * Each page gets a PageWebViewClient so index links in the rendered HTML are turned into entry
	 * loads.
	 */
	private WebView createWebView() {
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new PageWebViewClient(this));
		return webView;
	}

	/**
	 * Sent only during trading time and only while the minute page is shown; the range runs from
	 * today's formatted date with 0930 appended up to the current date and time.
	 */
	final void requestIntraday() {
		if (AdviserUtil.getInstance().isTradingTime()) {
			Date date = Calendar.getInstance().getTime();
			String startDateTime = DateUtil.formatDate(date) + "0930";
			String endDateTime = DateUtil.formatDateTime(date);
			if (viewFlipper.getDisplayedChild() == 0) {
				CustomRequest.requestTrend(tagName, startDateTime, endDateTime,
						"0", "0", "" + marketId, ResUtil
								.getBoolean(R.bool.r), dataHandler);
			}
		}
	}

	/**
	 * Passed as the newDay flag of loadData(boolean); reset to false on pause.
	 */
	boolean loadPending = false;

	/**
	 * Only the two chart pages follow the sensor, so rotating shows their landscape copies; every
	 * other page is held without sensor rotation.
	 */
	final void updateOrientation() {
		int index = viewFlipper.getDisplayedChild();
		switch (index) {
			default:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				break;
			case 0:
			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
		}
	}

	/**
	 * Puts the landscape copy of the shown chart into the content frame; on any other page the
	 * frame is left empty.
	 */
	final void switchLandscapeView() {
		contentFrame.removeAllViews();
		int displayedIndex = viewFlipper.getDisplayedChild();
		switch (displayedIndex) {
			case 0:
				contentFrame.addView(minuteLandscapeView);
				break;
			case 1:
				contentFrame.addView(kLineLandscapeView);
				break;
		}
	}

	private void hideDetailLayout() {
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.aQ;
	}

	/**
	 * linkTypes 1 marks an entry that is itself an F10 list, loaded through loadF10Page with the
	 * selection cleared; any other entry's text is fetched for MenuCallback with its index kept so
	 * the detail title can be found. With no current item or url, the stock's root F10 menu
	 * (Menu_ID=0) is loaded.
	 */
	protected final void loadNewsItem(int newsIdx) {
		if (currentNewsInfo != null && !StringUtils.isEmpty(currentNewsInfo.url)) {
			if (newsIdx == -1) {
				loadF10Page(currentNewsInfo.url);
			} else {
				if (currentNewsInfo.linkTypes[newsIdx] == 1) {
					selectedIndex = -1;
					loadF10Page(currentNewsInfo.urls[newsIdx]);
				} else {
					selectedIndex = newsIdx;
					CustomRequest.requestContent(currentNewsInfo.urls[newsIdx],
							AppConfig.cpId, 0, new MenuCallback(HQStockDataInfoActivity.this,
									this));
				}
			}
		} else {
			loadF10Page(String.format("F10?Menu_ID=0&StockCode=%s", tagName));
		}
	}

	/**
	 * Headings (type 0) become arrow links and every other entry becomes an item of one ul; each
	 * href is the entry's index, so entry 2 links to 2, which PageWebViewClient turns back into
	 * loadNewsItem(2). With no item or zero entries a toast shows and data stays null.
	 */
	protected final void showNewsList(WebView webView) {
		String data = null;
		if (currentNewsInfo == null || currentNewsInfo.count == 0) {
			ToastUtil.show(this, "暂无数据");
		} else {
			if (detailLayout != null) {
				detailLayout.setVisibility(View.GONE);
			}

			StringBuffer xmlBuilder = new StringBuffer();
			xmlBuilder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
			xmlBuilder
					.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
			xmlBuilder.append("<body>");
			// The first entry's type picks the outer container class for the whole page.
			if (currentNewsInfo.types[0] == 0) {
				xmlBuilder.append("<div class=\"information\"><div class=\"infor_content\">");
			} else {
				xmlBuilder.append("<div class=\"information-list\"><div class=\"content\">");
			}

			boolean ulopend = false;
			for (int tn = 0; tn < currentNewsInfo.count; tn++) {
				if (currentNewsInfo.types[tn] == 0) {
					xmlBuilder.append(String.format("<a href=\"%s\">", tn));
					xmlBuilder.append(String.format(
							"<div class=\"title\"><div class=\"divH2\">%s</div>",
							TextUtils.htmlEncode(String.valueOf(currentNewsInfo.titles[tn]))));
					xmlBuilder
							.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
					xmlBuilder.append("</div></a>");
				}

				// The ul is opened once, on the first pass, and closed with the page footer.
				if (!ulopend) {
					xmlBuilder.append("<ul>");
					ulopend = true;
				}
				if (currentNewsInfo.types[tn] != 0) {
					xmlBuilder.append(String.format("<li><a href=\"%s\">", tn));
					xmlBuilder.append(String.format(
							"<div class=\"ctitle\">%s</div>",
							TextUtils.htmlEncode(String.valueOf(currentNewsInfo.titles[tn]))));
					xmlBuilder.append(String
							.format("<div class=\"ctime\">%s</div>",
									StringUtils.isEmpty(currentNewsInfo.times[tn]) ? ""
											: TextUtils.htmlEncode(currentNewsInfo.times[tn])));
					xmlBuilder.append("</a></li>");
				}
			}
			xmlBuilder.append("</ul></div></div></body></html>");
			System.out.println(xmlBuilder.toString());
			data = xmlBuilder.toString();
		}
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
	}

	/**
	 * The title comes from titles[selectedIndex], so loadNewsItem must have set selectedIndex to a
	 * real entry before the reply arrives.
	 */
	protected final void showNewsDetail(WebView webView, String content,
			String date, String time) {
		
		if (detailTitle != null) {
			detailTitle.setText(currentNewsInfo.titles[selectedIndex]);
		}
		if (detailTime != null) {
			detailTime.setText(String.format("%s %s", date, time));
		}
		String data = null;
		if (StringUtils.isEmpty(content)) {
			ToastUtil.show(this, "暂无数据");
		} else {
			if (detailLayout != null) {
				detailLayout.setVisibility(View.VISIBLE);

				if (detailTitle != null) {
					detailTitle.setText(currentNewsInfo.titles[selectedIndex]);
				}
				if (detailTime != null) {
					detailTime.setText(String.format("%s %s", date, time));
				}
			}

			StringBuffer xmlBuilder = new StringBuffer();
			xmlBuilder.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
			xmlBuilder
					.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
			xmlBuilder
					.append("<body><div class=\"information-detail\">");
			xmlBuilder.append("<div class=\"info-con\"><p>");
			// Content is HTML-encoded first; CRLF is replaced before LF so each CRLF gives one
			// break instead of leaving a carriage return before it.
			xmlBuilder.append(TextUtils.htmlEncode(content).replace("\r\n", "<br />").replace("\n",
					"<br />"));
			xmlBuilder.append("</p></div>");
			xmlBuilder.append("</div></body></html>");
			System.out.println(xmlBuilder.toString());
			data = xmlBuilder.toString();
		}
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
	}

	/**
	 * The popup's item clicks go to PopupCallback, which maps a menu position to a flipper page.
	 */
	@Override
	protected final void onPopupReady(CallbackRegistry callback) {
		callback.setItemListener(new PopupCallback(this, callback));
	}

	/**
	 * Only stocks (mainType 0) have F10. In web mode the page comes from server 512's
	 * f10_title_list address with the stock code; without that server the url stays empty.
	 */
	protected final void loadF10(String stockCode) {
		if (mainType == 0) {
			f10WebView.setWebViewClient(new F10ViewClient(HQStockDataInfoActivity.this));
			if (AppConfig.isWebF10()) {
				String url = "";
				ServerInfo info = ServerManager.getInstance().getServer(512);
				if (info != null) {
					url = String.format(
							"%s/f10_title_list?stock_code=%s", info.getAddress(),
							stockCode);
				}
				f10WebView.loadUrl(url);
			} else {
				loadF10Page(String.format("F10?Menu_ID=0&StockCode=%s", stockCode));
			}
		}
	}

	/**
	 * The title bar is inflated only the first time, so the repeated calls from onResume reuse it;
	 * both favourite buttons are hidden when there is no stock list.
	 */
	@Override
	protected final void initView() {
		super.initView();
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.eQ,
					(ViewGroup) getWindow().getDecorView(), false);
			titleText = (TextView) contentView.findViewById(R.id.rC);
			titleText.setSelected(true);
			boolean existFavs = KActivityMgr.getStockList() != null;
			addToFavButton = (Button) contentView.findViewById(R.id.aI);
			removeFromFavButton = (Button) contentView
					.findViewById(R.id.bo);
			if (!existFavs) {
				addToFavButton.setVisibility(View.GONE);
				removeFromFavButton.setVisibility(View.GONE);
			}

			addToFavButton.setOnClickListener(new AddFavClickListener(this));
			removeFromFavButton
					.setOnClickListener(new RemoveFavClickListener(this));
			contentView.findViewById(R.id.u)
					.setOnClickListener(new TitleClickListener(this));
			contentView.findViewById(R.id.bn)
					.setOnClickListener(new BottomClickListener(this));
		}
		setTitleView(contentView);
	}

	/**
	 * Web news loads the first page of 20 titles from server 512, only for stocks and only when
	 * the news view exists.
	 */
	protected final void loadTitleList(String stockCode) {
		if (AppConfig.isWebNews() && mainType == 0 && newsWebView != null) {
			ServerInfo info = ServerManager.getInstance().getServer(512);
			if (info != null) {
				String url = String
						.format("%s/title_list2?stock_code=%s&cp_id=%s&page_index=1&page_size=20",
								info.getAddress(), stockCode, AppConfig.cpId);
				newsWebView.loadUrl(url);
				newsWebView.setWebViewClient(new NewsViewClient(
						HQStockDataInfoActivity.this));
			}
		}
	}

	int pendingCount2 = 0;

	/**
	 * Builds the page views: the minute and K-line charts go in at indexes 0 and 1 here, the rest
	 * are created now and added by addViewsToFlipper. Data is requested only once a stock code is
	 * known; detailLayout is looked up afterwards, which hideDetailLayout's null check covers.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		contentFrame = (FrameLayout) findViewById(R.id.hR);

		defaultContent = (LinearLayout) findViewById(R.id.lC);
		flipListener = new FlipListener(this);

		titleBar = (HQTitle) findViewById(R.id.iz);
		viewFlipper = (FlingViewFlipper) findViewById(R.id.ij);
		viewFlipper.setFlingListener(flipListener);
		minuteView = new MinuteView(this);
		ViewUtils.init(getDelegate());
		viewFlipper.addView(minuteView, 0);
		kLineView = new KLine(this);
		viewFlipper.addView(kLineView, 1);
		bottomBar = findViewById(R.id.lD);
		detailList = new ListView(this);
		volumeAdapter = new QHJiaLiangAdapter(getApplicationContext());
		detailList.setAdapter(volumeAdapter);
		detailView = new MingXiView(this);

		if (FeatureFlags.newsEnabled) {
			newsWebView = createWebView();
		}
		f10WebView = createWebView();

		minuteLandscapeView = new MinuteLandscapeView(this);
		minuteLandscapeView.setListener(new MinuteLandscapeListener(this));
		kLineLandscapeView = new KLineLandscape(this);
		// Read before any K-line request so the first request uses the chart's selected period.
		klinePeriod = kLineView.getSelectedPeriod();
		kLineLandscapeView.setPeriodListener(new KLineLandscapeListener(this));
		kLineView.setListener(new KLineListener(this));
		kLineLandscapeView.setCursorListener(new KLineLandscapeTouchListener(this));
		if (tagName != null) {
			loadData(loadPending);
		}
		detailLayout = (LinearLayout) findViewById(R.id.mz);
		detailTitle = (TextView) findViewById(R.id.rM);
		detailTime = (TextView) findViewById(R.id.rL);
	}

	/**
	 * Titles and icons come from MenuManager, filled by refreshData; onPopupReady attaches the
	 * page-switching listener.
	 */
	@Override
	protected final void showPopup() {
		quoteRequest = null;
		quoteRequest = new OptionPopup(this, MenuManager
				.getInstance().getTitles(), MenuManager.getInstance().getIcons());
		quoteRequest.init();
		onPopupReady(quoteRequest);
		quoteRequest.setDismissListener(new QuoteListener(this));
	}

	/**
	 * Page 3 is the news page when news is enabled and the F10 page otherwise; page 4 is always
	 * F10, so each branch walks the right history.
	 */
	@Override
	public final void onBackKey() {
		int displayedChild = viewFlipper.getDisplayedChild();
		if (displayedChild == 3) {
			if (FeatureFlags.newsEnabled) {
				if (newsWebView.canGoBack()) {
					newsWebView.goBack();
				} else {
					super.onBackKey();
				}
			} else {
				handleBackPress();
			}
		} else if (displayedChild == 4) {
			handleBackPress();
		} else {
			super.onBackKey();
		}
	}

	/**
	 * News and F10 pages reload their content, re-opening the current native F10 selection when
	 * there is one; chart and deals pages re-request their data.
	 */
	@Override
	public final void onExit() {
		int index = viewFlipper.getDisplayedChild();
		if (index == 3 || index == 4) {
			if (!AppConfig.isWebF10() && currentNewsInfo != null) {
				loadNewsItem(selectedIndex);
			} else {
				loadF10(tagName);
			}
			if (AppConfig.isWebNews()) {
				loadTitleList(tagName);
			}
		} else {
			Logger.getInstance().info("Zixun", "refresh(),非个股资讯或F10界面时");
			loadData(loadPending);
		}
	}

	/**
	 * Stock-like types 0, 5 and 6 take titles from a resource and map each menu id 1 to 10 to an
	 * icon, leaving 0 for an unknown id; types 1 to 4 get four fixed entries; any other type keeps
	 * the previous arrays.
	 */
	@Override
	protected final void refreshData() {
		mainType = StockTypeUtil.getMainType(marketId, stockType);
		String[] items = null;
		int[] icons = null;
		if (mainType == 0 || mainType == 5 || mainType == 6) {
			menuTitles = null;
			menuTitles = ResUtil.getStringArray(R.array.aw);

			int[] menuId = ResUtil.getIntArray(R.array.av);
			menuIcons = null;
			menuIcons = new int[menuId.length];
			for (int i = 0; i < menuId.length; i++) {
				switch (menuId[i]) {
					case 1:
						menuIcons[i] = R.drawable.ft;
						break;
					case 2:
						menuIcons[i] = R.drawable.fu;
						break;
					case 3:
						menuIcons[i] = R.drawable.fo;
						break;
					case 4:
						menuIcons[i] = R.drawable.fn;
						break;
					case 5:
						menuIcons[i] = R.drawable.fs;
						break;
					case 6:
						menuIcons[i] = R.drawable.fp;
						break;
					case 7:
						menuIcons[i] = R.drawable.fq;
						break;
					case 8:
						menuIcons[i] = R.drawable.ft;
						break;
					case 9:
						menuIcons[i] = R.drawable.ft;
						break;
					case 10:
						menuIcons[i] = R.drawable.fw;
						break;
					default:
						break;
				}
			}
		} else if (mainType == 1 || mainType == 3 || mainType == 2
				|| mainType == 4) {
			items = new String[]{"分时", "K线", "盘口明细", "设置"};
			icons = new int[]{R.drawable.ft, R.drawable.fs,
					R.drawable.fu, R.drawable.fy};
			menuTitles = items;
			menuIcons = icons;
		}

		MenuManager.getInstance().setMenu(menuTitles, menuIcons);

	}

	/**
	 * Opens the stock's option popup and always reports the swipe as handled.
	 */
	@Override
	public final boolean canSwipe() {
		PopupUtils.show(getDelegate(), tagName, ResUtil
						.getString(R.string.cy), ResUtil.getString(R.string.cC),
				ResUtil.getString(R.string.cD),
				ResUtil.getString(R.string.cz), mainType);
		return true;
	}

	protected final void addViewsToFlipper() {
		viewFlipper.removeAllViews();
		viewFlipper.addView(minuteView, 0);
		viewFlipper.addView(kLineView, 1);
		if (mainType == 0) {
			if (newsWebView != null) {
				viewFlipper.addView(newsWebView);
			}
		}
		
		// Inserting the deals view at index 2 pushes the already added news page to index 3; the
		// futures list is appended, landing at 2 because news is only added for stocks.
		if (mainType == 4) {
			viewFlipper.addView(detailList);
		} else {
			viewFlipper.addView(detailView, 2);
		}
		if (mainType == 0) {
			if (f10WebView != null) {
				viewFlipper.addView(f10WebView);
			}
		}
	}

	@Override
	public final void resetDelegate() {
		delegate = HQStockDataInfoActivity.this;

	}

	/**
	 * Toggles the code in StockStateCache and shows the message the add button shows when the
	 * toggle returns true, then returns that result.
	 */
	@Override
	public final boolean isLoading() {
		boolean isOptional = StockStateCache.getInstance().toggle(
				tagName);

		if (isOptional) {
			ToastUtil.show(this, ResUtil.getString(R.string.cx));
		} else {
			ToastUtil.show(this, ResUtil.getString(R.string.cw));
		}
		return isOptional;
	}

	/**
	 * Clears every trace of the previous stock's F10 and news so the next stock starts from its
	 * root pages.
	 */
	protected final void resetDetail() {
		if (history != null && !history.isEmpty()) {
			history.clear();
		}
		selectedIndex = -1;
		currentNewsInfo = null;
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}
		if (f10WebView != null) {
			f10WebView.clearView();
			f10WebView
					.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}
		if (newsWebView != null) {
			newsWebView.clearView();
			newsWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
					null);
		}
	}

	/**
	 * Landscape shows the chart's landscape view full screen with header, bottom bar and title
	 * hidden and closes the popup; portrait puts the normal content back.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			switchLandscapeView();

			setHeaderVisible(false);
			setBottomVisible(false);
			setTitleVisible(false);

			if (quoteRequest != null) {
				quoteRequest.dismiss();
			}

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			contentFrame.removeAllViews();
			contentFrame.addView(defaultContent);
			setHeaderVisible(true);
			setBottomVisible(true);
			setTitleVisible(true);
			ActivityStack.getInstance().restore();
		}
	}

	/**
	 * Locks rotation and restores the portrait content so the next resume starts in the normal
	 * layout, clears two saved entries, frees chart resources and stops the refresh loop.
	 */
	@Override
	protected void onPause() {
		ToastUtil.cancel();
		super.onPause();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		contentFrame.removeAllViews();
		contentFrame.addView(defaultContent);

		marketData = null;

		PrefsStore.putSerializable("HQ_STOCKDATA", null);
		PrefsStore.putString("STOCKTYPE", null);

		bottomBar.setVisibility(View.GONE);
		loadPending = false;
		minuteView.reset();
		if (minuteView != null) {
			minuteView.release();
		}
		IndicatorUtils.clearCache();
		if (minuteLandscapeView != null) {
			minuteLandscapeView.stop();
		}
		if (kLineLandscapeView != null) {
			kLineLandscapeView.recycleBitmaps();
		}
		ActivityRecycler.recycle(this);
		releaseResources();
		// Removing the same RefreshTask instance that onResume posted ends its self-scheduling.
		viewFlipper.removeCallbacks(refreshTask);
	}

	/**
	 * One instance for the activity's life, so removeCallbacks matches what was posted.
	 */
	Runnable refreshTask = new RefreshTask(this);

	/**
	 * initView must run before titleText is used, and the stock fields are read from PrefsStore
	 * before mainType and super.onResume; then the favourite buttons are set, the pages rebuilt
	 * and the shown page's data requested.
	 */
	@Override
	protected void onResume() {
		ToastUtil.cancel();
		
		initView();
		
		stockType = PrefsStore.getShort("HQ_STOCKTYPE");
		marketId = PrefsStore.getShort("HQ_MARKETID");
		if (!StringUtils.isEmpty(PrefsStore.getString("HQ_STOCKCODE"))) {
			tagName = PrefsStore.getString("HQ_STOCKCODE");
		}

		stockTypeName = PrefsStore.getString("STOCKTYPE");
		stockPtlInfo = (StockPtlInfo) PrefsStore.getSerializable("STOCKPTL");
		StockVisitRecorder.getInstance().record(tagName, marketId + "");
		marketData = KActivityMgr.getStockList();
		stockIndex = KActivityMgr.stockIndex;
		PrefsStore.getSerializable("STOCKINDEX");
		String name = PrefsStore.getString("HQ_STOCKNAME");
		if (!StringUtils.isEmpty(name)) {
			labelText = name;
		}
		titleText.setText(String.format("%s %s", labelText, tagName));

		mainType = StockTypeUtil.getMainType(marketId, stockType);
		super.onResume();

		boolean isTheSame = StockStateCache.getInstance().contains(tagName);
		Logger.getInstance().debug("XXXX", "-----isTheSame----" + isTheSame);
		Logger.getInstance().debug("XXXX", "-----mainType----" + mainType);
		delegate = HQStockDataInfoActivity.this;
		if (mainType == 0 && isTheSame) {
			onStateChanged(false, false);
		} else if (mainType == 0 && !isTheSame) {
			onStateChanged(true, false);
		} else if (mainType == 1) {
			if (!isTheSame
					&& (tagName.equals("999999") || tagName.equals("399001"))) {
				onStateChanged(true, false);
			} else if (isTheSame
					&& (tagName.equals("999999") || tagName.equals("399001"))) {
				setTabVisibility(false, true, false);
			} else {
				setTabVisibility(false, false, true);
			}
		} else if (mainType == 2 || mainType == 3 || mainType == 4) {
			setTabVisibility(false, false, true);
		} else {
			onStateChanged(false, true);
		}

		pendingCount = PrefsStore.getInt("HQ_FROM");
		// HQ_FROM values 0 and 63 hide both favourite buttons; any other value sets them by stock
		// type and membership.
		if (pendingCount == 0 || pendingCount == 63) {
			addToFavButton.setVisibility(View.GONE);
			removeFromFavButton.setVisibility(View.GONE);
		} else {
			if ((tagName.equals("999999") || tagName.equals("399001"))
					&& !isTheSame) {
				onStateChanged(true, false);

			} else if ((tagName.equals("999999") || tagName.equals("399001"))
					&& isTheSame) {
				onStateChanged(false, false);

			} else if (mainType == 1 || mainType == 3) {
				setTabVisibility(false, false, true);

			} else {
				addToFavButton.setVisibility(View.VISIBLE);
				removeFromFavButton.setVisibility(View.VISIBLE);

			}
		}

		addViewsToFlipper();
		// HQ_ISNEW sends the screen back to the minute page.
		boolean isNeedJump = PrefsStore.getBoolean("HQ_ISNEW");
		if (isNeedJump) {
			viewFlipper.setDisplayedChild(0);
		}

		updateOrientation();
		// Read after the possible jump, so a new stock always loads page 0.
		int index = viewFlipper.getDisplayedChild();
		if (index == 3 || index == 4) {
			if (!AppConfig.isWebF10() && currentNewsInfo != null) {
				loadNewsItem(selectedIndex);
			} else {
				loadF10(tagName);
			}
			if (AppConfig.isWebNews()) {
				loadTitleList(tagName);
			}
		}

		if (AppConfig.isAutoRefresh()) {
			viewFlipper.post(refreshTask);
		} else {
			viewFlipper.removeCallbacks(refreshTask);
		}

		// Chart and deals pages load here; news and F10 pages were loaded above.
		if (index < 3) {
			loadData(loadPending);
		}
		requestIntraday();
	}


	@Override
	public String toString() {
		return String.format("HQStockDataInfoActivity,StockCode=%s", tagName);
	}

	/** Drops the waiting box when the screen leaves. */
	private void releaseResources() {
		dismissLoading();
	}

	/** The quote server's minute reply (with the quote): header, minute chart, deals page and futures deals list. */
	static final class DataHandler extends RequestCallback<HQStockDataInfoActivity> {

		DataHandler(HQStockDataInfoActivity activity, HQStockDataInfoActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQStockDataInfoActivity a = owner;
			if (!(ptl instanceof HQFSZHProtocol)) {
				return;
			}
			HQFSZHProtocol p = (HQFSZHProtocol) ptl;
			// Drops replies for a code no longer shown, such as a late reply after switching
			// stock.
			if (!p.resp_pszCode.equals(a.tagName)) {
				return;
			}
			a.titleBar.bindData(HQStockDataInfoActivityNew.QuoteListener.quoteOf(p), a.mainType);
			a.titleBar.setTitle(a.tagName, a.marketId);
			a.minuteView.setData(p, a.mainType);
			a.minuteLandscapeView.setData(p, a.mainType);
			a.detailView.setData(p);
			a.volumeAdapter.setData(HQStockDataInfoActivityNew.QuoteListener.ticksOf(p));
			a.volumeAdapter.notifyDataSetChanged();
		}
	}

	/** The K-line reply: both K-line charts. */
	static final class IntradayCallback extends RequestCallback<HQStockDataInfoActivity> {

		IntradayCallback(HQStockDataInfoActivity activity, HQStockDataInfoActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQStockDataInfoActivity a = owner;
			HQKXProtocol p = (HQKXProtocol) ptl;
			// Error replies and replies for another code leave both charts unchanged.
			if (p.serverErrCode != 0 || !a.tagName.equals(p.resp_pszCode)) {
				return;
			}
			KLineData data = new KLineData();
			HQStockDataInfoActivityNew.QuoteListener.fill(data, p);
			a.kLineView.setDataSetMain(data, a.mainType, 0);
			a.kLineLandscapeView.setStockQuoteData(HQStockDataInfoActivityNew.QuoteListener.messageOf(p), a.mainType);
		}
	}

	/** An F10 menu or list page: shown in the F10 page. */
	static final class F10Callback extends RequestCallback<HQStockDataInfoActivity> {

		F10Callback(HQStockDataInfoActivity activity, HQStockDataInfoActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			NewsItem item = (NewsItem) ptl;
			// On an error the previous item is kept and re-rendered, so the last good list stays,
			// or a toast shows if there was none.
			if (item.serverErrCode == 0) {
				owner.currentNewsInfo = item;
			}
			owner.showNewsList(owner.f10WebView);
		}
	}

	/** An entry's text: shown as the detail in the F10 page. */
	static final class MenuCallback extends RequestCallback<HQStockDataInfoActivity> {

		MenuCallback(HQStockDataInfoActivity activity, HQStockDataInfoActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			NewsItem item = (NewsItem) ptl;
			// An error reply passes empty content, which shows the no-data toast; date and time
			// are empty, so the time line shows only a space.
			owner.showNewsDetail(owner.f10WebView, item.serverErrCode == 0 ? item.content() : "", "", "");
		}
	}

	/** Page links are entry indexes: the shown page goes on the back history and the entry opens. */
	static class PageWebViewClient extends WebViewClient {
		final HQStockDataInfoActivity activity;

		PageWebViewClient(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Trailing slashes are stripped before the link is read as an entry index.
			int entry = com.fennovik.android.phone.data.NewsItem.entryOf(url.replaceAll("/+$", ""));
			// Returning false lets the WebView load the link itself: always in web F10 mode, and
			// for any link that is not an index of the current item.
			if (AppConfig.isWebF10() || entry < 0 || activity.currentNewsInfo == null || entry >= activity.currentNewsInfo.count) {
				return false;
			}
			// The item is pushed before the entry loads, so back returns to the list it was opened
			// from.
			activity.addToHistory();
			activity.loadNewsItem(entry);
			return true;
		}
	}

	static final class F10ViewClient extends PageWebViewClient {
		F10ViewClient(HQStockDataInfoActivity activity) {
			super(activity);
		}
	}

	/** The stock news web page browses by itself. */
	static final class NewsViewClient extends WebViewClient {
		NewsViewClient(HQStockDataInfoActivity activity) {
		}
	}

	/** A fling turned the page: orientation and the page's data follow. */
	static final class FlipListener implements FlingListener {
		private final HQStockDataInfoActivity activity;

		FlipListener(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * Re-reads the flipper rather than using displayedChild, then sets orientation and
		 * requests the new page's data and intraday trend.
		 */
		@Override
		public void onFlip(int displayedChild) {
			activity.updateOrientation();
			activity.loadData(activity.loadPending);
			activity.requestIntraday();
		}
	}

	/** The landscape charts' stock icon: back to portrait. */
	static class MinuteLandscapeListener implements CursorListener {
		private final HQStockDataInfoActivity activity;

		MinuteLandscapeListener(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onIconClicked() {
			// Asks for portrait orientation, which leaves the landscape chart.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	static final class KLineLandscapeTouchListener extends MinuteLandscapeListener {
		KLineLandscapeTouchListener(HQStockDataInfoActivity activity) {
			super(activity);
		}
	}

	/** A period tab of either K-line chart: the K-lines of that period are asked for. */
	static class KLineListener implements PeriodListener {
		private final HQStockDataInfoActivity activity;

		KLineListener(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPeriodChanged(short period) {
			activity.klinePeriod = period;
			// Only chart and deals pages request data; news and F10 pages ignore period changes.
			if (activity.viewFlipper.getDisplayedChild() < 3) {
				activity.loadData(activity.loadPending);
			}
		}
	}

	static final class KLineLandscapeListener extends KLineListener {
		KLineLandscapeListener(HQStockDataInfoActivity activity) {
			super(activity);
		}
	}

	/** The title's add and drop buttons: the stock joins or leaves the user's stocks. */
	static class AddFavClickListener implements View.OnClickListener {
		private final HQStockDataInfoActivity activity;
		private final boolean add;

		AddFavClickListener(HQStockDataInfoActivity activity) {
			this(activity, true);
		}

		AddFavClickListener(HQStockDataInfoActivity activity, boolean add) {
			this.activity = activity;
			this.add = add;
		}

		@Override
		public void onClick(View v) {
			// Toggles only when membership differs from the button's intent, so repeated clicks
			// never undo each other; the message shows either way.
			if (add != StockStateCache.getInstance().contains(activity.tagName)) {
				StockStateCache.getInstance().toggle(activity.tagName);
			}
			ToastUtil.show(activity, ResUtil.getString(add ? R.string.cx : R.string.cw));
		}
	}

	static final class RemoveFavClickListener extends AddFavClickListener {
		RemoveFavClickListener(HQStockDataInfoActivity activity) {
			super(activity, false);
		}
	}

	static final class TitleClickListener implements View.OnClickListener {
		private final HQStockDataInfoActivity activity;

		TitleClickListener(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title bar acts as the back key.
			activity.onBackKey();
		}
	}

	static final class BottomClickListener implements View.OnClickListener {
		private final HQStockDataInfoActivity activity;

		BottomClickListener(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the page menu built from MenuManager.
			activity.showPopup();
		}
	}

	/** A menu item shows the page at its position. */
	static final class PopupCallback implements AdapterView.OnItemClickListener {
		private final HQStockDataInfoActivity activity;

		PopupCallback(HQStockDataInfoActivity activity, CallbackRegistry registry) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions past the flipper's pages are ignored; for mainType 1 the flipper holds
			// three pages, so the fourth entry at position 3 does nothing here.
			if (position < activity.viewFlipper.getChildCount()) {
				activity.viewFlipper.setDisplayedChild(position);
				activity.updateOrientation();
				activity.loadData(activity.loadPending);
			}
		}
	}

	static final class QuoteListener implements DialogInterface.OnDismissListener {
		private final HQStockDataInfoActivity activity;

		QuoteListener(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clearing the field keeps onConfigurationChanged from dismissing a popup that is
			// already gone.
			activity.quoteRequest = null;
		}
	}

	/** The timed refresh of the shown page while quotes refresh by themselves (the first run only schedules). */
	static final class RefreshTask implements Runnable {
		private final HQStockDataInfoActivity activity;
		private boolean scheduled;

		RefreshTask(HQStockDataInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Ends the loop once auto refresh is off or the activity is finishing, since no new
			// post is made.
			if (!AppConfig.isAutoRefresh() || activity.isFinishing()) {
				return;
			}
			// The first run skips loading because onResume has just loaded; scheduled is never
			// reset, so after a later resume the first posted run loads at once.
			if (scheduled && activity.viewFlipper.getDisplayedChild() < 3) {
				activity.loadData(activity.loadPending);
			}
			scheduled = true;
			// The next run is posted after the hqDefaultRefreshTimes integer resource.
			activity.viewFlipper.postDelayed(this, activity.getResources().getInteger(R.integer.hqDefaultRefreshTimes));
		}
	}
}
