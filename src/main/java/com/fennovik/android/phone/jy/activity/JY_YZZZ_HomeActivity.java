/*
 * A home list for bank–securities transfers. Rows come from the titles in R.array.bF and the int
 * values in R.array.bE, and tapping a row navigates to the value at the same position. The title
 * gets a "▼" suffix unless string resource bC is "0". The bottom bar is turned off at
 * construction.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.TradeYZZZHomeAdapter;
import com.fennovik.common.android.base.ResUtils;

/** 银证转账主页 */
public class JY_YZZZ_HomeActivity extends JYBaseActivity {

	private ListView listView;

	private TradeYZZZHomeAdapter adapter;

	/** 标题数组 */
	private String[] titles;

	/** 图标图片 */
	int[] icons;

	/** Content */
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.dm;
	}

	public JY_YZZZ_HomeActivity() {
		currentIndex = 1199; // 银证转账主页
		setBottomEnabled(false);
	}

	/** 初始化界面 */
	@Override
	protected final void initView() {
		super.initView();

		title = "银证转账";
		// Exactly "0" gives the plain title; any other value appends the arrow.
		if (ResUtils.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		} else {//显示下拉列表
			toggleButton.setText(title + "▼");
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		listView = (ListView) findViewById(R.id.ti);
		titles = ResUtils.getStringArray(R.array.bF);
		// The ints are navigation targets, and onItemClick indexes them by row, so the array must
		// be at least as long as titles.
		icons = ResUtils.getIntArray(R.array.bE);

		adapter = new TradeYZZZHomeAdapter(this, titles, icons);

		// 设置
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Built during construction, before loadData attaches it to the list.
	 */
	private YZZZItemClickListener itemClickListener = new YZZZItemClickListener(this, (byte) 0);

	/** A row opens its screen, the index R.array.bE gives it. */
	static final class YZZZItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_YZZZ_HomeActivity activity;

		YZZZItemClickListener(JY_YZZZ_HomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The other three arguments are fixed at null, -1 and false.
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}
}
