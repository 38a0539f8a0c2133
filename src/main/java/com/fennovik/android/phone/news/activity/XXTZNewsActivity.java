/*
 * Notices tab: currentIndex 5202 checks the third tab, and each resume shows loading and requests
 * message type 3 through XxtzNewsCallback. Unlike the other two tabs, it leaves notifications in
 * place.
 */
package com.fennovik.android.phone.news.activity;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.request.NewsRequest;

/**
 * 资讯中心-系统公告页
 */
public class XXTZNewsActivity extends BaseNewsActivity {

	public XXTZNewsActivity() {
		super();
		currentIndex = 5202;
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoading(this);
		NewsRequest.requestNews("600225", "0", AppContext.getAccount(), 3, newsCallback);
	}

	/**
	 * Created at construction, so newsCallback exists before the first onResume uses it.
	 */
	private XxtzNewsCallback newsCallback = new XxtzNewsCallback(this, this);

	static final class XxtzNewsCallback extends NewsCallback {
		XxtzNewsCallback(XXTZNewsActivity activity, XXTZNewsActivity owner) {
			super(activity, owner);
		}
	}
}
