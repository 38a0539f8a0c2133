package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovik.commons.lang.StringUtils;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.data.state.DialogState;

import custom.android.widget.ToastUtil;

public class WebSiteViewActivity extends KdsBaseActivity {

	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fv;
	}

	public WebSiteViewActivity() {
		super();
		currentIndex = 4001;
		// The header is hidden from the constructor, before any view is built.
		hideHeader();
	}

	@Override
	protected void onPopupReady(final CallbackRegistry popupCallback) {
		// The registry itself is handed to the callback, which later casts it to OptionPopup to
		// read its targets.
		popupCallback.register(new PopupCallback(this, popupCallback));
	}

	@Override
	protected void initView() {
		super.initView();
		// The title bar is inflated only once; later initView calls reuse contentView.
		if (contentView == null) {
			// The decor view is passed only for layout parameters; with false the bar is not
			// attached here, and setTitleView places it.
			View view = this.getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);
			TextView textView = ((TextView) view.findViewById(R.id.rC));
			textView.setText(R.string.fj);
			contentView = view;
			view.findViewById(R.id.u).setOnClickListener(
					new WebSiteCloseListener(this));
			view.findViewById(R.id.bn).setOnClickListener(
					new WebSiteRefreshListener(this));
		}
		setTitleView(contentView);
	}

	WebView webView;
	private String url;

	@Override
	protected void loadData() {
		super.loadData();
		this.webView = (WebView) this.findViewById(R.id.ta);
		// 获取WebSettings 开始设置
		this.webView.getSettings().setJavaScriptEnabled(true);// 设置WebView可以执行JS操作
		this.webView.getSettings().setSupportZoom(true);// 设置可以支持缩放
		this.webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具(设置显示缩放按钮)
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先从缓存读取
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		this.webView.setWebViewClient(new WebSiteViewClient(this));
		if (StringUtils.isEmpty(DialogState.siteUrl)) {
			this.url = ResourceUtil.getString(R.string.fV);
		} else if (DialogState.siteUrl.indexOf("http") != -1) {
			this.url = DialogState.siteUrl;
		} else {
			this.url = String.format("http://%s", DialogState.siteUrl);
		}

		showLoading(this);
		// When there is no URL, a toast is shown instead of a load.
		if (StringUtils.isEmpty(this.url)) {
			ToastUtil.show(this, "没有相关信息");
		} else {
			this.webView.loadUrl(this.url);
		}
	}

	@Override
	public void onBackKey() {
		// Back first steps through the page history, and only leaves the screen once the WebView
		// has no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackKey();
		}
	}

	@Override
	protected void refreshData() {
		// 覆盖默认的菜单
		String[] captions = new String[] { "最近浏览", "涨跌排行", "综合排名", "设置", };
		// The images pair with the captions by index, four of each.
		int[] images = new int[] { R.drawable.fC, R.drawable.fA, R.drawable.fB,
				R.drawable.fy };
		MenuManager.getInstance().setMenu(captions, images);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 清除cookie
		CookieManager.getInstance().removeSessionCookie();
		CookieManager.getInstance().removeAllCookie();
		ActivityRecycler.recycle(this);
		dismissLoading();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	/** A chosen option opens the screen of its index. */
	static final class PopupCallback implements AdapterView.OnItemClickListener {
		private final WebSiteViewActivity activity;
		private final CallbackRegistry registry;

		PopupCallback(WebSiteViewActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item position indexes the popup's targets array; null, -1 and false are passed
			// to navigate as they stand.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	static final class WebSiteCloseListener implements View.OnClickListener {
		private final WebSiteViewActivity activity;

		WebSiteCloseListener(WebSiteViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Close acts like the back key, so it goes back a page before it leaves the screen.
			activity.onBackKey();
		}
	}

	static final class WebSiteRefreshListener implements View.OnClickListener {
		private final WebSiteViewActivity activity;

		WebSiteRefreshListener(WebSiteViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showLoading(activity);
			// Loading shows again, and onPageFinished dismisses it after the reload.
			activity.webView.reload();
		}
	}

	/** Pages open inside the view; the loading box closes when a page is shown. */
	static final class WebSiteViewClient extends WebViewClient {
		private final WebSiteViewActivity activity;

		WebSiteViewClient(WebSiteViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loadUrl keeps every link inside this WebView instead of handing
			// it to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.dismissLoading();
		}
	}
}
