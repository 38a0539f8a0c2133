/*
 * Shows one stock's quote screen as pages in a swipeable flipper: minute chart, K-line chart,
 * deals or futures list, a native or web F10 page and a web title list, which of them appear
 * depending on the display type. onResume reads the stock chosen in preferences, rebuilds the
 * pages and requests the shown page's data; QuoteListener and F10Listener feed the replies back
 * into the views. A RefreshRunnable chain posted on the flipper re-requests chart data on a timer,
 * while refreshStopped and removeCallbacks halt it on pause and back. In landscape the current
 * chart moves into a full-screen container, and the prefs-driven previous/next buttons switch
 * stocks by re-navigating to this screen.
 */
package com.fennovik.android.phone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.config.FeatureFlags;
import com.fennovik.android.phone.keyboardelf.KeyboardElfDBUtil;
import com.fennovik.android.phone.data.DateCache;
import com.fennovik.android.phone.data.KLineCache;
import com.fennovik.android.phone.data.MinuteCache;
import com.fennovik.android.phone.dialog.LoadingDialogManager;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.model.NewsItem;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.popup.PopupHandle;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.QuoteRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.android.phone.utils.IndicatorUtils;
import com.fennovik.android.phone.view.CursorListener;
import com.fennovik.android.phone.view.HQTitle;
import com.fennovik.android.phone.view.KLine;
import com.fennovik.android.phone.view.KLineLandscape;
import com.fennovik.android.phone.view.MingXiView;
import com.fennovik.android.phone.view.MinuteLandscapeView;
import com.fennovik.android.phone.view.MinuteView;
import com.fennovik.android.phone.view.PeriodListener;
import com.fennovik.android.phone.view.QHJiaLiangAdapter;
import com.fennovik.android.phone.view.ViewSettings;
import com.fennovik.android.phone.widget.FlingViewFlipper;
import com.fennovik.android.phone.widget.FlipListener;
import com.fennovik.android.phone.widget.FlipperControlPointer;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.android.base.stock.StockStateCache;
import com.fennovik.common.android.base.track.StockTracker;
import com.fennovik.common.core.data.AltKLineData;
import com.fennovik.common.core.data.KLineData;
import com.fennovik.common.core.number.FixedNumber;
import com.fennovik.common.core.quote.KLineMessage;
import com.fennovik.common.model.StockTypeUtils;
import com.fennovik.common.data.quote.FuturesTickData;
import com.fennovik.common.data.quote.StockQuote;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.server.ServerManager;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.commons.log.Logger;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.toast.ToastUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

public class HQStockDataInfoActivityNew extends KdsBaseActivity {
	/**
	 * Stock list for previous/next, from KActivityMgr.getStockList(); each row holds name at 0,
	 * code at 1 and market id at 3, as TitleClickListener reads them.
	 */
	String[][] marketData;
	int stockType;
	int marketId;
	/**
	 * K-line period sent with K-line requests; set from IndicatorUtils on load and replaced by
	 * either chart's period tab.
	 */
	short timeUnit;
	protected FlingViewFlipper viewFlipper;
	/**
	 * displayType, from StockTypeUtils, picks the tab set in refreshData and the pages built in
	 * setupFlipperViews; tabNames and tabIcons are handed to MenuManager for the menu popup.
	 */
	protected int displayType;protected String[] tabNames;protected int[] tabIcons;
	private TextView detailTitleView;
	private TextView detailSubtitleView;
	FlipperControlPointer pointerView;
	NewsItem newsItem;
	HQTitle hqTitle;
	protected MinuteView minuteView;
	QHJiaLiangAdapter volumeAdapter;
	MinuteLandscapeView minuteLandscapeView;
	KLineLandscape kLineLandscapeView;
	protected KLine kLineView;
	protected MingXiView detailView;
	private WebView titleWebView;
	private LinearLayout portraitContainer;
	protected WebView webView;
	View titleBar;
	private byte[] emptyBytes = new byte[0];
	private boolean isLoading = false;
	private ListView stockListView;
	TextView titleText;
	private Button leftButton;
	private Button rightButton;
	private LinearLayout detailLayout;
	private FrameLayout landscapeContainer;
	int fromIndex = 0;
	int defaultIndex = 0;
	/**
	 * Back history of F10 pages, newest first: addToHistory pushes with addFirst and handleBack
	 * takes the newest with poll.
	 */
	protected LinkedList newsHistory = new LinkedList();
	/**
	 * Entry whose detail was last requested, or -1 when a list page is shown or requested;
	 * F10Listener uses it to choose between rendering a detail and a list.
	 */
	private int newsIndex = -1;
	/**
	 * True once leaving or paused; RefreshRunnable stops rescheduling when it sees it.
	 */
	public boolean refreshStopped = false;
	String newsTitle = "";
	private FlipListener flipperListener;
	private OptionPopup stockTask;
	int fromType = 0;
	private QuoteListener dataHandler;
	private String previousStockCode;

