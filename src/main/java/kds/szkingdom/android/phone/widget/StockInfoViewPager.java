package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail's pager of stocks (layout hq_activity_ptr_scroll_in_vp). The detail screen sets up its
 * first page in the onPageScrolled that later support libraries report at the pager's first layout;
 * the served support-v4 r7 reports none there, so this pager reports it once.
 */
public class StockInfoViewPager extends ViewPager {
	private boolean firstLayout = true;

	public StockInfoViewPager(Context context) {
		super(context);
	}

	public StockInfoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (firstLayout && getAdapter() != null && getAdapter().getCount() > 0) {
			firstLayout = false;
			onPageScrolled(getCurrentItem(), 0, 0);
		}
	}
}
