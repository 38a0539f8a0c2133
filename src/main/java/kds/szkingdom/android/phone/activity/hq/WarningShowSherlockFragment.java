/*
 * Shows the user's stock warnings in a pull-to-refresh list. onViewCreated wires the views, the
 * pull gesture and the add button, which opens the search screen for non-guests. Each onResume
 * builds a fresh adapter and sends the warning query. NetListener gets the YuJingCXProtocol reply,
 * keeps it in dzcx, unpacks it into arrays and feeds the adapter. Tapping a row reads dzcx at that
 * position, copies that stock's warnings into KdsSysConfig through setWarnings and opens
 * GPYJActivity, so clicks and the list both depend on the last reply.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.viewcontrol.StockWarningControl;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.xt.YJDZCXProtocol;
import com.fennovik.common.protocol.xt.YJDZProtocol;
import com.fennovik.common.protocol.yj.YuJingCXProtocol;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import java.math.BigDecimal;

import kds.szkingdom.android.phone.adapter.MyWarningAdapter;
import kds.fennovik.android.phone.activity.hq.GPYJActivity;
import kds.szkingdom.android.phone.widget.WarningListView;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;

/**
 * 个股预警 我的预警
 */
public class WarningShowSherlockFragment extends BaseSherlockFragment {

	/**
	 * Replaced on every onResume, so it holds no rows until the next query reply calls setData.
	 */
	private MyWarningAdapter mMyWarningAdapter;
	private NetListener listener;
	private boolean fromGPYJ = false;
	private WarningListView lv_my_warning_info;
	private TextView notice_my_warning;
	private TextView noData_my_warning;
	private Button add_my_warning;
	private PullToRefreshScrollView scv_scrollView;
	private Handler mHandler;// 消息处理器
	private Activity activity;
	/**
	 * Last warning query reply, written by NetListener and read by the row click listener and
	 * setWarnings.
	 */
	private YuJingCXProtocol dzcx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.kds_my_warning_view_layout, null, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = getActivity();
		lv_my_warning_info = (WarningListView) view.findViewById(R.id.lv_my_warning_info);
		notice_my_warning = (TextView) view.findViewById(R.id.notice_my_warning);
		noData_my_warning = (TextView) view.findViewById(R.id.noData_my_warning);
		add_my_warning = (Button) view.findViewById(R.id.add_my_warning);

