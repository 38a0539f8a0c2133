/*
 * A home menu for the phone-token section. The list is built from two parallel resource arrays,
 * titles for display and int values for navigation, and tapping a row navigates to the value at
 * the same position. The title popup menu navigates in the same way, using PopupConfig's secondary
 * values, and refreshData installs a fixed four-entry menu in MenuManager. Any scroll event
 * dismisses an open popup. currentIndex is 1092 after construction and is set to 1091 on each
 * onResume before the base class runs.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import custom.android.ui.PopupHelper;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.model.PopupConfig;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResUtils;

/** 手机密令主页 */
public class JY_SJML_HomeActivity extends JYBaseActivity implements AbsListView.OnScrollListener {

	private ListView listView;

	private BJZRHomeAdapter adapter;

	/** 标题数组 */
	private String[] titles;

	/** 图标图片 */
	int[] icons;

	/** Content */
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry reg) {
		// The popup listener is registered with the registry that the base class hands in.
		reg.register(new SJMLPopupListener(this, reg));
	}

	public JY_SJML_HomeActivity() {
		currentIndex = 1092;
		setBottomEnabled(true);
		if (AppConfig.rememberHomeMode == 1) {
			// Only when rememberHomeMode is 1, 1091 is stored under "GO" at construction time.
			PrefsStore.putInt("GO", 1091);
		}
	}

	/** 初始化界面 */
	@Override
	protected final void initView() {
		super.initView();

		title = "手机密令";
		toggleButton.setText(title);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		listView = (ListView) findViewById(R.id.r);
		titles = ResUtils.getStringArray(R.array.bj);
		// These int values are navigation targets, not drawables. The array needs at least as many
		// entries as titles, because onItemClick indexes it by row position.
		icons = ResUtils.getIntArray(R.array.bi);

		adapter = new BJZRHomeAdapter(this, titles, icons);

		// 设置
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	/** 刷新菜单标题及图标 */
	@Override
	protected final void refreshData() {
		// These locals shadow the fields, so the list's own titles and icons are left unchanged.
		// The two arrays pair by position, four entries each.
		String[] titles = new String[] { "最近浏览",
				"涨跌排行", "综合排名", "资讯中心", };
		int[] icons = new int[] { R.drawable.fC,
				R.drawable.fA, R.drawable.fB, R.drawable.fD, };
		MenuManager.getInstance().setMenu(titles, icons);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume() so the base class already sees 1091 while it resumes.
		currentIndex = 1091;
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		PopupHelper.dismiss();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		PopupHelper.dismiss();
	}

	/**
	 * Created by a field initialiser during construction, so it already exists when loadData
	 * attaches it to the list.
	 */
	private SJMLItemClickListener itemClickListener = new SJMLItemClickListener(this, (byte) 0);

	/** A row opens its screen (bind 1093, unbind 1094). */
	static final class SJMLItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_SJML_HomeActivity activity;

		SJMLItemClickListener(JY_SJML_HomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position picks the target from icons; the other three arguments are fixed at
			// null, -1 and false.
			activity.navigate(activity.icons[position], null, -1, false);
		}
	}

	/** A chosen title menu item opens its screen. */
	static final class SJMLPopupListener implements AdapterView.OnItemClickListener {
		private final JY_SJML_HomeActivity activity;

		SJMLPopupListener(JY_SJML_HomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes the secondary values, so that array must line up with the
			// popup's items.
			activity.navigate(PopupConfig.getInstance().getSecondaryValue()[position], null, -1,
					false);
		}
	}
}
