/*
 * Shows index quotes as a pull-to-refresh sectioned list in which each row holds three quote
 * tiles: section 0 for the main group of codes and section 1 for the other group. The constructor
 * parses both groups from the config value dpzsWindowDatas. getContentView builds the list and
 * calls refresh, which sends one request for every code of both groups. DaPanNetListener fills the
 * shared dpDatas and dpColors arrays, saves them to the cache under market_dapanzhishu and tells
 * HushenAdapter to rebind. The cache is read once before the first response, and again whenever a
 * request ends with a non-success status.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.fennovik.android.phone.widget.KdsGuZhiView;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 大盘指数
 */
public class HQDaPanViewLoader extends KdsBaseViewLoader implements LanguageUtils.LanguageChangeListener {
	
	private Activity mActivity;
	
	private BaseSherlockFragment mBaseSherlockFragment;

	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private HushenAdapter mHushenAdapter;
	private View view = null;
	/**
	 * Set on the first request, so the cache is read at most once per loader, whether or not
	 * anything was cached.
	 */
	private boolean cacheHaveRead;
	private String[] sections = Res
			.getStringArray(R.array.kds_hq_dapanzhishu_titles);

	/**
	 * Holds one row per returned quote, and HushenAdapter indexes it as if rows follow the order
	 * of codes in the request, main group first. It is replaced as a whole on each success or
	 * cache load, never edited in place.
	 */
	private String[][] dpDatas;
	/**
	 * Holds colours per cell, parallel to dpDatas row for row.
	 */
	private int[][] dpColors;
	protected int dataLen = 26;
	protected int showDataLen = 26;
	//大盘主体指数与其他指数的代码，市场代码
	private String[] mainZhiShuS = new String[2];
	private String[] otherZhiShuS = new String[2];

	protected int pageCount = 10;
	private LanguageUtils languageUtils = LanguageUtils.getInstance();
	
	/**
	 * Uses the same key that showCacheForFirstRequest and onErrorRefreshByCache read back.
	 */
	private void saveCache(Object datas, Object colors) {
		String key = "market_dapanzhishu";
		HQCacheSaveExecutor.saveForHqView(activity, key, datas, colors);
	}
	
