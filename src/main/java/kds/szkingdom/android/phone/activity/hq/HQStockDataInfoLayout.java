/*
 * Hosts a stock quote screen inside a pull-to-refresh scroll view that holds two containers: the
 * upper one gets the time-share/K-line view, and the lower one gets panels chosen by the stock's
 * type. Callers are expected to call setStockCacheInfo first, because it sets both mStockData and
 * mainType. They should then call setCurrActivity, and only after that installMainView and
 * installOtherMainView, since the panels receive the activity reference while they are being
 * installed. Many public methods forward to mKdsStockDataInfoView and fall back to false, 0 or no
 * action while it has not been created. Scroll offsets reported to onScroll switch the action bar
 * subtitle between two states, depending on whether the upper view has been scrolled past.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.ProtocolUtils;
import com.fennovik.commons.log.Logger;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.view.KdsConstituentStockLayout;
import kds.szkingdom.android.phone.view.KdsFKlineF10Layout;
import kds.szkingdom.android.phone.view.KdsFKlineF10LayoutNew;
import kds.szkingdom.android.phone.view.KdsFKlineZixunLayout;
import kds.szkingdom.android.phone.view.KdsFKlineZixunLayoutNew;
import kds.szkingdom.android.phone.widget.KdsStockDataInfoView;
import kds.szkingdom.commons.android.theme.SkinManager;

@SuppressLint("ValidFragment")
public class HQStockDataInfoLayout extends FrameLayout implements PullToRefreshScrollView.OnScrollListener {
	private com.handmark.pulltorefresh.library.PullToRefreshScrollView mPullToRefreshScrollView;
	private LinearLayout mHqFenshiKlineParent;
	private LinearLayout mHqWebViewParent;
	private KdsStockDataInfoView mKdsStockDataInfoView;// 分时,日线的布局
	private KdsFKlineZixunLayout mKdsFKlineZixunLayout;// 财经资讯布局
	private KdsFKlineZixunLayoutNew mKdsFKlineZixunLayoutNew;// 财经资讯布局(新)
	private KdsFKlineF10Layout mKdsFKlineF10Layout;// 个股详情布局
	private KdsFKlineF10LayoutNew mKdsFKlineF10LayoutNew;// 个股详情布局(新)
	private KdsConstituentStockLayout mKdsConstituentStockLayout;// 成分股布局
	/**
	 * Null until setCurrActivity runs; it is passed to the news, new F10 and constituent panels in
	 * installOtherMainView.
	 */
	private BaseSherlockFragmentActivity mBaseSherlockFragmentActivity;

	private Context mContext;

	/**
	 * Current stock; install methods and setIsAddStockFlag push it into the child views.
	 */
	private StockCacheInfo mStockData;
	/**
	 * Stays 0 until setStockCacheInfo runs. Value 1 mounts the constituent panel, 2 or 3 leave the
	 * lower container empty, and any other value mounts the news and F10 panels.
	 */
	private int mainType = 0;

	public HQStockDataInfoLayout(Context context) {
		this(context, null);
	}

	public HQStockDataInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Inflating with attachToRoot true puts the layout's children under this FrameLayout, so
		// the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.kds_hq_fenshi_kline_root, this, true);
		mHqFenshiKlineParent = (LinearLayout) findViewById(R.id.hq_fenshiKline_parent);
		mHqWebViewParent = (LinearLayout) findViewById(R.id.hq_web_parent);

		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scv_scrollView);

		mPullToRefreshScrollView.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		// A pull-down refreshes only the chart view, and the scroll view is handed to it before
		// each refresh call.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mKdsStockDataInfoView != null) {
					mKdsStockDataInfoView.setPullToRefreshScrollView(mPullToRefreshScrollView);
					mKdsStockDataInfoView.refresh();
				}
			}
		});

		// Scroll offsets from the scroll view arrive in onScroll below.
		mPullToRefreshScrollView.setOnScrollListener(this);

	}

	/**
	 * 设置数据
	 * 
	 * @param stockInfo
	 */
	public void setStockCacheInfo(StockCacheInfo stockInfo) {
		mStockData = stockInfo;
		// stockInfo must not be null, because its marketId and stockType are read straight away.
		mainType = ProtocolUtils.getTypeAsMarketIdWType(mStockData.marketId, mStockData.stockType);
	}

	/**
	 * 加载交易网页
	 * 
	 * @param json
	 */
	public void loadJiaoyiFun(String json) {
		// Must be called after installMainView, because the chart view is used here with no null
		// check; the same holds for addDeleteUserStock.
		mKdsStockDataInfoView.loadJiaoyiFun(json);
	}

	/**
	 * 处理自选股
	 */
	public boolean addDeleteUserStock() {
		return mKdsStockDataInfoView.addDeleteUserStock();
	}

	/**
	 * 取得添加自选股标志,添加之后,刷新UI用的
	 */
	public boolean getIsAddStockFlag() {
		return mKdsStockDataInfoView == null ? false : mKdsStockDataInfoView.getIsAddStockFlag();
	}

	/**
	 * 设置自选股显示UI
	 */
	public void setIsAddStockFlag() {
		// Pushing the same stock info again makes the chart view redraw its watch-list state.
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.setStockInfo(mStockData);
		}
	}


	/**
	 * 当前是不是指数的判断
	 */
	public boolean isStockIndex() {
		// Covers types 1, 2 and 3, so for type 2 both this and isHKStock return true.
		return mainType == 1 || mainType == 3
				|| mainType == 2;
	}

	/**
	 * 个股或期权判断
	 */
	public boolean isGeGuqiquan() {
		return mainType == 8;
	}

	public boolean isHKStock() {
		return mainType == 2;
	}

	/**
	 * Rebuilds the lower container for the current mainType. Panels are created at most once and
	 * then reused, and each call hands them the current stock again.
	 */
	public void installOtherMainView() {
		if (mHqWebViewParent != null) {
			if (mainType == 1) {
				// 上证大盘和深圳大盘资讯界面新增加"成分股"界面
				if (Res.getBoolean(R.bool.hq_stockinfo_is_support_constituent_stock)
						&& (mStockData.stockCode.equals("000001") || mStockData.stockCode.equals("999999") || mStockData.stockCode.equals("399006") || mStockData.stockCode
								.equals("399001"))) {
					if (mKdsConstituentStockLayout == null && mContext != null) {
						// 初始化
						mKdsConstituentStockLayout = new KdsConstituentStockLayout(mContext);
					}

					if (mKdsConstituentStockLayout != null) {
						// The panel is attached only while detached, and the container is cleared
						// first so the panel becomes its only child.
						if (mKdsConstituentStockLayout.getParent() == null) {
							mHqWebViewParent.removeAllViews();
							mHqWebViewParent.addView(mKdsConstituentStockLayout);
						}
						Logger.d("installOtherMainView", "----stockCode:" + mStockData.stockCode);
						mKdsConstituentStockLayout.setStockInfo(mBaseSherlockFragmentActivity, mStockData);// 设置界面资讯和F10数据
						mKdsConstituentStockLayout.refresh();
					}
				} else {
					mHqWebViewParent.removeAllViews();
				}

			} else if (mainType == 3 || mainType == 2) {
				mHqWebViewParent.removeAllViews();
			} else {
				// 如果是个股加载财经资讯和个股详情界面
				if (Res.getBoolean(R.bool.is_support_web_information)) {
					if (mKdsFKlineZixunLayout == null && mContext != null) {
						// 初始化
						mKdsFKlineZixunLayout = new KdsFKlineZixunLayout(mContext);
						mKdsFKlineZixunLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						mHqWebViewParent.addView(mKdsFKlineZixunLayout);
						mKdsFKlineZixunLayout.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
					}

					if (mKdsFKlineZixunLayout != null) {
						// A detached panel can result from an earlier call for a type 1, 2 or 3
						// stock that cleared the container; the panel is attached again here.
						if (mKdsFKlineZixunLayout.getParent() == null) {
							mHqWebViewParent.addView(mKdsFKlineZixunLayout);
						}
						mKdsFKlineZixunLayout.setStockInfo(mBaseSherlockFragmentActivity, mStockData);// 设置界面资讯和F10数据
					}

					if (mKdsFKlineF10Layout == null && mContext != null) {
						// 初始化
						mKdsFKlineF10Layout = new KdsFKlineF10Layout(mContext);
						mKdsFKlineF10Layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						mHqWebViewParent.addView(mKdsFKlineF10Layout);
					}

					if (mKdsFKlineF10Layout != null) {
						if (mKdsFKlineF10Layout.getParent() == null) {
							mHqWebViewParent.addView(mKdsFKlineF10Layout);
						}
						// Unlike the other panels, the older F10 layout receives only the stock
						// data and not the activity.
						mKdsFKlineF10Layout.setStockInfo(mStockData);// 设置界面资讯和F10数据
					}
				} else {// 新的架构
					if (mKdsFKlineZixunLayoutNew == null && mContext != null) {
						// 初始化
						mKdsFKlineZixunLayoutNew = new KdsFKlineZixunLayoutNew(mContext);
						mKdsFKlineZixunLayoutNew.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						mHqWebViewParent.addView(mKdsFKlineZixunLayoutNew);
						mKdsFKlineZixunLayoutNew.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
					}

					if (mKdsFKlineZixunLayoutNew != null) {
						if (mKdsFKlineZixunLayoutNew.getParent() == null) {
							mHqWebViewParent.addView(mKdsFKlineZixunLayoutNew);
						}
						mKdsFKlineZixunLayoutNew.setStockInfo(mBaseSherlockFragmentActivity, mStockData);// 设置界面资讯和F10数据
					}
					if (mKdsFKlineF10LayoutNew == null && mContext != null) {
						// 初始化
						mKdsFKlineF10LayoutNew = new KdsFKlineF10LayoutNew(mContext);
						mKdsFKlineF10LayoutNew.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						mHqWebViewParent.addView(mKdsFKlineF10LayoutNew);
					}

					if (mKdsFKlineF10LayoutNew != null) {
						if (mKdsFKlineF10LayoutNew.getParent() == null) {
							mHqWebViewParent.addView(mKdsFKlineF10LayoutNew);
						}
						mKdsFKlineF10LayoutNew.setStockInfo(mBaseSherlockFragmentActivity, mStockData);// 设置界面资讯和F10数据
					}
				}
			}
		}

	}

	/**
	 * 初始化分时日线的布局(无共用的逻辑)
	 */
	public void installMainView() {
		Logger.d("tag", "mActivitymActivitymActivity:" + mContext);
		// Created only once, so the mainType given to the constructor is the one in effect on the
		// first call; later stock changes reach the view only through setStockInfo.
		if (mKdsStockDataInfoView == null && mContext != null) {
			// 初始化
			mKdsStockDataInfoView = new KdsStockDataInfoView(mContext, mainType);
			mHqFenshiKlineParent.addView(mKdsStockDataInfoView);
		}

		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.setStockInfo(mStockData);// 设置界面分时日线数据
		}

	}

	/**
	 * 设置当前传入的分时或日线
	 * 
	 * @param fenShiOrkline
	 */
	public void setItemSelected(int fenShiOrkline) {
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.setItemSelected(fenShiOrkline);
		}
	}

	public int getOldItem() {
		// Returns 0 when the chart view has not been created.
		return mKdsStockDataInfoView != null ? mKdsStockDataInfoView.getOldItem() : 0;
	}

	/**
	 * 是否存在分时图和k线图
	 * 
	 * @return true 存在 反之 false
	 */
	public boolean isExistFsKlineView() {
		return mKdsStockDataInfoView != null ? mKdsStockDataInfoView.isExistFsKlineView() : false;
	}

	/**
	 * 根据大盘进入个股时的actionbar样式
	 * 
	 * @param stockName
	 * @param stockCode
	 * @param state
	 * @param Rzrq
	 */
	public void setActionBarText(String stockName, String stockCode, String state, String Rzrq) {
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.setActionBarText(stockName, stockCode, state, Rzrq);
		}
	}

	/**
	 * 获取当前股票数据
	 */
	public StockCacheInfo getCurrentStockInfo() {
		return mStockData;
	}

	/**
	 * 停止更新
	 */
	public void onPause() {
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.onPause();
		}
	}

	/**
	 * 手动刷新个股详情
	 */
	public void refresh() {
		// A manual refresh reaches the chart view, the newer news and F10 panels and the
		// constituent panel; the older pair is not refreshed here.
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.refresh();// 开始更新后台数据
		}
		if (mKdsFKlineZixunLayoutNew != null) {
			mKdsFKlineZixunLayoutNew.refresh();
		}
		if (mKdsFKlineF10LayoutNew != null) {
			mKdsFKlineF10LayoutNew.refresh();
		}
		if (mKdsConstituentStockLayout != null) {
			mKdsConstituentStockLayout.refresh();
		}
	}

	/**
	 * 自动刷新个股详情
	 */
	public void autoRefresh() {
		// An automatic refresh updates the chart view and the constituent panel only.
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.autoRefresh();
		}
		if (mKdsConstituentStockLayout != null) {
			mKdsConstituentStockLayout.refresh();
		}
	}

	/**
	 * 退出时destroy WebView
	 */
	public void destroyWebView() {
		// Only the older F10 layout is told to close its web view.
		if (mKdsFKlineF10Layout != null) {
			mKdsFKlineF10Layout.colseWebView();
		}
	}

	/**
	 * 设置当前要现实的index,
	 */
	public void setCurrIndex(int zxIndex, int f10Index) {
		// Counterpart of getCurrIndex: zxIndex goes to the news panel and f10Index to the F10
		// panel, and each is skipped if its panel does not exist.
		if (mKdsFKlineZixunLayoutNew != null) {
			mKdsFKlineZixunLayoutNew.setCurrIndex(zxIndex);
		}
		if (mKdsFKlineF10LayoutNew != null) {
			mKdsFKlineF10LayoutNew.setCurrIndex(f10Index);
		}
	}

	public void setKdsStockDataInfoViewKlineType(short kxType) {
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.updateUiData(kxType);
		}
	}

	public short getCurrentRefreshKlineType() {
		return mKdsStockDataInfoView != null ? mKdsStockDataInfoView.getCurrentRefreshKlineType() : 0;
	}

	public short[] getCurrIndex() {
		// Slot 0 holds the news panel's displayed child type and slot 1 the F10 panel's; a slot
		// stays 0 when its panel is absent.
		short[] indexs = new short[2];
		if (mKdsFKlineZixunLayoutNew != null) {
			indexs[0] = (short) mKdsFKlineZixunLayoutNew.getDisplayedChildType();
		}
		if (mKdsFKlineF10LayoutNew != null) {
			indexs[1] = (short) mKdsFKlineF10LayoutNew.getDisplayedChildType();
		}
		return indexs;
	}

	public void setCurrActivity(BaseSherlockFragmentActivity mActivity) {
		mBaseSherlockFragmentActivity = mActivity;

	}

	@Override
	public void onScroll(int l) {
		
		if (mKdsStockDataInfoView != null) {
			int topHeight = mKdsStockDataInfoView.height();

			if (l >= topHeight) {
				String state = mKdsStockDataInfoView.getNewStateName();
				int stateColor = mKdsStockDataInfoView.getStateColor();
				if (!state.equals("")) {
					mKdsStockDataInfoView.getActionBar().setSubTitleLeft("");
					mKdsStockDataInfoView.getActionBar().setSubtitle(state);
					mKdsStockDataInfoView.getActionBar()
							.setSubtitleColor(stateColor);
					mKdsStockDataInfoView.setIsTop(false);
				}

			} else if (l <= topHeight) {
				String state = mKdsStockDataInfoView.getStateName();
				int stateColor = SkinManager.getColor("SubtitleColor");
				String rzrq = mKdsStockDataInfoView.getRzrqBD();
				if (!state.equals("")) {
					mKdsStockDataInfoView.getActionBar().setSubTitleLeft(rzrq);
					mKdsStockDataInfoView.getActionBar().setSubtitle(state);
					mKdsStockDataInfoView.getActionBar()
							.setSubtitleColor(stateColor);
					mKdsStockDataInfoView.setIsTop(true);
				}
			}
		}
		
	}

	public void setFQType() {
		if (mKdsStockDataInfoView != null) {
			mKdsStockDataInfoView.setFQType();
		}
	}
}
