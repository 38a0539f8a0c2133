/*
 * Lists stored price-alert messages from the "yuJingName_data" preference file. Each message is
 * keyed by a millisecond timestamp string held in the "name_yj_info_counts_times" set, and its
 * fields are stored under that timestamp plus a suffix. getWarningInfos rebuilds
 * warningInfoItemArrayList from that set and prunes old entries, then onViewCreated either binds
 * the list to an AlertAdapter or shows the empty notice. Tapping an item opens the stock's quote
 * screen, marks the message read, lowers the unread count in InfoCenterSherlockFragment's static
 * adapter and broadcasts whether the red dot stays. The action-bar clear icon wipes the preference
 * file and the list.
 */
package kds.fennovik.android.phone.activity.hq;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kds.szkingdom.android.phone.adapter.AlertAdapter;
import kds.fennovik.android.phone.util.WarningInfoItem;

/**
 * 预警信息列表界面
 */
public class PreWarningInfoSherlockFragment extends BaseSherlockFragment {
	private ListView lv_prewarning_info;
	private LinearLayout ll_no_info_notice;
	private ActionBar mActionBar;
	public AlertAdapter mAlertAdapter;
	/**
	 * Rebuilt in place by getWarningInfos and emptied by the action-bar clear icon.
	 */
	private ArrayList<WarningInfoItem> warningInfoItemArrayList = new ArrayList<WarningInfoItem>();

