/*
 * Builds a home menu as a list whose rows come from two parallel resource arrays: titles give the
 * row text, and icons give the value that FundHomeAdapter shows and that a tap passes to navigate.
 * loadData creates the adapter and wires the click and scroll listeners, so it must run before any
 * tap, because the click listener reads icons. Taps and scrolling report user interaction to
 * AdviserUtil. onPause writes 5302 under "GO", or -1 when exitPending is set. A callback is also
 * registered that opens an OptionPopup's target for the chosen index.
 */
package com.fennovik.android.phone.jj.lcjj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;

import custom.android.ui.UiHelper;

public class FundLCHomeActivity extends FundBaseActivity implements OnScrollListener{
	
	private ListView listView;
	private FundHomeAdapter adapter;
	private String[] titles;// 标题
	/**
	 * Created during field initialisation with a reference to this activity; the byte argument is
	 * ignored by the listener's constructor.
	 */
	private FundLCHomeItemClickListener itemClickListener = new FundLCHomeItemClickListener(this, (byte) 0);// item项点击事件
	int[] icons;// 图标	
	
	public FundLCHomeActivity() {
		super();
		// The same 5302 that onPause stores under "GO" when the activity is not exiting.
		this.currentIndex = 5302;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}

	@Override
	protected final void registerCallbacks(CallbackRegistry registry) {
		// The registered callback casts this registry to OptionPopup to read its targets, so it
		// only works when the registry passed in is an OptionPopup.
		registry.register(new FundLCHomeCallback(this,registry));
	}
	
	/**
	 * 初始化界面部分
	 */
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText(ResourceUtil.getString(R.string.fl));
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView)findViewById(R.id.hX);
		titles = ResourceUtil.getStringArray(R.array.di);
		// Must have the same length and order as titles, because a row's position indexes icons
		// directly when it is tapped.
		icons = ResourceUtil.getIntArray(R.array.dj);
		adapter = new FundHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UiHelper.onActivityPause();
		if (!exitPending) {
			PrefsStore.putInt("GO",
					5302);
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
	static final class FundLCHomeItemClickListener implements AdapterView.OnItemClickListener {
		private final FundLCHomeActivity activity;

		FundLCHomeItemClickListener(FundLCHomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserInteraction();
			// The tapped row's position picks the navigation target; for example, row 2 navigates
			// to icons[2].
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class FundLCHomeCallback implements AdapterView.OnItemClickListener {
		private final FundLCHomeActivity activity;
		private final CallbackRegistry registry;

		FundLCHomeCallback(FundLCHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The chosen option's index selects the screen id from the popup's targets array.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
