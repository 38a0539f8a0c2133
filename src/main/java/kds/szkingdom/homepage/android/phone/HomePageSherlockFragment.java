/*
 * Builds a home screen inside a pull-to-refresh scroll view, with a paged grid of shortcut
 * buttons, an auto-scrolling advert pager, optional embedded web pages and a news section. The
 * news section is either a native list or a web page, chosen by the is_support_web_information
 * flag. onViewCreated sets up each section in turn and sends the first news request. In native
 * mode data flows from req through ZXListener into the shared datas array, then to setZXData for
 * display and saveToCache for later starts, while onResume first paints the cached copy and
 * re-requests a second later. Read news items are tracked in clickList and persisted beside the
 * cached list. Shortcut, advert and menu taps turn configured URLs into login-aware links before
 * switching windows.
 */
package kds.szkingdom.homepage.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.android.phone.utils.AsyncImageLoader;
import com.fennovik.android.phone.utils.CommonUtils;
import com.fennovik.android.phone.utils.KdsCache;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.TgSettingIp;
import com.fennovik.common.android.base.OriginalContext;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXListProtocol;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.PreferenceItemBottomView;
import com.fennovik.framework.view.pagerindicator.CirclePageIndicator;
import com.fennovik.homepage.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;
import com.zhy.autolayout.utils.AutoUtils;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.tougu.TouguJavascripInterface;
import kds.szkingdom.commons.android.webkit.KdsWebViewClient;
import kds.szkingdom.commons.android.webkit.WebkitWebView;
import kds.szkingdom.homepage.android.adapter.HomeItemAdapter;
import kds.fennovik.homepage.android.sqLite.ShortCutMenuGroupSQLMgr;
import kds.szkingdom.homepage.android.util.ItemInfo;
import kds.szkingdom.homepage.android.util.JavascriptObject;
import kds.szkingdom.homepage.android.widget.KdsHomeItemView;
import kds.szkingdom.homepage.android.widget.KdsHomePageHeaderView;
import kds.szkingdom.homepage.android.widget.SearchLineView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with LanguageUtils in onViewCreated and unregisters in onDestroy, so
 * onLanguageChange can rebuild localized content.
 */
public class HomePageSherlockFragment extends BaseHomePageSherlockFragment implements LanguageUtils.LanguageChangeListener {
    private CirclePageIndicator mIndicator;
    private ViewPager mViewPager;
    private PreferenceItemBottomView pibv_title;
    private ShortCutMenuGroupSQLMgr mShortCutMenuDataMgr;
    /**
     * Shortcut buttons per page, the rows count times the columns count from
     * hp_shortcut_hcount_lcount. initViews divides by it, so initShortcut must set it before any
     * page is built.
     */
    private int shortcutCount;
    private KdsHomePageHeaderView mHomePageHeaderView;
    private AdvAdapter mAdvtAdapter;
    /**
     * Self-rescheduling carousel step, created only when there are at least two adverts.
     */
    private Runnable mRunnable;
    /**
     * Blocks repeated taps on the online-service button; cleared in onResume and when CommonUtils
     * reports a failed launch.
     */
    private boolean hasClick = false;
    private KdsHomeItemView[] homeItemViews;
    private LinearLayout ll_zx_list;
    private RelativeLayout ll_advt;

