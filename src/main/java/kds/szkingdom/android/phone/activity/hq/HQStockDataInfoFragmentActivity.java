/*
 * Shows a horizontally swipeable set of stock detail pages, one HQStockDataInfoLayout per entry of
 * StockCacheInfo's cache list, starting at the page given by the HQ_POSITION extra. The adapter
 * creates each page's layout the first time it is displayed and keeps it in
 * HQStockDataInfoFragmentArr. The pager listener tracks which page is current and copies the chart
 * period and tab indexes from the page being left to the page reached. After a short delay it
 * posts mScroolRefreshRunnable, which installs that page's view, rebuilds the bottom bar from a
 * JSON config chosen by the kind of stock, and refreshes the add-to-list buttons. Adding or
 * removing the stock from the user's list is applied locally first and then sent to the server;
 * UserStockHQListener undoes the local change when the server reports a failure.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.ActionBarEventMgr;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.PlatformConfig;
import com.fennovik.android.phone.keyboardelf.KdsSearchActivity;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.KlineUtils;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBAddProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBDelProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBottomBarWorkspace;
import com.fennovik.framework.view.KdsShortcutView;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.fennovik.android.phone.activity.hq.GPYJActivity;
import kds.szkingdom.android.phone.activity.zixun.F10DiagnoseActivity;
import kds.szkingdom.android.phone.util.KlineStateMgr;
import kds.szkingdom.android.phone.view.IndicatePopwindow;
import kds.szkingdom.android.phone.widget.SharePopMenu;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.LocalConfigManager;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * Registered with the bottom bar in updateBottomBtn, so taps on bar items arrive in
 * onClickSwitchItem and share one dispatcher with the More popup.
 */
public class HQStockDataInfoFragmentActivity extends BaseSherlockFragmentActivity implements KdsBottomBarWorkspace.OnSwitchItemListener {

	/**
	 * Created in onResume when absent; updateBottomBtn reads the bottom-bar JSON and the SVG icon
	 * renderers through it.
	 */
	private LocalConfigManager mLocalConfigManager;

	/**
	 * Layout of the page the pager last settled on. refresh, autoRefresh, trading actions and add
	 * or delete all act on it. It stays null until onPageScrolled first reaches the starting page.
	 */
	private HQStockDataInfoLayout mCurrentHQStockDataInfoLayout;
	/**
	 * Sized to the adapter count in onCreate and filled slot by slot in instantiateItem.
	 * destroyItem never clears a slot, so a layout and its state survive after the pager drops its
	 * view.
	 */
	public HQStockDataInfoLayout[] HQStockDataInfoFragmentArr;
	/**
	 * Becomes true once the KDS_More entry has been placed while building the bar, so every later
	 * entry goes to the popup list instead.
	 */
	private boolean isMoreBtn;
	/**
	 * Built once, on the first KDS_More tap, so it holds the popup items that
	 * mKdsPopMoreShortcutViewList contained at that moment.
	 */
	private MorePopMenu mMorePopMenu;
	/**
	 * Set by the MorePopMenu constructor. Its measured height sizes each popup row and offsets the
	 * popup upward.
	 */
	private View mLocationParent;
	// 从预警设置进入时为true，此时取消自选不删除该股票
	public static boolean isWarning = false;

	/**
	 * Holds the KdsShortcutView items. Several runnables are posted through it, so they run on the
	 * UI thread.
	 */
	private KdsBottomBarWorkspace mBottomBarLayout;
	private ActionBar mActionBar;
	/**
	 * These action-bar views are only assigned inside the menu-layout callback in
	 * onCreateOptionsMenu. Until then they are null, which is why every user of them checks for
	 * null.
	 */
	private SVGView addButton;
	private SVGView refreshButton;
	private SVGView searchButton;
	private SVGView addOrDeleteBtn;
	private ImageButton mProgressBar;

	private Animation mRotateAnimation;
	/**
	 * The layout the idle branch copies chart state from. During a swipe onPageScrolled keeps
	 * resetting it to the current layout. When the pager comes to rest, it therefore still points
	 * at the page that was left.
	 */
	private HQStockDataInfoLayout refreshFragment = null;
	private int currentPosition = 0;
	/**
	 * Last position reported by onPageScrolled, other than the one-time starting page. When the
	 * pager is at rest this is the settled page, and the idle branch copies it into
	 * currentPosition.
	 */
	private int scrollPosition = 0;

	/**
	 * Bar items up to and including KDS_More. funKey2Index searches only this list.
	 */
	private List<KdsShortcutView> mKdsShortcutViewList = new ArrayList<KdsShortcutView>();
	/**
	 * Items configured after KDS_More. They are shown by MorePopMenu and cannot be found by
	 * funKey2Index.
	 */
	private List<KdsShortcutView> mKdsPopMoreShortcutViewList = new ArrayList<KdsShortcutView>();
	/**
	 * Starting page index from the HQ_POSITION extra, which is 0 if the key is missing. It is
	 * reset to -1 after the first onPageScrolled for that page, so the first-display setup runs
	 * only once.
	 */
	private int checkPosition = -1;
	private boolean pageReqFlag = false;
	/**
	 * Item index that refreshAllLayout pushes to every page layout created so far.
	 */
	public int oldItem = 0;

