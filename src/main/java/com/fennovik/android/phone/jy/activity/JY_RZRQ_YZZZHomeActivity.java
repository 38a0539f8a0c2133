/*
 * Shows the transfer menu as a list. Its labels come from R.array.dA and its int values from
 * R.array.dz; the int array goes to the adapter and also serves as the navigation target for the
 * tapped row. Scroll events and row taps reset the adviser timer. When the popup is ready, a
 * listener is registered that sends each chosen option to its OptionPopup target.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;

/**
 * 银证转账首页
 * 
 * 备注：使用的是viewadapter.BJZRHomeAdapter，布局为ListView
 */
public class JY_RZRQ_YZZZHomeActivity extends JYBaseActivity implements AbsListView.OnScrollListener{

	public JY_RZRQ_YZZZHomeActivity() {
		currentIndex = 1401;
		// This menu keeps the bottom bar active.
		setBottomEnabled(true);// 底部栏可用
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
		
	}

	@Override
	protected final void onPopupReady(CallbackRegistry ccr) {
		ccr.register(new MenuLoadListener(this, ccr));
	}
 
	@Override
	protected final void initView() {
		super.initView();
		// The title field is set first and then used for the toggle text.
		title = "银证转账";
		toggleButton.setText(title);
		toggleButton.setEnabled(false);
 
	}
	
	private ListView listView;
	private BJZRHomeAdapter adapter;
	private String[] titles;	//名字
	int[] icons;				 // 图标
	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.r);
		titles = ResourceUtil.getStringArray(R.array.dA);
		// dz and dA must line up by position, since dz[position] is both the row's value in the
		// adapter and the screen the row opens.
		icons = ResourceUtil.getIntArray(R.array.dz);

		adapter = new BJZRHomeAdapter(this,titles,icons);
		listView.setAdapter(adapter);
		//监听器--处理点击事件
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}
	
	
	// 监听器-- 点击每一项的项目
	private MenuItemClickListener itemClickListener = new MenuItemClickListener(this, (byte) 0);

 
	@Override
	protected final void refreshData() {
		// Four fixed labels paired with four drawables by position; MenuManager receives both
		// arrays together.
		String[] msg = new String[] { "最近浏览", "涨跌排行","综合排名", "资讯中心"};
		int[] logos = new int[] { R.drawable.fC,  R.drawable.fA, R.drawable.fB, R.drawable.fD};
 
		
		MenuManager.getInstance().updateMenu(msg, logos);
	}

	@Override
	protected final void requireLogin() {}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Any scroll counts as activity and restarts the adviser timer.
		AdviserUtil.resetTimer();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.resetTimer();
	}

	/** A row opens its transfer screen, the index R.array.dz gives it. */
	static final class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_YZZZHomeActivity activity;

		MenuItemClickListener(JY_RZRQ_YZZZHomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.resetTimer();
			// position indexes icons directly, so dz needs at least as many entries as the list
			// has rows.
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}

	/** A chosen popup option opens the screen of its index. */
	static final class MenuLoadListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_YZZZHomeActivity activity;
		private final CallbackRegistry registry;

		MenuLoadListener(JY_RZRQ_YZZZHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast requires the registry given to onPopupReady to be an OptionPopup; any other
			// CallbackRegistry would throw ClassCastException here.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
