/*
 * Shows a paged quote list for individual stock options: the fragment binds a ScrollListView to an
 * HQStockSLVAdapter, and fetches pages of rows through HQReq.reqShiChang on resume, on manual or
 * automatic refresh, and when scrolling stops far enough from the last fetch. The inner network
 * listener writes each page into hqData and colors, which hold one slot per row of the whole
 * market list, and then pushes them to the adapter. beginIndex is shared by the request, the
 * scroll logic, the response handler and the click handler. Tapping a row stores its fields in
 * ViewParams.bundle and StockCacheInfo, then opens the stock detail screen.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.widget.ScrollListView;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.activity.hq.BaseHangQingFragment;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.adapter.HQStockSLVAdapter;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 行情－个股期权
 */
public class GgQqPTSherlockFragment extends BaseHangQingFragment implements

AdapterView.OnItemClickListener,AbsListView.OnScrollListener,View.OnClickListener, View.OnCreateContextMenuListener{
	private ScrollListView mScrollListView;
	private HQStockSLVAdapter mHQStockSLVAdapter;
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private int mOldFirstVisibleItem;
	/**
	 * Columns per row; onItemClick reads index 0 as name, 1 as code, 16 as market id and 17 as
	 * stock type.
	 */
	protected int dataLen = 19;
	protected int showDataLen = 19;
	/**
	 * Starts with zero rows, so the adapter gets an empty table until the first response arrives.
	 */
	private String[][] hqData = new String[0][dataLen];
	private int[][] colors = new int[0][showDataLen];
	private int[] titlesClickIdxs;
	private boolean isSortable = true; 

	protected int beginIndex = 0;
	protected int totalCount = 0;
	private int lastPosition = 0;
	/**
	 * Rows asked for per request.
	 */
	protected int pageCount = 20;
	/**
	 * Rows fetched above the first visible one, and also the upward scroll distance that triggers
	 * a new fetch.
	 */
	public static final int ABOVE_PRELOAD = 6;
	private String[] titles = Res.getStringArray(R.array.hq_zx_titles);
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kds_hq_geguqiquan_pt_layout, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		mScrollListView = (ScrollListView) view.findViewById(R.id.GgQq_slv_user_stock);
		mHQStockSLVAdapter = new HQStockSLVAdapter(mActivity, titles, titlesClickIdxs, hqData, colors,showDataLen, isSortable,
				this, this,this,this,true);
		mScrollListView.setAdapter(mHQStockSLVAdapter);
		mScrollListView.setOnClickListener(this);
		mScrollListView.setDividerColor(SkinManager.getColor("linePaintColor"));
		
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_PT");
		if (atsm != null) {
			String funKey = null;
			// funKey is assigned inside the condition; with no intent or an empty extra, the
			// current tab index is re-initialised, otherwise the tab named by the extra.
			if (getIntent() == null || StringUtils.isEmpty(funKey = getIntent().getStringExtra("InputContentKey"))) {
				atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
			} else {
				atsm.initTab(funKey);
			}
			KdsAgentMgr.onEvent(mActivity, "mode_hangqing_KDS_PT");
			onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
		} else {
			// With no "KDS_PT" tab manager, the title comes from the tab bar config entry whose
			// functionCode is "KDS_HangQing".
			List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(
					OtherPageConfigsManager.getInstance().getConfig(), "KDS_Common_Tabbar", new String[] { "functionCode",
							"simpleName", "traditionalName", "iconUrlNor", "iconUrlSel" });
			if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
				for (Map<String, String> map : bottomPanelMap) {
					// Each non-matching entry resets the title to the default text, so it stays
					// "个股期权" unless a match is found, where the name follows the current language.
					if ("KDS_HangQing".equals(map.get("functionCode"))) {
						mActionBar.resetTitleToDefault();
						mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map
								.get("traditionalName") : map.get("simpleName"));
						break;
					} else {
						mActionBar.resetTitleToDefault();
						mActionBar.setTitle("个股期权");
					}
				}
			} else {
				mActionBar.resetTitleToDefault();
				mActionBar.setTitle("个股期权");
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	public void refresh() {
		super.refresh();
		req(false);
	}
	
	@Override
	public void autoRefresh() {
		super.autoRefresh();
		req(true);
	}
	
	protected void req(boolean isAutoRefresh) {
		// Asks for pageCount rows starting at beginIndex, and passes the auto-refresh flag
		// through; a new listener handles each response.
		HQReq.reqShiChang(9, 0, 0, 1, beginIndex, pageCount,new HQGgQqNetListener(mActivity), "PTBJ", isAutoRefresh);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public void onClick(View v) {
	
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 表示当前停止
		boolean scrolledUp = (mOldFirstVisibleItem - mFirstVisibleItem) > ABOVE_PRELOAD;//true为向上连续滚动
		// Fetch is needed once the view has drifted past the loaded page; e.g. pageCount 20, 10
		// visible rows, preload 6 gives a threshold of 4 rows down, while going up needs more than
		// 6.
		boolean scrolledDown = (mFirstVisibleItem - mOldFirstVisibleItem) >  pageCount - mVisibleItemCount  - ABOVE_PRELOAD;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (scrolledUp|scrolledDown)) {
			// Starts the page 6 rows above the first visible one, clamped at 0; e.g. first visible
			// 30 gives beginIndex 24, covering rows 24 to 43.
			beginIndex = (mFirstVisibleItem  > ABOVE_PRELOAD) ? mFirstVisibleItem - ABOVE_PRELOAD : 0;
			refresh();
			// Updated only after a fetch, so drift is always measured from the position of the
			// last fetch.
			mOldFirstVisibleItem = mFirstVisibleItem;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only records the position; the fetch decision waits until scrolling goes idle.
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// hqData holds a slot for every row of the full list, so the list position indexes it
		// directly.
		String stockCode = hqData[position][1];
		
		
			
			short marketId = (short) NumberUtils.toInt(hqData[position][16]);
			short stockType = (short) NumberUtils.toInt(hqData[position][17]);
			ViewParams.bundle.putString("HQ_STOCKNAME", hqData[position][0]);
			ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
			ViewParams.bundle.putShort("HQ_MARKETID", marketId);
			ViewParams.bundle.putShort("HQ_STOCKTYPE",stockType );
			ViewParams.bundle.putInt("HQ_FROM", 1);
			// Position within the loaded page, e.g. 30 minus beginIndex 24 gives 6.
			ViewParams.bundle.putInt("HQ_POSITION", position-beginIndex);
			if (ViewParams.bundle != null) {
				StockCacheInfo.clearCacheList();
				// The page window saved with the rows lets the detail screen know which part of
				// the list is loaded.
				StockCacheInfo.saveListToCache(hqData, new int[]{0,1,16,17}, new int[] { beginIndex, pageCount });
				KActivityMgr.switchWindow((ISubTabView) mActivity,
						HQStockDataInfoFragmentActivity.class,
						ViewParams.bundle, -1, false);
			}
		
	}
	
	private class HQGgQqNetListener extends UINetReceiveListener {

		public HQGgQqNetListener(Activity activity) {
			super(activity);
		}
		
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQPXProtocol hqpx = (HQPXProtocol) ptl;
			// An empty page only hides the progress; data stays as it was and auto refresh is not
			// re-enabled.
			if (hqpx.resp_wCount != 0) {
				beginIndex = hqpx.resp_wFrom;
				totalCount = hqpx.resp_wTotalCount;
				// Reallocates only when the total row count changes, filling every cell with "--"
				// so rows not yet fetched show placeholders.
				if (hqData == null || hqData.length != hqpx.resp_wTotalCount){
					hqData = new String[hqpx.resp_wTotalCount][dataLen];
					colors = new int[hqpx.resp_wTotalCount][showDataLen];
					for (int i = 0; i < hqpx.resp_wTotalCount; i++) {
						for (int j = 0; j < dataLen; j++) {
							hqData[i][j] = "--";
							colors[i][j] = 0;
						}
					}
				}
				String[][] tempData = new String[hqpx.resp_wCount][dataLen];
				int[][] tempColor = new int[hqpx.resp_wCount][showDataLen];
				HQViewControl.hqData(hqpx,tempData,tempColor, -1,0);
				lastPosition = hqpx.req_wFrom;
				// Copies the page into its absolute slots; e.g. beginIndex 24 and 20 rows fill
				// slots 24 to 43, while other slots keep earlier data or "--".
				for (int i = beginIndex; i < beginIndex +hqpx.resp_wCount; i++) {
					hqData[i] = tempData[i - beginIndex];
					colors[i] = tempColor[i - beginIndex];
				}
				// The adapter gets beginIndex along with the full arrays, so it knows where the
				// fresh page starts.
				mHQStockSLVAdapter.setDatas(hqData, colors, beginIndex);
				mHQStockSLVAdapter.notifyDataSetChanged();
				StockCacheInfo.clearCacheList();
				StockCacheInfo.saveListToCache(hqData, new int[]{0,1,16,17});
				
				GgQqPTSherlockFragment.this.hideNetReqProgress();
				// Auto refresh is switched on only after a non-empty response has been applied.
				GgQqPTSherlockFragment.this.setCanAutoRefresh(true);
			} else {
				GgQqPTSherlockFragment.this.hideNetReqProgress();
			}
		}
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
				}
	}

}
