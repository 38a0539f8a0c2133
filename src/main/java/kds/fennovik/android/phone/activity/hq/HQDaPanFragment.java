/*
 * Fragment for the market index screen that hands its view, lifecycle and refreshes to an
 * HQDaPanViewLoader. Each hook calls the base class first, then the loader. onResume and onPause
 * also call postAutoRefresh, passing the fragment's view on resume and null on pause.
 */
package kds.fennovik.android.phone.activity.hq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kds.szkingdom.android.phone.activity.hq.BaseHangQingFragment;
import kds.szkingdom.android.phone.activity.hq.HQDaPanViewLoader;

public class HQDaPanFragment extends BaseHangQingFragment{

	private HQDaPanViewLoader mHQDaPanViewLoader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		// Built after the base call, from the inherited mActivity, with this fragment passed to
		// the loader.
		mHQDaPanViewLoader = new HQDaPanViewLoader(mActivity, this);
		mActionBar.setTitle("大盘指数");
		return mHQDaPanViewLoader.getContentView();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		postAutoRefresh(getView());
		mHQDaPanViewLoader.onResume();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		postAutoRefresh(null);
		mHQDaPanViewLoader.onPause();
	}
	
	@Override
	public void refresh(){
		super.refresh();
		mHQDaPanViewLoader.refresh();
	}
	
	@Override
	public void autoRefresh(){
		super.autoRefresh();
		mHQDaPanViewLoader.autoRefresh();
	}
}
