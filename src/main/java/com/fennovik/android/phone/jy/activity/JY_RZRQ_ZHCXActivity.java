/*
 * Shows the query menu as a list, built the same way as the transfer menu. Labels come from
 * R.array.eb and the int array R.array.ea goes to the adapter; ea[position] is also the screen
 * opened when that row is tapped. When the popup is ready, a listener is registered that sends
 * each chosen option to its OptionPopup target. Scroll events and row taps reset the adviser
 * timer, and confirming the exit prompt logs out and finishes.
 */
package com.fennovik.android.phone.jy.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;

/**
 * 综合查询首页
 * 
 *         备注：和银证转账的首页一样使用viewadapter.BJZRHomeAdapter，布局为ListView
 */
public class JY_RZRQ_ZHCXActivity extends JYBaseActivity implements AbsListView.OnScrollListener {

	public JY_RZRQ_ZHCXActivity() {
		// 1231 is this screen's index, and navigation code elsewhere compares its target with this
		// value.
		currentIndex = 1231;
		setBottomEnabled(true);// 底部栏可用
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry ccr) {
		ccr.register(new QueryMenuLoadListener(this, ccr));
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("综合查询");
		if (titleRightButton != null){
			titleRightButton.setText(ResourceUtil.getString(R.string.L));
		}
	}

	private ListView listView;
	private BJZRHomeAdapter adapter;
	private String[] titles;	//名字
	int[] icons;				// 图标

	@Override
	protected final void loadData() {
		super.loadData();

		// 列表
		listView = (ListView) findViewById(R.id.r);
		// 导入数据

		titles =  ResourceUtil.getStringArray(R.array.eb);
		// ea must line up with eb by position; each value is both the adapter's int for that row
		// and the screen the row opens.
		icons = ResourceUtil.getIntArray(R.array.ea);
		adapter = new BJZRHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		//列表点击监听器
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	// 监听器-- 点击每一项的项目
	private QueryItemClickListener itemClickListener = new QueryItemClickListener(
			this, (byte) 0);

	@Override
	protected final void refreshData() {
		// Four fixed labels paired with four drawables by position.
		String[] msg = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] logos = new int[] { R.drawable.fC, R.drawable.fA,
				R.drawable.fB, R.drawable.fD };
 
		MenuManager.getInstance().updateMenu(msg, logos);
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll counts as activity and restarts the adviser timer.
		AdviserUtil.resetTimer();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.resetTimer();
	}

	@Override
	protected final void confirmExit() {
		// The timer stays paused while the exit prompt is open.
		AdviserUtil.pauseTimer();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new MenuItemCancelListener(this), null);
	}


	/** A query row opens its screen (R.array.ea). */
	static final class QueryItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_ZHCXActivity activity;

		QueryItemClickListener(JY_RZRQ_ZHCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.resetTimer();
			// position indexes icons directly, so ea needs an entry for every row.
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class QueryMenuLoadListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_ZHCXActivity activity;
		private final CallbackRegistry registry;

		QueryMenuLoadListener(JY_RZRQ_ZHCXActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast requires the registry given to onPopupReady to be an OptionPopup; any other
			// CallbackRegistry would throw ClassCastException.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class MenuItemCancelListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZHCXActivity activity;

		MenuItemCancelListener(JY_RZRQ_ZHCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before finishing, so this choice ends the credit trading session.
			AppContext.logout();
			activity.finish();
		}
	}
}
