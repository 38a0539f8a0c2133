/*
 * Builds the news page as a top tab bar over a ViewPager of pull-to-refresh web views, driven by
 * the KDS_News_FunctionList config entries. onViewCreated calls initConfigTopItem to fill parallel
 * arrays of function keys, titles, URLs, load flags and page views, and then wires up the tab bar
 * and the pager. Both tab clicks and page swipes update mCurrentShowItem, and reqData loads that
 * tab's URL. With more than five entries, the first four become web view tabs and a fifth page
 * lists the rest. After each web page finishes loading, the fragment marks that tab as loaded,
 * passes the news server address to the page and calls the page's Run function.
 */
package kds.szkingdom.zx.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.SysInfo;
import com.fennovik.framework.view.TopTabBar;
import com.fennovik.modeZX.android.phone.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.webkit.KdsPullToRefreshWebView;
import kds.szkingdom.commons.android.webkit.KdsWebView;
import kds.szkingdom.commons.android.webkit.KdsWebViewClient;
import kds.szkingdom.zx.android.util.JavascriptObject;

/**
 * 资讯功能页.
 */
public class ZXSherlockFragment extends BaseZXSherlockFragment  implements TopTabBar.OnClickItemSwitchListener {

	private TopTabBar mTopTabBar;          // 顶部标签
	private ViewPager mTopTabBarPager;     // 标签的滚动容器
	private String [] titleStrArray;       // 标签的名称
	private String [] funkey;              //标签对应的功能Kdy
	private String [] urls;                //标签对应的数据url
	/**
	 * onPageFinished sets the tab's flag to true, and once it is true reqData(false) no longer
	 * reloads that tab.
	 */
	private boolean[] tab_isLoadFinish;    //标签对应的数据是否加载完成。
	private View [] mChildStockView;       // 标签对应的子页面
	private String newsIpAndPort;          //资讯服务器地址和端口
	/**
	 * This is the index reqData loads. When isShowMore is set it is only ever assigned values
	 * below 4, so the more page is never loaded as a web view.
	 */
	private int mCurrentShowItem = 0;      //当前显示标签页
	/**
	 * Set when the config has more than five entries. In that case page 4 is the more list rather
	 * than a web view.
	 */
	private boolean isShowMore = false;    //标签是否显示更多
	