		scv_scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scv_scrollView);
		// A pull ends the refresh animation at once through warningInfo, shows the notice, then
		// re-sends the query; the list updates only when the reply arrives.
		scv_scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				warningInfo();
				reqDzcx();
			}
		});
		// 增加预警
		add_my_warning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests only get a message; no screen is opened.
				if (!KdsUserAccount.isGuest()) {
					KActivityMgr.switchWindow((ISubTabView) mActivity,
							WarningSearchToActivity.class, false);
				} else {
					SysInfo.showMessage(mActivity, "游客无设置预警权限");
				}
			}
		});
		// The handler must exist before warningInfo runs, because warningInfo posts the delayed
		// hide on it.
		mHandler = new Handler();
		warningInfo();
		// Created here, after the views, and before onResume calls reqDzcx with it.
		listener = new NetListener(activity);
	}

	/** 判断ListView滚动到顶部的方法 */
	private boolean isListViewReachTopEdge(final ListView listView) {
		// True only when item 0 is the first visible row and its top sits above the list's top
		// edge (getTop() < 0); any other first position gives false.
		boolean result = false;
		if (listView.getFirstVisiblePosition() == 0) {
			final View topChildView = listView.getChildAt(0);
			if (topChildView.getTop() < 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/** 停止刷新后，提示文字停留10秒 */
	private void warningInfo() {
		// Each call posts its own hide after 10000 ms (10 s). An earlier pending hide is
		// cancelled first, so the notice stays 10 s after the latest pull.
		notice_my_warning.setVisibility(View.VISIBLE);
		// Stops the pull animation right away, before any reply comes back.
		scv_scrollView.onRefreshComplete();
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				notice_my_warning.setVisibility(View.GONE);
			}
		}, 10000);
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 设置adapter
		mMyWarningAdapter = new MyWarningAdapter(activity, this);
		// The click listener is set again on each resume along with the new adapter.
		lv_my_warning_info.setAdapter(mMyWarningAdapter);// ListView设置适配器
		lv_my_warning_info.setOnItemClickListener(OnitemClickListener);// ListView设置事件
		reqDzcx();// 预警查询请求
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSherlockActivity().getSupportActionBar().setMenuLayout(-1,null);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/** 预警查询请求 */
	private void reqDzcx() {
		// Guests get a message and no request is sent.
		if (KdsUserAccount.isGuest()) {
			SysInfo.showMessage(mActivity, "游客无查询预警权限");
		} else {
			String logintype = "";
			String loginid = "";
			int knumber = 0;
			String userName = KdsUserAccount.getUsername();
			String fundaccount = TouguUserInfo.getFundId();
			// The fund id takes priority. With fund id "F1" the request goes as type "2" and id
			// "F1". With no fund id but user "u1" it is type "1" and id "u1". If both are empty,
			// type and id stay "" and the request is still sent.
			if(!fundaccount.equals("")){
				logintype = "2";
				loginid = fundaccount;
			}else{
				if(!userName.equals("")){
					logintype = "1";
					loginid= userName;
				}
			}
			// The reply comes back to NetListener.onSuccess.
			HQReq.reqYuJingCX(logintype, loginid, knumber, listener, "zx_yujing_cx", true);
		}
	}

	/**
	 * Handles three reply types. Only the warning query reply changes the list data. Any
	 * non-success status turns auto refresh off and closes the request dialog.
	 */
	private class NetListener extends UINetReceiveListener {
		public NetListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			String[] resp_stockCode;
			String[] resp_op;
			String[] resp_bDate;
			int resp_wCount;// 数量

			// This reply turns auto refresh on, redraws the adapter with the data it already holds
			// and closes the dialog.
			if (ptl instanceof YJDZCXProtocol) {
				YJDZCXProtocol dzcx = (YJDZCXProtocol) ptl;
				resp_wCount = dzcx.resp_wCount;
				resp_stockCode = new String[resp_wCount];
				resp_op = new String[resp_wCount];
				resp_bDate = new String[resp_wCount];
				setCanAutoRefresh(true);
				mMyWarningAdapter.notifyDataSetChanged();
				hideNetReqDialog();
			} else if (ptl instanceof YJDZProtocol) {
				// This reply turns auto refresh off and reruns onResume, which rebuilds the
				// adapter and queries the warnings again.
				setCanAutoRefresh(false);
				onResume();
			} else if (ptl instanceof YuJingCXProtocol) {
				// Kept in the field so a later row tap can read the same entries the list shows.
				dzcx = (YuJingCXProtocol) ptl;
				resp_wCount = dzcx.resp_count;
				resp_stockCode = new String[resp_wCount];
				resp_op = new String[resp_wCount];
				resp_bDate = new String[resp_wCount];
				setCanAutoRefresh(true);
				// The three arrays are sized to resp_count and are handed to dycxData with the
				// reply before they reach the adapter.
				StockWarningControl.dycxData(resp_stockCode, resp_op, resp_bDate, dzcx);
				mMyWarningAdapter.setData(resp_wCount, resp_stockCode, resp_op,resp_bDate,dzcx.resp_marketId,dzcx);
				mMyWarningAdapter.notifyDataSetChanged();
				hideNetReqDialog();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			// Any status other than SUCCESS turns auto refresh off and closes the dialog.
			if (status != SUCCESS) {
				setCanAutoRefresh(false);
				hideNetReqDialog();
			}
		}
	}

	/**
	 * Puts the stock's warnings of the list where the setting screen reads them (KdsSysConfig's YJ
	 * values under the stock code): each one's value and order id; a day's change as the percent typed.
	 */
	private void setWarnings(String stockCode, String marketId) {
		// The order of the keys fixes the slots. Slots 0 and 1 are price up and down (service
		// 8201). Slots 2 and 3 are day change up and down (8202). Slot 4 is 8207 and slot 5 is
		// 8310.
		String[] keys = { KdsSysConfig.NAME_YJ_SZ, KdsSysConfig.NAME_YJ_XD, KdsSysConfig.NAME_YJ_RZ, KdsSysConfig.NAME_YJ_RD,
				KdsSysConfig.NAME_YJ_ZDT, KdsSysConfig.NAME_YJ_YD };
		String[] values = { "", "", "", "" };
		boolean[] flags = { false, false };
		// Every order code for this stock is reset to 0 first, so a warning missing from the reply
		// does not keep an old id.
		for (String key : keys) {
			KdsSysConfig.setYJ_ordercode(0, stockCode + key);
		}
		boolean any = false;
		// Only entries whose stock code and market id both match are used. Entries for the same
		// code in another market are skipped.
		for (int i = 0; i < dzcx.resp_count; i++) {
			if (!stockCode.equals(dzcx.resp_stockCode[i]) || !marketId.equals(dzcx.resp_marketId[i])) {
				continue;
			}
			// resp_up "1" picks the up slot (0); any other value picks the down slot (1).
			int down = "1".equals(dzcx.resp_up[i]) ? 0 : 1;
			int k;
			switch (dzcx.resp_serviceId[i]) {
			case 8201:
				k = down;
				values[k] = dzcx.resp_price[i];
				break;
			case 8202:
				k = 2 + down;
				// The reply value is turned into a percent string. "0.05" becomes "5" and "0.125"
				// becomes "12.5"; stripTrailingZeros drops zeros such as the ones in "0.050".
				values[k] = new BigDecimal(dzcx.resp_price[i]).movePointRight(2).stripTrailingZeros().toPlainString();
				break;
			case 8207:
				k = 4;
				flags[0] = true;
				break;
			case 8310:
				k = 5;
				flags[1] = true;
				break;
			default:
				// Any other service id is skipped. It sets no order code and does not count toward
				// any.
				continue;
			}
			any = true;
			// The matched entry's order id is stored under the stock code joined with that slot's
			// key.
			KdsSysConfig.setYJ_ordercode(dzcx.resp_orderId[i], stockCode + keys[k]);
		}
		// Slots with no matching entry are written as empty strings, and flags as false.
		KdsSysConfig.setYJ_stockprice_up(values[0], stockCode);
		KdsSysConfig.setYJ_stockprice_down(values[1], stockCode);
		KdsSysConfig.setYJ_dayup(values[2], stockCode);
		KdsSysConfig.setYJ_daydown(values[3], stockCode);
		KdsSysConfig.setYJ_down_all(flags[0], stockCode);
		KdsSysConfig.setYJ_reserve(flags[1], stockCode);
		KdsSysConfig.setYJ(any, stockCode);
	}

	/** 我的预警listView点击事件 */
	private AdapterView.OnItemClickListener OnitemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position indexes dzcx directly, so the rows must stay in the reply's order.
			ViewParams.bundle.putString("HQ_STOCKCODE", dzcx.resp_stockCode[position]);
			// Integer.parseInt throws if the market id is not a plain integer.
			ViewParams.bundle.putInt("HQ_MARKETID",Integer.parseInt(dzcx.resp_marketId[position]));
			ViewParams.bundle.putInt("warningFlag", 1);
			setWarnings(dzcx.resp_stockCode[position], dzcx.resp_marketId[position]);
			// setWarnings has already run, so the warning screen opens with the stored values
			// ready.
			KActivityMgr.switchWindow((ISubTabView) mActivity, GPYJActivity.class, null, 0, false);
		}
	};
}
