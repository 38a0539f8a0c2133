/*
 * Lists group names, one per row, each with a two-step delete: the delete button swaps the row's
 * icon for a confirm button, and the confirm button removes the group. Confirming deletes the
 * group by name through StockZiXuanGroupSQLMgr and asks ZiXuanGroupMemberSQLMgr to re-point that
 * group's members to "全部" with position -1. It then drops the name from the shared list and
 * refreshes the list. The list passed to setData is held by reference and changed in place, so
 * getData returns the edited list. Every bind resets the row to the hidden-confirm state.
 */
package kds.szkingdom.android.phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import custom.szkingdom2014.android.phone.R;

import java.util.List;

import kds.szkingdom.android.phone.sqLite.StockZiXuanGroupSQLMgr;
import kds.fennovik.android.phone.sqLite.ZiXuanGroupMemberSQLMgr;

public class UserStockGroupEditAdapter extends BaseAdapter {

	private Context mContext;
	public LayoutInflater inflater;

	/**
	 * Shared with the caller. Confirm clicks remove entries from it and EditTextWatcher overwrites
	 * entries in it.
	 */
	private List<String> groupNameList;

	public UserStockGroupEditAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Before setData is called the list is shown as empty instead of failing.
		return groupNameList == null ? 0 : groupNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(List<String> groupData) {
		this.groupNameList = groupData;
	}

	public List<String> getData() {
		return groupNameList;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled; the holder is stored as the view tag so child lookups happen only
		// once per inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.kds_userstock_group_edit_adp, null);
			viewHolder.groupNameView = (TextView) convertView.findViewById(R.id.group_name);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.btnDel = (ImageButton) convertView.findViewById(R.id.btn_del);
			viewHolder.btnDelSure = (Button) convertView.findViewById(R.id.btn_del_sure);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.groupNameView.setText(groupNameList.get(position));
		// New listeners are bound on every call because a recycled row may now show another
		// position; reusing old ones would delete the wrong group.
		viewHolder.btnDel.setOnClickListener(new BtnDelOnClickListener(viewHolder));
		viewHolder.btnDelSure.setOnClickListener(new BtnDelSureOnClickListener(viewHolder, position));

		// 初始化状态
		viewHolder.btnDelSure.setVisibility(View.GONE);
		viewHolder.icon.setVisibility(View.VISIBLE);
		return convertView;
	}

	class BtnDelOnClickListener implements View.OnClickListener {

		ViewHolder mViewHolder;

		public BtnDelOnClickListener(ViewHolder viewHolder) {
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Only this row changes; other rows keep their state until they are rebound.
			mViewHolder.btnDelSure.setVisibility(View.VISIBLE);
			mViewHolder.icon.setVisibility(View.GONE);
		}
	}

	class BtnDelSureOnClickListener implements View.OnClickListener {

		ViewHolder mViewHolder;
		int position;

		public BtnDelSureOnClickListener(ViewHolder viewHolder, int position) {
			this.mViewHolder = viewHolder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The name is read before the list changes, because the database calls need it and
			// removal shifts later indexes.
			String groupName = groupNameList.get(position);
			StockZiXuanGroupSQLMgr.deleteForGroupName(mContext, groupName);
			// Members of the deleted group are given "全部" and position -1.
			ZiXuanGroupMemberSQLMgr.updataMemberGroupNameAndPosition(mContext, groupName, "全部", -1);
			// Example: deleting index 1 of [A, B, C] leaves [A, C]; notifyDataSetChanged rebinds
			// C's row with position 1 and fresh listeners.
			groupNameList.remove(position);
			UserStockGroupEditAdapter.this.notifyDataSetChanged();
		}

	}

	private class ViewHolder {
		TextView groupNameView;
		ImageView icon;
		ImageButton btnDel;
		Button btnDelSure;
	}

	class EditTextWatcher implements TextWatcher {
		private String groupName;
		private int position;

		public EditTextWatcher(String groupName, int position) {
			this.groupName = groupName;
			this.position = position;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			groupName = editable.toString();
			// Each text change stores the full edited text back into the list at the captured
			// position.
			groupNameList.set(position, groupName);
		}
	}

}
