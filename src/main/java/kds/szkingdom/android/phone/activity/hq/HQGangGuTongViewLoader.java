/*
 * Builds the Hong Kong Stock Connect market page as a pull-to-refresh list with pinned section
 * headers: section 0 is a single quota row, and the other sections list ranked stocks. A refresh
 * first requests the quota, and that listener's status callback starts the stock requests.
 * Sections 1 and 2 are then fetched one after another, each status callback issuing the next
 * request until the shared reqCount reaches reqAllNum, after which the progress indicators are
 * hidden. Responses write into the shared hqData/colors arrays and the adapter's per-section
 * counts, then redraw the list. Headers can collapse or expand a section, or open a full market
 * list for it.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQGGTEDProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.util.ThemeHqMgr;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 港股通的数据导航栏页面
 * 
 * */
public class HQGangGuTongViewLoader extends KdsBaseViewLoader implements LanguageUtils.LanguageChangeListener {

	/**
	 * Root view, inflated once by getContentView and reused on later calls.
	 */
	private View view = null;

	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	private Activity mActivity;
	private BaseSherlockFragment mBaseSherlockFragment;
	/**
	 * Section titles; their count fixes the outer size of hqData, colors and the adapter's
	 * itemCount, and onLanguageChange reloads them.
	 */
	private String[] sections = Res.getStringArray(R.array.kds_hq_ganggutong_titles);
	// 各分组的排序类型
	private final int[] sectionSortType = { 0, 8, 8 };
	// 各分组的排序方式
	private final int[] sectionSortMode = { -1, 1, 0 };

	/**
	 * Number of string columns per stock row; the code reads column 0 as name, 1 as code, 2 as
	 * price, 3 as change, 16 as market id, 17 as stock type and 18 as a code mark.
	 */
	protected int dataLen = 26;
	protected int showDataLen = 26;
	/**
	 * Rows requested per section, starting at row offset beginIndex.
	 */
	protected int pageCount = 10;
	private int beginIndex = 0;

	/**
	 * Indexed as [section][row][column]; the constructor reallocates both arrays, and each
	 * response replaces one section's row array.
	 */
	private String[][][] hqData = new String[sections.length][0][dataLen];
	private int[][][] colors = new int[sections.length][0][showDataLen];

	private LanguageUtils languageUtils;

	private String edu_todayLimit = "0";
	private String edu_updateTime = "";
	private String edu_tradeMessage = "";

	private int mCorner = 5;