	/**
	 * Only non-null slots are updated. Pages created after this call do not receive oldItem from
	 * it.
	 */
	public void refreshAllLayout() {
		final int layoutLength = HQStockDataInfoFragmentArr.length;
		for (int i = 0; i < layoutLength; i++) {
			if (HQStockDataInfoFragmentArr[i] != null) {
				HQStockDataInfoFragmentArr[i].setItemSelected(oldItem);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		// Turns on hardware acceleration for this window, which the chart views draw in.
		window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		{
			mActionBar = getSupportActionBar();
			mActionBar.setDisplayShowHomeEnabled(true);
			mActionBar.showBottomBar();
			mActionBar.setSubtitleColor(SkinManager.getColor("SubtitleColor"));
			// The bottom bar starts hidden. updateBottomBtn shows it only once it finds a
			// non-empty config list for the current stock kind.
			mActionBar.hideBottomBar();
			setContentView(R.layout.hq_activity_ptr_scroll_in_vp);
			// addOrDeleteBtn is looked up under the search button's id.
			addOrDeleteBtn = (SVGView) mActionBar.findViewById(R.id.sb_search);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定为竖屏

		mBottomBarLayout = (KdsBottomBarWorkspace) findViewById(R.id.kbbw_bottombarShortcut);

		// Kept for the pager listener, which reads the HQ_STOCKINFO_* keys from it when the
		// starting page first appears.
		Bundle bundle = this.getIntent().getExtras();

		checkPosition = getIntent().getExtras().getInt("HQ_POSITION");
		// Used only for the left subtitle marker on the starting page. Later title updates pass an
		// empty marker.
		stockType = getIntent().getExtras().getString("StockType");

		final ViewPager mViewPager = (ViewPager) this.findViewById(R.id.hq_vp_scrool);
		ScroolViewPagerAdapter scroolViewPagerAdapter = new ScroolViewPagerAdapter();
		// The adapter fixes its page count from the cache list size when it is constructed, so the
		// cache must already be filled at this point.
		mViewPager.setAdapter(scroolViewPagerAdapter);
		mViewPager.setCurrentItem(checkPosition);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				try{
					mBottomBarLayout.removeCallbacks(mScroolRefreshRunnable);
					// The pending refresh is cancelled first, so only the page the pager finally
					// settles on gets installOtherMainView and a bottom-bar rebuild.
					if (state == ViewPager.SCROLL_STATE_DRAGGING) {
						pageReqFlag = false;
					}else if(state == ViewPager.SCROLL_STATE_IDLE) {
						pageReqFlag = false;
						
						currentPosition = scrollPosition;
						mCurrentHQStockDataInfoLayout = HQStockDataInfoFragmentArr[currentPosition];
						short refreshKlineType = refreshFragment.getCurrentRefreshKlineType();
						mCurrentHQStockDataInfoLayout.setKdsStockDataInfoViewKlineType(refreshKlineType);
						short[] indexs = refreshFragment.getCurrIndex();
						mCurrentHQStockDataInfoLayout.setCurrIndex(indexs[0], indexs[1]);
						if(mCurrentHQStockDataInfoLayout != refreshFragment){
							refreshFragment = mCurrentHQStockDataInfoLayout;
							mBottomBarLayout.postDelayed(mScroolRefreshRunnable, 300);
						}
						
					}
				}catch(Exception e){};
				Logger.d("个股详情调试信息","滑动页面加载-onPageScrollStateChanged state："+state);
			}
 
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Logger.d("个股详情调试信息","滑动页面加载-onPageScrolled position："+position+",positionOffset:"+positionOffset);
				// Nothing is tracked while the cache list is empty.
				if(StockCacheInfo.getCacheList().size()>0){
					refreshFragment = mCurrentHQStockDataInfoLayout;
					// One-time setup for the starting page. It sets the title with the StockType
					// marker, makes that page current, and schedules the bar rebuild after 10 ms.
					// It then restores the kline type and indexes from the extras; any missing key
					// reads as 0.
					if(checkPosition == position){
						
						stockInfo = StockCacheInfo.getCacheList().get(checkPosition);
						setActionBarText(stockInfo.stockName, stockInfo.stockCode, "------", stockType != null ? stockType : "");
						
						if (HQStockDataInfoFragmentArr != null && HQStockDataInfoFragmentArr.length != 0) {
							mCurrentHQStockDataInfoLayout = HQStockDataInfoFragmentArr[position];
							currentPosition = position;
							refreshFragment = mCurrentHQStockDataInfoLayout;
							mBottomBarLayout.postDelayed(mScroolRefreshRunnable, 10);
							checkPosition = -1;
							if (bundle != null) {
								mCurrentHQStockDataInfoLayout.setKdsStockDataInfoViewKlineType((short) bundle.getInt("HQ_STOCKINFO_FSKLINE_TYPE"));
								mCurrentHQStockDataInfoLayout.setCurrIndex(bundle.getInt("HQ_STOCKINFO_ZX_INDEX"), bundle.getInt("HQ_STOCKINFO_F10_INDEX"));
							}
						}
					}else{
						// Position of the page being reached. The idle branch commits it.
						scrollPosition = position;
					}
				}

			}

			@Override
			public void onPageSelected(int position) {
				Logger.d("position", position+"");
				// ViewPager reports positions from 0 up, so this branch is reached only if a
				// negative index is delivered.
				if(position<0){
					backKeyCallBack();
				}
				Logger.d("个股详情调试信息","滑动页面加载-onPageSelected position："+position);
				// Keeps the current subtitle text, or "------" if it is empty, and clears the left
				// market marker.
				if(position < StockCacheInfo.getCacheList().size()){
					stockInfo = StockCacheInfo.getCacheList().get(position);
					setActionBarText(stockInfo.stockName, stockInfo.stockCode, mActionBar.getSubtitle().toString().equals("") ? "------" : mActionBar.getSubtitle().toString(), "");
				}
			}
		});
		// Created after setAdapter. instantiateItem returns null for any page requested while this
		// array is still unset.
		HQStockDataInfoFragmentArr = new HQStockDataInfoLayout[scroolViewPagerAdapter.getCount()];
		
