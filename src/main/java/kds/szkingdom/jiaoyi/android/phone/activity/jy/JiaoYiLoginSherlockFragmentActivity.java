/*
 * Opens the trading login page. It reads JYUrl, hasRefresh and KeyFunType from the launching
 * intent, builds a JiaoYiLoginSherlockFragment with the resolved URL and the intent itself, and
 * pushes it onto this activity's web-view stack. Each resume sets KActivityMgr.isActionJiaoYiMode
 * to true.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.commons.log.Logger;

public class JiaoYiLoginSherlockFragmentActivity extends BaseSherlockFragmentActivity {
	private String InputContentKey;
	private String mKeyFunType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, or getExtras() returns null and the next line
		// fails. hasRefresh is 0 when absent.
		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("JYUrl");
		int hasRefresh = bundle.getInt("hasRefresh");
		mKeyFunType = bundle.getString("KeyFunType");
		Logger.d("JiaoYiLoginSherlockFragmentActivity", "switchWebView onResume url:" + url);
		String myurl = Configs.getJiaoYiUrl(this, "/kds519/view/" + url);
		JiaoYiLoginSherlockFragment mJiaoYiLoginSherlockFragment = new JiaoYiLoginSherlockFragment();
		// An absolute url is used as given. Anything else, including null, uses the /kds519/view/
		// form, and the tag always uses that resolved form.
		if(url != null && url.contains("http")) {
			mJiaoYiLoginSherlockFragment.setUrl(url);
		} else {
			mJiaoYiLoginSherlockFragment.setUrl(myurl);
		}
		// The fragment reads KeyFunType, InputContentKey and stockCode from this intent on its
		// first onResume.
		mJiaoYiLoginSherlockFragment.setIntent(getIntent());
		mJiaoYiLoginSherlockFragment.setHasRefresh(hasRefresh);
		mJiaoYiLoginSherlockFragment.setKdsTag(myurl);
		switchWebViewForStack(mJiaoYiLoginSherlockFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		KActivityMgr.isActionJiaoYiMode = true;
		Logger.d("tag", "JiaoYiLoginSherlockFragmentActivity onResume isActionJiaoYiMode = ?" + KActivityMgr.isActionJiaoYiMode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.d("JiaoYiLoginSherlockFragmentActivity", "onDestroy()");
	}

}
