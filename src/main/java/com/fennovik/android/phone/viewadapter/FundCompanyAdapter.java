/*
 * Lists fund companies as rows of name and code taken from two arrays paired by index, recycling
 * row views through a holder kept in the view tag; setData swaps in new arrays.
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;

/**
 * <p>
 * 基金公司列表的视图适配器
 */
public class FundCompanyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private String[] names;
	private String[] codes;

	public FundCompanyAdapter(Context context, String[] names, String[] codes) {
		activity = (Activity) context;
		// The arrays allocated here are replaced straight away, so the adapter holds the caller's
		// own arrays, and later changes to them show on the next redraw.
		this.names = new String[names.length];
		this.codes = new String[codes.length];
		this.names = names;
		this.codes = codes;
	}

	public void setData(String[] names, String[] codes) {
		this.names = names;
		this.codes = codes;
	}

	@Override
	public int getCount() {
		// Row count follows names, so codes needs at least as many entries or getView throws.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = activity.getLayoutInflater();
		FundCompanyViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FundCompanyViewHolder();
			convertView = (LinearLayout) inflater.inflate(R.layout.q, parent,
			        false);
			viewHolder.codeView = (TextView) convertView.findViewById(R.id.jr);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.jq);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FundCompanyViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps an old name or code.
		viewHolder.nameView.setText(names[position]);
		viewHolder.codeView.setText(codes[position]);
		return convertView;
	}

	static final class FundCompanyViewHolder {
		TextView codeView;
		TextView nameView;
	}
}