	/**
	 * Fragment resumed IN.
	 */
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		// The title is changed only while this fragment is the activity's current one, so it does
		// not overwrite the title shown for another fragment.
		if(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof ZXSherlockFragment){
			mActionBar.resetTitleToDefault();
			mActionBar.setTitle("资讯");
			mActionBar.setLeftText(" ");
			mActionBar.hideIcon();
			{
				onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex("KDS_News"));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof ZXSherlockFragment)) {

		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * 顶部标签配置
	 */
	@SuppressLint("NewApi")
	private void initConfigTopItem() {
		mTopTabBar.setLineColor(SkinManager.getColor("topBottomLineColor"));
		mTopTabBar.setIndicatorColor(SkinManager.getColor("topTabIndicatorColor"));
		mTopTabBar.setTabTextSelectedColor(SkinManager.getColor("topTabTextSelectedColor"));
		// Tabs are built only when the config string is non-null and non-empty. Otherwise every
		// array stays null, and onViewCreated and reqData return early.
		if((OtherPageConfigsManager.getInstance().getConfig() != null) && !OtherPageConfigsManager.getInstance().getConfig().equals("")){
			List<Map<String, String>> KDS_News_FunctionList = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_News_FunctionList", 
					new String[]{"functionCode","simpleName","traditionalName","webUrl"});
			
			// With five entries or fewer, every entry becomes a web view tab. For example, three
			// entries give three tabs and three web views.
			if(KDS_News_FunctionList.size() <= 5){
				funkey = new String[KDS_News_FunctionList.size()];
				titleStrArray = new String[KDS_News_FunctionList.size()];
				mChildStockView = new View[KDS_News_FunctionList.size()];
				urls = new String[KDS_News_FunctionList.size()];
				tab_isLoadFinish = new boolean[KDS_News_FunctionList.size()];
				for (int i = 0; i < KDS_News_FunctionList.size(); i++) {
					Map<String, String> map = KDS_News_FunctionList.get(i);
					
					funkey[i] = map.get("functionCode");
					// The traditional Chinese locale uses traditionalName; any other language uses
					// simpleName.
					titleStrArray[i] = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map.get("traditionalName") : map.get("simpleName");
					// Three function codes take their URL from string resources, and every other
					// code uses the webUrl from the config.
					if (map.get("functionCode").equals("KDS_News_ZiXuan")) {       //自选
						urls[i] = Res.getString(R.string.kconfigs_notice_url);
					} else if (map.get("functionCode").equals("KDS_News_YaoWen")) {  //要闻
						urls[i] = Res.getString(R.string.kconfigs_main_news_url);
					} else if (map.get("functionCode").equals("KDS_News_YanBao")) {  //行业研报
						urls[i] = Res.getString(R.string.kconfigs_hangye_url);
					}else{
						urls[i] = map.get("webUrl");
					}
					//是否加载完成
					tab_isLoadFinish[i] = false;
					
					// 加载 WebView
					KdsPullToRefreshWebView kdsPullToRefreshWebView = (KdsPullToRefreshWebView)LayoutInflater.from(mActivity).inflate(R.layout.zx_ptr_webview, null);
					// A pull-to-refresh reloads mCurrentShowItem, which is not necessarily tab i.
					kdsPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
						@Override
						public void onRefresh(PullToRefreshBase<WebView> refreshView) {
							//加载数据
							reqData(true);
						}
					});
					
					// The view is stored at index i, and the listeners set up in initWebView refer
					// back to it by that same index.
					mChildStockView[i] =  kdsPullToRefreshWebView;
					
					/* WebView */
					initWebView(kdsPullToRefreshWebView.getRefreshableView(), i);
				}
			}else{
				// For example, with seven entries, tabs 0 to 3 come from entries 0 to 3, tab 4 is
				// 更多, and zxData holds entries 4 to 6. funkey and urls are sized to 7, but only
				// their first four slots are filled.
				isShowMore = true;
				funkey = new String[KDS_News_FunctionList.size()];
				titleStrArray = new String[5];
				mChildStockView = new View[5];
				urls = new String[KDS_News_FunctionList.size()];    //路径
				tab_isLoadFinish = new boolean[4];
				for (int i = 0; i < 4; i++) {
					Map<String, String> map = KDS_News_FunctionList.get(i);
					
					funkey[i] = map.get("functionCode");
					titleStrArray[i] = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map.get("traditionalName") : map.get("simpleName");
					if (map.get("functionCode").equals("KDS_News_ZiXuan")) {       //自选
						urls[i] = Res.getString(R.string.kconfigs_notice_url);
					} else if (map.get("functionCode").equals("KDS_News_YaoWen")) {  //要闻
						urls[i] = Res.getString(R.string.kconfigs_main_news_url);
					} else if (map.get("functionCode").equals("KDS_News_YanBao")) {  //行业研报
						urls[i] = Res.getString(R.string.kconfigs_hangye_url);
					}else{
						urls[i] = map.get("webUrl");
					}
					//是否加载完成
					tab_isLoadFinish[i] = false;
					// 加载 WebView
					KdsPullToRefreshWebView kdsPullToRefreshWebView = (KdsPullToRefreshWebView)LayoutInflater.from(mActivity).inflate(R.layout.zx_ptr_webview, null);
					kdsPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
						@Override
						public void onRefresh(PullToRefreshBase<WebView> refreshView) {
							//加载数据
							reqData(true);
						}
					});
					
					mChildStockView[i] = kdsPullToRefreshWebView;
					
					/* WebView */
					initWebView(kdsPullToRefreshWebView.getRefreshableView(), i);
				}
				titleStrArray[4] = "更多";
				
				// Each row holds the title, the function code and the webUrl, in that order.
				String[][] zxData = new String[KDS_News_FunctionList.size()-4][3];
				
				for (int i = 0; i < KDS_News_FunctionList.size()-4; i++) {

					Map<String, String> map = KDS_News_FunctionList.get(i+4);
					zxData[i][0] = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? map.get("traditionalName") : map.get("simpleName");
					zxData[i][1] = map.get("functionCode");
					zxData[i][2] = map.get("webUrl");
				}
				MoreViewLoader moreViewLoader = new MoreViewLoader(mActivity);
				moreViewLoader.setData(this, zxData);
				mChildStockView[4] = moreViewLoader;
			}
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// This layout contains the topTabBar and wcv_pager views that onViewCreated looks up.
		return inflater.inflate(R.layout.zx_abs__top_switch_bar_widget, container, false);
	}
	
	/**
	 * View is created
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTopTabBar = (TopTabBar) view.findViewById(R.id.topTabBar);
		// This must run before the tab bar setup because it fills titleStrArray and
		// mChildStockView. Without a config the titles stay null, and the method returns before
		// the pager gets an adapter.
		initConfigTopItem();
		if (titleStrArray == null) {
			return;
		}
		mTopTabBar.setTextColor(Res.getColor(R.color.black));
		// The tab count is the number of titles, and the initial selection is mCurrentShowItem.
		mTopTabBar.setInitItems(this, titleStrArray.length, titleStrArray, mCurrentShowItem);
		mTopTabBar.setVisibility(View.VISIBLE);

		mTopTabBarPager = (ViewPager) view.findViewById(R.id.wcv_pager);
		mTopTabBarPager.setAdapter(new GuangGaoAdapter());
		mTopTabBarPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the tab bar's highlight in step with swipes.
				mTopTabBar.updateUiShow(position);

				// Logs an analytics event named mode_zixun_ plus the function key, and skips it
				// when the key is empty.
				if(!StringUtils.isEmpty(funkey[position])){
					KdsAgentMgr.onEvent(mActivity, "mode_zixun_"+funkey[position]);
				}

				// With isShowMore, position 4 is the more list, so the current item stays as it
				// was and nothing is loaded.
				if (isShowMore) {
					if (position < 4) {
						mCurrentShowItem = position;
						//加载数据
						reqData(false);
					}
				} else {
					mCurrentShowItem = position;
					//加载数据
					reqData(false);
				}
			}
		});
		// The forced load uses mCurrentShowItem, which is 0 on first creation, and ignores the
		// load flags.
		mTopTabBarPager.setCurrentItem(0);
		//加载数据
		reqData(true);
	}
	
	@Override
	public void refresh() {
		// An explicit refresh always reloads the current tab, even one that has already loaded.
		super.refresh();
		reqData(true);
	}

	/**
	 * 重新设置数据
	 * @param isRefresh 是否是刷新，刷新在第一次加载数据也会用到
	 */
	private void reqData(boolean isRefresh) {
		// urls is null when there was no config, so there is nothing to load.
		if (urls == null) {
			return;
		}
		// A null or empty URL shows an error message instead of loading anything.
		if (urls[mCurrentShowItem] != null && !urls[mCurrentShowItem].equals("")) {
			String url = urls[mCurrentShowItem];
			// When switching tabs, a tab's URL loads only the first time. After that its flag is
			// true and the page already shown is kept.
			if (!isRefresh) {// 如果不是刷新，不是第一次加载的时候会用到，点刷新的时候，肯定加载完毕.
				if (!tab_isLoadFinish[mCurrentShowItem]) {
					((KdsPullToRefreshWebView) mChildStockView[mCurrentShowItem]).getRefreshableView().loadUrl(url);
				}
			} else {// 点刷新按钮的时候这个肯定是true
				((KdsPullToRefreshWebView) mChildStockView[mCurrentShowItem]).getRefreshableView().loadUrl(url);
			}
		} else {
			SysInfo.showMessage(mActivity, "错误：中台没有配置 Url地址！");
		}
	}
	
	// 下边的是用来添加viewpage的内容项
	public class GuangGaoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// One page per stored view, which gives at most five pages.
			return mChildStockView.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, so an identity comparison is enough to match
			// them.
			return (view == object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mChildStockView[position], 0);
			return mChildStockView[position];
		}

		@Override
		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView(mChildStockView[position]);
		}
	}

	/**
	 * 初始化 Web View.
	 */
	@SuppressLint("NewApi")
	protected void initWebView(WebView webView, final int index) {
		// This value is re-read for every web view and stored in one shared field, so all tabs use
		// the last value read.
		newsIpAndPort = KdsSysConfig.getParamsValue("newsIpAndPort");
		// 设置WebViewClient
		((KdsWebView) webView).setKdsWebViewClient(new KdsWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The progress indicator is shown when a page starts and hidden in onPageFinished.
				showNetReqProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideNetReqProgress();
				// index is the tab number captured when this client was created, so the flag and
				// the refresh completion apply to the tab that owns this view.
				tab_isLoadFinish[index] = true;
				// setApiUrl is called only when a server address is configured. After that, Run is
				// called in either case.
				if (!StringUtils.isEmpty(newsIpAndPort))
					view.loadUrl("javascript:setApiUrl('" + newsIpAndPort + "')");
				// The self-selected tab passes the user's stock codes to Run, and every other tab
				// calls Run with no argument.
				if(funkey[index].contains("KDS_News_ZiXuan")){
					String stockCodes = UserStockSQLMgr.getStockCodes(mActivity);
					view.loadUrl("javascript:Run('" + stockCodes + "')");
				}else{
					view.loadUrl("javascript:Run()");
				}
				((KdsPullToRefreshWebView)mChildStockView[index]).onRefreshComplete();
			}
			
		});

		// JavaScript must be enabled for the javascript: calls made in onPageFinished.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(true);

		/* 禁用垂直滚动条 */
		webView.setVerticalScrollBarEnabled(false);

		// 设置获取焦点接触事件
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The web view takes focus on touch down and touch up. Returning false leaves the
				// touch for the view's normal handling.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		/* 启用 DOM 存储 */
		webView.getSettings().setDomStorageEnabled(true);

		// The bridge object is built with this fragment, given an empty title, and registered
		// under the interface name it reports itself.
		JavascriptObject mJavascriptObject = new JavascriptObject(this);
		mJavascriptObject.setTitle("");
		webView.addJavascriptInterface(mJavascriptObject, mJavascriptObject.getInterfaceName());

	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Hides the action bar's search button while this page's menu is shown.
		mActionBar.hideSearchButton();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClickItemSwitch(int indexTopBar) {
		if (isShowMore) {// 如果显示更多，那么只对小于4的数字进行设置。
			if (indexTopBar < 4) {
				mCurrentShowItem = indexTopBar;
			}
		} else {
			mCurrentShowItem = indexTopBar;
		}
		// The pager is null if onViewCreated returned early. When the page changes, moving the
		// pager fires onPageSelected, and that is where the data is loaded.
		if (mTopTabBarPager != null)
			mTopTabBarPager.setCurrentItem(indexTopBar);
	}

	@Override
	public void onMenuItemAction(View menuItemView) {
		super.onMenuItemAction(menuItemView);
	}
	
}
