/*
 * A fixed two-row menu for the quote-transfer area: 1.更改账号 opens screen 1001 and 2.修改密码 opens
 * 1090, looked up by position in menuIds. It reuses the home's layout and adapter, titles itself
 * 更多, hides the right title button and sets the same four bottom menu items as the home.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;

/**
 * 更多首页
 * */
public class JY_BJZR_MoreActivity extends JYBaseActivity {
	private ListView listView;
	private BJZRHomeAdapter adapter;
	private MoreItemListener itemClickListener = new MoreItemListener(this);
	
	/**
	 * Read in parallel with menuIds by position, so both arrays must stay the same length.
	 */
	private String[] menuItems  = {"1.更改账号","2.修改密码"};
	private int[] menuIds = {1001,1090}; 
	
	public JY_BJZR_MoreActivity() {
		// 1220 is also the index the home checks for to open this page.
		currentIndex = 1220;
		setBottomEnabled(true);
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.bv;
	}
	
	@Override
	protected void onPopupReady(CallbackRegistry callbacks) {
		callbacks.register(new MorePopupCallback(this, callbacks));
	}
	
	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText("更多");
		// The right title button is hidden only if it exists in the layout.
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		listView = (ListView)findViewById(R.id.r);
		adapter = new BJZRHomeAdapter(this, menuItems, menuIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void refreshData() {
		String[] items = new String[]{"最近浏览","涨跌排行","综合排名","资讯中心"};
		int[] rootid = new int[]{R.drawable.fC,R.drawable.fA,R.drawable.fB,R.drawable.fD};
		MenuManager.getInstance().setItems(items,rootid);	
	}

	/** A row opens the screen whose index stands at its position (menuIds). */
	static final class MoreItemListener implements AdapterView.OnItemClickListener {
		private final JY_BJZR_MoreActivity activity;

		MoreItemListener(JY_BJZR_MoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
			// Position 0 opens 1001, position 1 opens 1090.
			activity.navigate(activity.menuIds[position], null, -1, false);
		}
	}

	/** An option of the title popup opens the screen of its index. */
	static final class MorePopupCallback implements AdapterView.OnItemClickListener {
		private final JY_BJZR_MoreActivity activity;
		private final CallbackRegistry registry;

		MorePopupCallback(JY_BJZR_MoreActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry is cast to OptionPopup to read the target index of the tapped option.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
