package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityNavigator;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.android.phone.userstock.StockSelection;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.commons.log.Logger;
import custom.android.ui.MessageHelper;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.server.ServerManager;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

public class HomeZiXunActivity extends HomeBaseActivity {

	WebView webView;

	/**
	 * 当前的页面的NewsItem
	 */
	NewsItem currentPage;

	/**
	 * 页面序号
	 */
	int pageIndex;

	/**
	 * 页面底部的工具条Layout
	 */
	private LinearLayout bottomBar;

	/**
	 * bottomBar 中的上一页按钮
	 */
	private TextView prevButton;

	/**
	 * bottomBar 中的下一页按钮
	 */
	private TextView nextButton;

	/**
	 * 页面浏览历史地址
	 */
	private LinkedList pageHistory = new LinkedList();

	public HomeZiXunActivity() {
		super();
		currentIndex = 13;
		ActivityStack.getInstance().push(this);
	}

	/**
	 * Each call gets its own NewsCallback, whose reply replaces currentPage. Callers show the
	 * loading indicator first, and the callback's onShowStatus dismisses it.
	 */
	private void requestNews(String params) {
		CustomRequest.send(params, AppConfig.cpId, 1000,
				new NewsCallback(this, this),MessageHelper
				.wrap(ResourceUtils.getString(R.string.fZ), 0));

	}

	@Override
	protected final int getFallbackLayoutId() {
		// requestWindowFeature only works before the window's content is set, so this must run
		// before the returned layout is applied.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		return R.layout.at;
	}

	@Override
	public String toString() {
		return "ZixunWebViewActivity";
	}

