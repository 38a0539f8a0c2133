/*
 * Shows a short list of news, notices or research reports for one stock, with a tab widget to
 * switch between the three. Call setStockInfo first, because loading a tab reads the stored
 * activity and stock info. A tab switch arrives through onClickSwitchStock, which records the tab
 * and calls setViewFlipperContent. That method clears the list, increments mReqSeq and sends the
 * matching request with a new ZXListener. The listener drops any reply that is not from the latest
 * request, turns the rest into rows, and setZXList rebuilds the item views and a trailing "more"
 * row.
 */
package kds.szkingdom.android.phone.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXListProtocol;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.IndicatorView;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.activity.hq.KdsZXListSherlockFragmentActivity;
import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * @描述:新闻公告研报布局
 */
public class KdsFKlineZixunLayoutNew extends FrameLayout implements KdsItemSwitchWidget.OnSwitchStockListener {

	/**
	 * Tab indexes; they equal the itemId values 0, 1 and 2 that onClickSwitchStock maps.
	 */
	public static final int INDEX_NEWS = 0;
	public static final int INDEX_NOTICE = 1;
	public static final int INDEX_YANBAO = 2;

	// 个股资讯栏目的控件
	private LinearLayout ll_zixun;// 新闻，公告，研报根布局
	private KdsItemSwitchWidget mKdsItemSwitchWidget;
	private View zxBottomline;
	private IndicatorView indicatorView;
	/**
	 * Category tag put in the "more" bundle; it is rewritten together with webTitle each time a
	 * tab is loaded, and the default matches the news tab.
	 */
	private String type = "KDS_STOCK_NEWS";
	private String webTitle;

	private TextView txt_news;
	private TextView txt_notice;
	private TextView txt_yanbao;
	/**
	 * The only use of this array here is its length (3), which sizes ZXBtn and sets the
	 * indicator's cursor count.
	 */
	private int[] GgZXGroup = { R.id.txt_news, R.id.txt_notice, R.id.txt_yanbao };

	private TextView[] ZXBtn = new TextView[GgZXGroup.length];
 
	/**
	 * Tab currently shown; refresh reloads it and setStockInfo selects it on the switch widget.
	 */
	private int mDisplayedChildType = INDEX_NEWS;
	private Context mContext;
	private LayoutInflater inflator;
	private BaseSherlockFragmentActivity mActivity;
	private StockCacheInfo mStockInfo;
	// Incremented for every list request; only the reply of the latest request is shown.
	private int mReqSeq = 0;

	public KdsFKlineZixunLayoutNew(Context context) {
		this(context, null);
	}

	public KdsFKlineZixunLayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children belong to this view and the findViewById
		// calls below reach them directly.
		inflator.inflate(R.layout.kds_hq_fennkline_zixun_layout, this, true);

		mKdsItemSwitchWidget = (KdsItemSwitchWidget) this.findViewById(R.id.kksl_switch_zixun_title);
		mKdsItemSwitchWidget.initColor(SkinManager.getColor("SelectedLandTextColor"),
				SkinManager.getColor("UnSelectedLandTextColor"),
				SkinManager.getColor("SelectedLandBgColor"), 
				SkinManager.getColor("UnSelectedLandBgColor"));
		// Taps on the switch widget call back into onClickSwitchStock.
		mKdsItemSwitchWidget.setOnSwitchStockListener(this);

