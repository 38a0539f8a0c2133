/*
 * Shows one news detail page with a share bar at the bottom. onCreate first inflates the share bar
 * into the action bar's bottom area and shows or hides it based on a boolean resource. It styles
 * the share icon and label from the current skin. It then reads url, title and KDS_ZX_TITLE_ID
 * from the intent extras to choose which detail fragment to show. The chosen fragment is kept in a
 * field, so onClick can forward a share tap to whichever fragment was created.
 */
package kds.szkingdom.zx.android.phone;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.common.android.base.Res;
import com.fennovik.modeZX.android.phone.R;
import com.trevorpage.tpsvg.SVGView;

import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class ZXDetailSherlockFragmentActivity extends BaseSherlockFragmentActivity implements View.OnClickListener {
	private String url;          //链接
	private String title;        //标题
	private ActionBar mActionBar;
	private LinearLayout ll_share;
	private SVGView svg_kds_share_btn;
	private TextView tv_kds_share_btn;
	
	 private KdsZXDetailSherlockFragment mKdsZXDetailSherlockFragment;
	 private ZXDetailSherlockFragment mZXDetailSherlockFragment;
	        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The share bar must be inflated before ll_share, svg_kds_share_btn and tv_kds_share_btn
		// are looked up, because those views come from kds_zx_share_bar.
		getLayoutInflater().inflate(R.layout.kds_zx_share_bar, (ViewGroup) findViewById(com.actionbarsherlock.R.id.abs__bottom_action_bar));
		
		mActionBar = getSupportActionBar();
		if(Res.getBoolean(R.bool.is_support_iscanshare)){
			mActionBar.showBottomBar();
		}else{
			mActionBar.hideBottomBar();
		}
		
		ll_share = (LinearLayout)findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		
		svg_kds_share_btn = (SVGView)findViewById(R.id.svg_kds_share_btn);
		svg_kds_share_btn.setSVGRenderer(SVGManager.getSVGParserRenderer(this,"kds_share_btn", R.drawable.kds_share_btn), "");

		tv_kds_share_btn = (TextView)findViewById(R.id.tv_kds_share_btn);
		tv_kds_share_btn.setTextColor(SkinManager.getColor("bottomBarUnSelectedTextColor"));
		
		// The launching intent must carry extras, because url, title and the title ID are all read
		// from this bundle.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		title = bundle.getString("title");
		String zxTitleId = bundle.getString("KDS_ZX_TITLE_ID");
		
		// The web fragment is used when the resource flag is set or when no title ID was passed.
		// For example, if the flag is false and KDS_ZX_TITLE_ID is present, the Kds fragment is
		// shown with that ID instead.
		if (Res.getBoolean(R.bool.is_support_web_information) || zxTitleId == null){
		    if (mZXDetailSherlockFragment == null) {
		        mZXDetailSherlockFragment = new ZXDetailSherlockFragment();
		    }
		    mZXDetailSherlockFragment.setUrl(url);
		    mZXDetailSherlockFragment.setWebTitle(title);
		    mZXDetailSherlockFragment.setToJavascriptEnable(false);
		    switchFragmentForStack(mZXDetailSherlockFragment);
		} else {
		    if (mKdsZXDetailSherlockFragment == null) {
		        mKdsZXDetailSherlockFragment = new KdsZXDetailSherlockFragment();
		    }
		    mKdsZXDetailSherlockFragment.setTitleID(zxTitleId);
		    switchFragmentForStack(mKdsZXDetailSherlockFragment);
		}
		
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_share) {// 分享
		    // onCreate creates only one of the two fragments, so at most one of these share calls
		    // runs.
		    if (mKdsZXDetailSherlockFragment != null) {
    			mKdsZXDetailSherlockFragment.share(ll_share);
		    }
		    if (mZXDetailSherlockFragment != null) {
		        mZXDetailSherlockFragment.share(ll_share);
		    }
		}
		
	}
	
}
