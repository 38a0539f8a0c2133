/*
 * Header bar showing two market index summaries in two landscape sub-views. setMarketDatas stores
 * the data rows and colour rows, passes the data to the shared click listener and redraws.
 * Clicking a sub-view fills ViewParams.bundle from that row (column 0 name, 1 code, 15 market id,
 * 16 type), caches the rows and opens the stock detail screen. saveCache and
 * showCacheForFirstRequest store and restore the last data under one fixed key, and restoring
 * happens once per instance.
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

/**
 * 行情头部大盘指数
 */
public class KdsMarketBarNewView extends LinearLayout {

	/**
	 * Sizes the initial arrays. The click handler reads column 16, so each row needs at least 17
	 * columns.
	 */
	protected int dpDataLen = 19;
	protected int dpShowDataLen = 19;
	private DaPanOnClickListener mDaPanOnClickListener;
	private KdsGuZhiLandscapeView shangZhengView;
	private KdsGuZhiLandscapeView shenZhengView;
	private String[][] dpDatas = new String[2][dpDataLen];// 大盘股指数据
	private int[][] dpColors = new int[2][dpShowDataLen];// 大盘股指数据 颜色
	private Context mContext;
	/**
	 * Makes showCacheForFirstRequest read the cache only once per instance.
	 */
	private boolean cacheHaveRead;
	
	public KdsMarketBarNewView(Context context) {
		super(context);
		mContext = context;
		createView(context);
	}

