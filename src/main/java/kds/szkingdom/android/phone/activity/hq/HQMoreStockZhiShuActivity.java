/*
 * Shows a one-section list of index quotes with a pinned header, loading either the "hq_dapan" or
 * the "hq_quanqiuguzhi" data set, as chosen by the intent extra "StockZhishu". onResume,
 * pull-to-refresh and the paging logic call refresh, which calls req. req sends an HQReq request
 * built from the current sort mode, beginIndex and pageCount. HQNetListener.onSuccess replaces the
 * hqData and colors arrays, which the adapter reads on every bind, and then notifies the adapter.
 * Scroll callbacks shift beginIndex at page boundaries, and tapping the header's change-percent
 * column flips the sort mode; both then request again.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.ThemeHqMgr;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HQMoreStockZhiShuActivity extends BaseSherlockFragmentActivity implements AbsListView.OnScrollListener{

	private int mFirstVisibleItem; // 第一个可见Item索引，在 onScroll() 中赋值，供 onScrollStateChanged() 中使用；

	private StockZhiShuAdapter mStockZhiShuAdapter;
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	
	private Bundle mBundle;
	private String mReqDataType;
	
	protected int dataLen = 18; // 请求的返回的数据长度（需要设为全局变量）
	protected int showDataLen = 18; // 显示的数据长度
	
	/**
	 * Starts with zero rows, so the adapter reports an empty list until the first successful
	 * response. Each response replaces the whole array; the code reads columns 0–4, 13 and 14 of
	 * each row.
	 */
	private String[][] hqData = new String[0][dataLen];
	private int[][] colors = new int[0][showDataLen]; // 设置数据字体颜色

	protected int pageCount = 99; // 每页请求的数据个数
	private int beginIndex = 0; // 请求起始位置
	
	/** 行情板块排序方式 **/
	private final int[] sectionSortTypeArr = {
			8,
	}; // 行情板块排序方式
	private int currentSortTypeIndex = 0;

	/** 行情板块排序模式 **/
	private final int[] sectionSortModeArr = {
			1,
			0,
	}; // 行情板块排序模式
	/**
	 * Index into sectionSortModeArr, advanced by the header click and wrapped back to 0 at the
	 * array length, so the mode alternates 1, 0, 1, and so on.
	 */
	private int currentSortModeIndex = 0;
	
	private int sectionSortType = sectionSortTypeArr[0]; // 当前选中的“行情板块”排序方式
	private int sectionSortMode = sectionSortModeArr[0]; // 当前选中的“行情板块”排序模式
	
	/**
	 * Set true at the first idle scroll state, and the shown code never clears it, so onScroll
	 * paging is active from then on.
	 */
	private boolean stopScroll = false; // 滚动停止
	/**
	 * Raised on SCROLL_STATE_FLING and cleared when the following idle state has handled the fling
	 * paging.
	 */
	private boolean isFling = false; // 惯性滚动

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hq__pullrefresh_ptr_list);
		
		mBundle = getIntent().getExtras();
		// The extras must contain the "StockZhishu" string, because req and the row click call
		// equals on this value.
		mReqDataType = mBundle.getString("StockZhishu");
		
	    ActionBar mActionBar = getSupportActionBar();
		mActionBar.setTitle(mBundle.getString("Title"));

	    mPullRefreshListView = ((PullToRefreshPinnedHeaderListView) findViewById(R.id.pinned_pull_refresh_list));
	    mPullRefreshListView.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
	    
	    mPullRefreshListView.setOnScrollListener(this);
	    FrameLayout titleFloatRoot = (FrameLayout)findViewById(R.id.TitleFloatRoot);
	    mPullRefreshListView.getRefreshableView().setFloatView(titleFloatRoot);
	    
	    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				refresh();
			}
	    	
	    });
	    
	    mStockZhiShuAdapter = new StockZhiShuAdapter(this);
	    mStockZhiShuAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener(){
			@Override
			public void onClick(int section, int position, View v) {

				// Global index rows do not open a detail screen. For other types, the row's name,
				// code, market id (column 13) and stock type (column 14) are parsed to int and
				// narrowed to short.
				if(!mReqDataType.equals("hq_quanqiuguzhi")){
					final String stockCode = hqData[position][1];
					final short marketId = (short) NumberUtils.toInt(hqData[position][13]);
					final short stockType = (short) NumberUtils.toInt(hqData[position][14]);
					
					// ViewParams.bundle is a shared static bundle, so each click overwrites the
					// same keys before the switch.
					ViewParams.bundle.putString("HQ_STOCKNAME", hqData[position][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);

					ViewParams.bundle.putInt("HQ_POSITION", position);

					if(ViewParams.bundle != null){
						KActivityMgr.switchWindow(HQMoreStockZhiShuActivity.this, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
					}
				}
			}
	    });
	    mPullRefreshListView.setAdapter(mStockZhiShuAdapter);
	};
	
	@Override
	public void hideNetReqProgress() {
		super.hideNetReqProgress();
		// Also ends the pull-to-refresh animation, so the success path and every error path stop
		// it through this one call. The null check covers calls made before onCreate has assigned
		// the list.
		if(null != mPullRefreshListView){
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// autoRefresh, below, is the hook that sends the same request with isAutoRefresh set to
		// true; refresh then loads the current page at once.
		postAutoRefresh(mPullRefreshListView);
		
		refresh();
	}
	
	@Override
	public void refresh(){
		super.refresh();
		
		req(false);
	}
	
	@Override
	public void autoRefresh(){
		// Skips super.refresh and passes true, unlike refresh, which passes false.
		req(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SysInfo.closePopupWindow();
	}
	
	protected void req(boolean isAutoRefresh){
		// Progress is shown first, and the branch for an unknown type hides it right away so that
		// no spinner is left running.
		showNetReqProgress();
		if(mReqDataType.equals("hq_dapan")){
			// The listener is tagged with the same type string as the request, so onSuccess parses
			// the response with the matching HQViewControl method.
			HQReq.reqDaPan(
					16, 
					sectionSortType, 
					(byte) sectionSortMode, 
					beginIndex, 
					pageCount,
					new HQNetListener(this, "hq_dapan"), 
					"hq_dapan", 
					isAutoRefresh);
		}else if(mReqDataType.equals("hq_quanqiuguzhi")){
			HQReq.reqQuanQiuGuZhi(
					sectionSortType, 
					sectionSortMode, 
					beginIndex, 
					pageCount,
					new HQNetListener(this, "hq_quanqiuguzhi"), 
					"hq_quanqiuguzhi", 
					isAutoRefresh);
		}else{
			hideNetReqProgress();
		}
	}
	
	/**
	 * Keeps the request type for the parser choice. Each error callback hides the progress first,
	 * then passes the error to the base handler only while the activity is not finishing.
	 */
	private class HQNetListener extends UINetReceiveListener{
		private String reqDataType;
		
		public HQNetListener(Activity activity, String reqDataType) {
			super(activity);
			this.activity = activity;
			this.reqDataType = reqDataType;
		}
		
		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol aPro) {
			HQPXProtocol pro = (HQPXProtocol) aPro;
			
			HQMoreStockZhiShuActivity.this.hideNetReqProgress();
			
			// A response with zero rows leaves the previous hqData and colors untouched, so the
			// list keeps showing the old page.
			if(pro.resp_wCount != 0){
				// Both arrays are resized to the row count. The adapter reads them through these
				// outer fields, so notifyDataSetChanged picks up the new rows.
				hqData = new String[pro.resp_wCount][dataLen];
				colors = new int[pro.resp_wCount][showDataLen];
				
				if(reqDataType.equals("hq_dapan")){
					HQViewControl.hqData(pro, hqData, colors, 106);
				}else if(reqDataType.equals("hq_quanqiuguzhi")){
					HQViewControl.hqQuanQiuGuZhiData(pro, hqData, colors);
				}
				mStockZhiShuAdapter.notifyDataSetChanged();
				// The cache is emptied and refilled from columns 0, 1, 13 and 14, the same name,
				// code, market id and type columns that the row click reads.
				StockCacheInfo.clearCacheList();
				StockCacheInfo.saveListToCache(hqData,new int[]{0,1,13,14});
			}
		}
		
		@Override
		protected void onServerError(NetMsg netMsg){
			HQMoreStockZhiShuActivity.this.hideNetReqProgress();
			if(!activity.isFinishing()){
				super.onServerError(netMsg);
			}
		}
		
		@Override
		protected void onParseError(NetMsg netMsg){
			HQMoreStockZhiShuActivity.this.hideNetReqProgress();
			if(!activity.isFinishing()){
				super.onParseError(netMsg);
			}
		}
		
		@Override
		protected void onConnError(NetMsg netMsg){
			HQMoreStockZhiShuActivity.this.hideNetReqProgress();
			if(!activity.isFinishing()){
				super.onConnError(netMsg);
			}
		}
		
		@Override
		protected void onNetError(NetMsg netMsg){
			HQMoreStockZhiShuActivity.this.hideNetReqProgress();
			if(!activity.isFinishing()){
				super.onNetError(netMsg);
			}
		}
		
		@Override
		protected void onSentTimeout(NetMsg netMsg){
			HQMoreStockZhiShuActivity.this.hideNetReqProgress();
			if(!activity.isFinishing()){
				super.onSentTimeout(netMsg);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { // 滚动停止 
			if(isFling){
				// 计算起始位置
				int flingIndex = (mFirstVisibleItem/pageCount)*pageCount; 
				if(flingIndex>0){
					beginIndex += flingIndex;
					refresh();
				}
				isFling = false;
			}
			
			// From this point on, onScroll applies its page-boundary checks.
			stopScroll = true;
		} else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){ // 惯性滚动在手指离开屏幕之后
			isFling = true;
		}
	}
	
	/**
	 * Holds the previous onScroll position, so each call can tell whether the list moved up or
	 * down; it is updated at the end of every call.
	 */
	protected int oldFirstItemPos = 0;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		if(stopScroll){
			if(firstVisibleItem < oldFirstItemPos){
				// Paging trigger when scrolling up: only when the first visible row lands exactly
				// on a page boundary. With pageCount 99, first=0 moves beginIndex back by 99 and
				// the previous page is requested; on the first page nothing changes.
				int remainder = (int) ((firstVisibleItem)%pageCount); //余数
				int quotient = (int) ((firstVisibleItem)/pageCount); //商
				
				if(remainder==0){
					// The quotient minus one sets the offset. With first=99, quotient 1 gives
					// prevIndex equal to beginIndex, so the current page is requested again.
					int prevIndex = beginIndex + (quotient-1)*pageCount;
					if(prevIndex>=0){
						beginIndex = prevIndex;
						refresh();
					}
				}
			}else if(firstVisibleItem > oldFirstItemPos){
				
				// Scrolling down: the bottom edge of the visible rows is tested against the
				// boundary. With first=90 and 9 visible rows, 99%99=0, so beginIndex advances by
				// 99 and the next page is requested.
				int remainder = (int) ((firstVisibleItem+visibleItemCount)%pageCount); //余数
				int quotient = (int) ((firstVisibleItem+visibleItemCount)/pageCount); //商
				
				if(remainder==0){
					// Moves forward by whole pages of the bottom edge. With first=189 and 9
					// visible rows, 198/99=2, so beginIndex grows by 198.
					beginIndex = beginIndex + quotient*pageCount;
					if(beginIndex>=0){
						refresh();
					}
				}
			}
		}
		oldFirstItemPos = firstVisibleItem;
	}
	
	/**
	 * Exposes hqData as a single section whose row count is the array length; getItem and
	 * getItemId return fixed values.
	 */
	private class StockZhiShuAdapter extends SectionedBaseAdapter{
		private Context mContext;
		private LayoutInflater inflater;
		public StockZhiShuAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return 1;
		}

		@Override
		public int getCountForSection(int section) {
			return hqData.length;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			// Views are inflated once and then reused through the tag. The change column is
			// hidden, so column 4 is bound but not shown.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.kds_hq_stock_zhishu_adp_layout, null);
				
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.stockNameView);
				viewHolder.stockCurValueView = (TextView) convertView.findViewById(R.id.stockCurValueView);
				viewHolder.stockZdfView = (TextView) convertView.findViewById(R.id.stockZdfView);
				
				viewHolder.stockZdView = (TextView) convertView.findViewById(R.id.stockZdView);
				viewHolder.stockZdView.setVisibility(View.GONE);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.stockNameView.setText(hqData[position][0]); // 名称
			viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
			
			viewHolder.stockCurValueView.setText(hqData[position][2]); // 最新价
			// The colors columns line up with the hqData columns, so each value takes the color
			// computed for its own cell.
			viewHolder.stockCurValueView.setTextColor(colors[position][2]);

			// Column 3 holds the change percentage without a sign character, and the "%" is added
			// here.
			viewHolder.stockZdfView.setText(hqData[position][3]+"%"); // 涨跌幅
			viewHolder.stockZdfView.setTextColor(colors[position][3]);

			viewHolder.stockZdView.setText(hqData[position][4]); // 涨跌
			viewHolder.stockZdView.setTextColor(colors[position][4]);
			
			return convertView;
		}

		@Override
		public View getSectionHeaderView(final int section, View convertView, ViewGroup parent, Bundle bundle) {
			final ViewHolder viewHolder;
			
			// The header is set up only when it is first inflated. The click listener captures
			// this holder, so later icon changes act on the same view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				convertView = inflater.inflate(R.layout.kds_hq_stock_zhishu_title_adp_layout, null);
				
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.stockNameView);
				viewHolder.stockCurValueView = (TextView) convertView.findViewById(R.id.stockCurValueView);
				viewHolder.stockZdfView = (TextView) convertView.findViewById(R.id.stockZdfView);
				
				viewHolder.stockZdView = (TextView) convertView.findViewById(R.id.stockZdView);
				viewHolder.stockZdfIcon = (SVGView) convertView.findViewById(R.id.stockZdfIcon);
				// The starting icon is the bottom arrow, which matches the starting mode 1 of
				// sectionSortModeArr.
				viewHolder.stockZdfIcon.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_bottom), null);
				viewHolder.stockZdfIcon.setVisibility(View.VISIBLE);
				
				viewHolder.stockZdView.setVisibility(View.GONE);
				
				convertView.setBackgroundColor(ThemeHqMgr.getThemeActionBarBgColor());
				
				viewHolder.stockNameView.setText(Res.getString(R.string.kds_hq_stockName));
				viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
				
				viewHolder.stockCurValueView.setText(Res.getString(R.string.kds_hq_zuixinjia)); // 最新价
				viewHolder.stockCurValueView.setTextColor(SkinManager.getColor("normalTextColor"));
				
				viewHolder.stockZdfView.setText(Res.getString(R.string.kds_hq_zdf)); // 涨跌幅
				viewHolder.stockZdfView.setTextColor(SkinManager.getColor("normalTextColor"));
				
				viewHolder.stockZdView.setText(Res.getString(R.string.kds_hq_zhangdie)); // 涨跌
				viewHolder.stockZdView.setTextColor(SkinManager.getColor("normalTextColor"));
				
				viewHolder.stockZdfView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 排序

						currentSortModeIndex+=1;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];
						
						viewHolder.stockZdfIcon.setVisibility(View.VISIBLE);
						
						// 按排序模式切换图标
						if(sectionSortMode==0){
							viewHolder.stockZdfIcon.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_top), null);
						}else if(sectionSortMode==1){
							viewHolder.stockZdfIcon.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_bottom), null);
						}
						refresh();
					}
				});
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		
		@Override
		public boolean isHideFloatView() {
			return false;
		}

		@Override
		public void currentHeaderFloatView(View button) {
		}
		
		/**
		 * Shared by rows and the header; only the header sets stockZdfIcon, and rows never touch
		 * it.
		 */
		private class ViewHolder{
			TextView stockNameView;
			TextView stockCurValueView;
			TextView stockZdfView;
			TextView stockZdView;
			
			SVGView stockZdfIcon;
		}
	}
}
