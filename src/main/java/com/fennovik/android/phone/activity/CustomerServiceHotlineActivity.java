/*
 * Shows the customer service hotline as a tappable tel: link under a custom title bar whose back
 * button closes the screen. The constructor sets function number 4032 and hides the bottom area
 * and the header. initView builds the title bar once, and loadData fills in the number from
 * DialogState.serviceHotline.
 */
package com.fennovik.android.phone.activity;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.common.data.state.DialogState;

/**
 * 客户服务热线界面；
 * 
 */
public class CustomerServiceHotlineActivity extends KdsBaseActivity implements
		AbsListView.OnScrollListener {
	private TextView hotlineView;

	// -----------------------------------------------------
	/**
	 * 构造方法；
	 */
	public CustomerServiceHotlineActivity() {
		super();
		currentIndex = 4032;// 功能编号
		setBottomEnabled(false);// 不显示底部按钮区域
		hideHeader(); // 隐藏头部区域Header；
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cY;
	}

	@Override
	protected final void onViewAttached(
			View contentView) {
		// Attaching the content view hands control to function 2029 right away. No condition
		// guards this call, so it runs on every attach.
		navigate(2029, null, -1, true);
	}

	/**
	 * 独立于{@link #loadData()}初始化view；
	 */
	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated only on the first call, so later initView calls reuse the same
		// view and its listeners. The right-hand button R.id.bn is hidden, which leaves only the
		// back button and the title.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.eV,
					(ViewGroup) getWindow().getDecorView(), false);
			contentView.findViewById(R.id.u).setOnClickListener(
					new quoteAmounts(this));
			contentView.findViewById(R.id.bn).setVisibility(View.GONE);
			((TextView) contentView.findViewById(R.id.rC)).setText("客户服务热线");
		}
		setTitleView(contentView);
		setBottomEnabled(false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		hotlineView = (TextView) findViewById(R.id.dj);
		// The same DialogState.serviceHotline value is both the tel: target of the anchor and its
		// visible text.
		hotlineView.setText(Html.fromHtml(String.format(
				"<a href='tel:%s'>%s</a>", DialogState.serviceHotline, DialogState.serviceHotline,
				DialogState.serviceHotline, DialogState.serviceHotline)));
		// Without LinkMovementMethod the TextView would draw the anchor but ignore taps on it.
		hotlineView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		// Any change of scroll state counts as user activity for AdviserUtil, while onScroll
		// itself does nothing.
		AdviserUtil.markUserActive();
	}

	/** The title's back button. */
	static final class quoteAmounts implements View.OnClickListener {
		private final CustomerServiceHotlineActivity activity;

		quoteAmounts(CustomerServiceHotlineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Back only finishes the activity and does not navigate to another function.
			activity.finish();
		}
	}
}
