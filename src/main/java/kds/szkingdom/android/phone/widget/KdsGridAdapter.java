/*
 * Abstract base adapter for a KdsGritLayout. When its data is changed or invalidated, it first
 * calls the attached layout's onDataChanged and then the normal observer notification. Subclasses
 * supply getCount and getView.
 */
package kds.szkingdom.android.phone.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kds.fennovik.android.phone.widget.KdsGritLayout;

public abstract class KdsGridAdapter extends BaseAdapter{

	protected Context mContext;
	private KdsGritLayout kdsGritLayout;
	public KdsGridAdapter(Context context){
		mContext = context;
	}
	/**
	 * Optional; without a layout set, changes only reach the standard data-set observers.
	 */
	public void setGritLayout(KdsGritLayout kdsGritLayout) {
		this.kdsGritLayout = kdsGritLayout;
	}

	
	
	@Override
	public void notifyDataSetChanged() {
		if (null != kdsGritLayout) {
			kdsGritLayout.onDataChanged();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		if (null != kdsGritLayout) {
			kdsGritLayout.onDataChanged();
		}
		super.notifyDataSetInvalidated();
	}
	
	public abstract int getCount();
	
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
}
