/*
 * Lists companies as rows of code and name taken from two parallel arrays, names and codes. names
 * alone sets the row count, so codes must be at least as long. Rows are recycled through a
 * CompanyViewHolder kept in each row's tag.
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

public class RZRQTPCompanyAdapter extends BaseAdapter {

	private Activity activity;
	private String names[];
	private String codes[];

	private LayoutInflater inflater;

	public RZRQTPCompanyAdapter(Context context, String[] names, String[] codes) {
		activity = (Activity) context;

		this.names = new String[names.length];
		this.names = new String[codes.length];

		// Only these two assignments decide the stored arrays; the caller's arrays are kept by
		// reference, so later edits to them show on the next redraw.
		this.names = names;
		this.codes = codes;
	}

	/**
	 * Swaps both arrays without notifying the view; the caller must trigger a redraw.
	 */
	public final void setData(String[] names, String[] codes) {
		this.names = names;
		this.codes = codes;
	}

	@Override
	public int getCount() {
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

		CompanyViewHolder holder = null;

		if (convertView == null) {
			holder = new CompanyViewHolder(this, (byte) 0);
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.q, parent, false);

			holder.codeView = (TextView) ll.findViewById(R.id.jr);
			holder.nameView = (TextView) ll.findViewById(R.id.jq);

			ll.setTag(holder);
			convertView = ll;
		}
		else {
			holder = (CompanyViewHolder) convertView.getTag();
		}

		holder.nameView.setText(names[position]);
		holder.codeView.setText(codes[position]);

		return convertView;
	}

	/** The views of a row: the code and the name. */
	static final class CompanyViewHolder {
		TextView codeView;
		TextView nameView;

		CompanyViewHolder(RZRQTPCompanyAdapter adapter, byte unused) {
		}
	}
}
