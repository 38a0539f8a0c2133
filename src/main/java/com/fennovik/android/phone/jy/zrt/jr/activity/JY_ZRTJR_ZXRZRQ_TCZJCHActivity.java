/*
 * Shows a table of the rows returned by the zxrzrq_tccccx request and reloads it each time the
 * screen resumes. loadData binds a JYSLVAdapter over contentArray and stateArray with colCount
 * columns. onResume resets the tap state and arrays, builds a ZxrzrqTccccxMsg from the session's
 * account fields and submits it through RequestDispatcher with TcRequestCallback as the receiver.
 * Tapping a row only records and highlights it.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.config.TableTitles;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.log.Logger;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.msg.ZxrzrqTccccxMsg;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTJR_ZXRZRQ_TCZJCHActivity extends JYQueryActivity
		implements AbsListView.OnScrollListener {
	private int selectedTab = 0;
	private boolean loaded = false;
	private HashMap paramMap = new HashMap();
	private View headerView;
	/**
	 * pendingIndex holds the latest tapped row and lastIndex the one tapped before it; both are -1
	 * while nothing has been tapped.
	 */
	int lastIndex, pendingIndex;
	View lastClickedView;
	/**
	 * @Description: 构造函数：初始化数据数组及各种下标
	 */
	public JY_ZRTJR_ZXRZRQ_TCZJCHActivity() {
		currentIndex = 1316;
		// rowCount sets the width of each contentArray row, so both arrays start as 0 rows of 16
		// columns.
		rowCount = 16;// 数据行数
		colCount = 16;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		lastIndex = -1;// 普通选中的行
		pendingIndex = -1;// 本次点击的行
		setBottomEnabled(false);// 底部状态栏标记
	}
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_zxrzrq_tczjch;
	}
	@Override
	public final void refreshData(String[][] data, int[][] columnState) {
		super.refreshData(data, columnState);
	}

	@Override
	protected final void initView() {
		super.initView();// 见JYQueryActivity.java
		toggleButton.setText(ResUtil.getStringArray(R.array.zxrzrq_menu_titles)[11]); // 设置标题
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.tczjch_listview);
		headerView = getLayoutInflater().inflate(R.layout.tczjch_list_header, ((ViewGroup) getWindow().getDecorView()), false);
		// The adapter gets the initial empty arrays; colCount gives the number of columns it
		// shows.
		resultAdapter = new JYSLVAdapter(this,TableTitles.getTczjchTitles(), contentArray, stateArray,
				colCount, new TcAdapterListener(this), this);
		resultListView.bindAdapter(resultAdapter); // 数据绑定
	}

	@Override
	protected final void requireLogin() {
		return;// 不做任何操作
	}
	//加载数据
	@Override
	protected void onResume() {
		Logger.getInstance().log("", "----------onResume-----");
		UiHelper.reset();
		// Tap state is cleared so a row index from the last visit cannot point into the new data.
		lastIndex = -1;
		pendingIndex = -1;
		lastClickedView = null;
		onRefresh();
		// The fields are reset to empty arrays before super.onResume, so none of the last visit's
		// rows remain in them.
		contentArray=new String[0][rowCount];
    	stateArray=new int[0][colCount];
		super.onResume();
		onStateChanged(true,true);
		showLoading(this);
		String zjzh = AppContext.getZjzh(2);
		String khdm = AppContext.getKhdm(2);
		String pzlb = AppContext.getPzlb();
		String khmm = AppContext.getKhmm();
		TcRequestCallback callback=new TcRequestCallback(this ,this);
		// The message carries the session's account, client code, variety and password from
		// AppContext, read just above.
		ZxrzrqTccccxMsg req = new ZxrzrqTccccxMsg("zxrzrq_tccccx");
		req.type = "Z";
		req.zjzh = zjzh;
		req.khdm = khdm;
		req.pzlb = pzlb;
		req.khmm =  khmm;
		req.startIndex = 0;
		req.posStr = "";
		RequestOptions options = RequestOptions.create(8);
		// The request tag matches the message name given to ZxrzrqTccccxMsg.
		HttpRequest httpRequest = new HttpRequest("zxrzrq_tccccx",RequestMode.normal, req, options, callback);
		RequestDispatcher.getInstance().submit(httpRequest);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UiHelper.reset();
		// returnFlag decides what GO holds after leaving: 1281 when it is false, -1 when it is
		// true.
		if (!this.returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		dismissLoading();
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	/**
	 * 退出登录
	 */
	@Override
	protected final void confirmExit() {
		AdviserUtil.hideAdviser();
		DialogUtil.showConfirmDialog(this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new TcExitListener(this), null);
	}

	/** The special-margin positions as the table's rows. */
	static final class TcRequestCallback extends TradeRowsCallback<JY_ZRTJR_ZXRZRQ_TCZJCHActivity> {
		TcRequestCallback(Activity activity, JY_ZRTJR_ZXRZRQ_TCZJCHActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is remembered and highlighted. */
	static final class TcAdapterListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_ZXRZRQ_TCZJCHActivity activity;

		TcAdapterListener(JY_ZRTJR_ZXRZRQ_TCZJCHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous tap moves down before the new one is stored: taps on rows 1 then 4
			// leave lastIndex 1 and pendingIndex 4.
			activity.lastIndex = activity.pendingIndex;
			activity.pendingIndex = position;
			activity.lastClickedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class TcExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_TCZJCHActivity activity;

		TcExitListener(JY_ZRTJR_ZXRZRQ_TCZJCHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is logged out before the screen closes.
			AppContext.logout();
			activity.finish();
		}
	}
}
