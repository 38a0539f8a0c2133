/*
 * Lets the user pick a server from ServerInfoMgr's list, time a ping to each one, and save the
 * choice. initView builds one radio button per server, using the list index as its id, and checks
 * the one saved under CURRENT_STATION. mapSpeedFeedbackData, keyed by the same index, is the
 * shared state: initView stores each button and name there, pingServer stamps a start time and
 * sends a ping tagged "ping_<index>", and PingListener parses the tag to find the entry and show
 * the elapsed time. Confirm saves the checked index and makes the matching servers the defaults.
 */
package kds.fennovik.wo.android.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.PINGReq;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsRadioButton;
import com.fennovik.framework.view.KdsRadioGroup;
import com.fennovik.modeWO.android.phone.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerSelectFragment extends BaseSherlockFragment implements View.OnClickListener{

	private KdsRadioGroup rg_server_list;
	private Button btn_confirm;
	private Button btn_test;
	/**
	 * Entries are created lazily by getSpeedFeedbackData and never removed, so the entry for each
	 * index persists across initView calls.
	 */
	private Map<Integer, SpeedFeedbackData> mapSpeedFeedbackData = new HashMap<Integer, SpeedFeedbackData>();
	private final static String DATA_STATION_SELECT = "DATA_STATION_SELECT";
	private final static String CURRENT_STATION = "CURRENT_STATION";
	/**
	 * Index of the saved server, 0 when nothing is saved yet; an index past the end of the list
	 * leaves no button checked.
	 */
	private int currentStation = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.kds_server_select_layout, container, false);
	}	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rg_server_list = (KdsRadioGroup) view.findViewById(R.id.rg_server_list);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		btn_test = (Button) view.findViewById(R.id.btn_test);
		btn_test.setOnClickListener(this);
		currentStation = SharedPreferenceUtils.getPreference(DATA_STATION_SELECT, CURRENT_STATION, 0);
		initView();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_systemsetting_server_select));	
		mActionBar.hideRefreshButton();
		mActionBar.hideSearchButton();
	}
	private void initView(){
		int siteSelectIndex = currentStation;
		rg_server_list.removeAllViews();
		List<ServerInfo> server_infos = ServerInfoMgr.getInstance().getServerInfoList();	
		if(server_infos != null){
			for (int i = 0; i < server_infos.size(); i++) {
				int radioID = i;
				KdsRadioButton radio = new KdsRadioButton(mActivity);
				radio.getRadioButton().setChecked(false);
				// The view id equals the list index, and saveSelectedServer and the ping tags rely
				// on that to match buttons to servers.
				radio.setId(radioID);
				radio.setLeftText(server_infos.get(i).getServerName());
				SpeedFeedbackData data = getSpeedFeedbackData(radioID);
				data.setSiteName(server_infos.get(i).getServerName());
				data.setRadioButton(radio);
				rg_server_list.addView(radio);
				if (i == siteSelectIndex) {
					rg_server_list.check(radioID);
				}
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.btn_confirm){
			saveSelectedServer();
			backHomeCallBack();
		}else if(viewId == R.id.btn_test){
			pingServer();
		}
	}
	private void pingServer(){
		List<ServerInfo> server_infos = ServerInfoMgr.getInstance().getServerInfoList();	
		if(server_infos != null){
			for (int i = 0; i < server_infos.size(); i++) {
				int radioID = i;
				SpeedFeedbackData data = getSpeedFeedbackData(radioID);
				// The start time is stamped just before sending so the listener can subtract it;
				// "..." marks the row as pending until a reply or error arrives.
				data.setStartTime(System.currentTimeMillis());				
				data.getRadioButton().setRightText("...");
				pingSite(radioID, server_infos.get(i));
			}
		}
	}
	
	private void pingSite(int flagID, ServerInfo serverInfo){
		// The flag "ping_<index>", for example "ping_3" for the fourth server, routes the reply
		// back to its row.
		PINGReq.reqPing(new PingListener(mActivity), serverInfo, String.format("ping_%s", Integer.valueOf(flagID)));
	}
	
	private void saveSelectedServer(){
		List<ServerInfo> server_infos = ServerInfoMgr.getInstance().getServerInfoList();
		// Expects initView to have run for the current list, since each index needs a radio button
		// in its entry.
		for (int i = 0; i < server_infos.size(); i++) {
			int radioID = i;
			SpeedFeedbackData sfbData = getSpeedFeedbackData(radioID);
			KdsRadioButton mRadioButton = sfbData.getRadioButton();
			if (mRadioButton.isChecked()) {
				SharedPreferenceUtils.setPreference(DATA_STATION_SELECT, CURRENT_STATION, i);

				ServerInfo selectedServer = server_infos.get(i);
				// Every server that getServerInfosByUrl returns for the selected address is passed
				// to setDefaultServerInfo in list order.
				List<ServerInfo> list = ServerInfoMgr.getInstance().getServerInfosByUrl(selectedServer.getAddress());
				for (int j = 0; j < list.size(); j++) {
					ServerInfo serverInfo = list.get(j);
					ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
					// 如果改变交易请求地址，需要清空之前保存cookie或sessionId
					if (serverInfo.getServerType() == 201) {
						Logger.d("ServerSelectFragment", "---change trade url to:" + serverInfo.getAddress());
						JYStatusUtil.isChangePTJYUrl = true;
						JYStatusUtil.isChangeRZRQUrl = true;
					}
				}				
			}
		}
	}
	
	/**
	 * Returns the entry for an index and creates and stores an empty one on first use, so every
	 * caller for the same index shares one object.
	 */
	private SpeedFeedbackData getSpeedFeedbackData(int flagID){
		SpeedFeedbackData result = mapSpeedFeedbackData.get(flagID);
		if (result == null) {
			result = new SpeedFeedbackData();
			mapSpeedFeedbackData.put(flagID, result);
		}
		return result;
	}
	
	/**
	 * Per-row state: the radio button that shows the result, the ping start time in milliseconds,
	 * and the server name; a null name marks an entry that initView never filled.
	 */
	private class SpeedFeedbackData {
		private KdsRadioButton mRadioButton;
		private long startTime;
		private String siteName;
		
		public KdsRadioButton getRadioButton() {
			return mRadioButton;
		}
		public void setRadioButton(KdsRadioButton mRadioButton) {
			this.mRadioButton = mRadioButton;
		}
		public long getStartTime() {
			return startTime;
		}
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
		public String getSiteName() {
			return siteName;
		}
		public void setSiteName(String siteName) {
			this.siteName = siteName;
		}
	}
	
	private class PingListener extends UINetReceiveListener {
		public PingListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onServerError(NetMsg msg) {
			// Every failure callback calls displayPingResult with isTimeout true, so all error
			// kinds show the same timeout text.
			displayPingResult(msg, true);
		}

		@Override
		protected void onParseError(NetMsg msg) {
			displayPingResult(msg, true);
		}

		@Override
		protected void onConnError(NetMsg msg) {
			displayPingResult(msg, true);
		}

		@Override
		protected void onNetError(NetMsg msg) {
			displayPingResult(msg, true);
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			displayPingResult(msg, true);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			displayPingResult(msg, false);
		}

		private void displayPingResult(NetMsg msg, boolean isTimeout) {
			// the flag has the form "ping_<index>"
			int flagID = NumberUtils.toInt(msg.getMsgFlag().substring(5));
			SpeedFeedbackData sfbData = getSpeedFeedbackData(flagID);
			KdsRadioButton radio = sfbData.getRadioButton();
			// Skips entries without a site name, which were created only here and have no radio
			// button.
			if (sfbData.getSiteName() != null) {
				if (isTimeout && sfbData != null) {
					radio.setRightText("超时");
				} else {
					// Elapsed milliseconds from the stamp set in pingServer to the handling of the
					// reply; a stamp 120 ms earlier shows 120 followed by the milliseconds suffix.
					radio.setRightText(String.format("%s毫秒", System.currentTimeMillis() - sfbData.getStartTime()));
				}
			}
		}
	}
}
