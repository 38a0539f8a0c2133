/*
 * A horizontally scrolling strip of index quote cells. initNewDapan builds one row of
 * KdsGuZhiNewView cells from the configured code array, plus a trailing "more" label. updata, or
 * showCacheForFirstRequest from the cache, fills the cells from row arrays. Tapping a cell opens
 * the stock detail screen, and tapping the label opens the market list. Scroll stops are found by
 * polling: startScrollerTask records getScrollX and posts scrollerTask, which posts itself again
 * every newCheck milliseconds until two samples match. It then reports the left edge, the right
 * edge or the middle to the listener. initNewDapan must run before updata, because updata reads
 * kds_guzhi_views.length.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.szkingdom2014.android.phone.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.activity.hq.HqShiChangActivity;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import com.fennovik.android.phone.utils.DensityUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;

public class DaPanHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Number of entries in the kds_hq_da_pan_codes array, set by initNewDapan. It sizes the cell
	 * array and hides the "more" label when it is 3 or less.
	 */
	public int da_pan_item_length;
	private KdsGuZhiNewView[] kds_guzhi_views;
	private Context mContext;
	/**
	 * Total width of the direct children, summed by checkTotalWidth and kept once it is positive.
	 * The right-edge test in scrollerTask uses it.
	 */
	private int childWidth = 0;

	/**
	 * While the position keeps changing, each poll calls onScrollToMove. Once it settles,
	 * onScrollStoped is called, followed by exactly one of the three position callbacks.
	 */
	public interface OnScrollStopListner {
		void onScrollStoped();

		void onScrollToLeftEdge();

		void onScrollToRightEdge();

		void onScrollToMiddle();

		void onScrollToMove();
	}

	private OnScrollStopListner onScrollstopListner;
	/**
	 * Scroll offset seen at the previous poll. scrollerTask compares it with the current offset to
	 * decide whether scrolling has stopped.
	 */
	private int intitPosition;

	/**
	 * Polling interval in milliseconds passed to postDelayed.
	 */
	private int newCheck = 100;

	public DaPanHorizontalScrollView(Context context) {
		super(context);
		mContext = context;
	}

	public DaPanHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setOnScrollStopListner(
			OnScrollStopListner onScrollStoplistener) {
		this.onScrollstopListner = onScrollStoplistener;
	}

	private Runnable scrollerTask = new Runnable() {
		public void run() {
			int newPosition = getScrollX();
			if (intitPosition - newPosition == 0) {// has stopped
				if (onScrollstopListner != null) {
					onScrollstopListner.onScrollStoped();
					Rect outRect = new Rect();
					DaPanHorizontalScrollView.this.getDrawingRect(outRect);

					// getDrawingRect spans scrollX to scrollX plus the view width. For example,
					// with childWidth 2160, no padding and a 1080-wide view scrolled to 1080,
					// outRect.right is 2160 and matches, so the right edge is reported.
					if (DaPanHorizontalScrollView.this.getScrollX() == 0) {
						onScrollstopListner.onScrollToLeftEdge();
					} else if (childWidth + DaPanHorizontalScrollView.this.getPaddingLeft() + DaPanHorizontalScrollView.this.getPaddingRight() == outRect.right) {
						onScrollstopListner.onScrollToRightEdge();
					} else {
						onScrollstopListner.onScrollToMiddle();
					}
				}
			} else {
				intitPosition = getScrollX();
				postDelayed(scrollerTask, newCheck);
				if (onScrollstopListner != null) {
					onScrollstopListner.onScrollToMove();
				}
			}
		}
	};

	public void startScrollerTask() {
		intitPosition = getScrollX();
		postDelayed(scrollerTask, newCheck);
		// Widths are 0 before layout, so if this runs too early childWidth stays 0 and the next
		// call sums again.
		checkTotalWidth();
	}

	private void checkTotalWidth() {
		if (childWidth <= 0) {
			for (int i = 0; i < this.getChildCount(); i++) {
				childWidth += this.getChildAt(i).getWidth();
			}
		}
	}

	private TextView tv_more_dapan;

	private boolean cacheHaveRead;

	/**
	 * Adds a label as wide as one cell with a 25dp top margin. Its click opens HqShiChangActivity
	 * with getBundle. It is hidden when there are three or fewer codes, since three cells already
	 * fill the screen. It always returns true, which ends the build loop in initNewDapan.
	 */
	private boolean addMoreDaPanView(LinearLayout ll_da_pan_group, int itemWidth) {
		tv_more_dapan = new TextView(mContext);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
		p.setMargins(0, DensityUtil.dip2px(mContext, 25), 0, 0);
		tv_more_dapan.setText(Res.getString(R.string.more_da_pan));
		tv_more_dapan.setTextSize(15f);
		tv_more_dapan.setGravity(Gravity.CENTER_HORIZONTAL);
		tv_more_dapan.setLayoutParams(p);
		tv_more_dapan.setTextColor(SkinManager.getColor("normalTextColor"));
		tv_more_dapan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Res.getBoolean(R.bool.hq_title_is_speed)) {
					KActivityMgr.switchWindow((ISubTabView) mContext, HqShiChangActivity.class, getBundle(""), -1, false);
				} else {
					KActivityMgr.switchWindow((ISubTabView) mContext, HqShiChangActivity.class, getBundle(""), -1, false);
				}
			}
		});
		ll_da_pan_group.addView(tv_more_dapan);
		if (da_pan_item_length <= 3) {
			tv_more_dapan.setVisibility(View.GONE);
		}
		return true;
	}

	/**
	 * 获取切换的bundle
	 */
	public Bundle getBundle(String funKey) {
		// Only the first entry of the KDS_HangQingOther_FunctionList1 config is used, so that list
		// must not be empty.
		List<Map<String, String>> KDS_HangQingOther_FunctionListItem = JsonConfigsParser
				.getJsonConfigInfo(OtherPageConfigsManager.getInstance()
						.getConfig(), "KDS_HangQingOther_FunctionList1",
						new String[] { "functionCode", "simpleName",
								"traditionalName", "marketCode", "goodsCode" });
		Map<String, String> itemMap = KDS_HangQingOther_FunctionListItem.get(0);
		Bundle bundle = new Bundle();
		// The traditional name is used only when the current language is Traditional Chinese;
		// otherwise the simplified name is used. The market and goods codes are added only when
		// they are non-empty.
		bundle.putString("Title", LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? itemMap.get("traditionalName") : itemMap.get("simpleName"));
		bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
		if (itemMap.get("marketCode") != null && !itemMap.get("marketCode").equals("")) {
			bundle.putInt("HQ_SHICHANG_MARKETID", StringUtils.stringToInt(itemMap.get("marketCode")));
		}
		if (itemMap.get("goodsCode") != null && !itemMap.get("goodsCode").equals("")) {
			bundle.putInt("HQ_SHICHANG_TYPE", StringUtils.stringToInt(itemMap.get("goodsCode")));
		}
		return bundle;
	}

	@SuppressLint("NewApi")
	public void initNewDapan() {
		da_pan_item_length = Res.getStringArray(R.array.kds_hq_da_pan_codes).length;
		int width = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout ll_da_pan_group = new LinearLayout(mContext);
		ll_da_pan_group.setOrientation(LinearLayout.HORIZONTAL);
		// The container is twice the screen width, so cells beyond the first screen are reached by
		// scrolling.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 2, LayoutParams.WRAP_CONTENT);
		ll_da_pan_group.setLayoutParams(params);
		this.addView(ll_da_pan_group);
		// For example, a width of 1080 gives 360. The first three cells are 342 wide, and the
		// third adds a right margin of 54, while later cells get the full 360.
		int itemWidth = width / 3;
		kds_guzhi_views = new KdsGuZhiNewView[da_pan_item_length];
		LinearLayout.LayoutParams tv_params;
		// The loop runs one step past the code count. That extra step adds the "more" label and
		// breaks before indexing kds_guzhi_views.
		for (int i = 0; i < da_pan_item_length + 1; i++) {
			// 加入更多大盘
			if (i == da_pan_item_length) {
				boolean add = addMoreDaPanView(ll_da_pan_group, itemWidth);
				if (add) {
					break;
				}
			}

			kds_guzhi_views[i] = new KdsGuZhiNewView(mContext);
			if (i < 3) {
				/** 设置每个距离 */
				if (i == 2) {
					tv_params = new LinearLayout.LayoutParams((int) (itemWidth * 0.95), LayoutParams.WRAP_CONTENT);
					tv_params.rightMargin = (int) (itemWidth * 0.15);
				} else {
					tv_params = new LinearLayout.LayoutParams((int) (itemWidth * 0.95), LayoutParams.WRAP_CONTENT);
				}
			} else {
				tv_params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);

			}
			kds_guzhi_views[i].setLayoutParams(tv_params);
			ll_da_pan_group.addView(kds_guzhi_views[i]);
			// Stores the index so the shared click handler can find which row to open.
			kds_guzhi_views[i].setPosition(i);

			kds_guzhi_views[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = ((KdsGuZhiNewView) v).getPosition();
					// Taps are ignored until updata has stored rows, and for positions that have
					// no cell.
					if (zxjt_dpDatas != null && zxjt_dpDatas.length > 0 && da_pan_item_length > position) {
						clickDaPan(position);
					}
				}
			});
		}
	}

	private String[][] zxjt_dpDatas;
	private int[][] zxjt_dpColors;

	private void clickDaPan(int position) {
		// Row columns used here: 0 is the name, 1 is the code, and 15 and 16 are parsed as the
		// market id and stock type. An empty code aborts the click.
		String stockCode = zxjt_dpDatas[position][1];
		if (StringUtils.isEmpty(stockCode)) {
			return;
		}
		short marketId = (short) NumberUtils.toInt(zxjt_dpDatas[position][15]);
		short stockType = (short) NumberUtils.toInt(zxjt_dpDatas[position][16]);
		// ViewParams.bundle is a shared static bundle, so these keys replace whatever the previous
		// click left there.
		ViewParams.bundle.putString("HQ_STOCKNAME", zxjt_dpDatas[position][0]);
		ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
		ViewParams.bundle.putShort("HQ_MARKETID", marketId);
		ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
		ViewParams.bundle.putInt("HQ_FROM", 1);
		ViewParams.bundle.putInt("HQ_POSITION", position);
		if (null != ViewParams.bundle) {
			StockCacheInfo.clearCacheList();
			// Replaces the cached stock list with every row, keeping columns 0, 1, 15 and 16,
			// before switching to the detail screen.
			StockCacheInfo.saveListToCache(zxjt_dpDatas, new int[] { 0, 1, 15, 16 });
			KActivityMgr.switchWindow((ISubTabView) mContext, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
		}
	}

	public void updata(String[][] zxjt_dpDatas, int[][] zxjt_dpColors) {
		// Nothing is updated unless the row count equals the cell count. For example, 5 cells and
		// 4 rows leaves the cells unchanged. It also does nothing when hq_zixuan_is_show_dapan is
		// false.
		if (!Res.getBoolean(R.bool.hq_zixuan_is_show_dapan) || zxjt_dpDatas == null || zxjt_dpDatas.length <= 0
				|| kds_guzhi_views.length != zxjt_dpDatas.length) {
			return;
		}

		for (int i = 0; i < zxjt_dpDatas.length; i++) {
			String szZdf = zxjt_dpDatas[i][3];
			if (!StringUtils.isEmpty(szZdf) && !szZdf.contains("-")) {
				szZdf.equals("0.00");
			}
			this.zxjt_dpDatas = zxjt_dpDatas;
			this.zxjt_dpColors = zxjt_dpColors;
			// Columns 0, 2, 4 and 3 supply the cell text. Colours come from columns 2, 4 and 3 of
			// the matching colour row.
			kds_guzhi_views[i].setData(zxjt_dpDatas[i][0], zxjt_dpDatas[i][2], zxjt_dpDatas[i][4], szZdf);
			kds_guzhi_views[i].setColor(SkinManager.getColor("hypaintColor"), zxjt_dpColors[i][2], zxjt_dpColors[i][4], zxjt_dpColors[i][3]);
		}
	}

	/**
	 * Shared by showCacheForFirstRequest and saveCache, so the saved data is what the first
	 * display reads back.
	 */
	private static final String KEY_DAPAN_ = "zixuan_dapan_key";

	/**
	 * 显示缓存
	 */
	public void showCacheForFirstRequest() {
		// The flag is set before reading, so each view instance reads the cache at most once, even
		// when nothing was cached.
		if (!cacheHaveRead) {

			cacheHaveRead = true;
			String key = KEY_DAPAN_;
			HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(mContext, key);
			if (vo != null) {
				String[][] cachedDatas = (String[][]) vo.datas;
				int[][] cachedColors = (int[][]) vo.colors;
				updata(cachedDatas, cachedColors);
			}
		}
	}

	/**
	 * 持久化自选股缓存区
	 */
	public void saveCache(Object datas, Object colors) {
		String key = KEY_DAPAN_;
		HQCacheSaveExecutor.saveForHqView(mContext, key, datas, colors);
	}
}
