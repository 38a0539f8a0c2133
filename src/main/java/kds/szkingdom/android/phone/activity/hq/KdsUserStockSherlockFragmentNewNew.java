/*
 * Shows the user's watch-list quotes in a pull-to-refresh list with a pinned, horizontally
 * scrollable header, plus an optional index strip and a bar for binding a funds account to sync
 * the list. Stock codes come from the local database (UserStockSQLMgr): initData or collationData
 * shapes hqData, reqStockHq sends a quote request after a 100 ms delay, and UserStockHQListener
 * fills hqData and colors and hands them to the adapter through setDatas. The same listener
 * handles the edit-upload, bind-query and bind responses, and each of its status callbacks also
 * calls reqDaPan for the index strip. onViewCreated builds the views and data before onResume sets
 * up the sync bar and refreshes. onPause passes null to postAutoRefresh, and onDestroy unregisters
 * the receiver and both change listeners.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.inqbarna.tablefixheaders.CHScrollManager;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectBindProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBUploadProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.utils.PreRepeatUtil;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.adapter.CHScrollHeaderAdapter;
import kds.szkingdom.android.phone.adapter.UserStockInfo;
import kds.szkingdom.android.phone.adapter.ZXGCHScrollAdapter;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.szkingdom.android.phone.view.DaPanHorizontalScrollView;
import kds.szkingdom.android.phone.view.KdsMarketBarNewView;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * 行情 自选股列表
 */
