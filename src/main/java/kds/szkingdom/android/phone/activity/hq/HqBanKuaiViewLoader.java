/*
 * Shows three sector groups of market quotes in a pull-to-refresh list with pinned, collapsible
 * section headers, laid out as rows or as one 2 by 3 grid per section depending on a boolean
 * resource. A refresh requests the sections one after another. Each network listener writes its
 * section's rows into the shared bkData and colors arrays, updates the adapter's count for that
 * section and saves a cache copy. Cached copies are shown the first time a section is requested
 * and again after a failed request. The adapter draws from those arrays and opens a market or list
 * screen on taps.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.szkingdom.android.phone.adapter.HQGridAdapter;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.KdsBanKuaiInfoUtils;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.fennovik.android.phone.widget.KdsGritLayout;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HqBanKuaiViewLoader  extends KdsBaseViewLoader implements LanguageUtils.LanguageChangeListener{

	/**
	 * Section titles, reloaded in onLanguageChange; the adapter's section count is this array's
	 * length.
	 */
	private String[] bankuaiName = Res.getStringArray(R.array.kds_hq_bankuai_titles);
	/**
	 * Sent as the sector type of each section's request and as "BankuaiType" when opening the full
	 * list; its length of 3 sizes bkData and colors.
	 */
	private String[] bankuaiCode = {"1","2","3"};

	private Activity mActivity;
	private BaseSherlockFragment mBaseSherlockFragment;
	
	private View view = null;
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	
	private FrameLayout mTitleFloatRoot;
	// 存放返回的板块数据
	private String bkData[][][];
	// 存放返回的板块每个数据代表的颜色
	private int colors[][][];
	/**
	 * Columns per row in bkData; the views and click handler read columns 0 to 6.
	 */
	protected int dataLen = 8;//板块的数据长  
	protected int showDataLen = 8;//取出来用于显示页面数据的  
	private BanKuaiAdapter mBanKuaiAdapter;
	
	/**
	 * Marks a section whose cache has already been read by reqBanKuaiInfo, so later requests go
	 * straight to the network.
	 */
	private boolean[] cacheHaveRead = new boolean[3];
	/**
	 * Starts true so a failed request may fall back to the cache; cleared after such a read and
	 * set to what saveForHqView returns on each save.
	 */
	private boolean[] isCacheChanged = {true,true,true};
	/**
	 * Created only in grid mode, one per section; stays null in list mode, which notifyChangeView
	 * checks before use.
	 */
	private HQGridAdapter[] mHqGridAdapter;
	
	/**
	 * Rows asked for per section from beginIndex; raised to 6 in grid mode, which fills the 2 by 3
	 * grid set in getItemView.
	 */
	protected short pageCount = 5; // 取5个板块
	private short beginIndex = 0;
	private boolean isListLayout = true;
	private Handler mHandler = new Handler();
	/**
	 * Calls refresh when run; onPause removes any pending post of it.
	 */
	private Runnable mRefreeshRunnable = new Runnable() {
		
		@Override
		public void run() {
			Logger.i("TAG", "ViewLoader:板块数据：refresh()-2");
			refresh();
		}
	};
	private LanguageUtils languageUtils;
	
	/**
	 * Registers for language changes, removed again in onDestroy. Every section starts with zero
	 * rows, so counts and views stay empty until a reply or cache read arrives.
	 */
	public HqBanKuaiViewLoader(Activity context,BaseSherlockFragment fragment) {
		super(context);
		mActivity = context;	
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);		
		mBaseSherlockFragment = fragment;
		bkData = new String[bankuaiCode.length][0][dataLen];//初始化三个板块的长度 
		colors = new int[bankuaiCode.length][0][showDataLen];//初始化三个板块的显示颜色的长度 
		mBanKuaiAdapter = new BanKuaiAdapter(context);
		isListLayout = Res.getBoolean(R.bool.hq_bankuai_is_list_layout);
		if (!isListLayout) {
			mHqGridAdapter = new HQGridAdapter[]{new HQGridAdapter(mActivity), 
					new HQGridAdapter(mActivity),new HQGridAdapter(mActivity)};
			pageCount = 6;
		}
	}
	
	@SuppressLint("NewApi") @Override
	public View getContentView() {
		// Built once; later calls return the same view, which keeps the flag list below from
		// growing again.
		if(null == view){
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			
			mTitleFloatRoot = (FrameLayout) view.findViewById(R.id.TitleFloatRoot);
			// The frame receives the floating copy of the pinned section header.
			mPullRefreshListView.getRefreshableView().setFloatView(mTitleFloatRoot);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					Logger.i("TAG", "ViewLoader:板块数据：refresh()-1");
					refresh();
				}
			});
			
			// Adds one collapse flag per section title; header drawing reads the flag at the
			// section's index, so each section needs its entry first.
			for (int i =  0; i < bankuaiName.length; i++) {
				mBanKuaiAdapter.initSectionFlag(false);
			}			
			mBanKuaiAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
				
				@Override
				public void onClick(int section, int position, View view) {
					Bundle bundle = new Bundle();
					bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 1);
					// Row columns passed on: column 0 as the name, column 2 as the code, columns 3
					// and 4 parsed to ints as market and type.
					bundle.putString("HQ_STOCKNAME", bkData[section][position][0]);
					bundle.putString("HQ_BK_CODE", bkData[section][position][2]);
					bundle.putInt("HQ_BK_MARKET", NumberUtils.toInt(bkData[section][position][3]));
					bundle.putInt("HQ_BK_TYPE", NumberUtils.toInt(bkData[section][position][4]));
					// A boolean resource picks which market screen is opened.
					if(Res.getBoolean(R.bool.hq_title_is_speed)){
						KActivityMgr.switchWindow((ISubTabView)activity, HqShiChangActivityNew.class, bundle, -1, false);
					}else{
						KActivityMgr.switchWindow((ISubTabView)activity, HqShiChangActivity.class, bundle, -1, false);
					}
					
				}
			});
			mPullRefreshListView.setAdapter(mBanKuaiAdapter);	
		}		
		
		return view;
	}
	
	@Override
	public void onRefreshSkin() {
		if(null != view)
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));//activity的背景色
		
		if(null != mBanKuaiAdapter)
			mBanKuaiAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Drops any queued refresh runnable and ends both progress indicators, so none stays visible
	 * while paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRefreeshRunnable);
		SysInfo.closePopupWindow();
		hideNetReqProgress();
	}

	/**
	 * Ends the fragment's progress display and the pull-to-refresh animation, skipping each one
	 * that is still null.
	 */
	private void hideNetReqProgress(){
		if (null != mBaseSherlockFragment) {
			mBaseSherlockFragment.hideNetReqProgress();
		}
		if (null != mPullRefreshListView) {
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Manual refresh, also used by the pull gesture; sends false as the auto-refresh flag with
	 * every section request.
	 */
	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:板块数据：refresh()");
		req(false);
	}

	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:板块数据：autoRefresh()");
		req(true);
	}

	
	/**
	 * Receives one section's reply. It fills that section's slot of the shared arrays on success,
	 * moves the request chain on, and falls back to the cache on any status other than success.
	 */
	private class HQNetListener extends UINetReceiveListener {
		private int section;
		/**
		 * Captured when the listener is built. A later req raises reqGeneration, so callbacks from
		 * an older chain no longer move reqCount. Example: a refresh while section 1 is pending
		 * starts generation 2, and section 1's old callback then neither requests section 2 nor
		 * hides the progress.
		 */
		private int generation = reqGeneration;
		public HQNetListener(Activity activity, int section) {
			super(activity);
			this.activity = activity;
			this.section = section;
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			// Sections are requested one after another: each status callback of the latest chain, success or not,
			// sends the next section's request, and after the third it hides the progress and
			// resets the counter, so reqCount is shared by all three listeners.
			if (generation == reqGeneration) {
				reqCount ++;
				if (reqCount < reqAllNum) {
					reqBanKuaiInfo(reqCount,true);
				} else {
					hideNetReqProgress();	
					reqCount = 0;
				}
			}
			// Runs for every listener, old chain or current, so a failed section can still be
			// shown from its cache.
			if (status !=  UINetReceiveListener.SUCCESS) {
				refreshByCache(this, section);
			}
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQBKProtocol hqbk = (HQBKProtocol) ptl;
			// An empty reply keeps the section's previous rows and cache untouched.
			if (hqbk.resp_wCount != 0) {
				// Fresh arrays sized to the reply's row count, e.g. 5 rows give a 5 by 8 string
				// table and a 5 by 8 color table, filled by HQViewControl.
				bkData[section] = new String[hqbk.resp_wCount][dataLen];
				colors[section] = new int[hqbk.resp_wCount][showDataLen];
				HQViewControl.hqBanKuaiData(hqbk, bkData[section], colors[section]);
				String key = "hq_bankuai_cache_" + section;
				// Passing null keeps the arrays just filled and only updates the count and
				// redraws.
				notifyChangeView(null);
				// The save result decides whether a later failure may reload this section's cache.
				isCacheChanged[section] = 
					HQCacheSaveExecutor.saveForHqView(activity,key,bkData[section],colors[section]);
			}								
		}

		/**
		 * Puts cached arrays, when given, into the section's slots, then updates the adapter's row
		 * count and redraws the list and, in grid mode, the section's grid.
		 */
		public void notifyChangeView(HQViewCacheVO obj) {
			if (null != obj) {
				bkData[section] = (String[][]) obj.datas;
				colors[section] = (int[][]) obj.colors;
			}
			mBanKuaiAdapter.setCountForSection(section, bkData[section].length);
			mBanKuaiAdapter.notifyDataSetChanged();
			if (null != mHqGridAdapter) {
				mHqGridAdapter[section].notifyDataSetChanged();
			}
		}

		/**
		 * This and the following error hooks skip their handling once the activity is finishing.
		 */
		@Override
		protected void onServerError(NetMsg msg) {
			if(!activity.isFinishing())
				super.onServerError(msg);
		}

		@Override
		protected void onParseError(NetMsg msg) {
			if(!activity.isFinishing())
				super.onParseError(msg);
		}

		/**
		 * Shows a fixed failure toast instead of the base connection-error handling.
		 */
		@Override
		protected void onConnError(NetMsg msg) {
			if(!activity.isFinishing())
				KdsToast.showMessage(mActivity,Res.getString(R.string.kds_hq_bk_req_failure));
		}

		@Override
		protected void onNetError(NetMsg msg) {
			if(!activity.isFinishing())
				super.onNetError(msg);			
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			if(!activity.isFinishing())
				super.onSentTimeout(msg);
		}
	}

	/**
	 * Starts a new chain at section 0 with a new generation and a zeroed counter; the later
	 * sections are sent from onShowStatus.
	 */
	protected void req(boolean isAutoRefresh) {
		reqGeneration++;
		reqCount = 0;
		mBaseSherlockFragment.showNetReqProgress();
		reqBanKuaiInfo(reqCount,isAutoRefresh);
	}

	/**
	 * Sends one section's request. The first time a section is requested, its cache is read and
	 * shown at once through a separate listener, before any network reply.
	 */
	private void reqBanKuaiInfo(int index,boolean isAutoRefresh) {
		if (!cacheHaveRead[index]) {
			cacheHaveRead[index] = true;
			doRefreshed(new HQNetListener(activity, index), index);
		}
		mBaseSherlockFragment.showNetReqProgress();
		// Requests pageCount rows from beginIndex for this section's code, with a new listener
		// tied to the current generation.
		KdsBanKuaiInfoUtils.reqBanKuaiInfo(
				bankuaiCode[index],
				(byte) 8,
				(byte) 1, beginIndex, pageCount,
				"ha_bankuai_level2", new HQNetListener(activity,index), null,
				EMsgLevel.normal,isAutoRefresh);

	}

	/**
	 * Sections per chain; reqCount counts the answered sections of the current chain and
	 * reqGeneration numbers the chains.
	 */
	int reqAllNum = 3;
	int reqCount = 0;
	int reqGeneration = 0;


	/**
	 * Sectioned adapter over bkData and colors. Row counts come only from setCountForSection, and
	 * headers show a collapse arrow driven by hideSectionFlag.
	 */
	private class BanKuaiAdapter extends SectionedBaseAdapter {
		

		private int currentClickSection;
		public LayoutInflater inflater;
		private List<Boolean> hideSectionFlag = new ArrayList<Boolean>();
		/**
		 * Sized once from the titles when the adapter is built, giving one count per section, all
		 * zero at first.
		 */
		private int[] itemCount = new int[getSectionCount()];
		public BanKuaiAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		private class ViewHolder{
			TextView bankuaiNameView;
			TextView bankuaiZdfView;
			TextView lingZhangNameView;
			TextView lingZhangZdfView;
			
			KdsGritLayout gridView;
			View vDivider;
		}

		private class ViewHolderHeader{
			CategoryView categoryView;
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
			return bankuaiName == null ? 0 :bankuaiName.length;
		}

		@Override
		public int getCountForSection(int section) {
			return itemCount[section];
		}

		// 网格布局下每个分组只占一行
		public void setCountForSection(int section, int count) {
			// Zero stays zero, so a collapsed or empty section draws no item in either layout.
			if (isListLayout || count == 0) {
				itemCount[section] = count;
			} else {
				itemCount[section] = 1;
			}
		}



		public void initSectionFlag(boolean flag) {
			hideSectionFlag.add(flag);
		}

		@Override
		public int getItemViewTypeCount() {
			return super.getItemViewTypeCount();
		}
		
		@Override
		public int getItemViewType(int section, int position) {
			
			return super.getItemViewType(section, position);
		}

		/**
		 * Reuses the holder kept in convertView. In list mode it fills one row from its columns;
		 * in grid mode it hands the whole section to that section's grid adapter.
		 */
		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (isListLayout) {
					convertView = inflater.inflate(R.layout.kds_hq_bankuai_layout, null);
					//板块相关数据
					viewHolder.bankuaiNameView = (TextView) convertView.findViewById(R.id.bankuaiNameView);
					viewHolder.bankuaiZdfView = (TextView) convertView.findViewById(R.id.bankuaiZdfView);
					//领涨项相关
					viewHolder.lingZhangNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
					viewHolder.lingZhangZdfView = (TextView) convertView.findViewById(R.id.txt_stock_zdf);
					
					convertView.setTag(viewHolder);
				} else {
					convertView = inflater.inflate(R.layout.kds_hq_hushen_hangye_layout, null);	
					viewHolder.gridView = (KdsGritLayout)convertView.findViewById(R.id.remenhangye_GritLayout);	
					viewHolder.gridView.setHangLieCount(2, 3);
					viewHolder.gridView.setAdapter(mHqGridAdapter[section]);
					viewHolder.vDivider = (View)convertView.findViewById(R.id.view_divider);
					convertView.setTag(viewHolder);
					
				}
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// bind Data：填充数据
			if (isListLayout) {
				//板块数据
				viewHolder.bankuaiNameView.setText(bkData[section][position][0]);
				// Columns 0 and 1 hold the sector name and its change shown with a percent sign;
				// columns 5 and 6 hold the leading stock's name and change. Each change takes its
				// text color from the same column of colors.
				viewHolder.bankuaiNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				viewHolder.bankuaiZdfView.setText(bkData[section][position][1] + "%");
				viewHolder.bankuaiZdfView.setTextColor(colors[section][position][1]);
				
				//领涨股
				viewHolder.lingZhangNameView.setText(bkData[section][position][5]);
				viewHolder.lingZhangNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				viewHolder.lingZhangZdfView.setText(bkData[section][position][6] + "%");
				viewHolder.lingZhangZdfView.setTextColor(colors[section][position][6]);
				
				convertView.findViewById(R.id.hq_bottomlineView).setBackgroundColor(SkinManager.getColor("linePaintColor"));
				
			} else {
				viewHolder.gridView.setGridLineColor(SkinManager.getColor("linePaintColor"));
				viewHolder.vDivider.setBackgroundColor(SkinManager.getColor("linePaintColor"));
				// The grid adapter is set again because a recycled view may have been built for
				// another section.
				viewHolder.gridView.setAdapter(mHqGridAdapter[section]);
				mHqGridAdapter[section].setData(bkData[section],colors[section]);
				mHqGridAdapter[section].notifyDataSetChanged();
			}

			return convertView;
		}	

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getSectionHeaderView(final int section, View convertView,ViewGroup parent,Bundle bundle) {	
			ViewHolderHeader viewHolderHeader;
			if (convertView == null) {
				viewHolderHeader = new ViewHolderHeader();
				convertView = inflater.inflate(R.layout.kds_category_view, null);
				viewHolderHeader.categoryView = (CategoryView) convertView.findViewById(R.id.category_view);
				viewHolderHeader.categoryView.setVisibilityForLeftIndicator(View.VISIBLE);
				viewHolderHeader.categoryView.setVisibilityForBottomLine(false);
				viewHolderHeader.categoryView.setVisibilityForDivier(false);
				convertView.setTag(viewHolderHeader);
			} else {
				viewHolderHeader = (ViewHolderHeader) convertView.getTag();
			}
			// Collapse state follows the row count each time the header is drawn: zero rows mark
			// the section collapsed.
			if (hideSectionFlag.size() > 0) {
				if (getCountForSection(section) <= 0) {//作收起处理
					hideSectionFlag.set(section, true);
				} else {
					hideSectionFlag.set(section, false);
				}
			}
			// Collapsed means the arrow points right, the more button is hidden and the divider is
			// shown; expanded is the reverse.
			if (hideSectionFlag.get(section)) {
				viewHolderHeader.categoryView.setIndicatorDirectionRight();
				viewHolderHeader.categoryView.setVisibilityForRightBtn(View.GONE);
				viewHolderHeader.categoryView.setVisibilityForDivier(true);
			} else {
				viewHolderHeader.categoryView.setIndicatorDirectionBottom();
				viewHolderHeader.categoryView.setVisibilityForRightBtn(View.VISIBLE);
				viewHolderHeader.categoryView.setVisibilityForDivier(false);
			}
			viewHolderHeader.categoryView.setText(bankuaiName[section]+Res.getString(R.string.kds_hq_bankuai));
			// The section index is kept as a tag so the floating header can tell which section it
			// shows.
			viewHolderHeader.categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(section));
			viewHolderHeader.categoryView.setTag(R.id.category_view, section);

			return convertView;
		}
		
		@Override
		public boolean isHideFloatView() {
			return false;
		}
		
		class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener {
			private int section;
			
			public MyOnClickCategoryListener(int section) {
				this.section = section;
			}

			/**
			 * Opens the full sector list, titled with the header's text and given this section's
			 * code.
			 */
			@Override
			public void onClickMore(View view) {
				Bundle bundle = new Bundle();
				CategoryView categoryView = (CategoryView) view;
				String cateText = categoryView.getText().toString();
				bundle.putString("Title", cateText);
				bundle.putString("BankuaiType", bankuaiCode[section]);
				KActivityMgr.switchWindow((ISubTabView)activity, HqBanKuaiActivity.class, bundle, -1, false);
			}

			// 展开或收起当前分组
			@Override
			public void onClickLeft(View v) {
				// Toggles the flag. Collapsing sets the count to 0; expanding restores the row
				// count and shows a message when the section has no rows.
				currentClickSection = section;
				hideSectionFlag.set(section,!hideSectionFlag.get(section));
				if(hideSectionFlag.get(section)){
					mBanKuaiAdapter.setCountForSection(section, 0);
				}else{
					if(bkData[section].length <= 0){
						SysInfo.showMessage(mActivity, "暂无数据");
					}
					mBanKuaiAdapter.setCountForSection(section, bkData[section].length);			
				}	
				notifyDataSetChanged();			
			}
			
		}

		/**
		 * Sets the floating header's arrow from the collapse flag of the section found in its tag.
		 */
		@Override
		public void currentHeaderFloatView(View floatHeaderView) {
			if (null != view) {
				CategoryView categoryView = (CategoryView) view.findViewById(R.id.category_view);
				if (null != categoryView) {
					// Uses the section of the floating header, or the last clicked section if unknown.
					Object tag = categoryView.getTag(R.id.category_view);
					int floatSection = tag instanceof Integer ? (Integer) tag : currentClickSection;
					if (hideSectionFlag.get(floatSection)) {
						categoryView.setIndicatorDirectionRight();
					} else {
						categoryView.setIndicatorDirectionBottom();
					}
				}
				
			}
		}
	}

	/**
	 * Unregisters the language listener added in the constructor.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		languageUtils.removeLanguageChangeListener(this);
	}

	@Override
	public void onLanguageChange() {
		// Titles are reloaded and the cached floating header is cleared so it is drawn again with
		// the new text.
		bankuaiName = Res.getStringArray(R.array.kds_hq_bankuai_titles);
		if (null != mBanKuaiAdapter) {
			mBanKuaiAdapter.notifyDataSetChanged();
		}
		if (null != mPullRefreshListView) {
			mPullRefreshListView.getRefreshableView().clearFloatHeadViewCahce();
			mPullRefreshListView.updateTitle();
		}
		
	}
	
	
	/**
	 * Called after a failed request. It reads the cache only while the last save left it marked as
	 * changed, and clears the mark after a successful read, so repeated failures don't reload the
	 * same copy until a new save sets it again.
	 */
	private void refreshByCache(HQNetListener net, int section) {
		if (section < reqAllNum) {
			if (isCacheChanged[section]) {
				boolean doRefreshed = doRefreshed(net, section);
				if (doRefreshed) {
					isCacheChanged[section] = false;
				}
			}
		}
		
	}
	
	// 读取缓存并刷新界面,读到缓存时返回true
	private boolean doRefreshed(HQNetListener net,int section) {
		// Same per-section key that onSuccess saves under; the listener passed in only serves to
		// push the read arrays into the adapter.
		String key = "hq_bankuai_cache_" + section;
		HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(activity, key);
		boolean result = false;
		if (null != vo) {			
			net.notifyChangeView(vo);
			result = true;
		}
		
		return result;
	}
}
