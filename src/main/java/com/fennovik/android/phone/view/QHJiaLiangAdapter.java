/*
 * Turns one day's futures tick data into list rows. setData copies the tick arrays into a column
 * table, and getView reads one column per field to fill a freshly inflated row with time,
 * formatted price, volume, position change and a trade-type label. getCount reports zero until a
 * non-null tick set has been given.
 */
package com.fennovik.android.phone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.utils.ChartUtils;
import com.fennovik.common.data.format.PriceFormatter;
import com.fennovik.common.data.quote.FuturesTickData;

public class QHJiaLiangAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Six parallel columns indexed by row: 0 time, 1 position, 2 price, 3 volume, 4 position
	 * change, 5 trade type.
	 */
	private int[][] rowData;
	private int rowCount;
	private Context context;

	public QHJiaLiangAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(FuturesTickData dayData) {
		// A null argument leaves the previously copied rows and count in place.
		if (dayData != null) {
			rowCount = dayData.count;
			System.out.println("\n------" + rowCount);
			// Each array of dayData must hold at least count entries or the copy loop throws; for
			// a count of 3, rowData becomes six arrays of length 3.
			rowData = new int[6][rowCount];
			for (int i = 0; i < rowCount; i++) {
				rowData[0][i] = dayData.times[i];
				rowData[1][i] = dayData.positions[i];
				rowData[2][i] = dayData.prices[i];
				rowData[3][i] = dayData.volumes[i];
				rowData[4][i] = dayData.positionChanges[i];
				rowData[5][i] = dayData.tradeTypes[i];
			}
		}
	}

	@Override
	public int getCount() {
		return rowData == null ? 0 : rowCount;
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
	public View getView(int position, View v, ViewGroup parent) {
		ItemViewHolder holder = new ItemViewHolder();
		// A new row is inflated on every call, so the recycled view passed in is not reused and
		// the holder is never stored as a tag.
		View view = inflater.inflate(R.layout.dT, null);
		PriceFormatter db = new PriceFormatter();
		holder.timeView = (TextView) view.findViewById(R.id.nf);
		holder.priceView = (TextView) view.findViewById(R.id.ne);
		holder.volumeView = (TextView) view.findViewById(R.id.nc);
		holder.changeView = (TextView) view.findViewById(R.id.nd);
		holder.typeView = (TextView) view.findViewById(R.id.na);
		holder.timeView.setText(ChartUtils.formatTime(rowData[0][position]));
		holder.priceView.setText(String.valueOf(db.format(rowData[2][position])));
		holder.volumeView.setText(String.valueOf(rowData[3][position]));
		holder.changeView.setText(String.valueOf(rowData[4][position]));
		// Trade types 0 to 7 pick the label at the same index; any other value leaves the type
		// text as the layout defines it.
		String[] rowIndex = new String[] { "多开仓", "空开仓", "双开仓", "多平仓", "空平仓", "双平仓", "多换仓", "空换仓" };
		// 按成交类型显示对应文字
		switch (rowData[5][position]) {
		case 0:
			holder.typeView.setText(rowIndex[0]);
			break;
		case 1:
			holder.typeView.setText(rowIndex[1]);
			break;
		case 2:
			holder.typeView.setText(rowIndex[2]);
			break;
		case 3:
			holder.typeView.setText(rowIndex[3]);
			break;
		case 4:
			holder.typeView.setText(rowIndex[4]);
			break;
		case 5:
			holder.typeView.setText(rowIndex[5]);
			break;
		case 6:
			holder.typeView.setText(rowIndex[6]);
			break;
		case 7:
			holder.typeView.setText(rowIndex[7]);
			break;
		}
		return view;
	}

	static class ItemViewHolder {
		TextView timeView;
		TextView priceView;
		TextView volumeView;
		TextView changeView;
		TextView typeView;
	}
}
