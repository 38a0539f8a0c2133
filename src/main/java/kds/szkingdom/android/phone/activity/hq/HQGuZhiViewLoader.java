/*
 * Shows three 2x3 grids of index quotes (domestic, foreign, futures), each backed by its own
 * GuZhiGridAdapter and KdsGritLayout. The constructor seeds all three adapters with a placeholder
 * table of "---" text and black colours, so the grids can draw before any data arrives. refresh
 * and autoRefresh call req, which sends two quote requests, each answered by an HQNetListener
 * tagged with a request-type string. onSuccess parses the response, keeps the rows whose code
 * matches a fixed set of six codes, and swaps them into the domestic or foreign adapter. Tapping a
 * cell opens the stock detail screen, and tapping a title's "more" opens a full list screen.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.view.BaseDataView;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.szkingdom.android.phone.widget.KdsGridAdapter;
import kds.fennovik.android.phone.widget.KdsGritLayout;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HQGuZhiViewLoader extends KdsBaseViewLoader implements MyOnClick.OnClickCategoryListener{

	/**
	 * Inflated once in getContentView and returned on every later call; onRefreshSkin checks it
	 * for null because it may run before inflation.
	 */
	private View view;

	/**
	 * Row layout as read by the adapter: column 0 is the name, 1 is the code, 2 to 4 are displayed
	 * values (3 is shown with a "%" suffix), 13 is the market id and 14 is the stock type.
	 */
	protected int dataLen = 17;//行情数组长度
	protected int showDataLen = 13;//需要显示的条目数（除掉股票代码，股票类型等）
	protected int pageCount = 6;//页面上每列显示的数据条目（未满则补空）
	/**
	 * Never changed in the shown code, so both requests always start from index 0.
	 */
	private int beginIndex = 0; //开始索引

	private GuZhiGridAdapter mGuoNeiAdapter;// 国内指数
	private GuZhiGridAdapter mGuoWaiAdapter;// 国外指数
	private GuZhiGridAdapter mQiHuoAdapter;// 期货指数
	
	/**
	 * Only the domestic grid is kept as a field; the foreign and futures grids are locals in
	 * getContentView.
	 */
	KdsGritLayout mGuoneiGritLayout;//国内表格布局
	
	public HQGuZhiViewLoader(Activity activity) {
		super(activity);
		
		// One placeholder table is passed to all three adapters, which hold the same arrays until
		// setData gives them new ones; its 6 rows fill the 2x3 grid.
		String[][] hqData = new String[pageCount][dataLen];
		int[][] colors = new int[pageCount][showDataLen];
		for (int i = 0; i < hqData.length; i++) {
			for (int j = 0; j < hqData[i].length; j++) {
				hqData[i][j] = "---";
			}
		}
		
		for (int i = 0; i < colors.length; i++) {
			for (int j = 0; j < colors[i].length; j++) {
				colors[i][j] = Color.BLACK;
			}
		}

		mGuoNeiAdapter = new GuZhiGridAdapter(activity);//国内指数适配器
		// The last argument is the adapter type: 0 domestic, 1 foreign, 2 futures; onClick ignores
		// taps only for type 1.
		mGuoNeiAdapter.setData(hqData, colors,0);		

		mGuoWaiAdapter = new GuZhiGridAdapter(activity);//国外指数适配器
		mGuoWaiAdapter.setData(hqData, colors,1);

		mQiHuoAdapter = new GuZhiGridAdapter(activity);//期货指数适配器
		mQiHuoAdapter.setData(hqData, colors,2);
	}
	
	@Override
	public View getContentView() {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.kds_hangqing_guzhi_layout,null, false);
			CategoryView mGuoNei = (CategoryView) view.findViewById(R.id.guzhi_title);//国内指数标题栏
			mGuoNei.setOnClickMoreListener(this);//点击更多
			mGuoneiGritLayout = (KdsGritLayout) view.findViewById(R.id.guonei_GritLayout);//国内表格布局定义
			mGuoneiGritLayout.setHangLieCount(2, 3);//2行3列
			mGuoneiGritLayout.setAdapter(mGuoNeiAdapter);

			CategoryView mGuoWai = (CategoryView) view.findViewById(R.id.guowai_title);//国外指数标题栏
			mGuoWai.setOnClickMoreListener(this);//点击更多
			KdsGritLayout mGuowaiGritLayout = (KdsGritLayout) view.findViewById(R.id.guowai_GritLayout);//国外表格布局定义
			mGuowaiGritLayout.setHangLieCount(2, 3);//2行3列
			mGuowaiGritLayout.setAdapter(mGuoWaiAdapter);
			
			CategoryView mQiHuo = (CategoryView) view.findViewById(R.id.qihuo_title);//期货指数标题栏
			mQiHuo.setOnClickMoreListener(this);//点击更多
			KdsGritLayout mQihuoGritLayout = (KdsGritLayout) view.findViewById(R.id.qihuo_GritLayout);//期货表格布局定义
			mQihuoGritLayout.setHangLieCount(2, 3);//2行3列
			mQihuoGritLayout.setAdapter(mQiHuoAdapter);

		}
		return view;
	}

	/**
	 * 行情网络请求监听
	 */
	private class HQNetListener extends UINetReceiveListener {
		/**
		 * Chooses the branch in onSuccess, so it must match the strings passed in req ("hq_dapan"
		 * or "hq_quanqiuguzhi"); any other value parses nothing.
		 */
		private String reqDataType;//请求业务类型
		private String[][] hqData = new String[0][dataLen];//行情数据
		private int[][] colors = new int[0][showDataLen];//行情颜色

		public HQNetListener(Activity activity,String reqDataType) {
			super(activity);
			// The error handlers below read this activity to check isFinishing.
			this.activity = activity;
			this.reqDataType = reqDataType;//设置成员变量请求业务类型
		}
		/**
		 * 数据解析成功
		 *
		 * @param msg
		 * @param ptl
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQPXProtocol hqpx = (HQPXProtocol) ptl;
			// An empty response leaves the adapters untouched, so the previous rows or the
			// placeholders stay on screen.
			if(hqpx.resp_wCount != 0){						
				hqData = new String[hqpx.resp_wCount][dataLen];
				colors = new int[hqpx.resp_wCount][showDataLen];
				
				if(reqDataType.equals("hq_dapan")){//大盘指数
					HQViewControl.hqData(hqpx,hqData,colors,106);
					//----------------国内指数--------------------
					String[][] guoNeiData = new String[6][dataLen];
					int[][] guoNeiColor = new int[6][showDataLen];
					int guoneiCount = 0;
					for (int i = 0; i < hqData.length; i++) {
						// Matching uses the code column. Matched rows fill the grid in response
						// order, not in the order the codes are listed.
						if (hqData[i][1].equals("999999")||hqData[i][1].equals("399001")||hqData[i][1].equals("399006")||hqData[i][1].equals("399005")||hqData[i][1].equals("399106")||hqData[i][1].equals("399300")) {
							guoNeiData[guoneiCount] = hqData[i];
							guoNeiColor[guoneiCount] = colors[i];
							guoneiCount++;
						}
					}
					// Replaces the adapter's arrays rather than copying into them;
					// notifyDataSetChanged then redraws the grid.
					mGuoNeiAdapter.setData(guoNeiData, guoNeiColor, 0);
					mGuoNeiAdapter.notifyDataSetChanged();
				}else if(reqDataType.equals("hq_quanqiuguzhi")){//全球指数
					HQViewControl.hqQuanQiuGuZhiData(hqpx,hqData,colors);
					//----------------国外指数--------------------
					String[][] guoWiaData = new String[6][dataLen];
					int[][] guoWaiColor = new int[6][showDataLen];
					int guoWaiCount = 0;
					for (int i = 0; i < hqData.length; i++) {
						// Same filtering as the domestic branch, applied to a different set of six
						// codes for the foreign grid.
						if (hqData[i][1].equals("800024")||hqData[i][1].equals("800022")||hqData[i][1].equals("800021")||hqData[i][1].equals("800020")||hqData[i][1].equals("800019")||hqData[i][1].equals("800018")) {
							guoWiaData[guoWaiCount] = hqData[i];
							guoWaiColor[guoWaiCount] = colors[i];
							guoWaiCount++;
						}
					}
					mGuoWaiAdapter.setData(guoWiaData, guoWaiColor,1);
					mGuoWaiAdapter.notifyDataSetChanged();
				}
			}

		}
		/**
		 * 服务器返回错误
		 */
		@Override
		protected void onServerError(NetMsg msg) {
			// Each error handler forwards to the default handling only while the activity is not
			// finishing, so a closing screen shows no error feedback.
			if (!activity.isFinishing())
				super.onServerError(msg);
		}
		/**
		 * 数据解析错误
		 */
		@Override
		protected void onParseError(NetMsg msg) {
			if (!activity.isFinishing())
				super.onParseError(msg);
		}
		/**
		 * 连接错误
		 */
		@Override
		protected void onConnError(NetMsg msg) {
			if (!activity.isFinishing())
				super.onConnError(msg);
		}
		/**
		 * 其他网络错误
		 */
		@Override
		protected void onNetError(NetMsg msg) {
			if (!activity.isFinishing())
				super.onNetError(msg);
		}
		/**
		 * 数据发送超时
		 */
		@Override
		protected void onSentTimeout(NetMsg msg) {
			if (!activity.isFinishing())
				super.onSentTimeout(msg);
		}
	}

	/**
	 * 行情Adapter
	 */
	private class GuZhiGridAdapter extends KdsGridAdapter implements View.OnClickListener {
		private String[][] hqData;//行情数据
		private int[][] colors;//行情颜色
		/**
		 * Set through setData and checked only in onClick.
		 */
		private int type = 0;
		public GuZhiGridAdapter(Context context) {
			super(context);
			// Each adapter built clears the shared stock-list cache, so building the loader
			// empties it three times.
			StockCacheInfo.clearCacheList();//清除列表缓存
		}

		public int getCount() {
			// A null table gives an empty grid instead of an exception.
			return hqData == null ? 0 : hqData.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setData(String[][] hqData, int[][] colors,int type) {
			this.hqData = hqData;
			this.colors = colors;
			this.type = type;
		}

		/**
		 * Reuses convertView when it is given. Values come from columns 0, 2, 4 and 1, plus column
		 * 3 with "%" added, so "1.25" is shown as "1.25%".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseDataView baseDataView;
			if (convertView == null) {
				baseDataView = new BaseDataView(activity);//获得BaseDataView
			} else {
				baseDataView = (BaseDataView) convertView;
			}
			//设置BaseDataView值
			baseDataView.setData(hqData[position][0],hqData[position][2],hqData[position][4],
					hqData[position][1],hqData[position][3]+"%");
			//设置BaseDataView颜色
			baseDataView.setColor(colors[position][0],colors[position][2],colors[position][4],
					colors[position][4],colors[position][3]);
			// Stores the row index, which onClick reads back.
			baseDataView.setTag(position);
			baseDataView.setOnClickListener(this);
			return baseDataView;
		}

		/**
		 * 点击事件
		 * */
		public void onClick(View v) {
			int p = (Integer) v.getTag();
			if(type != 1){//国外指数点击屏蔽
				String stockcode = hqData[p][1];
				// The market id and stock type are stored as text in columns 13 and 14, converted
				// to int and then narrowed to short.
				short marketid = (short) NumberUtils.toInt(hqData[p][13]);
				short stockType = (short) NumberUtils.toInt(hqData[p][14]);
				// ViewParams.bundle is a shared static bundle; each tap overwrites these keys
				// before the detail screen opens.
				ViewParams.bundle.putString("STOCKTYPE", "ZIXUAN");//用于来源区分
				ViewParams.bundle.putString("HQ_STOCKNAME",hqData[p][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockcode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketid);
				ViewParams.bundle.putShort("HQ_STOCKTYPE",stockType);
				ViewParams.bundle.putInt("HQ_FROM", 2);
				ViewParams.bundle.putInt("HQ_POSITION", p);

				Log.d("tag", "HQ_STOCKNAME = "+hqData[p][0] + "stockCode = "+stockcode +",marketId="+marketid+",stockType="+stockType);
				if(ViewParams.bundle != null){
					StockCacheInfo.clearCacheList();
					// Replaces the cached list with this adapter's whole table, keeping columns 0,
					// 1, 13 and 14; HQ_POSITION above records which row was tapped.
					StockCacheInfo.saveListToCache(hqData, new int[]{0, 1, 13, 14});//保存更新一级缓存	
					KActivityMgr.switchWindow((ISubTabView)activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
				}
			}
		}
	}

	/**
	 * Does nothing on resume; data loads only through refresh or autoRefresh.
	 */
	@Override
	public void onResume() {
	}

	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:股指数据：refresh()");
		req(false);
	}

	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:股指数据：autoRefresh()");
		req(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any popup opened through SysInfo, so it does not stay over the paused screen.
		SysInfo.closePopupWindow();
	};
	/**
	 * 网络请求
	 *
	 * @param isAutoRefresh(true:自动刷新,false:手动刷新)
	 */
	protected void req(boolean isAutoRefresh) {
		// 请求行情：大盘指数
		HQReq.reqDaPan(16, 0, 0, beginIndex, 99,new HQNetListener(activity,"hq_dapan"), "hq_dapan",isAutoRefresh?true:true);
		//全球指数
		HQReq.reqQuanQiuGuZhi(0, -1, beginIndex, 99,new HQNetListener(activity,"hq_quanqiuguzhi"), "hq_quanqiuguzhi",isAutoRefresh);
	}

	/**
	 * 点击更多
	 */
	public void onClickMore(View view) {
		Bundle bundle = new Bundle();
		// The "StockZhishu" values for the first two titles are the same type strings that req
		// uses for its requests.
		if(view.getId() == R.id.guzhi_title){// 大盘指数
			bundle.putString("Title", "国内指数");
			bundle.putString("StockZhishu","hq_dapan");
		}else if(view.getId() == R.id.guowai_title){// 全球指数
			bundle.putString("Title", "国外指数");
			bundle.putString("StockZhishu","hq_quanqiuguzhi");
		}else if(view.getId() == R.id.qihuo_title){// 股市期货
			bundle.putString("Title", "股市期货");
			bundle.putString("StockZhishu","qihuo_stock_zhishu");
		}
		// A view id that matches none of the three titles still opens the list screen, with an
		// empty bundle.
		KActivityMgr.switchWindow((ISubTabView)activity, HQMoreStockZhiShuActivity.class, bundle, -1, false);
	}
	@Override
	public void onClickLeft(View view) {
		
	}
	@Override
	public void onRefreshSkin() {
		// Only the background colour follows the skin; the grid cells are not recoloured here.
		if(view != null){
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		}
	}

}
