/*
 * Lists the bond repo menu rows from the zqhg_items array and opens the screen for a tapped row
 * through navigate(). initView labels the toggle button and disables it when the zqhg_enabled
 * string is "0".
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.rCfg;

public class ZqhgDefaultActivity extends JYBaseActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;

	public ZqhgDefaultActivity() {
		currentIndex = 4034;
		setBottomEnabled(true);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zqhg_home;
	}

	private BJZRHomeAdapter adapter;
	private String[] titles;
	private int[] icons;
	private ZqhgItemClickListener itemClickListener = new ZqhgItemClickListener(this, (byte) 0);

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("债券回购");
		// Only the exact string "0" disables the button; any other value leaves it enabled.
		if (rCfg.getString(R.string.zqhg_enabled).equals("0")) {
			toggleButton.setEnabled(false);
		}
		onStateChanged(false, false);
	}

	/**
	 * 初始化界面内容
	 */
	@Override
	protected final void loadData() {
		// The index is set here as well as in the constructor, before the base class's loading
		// runs.
		currentIndex = 4034;
		super.loadData();
		listView = (ListView) findViewById(com.fennovik.android.phone.R.id.zqhg_list);
		titles = rCfg.getStringArray(R.array.zqhg_items);
		adapter = new BJZRHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		// Row taps go to ZqhgItemClickListener, which maps each position to a screen index.
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** A row of zqhg_items opens its screen: pledge in 4044, pledge out 4045, standard bonds 4046, unexpired repos 4047. */
	static final class ZqhgItemClickListener implements AdapterView.OnItemClickListener {
		private final ZqhgDefaultActivity activity;

		ZqhgItemClickListener(ZqhgDefaultActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The screen index is 4044 plus the row position, e.g. row 2 opens 4046; no extras,
			// request code -1 and no new stack.
			activity.navigate(4044 + position, null, -1, false);
		}
	}
}
