/*
 * Shows news-style rows where selecting one expands three action views under it, and selecting it
 * again or tapping one of its actions collapses it. setSelectedIndex records the current and
 * previous selection and, for a new selection, loads detail rows for that item's code through
 * NewsDataLoader. getView reads the two indices to expand or collapse the row and uses the first
 * detail row to decide whether the second and third actions stay visible.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.keyboard.NewsDataLoader;
import com.fennovik.commons.lang.NumberUtils;

public class BaseNewsAdapter extends BaseAdapter {
	Context context;

	private int count = 0;// 数据个数
	private String[] titles;// 标题文字列表
	private String[] subtitles;
	private String[] extras;
	private NewsDataLoader newsLoader;
	/**
	 * -1 means no row is expanded; getView resets both indices to -1 once it has drawn the
	 * collapse.
	 */
	private int selectedIndex = -1;// 当前选择Item
	private int previousIndex = -1;// 前一个选择Item
	private BaseNewsViewHolder holder;
	private LinearLayout row;
	private String[] codes;
	String detail[][];

	public BaseNewsAdapter(Context context) {
		this.context = context;
		newsLoader = new NewsDataLoader(this.context);
	}

	public void setSelectedIndex(int index) {
		previousIndex = selectedIndex;
		selectedIndex = index;
		// 重复点击当前已选中的项时收起该项
		if (selectedIndex == previousIndex) {
			notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
			// The detail query uses codes[selectedIndex], so the index must lie inside codes; with
			// no codes, the detail from an earlier selection is kept.
			if ((codes != null))
				detail = newsLoader.query(codes[selectedIndex]);
		}
	}

	public void setData(int count, String[] title, String[] subTitle,
	        String[] code) {
		this.count = count;
		this.titles = title;
		this.subtitles = subTitle;
		this.extras = null;
		this.codes = code;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private View.OnClickListener listener = new NewsClickListener(this);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new BaseNewsViewHolder();
			row = (LinearLayout) (LayoutInflater.from(context).inflate(
			        R.layout.dS, null));
			holder.subtitleView = (TextView) row.findViewById(R.id.qU);
			holder.titleView = (TextView) row.findViewById(R.id.qQ);
			holder.firstActionView = (TextView) row.findViewById(R.id.qS);
			holder.secondActionView = (TextView) row.findViewById(R.id.qR);
			holder.thirdActionView = (TextView) row.findViewById(R.id.qT);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (BaseNewsViewHolder) convertView.getTag();
		}
		holder.subtitleView.setText(subtitles[position]);
		holder.titleView.setText(titles[position]);
		// Example: after setSelectedIndex(2) from -1, row 2 expands; a second call with 2 sets
		// previous to 2, so drawing row 2 hides its actions and clears the selection.
		if (position == selectedIndex) {
			if (selectedIndex == previousIndex) {
				holder.firstActionView.setVisibility(View.GONE);
				holder.secondActionView.setVisibility(View.GONE);
				holder.thirdActionView.setVisibility(View.GONE);
				selectedIndex = -1;
				previousIndex = -1;
			} else {
				holder.firstActionView.setVisibility(View.VISIBLE);
				holder.secondActionView.setVisibility(View.VISIBLE);
				holder.thirdActionView.setVisibility(View.VISIBLE);
				holder.firstActionView.setOnClickListener(listener);
				holder.secondActionView.setOnClickListener(listener);
				holder.thirdActionView.setOnClickListener(listener);
			}
		} else {
			holder.firstActionView.setVisibility(View.GONE);
			holder.secondActionView.setVisibility(View.GONE);
			holder.thirdActionView.setVisibility(View.GONE);
		}
		TextView secondButton = holder.secondActionView;
		TextView thirdButton = holder.thirdActionView;
		// Without detail rows the view is returned as is; otherwise the check below runs for every
		// row, though it only changes rows whose actions were just made visible.
		if ((detail == null) || (detail.length == 0))
			return convertView;
		else {
			// Fields 4 and 3 of the first detail row are parsed as integers; a non-numeric value
			// throws NumberFormatException out of getView.
			int last_lzg = Integer.valueOf(detail[0][4]);
			int limit = Integer.valueOf(detail[0][3]);
			// 两个值比较结果不为0时隐藏后两个按钮
			if ((NumberUtils.compare(last_lzg, limit)) != 0) {
				secondButton.setVisibility(View.GONE);
				thirdButton.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static final class BaseNewsViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView firstActionView;
		TextView secondActionView;
		TextView thirdActionView;
	}

	/** An action of the selected row: the row collapses. */
	static final class NewsClickListener implements View.OnClickListener {
		private final BaseNewsAdapter adapter;

		NewsClickListener(BaseNewsAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Passing the current index makes previous equal selected, which collapses the
			// expanded row on the next draw.
			adapter.setSelectedIndex(adapter.selectedIndex);
		}
	}
}
