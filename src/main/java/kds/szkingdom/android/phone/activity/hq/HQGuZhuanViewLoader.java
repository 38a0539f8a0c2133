/*
 * Shows the quote board as a pull-to-refresh list of pinned-header sections that can be collapsed,
 * with one section per title in a resource array. Each section's rows live in datas and colors.
 * These start as "---" placeholders, and each response replaces one section. A refresh sends one
 * request per group in a chain: each status callback advances the shared reqIndex and sends the
 * next request, so groups 0 to 4 load one after another. Tapping a row opens the stock detail
 * screen and caches the section, and a header's left control toggles collapse while its more
 * control opens the full market list. Language changes reload the titles, and the listener
 * registered in the constructor is removed in onDestroy.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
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
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.util.ThemeHqMgr;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 行情-股转
 * */
public class HQGuZhuanViewLoader extends KdsBaseViewLoader implements
		LanguageUtils.LanguageChangeListener {

	/**
	 * One title per section; the adapter's section count is this array's length, and the array is
	 * reloaded when the language changes.
	 */
	private String[] titleName;
	/**
	 * Indexed [section][row][column]: columns 0 to 3 fill the name, code, price and ZDF views, and
	 * columns 16 and 17 are parsed as market id and stock type when a row is tapped.
	 */
	private String[][][] datas;
	/**
	 * Text colours that parallel datas cell for cell; only columns 2 and 3 are applied to the
	 * views.
	 */
	private int[][][] colors;
	private String[] bankuaiCode={"0","1"};
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private BaseSherlockFragment mBaseSherlockFragment;
	private View view = null;
	private Activity mActivity;
	/**
	 * Sent with each group's request and with the more-list bundle; like stockSortType and
	 * sectionSortMode, it is indexed by group, so each of these arrays needs an entry for every
	 * index below reqAllNum.
	 */
	private final int[] sectionSortType = {8, 8, 8, 8, 8 };
	private LanguageUtils languageUtils;

	/**
	 * Per-group value passed as the request's sort argument and as HQ_SHICHANG_TYPE when that
	 * group's full list opens.
	 */
	private final int[] stockSortType = {
			0,
			513,
			514,
			515,
			516
	};

	// 每个表格显示多少列
	protected int dataLen = 26;
	/**
	 * Width of each colors row, kept equal to dataLen so colour cells line up with data cells.
	 */
	protected int showDataLen = 26;

	private final int[] sectionSortMode = {
			1,
			1,
			1,
			1,
			1};
	
	/** 每页显示多少条记录 */
	protected short pageCount = 5;
	/**
	 * Row offset sent with every request; nothing changes it, so each group fetches its first
	 * pageCount rows.
	 */
	private short beginIndex = 0;
	
	/** 需要依次请求的分组数 */
	private int reqAllNum = 5;
	/**
	 * Cursor of the request chain, shared by every listener; req(boolean) resets it to startIndex
	 * and onShowStatus advances it.
	 */
	private int reqIndex = 0;
	/** 起始请求的分组序号 */
	private int startIndex = 0;
	
	private PullRefreshAdapter mAdapter;
	
	public HQGuZhuanViewLoader(Activity activity,BaseSherlockFragment baseSherlockFragment) {
		super(activity);
		
		mActivity = activity;
		titleName = Res.getStringArray(R.array.kds_hq_guzhuan_titles);
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);
		mBaseSherlockFragment = baseSherlockFragment;
		
		// initData gives every section pageCount rows of "---"; section 0 is then emptied, so it
		// shows no rows until its response arrives.
		initData(null);
		datas[0] = new String[0][dataLen];
		//Specified the number of section
		mAdapter = new PullRefreshAdapter(activity);
		mAdapter.setCountForSection(0, datas[0].length);
		
	}

	@Override
	public View getContentView() {
		// Built once; later calls return the same view, so the loop that appends collapse flags
		// runs only once and keeps one flag per section.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);

			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			
			mPullRefreshListView.setBackgroundColor(
					SkinManager.getColor("contentBackgroundColor"));
			// Gives the pinned list the frame it uses to draw the floating header of the section
			// at the top.
			mPullRefreshListView.getRefreshableView().setFloatView((FrameLayout) view.findViewById(R.id.TitleFloatRoot));
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					refresh();
				}
			});
			
			
			// Sections 0 and 1 start expanded and the rest collapsed; flags are appended in
			// section order, so a list index equals a section index.
			for(int i=0;i<titleName.length;i++){
				if(i==0||i==1){
					mAdapter.initSectionFlag(false);
				}else{
					mAdapter.initSectionFlag(true);
				}
			}
			
			mAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
				
				@Override
				public void onClick(int section, int position, View thisView) {
					// Only codes made entirely of digits open the detail screen, so taps on "---"
					// placeholder rows do nothing.
					String stockCode = datas[section][position][1];
					if(stockCode!=null&&stockCode.length()!=0&&NumberUtils.isDigits(stockCode)){
						short marketId = (short)NumberUtils.toInt(datas[section][position][16]);
						short stockType = (short)NumberUtils.toInt(datas[section][position][17]);
						ViewParams.bundle.putString("HQ_STOCKNAME", datas[section][position][0]);
						ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
						ViewParams.bundle.putShort("HQ_MARKETID", marketId);
						ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
						ViewParams.bundle.putInt("HQ_FROM", 1);
						ViewParams.bundle.putInt("HQ_POSITION", position);
						if (ViewParams.bundle != null && !StringUtils.isEmpty(stockCode.trim())) {
							StockCacheInfo.clearCacheList();
							// Caches the whole tapped section, keeping columns 0, 1, 16 and 17,
							// after clearing the previous cache, so the detail screen receives the
							// section's neighbouring stocks.
							StockCacheInfo.saveListToCache(datas[section], new int[]{0, 1, 16, 17});
							KActivityMgr.switchWindow((ISubTabView) activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
						}
					}
				}
			});
			
			
			mPullRefreshListView.setAdapter(mAdapter);
		}
		return view;
	}
	
	private class PullRefreshAdapter extends SectionedBaseAdapter {
		
		public LayoutInflater inflater;
		private List<Boolean> hideSectionFlag; 
		private int currentClickSection;
		private int[] itemCount;

		public PullRefreshAdapter(Context context) {
			hideSectionFlag = new ArrayList<Boolean>();
			// Sized from titleName when the adapter is built, which is why the constructor loads
			// the titles before creating the adapter.
			itemCount = new int[getSectionCount()];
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
			return titleName == null ? 0 : titleName.length;
		}

		@Override
		public int getCountForSection(int section) {
			// The count comes from datas rather than itemCount, and a collapsed section reports 0;
			// if no flag exists yet for the section, get throws and the catch keeps the full row
			// count.
			int len = datas[section].length;
			try {
				// 折叠的分组不显示条目
				if(hideSectionFlag.get(section)){
					len = 0;
				}
			}catch(Exception e){
			}
			return len;
		}
		
		public void setCountForSection(int section, int count){
			itemCount[section] = count;
		}
		
		public void initSectionFlag(boolean flag){
			hideSectionFlag.add(flag);
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and looks up the four text views only for a new row; a recycled row reuses
			// the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.kds_hq_guzhuan_layout, null);
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
				viewHolder.stockCodeView = (TextView) convertView.findViewById(R.id.txt_stockCode);
				viewHolder.stockPriceView = (TextView) convertView.findViewById(R.id.txt_stockPrice);
				viewHolder.stockZDFView = (TextView) convertView.findViewById(R.id.txt_stockZDF);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.stockNameView.setText(datas[section][position][0]);
			viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
			viewHolder.stockCodeView.setText(datas[section][position][1]);
			viewHolder.stockCodeView.setTextColor(SkinManager.getColor("normalTextColor"));
			viewHolder.stockPriceView.setText(datas[section][position][2]);
			// Price and ZDF take their colours from colors, while name and code always use the
			// skin's normal text colour.
			viewHolder.stockPriceView.setTextColor(colors[section][position][2]);
			viewHolder.stockZDFView.setText(datas[section][position][3]);
			viewHolder.stockZDFView.setTextColor(colors[section][position][3]);

			return convertView;
		}
		
		private class ViewHolder {
			TextView stockNameView;
			TextView stockCodeView;
			TextView stockPriceView;
			TextView stockZDFView;
		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getSectionHeaderView(final int section, View convertView, ViewGroup parent, Bundle bundle) {
			ViewHolderHeader viewHolderHeader;

			// Header styling is applied only when the header is first inflated; a recycled header
			// keeps that styling and is only retitled below.
			if (convertView == null) {
				viewHolderHeader = new ViewHolderHeader();
				
				convertView = inflater.inflate(R.layout.kds_category_view, null);
				viewHolderHeader.categoryView = (CategoryView) convertView.findViewById(R.id.category_view);
				
				convertView.setBackgroundResource(R.color.abs__list_title_background);
				viewHolderHeader.categoryView.setVisibilityForLeftIndicator(View.VISIBLE);
				viewHolderHeader.categoryView.setVisibilityForBottomLine(false);
				viewHolderHeader.categoryView.setVisibilityForDivier(true);
				viewHolderHeader.categoryView.setBackgroundColor(ThemeHqMgr.getThemeActionBarBgColor());
				
				convertView.setTag(viewHolderHeader);
			} else {
				viewHolderHeader = (ViewHolderHeader) convertView.getTag();
			}
			viewHolderHeader.categoryView.setText(titleName[section]);
			
			// Collapsed: the arrow points right and the more button is hidden. Expanded: the arrow
			// points down and the button is shown.
			if(hideSectionFlag.get(section)){
				viewHolderHeader.categoryView.setIndicatorDirectionRight();
				viewHolderHeader.categoryView.setVisibilityForRightBtn(View.GONE);
			}else{
				viewHolderHeader.categoryView.setIndicatorDirectionBottom();
				viewHolderHeader.categoryView.setVisibilityForRightBtn(View.VISIBLE);
			}
			
			
			// A fresh listener is bound on every call, so a recycled header acts on the section it
			// now shows; the tag lets currentHeaderFloatView find that section.
			viewHolderHeader.categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(section));
			viewHolderHeader.categoryView.setTag(R.id.category_view, section);
			
			return convertView;
		}

		@Override
		public boolean isHideFloatView(){
			return false;
		}
		
		@Override
		public void currentHeaderFloatView(View thisView) {
			if(view!=null){
				// Takes the first category view in the layout and sets its arrow from the section
				// it shows, or from the section last toggled if unknown.
				CategoryView categoryView = (CategoryView) view.findViewById(R.id.category_view);
				if(categoryView!=null){
					Object tag = categoryView.getTag(R.id.category_view);
					int floatSection = tag instanceof Integer ? (Integer) tag : currentClickSection;
					if(hideSectionFlag.get(floatSection)){
						categoryView.setIndicatorDirectionRight();
					}else{
						categoryView.setIndicatorDirectionBottom();
					}
				}
			}
		}
		
		class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener {

			private int section;

			public MyOnClickCategoryListener(int section) {
				this.section = section;
			}

			@Override
			public void onClickMore(View view) {
				// Opens the full market list for this section with data type 7, market id 4 and
				// the section's three sort values; a boolean resource chooses which list activity
				// is used.
				Bundle bundle = new Bundle();
				bundle.putString("Title", titleName[section]);
				bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 7);
				bundle.putInt("HQ_SHICHANG_MARKETID", 4);
				bundle.putInt("HQ_SHICHANG_TYPE", stockSortType[section]);
				bundle.putInt("sectionSortType", sectionSortType[section]);
				bundle.putInt("sectionSortMode", sectionSortMode[section]);
				if(Res.getBoolean(R.bool.hq_title_is_speed)){
					KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivityNew.class, bundle, -1, false);
				}else{
					KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivity.class, bundle, -1, false);
				}
			}

			@Override
			public void onClickLeft(View view) {
				// Stored as the fallback section for the floating header. The flag is then flipped
				// and the count synced: collapsing sets the count to 0, and expanding restores
				// datas[section].length.
				currentClickSection = section;
				hideSectionFlag.set(section, !hideSectionFlag.get(section));
				if(hideSectionFlag.get(section)){
					mAdapter.setCountForSection(section, 0);
				}else{
					// Expanding an empty section still expands it with zero rows, but first shows
					// a no-data message.
					if(datas[section].length<=0){
						SysInfo.showMessage(mActivity, "暂无数据");
					}
					mAdapter.setCountForSection(section, datas[section].length);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		
		private class ViewHolderHeader {
			CategoryView categoryView;
		}
	}


	/**
	 * The infos argument is not read; every section is rebuilt with pageCount placeholder rows and
	 * normal-colour cells.
	 */
	private void initData(String[][] infos) {
		datas = new String[titleName.length][pageCount][dataLen];
		colors = new int[titleName.length][pageCount][showDataLen];

		for (int i = 0; i < datas.length; i++) {
			for (int j = 0; j < datas[i].length; j++) {
				for (int k = 0; k < datas[i][j].length; k++) {
					datas[i][j][k] = "---";
				}
			}
		}

		for (int i = 0; i < colors.length; i++) {
			for (int j = 0; j < colors[i].length; j++) {
				for (int k = 0; k < colors[i][j].length; k++) {
					colors[i][j][k] = SkinManager.getColor("normalTextColor");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads all groups from the start of the chain.
		refresh();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		SysInfo.closePopupWindow();
	}
	
	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:股转数据：refresh()");
		req(false);
	}
	
	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:股转数据：autoRefresh()");
		req(true);
	}
	
	protected void req(boolean isAutoRefresh) {
		// Restarts the chain at startIndex, so a new refresh abandons the cursor position of a
		// refresh still in flight.
		reqIndex = startIndex;
		req(isAutoRefresh, reqIndex);
	}
	
	protected void req(boolean isAutoRefresh, int index) {
		// Indices at or above reqAllNum end the chain; with reqAllNum 5, index 5 sends nothing.
		if(index < reqAllNum){
			mBaseSherlockFragment.showNetReqProgress();
			// The listener is bound to this index, so its response fills the section with the same
			// index, and each group gets its own request key, such as "hq_Guzhuan:2".
			HQReq.reqGuZhuan(4, stockSortType[index], sectionSortType[index], sectionSortMode[index], beginIndex, pageCount, new HQNetListener(activity,index), "hq_Guzhuan"+":"+index, isAutoRefresh);
		}
	}
	
	/**
	 * Both parts are null-checked because the list exists only after getContentView has run.
	 */
	private void hideNetReqProgress() {
		if (mBaseSherlockFragment != null) {
			mBaseSherlockFragment.hideNetReqProgress();
		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	private class HQNetListener extends UINetReceiveListener {
		private int section;
		boolean clickRefreshFlag = false;

		public HQNetListener(Activity activity,int section) {
			super(activity);
			this.activity = activity;
			this.section = section;
		}

		@Override
		protected void onShowStatus(int etype, NetMsg netMsg) {
			super.onShowStatus(etype, netMsg);
			
			// 依次请求下一个分组
			if(reqIndex < reqAllNum - 1) {
				// Follow-up requests are always sent as auto refreshes, whatever flag started the
				// chain.
				req(true,++reqIndex);
			} else {
				hideNetReqProgress();
			}
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQPXProtocol hqpx = (HQPXProtocol) ptl;
			// An empty response leaves the section's earlier rows, placeholders or old data, in
			// place.
			if (hqpx.resp_wCount == 0) {
				return;
			}
			
			// The section is resized to the response count, so it can hold more or fewer rows than
			// pageCount.
			datas[section] = new String[hqpx.resp_wCount][dataLen];
			colors[section] = new int[hqpx.resp_wCount][showDataLen];
			
			HQViewControl.hqData(hqpx, datas[section], colors[section],-1,0);

			mAdapter.setCountForSection(section, datas[section].length);
			notifyChangeView(section, null);
		}

		public boolean notifyChangeView(int section, HQViewCacheVO vo) {
			// onSuccess passes null, so the freshly parsed arrays are used; a cache object would
			// replace both arrays instead.
			if (vo != null) {
				datas[section] = (String[][]) vo.datas;
				colors[section] = (int[][]) vo.colors;
			}

			mAdapter.setCountForSection(section, datas[section].length);
			mAdapter.notifyDataSetChanged();
			
			// Progress is hidden here only once the chain has moved past the first group; for
			// example, with startIndex 0 it stays while reqIndex is 0 and is hidden when reqIndex
			// is 1 or more.
			if(reqIndex >= startIndex+1){
				hideNetReqProgress();
				if (mPullRefreshListView != null) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
			
			return true;
		}

		@Override
		protected void onServerError(NetMsg msg) {
			// Error callbacks do nothing while the activity is finishing; otherwise each hides the
			// progress, so the spinner and pull indicator do not stay on.
			if (!activity.isFinishing()) {
				hideNetReqProgress();
				super.onServerError(msg);
			}
		}

		@Override
		protected void onParseError(NetMsg msg) {
			if (!activity.isFinishing()) {
				hideNetReqProgress();
				super.onParseError(msg);
			}
		}

		@Override
		protected void onConnError(NetMsg msg) {
			if (!activity.isFinishing()) {
				hideNetReqProgress();
				// A connection error shows this screen's own failure toast in place of the base
				// handling.
				KdsToast.showMessage(activity, Res.getString(R.string.kds_hq_gz_req_failure));
			}
		}

		@Override
		protected void onNetError(NetMsg msg) {
			if (!activity.isFinishing()) {
				hideNetReqProgress();
				super.onNetError(msg);
			}
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			if (!activity.isFinishing()) {
				hideNetReqProgress();
				super.onSentTimeout(msg);
			}
		}
	}
	
	@Override
	public void onRefreshSkin() {
		if(mPullRefreshListView!=null){
			mPullRefreshListView.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in the constructor, so the singleton does not keep calling a
		// destroyed loader.
		languageUtils.removeLanguageChangeListener(this);
	}

	@Override
	public void onLanguageChange() {
		titleName = Res.getStringArray(R.array.kds_hq_guzhuan_titles);
		if(mPullRefreshListView != null){
			// Drops the cached pinned header, so it is redrawn with the reloaded titles rather
			// than the old language.
			mPullRefreshListView.getRefreshableView().clearFloatHeadViewCahce();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
}
