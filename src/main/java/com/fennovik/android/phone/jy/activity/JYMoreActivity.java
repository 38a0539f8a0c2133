/*
 * Menu screen of the trading section. Each list row takes its name from R.array.cX and its integer
 * from R.array.cW. The adapter gets that integer as the row's icon, and a tap passes the same
 * integer to navigate as the target screen. Title-popup rows open the targets held by the
 * registry. The screen index is 1100, and the bottom bar is turned off as the object is built.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResourceUtils;

public class JYMoreActivity extends JYBaseActivity {

	private ListView listView; // 列表view
	private BJZRHomeAdapter listAdapter; // listview的adapter
	/**
	 * Loaded when the object is built and matched by position with itemIcons.
	 */
	private String[] itemNames = ResourceUtils.getStringArray(R.array.cX); // 各子标签的名称

	// 添加点击事件
	private MoreItemClickListener itemClickListener = new MoreItemClickListener(this);

	/**
	 * Given to the adapter as icons and also used as navigation targets, so each row's entry must
	 * be a valid screen index.
	 */
	int[] itemIcons = ResourceUtils.getIntArray(R.array.cW);

	public JYMoreActivity() {
		currentIndex = 1100;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry defaultPopupCallbacks) {
		defaultPopupCallbacks
				.register(new MorePopupListener(this, defaultPopupCallbacks));
	}

	@Override
	protected final void initView() {
		super.initView();
		title = ResourceUtils.getString(R.string.di);
		// When R.string.bC is "1", a "▼" follows the title. When R.string.cU is "0", the toggle is
		// disabled.
		if (ResourceUtils.getString(R.string.bC).equals("1")) {
			toggleButton.setText(title + " " + "\u25bc");
		} else {
			toggleButton.setText(title);
		}
		if (ResourceUtils.getString(R.string.cU).equals("0")) {
			toggleButton.setEnabled(false);
		}
		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.r);
		listAdapter = new BJZRHomeAdapter(this, itemNames, itemIcons);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected final void refreshData() {
		// These are the same four menu items and icons the login screen sets.
		String[] moreItems = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] moreIcon = new int[] { R.drawable.fC,
				R.drawable.fA, R.drawable.fB,
				R.drawable.fD };
		MenuManager.getInstance().setMoreItems(moreItems, moreIcon);
	}


	/** A row opens the screen its entry of R.array.cW names. */
	static final class MoreItemClickListener implements AdapterView.OnItemClickListener {
		private final JYMoreActivity activity;

		MoreItemClickListener(JYMoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position indexes itemIcons, so R.array.cW needs an entry for each row shown.
			activity.navigate(activity.itemIcons[position], null, -1, false);
		}
	}

	/** An option of the title popup opens the screen of its index. */
	static final class MorePopupListener implements AdapterView.OnItemClickListener {
		private final JYMoreActivity activity;
		private final CallbackRegistry registry;

		MorePopupListener(JYMoreActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry must be an OptionPopup, and the row position indexes its targets.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
