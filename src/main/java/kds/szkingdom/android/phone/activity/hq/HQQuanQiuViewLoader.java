/*
 * Fetches a ranked list of global index quotes and shows it as a single section in a
 * pull-to-refresh list with a pinned header. Both refresh() and autoRefresh() call req(). On its
 * first call, req() first paints any cached rows, then shows a progress indicator and requests one
 * page sorted by the current column and direction. HQNetListener fills hqData and colors from the
 * response, tells the adapter to redraw and saves the arrays to cache; on a non-success status it
 * falls back to the cache instead. QuanQiuAdapter reads hqData and colors by row, and taps on its
 * header's price and change cells change the shared sort state and call refresh() again.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * Screen state is shared by the adapter, the header click listeners and the network listener, all
 * of which are inner classes of this loader.
 */
public class HQQuanQiuViewLoader extends KdsBaseViewLoader {
	/**
	 * Width of each row in hqData and colors; the adapter reads only columns 0, 2 and 3.
	 */
	private int dataLen = 18;
	/**
	 * beginIndex and pageCount are sent as the request range and are not changed anywhere in this
	 * class, so every request asks for the same first page.
	 */
	private int beginIndex = 0;
	private int pageCount = 99;
	/**
	 * Indexed by currentSortTypeIndex, not sectionSortType: the price header selects index 0, the
	 * change header index 1, and index 2 is the default order. The value at that index is what
	 * req() sends.
	 */
	private final int[] sectionSortTypeArr = { 5, 8, 21 };
	private int sectionSortType = sectionSortTypeArr[2];
	private int currentSortTypeIndex = 2;// 默认排序
	/**
	 * Cycled by currentSortModeIndex: 1 shows the bottom sort icon, 0 the top icon, and -1 hides
	 * the icon and resets the sort type to default. Starting at index 2, the first tap wraps to
	 * index 0 (mode 1), the next gives 0, and the third gives -1 again.
	 */
	private final int[] sectionSortModeArr = { 1, 0, -1 };
	private int sectionSortMode = sectionSortModeArr[2];
	/**
	 * Both header cells share this index, so tapping the other column continues the cycle rather
	 * than restarting it.
	 */
	private int currentSortModeIndex = 2;

	private View view;
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private QuanQiuAdapter mQuanQiuAdapter;
	private BaseSherlockFragment mBaseSherlockFragment;
	/**
	 * Replaced as a whole on each non-empty response or cache read. Its row count drives the
	 * adapter, and it stays null until the first data arrives.
	 */
	private String[][] hqData;
	private int[][] colors;
	/**
	 * Ensures cached rows are shown once, before the very first network request.
	 */
	private boolean isFirstRequest = true;
	/**
	 * Gates cache reads in showByCache. It starts true so the first read happens, is cleared after
	 * a cache read is displayed, and is reset from the result of each cache save.
	 */
	private boolean isCacheChanged = true;

