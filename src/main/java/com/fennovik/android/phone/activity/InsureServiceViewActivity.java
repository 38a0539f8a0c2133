package com.fennovik.android.phone.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.utils.ActivityRecycler;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.util.log.AppLogger;

import custom.android.ui.AlertUtil;

public class InsureServiceViewActivity extends KdsBaseActivity {
	private String targetUrl;
	Runnable pendingTask;
	public InsureServiceViewActivity() {
		super();
		// Index 4009 is also written as GO into the shared bundle when the screen is built.
		currentIndex = 4009;
		PrefsStore.bundle.putInt("GO", currentIndex);
		hideHeader();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fv;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry pr) {
		// Registers a listener that maps the chosen option to a screen.
		pr.register(new PopupReadyCallback(this,pr));
	}

	@Override
	protected final void initView() {
		super.initView();
		// The title view is inflated only once and reused on later calls.
		if (null == contentView) {
			contentView = getLayoutInflater().inflate(R.layout.eV,(ViewGroup) getWindow().getDecorView(), false);
			((TextView) contentView.findViewById(R.id.rC)).setText("投保服务");
			contentView.findViewById(R.id.u).setOnClickListener(new BackClickListener(this));
			contentView.findViewById(R.id.bn).setOnClickListener(new RefreshClickListener(this));
		}
		setTitleView(contentView);
	}
	WebView webView;
	@Override
	protected final void loadData() {
		super.loadData();

		webView = (WebView) findViewById(R.id.ta);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Two cache modes are set in turn; LOAD_NO_CACHE, set last, is the one in effect.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new InsureWebViewClient(this));

		targetUrl = StringUtils.isEmpty(DialogState.serverUrl) || DialogState.serverUrl.indexOf("http") != -1 ? DialogState.serverUrl
				: String.format("http://%s", DialogState.serverUrl);

		AppLogger.getInstance().track("url", targetUrl);

		showLoading(this);
		if (StringUtils.isEmpty(targetUrl)) {
			AlertUtil.showInfo(this, "没有相关信息");
		} else {
			webView.loadUrl(targetUrl);
		}
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's down event is consumed here and goes straight to the base class's
		// onBackKey.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			super.onBackKey();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected final void refreshData() {
		// Labels and icons pair up by index, so both arrays must keep the same order and length.
		String[] ss = { "最近浏览", "涨跌排行", "综合排名", "设置" };
		int[] ii = { R.drawable.fC, R.drawable.fA, R.drawable.fB, R.drawable.fy };
		MenuManager.getInstance().setMenu(ss, ii);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Cookies are dropped on every pause, so the page starts without them next time;
		// pendingTask callbacks are also removed and the loading box is closed.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie(); // 移除session cookie
		cookieManager.removeAllCookie();
		ActivityRecycler.recycle(this);

		webView.removeCallbacks(pendingTask);
		dismissLoading();
	}

	boolean resumed = true;

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}

	/** A chosen option opens the screen of its index. */
	static final class PopupReadyCallback implements AdapterView.OnItemClickListener {
		private final InsureServiceViewActivity activity;
		private final CallbackRegistry registry;

		PopupReadyCallback(InsureServiceViewActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes OptionPopup.targets, so registry must be an OptionPopup.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final InsureServiceViewActivity activity;

		BackClickListener(InsureServiceViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	static final class RefreshClickListener implements View.OnClickListener {
		private final InsureServiceViewActivity activity;

		RefreshClickListener(InsureServiceViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shows the loading box again for the reload; onPageFinished closes it.
			activity.showLoading(activity);
			activity.webView.reload();
		}
	}

	/** Pages open inside the view; the loading box closes when a page is shown. */
	static final class InsureWebViewClient extends WebViewClient {
		private final InsureServiceViewActivity activity;

		InsureWebViewClient(InsureServiceViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links load in this same view, and returning true tells the WebView the load has been
			// handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.dismissLoading();
		}
	}
}