		zxBottomline = this.findViewById(R.id.kds__zx_bottomline);
		zxBottomline.setBackgroundColor(SkinManager.getColor("topBottomLineColor"));
		indicatorView = (IndicatorView) this.findViewById(R.id.kds__zx_indicator_view);
		// 设置橙色皮肤
		if (SkinManager.getCurSkinType().equals("ORANGE_SKIN")) {
			indicatorView.setCursorCount(GgZXGroup.length);
			indicatorView.setTagCursorIndex(0);
			indicatorView.setTabColor(SkinManager.getColor("topTabIndicatorColor"));
		} else {
			indicatorView.setVisibility(View.GONE);
			zxBottomline.setVisibility(View.GONE);
		}
		ll_zixun = (LinearLayout) this.findViewById(R.id.ll_zixun);
		ll_zixun.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		
		
	}

	public int getDisplayedChildType() {
		return mDisplayedChildType;
	}

	/**
	 * 切换个股资讯栏目
	 */
	@Override
	public void onClickSwitchStock(int itemId, View oldView, View currentView,
			boolean isFromIndicatorView) {
		if (ll_zixun == null || indicatorView == null) {
			return;
		}
		// The cursor follows the selected item only while the indicator is shown, which means only
		// in the orange skin.
		if (indicatorView.getVisibility() == View.VISIBLE) {
			indicatorView.setTagCursorIndex(itemId);
		}
		// An itemId outside 0..2 leaves mDisplayedChildType unchanged, so the previous tab is
		// loaded again.
		switch (itemId) {
		case 0:
			mDisplayedChildType = INDEX_NEWS;
			break;
		case 1:
			mDisplayedChildType = INDEX_NOTICE;
			break;
		case 2:
			mDisplayedChildType = INDEX_YANBAO;
			break;
		}
		setViewFlipperContent(mDisplayedChildType);
	}

	/**
	 * Increments mReqSeq before any ZXListener is built, so the new listener captures the new
	 * number. Example: news is requested with seq 1, then notice with seq 2; when the news reply
	 * arrives, its mReqId of 1 is not 2, so it is dropped. Needs mStockInfo and mActivity to be
	 * set.
	 */
	private void setViewFlipperContent(int displayedChildType) {
		ll_zixun.removeAllViews();
		mReqSeq++;
		switch (displayedChildType) {
		case INDEX_NEWS:
			// Title for the "more" screen: the stock name, a dash, then the tab's string resource.
			webTitle = mStockInfo.stockName + "-" + Res.getString(R.string.kds_hq_f10_xinwen);
			type = "KDS_STOCK_NEWS";
			// All three tabs pass the same arguments 0 and 4 and differ only in the request
			// method.
			ZXReq.reqGSXW(0, 4, mStockInfo.stockCode, new ZXListener(mActivity));
			break;
		case INDEX_NOTICE:
			webTitle = mStockInfo.stockName + "-" + Res.getString(R.string.kds_hq_f10_gonggao);
			type = "KDS_STOCK_NOTICE";
			ZXReq.reqGSGG(0, 4, mStockInfo.stockCode, new ZXListener(mActivity));
			break;
		case INDEX_YANBAO:
			webTitle = mStockInfo.stockName + "-" + Res.getString(R.string.kds_hq_f10_yanbao);
			type = "KDS_STOCK_YANBAO";
			ZXReq.reqGSYB(0, 4, mStockInfo.stockCode, new ZXListener(mActivity));
			break;
		}

	}

	/**
	 * Reloads the current tab; this also increments the sequence, so any reply still pending is
	 * ignored.
	 */
	public void refresh() {
		this.setViewFlipperContent(mDisplayedChildType);
	}

	/**
	 * Inner, not static, so it can read the enclosing layout's mReqSeq when a reply comes in.
	 */
	public class ZXListener extends UINetReceiveListener {

		private final int mReqId;

		public ZXListener(Activity activity) {
			super(activity);
			// Captured when the listener is built, right after setViewFlipperContent increments
			// the sequence.
			mReqId = mReqSeq;
		}

		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol aProtocol) {
			// The base class handles every reply before the staleness check.
			super.onSuccess(netMsg, aProtocol);
			if (mReqId != mReqSeq) {
				return;
			}
			ZXListProtocol protocol = (ZXListProtocol) aProtocol;
			int len = protocol.resp_count;
			// An empty reply leaves the list cleared, with no "more" row.
			if (len == 0) {
				return;
			}
			// Each row holds [0] the shortened time, [1] the title and [2] the id used to open the
			// detail screen.
			String[][] data = new String[len][3];
			for (int i = 0; i < len; i++) {
				// substring(5) drops the first five characters; for example, a 16-character value
				// keeps its last 11. A value shorter than 5 characters throws.
				data[i][0] = protocol.resp_time[i].substring(5); // 时间
				data[i][1] = protocol.resp_title[i]; // 标题
				data[i][2] = protocol.resp_titleId[i];// ID
			}

			// 接收数据后
			setZXList(data);
		}

		/**
		 * All error callbacks are empty, so after a failure the list stays cleared.
		 */
		@Override
		protected void onServerError(NetMsg netMsg) {

		}

		@Override
		protected void onParseError(NetMsg netMsg) {

		}

		@Override
		protected void onConnError(NetMsg netMsg) {

		}

		@Override
		protected void onNetError(NetMsg netMsg) {

		}

		@Override
		protected void onSentTimeout(NetMsg netMsg) {

		}

	}

	/**
	 * 列表赋值，显示列表
	 * 
	 */

	private void setZXList(final String[][] data) {

		ll_zixun.removeAllViews();
		int len = data.length;
		for (int i = 0; i < len; i++) {
			View item = LayoutInflater.from(mActivity).inflate(R.layout.kds_zx_item_with_divider_layout, null);
			// A final copy of the index, so each click listener reads its own row.
			final int positionInList = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens the detail screen by class name, passing the row's id under
					// "KDS_ZX_TITLE_ID".
					Bundle bundle = new Bundle();
					Logger.d("KdsZXListBaseSherlockFragment", "KDS_ZX_TITLE_ID = "+data[positionInList][2]);
					bundle.putString("KDS_ZX_TITLE_ID", data[positionInList][2]);
					KActivityMgr.switchWindow(mActivity, "kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity", bundle, false);
				}
			});
			TextView txt_title = (TextView) item.findViewById(R.id.txt_zx_title);
			txt_title.setTextColor(SkinManager.getColor("normalTextColor"));
			TextView txt_time = (TextView) item.findViewById(R.id.txt_zx_time);
			txt_time.setTextColor(SkinManager.getColor("ZXtimeColor"));
			View divider = item.findViewById(R.id.view_divider);
			divider.setBackgroundColor(SkinManager.getColor("ZXlineColor"));
			
			txt_title.setText(data[i][1]);
			txt_time.setText(data[i][0]);

			ll_zixun.addView(item);

		}

		// The "more" row is added after the items. Its click reads webTitle, type and mStockInfo
		// at click time, so they reflect the last tab loaded.
		TextView txt_showMore = (TextView) LayoutInflater.from(mContext).inflate(R.layout.kds_zx_show_more_layout, null);
		txt_showMore.setTextColor(SkinManager.getColor("ZXmoreColor"));
		txt_showMore.setBackgroundColor(SkinManager.getColor("ZXmoreBgColor"));
		txt_showMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("KDS_STOCK_ZX_TITLE", webTitle);
				bundle.putString("KDS_STOCK_ZX_TYPE", type);
				bundle.putString("HQ_STOCKCODE", mStockInfo.stockCode);
				KActivityMgr.switchWindow(mActivity, KdsZXListSherlockFragmentActivity.class, bundle, false);
				
			}
		});
		ll_zixun.addView(txt_showMore);
	}

	/**
	 * 设置股票相关信息
	 * 
	 * @param stockInfo
	 */
	public void setStockInfo(final BaseSherlockFragmentActivity context, final StockCacheInfo stockInfo) {
		// Must run before any tab is loaded; it stores what setViewFlipperContent and the click
		// handlers use.
		mActivity = context;
		mStockInfo = stockInfo;
		mKdsItemSwitchWidget.setItemSelected(mDisplayedChildType);
	}
	
	public void setCurrIndex(int index){
		mKdsItemSwitchWidget.setItemSelected(index);
	}
}