	private void hideNetReqProgress(){
		if(mBaseSherlockFragment != null){
			mBaseSherlockFragment.hideNetReqProgress();
		}
		
		if(mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

    /**
     * Shows the progress indicator and paints cached data on the first call only. It then requests
     * both code groups in one call by joining each pair of strings with a comma; with the default
     * config that is twelve codes and twelve market ids.
     */
    private void reqDaPan(boolean isAutoRefresh) {
		mBaseSherlockFragment.showNetReqProgress();
		showCacheForFirstRequest(0);
		String stockCodes = mainZhiShuS[0] + "," + otherZhiShuS[0];
		String marketId = mainZhiShuS[1] + "," + otherZhiShuS[1];
		UserStockReq.req(stockCodes, stockCodes.length(), (byte) 0, -1, 0, marketId, new DaPanNetListener(activity));
	}
    
    /**
     * Only startPos 0 paints the cache. A cache hit goes through a fresh DaPanNetListener just to
     * reuse notifyChangeView.
     */
    private void showCacheForFirstRequest(int startPos) {
		if (!cacheHaveRead) {
			cacheHaveRead = true;
			String key = "market_dapanzhishu";
			HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(
					activity, key);
			if (vo != null && startPos == 0) {
				new DaPanNetListener(activity).notifyChangeView(vo);
			}
		}
	}
    private class DaPanNetListener extends UINetReceiveListener {
    	public DaPanNetListener(Activity activity) {
			super(activity);
			this.activity = activity;
					
		}

    	
    	/**
    	 * An empty response returns early, which leaves the arrays from the previous success or
    	 * cache untouched.
    	 */
    	@Override
		protected void onSuccess(NetMsg msg, AProtocol p) {
    		HQZXProtocol hqzx = (HQZXProtocol)p;		
			
			if (hqzx.resp_wCount == 0){
				return;
			}

			// New arrays are sized by resp_wCount rows with dataLen and showDataLen (26) columns,
			// so a changed quote count never leaves stale rows behind; UserStockViewControl then
			// fills them.
			dpDatas = new String[hqzx.resp_wCount][HQDaPanViewLoader.this.dataLen];
			dpColors = new int[hqzx.resp_wCount][HQDaPanViewLoader.this.showDataLen];

			UserStockViewControl.userStockData(hqzx, dpDatas, dpColors);
			
			 // Null makes notifyChangeView keep the arrays just filled and only rebind the list;
			 // saving afterwards lets a later loader's first request show these values.
			 notifyChangeView(null);
			 saveCache(dpDatas, dpColors);

			hideNetReqProgress();
		}
		
		@Override
		protected void onServerError(NetMsg msg) {
			// These five error callbacks do nothing while the activity is finishing, so a closing
			// screen gets no progress change or message.
			if(!activity.isFinishing()) {
				hideNetReqProgress();
				super.onServerError(msg);
			}
		}

		@Override
		protected void onParseError(NetMsg msg) {
			if(!activity.isFinishing()) {
				hideNetReqProgress();
				super.onParseError(msg);
			}
		}

		@Override
		protected void onConnError(NetMsg msg) {
			// Unlike the other error callbacks, this one shows its own failure toast instead of
			// calling the superclass.
			if(!activity.isFinishing()) {
				hideNetReqProgress();
				KdsToast.showMessage(activity, Res
						.getString(R.string.kds_hq_hs_req_failure));
			}
		}
		@Override
		protected void onNetError(NetMsg msg) {
			if(!activity.isFinishing()) {
				hideNetReqProgress();
				super.onNetError(msg);
			}
		}
		@Override
		protected void onSentTimeout(NetMsg msg) {
			if(!activity.isFinishing()) {
				hideNetReqProgress();
				super.onSentTimeout(msg);
			}
		}
		
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Falls back to the cache whenever the status is not SUCCESS, so a failed refresh
			// still shows the last saved quotes.
			super.onShowStatus(status, msg);
			hideNetReqProgress();
			if(mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
			onErrorRefreshByCache(status, this, activity);
		}
		
		/**
		 * A non-null cache object replaces both arrays; the casts rely on saveCache having stored
		 * String[][] and int[][]. Null only rebinds the list with the current arrays.
		 */
		public void notifyChangeView(HQViewCacheVO HQViewCacheVO){
			if (HQViewCacheVO != null) {
				dpDatas = (String[][]) HQViewCacheVO.datas;
				dpColors = (int[][]) HQViewCacheVO.colors;
			}
			if (mHushenAdapter != null) {
				mHushenAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Acts only on non-success statuses, and only a DaPanNetListener can apply the cached data;
	 * any other listener type is ignored.
	 */
	public void onErrorRefreshByCache(int status, UINetReceiveListener net,
			Activity activity) {
		if (status != UINetReceiveListener.SUCCESS) {
			String key = "market_dapanzhishu";
			HQViewCacheVO HQViewCacheVO = HQCacheSaveExecutor.readCacheForHqView(
					activity, key);
			if (HQViewCacheVO != null) {
				if (net instanceof DaPanNetListener) {
					((DaPanNetListener) net).notifyChangeView(HQViewCacheVO);
				}
			}
		}
	}

	private class HushenAdapter extends SectionedBaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;

		public HushenAdapter(Context context) {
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
		public int getItemViewType(int section, int position) {
			return 0;
		}

		@Override
		public int getItemViewTypeCount() {
			return 1;
		}

		/**
		 * Follows the length of the title array, while getCountForSection gives rows only to
		 * sections 0 and 1, so any further title would get an empty section.
		 */
		@Override
		public int getSectionCount() {
			return sections.length;
		}

		@Override
		public int getCountForSection(int section) {
			int len = 0;
			if(section == 0) {
				len = getRowCount(mainZhiShuS);
			} else if(section == 1) {
				len = getRowCount(otherZhiShuS);
			}
			
			return len;
		}
		
		/**
		 * Counts rows as the number of codes in strArray[0] divided by three and rounded up,
		 * because each row shows three tiles: six codes give 2 rows, while seven give 7/3 = 2 plus
		 * 1 for the remainder, so 3. A null array or null code string gives 0.
		 */
		private int getRowCount(String[] strArray) {
			int len = 0;
			if(strArray != null && strArray[0] != null) {
				if(strArray[0] != null) {
					String[] temp = strArray[0].split(",");
					if(temp.length%3 > 0) {
						len = temp.length/3 + 1;
					}else {
						len = temp.length/3;
					}
				}
			}else {
				len = 0;
			}
			
			Logger.d("tag", "len getRowCount = " + len);
			return len;
		}

		@Override
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			DaPanViewHolder daPanViewHolder;
			if (convertView == null) {
				daPanViewHolder = new DaPanViewHolder();
				convertView = inflater.inflate(
						R.layout.kds_hq_guzhi_layout, null);
				
				daPanViewHolder.shangZhengView = (KdsGuZhiView) convertView
						.findViewById(R.id.guzhi_view1);
				daPanViewHolder.shenZhengView = (KdsGuZhiView) convertView
						.findViewById(R.id.guzhi_view2);
				daPanViewHolder.chuangYeView = (KdsGuZhiView) convertView
						.findViewById(R.id.guzhi_view3);
				daPanViewHolder.leftlineView = (View) convertView.findViewById(R.id.hq_leftline);
				daPanViewHolder.rightlineView = (View) convertView.findViewById(R.id.hq_rightline);
				daPanViewHolder.bottomlineView = convertView.findViewById(R.id.hq_bottomline);
				// Divider visibility is decided once, when the row is inflated; recycled rows keep
				// whatever was set then.
				if (!Res.getBoolean(R.bool.hq_list_is_show_divider)) {
					daPanViewHolder.leftlineView.setVisibility(View.GONE);
					daPanViewHolder.rightlineView.setVisibility(View.GONE);
					daPanViewHolder.bottomlineView.setVisibility(View.GONE);
				} else {
					daPanViewHolder.leftlineView.setVisibility(View.VISIBLE);
					daPanViewHolder.rightlineView.setVisibility(View.VISIBLE);
					daPanViewHolder.bottomlineView.setVisibility(View.VISIBLE);
				}

				convertView.setTag(daPanViewHolder);
			} else {
				daPanViewHolder = (DaPanViewHolder) convertView.getTag();
			}
			
			// Before any data exists, the row is returned as inflated or as last bound.
			if(dpDatas != null && dpDatas.length > 0) {
				int index0 = 0;
				int index1 = 0;
				int index2 = 0;
				int maxIndex = 0;
				// Row p of section 0 maps to data rows 3p, 3p+1 and 3p+2. Section 1 is shifted by
				// the main-code count, so with six main codes its row 0 maps to rows 6, 7 and 8,
				// and maxIndex is 6 + 6 - 1 = 11. maxIndex stops a tile from borrowing a row of
				// the next group.
				if(section == 0) {
					index0 = position*3;
					index1 = position*3 + 1;
					index2 = position*3 + 2;
					maxIndex = mainZhiShuS[0].split(",").length - 1;
				}else if (section == 1) {
					index0 = mainZhiShuS[0].split(",").length + position*3;
					index1 = mainZhiShuS[0].split(",").length + position*3 + 1;
					index2 = mainZhiShuS[0].split(",").length + position*3 + 2;
					maxIndex = mainZhiShuS[0].split(",").length + otherZhiShuS[0].split(",").length - 1;
				}
				
				// All tiles are hidden first, so a recycled row never shows tiles from its
				// previous position; only tiles with a data row are made visible again.
				daPanViewHolder.shangZhengView.setVisibility(View.INVISIBLE);
				daPanViewHolder.shenZhengView.setVisibility(View.INVISIBLE);
				daPanViewHolder.chuangYeView.setVisibility(View.INVISIBLE);
				// If even the first tile has no data row, for example when fewer quotes came back
				// than codes were requested, the row stays blank.
				if(index0 > dpDatas.length - 1) {
					return convertView;
				}
				if(index0 <= maxIndex) {
					daPanViewHolder.shangZhengView.setVisibility(View.VISIBLE);
					// Each tile shows columns 0, 2, 4 and 3 of its row; its first colour comes
					// from the skin and the others from the matching dpColors cells.
					daPanViewHolder.shangZhengView.setData(dpDatas[index0][0], dpDatas[index0][2],
							dpDatas[index0][4], dpDatas[index0][3]);
					daPanViewHolder.shangZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[index0][2],
							dpColors[index0][4], dpColors[index0][3]);
					// A new listener per bind captures only the data index, so a click reads
					// dpDatas as it is at click time.
					daPanViewHolder.shangZhengView
					.setOnClickListener(new DaPanOnClickListener(index0));
				}
				if(index1 <= maxIndex && index1 < dpDatas.length) {
					daPanViewHolder.shenZhengView.setVisibility(View.VISIBLE);
					daPanViewHolder.shenZhengView.setData(dpDatas[index1][0], dpDatas[index1][2],
							dpDatas[index1][4], dpDatas[index1][3]);
					daPanViewHolder.shenZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[index1][2],
							dpColors[index1][4], dpColors[index1][3]);
					daPanViewHolder.shenZhengView
					.setOnClickListener(new DaPanOnClickListener(index1));
				}
				if(index2 <= maxIndex && index2 < dpDatas.length) {
					daPanViewHolder.chuangYeView.setVisibility(View.VISIBLE);
					daPanViewHolder.chuangYeView.setData(dpDatas[index2][0], dpDatas[index2][2],
							dpDatas[index2][4], dpDatas[index2][3]);
					daPanViewHolder.chuangYeView.setColor(SkinManager.getColor("hypaintColor"), dpColors[index2][2],
							dpColors[index2][4], dpColors[index2][3]);
					daPanViewHolder.chuangYeView
					.setOnClickListener(new DaPanOnClickListener(index2));
				}
				
				// Line colours are reapplied on every bind, so the notifyDataSetChanged in
				// onRefreshSkin picks up a new skin.
				daPanViewHolder.leftlineView.setBackgroundColor(SkinManager
						.getColor("linePaintColor"));
				daPanViewHolder.rightlineView.setBackgroundColor(SkinManager
						.getColor("linePaintColor"));
				daPanViewHolder.bottomlineView.setBackgroundColor(SkinManager
						.getColor("linePaintColor"));
			}
			return convertView;
		}

		class DaPanOnClickListener implements View.OnClickListener {
			private int dataIndex;

			public DaPanOnClickListener(int dataIndex) {
				this.dataIndex = dataIndex;
			}

			@Override
			public void onClick(View v) {
				if (dpDatas == null || dpDatas.length == 0) {
					return;
				}
				
				// Columns 15 and 16 are parsed as market id and stock type and narrowed to short.
				short marketId = (short) NumberUtils.toInt(dpDatas[dataIndex][15]);
				short stockType = (short) NumberUtils.toInt(dpDatas[dataIndex][16]);
				
				// Writes into the shared static ViewParams.bundle, so keys set here overwrite
				// earlier values and keys not set here keep theirs.
				ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[dataIndex][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", dpDatas[dataIndex][1]);
				ViewParams.bundle.putShort("HQ_MARKETID", marketId);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", dataIndex);
				if (ViewParams.bundle != null) {
					// Replaces the shared stock list with columns 0, 1, 15 and 16 of every row,
					// and HQ_POSITION above points at this row within that list. The host activity
					// must implement ISubTabView, or the cast below fails.
					StockCacheInfo.clearCacheList();
					StockCacheInfo.saveListToCache(dpDatas, new int[] {0, 1, 15, 16});
					KActivityMgr.switchWindow(
							(ISubTabView) activity,
							HQStockDataInfoFragmentActivity.class,
							ViewParams.bundle, -1, false);
				}
			}

		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent, Bundle bundle) {
			ViewHolderHeader viewHolderHeader;
			if (convertView == null) {
				viewHolderHeader = new ViewHolderHeader();
				convertView = inflater.inflate(R.layout.kds_category_view, null);
				viewHolderHeader.categoryView = (CategoryView) convertView
						.findViewById(R.id.category_view);
				viewHolderHeader.categoryView
						.setVisibilityForLeftIndicator(View.GONE);
				viewHolderHeader.categoryView
						.setVisibilityForRightBtn(View.GONE);
				viewHolderHeader.categoryView.setVisibilityForBottomLine(false);
				viewHolderHeader.categoryView.setVisibilityForDivier(true);
				convertView.setTag(viewHolderHeader);
				convertView.setOnClickListener(null);
			} else {
				viewHolderHeader = (ViewHolderHeader) convertView.getTag();
			}
			// The title is set on every bind, so a language change shows up after
			// notifyDataSetChanged.
			viewHolderHeader.categoryView
					.setText(sections[section]);
			return convertView;
		}

		private class DaPanViewHolder {
			
			KdsGuZhiView shangZhengView;
			KdsGuZhiView shenZhengView;
			KdsGuZhiView chuangYeView;
			View leftlineView;
			View rightlineView;
			View bottomlineView;
		}
		private class ViewHolderHeader {
			CategoryView categoryView;
		}
		
		@Override
		public void currentHeaderFloatView(View floatView)
		{
			
		}
		
		@Override
		public boolean isHideFloatView()
		{
			return false;
		}
	}
	
	/**
	 * Parses dpzsWindowDatas as four #-separated parts: main codes, main market ids, other codes
	 * and other market ids. With the default, each group holds six codes. A value with fewer than
	 * two parts leaves both groups unset, and fewer than four leaves the other group unset.
	 */
	public HQDaPanViewLoader(Activity activity, BaseSherlockFragment bf) {
		super(activity);
		// Registered here and removed in onDestroy, so the shared LanguageUtils instance stops
		// calling this loader once it is destroyed.
		languageUtils.addLanguageChangeListener(this);
		this.mActivity = activity;
		this.mBaseSherlockFragment = bf;
		mHushenAdapter = new HushenAdapter(activity);
		String defaultDpzsWindowDatas = "999999,399001,399300,000016,399006,399005#2,1,1,2,1,1#000004,000005,399241,000007,000008,000003#2,2,1,2,2,2";
		String dpzsWindowDatas = KdsSysConfig.getParamsValue("dpzsWindowDatas", defaultDpzsWindowDatas);
		String[] ss = dpzsWindowDatas.split("#");
		if(1 < ss.length)
		{
			mainZhiShuS[0]  = ss[0];
			mainZhiShuS[1] =  ss[1];
		}
		if(3 < ss.length)
		{
			otherZhiShuS[0] = ss[2];
			otherZhiShuS[1] = ss[3];
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		languageUtils.removeLanguageChangeListener(this);
	}


	/**
	 * Builds the view only once but calls refresh on every call, so each fetch of the content view
	 * sends a new request.
	 */
	@Override
	public View getContentView() {
		if(view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list,null,false);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view
					.findViewById(R.id.pinned_pull_refresh_list);
			FrameLayout titleFloatRoot = (FrameLayout) view.findViewById(R.id.TitleFloatRoot);
			mPullRefreshListView.getRefreshableView().setFloatView(titleFloatRoot);
			// Pulling down runs the same request as refresh.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					refresh();
				}
			});
			mPullRefreshListView.setAdapter(mHushenAdapter);
			mPullRefreshListView.getRefreshableView().setDividerHeight(0);
			mPullRefreshListView.getRefreshableView().setDivider(null);
			mPullRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		}
		
		refresh();
		return view;
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		SysInfo.closePopupWindow();
	}
	
	@Override
	public void refresh() {
		reqDaPan(false);
	}

	@Override
	public void autoRefresh() {
		reqDaPan(true);
	}

	@Override
	public void onRefreshSkin() {
		// Resets the background and rebinds the rows so getItemView rereads skin colours.
		if(view != null){
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		}
		
		if(mHushenAdapter != null) {
			mHushenAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onLanguageChange() {
		// Reloads the titles in the new language; the adapter reads sections on each header bind.
		sections = Res.getStringArray(R.array.kds_hq_dapanzhishu_titles);
		if(mHushenAdapter != null) {
			mHushenAdapter.notifyDataSetChanged();
		}
		// Skipped until getContentView has run, since mPullRefreshListView is only set there.
		if(mPullRefreshListView != null) {
			mPullRefreshListView.getRefreshableView().clearFloatHeadViewCahce();
			mPullRefreshListView.updateTitle();
		}
	}
}
