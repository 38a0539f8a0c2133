/*
 * Shows the page at the intent's url in HQZXDetailFragment, with a share bar added to the bottom
 * action bar. onCreate reads url, title and stockCode from the extras, configures the fragment and
 * pushes it. Each time a page finishes loading, the page's Run function is called with the stock
 * code as an escaped JavaScript string.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.commons.log.Logger;

import custom.szkingdom2014.android.phone.R;

public class HQGeGuZiXunActivity extends BaseSherlockFragmentActivity implements
		View.OnClickListener {
	private String url;
	private String title;
	private String stockCode;
	private LinearLayout ll_share;
	private HQZXDetailFragment mZXDetaiSherlockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.kds_zx_share_bar, (ViewGroup) findViewById(com.actionbarsherlock.R.id.abs__bottom_action_bar));

		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		title = bundle.getString("title");
		stockCode = bundle.getString("stockCode");

		if (mZXDetaiSherlockFragment == null) {
			mZXDetaiSherlockFragment = new HQZXDetailFragment();
		}
		mZXDetaiSherlockFragment.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page load; String.valueOf turns a missing code into
				// the text null.
				view.loadUrl("javascript:Run(" + toJsStringLiteral(String.valueOf(stockCode)) + ")");
			}
		});
		mZXDetaiSherlockFragment.setUrl(url);
		mZXDetaiSherlockFragment.setWebTitle(title);
		mZXDetaiSherlockFragment.setToJavascriptEnable(false);
		switchFragmentForStack(mZXDetaiSherlockFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**非公告、新闻、研报页面时显示底部导航条*/
		Logger.d("HQZXDetailFragment", "---local url>>>" + url);
		// Needs a non-null url from the extras; contains matches the names anywhere in the url.
		if (!url.contains("geguGonggao") && !url.contains("geguNews")
			&& !url.contains("geguYanBao"))
		{
			getSupportActionBar().showBottomBar();
		}
	}

	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.append('\'').toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_share:
			mZXDetaiSherlockFragment.share(ll_share);
			break;
		default:
			break;
		}
	}


}
