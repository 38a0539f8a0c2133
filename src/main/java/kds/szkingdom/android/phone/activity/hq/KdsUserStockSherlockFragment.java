/*
 * Shows the user's watch-list as a quote table and keeps it in step with the local stock database,
 * the quote server and an optional account-binding sync. Stock codes come from UserStockSQLMgr and
 * are requested through UserStockReq. Replies are copied into hqData/colors and handed to one of
 * two adapters, chosen by PlatformConfig: platform 2 uses a pull-to-refresh list under a two-index
 * market bar, other platforms use a scroll list under a horizontal strip of index views.
 * onViewCreated builds the views and initial rows, then a delayed handler message runs initUi,
 * which picks between the list and the add-stock prompt and calls refresh. On platform 2, req
 * first asks for the index bar, and DaPanNetListener.onShowStatus then issues the watch-list
 * request. UserStockHQListener also handles the bind, select-bind and upload replies, and a
 * broadcast receiver registered in onResumeInit triggers a bind or a refresh.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.ActionBarEventMgr;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.PlatformConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.android.phone.widget.ScrollListView;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBUploadProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.adapter.HQStockSLVAdapter;
import kds.szkingdom.android.phone.adapter.UserStockInfo;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import com.fennovik.android.phone.utils.DensityUtil;
import kds.szkingdom.android.phone.view.DaPanHorizontalScrollView;
import kds.szkingdom.android.phone.view.IndicatePopwindow;
import kds.szkingdom.android.phone.view.KdsMarketBarView;
import kds.fennovik.android.phone.widget.KdsGuZhiView;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * 自选股
 * 
 * 说明：自选股利用了动态的行情请求协议<code>HQZXProtocol</code>
 * 
 */
