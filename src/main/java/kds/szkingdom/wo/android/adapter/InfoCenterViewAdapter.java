/*
 * Shows a list of maps as KdsInfoCenterItemView rows, reading the "title", "time", "content" and
 * "msgType" keys, with an SVG icon chosen by message type. Rows are recycled through their tag,
 * while getDrawable builds the icon renderer anew on every bind.
 */
package kds.szkingdom.wo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SvgRes1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kds.fennovik.wo.android.widget.KdsInfoCenterItemView;

public class InfoCenterViewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list, so the list passed there is the one displayed.
	 */
	private List<Map<String, String>> msgList = new ArrayList<Map<String, String>>();
	private Context mContext;
	public InfoCenterViewAdapter(Context context, List<Map<String, String>> data) {
		mContext = context;
		msgList = data;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so row maps cannot be reached through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KdsInfoCenterItemView mKdsInfoCenterItemView;
		if (convertView == null) {
			mKdsInfoCenterItemView = new KdsInfoCenterItemView(mContext);
			convertView = mKdsInfoCenterItemView;
			convertView.setTag(mKdsInfoCenterItemView);
		}else {
			mKdsInfoCenterItemView = (KdsInfoCenterItemView) convertView.getTag();
		}

		// Each row map must contain "msgType", because getDrawable calls equals on it; the other
		// keys go to setValue as whatever get returns.
		mKdsInfoCenterItemView.setValue(msgList.get(position).get("title"), msgList.get(position).get("time"), 
				msgList.get(position).get("content"), getDrawable(msgList.get(position).get("msgType")));
		return convertView;
	}
	
	/**
	 * Picks the icon by exact match on the type label, so "成交回报" gives the cjhb drawable. Any
	 * unlisted label falls back to the pre-warning icon, the same as "预警信息".
	 */
	public SVGParserRenderer getDrawable(String title){
		if(title.equals("预警信息")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_prewarning);
		}else if(title.equals("成交回报")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_cjhb);
		}else if(title.equals("订阅提醒")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_take_remind);
		}else if(title.equals("资金流水")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_fund_stream);
		}else if(title.equals("持仓产品")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_hold_product);
		}else if(title.equals("产品推广")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_product_spread);
		}else if(title.equals("公共消息")){
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_public_info);
		}
		return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_prewarning);
	}

}