	public HQStockDataInfoActivityNew() {
		// The same value TitleClickListener passes to navigate when it moves to another stock.
		currentIndex = 111;
		hideHeader();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.activity_hq_stock_data_info;
	}

	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated once and kept across later initView calls.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.title_hq_stock_data_info, (ViewGroup) getWindow().getDecorView(), false);
			titleText = (TextView) contentView.findViewById(R.id.tv_title);
			titleText.setSelected(true);
			leftButton = (Button) contentView.findViewById(R.id.btn_prev_stock);
			rightButton = (Button) contentView.findViewById(R.id.btn_next_stock);
			// Without a stock list there is nothing to step through, so the previous/next buttons
			// are hidden.
			if (KActivityMgr.getStockList() == null) {
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
			}
			TitleClickListener clickListener = new TitleClickListener(this, (byte) 0);
			leftButton.setOnClickListener(clickListener);
			rightButton.setOnClickListener(clickListener);
			contentView.findViewById(R.id.btn_back).setOnClickListener(clickListener);
			contentView.findViewById(R.id.btn_title_action).setOnClickListener(clickListener);
			contentView.findViewById(R.id.btn_title_menu).setOnClickListener(clickListener);
		}
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		landscapeContainer = (FrameLayout) findViewById(R.id.fl_container);
		portraitContainer = (LinearLayout) findViewById(R.id.ll_portrait);
		viewFlipper = (FlingViewFlipper) findViewById(R.id.view_flipper);
		pointerView = (FlipperControlPointer) findViewById(R.id.flipper_pointer);
		// The quote handler must exist before any request, since refreshCurrentView and
		// requestTimeSharing pass it to every quote request.
		dataHandler = new QuoteListener(this, this);
		flipperListener = new FlipHandler(this, this, (byte) 0);
		viewFlipper.setFlipListener(flipperListener);

		hqTitle = (HQTitle) findViewById(R.id.hq_title);
		hqTitle.setTitle(tagName, marketId);
		hqTitle.setListener(new TitleListener(this, (byte) 0));

		// Views are built here once; setupFlipperViews later places them in the flipper on each
		// resume.
		minuteView = new MinuteView(this);
		ViewSettings.apply(getDelegate());
		kLineView = new KLine(this);
		detailView = new MingXiView(this);

		minuteLandscapeView = new MinuteLandscapeView(this);
		kLineLandscapeView = new KLineLandscape(this);
		// The stored indicator period is the first K-line period requested.
		timeUnit = IndicatorUtils.getPeriod();

		minuteLandscapeView.setListener(new MinuteLandscapeListener(this));

		kLineLandscapeView.setCursorListener(new KLineCloseListener(this));

		kLineView.setListener(new KLineListener(this));

		kLineLandscapeView.setPeriodListener(new KLineSelectListener(this));

		titleBar = findViewById(R.id.title_bar);
		stockListView = new ListView(this);
		volumeAdapter = new QHJiaLiangAdapter(this.getApplicationContext());
		stockListView.setAdapter(volumeAdapter);
		// titleWebView stays null when the title list is off; loadTitleList and resetState check
		// for that.
		if(FeatureFlags.showTitleList) {
			titleWebView = this.createWebView();
		}

		webView = this.createWebView();

		detailLayout = (LinearLayout) findViewById(R.id.ll_news_detail);
		detailTitleView = (TextView) findViewById(R.id.tv_news_title);
		detailSubtitleView = (TextView) findViewById(R.id.tv_news_subtitle);
		// Runs at the end because it reads the flipper's displayed page.
		showFirstTimeTips();
	}

	@Override
	protected final void showPopup() {
		stockTask = null;
		// The menu lists the tabs refreshData last published to MenuManager.
		stockTask = new OptionPopup(this, MenuManager.getInstance()
				.getTabNames(), MenuManager.getInstance().getTabIcons());
		stockTask.show();
		onPopupReady(stockTask);
		// The close listener clears stockTask, so onConfigurationChanged only dismisses a popup
		// that is still open.
		stockTask.setCloseListener(new PopupCloseListener(this));
	}

	@Override
	protected final void onPopupReady(CallbackRegistry popupWnd) {
		popupWnd.setItemListener(new PopupItemListener(this, popupWnd));
	}

	@Override
	public final void onBackKey() {
		// The periodic refresh is cancelled and refreshStopped set before any branch, so no refresh fires
		// while leaving. handleBack restarts it when a page steps back in its own history.
		viewFlipper.removeCallbacks(refreshTask);
		refreshStopped = true;// 不再刷新
		int displayedChild = viewFlipper.getDisplayedChild();
		// Page 4 is the title list and page 3 the F10 page, per setupFlipperViews.
		if(displayedChild == 4) {
			if(FeatureFlags.showTitleList) {
				super.onBackKey();
				return;
			}
			handleBack();
			return;
		} else if(displayedChild == 3) {
			handleBack();
			return;
		}
		super.onBackKey();
	}

	@Override
	public final void onExit() {
		// Pages 3 and 4 reload F10 content; the chart and deals pages re-request quote data.
		int displayedChild = viewFlipper.getDisplayedChild();
		if(displayedChild == 3 || displayedChild == 4) {
			if(AppConfig.isWebMode()) {
				loadF10(tagName);
			} else if(newsItem != null) {
				loadNewsAt(newsIndex);
			} else {
				loadF10(tagName);
			}
			if(AppConfig.shouldRefreshTitles()) {
				loadTitleList(tagName);
			}
		} else {
			Logger.getInstance().info("Zixun", "refresh(),非个股资讯或F10界面时");
			refreshCurrentView();
		}
	}

	@Override
	public final void showLoading(Context context) {
		LoadingDialogManager.getInstance().show(this);
	}

	@Override
	protected final void refreshData() {
		// Recomputed from the current market and type, so the tabs follow a stock switch made in
		// onResume.
		displayType = StockTypeUtils.getDisplayType(marketId, stockType);
		int[] tabsIds = null;
		if(displayType == 0 || displayType == 5
				|| displayType == 6) {
			tabNames = null;
			tabNames = ResourceUtils.getStringArray(R.array.stock_tab_names);
			tabsIds = ResourceUtils.getIntArray(R.array.stock_tab_ids);
		} else if(displayType == 1
				|| displayType == 3
				|| displayType == 2 || displayType == 4) {
			tabNames = ResourceUtils.getStringArray(R.array.other_tab_names);
			tabsIds = ResourceUtils.getIntArray(R.array.other_tab_ids);
		}

		tabIcons = null;
		// One icon per tab id: ids 1 to 12 each map to their drawable and any other id falls back
		// to the default icon.
		tabIcons = new int[tabsIds.length];
		for (int i = 0; i < tabsIds.length; i++) {
			if(tabsIds[i] == 1) {
				tabIcons[i] = R.drawable.ic_tab_default;
			} else if(tabsIds[i] == 2) {
				tabIcons[i] = R.drawable.ic_tab_type_2;
			} else if(tabsIds[i] == 3) {
				tabIcons[i] = R.drawable.ic_tab_type_3;
			} else if(tabsIds[i] == 4) {
				tabIcons[i] = R.drawable.ic_tab_type_4;
			} else if(tabsIds[i] == 5) {
				tabIcons[i] = R.drawable.ic_tab_type_5;
			} else if(tabsIds[i] == 6) {
				tabIcons[i] = R.drawable.ic_tab_type_6;
			} else if(tabsIds[i] == 7) {
				tabIcons[i] = R.drawable.ic_tab_type_7;
			} else if(tabsIds[i] == 8) {
				tabIcons[i] = R.drawable.ic_tab_type_8;
			} else if(tabsIds[i] == 9) {
				tabIcons[i] = R.drawable.ic_tab_type_9;
			} else if(tabsIds[i] == 10) {
				tabIcons[i] = R.drawable.ic_tab_type_10;
			} else if(tabsIds[i] == 11) {
				tabIcons[i] = R.drawable.ic_tab_type_11;
			} else if(tabsIds[i] == 12) {
				tabIcons[i] = R.drawable.ic_tab_type_12;
			} else {
				tabIcons[i] = R.drawable.ic_tab_default;
			}
		}

		// Published for showPopup, which builds the menu from MenuManager.
		MenuManager.getInstance().setTabs(tabNames, tabIcons);
	}

	@Override
	public final void dismissLoading() {
		LoadingDialogManager.getInstance();
		LoadingDialogManager.dismiss(this);
	}

	/**
	 * Clears everything that belongs to the previous stock (F10 history, web pages, header and
	 * charts) so it is not shown under the new one; onResume calls it when the code changes.
	 */
	protected final void resetState() {
		if (newsHistory != null) {
			if(!newsHistory.isEmpty()) {
				newsHistory.clear();
			}
		}
		newsIndex = -1;
		newsItem = null;
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}

		if (webView != null) {
			webView.clearView();
			// Loading an empty document blanks the page as well as clearing it.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}

		if (titleWebView != null) {
			titleWebView.clearView();
			titleWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}

		if (hqTitle != null) {
			hqTitle.reset();
		}

		if(minuteView != null) {
			minuteView.clear();
		}

		if(minuteLandscapeView != null) {
			minuteLandscapeView.clear();
		}

		if(kLineView != null) {
			kLineView.reset();
		}

		if(kLineLandscapeView != null) {
			kLineLandscapeView.reset();
		}
	}

	final void refreshCurrentView() {
		// With no stock code nothing is requested and no loading dialog appears.
		if(!StringUtils.isEmpty(tagName)) {
			LoadingDialogManager.getInstance().show(this);
			switch (viewFlipper.getDisplayedChild()) {
			case 0:
			// The deals page is fed by the minute reply too, through detailView.setData in
			// QuoteListener.
			case 2:
				hideDetailLayout();
				MinuteCache.getInstance();
				// The last cached minute time makes the request incremental; a code with no cache
				// gives the value the cache returns for none.
				int dwtime = MinuteCache.getLastTime(tagName, marketId);
				Logger.getInstance().debug("", "---------dwtime--------" + dwtime);
				QuoteRequest.requestMinute(dataHandler, tagName,
						displayType, marketId, dwtime);
				break;

			case 1:
				hideDetailLayout();
				KLineCache.getInstance();
				int lastKLineTime = 0;
				int dwdate = 0;
				// Both cycle kinds compute the same pair; any other kind keeps date and time at 0.
				switch (KLineCache.getCycleKind(timeUnit)) {
				case 0: {
					KLineCache.getInstance();
					lastKLineTime = KLineCache.getLastTime(tagName, marketId, timeUnit);
					// No cached bars means a full request with date and time 0; otherwise the last
					// date from DateCache goes with the cached time.
					if(lastKLineTime == 0) {
						dwdate = 0;
						lastKLineTime = 0;
					} else {
						dwdate = DateCache.getLastDate();
					}
					break;
				}
				case 1: {
					KLineCache.getInstance();
					lastKLineTime = KLineCache.getLastTime(tagName, marketId, timeUnit);
					if(lastKLineTime == 0) {
						dwdate = 0;
						lastKLineTime = 0;
					} else {
						dwdate = DateCache.getLastDate();
					}
					break;
				}
				}
				Logger.getInstance().debug("", "------dwdate---" + dwdate + "--dwtime---" + lastKLineTime);
				QuoteRequest.requestKLine(dataHandler, (short)marketId, tagName,
						displayType, timeUnit, dwdate, lastKLineTime);
				break;

			case 3:
				loadF10(tagName);
				break;

			case 4:
				loadTitleList(tagName);
				break;
			}
			// Marks the screen active after the request is sent.
			setPaused(false);
		}
	}

	final void showFirstTimeTips() {
		// Only the minute and K-line pages have a first-time guide.
		int sss = 0;
		sss = viewFlipper.getDisplayedChild();
		switch (sss) {
		case 0:
			if(!(Boolean)SharedPrefs.get("PNAME_HQ_STOCK", "KEY_FS_INDIC", false)) {
				// Posted so the dialog opens after the current layout pass; the flag is saved
				// right away, so the guide is offered once even if the post never shows it.
				contentView.post(new MinuteTipRunnable(this));
				SharedPrefs.put("PNAME_HQ_STOCK", "KEY_FS_INDIC", true);
			}
			break;

		case 1:
			if(!(Boolean)SharedPrefs.get("PNAME_HQ_STOCK", "KEY_KLINE_INDIC", false)) {
				contentView.post(new KLineTipRunnable(this));
				SharedPrefs.put("PNAME_HQ_STOCK", "KEY_KLINE_INDIC", true);
			}
			break;
		}
	}

	private void hideDetailLayout() {
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}
	}

	final void setupFlipperViews() {
		// Called on every resume, so the old pages are removed before the set for the current
		// displayType is added.
		viewFlipper.removeAllViews();
		// Indices 0 and 1 are always the minute and K-line charts; the rest of the code picks
		// pages by these positions.
		viewFlipper.addView(minuteView, 0);
		viewFlipper.addView(kLineView, 1);
		switch (displayType) {
		case 0:
		case 5:
		case 6: {
			viewFlipper.addView(detailView, 2);
			if(FeatureFlags.showF10) {
				viewFlipper.addView(webView, 3);
			}
			if(FeatureFlags.showTitleList) {
				viewFlipper.addView(titleWebView, 4);
			}
			break;
		}
		// displayType 4 gets the deals list at page 2 and no F10 or title pages.
		case 4: {
			viewFlipper.addView(stockListView, 2);
			break;
		}
		default: {
			viewFlipper.addView(detailView, 2);
			break;
		}
		}

		// Rebinding lets the page dots match the new page count.
		pointerView.bind(viewFlipper);
	}

	final void updateOrientation() {
		int displayedChild = viewFlipper.getDisplayedChild();
		if(displayedChild == 0 || displayedChild == 1) {
			// The charts rotate with the device; the other pages stay fixed.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
	}

	private void loadF10(String tagName) {
		webView.setWebViewClient(new F10WebViewClient(this));
		// In web mode the stock code replaces %kds_code% in the template; an empty template is
		// loaded unchanged.
		String urlTemplate = DialogState.f10UrlTemplate;
		if(AppConfig.isWebMode()) {
			if(!StringUtils.isEmpty(urlTemplate)) {
				urlTemplate = urlTemplate.replace("%kds_code%", tagName);
			}
			webView.loadUrl(urlTemplate);
		} else {
			// Native mode requests the stock's F10 root menu, which F10Listener renders as a list.
			String origin = String.format("F10?Menu_ID=0&StockCode=%s", tagName);
			requestF10Data(origin);
		}
	}

	final void requestTimeSharing() {
		// The info-mine query is skipped for display types 2, 3 and 4 and for every page but the
		// minute chart.
		if (displayType == 3
				|| displayType == 2
				|| displayType == 4) {
			return;
		}
		if (viewFlipper.getDisplayedChild() != 0) {
			System.out.println("非分时界面，退出信息地雷查询");
			return;
		}
		if(ResourceUtils.getBoolean(R.bool.enable_info_mine)) {
			if (ResourceUtils.getBoolean(R.bool.enable_info_mine)) {
				Date curCalendar = Calendar.getInstance().getTime();
				// The window runs from today's date string with 0930 appended to the current date
				// and time.
				String timeStart = DateUtils.formatDate(curCalendar) + "0930";
				String timeEnd = DateUtils.formatDateTime(curCalendar);
				CustomRequest.requestInfoMine(tagName,
						timeStart, timeEnd, "0", "0", ""
								+ marketId, true, dataHandler);
			} else {
				CustomRequest.requestInfoMine(tagName, "", "",
						"0", "0", "" + marketId, false, dataHandler);
			}
		}
	}

	private void loadTitleList(String stockCode) {
		// The request is made only in web mode when server 512 is registered and the title list
		// view exists.
		ServerInfo bindInfo = ServerManager.getInstance().getServer(512);
		if(bindInfo != null && AppConfig.isWebMode() && titleWebView != null) {
			LoadingDialogManager.getInstance().show(this);
			// The URL asks for page 1 with 20 titles for this stock code and the app's cp id.
			String tagUrl = String.format("%s/title_list2?stock_code=%s&cp_id=%s&page_index=1&page_size=20", bindInfo.getAddress(), stockCode, AppConfig.cpId);
			titleWebView.loadUrl(tagUrl);
			titleWebView.setWebViewClient(new TitleWebViewClient(this));
		}
	}

	private void requestF10Data(String inputCode) {
		LoadingDialogManager.getInstance().show(this);
		// The reply goes to F10Listener, which renders a list or a detail according to newsIndex.
		CustomRequest.requestF10Page(inputCode, AppConfig.cpId, 0, 1000, new F10Listener(this, this));
	}

	private void handleBack() {
		// Web mode steps back through the WebView's own history; native mode through newsHistory.
		if(AppConfig.isWebMode()) {
			if(webView.canGoBack()) {
				webView.goBack();
				restartRefresh();
			} else {
				super.onBackKey();
			}
		} else {
			if(newsHistory.isEmpty()) {
				super.onBackKey();
			} else {
				// The popped list is rendered from the item itself, with no request, and newsIndex
				// -1 marks it as a list.
				newsItem = (NewsItem) newsHistory.poll();
				newsIndex = -1;
				// onBackKey stopped the refresh, so staying on the page needs it restarted.
				loadNewsList(webView);
				restartRefresh();
			}
		}
	}

	private void restartRefresh() {
		refreshStopped = false;
		// Removing before posting keeps a single refresh chain running.
		viewFlipper.removeCallbacks(refreshTask);
		viewFlipper.post(refreshTask);
	}

	// Pushes the current news page onto the back history unless it is already on top.
	static void addToHistory(HQStockDataInfoActivityNew activity) {
		if (activity.newsItem != null) {
			if (activity.newsHistory == null) {
				activity.newsHistory = new LinkedList();
			} else if (!activity.newsHistory.isEmpty()) {
				NewsItem first = (NewsItem) activity.newsHistory.getFirst();
				// Comparing paths keeps a page that is already on top from being pushed twice when
				// the same list is left again.
				if (first != null && first.path.equals(activity.newsItem.path)) {
					return;
				}
			}
			activity.newsHistory.addFirst(activity.newsItem);
		}
	}

	private WebView createWebView() {
		WebView wv = new WebView(this);
		wv.getSettings().setJavaScriptEnabled(true);
		// JavaScript and zoom are on for both web pages; the touch listener gives the page focus.
		wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv.getSettings().setSupportZoom(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.setOnTouchListener(new WebTouchListener(this));
		return wv;
	}

	protected final void loadNewsList(WebView webview) {
		// A missing item or zero count shows the no-data toast and blanks the page.
		if(newsItem == null || newsItem.count == 0) {
			ToastUtils.show(this, "暂无数据");
			webview.loadDataWithBaseURL("", null, "text/html", "utf-8", null);
			return;
		}
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
		sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
		sb.append("<body>");
		// The wrapper class follows the first entry's kind: 0 gives the menu style, anything else
		// the list style.
		if(newsItem.kinds[0] == 0) {
			sb.append("<div class=\"information\"><div class=\"infor_content\">");
		} else {
			sb.append("<div class=\"information-list\"><div class=\"content\">");
		}
		boolean opened = false;
		for (int i = 0; i < newsItem.count; i++) {
			if(newsItem.kinds[i] == 0) {
				sb.append(String.format("<a href=\"http://%s\">", i));
				sb.append(String.format("<div class=\"title\"><div class=\"divH2\">%s</div>", TextUtils.htmlEncode(String.valueOf(newsItem.titles[i]))));
				sb.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
				sb.append("</div></a>");
			}
			// The <ul> is opened after the first entry, so for kinds {0, 1} the title row lands
			// before the list and the second entry inside it; it is closed once at the end.
			if(!opened) {
				opened = true;
				sb.append("<ul>");
			}
			if(newsItem.kinds[i] != 0) {
				sb.append(String.format("<li><a href=\"http://%s\">", i));
				// Titles and times are HTML-encoded before going into the markup.
				sb.append(String.format("<div class=\"ctitle\">%s</div>", TextUtils.htmlEncode(String.valueOf(newsItem.titles[i]))));
				sb.append(String.format("<div class=\"ctime\">%s</div>", StringUtils.isEmpty(newsItem.times[i]) ? "" : TextUtils.htmlEncode(newsItem.times[i])));
				sb.append("</a></li>");
			}
    	}
		sb.append("</ul></div></div></body></html>");
		System.out.println(sb.toString());
		webview.loadDataWithBaseURL("", sb.toString(), "text/html", "utf-8", null);
	}

	final void moveMinuteToLandscape() {
		// The container is emptied first, which also removes the portrait layout; only pages 0 and
		// 1 get a landscape chart.
		landscapeContainer.removeAllViews();
		int displayedChild = viewFlipper.getDisplayedChild();
		if(displayedChild == 0) {
			minuteLandscapeView.setStock(tagName, this.labelText);
			landscapeContainer.addView(minuteLandscapeView);
		} else if(displayedChild == 1) {
			landscapeContainer.addView(kLineLandscapeView);
		}
	}

	protected final void loadNewsAt(int position) {
		// With no item or path, the stock's F10 root menu is requested instead.
		if(newsItem == null || StringUtils.isEmpty(newsItem.path)) {
			String requestCode = String.format("F10?Menu_ID=0&StockCode=%s", tagName);
			requestF10Data(requestCode);
		} else {
			if(position == -1) {
				requestF10Data(newsItem.path);
			} else {
				// A menu flag of 1 opens a sub-list, so newsIndex returns to -1; any other entry
				// requests its detail and records its index for F10Listener.
				if(newsItem.menuFlags[position] == 1) {
					newsIndex = -1;
					requestF10Data(newsItem.paths[position]);
				} else {
					newsIndex = position;
					CustomRequest.requestF10Detail(newsItem.paths[position], AppConfig.cpId, 0, new F10Listener(this, this));
				}
			}
		}
	}

	/**
	 * Needs newsIndex at a valid entry of newsItem, because the title comes from newsItem.titles.
	 */
	protected final void loadNewsDetail(WebView webview, String detail, String title, String time) {
		if (detailTitleView != null) {
			detailTitleView.setText(newsItem.titles[newsIndex]);
		}
		if (detailSubtitleView != null) {
			detailSubtitleView.setText(String.format("%s %s", title, time));
		}
		if(StringUtils.isEmpty(detail)) {
			ToastUtils.show(this, "暂无数据");
			webview.loadDataWithBaseURL("", null, "text/html", "utf-8", null);
			return;
		}
		if (detailLayout != null) {
			detailLayout.setVisibility(View.VISIBLE);
			if (detailTitleView != null) {
				detailTitleView.setText(newsItem.titles[newsIndex]);
			}
			if (detailSubtitleView != null) {
				detailSubtitleView.setText(String.format("%s %s", title, time));
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
		sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
		sb.append("<body><div class=\"information-detail\">");
		sb.append("<div class=\"info-con\"><p>");
		// Text is encoded first, then CRLF and LF become <br />; replacing CRLF first gives one
		// break per line end with no stray carriage return.
		sb.append(TextUtils.htmlEncode(detail).replace("\r\n", "<br />").replace("\n", "<br />"));
		sb.append("</p></div>");
		sb.append("</div></body></html>");
		System.out.println(sb.toString());
		webview.loadDataWithBaseURL("", sb.toString(), "text/html", "utf-8", null);
	}

	/**
	 * Built at construction, so the same instance is posted and removed everywhere.
	 */
	Runnable refreshTask = new RefreshRunnable(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The bars are hidden and open popups are closed so they do not overlay the landscape chart.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			moveMinuteToLandscape();
			setBottomVisible(false);
			setTitleVisible(false);
			if(stockTask != null) {
				stockTask.dismiss();
			}
		} else {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Back in portrait, the portrait layout returns to the container and the pointer
				// is rebound to the flipper.
				landscapeContainer.removeAllViews();
				landscapeContainer.addView(portraitContainer);
				setBottomVisible(true);
				setTitleVisible(true);
				pointerView.bind(viewFlipper);
				// An indicator dialog opened from the landscape K-line is closed along with it.
				PopupHandle state = kLineLandscapeView.getIndicatorDialog();
				if(state != null) {
					state.close();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Orientation is fixed and the portrait layout restored, so the screen comes back in
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		landscapeContainer.removeAllViews();
		landscapeContainer.addView(portraitContainer);
		marketData = null;
		PrefsStore.putString("STOCKTYPE", null);
		titleBar.setVisibility(View.GONE);
		// The chart views are stopped and their resources released while the screen is hidden.
		minuteView.stop();
		if (minuteView != null) {
			minuteView.release();
		}
		IndicatorUtils.clear();
		if(minuteLandscapeView != null) {
			minuteLandscapeView.stop();
		}
		if(kLineLandscapeView != null) {
			kLineLandscapeView.recycleBitmaps();
		}
		ActivityRecycler.recycle(this);
		this.dismissLoading();
		// Stops the refresh chain so no request fires while paused.
		viewFlipper.removeCallbacks(refreshTask);
		// refreshStopped is read as "stop refreshing". onResume clears it.
		refreshStopped = true;// 不再refresh
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshStopped = false;
		// A non-empty HQ_STOCKCODE means a stock was chosen before resuming, for instance by the
		// previous/next buttons; its code, type, market and name replace the current ones.
		String stockCode = PrefsStore.getString("HQ_STOCKCODE");
		if(!StringUtils.isEmpty(stockCode)) {
			previousStockCode = tagName;
			tagName = stockCode;
			stockType = PrefsStore.getShort("HQ_STOCKTYPE");
			marketId = PrefsStore.getShort("HQ_MARKETID");
			labelText = PrefsStore.getString("HQ_STOCKNAME");
			displayType = StockTypeUtils.getDisplayType(marketId, stockType);
			// Code and name are cleared so the choice is applied once.
			PrefsStore.putString("HQ_STOCKCODE", "");
			PrefsStore.putString("HQ_STOCKNAME", "");
			// Old views are reset only when a different stock replaced a known one.
			if(!StringUtils.isEmpty(previousStockCode)) {
				if(!tagName.equals(previousStockCode)) {
					resetState();
				}
			}
		}
		refreshData();
		titleText.setText(String.format("%s %s", labelText, tagName));
		displayType = StockTypeUtils.getDisplayType(marketId, stockType);
		marketData = KActivityMgr.getStockList();
		defaultIndex = KActivityMgr.stockIndex;
		// Pages are rebuilt before updateOrientation and refreshCurrentView, which both read the
		// displayed page.
		setupFlipperViews();
		updateOrientation();
		pointerView.bind(viewFlipper);
		StockTracker.getInstance().setCurrent(tagName, "" + marketId);
		pendingCount = PrefsStore.getInt("HQ_FROM");
		refreshCurrentView();
		// Any earlier chain is removed before a new one is posted, so refreshes never run twice
		// over.
		viewFlipper.removeCallbacks(refreshTask);
		viewFlipper.post(refreshTask);
		// Sends the info-mine query when the minute page is shown.
		requestTimeSharing();
	}

	/** Title buttons: back, previous / next stock of the list the detail came from, add or drop the stock, the menu. */
	static final class TitleClickListener implements View.OnClickListener {
		private final HQStockDataInfoActivityNew activity;

		TitleClickListener(HQStockDataInfoActivityNew activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_back) {
				activity.onBackKey();
			} else if (id == R.id.btn_title_menu) {
				activity.showPopup();
			} else if (id == R.id.btn_title_action) {
				// toggle returns whether the stock is now in the list, which picks the toast text;
				// the header is redrawn to show the new state.
				boolean added = StockStateCache.getInstance().toggle(activity.tagName);
				ToastUtils.show(activity, ResourceUtils.getString(added ? R.string.cx : R.string.cw));
				activity.hqTitle.invalidate();
			} else if (activity.marketData != null && activity.marketData.length > 0) {
				int n = activity.marketData.length;
				// Wraps around the list: with 5 rows, previous from 0 gives (0 + 4) % 5 = 4 and
				// next from 4 gives (4 + 1) % 5 = 0.
				activity.defaultIndex = (activity.defaultIndex + (id == R.id.btn_next_stock ? 1 : n - 1)) % n;
				KActivityMgr.stockIndex = activity.defaultIndex;
				String[] row = activity.marketData[activity.defaultIndex];
				// The chosen row is stored in preferences for onResume to read after navigate
				// reopens this screen.
				PrefsStore.putString("HQ_STOCKNAME", row[0]);
				PrefsStore.putString("HQ_STOCKCODE", row[1]);
				PrefsStore.sharedPrefs.putShort("HQ_MARKETID", (short) NumberUtils.toInt(row[3], 0));
				// The row gives no type: the keyboard elf lists the stock's type in its market.
				KeyboardElfDBUtil db = new KeyboardElfDBUtil(activity);
				for (String[] found : db.searchStock(row[1], new String[] { row[3] })) {
					// Only an exact code match sets the type; with no match HQ_STOCKTYPE keeps
					// whatever it held.
					if (found[0].equals(row[1])) {
						PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", (short) NumberUtils.toInt(found[3], 0));
					}
				}
				db.close();
				// Same value as currentIndex, so this screen opens again with the new stock.
				activity.navigate(111, PrefsStore.sharedPrefs, -1, true);
			}
		}
	}

	/**
	 * The quote server's replies: the minute chart (with the quote) feeds the header, the minute
	 * chart, the deals page and, for futures, the deals list; the K-lines feed both K-line charts.
	 */
	static final class QuoteListener extends RequestCallback<HQStockDataInfoActivityNew> {

		QuoteListener(HQStockDataInfoActivityNew activity, HQStockDataInfoActivityNew owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQStockDataInfoActivityNew a = owner;
			a.dismissLoading();
			if (ptl instanceof HQFSZHProtocol) {
				// Each reply is cached first; a reply for a code other than the shown one, such as
				// one arriving after a stock switch, is cached but not drawn.
				HQFSZHProtocol p = MinuteCache.put((HQFSZHProtocol) ptl);
				if (!p.resp_pszCode.equals(a.tagName)) {
					return;
				}
				a.hqTitle.bindData(quoteOf(p), a.displayType);
				a.hqTitle.setTitle(a.tagName, a.marketId);
				a.minuteView.setData(p, a.displayType);
				a.minuteLandscapeView.setData(p, a.displayType);
				a.detailView.setData(p);
				// The futures deals list is refilled from the same minute reply on every update.
				a.volumeAdapter.setData(ticksOf(p));
				a.volumeAdapter.notifyDataSetChanged();
			} else if (ptl instanceof HQKXProtocol) {
				HQKXProtocol p = KLineCache.put((HQKXProtocol) ptl, a.timeUnit);
				if (!p.resp_pszCode.equals(a.tagName)) {
					return;
				}
				// displayType 4 uses the AltKLineData form with setDataSet; other types use
				// setDataSetMain.
				KLineData data = a.displayType == 4 ? new AltKLineData()
						: new KLineData();
				fill(data, p);
				if (data instanceof AltKLineData) {
					a.kLineView.setDataSet((AltKLineData) data, a.displayType, 0);
				} else {
					a.kLineView.setDataSetMain(data, a.displayType, 0);
				}
				// The landscape K-line gets its own message built from the same reply.
				a.kLineLandscapeView.setStockQuoteData(messageOf(p), a.displayType);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any status report ends the loading dialog, so a failed request does not leave it
			// open.
			owner.dismissLoading();
		}

		/**
		 * The header's quote: prices as packed numbers, each in the field the header draws in its
		 * slot (openPrice the change, highPrice 今 the open, lowPrice 高 the high, closePrice 低 the
		 * low, volume the change percentage).
		 */
		static StockQuote quoteOf(HQFSZHProtocol p) {
			StockQuote q = new StockQuote();
			q.stockName = p.resp_pszName;
			q.typeCode = p.resp_wType;
			q.subType = p.resp_wStockStatus;
			q.halted = p.resp_bSuspended;
			q.count = p.resp_wFSDataCount;
			q.preClose = p.resp_nZrsp;
			q.latestPrice = p.resp_nZjcj;
			q.openPrice = p.resp_nZd;
			q.highPrice = p.resp_nJrkp;
			q.lowPrice = p.resp_nZgcj;
			q.closePrice = p.resp_nZdcj;
			q.volume = p.resp_nZdf;
			q.changeRateValue = p.resp_iHSL;
			// The rate's text form is made with KFloat from the same packed value.
			q.changeRate = new KFloat(p.resp_iHSL).toString();
			q.priceLevels = new int[] { p.resp_buy_1_price, p.resp_sell_1_price };
			return q;
		}

		/** A contract's deals list from its minutes: time, price, volume (no open interest in the minute reply). */
		static FuturesTickData ticksOf(HQFSZHProtocol p) {
			FuturesTickData t = new FuturesTickData();
			// The time, price and volume arrays are the reply's own arrays; open interest and its
			// change stay 0 and each trade type is -1.
			t.count = p.resp_wFSDataCount;
			t.times = p.resp_dwTime_s;
			t.prices = p.resp_nZjcj_s;
			t.volumes = p.resp_nCjss_s;
			t.positions = new int[t.count];
			t.positionChanges = new int[t.count];
			t.tradeTypes = new int[t.count];
			Arrays.fill(t.tradeTypes, -1);
			return t;
		}

		/** The bars under the names the portrait chart reads them (see KLineData). */
		static void fill(KLineData d, HQKXProtocol p) {
			d.count = p.resp_wKXDataCount;
			d.baseValue = p.resp_nZrsp;
			d.dates = p.resp_dwDate_s;
			d.lows = p.resp_nZgcj_s;
			d.closes = p.resp_nZdcj_s;
			d.volumes = p.resp_nClose_s;
			d.highs = p.resp_nOpen_s;
			d.opens = p.resp_nYClose_s;
			d.closeValues = p.resp_nCjss_s;
			d.ma5 = p.resp_nMA1_s;
			d.ma10 = p.resp_nMA2_s;
			d.ma20 = p.resp_nMA3_s;
			d.seriesT = p.resp_nCjje_s;
			d.seriesU = p.resp_nZdf_s;
			d.seriesV = p.resp_nYClose_s;
			d.sequenceA = p.resp_nTech1_s;
			d.sequenceB = p.resp_nTech2_s;
			d.sequenceC = p.resp_nTech3_s;
		}

		/**
		 * The landscape chart's message: the bars under their own names plus a per-bar change.
		 */
		static KLineMessage messageOf(HQKXProtocol p) {
			KLineMessage m = new KLineMessage();
			m.stockCode = p.resp_pszCode;
			m.stockName = p.resp_pszName;
			m.count = p.resp_wKXDataCount;
			m.priceFormat = p.resp_nZrsp;
			m.changeValue = p.resp_nZd;
			m.changeRatioValue = p.resp_nZdf;
			m.times = p.resp_dwDate_s;
			m.opens = p.resp_nOpen_s;
			m.highs = p.resp_nZgcj_s;
			m.lows = p.resp_nZdcj_s;
			m.closes = p.resp_nClose_s;
			m.volumes = p.resp_nCjss_s;
			m.amounts = p.resp_nCjje_s;
			m.changeRatios = p.resp_nZdf_s;
			m.preCloses = p.resp_nYClose_s;
			// Turnover rates are left at 0 for every bar.
			m.changes = new int[m.count];
			m.turnoverRates = new int[m.count];
			for (int i = 0; i < m.count; i++) {
				// Each bar's change is the FixedNumber difference of its close and the previous
				// close, kept in packed form.
				m.changes[i] = new FixedNumber()
						.subtract(new FixedNumber(m.closes[i]),
								new FixedNumber(m.preCloses[i])).toInt();
			}
			m.ma1 = p.resp_nMA1_s;
			m.ma2 = p.resp_nMA2_s;
			m.ma3 = p.resp_nMA3_s;
			m.indexLine1 = p.resp_nTech1_s;
			m.indexLine2 = p.resp_nTech2_s;
			m.indexLine3 = p.resp_nTech3_s;
			return m;
		}
	}

	/** F10 replies: a menu or list page replaces the shown one, an entry's text shows as the detail. */
	static final class F10Listener extends RequestCallback<HQStockDataInfoActivityNew> {

		F10Listener(HQStockDataInfoActivityNew activity, HQStockDataInfoActivityNew owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQStockDataInfoActivityNew a = owner;
			a.dismissLoading();
			NewsItem item = (NewsItem) ptl;
			// A non-zero server error shows the no-data toast and leaves the page as it was.
			if (item.serverErrCode != 0) {
				ToastUtils.show(a, "暂无数据");
				return;
			}
			// With an entry index set, the reply is that entry's text, titled from the list still
			// held in newsItem; otherwise the reply becomes the new list.
			if (a.newsIndex >= 0) {
				a.loadNewsDetail(a.webView, item.content(), a.newsItem.titles[a.newsIndex], "");
			} else {
				a.newsItem = item;
				a.loadNewsList(a.webView);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** F10 page links are entry indexes (http://N): the shown page goes on the back history and the entry opens. */
	static final class F10WebViewClient extends WebViewClient {
		private final HQStockDataInfoActivityNew activity;

		F10WebViewClient(HQStockDataInfoActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			int entry = com.fennovik.android.phone.data.NewsItem.entryOf(url.replaceAll("/+$", ""));
			// Returning false lets the WebView load the URL itself: always in web mode, and in
			// native mode when the link is no valid entry.
			if (AppConfig.isWebMode() || entry < 0 || activity.newsItem == null || entry >= activity.newsItem.count) {
				return false;
			}
			// The shown list is pushed before loading, so back returns to it.
			addToHistory(activity);
			activity.loadNewsAt(entry);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The loading dialog ends when each page finishes loading.
			activity.dismissLoading();
		}
	}

	/**
	 * Ends the loading dialog once the title list page finishes loading.
	 */
	static final class TitleWebViewClient extends WebViewClient {
		private final HQStockDataInfoActivityNew activity;

		TitleWebViewClient(HQStockDataInfoActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.dismissLoading();
		}
	}

	/** A touch on a web page takes the focus to it (its links and scrolling); the flipper still sees flings. */
	static final class WebTouchListener implements View.OnTouchListener {
		WebTouchListener(HQStockDataInfoActivityNew activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
				v.requestFocus();
			}
			// Returning false passes the touch on to the WebView and the flipper.
			return false;
		}
	}

	/** A fling turned the page: orientation, first-time tip and the page's data follow. */
	static final class FlipHandler implements FlipListener {
		private final HQStockDataInfoActivityNew activity;

		FlipHandler(HQStockDataInfoActivityNew activity, HQStockDataInfoActivityNew owner, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onFlip(int displayedChild) {
			// Orientation comes first, so the new page is locked or free to rotate before its data
			// loads.
			activity.updateOrientation();
			activity.showFirstTimeTips();
			activity.refreshCurrentView();
			activity.requestTimeSharing();
		}
	}

	/** The header's favourite icon: adds or drops the stock. */
	static final class TitleListener implements com.fennovik.android.phone.view.TitleListener {
		private final HQStockDataInfoActivityNew activity;

		TitleListener(HQStockDataInfoActivityNew activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onFavoriteClick(boolean favorited) {
			// Toggles only when the flag equals the cache's current state: true for a stock
			// already listed drops it; a flag that differs changes nothing.
			if (favorited == StockStateCache.getInstance().contains(activity.tagName)) {
				StockStateCache.getInstance().toggle(activity.tagName);
			}
		}
	}

	/** A period tab of the portrait or landscape K-line: the K-lines of that period are asked for. */
	static final class KLineListener implements com.fennovik.android.phone.view.KLineListener {
		private final HQStockDataInfoActivityNew activity;

		KLineListener(HQStockDataInfoActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void onPeriodChanged(short period) {
			// The new period is kept for the next refresh; refreshCurrentView only asks for
			// K-lines while page 1 is shown.
			activity.timeUnit = period;
			activity.refreshCurrentView();
		}
	}

	/**
	 * The landscape chart's period tabs, passed on to the same period handling as the portrait
	 * chart.
	 */
	static final class KLineSelectListener implements PeriodListener {
		private final KLineListener listener;

		KLineSelectListener(HQStockDataInfoActivityNew activity) {
			listener = new KLineListener(activity);
		}

		@Override
		public void onPeriodChanged(short period) {
			listener.onPeriodChanged(period);
		}
	}

	/** The landscape chart's stock icon: back to portrait. */
	static final class KLineCloseListener implements CursorListener {
		private final HQStockDataInfoActivityNew activity;

		KLineCloseListener(HQStockDataInfoActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void onIconClicked() {
			// Forcing portrait raises onConfigurationChanged, which brings the portrait layout
			// back.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * The landscape minute chart's icon does the same as the K-line's: back to portrait.
	 */
	static final class MinuteLandscapeListener implements CursorListener {
		private final KLineCloseListener close;

		MinuteLandscapeListener(HQStockDataInfoActivityNew activity) {
			close = new KLineCloseListener(activity);
		}

		@Override
		public void onIconClicked() {
			close.onIconClicked();
		}
	}

	/** The first-time guide of a chart page: a picture over the screen until it is tapped. */
	static class MinuteTipRunnable implements Runnable {
		private final HQStockDataInfoActivityNew activity;
		private final int picture;

		MinuteTipRunnable(HQStockDataInfoActivityNew activity) {
			this(activity, R.drawable.hq_tip_minute);
		}

		MinuteTipRunnable(HQStockDataInfoActivityNew activity, int picture) {
			this.activity = activity;
			this.picture = picture;
		}

		@Override
		public void run() {
			// The runnable is posted, so the screen may be closing by the time it runs; no dialog
			// then.
			if (activity.isFinishing()) {
				return;
			}
			final Dialog tip = new Dialog(activity);
			ImageView image = new ImageView(activity);
			image.setImageResource(picture);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the picture is what closes the guide.
					tip.dismiss();
				}
			});
			tip.setContentView(image);
			tip.show();
		}
	}

	/**
	 * The same guide, shown on the K-line page with its own picture.
	 */
	static final class KLineTipRunnable extends MinuteTipRunnable {
		KLineTipRunnable(HQStockDataInfoActivityNew activity) {
			super(activity, R.drawable.hq_tip_kline);
		}
	}

	/** A menu item shows the page at its position. */
	static final class PopupItemListener implements AdapterView.OnItemClickListener {
		private final HQStockDataInfoActivityNew activity;

		PopupItemListener(HQStockDataInfoActivityNew activity, CallbackRegistry popup) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Menu positions past the last page are ignored, for example when the menu lists more
			// tabs than the flipper holds.
			if (position < activity.viewFlipper.getChildCount()) {
				activity.viewFlipper.setDisplayedChild(position);
				activity.updateOrientation();
				activity.refreshCurrentView();
			}
		}
	}

	/**
	 * Clears stockTask when the menu popup closes.
	 */
	static final class PopupCloseListener implements DialogInterface.OnDismissListener {
		private final HQStockDataInfoActivityNew activity;

		PopupCloseListener(HQStockDataInfoActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Dropping the reference keeps onConfigurationChanged from dismissing a popup that is
			// already closed.
			activity.stockTask = null;
		}
	}

	/** The timed refresh of the chart and deals pages while the screen is in front (the first run only schedules); F10 and titles stay. */
	static final class RefreshRunnable implements Runnable {
		private final HQStockDataInfoActivityNew activity;
		/**
		 * Cleared only on the stop path; after a removeCallbacks and post restart it is still
		 * true, so that first run refreshes at once.
		 */
		private boolean scheduled;

		RefreshRunnable(HQStockDataInfoActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A stopped screen or auto refresh turned off ends the chain without rescheduling.
			if (activity.refreshStopped || !AppConfig.isAutoRefresh()) {
				scheduled = false;
				return;
			}
			// Only pages 0 to 2, the charts and deals, are refreshed.
			if (scheduled && activity.viewFlipper.getDisplayedChild() < 3) {
				activity.refreshCurrentView();
			}
			scheduled = true;
			// The interval comes from the hqDefaultRefreshTimes resource and is passed to
			// postDelayed as milliseconds.
			activity.viewFlipper.postDelayed(this, activity.getResources().getInteger(R.integer.hqDefaultRefreshTimes));
		}
	}
}
