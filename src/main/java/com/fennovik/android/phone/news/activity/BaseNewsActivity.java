/*
 * Base screen for the news centre, with three radio tabs, a title bar back button and one list
 * backed by BaseNewsAdapter. Each subclass sets currentIndex to its own tab and requests its own
 * message list, and the reply reaches NewsCallback, which fills the adapter. Tapping a tab
 * navigates to the screen whose index matches it, and onResume checks the radio button of the
 * current screen. Loading any of these screens also resets the stored unread count of the current
 * user to zero.
 */
package com.fennovik.android.phone.news.activity;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.kdspush.db.PushDatabaseHelper;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.viewadapter.BaseNewsAdapter;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.NewsRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 资讯中心Activity, 3个tab
 */
public class BaseNewsActivity extends KdsBaseActivity {


    private RadioButton firstRadio;
    private RadioButton secondRadio;
    private RadioButton thirdRadio;

	protected ListView newsList; // 新闻列表
	protected BaseNewsAdapter newsAdapter; // 新闻列表适配器

	public BaseNewsActivity() {
		super();
		hideHeader();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.news_activity;
	}

	@Override
	protected final void onPopupReady(final CallbackRegistry callbackRegistry) {
		// Registers a listener that, on an item click, navigates to the target at the clicked
		// position; the registry it is given is cast to OptionPopup to read those targets.
		callbackRegistry.register(new PopupReadyCallback(this, callbackRegistry));
	}

	@Override
	protected void initView() {
		super.initView();

		if (contentView == null) {
			// The view is inflated against the decor view with attach set to false, so the XML
			// root's layout params apply without adding the view; setTitleView places it.
			contentView = this.getLayoutInflater().inflate(R.layout.news_title,
			        (ViewGroup) getWindow().getDecorView(), false);

			// 左按钮
			Button titleLeftButton = (Button) contentView
			        .findViewById(R.id.news_title_left_button);
			titleLeftButton.setOnClickListener(new NewsTitleLeftClickListener(this));

		}
		setTitleView(contentView);
	}

	@Override
	protected void loadData() {
		super.loadData();

		newsList = (ListView) findViewById(R.id.news_list);
		firstRadio = (RadioButton) findViewById(R.id.news_tab_yjxx);
		secondRadio = (RadioButton) findViewById(R.id.news_tab_wdzx);
		thirdRadio = (RadioButton) findViewById(R.id.news_tab_xxtz);

		// One TabClickListener serves all three tabs and tells them apart by view id.
		firstRadio.setOnClickListener(tabClickListener);
		secondRadio.setOnClickListener(tabClickListener);
		thirdRadio.setOnClickListener(tabClickListener);

		// The adapter starts empty; NewsCallback fills it when a request answers.
		newsAdapter = new BaseNewsAdapter(this);
		newsList.setAdapter(newsAdapter);
		// 读新闻后，更新push表，将未读消息数归零。
		UserManager.getInstance();
		String userName = UserManager.getUserName();
		// The database is closed in finally, so it is released even if the update throws.
		SQLiteDatabase db = new PushDatabaseHelper(this).openDatabase();
		try {
			// Only the row for this user with type "Push_UnreadMsg_Count_All" is reset; if no row
			// matches, nothing changes.
			db.execSQL(
			        "UPDATE push_unreadMsg_count SET unread_count=0 where user_name=? and type=?",
			        new Object[] {
			                userName,
			                "Push_UnreadMsg_Count_All"
			        });
		}
		finally {
			db.close();
		}
	}

	@Override
	protected final void refreshData() {
		// 自定义菜单
		int[] itemDrawables = {
		        R.drawable.menu_recent,
		        R.drawable.menu_ranking,
		        R.drawable.menu_news,
		        R.drawable.menu_settings
		};
		// itemNames and itemDrawables are paired by position, so both arrays must keep the same
		// length and order.
		String[] itemNames = {
		        "最近浏览", "综合排名", "资讯中心", "设置"
		};
		// 刷新MenuManager对象
		MenuManager.getInstance().setMenuItems(itemNames, itemDrawables);
	}

	/**
	 * Created at construction, so it exists before loadData attaches it to the tabs.
	 */
	View.OnClickListener tabClickListener = new TabClickListener(this);

	/**
	 * 根据当前页面选中对应的 radioButton
	 */
	protected final void checkCurrentTab() {
		// Checks the tab that matches this screen's currentIndex; any other index leaves all three
		// radio buttons as they are.
		if (currentIndex == 5200) {
			firstRadio.setChecked(true);
		}
		else if (currentIndex == 5201) {
			secondRadio.setChecked(true);
		}
		else if (currentIndex == 5202) {
			thirdRadio.setChecked(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen marks its own tab again after another
		// tab was checked.
		checkCurrentTab();
	}

	/** The popup's items open the screens it names. */
	static final class PopupReadyCallback implements AdapterView.OnItemClickListener {
		private final BaseNewsActivity activity;
		private final CallbackRegistry registry;

		PopupReadyCallback(BaseNewsActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes targets directly, so the popup's items and targets must line up.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	static final class NewsTitleLeftClickListener implements View.OnClickListener {
		private final BaseNewsActivity activity;

		NewsTitleLeftClickListener(BaseNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** The three tabs: stock warnings (5200), tips (5201), notices (5202). */
	static final class TabClickListener implements View.OnClickListener {
		private final BaseNewsActivity activity;

		TabClickListener(BaseNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view id other than the first two maps to 5202, so the third tab needs no check
			// of its own.
			int index = v.getId() == R.id.news_tab_yjxx ? 5200 : v.getId() == R.id.news_tab_wdzx ? 5201 : 5202;
			// Tapping the tab of the current screen does nothing rather than opening it again.
			if (index != activity.currentIndex) {
				activity.navigate(index, null, -1, true);
			}
		}
	}

	/** A message list reply: each message's text with its time below it. */
	static class NewsCallback extends RequestCallback<BaseNewsActivity> {
		NewsCallback(BaseNewsActivity activity, BaseNewsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			NewsRequest.NewsList list = (NewsRequest.NewsList) ptl;
			// The reply's count, titles and times go to the adapter, with null as the fourth
			// argument, and notifyDataSetChanged redraws the list.
			owner.newsAdapter.setData(list.count, list.titles, list.times, null);
			owner.newsAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any status report hides the loading indicator that the subclass's onResume showed.
			owner.dismissLoading();
		}
	}
}