	public HQQuanQiuViewLoader(Activity activity, BaseSherlockFragment baseSherlockFragment) {
		super(activity);
		mBaseSherlockFragment = baseSherlockFragment;
		mQuanQiuAdapter = new QuanQiuAdapter(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public View getContentView() {
		// Inflates and wires the view only once; later calls return the same instance, so
		// listeners and the adapter are attached a single time.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			FrameLayout titleFloatRoot = (FrameLayout) view.findViewById(R.id.TitleFloatRoot);
			// addFloatRootView
			mPullRefreshListView.getRefreshableView().setFloatView(titleFloatRoot);
			// A pull gesture goes through refresh(), so it is sent as a non-automatic request.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					HQQuanQiuViewLoader.this.refresh();
				}
			});
			mQuanQiuAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
				@Override
				public void onClick(int section, int position, View view) {
				}
			});
			// The adapter was created in the constructor, so it may receive notifyDataSetChanged
			// from a cache read before this view exists.
			mPullRefreshListView.setAdapter(mQuanQiuAdapter);
		}
		return view;
	}

	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:全球数据：refresh()");
		req(false);
	}

	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:全球数据：autoRefresh()");
		req(true);
	}

	/**
	 * Called from both onSuccess and onShowStatus. It ends both the fragment's indicator and the
	 * pull-to-refresh animation. The null checks matter because the list exists only after
	 * getContentView has run.
	 */
	private void hideNetReqProgress() {
		if (mBaseSherlockFragment != null) {
			mBaseSherlockFragment.hideNetReqProgress();
		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Presents hqData as one section of rows. The header row holds the column titles and the sort
	 * controls.
	 */
	private class QuanQiuAdapter extends SectionedBaseAdapter {
		public LayoutInflater inflater; // 设置布局装载器
		private Context mContext;

		public QuanQiuAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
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
			return 1; // 栏目组个数
		}

		@Override
		public int getCountForSection(int section) {
			// Zero rows until hqData is set, so getItemView never indexes a null array.
			return hqData == null ? 0 : hqData.length;
		}

		/**
		 * Reuses row views through a ViewHolder stored as the tag. A few names matched by
		 * substring get a PNG flag; all other names get an SVG from getImgIdByName. Because rows
		 * are recycled, every branch sets the visibility of both image views.
		 */
		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kds_hq_quanqiu_item_layout, null);
				viewHolder.stockImgPng = (ImageView) convertView.findViewById(R.id.img_stock_png);
				viewHolder.stockImg = (SVGView) convertView.findViewById(R.id.img_stock);
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
				viewHolder.stockPriceView = (TextView) convertView.findViewById(R.id.txt_stock_price);
				viewHolder.stockZDFView = (TextView) convertView.findViewById(R.id.txt_stock_zdf);
				View bottomLineView = convertView.findViewById(R.id.hq_bottomlineView);
				//线条
				bottomLineView.setBackgroundColor(SkinManager.getColor("linePaintColor"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A null name becomes empty only for the contains() checks and the icon lookup; the
			// displayed text below uses the raw cell.
			String stockName = hqData[position][0];
			if (stockName == null) {
				stockName = "";
			}

			// 特殊，先写死
			if (stockName.contains("西班牙")) {
				viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_spain_png);
				viewHolder.stockImgPng.setVisibility(View.VISIBLE);
				viewHolder.stockImg.setVisibility(View.GONE);
			}
			// 秘鲁股票
			else if (stockName.contains("秘鲁股市")) {
				viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_peru_png);
				viewHolder.stockImgPng.setVisibility(View.VISIBLE);
				viewHolder.stockImg.setVisibility(View.GONE);
			}
			// 墨西哥股市
			else if (stockName.contains("墨西哥")) {
				viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_mexico_png);
				viewHolder.stockImgPng.setVisibility(View.VISIBLE);
				viewHolder.stockImg.setVisibility(View.GONE);
			}
			// 阿根廷股市
			else if (stockName.contains("阿根廷")) {
				viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_argentina_png);
				viewHolder.stockImgPng.setVisibility(View.VISIBLE);
				viewHolder.stockImg.setVisibility(View.GONE);
			} else {
				viewHolder.stockImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext,
						getImgIdByName(stockName)), null);
				viewHolder.stockImgPng.setVisibility(View.GONE);
				viewHolder.stockImg.setVisibility(View.VISIBLE);
			}
			viewHolder.stockNameView.setText(hqData[position][0]);
			viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));

			// Column 2 holds the price and column 3 the change. colors uses the same row and
			// column indices.
			viewHolder.stockPriceView.setText(hqData[position][2]);
			viewHolder.stockPriceView.setTextColor(colors[position][2]);

			// 涨幅
			String zdf = hqData[position][3];
			// Adds a plus sign to non-empty values that have no minus and are not exactly "0.00".
			// For example, "1.25" becomes "+1.25%", "-0.50" stays "-0.50%" and "0.00" stays
			// "0.00%".
			if (!StringUtils.isEmpty(zdf) && !zdf.contains("-") && !zdf.equals("0.00")) {
				zdf = "+" + zdf;
			}
			viewHolder.stockZDFView.setText(zdf + "%");
			viewHolder.stockZDFView.setTextColor(colors[position][3]);
			return convertView;
		}

		@Override
		public View getSectionHeaderView(final int section, View convertView, ViewGroup parent, Bundle bundle) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kds_hq_quanqiu_title_layout, null);
				convertView.setBackgroundColor(SkinManager.getColor("topTabBarColor"));
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
				viewHolder.stockPriceView = (TextView) convertView.findViewById(R.id.txt_stock_price);
				viewHolder.stockZDFView = (TextView) convertView.findViewById(R.id.txt_stock_zdf);
				viewHolder.priceImg = (SVGView) convertView.findViewById(R.id.img_price);
				viewHolder.zdfImg = (SVGView) convertView.findViewById(R.id.img_zdf);
				viewHolder.zdfImg.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext,
						"kds_sort_type_bottom"), null);
				// The change icon starts hidden, matching the default sort state at index 2.
				viewHolder.zdfImg.setVisibility(View.GONE);//默认隐藏
				//文字
				viewHolder.stockNameView.setText(Res.getString(R.string.kds_hq_stockName));
				viewHolder.stockNameView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				viewHolder.stockPriceView.setText(Res.getString(R.string.kds_hq_zuixinjia));
				viewHolder.stockPriceView.setTextColor(SkinManager.getColor("topTabBarTextColor"));
				viewHolder.stockZDFView.setText(Res.getString(R.string.kds_hq_zhangfu));
				viewHolder.stockZDFView.setTextColor(SkinManager.getColor("topTabBarTextColor"));

				viewHolder.stockPriceView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Advances the shared direction index and wraps from 3 to 0, then selects
						// price sorting (type index 0).
						currentSortModeIndex += 1;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}
						// 该段升序、降序切换
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];
						currentSortTypeIndex = 0;
						viewHolder.zdfImg.setVisibility(View.GONE);//默认隐藏
						// The price icon is shown first and then hidden again in the default
						// branch. This keeps it visible for both directed modes.
						viewHolder.priceImg.setVisibility(View.VISIBLE);
						if (sectionSortMode == 0) {
							viewHolder.priceImg.setVisibility(View.VISIBLE);
							viewHolder.priceImg.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext,
									"kds_sort_type_top"), null);
						} else if (sectionSortMode == 1) {
							viewHolder.priceImg.setVisibility(View.VISIBLE);
							viewHolder.priceImg.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext,
									"kds_sort_type_bottom"), null);
						} else {
							// Mode -1 means no direction, so the sort type returns to default
							// instead of staying on price.
							currentSortTypeIndex = 2;//默认排序
							viewHolder.priceImg.setVisibility(View.GONE);
						}
						// Refreshes at once so the list is requested again with the new type and
						// direction.
						HQQuanQiuViewLoader.this.refresh();// 切换此段排序后立即刷新
					}
				});

				viewHolder.stockZDFView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same cycle as the price cell, but it selects change sorting (type index
						// 1) and shows the change icon instead of the price icon.
						currentSortModeIndex += 1;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}
						// 该段升序、降序切换
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];
						currentSortTypeIndex = 1;
						viewHolder.zdfImg.setVisibility(View.VISIBLE);
						viewHolder.priceImg.setVisibility(View.GONE);//默认隐藏
						if (sectionSortMode == 0) {
							viewHolder.zdfImg.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext,
									"kds_sort_type_top"), null);
						} else if (sectionSortMode == 1) {
							viewHolder.zdfImg.setSVGRenderer(SVGManager.getSVGParserRenderer(mContext,
									"kds_sort_type_bottom"), null);
						} else {
							// As for price, mode -1 drops back to the default sort and hides the
							// icon.
							currentSortTypeIndex = 2;//默认排序
							viewHolder.zdfImg.setVisibility(View.GONE);
						}
						HQQuanQiuViewLoader.this.refresh();// 切换此段排序后立即刷新
					}
				});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		/**
		 * The floating header needs no extra binding here, and isHideFloatView keeps it visible.
		 */
		@Override
		public void currentHeaderFloatView(View floatView) {
		}

		@Override
		public boolean isHideFloatView() {
			return false;
		}

		private class ViewHolder {
			SVGView stockImg;
			ImageView stockImgPng;
			TextView stockNameView;
			TextView stockPriceView;
			SVGView priceImg;//最新价
			TextView stockZDFView;
			SVGView zdfImg;//涨幅
		}
	}

	/**
	 * Maps a market name to a flag drawable by testing substrings in order, so the first matching
	 * branch wins. An empty name gives the unknown icon, and a name that matches nothing falls
	 * through to the china icon.
	 */
	private int getImgIdByName(String stockName) {
		int resId = R.drawable.kds_hq_global_unknown;
		if (StringUtils.isEmpty(stockName)) {
			return resId;
		}
		if (stockName.contains("深圳B股") || stockName.contains("深圳A股") || stockName.contains("深圳成指")
				|| stockName.contains("台湾加权") ||

				stockName.contains("上海A股") || stockName.contains("上海B股") || stockName.contains("上海综合") ||

				stockName.contains("沪深300") || stockName.contains("中小板指") || stockName.contains("创业板指") ||

				stockName.contains("台湾加权") ||

				stockName.contains("海峡中国") || stockName.contains("台湾店头")) {
			resId = R.drawable.kds_hq_china;
		} else if (stockName.contains("巴西股市")) {
			resId = R.drawable.kds_hq_brazil;
		} else if (stockName.contains("俄罗斯")) {
			resId = R.drawable.kds_hq_russia;
		} else if (stockName.contains("香港恒生") ||

				stockName.contains("香港红筹") || stockName.contains("香港国企")) {
			resId = R.drawable.kds_hq_hongkong;
		} else if (stockName.contains("德国股市")) {
			resId = R.drawable.kds_hq_germany;
		} else if (stockName.contains("NASDAQ")) {
			resId = R.drawable.kds_hq_america;
		} else if (stockName.contains("法国股市")) {
			resId = R.drawable.kds_hq_france;
		} else if (stockName.contains("新加坡")) {
			resId = R.drawable.kds_hq_singapore;
		} else if (stockName.contains("英国股市")) {
			resId = R.drawable.kds_hq_england;
		} else if (stockName.contains("S&P 500")) {
			resId = R.drawable.kds_hq_america;
		} else if (stockName.contains("道琼工业")) {
			resId = R.drawable.kds_hq_america;
		} else if (stockName.contains("加拿大")) {
			resId = R.drawable.kds_hq_canada;
		} else if (stockName.contains("瑞士股市")) {
			resId = R.drawable.kds_hq_switzerland;
		} else if (stockName.contains("韩国股市")) {
			resId = R.drawable.kds_hq_korea;
		} else if (stockName.contains("日经225")) {
			resId = R.drawable.kds_hq_japan;
		} else if (stockName.contains("800014")) {
			resId = R.drawable.kds_hq_india;
		} else if (stockName.contains("葡萄牙")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("意大利")) {
			resId = R.drawable.kds_hq_italy;
		} else if (stockName.contains("委內瑞拉")) {
			resId = R.drawable.kds_hq_venezuela;
		} else if (stockName.contains("西班牙") ||

				stockName.contains("南非股市")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("芬兰股市")) {
			resId = R.drawable.kds_hq_finland;
		} else if (stockName.contains("比利時")) {
			resId = R.drawable.kds_hq_belgium;
		} else if (stockName.contains("荷兰股市")) {
			resId = R.drawable.kds_hq_holland;
		} else if (stockName.contains("土耳其")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("丹麦股市")) {
			resId = R.drawable.kds_hq_denmark;
		} else if (stockName.contains("奧地利")) {
			resId = R.drawable.kds_hq_austria;
		} else if (stockName.contains("希腊股市")) {
			resId = R.drawable.kds_hq_greece;
		} else if (stockName.contains("卢森堡")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("爱尔兰")) {
			resId = R.drawable.kds_hq_ireland;
		} else if (stockName.contains("瑞典股市")) {
			resId = R.drawable.kds_hq_sweden;
		} else if (stockName.contains("匈牙利") ||

				stockName.contains("捷克股市") ||

				stockName.contains("AMEX生技")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("挪威股市")) {
			resId = R.drawable.kds_hq_norway;
		} else if (stockName.contains("NBI生技") ||

				stockName.contains("费城油业") ||

				stockName.contains("以色列")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("智利股市")) {
			resId = R.drawable.kds_hq_chile;
		} else if (stockName.contains("秘鲁股市") ||

				stockName.contains("杜拜股市") ||

				stockName.contains("冰岛股市") ||

				stockName.contains("埃及股市")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("AMEX石油")) {
			resId = R.drawable.kds_hq_oil;
		} else if (stockName.contains("NYSE能源")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("波兰股市")) {
			resId = R.drawable.kds_hq_poland;
		} else if (stockName.contains("AMEX能源")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("澳洲股市")) {
			resId = R.drawable.kds_hq_australia;
		} else if (stockName.contains("罗素2000")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("马来西亚")) {
			resId = R.drawable.kds_hq_malaysia;
		} else if (stockName.contains("阿布扎比")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("新西兰")) {
			resId = R.drawable.kds_hq_newzealand;
		} else if (stockName.contains("东证一部") ||

				stockName.contains("罗素3000成长") ||

				stockName.contains("罗素3000") ||

				stockName.contains("道琼贵金属") ||

				stockName.contains("罗素3000价值") || stockName.contains("罗素1000")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("菲律宾")) {
			resId = R.drawable.kds_hq_philippines;
		} else if (stockName.contains("泰国股市")) {
			resId = R.drawable.kds_hq_thailand;
		} else if (stockName.contains("JASDAQ") ||

				stockName.contains("墨西哥") ||

				stockName.contains("费城药物")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("CBOE黄金")) {
			resId = R.drawable.kds_hq_golden;
		} else if (stockName.contains("百慕达") ||

				stockName.contains("东证二部")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("越南股市")) {
			resId = R.drawable.kds_hq_vietnam;
		} else if (stockName.contains("牙买加")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("巴基斯坦")) {
			resId = R.drawable.kds_hq_pakistan;
		} else if (stockName.contains("印度股市")) {
			resId = R.drawable.kds_hq_india;
		} else if (stockName.contains("费城金银") ||

				stockName.contains("AMEX金虫")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else if (stockName.contains("印尼股市")) {
			resId = R.drawable.kds_hq_indonesia;
		} else if (stockName.contains("蒙古股市") ||

				stockName.contains("约旦股市") ||

				stockName.contains("费城半导体") ||

				stockName.contains("奈及利亚") ||

				stockName.contains("阿根廷")) {
			resId = R.drawable.kds_hq_global_unknown;
		} else {
			// This fallback differs from the empty-name case, which returns the unknown icon.
			resId = R.drawable.kds_hq_china; // 默认全球沪深
		}
		return resId;
	}

	/**
	 * 
	 * @param isAutoRefresh
	 *            : true用于 自动刷新
	 */
	private void req(boolean isAutoRefresh) {
		// The first call draws cached rows before the network answers. It uses its own listener
		// only to reach notifyChangeView.
		if (isFirstRequest) {
			isFirstRequest = false;
			HQNetListener net = new HQNetListener(activity);
			showByCache(net);
		}
		// The progress indicator is shown before each request; the listener's onSuccess or
		// onShowStatus hides it.
		mBaseSherlockFragment.showNetReqProgress();
		// Sends the type chosen by currentSortTypeIndex, the current direction and the fixed
		// range. isAutoRefresh passes through to the request layer unchanged.
		HQReq.reqQuanQiuGuZhi(sectionSortTypeArr[currentSortTypeIndex], sectionSortMode, beginIndex, pageCount,
				new HQNetListener(activity), "hq_quanqiuguzhi", isAutoRefresh);
	}

	private class HQNetListener extends UINetReceiveListener {

		public HQNetListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			// 隐藏progress
			HQQuanQiuViewLoader.this.hideNetReqProgress();
			HQPXProtocol hqpx = (HQPXProtocol) ptl;
			// An empty response leaves the previous rows on screen and skips the cache save.
			if (hqpx.resp_wCount != 0) {
				// Fresh arrays are sized by the response count and filled by HQViewControl, so the
				// adapter never sees a half-resized array.
				hqData = new String[hqpx.resp_wCount][dataLen];
				colors = new int[hqpx.resp_wCount][dataLen];
				HQViewControl.hqQuanQiuGuZhiData(hqpx, hqData, colors);
				notifyChangeView(null);
				String cacheKey = "quanqiu_cache_key";
				//缓存
				isCacheChanged = HQCacheSaveExecutor.saveForHqView(activity, cacheKey, hqData, colors);

			}
		}

		/**
		 * A connection error here only shows a toast; hiding the progress indicator and the cache
		 * fallback are left to onShowStatus.
		 */
		@Override
		protected void onConnError(NetMsg msg) {
			// 网络请求失败
			KdsToast.showMessage(activity, Res.getString(R.string.kds_hq_qq_req_failure));
		}

		/**
		 * 刷新View
		 * 
		 * @param cache
		 * @return true：成功
		 */
		private boolean notifyChangeView(HQViewCacheVO cache) {
			//使用缓存
			if (cache != null) {
				hqData = (String[][]) cache.datas;
				colors = (int[][]) cache.colors;
			}
			mQuanQiuAdapter.notifyDataSetChanged();
			return true;
		}

		@Override
		protected void onShowStatus(int netListenerStatus, NetMsg msg) {
			super.onShowStatus(netListenerStatus, msg);
			// 隐藏progress
			HQQuanQiuViewLoader.this.hideNetReqProgress();
			if (netListenerStatus != UINetReceiveListener.SUCCESS) {
				HQQuanQiuViewLoader.this.showByCache(this);
			}
		}
	}

	private void showByCache(HQNetListener net) {
		// Reads only while isCacheChanged is true. After a displayed read it is cleared, so
		// repeated failures do not reread the same cache until a later save sets it again.
		if (isCacheChanged) {
			//从缓存显示
			HQViewCacheVO cache = HQCacheSaveExecutor.readCacheForHqView(activity,
					"quanqiu_cache_key");
			if (cache != null) {
				net.notifyChangeView(cache);
				isCacheChanged = false;
			}
		}
	}

	@Override
	public void onRefreshSkin() {
		// Row colors are read from SkinManager on every bind, so notifyDataSetChanged recolors the
		// rows. Header colors are set only when the header is first built.
		if (view != null) {
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		}
		if (mQuanQiuAdapter != null) {
			mQuanQiuAdapter.notifyDataSetChanged();
		}
	}
}