		KlineStateMgr.getInstance().getData();
	}

	@Override
	@SuppressLint("HandlerLeak")
	protected void onResume() {
		super.onResume();

		if(mCurrentHQStockDataInfoLayout != null){
			// Applies the current price-adjustment setting to the visible page when returning to
			// this screen.
			mCurrentHQStockDataInfoLayout.setFQType();
		}
		setMenuPriority(1);

		// Starts periodic autoRefresh calls through the bottom bar. onDestroy switches them off.
		postAutoRefresh(mBottomBarLayout);

		if (mLocalConfigManager == null) {
			mLocalConfigManager = new LocalConfigManager(this);
		}

		// Delayed 300 ms. Rebuilding the options menu recreates the action-bar buttons through
		// onCreateOptionsMenu. The current page then takes the kline type stored in KlineUtils,
		// with 0 passed through as the short 0.
		mBottomBarLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				supportInvalidateOptionsMenu();
				if (mCurrentHQStockDataInfoLayout != null) {
					if(KlineUtils.getKlineType() == 0){
						mCurrentHQStockDataInfoLayout.setKdsStockDataInfoViewKlineType((short) 0);
					}else{
						mCurrentHQStockDataInfoLayout.setKdsStockDataInfoViewKlineType(KlineUtils.getKlineType());
					}
				}

				// Any failure while showing the guide popup is caught and ignored.
				try {
					toShowFirstIndicateView();
				} catch (Exception e) {
				}
			}
		}, 300);
	}

	// 切换股票后的处理
	private void setActionBarText(String name, String stockCode, String state, String Rzrq) {
		
		if ((name == null || name.equals("") || stockCode == null || stockCode.equals(""))) {
			mActionBar.setTitle("----");
		} else {
			mActionBar.setTitle(new StringBuilder(name.replace("\u3000", "")).append("(").append(stockCode).append(")").toString());
		}
		mActionBar.setSubTitleLeft(Rzrq);
		mActionBar.setSubTitleLeftColor(SkinManager.getColor("hypaintColor"));
		if ("HK".equals(Rzrq)) {
			mActionBar.setSubTitleLeftBGDrawable(SkinManager.getColor("HqHKMarkColor"));
		} else if ("R".equals(Rzrq)) {
			mActionBar.setSubTitleLeftBGDrawable(SkinManager.getColor("HqRZRQMarkColor"));
		}

		mActionBar.setSubtitle((StringUtils.isEmpty(state) ? "---" : state));
		mActionBar.setSubtitleColor(SkinManager.getColor("SubtitleColor"));
	}

	/**
	 * The button offers the opposite of the current state. A stock not yet in the list shows the
	 * normal icon with the "add" title, and a listed stock shows the pressed icon with the
	 * "delete" title.
	 */
	private void updateAddUserStockBtn(boolean isMyStock, KdsShortcutView ksv) {
		if (!isMyStock) {
			ksv.setImageDrawable(ksv.getNormalDrawable());
			ksv.setTitle(Res.getString(R.string.kds_hq_fenshi_add_stock));
		} else {
			ksv.setImageDrawable(ksv.getPressedDrawable());
			ksv.setTitle(Res.getString(R.string.kds_hq_fenshi_delete_stock));
		}
	}

	/**
	 * Lets the bar rebuild run from the message queue after the focus change has been handled,
	 * instead of inside the callback.
	 */
	class UpdateBottomBtnRunnable implements Runnable {

		@Override
		public void run() {
			updateBottomBtn();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Logger.d("tag", "onWindowFocusChanged onWindowFocusChanged:" + this);
		// Posted on every focus change. This is cheap because updateBottomBtn returns early while
		// the stock kind has not changed.
		mBottomBarLayout.postDelayed(new UpdateBottomBtnRunnable(), 10);
	}

	/**
	 * Parsed config lists, one per stock kind, each loaded only the first time that kind is shown.
	 */
	private List<Map<String, String>> mZhiShuBottomBtnMapList;
	private List<Map<String, String>> mGeGuBottomBtnMapList;
	private List<Map<String, String>> mGgQqBottomBtnMapList;
	private final String STOCK_INDEX = "STOCK_INDEX";
	private final String STOCK_USER = "STOCK_USER";
	private final String STOCK_GGQQ = "STOCK_GGQQ";
	/**
	 * The kind whose bar is currently built. It is compared with == against the constants above,
	 * which works because it is only ever assigned those constants.
	 */
	private String bottomConfigType = null;

	// 动态配置菜单 底部菜单的配置 这里将配置底部菜单
	private void updateBottomBtn() {
		if (mCurrentHQStockDataInfoLayout != null) {
			List<Map<String, String>> shortcutMapList = null;
			if (mCurrentHQStockDataInfoLayout.isStockIndex() || mCurrentHQStockDataInfoLayout.isHKStock()) {
				if (bottomConfigType != null && bottomConfigType == STOCK_INDEX) {
					return;
				}
				bottomConfigType = STOCK_INDEX;
				if (mZhiShuBottomBtnMapList == null) {
					mZhiShuBottomBtnMapList = JsonConfigsParser.getJsonConfigInfo(mLocalConfigManager.getConfig(), "KDS_ZhiShu_Bottom_Tabbar",
							new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel" });
				}
				shortcutMapList = mZhiShuBottomBtnMapList;
			} else if(mCurrentHQStockDataInfoLayout.isGeGuqiquan()){
				if(bottomConfigType != null && bottomConfigType == STOCK_GGQQ ){
					return;
				}
				bottomConfigType = STOCK_GGQQ;
				if(mGgQqBottomBtnMapList == null){
					mGgQqBottomBtnMapList = JsonConfigsParser.getJsonConfigInfo(mLocalConfigManager.getConfig(), "KDS_GeGuGiGuan_Bottom_Tabbar", new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel" });
				}
				shortcutMapList = mGgQqBottomBtnMapList;
			}else{
				if (bottomConfigType != null && bottomConfigType == STOCK_USER) {
					return;
				}
				bottomConfigType = STOCK_USER;
				if (mGeGuBottomBtnMapList == null) {
					mGeGuBottomBtnMapList = JsonConfigsParser.getJsonConfigInfo(mLocalConfigManager.getConfig(), "KDS_GeGu_Bottom_Tabbar", new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel" });
				}
				shortcutMapList = mGeGuBottomBtnMapList;
			}
			Logger.d("更新底部菜单", "底部菜单类型 bottomConfigType = " + bottomConfigType);
			// 没有配置底部菜单则把mBottomBarLayout隐藏
			if (shortcutMapList == null || shortcutMapList.size() == 0) {
				mActionBar.hideBottomBar();
				return;
			}
			mActionBar.showBottomBar();

			// Rebuilds both item lists from scratch. isMoreBtn is set only after its entry has
			// been placed, so KDS_More stays in the bar and only the entries after it go to the
			// popup. For example, [Buy, Sell, KDS_More, Share, Diagnose] puts Buy, Sell and More
			// in the bar, and Share and Diagnose in the popup.
			isMoreBtn = false;
			mKdsShortcutViewList.clear();
			mKdsPopMoreShortcutViewList.clear();
			for (Map<String, String> map : shortcutMapList) {
				KdsShortcutView ksv = new KdsShortcutView(HQStockDataInfoFragmentActivity.this);
				ksv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				ksv.setTag(map.get("functionCode"));
				SVGParserRenderer normalRend = mLocalConfigManager.getSVGParserRenderer(map.get("iconUrlNor"));
				SVGParserRenderer pressedRend = mLocalConfigManager.getSVGParserRenderer(map.get("iconUrlSel"));
				ksv.initDrawable(normalRend, pressedRend);

				ksv.initTitleColor(SkinManager.getColor("bottomBarUnSelectedTextColor"), SkinManager.getColor("bottomBarSelectedTextColor"), 
						SkinManager.getColor("bottomBarSelectedBgColor"), SkinManager.getColor("bottomBarBackgroundColor"));
				// Uses the traditional-Chinese name only when that is the current language. Every
				// other language gets the simplified name.
				ksv.setTitle((LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map.get("traditionalName") : map.get("simpleName"));
				if (!isMoreBtn) {
					if(PlatformConfig.isAppointedPlatform(2)){
						ksv.setOrientation(LinearLayout.HORIZONTAL);
					}
					mKdsShortcutViewList.add(ksv);
					// The bar is re-initialised with the growing array after each item is added.
					// The last call, made after the final bar item, leaves all of them in place.
					KdsShortcutView[] kdsShortcutViewArr = new KdsShortcutView[mKdsShortcutViewList.size()];
					for (int i = 0; i < kdsShortcutViewArr.length; i++) {
						kdsShortcutViewArr[i] = mKdsShortcutViewList.get(i);
					}
					if (kdsShortcutViewArr != null) {
						mBottomBarLayout.initChildView(kdsShortcutViewArr);
						mBottomBarLayout.setOnSwitchStockListener(this);
					}
				} else {
					mKdsPopMoreShortcutViewList.add(ksv);
					ksv.setOrientation(LinearLayout.HORIZONTAL);
				}

				if (map.get("functionCode").equals("KDS_More"))
					isMoreBtn = true;
				// Hidden items still sit in their lists, so funKey2Index can still find them, for
				// example a hidden KDS_ADD_USERSTOCK.
				if (map.get("functionCode").contains("kds_no_show")) {
					ksv.setVisibility(View.GONE); // 个股详情页面添加“不显示”字段
				}
			}

			updateUserStockActionBtn();
		}

	}

	/**
	 * Looks up the title stock in the local list by code and marketId string, and sets the
	 * action-bar icon to delete or add to match. It runs on every page settle and again after each
	 * bar rebuild, and every run writes a footprint entry through KdsMyfootprintSQLMgr.
	 */
	private void updateUserStockActionBtn() {
		boolean isMyStock = false;
		if (stockInfo != null && stockInfo.stockCode != null) {
			isMyStock = UserStockSQLMgr.isExistStock(this, stockInfo.stockCode, new StringBuilder(String.valueOf(stockInfo.marketId)).toString());
			if (addButton != null) {
				if (isMyStock) {
					addButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.kds_action_bar_del_stock), "");
				} else {
					addButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.kds_action_bar_add_stock), "");
				}
			}
			// 添加浏览足迹
			KdsMyfootprintSQLMgr.insertData(this, stockInfo.stockCode, stockInfo.stockName, new StringBuilder(String.valueOf(stockInfo.marketId)).toString());
		}

		// If stockInfo is null, isMyStock stays false and the bottom-bar button is shown in its
		// "add" state.
		for (int i = 0, size = mBottomBarLayout.getChildCount(); i < size; i++) {
			View childAt = mBottomBarLayout.getChildAt(i);
			if (childAt.getTag().equals("KDS_ADD_USERSTOCK")) {
				if (childAt instanceof KdsShortcutView) {
					KdsShortcutView ksv = (KdsShortcutView) childAt;
					updateAddUserStockBtn(isMyStock, ksv);
				}
			}
		}
	}

	/**
	 * Stock shown in the title, taken from the cache list on the starting page and in
	 * onPageSelected. The diagnose and warning actions read its code, market and type.
	 */
	private StockCacheInfo stockInfo;
	private String stockType = "";
	@SuppressWarnings("unused")
	private void setActionBarTitle() {
		mActionBar.setTitle("---");
		mActionBar.setSubtitle(" 00-00 00:00:00");

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Counterpart to postAutoRefresh in onResume, so no auto refresh is left running for this
		// screen.
		setCanAutoRefresh(false);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Only the current page is refreshed; pages kept in the array but not shown are left as
		// they are.
		if (mCurrentHQStockDataInfoLayout != null) {
			mCurrentHQStockDataInfoLayout.refresh();
		}
	}

	@Override
	public void autoRefresh() {
		super.autoRefresh();
		if (mCurrentHQStockDataInfoLayout != null) {
			mCurrentHQStockDataInfoLayout.autoRefresh();
		}
	}

	private void toShowFirstIndicateView() {
		// The guide is shown at most once per installation. The flag is saved before the popup
		// opens, so a failure while showing it is not retried.
		boolean isShowGuide = SharedPreferenceUtils.getPreference("PNAME_MY_STOCK", "KEY_FS_INDIC", false);
		if (!isShowGuide) {
			SharedPreferenceUtils.setPreference("PNAME_MY_STOCK", "KEY_FS_INDIC", true);
			IndicatePopwindow popWindow = new IndicatePopwindow(this, new int[] { R.drawable.hq_fs_image_guide, R.drawable.hq_fs_image_guide_2 });
			popWindow.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private SharePopMenu sharePopMenu;
	private boolean showFlag=false;

	@Override
	public void onClickSwitchItem(View view, int item) {

		String funKey = (String) view.getTag();
		onClickFunBtn(funKey);
		return;
	}

	/**
	 * Dispatches on functionCode; codes not listed here do nothing. KDS_ADD_USERSTOCK clears
	 * isWarning so a removal is also sent to the server. KDS_WarningSet sets it, toggles the stock
	 * through addUserStock and opens the alert screen. The alert screen's parameters go through
	 * the shared ViewParams.bundle, not the bundle argument of switchWindow.
	 */
	private void onClickFunBtn(String funKey) {
		// 买入卖出撤单都是一个事件,根据tag值的不同而响应不同的事件
		if ("KDS_Buy".equals(funKey) || "KDS_Sell".equals(funKey) || "KDS_CheDan".equals(funKey)) {
			mCurrentHQStockDataInfoLayout.loadJiaoyiFun(funKey);
		} else if ("KDS_More".equals(funKey)) {
			if (mMorePopMenu == null) {
				mMorePopMenu = new MorePopMenu(this, findViewById(R.id.abs__bottom_action_bar));
			}
			mMorePopMenu.showAsDropDown();
		} else if ("KDS_ADD_USERSTOCK".equals(funKey)) {
			isWarning = false;
			addUserStock();

		} else if ("KDS_Share".equals(funKey)) {
			// A new share menu is created on every tap, anchored on the bottom bar.
			sharePopMenu = new SharePopMenu(HQStockDataInfoFragmentActivity.this);
			sharePopMenu.showAtLocation(mBottomBarLayout);
		} else if ("KDS_Diagnose".equals(funKey)) {// 跳转到个股诊断画面
			Bundle bundle = new Bundle();
			bundle.putString("TitleText", "个股诊断");
			bundle.putString("StockCode", stockInfo.stockCode);
			KActivityMgr.switchWindow(HQStockDataInfoFragmentActivity.this, F10DiagnoseActivity.class, bundle, false);
		} else if ("KDS_WarningSet".equals(funKey)) {
			isWarning = true;
			addUserStock();
			ViewParams.bundle.putString("HQ_STOCKCODE", stockInfo.stockCode);
			ViewParams.bundle.putInt("HQ_MARKETID", stockInfo.marketId);
			ViewParams.bundle.putInt("HQ_STOCKTYPE", stockInfo.stockType);
			ViewParams.bundle.putInt("warningFlag", 1);
			KActivityMgr.switchWindow(HQStockDataInfoFragmentActivity.this, GPYJActivity.class, null, 0, false);
		}

	}

	/**
	 * Vertical popup of the items after KDS_More, each row as tall as the anchor bar, with 2 px
	 * dividers between rows. Example: three items under a 96 px bar give a height of 3*96 + 2*2 =
	 * 292 px.
	 */
	private class MorePopMenu implements View.OnClickListener {
		private PopupWindow popupWindow;

		public MorePopMenu(Context context, View locationParent) {
			mLocationParent = locationParent;
			// Measured at construction time; it is 0 if the bar has not been laid out yet.
			int locationParentHeight = mLocationParent.getMeasuredHeight();
			LinearLayout viewGroup = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.kds_fenshi_more_pop_layout, null);
			viewGroup.setBackgroundColor(SkinManager.getColor("actionBarBackgoundColor"));
			int height = 0;
			for (int i = 0; i < mKdsPopMoreShortcutViewList.size(); i++) {
				KdsShortcutView ksv = mKdsPopMoreShortcutViewList.get(i);
				ksv.setOnClickListener(this);
				ksv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, locationParentHeight));
				// Each item view is attached to this popup's layout.
				viewGroup.addView(ksv);
				if (i < mKdsPopMoreShortcutViewList.size() - 1) {
					View deView = new View(context);
					deView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
					deView.setBackgroundColor(Res.getColor(R.color.abs__divider_color));
					viewGroup.addView(deView);
					height += 2;
				}

				height += locationParentHeight;
			}

			popupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT, height);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popupwindow设置一个背景才有效，否则点空白处不消失
		}

		@SuppressLint("NewApi")
		public void showAsDropDown() {
			// With BOTTOM gravity, the y offset is measured up from the screen bottom, so the
			// popup sits just above a bar of this height. Focus and outside-touch settings are
			// applied after showing, and update() pushes them to the live window.
			popupWindow.showAtLocation(mLocationParent, Gravity.BOTTOM | Gravity.RIGHT, 0, mLocationParent.getMeasuredHeight());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}

		public void dismiss() {
			popupWindow.dismiss();
		}

		@Override
		public void onClick(View view) {
			String funKey = (String) view.getTag();
			onClickFunBtn(funKey);
			dismiss();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The right-hand bar content comes from an integer resource. The custom add/refresh/search
		// layout is used only when the boolean resource allows it.
		ActionBarEventMgr.getInitialize().setOptionsMenu(this, Res.getInteger(R.integer.kds_hq_stockinfo_right_bar));
		if(Res.getBoolean(R.bool.hq_stockinfo_action_bar_is_show_add)) {
			mActionBar.setMenuLayout(R.layout.kds_common_actionbar_right_layout, new ActionBarView.OnCompleteMenuLayoutListener() {

				@Override
				public void onCompleted(View view) {
					// Runs each time the menu layout is inflated, for example after
					// supportInvalidateOptionsMenu in onResume, so all button references are
					// re-bound to the new views.
					boolean isMyStock = false;
					if (stockInfo != null) {
						isMyStock = UserStockSQLMgr.isExistStock(HQStockDataInfoFragmentActivity.this, stockInfo.stockCode, new StringBuilder(String.valueOf(stockInfo.marketId)).toString());
					}
					addButton = (SVGView) view.findViewById(R.id.sb_add);
					addButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onMenuItemAction(v);
						}
					});

					if (isMyStock) {
						addButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.kds_action_bar_del_stock), "");
					} else {
						addButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.kds_action_bar_add_stock), "");
					}

					refreshButton = (SVGView) view.findViewById(R.id.sb_refresh);
					refreshButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.abs__nav_right_refresh), null);
					refreshButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onMenuItemAction(v);
						}
					});
					mRotateAnimation = AnimationUtils.loadAnimation(HQStockDataInfoFragmentActivity.this, R.anim.kds_refresh_rotate_loading_anim);
					mRotateAnimation.setInterpolator(new LinearInterpolator());
					mProgressBar = (ImageButton) view.findViewById(R.id.sb_progressBar);
					mProgressBar.setBackgroundResource(R.drawable.kds_common_refresh_progress_btn);
					// A progress request may arrive before these views exist. showFlag remembers
					// it so the spinner state is applied here.
					if(showFlag){
						showNetReqProgress();
					}else{
						hideNetReqProgress();
					}

					searchButton = (SVGView) view.findViewById(R.id.sb_search);
					searchButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.abs__nav_right_search), null);
					searchButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onMenuItemAction(v);
						}
					});
				}
			});
		}
		return true;
	}

	@Override
	public void showNetReqProgress() {
		super.showNetReqProgress();
		showFlag=true;
		if(mProgressBar != null && refreshButton != null) {
			refreshButton.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.setAnimation(mRotateAnimation);
			mRotateAnimation.start();
		}
	}

	@Override
	public void hideNetReqProgress() {
		super.hideNetReqProgress();
		showFlag=false;
		if(mProgressBar != null && refreshButton != null) {
			mProgressBar.clearAnimation();
			mProgressBar.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Releases the current page's web view before the activity finishes.
		if (item.getItemId() == android.R.id.home) {
			if (mCurrentHQStockDataInfoLayout != null) {
				mCurrentHQStockDataInfoLayout.destroyWebView();
			}
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showAddUserStockDialog() {
		if (refreshFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("HQ_STOCKINFO_FSKLINE_TYPE", refreshFragment.getCurrentRefreshKlineType());
			short[] indexs = refreshFragment.getCurrIndex();
			bundle.putInt("HQ_STOCKINFO_ZX_INDEX", indexs[0]);
			bundle.putInt("HQ_STOCKINFO_F10_INDEX", indexs[1]);
			KActivityMgr.switchWindow(currentSubTabView, KdsSearchActivity.class, bundle, false);
		}

	}

	@Override
	public void onMenuItemAction(View view) {

		// Platform 2 handles its action-bar buttons here; every other platform uses the base
		// behaviour.
		if (!PlatformConfig.isAppointedPlatform(2)) {
			super.onMenuItemAction(view);
		} else {
			if (view.getId() == R.id.sb_refresh) {
				refresh();
			} else if (view.getId() == R.id.sb_add) {
				addUserStockFromActionBar();
			} else if (view.getId() == R.id.sb_search) {
				showAddUserStockDialog();
			}
		}

	}

	/**
	 * Mirrors addUserStock but updates the action-bar icon, and it sends a delete whether or not
	 * isWarning is set. It does nothing unless KDS_ADD_USERSTOCK is in the bottom-bar list. Guests
	 * only get the local change. The server key is "marketId:stockCode", for example marketId 1
	 * and code 600000 give "1:600000"; the listener splits it back on ':' to undo a failed
	 * request.
	 */
	private void addUserStockFromActionBar() {
		if (mCurrentHQStockDataInfoLayout != null) {
			// 添加用户股票
			int index = funKey2Index("KDS_ADD_USERSTOCK");
			if (index >= 0) {
				index = funKey2Index("KDS_ADD_USERSTOCK");
				if (index >= 0 && mCurrentHQStockDataInfoLayout.addDeleteUserStock()) {
					updateActionBarBtn(mCurrentHQStockDataInfoLayout.getIsAddStockFlag());
					StockCacheInfo stockInfo = mCurrentHQStockDataInfoLayout.getCurrentStockInfo();
					if (stockInfo != null && !KdsUserAccount.isGuest()) {
						String stockCode_marketId = new StringBuilder(String.valueOf(stockInfo.marketId)).append(":").append(stockInfo.stockCode).toString();
						// 用户自选股添加
						if (mCurrentHQStockDataInfoLayout.getIsAddStockFlag()) {
							// 错误回滚
							UserStockReq.reqZXGTBAdd(stockCode_marketId, "自选", new UserStockHQListener(HQStockDataInfoFragmentActivity.this), "zxgtbAdd_" + stockCode_marketId, false);
						} else {
							UserStockReq.reqZXGTBDel(stockCode_marketId, "自选", new UserStockHQListener(HQStockDataInfoFragmentActivity.this), "zxgtbDel_" + stockCode_marketId, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the delete icon for a listed stock and the add icon otherwise. Before the menu layout
	 * has been built, addButton is null and nothing changes.
	 */
	private void updateActionBarBtn(boolean isMyStock) {
		if (addButton != null) {
			if (isMyStock) {
				addButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.kds_action_bar_del_stock), "");
			} else {
				addButton.setSVGRenderer(new SVGParserRenderer(HQStockDataInfoFragmentActivity.this, R.drawable.kds_action_bar_add_stock), "");
			}
		}
	}

	/**
	 * The layout toggles the stock in its local list, and the flag read afterwards decides whether
	 * an add or a delete request follows. The bottom-bar button is updated straight away, before
	 * the server replies. If the item was configured after KDS_More, funKey2Index returns -1 and
	 * nothing happens.
	 */
	private void addUserStock() {
		if (mCurrentHQStockDataInfoLayout != null) {
			// 添加用户股票
			int index = funKey2Index("KDS_ADD_USERSTOCK");
			if (index >= 0) {
				index = funKey2Index("KDS_ADD_USERSTOCK");
				if (index >= 0 && mCurrentHQStockDataInfoLayout.addDeleteUserStock()) {
					updateAddUserStockBtn(mCurrentHQStockDataInfoLayout.getIsAddStockFlag(), mKdsShortcutViewList.get(funKey2Index("KDS_ADD_USERSTOCK")));
					StockCacheInfo stockInfo = mCurrentHQStockDataInfoLayout.getCurrentStockInfo();
					if (stockInfo != null && !KdsUserAccount.isGuest()) {
						String stockCode_marketId = new StringBuilder(String.valueOf(stockInfo.marketId)).append(":").append(stockInfo.stockCode).toString();
						// 用户自选股添加
						if (mCurrentHQStockDataInfoLayout.getIsAddStockFlag()) {
							// 错误回滚
							UserStockReq.reqZXGTBAdd(stockCode_marketId, "自选", new UserStockHQListener(HQStockDataInfoFragmentActivity.this), "zxgtbAdd_" + stockCode_marketId, false);
						} else {
							// 如果用户设置了股票预警并点击取消自选,那么该股票就不能被删除
							if (!isWarning) {
								UserStockReq.reqZXGTBDel(stockCode_marketId, "自选", new UserStockHQListener(HQStockDataInfoFragmentActivity.this), "zxgtbDel_" + stockCode_marketId, false);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Linear search by tag over the bar items only, returning the first match or -1.
	 */
	private int funKey2Index(String funKey) {
		for (int i = 0; i < mKdsShortcutViewList.size(); i++) {
			if (((String) mKdsShortcutViewList.get(i).getTag()).equals(funKey)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Undoes a local add after the server rejected it. It deletes the row, lets the layout re-read
	 * its flag, and resets the bottom-bar button to "add". The action-bar icon is not changed
	 * here.
	 */
	public void rollBackDel(String stockCode, String marketId) {
		UserStockSQLMgr.deleteByStockCode(this, stockCode, marketId);
		mCurrentHQStockDataInfoLayout.setIsAddStockFlag();
		if (funKey2Index("KDS_ADD_USERSTOCK") >= 0) {
			updateAddUserStockBtn(false, mKdsShortcutViewList.get(funKey2Index("KDS_ADD_USERSTOCK")));
		}
	}

	/**
	 * Undoes a local delete after the server rejected it. It re-inserts the row in the "自选" group,
	 * lets the layout re-read its flag, and updates the bottom-bar button to match.
	 */
	public void rollBackAdd(String stockCode, String marketId) {
		UserStockSQLMgr.insertData(this, "", stockCode, marketId, "", "自选", "0", "");
		mCurrentHQStockDataInfoLayout.setIsAddStockFlag();
		if (funKey2Index("KDS_ADD_USERSTOCK") >= 0) {
			updateAddUserStockBtn(mCurrentHQStockDataInfoLayout.getIsAddStockFlag(), mKdsShortcutViewList.get(funKey2Index("KDS_ADD_USERSTOCK")));
		}
	}

	/**
	 * onSuccess covers replies that arrived but carry a non-zero serverErrCode. onShowStatus
	 * covers requests that did not complete successfully. Both recover the stock from req_favors,
	 * with element 0 as marketId and element 1 as stockCode, and undo the optimistic local change.
	 */
	private class UserStockHQListener extends UINetReceiveListener {

		public UserStockHQListener(Activity context) {
			super(context);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl instanceof HQZXGTBAddProtocol) {
				HQZXGTBAddProtocol hqzxgtb = (HQZXGTBAddProtocol) ptl;
				if (hqzxgtb.serverErrCode != 0) {
					String stockCode = hqzxgtb.req_favors.split(":")[1];
					String marketId = hqzxgtb.req_favors.split(":")[0];
					// Shows the server's own message when there is one, otherwise a generic
					// failure text naming the stock code.
					if(StringUtils.isEmpty(hqzxgtb.serverMsg)){
						SysInfo.showMessage(HQStockDataInfoFragmentActivity.this, "添加自选股" + stockCode + "失败");
					}else{
						SysInfo.showMessage(HQStockDataInfoFragmentActivity.this, hqzxgtb.serverMsg);
					}
					
					rollBackDel(stockCode, marketId);
				}

			} else if (ptl instanceof HQZXGTBDelProtocol) {
				HQZXGTBDelProtocol hqzxgtb = (HQZXGTBDelProtocol) ptl;
				if (hqzxgtb.serverErrCode != 0) {
					String[] result = hqzxgtb.req_favors.split(":");
					String stockCode = result[1];
					String marketId = result[0];
					if(StringUtils.isEmpty(hqzxgtb.serverMsg)){
						SysInfo.showMessage(HQStockDataInfoFragmentActivity.this, "删除自选股" + stockCode + "失败");
					}else{
						SysInfo.showMessage(HQStockDataInfoFragmentActivity.this, hqzxgtb.serverMsg);
					}
					rollBackAdd(stockCode, marketId);
				}
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			// Transport failures always show the generic text, because no server message is
			// available.
			if (status != SUCCESS) {
				if (msg.getProtocol() instanceof HQZXGTBDelProtocol) {
					HQZXGTBDelProtocol hqzxgtb = (HQZXGTBDelProtocol) msg.getProtocol();
					String[] result = hqzxgtb.req_favors.split(":");
					String stockCode = result[1];
					String marketId = result[0];
					SysInfo.showMessage(HQStockDataInfoFragmentActivity.this, "删除自选股" + stockCode + "失败");
					rollBackAdd(stockCode, marketId);
				} else if (msg.getProtocol() instanceof HQZXGTBAddProtocol) {
					HQZXGTBAddProtocol hqzxgtb = (HQZXGTBAddProtocol) msg.getProtocol();
					String[] result = hqzxgtb.req_favors.split(":");
					String stockCode = result[1];
					String marketId = result[0];
					SysInfo.showMessage(HQStockDataInfoFragmentActivity.this, "添加自选股" + stockCode + "失败");
					rollBackDel(stockCode, marketId);
				}
			}
		}

	}

	/**
	 * Deferred view installation for a newly created page. Afterwards it refreshes
	 * refreshFragment, which may be a different page from the one installed.
	 */
	class InstallMainRunnable implements Runnable{
		private int position;
		public InstallMainRunnable(int position){
			this.position = position;
			
		}
		@Override
		public void run() {
			HQStockDataInfoFragmentArr[position].installMainView();
			if(refreshFragment != null){
				refreshFragment.refresh();
			}
		}
		
	}
	/**
	 * Shows or hides the bottom bar directly, without changing bottomConfigType or the item lists.
	 */
	public void setBottomBarShowState(boolean isShow){
		if(isShow){
			mActionBar.showBottomBar();
		}else{
			mActionBar.hideBottomBar();
		}
	}
	
	/**
	 * Work done after the pager settles: install the current page's remaining views, rebuild the
	 * bar if the stock kind changed, and sync the add buttons and footprint. It assumes
	 * mCurrentHQStockDataInfoLayout is already set.
	 */
	class ScroolRefreshRunnable implements Runnable{
		@Override
		public void run() {
			mCurrentHQStockDataInfoLayout.installOtherMainView();
			updateBottomBtn();
			updateUserStockActionBtn();
		}
		
	}
	private class ScroolViewPagerAdapter extends PagerAdapter {
		/**
		 * Fixed when the adapter is built. Later changes to the cache list do not change the page
		 * count.
		 */
		int count = StockCacheInfo.getCacheList().size();
		/**
		 * The first three layouts created defer installMainView by 10 ms. Every later one installs
		 * synchronously inside instantiateItem.
		 */
		int loadCount = 0; 
		
		public ScroolViewPagerAdapter() {
			super();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			HQStockDataInfoLayout ptrScrollInVpLayout = null;
			// Positions outside the array, or any call before the array exists, return null. A
			// creation failure is logged and the slot's current value is returned.
			if(HQStockDataInfoFragmentArr != null && position < HQStockDataInfoFragmentArr.length){
				try {
					if (HQStockDataInfoFragmentArr[position] == null) {
						HQStockDataInfoFragmentArr[position] = new HQStockDataInfoLayout(context);
						HQStockDataInfoFragmentArr[position].setStockCacheInfo(StockCacheInfo.getCacheList().get(position));
						HQStockDataInfoFragmentArr[position].setCurrActivity(HQStockDataInfoFragmentActivity.this);
						if(loadCount < 3){
							HQStockDataInfoFragmentArr[position].postDelayed(new InstallMainRunnable(position), 10);
						}else{
							HQStockDataInfoFragmentArr[position].installMainView();
						}
						loadCount++;
					}
					// The same layout instance is added again when a page returns. This works
					// because destroyItem detached it from the container.
					container.addView(HQStockDataInfoFragmentArr[position], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				} catch (Exception e) {
					Logger.d("个股详情调试信息","滑动页面加载-instantiateItem error position："+position+","+e);
				}
				Logger.d("个股详情调试信息","滑动页面加载-instantiateItem position："+position);
				ptrScrollInVpLayout =  HQStockDataInfoFragmentArr[position];
			}
			return ptrScrollInVpLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view. The layout stays in HQStockDataInfoFragmentArr, so
			// revisiting the page reuses it with its state.
			container.removeView((View) object);
			Logger.d("个股详情调试信息","滑动页面加载-destroyItem position："+position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the layout view itself.
			return view == object;
		}

		@Override
		public int getCount() {
			return count;
		}
	}

	
	/**
	 * One shared instance, so the removeCallbacks call in onPageScrollStateChanged cancels
	 * whichever refresh is still pending.
	 */
	private ScroolRefreshRunnable mScroolRefreshRunnable = new ScroolRefreshRunnable();
}
