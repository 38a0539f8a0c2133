package kds.fennovik.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import custom.szkingdom2014.android.phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kds.szkingdom.android.phone.adapter.InfoCenterViewAdapter;
import kds.szkingdom.android.phone.widget.WarningListView;

/**
 * 预警信息页
 * 
 */
public class InfoCenterSherlockFragment extends BaseSherlockFragment {

	private List<Map<String, String>> msgList = new ArrayList<Map<String, String>>();
	public static InfoCenterViewAdapter minfCenterViewAdapter;
	public WarningListView lv_prewarning_info;
	private Context context;
	private LinearLayout ll_no_info_notice;


	@Override
	public void onResumeInit() {
		super.onResumeInit();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		return inflater.inflate(R.layout.kds_prewarning_info_layout,
				container, false);
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime() {
		Date date = new Date();
		// Minute precision in the device's default time zone, always 16 characters.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String time = format.format(date);
		
		return time;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ll_no_info_notice = (LinearLayout) view.findViewById(R.id.ll_no_info_notice);
		// A stored count of zero shows the empty notice at once. The list-size check below still
		// sets the final visibility either way.
		int infoCounts = SharedPreferenceUtils.getPreference("user_data", "name_ts_info_counts", Integer.valueOf(0)).intValue();
		if(infoCounts == 0){
			ll_no_info_notice.setVisibility(View.VISIBLE);
		}
		
		lv_prewarning_info = (WarningListView) view
				.findViewById(R.id.lv_prewarning_info);
		// The unread total is worked out before the alert is read so it can go into that alert's
		// row.
		int unreadInfoCounts = getUnreadInfos();
		String currentYJType = SharedPreferenceUtils.getPreference("yuJingName_data", "currentYJType", "");
		// Only the one latest alert kept under "yuJingName_data" is shown. An empty type means
		// none is stored, so the list stays empty and the notice shows.
		if(!currentYJType.equals("")){
			String currentYJTime = SharedPreferenceUtils.getPreference("yuJingName_data", "currentYJTime", "");
			String currentYJStockName = SharedPreferenceUtils.getPreference("yuJingName_data", "currentYJStockName", "");
			String currentYJMSG = SharedPreferenceUtils.getPreference("yuJingName_data", "currentYJMSG", "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("msgType", currentYJType);
			map.put("time", currentYJTime);
			map.put("stockName", currentYJStockName);
			map.put("content",currentYJMSG);
			// The row map holds only strings, so the count is stored as decimal text, e.g. 3
			// becomes "3".
			map.put("unreadInfos", unreadInfoCounts+"");
			msgList.add(map);
		}
		if (msgList.size() <= 0) {
			ll_no_info_notice.setVisibility(View.VISIBLE);
		}else{
			ll_no_info_notice.setVisibility(View.GONE);
			minfCenterViewAdapter = new InfoCenterViewAdapter(this.mActivity, msgList);
			lv_prewarning_info.setAdapter(minfCenterViewAdapter);
		}
		
	}
	
	
	/*获取预警信息的未读消息数*/
	private int getUnreadInfos(){
		// Each entry in this set is an alert time. It prefixes that alert's read-flag key,
		// "<time>name_yj_isread". An alert with no stored flag counts as unread. A null or empty
		// set gives 0.
		Set<String> timesSet = KdsSysConfig.GetStringSet("yuJingName_data", "name_yj_info_counts_times");
		int unreadInfos = 0;
		if(timesSet!=null&&timesSet.size()>0){
			for(String infoTime:timesSet){
				boolean isRead =  SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_isread", Boolean.valueOf(false)).booleanValue();
				if(!isRead){
					unreadInfos++;
				}
			}
		}else{
			return 0;
		}
		
		return unreadInfos;
	}
	
	

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		this.getSherlockActivity().getSupportActionBar().setMenuLayout(-1, null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	

}
