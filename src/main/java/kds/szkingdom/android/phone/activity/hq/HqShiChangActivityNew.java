/*
 * Shows one ranked quote list, picked by the integer dataType from the intent extras, in a
 * pull-to-refresh list whose header and rows scroll sideways together through one shared
 * CHScrollManager. onCreate reads the request parameters for that type into fields, then builds
 * the header and row adapters. Header sort clicks, idle scrolling and pull-to-refresh each call
 * req(true). req chooses the HQReq call for the type and hands the reply to HQNetListener, which
 * copies the returned page into full-length hqData and colors arrays at the reply's start index
 * and pushes them to the adapter and StockCacheInfo. beginIndex, pxField, hqData, colors and
 * totalCount are inherited and shared between building requests and handling replies.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.inqbarna.tablefixheaders.CHScrollManager;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.adapter.CHScrollAdapter;
import kds.szkingdom.android.phone.adapter.CHScrollHeaderAdapter;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.widget.LoadingLayout;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class HqShiChangActivityNew extends HqListBaseActivityNew implements AdapterView.OnItemClickListener,
		LanguageUtils.LanguageChangeListener, SkinManager.OnSkinChangeListener {

	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private CHScrollAdapter chScrollAdapter;
	private CHScrollHeaderAdapter headerAdapter;
	/* 上次请求时的首个可见位置，滚动超过10项时重新请求 */
	private int oldFirstVisiblePosition = 0;
	/**
	 * mPXField keeps the sort field read at creation and is passed to HQViewControl.hqData when
	 * formatting replies; header sort clicks change only pxField, not this field.
	 */
	private int wType, wMarketId, mPXField;
	private String pszBKCode;
	/**
	 * Both the header adapter and the row adapter get this manager, which keeps their horizontal
	 * scroll positions in step; its listener below drives the right-arrow hint.
	 */
	private CHScrollManager mCHScrollManager;
	private Bundle mBundle;
	/** 0 市场排行，1板块排行，2外汇，3港股，4全球股指，5港股通，7固转 */
	public int dataType = 0;
	protected SVGView svg_right_arrows;
	private LoadingLayout mLoadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The loading layout is switched later by HQNetListener to the none, error or done state.
		mLoadingLayout = (LoadingLayout) findViewById(R.id.ll_progress_loading);
		mLoadingLayout.loading();
		mLoadingLayout.setBackgroundResource(R.color.translate);

		svg_right_arrows = (SVGView) findViewById(R.id.simg_right_arrows);
		svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(this, "kds_hq_svg_right_arrows"), null);
		svg_right_arrows.setVisibility(View.VISIBLE);

		// The extras are read without a null check; Bundle.getInt returns 0 for a missing key, so
		// an intent without the type key opens the market ranking.
		mBundle = getIntent().getExtras();
		dataType = mBundle.getInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE);

		if (dataType == 0) {
			// 市场排行
			getSupportActionBar().setTitle(mBundle.getString("Title"));
			wMarketId = mBundle.getInt("HQ_SHICHANG_MARKETID");
			wType = mBundle.getInt("HQ_SHICHANG_TYPE");

			// For market 0 with type 16 the default sort field is 0 and the mode -1; every other
			// market defaults to field 8 and mode 1. Explicit extras override both.
			if (wMarketId == 0 && wType == 16) {// 特殊处理
				mPXField = mBundle.getInt("sectionSortType", 0);
				mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", -1);
			} else {
				mPXField = mBundle.getInt("sectionSortType", 8);
				mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", 1);
			}
			// Branches that read a sort field copy it into pxField before the header titles are
			// built below. Other types keep the inherited value.
			pxField = mPXField;
		} else if (dataType == 1) {
			// 板块排行
			getSupportActionBar().setTitle(mBundle.getString("HQ_STOCKNAME"));
			// The sector page reads only the market and sector code here; wType is set inside req.
			wMarketId = mBundle.getInt("HQ_BK_MARKET");
			pszBKCode = mBundle.getString("HQ_BK_CODE");
		} else if (dataType == 5 || dataType == 3) {
			// 5港股通 3港股
			getSupportActionBar().setTitle(mBundle.getString("Title"));
			wType = mBundle.getInt("HQ_GANGGU_TYPE");
			mPXField = mBundle.getInt("sectionSortType", 8);
			mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", 1);
			pxField = mPXField;
		} else if (dataType == 2) {
			// 外汇排行
			getSupportActionBar().setTitle(mBundle.getString("Title"));
		} else if (dataType == 6) {
			// Type 6 only sets a title; req has no branch for it, so it ends in the no-data
			// message.
			getSupportActionBar().setTitle(mBundle.getString("Title"));
		} else if (dataType == 7) {
			getSupportActionBar().setTitle(mBundle.getString("Title"));
			wMarketId = mBundle.getInt("HQ_SHICHANG_MARKETID");
			wType = mBundle.getInt("HQ_SHICHANG_TYPE");
			mPXField = mBundle.getInt("sectionSortType", 8);
			mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", 1);
			pxField = mPXField;
		}

		mCHScrollManager = new CHScrollManager();

		mCHScrollManager.setOnScrollChangedListener(new CHScrollManager.OnScrollChangedListener() {

			@Override
			public void onScrollChanged(int l, int t) {

				// The arrow shows only while the horizontal offset is under 50, e.g. l = 30 shows
				// it and l = 120 hides it; the visibility checks skip calls that would change
				// nothing.
				if (l < 50) {
					if (svg_right_arrows.getVisibility() != View.VISIBLE) {
						svg_right_arrows.setVisibility(View.VISIBLE);
					}
				} else {
					if (svg_right_arrows.getVisibility() != View.GONE) {
						svg_right_arrows.setVisibility(View.GONE);
					}
				}

			}
		});

		FrameLayout titleParent = (FrameLayout) findViewById(R.id.fl_titleParent);
		headerAdapter = new CHScrollHeaderAdapter(this);
		// The titles depend on dataType and pxField, so pxField must already be set above; the
		// same title array length sets the row column count below.
		headerAdapter.setTitles(mCHScrollManager, HQViewControl.getHQTitles(dataType, pxField));
		titleParent.addView(headerAdapter.getView());

		headerAdapter.setOnPxChangedListener(new CHScrollHeaderAdapter.OnPxChangedListener() {
			@Override
			public void onPxChanged(int pxField, int pxType) {
				// Stores the clicked column and direction on the activity, then requests again
				// from the current beginIndex.
				HqShiChangActivityNew.this.pxField = pxField;
				mTitleCurrentClickIndexStatus = pxType;
				req(true);
			}
		});

		chScrollAdapter = new CHScrollAdapter(this);
		// The adapter starts with the inherited hqData reference; later replies reach it through
		// setDatas.
		chScrollAdapter.setDatas(mCHScrollManager, hqData);
		chScrollAdapter.setDataColors(colors);
		chScrollAdapter.setColumnCount(HQViewControl.getHQTitles(dataType, pxField).length);

		mPullRefreshListView = (PullToRefreshPinnedHeaderListView) findViewById(R.id.pinned_pull_refresh_list);
		mPullRefreshListView.getRefreshableView().setDividerHeight(0);
		mPullRefreshListView.getRefreshableView().setDivider(null);
		mPullRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mPullRefreshListView.setAdapter(chScrollAdapter);
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Once scrolling stops, beginIndex becomes the first visible row and a new
					// page is requested only if it moved more than 10 rows from the last request,
					// e.g. old 0 and new 12 requests, old 0 and new 8 does not.
					beginIndex = ((PinnedHeaderListView) mPullRefreshListView.getRefreshableView())
							.getFirstVisiblePosition();
					if (Math.abs(oldFirstVisiblePosition - beginIndex) > 10) {
						oldFirstVisiblePosition = beginIndex;
						req(true);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				req(true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Forex rows do not open a detail page.
		if (dataType != 2) {// 非外汇页面操作
			// Row columns used here are 0 name, 1 code, 16 market, 17 stock type and 18 the
			// stock-type string.
			String szStockCode = hqData[position][1];
			short wMarketID = (short) NumberUtils.toInt(hqData[position][16]);
			short wStockType = (short) NumberUtils.toInt(hqData[position][17]);

			ViewParams.bundle.putString("HQ_STOCKNAME", hqData[position][0]);
			ViewParams.bundle.putString("HQ_STOCKCODE", szStockCode);
			ViewParams.bundle.putShort("HQ_MARKETID", wMarketID);
			ViewParams.bundle.putShort("HQ_STOCKTYPE", wStockType);
			ViewParams.bundle.putInt("HQ_FROM", 1);

			// 当前项相对首个加载位置的偏移
			ViewParams.bundle.putInt("HQ_POSITION", position - beginIndex);

			// 证券类型
			ViewParams.bundle.putString("StockType", hqData[position][18]);

			if (ViewParams.bundle != null) {
				StockCacheInfo.clearCacheList();
				// The cache is cleared and refilled with the name, code, market and type columns
				// plus the current window start and page size before the detail activity opens.
				int[] showTableCol = { 0, 1, 16, 17 };
				int[] dataIndex = { beginIndex, pageCount };
				StockCacheInfo.saveListToCache(hqData, showTableCol, dataIndex);
				KActivityMgr.switchWindow(this, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the list for auto refresh while visible; onPause passes null to stop it.
		postAutoRefresh(mPullRefreshListView);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 取消自动刷新
		postAutoRefresh(null);
	}

	@Override
	public void refresh() {
		super.refresh();
		// The flag is passed to HQReq as its auto-refresh argument, so only this call sends false.
		req(false);
	}

	@Override
	public void autoRefresh() {
		// Timer-driven refreshes run only while isrefresh is set.
		if (isrefresh) {
			super.autoRefresh();
			req(true);
		}
	}

	/**
	 * Each branch builds a cache key from the type and parameters, e.g. market 1 and type 2 give
	 * "hq_shichang:1:2". Forex always asks for 21 rows and global indices for 999 rows from 0,
	 * ignoring pageCount. Any type without a branch hides progress and shows the no-data message.
	 */
	private void req(boolean isAutoRefresh) {
		showNetReqProgress();
		if (dataType == 0) {
			// 市场排行页面
			HQReq.reqShiChang(wMarketId, wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,
					new HQNetListener(this), String.format("%s:%s:%s", "hq_shichang", wMarketId, wType),
					isAutoRefresh);
		} else if (dataType == 1) {
			// 板块排行页面
			if (!StringUtils.isEmpty(pszBKCode)) {
				// 需要传板块代码
				wType = 65535;
				// With an empty sector code no request is sent.
				HQReq.reqBanKuai(wMarketId, wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,
						pszBKCode, new HQNetListener(this), String.format("%s:%s", "hq_bankuai", pszBKCode),
						isAutoRefresh);
			}
		} else if (dataType == 2) {
			// 外汇排行页面
			HQReq.reqWaihui(pxField, mTitleCurrentClickIndexStatus, beginIndex, 21, new HQNetListener(this),
					"hq_waihui", isAutoRefresh);
		} else if (dataType == 5) {
			// 港股通
			HQReq.reqHGT(wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount, new HQNetListener(this),
					String.format("%s:%s", "hq_ganggutong", wType), isAutoRefresh);
		} else if (dataType == 3) {
			// 港股
			HQReq.reqGanggu(wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,
					new HQNetListener(this), String.format("%s:%s", "hq_ganggu", wType), isAutoRefresh);
		} else if (dataType == 4) {
			// 全球股指
			HQReq.reqQuanQiuGuZhi(pxField, mTitleCurrentClickIndexStatus, 0, 999, new HQNetListener(this),
					"hq_quanqiuguzhi", isAutoRefresh);
		} else if (dataType == 7) {
			// 固转
			HQReq.reqGuZhuan(wMarketId, wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,
					new HQNetListener(this), String.format("%s:%s:%s", "hq_Guzhuan", wMarketId, wType),
					isAutoRefresh);
		} else {
			hideNetReqProgress();
			SysInfo.showMessage(this, Res.getString(R.string.kds_hq_list_without_data));
		}
	}

	@Override
	public void backKeyCallBack() {
		super.backKeyCallBack();
		this.finish();
	}

	/**
	 * 填充获取的数据
	 */
	protected void setDatas(String[][] hqData, int[][] colors, int beginRows) {
		// Replaces the adapter's rows and colors with the given arrays and redraws; beginRows is
		// not read.
		chScrollAdapter.isZXPage = false;
		chScrollAdapter.setDatas(hqData);
		chScrollAdapter.setDataColors(colors);
		chScrollAdapter.notifyDataSetChanged();
	}

	private class HQNetListener extends UINetReceiveListener {
		private Activity mActivity;

		public HQNetListener(Activity activity) {
			super(activity);
			mActivity = activity;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol p) {

			// Forex replies come as HQPXProtocolOld; every other type is cast to HQPXProtocol.
			if (dataType == 2) {
				// 外汇排行
				HQPXProtocolOld data = (HQPXProtocolOld) p;
				// An empty page restores the previous window start and shows the empty state
				// without touching the data.
				if (data.resp_wCount == 0) {
					mLoadingLayout.loadNone();
					beginIndex = lastBeginIndex;
					hideNetReqProgress();
					return;
				}
				beginIndex = data.req_wFrom;
				totalCount = data.resp_totalCount;
				int i, j;

				// The full arrays are rebuilt only when the server's total row count changes,
				// filled with "--" and the normal text color so rows not yet fetched show
				// placeholders; while the total stays the same, pages fetched earlier are kept.
				if (hqData == null || hqData.length != data.resp_totalCount) {
					hqData = new String[data.resp_totalCount][dataLen];
					colors = new int[data.resp_totalCount][showDataLen];

					for (i = 0; i < data.resp_totalCount; i++) {
						for (j = 0; j < dataLen; j++) {
							hqData[i][j] = "--";
							colors[i][j] = SkinManager.getColor("normalTextColor");
						}
					}
				}

				// The page is decoded into temporary arrays and copied row by row at offset
				// beginIndex, e.g. beginIndex 20 and 10 rows fill rows 20 to 29.
				String[][] mTempHQData = new String[data.resp_wCount][dataLen];
				int[][] mTempColors = new int[data.resp_wCount][showDataLen];

				HQViewControl.whData(data, mTempHQData, mTempColors);

				for (i = beginIndex; i < beginIndex + data.resp_wCount; i++) {
					hqData[i] = mTempHQData[i - beginIndex];
					colors[i] = mTempColors[i - beginIndex];
				}
				setDatas(hqData, colors, beginIndex);

			} else {
				// 其余排行
				HQPXProtocol data = (HQPXProtocol) p;
				if (data.resp_wCount == 0) {
					mLoadingLayout.loadNone();
					beginIndex = lastBeginIndex;
					hideNetReqProgress();
					return;
				}
				// The window start comes from the reply's resp_wFrom, not from the value that was
				// requested.
				beginIndex = data.resp_wFrom;
				totalCount = data.resp_wTotalCount;
				Logger.d("HqShiChangActivity", "======>>>>>req beginIndex:" + beginIndex + " resp_wCount:"
						+ (int) data.resp_wCount);
				int i, j;

				if (hqData == null || hqData.length != data.resp_wTotalCount) {
					hqData = new String[data.resp_wTotalCount][dataLen];
					colors = new int[data.resp_wTotalCount][showDataLen];

					for (i = 0; i < data.resp_wTotalCount; i++) {
						for (j = 0; j < dataLen; j++) {
							hqData[i][j] = "--";
							colors[i][j] = SkinManager.getColor("normalTextColor");
						}
					}
				}

				String[][] mTempHQData = new String[data.resp_wCount][dataLen];
				int[][] mTempColors = new int[data.resp_wCount][showDataLen];

				HQViewControl.hqData(data, mTempHQData, mTempColors, mPXField, dataType);

				for (i = beginIndex; i < beginIndex + data.resp_wCount; i++) {
					hqData[i] = mTempHQData[i - beginIndex];
					colors[i] = mTempColors[i - beginIndex];
				}

				setDatas(hqData, colors, beginIndex);
			}

			// 设置行情数据公用集
			StockCacheInfo.clearCacheList();
			// After either branch, the shared cache is rebuilt from the whole array's name, code,
			// market and type columns.
			int[] showTableCol = { 0, 1, 16, 17 };
			StockCacheInfo.saveListToCache(hqData, showTableCol);

			hideNetReqProgress();
			// Auto refresh stays enabled only while isrefresh is set.
			if (isrefresh) {
				setCanAutoRefresh(true);
			} else {
				setCanAutoRefresh(false);
			}

			hideNetReqProgress();
			mLoadingLayout.loadOKForGone();

		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			// Any non-success status shows the error state; progress is hidden whenever the
			// listener holds an activity.
			if (status != SUCCESS) {
				mLoadingLayout.loadError();
			}
			if (mActivity != null) {
				hideNetReqProgress();
			}
		}
	}

	@Override
	public void hideNetReqProgress() {
		// Hiding progress also ends the pull-to-refresh animation; the null check covers calls
		// made before the list is bound.
		super.hideNetReqProgress();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onSkinChanged(String skinTypeKey) {
		// A skin change restyles only the header; rows are not redrawn here.
		if (headerAdapter != null) {
			headerAdapter.onChangedSkin();
		}

	}

	@Override
	public void onLanguageChange() {

	}
}
