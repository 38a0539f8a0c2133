/*
 * Shows news in a WebView in one of two modes. In web mode, loadData loads DialogState.newsUrl and
 * back walks the WebView's own history; an empty URL instead brings up an alert whose button
 * closes the screen. Otherwise news comes through CustomRequest. A list reply becomes currentPage
 * and loadListHtml renders it as links whose href carries the entry's index. NewsWebViewClient
 * turns a tapped link into the next list or article request and pushes the page left onto
 * pageHistory. Article replies go to loadDetailHtml with a prev/next bar that moves pageIndex
 * along currentPage's entries, and back pops pageHistory until it is empty, then leaves.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.android.base.rCfg;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.ui.MessageHelper;

import java.util.LinkedList;

public class ZixunWebViewActivity extends KdsBaseActivity implements
		View.OnClickListener {

	/**
	 * List pages to go back to, newest first; pushHistory adds to it and onBackKey polls from it.
	 */
	LinkedList pageHistory = new LinkedList();
	/**
	 * Key read from PrefsStore in loadData and onResume; cleared on pause and when back leaves the
	 * screen.
	 */
	String resourceKey;
	/**
	 * True when the stored type is 1, which is also the default, meaning the key names a list
	 * rather than an article.
	 */
	boolean resourceIsUrl = false;
	/**
	 * The list page that pageIndex and the page buttons refer to.
	 */
	NewsItem currentPage;
	private Button prevButton;
	private Button nextButton;
	WebView webView;
	/**
	 * Index of the entry shown within currentPage.
	 */
	int pageIndex;
	private LinearLayout bottomBar;
	private TextView titleText;
	private TextView subtitleText;

	public ZixunWebViewActivity() {
		currentIndex = 4000;
		hideHeader();
	}

	// Remembers the current list page unless it is already on top of the history.
	private void pushHistory() {
		// Does nothing without a page. A page whose params equal those of the history's head is
		// not added again, so opening several entries from one list keeps a single history entry.
		if (currentPage != null) {
			if (pageHistory == null) {
				pageHistory = new LinkedList();
			} else if (!pageHistory.isEmpty()) {
				NewsItem first = (NewsItem) pageHistory.getFirst();
				if (first != null && first.params.equals(currentPage.params)) {
					return;
				}
			}
			pageHistory.addFirst(currentPage);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fv;
	}

	/**
	 * true hides both buttons, for when a list is shown. false shows them and disables each at its
	 * end of currentPage's entries, so currentPage must be set. Example: with 5 entries, pageIndex
	 * 0 disables prev, 4 disables next, and 2 enables both.
	 */
	private void updatePageButtons(boolean state) {
		if (nextButton != null && prevButton != null) {
			if (state) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);

				if (pageIndex <= 0) {
					prevButton.setBackgroundDrawable(rCfg
							.getDrawable(R.drawable.l));
					prevButton.setEnabled(false);
				} else {
					prevButton.setBackgroundDrawable(rCfg
							.getDrawable(R.drawable.m));
					prevButton.setEnabled(true);
				}

				if (pageIndex >= currentPage.count - 1) {
					nextButton.setBackgroundDrawable(rCfg
							.getDrawable(R.drawable.n));
					nextButton.setEnabled(false);
				} else {
					nextButton.setBackgroundDrawable(rCfg
							.getDrawable(R.drawable.o));
					nextButton.setEnabled(true);
				}
			}
		}
	}

	protected final void loadListHtml(WebView webview) {
		// With no page or no entries, a no-data message appears and the WebView is cleared with
		// null data.
		if (currentPage == null || currentPage.count == 0) {
			MessageHelper.showMessage(this, "暂无数据");
			webview.loadDataWithBaseURL("", null, "text/html", "utf-8", null);
			return;
		} else {
			// The article bar is hidden while a list is shown.
			if (bottomBar != null) {
				bottomBar.setVisibility(View.GONE);
			}
		}

		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
		stringbuffer
				.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
		stringbuffer.append("<body>");
		// The outer container class is chosen by the first entry's type alone.
		if (currentPage.types[0] == 0) {
			stringbuffer.append("<div class=\"information\"><div class=\"infor_content\">");
		} else {
			stringbuffer.append("<div class=\"information-list\"><div class=\"content\">");
		}

		boolean listOpened = false;
		for (int i = 0; i < currentPage.count; i++) {
			if (currentPage.types[i] == 0) {
				stringbuffer.append(String.format("<a href=\"http://%s\">", i));
				stringbuffer.append(String.format(
						"<div class=\"title\"><div class=\"divH2\">%s</div>",
						htmlText(currentPage.titles[i])));
				stringbuffer
						.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
				stringbuffer.append("</div></a>");
			}

			// 内容列表 start
			if (listOpened == false) {
				// The <ul> is opened on the first pass whatever the entry's type, and closed once
				// after the loop.
				stringbuffer.append("<ul>");
				listOpened = true;
			}
			if (currentPage.types[i] != 0) {
				stringbuffer.append(String.format("<li><a href=\"http://%s\">",
						i));
				stringbuffer.append(String.format(
						"<div class=\"ctitle\">%s</div>", htmlText(currentPage.titles[i])));
				stringbuffer.append("</a></li>");
			}
			// 内容列表 end
		}
		// 内容列表 start
		if (listOpened == true) {
			stringbuffer.append("</ul>");
		}
		// 内容列表 end
		stringbuffer.append("</div></div></body></html>");

		System.out.println(stringbuffer.toString());
		webview.loadDataWithBaseURL("", stringbuffer.toString(), "text/html",
				"utf-8", null);
	}

	protected final void loadDetailHtml(WebView webview, String content,
			String subtitleA, String subtitleB) {
		// A title stored under FROM_HOME_ZIXUN_TITLE is set first, but the list page's title at
		// pageIndex replaces it whenever currentPage has titles.
		if (!StringUtils
				.isEmpty(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"))
				&& titleText != null) {
			Logger.getInstance().debug("Zixun",
							String.format("资讯标题2:%s|end", PrefsStore.getString("FROM_HOME_ZIXUN_TITLE")));
			titleText.setText(PrefsStore
					.getString("FROM_HOME_ZIXUN_TITLE"));
		}
		if (titleText != null && currentPage != null
				&& currentPage.titles != null) {
			Logger.getInstance().debug("Zixun", String.format("资讯标题2:%s|end", currentPage.titles[pageIndex]));
			titleText.setText(currentPage.titles[pageIndex]);
		}
		if (subtitleText != null) {
			Logger.getInstance().debug("Zixun", String.format("资讯子标题:%s %s", subtitleA, subtitleB));
			// Example: subtitleA "Rates" with an empty subtitleB gives "Rates " with a trailing
			// space, which is what DetailLoadCallback passes.
			subtitleText.setText(String.format("%s %s", subtitleA, subtitleB));
		}
		// The page bar's ends are set before the content is checked, so the buttons appear even
		// when there is no data.
		updatePageButtons(false);
		// Empty content shows the no-data message and clears the WebView.
		if (StringUtils.isEmpty(content)) {
			MessageHelper.showMessage(this, "暂无数据");
			webview.loadDataWithBaseURL("", null, "text/html", "utf-8", null);
			return;
		} else {
			if (bottomBar != null) {
				bottomBar.setVisibility(View.VISIBLE);
				if (titleText != null && currentPage != null) {
					titleText.setText(currentPage.titles[pageIndex]);
				}
				if (subtitleText != null) {
					subtitleText.setText(String.format("%s %s", subtitleA,
							subtitleB));
				}
			}
		}

		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
		stringbuffer
				.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
		stringbuffer
				.append("<body><div class=\"information-detail\">");
		// Content is escaped first, then line breaks become <br />. "\r\n" is replaced before
		// "\n", so "a\r\nb" gives "a<br />b" with one break rather than "a\r<br />b".
		stringbuffer.append("<div class=\"info-con\"><p>"
				+ htmlText(content).replace("\r\n", "<br />").replace("\n", "<br />")
				+ "</p></div>");
		stringbuffer.append("</div></body></html>");

		webview.loadDataWithBaseURL("", stringbuffer.toString(), "text/html",
				"utf-8", null);
	}

	private static String htmlText(String text) {
		// Null becomes empty; otherwise TextUtils.htmlEncode escapes characters such as < and & so
		// they display as text.
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	@Override
	protected final void onPopupReady(CallbackRegistry callbackregistry) {
		callbackregistry.register(new ListLoadCallback(this, callbackregistry));

	}

	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated once into contentView. onResume calls initView again, which
		// then only sets it as the title view.
		if (contentView == null) {
			ViewGroup decorView = (ViewGroup) this.getWindow()
					.getDecorView();
			this.contentView = this.getLayoutInflater().inflate(
					R.layout.title_bar, decorView, false);
			this.contentView.findViewById(R.id.title_back_button).setOnClickListener(
					new WebBackClickListener(this));
			this.contentView.findViewById(R.id.title_right_button).setOnClickListener(
					new WebCloseClickListener(this));

			TextView text = (TextView) contentView.findViewById(R.id.title_text);
			text.setText(rCfg
					.getString(R.string.zixun_title));
		}
		this.setTitleView(contentView);
	}

	protected final void requestNews(String urlKey) {
		showLoading(this);
		// The list reply goes to NewsLoadCallback. The last argument is the config string parsed
		// as an int, with 0 given as parseInt's fallback.
		CustomRequest.requestList(
				urlKey,
				AppConfig.infoServer,
				1000,
				new NewsLoadCallback(this, this),
				NumberUtils.parseInt(
						rCfg
								.getString(R.string.fZ), 0));
	}

	protected final void loadNewsContent(String urlKey) {
		showLoading(this);
		// Article counterpart of requestNews; the reply goes to DetailLoadCallback.
		CustomRequest.requestDetail(urlKey,
				AppConfig.infoServer, 10000,
				new DetailLoadCallback(this, this));
	}

	@Override
	protected final void loadData() {
		// Read here and again in onResume; a stored type of 1, or no stored type, treats the key
		// as a list.
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
		resourceIsUrl = PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1;

		super.loadData();
		bottomBar = (LinearLayout) findViewById(R.id.mz);
		titleText = (TextView) findViewById(R.id.rM);
		subtitleText = (TextView) findViewById(R.id.rL);
		webView = (WebView) findViewById(R.id.ta);
		prevButton = (Button) findViewById(R.id.prev_page);
		nextButton = (Button) findViewById(R.id.next_page);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true); // 允许运行脚本
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);// 支持缩放
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The later call wins, so the cache-first mode above is replaced.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new NewsWebViewClient(this));

		// In web mode this URL is required: when it is empty, the alert's button finishes the
		// activity.
		String newsUrl = DialogState.newsUrl;
		Logger.getInstance().debug("Zixun",
					String.format("资讯中心url=%s", newsUrl));
		if ((AppConfig.isWebMode()) && (StringUtils.isEmpty(newsUrl)))
			showAlertDialog("温馨提示", "服务器暂不支持此功能", "返回", null,
					new DetailErrorCallback(this), null);
		else {
			Logger.getInstance().debug("Zixun",
					String.format("股市资讯，url:%s", newsUrl));
			showLoading(this);
			// In web mode, loading is dismissed by NewsWebViewClient.onPageFinished; otherwise the
			// request callbacks' onShowStatus dismisses it.
			if (AppConfig.isWebMode()) {
				webView.loadUrl(newsUrl);
			} else {
				// No key requests the default list "NEWS?"; a list key requests that list; any
				// other key opens its article directly.
				if (StringUtils.isEmpty(resourceKey)) {
					requestNews("NEWS?");
				} else if (resourceIsUrl) {
					requestNews(resourceKey);
				} else {
					loadNewsContent(resourceKey);
				}
			}
		}
	}

	@Override
	public final void onBackKey() {
		// In web mode, back steps through the WebView's own history and leaves only when there is
		// none.
		if (AppConfig.isWebMode()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackKey();
			}
			return;
		}
		
		// Empty history means the first page is shown. The stored key is removed, so the next
		// loadData finds no key, and then the screen leaves.
		if (pageHistory.isEmpty()) {
			PrefsStore.remove("XX_RESOURCE_KEY");
			resourceKey = null;
			super.onBackKey();
		} else {
			// The previous list is re-rendered from the stored NewsItem without a new request, and
			// the page buttons are hidden.
			currentPage = (NewsItem) pageHistory.poll();
			loadListHtml(webView);
			updatePageButtons(true);
		}
	}

	@Override
	protected final void refreshData() {
		// Four menu titles, paired by index with the four icons below.
		String menutitle[] = new String[] { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int menuicon[] = new int[] { R.drawable.menu_recent, R.drawable.menu_rise_fall, R.drawable.menu_overall_rank, R.drawable.menu_settings };
		MenuManager.getInstance().setItems(menutitle, menuicon);
	}

	@Override
	public void onClick(View v) {

		// Without a page there is nothing to move through.
		if (currentPage == null || currentPage.count == 0) {
			return;
		}
		// updatePageButtons disables the buttons at either end, which keeps the index within
		// currentPage's entries. An entry of request type 1 is a list, so the buttons are hidden;
		// any other entry is an article.
		if (prevButton != null && v.getId() == prevButton.getId()) {
			pageIndex--;
			if (currentPage.requestTypes[pageIndex] == 1) {
				requestNews(currentPage.resourceKeys[pageIndex]);
				updatePageButtons(true);
			} else {
				loadNewsContent(currentPage.resourceKeys[pageIndex]);
				updatePageButtons(false);
			}
		} else if (nextButton != null && v.getId() == nextButton.getId()) {
			pageIndex++;
			if (currentPage.requestTypes[pageIndex] == 1) {
				requestNews(currentPage.resourceKeys[pageIndex]);
				updatePageButtons(true);
			} else {
				loadNewsContent(currentPage.resourceKeys[pageIndex]);
				updatePageButtons(false);
			}
		}
	}

	@Override
	protected void onPause() {
		// Clears the title stored under FROM_HOME_ZIXUN_TITLE, which loadDetailHtml reads.
		PrefsStore.putString("FROM_HOME_ZIXUN_TITLE", null);
		super.onPause();
		resourceKey = null;
		// Session cookies and all other cookies are removed from the shared CookieManager on every
		// pause.
		CookieManager cookiemanager = CookieManager.getInstance();
		cookiemanager.removeSessionCookie();
		cookiemanager.removeAllCookie();
		ActivityRecycler.recycle(this);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		// Read again as in loadData, since onPause cleared resourceKey.
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
		resourceIsUrl = PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1;
		super.onResume();
		// Calling initView again re-sets the title bar built on first use.
		initView();
	}

	@Override
	public String toString() {
		return "ZixunWebViewActivity";
	}


	static final class ListLoadCallback extends HQListActivity.HQPopupListener {
		ListLoadCallback(ZixunWebViewActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	static final class WebBackClickListener implements View.OnClickListener {
		private final ZixunWebViewActivity activity;

		WebBackClickListener(ZixunWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** Closes the news centre whatever page is shown. */
	static final class WebCloseClickListener implements View.OnClickListener {
		private final ZixunWebViewActivity activity;

		WebCloseClickListener(ZixunWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A list page: it becomes the page shown. */
	static final class NewsLoadCallback extends RequestCallback<ZixunWebViewActivity> {
		NewsLoadCallback(ZixunWebViewActivity activity, ZixunWebViewActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The reply is taken as a NewsItem, becomes the page shown and is rendered as a list.
			owner.currentPage = (NewsItem) ptl;
			owner.loadListHtml(owner.webView);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** An article: shown under its title. */
	static final class DetailLoadCallback extends RequestCallback<ZixunWebViewActivity> {
		DetailLoadCallback(ZixunWebViewActivity activity, ZixunWebViewActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			NewsItem page = (NewsItem) ptl;
			// The first entry's title becomes the first part of the subtitle and the second part
			// is empty; with no entries, the first part is "".
			owner.loadDetailHtml(owner.webView, page.content(), page.count > 0 ? page.titles[0] : "", "");
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A link of the list page (its href is the entry's index) opens the entry; the page shown goes to the history. */
	static final class NewsWebViewClient extends WebViewClient {
		private final ZixunWebViewActivity activity;

		NewsWebViewClient(ZixunWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			NewsItem page = activity.currentPage;
			int i = NewsItem.entryOf(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
			// Returning false lets the WebView load the URL itself: in web mode, with no page, or
			// for an index outside the entries.
			if (AppConfig.isWebMode() || page == null || i < 0 || i >= page.count) {
				return false;
			}
			// The page is pushed before pageIndex and currentPage change, so back returns to it.
			activity.pushHistory();
			activity.pageIndex = i;
			// A list entry hides the page buttons; for an article, loadDetailHtml sets them.
			if (page.requestTypes[i] == 1) {
				activity.requestNews(page.resourceKeys[i]);
				activity.updatePageButtons(true);
			} else {
				activity.loadNewsContent(page.resourceKeys[i]);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading indicator when a page finishes, which is the only place web mode
			// dismisses it.
			activity.dismissLoading();
		}
	}

	/** The "not supported" box's button leaves the screen. */
	static final class DetailErrorCallback implements DialogInterface.OnClickListener {
		private final ZixunWebViewActivity activity;

		DetailErrorCallback(ZixunWebViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button of the alert finishes the activity.
			activity.finish();
		}
	}
}
