/*
 * Drives the edit screen for the user's stock list on a drag-sort list view, keeping rows in an
 * in-memory list of UserStockInfo rather than reading the cursor. updateAdapterDataInvert fills
 * that list from UserStockSQLMgr, and getView builds each row through ViewHolder.get. Row click
 * listeners then change the list: they toggle selection, remove a row, move a row to the top, or
 * open the warning screen. setListView must be called before rows are drawn, because getView sizes
 * the remove button from the list view. The SVG map is shared across rows and emptied by
 * updateViewSkin.
 */
package kds.szkingdom.android.phone.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGParserRenderer;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kds.szkingdom.abs.android.dslv.DragSortCursorAdapter;
import kds.szkingdom.abs.android.dslv.DragSortListView;
import kds.fennovik.android.phone.activity.hq.GPYJActivity;
import kds.szkingdom.android.phone.util.SortUtil;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 自选股编辑界面Adapter
 */
public class UserStockEditAdapter extends DragSortCursorAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	// 动画
	private Animation translateAnimation;
	/**
	 * Must be set through setListView before getView runs, which reads getRightViewWidth and whose
	 * delete listener calls hiddenRightForMoment.
	 */
	private DragSortListView dragSortListView;
	// 自选股数据
	private List<UserStockInfo> mUserStockList;
	/** 矩形圆角 */
	private int mCorner = 2;
	/**
	 * Passed to every setSVGRendererBySVGFile call for all rows; updateViewSkin empties it after a
	 * skin change.
	 */
	private Map<String, SVGParserRenderer> mSVGPicMap = new HashMap<String,SVGParserRenderer>();
	
	public UserStockEditAdapter(Context context){
		// No cursor: rows come from mUserStockList, not from a cursor.
		this(context, null);
	}

	public UserStockEditAdapter(Context context, Cursor c) {
		super(context, c);
		this.mContext = context;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.translateAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.del_list_to_left_in);
		// Keeps the animation's end state applied after it finishes.
		translateAnimation.setFillAfter(true);
		mUserStockList = new ArrayList<UserStockInfo>();
	}
	
	public void setListView(DragSortListView lv) {
		this.dragSortListView = lv;
	}
	
	/** 得到自选股列表 */
	public List<UserStockInfo> getUserStockList() {
		// Returns the live list, so changes made by the caller show up in this adapter.
		return mUserStockList;
	}
	
	public int getCount() {
		// Count comes from the list, so a cursor's row count plays no part.
		return mUserStockList.size();
	}
	
	public UserStockInfo getItem(int position) {
		return mUserStockList.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The whole row is bound here; bindView is left empty.
		final ViewHolder viewHolder = ViewHolder.get(this.mContext, convertView, parent, R.layout.kds_userstock_listitem_moveable, position);
		
		//行背景
		viewHolder.
			getView(R.id.list_parent).setBackgroundColor(SkinManager.getColor("fenshiBg"));
		// 右边icon
		viewHolder.setSVGRendererBySVGFile(this.mContext, R.id.icon_set_top, "kds_hq_svg_set_top", this.mSVGPicMap);
		viewHolder.setSVGRendererBySVGFile(this.mContext, R.id.drag_handle, "kds_hq_svg_drag", this.mSVGPicMap);
		
		UserStockInfo stockInfo = this.getItem(position);
		
		// 编辑界面是否要显示多选图标
		if(Res.getBoolean(R.bool.kconfigs_isShowUserStockEdit)){
			if (stockInfo.isSelected) {
				viewHolder.setSVGRendererBySVGFile(this.mContext,
						R.id.icon_del_select_view,
						"icon_user_stock_checked",
						R.drawable.icon_user_stock_checked, this.mSVGPicMap);
			}else{
				viewHolder.setSVGRendererBySVGFile(this.mContext,
						R.id.icon_del_select_view,
						"icon_user_stock_unchecked",
						R.drawable.icon_user_stock_unchecked ,
						this.mSVGPicMap);
			}
			viewHolder.setOnClick(R.id.icon_del_select_view, new BtnSelectOnClickListener(viewHolder, position));
		}
		else{
			viewHolder.setSVGRendererBySVGFile(this.mContext, R.id.icon_del_select_view, "kds_hq_svg_user_stock_delete", this.mSVGPicMap);
			viewHolder.setOnClick(R.id.icon_del_select_view, new BtnDelOnClickListener(viewHolder));
		}
		
		viewHolder.setText(R.id.TitleText, stockInfo.stockName);
		((TextView)viewHolder.getView(R.id.TitleText)).setTextColor(SkinManager.getColor("normalTextColor"));
		viewHolder.setText(R.id.SummaryText, stockInfo.stockCode);
		((TextView)viewHolder.getView(R.id.SummaryText)).setTextColor(SkinManager.getColor("normalTextColor"));
		// HK and HGT share one skin color, R uses another, and any other mark hides the pill.
		if(!StringUtils.isEmpty(stockInfo.stockMark)){
			ShapeDrawable mDrawable=new ShapeDrawable(new RoundRectShape(new float[]{ mCorner, mCorner,
					mCorner, mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
			if (stockInfo.stockMark.equals("HK")) {
				viewHolder.getView(R.id.stockTypeView).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.stockTypeView, "HK");
				mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
				viewHolder.getView(R.id.stockTypeView).setBackgroundDrawable(mDrawable);
			} else if (stockInfo.stockMark.equals("HGT")) {
				viewHolder.getView(R.id.stockTypeView).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.stockTypeView, "HGT");
				mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
				viewHolder.getView(R.id.stockTypeView).setBackgroundDrawable(mDrawable);
			} else if (stockInfo.stockMark.equals("R")) {
				viewHolder.getView(R.id.stockTypeView).setVisibility(View.VISIBLE);
				viewHolder.setText(R.id.stockTypeView, "R");
				mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
				viewHolder.getView(R.id.stockTypeView).setBackgroundDrawable(mDrawable);
			}else{
				// Recycled rows must hide the pill explicitly, or a previous row's mark would
				// remain.
				viewHolder.getView(R.id.stockTypeView).setVisibility(View.GONE);
			}
		}else{
			viewHolder.getView(R.id.stockTypeView).setVisibility(View.GONE);
		}
		// Reset on every bind because BtnDelOnClickListener hides the handle.
		viewHolder.getView(R.id.drag_handle).setVisibility(View.VISIBLE);
		
		//初始化上移删除提醒
		viewHolder.setOnClick(R.id.click_remove,new BtnDelSureOnClickLinstener(position));
		// Listeners capture the bound position; after the list changes, notifyDataSetChanged
		// rebinds the rows and replaces them with current positions.
		viewHolder.setOnClick(R.id.icon_set_top,new SetTopOnClickListener(position));
		
		/*删除按钮的背景：把点击删除的View按照ListView计算的宽度进行展示*/
		LinearLayout.LayoutParams removeParams = new LinearLayout.LayoutParams(dragSortListView.getRightViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
		// Remove area width matches the right-side width computed by the list view.
		viewHolder.getView(R.id.click_remove).setLayoutParams(removeParams);
		
		//添加到自选股预警列表
    	if(Res.getBoolean(R.bool.WarningSet)){
    		// Icon reflects stockWarning: "1" shows the has-warning icon, anything else including
    		// null shows the no-warning icon.
    		viewHolder.getView(R.id.ll_warningset).setVisibility(View.VISIBLE);
    		if("1".equals(stockInfo.stockWarning)){
    			viewHolder.setSVGRendererBySVGFile(this.mContext, 
					R.id.icon_sel_group, 
					"kds_hq_svg_has_warning",
					R.drawable.kds_hq_svg_has_warning, this.mSVGPicMap);
    		}else{
    			viewHolder.setSVGRendererBySVGFile(this.mContext, 
					R.id.icon_sel_group, 
					"kds_hq_svg_no_warning", 
					R.drawable.kds_hq_svg_no_warning, this.mSVGPicMap);
    		}
    		viewHolder.setOnClick(R.id.icon_sel_group, new SelectGroupOnClickListener(position));
		}
		
		return viewHolder.getConvertView();
	}

	@Override
	public void bindView(View v, Context context, Cursor c) {
		
	}

	@Override
	public View newView(Context context, Cursor c, ViewGroup parent) {
		// Inflates the same layout getView uses.
		return mInflater.inflate(R.layout.kds_userstock_listitem_moveable, parent, false);
	}
	
	/** 更新数据，倒序显示------- */
	public void updateAdapterDataInvert() {
		// Rebuilds from scratch: index 0 of each record is skipped, fields 1 to 7 go to
		// UserStockInfo, and every item starts unselected.
		mUserStockList.clear(); 
		String[][] stockDataList = UserStockSQLMgr.queryUserStockDataToListInvert(this.mContext);
		for(String[] strs:stockDataList){
			mUserStockList.add(new UserStockInfo(strs[1], strs[2], strs[3], strs[4], strs[5], strs[6], strs[7], false));
		}
	}
	//设置所有行数据都为选中状态isSelected=true
	private void setStateDataForSelectList(boolean state){
		// Sets isSelected to true on every item; selectedAllItem is the only caller.
		for(UserStockInfo itemBean:mUserStockList) {
			itemBean.isSelected=true;
		}
	}
	
	//拖拽，更新数据
	public void updataDragDataToDb(int from,int to){
		// Only reorders the in-memory list via SortUtil; no database call happens in this method.
		SortUtil.sortDragForList(mUserStockList, from, to);
	}
	
	//根据position移除mUserStockList
	private void removePosForStockLists(int position){
		// Shifts later items down by one, so positions captured by older listeners go stale until
		// the next rebind.
		mUserStockList.remove(position);
	}

	//全选
	public void selectedAllItem(){
		this.setStateDataForSelectList(true);
	}
	
	//移除选择的数据
	public void removeSelectedForStockLists(){
		// Selected items are collected first and removed afterwards, since removing inside the
		// for-each loop would throw ConcurrentModificationException. The listener fires even when
		// nothing was removed.
		ArrayList<UserStockInfo> tempLists = new ArrayList<UserStockInfo>();
		if(mUserStockList!=null&&mUserStockList.size()>0) {
			for(UserStockInfo itemBean:mUserStockList) {
				if(itemBean.isSelected) {
					tempLists.add(itemBean);
				}
			}
		}
		mUserStockList.removeAll(tempLists);
		if(mOnSelectChangedLinstener!=null) {
			mOnSelectChangedLinstener.onSelectChanged();
		}
	}
	
	public void updateViewSkin(){
		if(mSVGPicMap != null){
			mSVGPicMap.clear();
		}
	}
	
	// 左移的点击
	public class BtnDelOnClickListener implements View.OnClickListener {
		
		ViewHolder mViewHolder = null;
		
		public BtnDelOnClickListener(ViewHolder viewHolder) {
			this.mViewHolder = viewHolder;
		}
		
		@Override
		public void onClick(View v) {
			// Reveals the remove area for this row; the drag handle comes back on the next bind.
			mViewHolder.getView(R.id.click_remove).setVisibility(View.VISIBLE);
			mViewHolder.getView(R.id.drag_handle).setVisibility(View.INVISIBLE);
		}
		
	}
	
	public class BtnSelectOnClickListener implements View.OnClickListener {
		
		private ViewHolder mViewHolder;
		private int position;
		
		public BtnSelectOnClickListener(ViewHolder viewHolder, int position) {
			this.mViewHolder = viewHolder;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// Flips the stored flag and redraws only this row's icon, without refreshing the whole
			// list.
			mUserStockList.get(this.position).isSelected = !mUserStockList.get(this.position).isSelected ;
			if (mUserStockList.get(this.position).isSelected) {
				mViewHolder.setSVGRendererBySVGFile(mContext,
						R.id.icon_del_select_view,
						"icon_user_stock_checked",
						R.drawable.icon_user_stock_checked, mSVGPicMap);
			}else{
				mViewHolder.setSVGRendererBySVGFile(mContext,
						R.id.icon_del_select_view,
						"icon_user_stock_unchecked",
						R.drawable.icon_user_stock_unchecked ,
						mSVGPicMap);
			}
			
			if(mOnSelectChangedLinstener!=null) {
				mOnSelectChangedLinstener.onSelectChanged();
			}
			
		}
	}
	
	public class BtnDelSureOnClickLinstener implements View.OnClickListener {
		
		private int pos;
		
		public BtnDelSureOnClickLinstener(int p) {
			pos = p;
		}
		
		@Override
		public void onClick(View v) {
			// Collapses the revealed area, then removes the item and refreshes so rows rebind with
			// shifted positions.
			dragSortListView.hiddenRightForMoment();
			removePosForStockLists(pos);
			UserStockEditAdapter.this.notifyDataSetChanged();
		}
	}
	
	public class SetTopOnClickListener implements View.OnClickListener {
		
		private int position;
		
		public SetTopOnClickListener(int p) {
			this.position = p;
		}
		
		@Override
		public void onClick(View v) {
			// After the move, the toast confirms it to the user.
			SortUtil.setItem2Top(mUserStockList, position);
			UserStockEditAdapter.this.notifyDataSetChanged();
			SysInfo.showMessage(UserStockEditAdapter.this.mContext, Res.getString(R.string.kds_hq_stock_edit_top));
		}
	}
	
	public class SelectGroupOnClickListener implements View.OnClickListener {
		
		private int position;
		
		public SelectGroupOnClickListener(int p) {
			this.position = p;
		}
		
		@Override
		public void onClick(View v) {
			// Arguments travel through the shared ViewParams.bundle; the cast requires mContext to
			// be an ISubTabView.
			ViewParams.bundle.putString("HQ_STOCKTYPE", mUserStockList.get(position).stockType);
			ViewParams.bundle.putString("HQ_STOCKCODE", mUserStockList.get(position).stockCode);
			ViewParams.bundle.putInt("HQ_MARKETID", NumberUtils.toInt(mUserStockList.get(position).marketId));
			ViewParams.bundle.putInt("warningFlag",1);
			KActivityMgr.switchWindow((ISubTabView)mContext, GPYJActivity.class, null, 0, false);
		}
	}
	
	private OnSelectChangedLinstener mOnSelectChangedLinstener;
	public void setOnSelectChangedLinstener(OnSelectChangedLinstener lin) {
		this.mOnSelectChangedLinstener=lin;
	}
	/**
	 * Called after a selection toggle and after removeSelectedForStockLists.
	 */
	public static interface OnSelectChangedLinstener{
		public void onSelectChanged();
	}
}
