/*
 * Builds a pull-to-refresh list with pinned section headers for a quote screen: section 0 shows
 * three index tiles and the later sections show stock rows. A refresh first requests the index
 * quotes; ZhiShuHQNetListener places the three matching rows into zsData and then calls req, which
 * fetches section 1 and, through GGHQNetListener.onShowStatus, section 2, counting with reqCount
 * against reqAllNum. hqData, colors, zsData and zsColors are shared between the listeners that
 * fill them and GangGuAdapter that draws them. hideSectionFlag holds each section's collapsed
 * state and is filled in getContentView, where the adapter is also attached.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.util.ThemeHqMgr;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.fennovik.android.phone.widget.KdsGuZhiView;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HQGangGuViewLoader extends KdsBaseViewLoader {

	/**
	 * Built lazily on the first getContentView call and reused afterwards; onRefreshSkin skips it
	 * while still null.
	 */
	private View view = null;

	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private final String sections[] = Res.getStringArray(R.array.kds_hq_ganggu_titles);
	/**
	 * Sort type and sort mode for each section, indexed by section number; req sends them with the
	 * list request and onClickMore passes them to the full market page.
	 */
	private final int[] sectionSortType = new int[]{0,8,8};
	private final int[] sectionSortMode = new int[]{-1,1,0};

	/**
	 * Columns per quote row; the code reads column 0 as name, 1 as code, 2 to 4 as displayed
	 * values, and 16 and 17 as market id and stock type.
	 */
	protected int dataLen = 18;
	protected int showDataLen = 18;
	/**
	 * Number of rows requested per section, starting at beginIndex.
	 */
	protected int pageCount = 10;
	private int beginIndex = 0; 
	/**
	 * Indexed [section][row][column]; each section's row count drives getCountForSection, so
	 * replacing a section's array changes how many rows it shows.
	 */
	private String hqData[][][] = new String[sections.length][][];
	private int colors[][][] = new int[sections.length][][];
	/**
	 * One row per index tile, filled by ZhiShuHQNetListener; slots stay null until a response
	 * contains the matching code.
	 */
	private String zsData[][] = new String[3][dataLen];
	private int zsColors[][] = new int[3][dataLen];

	private BaseSherlockFragment mBaseSherlockFragment;
	private GangGuAdapter mGangGuAdapter;
	public HQGangGuViewLoader(Activity iActivity, BaseSherlockFragment iBaseSherlockFragment) {
		super(iActivity);
		mBaseSherlockFragment = iBaseSherlockFragment;

		// Every section starts with pageCount placeholder rows; sections 0 and 1 are cut to one
		// row just below.
		hqData = new String[sections.length][pageCount][dataLen];
		colors = new int[sections.length][pageCount][showDataLen];
		// From section 2 on, the rows show "---" with opaque black text until the first response
		// replaces them.
		for(int i=2; i<hqData.length; i++){
			for(int j=0; j<hqData[i].length; j++){
				for (int k = 0; k < hqData[i][j].length; k++) {
					hqData[i][j][k] = "---";
				}
			}
		}
		for(int i=2; i<colors.length; i++){
			for(int j=0; j<colors[i].length; j++){
				for (int k = 0; k < colors[i][j].length; k++) {
					colors[i][j][k] = 0xFF000000;
				}
			}
		}

		// Section 0 keeps exactly one row, since the whole tile strip is drawn as a single item.
		hqData[0] = new String[1][dataLen];
		hqData[1] = new String[1][dataLen];

		mGangGuAdapter = new GangGuAdapter(iActivity);
	}

	@Override
	public View getContentView() {
		if(view == null){ //view UI初始化部分
			// First build only: inflate the layout, hook pull-to-refresh to refresh(), register
			// the section flags and attach the adapter.
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			mPullRefreshListView.getRefreshableView().setFloatView((FrameLayout)view.findViewById(R.id.TitleFloatRoot));
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					refresh();
				}
			});
			// Adds one flag per section in order, so flag i belongs to section i; true means
			// collapsed. Sections 0 to 2 start expanded and any later section starts collapsed.
			for(int i = 0;i<sections.length;i++){
				if(i!=0&&i!=1&&i!=2){
					mGangGuAdapter.initSectionFlag(true);
				}else{
					mGangGuAdapter.initSectionFlag(false);
				}
		    }
			mGangGuAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
				@Override
				public void onClick(int section, int position, View clickedView) {
					// Section 0 has its own tile click handler and section 1 rows do nothing when
					// tapped.
					if(section==0||section==1){
						return;
					}

					String stockCode = hqData[section][position][1];
					// Non-numeric text is handed to NumberUtils.toInt before narrowing to short,
					// so the result depends on that library's fallback for bad input.
					short marketId = (short)NumberUtils.toInt(hqData[section][position][16]);
					short stockType = (short)NumberUtils.toInt(hqData[section][position][17]);
					ViewParams.bundle.putString("HQ_STOCKNAME", hqData[section][position][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", position);
					if(null != ViewParams.bundle){
						//添加到缓存中
						StockCacheInfo.clearCacheList();
						// The whole section is cached with only name, code, market id and stock
						// type (columns 0, 1, 16, 17), so the detail screen can move between the
						// rows of this list, with HQ_POSITION marking the tapped one.
						StockCacheInfo.saveListToCache(hqData[section], new int[]{0, 1, 16, 17});

						KActivityMgr.switchWindow((ISubTabView)activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
					}
				}
			});
			mPullRefreshListView.setAdapter(mGangGuAdapter);
		}

		// Runs on every call, not only on first build: the click listener and adapter are set
		// again, so this listener replaces the one set above.
		mGangGuAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
			@Override
			public void onClick(int section, int position, View clickedView) {
				if(section==0||section==1){
					return;
				}

				String stockCode = hqData[section][position][1];
				short marketId = (short)NumberUtils.toInt(hqData[section][position][16]);
				short stockType = (short)NumberUtils.toInt(hqData[section][position][17]);
				ViewParams.bundle.putString("HQ_STOCKNAME", hqData[section][position][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketId);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", position);
				if(null != ViewParams.bundle){
					//添加到缓存中
					StockCacheInfo.clearCacheList();
					StockCacheInfo.saveListToCache(hqData[section], new int[]{0, 1, 16, 17});

					KActivityMgr.switchWindow((ISubTabView)activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
				}
			}
		});
		mPullRefreshListView.setAdapter(mGangGuAdapter);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:港股数据：refresh()");

		// A manual refresh and an automatic one take the same path; only the flag passed to the
		// request differs.
		reqZhiShu(false);
	}
	
	// 界面自动刷新
	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:港股数据：autoRefresh()");

		reqZhiShu(true);
	}
	
	private class ZhiShuHQNetListener extends UINetReceiveListener{

		public ZhiShuHQNetListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			hideNetReqProgress();

			HQPXProtocol hqpx = (HQPXProtocol)ptl;
			// Temporary arrays sized by the response row count; only the rows whose code matches
			// are kept.
			String hqDatas[][] = new String[hqpx.resp_wCount][dataLen];
			int colors[][] = new int[hqpx.resp_wCount][showDataLen];
			HQViewControl.hqData(hqpx, hqDatas, colors, 706);
			for(int i=0; i<hqDatas.length; i++){
				// Each matching row goes to a fixed tile slot 0, 1 or 2 by its code in column 1.
				// Unmatched rows are dropped, and a missing code leaves that slot with its
				// previous data.
				if(hqDatas[i][1].equals("111111")){
					zsData[0] = hqDatas[i];
					zsColors[0] = colors[i];
				}else if(hqDatas[i][1].equals("222300")){
					zsData[1] = hqDatas[i];
					zsColors[1] = colors[i];
				}else if(hqDatas[i][1].equals("222100")){
					zsData[2] = hqDatas[i];
					zsColors[2] = colors[i];
				}
			}
			// Redraw the tiles before the stock sections are requested, so they do not wait for
			// the chained requests.
			mGangGuAdapter.notifyDataSetChanged();

			// Starts the stock-section chain only after the index response, so the two phases
			// never run at the same time.
			req(false);
		}
	}

	private class GangGuAdapter extends SectionedBaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		public GangGuAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		// ===========================================================
		// Sectioning the adapter
		// ===========================================================
		@Override
		public int getItemViewType(int section, int position) {
			// Section 0 uses the tile layout and every other section the row layout; keeping the
			// types apart makes recycled views arrive with the matching holder tag.
			if(section==0){
				return 0;
			}
			return 1;
		}

		@Override
		public int getItemViewTypeCount() {
			return 2;
		}

		@Override
		public int getSectionCount() {
			return sections.length;
		}

		@Override
		public int getCountForSection(int section) {
			// A collapsed section reports zero rows, so only its header stays visible.
			int length = hqData[section].length;
			try {
				// If flags were not yet registered, get throws IndexOutOfBoundsException, which is
				// caught and the section counted as expanded.
				if(hideSectionFlag.get(section)){
					length = 0;
				}
			} catch (Exception e) {
				// 未登记的分组按展开处理
			}
			return length;
		}

		/**
		 * Collapsed state per section, indexed by section number; toggled in onClickLeft and read
		 * for row counts and header arrows.
		 */
		private List<Boolean> hideSectionFlag = new ArrayList<Boolean>();

		public void initSectionFlag(boolean showSectionOrNot){
			hideSectionFlag.add(showSectionOrNot);  
		}
		private class GuZhiViewHolder{
			KdsGuZhiView guzhiView1;
			KdsGuZhiView guzhiView2;
			KdsGuZhiView guzhiView3;
		}
		private class ViewHolder {
			TextView stockNameView;
			TextView stockCodeView;
			TextView stockCurValueView;
			TextView stockZdfView;
		}
		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder viewHolder = null;
			GuZhiViewHolder guZhiViewHolder = null;

			// The layout and holder are chosen by section, matching getItemViewType; a recycled
			// view is reused only with its own holder type.
			if(v == null){
				guZhiViewHolder = new GuZhiViewHolder();
				viewHolder = new ViewHolder();
				if(section==0){
					v = inflater.inflate(R.layout.kds_hq_guzhi_layout,null);
					ZhishuOnClickListener hyOnClickListener = new ZhishuOnClickListener();				
					guZhiViewHolder.guzhiView1 = (KdsGuZhiView) v.findViewById(R.id.guzhi_view1);
					guZhiViewHolder.guzhiView1.setOnClickListener(hyOnClickListener);
					guZhiViewHolder.guzhiView2 = (KdsGuZhiView) v.findViewById(R.id.guzhi_view2);
					guZhiViewHolder.guzhiView2.setOnClickListener(hyOnClickListener);
					guZhiViewHolder.guzhiView3 = (KdsGuZhiView) v.findViewById(R.id.guzhi_view3);
					guZhiViewHolder.guzhiView3.setOnClickListener(hyOnClickListener);
					v.setTag(guZhiViewHolder);
				}else{
					v = inflater.inflate(R.layout.kds_hq_hushen_adp_layout, null);				
					viewHolder.stockNameView = (TextView)v.findViewById(R.id.stockNameView);
					viewHolder.stockCodeView = (TextView)v.findViewById(R.id.stockCodeView);
					viewHolder.stockCurValueView = (TextView)v.findViewById(R.id.stockCurValueView);
					viewHolder.stockZdfView = (TextView)v.findViewById(R.id.stockZdfView);
					v.setTag(viewHolder);
				}
			}else {
				if(section==0){
					guZhiViewHolder = (GuZhiViewHolder) v.getTag();
				}else{
					viewHolder = (ViewHolder) v.getTag();
				}
			}

			if(section==0){
				// Each tile gets name (column 0) and columns 2, 4 and 3; the name uses the skin
				// text color and the others use their computed colors.
				guZhiViewHolder.guzhiView1.setData(zsData[0][0],zsData[0][2],zsData[0][4],zsData[0][3]);
				guZhiViewHolder.guzhiView1.setColor(SkinManager.getColor("normalTextColor"),zsColors[0][2],zsColors[0][4],zsColors[0][3]);

				guZhiViewHolder.guzhiView2.setData(zsData[1][0],zsData[1][2],zsData[1][4],zsData[1][3]);
				guZhiViewHolder.guzhiView2.setColor(SkinManager.getColor("normalTextColor"),zsColors[1][2],zsColors[1][4],zsColors[1][3]);

				guZhiViewHolder.guzhiView3.setData(zsData[2][0],zsData[2][2],zsData[2][4],zsData[2][3]);
				guZhiViewHolder.guzhiView3.setColor(SkinManager.getColor("normalTextColor"),zsColors[2][2],zsColors[2][4],zsColors[2][3]);
			}else{
				viewHolder.stockNameView.setText(hqData[section][position][0]);
				viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));

				viewHolder.stockCodeView.setText(hqData[section][position][1]);
				viewHolder.stockCodeView.setTextColor(colors[section][position][1]);

				viewHolder.stockCurValueView.setText(hqData[section][position][2]);
				viewHolder.stockCurValueView.setTextColor(colors[section][position][2]);

				// Adds a percent sign, so "1.25" shows as "1.25%"; a null value shows as an empty
				// string.
				viewHolder.stockZdfView.setText(hqData[section][position][3] == null ? "" :
						(new StringBuilder()).append(hqData[section][position][3]).append("%").toString());
				viewHolder.stockZdfView.setTextColor(colors[section][position][3]);
			}

			return v;
		}
		private class ViewHolderHeader {
			CategoryView categoryView;
		}
		@Override
		public View getSectionHeaderView(final int section, View convertView, ViewGroup parent, Bundle bundle) {
			View v = convertView;
			ViewHolderHeader viewHolderHeader;
			if (v == null) {
				viewHolderHeader = new ViewHolderHeader();
				if(section==0){
					// Section 0 gets a separate header layout from the other sections.
					v = inflater.inflate(R.layout.kds_category_null_view, null);
					viewHolderHeader.categoryView = (CategoryView)v.findViewById(R.id.category_view);
				}else{
					v = inflater.inflate(R.layout.kds_category_view, null);
					viewHolderHeader.categoryView = (CategoryView)v.findViewById(R.id.category_view);
				}

				viewHolderHeader.categoryView.setVisibilityForLeftIndicator(View.VISIBLE);
				viewHolderHeader.categoryView.setVisibilityForBottomLine(false);

				int actionBarBgColor = ThemeHqMgr.getThemeActionBarBgColor();
				viewHolderHeader.categoryView.setBackgroundColor(actionBarBgColor);
				v.setBackgroundResource(R.color.abs__list_title_background);
				// Clears any click listener on the whole header row, so only the CategoryView's
				// own listeners act on taps.
				v.setOnClickListener(null);
				v.setTag(viewHolderHeader);
			}else {
				viewHolderHeader = (ViewHolderHeader) v.getTag();
			}

			viewHolderHeader.categoryView.setText(sections[section]);
			// Arrow right means collapsed (tap to expand) and arrow down means expanded, following
			// hideSectionFlag.
			if(hideSectionFlag.get(section)){
				viewHolderHeader.categoryView.setIndicatorDirectionRight();//如果是隐藏的，则显示三角形向右，便于下次点击展开
			}else{
				viewHolderHeader.categoryView.setIndicatorDirectionBottom();
			}
			// A fresh listener is bound on every call, so a recycled header always acts on the
			// section it now shows.
			viewHolderHeader.categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(section));
			// Stores the section number on the CategoryView so currentHeaderFloatView can tell
			// which section the pinned copy belongs to.
			viewHolderHeader.categoryView.setTag(R.id.category_view, section);

			return v;
		}
		/**
		 * This is the last section toggled through the header's left action. The floating header
		 * arrow follows it only when the header's own section is unknown; it is 0 until a toggle
		 * happens.
		 */
		private int currentClickSection;
		@Override
		public boolean isHideFloatView() {
			// The pinned floating header is never hidden.
			return false;
		}
		@Override
		public void currentHeaderFloatView(View convertView) {
			if(null != convertView){
				CategoryView categoryView = (CategoryView)convertView.findViewById(R.id.category_view);
				Object tag = categoryView.getTag(R.id.category_view);
				// Uses the section tagged in getSectionHeaderView; currentClickSection is used
				// only when that tag is not an Integer.
				int floatSection = tag instanceof Integer ? (Integer) tag : currentClickSection;
				if(hideSectionFlag.get(floatSection)){
					categoryView.setIndicatorDirectionRight();//如果是隐藏的，则显示三角形向右，便于下次点击展开
				}else{
					categoryView.setIndicatorDirectionBottom();
				}	
			}
		}
		class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener{
			private int section;
			public MyOnClickCategoryListener(int section){
				this.section = section;
			}
			@Override
			public void onClickMore(View viewTag) {
				Bundle bundle = new Bundle();
				// Opens the full market list for this section with its title, data type 5, the
				// first market entry and this section's sort type and mode; a resource flag
				// chooses which of the two list activities opens.
				bundle.putString("Title", sections[section]);
				bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 5);//数据类型5
				bundle.putInt("HQ_SHICHANG_MARKETID", HQViewControl.SHI_CHANG_DIALOG_DATAS[0][0]);
				bundle.putInt("HQ_SHICHANG_TYPE", HQViewControl.SHI_CHANG_DIALOG_DATAS[1][0]);
				bundle.putInt("sectionSortType",sectionSortType[section]);//排序类别
				bundle.putInt("sectionSortMode",sectionSortMode[section]);//排序方式
				if(Res.getBoolean(R.bool.hq_title_is_speed)){
					KActivityMgr.switchWindow((ISubTabView)activity, HqShiChangActivityNew.class, bundle, -1, false);
				} else {
					KActivityMgr.switchWindow((ISubTabView)activity, HqShiChangActivity.class, bundle, -1, false);
				}
			}

			@Override
			public void onClickLeft(View viewTag) {
				// Records the toggled section for the floating header, flips its flag and redraws,
				// so getCountForSection returns 0 or the full row count.
				currentClickSection = section;
				hideSectionFlag.set(section, !hideSectionFlag.get(section));
				notifyDataSetChanged();
			}
		}
		class ZhishuOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				// Tile views map to slots by id: view1 to slot 0, view2 to 1, view3 to 2;
				// HQ_POSITION gets the same index so it points into the cached zsData list.
				if(viewId == R.id.guzhi_view1){
					String stockCode = zsData[0][1];
					short marketId = (short)NumberUtils.toInt(zsData[0][16]);
					short stockType =(short)NumberUtils.toInt(zsData[0][17]);
					ViewParams.bundle.putString("HQ_STOCKNAME", zsData[0][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 0);
					if(null != ViewParams.bundle){
						//添加到缓存中
						StockCacheInfo.clearCacheList();
						// All three tiles are cached, not only the tapped one, so the detail
						// screen can move between them.
						StockCacheInfo.saveListToCache(zsData, new int[]{0, 1, 16, 17});

						KActivityMgr.switchWindow((ISubTabView)activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
					}
				}else if(viewId == R.id.guzhi_view2){
					String stockCode = zsData[1][1];
					short marketId = (short)NumberUtils.toInt(zsData[1][16]);
					short stockType =(short)NumberUtils.toInt(zsData[1][17]);
					ViewParams.bundle.putString("HQ_STOCKNAME", zsData[1][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 1);
					if(null != ViewParams.bundle){
						//添加到缓存中
						StockCacheInfo.clearCacheList();
						StockCacheInfo.saveListToCache(zsData, new int[]{0, 1, 16, 17});

						KActivityMgr.switchWindow((ISubTabView)activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
					}
				}else if(viewId == R.id.guzhi_view3){
					String stockCode = zsData[2][1];
					short marketId = (short)NumberUtils.toInt(zsData[2][16]);
					short stockType =(short)NumberUtils.toInt(zsData[2][17]);
					ViewParams.bundle.putString("HQ_STOCKNAME", zsData[2][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 2);
					if(null != ViewParams.bundle){
						//添加到缓存中
						StockCacheInfo.clearCacheList();
						StockCacheInfo.saveListToCache(zsData, new int[]{0, 1, 16, 17});

						KActivityMgr.switchWindow((ISubTabView)activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
					}
				}
			}

		}
	}


	/**
	 * The chain covers section indices from reqCount up to reqAllNum minus one, that is sections 1
	 * and 2.
	 */
	int reqAllNum = 3;
	int reqCount = 1;
	private void reqZhiShu(boolean isAutoRefresh){
		// The progress shown here is hidden when the index response arrives in
		// ZhiShuHQNetListener.onSuccess, before req shows it again for the chain.
		mBaseSherlockFragment.showNetReqProgress();
		int wType = 16;
		// Requests type 16 with sort 0, mode 8, from row 0 for up to 99 rows, under the key
		// "hq_ganggu_zhishu:16".
		HQReq.reqGanggu(wType, 0, 8, 0, 99, 
				new ZhiShuHQNetListener(activity), String.format("%s:%s", "hq_ganggu_zhishu", wType), isAutoRefresh);		
	}

	private void req(boolean isAutoRefresh){
		mBaseSherlockFragment.showNetReqProgress();
		// Resets the counter so every refresh restarts at section 1; after this call reqCount is
		// 2, the next section to fetch.
		reqCount = 1;
		req(isAutoRefresh, reqCount++);
	}

	private void req(boolean isAutoRefresh, int index){
		int wType = 257;
		// Fetches pageCount rows from beginIndex using this section's sort settings; the key
		// includes the index, e.g. "hq_ganggutong:257:1", so the two sections' requests stay
		// apart.
		HQReq.reqGanggu(wType, sectionSortType[index], sectionSortMode[index], beginIndex, pageCount, 
				new GGHQNetListener(activity, index), String.format("%s:%s:%s", "hq_ganggutong", wType, index), isAutoRefresh);		
	}

	private void hideNetReqProgress(){
		// Both targets are null-checked; the same method ends the progress indicator and the
		// pull-to-refresh animation.
		if(null != mBaseSherlockFragment){
			mBaseSherlockFragment.hideNetReqProgress();
		}			
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private class GGHQNetListener extends UINetReceiveListener{
		private int section;
		public GGHQNetListener(Activity activity, int i) {
			super(activity);
			this.section = i;
			this.activity = activity;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);		
			HQPXProtocol hqpx = (HQPXProtocol)ptl;
			// Replaces the section's arrays outright, so its row count becomes the response count,
			// e.g. 10 rows for a full page of pageCount.
			hqData[section] = new String[hqpx.resp_wCount][dataLen];
			colors[section] = new int[hqpx.resp_wCount][showDataLen];
			HQViewControl.hqData(hqpx, hqData[section], colors[section], 706);
			mGangGuAdapter.notifyDataSetChanged();
		}
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);			
			// Drives the chain: after section 1, reqCount is 2 < 3, so section 2 is requested and
			// reqCount becomes 3; after section 2, 3 < 3 fails and progress and pull-to-refresh
			// are ended.
			if(reqCount<reqAllNum){
				req(true, reqCount++);
			}else{
				hideNetReqProgress();
			}
		}
	}

	@Override
	public void onRefreshSkin() {
		if(view!=null){
			// Reapplies the skin background and redraws all rows so text and header colors are
			// read again from SkinManager.
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		}
		if(mGangGuAdapter!=null){
			mGangGuAdapter.notifyDataSetChanged();
		}
	}
}
