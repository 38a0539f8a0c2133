/*
 * Builds a second menu list the same way as the home menu, from its own pair of title and icon
 * resource arrays. loadData creates the FundHomeAdapter and wires the listeners, and a tapped row
 * navigates to the icons value at its position. Scrolling reports user interaction to AdviserUtil.
 * onPause stores 5302 or -1 under "GO".
 */
package com.fennovik.android.phone.jj.lcjj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;

import custom.android.ui.UiHelper;

public class FundXJBActivity extends FundBaseActivity implements
		OnScrollListener {
	private ListView listView;
	private FundHomeAdapter adapter;
	private String[] titles;// 标题
	private FundXJBItemClickListener itemClickListener = new FundXJBItemClickListener(this, (byte) 0);// item项点击事件
	int[] icons;// 图标

	public FundXJBActivity() {
		// Unlike the home menu, this screen's index is 2043, yet onPause below still stores 5302
		// under "GO".
		this.currentIndex = 2043;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}

	/**
	 * 初始化界面部分
	 */
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText(ResourceUtil.getString(R.string.cX));
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.hX);
		titles = ResourceUtil.getStringArray(R.array.dk);
		// Parallel to titles: entry i is both the value the adapter shows for row i and the
		// navigation target when row i is tapped.
		icons = ResourceUtil.getIntArray(R.array.dl);
		adapter = new FundHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UiHelper.onActivityPause();
		// exitPending comes from the base activity. Any pause that is not an exit records 5302,
		// and an exit records -1.
		if (!exitPending) {
			PrefsStore
					.putInt("GO", 5302);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		// 关闭框
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserInteraction();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onUserInteraction();
	}

	/** A menu row opens the screen its icon entry names. */
	static final class FundXJBItemClickListener implements AdapterView.OnItemClickListener {
		private final FundXJBActivity activity;

		FundXJBItemClickListener(FundXJBActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserInteraction();
			// The position indexes icons directly, so the icons array must cover every row the
			// adapter shows.
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}
}
