/*
 * Shows one sortable, paged quote list whose kind is chosen by an integer data type taken from the
 * launching intent. onCreate reads the extras for that type, fixes the sort field and direction,
 * and builds the list adapter with matching column titles. onResume starts a request through req,
 * and the auto-refresh hook repeats it while isrefresh holds. Replies arrive on HQNetListener,
 * which checks the row window, merges the parsed rows into the shared hqData and colors arrays at
 * their offset, and caches columns for the detail screen. Tapping a row hands its name, code,
 * market and type through ViewParams.bundle to the detail activity.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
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

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.adapter.HQStockSLVAdapter;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.widget.LoadingLayout;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HqShiChangActivity extends HqListBaseActivity {

	/**
	 * Loading indicator shared with the adapter and the reply listener: it shows loading on
	 * create, loadNone on an empty reply, loadError on a failed status and is hidden after a good
	 * reply.
	 */
	private LoadingLayout mLoadingLayout;
	private Bundle mBundle;
	private int wMarketId;
	private int wType;
	/**
	 * Board code for data type 1; when it is empty, req sends no request for that type.
	 */
	private String pszBKCode;
	/**
	 * Selects both which extras onCreate reads and which request req sends; values with no request
	 * branch, such as 6, end in the no-data message.
	 */
	private int dataType = 0;
	/**
	 * Set from the request start of each accepted non-empty reply.
	 */
	private int lastPosition = 0;
	/**
	 * Sort field read from the extras; besides seeding pxField, it is passed to
	 * HQViewControl.hqData when replies are parsed.
	 */
	private int mPXField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mLoadingLayout = (LoadingLayout)findViewById(R.id.ll_progress_loading);
		mLoadingLayout.loading();
		mLoadingLayout.setBackgroundResource(R.color.translate);
		mBundle = getIntent().getExtras();
		// Bundle.getInt yields 0 for a missing key, so an intent without this key takes the market
		// branch.
		dataType = mBundle.getInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE);
		if(dataType == 0){
			getSupportActionBar().setTitle(mBundle.getString("Title"));
			wMarketId = mBundle.getInt("HQ_SHICHANG_MARKETID");
			wType = mBundle.getInt("HQ_SHICHANG_TYPE");
			// Market 0 with type 16 defaults to sort field 0 and mode -1; every other market list
			// defaults to field 8 and mode 1, and extras override either value.
			if(wMarketId==0 && wType==16){
				mPXField = mBundle.getInt("sectionSortType",0);
				mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", -1);
			}else{
				mPXField = mBundle.getInt("sectionSortType",8);
				mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", 1);
			}
			// Branches that read a sort field copy it into pxField. Other data types keep the
			// inherited value.
			pxField = mPXField;
		}else if(dataType == 1){
			getSupportActionBar().setTitle(mBundle.getString("HQ_STOCKNAME"));
			wMarketId = mBundle.getInt("HQ_BK_MARKET");
			pszBKCode = mBundle.getString("HQ_BK_CODE");
		}else if(dataType == 5 || dataType == 3){
			getSupportActionBar().setTitle(mBundle.getString("Title"));
			wType = mBundle.getInt("HQ_GANGGU_TYPE");
			mPXField = mBundle.getInt("sectionSortType",8);
			mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", 1);
			pxField = mPXField;
		}else if(dataType == 2){
			getSupportActionBar().setTitle(mBundle.getString("Title"));
		}else if(dataType == 6){
			getSupportActionBar().setTitle(mBundle.getString("Title"));
		}else if(dataType == 7){
			getSupportActionBar().setTitle(mBundle.getString("Title"));
			wMarketId = mBundle.getInt("HQ_SHICHANG_MARKETID");
			wType = mBundle.getInt("HQ_SHICHANG_TYPE");
			mPXField = mBundle.getInt("sectionSortType",8);
			mTitleCurrentClickIndexStatus = mBundle.getInt("sectionSortMode", 1);
			pxField = mPXField;
		}
		// Titles and their field indices both come from dataType and pxField, so pxField has to be
		// settled before this point; pxFields below repeats the index lookup for header sorting.
		hqSLVAdapter = new HQStockSLVAdapter(
				HqShiChangActivity.this, HQViewControl.getHQTitles(dataType, pxField),
				HQViewControl.getHQTitlesIndex(dataType, pxField), hqData, colors, showDataLen, isSortable, this, this, this, this);
		hqSLVAdapter.setProgressBar(mLoadingLayout);
		slv_hq.setAdapter(hqSLVAdapter);
		pxFields = HQViewControl.getHQTitlesIndex(dataType, pxField);

		// Old and current header indices start equal at the column of the sort field, so the
		// header first shows the sort mark given by mTitleCurrentClickIndexStatus.
		oldHeaderClickIndex = currentHeaderClickIndex = getPXColumn(pxField);
		changeTitleText(null ,getPXColumn(pxField), mTitleCurrentClickIndexStatus);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Rows of data type 2 open no detail screen.
    	if (dataType != 2) {
			String stockCode = hqData[position][1];
			short marketId = (short) NumberUtils.toInt(hqData[position][16]);
			short stockType = (short) NumberUtils.toInt(hqData[position][17]);
	
			ViewParams.bundle.putString("HQ_STOCKNAME", hqData[position][0]);
			ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
			ViewParams.bundle.putShort("HQ_MARKETID", marketId);
			ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
			ViewParams.bundle.putInt("HQ_FROM", 1);
			// Stored relative to the loaded page, e.g. position 45 with beginIndex 40 gives 5.
			ViewParams.bundle.putInt("HQ_POSITION", position - beginIndex);
			ViewParams.bundle.putString("StockType", hqData[position][18]);
			if (ViewParams.bundle != null) {
				StockCacheInfo.clearCacheList();
				// The same columns 0, 1, 16 and 17 are cached with the page start and size, so the
				// detail screen can work from the list it came from.
				StockCacheInfo.saveListToCache(hqData, new int[]{0, 1, 16, 17}, new int[]{beginIndex, pageCount});
				KActivityMgr.switchWindow(this, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
			}
		}
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// Registers the list for auto refresh and then requests at once; onPause passes null to
		// the same call.
		postAutoRefresh(slv_hq);
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		postAutoRefresh(null);
	}
	
	@Override
	public void refresh() {
		super.refresh();
		req(false);
	}
	
	@Override
	public void autoRefresh() {
		// Unlike refresh, which always requests, timed refreshes only request while isrefresh is
		// set.
		if(isrefresh) {
			super.autoRefresh();
			req(true);
		}
	}
	
	/**
	 * Every branch sends the sort field, sort mode, a listener and a string key built from the
	 * list kind and its ids, e.g. "hq_shichang:1:2" for market 1 and type 2; most also send the
	 * window starting at beginIndex.
	 */
	private void req(boolean isAutoRefresh) {
		//请求数据
		showNetReqProgress();
		if (dataType == 0){
			HQReq.reqShiChang(wMarketId, wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,
					new HQNetListener(this), String.format("%s:%s:%s", "hq_shichang", wMarketId, wType), isAutoRefresh);
		}else if (dataType == 1){
			// With an empty board code no request goes out for this type.
			if(!StringUtils.isEmpty(pszBKCode)){
				wType = 0xffff;
				HQReq.reqBanKuai(wMarketId, wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount, pszBKCode,
						new HQNetListener(this), String.format("%s:%s", "hq_bankuai", pszBKCode), isAutoRefresh);
			}
		}else if (dataType == 2){
			// Type 2 asks for a fixed count of 0x15 rows, and type 4 below asks for rows 0 to 999
			// whatever beginIndex holds.
			HQReq.reqWaihui(pxField, mTitleCurrentClickIndexStatus, beginIndex, 0x15,new HQNetListener(this), "hq_waihui", isAutoRefresh);
		}else if (dataType == 5){
			HQReq.reqHGT(wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,
					new HQNetListener(this), String.format("%s:%s", "hq_ganggutong", wType), isAutoRefresh);
		}else if (dataType == 3){
			HQReq.reqGanggu(wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount,new HQNetListener(this), String.format("%s:%s", "hq_ganggu", wType), isAutoRefresh);
		}else if (dataType == 4){
			HQReq.reqQuanQiuGuZhi(pxField, mTitleCurrentClickIndexStatus, 0, 999, new HQNetListener(this), "hq_quanqiuguzhi", isAutoRefresh);
		}else if (dataType == 7) { //股转
			HQReq.reqGuZhuan(wMarketId, wType, pxField, mTitleCurrentClickIndexStatus, beginIndex, pageCount, 
					new HQNetListener(this), String.format("%s:%s:%s", "hq_Guzhuan", wMarketId, wType), isAutoRefresh);
		} else {
			// The progress shown at the top is hidden here because no reply will come to hide it.
			hideNetReqProgress();
			SysInfo.showMessage(this, Res.getString(R.string.kds_hq_list_without_data));
		}
	}
	
    @Override
    public void reSet() {
    	super.reSet();
		// A zero-row array with dataLen columns empties the adapter, and the invalidation makes
		// the list drop its rows.
		hqSLVAdapter.setDatas(new String[0][dataLen], colors, 1);
		hqSLVAdapter.notifyDataSetInvalidated();
    }
    
    @Override
	public void backKeyCallBack() {
    	super.backKeyCallBack();
		finish();
	}
    
  //-------------------------------------NetReceiveListener-------------------------------------
    private class HQNetListener extends UINetReceiveListener {
    	private Activity mActivity;
		public HQNetListener(Activity activity) {
			super(activity);
			this.mActivity = activity;
		}
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Type 2 replies use the older protocol class and take the page start from req_wFrom;
			// all other types use resp_wFrom.
			if(dataType==2) {
				HQPXProtocolOld hqpx = (HQPXProtocolOld) ptl;
				// Rejects an empty page, a negative total or start, or more rows than remain after
				// the start, e.g. total 100, start 90, count 15 exceeds the 10 left; the page
				// start then reverts to lastBeginIndex.
				if(hqpx.resp_wCount <= 0 || hqpx.resp_totalCount < 0 || hqpx.req_wFrom < 0
						|| hqpx.resp_wCount > hqpx.resp_totalCount - hqpx.req_wFrom) { //无数据
					mLoadingLayout.loadNone();
					beginIndex = lastBeginIndex;
					hideNetReqProgress();
					return;
				}
				beginIndex = hqpx.req_wFrom;
				totalCount = hqpx.resp_totalCount;
				//第一次申请内存大小．解析服务器返回的数据
				if(hqData == null || hqData.length != hqpx.resp_totalCount){
					hqData = new String[hqpx.resp_totalCount][dataLen];
					colors = new int[hqpx.resp_totalCount][showDataLen];
					for (int i = 0; i < hqpx.resp_totalCount; i++) {
						for (int j = 0; j < dataLen; j++) {
							hqData[i][j] = "--";
							if (j < showDataLen) colors[i][j] = SkinManager.getColor("normalTextColor");
						}
					}
				}
				String[][] tempData = new String[hqpx.resp_wCount][dataLen];
				int[][] tempColor = new int[hqpx.resp_wCount][showDataLen];
				HQViewControl.whData(hqpx, tempData, tempColor);
				lastPosition = hqpx.req_wFrom;
				// Copies the page into its place, e.g. start 40 and count 20 fill rows 40 to 59;
				// other rows keep earlier data or placeholders.
				for(int i=beginIndex;i<beginIndex+hqpx.resp_wCount;i++){
					hqData[i] = tempData[i-beginIndex];
					colors[i] = tempColor[i-beginIndex];
				}
				setDatas(hqData, colors, beginIndex);
			} else {
				HQPXProtocol hqpx = (HQPXProtocol) ptl;
				if(hqpx.resp_wCount <= 0 || hqpx.resp_wTotalCount < 0 || hqpx.resp_wFrom < 0
						|| hqpx.resp_wCount > hqpx.resp_wTotalCount - hqpx.resp_wFrom) { //无数据
					mLoadingLayout.loadNone();
					beginIndex = lastBeginIndex;
					hideNetReqProgress();
					return;
				}
				beginIndex = hqpx.resp_wFrom;
				totalCount = hqpx.resp_wTotalCount;
				Logger.d("HqShiChangActivity", "======>>>>>req beginIndex:" + beginIndex + " resp_wCount:" + hqpx.resp_wCount);
				//第一次申请内存大小．解析服务器返回的数据
				if(hqData == null || hqData.length != hqpx.resp_wTotalCount){
					hqData = new String[hqpx.resp_wTotalCount][dataLen];
					colors = new int[hqpx.resp_wTotalCount][showDataLen];
					for (int i = 0; i < hqpx.resp_wTotalCount; i++) {
						for (int j = 0; j < dataLen; j++) {
							hqData[i][j] = "--";
							if (j < showDataLen) colors[i][j] = SkinManager.getColor("normalTextColor");
						}
					}
				}
				String[][] tempData = new String[hqpx.resp_wCount][dataLen];
				int[][] tempColor = new int[hqpx.resp_wCount][showDataLen];
				// Unlike whData, this parser also gets the sort field and data type.
				HQViewControl.hqData(hqpx, tempData, tempColor, mPXField, dataType);
				lastPosition = hqpx.req_wFrom;
				for(int i=beginIndex;i<beginIndex+hqpx.resp_wCount;i++){
					hqData[i] = tempData[i-beginIndex];
					colors[i] = tempColor[i-beginIndex];
				}
				setDatas(hqData, colors, beginIndex);
			}
			// 设置缓存列表
			StockCacheInfo.clearCacheList();
			// Only the columns are cached here, without the page range that onItemClick adds.
			StockCacheInfo.saveListToCache(hqData, new int[]{0, 1, 16, 17});
			hideNetReqProgress();
			// Auto refresh is enabled exactly when isrefresh is set.
			if(isrefresh) {
				setCanAutoRefresh(true);
			} else {
				setCanAutoRefresh(false);
			}
			mLoadingLayout.loadOKForGone();
		}
		
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			// Any status other than SUCCESS switches the layout to its error state; progress is
			// hidden in either case.
			if (status != SUCCESS) { //错误处理
				mLoadingLayout.loadError();
			}
			//隐藏进度动画
			if(mActivity!=null)hideNetReqProgress();
		}
		
    }
}