@SuppressLint("ValidFragment")
public class KdsUserStockSherlockFragment extends BaseHangQingFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, View.OnCreateContextMenuListener,
		LanguageUtils.LanguageChangeListener {

	/**
	 * Page size for scroll loading: when that option is on and the database holds more than 100
	 * stocks, reqStockHq asks for only 100 rows starting at beginIndex; onScrollStateChanged uses
	 * the same 100 as a literal in its reload window.
	 */
	private static final int REQUEST_STOCK_NUM = 100;// 开启滚动加载时，每次最多请求的股票数
	private String[] titles = Res.getStringArray(R.array.hq_zx_titles);
	/**
	 * Sort field per header column, indexed by the clicked header's view id in onClick; an entry
	 * of 0 marks a column that does not sort.
	 */
	private int[] titlesClickIdxs = UserStockViewControl.getPXTitleFields();
	/**
	 * Sort field sent with each watch-list request; reqStockHq forces it back to 0 whenever
	 * mTitleCurrentClickIndexStatus is -1, so an unsorted list never carries a stale field.
	 */
	protected int pxField = 0;

	private ScrollListView mScrollListView;
	private PullToRefreshListView mPullRefreshListView;
	private int count;
	/**
	 * Column count of each hqData row. initData writes columns 15 and 16 and onCommonItemClick
	 * reads column 18, so this must stay at least 19.
	 */
	protected int dataLen = 19;
	protected int showDataLen = 19;
	/**
	 * Quote rows shown in the list. After initData or a non-scroll reply it holds one extra
	 * trailing row of empty strings after the real stocks; collationData and onCommonItemClick
	 * both count on that extra row.
	 */
	private String[][] hqData;
	/**
	 * Text colors parallel to hqData, row for row.
	 */
	private int[][] colors;
	private TextView stockNameView;
	private TextView stockPriceView;
	private TextView stockZDFView;
	private boolean isSortable = true;
	
	/**
	 * Header cell view ids (the ids assigned in initListHeaderView, or the adapter's), used both
	 * as array indexes into the sort-field table and to find the old header view again.
	 */
	protected int currentHeaderClickIndex;
	protected int oldHeaderClickIndex;
	/**
	 * Sort state of the current column: -1 unsorted, 1 first state on a new column, 0 the next; it
	 * is sent as the direction argument of every watch-list request.
	 */
	protected int mTitleCurrentClickIndexStatus = -1;
	private UserStockEditFragment mUserStockEditFragment;

	private HQStockSLVAdapter mHQStockSLVAdapter;
	private HQStockGYSLAdapter mHQStockGYSLAdapter;

	/**
	 * Scroll tracking: mFirstVisibleItem is updated on every onScroll, and mOldFirstVisibleItem
	 * only when a reload window is reached, so their difference measures movement since the last
	 * page load.
	 */
	private int mFirstVisibleItem;
	private int mOldFirstVisibleItem;
	private int mVisibleItemCount;
	
	/**
	 * First row of the page requested in scroll-loading mode and passed to the adapter;
	 * changeTitleText resets it to 0 whenever the sort changes.
	 */
	protected int beginIndex = 0;
	protected int lastBeginIndex = 0;
	/**
	 * When true, the next setDatas scrolls the list back to its first row; scrollFistRow clears it
	 * on every call.
	 */
	protected boolean forceScrollFirst = false; 

	private UserStockHQListener mUserStockHQListener;
	private LinearLayout ll_topbar_bglayout;
	private LanguageUtils languageUtils;
	private ImageView iv_zixuan_dapan_right_arrow;

	/** 指数 */
	private TextView tv_more_dapan;
	private SVGView iv_icon;
	private LinearLayout ll_parent_add_mystock;
	private TextView tv_add_like_stock;
	private RelativeLayout rl_syn_mystock;
	private TextView tv_syn_my_stock;
	private DaPanHorizontalScrollView hsv_da_pan_group_group;
	/**
	 * Number of configured index codes. More than 3 enables horizontal scrolling of the index
	 * strip and its right arrow.
	 */
	private int da_pan_length;
	private View view;
	private KdsMarketBarView kdsMarketBarView;
	/**
	 * One view per configured index code, created by initNewDapan. updata fills them only when
	 * their count equals the number of index rows.
	 */
	private KdsGuZhiView[] kds_guzhi_views = null;
	/** 沪深股市行情大盘参数 */
	private String[][] zxjt_dpDatas;
	/** 沪深股市行情大盘颜色 */
	private int[][] zxjt_dpColors;
	/**
	 * Comma-separated codes and market ids from the last database query. refresh keeps the
	 * previous values when the query returns fewer than two entries.
	 */
	private String userStockCodes;
	private String userStockMarketids;
	/**
	 * Ensures the cached index data is read at most once per fragment instance.
	 */
	private boolean cacheHaveRead;
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}

	@Override
	public void onResumeInit() {
		
		super.onResumeInit();
		// Recomputed on each resume because tv_more_dapan is only recolored when the strip has
		// more than three codes.
		da_pan_length = Res.getStringArray(R.array.kds_hq_da_pan_codes).length;
		if (Res.getBoolean(R.bool.hq_zixuan_is_show_dapan) && da_pan_length > 3 && tv_more_dapan != null) {
			tv_more_dapan.setTextColor(SkinManager.getColor("normalTextColor"));
		}
		// Everything below runs only when this fragment is the activity's current fragment, so an
		// instance that is not current does not touch the shared action bar or register the
		// receiver.
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragment) {
			// 修改bottombar选中背景
			ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_ZiXuan");
			if (atsm != null) {
				String funKey = null;
				// A non-empty "InputContentKey" extra selects the bottom tab by function key;
				// otherwise the tab that is already current is re-selected.
				if (getIntent() != null && !StringUtils.isEmpty(funKey = getIntent().getStringExtra("InputContentKey"))) {
					atsm.initTab(funKey);
				} else {
					atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
				}
				// 统计
				KdsAgentMgr.onEvent(mActivity, "mode_hangqing_KDS_ZiXuan");
				onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
			} else {

				// 修改Bottombar点击按钮时切换的标题
				List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_Common_Tabbar", new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel" });

				// For each config entry that is not "KDS_ZiXuan" the title is reset to the default
				// string. The first matching entry sets the localized name and stops the loop, so
				// a match anywhere wins, and with no match the default remains.
				if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
					for (Map<String, String> map : bottomPanelMap) {
						if ("KDS_ZiXuan".equals(map.get("functionCode"))) {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName") : map.get("simpleName"));
							break;
						} else {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle(Res.getString(R.string.my_zixuan));
						}
					}
				} else {
					mActionBar.resetTitleToDefault();
					mActionBar.setTitle(Res.getString(R.string.my_zixuan));
				}
			}

			// 修改ActionBar左上角图标
			mActionBar.hideIcon();

			// 修改Actionbar title字体颜色为白色
			mActionBar.setLeftTextColor(Color.WHITE);
			// 修改属于Actionbar title字体大小
			mActionBar.setLeftTextSize(15);

			mActionBar.showBottomBar();
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("action.hq.zxg.zjzhbind");
			myIntentFilter.addAction("action.hq.zxg.refresh");
			// unregisterReceiver throws when nothing is registered. The exception is swallowed, so
			// repeated resumes end with a single registration instead of duplicates.
			try {
				mActivity.unregisterReceiver(mBroadcastReceiver);// 取消注册广播
			} catch (Exception e) {

			}
			// 注册广播
			mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
			// Reads the index strip's cache once, so the strip shows values before the first reply
			// arrives.
			showCacheForFirstRequest();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragment) {
			// 统计
			KdsAgentMgr.onPageStart("自选股页面");

			// Decides whether the sync banner is shown and, for fund-account sync, asks which
			// account is bound.
			refreshView(view);

			initRefreshHeaderView();

			// Only the adapter for the current platform exists; the other one was never created in
			// onViewCreated.
			switch (PlatformConfig.getCurrentPlatform()) {
			case 2:
				mHQStockGYSLAdapter.notifyDataSetChanged();
				break;

			default:
				mScrollListView.setDividerColor(SkinManager.getColor("linePaintColor"));
				mScrollListView.updateTitle(mHQStockSLVAdapter);
				mHQStockSLVAdapter.notifyDataSetChanged();
				break;
			}

			initSynMyStock(view);
			// After 500 ms mRunnable runs initUi and then refresh. When stocks exist, initUi also
			// calls refresh itself, so a non-empty list is requested twice on resume.
			mHandler.postDelayed(mRunnable, 500);
		}
	}

	/**
	 * 初始化界面:1.是否有手动添加的自选 2.是否自动刷新
	 */
	private void initUi() {
		// The list is shown only when the database count is positive and the codes string
		// (temps[0], the same entry refresh reads) is non-empty. Otherwise the add-stock prompt is
		// shown and the edit text is cleared.
		int userStockCount = UserStockSQLMgr.getUserStockCount(mActivity);
		String[] temps = UserStockSQLMgr.queryStockCodesInvert(mActivity);
		// 有手添加的自选时
		if (userStockCount > 0 && !StringUtils.isEmpty(temps[0])) {
			mActionBar.showIcon();
			hideListView(false);
			ll_parent_add_mystock.setVisibility(View.GONE);
			mActionBar.setLeftText(Res.getString(R.string.kds_hq_zixuan_edit));
			// onPause passes null to the same call, so auto refresh is tied to the fragment's view
			// while it is resumed.
			postAutoRefresh(this.getView());
			refresh();
		}
		// 无手动添加的自选时
		else {
			mActionBar.hideIcon();
			hideListView(true);
			ll_parent_add_mystock.setVisibility(View.VISIBLE);
			mActionBar.setLeftText("");
			// With no stocks on platform 2, the two-index bar is still requested.
			if(PlatformConfig.isAppointedPlatform(2))
			{
				reqDaPan();
			}
		}
	}

	/**
	 * Posted from onResume; it runs initUi and then refresh, in that order.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {

			initUi();
			refresh();
		}
	};

	/**
	 * False while either banner animation runs; onScroll queues new show or hide messages only
	 * when it is true, so the animations do not overlap.
	 */
	private boolean animationEndFlag = true;
	/**
	 * Message 0 slides the sync banner in, message 1 slides it out, and message 2 runs initUi.
	 * Messages 0 and 1 animate only for guests or fund-account sync and otherwise just hide the
	 * banner. The slide-out end posts message 0 again after 1500 ms.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
				{
					if (KdsUserAccount.isGuest() || KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {
						setAnimationShow(rl_syn_mystock);
					} else {
						rl_syn_mystock.setVisibility(View.GONE);
					}
				}
				break;
			
				case 1:
				{
					if (KdsUserAccount.isGuest() || KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {
						setAnimationDisplay(rl_syn_mystock);
					} else {
						rl_syn_mystock.setVisibility(View.GONE);
					}
				}
				break;
				case 2:{
					initUi();
					break;
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// 定义私有本地布局文件
		int layoutId = R.layout.kds_user_stock_layout;
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(12)
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		this.view = view;
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);
		da_pan_length = Res.getStringArray(R.array.kds_hq_da_pan_codes).length;
		hsv_da_pan_group_group = (DaPanHorizontalScrollView) view.findViewById(R.id.hsv_da_pan_group_group);
		iv_zixuan_dapan_right_arrow = (ImageView) view.findViewById(R.id.iv_zixuan_dapan_right_arrow);
		// Must follow the two findViewById calls above, because it installs listeners on the index
		// strip and its arrow.
		initScroListener();
		mScrollListView = (ScrollListView) view.findViewById(R.id.slv_user_stock);
		ll_topbar_bglayout = (LinearLayout) view.findViewById(R.id.ll_topbar_bglayout);

		kdsMarketBarView = (KdsMarketBarView) view.findViewById(R.id.kds_hq_guzhi_landscape_view);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// Platform 2 builds the pull-to-refresh list with a top header; every other platform
		// builds the scroll list, optionally with the index strip above it.
		switch (PlatformConfig.getCurrentPlatform()) {

		case 2:
			ll_topbar_bglayout.setVisibility(View.VISIBLE);
			initListHeaderView();
			// hqData and colors are still null here, since initData runs at the end of this
			// method; the adapter receives real rows through setDatas.
			mHQStockGYSLAdapter = new HQStockGYSLAdapter(mActivity, hqData, colors, true);
			mPullRefreshListView.setAdapter(mHQStockGYSLAdapter);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, R.id.ll_topbar_bglayout);
			mPullRefreshListView.setLayoutParams(params);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh(PullToRefreshBase refreshView) {

					refresh();
				}
			});
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView.setOnScrollListener(this);
			mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// The pull-to-refresh list's positions are one ahead of hqData rows, so
					// position 0 is ignored and the rest are shifted down by one.
					if (position >= 1) {
						onCommonItemClick(position - 1);
					}
				}
			});
			mPullRefreshListView.getRefreshableView().setDividerHeight(0);
			mPullRefreshListView.getRefreshableView().setDivider(null);
			mPullRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
			break;
		default:
			if (Res.getBoolean(R.bool.hq_zixuan_is_show_dapan)) {
				initNewDapan(view);
				hsv_da_pan_group_group.setVisibility(View.VISIBLE);
			}
			RelativeLayout.LayoutParams belowDaPanParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			belowDaPanParams.addRule(RelativeLayout.BELOW, R.id.hsv_da_pan_group_group);
			mPullRefreshListView.setLayoutParams(belowDaPanParams);
			ll_topbar_bglayout.setVisibility(View.GONE);
			// The fragment itself is passed in as the adapter's click, scroll, item-click and
			// context-menu listeners, so header clicks reach onClick and scrolling reaches
			// onScroll.
			mHQStockSLVAdapter = new HQStockSLVAdapter(mActivity, titles, titlesClickIdxs, hqData, colors, showDataLen, isSortable, this, this, this, this, true);
			mScrollListView.setAdapter(mHQStockSLVAdapter);
			mScrollListView.setOnClickListener(this);
			mScrollListView.setDividerColor(SkinManager.getColor("linePaintColor"));
			break;
		}
		mUserStockHQListener = new UserStockHQListener(mActivity);
		// 添加自选股按钮
		ll_parent_add_mystock = (LinearLayout) view.findViewById(R.id.ll_parent_add_mystock);
		tv_add_like_stock = (TextView) view.findViewById(R.id.tv_add_like_stock);
		tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		iv_icon = (SVGView) view.findViewById(R.id.iv_icon);
		iv_icon.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_add_mystock"), null);
		if (Res.getBoolean(R.bool.hq_ZX_is_show_text)) {
			tv_add_like_stock.setText(Res.getString(R.string.click_add_user_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		}
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showAddUserStockDialog();
			}
		});
		// The banner is looked up only once, so a second onViewCreated keeps the existing
		// reference.
		if(rl_syn_mystock == null){
			rl_syn_mystock = (RelativeLayout) view.findViewById(R.id.rl_syn_mystock);
		}

		initSynMyStock(view);
		rl_syn_mystock.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Guests and fund-account sync both open the bind screen from a parsed intent
				// string. Phone-number sync and other types only log.
				if (!KdsUserAccount.isGuest()) {
					Logger.d("点此同步账号自选股", "非游客用户");
					if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {
						Logger.d("点此同步账号自选股", "资金账号同步！");
						try {
							KActivityMgr.shortcutClickSwitch(mActivity, Intent.parseUri(KActivityMgr.getIntentString("KDS_Bind_ZJZH", null), 0));
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					} else if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_SYN_PHONENUM) {
						Logger.d("点此同步账号自选股", "手机号码同步！(暂无同步处理)");
					} else {
						Logger.d("点此同步账号自选股", "非资金账号、非手机号同步！(暂无同步处理) 同步类型：" + KdsSysConfig.getUserStockSyncType());
					}

				} else {
					Logger.d("点此同步账号自选股", "游客用户");
					try {
						KActivityMgr.shortcutClickSwitch(mActivity, Intent.parseUri(KActivityMgr.getIntentString("KDS_Bind_ZJZH", null), 0));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// Initial two-row market bar with only the names filled in, shown until DaPanNetListener
		// replaces it with real rows.
		String[][] dpDatas = new String[2][dataLen];
		int[][] dpColors = new int[2][showDataLen];
		dpDatas[0][0] = "上证指数";
		dpDatas[1][0] = "深证指数";
		kdsMarketBarView.setMarketDatas(dpDatas, dpColors);
		// 准备基础数据
		initData();
		// 提供数据
		setDatas(hqData, colors,beginIndex);
		// initUi runs 500 ms later, after the view is attached, and decides between list and
		// prompt.
		mHandler.sendEmptyMessageDelayed(2, 500);
	}
	/**请求大盘*/
	private void reqDaPan(boolean isAutoRefresh){
		if (Res.getBoolean(R.bool.hq_zixuan_is_show_dapan)) {
			showCacheForFirstRequest();
			String[] codes_array = Res.getStringArray(R.array.kds_hq_da_pan_codes);
			String[] markids_array = Res.getStringArray(R.array.kds_hq_da_pan_codes_mardsid);
			if (Res.getBoolean(R.bool.hq_zixuan_is_show_dapan)) {
				if (codes_array.length <= 3) {
					iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
				} else {
					iv_zixuan_dapan_right_arrow.setVisibility(View.VISIBLE);

				}

			}
			String codes = "";
			String markids = "";
			for (int i = 0; i < codes_array.length - 1; i++) {
				codes = codes + codes_array[i] + ",";
				markids = markids + markids_array[i] + ",";
			}
			codes = codes + codes_array[codes_array.length - 1];
			markids = markids + markids_array[codes_array.length - 1];
			UserStockReq.req(codes, codes_array.length, (byte) 0, -1, 0, markids, new ZXJTDaPanNetListener(mActivity));
		}
	
		
	}
	 /**
		 * 读取缓存只在第一次请求时读取
		 */
		private void showCacheForFirstRequest() {
			// The flag is set before reading, so a missing cache is not retried on later requests.
			if (!cacheHaveRead) {
				cacheHaveRead = true;
				String key = "zixuan_dapan_key";
				HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(mActivity, key);
				if (vo != null) {
					zxjt_dpDatas = (String[][]) vo.datas;
					zxjt_dpColors = (int[][]) vo.colors;
					updata();
				}

			}

		}
		/**添加动态新的大盘*/
		@SuppressLint("NewApi")
		private void initNewDapan(View view) {
			
				// The container is twice the screen width and each item a third of it, so three
				// indexes fit on screen: with a width of 1080, itemWidth is 360, the first three
				// items are 342 px wide, the third gets a 54 px right margin, and the rest are
				// 360.
				int width = mActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout ll_da_pan_group = new LinearLayout(mActivity);
				ll_da_pan_group.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll_da_pan_group.setLayoutParams(params);
				hsv_da_pan_group_group.addView(ll_da_pan_group);
				int itemWidth = width / 3;

				kds_guzhi_views = new KdsGuZhiView[da_pan_length];
				// The loop runs one step past the last code. On that step the "more" item is
				// appended, and since addMoreDaPanView returns true the method returns there, so
				// no view is created at index da_pan_length.
				for (int i = 0; i < da_pan_length + 1; i++) {
					if (i == da_pan_length) {
						if (addMoreDaPanView(ll_da_pan_group, itemWidth)) {
							return;
						}
					}
					kds_guzhi_views[i] = new KdsGuZhiView(mActivity);
					LinearLayout.LayoutParams tv_params;
					if (i < 3) {
						if (i == 2) {
							tv_params = new LinearLayout.LayoutParams((int) (itemWidth * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
							tv_params.rightMargin = (int) (itemWidth * 0.15);
						} else {
							tv_params = new LinearLayout.LayoutParams((int) (itemWidth * 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
						}

					} else {
						tv_params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					}

					kds_guzhi_views[i].setLayoutParams(tv_params);
					ll_da_pan_group.addView(kds_guzhi_views[i]);
					kds_guzhi_views[i].setPosition(i);
					kds_guzhi_views[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = ((KdsGuZhiView) v).getPosition();
							// Clicks act only once index data exists and the clicked position lies
							// within the configured codes.
							if (zxjt_dpDatas != null && zxjt_dpDatas.length > 0 && da_pan_length > position) {
								clickDaPan(position);
							}
						}
					});
				}
				updata();
			}
		
		private boolean addMoreDaPanView(LinearLayout ll_da_pan_group, int itemWidth) {
			// Creates the trailing "more" label, which opens the market screen. The
			// hq_title_is_speed flag picks between the two market activity classes, and getBundle
			// supplies the title and market filters.
			tv_more_dapan = new TextView(mActivity);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(0, DensityUtil.dip2px(mActivity, 25), 0, 0);
			tv_more_dapan.setText(Res.getString(R.string.more_da_pan));
			tv_more_dapan.setTextSize(15);
			tv_more_dapan.setGravity(Gravity.CENTER_HORIZONTAL);
			tv_more_dapan.setLayoutParams(p);
			tv_more_dapan.setTextColor(SkinManager.getColor("normalTextColor"));

			tv_more_dapan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (Res.getBoolean(R.bool.hq_title_is_speed)) {
						KActivityMgr.switchWindow((ISubTabView) mActivity, HqShiChangActivityNew.class,
								getBundle(""), -1, false);

					} else {
						KActivityMgr.switchWindow((ISubTabView) mActivity, HqShiChangActivity.class,
								getBundle(""), -1, false);
					}
				}
			});
			ll_da_pan_group.addView(tv_more_dapan);
			return true;
		}
		/**初始化滚动监听*/
		private void initScroListener() {
			// With three or fewer codes the touch is consumed (returns true), so the strip does
			// not scroll. With more, ACTION_UP starts the scroller task that later calls the edge
			// and stop callbacks below.
			hsv_da_pan_group_group.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (da_pan_length > 3) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							hsv_da_pan_group_group.startScrollerTask();
						}
						return false;
					}
					return true;
				}
			});
			hsv_da_pan_group_group.setOnScrollStopListner(new DaPanHorizontalScrollView.OnScrollStopListner() {
				@Override
				public void onScrollToRightEdge() {
					iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);

				}

				@Override
				public void onScrollToMiddle() {
					iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);

				}

				@Override
				public void onScrollToLeftEdge() {
					// The arrow is shown only when back at the left edge, and every other scroll
					// state hides it.
					if (da_pan_length > 3) {
						iv_zixuan_dapan_right_arrow.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onScrollStoped() {
					iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);

				}

				@Override
				public void onScrollToMove() {
					iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);

				}

			});

			iv_zixuan_dapan_right_arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
					// Scrolls by one screen width, which reaches the end of a strip that is twice
					// the screen width.
					hsv_da_pan_group_group.smoothScrollTo(mActivity.getWindowManager().getDefaultDisplay().getWidth(), 0);
				}
			});

		}
		// 大盘点击上证、深证等指数跳转到详情
		private void clickDaPan(int position) {
			// Index rows use the hqData layout: 0 name, 1 code, 15 market id, 16 type. Before
			// switching, it writes those values into the shared ViewParams.bundle and saves
			// columns 0, 1, 15 and 16 of every index row into StockCacheInfo.
			String stockCode = zxjt_dpDatas[position][1];
			if (!StringUtils.isEmpty(stockCode)) {
				short marketId = (short) NumberUtils.toInt(zxjt_dpDatas[position][15]);
				short stockType = (short) NumberUtils.toInt(zxjt_dpDatas[position][16]);
				ViewParams.bundle.putString("HQ_STOCKNAME", zxjt_dpDatas[position][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketId);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", position);
				if (ViewParams.bundle != null) {
					StockCacheInfo.clearCacheList();
					StockCacheInfo.saveListToCache(zxjt_dpDatas, new int[] { 0, 1, 15, 16 });
					KActivityMgr.switchWindow((ISubTabView) mActivity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
				}
			}
		}
		/**刷新数据*/
		private void updata() {
			
				// Draws only when the view count equals the row count, so a cache or reply with a
				// different number of rows leaves the views unchanged. The szZdf value (column 3)
				// gets a "+" unless it is empty, already has "-", or equals "0.00": "1.25" becomes
				// "+1.25", while "-0.30" and "0.00" stay as they are.
				if (Res.getBoolean(R.bool.hq_zixuan_is_show_dapan) && zxjt_dpDatas != null && zxjt_dpDatas.length > 0 && kds_guzhi_views != null && kds_guzhi_views.length == zxjt_dpDatas.length) {
					for (int i = 0; i < zxjt_dpDatas.length; i++) {
						String szZdf = zxjt_dpDatas[i][3];
						if (!StringUtils.isEmpty(szZdf) && !szZdf.contains("-") && !szZdf.equals("0.00")) {
							szZdf = "+" + szZdf;
						}
						kds_guzhi_views[i].setData(zxjt_dpDatas[i][0], zxjt_dpDatas[i][2], zxjt_dpDatas[i][4], szZdf);
						kds_guzhi_views[i].setColor(SkinManager.getColor("hypaintColor"), zxjt_dpColors[i][2], zxjt_dpColors[i][4], zxjt_dpColors[i][3]);
					}
				}
			}
		
		/**
		 * Takes the first entry of the "KDS_HangQingOther_FunctionList1" config, which must not be
		 * empty. It puts the localized title and request type 0, and adds the market and goods
		 * filters only when those strings are non-empty. funKey is not read.
		 */
		public Bundle getBundle(String funKey) {
			List<Map<String, String>> KDS_HangQingOther_FunctionListItem = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_HangQingOther_FunctionList1", new String[] { "functionCode", "simpleName", "traditionalName", "marketCode", "goodsCode" });
			Map<String, String> itemMap = KDS_HangQingOther_FunctionListItem.get(0);
			Bundle bundle = new Bundle();
			bundle.putString("Title", LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? itemMap.get("traditionalName") : itemMap.get("simpleName"));
			bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
			if (itemMap.get("marketCode") != null && !itemMap.get("marketCode").equals(""))
				bundle.putInt("HQ_SHICHANG_MARKETID", StringUtils.stringToInt(itemMap.get("marketCode")));
			if (itemMap.get("goodsCode") != null && !itemMap.get("goodsCode").equals(""))
				bundle.putInt("HQ_SHICHANG_TYPE", StringUtils.stringToInt(itemMap.get("goodsCode")));
			return bundle;
		}
	

	private void initSynMyStock(View view) {

		rl_syn_mystock.setBackgroundColor(SkinManager.getColor("synStockBgColor"));
		// 200 out of 255 leaves the banner background partly transparent.
		rl_syn_mystock.getBackground().setAlpha(200);// 0~255透明度值
		tv_syn_my_stock = (TextView) view.findViewById(R.id.tv_syn_my_stock);
		tv_syn_my_stock.setTextColor(SkinManager.getColor("normalTextColor"));
	}

	@Override
	public void onStart() {

		super.onStart();
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragment) {
			
		}
	}

	private void collationData() {

		// Rebuilds the initial rows when hqData is missing or its length is not the stock count
		// plus the trailing blank row: with 5 stocks, 6 rows are kept and 7 rows are rebuilt.
		int count = UserStockSQLMgr.getUserStockCount(mActivity);
		if (hqData == null || (count >= 0 && (count + 1) != hqData.length)) {
			initData();
		}
	}

	private void initData() {

		// Each database row supplies name [1], code [2], market id [3] and type [4], copied into
		// hqData columns 0, 1, 15 and 16. Every other column becomes "--" with the hq_p color, and
		// an extra final row is all empty strings with color 0.
		String[][] codes = UserStockSQLMgr.queryAllInvert(mActivity);
		if (codes != null && codes.length > 0) {
			hqData = new String[codes.length + 1][dataLen];
			colors = new int[codes.length + 1][dataLen];
			for (int i = 0; i < hqData.length; i++) {
				if (i == hqData.length - 1) {
					hqData[i][0] = "";
					hqData[i][1] = "";
				} else {
					hqData[i][0] = codes[i][1];
					hqData[i][1] = codes[i][2];
					hqData[i][15] = codes[i][3];
					hqData[i][16] = codes[i][4];
					colors[i][0] = Res.getColor(R.color.hq_p);
					colors[i][1] = Res.getColor(R.color.hq_p);
				}
				for (int j = 0; j < dataLen; j++) {
					if (j >= 2) {
						if (i == hqData.length - 1) {
							hqData[i][j] = "";
						} else {
							// Columns 15 and 16 are skipped here so the ids copied above are not
							// overwritten with "--".
							if (j != 15 && j != 16) {
								hqData[i][j] = "--";
							}
							colors[i][j] = Res.getColor(R.color.hq_p);
						}
					}else{
						if(i == hqData.length - 1){
							hqData[i][j] = "";
						}
					}
				}
			}
		} else {
			// With no stored stocks there are zero rows, and colors keeps whatever array it held
			// before.
			hqData = new String[0][dataLen];
		}
	}
	
	public void initListHeaderView() {
		LinearLayout kdsStockTitleLayout = (LinearLayout) view.findViewById(R.id.kds_stock_title_short_layout);
		initRefreshHeaderView();

		View layout_stock_price = kdsStockTitleLayout.findViewById(R.id.layout_stock_price);
		View layout_stock_zdf = kdsStockTitleLayout.findViewById(R.id.layout_stock_zdf);
		// The ids 1 and 2 are also indexes into the sort-field table used by onClick, and
		// changeTitleText finds these views again by the same ids.
		layout_stock_price.setId(1);
		layout_stock_zdf.setId(2);
		layout_stock_price.setOnClickListener(this);
		layout_stock_zdf.setOnClickListener(this);
	}

	private void initRefreshHeaderView() {
		// The gradient background goes on both header bars when the indicator option is on;
		// otherwise skin colors are used. The header labels are then reset to their texts and
		// header color.
		if (PlatformConfig.isShowIndicator()) {
			ll_topbar_bglayout.setBackgroundResource(R.drawable.bg_topbar_gradient_color);
			view.findViewById(R.id.kds_stock_title_short_layout).setBackgroundResource(R.drawable.bg_topbar_gradient_color);
		} else {
			ll_topbar_bglayout.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			view.findViewById(R.id.kds_stock_title_short_layout).setBackgroundColor(SkinManager.getColor("topTabBarColor"));
		}
		LinearLayout kdsStockTitleLayout = (LinearLayout) view.findViewById(R.id.kds_stock_title_short_layout);
		stockNameView = (TextView) kdsStockTitleLayout.findViewById(R.id.txt_stockName);
		stockPriceView = (TextView) kdsStockTitleLayout.findViewById(R.id.txt_stock_price);
		stockZDFView = (TextView) kdsStockTitleLayout.findViewById(R.id.txt_stock_zdf);
		stockNameView.setText(Res.getString(R.string.kds_hq_stockName));
		stockPriceView.setText(Res.getString(R.string.kds_hq_xianjia));
		stockZDFView.setText(Res.getString(R.string.kds_hq_zhangfu));

		stockNameView.setTextColor(SkinManager.getColor("topTableHeaderTextColor"));
		stockPriceView.setTextColor(SkinManager.getColor("topTableHeaderTextColor"));
		stockZDFView.setTextColor(SkinManager.getColor("topTableHeaderTextColor"));
		kdsMarketBarView.initLine();

	}

	public void hideListView(boolean isHideView) {

		// Hiding removes both lists. Showing picks the list for the current platform, and the top
		// header bar is visible only with the pull-to-refresh list.
		if (isHideView) {
			mScrollListView.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.GONE);
		} else {
			switch (PlatformConfig.getCurrentPlatform()) {

			case 2:
				mScrollListView.setVisibility(View.GONE);
				ll_topbar_bglayout.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				break;
			default:
				mScrollListView.setVisibility(View.VISIBLE);
				ll_topbar_bglayout.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Passing null matches the view given in initUi, so auto refresh is stopped while the page
		// is paused.
		KdsAgentMgr.onPageEnd("自选股页面");
		postAutoRefresh(null);
	}

	/**
	 * 接收资金账号绑定和自选股刷新广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A bind broadcast sends the "zjzh" account with the device id, and the reply is
			// handled in the HQZXGTBBindProtocol branch of UserStockHQListener. A refresh
			// broadcast reloads the list.
			if (intent.getAction().equals("action.hq.zxg.zjzhbind")) {

				String zjzh = intent.getStringExtra("zjzh");
				Logger.d("点此同步账号自选股", "[刷新页面]开始资金账号同步自选股绑定 DEVICE_ID:" + SysConfigs.DEVICE_ID);
				UserStockReq.reqZXGTBBind(SysConfigs.DEVICE_ID, zjzh, mUserStockHQListener, "bindAccount", true);
			}
			if (intent.getAction().equals("action.hq.zxg.refresh")) {
				Logger.d("自选股", "广播刷新自选股");
				refresh();
			}
		}
	};

	@Override
	public void onDestroy() {

		super.onDestroy();
		try {
			// Swallowed for the same reason as in onResumeInit: the receiver may not be registered
			// if this fragment was never current.
			mActivity.unregisterReceiver(mBroadcastReceiver);// 取消注册广播
		} catch (Exception e) {

		}
		if (languageUtils != null) {
			languageUtils.removeLanguageChangeListener(this);
		}
	}

	// 第一次进入时显示引导图
	private void toShowFirstIndicateView(final View v) {
		String pName = "PNAME_MY_STOCK";
		String key_fs = "KEY_MY_STOCK_INDIC";

		// The flag is written right after the popup is posted, so the guide appears once and later
		// calls do nothing.
		if (SharedPreferenceUtils.getPreference(pName, key_fs, Boolean.valueOf(false)).booleanValue()) {

		} else {
			v.post(new Runnable() {

				@Override
				public void run() {

					final IndicatePopwindow popWindow = new IndicatePopwindow(KdsUserStockSherlockFragment.this.mActivity, new int[] { R.drawable.zixuan_image_guide });
					popWindow.show();
				}
			});
			SharedPreferenceUtils.setPreference(pName, key_fs, Boolean.valueOf(true));
		}

	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

		super.onCreateOptionsMenu(menu);
		ActionBarEventMgr.getInitialize().setOptionsMenu(getSherlockActivity(), Res.getInteger(R.integer.kds_hq_stockinfo_right_bar));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onOptionsItemSelected(MenuItem item) {

		// 处理选项菜单选中后反应，判断当前触发item的id，根据id值处理不同的选项菜单项
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home opens the edit fragment, reusing one instance. Its callback uploads the
				// edited list for logged-in users and writes it straight to the database for
				// guests; returning false skips the super call.
				if (mUserStockEditFragment == null) {
					mUserStockEditFragment = new UserStockEditFragment();
				}
				mUserStockEditFragment.setOnStartUpdateUserStockListener(new UserStockEditFragment.OnStartUpdateUserStockListener() {
	
					@Override
					public void onStartUpdateUserStock(List<UserStockInfo> userStockList) {
	
						if (!KdsUserAccount.isGuest()) {
							StringBuffer strBuf = new StringBuffer();
							// Builds "marketId:code" pairs from the last list entry to the first:
							// [(1,A),(2,B)] becomes "2:B,1:A". The list is kept on the listener so
							// a successful upload can write it to the database.
							for (int i = userStockList.size() - 1; i >= 0; i--) {
								String marketIds = userStockList.get(i).marketId;
								String codes = userStockList.get(i).stockCode;
								strBuf.append(marketIds);
								strBuf.append(":");
								strBuf.append(codes);
	
								if (i != 0) {
									strBuf.append(",");
								}
							}
							Logger.i("UserStockTBServer", "自选股[同步上传]:" + strBuf.toString());
							mUserStockHQListener.setUserStockList(userStockList);
							UserStockReq.reqZXGTBUpload(strBuf.toString(), "自选", mUserStockHQListener, "zxgtbUpload", false);
						} else {
							updateDBAndRefresh(userStockList);
						}
					}
				});
				switchFragmentForStack(mUserStockEditFragment);
	
				mActionBar.resetTitleToDefault();
				mActionBar.setTitle("自选管理");
				return false;

			case R.id.search: {
				// Search closes any request dialog before showing the add-stock dialog.
				hideNetReqDialog();
				showAddUserStockDialog();
			}
				break;
			case R.id.refresh: {
				refresh();
			}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void hideNetReqDialog() {

		super.hideNetReqDialog();
	}

	@Override
	public void refresh() {

		super.refresh();
		Logger.i("TAG", "ViewLoader:自选数据：refresh()");
		String[] temps = UserStockSQLMgr.queryStockCodesInvert(mActivity);
		// At least two entries are required: temps[0] holds codes and temps[1] market ids.
		if(temps!=null && temps.length >= 2){
			userStockCodes = temps[0];
			userStockMarketids = temps[1];
		}
		Logger.i("UserStockTBServer", "refresh 自选股[刷新]:userStockCodes:" + userStockCodes);
		Logger.i("UserStockTBServer", "refresh 自选股[刷新]:userStockMarketids:" + userStockMarketids);
		// With both lists present the quotes are requested. Otherwise the table is emptied and
		// initUi shows the add-stock prompt. Because initUi reads the same empty query, it does
		// not call refresh again.
		if (!StringUtils.isEmpty(userStockCodes) && !StringUtils.isEmpty(userStockMarketids)) {
			req(false);
		} else {
			// 清空本地数据
			hqData = new String[0][dataLen];
			colors = new int[0][showDataLen];
			setDatas(hqData, colors,beginIndex);
			initUi();
		}
	}

	/**
	 * 自动刷新
	 */
	@Override
	public void autoRefresh() {

		super.autoRefresh();
		Logger.i("TAG", "ViewLoader:自选数据：autoRefresh()");
		// Same request path as refresh, flagged as automatic so onShowStatus suppresses the
		// upload-failure message.
		req(true);
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	/**
	 * 点击标题头，更新排序图标
	 */
	protected void changeTitleText(View view, int titleIndex, int pxStatus) {

		// Any sort change resets paging to the first page and schedules a scroll to the top.
		// pxStatus 0 shows the "top" icon, 1 the "bottom" icon, and anything else hides the icon.
		// A null view is looked up by the header id in the activity.
		if (PlatformConfig.isAppointedPlatform(2) || mHQStockSLVAdapter.getTitles() != null) {
			if (view == null) {
				view = mActivity.findViewById(titleIndex);
			}
			if (view != null) {
				SVGView svg_sort = (SVGView) view.findViewById(R.id.simg_sort_type);
				lastBeginIndex = 0;
				beginIndex = 0;
				forceScrollFirst = true;
				if (pxStatus == 0) {
					svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_sort_type_top"), null);
					svg_sort.setVisibility(View.VISIBLE);
				} else if (pxStatus == 1) {
					svg_sort.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_sort_type_bottom"), null);
					svg_sort.setVisibility(View.VISIBLE);
				} else {
					svg_sort.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Sort cycle per column: a new column starts at 1; clicking the same column again goes 1
		// to 0, 0 to -1, and -1 back to 1. Columns whose sort field is 0 ignore the click. The
		// previous column's icon is hidden when the column changes.
		currentHeaderClickIndex = view.getId();

		/** 如果当前点击的表头项不需要排序 */
		int tmpPxField = UserStockViewControl.getPXTitleFields()[currentHeaderClickIndex];
		if (tmpPxField == 0) {
			return;
		}
		pxField = (byte) tmpPxField;
		if (currentHeaderClickIndex == oldHeaderClickIndex) {// 点击同一列

			// 升序变为不排序
			if (mTitleCurrentClickIndexStatus == 0) {
				mTitleCurrentClickIndexStatus = -1;
			}

			// 降序变升序
			else if (mTitleCurrentClickIndexStatus == 1) {
				mTitleCurrentClickIndexStatus = 0;
			}

			// 不排序变降序
			else {
				mTitleCurrentClickIndexStatus = 1;
			}

			changeTitleText(view, currentHeaderClickIndex, mTitleCurrentClickIndexStatus);

		} else {// 点击新列
			mTitleCurrentClickIndexStatus = 1;
			changeTitleText(view, currentHeaderClickIndex, mTitleCurrentClickIndexStatus);
			pxField = UserStockViewControl.getPXTitleFields()[currentHeaderClickIndex];

			// 上次点击的那一列不显示排序图标
			View oldHeaderView = mActivity.findViewById(oldHeaderClickIndex);
			changeTitleText(oldHeaderView, oldHeaderClickIndex, -1);
		}

		if (pxField != 0) {
			refresh();
			// Set again after refresh because the reply arrives later, and setDatas is what
			// consumes this flag.
			forceScrollFirst = true;
		}

		oldHeaderClickIndex = currentHeaderClickIndex;
	}

	/** 当滚动停止后,底部又一页数据没有显示时,则加载数据 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// When scrolling stops, a reload happens if the list moved more than 10 rows up or
			// more than 90 minus the visible count down since the last load. For example, with 10
			// visible rows and a move from row 0 to 81, 81 is greater than 80, so beginIndex
			// becomes 71.
			if ((mOldFirstVisibleItem - mFirstVisibleItem) > 10 | (mFirstVisibleItem - mOldFirstVisibleItem) > (100 - mVisibleItemCount - 10)) {
				beginIndex = (mFirstVisibleItem > 10 ? mFirstVisibleItem - 10 : 0);
				if(Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData))
					refresh();
				mOldFirstVisibleItem = mFirstVisibleItem;
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The sync banner appears 200 ms after reaching the bottom or scrolling up. Scrolling down
		// hides it within 10 ms if visible, or otherwise schedules a show after 1500 ms. Pending
		// messages are removed first so repeated scroll events queue only one.
		mVisibleItemCount = visibleItemCount;

		// 处理同步自选动画效果
		if (KdsUserAccount.isGuest() || KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {

			if (((totalItemCount != 0) && ((firstVisibleItem + visibleItemCount) == totalItemCount)) || (firstVisibleItem < mFirstVisibleItem && animationEndFlag)) {

				if (rl_syn_mystock.getVisibility() != View.VISIBLE) {
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessageDelayed(0, 200);
				}
			} else if ((firstVisibleItem > mFirstVisibleItem) && animationEndFlag) {

				mHandler.removeMessages(0);
				if (rl_syn_mystock.getVisibility() == View.VISIBLE) {
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, 10);
				} else {
					mHandler.sendEmptyMessageDelayed(0, 1500);
				}
			}
		} else {
			if (rl_syn_mystock != null) {
				rl_syn_mystock.setVisibility(View.GONE);
			}
		}
		mFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		onCommonItemClick(position);
	}

	private void onCommonItemClick(int position) {

		Bundle bundle = new Bundle();
		bundle.putInt("HQ_POSITION", position);
		// Column 18 of the clicked row is passed as "StockType". The check below, at most length
		// minus 2, excludes the trailing blank row.
		bundle.putString("StockType", hqData[position][18]);
		if (hqData.length - 2 >= position && hqData[position] != null && ViewParams.bundle != null) {
			// The array reference is captured at click time. The background thread copies every
			// row except the trailing blank one into StockCacheInfo, using columns 0, 1, 15 and
			// 16.
			final String[][] snapshot = hqData;
			new Thread(new Runnable() {
	
				@Override
				public void run() {
	
					StockCacheInfo.clearCacheList();
					String[][] temp = new String[snapshot.length - 1][dataLen];
					System.arraycopy(snapshot, 0, temp, 0, snapshot.length - 1);
					StockCacheInfo.saveListToCache(temp, new int[] { 0, 1, 15, 16 });
				}
			}).start();
			Intent intent = new Intent(mActivity, HQStockDataInfoFragmentActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	/**网络请求*/
	protected void req(boolean isAutoRefresh) {

		setCurrentRefreshIsAuto(isAutoRefresh);
		// On platform 2 the index bar is requested first, and DaPanNetListener.onShowStatus then
		// calls reqStockHq.
		if(PlatformConfig.isAppointedPlatform(2)){
			reqDaPan();
		}else{
			reqStockHq();
		}
	}
	
	private void reqStockHq(){
		showNetReqProgress();
		if(mTitleCurrentClickIndexStatus == -1){
			pxField = 0;
		}
		int count = UserStockSQLMgr.getUserStockCount(mActivity);
		Logger.i("UserStockTBServer", "refresh 自选股[刷新]:自选股个数:" + count);
		int wFrom = 0;
		int reqNum = count;
		// For example, 250 stocks with scroll loading on are requested as 100 rows from
		// beginIndex; with the option off, or with 100 stocks or fewer, all rows are requested
		// from 0.
		if(Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData) && count > REQUEST_STOCK_NUM){
			wFrom = beginIndex;
			reqNum = REQUEST_STOCK_NUM;
		}
		Logger.i("自选股-列表刷新", "自选股总个数：" + count + ",请求的起始索引：" + wFrom + ",请求的数量：" + reqNum);
		UserStockReq.req(userStockCodes, reqNum, (byte) pxField, mTitleCurrentClickIndexStatus, wFrom, userStockMarketids, mUserStockHQListener);
	}
	
	/**
	 * 将用户编辑过的自选股插入数据库
	 */
	public void updateDBAndRefresh(List<UserStockInfo> userStockList) {

		// Replaces the whole table with the given list. Collections.reverse reorders the caller's
		// list in place before the arrays are filled.
		UserStockSQLMgr.deleteAll(mActivity);

		int size = userStockList.size();
		String[] stock_name = new String[size];
		String[] stock_code = new String[size];
		String[] market_id = new String[size];
		String[] stock_type = new String[size];
		String[] group_name = new String[size];
		String[] stock_warning = new String[size];
		String[] stock_mark = new String[size];

		Collections.reverse(userStockList);

		for (int i = 0; i < size; i++) {
			stock_name[i] = userStockList.get(i).stockName;
			stock_code[i] = userStockList.get(i).stockCode;
			market_id[i] = userStockList.get(i).marketId;
			stock_type[i] = userStockList.get(i).stockType;
			group_name[i] = userStockList.get(i).groupName;
			stock_warning[i] = userStockList.get(i).stockWarning;
			stock_mark[i] = userStockList.get(i).stockMark;
		}
		UserStockSQLMgr.insertData(mActivity, stock_name, stock_code, market_id, stock_type, group_name, stock_warning, stock_mark);
		refresh();
	}
	
	/**
	 * 大盘的请求
	 */
	private void reqDaPan() {
		// Fixed two-code request with market ids "2,1", count 2, no sort and start 0, feeding the
		// market bar through DaPanNetListener.
		String codes = "999999,399001";
		UserStockReq.req(codes, 2, (byte) 0, -1, 0, "2,1", new DaPanNetListener(mActivity));
	}
	
	/**
	 * 缓存大盘指数
	 */
	private void saveCache(Object datas, Object colors) {
		// Same key that showCacheForFirstRequest reads, so the next instance starts from the
		// latest index reply.
		String key = "zixuan_dapan_key";
		HQCacheSaveExecutor.saveForHqView(mActivity, key, datas, colors);
	}
	/**自选股行情及同步请求的监听*/
	private class UserStockHQListener extends UINetReceiveListener {

		/**
		 * Edited list kept from the edit callback, so a successful upload can write that same list
		 * to the database.
		 */
		private List<UserStockInfo> mUserStockList;

		public UserStockHQListener(Activity activity) {
			super(activity);
		}

		public void setUserStockList(List<UserStockInfo> userStockList) {

			mUserStockList = userStockList;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {

			if (ptl instanceof HQZXProtocol) {
				
				HQZXProtocol hqzx = (HQZXProtocol) ptl;
				Logger.i("UserStockTBServer", "refresh 自选股[刷新]:自选股个数(返回):" + hqzx.resp_wCount);
				// Temporary arrays sized to the reply count. userStockData fills them, and they
				// are then copied into hqData and colors.
				String[][] tempData = new String[hqzx.resp_wCount][dataLen];
				int[][] tempColor = new int[hqzx.resp_wCount][showDataLen];
				UserStockViewControl.userStockData(hqzx, tempData, tempColor);
				try {
					// In scroll-loading mode, a reply from row 0 rebuilds the initial rows and
					// collationData resizes when the stock count changed. The page is copied only
					// if it ends before the trailing blank row: with 251 rows, from 200 count 50
					// fits (250 < 251), but from 201 count 50 does not.
					if (Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData)) {
						if (hqzx.resp_wFrom == 0) {
							initData();
							if (hqzx.req_bSort == -1) {
								byte req_bDirect = hqzx.req_bDirect;
							}
						}
						collationData();
						if (hqzx.resp_wFrom >= 0 && hqzx.resp_wFrom + hqzx.resp_wCount < hqData.length) {
							System.arraycopy(tempData, 0, hqData, hqzx.resp_wFrom, hqzx.resp_wCount);
							System.arraycopy(tempColor, 0, colors, hqzx.resp_wFrom, hqzx.resp_wCount);
						} 
					} else {
						// Without scroll loading the arrays are rebuilt to the reply count plus
						// one trailing row of empty strings with color 0.
						hqData = new String[hqzx.resp_wCount+1][dataLen];
						colors = new int[hqzx.resp_wCount+1][dataLen];
						System.arraycopy(tempData, 0, hqData, 0, hqzx.resp_wCount);
						System.arraycopy(tempColor, 0, colors, 0, hqzx.resp_wCount);
						for (int j = 0; j < dataLen; j++) {
							hqData[hqzx.resp_wCount][j] = "";
							colors[hqzx.resp_wCount][j] = 0;
						}
					}
					setDatas(hqData, colors, beginIndex);
				} catch (Exception e) {
					Logger.e("UserStockHQListener", "userStockData请求出错" + e.getMessage());
					e.printStackTrace();
				} finally {
					// Runs even when the copy throws, so the progress indicator is always hidden.
					hideNetReqProgress();
				}
			}
			else if (ptl instanceof HQZXGTBUploadProtocol) {
				
				HQZXGTBUploadProtocol mHQZXGTBUploadProtocol = (HQZXGTBUploadProtocol) ptl;
				// A non-negative server code counts as success and writes the kept list to the
				// database. On failure the list is reloaded from the existing database rows.
				if (mHQZXGTBUploadProtocol.serverErrCode >= 0) {// 成功
					updateDBAndRefresh(mUserStockList);
					SysInfo.showMessage(mActivity, "自选编辑上传成功");
				} else {
					refresh();
					SysInfo.showMessage(mActivity, "自选编辑上传失败");
				}
				
			}
			else if (ptl instanceof HQZXGTBSelectBindProtocol) {
				
				HQZXGTBSelectBindProtocol zxgtb = (HQZXGTBSelectBindProtocol) ptl;
				// The bound account from the select-bind reply goes to setTvsynmystock, which
				// shows the bind prompt when it is empty.
				String bacc = zxgtb.resp_bacc;
				Logger.d("点此同步账号自选股", "[刷新页面]HQZXGTBSelectBindProtocol 资金账号：" + bacc + ",zxgtb.serverErrCode:" + zxgtb.serverErrCode + ",zxgtb.serverMsg:" + zxgtb.serverMsg);
				setTvsynmystock(bacc);
			}
			else if (ptl instanceof HQZXGTBBindProtocol) {
				
				HQZXGTBBindProtocol zxgtb = (HQZXGTBBindProtocol) ptl;
				// On code 0 the requested account becomes the bind account and the banner text is
				// updated. A download sync then starts, and the list refreshes once the sync's
				// quote request completes.
				if (zxgtb.serverErrCode == 0) {
					Logger.d("点此同步账号自选股", "[刷新页面]HQZXGTBBindProtocol " + zxgtb.serverMsg + ",资金账号：" + zxgtb.req_bacc);
					// 设置当前账号为绑定账号
					KdsUserAccount.setBindAccount(zxgtb.req_bacc);
					setTvsynmystock(zxgtb.req_bacc);
					// 开始从资金账号上同步自选
					final UserStockTBServer userStockTBServer = new UserStockTBServer(mActivity);
					userStockTBServer.startTBDownload(true, new UserStockTBServer.OnTBUpdateListener() {
						@Override
						public void onTBComplete() {
						}
						@Override
						public void onTBReqHqComplete() {
							refresh();
						}
					});
				}else{
					Logger.d("点此同步账号自选股", "[刷新页面]HQZXGTBBindProtocol");
					SysInfo.showMessage(mActivity, zxgtb.serverMsg);
				}
			}
		}
		

		@Override
		protected void onConnError(NetMsg msg) {
			// Only watch-list quote requests show a connection-failure toast; bind and upload
			// failures stay silent here.
			if (msg.getProtocol() instanceof HQZXProtocol) {
				KdsToast.showMessage(mActivity, Res.getString(R.string.kds_hq_zx_req_failure));
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {

			super.onShowStatus(status, msg);
			// Every status report on this listener, for any protocol, also re-requests the
			// configured indexes, which happens only when the index strip is enabled.
			reqDaPan(false);
			AProtocol ptl = msg.getProtocol();
			
			if (status != SUCCESS) {
				hideNetReqProgress();
				// The upload-failure message appears only for user-started refreshes, not
				// automatic ones.
				if (!getCurrentRefreshIsAuto() && ptl instanceof HQZXGTBUploadProtocol) {
					SysInfo.showMessage(activity, "服务器错误，自选编辑上传失败");
				}
			}
		}

	}
	/**自选页顶部大盘指数请求的监听*/
	private class ZXJTDaPanNetListener extends UINetReceiveListener {

		public ZXJTDaPanNetListener(Activity activity) {

			super(activity);
		}

		@Override
		protected void onConnError(NetMsg msg) {
			super.onConnError(msg);
		}

		@Override
		protected void onNetError(NetMsg msg) {
			super.onNetError(msg);
		}

		@Override
		protected void onParseError(NetMsg msg) {
			super.onParseError(msg);
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			super.onSentTimeout(msg);
		}

		@Override
		protected void onServerError(NetMsg msg) {
			super.onServerError(msg);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {

			super.onSuccess(msg, ptl);
			// Cast without a type check, since this listener is used only for the index request. A
			// reply with zero rows leaves the previous index data in place.
			HQZXProtocol hqzx = (HQZXProtocol) ptl;
			hideNetReqProgress();
			Logger.d("ZQTHomePageSherlockFragment", "大盘指数返回个数:" + hqzx.resp_wCount);
			if (hqzx.resp_wCount != 0) {
				zxjt_dpDatas = new String[hqzx.resp_wCount][dataLen];
				zxjt_dpColors = new int[hqzx.resp_wCount][showDataLen];
				UserStockViewControl.userStockData(hqzx, zxjt_dpDatas, zxjt_dpColors);
				// Cached before drawing, so the next instance's showCacheForFirstRequest shows
				// these values.
				saveCache(zxjt_dpDatas,zxjt_dpColors);
				updata();
			}

		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {

			super.onShowStatus(status, msg);
		}
	}
	
	/**沪深大盘指数请求的监听*/
	private class DaPanNetListener extends UINetReceiveListener {

		public DaPanNetListener(Activity activity) {

			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {

			if (ptl instanceof HQZXProtocol) {
				HQZXProtocol hqzx = (HQZXProtocol) ptl;
				if (hqzx.resp_wCount != 0) {
					String[][] dpDatas = new String[hqzx.resp_wCount][dataLen];
					int[][] dpColors = new int[hqzx.resp_wCount][showDataLen];
					UserStockViewControl.userStockData(hqzx, dpDatas, dpColors);
					// Rows replace the initial two-name market bar only when the reply has rows.
					kdsMarketBarView.setMarketDatas(dpDatas, dpColors);
				}
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {

			super.onShowStatus(status, msg);
			// Runs on every status, success or failure, so the watch-list request still follows
			// the index request.
			reqStockHq();
		}
	}
	
	protected void setDatas(String[][] datas, int[][] colors,int beginRows){
		switch (PlatformConfig.getCurrentPlatform()) {

		case 2:
			// On other platforms updata also redraws the index strip on each watch-list reply;
			// both branches then apply any pending scroll-to-top.
			mHQStockGYSLAdapter.setDatas(datas, colors);
			mHQStockGYSLAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			break;

		default:
			mHQStockSLVAdapter.setDatas(datas, colors,beginRows);
			mHQStockSLVAdapter.notifyDataSetChanged();
			updata();
			break;
		}
		scrollFistRow();
	}
	protected void scrollFistRow() {
		// The flag is cleared on every call, so one sort change causes one scroll to the top.
		if (forceScrollFirst) {
			if (PlatformConfig.isAppointedPlatform(2)) {
				mPullRefreshListView.getRefreshableView().setSelection(0);
			} else {
				mScrollListView.setFirstSelection();
			}
		}
		forceScrollFirst = false;
	}
	public void setAnimationShow(final RelativeLayout relativeLayout) {

		// The banner becomes visible when the animation starts, and animationEndFlag blocks new
		// scroll-triggered messages until it ends.
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.zxgtb_show_bottom);
		relativeLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				animationEndFlag = false;
				relativeLayout.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				animationEndFlag = true;
			}
		});
	}

	public void setAnimationDisplay(final RelativeLayout relativeLayout) {

		// The banner is set GONE only after the slide-out finishes; message 0 then brings it back
		// after 1500 ms.
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.zxgtb_display_bottom);
		relativeLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				animationEndFlag = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				animationEndFlag = true;
				relativeLayout.setVisibility(View.GONE);
				mHandler.sendEmptyMessageDelayed(0, 1500);
			}
		});
	}

	/** 往数据库存自选 */
	public void addUserStockToDB(HQZXProtocol hqzx) {
		// 先把自选表清空
		UserStockSQLMgr.deleteAll(mActivity);
		// Clears the table, then inserts each reply row under group "自选" with warning "0", copying
		// the market id and type numbers as strings.
		String groupName = "自选";
		for (int i = 0; i < hqzx.resp_wCount; i++) {
			String stockCode = hqzx.resp_pszCode_s[i];
			String stockName = hqzx.resp_pszName_s[i];
			String marketId = Integer.toString(hqzx.resp_wMarketID_s[i]);
			String type = Integer.toString(hqzx.resp_wType_s[i]);
			String stockMark = hqzx.resp_pszMark_s[i];
			UserStockSQLMgr.insertData(mActivity, stockName, stockCode, marketId, type, groupName, "0", stockMark);
		}
	}

	/** 显示已绑定的资金账号 */
	private void setTvsynmystock(String bacc) {

		// An empty account shows the bind prompt. Otherwise the account is recorded as bound and
		// the text is built as head, account, foot and change-bind strings.
		if (StringUtils.isEmpty(bacc)) {
			tv_syn_my_stock.setText(Res.getString(R.string.click_syn_my_stock));
		} else {
			KdsUserAccount.setBindAccount(bacc);// 更新账号绑定
			tv_syn_my_stock.setText(Res.getString(R.string.kds_hq_zixuan_has_bind_head) + bacc + Res.getString(R.string.kds_hq_zixuan_has_bind_foot) + Res.getString(R.string.kds_hq_zixuan_change_bind));

		}
	}

	public void refreshView(View view) {

		// Phone-number sync and unknown types hide the banner. Fund-account sync shows it and asks
		// the server which account is bound. Guests always see the bind prompt.
		if (!KdsUserAccount.isGuest()) {
			Logger.d("点此同步账号自选股", "[刷新页面]非游客用户");
			if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_SYN_PHONENUM) {
				Logger.d("点此同步账号自选股", "[刷新页面]手机号码同步自选股类型");
				rl_syn_mystock.setVisibility(View.GONE);
			} else if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {
				Logger.d("点此同步账号自选股", "[刷新页面]资金账号同步自选股类型 DEVICE_ID:" + SysConfigs.DEVICE_ID);
				rl_syn_mystock.setVisibility(View.VISIBLE);
				UserStockReq.reqZXGTBSelectBind(SysConfigs.DEVICE_ID, mUserStockHQListener, "selectBindAccount", true);
			} else {
				Logger.d("点此同步账号自选股", "[刷新页面][警告]没有同步自选股类型");
				rl_syn_mystock.setVisibility(View.GONE);
			}
		} else {
			Logger.d("点此同步账号自选股", "游客用户");
			tv_syn_my_stock.setText(Res.getString(R.string.click_syn_my_stock));
			rl_syn_mystock.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLanguageChange() {
		// Only the scroll-list adapter has titles to relabel; on platform 2 it is null and nothing
		// is updated.
		if (mHQStockSLVAdapter != null) {
			mHQStockSLVAdapter.updateTitle();
			mHQStockSLVAdapter.notifyDataSetChanged();
		}
		
	}
}
