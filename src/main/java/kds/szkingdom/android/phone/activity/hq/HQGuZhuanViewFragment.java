/*
 * Fragment with a fixed action-bar title that builds an HQGuZhuanViewLoader in onCreateView and
 * returns its content view, then forwards resume, pause, refresh and autoRefresh to it after the
 * base class handling.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HQGuZhuanViewFragment extends BaseHangQingFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The loader field is set only here, so every forwarding method below needs onCreateView
		// to have run first.
		mHqGuZhuanViewLoader = new HQGuZhuanViewLoader(mActivity, this);
		mActionBar.setTitle("新三板");
		return mHqGuZhuanViewLoader.getContentView();
	}

	private HQGuZhuanViewLoader mHqGuZhuanViewLoader;

	@Override
	public void onResume() {
		super.onResume();
		mHqGuZhuanViewLoader.onResume();
	};
	@Override
	public void onPause() {
		super.onPause();
		mHqGuZhuanViewLoader.onPause();
	};
	@Override
	public void refresh() {
		super.refresh();
		mHqGuZhuanViewLoader.refresh();
	}
	@Override
	public void autoRefresh() {
		super.autoRefresh();
		mHqGuZhuanViewLoader.autoRefresh();
	}
}
