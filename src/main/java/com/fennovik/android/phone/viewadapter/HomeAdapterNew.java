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
import com.fennovik.android.phone.config.FeatureFlags;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.db.ChatStore;
import com.fennovik.android.phone.kdspush.db.PushDatabaseHelper;
import com.fennovik.android.phone.model.HomeItem;
import com.fennovik.android.phone.data.ListDataStore;
import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.common.app.session.AppContext;

import kds.szkingdom.wo.android.util.IACTAccounts;

import java.util.ArrayList;

/**
 * 主页Adapter
 */

public class HomeAdapterNew extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private HomeItemHolder holder;
	/**
	 * Rows come from this list, while getItem and getItemTitle read ListDataStore. Both are
	 * indexed by the same position.
	 */
	private ArrayList items = null;

	//互动交流未读条数, 推送未读消息条数
	private int interactCount = 0;
    private int unreadCount;

	/**
	 * 设置数据源和LayoutInflater
	 */
	public HomeAdapterNew(LayoutInflater layoutInflater,
			ArrayList items) {
		inflater = layoutInflater;
		this.items = items;
        context =  AppContext.getContext();
        //获取互动交流的未读数
        if(IACTManager.getInstance().isEnabled()){
            // Only cell [0][0] of the summary is used, as the total unread interact count.
            interactCount = ChatStore.queryUnreadSummary(context, IACTAccounts.sIactKHID, AppConfig.productCode)[0][0];
        }
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
        return ListDataStore.getInstance().getItems().get(position);
	}

	public static String getItemTitle(int i){
		// Static lookup by index into ListDataStore; it does not use this adapter's list.
		return ((HomeItem)ListDataStore.getInstance().getItems().get(i)).getTitle().toString();
		}
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 刷新未读问答数量及未读消息数量
	 */
	public void refreshCounts() {
        if(IACTManager.getInstance().isEnabled()){
            interactCount = ChatStore.queryUnreadSummary(context, IACTAccounts.sIactKHID, AppConfig.productCode)[0][0];
            HomeAdapterNew.this.notifyDataSetChanged();

        }
        if(FeatureFlags.pushEnabled){
            Context context = this.context;
            UserManager.getInstance();
            unreadCount = PushDatabaseHelper.getCount(context, UserManager.getUserName(), "Push_UnreadMsg_Count_All");
            if(unreadCount!=0){
                HomeAdapterNew.this.notifyDataSetChanged();
            }
        }
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// holder is a scratch field, reassigned on every getView call. Each row's real holder
			// is the view tag.
			holder = new HomeItemHolder(this, (byte) 0);
			LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.ao, parent, false);
			holder.titleView = (TextView) layout.findViewById(R.id.pB);
			holder.iconView = (android.widget.ImageView) layout.findViewById(R.id.iQ);
			holder.badgeView = (TextView) layout.findViewById(R.id.qV);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (HomeItemHolder) convertView.getTag();
		}
		holder.titleView.setText(((HomeItem) items.get(position))
                .getTitle());
		// The icon value is converted with Integer.valueOf and used directly as a drawable
		// resource id.
		holder.iconView.setImageResource(Integer.valueOf(((HomeItem) items
                .get(position)).getIcon()));
        // 更新消息数目，及是否要显示小红点
        if (FeatureFlags.interactEnabled && holder.titleView.getText().toString().equals("互动交流")
                && interactCount > 0 && IACTManager.getInstance().isEnabled()) {
            holder.badgeView.setVisibility(View.VISIBLE);
            // Counts above 100 show "..." and exactly 100 still shows "100". The else branch hides
            // the badge again on recycled rows.
            String s = interactCount > 100 ? "..." : ("" + interactCount);
            holder.badgeView.setText(s);
        }else if (FeatureFlags.pushEnabled && holder.titleView.getText().toString().equals("我的消息")
                && unreadCount > 0){
            holder.badgeView.setVisibility(View.VISIBLE);
            String s = unreadCount > 100 ? "..." : ("" + unreadCount);
            holder.badgeView.setText(s);
        }else{
            holder.badgeView.setVisibility(View.GONE);
        }
		return convertView;
	}


	static final class HomeItemHolder {
		TextView titleView;
		ImageView iconView;
		TextView badgeView;

		HomeItemHolder(HomeAdapterNew adapter, byte unused) {
		}
	}
}
