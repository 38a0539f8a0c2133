/*
 * Runs the home screen: a tab host with three buttons whose labels and tags come from
 * HomeDataSource, above a strip of four index-quote cards. Two runnables handed to lifecycle drive
 * the strip: one flips the scroll view between its two halves, the other shows the next stored
 * quote and asks HomeAdapter for fresh ones. HomeAdapter writes each answer to IndexQuoteStore,
 * where later ticks read it. Button selection follows the current tab on click, on tab change and
 * on resume, always through the tags in tabNames row 1. The search key, the search entries and the
 * cards all lead to openStock, which fills the shared PrefsStore.bundle and navigates to 111.
 */
package com.fennovik.android.phone.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.keyboardelf.KeyboardElfContorl;
import com.fennovik.android.phone.keyboardelf.KeyboardElfDBUtil;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQNewCodeListProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.activity.manager.TabManager;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.HomeDataSource;
import com.fennovik.android.phone.data.IndexQuote;
import com.fennovik.android.phone.data.IndexQuoteStore;
import com.fennovik.android.phone.dialog.ConfirmDialog;
import com.fennovik.android.phone.keyboard.KeyboardElfRegistry;
import com.fennovik.android.phone.service.ViewListener;

import custom.android.monitor.ActivityMonitor;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends KdsBaseTabActivity {
	private TabHost tabHost;
	private LinearLayout tabBarLayout;

	/**
	 * Flips the index strip between its start and its second half on each run; onCreate attaches
	 * it to the strip only when AppConfig enables auto-scroll, and the touch listener restarts it
	 * only then too.
	 */
	Runnable scrollRunnable = new RiskConfirmListener(this);
	/**
	 * Shows the next stored quote and sends a new quote request on each run; it is attached and
	 * started in onCreate whatever the auto-scroll setting.
	 */
	Runnable refreshRunnable = new PriceRowClickListener(this);



	HorizontalScrollView indexScrollView;



	ImageView backgroundImage;
	private LinearLayout contentLayout;
	LinearLayout cardLayoutOne;
	LinearLayout cardLayoutTwo;
	LinearLayout cardLayoutThree;
	LinearLayout cardLayoutFour;
	TextView shIndexName;
	TextView shIndexPrice;
	TextView shIndexChange;
	TextView shIndexRate;
	TextView shIndexVolume;
	TextView szIndexName;
	TextView szIndexPrice;
	TextView szIndexChange;
	TextView szIndexRate;
	TextView szIndexVolume;
	TextView smallIndexName;
	TextView smallIndexPrice;
	TextView smallIndexChange;
	TextView smallIndexRate;
	TextView smallIndexVolume;
	TextView startupName;
	TextView startupPrice;
	TextView startupChange;
	TextView startupRate;
	TextView startupVolume;

	/**
	 * Rebuilt by every updateIndexQuotes call, so it holds at most the one quote just shown.
	 */
	List quoteItems;
	Button tabButtonOne;
	Button tabButtonTwo;
	Button tabButtonThree;
	Button searchButton;
	HomeAdapter homeAdapter;
	/**
	 * Row 0 holds the three button labels and row 1 the matching tab tags, in button order;
	 * onCreate, onResume and the listeners all index it this way.
	 */
	String[][] tabNames;
	/**
	 * Position in IndexQuoteStore of the next quote to show; it wraps to 0 when it reaches the
	 * quote count.
	 */
	int quoteIndex = 0;// 修改指数的index

	/**
	 * Only updateIndexQuotes writes these two, and only for the quote named "创业板".
	 */
	String currentName;
	String currentCode;

	LinearLayout searchLayout;

	short unusedShortOne;
	short unusedShortTwo;

	/**
	 * Clears all three buttons first so at most one stays selected; a button matching none of the
	 * three ids leaves all of them cleared.
	 */
	static void selectTabButton(MainTabActivity activity, Button button) {
		activity.tabButtonOne.setSelected(false);
		activity.tabButtonTwo.setSelected(false);
		activity.tabButtonThree.setSelected(false);
		if (button.getId() == activity.tabButtonOne.getId()) {
			activity.tabButtonOne.setSelected(true);
		} else if (button.getId() == activity.tabButtonTwo.getId()) {
			activity.tabButtonTwo.setSelected(true);
		} else if (button.getId() == activity.tabButtonThree.getId()) {
			activity.tabButtonThree.setSelected(true);
		}
	}

	/**
	 * Only the three known tags are passed to TabManager; any other tag does nothing.
	 */
	static void showTab(String tag) {
		if (tag.toString().equals("TAB_HOME_DAOHANG")) {
			TabManager.getInstance().switchTab("TAB_HOME_DAOHANG");
		} else if (tag.toString().equals("TAB_HOME_ZIXUAN")) {
			TabManager.getInstance().switchTab("TAB_HOME_ZIXUAN");
		} else if (tag.toString().equals("TAB_HOME_ZIXUN")) {
			TabManager.getInstance().switchTab("TAB_HOME_ZIXUN");
		}
	}

	static void noop() {
	}

	// 每次刷新一个指数，并轮换到下一个
	static void updateIndexQuotes(MainTabActivity activity) {
		// Each call shows one quote on its card and advances quoteIndex, so successive ticks cycle
		// through the cards; a null or empty store leaves every card as it was but still empties
		// quoteItems.
		IndexQuote[] quotes = IndexQuoteStore.getQuotes();
		activity.quoteItems = new ArrayList();
		if (quotes != null && quotes.length > 0) {
			int length = quotes.length;
			// The store may have shrunk since the last tick: with quoteIndex 3 and only 2 quotes,
			// display restarts at quote 0.
			if (activity.quoteIndex >= length) {
				activity.quoteIndex = 0;
			}
			try {
				IndexQuote quote = quotes[activity.quoteIndex];
				// The card is chosen by the quote's name, not by its position; a name matching
				// none of the four updates no card.
				if (quote.name.equals("上证指数")) {
					activity.shIndexName.setText(quote.name);
					activity.shIndexPrice.setText(quote.price);
					activity.shIndexPrice.setTextColor(quote.priceColor);
					activity.shIndexChange.setText(quote.change);
					activity.shIndexChange.setTextColor(quote.changeColor);
					activity.shIndexVolume.setText(quote.volume);
					activity.shIndexRate.setText(quote.rate);
					activity.shIndexRate.setTextColor(quote.rateColor);
					QuoteItem item = new QuoteItem(activity, (byte) 0);
					item.code = quote.code;
					item.name = quote.name;
					activity.quoteItems.add(item);
					// Advance and wrap: with 4 quotes and quoteIndex 3 it becomes 4 % 4 = 0, so
					// the next tick shows the first quote.
					activity.quoteIndex++;
					activity.quoteIndex %= length;
				} else if (quote.name.equals("深证成指")) {
					activity.szIndexName.setText(quote.name);
					activity.szIndexPrice.setText(quote.price);
					activity.szIndexPrice.setTextColor(quote.priceColor);
					activity.szIndexChange.setText(quote.change);
					activity.szIndexChange.setTextColor(quote.changeColor);
					activity.szIndexVolume.setText(quote.volume);
					activity.szIndexRate.setText(quote.rate);
					activity.szIndexRate.setTextColor(quote.rateColor);
					QuoteItem item = new QuoteItem(activity, (byte) 0);
					item.code = quote.code;
					item.name = quote.name;
					activity.quoteItems.add(item);
					activity.quoteIndex++;
					activity.quoteIndex %= length;
				} else if (quote.name.equals("中小板指")) {
					activity.smallIndexName.setText(quote.name);
					activity.smallIndexPrice.setText(quote.price);
					activity.smallIndexPrice.setTextColor(quote.priceColor);
					activity.smallIndexChange.setText(quote.change);
					activity.smallIndexChange.setTextColor(quote.changeColor);
					activity.smallIndexVolume.setText(quote.volume);
					activity.smallIndexRate.setText(quote.rate);
					activity.smallIndexRate.setTextColor(quote.rateColor);
					QuoteItem item = new QuoteItem(activity, (byte) 0);
					item.code = quote.code;
					item.name = quote.name;
					activity.quoteItems.add(item);
					activity.quoteIndex++;
					activity.quoteIndex %= length;
				} else if (quote.name.equals("创业板")) {
					activity.startupName.setText(quote.name);
					activity.startupPrice.setText(quote.price);
					activity.startupPrice.setTextColor(quote.priceColor);
					activity.startupChange.setText(quote.change);
					activity.startupChange.setTextColor(quote.changeColor);
					activity.startupVolume.setText(quote.volume);
					activity.startupRate.setText(quote.rate);
					activity.startupRate.setTextColor(quote.rateColor);
					QuoteItem item = new QuoteItem(activity, (byte) 0);
					item.code = quote.code;
					item.name = quote.name;
					activity.quoteItems.add(item);
					activity.currentCode = quote.code;
					activity.currentName = quote.name;
					activity.quoteIndex++;
					activity.quoteIndex %= length;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	public final RelativeLayout getTopLayout() {
		return (RelativeLayout)this.findViewById(R.id.top_layout);
	};
	public final HorizontalScrollView getIndexScrollView() {
		return (HorizontalScrollView)this.findViewById(R.id.index_scroll_view);
	};
	/**
	 * Only the two tags that isHomeTab accepts go to ActivityNavigator; on any other tab, the
	 * current activity of ActivityStack handles back.
	 */
	@Override
	public final void onBackKey() {
		if (isHomeTab(getTabHost().getCurrentTabTag())) {
			ActivityNavigator.handleBack(this);
		} else {
			ActivityStack.getInstance().getCurrent().back();
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println(String.format("当前Activity:%s", this));
		System.out.println(String.format("当前Activity,id:[%s]", getTabHost().getCurrentTabTag()));

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				onBackKey();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				// Search on a home tab stops refresh through onPause and sets searchPaused, so
				// onWindowFocusChanged restarts refresh once the dialog closes and focus returns.
				if(isHomeTab(getTabHost().getCurrentTabTag())){
					this.onPause();
					searchPaused = true;
					ConfirmDialog confirmDialog = new ConfirmDialog(this);
					confirmDialog.show();
					confirmDialog.setListener(new AmountTextWatcher(this));
					return true;
				}
				// On other tabs the search key is still swallowed, without a dialog.
				return true;
			} else if(event.getKeyCode() ==KeyEvent.KEYCODE_MENU){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	};
	/**
	 * "TAB_HOME_ZIXUN" is not a home tab here, so back and search behave differently on that tab.
	 */
	private static boolean isHomeTab(String currTag) {
		return currTag.equals("TAB_HOME_DAOHANG") || currTag.equals("TAB_HOME_ZIXUAN");
	}
	public final LinearLayout getTabBarLayout() {
		return (LinearLayout)this.findViewById(R.id.tab_bar_layout);
	};
	/**
	 * Counterpart of stopRefresh, which onPause calls.
	 */
	public final void startRefresh() {
		lifecycle.start(scrollRunnable);
		lifecycle.start(refreshRunnable);
	};
	public final void stopRefresh() {
		lifecycle.stop(scrollRunnable);
		lifecycle.stop(refreshRunnable);
	};
	/**
	 * Receives the keyboard-elf code-list answers once onCreate registers it with
	 * KeyboardElfRegistry.
	 */
	private TradeRequestCallback tabKeyListener = new TradeRequestCallback(this, (byte) 0);
	/**
	 * Keeps the button selection in step when the tab changes by any means, not only by button
	 * clicks.
	 */
	private TabHost.OnTabChangeListener tabChangeListener = new PriceModeSelectListener(this);
	/**
	 * The content view must be set before any findViewById, and tabNames must be chosen before the
	 * buttons are labelled and given backgrounds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		ActivityStack.getInstance().register(this);
		// 配置为 homedata 时使用默认的按钮配置
		String firstTab = HomeDataSource.getCustomTabs()[1][0];
		if (firstTab != null && !firstTab.toString().equals("homedata")) {
			tabNames = HomeDataSource.getCustomTabs();
		} else {
			tabNames = HomeDataSource.getDefaultTabs();
		}

		this.homeAdapter = new HomeAdapter(this,this);
		StateClickDelegate listener = new StateClickDelegate(this, (byte) 0);
		indexScrollView = (HorizontalScrollView) this.findViewById(R.id.index_scroll_view);

		backgroundImage = (ImageView) this.findViewById(R.id.background_image);
		shIndexName = (TextView) this.findViewById(R.id.sh_index_name);
		shIndexPrice = (TextView) this.findViewById(R.id.sh_index_price);
		shIndexChange = (TextView) this.findViewById(R.id.sh_index_change);
		shIndexRate = (TextView) this.findViewById(R.id.sh_index_rate);
		shIndexVolume = (TextView) this.findViewById(R.id.sh_index_volume);
		szIndexName = (TextView) this.findViewById(R.id.sz_index_name);
		szIndexPrice = (TextView) this.findViewById(R.id.sz_index_price);
		szIndexChange = (TextView) this.findViewById(R.id.sz_index_change);
		szIndexVolume = (TextView) this.findViewById(R.id.sz_index_volume);
		szIndexRate = (TextView) this.findViewById(R.id.sz_index_rate);
		smallIndexName = (TextView) this.findViewById(R.id.small_index_name);
		smallIndexPrice = (TextView) this.findViewById(R.id.small_index_price);
		smallIndexChange = (TextView) this.findViewById(R.id.small_index_change);
		smallIndexRate = (TextView) this.findViewById(R.id.small_index_rate);
		smallIndexVolume = (TextView) this.findViewById(R.id.small_index_volume);
		startupName = (TextView) this.findViewById(R.id.startup_name);
		startupPrice = (TextView) this.findViewById(R.id.startup_price);
		startupChange = (TextView) this.findViewById(R.id.startup_change);
		startupRate = (TextView) this.findViewById(R.id.startup_rate);
		startupVolume = (TextView) this.findViewById(R.id.startup_volume);

		this.contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);
		this.cardLayoutOne = (LinearLayout) this.findViewById(R.id.card_layout_one);
		this.cardLayoutTwo = (LinearLayout) this.findViewById(R.id.card_layout_two);
		this.cardLayoutThree = (LinearLayout) this.findViewById(R.id.card_layout_three);
		this.cardLayoutFour = (LinearLayout) this.findViewById(R.id.card_layout_four);


		tabBarLayout = (LinearLayout) this.findViewById(R.id.tab_bar_layout);
		tabButtonOne = (Button) this.findViewById(R.id.tab_button_one);
		tabButtonOne.setText(tabNames[0][0]);
		tabButtonOne.setOnClickListener(listener);
		tabButtonTwo = (Button) this.findViewById(R.id.tab_button_two);
		tabButtonTwo.setText(tabNames[0][1]);
		tabButtonTwo.setOnClickListener(listener);
		tabButtonThree = (Button) this.findViewById(R.id.tab_button_three);
		tabButtonThree.setText(tabNames[0][2]);
		tabButtonThree.setOnClickListener(listener);
		// Each button's background follows its tag, not its position, so a reordered custom
		// configuration keeps matching icons; an unknown tag keeps the layout's background.
		if (tabNames[1][0].toString().equals("TAB_HOME_DAOHANG")) {
			this.tabButtonOne.setBackgroundResource(R.drawable.tab_home_daohang);
		} else if (tabNames[1][0].toString().equals("TAB_HOME_ZIXUAN")) {
			this.tabButtonOne.setBackgroundResource(R.drawable.tab_home_zixuan);
		} else if (tabNames[1][0].toString().equals("TAB_HOME_ZIXUN")) {
			this.tabButtonOne.setBackgroundResource(R.drawable.tab_home_zixun);
		}
		if (tabNames[1][1].toString().equals("TAB_HOME_DAOHANG")) {
			this.tabButtonTwo.setBackgroundResource(R.drawable.tab_home_daohang);
		} else if (tabNames[1][1].toString().equals("TAB_HOME_ZIXUAN")) {
			this.tabButtonTwo.setBackgroundResource(R.drawable.tab_home_zixuan);
		} else if (tabNames[1][1].toString().equals("TAB_HOME_ZIXUN")) {
			this.tabButtonTwo.setBackgroundResource(R.drawable.tab_home_zixun);
		}
		if (tabNames[1][2].toString().equals("TAB_HOME_DAOHANG")) {
			this.tabButtonThree.setBackgroundResource(R.drawable.tab_home_daohang);
		} else if (tabNames[1][2].toString().equals("TAB_HOME_ZIXUAN")) {
			this.tabButtonThree.setBackgroundResource(R.drawable.tab_home_zixuan);
		} else if (tabNames[1][2].toString().equals("TAB_HOME_ZIXUN")) {
			this.tabButtonThree.setBackgroundResource(R.drawable.tab_home_zixun);
		}
		searchButton = (Button) this.findViewById(R.id.search_button);
		searchButton.setOnClickListener(listener);
		searchLayout = (LinearLayout) this.findViewById(R.id.search_layout);
		searchLayout.setOnClickListener(listener);

		// Both branches stop the scroll runnable first; it is attached to the strip again only
		// when auto-scroll is enabled.
		if (AppConfig.isIndexAutoScroll())
		{
			lifecycle.stop(scrollRunnable);
			lifecycle.attach(indexScrollView, scrollRunnable);
		}
		else
		{
			lifecycle.stop(scrollRunnable);
		}
		// The quote refresh runs whatever the auto-scroll setting.
		lifecycle.attach(indexScrollView, refreshRunnable);
		lifecycle.start(refreshRunnable);

		// 注册HOME页面界面刷新监听
		ViewListener.addListener(homeAdapter);
		// Registers tabKeyListener with KeyboardElfRegistry under 3 and "keyboardelf_hq".
		KeyboardElfRegistry.register(3, tabKeyListener, "keyboardelf_hq");

		// The first button starts selected; onResume later matches the selection to the real
		// current tab.
		tabButtonOne.setSelected(true);
		tabButtonTwo.setSelected(false);
		tabButtonThree.setSelected(false);

		// 获取手机分辨率，计算页面四个整体页面的宽度和里面的小宽度
		int layoutWidth = this.getWindowManager().getDefaultDisplay().getWidth() - 12;
		// Each card gets half the usable width, so two cards fill one screen and the content is
		// twice as wide: a 480-pixel screen gives 468 usable, content 936 and cards of 234 each.
		this.contentLayout.getLayoutParams().width = layoutWidth * 2;
		this.cardLayoutOne.getLayoutParams().width = layoutWidth / 2;
		this.cardLayoutTwo.getLayoutParams().width = layoutWidth / 2;
		this.cardLayoutThree.getLayoutParams().width = layoutWidth / 2;
		this.cardLayoutFour.getLayoutParams().width = layoutWidth / 2;

		this.indexScrollView.setOnTouchListener(new PriceTouchListener(this));
		// One listener serves all four cards; it finds the quote by the name text in the card's
		// first child.
		CardClickListener cardListener = new CardClickListener(this, (byte) 0);
		cardLayoutFour.setOnClickListener(cardListener);
		cardLayoutOne.setOnClickListener(cardListener);
		cardLayoutTwo.setOnClickListener(cardListener);
		cardLayoutThree.setOnClickListener(cardListener);
		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(tabChangeListener);

		TabManager.getInstance().attach(this, tabHost);
	}


	@Override
	protected void onDestroy() {
		// Pairs with the addListener call in onCreate.
		ViewListener.removeListener(homeAdapter);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.backgroundImage.removeCallbacks(null);
		// Stops both runnables and drops any runs still queued on the strip view, so none fires
		// while the activity is paused.
		this.stopRefresh();
		if (this.indexScrollView != null) {
			this.indexScrollView.removeCallbacks(this.scrollRunnable);
			this.indexScrollView.removeCallbacks(this.refreshRunnable);
		}
	}

	@Override
	protected void onResume() {
		ActivityMonitor.check();
		super.onResume();
		// Re-selects the button whose tag in tabNames row 1 equals the current tab; a tag matching
		// none leaves the selection unchanged.
		String currentTabTag = getTabHost().getCurrentTabTag();
		if (currentTabTag.toString().equals(tabNames[1][0])) {
			this.tabButtonOne.setSelected(true);
			this.tabButtonTwo.setSelected(false);
			this.tabButtonThree.setSelected(false);
		} else if (currentTabTag.toString().equals(tabNames[1][1])) {
			this.tabButtonOne.setSelected(false);
			this.tabButtonTwo.setSelected(true);
			this.tabButtonThree.setSelected(false);
		} else if (currentTabTag.toString().equals(tabNames[1][2])) {
			this.tabButtonOne.setSelected(false);
			this.tabButtonTwo.setSelected(false);
			this.tabButtonThree.setSelected(true);
		}
		currentTabTag.equals("");
	}

	/**
	 * Set only when the search key paused refresh; cleared on the next gain of focus.
	 */
	private boolean searchPaused;

	/** The search box that the search key opened has closed: the refresh it paused starts again. */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && searchPaused) {
			searchPaused = false;
			lifecycle.start();
		}
	}

	@Override
	public String toString() {
		// This fixed name is what the key-event log in dispatchKeyEvent prints.
		return "MainTabActivity";
	}



	/** Auto-scroll of the index cards: shows the other half of the four cards. */
	static final class RiskConfirmListener implements Runnable {
		private final MainTabActivity activity;

		RiskConfirmListener(MainTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			HorizontalScrollView view = activity.indexScrollView;
			// Scroll position 0 goes to the view's width and any other position goes back to 0, so
			// each run shows the other pair of cards.
			view.smoothScrollTo(view.getScrollX() == 0 ? view.getWidth() : 0, 0);
		}
	}

	/** Index refresh: shows the next index and asks for fresh index quotes. */
	static final class PriceRowClickListener implements Runnable {
		private final MainTabActivity activity;

		PriceRowClickListener(MainTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The cards first show quotes already in IndexQuoteStore, and then a new request goes
			// out; its answer therefore appears from a later tick, and the first tick may find the
			// store empty.
			updateIndexQuotes(activity);
			activity.homeAdapter.refresh();
		}
	}

	/** The index a card shows, for opening it. */
	static final class QuoteItem {
		String code;
		String name;

		/**
		 * Both arguments are ignored; the caller sets code and name.
		 */
		QuoteItem(MainTabActivity activity, byte unused) {
		}
	}

	/** Keyboard-elf updates: stored in the code table when they come. */
	static final class TradeRequestCallback extends RequestCallback<MainTabActivity> {
		TradeRequestCallback(MainTabActivity activity, byte unused) {
			super(activity, activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The answer is cast to HQNewCodeListProtocol and handed, with the owning activity, to
			// KeyboardElfContorl.
			KeyboardElfContorl.parseProtocol(owner, (HQNewCodeListProtocol) ptl);
		}
	}

	/** A tab change selects the button of the new tab. */
	static final class PriceModeSelectListener implements TabHost.OnTabChangeListener {
		private final MainTabActivity activity;

		PriceModeSelectListener(MainTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTabChanged(String tabId) {
			// Each button whose tag matches tabId is selected; with no match the selection is left
			// as it was.
			Button[] buttons = {activity.tabButtonOne, activity.tabButtonTwo, activity.tabButtonThree};
			for (int i = 0; i < buttons.length; i++)
				if (tabId.equals(activity.tabNames[1][i]))
					selectTabButton(activity, buttons[i]);
		}
	}

	/** The home page's index quotes: asked for on refresh, kept for the cards when they come. */
	static final class HomeAdapter extends RequestCallback<MainTabActivity> implements ViewListener.Listener {
		/**
		 * Parallel to MARKETS: the nth code goes with the nth market id, four of each to match
		 * req_wCount.
		 */
		static final String CODES = "999999,399001,399005,399006";
		static final String MARKETS = "2,1,1,1";

		HomeAdapter(MainTabActivity activity, MainTabActivity owner) {
			super(activity, owner);
		}

		/** Asks the quote server the old app uses (type 4) for the four indexes, in the cards' order. */
		@Override
		public void refresh() {
			HQZXProtocol ptl = new HQZXProtocol("zixuan", 1);
			ptl.req_pszCodes = CODES;
			ptl.req_pszMarketIDs = MARKETS;
			ptl.req_wCount = 4;
			ptl.req_bDirect = -1;
			// The answer comes back to this adapter's onSuccess.
			RequestDispatcher.send(new HttpRequest("zixuan", RequestMode.normal, ptl, RequestOptions.create(4), this));
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQZXProtocol p = (HQZXProtocol) ptl;
			// Sized by the count the server returned, which can differ from the four asked for;
			// every response array below is read at the same index.
			IndexQuote[] quotes = new IndexQuote[p.resp_wCount];
			for (int i = 0; i < quotes.length; i++) {
				IndexQuote q = new IndexQuote();
				q.code = p.resp_pszCode_s[i];
				q.name = p.resp_pszName_s[i];
				// The sign of the change picks one color for price, change and rate alike: the
				// first for positive, the second for negative, the third for zero; a change of -12
				// gives sign -1 and the second color.
				int sign = Integer.signum(new KFloat(p.resp_nZd_s[i]).nValue);
				int color = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
				q.price = new KFloat(p.resp_nZjcj_s[i]).toString();
				q.change = new KFloat(p.resp_nZd_s[i]).toString();
				// The rate text gets "%" appended.
				q.rate = new KFloat(p.resp_nZdf_s[i]).toString() + "%";
				q.volume = new KFloat(p.resp_nCjje_s[i]).toString();
				q.priceColor = color;
				q.changeColor = color;
				q.rateColor = color;
				quotes[i] = q;
			}
			// Replaces the whole store; the cards pick up the new quotes on the next refresh tick.
			IndexQuoteStore.setQuotes(quotes);
		}
	}

	/** The three tab buttons switch tabs; the search entries open the search box. */
	static final class StateClickDelegate implements View.OnClickListener {
		private final MainTabActivity activity;

		StateClickDelegate(MainTabActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A tab button selects itself and switches to the tag at its index in tabNames row 1;
			// any other clicked view, the search button or the search layout, opens the search
			// dialog.
			Button[] buttons = {activity.tabButtonOne, activity.tabButtonTwo, activity.tabButtonThree};
			for (int i = 0; i < buttons.length; i++) {
				if (v == buttons[i]) {
					selectTabButton(activity, buttons[i]);
					showTab(activity.tabNames[1][i]);
					return;
				}
			}
			ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.show();
			dialog.setListener(new AmountTextWatcher(activity));
		}
	}

	/** Opens the stock's detail (111), with its name, market and type as the keyboard elf lists the code. */
	static void openStock(MainTabActivity activity, String code, String name) {
		// Writes to the shared PrefsStore.bundle; market and type are removed first so values left
		// from an earlier stock never go with a code the database does not list.
		PrefsStore.bundle.putString("HQ_STOCKCODE", code);
		PrefsStore.bundle.putString("HQ_STOCKNAME", name);
		PrefsStore.bundle.remove("HQ_MARKETID");
		PrefsStore.bundle.remove("HQ_STOCKTYPE");
		KeyboardElfDBUtil db = new KeyboardElfDBUtil(activity);
		// Only the first row whose first column equals the code exactly is used; market or type
		// text that is not numeric becomes 0.
		for (String[] row : db.searchStock(code, null)) {
			if (row[0].equals(code)) {
				PrefsStore.bundle.putString("HQ_STOCKNAME", row[1]);
				PrefsStore.bundle.putShort("HQ_MARKETID", (short) NumberUtils.toInt(row[2], 0));
				PrefsStore.bundle.putShort("HQ_STOCKTYPE", (short) NumberUtils.toInt(row[3], 0));
				break;
			}
		}
		// The database is closed before navigating; if no row matched, the name stays as passed,
		// which is empty when it comes from the search box.
		db.close();
		activity.navigate(111, PrefsStore.bundle);
	}

	/** A code confirmed in the search box opens that stock. */
	static final class AmountTextWatcher implements DialogInterface.OnClickListener {
		private final MainTabActivity activity;

		AmountTextWatcher(MainTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reads the EditText with id android.R.id.edit from the dialog and trims it; a blank
			// entry opens nothing.
			String code = ((EditText) ((Dialog) dialog).findViewById(android.R.id.edit)).getText().toString().trim();
			if (code.length() == 0)
				return;
			openStock(activity, code, "");
		}
	}

	/** Touching the index cards holds their auto-scroll until the finger lifts. */
	static final class PriceTouchListener implements View.OnTouchListener {
		private final MainTabActivity activity;

		PriceTouchListener(MainTabActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				activity.lifecycle.stop(activity.scrollRunnable);
			else if (event.getAction() == MotionEvent.ACTION_UP && AppConfig.isIndexAutoScroll())
				activity.lifecycle.start(activity.scrollRunnable);
			// Returning false leaves the touch to the scroll view, so manual scrolling still works
			// while auto-scroll is held.
			return false;
		}
	}

	/** A card opens the index it shows. */
	static final class CardClickListener implements View.OnClickListener {
		private final MainTabActivity activity;

		CardClickListener(MainTabActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Takes the card's first child as the name TextView and opens the first stored quote
			// with exactly that name; a card whose name matches no quote does nothing.
			TextView name = (TextView) ((LinearLayout) v).getChildAt(0);
			for (IndexQuote q : IndexQuoteStore.getQuotes()) {
				if (q.name.equals(name.getText().toString())) {
					openStock(activity, q.code, q.name);
					return;
				}
			}
		}
	}
}
