/*
 * Shows one sector list as a single pinned-header section, filled page by page from the server.
 * Each request sends the current sort type, sort mode, start row and page size through req. The
 * HQNetListener callback sizes bkData and colors to the server's total row count and copies the
 * returned page into place; the adapter then redraws from those two arrays. Reaching a page
 * boundary while scrolling, or ending a fling, moves beginIndex and requests that page. Tapping
 * either percent header changes the sort and requests again, and tapping a row opens a market
 * screen built from that row's fields.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.KdsBanKuaiInfoUtils;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * Implements OnScrollListener itself so that the list's scroll callbacks drive the paging.
 */
public class HqBanKuaiActivity extends BaseSherlockFragmentActivity implements AbsListView.OnScrollListener {
	
	private Bundle mBundle;
	private String bankuaiName;
	private String bankuaiType;
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private StockZhiShuAdapter mStockZhiShuAdapter;
	private RelativeLayout root;
	
	/**
	 * Sort types sent to the server: index 0 is chosen by the first percent header, index 1 by the
	 * second (lz) header.
	 */
	private final int[] sectionSortTypeArr = {8, 20};
	private int currentSortTypeIndex = 0;
	/**
	 * Mode cycle for the first header; its index starts at 0, so the first request uses mode 1.
	 */
	private final int[] sectionSortModeArr = {1, 0};
	private int currentSortModeIndex = 0;
	/**
	 * Separate mode cycle for the second header; its index starts at 1, so the first tap wraps it
	 * to 0 and sends mode 1.
	 */
	private final int[] lzgSectionSortModeArr = { 1, 0 };
	private int lzgCurrentSortModeIndex = 1;
	/**
	 * These two fields are the values req actually sends; both headers write into them, so the
	 * header tapped last decides the sort.
	 */
	private int sectionSortType = sectionSortTypeArr[currentSortTypeIndex];
	private int sectionSortMode = sectionSortModeArr[currentSortModeIndex];
	
	/**
	 * Column counts per row: dataLen for bkData, showDataLen for colors.
	 */
	protected int dataLen = 10;
	protected int showDataLen = 10;
	/**
	 * Rows per request, also the unit for the page arithmetic in the scroll callbacks.
	 */
	protected int pageCount = 20;
	/**
	 * First row of the page to request; each non-empty reply overwrites it with the server's
	 * resp_wFrom.
	 */
	private int beginIndex = 0;
	private int mFirstVisibleItem;
	/**
	 * Previous first visible position; onScroll compares against it to tell the scroll direction.
	 */
	protected int oldFirstItemPos = 0;
	
