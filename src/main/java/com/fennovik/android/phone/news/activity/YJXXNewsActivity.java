/*
 * Stock warning tab (5200). It adds a visible title bar button that navigates to 5301, shows the
 * list header text, clears notifications and requests message type 1 on each resume. Tapping a
 * list row passes its position to the adapter as the selected index.
 */
package com.fennovik.android.phone.news.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.NewsRequest;

/**
 * 资讯中心-股票预警页
 */
public class YJXXNewsActivity extends BaseNewsActivity {

	TextView headerText;

	public YJXXNewsActivity() {
		super();
		currentIndex = 5200;
	}

	// 标题栏按钮“股票预警”
	@Override
	protected final void initView() {
		super.initView();
		// contentView is set by super.initView, which must run first so that this lookup finds the
		// title's right button.
		Button btn = (Button) contentView.findViewById(R.id.title_right_button);
		btn.setVisibility(View.VISIBLE);
		btn.setText("股票预警");
		// 按钮点击监听器
		btn.setOnClickListener(new StockWarningClickListener(this));

		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The item listener is attached after super.loadData has looked up newsList; before that
		// call, newsList is not yet set.
		newsList.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The header is looked up and made visible on every resume; the other tabs leave it as the
        // shared layout sets it.
        headerText = (TextView) this.findViewById(R.id.news_header_text);
        headerText.setVisibility(View.VISIBLE);
		com.fennovik.common.android.notification.NotificationHelper.getInstance(this);
		com.fennovik.common.android.notification.NotificationHelper.cancelAll(); // 移除所有通知

		showLoading(this);
		NewsRequest.requestNews("600225", "0", AppContext.getAccount(), 1, newsCallback);
	}

	/**
	 * Field initializers run before the constructor body, so the callback and the item listener
	 * exist before loadData and onResume use them.
	 */
	private YjxxNewsCallback newsCallback = new YjxxNewsCallback(this, this);
	// 列表项的点击事件
	protected AdapterView.OnItemClickListener itemClickListener = new YjxxItemClickListener(
	        this);

	static final class YjxxNewsCallback extends NewsCallback {
		YjxxNewsCallback(YJXXNewsActivity activity, YJXXNewsActivity owner) {
			super(activity, owner);
		}
	}

	/** The title button opens the stock warning list (5301). */
	static final class StockWarningClickListener implements View.OnClickListener {
		private final YJXXNewsActivity activity;

		StockWarningClickListener(YJXXNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(5301, null, -1, true);
		}
	}

	/** A tap selects the row (its actions show); a second tap on it collapses it. */
	static final class YjxxItemClickListener implements AdapterView.OnItemClickListener {
		private final YJXXNewsActivity activity;

		YjxxItemClickListener(YJXXNewsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the position is passed on; how the row reacts is up to BaseNewsAdapter.
			activity.newsAdapter.setSelectedIndex(position);
		}
	}
}
