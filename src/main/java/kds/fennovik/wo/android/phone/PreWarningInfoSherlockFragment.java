/*
 * Lists a fixed pair of alert texts through AlertAdapter. onViewCreated builds the adapter from
 * the messages array and attaches it to the list without dividers. onResume, which runs after the
 * view exists, hands the same array to the adapter again and asks the list to redraw.
 */
package kds.fennovik.wo.android.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.common.android.base.Res;
import com.fennovik.modeWO.android.phone.R;

import kds.szkingdom.wo.android.adapter.AlertAdapter;

public class PreWarningInfoSherlockFragment extends BaseSherlockFragment {
	private ListView lv_prewarning_info;
	private AlertAdapter mAlertAdapter;
	/**
	 * The only data source; both onViewCreated and onResume pass this array to the adapter.
	 */
	private String[] messages = { "qqqqqqqqqqqqqqqqqqqqq",
									"aaaaaaaaaaaaaaaaaaaaaaaa"};
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_prewarning_info));
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		
		return inflater.inflate(R.layout.kds_prewarning_info_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
		
		lv_prewarning_info =(ListView)view.findViewById(R.id.lv_prewarning_info);		
		mAlertAdapter = new AlertAdapter(mActivity);
		mAlertAdapter.setData(messages);
		lv_prewarning_info.setAdapter(mAlertAdapter);		
		lv_prewarning_info.setDividerHeight(0);	
	
	}
	@Override
	public void onResume() {
		super.onResume();
		
				
		// Relies on onViewCreated having already created mAlertAdapter.
		mAlertAdapter.setData(messages);
		mAlertAdapter.notifyDataSetChanged();
	}
	
}
