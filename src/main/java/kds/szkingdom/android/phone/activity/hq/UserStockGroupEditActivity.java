/*
 * Lets the user reorder and add stock group names. Names are read from the database into
 * groupNameList, which the adapter shows through a KdsTouchInterceptor list. Dropping a row
 * reorders both that list and the stored order. The add button proposes the next numbered "新分组"
 * name in a dialog, then validates the name, rejects duplicates, and inserts it into the database
 * and the list. groupNameList is shared by the drop handler, the add handler and the adapter, so
 * initContentView must run before any click.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockActivity;
import com.fennovik.android.phone.widget.KdsDialog;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kds.szkingdom.android.phone.adapter.UserStockGroupEditAdapter;
import kds.szkingdom.android.phone.sqLite.StockZiXuanGroupSQLMgr;
import kds.fennovik.android.phone.util.GroupManager;
import kds.szkingdom.android.phone.util.SortUtil;
import kds.szkingdom.android.phone.widget.KdsTouchInterceptor;

public class UserStockGroupEditActivity extends BaseSherlockActivity implements View.OnClickListener {
	private UserStockGroupEditAdapter usea = null;
	private ActionBar mActionBar;
	private List<String> groupNameList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kds_userstock_group_edit);

		TextView addGroupBtn = (TextView) findViewById(R.id.add_group);
		addGroupBtn.setOnClickListener(this);
		 
        mActionBar = getSupportActionBar();
        mActionBar.setTitle("编辑分组");
        mActionBar.hideIcon();

		initContentView();
		
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	protected void initContentView() {

        /*
         * 从数据库中获取分组信息
         */
		groupNameList = StockZiXuanGroupSQLMgr.getAllGroupDataForEdit(this);

		usea = new UserStockGroupEditAdapter(this);
		usea.setData(groupNameList);
		
		
        KdsTouchInterceptor touchInterceptor = (KdsTouchInterceptor) findViewById(R.id.ti_userstock);
        touchInterceptor.setAdapter(usea);
        touchInterceptor.setDragListener(new KdsTouchInterceptor.DragListener() {
			
			@Override
			public void drag(int from, int to) {
				// Dragging only logs positions; all reordering happens on drop.
				Log.d("tag", "TouchInterceptor from = "+from+",to = "+to);
			}
		});
        touchInterceptor.setDropListener(new KdsTouchInterceptor.DropListener() {

			@Override
			public void drop(int from, int to) {
				// Dropping a row back on its own position changes nothing.
				if(from != to){

					//列表与数据库同时排序
					String fromItemValue = groupNameList.get(from);
					String toItemValue = groupNameList.get(to);

					groupNameList = SortUtil.dragSortGroupNameList(groupNameList, from, to);
					usea.setData(groupNameList);
					
					List<String> groupNameDbList = StockZiXuanGroupSQLMgr.getAllGroupDataForEdit(UserStockGroupEditActivity.this);
					for(int i=0 ; i<groupNameDbList.size() ; i++){
						if(fromItemValue.equals(groupNameDbList.get(i))){
							// A name found in the database list replaces the index; if a name is
							// missing, the shown index is kept, and when a name appears more than
							// once the last match wins.
							from = i;
						}
						if(toItemValue.equals(groupNameDbList.get(i))){
							to = i;
						}
					}
					
					groupNameDbList = SortUtil.dragSortGroupNameList(groupNameDbList, from, to);
					// The whole reordered database list is written back, and then the adapter
					// redraws.
					StockZiXuanGroupSQLMgr.dragUpdateGroupDb(UserStockGroupEditActivity.this,groupNameDbList);
					usea.notifyDataSetChanged();
				}
			}
		});

	}

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.user_stock_edit_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	final int optionsId = item.getItemId();
    	
    	if(optionsId == android.R.id.home){
    		// Both home and cancel simply finish with no extra save, and the item still goes to
    		// the superclass afterwards.
    		finish();
    	}else if(optionsId == R.id.btn_cancel){
    		finish();
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	
    	if(id == R.id.add_group){
    		
    		String groupName = "新分组";
    		
    		List<Integer> newNameList = new ArrayList<Integer>();
			for(int i=0 ; i<groupNameList.size() ; i++){
				// contains is used, so the text after the first three characters is parsed. For
				// example, "新分组1", "新分组3" and "新分组x" give 1, 3 and a failed parse, which is
				// skipped.
				if(groupNameList.get(i).contains(groupName)){
					String temp = groupNameList.get(i).substring(groupName.length());
					try {
						int groupNumber = Integer.parseInt(temp);
						newNameList.add(groupNumber);
					} catch (Exception e) {}
				}
			}
    		
			if(newNameList.size() == 0){
				// With no numbered group the proposal is "新分组1"; otherwise it is the highest
				// number plus one, so the example above gives "新分组4".
				groupName = groupName+1;
			}else{
				int group = Collections.max(newNameList);
				groupName = groupName+(group+1);
			}
			
    		final KdsDialog mKdsDialog = new KdsDialog(this, "添加分组", R.layout.edit_text_view, null, null);
			mKdsDialog.show();

    		// The dialog is shown first so its centre EditText can be found and prefilled.
    		final EditText editViewParent = (EditText) mKdsDialog.findViewByIdForCenter(R.id.editText);
    		editViewParent.setText(groupName);
    		mKdsDialog.setOnClickRightButtonListener(new KdsDialog.OnClickButtonListener() {
    			@SuppressLint("ShowToast")
				@Override
    			public void onClickButton(View v) {
    				String groupName = editViewParent.getText().toString();
    				// The dismiss flag is cleared first and set to true only after the name passes
    				// both checks below.
    				mKdsDialog.setOnClickDismissDialog(false);
    				if (GroupManager.checkNameValidity(UserStockGroupEditActivity.this, groupName)) {
						// Matching is exact and case-sensitive against the in-memory list; a
						// duplicate shows a toast and returns with the dialog flag still false.
						for(String name:groupNameList){
							if(name.equals(groupName)){
								Toast.makeText(UserStockGroupEditActivity.this, "该分组名已经存在！", Toast.LENGTH_SHORT).show();
    							return;
    						}
    					}
						mKdsDialog.setOnClickDismissDialog(true);
    					// The new name goes into the database first and is then added to the end
    					// of the shown list.
    					StockZiXuanGroupSQLMgr.insertNewGroupName(UserStockGroupEditActivity.this, groupName);

						groupNameList.add(groupName);
						usea.setData(groupNameList);
						usea.notifyDataSetChanged();
    				}
    			}
    		});
    	}

    }
   
    
}
