package com.android.thinkive.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;

import org.json.JSONObject;

/**
 * Stand-in for the thinkive framework's H5 fragment: a WebView whose page sends messages to native
 * code through window.external.callMessage(json) ({"funcNo":n, ...}) and gets native messages
 * through its function callMessage(json).
 */
public class BaseWebFragment extends Fragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String callMessage(String json) {
				if (!(BaseWebFragment.this instanceof IWebModule)) {
					return null;
				}
				try {
					JSONObject content = new JSONObject(json);
					return ((IWebModule) BaseWebFragment.this).onMessageReceive(new AppMessage(content.optInt("funcNo"), content));
				} catch (Exception e) {
					return null;
				}
			}
		}, "external");
		return webView;
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void sendMessageToH5(AppMessage appMessage) {
		JSONObject content = appMessage.getContent() == null ? new JSONObject() : appMessage.getContent();
		webView.loadUrl("javascript:callMessage(" + JSONObject.quote(content.toString()) + ")");
	}
}
