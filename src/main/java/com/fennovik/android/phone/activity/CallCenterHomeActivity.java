/*
 * Shows the call-center home menu: three named entries in a list, each paired by position with a
 * page id, under a title bar with back and a popup menu. Tapping an entry navigates to its page
 * id. Any scroll of the list dismisses the adviser popup. The popup's options navigate through the
 * targets of the OptionPopup that the registry must be.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;

public class CallCenterHomeActivity extends KdsBaseActivity implements AbsListView.OnScrollListener {
	private ListView listView;
	private FundHomeAdapter adapter;
	private CallCenterItemClickListener itemClickListener = new CallCenterItemClickListener(this, (byte) 0);
	private String[] itemNames = new String[] { "客户服务热线", "我的客户经理", "营业部信息    " };
	/**
	 * Parallel to itemNames; loadData fills only the first two, so the third stays 0.
	 */
	private int[] pageIds = new int[3];

	public CallCenterHomeActivity() {
		super();
		currentIndex = 5104;
		setBottomEnabled(false);
		setLoading(false);
		hideHeader();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry registry) {
		registry.register(new CallCenterPopupCallback(this, registry));
	}

	@Override
	protected final void initView() {
		super.initView();
		// 标题栏
		if (contentView == null) {
			// The title bar is built once and then reused, because contentView is kept across
			// calls.
			contentView = getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow().getDecorView(), false);
			contentView.findViewById(R.id.u).setOnClickListener(new CallCenterBackListener(this));
			contentView.findViewById(R.id.bn).setOnClickListener(new CallCenterRightButtonListener(this));
			TextView textView = (TextView) contentView.findViewById(R.id.rC);
			textView.setText("客服中心");
		}

		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.hX);
		pageIds[0] = 4032;
		pageIds[1] = 4033;
		// The adapter receives names and ids as parallel arrays of equal length.
		adapter = new FundHomeAdapter(this, itemNames, pageIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected final void refreshData() {
		// Labels and icons pair up by position.
		String[] menuItems = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] menuIcons = new int[] { R.drawable.fC, R.drawable.fA,R.drawable.fB, R.drawable.fD };
		MenuManager.getInstance().setMenuItems(menuItems, menuIcons);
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.dismiss();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.dismiss();
	}

	/** An entry opens its page (客户服务热线 4032, 我的客户经理 4033); one without a page id opens nothing. */
	private static final class CallCenterItemClickListener implements AdapterView.OnItemClickListener {
		private final CallCenterHomeActivity activity;

		CallCenterItemClickListener(CallCenterHomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A zero id, as the third entry has, makes the tap do nothing.
			if (activity.pageIds[position] != 0) {
				activity.navigate(activity.pageIds[position], null, -1, false);
			}
		}
	}

	/** An option of the popup menu opens its screen. */
	static final class CallCenterPopupCallback implements AdapterView.OnItemClickListener {
		private final CallCenterHomeActivity activity;
		private final CallbackRegistry registry;

		CallCenterPopupCallback(CallCenterHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry handed in must be an OptionPopup; the chosen position indexes its
			// targets array, so position 1 navigates to targets[1].
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	static final class CallCenterBackListener implements View.OnClickListener {
		private final CallCenterHomeActivity activity;

		CallCenterBackListener(CallCenterHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title's back button runs the same back handling as the back key.
			activity.onBackKey();
		}
	}

	/** The title's right button opens the popup menu. */
	static final class CallCenterRightButtonListener implements View.OnClickListener {
		private final CallCenterHomeActivity activity;

		CallCenterRightButtonListener(CallCenterHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showPopup();
		}
	}
}
