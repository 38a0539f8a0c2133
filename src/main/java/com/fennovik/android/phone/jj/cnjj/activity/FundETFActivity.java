/*
 * Shows the ETF business menu and opens the screen that a tapped row names. The constructor uses
 * the title_menu_mode dimension to decide whether the bottom bar is shown, and initView sets the
 * title button text. loadData loads the title array and the matching target array into
 * FundQueryAdapter and attaches EtfMenuClickListener. The scroll callbacks are present but empty.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.viewadapter.FundQueryAdapter;
import com.fennovik.common.android.base.ResourceUtil;

/*
	 #ETF业务
 */
public class FundETFActivity extends JYBaseActivity implements AbsListView.OnScrollListener {

	int[] etfIcons;
	private ListView etfListView;
	private FundQueryAdapter etfAdapter;
	private String[] etfTitles;
	/**
	 * Built as a field initializer, so it exists before loadData attaches it to the list.
	 */
	private EtfMenuClickListener itemClickListener = new EtfMenuClickListener(this, (byte) 0);

	public FundETFActivity() {
		super();
		currentIndex = 2037;
		// Mode 0 turns the bottom bar on; any other value turns it off.
		if (ResourceUtil.getDimen(R.dimen.title_menu_mode) == 0) {
			setBottomEnabled(true);
		} else {
			setBottomEnabled(false);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.ordermenu;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.title = "ETF业务";
		// In mode 0 the title gets a ▼ marker unless title_menu_switch is "0", in which case the
		// plain title replaces it. Other modes always show the plain title.
		if (ResourceUtil.getDimen(R.dimen.title_menu_mode) == 0) {
			this.toggleButton.setText(this.title + "▼");
			if (!ResourceUtil.getString(R.string.title_menu_switch).equals("0")) {
			} else {
				this.toggleButton.setText(this.title);
			}
		} else {
			this.toggleButton.setText(this.title);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		this.etfListView = (ListView) findViewById(R.id.listview_order);
		// Titles and targets are paired by position, so both arrays must have the same length.
		this.etfTitles = ResourceUtil.getStringArray(R.array.etf_menu_titles);
		this.etfIcons = ResourceUtil.getIntArray(R.array.etf_menu_icons);
		this.etfAdapter = new FundQueryAdapter(this, etfTitles, etfIcons);
		this.etfListView.setAdapter(etfAdapter);
		this.etfListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/** A menu row opens the screen its icon entry names. */
	static final class EtfMenuClickListener implements AdapterView.OnItemClickListener {
		private final FundETFActivity activity;

		EtfMenuClickListener(FundETFActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped position indexes etfIcons directly, and that value is the navigate
			// target.
			activity.navigate(activity.etfIcons[position], null, -1, false);
		}
	}
}
