/*
 * Binds a list of WarningInfoItem to rows showing time, stock name, stock code and message. The
 * unread marker is hidden for items marked read. Rows reuse their views through a ViewHolder kept
 * in the view tag.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.commons.lang.DateUtils;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.Date;

import kds.fennovik.android.phone.util.WarningInfoItem;

public class AlertAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list reference. Later changes to that list
	 * show up after notifyDataSetChanged.
	 */
	public ArrayList<WarningInfoItem> WarningInfoItems = new ArrayList<WarningInfoItem>();
	private Context context;

	public AlertAdapter(Context context, ArrayList<WarningInfoItem> WarningInfoItems) {
		this.context = context;
		// This clears the adapter's fresh default list, not the caller's list, which is assigned
		// on the next line.
		this.WarningInfoItems.clear();
		this.WarningInfoItems = WarningInfoItems;
	}

	@Override
	public int getCount() {
		return WarningInfoItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the WarningInfoItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and looked up only once per recycled view. Later calls read the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.kds_hangqing_gpyj_view, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_stockName = (TextView) convertView.findViewById(R.id.tv_stockName);
			holder.tv_stockCode = (TextView) convertView.findViewById(R.id.tv_stockCode);
			holder.tv_unread_state = (TextView) convertView.findViewById(R.id.tv_unread_state);
			holder.tv_warning_message = (TextView) convertView.findViewById(R.id.tv_warning_message);
			holder.rl_warningInfo = (RelativeLayout) convertView.findViewById(R.id.rl_warningInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row keeps the last row's marker
		// state.
		if (WarningInfoItems.get(position).isRead) {
			Log.e("dianji",position+"位置被标记已读");
			holder.tv_unread_state.setVisibility(View.GONE);
		}else{
			holder.tv_unread_state.setVisibility(View.VISIBLE);
		}
		// tv_date is read as milliseconds since the epoch and formatted as year-month-day
		// hour:minute.
		Date date = new Date(WarningInfoItems.get(position).tv_date);
		String time = DateUtils.format_YYYY_MM_DD_HH_MM(date);
		holder.tv_date.setText(time);
		holder.tv_stockName.setText(WarningInfoItems.get(position).tv_stockName);
		holder.tv_stockCode.setText(WarningInfoItems.get(position).tv_stockCode);
		holder.tv_warning_message.setText(WarningInfoItems.get(position).tv_warning_message);
		
		return convertView;
	}

	private final class ViewHolder {
		// 预警时间，预警股票名称，预警股票代码，是否已读，预警信息
		TextView tv_date, tv_stockName, tv_stockCode,tv_unread_state,tv_warning_message;
		RelativeLayout rl_warningInfo;
	}

}
