/*
 * Lists warning subscriptions from parallel arrays. setData stores the count and the name, message
 * and channel arrays, and getView fills row i from index i of each array. getCount returns the
 * count given to setData, which is 0 beforehand, so each array must hold at least that many
 * entries.
 */
package kds.szkingdom.android.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.common.protocol.yj.YuJingCXProtocol;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.activity.hq.WarningShowSherlockFragment;

public class MyWarningAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private int num;
	private EditText edt_param2;
	private Animation anim_left_out;
	private Animation anim_right_in;
	private LinearLayout ll_item_edit_anim;
	private YuJingCXProtocol ptl;
	private int[] serviceIds;
	private String[] stockName;
	private String[] msg; // 涨跌幅
	private String[] channel;

	// 参数集合
	
	private String[] param1_s;
	private String[] param2_s;
	private String[] param3_s;
	
	private String[] marketId;

	private int[] orderId;
	private short[] orderType;
	private short[] marketId_s;
	private WarningShowSherlockFragment fragment;

	public MyWarningAdapter(Context context, WarningShowSherlockFragment mFragment) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.context = (Activity) context;
		this.fragment = mFragment;
		inflater = LayoutInflater.from(context);
	}

	public MyWarningAdapter(Context context, String[][] datas) {
		// The datas argument is not used; rows appear only after setData.
		this(context, (WarningShowSherlockFragment) null);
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
		// Every row reports id 0.
		return 0;
	}

	private int count = 0;

	/**
	 * Row id recorded by showItemEditView, with -1 until it is called.
	 */
	private int position = -1;

	public void showItemEditView(int id) {
		this.position = id;
	}

	/**
	 * The arrays are stored by reference, not copied. Note the parameter order of msg, channel and
	 * stockName; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setData(int count,String[] msg,String[] channel,String[] stockName,String[] resp_marketId , YuJingCXProtocol ptl) {
		this.ptl = ptl;
		this.count = count;
		this.stockName = stockName;
		marketId=resp_marketId;
		this.msg=msg;
		this.channel=channel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated without a parent, so the list supplies the row's layout params. The holder
			// is stored as the tag for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.kds_sw_dycx_item, null);
			mViewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_sw_dycx_item);
			mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.sw_dycx_item_stockName);
			mViewHolder.tv_zd = (TextView) convertView.findViewById(R.id.sw_dycx_item_zd);
			 mViewHolder.tv_channel=(TextView) convertView.findViewById(R.id.sw_dycx_item_channel);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Any array shorter than count throws ArrayIndexOutOfBoundsException at this row.
		mViewHolder.tv_name.setText(stockName[position]);
		mViewHolder.tv_zd.setText(msg[position]);
		mViewHolder.tv_channel.setText(channel[position]);

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_item;
		TextView tv_name; // 股票名称
		TextView tv_zd;  // 涨跌幅
		TextView tv_channel; // 报警方式（通道）
	}

}
