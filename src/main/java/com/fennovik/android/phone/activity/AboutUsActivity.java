/*
 * Shows news-style entries in a WebView, fetched by resource key from the info server. loadData
 * chooses the first request from the stored key and type. A list answer becomes currentItem and is
 * drawn as HTML links; a single-item answer is drawn as a detail page. A tapped link is caught by
 * AboutUsWebViewClient, which pushes the shown list onto history and requests that entry by its
 * index. The previous and next buttons step detailIndex through the same list, and back pops
 * history and redraws each saved list until none is left, then leaves the screen.
 */
package com.fennovik.android.phone.activity;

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
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

import java.util.LinkedList;

public class AboutUsActivity extends KdsBaseActivity implements View.OnClickListener {

	WebView webView;
	private Button prevButton;
	private Button nextButton;
	int detailIndex;
	NewsItem currentItem;
	String resourceKey;
	private LinearLayout detailLayout;
	private TextView titleView;
	private TextView dateView;

	/**
	 * Lists shown before a link was followed, newest first; onBackKey takes them from the head and
	 * leaves the screen once this is empty.
	 */
	LinkedList history = new LinkedList();

	/**
	 * True when the stored resource type is 1, or when no type is stored, meaning resourceKey
	 * names a list rather than a single item.
	 */
	boolean isResourceTypeOne = false;

	public AboutUsActivity() {
		super();
		currentIndex = 4027;
		hideHeader();
	}

	// Pushes the current item onto the history unless it is already on top.
	void addToHistory() {
		if (currentItem != null) {
			if (history == null) {
				history = new LinkedList();
			} else if (!history.isEmpty()) {
				NewsItem first = (NewsItem) history.getFirst();
				// Entries are compared by their params, so a list answered again with the same
				// params is not stacked twice.
				if (first != null && first.params.equals(currentItem.params)) {
					return;
				}
			}
			history.addFirst(currentItem);
		}
	}

