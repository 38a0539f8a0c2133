/*
 * Runs the watchlist editing screen. onViewCreated titles the action bar, starts a download for
 * non-guest users that reloads the list once its quote request finishes, and binds a
 * UserStockEditAdapter to a drag-sort list. Dropping a row saves the new order through the
 * adapter, and a change in checked rows recolours the bottom delete bar. Each onResume repaints
 * skin colours only when the skin type has changed, then reloads stocks from the database. The
 * home button passes the adapter's current list to a registered listener before going back, and a
 * right-hand action-bar text opens the add-stock dialog. currentSkinType is cleared on view
 * creation and destroy, so the next resume always repaints.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.util.List;

import kds.szkingdom.abs.android.dslv.DragSortListView;
import kds.szkingdom.android.phone.adapter.UserStockEditAdapter;
import kds.szkingdom.android.phone.adapter.UserStockInfo;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class UserStockEditFragment extends BaseHangQingFragment {

	private DragSortListView  dslv;
    private UserStockEditAdapter mUserStockEditAdapterNew    = null;
    private LinearLayout      mBottomBarLayout;
    private String            currentSkinType;
    private LinearLayout      ll_parent;
    private TextView          tv_edit_stock_name_code;
    private TextView          tv_edit_warning;
    private TextView          tv_edit_set_top;
    private TextView          tv_edit_drag;
    /**
     * Set from outside through the setter; when it is null, the home button only navigates back.
     */
    private OnStartUpdateUserStockListener mOnStartUpdateUserStockListener;

    public void setOnStartUpdateUserStockListener(OnStartUpdateUserStockListener onStartUpdateUserStockListener){
        mOnStartUpdateUserStockListener = onStartUpdateUserStockListener;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.kds_userstock_edit, container, false);
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is new, so the remembered skin is cleared to make the next updateViewSkin
        // repaint it.
        currentSkinType = null;
        mActionBar.resetTitleToDefault();
        mActionBar.setTitle("自选管理");
        // Guest accounts skip the download; their list still loads from the local database on
        // resume.
        if(!KdsUserAccount.isGuest()){
            UserStockTBServer userStockTBServer = new UserStockTBServer(mActivity);
            userStockTBServer.startTBDownload(true, new UserStockTBServer.OnTBUpdateListener() {

                // Only the quote-request step reloads the list; the final completion callback does
                // nothing.
                @Override
                public void onTBReqHqComplete() {
                    updateUserStockDateToListAndShow();
                }

                @Override
                public void onTBComplete() {}
            });
        }

        // The adapter is created before the listeners below, because the drop, selection and skin
        // handlers all call it.
        mUserStockEditAdapterNew = new UserStockEditAdapter(mActivity);
        dslv = (DragSortListView) view.findViewById(android.R.id.list);

        mUserStockEditAdapterNew.setListView(dslv);
        dslv.setAdapter(mUserStockEditAdapterNew);
        dslv.setDragSortListener(new DragSortListView.DragSortListener() {
            @Override
            public void remove(int which) {

            }

            @Override
            public void drop(int from, int to) {
                Logger.d("CursorDSLV", "setDragSortListener drop,from:" + from + ",to:" + to);
                // The new order is written to the database through the adapter before the list is
                // redrawn; the remove and drag callbacks do nothing.
                mUserStockEditAdapterNew.updataDragDataToDb(from, to);
                mUserStockEditAdapterNew.notifyDataSetChanged();
            }

            @Override
            public void drag(int from, int to) {

            }

        });
        //checkbox选择情况发生变化
        mUserStockEditAdapterNew.setOnSelectChangedLinstener(new UserStockEditAdapter.OnSelectChangedLinstener() {
            @Override
            public void onSelectChanged() {
                updateBottomDelBtnColor();
            }
        });
        mBottomBarLayout = (LinearLayout) view.findViewById(R.id.kbbw_bottombarShortcut);
        // A configuration flag decides whether the delete bar and its padding view show. When the
        // bar is hidden, updateBottomDelBtnColor still sets its background.
        if (Res.getBoolean(R.bool.kconfigs_isShowUserStockEdit)) {
            view.findViewById(R.id.padding_view).setVisibility(View.VISIBLE);
            mBottomBarLayout.setVisibility(View.VISIBLE);
            SVGView delSelectView = (SVGView) view.findViewById(R.id.icon_del_select);
    		delSelectView.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "icon_user_stock_delete"), null);
            mBottomBarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole bar is the click target: checked rows are removed through the
                    // adapter and the list is redrawn.
                    mUserStockEditAdapterNew.removeSelectedForStockLists();
                    mUserStockEditAdapterNew.notifyDataSetChanged();

                }
            });
        } else {
            mBottomBarLayout.setVisibility(View.GONE);
        }

        ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        tv_edit_stock_name_code = (TextView) view.findViewById(R.id.tv_edit_stock_name_code);
        tv_edit_warning = (TextView) view.findViewById(R.id.tv_edit_warning);
        // The warning column header is made visible only when the WarningSet flag is true;
        // otherwise it keeps the visibility set in the layout.
        if (Res.getBoolean(R.bool.WarningSet)){
            tv_edit_warning.setVisibility(View.VISIBLE);
        }
        tv_edit_set_top = (TextView) view.findViewById(R.id.tv_edit_set_top);
        tv_edit_drag = (TextView) view.findViewById(R.id.tv_edit_drag);

        if (Res.getBoolean(R.bool.WarningSet)){
            tv_edit_warning.setVisibility(View.VISIBLE);
        }

    }


    private void updateViewSkin() {
        // Repaints when no skin has been recorded yet or when the stored type differs, ignoring
        // case. For example, the first resume after onViewCreated sees null and paints; a later
        // resume under the same skin skips.
        if (TextUtils.isEmpty(currentSkinType) || !currentSkinType.equalsIgnoreCase(SkinManager.getCurSkinType())) {
            currentSkinType = SkinManager.getCurSkinType();
            refreshViewColor();
        }
    }

    private void refreshViewColor() {
        ll_parent.setBackgroundColor(SkinManager.getColor("EditTitleBgColor"));
        tv_edit_stock_name_code.setTextColor(SkinManager.getColor("EditTitleTextColor"));
        tv_edit_warning.setTextColor(SkinManager.getColor("EditTitleTextColor"));
        tv_edit_set_top.setTextColor(SkinManager.getColor("EditTitleTextColor"));
        tv_edit_drag.setTextColor(SkinManager.getColor("EditTitleTextColor"));
        updateBottomDelBtnColor();
        // setDivider takes the divider height from the drawable's intrinsic height, which a
        // ColorDrawable lacks, so the height is set to 1 pixel afterwards.
        dslv.setDivider(new ColorDrawable(SkinManager.getColor("MyStockListDividerColor")));
        dslv.setDividerHeight(1);
        if (mUserStockEditAdapterNew != null) {
    		mUserStockEditAdapterNew.updateViewSkin();
        }
    }

    /**
     * Needs the adapter and the bottom bar, which are only assigned in onViewCreated.
     */
    public void updateBottomDelBtnColor(){
        List<UserStockInfo> mList = mUserStockEditAdapterNew.getUserStockList();
        boolean selectedFlag = false;
        // Stops at the first checked row; an empty list or no checked row gives the unselected
        // colour.
        for (UserStockInfo userStockInfo : mList) {
            if (userStockInfo.isSelected) {
                selectedFlag = true;
                break;
            }
        }
        if (selectedFlag) {
            mBottomBarLayout.setBackgroundColor(SkinManager.getColor("stockEditBottomBgSelectedColor"));
        } else {
            mBottomBarLayout.setBackgroundColor(SkinManager.getColor("stockEditBottomBgUnSelectedColor"));
        }
    }
	@Override
	public void onResume() {
		super.onResume();
		updateViewSkin();
        // Runs after the skin update, so the reloaded rows are drawn with the current colours.
        this.updateUserStockDateToListAndShow();
    }
    @Override
    public void onResumeInit() {
        super.onResumeInit();

        // Replaces the home icon with the white "finish" string at size 15.
        mActionBar.hideIcon();
        mActionBar.setLeftText(Res.getString(R.string.kds_hq_zixuan_finish));
        mActionBar.setLeftTextColor(0xffffffff);
        mActionBar.setLeftTextSize(15);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        // 显示右侧“添加”文本

        getSherlockActivity().getSupportActionBar().setMenuLayout(R.layout.kds_mystock_edit_actionbar_right_layout, new ActionBarView.OnCompleteMenuLayoutListener() {

            @Override
            public void onCompleted(View view) {
                TextView tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
                tv_right_text.setText("添加");

                tv_right_text.setTextColor(0xffffffff);
                // TextView.setTextSize with a bare float uses scaled pixels, so this text is 15sp.
                tv_right_text.setTextSize(15);
                tv_right_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showAddUserStockDialog();
                    }
                });
            }
        });
    }

    /**
     * Receives the edited list when the user leaves through the home button.
     */
    public interface OnStartUpdateUserStockListener {
        public void onStartUpdateUserStock(List<UserStockInfo> userStockList);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(mOnStartUpdateUserStockListener != null){
                    // The listener gets the adapter's current list before the editor leaves the stack.
                    mOnStartUpdateUserStockListener.onStartUpdateUserStock(mUserStockEditAdapterNew.getUserStockList());
                }
                backHomeCallBack();
                // Returns false once the screen has gone back, instead of passing the item to the
                // superclass.
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

 // 从数据库里刷新自选股并刷新列表
    public void updateUserStockDateToListAndShow() {
        int userstockcount=0;
        // Before the fragment is attached, mActivity is null and nothing is reloaded.
        if (mActivity != null) {
            userstockcount = UserStockSQLMgr.getUserStockCount(mActivity);
            // With no stocks, the empty-list message is shown, but the adapter is still refreshed
            // so the list clears.
            if (userstockcount <= 0) {
                SysInfo.showMessage(mActivity, Res.getString(R.string.kds_hq_zixuan_null));
                Logger.d("UserStockEditFragment",
                        "自选股[编辑]:当前没有自选股");
            }
            mUserStockEditAdapterNew.updateAdapterDataInvert();
            mUserStockEditAdapterNew.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the skin type makes a recreated view repaint on its first resume.
        currentSkinType = null;
    }

}
