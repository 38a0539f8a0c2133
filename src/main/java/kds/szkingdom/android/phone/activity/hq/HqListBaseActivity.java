/*
 * Base screen for a sortable, paged quote table shown in a ScrollListView. Header clicks choose
 * the sort field and direction and set the header's sort arrow. Each change sends the table back
 * to row 0. Scroll callbacks record the visible window. When scrolling stops, that window decides
 * whether to move beginIndex and call refresh() again. Subclasses supply the adapter and
 * refresh(). setDatas() pushes rows into the adapter and applies any pending jump to the top.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.widget.ScrollListView;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.adapter.HQStockSLVAdapter;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class HqListBaseActivity extends BaseSherlockFragmentActivity implements OnItemClickListener,OnScrollListener ,OnClickListener, OnCreateContextMenuListener{
	
	protected int currentHeaderClickIndex;// 当前点击的项目
	protected int oldHeaderClickIndex;// 上次点击的项目
	protected ScrollListView slv_hq;// 表格
	protected HQStockSLVAdapter hqSLVAdapter;// 适配器
	
	protected int dataLen = 19;
	protected int showDataLen = 19;//显示的数据长度
	// 数据行根据后台情况而定
	protected String[][] hqData = new String[0][dataLen];
	protected int[][] colors = new int[0][showDataLen];
	
	protected int pxField = 8;// 默认排序字段

	protected int mTitleCurrentClickIndexStatus = 1; // 当前点击的状态0为升序 1为降序
	private RelativeLayout root;
	
	public boolean isrefresh = true;
	protected boolean forceScrollFirst = false; // 是否强制滚到顶部

	protected boolean isSortable = true;// 表头是否可以排序
	protected int pageCount = 100;// 每页有多少行
	protected int totalCount = 0;// 总记录数
	protected int lastBeginIndex = 0;// 最后一行begin
	protected int beginIndex = 0;// 当前开始行
	protected int oldFirstItemPos = 0;
	protected boolean isFirstItem = true;
	protected boolean isLastItem = false;

	public static final int ABOVE_PRELOAD = 10;// 两边至少预读的行数
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mOldFirstVisibleItem;
	
	/**
	 * Field initializers run in declaration order, so this lookup sees pxField already set to 8;
	 * entry i is the sort field for header column i.
	 */
	int[] pxFields = HQViewControl.getHQTitlesIndex(0, pxField);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kds_hq_scroll_list_layout);
		
		root = (RelativeLayout) findViewById(R.id.root);
		
		slv_hq = (ScrollListView) findViewById(R.id.slv_hq);
	}

	@Override
	protected void onResume() {
		super.onResume();
		root.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		slv_hq.setDividerColor(SkinManager.getColor("linePaintColor"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 根据当前的列下标，得到对应的排序类型的下标
	 * */
	protected int getPXColumn(int pxField) {
		// Returns -1 when pxFields is null or holds no match.
		if (pxFields != null) {
			for (int i = 0; i < pxFields.length; i++) {
				if (pxFields[i] == pxField) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 改变标题文字
	 * @param getTitleView 标题视图，为空时按titleIndex查找
	 * */
	protected void changeTitleText(View getTitleView , final int titleIndex, final int pxStatus) {
		if (hqSLVAdapter.getTitles() != null) {
			// With no view passed in, titleIndex is used as a view id, so header views must have
			// ids equal to their column index.
			final View tempTitleView = getTitleView != null ? getTitleView : findViewById(titleIndex);
			if (tempTitleView != null) {
				 final SVGView svg_sort = (SVGView) tempTitleView.findViewById(R.id.simg_sort_type);
				 RelativeLayout headLayout = (RelativeLayout) tempTitleView.findViewById(R.id.rl_hq_list_head);
				 // Any sort change restarts paging at row 0 and requests a jump to the top on the
				 // next data load.
				 lastBeginIndex = 0;
				 beginIndex = 0;
				 forceScrollFirst = true;
				 
				 // 0 shows the up arrow (ascending), 1 the down arrow (descending), and any other
				 // value such as -1 hides the arrow.
				 if(pxStatus == 0) {
					svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(HqListBaseActivity.this, "kds_sort_type_top"), null);
					svg_sort.setVisibility(View.VISIBLE);
				}else if(pxStatus == 1){
					svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(HqListBaseActivity.this, "kds_sort_type_bottom"), null);
					svg_sort.setVisibility(View.VISIBLE);
				}else{
					svg_sort.setVisibility(View.GONE);
				}
			}
		} 
	}

	/**
	 * 表头的点击事件
	 * */
	@Override
	public void onClick(View v) {
		currentHeaderClickIndex = v.getId();
		// The clicked view's id is used as an index into pxFields, so header ids must be valid
		// column indices.
		pxField = pxFields[currentHeaderClickIndex];
		if (currentHeaderClickIndex == oldHeaderClickIndex) {// 判断是上以同一项目点击了
			if(this.mTitleCurrentClickIndexStatus == 0){
				this.mTitleCurrentClickIndexStatus = 1;
			}else
				this.mTitleCurrentClickIndexStatus = 0;
			changeTitleText(v, currentHeaderClickIndex, this.mTitleCurrentClickIndexStatus);
		} else {
			// A newly chosen column always starts descending; clicking the same column again
			// toggles between 0 and 1.
			this.mTitleCurrentClickIndexStatus = 1;
			changeTitleText(v, currentHeaderClickIndex, this.mTitleCurrentClickIndexStatus);
			pxField = pxFields[currentHeaderClickIndex];
			// 更改上个标题样式为无图
			changeTitleText(findViewById(oldHeaderClickIndex), oldHeaderClickIndex, -1);
		}

		// Only a nonzero sort field triggers a reload.
		if (pxField != 0) {
			refresh();
			forceScrollFirst = true;// 强制滚动到头部
		}

		// Saved last so the next click can tell a repeat click from a switch to another column.
		oldHeaderClickIndex = currentHeaderClickIndex;// 最后再保存一下，用于筛选
	}

	/**
	 * 重置列表索引
	 */
	protected void ResetListIdx() {
		beginIndex = 0;
		isFirstItem = true;
		oldFirstItemPos = 0;
		isLastItem = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:// 停止
				// A new page is requested only once scrolling stops; during touch scroll or fling
				// isrefresh stays false.
				isrefresh = true;
				refresh();
				// 此处判断是否数据足够,提前预读下一屏数据
				boolean preLoadNextRow = false;
				//下移
				preLoadNextRow = mOldFirstVisibleItem-mFirstVisibleItem>ABOVE_PRELOAD;
				//上移
				preLoadNextRow |= mFirstVisibleItem - mOldFirstVisibleItem > pageCount-mVisibleItemCount - ABOVE_PRELOAD;
				// With pageCount 100, 10 visible rows and ABOVE_PRELOAD 10, a reload happens when
				// the first visible row has moved back more than 10 rows, or forward more than 80
				// rows, since the last reload.
				if( preLoadNextRow ) {
					// 保存该位置
					this.beginIndex = mFirstVisibleItem > ABOVE_PRELOAD ? mFirstVisibleItem - ABOVE_PRELOAD : 0;
					refresh();
					
					// Becomes the reference point for the next preload check, so small moves
					// around it do not reload.
					mOldFirstVisibleItem =  mFirstVisibleItem;
				}
				break;
			case OnScrollListener.SCROLL_STATE_FLING:// 快速滑动
				this.isrefresh = false;
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滑动
				this.isrefresh = false;
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Only records the position; all decisions are made in onScrollStateChanged when the list
		// goes idle.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
	}

	/**
	 * 列表滚到首行
	 * */
	protected void scrollFistRow() {
		if (forceScrollFirst) {
			slv_hq.setFirstSelection();
		}
		// A one-shot flag: it is cleared whether or not a scroll happened, so only the first load
		// after a sort change jumps to the top.
		forceScrollFirst = false;
	}

	/**
	 * 分页，重置数据行进度 并刷新数据至页面
	 * */
	protected void setDatas(String[][] datas, int[][] colors, int beginRows) {
		// 设置数据
		if (hqSLVAdapter != null) {
			hqSLVAdapter.setDatas(datas, colors, beginRows);
			hqSLVAdapter.notifyDataSetChanged();
		}
		// Runs even when there is no adapter yet, so a pending jump to the top is still used up.
		scrollFistRow();
	}
	
	/**
	 * 页面重置
	 * */
	public void reSet() {
		slv_hq.reSet();
		scrollFistRow();// 列表滚到首行

		beginIndex = 0;
		forceScrollFirst = true;// 强制滚到顶部
		pxField = 8; // 默认排序字段
		mTitleCurrentClickIndexStatus = 1; // 当前点击的状态0为升序 1为降序
		// Maps the default sort field 8 back to its header column, giving -1 when pxFields does
		// not contain it.
		currentHeaderClickIndex = getPXColumn(pxField);
		if (currentHeaderClickIndex != oldHeaderClickIndex) {
			changeTitleText(null,oldHeaderClickIndex, -1);// 更改上个标题样式为无图
			oldHeaderClickIndex = currentHeaderClickIndex;
		}
		changeTitleText(null,currentHeaderClickIndex, mTitleCurrentClickIndexStatus);
	}
}