@SuppressLint("ValidFragment")
public class KdsUserStockSherlockFragmentNewNew extends BaseHangQingFragment
	implements AdapterView.OnItemClickListener, View.OnCreateContextMenuListener, LanguageUtils.LanguageChangeListener, SkinManager.OnSkinChangeListener {

	/**
	 * List whose adapter is chScrollAdapter; its pull-down callback and its idle-scroll callback
	 * both end in req(true).
	 */
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;// 股票列表

	/**
	 * Rows of quote text with dataLen columns: column 0 is the name, 1 the code, 15 the market id
	 * and 16 the type. When initData or the non-scroll response path builds it, it has one
	 * trailing row of empty strings, so its length is the stock count plus one; it has zero rows
	 * when the watch list is empty.
	 */
	private String[][] hqData;// 自选股数据
	/**
	 * Set in refresh from entries [0] and [1] of queryStockCodesInvert; they keep their earlier
	 * values when that call returns null or fewer than two entries, and reqStockHq reads them only
	 * when its delayed runnable runs.
	 */
	private String userStockCodes;// 自选股码
	private String userStockMarketids;// 自选股marketids

	/**
	 * Created on the first edit and reused afterwards; gotoEditStockFragment replaces its submit
	 * listener on every call.
	 */
	private UserStockEditFragment mUserStockEditFragment;

	private LanguageUtils languageUtils;
	private TextView tv_add_like_stock;
	private SVGView iv_icon;
	private SVGView svg_right_arrows;
	private TextView tv_syn_my_stock;// 点此同步自选股
	private RelativeLayout rl_syn_mystock;
	private LinearLayout ll_parent_add_mystock;

	/**
	 * One listener serves the quote, upload, bind-query and bind requests; onSuccess branches on
	 * the protocol type of each response.
	 */
	private UserStockHQListener mUserStockHQListener;

	/**
	 * Text colours matching hqData cell by cell; each path that rebuilds hqData also rebuilds
	 * this, except initData's empty case.
	 */
	private int[][] colors;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	/**
	 * Both flags are read from bool resources in onViewCreated before initDaPanView. The view for
	 * a flag is created only when that flag is true, so each use below checks the flag first.
	 */
	private boolean isShowZiXuanGuDaPan ;
	private DaPanHorizontalScrollView daPanHorizontalScrollView;// 大盘指数
	private boolean isGuoyuan;//是否显示大盘行情栏(KdsMarketBarNewView)
	private KdsMarketBarNewView kdsMarketBarNewView;
	private ImageView iv_zixuan_dapan_right_arrow;
	@Override
	public void onResumeInit() {
		super.onResumeInit();

		//缓存
		if (isShowZiXuanGuDaPan) {
			// Shows cached index values so the strip is not blank before the first reqDaPan
			// response arrives.
			daPanHorizontalScrollView.showCacheForFirstRequest();
		}

		if (isGuoyuan) {
			kdsMarketBarNewView.showCacheForFirstRequest();
		}

		// Title and action-bar setup run only while this fragment is the activity's current
		// fragment.
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragmentNewNew) {
			ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_ZiXuan");
			if (atsm != null) {
				String funKey;
				// An "InputContentKey" extra in the launching intent selects the tab by key;
				// without it the switcher re-selects its current tab index.
				if (getIntent() != null && !StringUtils.isEmpty(funKey = getIntent().getStringExtra("InputContentKey"))) {
					atsm.initTab(funKey);
				} else {
					atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
				}
				KdsAgentMgr.onEvent(mActivity, "mode_hangqing_KDS_ZiXuan");
				//底部导航的选中跟随顶部切换同步
				onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
			} else {
				// With no tab switcher, the title comes from the "KDS_Common_Tabbar" config. The
				// entry whose functionCode is KDS_ZiXuan gives the traditional or simplified name
				// by current locale and stops the loop. Each non-matching entry before it sets the
				// default title, so if none matches the default stays.
				List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance()
					.getConfig(), "KDS_Common_Tabbar", new String[] { "functionCode", "simpleName", "traditionalName",
						"iconUrlNor", "iconUrlSel" });
				if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
					for (Map<String, String> map : bottomPanelMap) {
						if ("KDS_ZiXuan".equals(map.get("functionCode"))) {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map
								.get("traditionalName") : map.get("simpleName"));
							break;
						} else {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle("我的自选");
						}
					}
				} else {
					mActionBar.resetTitleToDefault();
					mActionBar.setTitle("我的自选");
				}
			}

			// The left text shows the edit label; the home id handled in onOptionsItemSelected
			// opens the edit screen.
			mActionBar.hideIcon();
			mActionBar.setLeftTextColor(Color.WHITE);
			mActionBar.setLeftTextSize(15);
			mActionBar.setLeftText(Res.getString(R.string.kds_hq_zixuan_edit));

			mActionBar.showBottomBar();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only for the current fragment. initSynMyStock uses the view saved in onViewCreated,
		// so it depends on that method having run first.
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragmentNewNew) {
			KdsAgentMgr.onPageStart("自选股页面");
			initSynMyStock(view);
			postAutoRefresh(getView());
			// refresh re-reads the codes from the database and sends a request marked as manual.
			refresh();//热数据
		}
	}

	/**
	 * false shows the add-stock prompt and hides the action-bar icon; true hides the prompt and
	 * shows the icon.
	 */
	private void initUi(boolean has) {
		if (!has) {//无自选股
			mActionBar.hideIcon();
			ll_parent_add_mystock.setVisibility(View.VISIBLE);
		} else {
			mActionBar.showIcon();
			ll_parent_add_mystock.setVisibility(View.GONE);
		}
	}

	/** 数据总列数 */
	protected int dataLen = 19;
	/** 显示列数 */
	protected int showDataLen = 19;// 直接显示指标
	/**
	 * Shared by the header and every row so the horizontal column block scrolls as one; its scroll
	 * callback drives the right-arrow hint.
	 */
	private CHScrollManager mCHScrollManager;// 横向滚动
	private CHScrollHeaderAdapter headerAdapter;// 列表头
	private ZXGCHScrollAdapter chScrollAdapter;// 数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.kds_user_stock_new_new_layout, container, false/* attachToRoot */);
	}

	/**
	 * Root view kept from onViewCreated; initSynMyStock in onResume and PreRepeatUtil in
	 * reqStockHq both use it.
	 */
	private View view;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app; the receiver is
		// unregistered in onDestroy.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.hq.zxg.zjzhbind");
		myIntentFilter.addAction("action.hq.zxg.refresh");
		//注册广播
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);

		this.view = view;
		// The flags must be read before initDaPanView, which decides from them which index views
		// to build.
		isGuoyuan = Res.getBoolean(R.bool.hq_zixuan_is_show_guoyuan_dapan);
		isShowZiXuanGuDaPan = Res.getBoolean(R.bool.hq_zixuan_is_show_dapan);
		initDaPanView(view);//创建大盘视图


		// 语言设置监听
		languageUtils = new LanguageUtils(mActivity);
		languageUtils.addLanguageChangeListener(this);

		//皮肤切换监听
		SkinManager.getInstance(mActivity).setOnSkinChangeListener(this);

		//右箭头，提示可以横向滚动
		svg_right_arrows = (SVGView) view.findViewById(R.id.simg_right_arrows);
		svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_right_arrows"), null);

		// With the market bar shown, the hint keeps its layout visibility and the scroll manager
		// has its scroll flag set to false.
		if (!isGuoyuan) {
			svg_right_arrows.setVisibility(View.VISIBLE);
		}

		mCHScrollManager = new CHScrollManager(); //h-scrollview
		if (isGuoyuan) {
			mCHScrollManager.setScrollFlag(false);
		}
		mCHScrollManager.setOnScrollChangedListener(new CHScrollManager.OnScrollChangedListener() {

			@Override
			public void onScrollChanged(int l, int t) {
				// A left offset under 50 shows the hint and anything larger hides it, e.g. 30
				// shows and 120 hides; the visibility checks avoid repeating the same
				// setVisibility call on every scroll step.
				if (l < 50) {
					if (svg_right_arrows.getVisibility() != View.VISIBLE) {
						svg_right_arrows.setVisibility(View.VISIBLE);
					}
				} else {
					if (svg_right_arrows.getVisibility() != View.GONE) {
						svg_right_arrows.setVisibility(View.GONE);
					}
				}
			}
		});

		FrameLayout titleParent = (FrameLayout) view.findViewById(R.id.fl_titleParent);
		headerAdapter = new CHScrollHeaderAdapter(mActivity);
		headerAdapter.setTitles(mCHScrollManager, titles);//列名
		titleParent.addView(headerAdapter.getView());//列名

		//listtitle的点击回调
		headerAdapter.setOnPxChangedListener(new CHScrollHeaderAdapter.OnPxChangedListener() {
			@Override
			public void onPxChanged(int pxField, int pxType) {
				// Stores the chosen sort column and direction, then requests again; a pxType of -1
				// makes reqStockHq reset pxField to 0.
				KdsUserStockSherlockFragmentNewNew.this.pxField = pxField;
				KdsUserStockSherlockFragmentNewNew.this.pxType = pxType;
				KdsUserStockSherlockFragmentNewNew.this.req(true);
			}
		});

		chScrollAdapter = new ZXGCHScrollAdapter(mActivity);
		// hqData and colors are still null at this point; initData fills them at the end of this
		// method and setDatas then passes them in.
		chScrollAdapter.setDatas(mCHScrollManager, hqData);
		chScrollAdapter.setDataColors(colors);
		chScrollAdapter.setColumnCount(titles.length);
		chScrollAdapter.setKdsOnLongClickListener(new ZXGCHScrollAdapter.KdsOnLongClickListener() {

			@Override
			public void longClick(int position) {
				// A long press on any row opens the edit screen.
				gotoEditStockFragment();
			}
		});

		mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);

		// Removes the list divider and its height.
		mPullRefreshListView.getRefreshableView().setDividerHeight(0);
		mPullRefreshListView.getRefreshableView().setDivider(null);
		mPullRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);//滚动条隐藏
		mPullRefreshListView.setAdapter(chScrollAdapter);
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// When scrolling stops, beginIndex becomes the first visible row. A
						// request is sent only if it moved more than 10 rows from the row that
						// triggered the last one. Example: last 0, stop at 15 → request and last
						// becomes 15; then stop at 20 → difference 5, no request. beginIndex is
						// used as the request start only in scroll-load mode.
						beginIndex = ((PinnedHeaderListView) mPullRefreshListView.getRefreshableView()).getFirstVisiblePosition();
						if (Math.abs(oldFirstVisiblePosition - beginIndex) > 10) {
							oldFirstVisiblePosition = beginIndex;
							req(true);
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		//下拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
				// A pull-down sends a request marked auto; hideNetReqProgress later ends the pull
				// animation.
				req(true);
			}
		});

		// Created here so it exists before onResume calls initSynMyStock and before any req passes
		// it.
		mUserStockHQListener = new UserStockHQListener(mActivity);

		ll_parent_add_mystock = (LinearLayout) view.findViewById(R.id.ll_parent_add_mystock);
		tv_add_like_stock = (TextView) view.findViewById(R.id.tv_add_like_stock);
		tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		iv_icon = (SVGView) view.findViewById(R.id.iv_icon);
		iv_icon.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_add_mystock"), null);
		// With hq_ZX_is_show_text true the prompt reads click_add_new_stock; onLanguageChange
		// repeats this choice.
		if (Res.getBoolean(R.bool.hq_ZX_is_show_text)) {
			tv_add_like_stock.setText(Res.getString(R.string.click_add_new_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		}
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddUserStockDialog();
			}
		});
		// Builds hqData and colors from the database before the first setDatas; beginIndex is
		// still 0 here.
		initData();//构建数据结构

		setDatas(hqData, colors, beginIndex);
	}

	/**
	 * 初始化大盘视图
	 * @param view
	 */
	private void initDaPanView(View view) {
		// Both index views go into rl_dapan_viewgroup; either, both or neither is added, depending
		// on the two flags.
		rl_dapan_viewgroup = (RelativeLayout) view.findViewById(R.id.rl_dapan_viewgroup);
		if (isShowZiXuanGuDaPan) {
			iv_zixuan_dapan_right_arrow = (ImageView) view.findViewById(R.id.iv_zixuan_dapan_right_arrows);
			daPanHorizontalScrollView = new DaPanHorizontalScrollView(mActivity);
			daPanHorizontalScrollView.setHorizontalScrollBarEnabled(false);// 水平滚动条不可见
			rl_dapan_viewgroup.addView(daPanHorizontalScrollView);
			daPanHorizontalScrollView.initNewDapan();
			// The listeners need daPanHorizontalScrollView and iv_zixuan_dapan_right_arrow, which
			// are set just above.
			initScroListener();
		}

		if (isGuoyuan) {
			kdsMarketBarNewView = new KdsMarketBarNewView(mActivity);
			rl_dapan_viewgroup.addView(kdsMarketBarNewView);
			kdsMarketBarNewView.initLine();
		}
	}

	/**
	 * Message 0 slides the sync bar in and message 1 slides it out. Guests always get the
	 * animation; logged-in users get it only with the USER_STOCK_ZJZH sync type, and any other
	 * type hides the bar without animation. setAnimationDisplay posts message 0 1500 ms after its
	 * hide ends.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if(!KdsUserAccount.isGuest()){//非游客用户
					if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {
						setAnimationShow(rl_syn_mystock);
					} else {
						rl_syn_mystock.setVisibility(View.GONE);
					}
					}else{
						setAnimationShow(rl_syn_mystock);
					}
			
					break;
				case 1:
					if(!KdsUserAccount.isGuest()){//非游客用户
					if  (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {
						setAnimationDisplay(rl_syn_mystock);
					} else {
						rl_syn_mystock.setVisibility(View.GONE);
					}
					}else{
						setAnimationDisplay(rl_syn_mystock);
					}
					break;
			}
		}
	};

	private RelativeLayout rl_dapan_viewgroup;

	private void initSynMyStock(View view) {
		// Runs on each onResume of the current fragment, so the click listener, colours and the
		// bind query are set up again each time.
		rl_syn_mystock = (RelativeLayout) view.findViewById(R.id.rl_syn_mystock);
		rl_syn_mystock.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Guests and USER_STOCK_ZJZH users are sent to the bind screen through an intent
				// URI from KActivityMgr; the phone-number type and any other type only log.
				if (!KdsUserAccount.isGuest()) {// 非游客用户
					Logger.d("点此同步账号自选股", "非游客用户");
					if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {// 资金账号登录
						Logger.d("点此同步账号自选股", "资金账号同步！");
						try {// 资金账号绑定
							KActivityMgr.shortcutClickSwitch(mActivity,
								Intent.parseUri(KActivityMgr.getIntentString("KDS_Bind_ZJZH", null), 0));
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					} else if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_SYN_PHONENUM) {
						Logger.d("点此同步账号自选股", "手机号码同步！(暂无同步处理)");
					} else {
						Logger.d("点此同步账号自选股",
							"非资金账号、非手机号同步！(暂无同步处理) 同步类型：" + KdsSysConfig.getUserStockSyncType());
					}
				} else {// 游客
					Logger.d("点此同步账号自选股", "游客用户");
					try {// 资金账号绑定
						KActivityMgr.shortcutClickSwitch(mActivity,
							Intent.parseUri(KActivityMgr.getIntentString("KDS_Bind_ZJZH", null), 0));
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
		rl_syn_mystock.setBackgroundColor(SkinManager.getColor("synStockBgColor"));
		// An alpha of 200 out of 255 lets the list show through the bar.
		rl_syn_mystock.getBackground().setAlpha(200);
		tv_syn_my_stock = (TextView) view.findViewById(R.id.tv_syn_my_stock);
		tv_syn_my_stock.setTextColor(SkinManager.getColor("normalTextColor"));

		// With the USER_STOCK_ZJZH type the bar shows and the bind relation for this device is
		// queried; the HQZXGTBSelectBindProtocol branch then sets the bar text through
		// setTvsynmystock.
		if (!KdsUserAccount.isGuest()) {// 非游客用户
			Logger.d("点此同步账号自选股", "[刷新页面]非游客用户");
			if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_SYN_PHONENUM) {
				Logger.d("点此同步账号自选股", "[刷新页面]手机号码同步自选股类型");
				rl_syn_mystock.setVisibility(View.GONE);
			} else if (KdsSysConfig.getUserStockSyncType() == KdsSysConfig.USER_STOCK_ZJZH) {// 资金账号登录
				Logger.d("点此同步账号自选股",
					"[刷新页面]资金账号同步自选股类型 DEVICE_ID:" + SysConfigs.DEVICE_ID);
				rl_syn_mystock.setVisibility(View.VISIBLE);
				UserStockReq.reqZXGTBSelectBind(SysConfigs.DEVICE_ID, mUserStockHQListener, "selectBindAccount", true);
			} else {
				Logger.d("点此同步账号自选股", "[刷新页面][警告]没有同步自选股类型");
				rl_syn_mystock.setVisibility(View.GONE);
			}
		} else {// 游客
			Logger.d("点此同步账号自选股", "游客用户");
			tv_syn_my_stock.setText(Res.getString(R.string.click_syn_my_stock));
			rl_syn_mystock.setVisibility(View.VISIBLE);
		}
	}

	private boolean animationEndFlag = true;

	@Override
	public void onStart() {
		super.onStart();

		if (!(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsUserStockSherlockFragment)) {
		}
	}

	/**
	 * 数据行数与自选股个数不符时重建数据结构
	 */
	private void collationData() {
		// Rebuilds when hqData is null, or when the count is non-negative and count + 1 differs
		// from the row count (the +1 is the blank row); && binds before ||. Example: 5 stocks and
		// 6 rows keeps the array; after one more stock, 6 + 1 ≠ 6 rebuilds. A negative count keeps
		// the current array.
		int count = UserStockSQLMgr.getUserStockCount(mActivity);
		if (hqData == null || count >= 0 && count + 1 != hqData.length) {
			initData();
		}
	}

	private void initData() {
		// Each returned row holds the name at [1], the code at [2], the market id at [3] and the
		// type at [4]; these go into columns 0, 1, 15 and 16.
		String codes[][] = UserStockSQLMgr.queryAllInvert(mActivity);// 获取自选股
		// With no stocks hqData gets zero rows and the empty prompt shows; colors is not
		// reassigned on this path.
		if (codes == null || codes.length <= 0) {
			hqData = new String[0][dataLen];
			initUi(false);
			return;
		}

		// One extra row for the trailing blank. Example: 3 stocks → 4 rows; rows 0–2 get name and
		// code plus "--" in columns 2–18 except 15 and 16, and row 3 is all empty strings with
		// colours left at 0.
		hqData = new String[codes.length+1][dataLen];// 股票列表相应内容
		colors = new int[codes.length+1][dataLen];
		for (int i = 0; i < hqData.length; i++) {
			// 最后一行为空行
			if(i == hqData.length-1){
				hqData[i][0] = "";
				hqData[i][1] = "";
			}else{
			hqData[i][0] = codes[i][1];//名称
			hqData[i][1] = codes[i][2];//代码
			hqData[i][15] = codes[i][3];//marketid
			hqData[i][16] = codes[i][4];//type
			
			colors[i][0] = Res.getColor(R.color.hq_p);
			colors[i][1] = Res.getColor(R.color.hq_p);
			}
			for (int j = 0; j < dataLen; j++) {

				if (j >= 2) {
					if(i == hqData.length-1) hqData[i][j] = "";
					else {
						// Columns 15 and 16 are skipped so "--" does not overwrite the market id
						// and type written above.
						if(j != 15 && j!= 16){
							hqData[i][j] = "--";
						}
					colors[i][j] = Res.getColor(R.color.hq_p);
					}
				}
			}
		}
		initUi(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		KdsAgentMgr.onPageEnd("自选股页面");
		// Passes null where onResume passed the fragment view.
		postAutoRefresh(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; the catch lets onDestroy still remove the language and skin listeners.
		try {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {

		}
		languageUtils.removeLanguageChangeListener(this);
		SkinManager.getInstance(mActivity).removeOnSkinChangeListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// Home opens the edit screen and returns false without calling super; the other ids fall
		// through to super after their work.
		case android.R.id.home:
			gotoEditStockFragment();
			return false;
		case R.id.search:// 添加自选股
		{
			// Hides the request dialog before the add-stock dialog opens.
			hideNetReqDialog();
			showAddUserStockDialog();
			break;
			}
		case R.id.refresh: {// 刷新
			refresh();
				break;
			}
		default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void hideNetReqDialog() {
		super.hideNetReqDialog();
	}

	/**
	 * 手动刷新
	 */
	@Override
	public void refresh() {
		super.refresh();
		// queryStockCodesInvert returns the joined codes at [0] and the market ids at [1].
		int userStockCount = UserStockSQLMgr.getUserStockCount(mActivity);
		String stockCodes[] = UserStockSQLMgr.queryStockCodesInvert(mActivity);
		if (!(stockCodes == null || stockCodes.length < 2)){
			userStockCodes = stockCodes[0];
			userStockMarketids = stockCodes[1];
		}
		Logger.i("UserStockTBServer", "refresh 自选股[刷新]:userStockCodes:" + userStockCodes);
		Logger.i("UserStockTBServer", "refresh 自选股[刷新]:userStockMarketids:" + userStockMarketids);
		// A zero count, or empty code or market strings, resets to zero rows and shows the empty
		// prompt instead of sending a request.
		if (userStockCount == 0 || StringUtils.isEmpty(userStockCodes) || StringUtils.isEmpty(userStockMarketids)) {
			hqData = new String[0][dataLen];
			colors = new int[0][showDataLen];
			setDatas(hqData, colors, beginIndex);
			initUi(false);
		} else {
			// false marks a manual refresh; onShowStatus shows the upload failure message only in
			// that case.
			req(false);
		}
	}

	@Override
	public void autoRefresh() {
		super.autoRefresh();
		Logger.i("TAG", "ViewLoader:自选数据：autoRefresh()");
		// Timer-driven refreshes are marked auto.
		req(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 去编辑界面
	 */
	public void gotoEditStockFragment() {
		if (mUserStockEditFragment == null) {
			mUserStockEditFragment = new UserStockEditFragment();
		}
		// Runs when the edit screen submits its list. Non-guests upload first, and the database is
		// written only after the server accepts it (see the HQZXGTBUploadProtocol branch); guests
		// write the database directly.
		mUserStockEditFragment.setOnStartUpdateUserStockListener(new UserStockEditFragment.OnStartUpdateUserStockListener() {

			@Override
			public void onStartUpdateUserStock(List<UserStockInfo> userStockList) {
				if (!KdsUserAccount.isGuest()) {
					StringBuffer strBuf = new StringBuffer();
					// Walks the list from last to first, adding a comma only between entries.
					// Example: [A(market 1, code 100), B(market 2, code 200)] gives "2:200,1:100".
					for (int i = userStockList.size() - 1; i >= 0; i--) {
						String marketIds = userStockList.get(i).marketId;
						String codes = userStockList.get(i).stockCode;
						// 格式：marketId:code,marketId:code
						strBuf.append(marketIds);
						strBuf.append(":");
						strBuf.append(codes);
						if (i != 0) {
							strBuf.append(",");
						}
					}
					Logger.i("UserStockTBServer", "自选股[同步上传]:" + strBuf.toString());
					// The listener keeps the list so the upload success branch can write it to the
					// database.
					mUserStockHQListener.setUserStockList(userStockList);
					UserStockReq.reqZXGTBUpload(strBuf.toString(), "自选",
						mUserStockHQListener, "zxgtbUpload", false);
				} else {
					updateDBAndRefresh(userStockList);
				}
			}
		});
		// Shows the edit fragment on the back stack and sets its title.
		switchFragmentForStack(mUserStockEditFragment);
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle("自选管理");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onCommonItemClick(position);
	}

	private void onCommonItemClick(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("HQ_POSITION", position);
		// position must be at most length − 2, which excludes the trailing blank row and anything
		// past it; ViewParams.bundle must also be non-null.
		if (hqData.length - 2 >= position && hqData[position] != null && ViewParams.bundle != null) {
			// Holds the current array so that a later response replacing hqData does not change
			// what gets cached.
			final String[][] rows = hqData;
			new Thread(new Runnable() {

				@Override
				public void run() {
					StockCacheInfo.clearCacheList();// 清除股票缓存
					// Copies every row except the trailing blank one (row references, not cell
					// values) and caches the name, code, market id and type columns; the cache
					// runs on a background thread while the detail activity starts.
					String temp[][] = new String[rows.length - 1][dataLen];// 股票列表相应内容
					System.arraycopy(rows, 0, temp, 0, rows.length - 1);
					StockCacheInfo.saveListToCache(temp, new int[] { 0, 1, 15, 16 });
				}
			}).start();
			Intent intent = new Intent(mActivity, HQStockDataInfoFragmentActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/********************* 数据请求 *********************/
	private static final int REQUEST_STOCK_NUM = 100;

	protected void req(boolean isAutoRefresh) {
		// Records whether this request is auto or manual before sending it.
		setCurrentRefreshIsAuto(isAutoRefresh);
		reqStockHq();
	}

	/**
	 * Column names, reloaded on language change; their count is also the adapter's column count.
	 */
	private String[] titles = Res.getStringArray(R.array.hq_zx_titles);

	/**
	 * Sort column and direction sent with each quote request; pxType -1 means unsorted.
	 */
	protected int pxField = 0;
	protected int pxType = -1;

	/** 数据请求开始索引 */
	protected int beginIndex = 0;
	/** 上次数据请求开始索引 */
	protected int lastBeginIndex = 0;
	/**
	 * First visible row at the last scroll-triggered request, compared in the idle-scroll
	 * callback.
	 */
	private int oldFirstVisiblePosition = 0;

	private void reqStockHq() {
		// Goes on only when PreRepeatUtil.isRepeat returns true for the saved root view.
		final boolean b = PreRepeatUtil.isRepeat(view);
		if (!b) {
			return;
		}
		if(pxType == -1){//未排序时使用默认排序字段
			pxField = 0;
		}
		
		//进入请求判断
		int count = UserStockSQLMgr.getUserStockCount(mActivity);// 自选股个数
		Logger.i("UserStockTBServer", "refresh 自选股[刷新]:自选股个数:" + count);
		int reqNum = count;
		int wFrom = 0;
		// Scroll loading applies only when the config is on and there are more than 100 stocks:
		// 100 rows from beginIndex. Example: 250 stocks, beginIndex 120 → from 120, 100 rows; 30
		// stocks → from 0, 30 rows.
		if (Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData) && count > REQUEST_STOCK_NUM) {
			wFrom = beginIndex;
			reqNum = REQUEST_STOCK_NUM;
		}
		final int finalReqNum = reqNum;
		final int finalWFrom = wFrom;
		Logger.i("自选股-列表刷新", "自选股总个数：" + count + ",请求的起始索引：" + wFrom + ",请求的数量：" + reqNum);
		// Sent after 100 ms through a Handler on the calling thread's looper; codes, market ids
		// and sort values are read when the runnable runs, not when it is scheduled.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				
				UserStockReq.req(userStockCodes, finalReqNum, (byte) pxField, pxType, finalWFrom, userStockMarketids,
					mUserStockHQListener);
			}
		}, 100);
	}

	@Override
	public void hideNetReqProgress() {
		super.hideNetReqProgress();
		// Ends the pull-to-refresh animation whenever progress is hidden, including after each
		// quote response.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * 更新数据库并刷行
	 * @param userStockList 
	 */
	public void updateDBAndRefresh(List<UserStockInfo> userStockList) {
		// Replaces the whole table. The passed list is reversed in place, so the caller's list is
		// reordered too, and rows are inserted last-to-first, the same order as the upload string.
		// refresh then re-reads the table and sends a request.
		UserStockSQLMgr.deleteAll(mActivity);
		int size=userStockList.size();
		String stock_name[] = new String[size];
		String stock_code[] = new String[size];
		String market_id[] = new String[size];
		String stock_type[] =new String[size];
		String group_name[] = new String[size];
		String stock_warning[] = new String[size];
		String stock_mark[] = new String[size];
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
		UserStockSQLMgr.insertData(mActivity, stock_name, stock_code, market_id,stock_type, group_name, stock_warning, stock_mark);
		refresh();
	}

	/********************* 保存缓存 *********************/
	private void saveCache(Object datas, Object colors) {
		// Always the same key, built from a fixed prefix and 0.
		String key = "market_hushen_hqbk_" + String.valueOf(0);
		HQCacheSaveExecutor.saveForHqView(mActivity, key, datas, colors);
	}

	/*********************** 数据填充 ***********************/

	/**
	 * 列表数据填充
	 * @param datas    列表数据
	 * @param beginRows  开始刷新行索引
	 */
	protected void setDatas(String[][] datas, int[][] colors, int beginRows) {
		// Replaces the adapter's rows and colours and notifies it so the list redraws.
		chScrollAdapter.isZXPage = true;
		chScrollAdapter.setDatas(datas);
		chScrollAdapter.setDataColors(colors);
		chScrollAdapter.notifyDataSetChanged();
	}

	/*********************** 接收广播 ***********************/

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bind broadcast carries the account under "zjzh"; the bind request uses this
			// device id and is answered in the HQZXGTBBindProtocol branch.
			if (intent.getAction().equals("action.hq.zxg.zjzhbind")) {// 绑定资金账号
				String zjzh = intent.getStringExtra("zjzh");
				Logger.d("点此同步账号自选股", "[刷新页面]开始资金账号同步自选股绑定" + " DEVICE_ID:"
					+ SysConfigs.DEVICE_ID);
				UserStockReq.reqZXGTBBind(SysConfigs.DEVICE_ID, zjzh,
					mUserStockHQListener, "bindAccount", true);
			} else if (intent.getAction().equals("action.hq.zxg.refresh")) {// 请求数据
				Logger.d("自选股", "广播刷新自选股");
				refresh();
			}
		}
	};

	private void setTvsynmystock(String bacc) {
		// An empty account shows the prompt; otherwise the account is stored and the text is the
		// bound-head string, the account, the bound-foot string and the change-bind string.
		if (StringUtils.isEmpty(bacc)) {
			tv_syn_my_stock.setText(Res.getString(R.string.click_syn_my_stock));
		} else {
			KdsUserAccount.setBindAccount(bacc);
			tv_syn_my_stock.setText(new StringBuilder(String.valueOf(Res.getString(R.string.kds_hq_zixuan_has_bind_head)))
				.append(bacc).append(Res.getString(R.string.kds_hq_zixuan_has_bind_foot))
				.append(Res.getString(R.string.kds_hq_zixuan_change_bind)).toString());
		}
	}

	private class UserStockHQListener extends UINetReceiveListener {

		private List<UserStockInfo> mUserStockList;

		public UserStockHQListener(Activity activity) {
			super(activity);
		}

		public void setUserStockList(List<UserStockInfo> userStockList) {
			this.mUserStockList = userStockList;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl instanceof HQZXProtocol) {
				HQZXProtocol hqzx = (HQZXProtocol) ptl;
				Logger.i("UserStockTBServer", "refresh 自选股[刷新]:自选股个数(返回):" + hqzx.resp_wCount);

				// Arrays sized to the returned row count and filled by UserStockViewControl from
				// the response.
				String[][] tempData = new String[hqzx.resp_wCount][dataLen];
				int[][] temp_colors = new int[hqzx.resp_wCount][showDataLen];

				UserStockViewControl.userStockData(hqzx, tempData, temp_colors);

				try {
					if (Res.getBoolean(R.bool.kconfigs_isScrollLoadStockData)) {
						collationData();
						// Scroll mode: collationData first makes hqData match the stock count,
						// then the block is copied in at resp_wFrom only if it ends before the
						// last (blank) row. Example: 250 stocks → 251 rows; from 100, 100 rows →
						// 200 < 251, so rows 100–199 are replaced. A block that would reach the
						// last row is not copied and the old rows stay.
						if (hqzx.resp_wFrom >= 0 && hqzx.resp_wFrom + hqzx.resp_wCount < hqData.length) {// 保证下界
							System.arraycopy(tempData, 0, hqData, hqzx.resp_wFrom, hqzx.resp_wCount);
							System.arraycopy(temp_colors, 0, colors, hqzx.resp_wFrom, hqzx.resp_wCount);
						}
					} else {
						// Non-scroll mode: the response replaces the list with the returned rows
						// plus a blank trailing row with colour 0, e.g. 3 returned → 4 rows.
						hqData = new String[hqzx.resp_wCount + 1][dataLen];
						colors = new int[hqzx.resp_wCount + 1][dataLen];
						System.arraycopy(tempData, 0, hqData, 0, hqzx.resp_wCount);
						System.arraycopy(temp_colors, 0, colors, 0, hqzx.resp_wCount);
						for (int i = 0; i < dataLen; i++) {
							hqData[hqzx.resp_wCount][i] = "";
							colors[hqzx.resp_wCount][i] = 0;
						}
						initUi(true);
					}
					setDatas(hqData, colors, beginIndex);
				} catch (Exception e) {
					Logger.e("UserStockHQListener", "userStockData请求出错" + e.getMessage());
					e.printStackTrace();
				} finally {
					// In finally so the progress and pull animation end even if building or
					// copying throws.
					hideNetReqProgress();
				}
			} else if (ptl instanceof HQZXGTBUploadProtocol) {// 自选股同步上传
				HQZXGTBUploadProtocol uploadProtocol = (HQZXGTBUploadProtocol) ptl;
				// A non-negative serverErrCode means the server accepted it, so the stored list is
				// written and shown; otherwise refresh re-reads the database, so the list shows
				// the stocks from before the edit.
				if (uploadProtocol.serverErrCode >= 0) {
					updateDBAndRefresh(mUserStockList);
					SysInfo.showMessage(mActivity, "自选编辑上传成功");
				} else {
					refresh();
					SysInfo.showMessage(mActivity, "自选编辑上传失败");
				}

			} else if (ptl instanceof HQZXGTBSelectBindProtocol) {// 同步自选股-查询绑定关系
				HQZXGTBSelectBindProtocol zxgtb = (HQZXGTBSelectBindProtocol) ptl;
				// The bound account from the server; an empty value makes setTvsynmystock show the
				// prompt.
				String bacc = zxgtb.resp_bacc;
				Logger.d("点此同步账号自选股", "[刷新页面]HQZXGTBSelectBindProtocol 资金账号：" + bacc
					+ ",zxgtb.serverErrCode:" + zxgtb.serverErrCode + ",zxgtb.serverMsg:" + zxgtb.serverMsg);
				setTvsynmystock(bacc);
			} else if (ptl instanceof HQZXGTBBindProtocol) {// 同步自选股-绑定
				HQZXGTBBindProtocol zxgtb = (HQZXGTBBindProtocol) ptl;
				// Only code 0 stores the account, updates the text and downloads the synced list;
				// refresh runs once onTBReqHqComplete fires.
				if (zxgtb.serverErrCode == 0) {
					Logger.d("点此同步账号自选股", "[刷新页面]HQZXGTBBindProtocol " + zxgtb.serverMsg
						+ ",资金账号：" + zxgtb.req_bacc);
					KdsUserAccount.setBindAccount(zxgtb.req_bacc);
					setTvsynmystock(zxgtb.req_bacc);
					//同步下载自选股
					UserStockTBServer userStockTBServer = new UserStockTBServer(mActivity);
					userStockTBServer.startTBDownload(true, new UserStockTBServer.OnTBUpdateListener() {

						@Override
						public void onTBReqHqComplete() {
							refresh();
						}

						@Override
						public void onTBComplete() {

						}
					});
				} else {
					Logger.d("点此同步账号自选股", "[刷新页面]HQZXGTBBindProtocol");
					SysInfo.showMessage(mActivity, zxgtb.serverMsg);
				}
			}
		}

		@Override
		protected void onConnError(NetMsg msg) {
			// Only quote requests get the failure toast here.
			if (msg.getProtocol() instanceof HQZXProtocol) {
				KdsToast.showMessage(mActivity, Res.getString(R.string.kds_hq_zx_req_failure));
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			//每次请求状态回调时一并请求大盘指数
			reqDaPan(true);

			AProtocol ptl = msg.getProtocol();
			if (status != SUCCESS) {
				hideNetReqProgress();
				// The upload failure message is shown only when the current refresh is manual.
				if (!getCurrentRefreshIsAuto() && ptl instanceof HQZXGTBUploadProtocol) {
					SysInfo.showMessage(activity, "服务器错误，自选编辑上传失败");
				}
			}
		}
	}

	/**
	 * Makes the view visible when the animation starts; animationEndFlag is false while it runs.
	 */
	public void setAnimationShow(final RelativeLayout relativeLayout) {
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

	/**
	 * Hides the view when the animation ends and posts message 0 after 1500 ms, so mHandler slides
	 * the bar back in for the users it applies to.
	 */
	public void setAnimationDisplay(final RelativeLayout relativeLayout) {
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

	/**
	 * Clears the table, then inserts each returned stock in response order with the fixed group
	 * name and a warning value of "0".
	 */
	public void addUserStockToDB(HQZXProtocol hqzx) {

		UserStockSQLMgr.deleteAll(mActivity);
		String groupName = "自选";
		for (int i = 0; i < hqzx.resp_wCount; i++) {
			String stockCode = hqzx.resp_pszCode_s[i];
			String stockName = hqzx.resp_pszName_s[i];
			String marketId = Integer.toString(hqzx.resp_wMarketID_s[i]);
			String type = Integer.toString(hqzx.resp_wType_s[i]);
			String stockMark = hqzx.resp_pszMark_s[i];
			UserStockSQLMgr.insertData(mActivity, stockName, stockCode, marketId, type,groupName, "0", stockMark);
		}
	}

	private void reqDaPan(boolean isAutoRefresh) {
		if (isShowZiXuanGuDaPan) {
			daPanHorizontalScrollView.showCacheForFirstRequest();//缓存到本地
			String[] codes_array = Res.getStringArray(R.array.kds_hq_da_pan_codes);
			String[] markids_array = Res.getStringArray(R.array.kds_hq_da_pan_codes_mardsid);
			
			
			// The arrow shows only with more than three index codes, the same three-item threshold
			// initScroListener uses.
			if(codes_array.length <= 3){
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}else{
				iv_zixuan_dapan_right_arrow.setVisibility(View.VISIBLE);
			}
			
			String codes = "";
			String markids = "";

			// Joins both arrays with commas and no trailing comma, e.g. [a, b, c, d] → "a,b,c,d";
			// market ids use the same index, so their array must be at least as long as the codes
			// array.
			for(int i = 0; i< (codes_array.length - 1); i++){
				codes = codes + codes_array[i] + ",";//组装大盘数据
				markids = markids + markids_array[i] + ",";
			}

			codes = codes + codes_array[codes_array.length - 1];
			markids = markids + markids_array[codes_array.length - 1];


			// Requests as many rows as there are codes, from 0, sort field 0 and type -1.
			UserStockReq.req(codes, codes_array.length, (byte) 0, -1, 0,
				markids, new DaPanNetListener(mActivity));
		}
		
		
		if(isGuoyuan){
			// A fixed pair of codes with market ids in the same order and a count of 2.
			String codes = "999999,399001";
			kdsMarketBarNewView.showCacheForFirstRequest();//先显示缓存
			UserStockReq.req(codes, 2, (byte) 0, -1, 0, "2,1", new DaPanNetListener(mActivity));
		}
	}

	/**
	 * 大盘的listener
	 */
	private class DaPanNetListener extends UINetReceiveListener {

		/**
		 * Every override but onSuccess only calls super.
		 */
		public DaPanNetListener(Activity activity) {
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
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			// Cast without a type check; this listener is passed only to the UserStockReq.req
			// calls in reqDaPan.
			HQZXProtocol hqzx = (HQZXProtocol) ptl;
			hideNetReqProgress();
			Logger.d("ZQTHomePageSherlockFragment", "大盘指数返回个数:" + hqzx.resp_wCount);
			// With zero rows neither view is updated, so they keep showing their cache.
			if (hqzx.resp_wCount == 0) {
				return;
			}

			String[][] tempData = new String[hqzx.resp_wCount][dataLen];
			int[][] temp_colors = new int[hqzx.resp_wCount][showDataLen];

			UserStockViewControl.userStockData(hqzx, tempData, temp_colors);

			// When both flags are true, both views get the same rows and colours; each saves them
			// to cache before showing them.
			if(isShowZiXuanGuDaPan){
				daPanHorizontalScrollView.saveCache(tempData, temp_colors);
				daPanHorizontalScrollView.updata(tempData, temp_colors);
			}
			
			if(isGuoyuan){
				kdsMarketBarNewView.saveCache(tempData, temp_colors);
				kdsMarketBarNewView.setMarketDatas(tempData, temp_colors);
			}
		}
	}

	/**
	 * 初始化滚动
	 */
	private void initScroListener() {
		daPanHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With three or fewer items the touch is consumed, so the strip does not scroll;
				// otherwise ACTION_UP starts the scroller task and returning false lets the scroll
				// view handle the gesture.
				if(daPanHorizontalScrollView.da_pan_item_length<=3) return true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					daPanHorizontalScrollView.startScrollerTask();
				}
				return false;
			}
		});

		daPanHorizontalScrollView.setOnScrollStopListner(new DaPanHorizontalScrollView.OnScrollStopListner() {

			@Override
			public void onScrollToRightEdge() {
				// The arrow is shown only at the left edge with more than three items; every other
				// scroll state hides it.
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}

			@Override
			public void onScrollToMiddle() {
				iv_zixuan_dapan_right_arrow.setVisibility(View.GONE);
			}

			@Override
			public void onScrollToLeftEdge() {
				if(daPanHorizontalScrollView.da_pan_item_length>3){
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
				// Scrolls to x equal to the screen width; HorizontalScrollView limits this to its
				// largest scroll offset.
				daPanHorizontalScrollView.smoothScrollTo(mActivity.getWindowManager().getDefaultDisplay().getWidth(), 0);
				
			}
		});
	}

	@Override
	public void onLanguageChange() {
		// The true case matches onViewCreated; the false case uses the click_add_stock text.
		if (Res.getBoolean(R.bool.hq_ZX_is_show_text)) {
			tv_add_like_stock.setText(Res.getString(R.string.click_add_new_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		} else {
			tv_add_like_stock.setText(Res.getString(R.string.click_add_stock));
			tv_add_like_stock.setTextColor(SkinManager.getColor("normalTextColor"));
		}
		if (headerAdapter != null) {
			// Reloads the column names in the new language and passes them to the header.
			titles = Res.getStringArray(R.array.hq_zx_titles);
			headerAdapter.setTitles(titles);
			headerAdapter.onChangedLanguage();
		}
	}

	@Override
	public void onSkinChanged(String skinTypeKey) {
		// Only the header is told about a skin change.
		if (headerAdapter != null) {
			headerAdapter.onChangedSkin();
		}
	}
}