	public HQGangGuTongViewLoader(Activity activity, BaseSherlockFragment baseSherlockFragment) {
		super(activity);
		mActivity = activity;
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);
		mBaseSherlockFragment = baseSherlockFragment;
		// Preallocates pageCount rows per section, then shrinks section 0 to one row because it
		// only holds the quota item.
		hqData = new String[sections.length][pageCount][dataLen];
		colors = new int[sections.length][pageCount][showDataLen];
		hqData[0] = new String[1][dataLen];
		mGangGuAdapter = new GangGuAdapter(activity);
		// Section 0 gets its single quota row at once, while stock sections stay at count 0 until
		// their response arrives.
		mGangGuAdapter.setCountForSection(0, 1);
	}

	/**
	 * Shared adapter, created in the constructor before any view exists so responses can update
	 * counts even before getContentView runs.
	 */
	private GangGuAdapter mGangGuAdapter;

	@Override
	public View getContentView() {

		// Inflation and listener setup run only on the first call; later calls just reattach the
		// adapter and divider settings.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			// The float root is the container the pinned-header list uses to draw the header that
			// sticks to the top.
			mPullRefreshListView.getRefreshableView().setFloatView((FrameLayout) view.findViewById(R.id.TitleFloatRoot));

			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					refresh();
				}
			});

			// Adds one hide flag per section, so hideSectionFlag holds exactly sections.length
			// entries because this branch runs once.
			for (int i = 0; i < sections.length; i++) {
				mGangGuAdapter.initSectionFlag(false);
			}
			mGangGuAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {

				@Override
				public void onClick(int section, int position, View itemView) {
					// Clicks on the quota section are ignored; only stock rows open the detail
					// screen.
					if (section != 0) {
						String stockCode = hqData[section][position][1];
						// Rows without a numeric code, such as preallocated rows that were never
						// filled, do nothing.
						if (stockCode == null || stockCode.length() == 0 || !NumberUtils.isDigits(stockCode))
							return;
						// Market id and stock type come from columns 16 and 17 as text;
						// NumberUtils.toInt turns non-numeric text into a default value instead of
						// failing.
						short marketId = (short) NumberUtils.toInt(hqData[section][position][16]);
						short stockType = (short) NumberUtils.toInt(hqData[section][position][17]);
						ViewParams.bundle.putString("HQ_STOCKNAME", hqData[section][position][0]);
						ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
						ViewParams.bundle.putShort("HQ_MARKETID", marketId);
						ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);

						ViewParams.bundle.putInt("HQ_FROM", 1);
						ViewParams.bundle.putInt("HQ_POSITION", position);
						ViewParams.bundle.putString("StockType", "HK");

						// 先清除缓存
						if (ViewParams.bundle != null) {
							StockCacheInfo.clearCacheList();
							// Replaces the stock cache with every row of the clicked section,
							// keeping only columns 0, 1, 16 and 17, before the detail window is
							// opened.
							StockCacheInfo.saveListToCache(hqData[section], new int[] { 0, 1, 16, 17 });
							KActivityMgr.switchWindow((ISubTabView) activity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
						}
					}
				}
			});
		}
		mPullRefreshListView.setAdapter(mGangGuAdapter);

		mPullRefreshListView.getRefreshableView().setDividerHeight(0);
		mPullRefreshListView.getRefreshableView().setDivider(null);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefreshSkin() {
		if (view != null) {
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		}
		if (mGangGuAdapter != null) {
			mGangGuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh() {
		Logger.i("TAG", "ViewLoader:港股通数据：refresh()");
		reqEDu(false);
	}

	@Override
	public void autoRefresh() {
		Logger.i("TAG", "ViewLoader:港股通数据：autoRefresh()");
		reqEDu(true);
	}

	/**
	 * Ends both the fragment's progress indicator and the pull-to-refresh animation, each only if
	 * it exists.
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
	 * Only the quota request is sent here; the stock requests follow from
	 * GGTEDuNetListener.onShowStatus.
	 */
	private void reqEDu(boolean isAutoRefresh) {
		mBaseSherlockFragment.showNetReqProgress();
		HQReq.reqGGTEDU("hq_ganggutong_edu", new GGTEDuNetListener(activity));
	}

	/**
	 * reqCount is the next section to request; with reqAllNum 3, the chain stops after section 2.
	 */
	int reqAllNum = 3;
	int reqCount = 1;

	/**
	 * Resets the counter and requests section 1; the post-increment leaves reqCount at 2 for the
	 * next step.
	 */
	private void reqGGTHQ(boolean isAutoRefresh) {
		mBaseSherlockFragment.showNetReqProgress();
		reqCount = 1;
		reqGGTHQ(isAutoRefresh, reqCount++);
	}

	/**
	 * Sort type and mode are looked up by section index, so section 1 uses type 8 and mode 1, and
	 * section 2 uses type 8 and mode 0.
	 */
	private void reqGGTHQ(boolean isAutoRefresh, int sectionPosition) {
		int wType = 33;
		// The request key joins the prefix, wType and section, so section 1 produces
		// "hq_ganggutong:33:1" and each section's request gets its own key.
		HQReq.reqHGT(0, sectionSortType[sectionPosition], sectionSortMode[sectionPosition], beginIndex, pageCount, new GGTHQNetListener(activity, sectionPosition), String.format("%s:%s:%s", "hq_ganggutong", wType, sectionPosition),
				isAutoRefresh);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		languageUtils.removeLanguageChangeListener(this);
	}

	/**
	 * Receives the quota response and moves the chain on to the stock sections.
	 */
	private class GGTEDuNetListener extends UINetReceiveListener {
		public GGTEDuNetListener(Activity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		protected void onShowStatus(int errorCode, NetMsg netMsg) {
			super.onShowStatus(errorCode, netMsg);
			reqGGTHQ(false);
		}

		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol protocol) {
			super.onSuccess(netMsg, protocol);
			HQGGTEDProtocol protocol_EDu = (HQGGTEDProtocol) protocol;
			edu_todayLimit = protocol_EDu.resp_lastAmount;
			edu_updateTime = protocol_EDu.getUpdateMessage();
			edu_tradeMessage = protocol_EDu.getJYStatusMessage();
			mGangGuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives one section's ranked list; the section index is fixed when the listener is created.
	 */
	private class GGTHQNetListener extends UINetReceiveListener {

		private int section;

		public GGTHQNetListener(Activity activity, int section) {
			super(activity);
			this.section = section;
			this.activity = activity;
		}

		@Override
		protected void onShowStatus(int errorCode, NetMsg netMsg) {
			super.onShowStatus(errorCode, netMsg);
			if (reqCount < reqAllNum) {
				reqGGTHQ(true, reqCount++);
			} else {
				hideNetReqProgress();
			}
		}

		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol protocol) {
			super.onSuccess(netMsg, protocol);
			HQPXProtocol protocol_HQ = (HQPXProtocol) protocol;
			// Resizes the section to the number of returned rows, so a response with zero rows
			// leaves the section empty.
			hqData[section] = new String[protocol_HQ.resp_wCount][dataLen];
			colors[section] = new int[protocol_HQ.resp_wCount][showDataLen];

			// HQViewControl.hqData fills the row strings and matching text colors from the
			// protocol.
			HQViewControl.hqData(protocol_HQ, hqData[section], colors[section], -1, 0);
			// The count is set to the full row count even if the user had collapsed the section,
			// and the next header redraw then marks it expanded.
			mGangGuAdapter.setCountForSection(section, hqData[section].length);

			mGangGuAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onConnError(NetMsg netMsg) {
			KdsToast.showMessage(mActivity, Res.getString(R.string.kds_hq_ggt_req_failure));
		}
	}

	@Override
	public void onLanguageChange() {
		sections = Res.getStringArray(R.array.kds_hq_ganggutong_titles);
		if (mGangGuAdapter != null) {
			mGangGuAdapter.notifyDataSetChanged();
		}
		if (mPullRefreshListView != null) {
			mPullRefreshListView.getRefreshableView().clearFloatHeadViewCahce();
			mPullRefreshListView.updateTitle();
		}
	}

	/**
	 * Serves two row layouts, one quota row for section 0 and stock rows for the rest, plus
	 * collapsible headers whose state lives in hideSectionFlag and itemCount.
	 */
	private class GangGuAdapter extends SectionedBaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		/**
		 * One flag per section; true means collapsed, and getSectionHeaderView recomputes it from
		 * the section's count.
		 */
		private List<Boolean> hideSectionFlag = new ArrayList<Boolean>();
		/**
		 * Last section whose header arrow was clicked; used when a floating header has no section
		 * tag.
		 */
		private int currentClickSection;
		/**
		 * Sized from sections.length when the adapter is constructed.
		 */
		private int[] itemCount = new int[getSectionCount()];

		private class ViewHolderHeader {
			CategoryView categoryView;
		}

		private class ViewHolder {
			TextView stockNameView;
			TextView stockCodeView;
			TextView stockCurValueView;
			TextView stockZdfView;
			TextView stockType;
		}

		private class ViewHolderEdu {
			LinearLayout ll_ganggutong_edu;
			TextView title_todayLimit;
			TextView todayLimitView;
			TextView isTradeDayView;
			TextView updateTimeView;
		}

		public GangGuAdapter(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		// 分组的数量
		@Override
		public int getSectionCount() {
			return sections.length;
		}

		// 每个分组的条目数
		@Override
		public int getCountForSection(int section) {
			return itemCount[section];
		}

		public void setCountForSection(int section, int count) {
			itemCount[section] = count;
		}

		/**
		 * Appends a flag, so each call adds one section's entry in order.
		 */
		public void initSectionFlag(boolean isHide) {
			hideSectionFlag.add(isHide);
		}

		@Override
		public int getItemViewTypeCount() {
			return 2;
		}

		/**
		 * Type 0 is the quota layout and type 1 the stock layout, matching the two types reported
		 * above so recycled views keep their layout.
		 */
		@Override
		public int getItemViewType(int section, int position) {
			return section == 0 ? 0 : 1;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(section, position);
			ViewHolder viewHolder = null;
			ViewHolderEdu viewHolderEdu = null;
			// A new row gets both holder objects, but only the one for its layout is filled and
			// stored as the tag.
			if (convertView == null) {
				viewHolderEdu = new ViewHolderEdu();
				viewHolder = new ViewHolder();
				if (section == 0) { // 额度
					convertView = inflater.inflate(R.layout.kds_hq_ganggutong_edu_layout, null);
					viewHolderEdu.ll_ganggutong_edu = (LinearLayout) convertView.findViewById(R.id.ll_ganggutong_edu);
					viewHolderEdu.title_todayLimit = (TextView) convertView.findViewById(R.id.txt_title_todayLimit);
					viewHolderEdu.todayLimitView = (TextView) convertView.findViewById(R.id.txt_todayLimit);
					viewHolderEdu.isTradeDayView = (TextView) convertView.findViewById(R.id.txt_isTradeDay);
					viewHolderEdu.updateTimeView = (TextView) convertView.findViewById(R.id.txt_updateTime);
					convertView.setTag(viewHolderEdu);
				} else {
					convertView = inflater.inflate(R.layout.kds_hq_ggt_adp_layout, null);
					viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.stockNameView);
					viewHolder.stockCodeView = (TextView) convertView.findViewById(R.id.stockCodeView);
					viewHolder.stockCurValueView = (TextView) convertView.findViewById(R.id.stockCurValueView);
					viewHolder.stockZdfView = (TextView) convertView.findViewById(R.id.stockZdfView);
					viewHolder.stockType = (TextView) convertView.findViewById(R.id.txt_stock_type);
					View linePaintColorView = (View) convertView.findViewById(R.id.hq_bottomlineView);
					linePaintColorView.setBackgroundColor(SkinManager.getColor("linePaintColor"));
					if(!Res.getBoolean(R.bool.hq_list_is_show_divider)){
						linePaintColorView.setVisibility(View.GONE);
					}
					convertView.setTag(viewHolder);
				}
			} else {
				// Recycled views come from the same view type, so the tag cast matches the layout.
				if (type == 0) {
					viewHolderEdu = (ViewHolderEdu) convertView.getTag();
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
			}

			// The quota row shows the strings saved by GGTEDuNetListener, starting with "0" and
			// empty text before any response arrives.
			if (section == 0) {
				viewHolderEdu.ll_ganggutong_edu.setBackgroundColor(SkinManager.getColor("GgtEduBgColor"));
				viewHolderEdu.todayLimitView.setText(edu_todayLimit);
				viewHolderEdu.isTradeDayView.setText(edu_tradeMessage);
				viewHolderEdu.updateTimeView.setText(edu_updateTime);

				viewHolderEdu.title_todayLimit.setTextColor(SkinManager.getColor("GgtEduLeftKeyColor"));
				viewHolderEdu.todayLimitView.setTextColor(SkinManager.getColor("GgtEduLeftValueColor"));
				viewHolderEdu.isTradeDayView.setTextColor(SkinManager.getColor("GgtEduRightKeyColor"));
				viewHolderEdu.updateTimeView.setTextColor(SkinManager.getColor("GgtEduRightValueColor"));

			} else {
				// Name and code use the normal text color, while price and change use the colors
				// computed per cell.
				viewHolder.stockNameView.setText(hqData[section][position][0]);
				viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
				viewHolder.stockCodeView.setText(hqData[section][position][1]);
				viewHolder.stockCodeView.setTextColor(SkinManager.getColor("normalTextColor"));

				viewHolder.stockCurValueView.setText(hqData[section][position][2]);
				viewHolder.stockCurValueView.setTextColor(colors[section][position][2]);

				viewHolder.stockZdfView.setText(hqData[section][position][3]);
				viewHolder.stockZdfView.setTextColor(colors[section][position][3]);

				// With the list-style change layout, the colors depend on the change text: "+1.2%"
				// uses the rise colors, "-0.5%" the fall colors, and exactly "--" the placeholder
				// background.
				if(Res.getBoolean(R.bool.hq_ZDf_is_list_layout) && viewHolder.stockZdfView.getText().length()!= 0){
					if(viewHolder.stockZdfView.getText().subSequence(0, 1).equals("+")){
						viewHolder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextZColor"));
						viewHolder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgZColor"));
					}else if(viewHolder.stockZdfView.getText().subSequence(0, 1).equals("-") && !"--".equals(viewHolder.stockZdfView.getText().toString())){
						viewHolder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
						viewHolder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgDColor"));
					}else if(viewHolder.stockZdfView.getText().toString().equals("--")){
						viewHolder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
						viewHolder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgTColor"));
					}else{
						viewHolder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
						viewHolder.stockZdfView.setBackgroundColor(colors[section][position][3]);
					}
					
				}

				String codeMark = hqData[section][position][18];
				viewHolder.stockType.setText(codeMark);

				// A rounded-rectangle badge where all four corners get radius mCorner in both x
				// and y, which is why there are eight values.
				ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner, mCorner }, null, null));
				viewHolder.stockType.setVisibility(View.VISIBLE);
				// The badge ends up reading "HK" in white on the skin's market color for every
				// row.
				viewHolder.stockType.setText("HK");
				viewHolder.stockType.setTextColor(Color.WHITE);
				mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));

				viewHolder.stockType.setBackgroundDrawable(mDrawable);
			}

			return convertView;
		}

		@Override
		public View getSectionHeaderView(final int section, View convertView, ViewGroup parent, Bundle bundle) {

			ViewHolderHeader viewHolderHeader;
			if (convertView == null) {
				viewHolderHeader = new ViewHolderHeader();
				// Section 0 uses the null category layout, while the other sections use the full
				// category header.
				if (section == 0) {
					convertView = inflater.inflate(R.layout.kds_category_null_view, null);
					viewHolderHeader.categoryView = (CategoryView) convertView.findViewById(R.id.category_view);
				} else {
					convertView = inflater.inflate(R.layout.kds_category_view, null);
					viewHolderHeader.categoryView = (CategoryView) convertView.findViewById(R.id.category_view);
				}
				convertView.setBackgroundResource(R.color.abs__list_title_background);
				convertView.setOnClickListener(null);
				viewHolderHeader.categoryView.setVisibilityForLeftIndicator(0);
				viewHolderHeader.categoryView.setVisibilityForBottomLine(false);
				viewHolderHeader.categoryView.setVisibilityForDivier(true);
				viewHolderHeader.categoryView.setBackgroundColor(ThemeHqMgr.getThemeActionBarBgColor());
				
				convertView.setTag(viewHolderHeader);

			} else {
				viewHolderHeader = (ViewHolderHeader) convertView.getTag();
			}

			viewHolderHeader.categoryView.setText(sections[section]);

			// Collapse state follows the count: a section with 0 rows shows as collapsed with its
			// "more" button hidden, so an empty section cannot appear expanded.
			if (hideSectionFlag.size() > 0) {
				if (getCountForSection(section) <= 0) {
					hideSectionFlag.set(section, true);
				} else {
					hideSectionFlag.set(section, false);
				}
			}
			if (hideSectionFlag.get(section)) {
				viewHolderHeader.categoryView.setIndicatorDirectionRight();
				viewHolderHeader.categoryView.setVisibilityForRightBtn(View.GONE);
			} else { // 展开
				viewHolderHeader.categoryView.setIndicatorDirectionBottom();
				viewHolderHeader.categoryView.setVisibilityForRightBtn(View.VISIBLE);
			}

			// A new listener is bound on each call, so recycled header views act on the section
			// they currently show.
			viewHolderHeader.categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(section));
			// Stores the section index on the category view so currentHeaderFloatView can tell
			// which section a floating header belongs to.
			viewHolderHeader.categoryView.setTag(R.id.category_view, section);
			return convertView;
		}

		class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener {

			private int section;

			public MyOnClickCategoryListener(int section) {
				this.section = section;
			}

			@Override
			public void onClickMore(View moreView) {
				Bundle bundle = new Bundle();
				bundle.putString("Title", sections[section]);
				// 点击的哪个section,那么跳转另一个界面区分的标志,这个key是自定义的
				bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 5);
				bundle.putInt("HQ_SHICHANG_MARKETID", HQViewControl.SHI_CHANG_DIALOG_DATAS[0][0]);
				bundle.putInt("HQ_SHICHANG_TYPE", HQViewControl.SHI_CHANG_DIALOG_DATAS[1][0]);
				bundle.putInt("sectionSortType", sectionSortType[section]);
				bundle.putInt("sectionSortMode", sectionSortMode[section]);
				// A boolean resource chooses which market list activity is opened.
				if (Res.getBoolean(R.bool.hq_title_is_speed)) {
					KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivityNew.class, bundle, -1, false);
				} else {
					KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivity.class, bundle, -1, false);
				}
			}

			@Override
			public void onClickLeft(View leftView) {
				currentClickSection = section;
				hideSectionFlag.set(section, !hideSectionFlag.get(section));
				if (hideSectionFlag.get(section)) {
					mGangGuAdapter.setCountForSection(section, 0);
				} else {
					// Expanding an empty section shows a message; its count stays 0, so the next
					// header redraw marks it collapsed again.
					if (hqData[section].length <= 0) {
						SysInfo.showMessage(mActivity, "暂无数据");
					}
					mGangGuAdapter.setCountForSection(section, hqData[section].length);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public boolean isHideFloatView() {
			return false;
		}

		@Override
		public void currentHeaderFloatView(View destFloatView) {
			if (destFloatView != null) {
				CategoryView categoryView = (CategoryView) destFloatView.findViewById(R.id.category_view);
				// Uses the section of the floating header, or the last clicked section if unknown.
				Object tag = categoryView.getTag(R.id.category_view);
				int floatSection = tag instanceof Integer ? (Integer) tag : currentClickSection;
				if (hideSectionFlag.get(floatSection)) {
					categoryView.setIndicatorDirectionRight();
				} else {
					categoryView.setIndicatorDirectionBottom();
				}
			}
		}
	}
}
