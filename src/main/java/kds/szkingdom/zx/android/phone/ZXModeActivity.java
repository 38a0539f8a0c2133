/*
 * Always shows the bottom share bar and always hosts the web detail fragment, loaded with the
 * intent's url and title and with its JavaScript flag set to false. Tapping the share bar forwards
 * the share to that fragment.
 */
package kds.szkingdom.zx.android.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.modeZX.android.phone.R;

public class ZXModeActivity extends BaseSherlockFragmentActivity implements View.OnClickListener {
	private String url;            //链接

	private String title;        //标题
	private ActionBar mActionBar;
	private LinearLayout ll_share;
	private ZXDetailSherlockFragment mZXDetailSherlockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.kds_zx_share_bar, (ViewGroup) findViewById(com.actionbarsherlock.R.id.abs__bottom_action_bar));
		mActionBar = getSupportActionBar();
		mActionBar.showBottomBar();
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		title = bundle.getString("title");
		if (mZXDetailSherlockFragment == null) {
			mZXDetailSherlockFragment = new ZXDetailSherlockFragment();
		}
		mZXDetailSherlockFragment.setUrl(url);
		mZXDetailSherlockFragment.setWebTitle(title);
		mZXDetailSherlockFragment.setToJavascriptEnable(false);
		switchFragmentForStack(mZXDetailSherlockFragment);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_share) {// 分享
			// onCreate always creates this fragment, so it is non-null by the time a click
			// arrives.
			mZXDetailSherlockFragment.share(ll_share);
		}

	}
}
