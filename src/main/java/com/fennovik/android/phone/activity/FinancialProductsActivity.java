/*
 * Browses financial product news in a WebView. In web mode it loads DialogState.newsUrl directly;
 * otherwise it turns NewsItem replies into local HTML. Outside web mode, loadData requests either
 * a list or a single resource, depending on the key and type stored in PrefsStore. A list reply
 * replaces currentNews and is drawn with one link per entry, each link's href being the entry
 * index. PageWebViewClient catches these links, pushes the current list onto historyStack, sets
 * detailIndex and requests that entry. A content reply is drawn as a detail page with prev/next
 * arrows. Back pops historyStack to redraw earlier lists until the stack is empty, then leaves the
 * screen.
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
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

public class FinancialProductsActivity extends KdsBaseActivity implements View.OnClickListener {

	WebView webView;
	String resourceKey;
	NewsItem currentNews;
	/**
	 * Most recent list first: pushHistory adds at the head and onBackKey takes from the head with
	 * poll.
	 */
	LinkedList historyStack = new LinkedList();

	/** 资源状态为列表时，即为true */
	boolean resourceTypeIsList = false;

	/** 当前选中条目下标 */
	int detailIndex;
	private LinearLayout detailLayout;
	private TextView titleText;
	private TextView dateText;
	private Button prevButton;
	private Button nextButton;
	
	public FinancialProductsActivity() {
		super();
		// Function number 4029, with no bottom area and no header.
		currentIndex = 4029;
		setBottomEnabled(false);
		hideHeader(); // 隐藏头部区域Header；
	}

	/** 将当前资讯压入历史栈，与栈顶相同时不重复压入 */
	static void pushHistory(FinancialProductsActivity activity) {
		// Nothing is pushed while no list has been shown. Comparing params with the head stops the
		// same list from being stacked twice; for example, opening two entries of one list pushes
		// it once.
		if (activity.currentNews != null) {
			// The stack is recreated if it has been set to null.
			if (activity.historyStack == null) {
				activity.historyStack = new LinkedList();
			} else if (!activity.historyStack.isEmpty()) {
				NewsItem first = (NewsItem) activity.historyStack.getFirst();
				if (first != null && first.params.equals(activity.currentNews.params)) {
					return;
				}
			}
			activity.historyStack.addFirst(activity.currentNews);
		}
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fv;
	}
	
	private void updateNavButtons(boolean isPage) {
		// Before loadData finds the buttons, both are null and the call does nothing. With isPage
		// false, currentNews must already be set, because its count decides which arrows are
		// enabled.
		if (this.nextButton != null && this.prevButton != null) {
			if (isPage) {
				nextButton.setVisibility(View.GONE);
				prevButton.setVisibility(View.GONE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				// Arrows are enabled by position. For example, with count 3, index 0 disables prev
				// and index 2 disables next. onClick relies on this to keep detailIndex within
				// 0..count-1.
				if (detailIndex > 0) {
					prevButton.setBackgroundDrawable(ResUtils.getDrawable(R.drawable.m));
					prevButton.setEnabled(true);
				} else {
					prevButton.setBackgroundDrawable(ResUtils.getDrawable(R.drawable.l));
					prevButton.setEnabled(false);
				}
				if (detailIndex < currentNews.count - 1) {
					nextButton.setBackgroundDrawable(ResUtils.getDrawable(R.drawable.o));
					nextButton.setEnabled(true);
				} else {
					nextButton.setBackgroundDrawable(ResUtils.getDrawable(R.drawable.n));
					nextButton.setEnabled(false);
				}
			}
		}

	}

	static void hideNavButtons(FinancialProductsActivity activity) {
		activity.updateNavButtons(true);
	}

	private static String escapeHtml(String text) {
		// Null passes through unchanged; otherwise HTML special characters are escaped so they
		// show as text. For example, a<b&c becomes a&lt;b&amp;c.
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	/**
	 * 加载列表页
	 * @param webView 
	 */
	protected final void loadListPage(WebView webView) {
		// With no list, or a list with no entries, a toast is shown and the WebView is cleared
		// with null data instead of keeping the previous page.
		if (currentNews == null || currentNews.count == 0) {
			ToastUtil.show(this, "暂无数据");
			webView.loadDataWithBaseURL("", null, "text/html", "utf-8", null);
			return;
		}

		// The detail header belongs to detail pages only and is hidden for lists.
		if (detailLayout != null) {
			detailLayout.setVisibility(View.GONE);
		}

		StringBuffer html = new StringBuffer("");
		html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" +
				"<html http-equiv='Content-Type' content='text/html; charset=" + "UTF-8" + "'>" +
				"<head>");
		html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\">");
		html.append("</head>");
		html.append("<body>");

		// The type of the first entry picks the outer wrapper classes for the whole page.
		if (currentNews.types[0] == 0) {// normal
			html.append("<div class=\"information\">");
			html.append("<div class=\"infor_content\">");
		} else {
			html.append("<div class=\"information-list\">");
			html.append("<div class=\"content\">");
		}

		// The <ul> is opened on the first pass whatever the entry's type and closed once after the
		// loop, so all non-zero-type items land in one list. For types {0,1,1}, entry 0 becomes a
		// title link, followed by <ul>, two <li> links and </ul>.
		boolean ulAdded = false;

		for (int i = 0; i < currentNews.count; i++) {
			if (currentNews.types[i] == 0) {
				// The href is the entry index. PageWebViewClient reads the entry back from the
				// link and rejects indexes outside 0..count-1.
				html.append(String.format("<a href=\"%s\">", i));
				html.append(String.format("<div class=\"title\"><div class=\"divH2\">%s</div>", escapeHtml(currentNews.titles[i])));
				html.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
				html.append("</div></a>");
			}

			if (!ulAdded) {
				html.append("<ul>");
				ulAdded = true;
			}

			if (currentNews.types[i] != 0) {
				html.append(String.format("<li><a href=\"%s\">", i));
				html.append(String.format("<div class=\"ctitle\">%s</div>", escapeHtml(currentNews.titles[i])));
				html.append("</a></li>");
			}

		}

		if (ulAdded) {
			html.append("</ul>");
		}

		html.append("</div></div></body></html>");

		System.out.println(html.toString());
		webView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", null);
	}
	
	/**
	 * 加载详情页
	 * @param webView 
	 * @param content
	 * @param time
	 * @param source
	 */
	protected final void loadDetailPage(final WebView webView, String content, final String time, final String source) {
		// A title passed in from a previous screen is shown first. It is then replaced by the
		// current entry's title whenever currentNews has titles.
		if(!StringUtils.isEmpty(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"))
		&& titleText != null)
			titleText.setText(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"));
		
		if (titleText != null && currentNews != null && currentNews.titles != null) {
			titleText.setText(currentNews.titles[detailIndex]);
		}
		if (this.dateText != null) {
			dateText.setText(String.format("%s %s", time, source));
		}
		// The arrows are updated before the empty-content check, so they follow detailIndex even
		// when no content is shown.
		updateNavButtons(false);

		// Empty content shows a toast and clears the WebView. The detail header's visibility is
		// left as it was.
		if (StringUtils.isEmpty(content)) {
			ToastUtil.show(this, "暂无数据");
			webView.loadDataWithBaseURL("", null, "text/html", "utf-8", null);
			return;
		}

		if (detailLayout != null) {
			detailLayout.setVisibility(View.VISIBLE);
			if (titleText != null && currentNews != null) {
				titleText.setText(currentNews.titles[detailIndex]);
			}
			if (this.dateText != null) {
				dateText.setText(String.format("%s %s", time, source));
			}
		}

		StringBuffer html = new StringBuffer("");
		html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" +
				"<html http-equiv='Content-Type' content='text/html; charset=" + "UTF-8" + "'>" +
				"<head>");
		html.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\">");
		html.append("</head>");
		html.append("<body>");
		html.append("<div class=\"information-detail\">");
		html.append("<div class=\"info-con\">");
		html.append("<p>");
		// Escaping happens before line breaks are converted, so the inserted <br /> tags are not
		// escaped. \r\n is replaced before \n so a Windows line ending gives a single break; for
		// example, a\r\nb becomes a<br />b.
		content = escapeHtml(content);
		content = content.replace("\r\n", "<br />");
		content = content.replace("\n", "<br />");
		html.append(content);
		html.append("</p></div>").append("</div>");
		html.append("</body></html>");

		System.out.println(html.toString());
		webView.loadDataWithBaseURL("", html.toString(), "text/html", "utf-8", null);
	}
	
	@Override
	protected final void onPopupReady(CallbackRegistry callbackRegistry) {
		callbackRegistry.setListener(new NewsPopupReadyListener(this, callbackRegistry));
	}

	@Override
	protected final void initView() {
		super.initView();
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.eV,
					(ViewGroup) getWindow().getDecorView(), false);
			contentView.findViewById(R.id.u).setOnClickListener(
					new NewsBackClickListener(this));
			contentView.findViewById(R.id.bn)
					.setOnClickListener(new NewsRightClickListener(this));
			((TextView) contentView.findViewById(R.id.rC)).setText("金融产品");
		}
		setTitleView(contentView);
	}

	
	protected final void requestNews(String menuID) {
		// The loading indicator is removed by NewsCallback.onShowStatus or by PageWebViewClient
		// when the page finishes.
		showLoading(this);

		// The third argument is 1000 here and 10000 in requestNewsByUrl. The last argument is the
		// integer in string resource R.string.fZ, with 0 given as the fallback.
		CustomRequest.send(menuID, AppConfig.serverAddress, 1000,
				new NewsCallback(this, this), NumberUtils.toInt(
						ResUtils.getString(R.string.fZ), 0));
	}
	
	// -----------------------------------------------------
	// 请求URL-------------------------------------------------------------
	protected final void requestNewsByUrl(String url) {
		showLoading(this);
		CustomRequest.send(url, AppConfig.serverAddress, 10000,
				new NewsRequestCallback(this, this));
	}
	
	@Override
	protected final void loadData() {
		// Preferences are read before super.loadData so the key and type are in place for the
		// request below. A missing type counts as a list, because the default is 1.
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY"); // 获取资源key
		resourceTypeIsList = (PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1);
		super.loadData();
		detailLayout = (LinearLayout) findViewById(R.id.mz);
		titleText = (TextView) findViewById(R.id.rM);
		dateText = (TextView) findViewById(R.id.rL);

		webView = (WebView) findViewById(R.id.ta);
		prevButton = (Button) findViewById(R.id.prev_page);
		nextButton = (Button) findViewById(R.id.next_page);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true); // 显示缩放工具
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Only this later setCacheMode call takes effect, so pages load without the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The client intercepts list-page links and dismisses loading whenever a page finishes.
		webView.setWebViewClient(new PageWebViewClient(this));

		String url = DialogState.newsUrl;
		// In web mode the page comes from DialogState.newsUrl. When that is empty, an alert offers
		// a single button that finishes the activity.
		if (AppConfig.isWebMode() && StringUtils.isEmpty(url)) {
			showAlertDialog("温馨提示", "服务器暂不支持此功能", "返回", null, new WebViewReturnClickListener(this), null);
		} else {
			Logger.getInstance().log("Zixun", String.format("股市资讯，url:%s", url));
			showLoading(this);
			if (AppConfig.isWebMode()) {
				webView.loadUrl(url);
			} else {
				// 资源key为空时获取资讯主菜单
				if (StringUtils.isEmpty(resourceKey)) {
					requestNews("NEWS?");
					return;
				}
				if (resourceTypeIsList) {
					requestNews(resourceKey);
				} else {
					requestNewsByUrl(resourceKey);
				}
			}

		}
	}
	
	@Override
	public final void onBackKey() {
		if (AppConfig.isWebMode()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackKey();
			}
		} else {
			// When no earlier list remains, the stored resource key is removed so that the next
			// loadData requests the main menu with NEWS?. The screen is then left.
			if (historyStack.isEmpty()) {
				PrefsStore.remove("XX_RESOURCE_KEY");
				this.resourceKey = null;
				super.onBackKey();
			} else {
				// The previous list becomes current again and is redrawn, with the arrows hidden
				// as for any list.
				currentNews = (NewsItem) historyStack.poll();
				loadListPage(webView);
				updateNavButtons(true);
			}
		}

	}

	@Override
	protected final void refreshData() {
		String[] names = { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int[] icons = {
		R.drawable.fC, R.drawable.fA, R.drawable.fB, R.drawable.fy };
		MenuManager.getInstance().setMenu(names, icons);
	}

	@Override
	public void onClick(View v) {
		// Ignored until a list with entries has been shown.
		if (currentNews == null  || currentNews.count == 0) {
			return;
		}

		if (prevButton != null && v.getId()==prevButton.getId()) {
			// The new entry is fetched according to its request type: type 1 loads a list and
			// hides the arrows, and any other type loads content and shows them. Unlike a link
			// tap, this does not push the current list onto historyStack.
			detailIndex--;
			if (currentNews.requestTypes[detailIndex] == 1) {
				requestNews(currentNews.resourceKeys[detailIndex]);
				updateNavButtons(true);
			} else {
				requestNewsByUrl(currentNews.resourceKeys[detailIndex]);
				updateNavButtons(false);
			}
		} else if (nextButton != null && v.getId() == nextButton.getId()) {
			detailIndex++;
			if (currentNews.requestTypes[detailIndex] == 1) {
				requestNews(currentNews.resourceKeys[detailIndex]);
				updateNavButtons(true);
			} else {
				requestNewsByUrl(currentNews.resourceKeys[detailIndex]);
				updateNavButtons(false);
			}
		}
	}

	@Override
	protected void onPause() {
		/* 清理上个界面设置过来的标题；*/
		PrefsStore.putString(
			"FROM_HOME_ZIXUN_TITLE", null);
		super.onPause();
		// The key field, all WebView cookies and the loading indicator are cleared when the screen
		// pauses. onResume reads the key back from preferences.
		resourceKey = null;
		CookieManager cm = CookieManager.getInstance();
		cm.removeSessionCookie();
		cm.removeAllCookie();

		ActivityRecycler.recycle(this);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		// Preferences are re-read on every resume, and initView then reruns, reattaching the
		// existing title bar.
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY"); 
		resourceTypeIsList = (PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1);
		
		super.onResume();
		initView();
	}
	
	@Override
	public String toString() {
		// Returns a fixed name instead of the default class name and hash.
		return "ZixunWebViewActivity";
	}

	static final class NewsBackClickListener implements View.OnClickListener {
		private final FinancialProductsActivity activity;

		NewsBackClickListener(FinancialProductsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	static final class NewsRightClickListener implements View.OnClickListener {
		private final FinancialProductsActivity activity;

		NewsRightClickListener(FinancialProductsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showPopup();
		}
	}

	static final class NewsPopupReadyListener extends HQListActivity.HQPopupListener {
		NewsPopupReadyListener(FinancialProductsActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	/** A list page: it becomes the page shown. */
	static final class NewsCallback extends RequestCallback<FinancialProductsActivity> {
		NewsCallback(FinancialProductsActivity activity, FinancialProductsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Each list reply replaces currentNews without touching historyStack. Any push has
			// already happened in PageWebViewClient before the request.
			owner.currentNews = (NewsItem) ptl;
			owner.loadListPage(owner.webView);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Every status, success or not, removes the loading indicator.
			owner.dismissLoading();
		}
	}

	/** A resource's content: shown under its title. */
	static final class NewsRequestCallback extends RequestCallback<FinancialProductsActivity> {
		NewsRequestCallback(FinancialProductsActivity activity, FinancialProductsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			NewsItem page = (NewsItem) ptl;
			// The reply's first title, or an empty string when count is 0, fills the time slot and
			// the source is empty. The date line therefore shows that title followed by a space.
			owner.loadDetailPage(owner.webView, page.content(), page.count > 0 ? page.titles[0] : "", "");
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A link of the list page opens its entry: a list or a resource's content; the page shown goes to the history. */
	static final class PageWebViewClient extends WebViewClient {
		private final FinancialProductsActivity activity;

		PageWebViewClient(FinancialProductsActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			NewsItem page = activity.currentNews;
			int i = NewsItem.entryOf(url);
			// Links that do not map to an entry of the current list return false and are loaded by
			// the WebView itself.
			if (page == null || i < 0 || i >= page.count) {
				return false;
			}
			// History is pushed before the reply can replace currentNews, so back returns to this
			// list.
			pushHistory(activity);
			activity.detailIndex = i;
			if (page.requestTypes[i] == 1) {
				activity.requestNews(page.resourceKeys[i]);
			} else {
				activity.requestNewsByUrl(page.resourceKeys[i]);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends loading both for web-mode pages and for locally generated HTML.
			activity.dismissLoading();
		}
	}

	/** The "not supported" box's button leaves the screen. */
	static final class WebViewReturnClickListener implements DialogInterface.OnClickListener {
		private final FinancialProductsActivity activity;

		WebViewReturnClickListener(FinancialProductsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Leaving the screen is the only action this dialog offers.
			activity.finish();
		}
	}
}
