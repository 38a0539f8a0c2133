/*
 * Polls K-line data for every stock in a received quote list. When an HQPXProtocol list arrives,
 * NetListener fills hqData and colors and starts a handler chain. That chain requests one stock's
 * K-line every 2 seconds, walking position through the rows. HQKXZHProtocol replies are only
 * logged and counted. The handler, the listener and the request method share position, hqData and
 * successStockCount, so a new list restarts the walk.
 */
package kds.fennovik.android.phone.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fennovik.android.phone.cache.CacheUtils;
import com.fennovik.android.phone.cache.KlineCacheUtil;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolUtils;
import com.fennovik.common.protocol.hq.HQKXZHProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import kds.szkingdom.android.phone.util.HQViewControl;

public class DataReqClass {

	protected int pageCount = 500;
	/**
	 * Row width of hqData; the poll reads columns 1 (code), 16 (market id) and 17 (stock type), so
	 * it must stay above 17.
	 */
	protected int dataLen = 18;
	protected int showDataLen = 18;
	Activity mActivity;
	int wMarketId;			//市场ID
	int wType;				//股票类型
	private int beginIndex = 0;
	private int position = 0;
	
	/**
	 * Starts with zero rows, so a poll before any list arrives fails the bounds check and stops at
	 * once. Field initializers run in order, so dataLen is already 18 here.
	 */
	private String[][] hqData = new String[0][dataLen];
	private int[][] colors = new int[0][showDataLen];
	
	public DataReqClass() {
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				//轮询请求K线数据，列1为股票代码，列16为市场ID，列17为股票类型
				if (position < hqData.length) {
					Log.d("tag", "DataReqClass-1 "+"股票代码："+hqData[position][1]+",市场ID："+hqData[position][16]+",股票类型："+hqData[position][17]+",请求K线数据计数 = "+(position+1));
					// Both values are cast to short, so ids outside the short range wrap.
					short marketId = (short) NumberUtils.toInt(hqData[position][16]);
					short stockType = (short) NumberUtils.toInt(hqData[position][17]);
					reqKLineData(hqData[position][1], marketId, stockType, (short) 513);
					position++;
					sendEmptyMessageDelayed(0, 2000);
				}else {
					position = 0;
				}
				break;
			default:
				break;
			}
		};
	};
	
	int successStockCount = 0;
	/**
	 * 请求K线数据
	 * @param stockCode
	 * @param wMarketId
	 * @param wType
	 * @param klineType
	 */
	private void reqKLineData(String stockCode, int wMarketId, int wType,short klineType) {
		int reqDate = 0;
		int reqTime = 0;
		int mainType = ProtocolUtils.getTypeAsMarketIdWType(wMarketId, wType);
		// For K-line categories 0 and 1, the last cached time is looked up. If it is 0, the date
		// also stays 0; otherwise the server date is paired with it. Other categories send 0 for
		// both.
		switch (KlineCacheUtil.getInstance().getKlineType(klineType)) {
		case 0:{
			reqTime = KlineCacheUtil.getInstance().selLastDwtime(stockCode,wMarketId, klineType);
			reqDate = (reqTime == 0) ? 0 : CacheUtils.getServerDate();
			break;
		}
		case 1:{
			reqTime = KlineCacheUtil.getInstance().selLastDwtime(stockCode,wMarketId, klineType);
			reqDate = (reqTime == 0) ? 0 : CacheUtils.getServerDate();
			break;
		}
		default:break;
		}
		Logger.i("", "------dwdate---"+reqDate+"--dwtime---"+reqTime);
		// Each request gets its own listener carrying mainType, so the reply handler knows the
		// type it asked for.
		HQReq.reqKLine(new NetListener(mActivity, mainType), (short)wMarketId, stockCode, mainType, klineType, reqDate, reqTime, false);
	}
	
	private class NetListener extends UINetReceiveListener{
		int mainType;
		public NetListener(Activity activity, int mainType){
			super(activity);
			this.activity = activity;
			
			this.mainType = mainType;
		}
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl instanceof HQPXProtocol) {//股票列表数据
				HQPXProtocol pxPtl = (HQPXProtocol) ptl;
				Log.d("tag", "DataReqClass-0 "+"股票列表总条数："+pxPtl.resp_wCount);
				// An empty list returns early, so the previous hqData and any running poll are
				// left as they were.
				if (pxPtl.resp_wCount == 0) {
					return;
				}
				hqData = new String[pxPtl.resp_wCount][dataLen];
				colors = new int[pxPtl.resp_wCount][showDataLen];
				HQViewControl.hqData(pxPtl, hqData, colors, 706);
				// Clearing the pending message and resetting position restarts the walk from row 0
				// instead of running two chains at once.
				mHandler.removeMessages(0);
				position = 0;
				mHandler.sendEmptyMessage(0);
			}else if (ptl instanceof HQKXZHProtocol) {//K线综合数据
				HQKXZHProtocol zhPtl = (HQKXZHProtocol) ptl;
				int klineCount = 0;
				// Counts the entries of resp_nZgcj_s and reads resp_nZdcj_s at the same index, so
				// both arrays must be at least as long.
				for (int i = 0; i < zhPtl.resp_nZgcj_s.length; i++) {
					Log.d("tag", "DataReqClass-2 "+"股票代码："+zhPtl.resp_sPszCode+",最高价："+new KFloat(zhPtl.resp_nZgcj_s[i]).toString()+",最低价："+new KFloat(zhPtl.resp_nZdcj_s[i]).toString());
					klineCount++;
				}
				// Never reset here, so the count grows across every list received.
				successStockCount++;
				Log.d("tag", "DataReqClass-3 "+"股票代码："+zhPtl.resp_sPszCode+",该只股票K线条数："+klineCount+",请求成功K线的股票只数： "+successStockCount);
				if(mainType == 0){
				}
			}
		}
		/**
		 * Failures are ignored and not retried; the poll still moves on because its timing does
		 * not depend on replies.
		 */
		@Override protected void onServerError(NetMsg msg) {}
		@Override protected void onParseError(NetMsg msg) {}
		@Override protected void onNetError(NetMsg msg) {}
		@Override protected void onSentTimeout(NetMsg msg) {}
		@Override protected void onConnError(NetMsg msg) {}
	}

}
