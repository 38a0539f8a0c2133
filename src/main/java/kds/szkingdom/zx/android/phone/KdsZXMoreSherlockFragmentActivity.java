/*
 * Hosts a KdsZXMoreSherlockFragment configured from the launching intent's title, URL and column
 * type extras.
 */
package kds.szkingdom.zx.android.phone;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

public class KdsZXMoreSherlockFragmentActivity extends BaseSherlockFragmentActivity {

	private String url;
	private String type = "KDS_News_YaoWen";
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) {
			title = bundle.getString("KDS_STOCK_ZX_TITLE");
			// A missing or null type extra keeps the default "KDS_News_YaoWen".
			if(bundle.getString("KDS_STOCK_ZX_TYPE") != null) type = bundle.getString("KDS_STOCK_ZX_TYPE");
			url = bundle.getString("KDS_STOCK_ZX_URL");
		}
		KdsZXMoreSherlockFragment moreSherlockFragment = new KdsZXMoreSherlockFragment();
		moreSherlockFragment.setTitle(title);
		moreSherlockFragment.setType(type);
		moreSherlockFragment.setUrl(url);
		switchFragmentForStack(moreSherlockFragment);
	}
}