	public KdsMarketBarNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createView(context);
	}

	public void createView(Context context) {
		LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflator.inflate(R.layout.kds_hq_guzhi_landscape_layout, this);

		shangZhengView = (KdsGuZhiLandscapeView) findViewById(R.id.guzhi_view1);
		shenZhengView = (KdsGuZhiLandscapeView) findViewById(R.id.guzhi_view2);

		// The listener keeps its own reference to the array. setMarketDatas replaces the field
		// rather than filling the array, so it must push the new array with setDpData.
		setDaPanOnClickListener(new DaPanOnClickListener(context, dpDatas));
		shangZhengView.setOnClickListener(mDaPanOnClickListener);
		shenZhengView.setOnClickListener(mDaPanOnClickListener);
		initLine();
	}

	public void initLine() {
		this.findViewById(R.id.hq_leftline).setBackgroundColor(SkinManager.getColor("linePaintColor"));
		this.findViewById(R.id.hq_bottomline).setBackgroundColor(SkinManager.getColor("linePaintColor"));
	}

	public void setMarketDatas(String[][] dpData, int[][] dpColor) {
		dpDatas = dpData;
		dpColors = dpColor;
		mDaPanOnClickListener.setDpData(dpDatas);
		refreshMarketView();
	}
	
	public void refreshMarketView() {
		// One row is routed by code: "999999" goes to the first view, "399001" to the second, and
		// any other code updates neither. Two rows fill the views in order. Any other count
		// updates no text.
		if(dpDatas != null && dpDatas.length > 0){
			if (dpDatas.length == 1) {
				if ("999999".equals(dpDatas[0][1])) {
					shangZhengView.setData(dpDatas[0][0], dpDatas[0][2], NumberUtils.formatPositive(dpDatas[0][4]),
							NumberUtils.formatPositive(dpDatas[0][3]));
				} else if ("399001".equals(dpDatas[0][1])) {
					shenZhengView.setData(dpDatas[0][0], dpDatas[0][2], NumberUtils.formatPositive(dpDatas[0][4]),
							NumberUtils.formatPositive(dpDatas[0][3]));
				}
			} else if (dpDatas.length == 2) {
				shangZhengView.setData(dpDatas[0][0], dpDatas[0][2], NumberUtils.formatPositive(dpDatas[0][4]),
						NumberUtils.formatPositive(dpDatas[0][3]));
				shenZhengView.setData(dpDatas[1][0], dpDatas[1][2], NumberUtils.formatPositive(dpDatas[1][4]),
						NumberUtils.formatPositive(dpDatas[1][3]));
			}
		}
		
		// 设置橙色皮肤文字颜色
		if (SkinManager.getCurSkinType().equals("ORANGE_SKIN")) {
			int color = SkinManager.getColor("topPinnedDaPanTextColor");
			this.setBackgroundColor(SkinManager.getColor("actionBarBackgoundColor"));
			shangZhengView.setColor(color, color, color, color);
			shenZhengView.setColor(color, color, color, color);
		} else {
			shangZhengView.setColor(SkinManager.getColor("topPinnedDaPanTextColor"), dpColors[0][2], dpColors[0][4],
					dpColors[0][3]);
			shenZhengView.setColor(SkinManager.getColor("topPinnedDaPanTextColor"), dpColors[1][2], dpColors[1][4],
					dpColors[1][3]);
		}
	}

	public void setDaPanOnClickListener(DaPanOnClickListener daPanOnClickListener) {
		mDaPanOnClickListener = daPanOnClickListener;
	}

	class DaPanOnClickListener implements OnClickListener {

		private String[][] dpDatas;
		private Context mContext;

		public DaPanOnClickListener(Context context, String[][] dpData) {
			this.mContext = context;
			this.dpDatas = dpData;
		}

		public void setDpData(String[][] dpData) {
			this.dpDatas = dpData;
		}

		@Override
		public void onClick(View v) {
			// With null or empty data, the click only logs and nothing opens.
			if (dpDatas == null || !(dpDatas.length > 0)) {
				Logger.i("tag", "大盘股指数据异常, dpDatas不能为空");
				return;
			}
			switch (v.getId()) {
			// The first view opens only when row 0 has the code "999999".
			case R.id.guzhi_view1:
				if (dpDatas == null)
					return;
				// 获取股票数据
				String stockCode = dpDatas[0][1];
				if (StringUtils.isEmpty(stockCode) || !("999999".equals(stockCode)))
					return;
				short marketID = (short) NumberUtils.toInt(dpDatas[0][15]);
				short stockType = (short) NumberUtils.toInt(dpDatas[0][16]);

				ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[0][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketID);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", 0);

				break;

			case R.id.guzhi_view2:
				if (dpDatas == null)
					return;
				// 获取股票数据
				if (dpDatas.length == 1) {
					stockCode = dpDatas[0][1];
					if (StringUtils.isEmpty(stockCode) || !("399001".equals(stockCode)))
						return;
					marketID = (short) NumberUtils.toInt(dpDatas[0][15]);
					stockType = (short) NumberUtils.toInt(dpDatas[0][16]);

					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[0][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketID);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 0);

				} else if (dpDatas.length == 2) {
					stockCode = dpDatas[1][1];
					if (StringUtils.isEmpty(stockCode))
						return;
					marketID = (short) NumberUtils.toInt(dpDatas[1][15]);
					stockType = (short) NumberUtils.toInt(dpDatas[1][16]);

					// 获取股票数据
					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[1][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketID);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 1);
				}

				break;
				
			// Reads row 2. This view only looks up guzhi_view1 and guzhi_view2.
			case R.id.guzhi_view3:
				stockCode = dpDatas[2][1];
				if (StringUtils.isEmpty(stockCode))
					return;
				marketID = (short) NumberUtils.toInt(dpDatas[2][15]);
				stockType = (short) NumberUtils.toInt(dpDatas[2][16]);

				// 获取股票数据
				ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[2][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketID);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", 2);

				break;
			default:
				break;
			}

			// ViewParams.bundle is a shared static bundle filled in the cases above. Columns 0, 1,
			// 15 and 16 of every row are cached before the detail screen opens.
			if (ViewParams.bundle != null) {
				// 组装股票相关参数传递本地缓存
				StockCacheInfo.clearCacheList();
				StockCacheInfo.saveListToCache(dpDatas, new int[] { 0, 1, 15, 16 });

				// 打开个股详情页面
				KActivityMgr.switchWindow((ISubTabView) mContext, HQStockDataInfoFragmentActivity.class,
						ViewParams.bundle, -1, false);
			}
		}

	}

	// ******************** 缓存机制深沪股 start ********************//

	/**
	 * 保存指数板块缓存
	 * 
	 * @param datas
	 * @param colors
	 */
	public void saveCache(Object datas, Object colors) {
		// The same fixed key that showCacheForFirstRequest reads.
		String key = "zixuan_dapan_key";
		HQCacheSaveExecutor.saveForHqView(mContext, key, datas, colors);
	}

	/**
	 * 自选第一次请求时,显示缓存
	 */
	public void showCacheForFirstRequest() {
		if (!cacheHaveRead) {
			// Set before reading, so a missing cache (null vo) is not tried again.
			cacheHaveRead = true;
			String key = "zixuan_dapan_key";
			HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(mContext, key);
			if (vo != null) {
				// The casts assume the cached objects were saved as String[][] and int[][].
				String[][] dpDatas = (String[][]) vo.datas;
				int[][] dpColors = (int[][]) vo.colors;
				setMarketDatas(dpDatas, dpColors);
			}
		}
	}

	// ******************** 缓存机制end ********************//
}
