/*
 * Feeds a ViewPager a fixed array of prebuilt KdsHomeItemView pages given through setData. Each
 * view is also its own page key, so isViewFromObject compares by identity.
 */
package kds.szkingdom.homepage.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import kds.szkingdom.homepage.android.widget.KdsHomeItemView;

public class HomeItemAdapter extends PagerAdapter {
	private KdsHomeItemView[] homeItemViewArr ;
	public HomeItemAdapter() {
	}
	public void setData(KdsHomeItemView[] itemArr){
		homeItemViewArr=itemArr;
	}
	@Override
	public int getCount() {
		return homeItemViewArr!=null? homeItemViewArr.length:0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	/**
	 * The view is removed before it is added because destroyItem does nothing, so a page can still
	 * be attached from an earlier call. Adding a view that already has a parent would throw.
	 */
	@Override
	public Object instantiateItem(View container, int position) {	
		((ViewPager) container).removeView(homeItemViewArr[position]);
		((ViewPager) container).addView(homeItemViewArr[position], 0);
		return homeItemViewArr[position];
	}

	

}