	@Override
	public void onResumeInit() {
		super.onResumeInit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kds_prewarning_info_layout, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_no_info_notice = (LinearLayout)view.findViewById(R.id.ll_no_info_notice);
		lv_prewarning_info = (ListView)view.findViewById(R.id.lv_prewarning_info);
		
		// This counts the stored timestamps after getWarningInfos drops the expired ones.
		getWarningInfos();
		int isHave = isHaveMessges();
		// 刚进来无信息时提示界面。
		if (isHave > 0) {
			getWarningInfos();
			mAlertAdapter = new AlertAdapter(mActivity,warningInfoItemArrayList);
			lv_prewarning_info.setAdapter(mAlertAdapter);
			lv_prewarning_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putInt("HQ_POSITION", 0);
					StockCacheInfo si = new StockCacheInfo();
					si.stockName = mAlertAdapter.WarningInfoItems.get(position).tv_stockName;
					si.stockCode = mAlertAdapter.WarningInfoItems.get(position).tv_stockCode;
					si.marketId = (short)mAlertAdapter.WarningInfoItems.get(position).tv_marketId;
					StockCacheInfo.addToCacheList(si);
					KActivityMgr.switchWindow((ISubTabView) mActivity,
							HQStockDataInfoFragmentActivity.class, bundle, false);

					// The read flag lives under the item's timestamp plus "name_yj_isread", the
					// same key that getWarningInfos and getUnreadInfos read, so marking it here
					// lasts across reloads and keeps the unread count consistent. Only the first
					// tap on an unread item updates the counters; later taps just open the quote
					// screen.
					boolean isRead = (Boolean) SharedPreferenceUtils.getPreference("yuJingName_data", mAlertAdapter.WarningInfoItems.get(position).tv_date+"name_yj_isread",false);
					if(!isRead){
						Log.e("dianji",position+"位置未读，在此设置已读");
						SharedPreferenceUtils.setPreference("yuJingName_data",mAlertAdapter.WarningInfoItems.get(position).tv_date+"name_yj_isread",true);
						mAlertAdapter.WarningInfoItems.get(position).isRead = true; 
						//未读消息数目-1；
						int counts = InfoCenterSherlockFragment.minfCenterViewAdapter.msgList.size();
						for(int i=0;i<counts;i++){
							if(     InfoCenterSherlockFragment.minfCenterViewAdapter.msgList.get(i).get("msgType").equals("预警提醒")){
								InfoCenterSherlockFragment.minfCenterViewAdapter.msgList.get(i).put("unreadInfos",String.valueOf(Integer.parseInt(InfoCenterSherlockFragment.minfCenterViewAdapter.msgList.get(i).get("unreadInfos"))-1));
								InfoCenterSherlockFragment.minfCenterViewAdapter.notifyDataSetChanged();
							}
						}
						// Recounts unread messages from storage rather than from the adapter, so
						// the broadcast reflects every stored timestamp.
						int unReadCounts = getUnreadInfos();
						if(unReadCounts>0){
							/**小红点出现操作**/
							Intent clickIntent = new Intent("action.notification.REDPOINT_VISIBLE");
							mActivity.sendBroadcast(clickIntent);
						}else{
							Intent clickIntent = new Intent("action.notification.REDPOINT_GONE");
							mActivity.sendBroadcast(clickIntent);
						}
					}
					// Redraws the rows so a newly read item shows its read state.
					mAlertAdapter.notifyDataSetChanged();
					
				}
			});
			lv_prewarning_info.setSelection(mAlertAdapter.getCount());// 列表滑动到底部
		} else {
			ll_no_info_notice.setVisibility(View.VISIBLE);
			lv_prewarning_info.setVisibility(View.GONE);

		
		}
	}

	/**
	 * 首先在这里判断下是否有数据存在，有就表明有消息，没有就无消息抬头。
	 */
	private int isHaveMessges() {
		// 已存储的预警消息数。
		
		Set<String> counts = KdsSysConfig.GetStringSet("yuJingName_data","name_yj_info_counts_times");

		if (counts != null) {
			return counts.size();
		} else{
			return 0;			 
		}

	}
	
	/**
	 * Clears and refills warningInfoItemArrayList from the stored timestamp set, in the set's
	 * iteration order. Entries older than three days (1000*60*60*24*3 = 259,200,000 ms) go into
	 * removeTimes instead of the list. After the loop they are taken out of the set, their
	 * per-message preferences are deleted through removedates, and the trimmed set is written
	 * back. The removal waits until the loop ends because the set is being iterated. With a
	 * missing or empty set the list is simply left empty.
	 */
	private void getWarningInfos(){
		if(warningInfoItemArrayList.size()>0){
			warningInfoItemArrayList.clear();
		}
		Set<String> counts = KdsSysConfig.GetStringSet("yuJingName_data","name_yj_info_counts_times");
		if (counts != null&&counts.size()>0) {
			Iterator<String> iterator = counts.iterator();	 
			long currentTime = System.currentTimeMillis();  
			ArrayList<String> removeTimes = new ArrayList<String>();//已过期的信息时间
			while (iterator.hasNext()) {
				String infoTime = iterator.next();  						
				// Each set member must be a decimal millisecond timestamp, or Long.parseLong
				// throws.
				long mInfoTime = Long.parseLong(infoTime);
				/**比较当前时间是否已经大于三天**/
				final boolean isoutOf3Days = (currentTime-mInfoTime) > (1000*60*60*24*3L);//是否已经大于三天  
				if(isoutOf3Days){
					removeTimes.add(infoTime);
					continue;
				}else{
					Date mDate = new Date(mInfoTime); 
					WarningInfoItem warningInfoItem=new WarningInfoItem();
					warningInfoItem.tv_date = mInfoTime;
					warningInfoItem.tv_stockName = (String) SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_stockName", "");
					warningInfoItem.tv_stockCode = (String) SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_stockCode", "");
					// The market id is stored as a string and parsed to int, so each stored
					// message needs a numeric "name_yj_marketId" entry.
					String marketId = (String) SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_marketId", "");
					warningInfoItem.tv_marketId = Integer.parseInt(marketId);
					warningInfoItem.tv_warning_message = (String) SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_stockMSG", "");
					warningInfoItem.isRead = (Boolean) SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_isread",false);
					warningInfoItemArrayList.add(warningInfoItem);
				}
			}
			 /** 删除已经过期的hashset数据*/
				if(removeTimes!=null&&removeTimes.size()>0){
					for(int i=0;i<removeTimes.size();i++){
						counts.remove(removeTimes.get(i));
					}
					/**同步删除已经存储在share数据文件中的过期数据**/
					SharedPreferenceUtils.removedates("yuJingName_data",removeTimes);
					KdsSysConfig.setStringSet("yuJingName_data",counts,"name_yj_info_counts_times");
				}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Replaces the right side of the action bar with a custom layout. Once that layout is
		// inflated, the callback draws the clear icon on its finish view and hides its text label.
		getSherlockActivity()
				.getSupportActionBar()
				.setMenuLayout(
						R.layout.kds_mystock_edit_actionbar_right_layout,
						new ActionBarView.OnCompleteMenuLayoutListener() {

							@Override
							public void onCompleted(View menuLayout) {
								SVGView iv_right_clear = (SVGView) menuLayout.findViewById(R.id.iv_right_finish);
								iv_right_clear.setSVGRenderer(SvgRes1.getSVGParserRenderer(
												mActivity,
												R.drawable.kds_hq_yujing_svg_clear), null);
								TextView tv_right_text = (TextView) menuLayout
										.findViewById(R.id.tv_right_text);
								tv_right_text.setVisibility(View.GONE);
								iv_right_clear.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Clears the whole preference file, including the
										// timestamp set, even when the on-screen list is already
										// empty. The adapter is refreshed only when the list had
										// rows; an empty list gets a notice instead.
										KdsSysConfig.clearDates("yuJingName_data");
										if(warningInfoItemArrayList.size()>0){
											warningInfoItemArrayList.clear();
											mAlertAdapter.notifyDataSetChanged();
										}else{
											SysInfo.showMessage(mActivity, "您没有消息可以清空！");
										}
									}
								});
							}
						});
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 修改预警信息中心的title
		 * */
		mActionBar = mActivity.getSupportActionBar();
		mActionBar.setTitle("预警信息");
	}
	
	/**
	 * Counts timestamps in the stored set whose "name_yj_isread" flag is false or absent. For
	 * example, five stored messages with two read give 3. Returns 0 when the set is missing or
	 * empty.
	 */
	private int getUnreadInfos(){
		// 未读的预警消息数。
		Set<String> counts = KdsSysConfig.GetStringSet("yuJingName_data","name_yj_info_counts_times");
		if (counts != null&&counts.size()>0) {
			Iterator<String> iterator = counts.iterator();
			
			int unreadInfos = 0;
			
			while (iterator.hasNext()) {
				final String infoTime = iterator.next();	 						
				boolean isRead = (Boolean) SharedPreferenceUtils.getPreference("yuJingName_data", infoTime+"name_yj_isread",false);
				if(!isRead){
					unreadInfos += 1;
				}
			}
			return unreadInfos ;
		} else{
			return 0;
		}
	}

}
