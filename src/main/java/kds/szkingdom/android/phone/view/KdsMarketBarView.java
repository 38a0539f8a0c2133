/*
 * Shows two index quotes in a pair of landscape views and opens a stock detail screen when one is
 * tapped. Rows arrive through setMarketDatas, either from a caller or from the view cache read in
 * showCacheForFirstRequest, and are kept in dpDatas. The same array reference is handed to the
 * inner click listener, so both must be updated together. Each row is a String array whose column
 * 0 is the name, column 1 the code, columns 2 to 4 the shown values, and columns 15 and 16 the
 * market id and stock type passed on to the detail screen.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.fennovik.android.phone.widget.KdsGuZhiLandscapeView;
import kds.szkingdom.commons.android.theme.SkinManager;

public class KdsMarketBarView extends LinearLayout {

	/**
	 * Default row width used only to size the placeholder arrays below; setMarketDatas replaces
	 * them with whatever sizes the caller supplies.
	 */
	protected int dpDataLen=19;
	protected int dpShowDataLen=19;
	/**
	 * Starts as two rows of nulls, so a tap before any data arrives passes the empty check in
	 * onClick but then returns on the empty code.
	 */
	private String[][] dpDatas = new String[2][dpDataLen];
	private KdsGuZhiLandscapeView shangZhengView, shenZhengView;
	private DaPanOnClickListener mDaPanOnClickListener;
	private int[][] dpColors = new int[2][dpShowDataLen];
	/**
	 * Set before the cache is read, so showCacheForFirstRequest reads the cache at most once per
	 * view instance, even when nothing was cached.
	 */
	private boolean cacheHaveRead;
	private Context mContext;

	public KdsMarketBarView(Context context) {
		super(context);
		mContext = context;
		createView(context);
	}

	public KdsMarketBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createView(context);
	}

	public void createView(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.kds_hq_guzhi_landscape_layout, this);
		
		shangZhengView = (KdsGuZhiLandscapeView) findViewById(R.id.guzhi_view1);
		shenZhengView = (KdsGuZhiLandscapeView) findViewById(R.id.guzhi_view2);
		// The listener keeps its own reference to dpDatas; it must exist before any setMarketDatas
		// call, which forwards new rows to it.
		setDaPanOnClickListener(new DaPanOnClickListener(context, dpDatas));
		shangZhengView.setOnClickListener(mDaPanOnClickListener);
		shenZhengView.setOnClickListener(mDaPanOnClickListener);
		
		initLine();
	}

	public void initLine() {
		findViewById(R.id.hq_leftline).setBackgroundColor(SkinManager.getColor("linePaintColor"));
		findViewById(R.id.hq_bottomline).setBackgroundColor(SkinManager.getColor("linePaintColor"));
	}

	/**
	 * Replaces both arrays by reference, not by copy, and pushes the data array to the click
	 * listener so taps use the same rows that are drawn.
	 */
	public void setMarketDatas(String[][] dpData, int[][] dpColor) {
		dpDatas = dpData;
		dpColors = dpColor;
		mDaPanOnClickListener.setDpData(dpDatas);
		refreshMarketView();
	}

	public void refreshMarketView() {
		if (dpDatas != null && dpDatas.length > 0) {
			// A single row fills only the view whose code matches; a single row with any other
			// code leaves both views unchanged.
			if (dpDatas.length == 1) {
				if ("999999".equals(dpDatas[0][1])) {
					shangZhengView.setData(dpDatas[0][0], dpDatas[0][2], NumberUtils.formatPositive(dpDatas[0][4]), NumberUtils.formatPositive(dpDatas[0][3]));
				} else if ("399001".equals(dpDatas[0][1])) {
					shenZhengView.setData(dpDatas[0][0], dpDatas[0][2], NumberUtils.formatPositive(dpDatas[0][4]), NumberUtils.formatPositive(dpDatas[0][3]));
				}
			} else if (dpDatas.length == 2) {
				shangZhengView.setData(dpDatas[0][0], dpDatas[0][2], NumberUtils.formatPositive(dpDatas[0][4]), NumberUtils.formatPositive(dpDatas[0][3]));
				shenZhengView.setData(dpDatas[1][0], dpDatas[1][2], NumberUtils.formatPositive(dpDatas[1][4]), NumberUtils.formatPositive(dpDatas[1][3]));
			}
		}
		// For this skin all four text parts use one color; otherwise the name keeps the skin color
		// and each value uses its own color from dpColors, which must then have two rows even when
		// only one data row was given.
		if(SkinManager.getCurSkinType().equals("ORANGE_SKIN")){
			int color = SkinManager.getColor("topPinnedDaPanTextColor");
			shangZhengView.setColor(color, color, color, color);
			shenZhengView.setColor(color, color, color, color);
		}else{
			shangZhengView.setColor(SkinManager.getColor("topPinnedDaPanTextColor"), dpColors[0][2], dpColors[0][4], dpColors[0][3]);
			shenZhengView.setColor(SkinManager.getColor("topPinnedDaPanTextColor"), dpColors[1][2], dpColors[1][4], dpColors[1][3]);
		}
	}

	public void setDaPanOnClickListener(DaPanOnClickListener daPanOnClickListener) {
		this.mDaPanOnClickListener = daPanOnClickListener;
	}

	/**
	 * Maps the tapped view to a row, fills the shared ViewParams.bundle with that row's name,
	 * code, market id, stock type and position, then switches to the detail activity.
	 */
	class DaPanOnClickListener implements OnClickListener {
		private Context mContext;
		private String[][] dpDatas;

		public DaPanOnClickListener(Context context, String[][] dpData) {
			this.mContext = context;
			this.dpDatas = dpData;
		}

		public void setDpData(String[][] dpData) {
			this.dpDatas = dpData;

		}

		@Override
		public void onClick(View v) {
			// Guards all branches; a null or empty array logs and returns before any index is
			// read.
			if (dpDatas == null || dpDatas.length <= 0) {
				Logger.i("tag", "大盘股指数据异常, dpDatas不能为空");
				return;
			}
			int id = v.getId();
			String stockCode = null;
			short marketId = 0;
			String stockName = null;
			short stockType = 0;
			if (id == R.id.guzhi_view1) {
				if (dpDatas == null)
					return;
				stockCode = dpDatas[0][1];
				if (StringUtils.isEmpty(stockCode) || !"999999".equals(stockCode)) {
					return;
				}
				marketId = (short) NumberUtils.toInt(dpDatas[0][15]);
				stockType = (short) NumberUtils.toInt(dpDatas[0][16]);
				stockName = dpDatas[0][0];
				ViewParams.bundle.putString("HQ_STOCKNAME", stockName);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketId);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", 0);
			} else if (id == R.id.guzhi_view2) {
				if (dpDatas == null)
					return;
				// With one row, the second view opens only when that row's code is "399001"; with
				// two rows it opens row 1 and reports position 1.
				if (dpDatas.length == 1) {
					stockCode = dpDatas[0][1];
					if (StringUtils.isEmpty(stockCode) || !"399001".equals(stockCode)) {
						return;
					}
					marketId = (short) NumberUtils.toInt(dpDatas[0][15]);
					stockType = (short) NumberUtils.toInt(dpDatas[0][16]);
					stockName = dpDatas[0][0];
					ViewParams.bundle.putString("HQ_STOCKNAME", stockName);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 0);
				} else if (dpDatas.length == 2) {
					stockCode = dpDatas[1][1];
					if (StringUtils.isEmpty(stockCode)) {
						return;
					}
					marketId = (short) NumberUtils.toInt(dpDatas[1][15]);
					stockType = (short) NumberUtils.toInt(dpDatas[1][16]);
					stockName = dpDatas[1][0];
					ViewParams.bundle.putString("HQ_STOCKNAME", stockName);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 1);
				} else {
					return;
				}
			} else if (id == R.id.guzhi_view3) {
				stockCode = dpDatas[2][1];
				if (StringUtils.isEmpty(stockCode)) {
					return;
				}
				marketId = (short) NumberUtils.toInt(dpDatas[2][15]);
				stockType = (short) NumberUtils.toInt(dpDatas[2][16]);
				stockName = dpDatas[2][0];
				ViewParams.bundle.putString("HQ_STOCKNAME", stockName);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketId);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", 2);
			}

			if (ViewParams.bundle != null) {
				StockCacheInfo.clearCacheList();
				// The cache list is cleared first so it holds only the current rows, saving
				// columns 0, 1, 15 and 16 of each.
				StockCacheInfo.saveListToCache(dpDatas, new int[] { 0, 1, 15, 16 });
				// mContext must implement ISubTabView, otherwise this cast throws.
				KActivityMgr.switchWindow((ISubTabView) mContext, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
			}
		}
	}
	
	/**
	 * Writes under the same key that showCacheForFirstRequest reads, so the last saved rows and
	 * colors can be shown before the first network reply.
	 */
	public void saveCache(Object datas,Object colors){
		String key = "zixuan_dapan_key";
		HQCacheSaveExecutor.saveForHqView(mContext, key, datas, colors);
	}
	
	public void showCacheForFirstRequest(){
		if(!cacheHaveRead){
			cacheHaveRead = true;
			String key = "zixuan_dapan_key";
			HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(mContext, key);
			if(vo != null){
				// The cached objects are cast back to the array types saveCache is expected to
				// have been given; other types would throw here.
				String[][] dpDatas = (String[][]) vo.datas;
				int[][] dpColors = (int[][]) vo.colors;
				setMarketDatas(dpDatas, dpColors);
			}
		}
	}
}
