/*
 * Shows stored push messages in a list, newest first, or a no-messages notice when none load.
 * Messages live in the private "pushService" preferences: "newCount" holds how many are stored,
 * key "n" holds the n-th message as JSON with msgType, title and content, and "nTime" holds its
 * save time. Each time the view is created, a fixed sample message is appended under the next
 * number. All messages are then read back into msgList and handed to InfoCenterViewAdapter.
 */
package kds.fennovik.wo.android.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.common.android.base.Res;
import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kds.szkingdom.wo.android.adapter.InfoCenterViewAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoCenterSherlockFragment extends BaseSherlockFragment {
	private Context context;
	private LinearLayout ll_no_info_notice;
	private SharedPreferences mPreferences;
	/**
	 * Filled in onViewCreated and cleared before each fill, so it only holds the stored messages.
	 */
	private List<Map<String, String>> msgList = new ArrayList<Map<String,String>>();

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_infocenter_infocenter));
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Kept for onViewCreated, which opens the preferences through it; onCreateView always runs
		// before onViewCreated.
		context =  getActivity();	
		return inflater.inflate(R.layout.kds_prewarning_info_layout, container, false);
	}
	@SuppressLint("SimpleDateFormat") 
	private String getCurrentTime() {
		Date d = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentTime = df.format(d);
		return currentTime;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
		ll_no_info_notice = (LinearLayout) view.findViewById(R.id.ll_no_info_notice);
		SVGView iv_no_info = (SVGView) view.findViewById(R.id.iv_no_info);
		iv_no_info.setSVGRenderer(
				SvgRes1.getSVGParserRenderer(mActivity, R.drawable.kds_wo_svg_info_center_no),
				null);
		ListView lv_prewarning_info = (ListView) view.findViewById(R.id.lv_prewarning_info);

		 //测试保存数据
		
        mPreferences = context.getSharedPreferences("pushService", Context.MODE_PRIVATE);
		// msgNum是透传消息的条数
        int msgNum = mPreferences.getInt("newCount", 0);
        int tempCount = msgNum +1;
		// 透传的消息内容
		JSONObject msg = new JSONObject();
		try {
			msg.put("msgType", "个股资讯");
			msg.put("title", "个股资讯");
			msg.put("content", "个股资讯的内容");
			SharedPreferences.Editor editor = mPreferences.edit();
			// Numbering starts at 1: with newCount 2 the sample is stored under "3" and "3Time",
			// and newCount becomes 3.
			tempCount = msgNum +1;	
			// 将消息保存
			editor.putString(tempCount +"", msg.toString());
			// 消息条数加1
			editor.putInt("newCount", tempCount);
			editor.putString(tempCount +"Time", getCurrentTime());
			// commit writes synchronously, so the read below sees the new count and message.
			editor.commit();
			Log.e("InfoCenterSherlockFragment","保存透传消息：："+msg);	
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		// 从配置文件读出消息
		// msgNum是透传消息的条数
        msgNum = mPreferences.getInt("newCount", -1);
        // Cleared so that a second onViewCreated on the same fragment does not repeat earlier
        // messages.
        msgList.clear();
		// A JSONException, such as a stored message lacking one of the three fields, stops the
		// loop; messages already added stay in msgList.
		try {
			if(msgNum > 0) {
				// Walks from the highest number down so the list is newest first; with a count of
				// 3 it reads keys "3", "2", "1".
				for(int i=msgNum-1; i >= 0; i--) {
					// i是数组所以从0开始，而消息保存时，是从1开始
					String msgStr = mPreferences.getString((i+1)+"", null);
					
					// A missing number is skipped rather than ending the load.
					if(msgStr != null) {
						JSONObject msgJson = new JSONObject(msgStr);
						String msgType = msgJson.getString("msgType");
						String msgTitle = msgJson.getString("title");
						String msgContent = msgJson.getString("content");	
						String msgTime = mPreferences.getString((i+1)+"Time", null);
						Map<String, String> msgMap = new HashMap<String, String>();
						msgMap.put("msgType", msgType);
						msgMap.put("title", msgTitle);
						msgMap.put("content", msgContent);
						msgMap.put("time", msgTime);		
						msgList.add(msgMap);	
						Log.e("InfoCenterSherlockFragment","加载透传消息：："+msgMap);	
					} 						
				}
			} else {
				Log.e("InfoCenterSherlockFragment","透传消息时间："+"：没数据");	
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		// 没消息显示”没消息“； 有消息加载消息
		if(msgList.isEmpty()) {
			// With nothing loaded the notice is shown and the list gets no adapter.
			ll_no_info_notice.setVisibility(View.VISIBLE);
		} else {
			lv_prewarning_info.setAdapter(new InfoCenterViewAdapter(mActivity, msgList));
		}
		
		
		// The listener body is empty, so tapping a message does nothing.
		lv_prewarning_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSherlockActivity().getSupportActionBar().setMenuLayout(-1, null);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
