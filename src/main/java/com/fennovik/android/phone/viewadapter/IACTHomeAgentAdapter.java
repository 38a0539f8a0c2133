/*
 * Lists customer service agents with avatar, name, phone and an unread message badge. The
 * constructor loads the agent table from AgentCache, filtered by the product code, and the unread
 * counts from ChatStore; refresh reloads only the counts. getView greys out the avatar of any
 * agent whose column 0 value is not in IACTAccounts.sAgentID_online_s. Rows keep their views in an
 * AgentViewHolder stored as the tag.
 */
package com.fennovik.android.phone.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.agent.AgentCache;
import com.fennovik.android.phone.iact.db.ChatStore;
import com.fennovik.android.phone.utils.DrawableUtils;

import kds.szkingdom.wo.android.util.IACTAccounts;

import java.util.ArrayList;
import java.util.List;

public class IACTHomeAgentAdapter extends BaseAdapter{

	private AgentViewHolder holder;
	/**
	 * One row per agent: column 0 is matched against the online list, column 2 picks the avatar,
	 * column 3 is the name and column 4 the phone.
	 */
	private String[][] agents;

	private Context context;
	//指定每个客服的未读信息条数
	private int[] unreadCounts;

	public IACTHomeAgentAdapter(Context context){
		this.context = context;
		//获取客服列表
		String appKey = AppConfig.productCode;
		this.agents = AgentCache.parseAgents(new AgentCache(context).load(), appKey);
		//获取每个客服的未读信息条数
		unreadCounts = ChatStore.queryUnreadCounts(this.context, IACTAccounts.sIactKHID, AppConfig.productCode);
	}

	/**
	 * The agent list is not reloaded here; only badges change.
	 */
	public void refresh(){
		//获取每个客服的未读信息条数
		unreadCounts = ChatStore.queryUnreadCounts(context, IACTAccounts.sIactKHID, AppConfig.productCode);

		notifyDataSetChanged();
	}
	public int getCount() {
		return agents == null ? 0 : agents.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new AgentViewHolder(this, (byte) 0);
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bd, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.qf);
			holder.phoneView = (TextView) convertView.findViewById(R.id.qe);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iX);
			holder.badgeView = (TextView) convertView.findViewById(R.id.qh);
			convertView.setTag(holder);
		} else {
			holder = (AgentViewHolder) convertView.getTag();
		}
		// The image is set before the saturation calls because they adjust the drawable now in the
		// view.
		holder.avatarView.setImageResource(IACTManager.getInstance().getAvatarResId(agents[position][2]));
		// Saturation 0.0 greys the avatar and 1.0 restores full color; with no online list every
		// avatar is grey. Example: online ["a1", "a3"] and column 0 "a2" give grey.
		if (IACTAccounts.sAgentID_online_s != null && IACTAccounts.sAgentID_online_s.length > 0) {
			List<String> list = new ArrayList<String>();
			for(String agent: IACTAccounts.sAgentID_online_s) {
				list.add(agent);
			}
			if(!list.contains(agents[position][0])) {
				DrawableUtils.setSaturation(holder.avatarView.getDrawable(), 0.0F);
			} else {
				DrawableUtils.setSaturation(holder.avatarView.getDrawable(), 1.0F);
			}
		} else{
			DrawableUtils.setSaturation(holder.avatarView.getDrawable(), 0.0F);
		}
		holder.nameView.setText(agents[position][3]);
		holder.phoneView.setText(" 电话:  " + agents[position][4]);
		// Counts of 0 or less hide the badge, so a recycled row does not keep an old number.
		if(unreadCounts[position] > 0) {
			holder.badgeView.setVisibility(View.VISIBLE);
			holder.badgeView.setText("" + unreadCounts[position]);
		} else {
			holder.badgeView.setVisibility(View.GONE);
		}
		return convertView;
	}


	static final class AgentViewHolder {
		TextView nameView, phoneView, badgeView;
		ImageView avatarView;

		AgentViewHolder(IACTHomeAgentAdapter adapter, byte unused) {
		}
	}
}