	protected final void loadListHtml(WebView webView) {
		String html = null;
		// With no page or zero entries, only the toast shows. html stays null and is still passed
		// to the view below.
		if (currentPage == null || currentPage.count == 0) {
			ToastUtil.show(this, "暂无数据");

		} else {
			// List pages are shown without the bottom bar.
			if (bottomBar != null) {
				bottomBar.setVisibility(View.GONE);
			}

			StringBuffer content = new StringBuffer();
			content
					.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
			content
					.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
			content.append("<body>");
			// The wrapper's class follows the type of entry 0 only.
			if (currentPage.types[0] == 0) {
				content
						.append("<div class=\"information\"><div class=\"infor_content\">");

			} else {
				content
						.append("<div class=\"information-list\"><div class=\"content\">");
			}

			// 是否已经有<ul>标签的标示
			boolean ulFlag = false;
			// Type 0 entries become title blocks with an arrow. All others go into one <ul>,
			// opened at the first of them and closed after the loop. For types {0, 1, 1}, this
			// gives a title block for entry 0, then <ul> with list items for 1 and 2, then </ul>.
			for (int i = 0; i < currentPage.count; i++) {
				if (currentPage.types[i] == 0) {
					// The entry's index becomes the link's host, which shouldOverrideUrlLoading
					// parses back into an index.
					content.append(String.format("<a href=\"http://%s\">",
							new Object[] { i }));
					content.append(String
							.format(
									"<div class=\"title\"><div class=\"divH2\">%s</div>",
									new Object[] { htmlText(currentPage.titles[i]) }));
					content
							.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
					content.append("</div></a>");
				}

				if (currentPage.types[i] != 0) {
					if (!ulFlag) {
						content.append("<ul>");
						ulFlag = true;
					}
					content.append(String.format("<li><a href=\"http://%s\">",
							new Object[] { i }));
					content.append(String.format(
							"<div class=\"ctitle\">%s</div>",
							new Object[] { htmlText(currentPage.titles[i]) }));

					content.append("</a></li>");
				}

			}
			if (ulFlag) {
				content.append("</ul>");
			}

			content.append("</div></div></body></html>");
			html = content.toString();

		}
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);

	}

	/**
	 * Escapes markup characters in titles. A null title stays null, and String.format prints it as
	 * "null".
	 */
	private static String htmlText(Object value) {
		return value == null ? null : TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	protected final void loadData() {
		bottomBar = (LinearLayout) findViewById(R.id.mz);
		prevButton = (TextView) findViewById(R.id.rM);
		nextButton = (TextView) findViewById(R.id.rL);

		webView = (WebView) findViewById(R.id.ta);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The second setCacheMode replaces the first, so the view loads with LOAD_NO_CACHE.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	
	@Override
	public final void onBackKey() {
		if (AppConfig.isWebMode()) {

			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				ActivityNavigator.back(this);
			}
		} else {
			// 可能传入的当前页面历史
			if (pageHistory.isEmpty()) {
				ActivityNavigator.back(this);
			} else {
				// push and poll both work at the head of pageHistory, so this returns the page
				// left most recently.
				currentPage = (NewsItem) pageHistory.poll();
				loadListHtml(webView);
			}
		}
	}

	@Override
	protected void onPause() {
		ToastUtil.cancel();
		super.onPause();
		// Every pause removes the session and all other cookies, so web pages on the next resume
		// start without earlier cookies.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		ActivityRecycler.recycle(this);

		dismissLoading();
	}

	@Override
	protected void onResume() {
		ToastUtil.cancel();
		super.onResume();
		// A new client is set on every resume before any load starts here, so the link handling
		// also covers the first page.
		webView.setWebViewClient(new ZixunWebViewClient(this));
		if (AppConfig.isWebMode()) {
			String url = null;
			if (AppConfig.isLogin()) {
				// With no server under 512, url stays null, only the toast shows and nothing
				// loads. Otherwise the URL is <server url>/title_list2 with the first selected
				// code, cpId, page 1 and 10 per page.
				ServerInfo si = ServerManager.getInstance().getServer(512);
				if (si == null) {
					ToastUtil.show(this, ResourceUtils.getString(R.string.Z));
				} else {
					url = String
							.format(
									"%s/title_list2?stock_code=%s&cp_id=%s&page_index=1&page_size=10",
									new Object[] {
											si.getUrl(),
											StockSelection.getInstance()
													.getCodes()[0],
											AppConfig.cpId
											});
					Logger.getInstance().log("Zixun",
							String.format("首页资讯，url:%s", new Object[] { url }));
					showLoading(this);
					webView.loadUrl(url);
				}

			} else {
				if (StringUtils.isEmpty(url = DialogState.url)) {
					// url took DialogState.url in the condition above. When that is empty, this
					// dialog shows instead of a page, and its only button leaves the tab.
					showAlertDialog("温馨提示", "服务器暂不支持此功能",
							"返回", null, new BackDialogListener(this), null);
				} else {
					Logger.getInstance().log("Zixun",
							String.format("首页资讯，url:%s", new Object[] { url }));
					showLoading(this);
					webView.loadUrl(url);
				}
			}
		} else {
			showLoading(this);
			// History is cleared on every resume in this mode, so back after returning leaves the
			// tab rather than stepping through earlier pages.
			pageHistory.clear();
			if (AppConfig.isLogin()) {
				// When logged in, the request carries the first selected code; otherwise it is the
				// plain NEWS? request.
				requestNews("GGGLZX?MENU_ID=0&StockCode="
						+ StockSelection.getInstance().getCodes()[0]);
			} else {
				requestNews("NEWS?");
			}

		}

		initView();
		PrefsStore.putString("HOME_VIEW_NOW", "TAB_HOME_ZIXUN");
	}


	/** A page of news: it becomes the current page and is shown. */
	static final class NewsCallback extends RequestCallback<HomeZiXunActivity> {
		NewsCallback(HomeZiXunActivity activity, HomeZiXunActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The reply must be a NewsItem. It replaces the page shown, while pageHistory keeps
			// the page that was left.
			owner.currentPage = (NewsItem) ptl;
			owner.loadListHtml(owner.webView);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/**
	 * Links of the local list ("http://<i>") open entry i: a menu entry its list, an article its
	 * text; the page shown before goes to the history. Other pages load in the view.
	 */
	static final class ZixunWebViewClient extends WebViewClient {
		private final HomeZiXunActivity activity;

		ZixunWebViewClient(HomeZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			NewsItem page = activity.currentPage;
			String host = Uri.parse(url).getHost();
			if (AppConfig.isWebMode() || page == null || host == null || !host.matches("\\d+"))
				return false;
			int i = Integer.parseInt(host);
			// An index past the page's entries is swallowed, and nothing loads.
			if (i >= page.count)
				return true;
			// The page is pushed before the request, so the back key can return to it once the new
			// page shows.
			activity.pageHistory.push(page);
			activity.showLoading(activity);
			// Type 0 entries request a list by menu id, and others an article by id. For example,
			// an entry with type 1 and id 57 sends "CONTENT?ID=57".
			activity.requestNews(page.types[i] == 0 ? "NEWS?MENU_ID=" + page.ids[i] : "CONTENT?ID=" + page.ids[i]);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// This also runs after loadListHtml's local loads, so the indicator clears once a
			// rendered list is shown.
			activity.dismissLoading();
		}
	}

	/** The "not supported" box's button leaves the tab. */
	static final class BackDialogListener implements DialogInterface.OnClickListener {
		private final HomeZiXunActivity activity;

		BackDialogListener(HomeZiXunActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityNavigator.back(activity);
		}
	}
}
