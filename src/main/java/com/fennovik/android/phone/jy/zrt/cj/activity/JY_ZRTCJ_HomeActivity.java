/*
 * The menu for this group of lending screens. The titles from R.array.K and the integers from
 * R.array.J are shown through a FundHomeAdapter. A tap navigates to the integer at the same
 * position in icons, so both arrays must line up and icons must have at least as many entries as
 * the list has rows. Its currentIndex, 1270, is the value the other screens store under "GO" when
 * paused.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.AppData;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResourceHelper;

import custom.android.util.UiState;

public class JY_ZRTCJ_HomeActivity extends JYBaseActivity implements
		OnScrollListener {
	private ListView listView;

	private FundHomeAdapter adapter;

	private HomeItemClickListener itemClickListener = new HomeItemClickListener(this,
			(byte) 0);

	private String[] titles;

	int[] icons;

	public JY_ZRTCJ_HomeActivity() {
		currentIndex = 1270;
		titles = ResourceHelper.getStringArray(R.array.K);
		// These values are passed to the adapter and also used as navigation targets, one per row.
		icons = ResourceHelper.getIntArray(R.array.J);
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.title = ResourceHelper.getString(R.string.gb);
		this.toggleButton.setText(title);
		this.toggleButton.setSelected(true);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.listView = (ListView) this.findViewById(R.id.hX);
		this.adapter = new FundHomeAdapter(this, titles, icons);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		UiState.reset();
		AppData.prefsStore.putInt("GO", 1270);
		dismissLoading();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/** A row opens the screen its entry of R.array.J names. */
	static final class HomeItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTCJ_HomeActivity activity;

		HomeItemClickListener(JY_ZRTCJ_HomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// For example, tapping row 2 navigates to icons[2].
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}
}
