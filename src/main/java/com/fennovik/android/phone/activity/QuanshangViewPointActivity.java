/*
 * Shows information pages in a WebView in one of two modes chosen by AppConfig.isWebMode(). Web
 * mode loads DialogState.viewPointUrl and lets the WebView navigate. Native mode requests pages
 * from AppConfig.infoServer by a resource key read from PrefsStore, and renders each returned
 * NewsItem as HTML built here: a list reply replaces currentItem and goes through showList, and a
 * detail reply goes through showDetail. A tapped list link passes through the WebViewClient, which
 * saves the list in history, sets detailIndex and sends the next request. The back key pops
 * history, and the prev/next buttons move detailIndex through currentItem's entries.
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
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.data.NewsItem;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

/**
 * 资讯WebView界面
 * 
 */
public class QuanshangViewPointActivity extends KdsBaseActivity implements
		View.OnClickListener {

	// 详情界面显示资讯标题和发布时间布局
	private LinearLayout contentLayout;
	/**
	 * Found in loadData, so these are null until it runs; showDetail fills them with the entry
	 * title and the "date from" line.
	 */
	private TextView titleView;
	private TextView subtitleView;

	/**
	 * Step detailIndex through currentItem; updateNavButtons hides them while a list is shown and
	 * disables each one at its end.
	 */
	private Button prevButton;
	private Button nextButton;

	WebView webView;
	/**
	 * The list page in force, with arrays indexed by entry from 0 to count - 1. Only a list reply
	 * or a history pop replaces it, so while a detail is shown it still holds the list that the
	 * detail came from.
	 */
	NewsItem currentItem;
	/**
	 * Used as a stack: pushHistory adds at the front and onBackKey polls from the front, so the
	 * most recently left list comes back first.
	 */
	LinkedList history = new LinkedList<>();	// 已浏览的列表数据，返回时依次取出

	int detailIndex;	// 当前详情在列表中的位置，用于上一页、下一页
	String resourceKey;	// 资源标识，每次onResume()时重新读取
	/**
	 * The stored type defaults to 1, so a missing entry counts as a list request.
	 */
	boolean resourceFlag = false;	// 资源类型为1时按列表请求，否则按详情请求

	public QuanshangViewPointActivity() {
		currentIndex = 4030;
		setBottomEnabled(false);
		hideHeader();
	}

	// 将当前列表压入浏览历史，与最近一条相同时不重复压入
	static void pushHistory(QuanshangViewPointActivity activity) {
		// With no list shown there is nothing to save, so history is left unchanged.
		if (activity.currentItem != null) {
			if (activity.history == null) {
				activity.history = new LinkedList<>();
			} else if (!activity.history.isEmpty()) {
				NewsItem first = (NewsItem) activity.history.getFirst();
				// Only the newest entry's params are compared, so the same list can still appear
				// twice when another list was pushed between them.
				if (first != null && first.params.equals(activity.currentItem.params)) {
					return;
				}
			}
			activity.history.addFirst(activity.currentItem);
		}
	}

	/**
	 * 更新上一页、下一页按钮状态，当浏览到第一页时，不允许用户点击向前的按钮；
	 * 当浏览到最后一页时，不允许用户点击向后。
	 * 
	 * @param disabled
	 *            是否隐藏所有按钮
	 */
	private void updateNavButtons(boolean disabled) {
		// The buttons are bound in loadData; a call made before that does nothing.
		if (nextButton == null || prevButton == null) {
			return;
		}

		if (disabled) {
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);

			// Example: with count 5, detailIndex 0 disables prev only, detailIndex 4 disables next
			// only, and with count 1 both are disabled.
			if (detailIndex <= 0) {
				prevButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.l));
				prevButton.setEnabled(false);
			} else {
				prevButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.m));
				prevButton.setEnabled(true);
			}
			if (detailIndex >= currentItem.count - 1) {
				nextButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.n));
				nextButton.setEnabled(false);
			} else {
				nextButton.setBackgroundDrawable(ResourceUtils
						.getDrawable(R.drawable.o));
				nextButton.setEnabled(true);
			}
		}
	}

	/**
	 * Escapes markup characters so that titles and content show as text; null passes through as
	 * null.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fv;
	}

	/**
	 * Builds a whole HTML page from currentItem and loads it into webView. With no list or count 0
	 * it shows a toast and loads null data instead.
	 */
	protected final void showList(WebView webView) {
		String data = null;

		// 显示资讯列表
		if (currentItem == null || currentItem.count == 0) {
			ToastUtil.show(this, "暂无数据");
		} else {
			if (contentLayout != null) {
				contentLayout.setVisibility(View.GONE);
			}

			StringBuffer content = new StringBuffer();
			content
					.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
			content
					.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
			content.append("<body>");

			// The wrapper layout depends only on the first entry's type; reading types[0] is safe
			// because count > 0 was checked above.
			if (currentItem.types[0] == 0) {
				content.append("<div class=\"information\"><div class=\"infor_content\">");
			} else {
				content.append("<div class=\"information-list\"><div class=\"content\">");
			}
			boolean isUlReady = false;
			for (int i = 0; i < currentItem.count; i++) {
				if (currentItem.types[i] == 0) {
					// Each link's href is the entry index as text, so entry 3 gives href="3"; the
					// WebViewClient turns the tapped URL back into that index with
					// NewsItem.entryOf.
					content.append(String.format("<a href=\"%s\">", i));

					content.append(String.format(
							"<div class=\"title\"><div class=\"divH2\">%s</div>",
							escapeHtml(currentItem.titles[i])));
					content.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
					content.append("</div></a>");
				}

				// One <ul> is opened on the first pass, whatever that entry's type, and is closed
				// once after the loop.
				if (!isUlReady) {
					isUlReady = true;
					content.append("<ul>");
				}

				if (currentItem.types[i] != 0) {
					content.append(String.format("<li><a href=\"%s\">", i));
					content.append(String.format(
							"<div class=\"ctitle\">%s</div>", escapeHtml(currentItem.titles[i])));
					content.append("</a></li>");
				}
			}

			if (isUlReady)
				content.append("</ul>");

			content.append("</div></div></body></html>");

			System.out.println(content.toString());
			data = content.toString();
		}

		// 加载
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
	}

	/**
	 * Shows one entry's text with its header. The detail listener passes the reply's first title
	 * as date and an empty from, so a title "Report" yields the subtitle "Report " with a trailing
	 * space.
	 */
	protected final void showDetail(WebView webView, String data, String date,
			String from) {
		// A title saved under FROM_HOME_ZIXUN_TITLE is set first; onPause clears that key.
		if (!StringUtils.isEmpty(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"))) {
			if (null != titleView) {
				titleView.setText(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"));
			}
		}

		// 更新标题内容
		if (titleView != null) {
			if (currentItem != null && currentItem.titles != null) {
				// This overwrites the stored home title whenever currentItem has titles. That
				// title remains only when currentItem or titles is null. detailIndex must lie
				// within titles.
				titleView.setText(currentItem.titles[detailIndex]);
			}
		}

		if (subtitleView != null) {
			subtitleView.setText(String.format("%s %s", date, from));
		}

		// The nav buttons are shown for every detail, even one with empty content.
		updateNavButtons(false);

		if (StringUtils.isEmpty(data)) {
			ToastUtil.show(this, "暂无数据");
			data = null;
		} else {
			// The title block is revealed only when there is content to show beneath it.
			if (contentLayout != null) {
				contentLayout.setVisibility(View.VISIBLE);

				// 更新标题内容
				if (titleView != null) {
					if (currentItem != null) {
						titleView.setText(currentItem.titles[detailIndex]);
					}
				}

				if (subtitleView != null) {
					subtitleView.setText(String.format("%s %s", date, from));
				}
			}

			StringBuffer content = new StringBuffer();
			content
					.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html http-equiv='Content-Type' content='text/html; charset=UTF-8'><head>");
			content
					.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\"></head>");
			content.append("<body>");

			content.append("<div class=\"information-detail\">");

			content.append("<div class=\"info-con\"><p>");
			// Escaping comes first, then line breaks: "\r\n" is replaced before "\n", so "a\r\nb"
			// gives one <br /> and no leftover "\r".
			content.append(escapeHtml(data).replace("\r\n", "<br />").replace("\n",
					"<br />"));
			content.append("</p></div>");

			content.append("</div></body></html>");
			System.out.println(content.toString());
			data = content.toString();
		}

		// 加载
		webView.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
	}

	@Override
	protected final void onPopupReady(CallbackRegistry registry) {
		registry.register(new QuanshangViewPointPopupCallback(this, registry));
	}

	/**
	 * Shows the loading indicator and sends key to the info server; the reply goes to the list
	 * listener, which replaces currentItem. The last argument is string resource fZ parsed as an
	 * int with 0 as the fallback.
	 */
	protected final void requestNews(String key) {
		showLoading(this);

		CustomRequest.send(key,
				AppConfig.infoServer,
				1000,
				new QuanshangViewPointListListener(this, this),
				NumberUtils.parseInt(
						ResourceUtils.getString(R.string.fZ), 0));
	}

	/**
	 * The title bar is inflated and wired only while contentView is null. onResume calls this on
	 * every resume, and the guard stops the listeners from being attached again.
	 */
	@Override
	protected final void initView() {
		super.initView();

		if (contentView == null) {
			contentView = getLayoutInflater()
					.inflate(
							R.layout.title_bar,
							(ViewGroup) getWindow().getDecorView(), false);
			contentView.findViewById(
					R.id.title_back_button).setOnClickListener(new QuanshangViewPointBackClickListener(this));
			contentView.findViewById(
					R.id.title_right_button).setOnClickListener(new QuanshangViewPointTitleRightClickListener(this));
			((TextView) contentView.findViewById(
					R.id.title_text)).setText("示例视点");
		}

		setTitleView(contentView);
	}

	/**
	 * The reply goes to the detail listener, which calls showDetail and leaves currentItem as it
	 * was.
	 */
	protected final void requestDetail(String url) {
		showLoading(this);

		CustomRequest.send(url,
				AppConfig.infoServer,
				10000,
				new QuanshangViewPointDetailListener(this, this));
	}

	@Override
	protected final void loadData() {
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
		resourceFlag = (PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1);

		super.loadData();

		contentLayout = (LinearLayout) findViewById(R.id.mz);
		titleView = (TextView) findViewById(R.id.rM);
		subtitleView = (TextView) findViewById(R.id.rL);

		webView = (WebView) findViewById(R.id.ta);
		prevButton = (Button) findViewById(R.id.prev_page);
		nextButton = (Button) findViewById(R.id.next_page);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Routes taps on list links to the request logic.
		webView.setWebViewClient(new QuanshangViewPointWebViewClient(this));

		String url = DialogState.viewPointUrl;
		// In web mode an empty URL stops here with a dialog whose button finishes the activity.
		if (AppConfig.isWebMode()) {
			if (StringUtils.isEmpty(url)) {
				showAlertDialog(
						"温馨提示",
						"服务器暂不支持此功能",
						"返回",
						null,
						new QuanshangViewPointReturnListener(this),
						null);
				return;
			}
		}

		Logger.getInstance().log("Zixun", String.format("股市资讯，url:%s", url));

		showLoading(this);

		if (AppConfig.isWebMode()) {
			webView.loadUrl(url);
		} else {
			// Picks the first request: no key fetches the default "NEWS?" list, a key of type 1 is
			// fetched as a list, and any other type as a detail.
			if (StringUtils.isEmpty(resourceKey)) {
				requestNews("NEWS?");
			} else {
				if (resourceFlag) {
					requestNews(resourceKey);
				} else {
					requestDetail(resourceKey);
				}
			}
		}
	}

	@Override
	public String toString() {
		return "ZixunWebViewActivity";
	}

	/**
	 * Web mode walks the WebView's own back stack before leaving. Native mode pops the newest
	 * saved list and redraws it with the nav buttons hidden. With history empty it clears the
	 * stored key, so the next loadData starts from the default list, then leaves.
	 */
	@Override
	public final void onBackKey() {
		if (AppConfig.isWebMode()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onBackKey();
			}
		} else {
			if (history.isEmpty()) {
				PrefsStore.remove("XX_RESOURCE_KEY");

				resourceKey = null;

				super.onBackKey();
			} else {
				currentItem = (NewsItem) history.poll();

				showList(webView);

				updateNavButtons(true);
			}
		}
	}

	/**
	 * The labels and icons are matched by position, four of each.
	 */
	@Override
	protected final void refreshData() {
		String[] funcNames = { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int[] funcIcons = { R.drawable.fC,
				R.drawable.fA,
				R.drawable.fB,
				R.drawable.fy };

		MenuManager.getInstance().setItems(funcNames, funcIcons);
	}

	/**
	 * Moves detailIndex by one and requests that entry. Type 1 loads a list and hides the buttons,
	 * and other types load a detail and keep them. Example: at detailIndex 2, next gives 3 and
	 * requests resourceKeys[3]. The index stays in range because updateNavButtons disables the
	 * buttons at 0 and count - 1.
	 */
	@Override
	public void onClick(View view) {
		if (currentItem == null || currentItem.count == 0)
			return;

		if (prevButton != null && view.getId() == prevButton.getId()) {
			detailIndex--;

			if (currentItem.requestTypes[detailIndex] == 1) {
				requestNews(currentItem.resourceKeys[detailIndex]);

				updateNavButtons(true);
			} else {
				requestDetail(currentItem.resourceKeys[detailIndex]);

				updateNavButtons(false);
			}
		} else if (nextButton != null && view.getId() == nextButton.getId()) {
			detailIndex++;
			if (currentItem.requestTypes[detailIndex] == 1) {
				requestNews(currentItem.resourceKeys[detailIndex]);

				updateNavButtons(true);
			} else {
				requestDetail(currentItem.resourceKeys[detailIndex]);

				updateNavButtons(false);
			}
		}
	}

	/**
	 * Clears the home title key, the in-memory resource key and all WebView cookies, hands the
	 * activity to ActivityRecycler and hides the loading indicator.
	 */
	@Override
	protected void onPause() {
		PrefsStore.putString("FROM_HOME_ZIXUN_TITLE", null);

		super.onPause();

		resourceKey = null;

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();

		ActivityRecycler.recycle(this);

		dismissLoading();
	}

	/**
	 * Rereads the key and type cleared in onPause, then reattaches the title bar through initView.
	 */
	@Override
	protected void onResume() {
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
		resourceFlag = (PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1);

		super.onResume();

		initView();
	}

	/**
	 * The title bar's back button takes the same path as the back key.
	 */
	static final class QuanshangViewPointBackClickListener implements View.OnClickListener {
		private final QuanshangViewPointActivity activity;

		QuanshangViewPointBackClickListener(QuanshangViewPointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/**
	 * The title bar's right button opens the popup menu registered in onPopupReady.
	 */
	static final class QuanshangViewPointTitleRightClickListener implements View.OnClickListener {
		private final QuanshangViewPointActivity activity;

		QuanshangViewPointTitleRightClickListener(QuanshangViewPointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showPopup();
		}
	}

	static final class QuanshangViewPointPopupCallback extends HQListActivity.HQPopupListener {
		QuanshangViewPointPopupCallback(QuanshangViewPointActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	/** A list page: it becomes the page shown. */
	static final class QuanshangViewPointListListener extends RequestCallback<QuanshangViewPointActivity> {
		QuanshangViewPointListListener(QuanshangViewPointActivity activity, QuanshangViewPointActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// detailIndex is left unchanged here; back and link taps set it.
			owner.currentItem = (NewsItem) ptl;
			owner.showList(owner.webView);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A resource's content: shown under its title. */
	static final class QuanshangViewPointDetailListener extends RequestCallback<QuanshangViewPointActivity> {
		QuanshangViewPointDetailListener(QuanshangViewPointActivity activity, QuanshangViewPointActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// currentItem is untouched, so the title and nav buttons still refer to the list that
			// this entry belongs to.
			NewsItem page = (NewsItem) ptl;
			owner.showDetail(owner.webView, page.content(), page.count > 0 ? page.titles[0] : "", "");
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A link of the list page opens its entry: a list or a resource's content; the page shown goes to the history. */
	static final class QuanshangViewPointWebViewClient extends WebViewClient {
		private final QuanshangViewPointActivity activity;

		QuanshangViewPointWebViewClient(QuanshangViewPointActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			NewsItem page = activity.currentItem;
			int i = NewsItem.entryOf(url);
			if (page == null || i < 0 || i >= page.count) {
				return false;
			}
			// The list is saved before the new request can replace currentItem, so back returns to
			// it.
			pushHistory(activity);
			activity.detailIndex = i;
			if (page.requestTypes[i] == 1) {
				activity.requestNews(page.resourceKeys[i]);
			} else {
				activity.requestDetail(page.resourceKeys[i]);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.dismissLoading();
		}
	}

	/** The "not supported" box's button leaves the screen. */
	static final class QuanshangViewPointReturnListener implements DialogInterface.OnClickListener {
		private final QuanshangViewPointActivity activity;

		QuanshangViewPointReturnListener(QuanshangViewPointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
		}
	}
}