    /**
     * Cache key of the news list JSON; the read-id list is stored under this key plus "_click".
     */
    private static String cacheKey = "home_zx_cache";
    /**
     * Latest news rows, each {time, title, titleID}. initCacheData or ZXListener replaces the
     * whole array, and the row click handlers built in setZXData read it.
     */
    private String[][] datas = new String[][]{};
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private WebkitWebView wv_H5;
    private String newsIpAndPort;
    /**
     * Set once this fragment saves clicks itself; from then on initCacheData no longer reloads
     * clickList from the cache.
     */
    private boolean isCache = false;
    private WebSettings mWebSettings;
    /**
     * Title ids of news items the user has opened; it can hold duplicates because each click
     * appends.
     */
    public ArrayList<String> clickList = new ArrayList<String>();
    private LanguageUtils languageUtils;
    private List<ImageView> imageList = new ArrayList<ImageView>();
    /**
     * Cleared when every advert image fails to load, which stops the carousel runnable from
     * rescheduling.
     */
    private boolean continueMove = true;
    private LinearLayout ll_tougu_redian;
    /**
     * Points at the last web view created by initTouGuContent; pull-to-refresh and onDestroy act
     * through this field.
     */
    private WebkitWebView tougu_h5 = null;
    /**
     * Height in pixels for the embedded pages. An entry without a height reuses the previous
     * entry's value, starting from 400.
     */
    private int	heightHomePage=400;
    private Bitmap logoBitMap = null;
    private SVGParserRenderer logoSVG = null;
    private String navRightFuncCode;
    /**
     * Skin entry parsed once from KDS_Init_UiSkinSet when iconLoadPathType is 1; initActionBar
     * reads the logo and search icon URLs from its first map.
     */
    List<Map<String, String>> cache_Skin_UI = null;
    private HomeItemAdapter mAdapter;
    /**
     * Set by the periodic runnable so that the next onResume sends one more request.
     */
    private boolean isRefresh = false;
    /**
     * Rebuilds the shortcut pages from fromDbShortcutList when a SHORTCUT_MENU_DEFINED_FINISHED
     * broadcast arrives. Registered in onViewCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SHORTCUT_MENU_DEFINED_FINISHED")) {
				homeItemViews = initViews(mShortCutMenuDataMgr.fromDbShortcutList(mActivity, true));
				mAdapter.setData(homeItemViews);
				mHomePageHeaderView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	private Handler handler = new Handler();
	private KdsCache kdsCache;
	
	/**
	 * Periodic news refresh, armed only when is_web_new is true. Each run marks isRefresh, sends
	 * req and reschedules itself after is_support_web_time minutes; for example, 5 gives 5 * 60 *
	 * 1000 = 300000 ms. It keeps running until onDestroy removes it.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			isRefresh = true;
			req();
			handler.postDelayed(this, Res.getInteger(R.integer.is_support_web_time) * 60 * 1000);
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kds_homepage_home_layout, container, false);
    }

    @SuppressLint("NewApi")
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        languageUtils = new LanguageUtils(mActivity);
        languageUtils.addLanguageChangeListener(HomePageSherlockFragment.this);
        // Order matters: the refresh view must exist before the news web page's finish callback
        // calls onRefreshComplete, and initShortcut sets shortcutCount before any shortcut page is
        // built.
        initPullRefresh(view);
        initShortcut(view);
        initAdvt(view);
        initTouGuContent(view);
        initHotspotfocus(view);
		initZiXunList(view);
		
		// Registered here and unregistered in onDestroy, where a failure to unregister is
		// swallowed.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("SHORTCUT_MENU_DEFINED_FINISHED");
		mActivity.registerReceiver(mBroadcastReceiver, mFilter);

		EditText et_tgip = (EditText) view.findViewById(R.id.et_tgip);
		 et_tgip.setVisibility(View.GONE);

		if (et_tgip.getVisibility() == View.VISIBLE) {
			TgSettingIp.tgIp = null;
			et_tgip.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null) {
						TgSettingIp.tgIp = s.toString();
						Logger.d("tag","TgSettingIp tgIp:"+TgSettingIp.tgIp);
					}
				}
			});
		}
		
		// First news request; req does nothing when the news section is a web page.
		req();
		
		// Removing before posting keeps a repeated onViewCreated from stacking two timers on the
		// shared handler.
		if (Res.getBoolean(R.bool.is_web_new)) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable,Res.getInteger(R.integer.is_support_web_time) * 60 * 1000);
		}
    }
    
    /**
	 * @function 下拉刷新
	 */
	private void initPullRefresh(View parent) {
		// In native mode a pull re-requests the list and ZXListener ends the spinner. In web mode
		// both web views reload, and only the news page's onPageFinished ends the spinner.
		mPullToRefreshScrollView = (PullToRefreshScrollView) parent.findViewById(R.id.scv_scrollView);
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (!Res.getBoolean(R.bool.is_support_web_information)) {
					req();
				} else {
					if (wv_H5 != null) {
						wv_H5.reload();
					}
					if (tougu_h5 != null) {
						tougu_h5.reload();
					}
				}
			}
		});
	}
	
	/**
	 * @function 初始化快捷菜单
	 */
    private void initShortcut(View parent) {
    	// The array holds two counts whose product is the page size; for example, 2 and 4 give 8
    	// shortcuts per page.
    	final int[] shortcutHlCount = Res.getIngegerArray(R.array.hp_shortcut_hcount_lcount);
    	shortcutCount = shortcutHlCount[0] * shortcutHlCount[1];
		mShortCutMenuDataMgr = new ShortCutMenuGroupSQLMgr(mActivity);
		mHomePageHeaderView = (KdsHomePageHeaderView) parent.findViewById(R.id.pv_homepage_menu);
		AutoUtils.autoSize(mHomePageHeaderView);
		mAdapter = new HomeItemAdapter();
        // initViews returns null for a null list, and the adapter receives that null as it is.
        homeItemViews = initViews(mShortCutMenuDataMgr.getShortcutList(mActivity));
		mAdapter.setData(homeItemViews);
		mHomePageHeaderView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
    }
    
    /**
	 * @function 初始化焦点广告
	 */
    private void initAdvt(View parent) {
    	ll_advt = (RelativeLayout) parent.findViewById(R.id.ll_advt);
		mViewPager = (ViewPager) parent.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) parent.findViewById(R.id.indicator);
		
		// One clickable ImageView per advert that passes the position filter; AdvAdapter fills in
		// the pictures later.
		imageList = getImageList();
		// The banner is hidden when no advert is configured or when none passes the filter.
		if (KdsSysConfig.advtCount > 0 && imageList.size() > 0) {
			if (imageList.size() > 0) {
				mAdvtAdapter = new AdvAdapter(imageList);
				mViewPager.setAdapter(mAdvtAdapter);
				mIndicator.setViewPager(mViewPager);
			}
			// Auto-scroll runs only with two or more pages. Every 3000 ms it moves one page
			// forward and wraps from the last page to the first, so three images cycle 0, 1, 2, 0.
			// It reschedules itself only while continueMove is true.
			if (imageList.size() > 1) {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						if (continueMove) {
							int position = mViewPager.getCurrentItem();
							if (position == imageList.size() - 1) {
								position = 0;
								mViewPager.setCurrentItem(position);
								mIndicator.setCurrentItem(position);
							} else {
								position++;
								int curPosition = position;
								mViewPager.setCurrentItem(curPosition);
								mIndicator.setCurrentItem(curPosition);
							}
							mViewPager.postDelayed(mRunnable, 3000);
						}
					}
				};
				mViewPager.postDelayed(mRunnable, 3000);
			}
		} else {
			ll_advt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pager adapter over the prebuilt advert ImageViews. It downloads each picture relative to the
	 * URL of server info 204 and hides the banner when every download fails.
	 */
	private class AdvAdapter extends PagerAdapter {

		private List<ImageView> viewList;
		private AsyncImageLoader mAsyncImageLoader;
		/**
		 * Stays empty when no server info exists, so picture paths are then used unchanged.
		 */
		private String ip = "";
		/**
		 * Counts image callbacks that delivered no drawable; when it reaches the page count, the
		 * banner is hidden.
		 */
		private int failedCount = 0;
		public AdvAdapter(List<ImageView> views) {
			viewList = views;
			ServerInfo severInfo = ServerInfoMgr.getInstance().getServerInfo(204);
			if (severInfo != null) {
				ip = severInfo.getUrl();
			}
			mAsyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The pages are the ImageViews themselves, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// The picture path is read at the pager position from advtPicUrl, or from
			// advtPicUrl_home when kconfigs_isStartAdv is set.
			String url = ip + KdsSysConfig.advtPicUrl[position];
			if (Res.getBoolean(R.bool.kconfigs_isStartAdv)) {
				url = ip + KdsSysConfig.advtPicUrl_home[position];
			}
			Logger.d("AdvAdapter", "download picture url = " + url);
			// The loader returns a cached drawable immediately, which may be null, and calls back
			// after the download; both paths set the page background.
			Drawable cacheDrawable = mAsyncImageLoader.loadDrawableAsFileCache(url, new AsyncImageLoader.ImageCallBack() {
				@Override
				public void imageLoaded(Drawable drawable, String imgUrl) {
					if (drawable == null) {
						failedCount++;
						// When the failure count equals the page count (for example 3 failed
						// callbacks for 3 images), the banner is hidden and the carousel halted.
						if (failedCount == viewList.size()) {
							ll_advt.setVisibility(View.GONE);
							continueMove = false;
							return;
						}
					}
					ImageView imageView = viewList.get(position);
					imageView.setBackgroundDrawable(drawable);
					// Removing before adding keeps addView from throwing when the view is already
					// attached to the pager.
					container.removeView(viewList.get(position));
					container.addView(viewList.get(position));
				}
			});
			ImageView view = viewList.get(position);
			view.setBackgroundDrawable(cacheDrawable);
			// Same detach-then-attach step, because the page may still be attached from an earlier
			// instantiateItem.
			container.removeView(viewList.get(position));
			container.addView(viewList.get(position));
			return view;
		}
	}
	
	/**
	 * Adds one embedded web page per KDS_Homepage_Content entry with a non-empty webUrl, in config
	 * order. The container is hidden on a load error and shown when a page finishes. A non-numeric
	 * height makes Integer.parseInt throw.
	 */
	private void initTouGuContent(View parent) {
		ll_tougu_redian=(LinearLayout) parent.findViewById(R.id.ll_tougu_redian);
		   List<Map<String, String>> homepageContentMap =JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_Homepage_Content", new String[]{"webUrl", "height"});
		   for (Map<String, String> map : homepageContentMap) {
			if (StringUtils.isEmpty(map.get("webUrl"))) {
				continue;
			}
			if (!StringUtils.isEmpty(map.get("height"))) {
				heightHomePage=Integer.parseInt(map.get("height"));
			}
			tougu_h5 = new WebkitWebView(mActivity);
			tougu_h5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightHomePage));
			ll_tougu_redian.addView(tougu_h5);
			tougu_h5.setKdsWebViewClient(new KdsWebViewClient(){
				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					ll_tougu_redian.setVisibility(View.GONE);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					ll_tougu_redian.setVisibility(View.VISIBLE);
				}
			});
			// A JavaScript interface becomes visible to a page only on its next load, so it is
			// added before loadUrl.
			TouguJavascripInterface touguJavascripInterface=new TouguJavascripInterface(mActivity,tougu_h5);
			tougu_h5.addJavascriptInterface(touguJavascripInterface,touguJavascripInterface.getInterfaceName());
			tougu_h5.loadUrl(map.get("webUrl"));
		}
		
	}
    
    /**
	 * @function 初始化热点聚焦
	 */
    private void initHotspotfocus(View parent) {
    	pibv_title = (PreferenceItemBottomView) parent.findViewById(R.id.pibv_title);
    	pibv_title.setTitleTextColor(Res.getColor(R.color.hp_color_shortcut_lable));
    	pibv_title.setLeftIconImageDrawable(SvgRes1.getSVGParserRenderer(mActivity, R.drawable.kds_homepage_title_hotspotfocus));
    	pibv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Tapping the section title opens HomeModeActivity.
			    KActivityMgr.switchWindow((ISubTabView)mActivity, HomeModeActivity.class, null, -1, false);
			}
		});
    }

    /**
	 * @function 资讯list
	 */
    @SuppressLint("NewApi")
	private void initZiXunList(View parent) {
		// Only web mode builds anything here; in native mode setZXData fills this container.
		ll_zx_list = (LinearLayout) parent.findViewById(R.id.ll_zx_list);
		if (Res.getBoolean(R.bool.is_support_web_information)) {
			// resp_paramsName and resp_paramsValue are parallel arrays; the last name equal to
			// newsIpAndPort wins.
			if (KdsSysConfig.resp_paramsName != null && KdsSysConfig.resp_paramsName.length > 0) {
				for (int i = 0; i < KdsSysConfig.resp_paramsName.length; i++) {
					if (KdsSysConfig.resp_paramsName[i].equals("newsIpAndPort")) {
						newsIpAndPort = KdsSysConfig.resp_paramsValue[i];
					}
				}
			}
			wv_H5 = new WebkitWebView(mActivity);
			ll_zx_list.addView(wv_H5);
			wv_H5.setKdsWebViewClient(new KdsWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// After every page load the API address is pushed to the page first, then Run
					// is called, then the pull-to-refresh spinner ends.
					if (!StringUtils.isEmpty(newsIpAndPort)) {
						wv_H5.loadUrl("javascript:setApiUrl('" + newsIpAndPort + "')");
					}
					wv_H5.loadUrl("javascript:Run()");
					if (mPullToRefreshScrollView!=null) {
						mPullToRefreshScrollView.onRefreshComplete();
					}
				}
			});
			mWebSettings = wv_H5.getSettings();
	    	 // Caching is off, so each reload fetches the page again.
	    	 mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// setTextZoom exists only from API 11, hence the version check; 115 sets text to
				// 115 percent.
				mWebSettings.setTextZoom(115);
			}

			// The bridge gets this fragment and an empty title before it is exposed under its own
			// interface name.
			JavascriptObject mJavascriptObject=new JavascriptObject(this);
			mJavascriptObject.setTitle("");
			wv_H5.addJavascriptInterface( mJavascriptObject, mJavascriptObject.getInterfaceName());
			wv_H5.loadUrl(Res.getString(R.string.kconfigs_home_url));
		}
	}
	
	/**
	 * Restores the native news list from KdsCache: first the comma-separated read ids into
	 * clickList, then the news JSON into datas and the view. A missing entry, or one without
	 * "news", leaves datas and the view untouched.
	 */
	private void initCacheData() {
		if (kdsCache == null) {
			kdsCache = KdsCache.get(mActivity);
		}
		String click = kdsCache.getAsString(cacheKey + "_click");
		// Once isCache is true, clickList already matches what was saved, so the cached copy is
		// not loaded over it.
		if (!StringUtils.isEmpty(click) && !isCache) {
			String[] array = click.split(",");
			// removeAll(clickList) empties the list before it is refilled.
			clickList.removeAll(clickList);
			for (int i = 0; i < array.length; i++) {
				clickList.add(array[i]);
			}
		}
		JSONObject json = null;
		json = kdsCache.getAsJSONObject(cacheKey);
		if (json != null && json.has("news")) {
			try {
				JSONArray newsList = json.getJSONArray("news");
				int len = newsList.length();
				// Each row is {time, title, titleID}, the same layout ZXListener writes.
				datas = new String[len][3];
				for (int i = 0; i < len; i++) {
					JSONObject mNew = newsList.getJSONObject(i);
					datas[i][0] = mNew.getString("time");
					datas[i][1] = mNew.getString("title");
					datas[i][2] = mNew.getString("titleID");
				}
				setZXData(datas);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	private void initActionBar() {
		// Chooses the title logo and search icon from configuration. With iconLoadPathType 0 the
		// logo bitmap comes from KDS_HomePage_Logo. With 1 the skin set is parsed once into
		// cache_Skin_UI, and its left URL gives a bitmap when it contains "png", otherwise an SVG.
		String config = OtherPageConfigsManager.getInstance().getConfig();
		if (!StringUtils.isEmpty(config) && OtherPageConfigsManager.getInstance().iconLoadPathType == 0) {
			List<Map<String, String>> KDS_Oper_Guide = JsonConfigsParser.getJsonConfigInfo(config, "KDS_HomePage_Logo", new String[]{"iconUrlNor", "iconUrlSel"});
			if (KDS_Oper_Guide != null && KDS_Oper_Guide.size() > 0) {
				logoBitMap = OtherPageConfigsManager.getInstance().getBitmap(mActivity, KDS_Oper_Guide.get(0).get("iconUrlNor"));
			}
		} else if (!StringUtils.isEmpty(config) && cache_Skin_UI == null
				&& OtherPageConfigsManager.getInstance().iconLoadPathType == 1) {
			cache_Skin_UI = JsonConfigsParser.getJsonConfigInfo(config, "KDS_Init_UiSkinSet", new String[]{"lefUrlSel", "rightUrlSel", "searchUrlSel"});
			if (cache_Skin_UI != null && cache_Skin_UI.size() > 0) {
				if (cache_Skin_UI.get(0).get("lefUrlSel").contains("png")) {
					logoBitMap = OtherPageConfigsManager.getInstance().getBitmap(mActivity,
							cache_Skin_UI.get(0).get("lefUrlSel"));
				} else {
					logoSVG = OtherPageConfigsManager.getInstance().getSVGParserRenderer(mActivity,
							cache_Skin_UI.get(0).get("lefUrlSel"));
				}
			}
		}
		mActionBar.resetTitle(R.layout.kds_abs_title_search_widget);
		// Centered mode hides the action bar icon and shows the logo in an ImageView instead,
		// falling back to the bundled drawable when no bitmap was loaded.
		if (Res.getBoolean(R.bool.homepage_logo_is_center_show)) {
			mActionBar.hideIcon();
			 ImageView logo = (ImageView) mActivity.findViewById(R.id.kds_homepage_svg_logo);
			if (logoBitMap != null) {
					logo.setImageBitmap(logoBitMap);
			} else {
				logo.setImageResource(R.drawable.kds_homepage_logo);
			}
		} else {
			// Otherwise the icon slot prefers a bitmap, then an SVG, then the bundled drawable.
			// With iconLoadPathType 0, a loaded bitmap still shows the bundled logo.
			mActionBar.showIcon();
			if (logoBitMap != null) {
				if (OtherPageConfigsManager.getInstance().iconLoadPathType == 0) {
					mActionBar.setLogo(R.drawable.kds_homepage_logo);
				} else {
					Drawable logo = new BitmapDrawable(mActivity.getResources(), logoBitMap);
					mActionBar.setLogo(logo);
				}

			} else if (logoSVG != null) {
				mActionBar.setLeftSvgIcon(logoSVG);
			} else {
				mActionBar.setIcon(R.drawable.kds_homepage_logo);  
			}
		}

		 SVGView search = (SVGView)mActivity.findViewById(R.id.kds_homepage_svg_search);
		// The skinned search icon and the matching line and hint colors apply only in skin mode
		// with a parsed skin entry.
		if (OtherPageConfigsManager.getInstance().iconLoadPathType == 1
				&& cache_Skin_UI != null && cache_Skin_UI.size() > 0) {
			 SearchLineView searchLine=(SearchLineView)mActivity.findViewById(R.id.searchLine);
			 TextView titleSearchText = (TextView) mActivity.findViewById(R.id.ib_title);
			SVGParserRenderer searchSVG = OtherPageConfigsManager.getInstance().getSVGParserRenderer(mActivity,
					cache_Skin_UI.get(0).get("searchUrlSel"));
			search.setSVGRenderer(searchSVG, null);
			searchLine.setColor(SkinManager.getColor("bottomBarUnSelectedTextColor"));
			titleSearchText.setHintTextColor(SkinManager.getColor("bottomBarUnSelectedTextColor"));
		} else {
			search.setSVGRenderer(SvgRes1.getSVGParserRenderer(mActivity,R.drawable.kds_homepage_svg_search), null);
		}
		
		// Tapping anywhere in the title bar opens the add-stock dialog.
		LinearLayout ll_root = (LinearLayout) mActivity.findViewById(R.id.ll_root);
		ll_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddUserStockDialog();
			}
		});
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		// The action bar and bottom bar are updated only when the hosting activity currently shows
		// this fragment.
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof HomePageSherlockFragment) {
			initActionBar();
			onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex("KDS_HomePage"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		KdsAgentMgr.onPageStart("首页界面");
		// Re-enables the online-service button after the user returns from the page it opened.
		hasClick = false;
		// 获取缓存数据
		if (!Res.getBoolean(R.bool.is_support_web_information)) {
			if (kdsCache == null) {
				kdsCache = KdsCache.get(mActivity);
			}
			initCacheData();
			getView().postDelayed(mZXReqRunnable, 1000);
		}        
		// If a periodic tick fired since the last resume, one extra request is sent here.
		if (isRefresh) {
			isRefresh=false;
			req();
		}
    }

	/**
	 * @Method req
	 * @Description 发送请求
	 */
	private void req() {
		// Native mode only: asks ZXReq for the news list with arguments 0 and 4, and the response
		// arrives in ZXListener.
		if (!Res.getBoolean(R.bool.is_support_web_information)) {
			ZXReq.reqJRZYXX(0, 4, new ZXListener(mActivity));
		}
	}
	
	private Runnable mZXReqRunnable =  new Runnable() {
		@Override
		public void run() {
			req();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		KdsAgentMgr.onPageEnd("首页界面");
		postAutoRefresh(null);
		// getView can be null once the view is gone, hence the check before removing the delayed
		// request.
		if (getView() != null) {
			getView().removeCallbacks(mZXReqRunnable);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the periodic refresh, then empties and destroys both web views.
		handler.removeCallbacks(runnable);
		if (wv_H5 != null) {
			wv_H5.removeAllViews();
			wv_H5.destroy();
		}
		
		if (tougu_h5 != null) {
			tougu_h5.removeAllViews();
			tougu_h5.destroy();
		}

		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is ignored here.
		try {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		languageUtils.removeLanguageChangeListener(HomePageSherlockFragment.this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		// Builds the right-hand action-bar button from configuration. Mode 0 reads
		// KDS_Homepage_NavRight and adds nothing when it is empty. Mode 1 reads the skin set and
		// always ends with one entry whose icon is rightUrlSel, or a bundled SVG, and whose
		// function is online service.
		List<Map<String, String>> navRightMapList = null;
		if (OtherPageConfigsManager.getInstance().iconLoadPathType == 0) {
			navRightMapList = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_Homepage_NavRight",
					new String[]{"functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel", "webUrl"});
			if (navRightMapList == null || navRightMapList.size() == 0)
				return;
		} else if (OtherPageConfigsManager.getInstance().iconLoadPathType == 1) {
			navRightMapList  = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(),"KDS_Init_UiSkinSet", new String[]{"rightUrlSel", "webUrl"});
			if (navRightMapList == null || navRightMapList.size() == 0) {
				navRightMapList = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("iconUrlNor", "ueditor/kds_homepage_connection.svg");
				map.put("webUrl", "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=YOUR_QQ_UIN");
				map.put("functionCode", "KDS_OnlineService");
				navRightMapList.add(map);
			} else {
				navRightMapList.get(0).put("iconUrlNor", navRightMapList.get(0).get("rightUrlSel"));
				navRightMapList.get(0).put("webUrl", "http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=YOUR_QQ_UIN");
				navRightMapList.get(0).put("functionCode", "KDS_OnlineService");
			}
		}
		
		// Icons and URLs are collected for every entry, but the button below reads only index 0.
		final SVGParserRenderer[] norDrawable = new SVGParserRenderer[navRightMapList.size()];
		final String[] webUrls = new String[navRightMapList.size()];
		int index = 0;
		for (Map<String, String> map : navRightMapList) {
			norDrawable[index] = OtherPageConfigsManager.getInstance().getSVGParserRenderer(mActivity, map.get("iconUrlNor"));
			webUrls[index] = map.get("webUrl");
			index++;
		}
		navRightFuncCode = navRightMapList.get(0).get("functionCode");
		getSherlockActivity().getSupportActionBar().setMenuLayout(R.layout.kds_home_page_connection_menu, new ActionBarView.OnCompleteMenuLayoutListener() {
			@Override
			public void onCompleted(View menuView) {
				SVGView connection_menu = (SVGView)menuView.findViewById(R.id.siv_connection); 
				connection_menu.setSVGRenderer(norDrawable[0], null);
				// The function code picks the behavior: online service, hidden when
				// is_show_OnlineService is false, or the stock search dialog. Any other code
				// leaves the button without a click handler.
				if ("KDS_OnlineService".equalsIgnoreCase(navRightFuncCode)) {
					if (!Res.getBoolean(R.bool.is_show_OnlineService)) {
						connection_menu.setVisibility(View.GONE);
					}
					connection_menu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// hasClick blocks repeated launches until the page is left (onResume
							// clears it) or the launch fails.
							if (!hasClick) {
                                hasClick = true;
                                Logger.d("在线客服","在线客服链接 Url :"+ webUrls[0]);
								KdsAgentMgr.onEvent(mActivity, "mode_homepage" + "_" + "KDS_OnlineService");
                                CommonUtils.setExecuteListener(new CommonUtils.onExecuteListener() {
                                    @Override
                                    public void onSucceed() {
                                    }

                                    @Override
                                    public void onFailure() {
                                        hasClick = false;
                                    }
                                });
                                CommonUtils.callOnlineService(mActivity, webUrls[0]);
							}
						}
					});
				}else if ("KDS_KeyBoardElf".equalsIgnoreCase(navRightFuncCode)){
					connection_menu.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							KdsAgentMgr.onEvent(mActivity, "mode_homepage" + "_" + "KDS_KeyBoardElf");
							showAddUserStockDialog();
						}
					});
				}
			}
		});
	}

	/**
	 * Splits the shortcut list into pages of shortcutCount items with ceiling division (size - 1)
	 * / shortcutCount + 1. For example, 10 items at 8 per page give 9 / 8 + 1 = 2 pages, the
	 * second holding items 8 and 9. An empty list still yields one empty page, because (0 - 1) / 8
	 * is 0 in Java.
	 */
	private KdsHomeItemView[] initViews(List<ItemInfo> list) {
		if (list == null)
			return null;
		int pageCount = (list.size() - 1) / shortcutCount + 1;
		KdsHomeItemView[] viewArr = new KdsHomeItemView[pageCount];
		KdsHomeItemView homeItemView;
		for (int i = 0; i < pageCount; i++) {// 遍历模块
			homeItemView = new KdsHomeItemView(mActivity);
			homeItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			viewArr[i] = homeItemView;
			int len = shortcutCount * i;
			for (int j = 0; j < shortcutCount; j++) {// 遍历每个模块中的item
				if (len + j >= list.size())// 当模块中的item数目与可显示的item数目不等时，截至循环
					break;
				// Listeners are set inside the item loop, so a page without items gets none; each
				// listener carries the page index to map positions back into the full list.
				viewArr[i].setOnItemClickListener(new HomeItemOnItemClickListener(list, i));
				viewArr[i].setOnItemLongClickListener(new HomeItemOnItemClickListener(list, i));
				// Item j on page i is list element shortcutCount * i + j.
				viewArr[i].initData(j, list.get(shortcutCount * i + j));
			}
		}
		return viewArr;
	}

	@Override
    public void backHomeCallBack() {}
	
	/**
	 * Stores the news rows as JSON text under cacheKey, in the {news:[{time,title,titleID}]} form
	 * that initCacheData reads. Null or empty data leaves the existing entry as it is. Values are
	 * inserted as they stand, so a double quote in a title makes new JSONObject throw; the
	 * exception is printed, and because the old entry was already removed, nothing is left cached.
	 */
	private void saveToCache(String[][] data) {
		Logger.d("HomePageSherlockFragment", "---add to cache--- key: " + cacheKey);
		if (data != null && data.length > 0) {
			try {
				if (kdsCache == null) {
					Logger.d("TAG", "-----------------------------------------------------------mActivity+"+ mActivity);
					kdsCache = KdsCache.get(mActivity);
				}
				kdsCache.remove(HomePageSherlockFragment.cacheKey);
				StringBuilder sb = new StringBuilder();
				sb.append("{\"news\":[");
				for (int i = 0; i < data.length; i++) {
					sb.append("{");
					sb.append("\"time\":\"");
					sb.append(data[i][0]);
					sb.append("\",");
					sb.append("\"title\":\"");
					sb.append(data[i][1]);
					sb.append("\",");
					sb.append("\"titleID\":\"");
					sb.append(data[i][2]);
					sb.append("\"");
					sb.append("}");
					if (i != data.length - 1) {
						sb.append(",");
					}
				}
				sb.append("]}");
				kdsCache.put(HomePageSherlockFragment.cacheKey, new JSONObject(sb.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @Method setZXData 设置资讯数据
	 * @param data
	 */
	private void setZXData(String[][] data) {
		// Rebuilds the whole list each time, one inflated row per data entry, and hides the
		// divider of the last row.
		ll_zx_list.removeAllViews();
		for (int i = 0; i < data.length; i++) {
			View item = LayoutInflater.from(OriginalContext.getContext()).inflate(R.layout.kds_zx_item_with_divider_layout,null);
			if (i == data.length - 1) {
				item.findViewById(R.id.view_divider).setVisibility(View.GONE);
			}
			
			final TextView txt_title = (TextView) item.findViewById(R.id.txt_zx_title);
			txt_title.setTextColor(Res.getColor(R.color.hp_color_shortcut_edit_title));
			final TextView txt_time = (TextView) item.findViewById(R.id.txt_zx_time);
			final int position = i;
			// The click handler reads the shared datas field at this row's index rather than the
			// data argument, so both must describe the same list; callers pass datas.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click appends the id even if it is already present, persists the whole
					// list and recolors the row as read before opening the detail screen.
					clickList.add(datas[position][2]);
					saveClickListToCache(clickList);
					txt_title.setTextColor(Res.getColor(R.color.listmaintitleColor_read));
					txt_time.setTextColor(Res.getColor(R.color.timeColor_read));
					
					Bundle bundle = new Bundle();
					Logger.d("KdsZXListBaseSherlockFragment", "KDS_ZX_TITLE_ID = " + datas[position][2]);
					bundle.putString("KDS_ZX_TITLE_ID", datas[position][2]);
					KActivityMgr.switchWindow((ISubTabView)  mActivity,"kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity",bundle,false);
				}
			});
			txt_title.setTextColor(Res.getColor(R.color.listmaintitleColor_unread));
			txt_time.setTextColor(Res.getColor(R.color.timeColor_unread));
			// Rows whose titleID is in clickList switch to the read colors; the others keep the
			// unread colors set just above.
			for (int j = 0; j < clickList.size(); j++) {
				if (data[i][2].equals(clickList.get(j))) {
					txt_title.setTextColor(Res.getColor(R.color.listmaintitleColor_read));
					txt_time.setTextColor(Res.getColor(R.color.timeColor_read));
				}
			}
			// 设置数据
			txt_title.setText(data[i][1]);
			txt_time.setText(HomePageSherlockFragment.ToDBC(data[i][0]));

			txt_title.setTextSize(Res.getDimen(R.dimen.zixun_title_textsize2));
			ll_zx_list.addView(item);
		}
	}
	
	/**
	 * 计算字体的行高
	 * 
	 * @param fontSize
	 * @return
	 */
	public int getFontHeight(float fontSize) {
		// Line height is the font's descent minus its ascent, rounded up, plus 2 pixels; for
		// example, ascent -11.2 and descent 3.0 give ceil(14.2) + 2 = 17.
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent) + 2;
	}
	/**
	 * Handles taps and long presses on one shortcut page. It keeps the full list and the page
	 * index, and maps a tap at position item to list index pageNum * shortcutCount + item; for
	 * example, page 1, item 2 at 8 per page is index 10.
	 */
	class HomeItemOnItemClickListener implements KdsHomeItemView.OnItemClickListener, KdsHomeItemView.OnItemLongClickListener {
		private List<ItemInfo> list;
		private int pageNum;

		public HomeItemOnItemClickListener(List<ItemInfo> list, int pageNum) {
			this.list = list;
			this.pageNum = pageNum;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(View view, int item) {
			ItemInfo mItem = list.get(pageNum * shortcutCount + item);
			try {
				// Each shortcut stores its target as an intent URI. A webUrl extra makes it a web
				// shortcut; otherwise the intent itself is launched.
				Intent intent = Intent.parseUri(mItem.intent, 0);
				String url =intent.getStringExtra("webUrl");
				// A non-empty TgSettingIp.tgIp replaces the target of every web shortcut.
				if (!StringUtils.isEmpty(TgSettingIp.tgIp)) {
					url = TgSettingIp.tgIp + "/kingdom/group/toMyGroup?linkType=1";
				}
				if (!StringUtils.isEmpty(url)) {
					String webViewLoginFlag = intent.getStringExtra("webViewLoginFlag");
					String srcTitleVisibility = intent.getStringExtra("SrcTitleVisibility");
					String functionCode = intent.getStringExtra("functionCode");
					Logger.d("快捷-首页顶部", "onItemClick functionCode = " + functionCode + ",url = " + url );
					// URLs without "http" are treated as relative paths under /kds519/ on the
					// address from Configs.getJiaoYiUrl.
					if (!url.contains("http")) {
						url = Configs.getJiaoYiUrl(mActivity, "/kds519/" + url);
					}
					// This path opens MainActivity with SwitchType 1 instead of a web page; other
					// URLs pass through the rewrites below and then webClickSwitch.
					if (url.contains("dg/home/index.html")) {
						Bundle bundle = new Bundle();
						bundle.putInt("SwitchType", 1);
						bundle.putInt("hasRefresh", 0);
						KActivityMgr.switchWindow((ISubTabView)mActivity, "me.nereo.multiimageselector.MainActivity", bundle, false);
					} else {
						// Day-gold links go through getTtjUrl. Each other recognised path is
						// replaced by a mall page on dgPersonalScdlIpAndPort. With an account or
						// password set, the account and the URI-encoded password are added as
						// query parameters along with the target in url. Without them, cookies are
						// cleared and the public page opens.
						if (url.contains("WxDayGoldFirstAction")) {
							url = getTtjUrl(url);
						}else if (url.contains("WxShangChengFirstAction")){
							String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
							String personidlink;
							if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
								personidlink=wxdlIpPort + "/m/mall/index.html?fundAccount="
										+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
										+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)+ "&url="+"index";
							}else{
								CookieManager.getInstance().removeAllCookie();
								personidlink=wxdlIpPort + "/m/mall/index.html";
							}
							url=personidlink;
						}else if (url.contains("finan/detail/productCk.html")){
							String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
							String personidlink;
							if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
								personidlink=wxdlIpPort + "/m/mall/index.html?fundAccount="
										+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
										+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)+"&url="+"finan/detail/productCk@{product_id:223141,text:%27%27,risk:1,product_name:2}";
							}else{
								CookieManager.getInstance().removeAllCookie();
								personidlink=wxdlIpPort + "/m/mall/index.html#!/finan/detail/productCk.html?product_id=223141&text=&risk=%E4%BD%8E%E9%A3%8E%E9%99%A9&product_name=2";
							}
							url=personidlink;
						}
						else if (url.contains("server/index.html")){
							String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
							String personidlink;
							if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
								personidlink=wxdlIpPort + "/m/mall/index.html?fundAccount="
										+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
										+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)+"&url="+"server/index";
							}else{
								CookieManager.getInstance().removeAllCookie();
								personidlink=wxdlIpPort + "/m/mall/index.html#!/server/index.html";
							}
							url=personidlink;
						}
						else if (url.contains("fund/index.html")){
							String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
							String personidlink;
							if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
								personidlink=wxdlIpPort + "/m/mall/index.html?fundAccount="
										+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
										+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)+"&url="+"fund/index";
							}else{
								CookieManager.getInstance().removeAllCookie();
								personidlink=wxdlIpPort + "/m/mall/#!/fund/index.html";
							}
							url=personidlink;
						}
						KActivityMgr.webClickSwitch(mActivity, HomeAdvertisementFragmentActivity.class,srcTitleVisibility, webViewLoginFlag, url);
					}
				} else {
					// Native shortcuts get the item's market id and type added, but only when the
					// intent already carries extras.
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						bundle.putInt("HQ_SHICHANG_MARKETID", mItem.getMarketId());
						bundle.putInt("HQ_SHICHANG_TYPE", mItem.getType());
						intent.putExtras(bundle);
					}
					KdsAgentMgr.onEvent(mActivity, "mode_homepage" + "_" + mItem.fun_key);
					KActivityMgr.shortcutClickSwitch(mActivity, intent);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemLongClick(View view, int item) {
			// A long press opens the shortcut editor only when the manager reports one.
			if(mShortCutMenuDataMgr.isHasZDYBtn()) {
				try {
					KdsAgentMgr.onEvent(mActivity, "mode_homepage" + "_" + "KDS_SM_ZDY");
					KActivityMgr.shortcutClickSwitch(mActivity, Intent.parseUri(KActivityMgr.getIntentString("KDS_SM_ZDY", null), 0));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Receives the news list response. A non-empty result replaces datas, redraws the list and
	 * refreshes the cache; an empty result keeps the current list. Every outcome, including status
	 * messages, ends the pull-to-refresh spinner.
	 */
	public class ZXListener extends UINetReceiveListener {
		public ZXListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			ZXListProtocol zxList = (ZXListProtocol) ptl;
			int count = zxList.resp_count;
			if (count != 0) {
				datas = new String[count][3];
				for (int i = 0; i < count; i++) {
					// Times are shortened by date() and titles normalized by ToDBC before display
					// and caching.
					datas[i][0] = date(zxList.resp_time[i]);
					datas[i][1] = ToDBC(zxList.resp_title[i]);
					datas[i][2] = zxList.resp_titleId[i];
				}
				setZXData(datas);
				if (mPullToRefreshScrollView!=null) {
					mPullToRefreshScrollView.onRefreshComplete();
				}
				// 缓存至本地
				saveToCache(datas);
			}else {
				if (mPullToRefreshScrollView!=null) {
					mPullToRefreshScrollView.onRefreshComplete();
				}
			}
		}

		@Override
		protected void onShowStatus(int msgType, NetMsg msg) {
			super.onShowStatus(msgType, msg);
			if (mPullToRefreshScrollView!=null) {
				mPullToRefreshScrollView.onRefreshComplete();
			}	
		}

	
	}
	
	/**
	 * Shortens a timestamp string. If it contains today's month-day as MM-dd, it keeps everything
	 * from index 11; otherwise it keeps the first 10 characters. For a 19-character value that is
	 * the last 8 characters today and the first 10 on other days. A string too short for the
	 * chosen substring throws StringIndexOutOfBoundsException.
	 */
	private String date(String date){		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		String formattedDate = df.format(c.getTime());
		if(date.contains(formattedDate)){
			return date.substring(11);
		}else{
			return date.substring(0,10);
		}
	}

	 /**
	  * Maps character codes one by one: 12288 becomes 32, and codes 65281 to 65374 are lowered by
	  * 65248, so 65281 becomes 33 and 65374 becomes 126. All other characters are kept, and a null
	  * input throws.
	  */
	 public static String ToDBC(String input) {  
				        char[] c = input.toCharArray();  
				        for (int i = 0; i < c.length; i++) {  
				            if (c[i] == 12288) {  
				                c[i] = (char) 32;  
				                continue;  
				            }  
				            if (c[i] > 65280 && c[i] < 65375){  
				                c[i] = (char) (c[i] - 65248);  
				            }  
				        }  
				        return new String(c);  
			}
	 
	 /**
	  * Persists clickList as a comma-joined string under cacheKey + "_click" and sets isCache. Ids
	  * must not contain commas, because initCacheData splits on them. An empty list stores an
	  * empty string, which initCacheData skips.
	  */
	 protected void saveClickListToCache(ArrayList<String> clickList) {
	isCache = true;
	if (kdsCache == null) {
		kdsCache = KdsCache.get(mActivity);
	}
	kdsCache.remove(cacheKey + "_click");
	StringBuilder temp = new StringBuilder();
	for (int i = 0; i < clickList.size(); i++) {
		temp.append(clickList.get(i));
		if (i != (clickList.size() - 1)) {
			temp.append(",");
		}
	}
	kdsCache.put(cacheKey + "_click", temp.toString());
	}

	/**
	 * 生成首页广告图片列表，并为每张图片设置点击跳转
	 */
	private List<ImageView> getImageList() {
		// With kconfigs_isStartAdv false, every configured advert gets a view; with it true, only
		// entries whose advtPosition is home_adv do. curPos keeps the config index, so a click
		// reads advtLinked and the related arrays at that index even when earlier entries were
		// skipped.
		List<ImageView> imageList = new ArrayList<ImageView>();
		for (int i = 0; i < KdsSysConfig.advtCount; i++) {
			if (!Res.getBoolean(R.bool.kconfigs_isStartAdv)
					|| (Res.getBoolean(R.bool.kconfigs_isStartAdv) && KdsSysConfig.advtPosition[i].equals("home_adv"))) {
				ImageView imageView = new ImageView(mActivity);
				final int curPos = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String linkedUrl = KdsSysConfig.advtLinked[curPos];
						String advSrcTitleVisibility = KdsSysConfig.advSrcTitleVisibility[curPos];
						String advWebViewLoginFlag = KdsSysConfig.advWebViewLoginFlag[curPos];
						// An empty linked URL is only logged. A non-empty one may be replaced by
						// the tgIp override and is then rewritten by getTtjUrl.
						if (!StringUtils.isEmpty(linkedUrl)) {
							if (!StringUtils.isEmpty(TgSettingIp.tgIp)) {
								linkedUrl = TgSettingIp.tgIp + "/kingdom/signUp/leadPage?linkType=2";
							}
							Logger.d("HomePageSherlockFragment", "switch to url = " + linkedUrl + " position = " + curPos
									+ ",advSrcTitleVisibility = " + advSrcTitleVisibility + ",advWebViewLoginFlag = " + advWebViewLoginFlag);
							if (StringUtils.isEmpty(linkedUrl)) {
								if (Logger.getDebugMode()) {
									Toast.makeText(mActivity, "没有配置广告url！", Toast.LENGTH_LONG).show();
								}
							} else {
								linkedUrl = getTtjUrl(linkedUrl);
								// getTtjUrl already handles login-required and investment links
								// itself, through the login screen or a direct switch, so those
								// are not opened again here.
								if ((linkedUrl == null || !linkedUrl.equals("needLogin"))
										&& (linkedUrl == null || !linkedUrl.contains("InvestmentAction"))) {
									KActivityMgr.webClickSwitch(mActivity, HomeAdvertisementFragmentActivity.class,
											advSrcTitleVisibility, advWebViewLoginFlag, linkedUrl);
								}
							}
						} else {
							Logger.d("HomePageSherlockFragment", "switch url is null position = " + curPos);
						}
					}
				});
				imageList.add(imageView);
			}
		}
		return imageList;
	}
	
	/**
	 * Rewrites known paths to URLs on the two configured hosts, dgPersonalWxdlIpAndPort and
	 * dgPersonalScdlIpAndPort; unmatched URLs come back unchanged. Branches are tried in order, so
	 * a URL matching several paths takes the first. With an account or password set, the new URL
	 * carries the account and the URI-encoded password; otherwise cookies are cleared and the
	 * public entry page is used.
	 */
	private String getTtjUrl(String url){
		String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalWxdlIpAndPort");
		String scdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
		String personidlink;
		if(url.contains("WxDayGoldFirstAction")){
			if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
				personidlink = wxdlIpPort  + "/cgi-bin/mobilePersonCenter/index/AppLogin?is_app_login=1&url=/cgi-bin/daygold/WxDayGoldAction?function=MyPurchase&fundAccount="
						+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
						+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword);
			}else{
				CookieManager.getInstance().removeAllCookie();
				personidlink =wxdlIpPort  + "/cgi-bin/daygold/WxDayGoldFirstAction";
			}
			url=personidlink;
		}else if (url.contains("finan/detail/productCk.html")){
			if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
				personidlink=scdlIpPort + "/m/mall/index.html?fundAccount="
						+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
						+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)+"&url="+"finan/detail/productCk@{product_id:223141,text:%27%27,risk:1,product_name:2}";
			}else{
				CookieManager.getInstance().removeAllCookie();
				personidlink=scdlIpPort + "/m/mall/index.html#!/finan/detail/productCk.html?product_id=223141&text=&risk=%E4%BD%8E%E9%A3%8E%E9%99%A9&product_name=2";
			}
			url=personidlink;
		}else if(url.contains("InvestmentAction")){
			if(KdsUserAccount.isGuest()){
				login();
				return "needLogin";
			}else{
				if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
					personidlink = wxdlIpPort 
							+ "/cgi-bin/mobilePersonCenter/index/AppLogin?is_app_login=1&url=/cgi-bin/mobilePersonCenter/investment/InvestmentAction&fundAccount="
							+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
							+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword);
					url = personidlink;

					// 日志中不输出密码
					Log.e("投顧簽約", personidlink.substring(0, personidlink.indexOf("&password=")));
					Bundle bundle = new Bundle();
					bundle.putInt("SwitchType", 1);
					bundle.putInt("hasRefresh", 0);
					bundle.putString("url", personidlink);
					bundle.putString("from", "wo_bind");
					KActivityMgr.switchWindow((ISubTabView)mActivity, "me.nereo.multiimageselector.MainActivity", bundle, false);
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("SwitchType", 2);
					bundle.putInt("hasRefresh", 0);
					bundle.putString("InputContentKey", "DGZQ_TGQY");
					intent.putExtras(bundle);
					KActivityMgr.shortcutClickSwitch(getActivity(), intent);
				}
			}
		}else if(url.contains("server/index")){
			if (!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)||!StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)){
				personidlink=scdlIpPort + "/m/mall/index.html?fundAccount="
						+ KdsSysConfig.onInterfaceA_loginAccount + "&password="
						+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)+"&url="+"server/index";
			}else{
				CookieManager.getInstance().removeAllCookie();
				personidlink=scdlIpPort + "/m/mall/index.html#!/server/index.html";
			}
			url=personidlink;
		}
		return url;
	}
	
	/**
	 * Opens the login screen with "from" set to "wo".
	 */
	public void login() {
		Bundle bundle = new Bundle();
		bundle.putString("from", "wo");
		KActivityMgr.switchWindow((ISubTabView)mActivity, "kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity",bundle,false);
	}
	
	@Override
	public void onLanguageChange() {
		// 根据切换的语言，重新更新数据
		pibv_title.setTitleText(Res.getString(R.string.kds_home_hot_spot_focus));
		SharedPreferenceUtils.setPreference("user_data", "hasUpdateConfig", false);
		homeItemViews = initViews(mShortCutMenuDataMgr.getShortcutList(mActivity));
		mAdapter.setData(homeItemViews);
		mHomePageHeaderView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mPullToRefreshScrollView.updateTitle();
	}
}
