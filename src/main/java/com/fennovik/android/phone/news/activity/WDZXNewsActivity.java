/*
 * Tips tab of the news centre: currentIndex 5201 makes the base class check the second tab. Each
 * resume clears all notifications, shows loading and requests message type 2, whose reply fills
 * the shared list through WdzxNewsCallback.
 */
package com.fennovik.android.phone.news.activity;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.request.NewsRequest;

/**
 * 资讯中心-温馨提示页
 */
public class WDZXNewsActivity extends BaseNewsActivity {

	public WDZXNewsActivity() {
		super();
		currentIndex = 5201;
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.fennovik.common.android.notification.NotificationHelper.getInstance(this);
		com.fennovik.common.android.notification.NotificationHelper.cancelAll(); // 移除所有通知
		
		showLoading(this);
		// The request is repeated on every resume, so the list is fetched again each time the
		// screen returns to the front.
		NewsRequest.requestNews("600225", "0", AppContext.getAccount(), 2, newsCallback);
	}

	private WdzxNewsCallback newsCallback = new WdzxNewsCallback(this, this);

	static final class WdzxNewsCallback extends NewsCallback {
		WdzxNewsCallback(WDZXNewsActivity activity, WDZXNewsActivity owner) {
			super(activity, owner);
		}
	}
}
