/*
 * Binds a list of string maps to message-centre rows. For each row, getView reads the msgType,
 * time, stockName, content and unreadInfos keys and pushes them into a reused
 * KdsInfoCenterItemView, along with an SVG icon that getDrawable picks from msgType. Tapping a row
 * whose msgType is 预警提醒 pushes a new PreWarningInfoSherlockFragment onto the hosting activity, so
 * the context passed in must then be a GPYJActivity.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kds.fennovik.android.phone.activity.hq.GPYJActivity;
import kds.fennovik.android.phone.activity.hq.PreWarningInfoSherlockFragment;
import kds.fennovik.android.phone.widget.KdsInfoCenterItemView;

public class InfoCenterViewAdapter extends BaseAdapter {
	public List<Map<String, String>> msgList = new ArrayList<Map<String, String>>();
	private Context mContext;

	public InfoCenterViewAdapter(Context context, List<Map<String, String>> data) {
		this.mContext = context;
		// The caller's list is kept by reference rather than copied, so later changes to it show
		// up once notifyDataSetChanged is called.
		this.msgList = data;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows cannot be fetched through getItem; callers read msgList directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		KdsInfoCenterItemView mKdsInfoCenterItemView;
		// The item view serves as its own tag, so a recycled convertView is simply cast back and
		// refilled.
		if (convertView == null) {
			mKdsInfoCenterItemView = new KdsInfoCenterItemView(mContext);
			convertView = mKdsInfoCenterItemView;
			convertView.setTag(mKdsInfoCenterItemView);
		} else {
			mKdsInfoCenterItemView = (KdsInfoCenterItemView) convertView.getTag();
		}
		// The stock name is wrapped in 【】 and put in front of the content, so stockName X and
		// content Y become "【X】Y". A missing stockName would print as "null". unreadInfos must be
		// a decimal integer string, or Integer.parseInt throws NumberFormatException.
		mKdsInfoCenterItemView.setValue(
				msgList.get(position).get("msgType"),
				msgList.get(position).get("time"),
				"【" + msgList.get(position).get("stockName") + "】" + msgList.get(position).get("content"),
				getDrawable(msgList.get(position).get("msgType")),
				Integer.parseInt(msgList.get(position).get("unreadInfos")));
		// A new listener is set on every bind, so a recycled view always acts on the position it
		// currently shows.
		mKdsInfoCenterItemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (msgList.get(position).get("msgType").equals("预警提醒")) { // 预警提醒
					PreWarningInfoSherlockFragment preWarningInfoSherlockFragment = new PreWarningInfoSherlockFragment();
					((GPYJActivity) mContext).initFragmentForStack(preWarningInfoSherlockFragment);
				}
			}
		});
		return convertView;
	}

	/**
	 * Maps seven msgType titles to their icons, and any other title falls back to the prewarning
	 * icon. A null title throws NullPointerException at the first equals.
	 */
	public SVGParserRenderer getDrawable(String title) {

		if (title.equals("预警提醒")) {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_prewarning);
		} else if (title.equals("成交回报")) {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_cjhb);
		} else if (title.equals("订阅提醒")) {

			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_take_remind);
		} else if (title.equals("资金流水")) {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_fund_stream);
		} else if (title.equals("持仓产品")) {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_hold_product);
		} else if (title.equals("产品推广")) {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_product_spread);
		} else if (title.equals("公共消息")) {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_public_info);
		} else {
			return SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_wo_svg_prewarning);
		}

	}
}
