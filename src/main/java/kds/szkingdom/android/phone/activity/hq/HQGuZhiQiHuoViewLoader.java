/*
 * Shows a pull-to-refresh list of contracts in a single section whose header sorts by latest
 * price, change percent or change; tapping a row opens a quote screen. The loader starts with
 * placeholder rows of "---". A manual refresh, an automatic refresh and each header tap all go
 * through req, which asks HQReq.reqQiHuo for a page using the current sectionSortType and
 * sectionSortMode. HQNetListener.onSuccess replaces datas and colors with arrays sized to the
 * reply, has HQViewControl.hqQHData fill them, and tells the adapter to redraw. The adapter and
 * the item click index both arrays by row, so the two are always replaced together with the same
 * row count.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQQHPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.ThemeHqMgr;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HQGuZhiQiHuoViewLoader extends KdsBaseViewLoader {
	/** 数据填充 */
	private int dataLen = 22;
	/**
	 * One row per contract and one column per field, as HQViewControl.hqQHData fills them; the
	 * adapter reads columns 0 to 4 (name, code, price, change %, change), and the item click reads
	 * 0, 1, 16 and 17 (name, code, market, type).
	 */
	private String[][] datas;
	/**
	 * Text colour per cell, the same shape as datas; the adapter applies columns 2 to 4 and always
	 * draws the name in the normal text colour.
	 */
	private int[][] colors;
	/** 行情 */
	private View view;
	/**
	 * Created in the constructor so it exists before getContentView attaches it; its row count
	 * follows datas.length.
	 */
	private GuZhiQiHuoAdapter mGuZhiQiHuoAdapter;
	/**
	 * Null until getContentView runs, which is why hideNetReqProgress checks it before ending the
	 * pull animation.
	 */
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;

	/** 请求参数 */
	private int beginIndex = 0;
	/**
	 * Both the row count requested from the server and the number of placeholder rows the
	 * constructor builds.
	 */
	private int pageCount = 99;
	// 按最新价 涨幅 涨跌 排序
	private final int[] sectionSortTypeArr = { 5, 8, 16 };
	/**
	 * Starts at index 1, the change percent sort, which matches the header first showing only the
	 * change percent arrow.
	 */
	private int sectionSortType = sectionSortTypeArr[1];
	private int currentSortTypeIndex = 1;// 最新价 涨幅 涨跌 的当前状态

	// 升降
	private final int[] sectionSortModeArr = { 0, 1 };// 升序 降序
	/**
	 * Mode 1 is the descending order per the comment above, so the first request asks for change
	 * percent in descending order.
	 */
	private int sectionSortMode = sectionSortModeArr[1];
	/**
	 * One index is shared by all three header columns: each tap advances it and wraps from 2 to 0,
	 * so switching columns also flips the direction. From the start value 1, a tap on price gives
	 * 0 (ascending), and a later tap on change percent gives 1 (descending).
	 */
	private int currentSortModeIndex = 1;

	/**
	 * Fills a 99 by 22 grid with "---" in the normal text colour so the list has rows to draw
	 * before the first reply arrives.
	 */
	public HQGuZhiQiHuoViewLoader(Activity activity) {
		super(activity);
		// 创建一个空的数据
		datas = new String[pageCount][dataLen];
		colors = new int[pageCount][dataLen];
		for (int i = 0; i < pageCount; i++) {
			for (int j = 0; j < dataLen; j++) {
				datas[i][j] = "---";
				colors[i][j] = SkinManager.getColor("normalTextColor");
			}
		}
		mGuZhiQiHuoAdapter = new GuZhiQiHuoAdapter(activity);
	}

	/**
	 * Builds the view only on the first call and returns the same view afterwards, so the
	 * listeners and the adapter are attached a single time.
	 */
	@Override
	public View getContentView() {
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			mPullRefreshListView.getRefreshableView().setFloatView((FrameLayout) view.findViewById(R.id.TitleFloatRoot));
			// 刷新事件
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					refresh();
				}
			});
			// Opens the quote screen for the tapped row; itemIndex indexes datas directly, which
			// works because there is only one section.
			mGuZhiQiHuoAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
				@Override
				public void onClick(int sectionIndex, int itemIndex, View view) {
					Bundle bundle = new Bundle();
					bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 1);
					bundle.putString("HQ_STOCKNAME", datas[itemIndex][0]);
					bundle.putString("HQ_BK_CODE", datas[itemIndex][1]);
					// Market and type come from columns 16 and 17 through NumberUtils.toInt, so a
					// tap on a placeholder row passes "---" through that parse.
					bundle.putInt("HQ_BK_MARKET", NumberUtils.toInt(datas[itemIndex][16]));
					bundle.putInt("HQ_BK_TYPE", NumberUtils.toInt(datas[itemIndex][17]));
					// 跳转行情
					if (Res.getBoolean(R.bool.hq_title_is_speed)) {
						// The boolean resource hq_title_is_speed picks which of the two market
						// activities receives the bundle; the activity must implement ISubTabView
						// for the cast.
						KActivityMgr.switchWindow((ISubTabView) HQGuZhiQiHuoViewLoader.this.activity, HqShiChangActivityNew.class, bundle, -1, false);
					} else {
						KActivityMgr.switchWindow((ISubTabView) HQGuZhiQiHuoViewLoader.this.activity, HqShiChangActivity.class, bundle, -1, false);
					}
				}
			});

			// 设置适配器
			mPullRefreshListView.setAdapter(mGuZhiQiHuoAdapter);
		}
		return view;
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Reached by a pull gesture or a header tap; passes false so the request is not marked as
	 * automatic.
	 */
	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:股指期货数据：refresh()");
		req(false);
	}

	/**
	 * Same request as refresh, but flagged as automatic for HQReq.
	 */
	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:股指期货数据：autoRefresh()");
		req(true);
	}

	@Override
	public void onRefreshSkin() {

	}

	private class HQNetListener extends UINetReceiveListener {
		public HQNetListener(Activity activity) {
			super(activity);
		}

		/**
		 * Progress is hidden first so the spinner and the pull animation stop even when the reply
		 * is empty.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			HQGuZhiQiHuoViewLoader.this.hideNetReqProgress();
			HQQHPXProtocol hqpx = (HQQHPXProtocol) ptl;
			// An empty reply keeps the previous rows, including the startup placeholders, instead
			// of clearing the list.
			if (hqpx.resp_wCount == 0) {
				HQGuZhiQiHuoViewLoader.this.hideNetReqProgress();
				return;
			}
			// Arrays are resized to the reply: a reply of 12 contracts leaves 12 rows, and
			// getCountForSection then returns 12 instead of 99.
			datas = new String[hqpx.resp_wCount][dataLen];
			colors = new int[hqpx.resp_wCount][dataLen];
			// Must run before notifyDataSetChanged so the redraw reads the filled rows.
			HQViewControl.hqQHData(hqpx, datas, colors);
			mGuZhiQiHuoAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * Stops both the activity's network progress indicator and the pull-to-refresh animation; the
	 * activity must be a BaseSherlockFragmentActivity for the cast.
	 */
	private void hideNetReqProgress() {
		// hide waiting progress
		if (activity != null) {
			((BaseSherlockFragmentActivity) activity).hideNetReqProgress();
		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/** 内部Adpter **/
	private class GuZhiQiHuoAdapter extends SectionedBaseAdapter {
		public LayoutInflater inflater;
		private Context mContext;

		public GuZhiQiHuoAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			mContext = context;
		}

		/**
		 * Rows are read from datas by position rather than through getItem, so these two methods
		 * return fixed values.
		 */
		public Object getItem(int section, int position) {
			return null;
		}

		public long getItemId(int section, int position) {
			return 0;
		}

		/**
		 * The whole list is one section; its header holds the sort columns.
		 */
		public int getSectionCount() {
			return 1;
		}

		/**
		 * Tracks datas.length, so it follows each replacement made by onSuccess.
		 */
		public int getCountForSection(int section) {
			// This is the row count, one row per contract.
			int len = datas.length;
			return len;
		}

		/**
		 * Reuses the holder tagged on convertView when one is given, so findViewById runs only for
		 * newly inflated rows.
		 */
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kds_hq_qihuo_item_layout, null);
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
				viewHolder.stockCodeView = (TextView) convertView.findViewById(R.id.txt_list_item_row2);
				viewHolder.stockPriceView = (TextView) convertView.findViewById(R.id.txt_stockPrice);
				viewHolder.stockZDFView = (TextView) convertView.findViewById(R.id.txt_stockZDF);
				viewHolder.stockZDView = (TextView) convertView.findViewById(R.id.txt_stockZD);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Column 0 is shown as the name, 1 as the code and 2 as the price. Column 3 already
			// carries its "%".
			viewHolder.stockNameView.setText(datas[position][0]);// 合约名称
			viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
			viewHolder.stockCodeView.setText(datas[position][1]);
			viewHolder.stockPriceView.setText(datas[position][2]);
			viewHolder.stockPriceView.setTextColor(colors[position][2]);
			viewHolder.stockZDFView.setText(datas[position][3]);
			viewHolder.stockZDFView.setTextColor(colors[position][3]);
			viewHolder.stockZDView.setText(datas[position][4]);
			viewHolder.stockZDView.setTextColor(colors[position][4]);

			return convertView;
		}

		/**
		 * Builds the header and its click listeners only when no view is recycled; a recycled
		 * header keeps the listeners and arrows it was given when it was created.
		 */
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent, Bundle savedInstanceState) {
			if (convertView == null) {
				final ViewHolder viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kds_hq_qihuo_title_layout, null);
				convertView.setBackgroundColor(ThemeHqMgr.getThemeActionBarBgColor());
				viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
				viewHolder.stockPriceView = (TextView) convertView.findViewById(R.id.txt_stockPrice);
				viewHolder.stockZDFView = (TextView) convertView.findViewById(R.id.txt_stockZDF);
				viewHolder.stockZDView = (TextView) convertView.findViewById(R.id.txt_stockZD);

				viewHolder.priceImg = (SVGView) convertView.findViewById(R.id.simg_priceView);
				viewHolder.zdfImg = (SVGView) convertView.findViewById(R.id.simg_zdfView);
				// The change percent arrow starts visible with the same image used for sort mode
				// 1, matching the initial sectionSortType and sectionSortMode.
				viewHolder.zdfImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_bottom), null);
				viewHolder.zdfImg.setVisibility(View.VISIBLE);
				viewHolder.zdImg = (SVGView) convertView.findViewById(R.id.simg_zdView);

				viewHolder.stockNameView.setText(Res.getString(R.string.kds_hq_stockName));
				viewHolder.stockPriceView.setText(Res.getString(R.string.kds_hq_zuixinjia));
				viewHolder.stockZDFView.setText(Res.getString(R.string.kds_hq_zhangfu));
				viewHolder.stockZDView.setText(Res.getString(R.string.kds_hq_zhangdie));

				// 按最新价 升降
				viewHolder.stockPriceView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentSortModeIndex++;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}

						// Index 0 of sectionSortTypeArr is the price sort.
						sectionSortType = sectionSortTypeArr[0];
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];

						// Only the tapped column shows an arrow; the other two are hidden.
						viewHolder.priceImg.setVisibility(View.VISIBLE);
						viewHolder.zdfImg.setVisibility(View.GONE);
						viewHolder.zdImg.setVisibility(View.GONE);

						// Mode 0 gets the kds_sort_type_top image and mode 1 the
						// kds_sort_type_bottom image.
						if (sectionSortMode == 0) {
							viewHolder.priceImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_top), null);
						} else if (sectionSortMode == 1) {
							viewHolder.priceImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_bottom), null);
						}
						// The new sort takes effect by requesting fresh data; the list is never
						// reordered locally.
						HQGuZhiQiHuoViewLoader.this.refresh();
					}
				});
				viewHolder.stockZDFView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentSortModeIndex++;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}

						// Index 1 selects the change percent sort, the initial one.
						sectionSortType = sectionSortTypeArr[1];
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];

						viewHolder.priceImg.setVisibility(View.GONE);
						viewHolder.zdfImg.setVisibility(View.VISIBLE);
						viewHolder.zdImg.setVisibility(View.GONE);

						if (sectionSortMode == 0) {
							viewHolder.zdfImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_top), null);
						} else if (sectionSortMode == 1) {
							viewHolder.zdfImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_bottom), null);
						}

						HQGuZhiQiHuoViewLoader.this.refresh();
					}
				});
				viewHolder.stockZDView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						currentSortModeIndex++;
						if (currentSortModeIndex == sectionSortModeArr.length) {
							currentSortModeIndex = 0;
						}

						// Index 2 selects the change sort.
						sectionSortType = sectionSortTypeArr[2];
						sectionSortMode = sectionSortModeArr[currentSortModeIndex];

						viewHolder.zdImg.setVisibility(View.VISIBLE);
						viewHolder.priceImg.setVisibility(View.GONE);
						viewHolder.zdfImg.setVisibility(View.GONE);

						if (sectionSortMode == 0) {
							viewHolder.zdImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_top), null);
						} else if (sectionSortMode == 1) {
							viewHolder.zdImg.setSVGRenderer(SvgRes1.getSVGParserRenderer(mContext, R.drawable.kds_sort_type_bottom), null);
						}

						HQGuZhiQiHuoViewLoader.this.refresh();
					}
				});

				// The listeners capture viewHolder directly; the tag is kept for the recycled-view
				// branch.
				convertView.setTag(viewHolder);
			} else {
				final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}

		/**
		 * Tells the base adapter to hide its floating header view.
		 */
		@Override
		public boolean isHideFloatView() {
			return true;
		}

		@Override
		public void currentHeaderFloatView(View header) {

		}

		/**
		 * Shared by rows and header: rows leave the arrow fields null, and the header leaves
		 * stockCodeView null.
		 */
		private class ViewHolder {
			TextView stockNameView;
			TextView stockCodeView;
			TextView stockPriceView;
			TextView stockZDFView;
			TextView stockZDView;
			// 箭头
			SVGView priceImg;
			SVGView zdfImg;
			SVGView zdImg;
		}
	}

	/**
	 * Shows progress, then asks HQReq for up to pageCount rows from beginIndex 0 with the current
	 * sort settings; the reply arrives in a new HQNetListener.
	 */
	private void req(boolean isAutoRefresh) {
		((BaseSherlockFragmentActivity) activity).showNetReqProgress();
		// 请求 股指期货 数据
		HQReq.reqQiHuo(24, 1, sectionSortType, sectionSortMode, beginIndex, pageCount, new HQNetListener(activity),
				"guzhiqihuo", isAutoRefresh);
	}
}
