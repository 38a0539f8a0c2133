/*
 * Fund query menu. The list shows titles from one resource array, and tapping position i opens the
 * screen id at index i of a second array. Scrolling and taps reset the adviser timer.
 */
package com.fennovik.android.phone.jj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.FundQueryAdapter;
import com.fennovik.common.android.base.ResUtil;

public class FundCXActivity extends FundBaseActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;
	private String[] titles;
	int[] itemIds;
	private FundQueryAdapter queryAdapter;
	private FundCXItemListener itemClickListener = new FundCXItemListener(this, (byte) 0);

	public FundCXActivity() {
		this.currentIndex = 2018;
		this.setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.R;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.listView = (ListView) findViewById(R.id.ic);
		this.titles = ResUtil.getStringArray(R.array.cK);

		// Titles and ids are paired by index. itemIds needs an entry for every tappable position,
		// or the click handler indexes past its end.
		this.itemIds = ResUtil.getIntArray(R.array.cJ);
		this.queryAdapter = new FundQueryAdapter(this, this.titles,
				this.itemIds);

		this.listView.setAdapter(this.queryAdapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.listView.setOnScrollListener(this);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.resetTimer();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.resetTimer();
	}

	/** A query row opens the screen its id entry names. */
	static final class FundCXItemListener implements AdapterView.OnItemClickListener {
		private final FundCXActivity activity;

		FundCXItemListener(FundCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.resetTimer();
			// Navigates with the last argument false, unlike the base class's true for its home
			// and login jumps.
			activity.navigate(activity.itemIds[position], null, -1, false);
		}
	}
}
