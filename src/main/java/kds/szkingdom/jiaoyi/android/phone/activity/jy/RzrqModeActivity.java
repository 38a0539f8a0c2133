/*
 * Opens a RzrqModeFragment for the url extra, resolved under /kds519/view/ and set as its URL and
 * tag, along with the launching intent, hasRefresh and resume loading. A url naming
 * /ptjy_login.html is pushed through switchWebViewForStackNull, and any other through
 * switchWebViewForStack. Each resume sets KActivityMgr.isActionJiaoYiMode to true.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.commons.log.Logger;

public class RzrqModeActivity extends BaseSherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be present. A missing url extra is still resolved, as /kds519/view/null.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		int hasRefresh = bundle.getInt("hasRefresh");
		Logger.d("RzrqModeActivity", "switchWebView onResume url:" + url);
		String myurl = Configs.getJiaoYiUrl(this, "/kds519/view/" + url);
		RzrqModeFragment mRzrqModeFragment = new RzrqModeFragment();
		mRzrqModeFragment.setUrl(myurl);
		mRzrqModeFragment.setIntent(getIntent());
		mRzrqModeFragment.setHasRefresh(hasRefresh);
		mRzrqModeFragment.setKdsTag(myurl);
		mRzrqModeFragment.setIsResumeLoad(true);
		
		// The raw url is tested, not the resolved one, so a relative path such as
		// ptjy/ptjy_login.html also takes the first branch.
		if(url != null && url.contains("/ptjy_login.html")){
			switchWebViewForStackNull(mRzrqModeFragment);
		}else {
			switchWebViewForStack(mRzrqModeFragment);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		KActivityMgr.isActionJiaoYiMode = true;
		Logger.d("tag", "RzrqModeActivity onResume isActionJiaoYiMode = ?" + KActivityMgr.isActionJiaoYiMode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d("JiaoYiModeActivity", "onDestroy()");
	}
}
