/*
 * Shows an H5 page with caching off. It installs its own WebViewClient, which replaces any client
 * the parent class set. URLs ending in ".apk" are handed to the system as an ACTION_VIEW intent,
 * and other URLs go through the default WebViewClient handling.
 */
package kds.szkingdom.homepage.android.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovik.commons.log.Logger;

import kds.szkingdom.commons.android.tougu.TouguShowH5Activity;

public class HomeAdvertisementFragmentActivity extends TouguShowH5Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setWebViewCacheMode(WebSettings.LOAD_NO_CACHE);
		getKdsWebView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d("HomeAdvertisementFragmentNew", "url========" + url);
				// endsWith is case-sensitive and checks the whole URL. So "x.APK" or "x.apk?v=2"
				// is loaded in the page rather than handed to the system.
				if (url.endsWith(".apk")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.d("HomeAdvertisementFragmentNew", "url-------------" + url);
				super.onPageFinished(view, url);
			}
		});

	}
}