	/**
	 * Shows or hides the two page buttons and, when shown, enables each by where detailIndex sits
	 * in currentItem: with count 3, index 0 disables only previous and index 2 disables only next.
	 * Nothing happens until loadData has found both buttons.
	 */
	private void updateNavButtons(boolean isHidden) {
		if (prevButton == null || nextButton == null) {
			return;
		}

		if (isHidden) {
			nextButton.setVisibility(View.GONE);
			prevButton.setVisibility(View.GONE);
			return;
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}

		if (detailIndex <= 0) {
			prevButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.l));
			prevButton.setEnabled(false);
		} else {
			prevButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.m));
			prevButton.setEnabled(true);
		}
		if (detailIndex >= currentItem.count - 1) {
			nextButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.n));
			nextButton.setEnabled(false);
		} else {
			nextButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.o));
			nextButton.setEnabled(true);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fv;
	}

	/**
	 * Renders currentItem as an HTML list whose links carry the entry index as their href, so
	 * AboutUsWebViewClient can map a tap back to the entry. A null item or a count of zero only
	 * shows a toast.
	 */
	protected final void loadListHtml(WebView targetView) {
		String html = null;
		if (currentItem == null || 0 == currentItem.count) {
			ToastUtil.show(this, "暂无数据");
		} else {
			if (detailLayout != null) {
				detailLayout.setVisibility(View.GONE);
			}
			int i = 0;
			boolean listOpened = false;

			StringBuffer buffer = new StringBuffer();
			buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			buffer.append("<html http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
			buffer.append("<head>");
			buffer.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\">");
			buffer.append("</head>");
			buffer.append("<body>");
			// The outer container's class depends only on the first entry's type: 0 gives the
			// information layout, any other value gives the list layout.
			if (currentItem.types[0] == 0) {
				buffer.append("<div class=\"information\">");
				buffer.append("<div class=\"infor_content\">");
			} else
				buffer.append("<div class=\"information-list\">"
						+ "<div class=\"content\">");
			// Runs until i reaches count, then closes the open tags and leaves with the finished
			// page.
			while (true) {
				if (i >= currentItem.count) {
					if (listOpened != false) {
						buffer.append("</ul>");
					}
					buffer.append("</div>");
					buffer.append("</div>");
					buffer.append("</body></html>");
					System.out.println(buffer.toString());
					html = buffer.toString();
					break;
				}
				// Type-0 entries become a title block with an arrow image. The <ul> is opened on
				// the first pass, after entry 0's block, so types {0,1,1} give one title block
				// followed by a list of two items.
				if (currentItem.types[i] == 0) {
					buffer.append(String.format("<a href=\"%s\">", new Object[] { Integer.valueOf(i) }));
					// Titles pass through escapeHtml so markup characters in them show as text.
					buffer.append(String.format("<div class=\"title\"><div class=\"divH2\">%s</div>", new Object[] { escapeHtml(currentItem.titles[i]) }));
					buffer.append("<div class=\"divImg\"><img src=\"file:///android_asset/images/arrows.png\"/></div>");
					buffer.append("</div></a>");
				}
				if (!listOpened) {
					buffer.append("<ul>");
					listOpened = true;
				}
				// Any non-zero type becomes a list item linking to its index.
				if (0 != currentItem.types[i]) {
					buffer.append(String.format("<li><a href=\"%s\">",new Object[] { Integer.valueOf(i) }));
					buffer.append(String.format("<div class=\"ctitle\">%s</div>",new Object[] { escapeHtml(currentItem.titles[i]) }));
					buffer.append("</a></li>");
				}
				i++;
			}
		}

		// On the empty path html is still null, so null data is passed to the view.
		targetView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
	}

	/**
	 * Shows one item's text as a detail page, with the page buttons for stepping through
	 * currentItem. The title view ends with currentItem's title at detailIndex when that list
	 * exists, otherwise with the title stored under FROM_HOME_ZIXUN_TITLE. The date view gets the
	 * title and the date joined by a space, and empty content only shows a toast.
	 */
	protected final void loadDetailHtml(WebView targetView,String content, String title,String date) {
		String html = null;
		if (!StringUtils.isEmpty(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE")))  {
			if(titleView != null){
				titleView.setText(PrefsStore.getString("FROM_HOME_ZIXUN_TITLE"));
			}
		}
		if (titleView != null && currentItem != null && currentItem.titles != null) {
			titleView.setText(currentItem.titles[detailIndex]);
		}
		if (dateView != null) {
			dateView.setText(String.format("%s %s", new Object[] {title, date }));
		}
		
		updateNavButtons(false);
		if (StringUtils.isEmpty(content)) {
			ToastUtil.show(this, "暂无数据");
		} else {
			if (detailLayout != null) {
				detailLayout.setVisibility(View.VISIBLE);
				if (titleView != null && currentItem != null) {
					titleView.setText(currentItem.titles[detailIndex]);
				}
				if (dateView != null) {
					dateView.setText(String.format("%s %s", new Object[] {title, date }));
				}
			}
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			buffer.append("<html http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
			buffer.append("<head>");
			buffer.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/main.css\">");
			buffer.append("</head>");
			buffer.append("<body>");
			buffer.append("<div class=\"information-detail\">");
			buffer.append("<div class=\"info-con\">");
			// Escaping runs before line breaks become <br /> so those tags survive. \r\n is
			// replaced first, so "a\r\nb" gives a single break, "a<br />b", with no stray carriage
			// return.
			buffer.append("<p>" + escapeHtml(content).replace("\r\n", "<br />").replace("\n", "<br />") + "</p>");
			buffer.append("</div>");
			buffer.append("</div>");
			buffer.append("</body></html>");
			System.out.println(buffer.toString());
			html = buffer.toString();
		}

		targetView.loadDataWithBaseURL("", html, "text/html", "utf-8",null);
	}

	/**
	 * String.valueOf turns null into the text "null" before encoding, and htmlEncode replaces
	 * characters such as <, >, & and quotes with entities.
	 */
	private static String escapeHtml(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	@Override
	protected final void onPopupReady(CallbackRegistry registry) {
		registry.register(new AboutUsPopupCallback(this, registry));
	}

	/**
	 * Asks the info server for a list under the key; the answer reaches AboutUsListCallback, which
	 * makes it currentItem and draws it.
	 */
	protected final void requestNews(String key) {
		showLoading(this);
		// The last argument is parsed from a string resource, with 0 as the fallback.
		CustomRequest.send(key, AppConfig.infoServer, 1000,
				new AboutUsListCallback(this, this),
				NumberUtils.parseInt(ResourceUtil.getString(R.string.fZ), 0));
	}
	
	/**
	 * Builds the title bar only the first time, because contentView is kept; the calls from
	 * onResume reuse it.
	 */
	@Override
	protected final void initView() {
		super.initView();
		// 标题栏
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);
			// The title bar's back button goes through onBackKey, so it also walks the history
			// before leaving.
			contentView.findViewById(R.id.u).setOnClickListener(new AboutUsBackListener(this));
			// The right-hand button is hidden, though it still gets a listener that opens the
			// popup.
			contentView.findViewById(R.id.bn).setVisibility(View.GONE);
			contentView.findViewById(R.id.bn).setOnClickListener(new AboutUsRightButtonListener(this));
			TextView textView = (TextView) contentView.findViewById(R.id.rC);
			String title = "关于我们";
			textView.setText(title);
		}

		setTitleView(contentView);

		setBottomEnabled(false);
	}

	/**
	 * Asks for one item's content. AboutUsDetailCallback draws it without replacing currentItem,
	 * so the page buttons keep stepping through the list the item came from.
	 */
	protected final void requestItemDetail(String key) {
		showLoading(this);
		CustomRequest.send(key, AppConfig.infoServer, 10000,
				new AboutUsDetailCallback(this, this));
	}

	@Override
	protected final void loadData() {
		// The stored key and type are read before the base loadData runs, and read again in
		// onResume because onPause clears resourceKey.
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
		isResourceTypeOne = PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1;
		
		super.loadData();
		detailLayout = (LinearLayout) findViewById(R.id.mz);
		titleView = (TextView) findViewById(R.id.rM);
		dateView = (TextView) findViewById(R.id.rL);
		webView = (WebView) findViewById(R.id.ta);
		prevButton = (Button) findViewById(R.id.prev_page);
		nextButton = (Button) findViewById(R.id.next_page);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// The second call replaces the first, so the WebView loads without its cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new AboutUsWebViewClient(this));

		// The URL is only logged; the page content comes from the requests below.
		String url = DialogState.infoUrl;
		Logger.getInstance().debug("Zixun", String.format("股市资讯，url:%s", new Object[] { url }));
		showLoading(this);
		
		// With no stored key, the fixed key SERVICES? is requested as a list.
		if(StringUtils.isEmpty(resourceKey)){
			requestNews("SERVICES?");
		}else{
			// type 1 loads a list, any other type loads a single item
			if(isResourceTypeOne)
				requestNews(resourceKey);				
			else
				requestItemDetail(resourceKey);
		}
	}

	@Override
	public final void onBackKey() {
		if (history.isEmpty()) {
			PrefsStore.remove("XX_RESOURCE_KEY");
			resourceKey = null;
			super.onBackKey();
		} else {
			// poll takes the head, which is where addToHistory puts entries.
			currentItem = (NewsItem) history.poll();
			loadListHtml(webView);
			updateNavButtons(true);
		}
	}

	@Override
	protected final void refreshData() {
		// Labels and icons are parallel arrays: the nth label goes with the nth icon.
		String[] menuItems = new String[] { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int[] menuIcons = new int[] { R.drawable.fC, R.drawable.fA,R.drawable.fB, R.drawable.fy };
		MenuManager.getInstance().setMenuItems(menuItems, menuIcons);
	}

	/**
	 * Moves detailIndex one step and requests that entry of currentItem, as a list or as content
	 * depending on its request type. The enabled state set by updateNavButtons keeps the index
	 * inside 0 to count-1, and stepping does not add to history.
	 */
	@Override
	public void onClick(View view) {
		if (currentItem != null && 0 != currentItem.count) {
			if (prevButton != null && view.getId() == prevButton.getId()) {
				detailIndex = (-1 + detailIndex);
				if (currentItem.requestTypes[detailIndex] == 1) {
					requestNews(currentItem.resourceKeys[detailIndex]);
					// A list hides the page buttons; content shows them.
					updateNavButtons(true);
				} else {
					requestItemDetail(currentItem.resourceKeys[detailIndex]);
					updateNavButtons(false);
				}
			} else if (nextButton != null && view.getId() == nextButton.getId()) {
				detailIndex = (1 + detailIndex);
				if (currentItem.requestTypes[detailIndex] == 1) {
					requestNews(currentItem.resourceKeys[detailIndex]);
					updateNavButtons(true);
				} else {
					requestItemDetail(currentItem.resourceKeys[detailIndex]);
					updateNavButtons(false);
				}
			}
		}
	}

	/**
	 * Leaving the screen clears the home title, the key, all cookies and the loading indicator;
	 * onResume reads the key again from the preferences.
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
	
	@Override
	protected void onResume() {
		resourceKey = PrefsStore.getString("XX_RESOURCE_KEY");
		isResourceTypeOne = PrefsStore.getInt("XX_RESCOURCE_TYPE", 1) == 1;
		
		super.onResume();
		// initView reuses the kept title bar, so this only attaches it again.
		initView();
	}

	@Override
	public String toString() {
		return "ZixunWebViewActivity";
	}

	static final class AboutUsBackListener implements View.OnClickListener {
		private final AboutUsActivity activity;

		AboutUsBackListener(AboutUsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	static final class AboutUsRightButtonListener implements View.OnClickListener {
		private final AboutUsActivity activity;

		AboutUsRightButtonListener(AboutUsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showPopup();
		}
	}

	/**
	 * Reuses the popup handling of HQListActivity's listener unchanged.
	 */
	static final class AboutUsPopupCallback extends HQListActivity.HQPopupListener {
		AboutUsPopupCallback(AboutUsActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	/** A list page: it becomes the page shown. */
	static final class AboutUsListCallback extends RequestCallback<AboutUsActivity> {
		AboutUsListCallback(AboutUsActivity activity, AboutUsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A new list replaces currentItem; detailIndex keeps its value until a link or a
			// button sets it.
			owner.currentItem = (NewsItem) ptl;
			owner.loadListHtml(owner.webView);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The loading indicator is dismissed whatever status is reported.
			owner.dismissLoading();
		}
	}

	/** A resource's content: shown under its title. */
	static final class AboutUsDetailCallback extends RequestCallback<AboutUsActivity> {
		AboutUsDetailCallback(AboutUsActivity activity, AboutUsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			NewsItem page = (NewsItem) ptl;
			// The first title, if any, is both the title text and the first half of the date line;
			// with an empty date, that line is the title followed by a space.
			owner.loadDetailHtml(owner.webView, page.content(), page.count > 0 ? page.titles[0] : "", "");
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A link of the list page opens its entry: a list or a resource's content; the page shown goes to the history. */
	static final class AboutUsWebViewClient extends WebViewClient {
		private final AboutUsActivity activity;

		AboutUsWebViewClient(AboutUsActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			NewsItem page = activity.currentItem;
			// The clicked URL is mapped to an entry index by NewsItem.entryOf. A negative or
			// out-of-range index, or no list, returns false so the WebView handles the URL itself.
			int i = NewsItem.entryOf(url);
			if (page == null || i < 0 || i >= page.count) {
				return false;
			}
			// The shown list is saved before the request, because a list answer replaces
			// currentItem.
			activity.addToHistory();
			activity.detailIndex = i;
			if (page.requestTypes[i] == 1) {
				activity.requestNews(page.resourceKeys[i]);
			} else {
				activity.requestItemDetail(page.resourceKeys[i]);
			}
			// Returning true tells the WebView the link has been handled here.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Pages loaded with loadDataWithBaseURL end here, so the loading indicator closes once
			// the HTML is drawn.
			activity.dismissLoading();
		}
	}
}
