/*
 * Shows a stock's diagnosis web page in a WebView with JavaScript enabled. The URL is the host,
 * then the kconfigs_zhenduan_url string, then the StockCode extra. The title comes from the
 * TitleText extra. Without extras nothing is loaded and the title is left unchanged.
 */
package kds.szkingdom.android.phone.activity.zixun;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.Res;

import custom.szkingdom2014.android.phone.R;

/** The stock diagnosis page (bottom-bar key KDS_Diagnose): the news station's diagnosis page of the stock "StockCode", titled "TitleText". */
public class F10DiagnoseActivity extends BaseSherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		if (extras != null) {
			getSupportActionBar().setTitle(extras.getString("TitleText"));
			// Only a null parameter falls back to the default host string; an empty value is used
			// as it is.
			String host = KdsSysConfig.getParamsValue("newsIpAndPort");
			webView.loadUrl((host == null ? Res.getString(R.string.kds_zx_default_newsIpAndPort) : host)
					+ Res.getString(R.string.kconfigs_zhenduan_url) + extras.getString("StockCode"));
		}
	}
}
