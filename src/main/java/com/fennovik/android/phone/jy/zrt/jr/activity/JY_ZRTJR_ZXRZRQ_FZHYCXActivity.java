/*
 * Shows a table of credit contracts fetched from the server each time the screen resumes, and lets
 * the user tap a row to mark it. loadData builds a JYSLVAdapter over contentArray and rowNumbers
 * and wires the three buttons. It also reads the JY_MM value and the direction filter that another
 * screen left in PrefsStore, blanking each key after reading it. onResume empties the table,
 * resets the tap state and sends the rzrq_hycx request with that filter, handing RequestCallback
 * in as the receiver. The item listener and the button listener share selectedIndex and
 * pendingIndex, so a button acts on the row tapped last.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.config.TableTitles;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.msg.RzrqHycxMsg;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

public class JY_ZRTJR_ZXRZRQ_FZHYCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {
	private String[][] rowStrings;//行数据：2维数组
	/**
	 * Starts at 17 only for the arrays built first in the constructor; the constructor then sets
	 * it to 16, the width used by the adapter.
	 */
	int textColumnCount = 17;// 列数
	int columnCount = 17;// 列数
	int[][] rowNumbers;// 数据状态：2维行数×列数数组
	private boolean initialized = true; // 初始化标志
	/**
	 * pendingIndex holds the latest tapped row and selectedIndex the one tapped before it; both
	 * are -1 while nothing has been tapped.
	 */
	int selectedIndex, pendingIndex;
	protected Button firstButton, secondButton, thirdButton;
	/**
	 * Direction filter sent with the request: empty for every direction, "0" or "1" for one, as
	 * written under JY_RZRQ_HYFX by the query screen.
	 */
	public String rzrqHyfx;// 融资融券合约分析查询参数
	 View lastClickedView;
	 /**
	  * Value read from JY_MM in loadData, or whatever PrefsStore.getInt returns when the key is
	  * unset.
	  */
	 public int passwordMode;
	 boolean pendingFlag = true;
	 RzrqHycxMsg rzrqResultAdapterData;
	/**
	 * @Description: 构造函数：初始化数据数组及各种下标
	 */
	public JY_ZRTJR_ZXRZRQ_FZHYCXActivity() {
		// These arrays use 17 columns; the lines below drop both counts to 16 and rebuild
		// contentArray and rowNumbers, so the adapter sees 0 rows of 16 columns.
		rowStrings = new String[0][textColumnCount];
		rowNumbers = new int[0][columnCount];
		currentIndex = 1318;
		textColumnCount = 16;
		columnCount = 16;
		contentArray = null;
		contentArray = new String[0][textColumnCount];
		rowNumbers = new int[0][columnCount];
		
		selectedIndex = -1;// 普通选中的行
		pendingIndex = -1;// 本次点击的行
		setBottomEnabled(false);// 底部状态栏标记
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_zxrzrq_fzhycx;// 合约信息查询
	}
	@Override
	protected final void onViewAttached(View viewGroup) {
		AdviserUtil.hideAdviser();
		navigate(1317, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();// 见JYQueryActivity.java
		toggleButton.setText("未终止负债合约查询"); // 设置标题
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.fzhycx_listview);//负债明细
		// The adapter, buttons and stored values are set up only when the layout has this list
		// view.
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, TableTitles.getFzhycxTitles(), contentArray, rowNumbers,
					columnCount, new AdapterListener(this), this);
			resultListView.bindAdapter(resultAdapter); // 数据绑定
			firstButton = (Button) findViewById(R.id.jy_btn_first);
			secondButton = (Button) findViewById(R.id.jy_btn_second);
			thirdButton = (Button) findViewById(R.id.jy_btn_third);
			ButtonClickListener buttonClickListener = new ButtonClickListener(this);
			firstButton.setOnClickListener(buttonClickListener);
			secondButton.setOnClickListener(buttonClickListener);
			thirdButton.setOnClickListener(buttonClickListener);
			// Clearing the key makes the stored mode apply to this opening only, not to a later
			// screen that reads JY_MM.
			passwordMode = PrefsStore.getInt("JY_MM");
			PrefsStore.putString("JY_MM", "");//用完后清空
			// A filter already in the field is kept; otherwise the stored one is taken and its key
			// blanked, so each stored filter feeds a single load.
			if (StringUtils.isEmpty(rzrqHyfx)) {
				rzrqHyfx = PrefsStore.getString("JY_RZRQ_HYFX");
				PrefsStore.putString("JY_RZRQ_HYFX", "");
			}
			// The buttons get their listeners and are then hidden, so on this screen tapping a row
			// only highlights it.
			if (firstButton != null)
				firstButton.setVisibility(View.GONE);
			if (secondButton != null)
				secondButton.setVisibility(View.GONE);
			if (thirdButton != null)
				thirdButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void requireLogin() {
		return;// 不做任何操作
	}
	/**
	 * 执行网络请求
	 */
	@Override
	protected void onResume() {
		// Tap state and table are cleared before super.onResume and the request, so rows from a
		// previous visit never show while the new ones load.
		selectedIndex = -1;
		pendingIndex = -1;
		lastClickedView = null;
		resultListView.scrollTo(0);
		resultListView.reset();
		resultAdapter.setData(new String[0][textColumnCount],rowNumbers);
		resultAdapter.notifyDataSetChanged();
		super.onResume();
		showLoading(this);
		// rzrqHyfx is the only argument that comes from the screen; the rest are session values
		// from AppContext and fixed strings, with the tag "rzrq_hycx" and 7 closing the list.
		JyRequestSender.sendRzrqRequest("Z", AppContext.getZjzh(2),
				AppContext.getKhdm(2), AppContext.getPzlb(), AppContext.getKhmm(),
				"", rzrqHyfx,
				"0", "", "", "", "", "5", "",
				new RequestCallback(this,this), "rzrq_hycx", 7);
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
		// Called for each scroll event, so the adviser stays hidden while the list moves.
		AdviserUtil.hideAdviser();
	} 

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
				new FzhycxExitListener(this), null);
	}
	

	/** The open liability contracts as the table's rows. */
	static final class RequestCallback extends TradeRowsCallback<JY_ZRTJR_ZXRZRQ_FZHYCXActivity> {
		RequestCallback(Activity activity, JY_ZRTJR_ZXRZRQ_FZHYCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is remembered and highlighted. */
	static final class AdapterListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_ZXRZRQ_FZHYCXActivity activity;

		AdapterListener(JY_ZRTJR_ZXRZRQ_FZHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous tap moves down before the new one is stored: taps on rows 2 then 5
			// leave selectedIndex 2 and pendingIndex 5.
			activity.selectedIndex = activity.pendingIndex;
			activity.pendingIndex = position;
			activity.lastClickedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** The first button opens the tapped contract's repayments (1317); the others are hidden. */
	static final class ButtonClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_FZHYCXActivity activity;

		ButtonClickListener(JY_ZRTJR_ZXRZRQ_FZHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.hideAdviser();
			// The range check covers -1 before any tap and an index past the current rows; column
			// 1 of the tapped row is stored under JY_ZRTCJ_CHMXHYBH before navigating.
			if (v == activity.firstButton && activity.pendingIndex >= 0 && activity.pendingIndex < activity.contentArray.length) {
				PrefsStore.putString("JY_ZRTCJ_CHMXHYBH", activity.contentArray[activity.pendingIndex][1]);
				activity.navigate(1317, null, -1, false);
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class FzhycxExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_FZHYCXActivity activity;

		FzhycxExitListener(JY_ZRTJR_ZXRZRQ_FZHYCXActivity activity) {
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
