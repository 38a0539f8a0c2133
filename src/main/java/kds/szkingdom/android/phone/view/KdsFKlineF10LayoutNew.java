/*
 * Shows one of three native content views for a stock, chosen from a tab strip. The constructor
 * inflates the layout, applies skin colours to the widget, indicator and bottom line, and creates
 * each content view once. setStockInfo stores the activity and the stock, then selects the
 * remembered tab on the widget. onClickSwitchStock records the chosen tab, and
 * setViewFlipperContent refreshes that view with the stock code and puts it into the content area.
 * refresh reloads the current tab for the stored stock.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.framework.view.IndicatorView;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.szkingdom.commons.android.theme.SkinManager;

public class KdsFKlineF10LayoutNew extends FrameLayout implements
		KdsItemSwitchWidget.OnSwitchStockListener {

	/**
	 * Tab indices for this layout; they differ from KdsFKlineF10Layout, where position 0 is
	 * INDEX_ZIJIN.
	 */
	public static final int INDEX_GAIKUANG = 0;
	public static final int INDEX_CAIWU = 1;
	public static final int INDEX_GUDONG = 2;

	private Context mContext;
	private KdsItemSwitchWidget kisw_f10;
	private LayoutInflater inflator;

	private LinearLayout mF10Content;
	private StockCacheInfo mStockInfo;
	private BaseSherlockFragmentActivity mActivity;

	private IndicatorView indicatorView;

	private View f10NewBottomline;

	/**
	 * Created once and reused across tab and stock changes; each switch calls refresh on the
	 * chosen view.
	 */
	private KdsF10GaiKuangView gkView;
	private KdsF10CaiWuView cwView;
	private KdsF10GuDongView gdView;

	private int[] GgF10Group = new int[] { R.id.txt_fenshi_f10_tab1,
			R.id.txt_fenshi_f10_tab2, R.id.txt_fenshi_f10_tab3 };
	private TextView[] F10Btn = new TextView[GgF10Group.length];

	private TextView tab1;
	private TextView tab2;
	private TextView tab3;

	private int mDisplayedChildType = INDEX_GAIKUANG;

	public KdsFKlineF10LayoutNew(Context context) {
		this(context, null);
	}

	public KdsFKlineF10LayoutNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.kds_hq_fennkline_f10_layout_new,
				this, true);
		kisw_f10 = (KdsItemSwitchWidget) findViewById(R.id.kksl_switch_f10_title);
		kisw_f10.initColor(SkinManager.getColor("SelectedLandTextColor"),
				SkinManager.getColor("UnSelectedLandTextColor"),
				SkinManager.getColor("SelectedLandBgColor"),
				SkinManager.getColor("UnSelectedLandBgColor"));
		kisw_f10.setOnSwitchStockListener(this);

		mF10Content = (LinearLayout) findViewById(R.id.ll_stockdatainfo_f10_content);

		indicatorView = (IndicatorView) findViewById(R.id.kds__f10N_indicator_view);
		// One indicator cursor per tab, three here.
		indicatorView.setCursorCount(GgF10Group.length);
		indicatorView.setTabColor(SkinManager.getColor("topTabIndicatorColor"));

		f10NewBottomline = (View) findViewById(R.id.kds__f10N_bottomline);
		f10NewBottomline.setBackgroundColor(SkinManager
				.getColor("topBottomLineColor"));

		if (!SkinManager.getCurSkinType().equals("ORANGE_SKIN")) {
			indicatorView.setVisibility(View.GONE);
			f10NewBottomline.setVisibility(View.GONE);
		}

		gkView = new KdsF10GaiKuangView(mContext);
		cwView = new KdsF10CaiWuView(mContext);
		gdView = new KdsF10GuDongView(mContext);
	}

	public int getDisplayedChildType() {
		return mDisplayedChildType;
	}

	@Override
	public void onClickSwitchStock(int itemIndex, View oldView, View view,
			boolean isOnLayoutCall) {
		// gdView is the last view created in the constructor, so checking it covers all three.
		if ((mF10Content) == null || (gdView == null)) {
			return;
		}

		if (indicatorView.getVisibility() == View.VISIBLE) {
			indicatorView.setTagCursorIndex(itemIndex);
		}

		switch (itemIndex) {
		case INDEX_GAIKUANG:
			mDisplayedChildType = INDEX_GAIKUANG;
			break;
		case INDEX_CAIWU:
			mDisplayedChildType = INDEX_CAIWU;
			break;
		case INDEX_GUDONG:
			mDisplayedChildType = INDEX_GUDONG;
			break;

		default:
			break;
		}

		setViewFlipperContent(mDisplayedChildType);
	}

	private void setViewFlipperContent(int displayedChildType) {
		mF10Content.removeAllViews();
		// setStockInfo must have run first, because mStockInfo is read here. Example:
		// displayedChildType 1 refreshes cwView and shows it; an unknown value leaves the area
		// empty.
		switch (displayedChildType) {
		case INDEX_GAIKUANG:
			gkView.refresh(mActivity, mStockInfo.stockCode);
			mF10Content.addView(gkView);
			break;
		case INDEX_CAIWU:
			cwView.refresh(mActivity, mStockInfo.stockCode);
			mF10Content.addView(cwView);
			break;
		case INDEX_GUDONG:
			gdView.refresh(mActivity, mStockInfo.stockCode);
			mF10Content.addView(gdView);
			break;

		default:
			break;
		}

	}

	/**
	 * Reloads the shown tab directly, without going through the widget; setStockInfo must already
	 * have been called.
	 */
	public void refresh() {
		setViewFlipperContent(mDisplayedChildType);
	}

	public void setStockInfo(BaseSherlockFragmentActivity activity,
			StockCacheInfo stockInfo) {
		mActivity = activity;
		mStockInfo = stockInfo;

		// Nothing is shown here; the view changes when the widget reports the selection through
		// onClickSwitchStock.
		kisw_f10.setItemSelected(mDisplayedChildType);
	}

	public void setCurrIndex(int index) {
		kisw_f10.setItemSelected(index);
	}
}
