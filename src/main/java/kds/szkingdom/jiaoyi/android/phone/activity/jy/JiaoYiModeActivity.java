/*
 * Opens a trading page in a JiaoYiModeFragment. The url extra is resolved under /kds519/view/, and
 * the fragment gets that URL as its address and tag, plus the launching intent, hasRefresh and
 * resume loading, before it is pushed on the stack. Each resume sets
 * KActivityMgr.isActionJiaoYiMode to true.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.commons.log.Logger;

public class JiaoYiModeActivity extends BaseSherlockFragmentActivity {
	private JiaoYiModeFragment mJiaoYiModeFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras must be present. A missing url extra is still resolved, as the path
		// /kds519/view/null.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		int hasRefresh = bundle.getInt("hasRefresh");
		Logger.d("JiaoYiModeActivity", "switchWebView onResume url:" + url);
		String myurl = Configs.getJiaoYiUrl(this, "/kds519/view/" + url);
		mJiaoYiModeFragment = new JiaoYiModeFragment();
		mJiaoYiModeFragment.setUrl(myurl);
		mJiaoYiModeFragment.setIntent(getIntent());
		mJiaoYiModeFragment.setHasRefresh(hasRefresh);
		mJiaoYiModeFragment.setKdsTag(myurl);
		mJiaoYiModeFragment.setIsResumeLoad(true);
		switchWebViewForStack(mJiaoYiModeFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KActivityMgr.isActionJiaoYiMode = true;
		Logger.d("tag", "JiaoYiModeActivity onResume isActionJiaoYiMode = ?" + KActivityMgr.isActionJiaoYiMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
