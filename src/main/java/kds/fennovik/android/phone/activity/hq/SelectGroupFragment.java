/*
 * Lets the user choose a stock group for one stock and create new groups. The stock code and a
 * group name to match arrive as fragment arguments and are read back in onAttach. onViewCreated
 * loads the selectable groups through StockZiXuanGroupSQLMgr and wires the new-group button, which
 * prefills a dialog whose confirm runs addNewGroup. The btn_cancel menu item assigns the stock to
 * the selected group through ZiXuanGroupMemberSQLMgr, unless it is already there, and then closes
 * the activity.
 */
package kds.fennovik.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.android.phone.widget.KdsDialog;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kds.szkingdom.android.phone.adapter.UserStockSelectGroupAdapter;
import kds.szkingdom.android.phone.adapter.UserStockSelectGroupAdapter.GroupSelcect;
import kds.szkingdom.android.phone.activity.hq.BaseHangQingFragment;
import kds.szkingdom.android.phone.sqLite.StockZiXuanGroupSQLMgr;
import kds.fennovik.android.phone.sqLite.ZiXuanGroupMemberSQLMgr;
import kds.fennovik.android.phone.util.GroupManager;

@SuppressLint("ValidFragment")
public class SelectGroupFragment extends BaseHangQingFragment {

	private UserStockSelectGroupAdapter mUserStockGroupAdapter;
	private List<GroupSelcect> mGroupSelectList;
	private String mStockCode;
	private ListView mUserStockGroupList;
	private KdsDialog mKdsDialog;
	private String matchGroupName;

	public SelectGroupFragment() {
	}

	/**
	 * The values go into a Bundle rather than fields, so they survive the framework recreating the
	 * fragment through the no-argument constructor; onAttach restores them.
	 */
	@SuppressLint("ValidFragment")
	public SelectGroupFragment(String StockCode,String matchGroupName) {
		Bundle args = new Bundle();
		args.putString("StockCode", StockCode);
		args.putString("matchGroupName", matchGroupName);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.matchGroupName = getArguments().getString("matchGroupName");
		this.mStockCode = getArguments().getString("StockCode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.kds_user_stock_group_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mUserStockGroupList = (ListView) view
				.findViewById(R.id.user_stock_group_list);
		TextView addNewGroup = (TextView) view.findViewById(R.id.edit_group);
		addNewGroup.setText("新增分组");
		// 创建新的股票分组
		addNewGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 添加分组默认名。
				String groupNamePrefix = "新分组";
				List<String> newNameList = new ArrayList<String>();
				// Collects the numeric suffixes of names containing the prefix, such as "3" from
				// "新分组3". The suffix is cut at the prefix length, and names whose suffix makes
				// stringToInt throw are skipped.
				for (int i = 0; i < mGroupSelectList.size(); i++) {
					if (mGroupSelectList.get(i).groupName
							.contains(groupNamePrefix)) {
						String numberSuffix = mGroupSelectList.get(i).groupName
								.substring(groupNamePrefix.length());
						try {
							StringUtils.stringToInt(numberSuffix);
							newNameList.add(numberSuffix); // 所有带“新分组”的且以数字结尾的group名字列表
						} catch (Exception e) {
						}
					}
				}

				String newGroupName = null;
				if (newNameList.size() == 0) {
					newGroupName = groupNamePrefix + 1;
				} else {
					// 按数值取最大编号
					int maxNumber = StringUtils.stringToInt(newNameList.get(0));
					for (String numberSuffix : newNameList) {
						maxNumber = Math.max(maxNumber, StringUtils.stringToInt(numberSuffix));
					}
					newGroupName = groupNamePrefix + (maxNumber + 1);
				}

				mKdsDialog = new KdsDialog(mActivity, "添加分组",
						R.layout.edit_text_view, null,
						new KdsDialog.OnClickButtonListener() {
							@Override
							public void onClickButton(View view) {
								addNewGroup();
							}
						});
				mKdsDialog.show();
				// The proposed name is only a prefill that the user may edit; addNewGroup reads
				// the field back when the dialog is confirmed.
				EditText editViewParent = (EditText) mKdsDialog
						.findViewByIdForCenter(R.id.editText);
				editViewParent.setText(newGroupName);
			}
		});
		mUserStockGroupAdapter = new UserStockSelectGroupAdapter(mActivity);
		mGroupSelectList = StockZiXuanGroupSQLMgr.getAllGroupDataForSelectUi(
				mActivity, matchGroupName);
		mUserStockGroupAdapter.setData(mGroupSelectList);
		mUserStockGroupList.setAdapter(mUserStockGroupAdapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		mActionBar.setTitle("选择分组");
	}

	/**
	 * Checks the typed name with GroupManager.checkNameValidity, then shows a toast and stops if a
	 * group in the in-memory list has exactly that name. Otherwise it inserts the group into the
	 * database and appends it unselected to mGroupSelectList, which is handed back to the adapter
	 * and redrawn. The duplicate check covers only the list loaded in onViewCreated plus groups
	 * added since.
	 */
	private void addNewGroup() {
		EditText editViewParent = (EditText) mKdsDialog
				.findViewByIdForCenter(R.id.editText);
		String groupName = editViewParent.getText().toString();
		if (GroupManager.checkNameValidity(mActivity, groupName)) {
			Iterator<GroupSelcect> iterator = mGroupSelectList.iterator();
			while (iterator.hasNext()) {
				GroupSelcect groupSelect = iterator.next();
				if (groupSelect.groupName.equals(groupName)) {
					Toast.makeText(mActivity, "该群组名已经存在！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			StockZiXuanGroupSQLMgr.insertNewGroupName(
					mActivity , groupName);
			GroupSelcect newGroupSelect = new GroupSelcect();
			newGroupSelect.groupName = groupName;
			newGroupSelect.selectFlag = false;
			mGroupSelectList.add(newGroupSelect);
			mUserStockGroupAdapter.setData(mGroupSelectList);
			mUserStockGroupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		getSherlockActivity().getSupportMenuInflater().inflate(
				R.menu.user_stock_edit_menu, menu);
	}

	/**
	 * The home item just closes the activity. The btn_cancel item applies the choice when a group
	 * is selected: if the stock is not yet in that group, its row gets the new group name and the
	 * position that getGroupStockPositon returns for the group. With nothing selected, or after
	 * the update, the activity finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemId = item.getItemId();
		if (menuItemId == android.R.id.home) {
			mActivity.finish();
		} else if (menuItemId == R.id.btn_cancel) {
			String groupName = mUserStockGroupAdapter.getSelectedGroupName();
			if (groupName != null) {
				
				// 更新数据库中与该股票相关的分组名
				boolean isExist = ZiXuanGroupMemberSQLMgr.isStockExistOnGroup(
						mActivity , mStockCode, groupName);
				int position = ZiXuanGroupMemberSQLMgr.getGroupStockPositon(
						mActivity , groupName);
				if (!isExist) { 
					
					ZiXuanGroupMemberSQLMgr.updataMemberGroupName(mActivity,
							mStockCode, groupName);
					ZiXuanGroupMemberSQLMgr.updateGroupPosition(mActivity, 	mStockCode, position);
				}				
			} 

			mActivity.finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