	/**
	 * Both arrays start with zero rows, so the list is empty until the first reply replaces them
	 * with arrays sized to the server's total count.
	 */
	private String[][] bkData = new String[0][dataLen];
	private int[][] colors = new int[0][showDataLen];
	/**
	 * Stays false until the list first reaches the idle state, so onScroll does no paging before
	 * that.
	 */
	private boolean stopScroll = false;
	private boolean isFling = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hq__pullrefresh_ptr_list);
		// getExtras returns null when the intent has no extras, so the caller must supply Title
		// and BankuaiType.
		mBundle = getIntent().getExtras();
		bankuaiName = mBundle.getString("Title");
		bankuaiType = mBundle.getString("BankuaiType");
		getSupportActionBar().setTitle(bankuaiName);
		root = (RelativeLayout) findViewById(R.id.root);
		mPullRefreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.pinned_pull_refresh_list);
		mPullRefreshListView.setOnScrollListener(this);
		FrameLayout titleFloatRoot = (FrameLayout) findViewById(R.id.TitleFloatRoot);
		((PinnedHeaderListView)mPullRefreshListView.getRefreshableView()).setFloatView(titleFloatRoot);
		// A pull-down reloads with the current sort and beginIndex; hideNetReqProgress later ends
		// the pull indicator.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
						HqBanKuaiActivity.this.refresh();
					}

				});
		
		mStockZhiShuAdapter = new StockZhiShuAdapter(this);
		mStockZhiShuAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
			
			@Override
			public void onClick(int section, int position, View view) {
				Bundle bundle = new Bundle();
				bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 1);
				// Row columns used here: 0 is the name, 2 the code, 3 the market and 4 the type.
				// position is the row within the single section.
				bundle.putString("HQ_STOCKNAME", bkData[position][0]);
				bundle.putString("HQ_BK_CODE", bkData[position][2]);
				bundle.putInt("HQ_BK_MARKET", NumberUtils.toInt(bkData[position][3]));
				bundle.putInt("HQ_BK_TYPE", NumberUtils.toInt(bkData[position][4]));
				// A boolean resource chooses which of the two market activities opens; both
				// receive the same bundle.
				if (Res.getBoolean(R.bool.hq_title_is_speed)) {
					KActivityMgr.switchWindow(HqBanKuaiActivity.this,
							HqShiChangActivityNew.class, bundle, -1, false);
				}else {
					// 市场
					KActivityMgr.switchWindow(HqBanKuaiActivity.this,
							HqShiChangActivity.class, bundle, -1, false);
				}
			}
		});
		mPullRefreshListView.setAdapter(mStockZhiShuAdapter);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The skin colour is applied again on every resume, and the data is requested again with
		// the current sort and start row.
		root.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		refresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closes any popup and progress indicator so that neither stays up while the screen is
		// paused.
		SysInfo.closePopupWindow();
		hideNetReqProgress();
	}
	
	private void initData(){
		bkData = new String[pageCount][dataLen];
		colors = new int[pageCount][showDataLen];
		// 初始化
		for (int i = 0; i < bkData.length; i++) {
			for (int j = 0; j < bkData[i].length; j++) {
				bkData[i][j] = "---";
			}
		}
		for (int i = 0; i < colors.length; i++) {
			for (int j = 0; j < colors[i].length; j++) {
				colors[i][j] = Color.BLACK;
			}
		}
		
	}
	
	@Override
	public void refresh() {
		req(false);
	}

	/**
	 * Differs from refresh only in the flag passed to req.
	 */
	@Override
	public void autoRefresh() {
		req(true);
	}
	
	protected void req(boolean isAutoRefresh) {
		// Progress is shown before sending; every success and error path of HQNetListener hides it
		// again.
		showNetReqProgress();
		// Sort type and sort mode are narrowed to byte for the request; start and count go as short.
		KdsBanKuaiInfoUtils.reqBanKuaiInfo(bankuaiType, (byte) sectionSortType, (byte) sectionSortMode, (short)beginIndex, (short) pageCount,
				"ha_bankuai_level2",new HQNetListener(this), null,EMsgLevel.normal,isAutoRefresh);
	}

	@Override
	public void hideNetReqProgress() {
		super.hideNetReqProgress();
		// The list is null until onCreate assigns it; onRefreshComplete stops the pull-to-refresh
		// indicator.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if (isFling) {
				// After a fling this requests the page holding the first visible row: with first
				// visible 47 and pageCount 20, 47/20*20 gives 40. Start row 0 is not requested
				// from here.
				beginIndex = mFirstVisibleItem / pageCount * pageCount;
				if ( beginIndex > 0 ) {
					refresh();
				}
				isFling = false;
			}
			// Any idle state turns on paging in onScroll, and nothing sets stopScroll back to
			// false.
			stopScroll = true;   			
		}else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			isFling = true;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved for onScrollStateChanged, which has no position of its own when a fling ends.
		mFirstVisibleItem = firstVisibleItem;
		if (stopScroll) {
			if (firstVisibleItem < oldFirstItemPos) {
				// Scrolling up onto a page boundary requests the page before it: first visible 40
				// gives page 2 and beginIndex 20; at 0 the start would be -20, so nothing is sent.
				int beginLen = firstVisibleItem % pageCount;
				int page = firstVisibleItem / pageCount;
				if (beginLen == 0) {
					beginIndex = (page-1)*pageCount;
					if ( beginIndex >= 0 ) {
						refresh();
					}
				}
			}else if (firstVisibleItem > oldFirstItemPos){
			// Scrolling down until the row after the last visible one sits on a boundary requests
			// the page that starts there: first 12 with 8 visible gives 20, page 1, beginIndex 20.
			int beginLen = (firstVisibleItem+visibleItemCount) % pageCount;
			int page = (firstVisibleItem+visibleItemCount) / pageCount;
				if (beginLen == 0) {
					beginIndex = pageCount*page;
					if ( beginIndex >= 0 ) {
						refresh();
					}
				}
			}
		}
		// Updated on every callback, so the direction is judged against the previous callback
		// only.
		oldFirstItemPos = firstVisibleItem;
	}
	

	/**
	 * Every callback on this listener ends by hiding the activity's progress indicator.
	 */
	private class HQNetListener extends UINetReceiveListener{

		public HQNetListener(Activity aHAct) {
			super(aHAct);
			activity = aHAct;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol aP) {

			HQBKProtocol hQBKProtocol = (HQBKProtocol)aP;
			// A reply with zero rows only hides the progress, and the rows already shown stay as
			// they are.
			if (hQBKProtocol.resp_wCount != 0) {

				// 保存 开始位置
				beginIndex = hQBKProtocol.resp_wFrom;
				// The arrays are rebuilt only when the total row count changes; otherwise rows
				// from earlier pages keep their old values until a reply overwrites them.
				if (bkData == null || bkData.length != hQBKProtocol.resp_wTotalCount) {
					 bkData = new String[hQBKProtocol.resp_wTotalCount][dataLen];
					 colors = new int[hQBKProtocol.resp_wTotalCount][showDataLen];
					 	// 初始化
					 for (int i = 0; i < hQBKProtocol.resp_wTotalCount; i++) {
						 for (int j = 0; j < dataLen; j++) {
							 // Rows not yet loaded show the placeholder text in the normal text
							 // colour.
							 bkData[i][j] = "---";
							 colors[i][j] = SkinManager.getColor("normalTextColor");
						 }
					 }
				}
				String[][] tempData = new String[hQBKProtocol.resp_wCount][dataLen];
				int[][] tempColor = new int[hQBKProtocol.resp_wCount][showDataLen];
				// HQViewControl fills tempData and tempColor from the reply, one row per returned
				// item.
				HQViewControl.hqBanKuaiData(hQBKProtocol, tempData, tempColor);
				// 处理 要显示的数据
				for (int i = beginIndex; i < beginIndex + hQBKProtocol.resp_wCount; i++) {
					if (beginIndex < 0 || i >= hQBKProtocol.resp_wTotalCount) {
						continue;
					}
					bkData[i] = tempData[i % pageCount];
					colors[i] = tempColor[i % pageCount];
				}
				
				// The adapter reads bkData and colors directly, so this redraw is all that is
				// needed to show the new page.
				mStockZhiShuAdapter.notifyDataSetChanged();

				HqBanKuaiActivity.this.hideNetReqProgress();
			}else {
				HqBanKuaiActivity.this.hideNetReqProgress();
			}
		}

		/**
		 * Each error handler hides the progress first and lets the base class report the error
		 * only while the activity is not finishing.
		 */
		@Override
		protected void onServerError(NetMsg msg) {
			HqBanKuaiActivity.this.hideNetReqProgress();
			if (!activity.isFinishing()) {
				super.onServerError(msg);
			}
		}

		@Override
		protected void onParseError(NetMsg msg) {
			HqBanKuaiActivity.this.hideNetReqProgress();
			if (!activity.isFinishing()) {
				super.onParseError(msg);
			}
		}

		@Override
		protected void onConnError(NetMsg msg) {
			HqBanKuaiActivity.this.hideNetReqProgress();
			if (!activity.isFinishing()) {
				super.onConnError(msg);
			}
		}

		@Override
		protected void onNetError(NetMsg msg) {
			HqBanKuaiActivity.this.hideNetReqProgress();
			if (!activity.isFinishing()) {
				super.onNetError(msg);
			}
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			HqBanKuaiActivity.this.hideNetReqProgress();
			if (!activity.isFinishing()) {
				super.onSentTimeout(msg);
			}
		}

	}
	/**
	 * A single section whose row count is bkData.length; rows and header read and write the
	 * activity's arrays and sort fields directly.
	 */
	private class StockZhiShuAdapter extends SectionedBaseAdapter {

		public android.view.LayoutInflater inflater;
		private Context mContext;

		public StockZhiShuAdapter(Context c) {
			super();
			inflater = LayoutInflater.from(c);
			mContext = c;
		}

		/**
		 * Rows are looked up in bkData by position, so item objects and ids are not used.
		 */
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
			return bkData.length;
		}

		@Override
		public View getItemView(int section, int position,
				View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.kds_hq_bankuai_adp_layout, null);
				vh.stockNameView = (TextView) convertView
						.findViewById(R.id.stockNameView);
				vh.stockZdfView = (TextView) convertView
						.findViewById(R.id.stockZdfView);
				
				vh.lzStockNameView = (TextView) convertView.findViewById(R.id.txt_lz_stockName);
				vh.lzStockZdfView = (TextView) convertView.findViewById(R.id.txt_lz_stockZdf);
				
				// The divider colour is set only when a row is inflated; recycled rows keep it.
				convertView.findViewById(R.id.hq_bottomlineView).setBackgroundColor(SkinManager.getColor("linePaintColor"));
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// The left pair shows columns 0 and 1, the right pair columns 5 and 6; each percent
			// takes its colour from the same column of colors, and the names use a fixed skin
			// colour.
			vh.stockNameView.setText(bkData[position][0]);
			vh.stockNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
			vh.stockZdfView.setText(bkData[position][1] + "%");
			vh.stockZdfView.setTextColor(colors[position][1]);
			
			vh.lzStockNameView.setText(bkData[position][5]);
			vh.lzStockNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
			vh.lzStockZdfView.setText(bkData[position][6] + "%");
			vh.lzStockZdfView.setTextColor(colors[position][6]);
			
			return convertView;
		}

		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public View getSectionHeaderView(int section,
				View convertView, ViewGroup parent, Bundle saveInstance) {
			// Final so that the click listeners below can switch this header's icons.
			final ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.kds_hq_bankuai_title_adp_layout, null);
				vh.stockNameView = (TextView) convertView
						.findViewById(R.id.stockNameView);
				vh.stockZdfView= (TextView) convertView
						.findViewById(R.id.stockZdfView);
				// The first header starts with the bottom icon visible, matching its initial mode
				// 1.
				vh.stockZdfIcon = (SVGView) convertView.findViewById(R.id.stockZdfIcon);
				vh.stockZdfIcon.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext, "kds_sort_type_bottom"), null);
				vh.stockZdfIcon.setVisibility(View.VISIBLE);
				
				vh.lzStockNameView = (TextView) convertView.findViewById(R.id.txt_lz_stockName);
				vh.lzStockZdfView = (TextView) convertView.findViewById(R.id.txt_lz_stockZdf);
				// The lz icon gets no renderer until its header is tapped.
				vh.lzStockZdfIcon = (SVGView) convertView.findViewById(R.id.img_lz_stockIcon);
				
				convertView.setBackgroundColor(SkinManager.getColor("topTabBarColor"));
				
				vh.stockNameView.setText(Res.getString(R.string.kds_hq_bankuai_name));
				vh.stockNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				vh.stockZdfView.setText(Res.getString(R.string.kds_hq_zhangfu));
				vh.stockZdfView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				
				vh.lzStockNameView.setText(Res.getString(R.string.kds_hq_bankuai_lzName));
				vh.lzStockNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				vh.lzStockZdfView.setText(Res.getString(R.string.kds_hq_zhangfu));
				vh.lzStockZdfView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				
				// Tapping the first percent header steps its mode index, selects sort type index 0
				// and shows only its own icon: the first tap moves index 0 to 1 and sends mode 0
				// with the top icon.
				vh.stockZdfView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentSortModeIndex += 1;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];
						sectionSortType = sectionSortTypeArr[0];
						
						vh.lzStockZdfIcon.setVisibility(View.GONE);
						vh.stockZdfIcon.setVisibility(View.VISIBLE);
						
						// Mode 0 shows the top icon and mode 1 the bottom one; the lz header below
						// follows the same rule.
						if (sectionSortMode == 0) {
							vh.stockZdfIcon.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext, "kds_sort_type_top"), null);
						
						}else if (sectionSortMode == 1) {
							vh.stockZdfIcon.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext, "kds_sort_type_bottom"), null);
						}
						
						// beginIndex is unchanged, so the new sort is requested from the same
						// start row.
						HqBanKuaiActivity.this.refresh();
					}
				});
				// Same steps for the second header, which keeps its own mode index and selects
				// sort type index 1.
				vh.lzStockZdfView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lzgCurrentSortModeIndex += 1;
						if (lzgCurrentSortModeIndex == lzgSectionSortModeArr.length) {
							lzgCurrentSortModeIndex = 0;
						}
						sectionSortMode = lzgSectionSortModeArr[lzgCurrentSortModeIndex];
						sectionSortType = sectionSortTypeArr[1];
						vh.lzStockZdfIcon.setVisibility(View.VISIBLE);
						vh.stockZdfIcon.setVisibility(View.GONE);
						if (sectionSortMode == 0) {
							vh.lzStockZdfIcon.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext, "kds_sort_type_top"), null);
						}else if (sectionSortMode == 1) {
							vh.lzStockZdfIcon.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext, "kds_sort_type_bottom"), null);
						}
						
						HqBanKuaiActivity.this.refresh();
					}
				});
				// Texts, colours and listeners are set only at inflation; a recycled header keeps
				// them through the tag.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		/**
		 * The floating header stays visible at all times.
		 */
		@Override
		public boolean isHideFloatView() {
			return false;
		}

		private class ViewHolder {
			TextView stockNameView;
			TextView stockZdfView;
			SVGView stockZdfIcon;
			
			TextView lzStockNameView;
			TextView lzStockZdfView;
			SVGView lzStockZdfIcon;
		}

		/**
		 * Nothing is done when the floating header changes.
		 */
		@Override
		public void currentHeaderFloatView(View currentHeader) {
			
		}

	}
	

}
