/*
 * Builds the rows of one menu group. For each position it queries WoMenuGroupSQLMgr by group id
 * and position, takes the title at index 2 and the SVG content at index 7, and shows them in a
 * PreferenceItemView. mList supplies only the count and getItem; row content comes from the query.
 * Two view types keep the last row, which has no bottom line, from being recycled into other
 * positions.
 */
package kds.szkingdom.wo.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennovik.common.android.base.Res;
import com.fennovik.framework.view.PreferenceItemView;
import com.fennovik.modeWO.android.phone.R;
import com.trevorpage.tpsvg.SvgRes1;

import java.util.List;
import java.util.Map;

import kds.szkingdom.wo.android.sqLite.WoMenuGroupSQLMgr;
import kds.szkingdom.wo.android.util.ItemInfo;

/**
 * 功能描述：<br>
 * “我的”界面适配器<br>
 * 不带底部线的样式为：R.layout.kds_wo_list_item_nobottom_layout<br>
 * 带底部线的样式为：R.layout.kds_wo_list_item_layout<br>
 */
public class MyListViewAdapter extends BaseAdapter {
	private Context mContext;

	private List<Map<String, Object>> mList;

	private Fragment mFragment;

	private int groupId;

	public MyListViewAdapter(Context mContext, Fragment mFragment, List<Map<String, Object>> mList, int groupId) {
		this.mContext = mContext;
		this.mFragment = mFragment;
		this.mList = mList;
		this.groupId = groupId;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 4 items, position 3 is type 1 and positions 0–2 are type 0, so ListView returns
		// only recycled rows whose layout matches.
		return getCount() - 1 == position ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The query runs on every bind, including recycled rows, with both keys as strings:
		// position 0 in group 2 queries "2" and "0". The result must hold at least 8 entries,
		// since indices 2 and 7 are read.
		String[] result = WoMenuGroupSQLMgr.queryByViewGroupAndGroupItem(mContext, groupId + "", position + "");
		final ItemInfo mItemInfo = new ItemInfo();
		mItemInfo.title = result[2];
		mItemInfo.svg_content = result[7];
		ListItemView mListItemView;
		if (convertView == null) {
			mListItemView = new ListItemView();
			// This layout choice mirrors getItemViewType, which is what lets a recycled
			// convertView be reused without checking the position again.
			if (getCount() - 1 == position) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.kds_wo_list_item_nobottom_layout, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.kds_wo_list_item_layout, null);
			}

			mListItemView.mPreferenceItemBottomView = (PreferenceItemView) convertView.findViewById(R.id.piv_list_item);

			convertView.setTag(mListItemView);
		}

		else {
			mListItemView = (ListItemView) convertView.getTag();
		}

		mListItemView.mPreferenceItemBottomView.setLeftIconImageDrawable(SvgRes1.getSVGParserRenderer(mContext,
				mItemInfo.svg_content));
		mListItemView.mPreferenceItemBottomView.setTitleText(mItemInfo.title);
		mListItemView.mPreferenceItemBottomView.setTitleTextColor(Res.getColor(R.color.text_gray));
		return convertView;
	}

	/**
	 * Tag holder for a row's PreferenceItemView, so the lookup happens once per inflated row.
	 */
	class ListItemView {
		private PreferenceItemView mPreferenceItemBottomView;
	}
}
