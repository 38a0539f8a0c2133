package kds.szkingdom.commons.android.tougu;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fennovik.android.phone.KActivityMgr;

/**
 * The bridge of the advisor strip on the home page (name KDS_Native): a link it opens goes to the
 * web screen.
 */
public class TouguJavascripInterface {
	private final Activity activity;

	public TouguJavascripInterface(Activity activity, WebView webView) {
		this.activity = activity;
	}

	public String getInterfaceName() {
		return "KDS_Native";
	}

	@JavascriptInterface
	public void switchWebView(String url, int hasRefresh, int direction) {
		KActivityMgr.webClickSwitch(activity, TouguShowH5Activity.class, "0", "0", url);
	}
}
