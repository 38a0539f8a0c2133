/*
 * Inflates a header holding a shortcut pager and a circle page indicator, attaching the layout to
 * this view itself. setAdapter is the only entry point after construction. It installs the pager
 * adapter and shows or hides the indicator based on the page count.
 */
package kds.szkingdom.homepage.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.common.android.base.Res;
import com.fennovik.framework.view.pagerindicator.CirclePageIndicator;
import com.fennovik.homepage.android.phone.R;

import kds.szkingdom.homepage.android.adapter.HomeItemAdapter;

public class KdsHomePageHeaderView extends LinearLayout {

	private ViewPager mHomeItemPager;
	private CirclePageIndicator homeItemIndicator;
	private int pageCount = 0;
	private KdsHomeItemView[] mHomeItemViewArr;

	public KdsHomePageHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.kds_home_page_header_layout, this, true);
		mHomeItemPager = (ViewPager) findViewById(R.id.HomeItemPager);
		homeItemIndicator = (CirclePageIndicator) findViewById(R.id.HomeItemIndicator);
	}

	public KdsHomePageHeaderView(Context context) {
		this(context, null);
	}

	/**
	 * With zero or one page, the indicator is hidden and never bound to the pager. With two or
	 * more, it is shown and bound so it tracks swipes. Both indicator colors are set in either
	 * case.
	 */
	public void setAdapter(HomeItemAdapter adapter) {
		mHomeItemPager.setAdapter(adapter);
		if (adapter.getCount() <= 1) {
			homeItemIndicator.setVisibility(View.GONE);
		} else {
			homeItemIndicator.setVisibility(View.VISIBLE);
			homeItemIndicator.setViewPager(mHomeItemPager);
		}
		homeItemIndicator.setStrokeColor(Res.getColor(R.color.hp_color_shortcut_Indicator_color));
		homeItemIndicator.setFillColor(Res.getColor(R.color.hp_color_shortcut_Indicator_color));
	}
	
}
