/*
 * Builds the quotes home screen: a top tab bar over a ViewPager whose pages are the content views
 * of loaders described by the "KDS_HangQingHome_FunctionList" config. initLoader drops entries
 * that have neither a web URL nor a known loader, then fills the title array, the function-key
 * array and the LoaderManager. When hq_title_is_sliding is set, it pads the list with copies of
 * the last and first entries so the pager can wrap around. Tab clicks, pager swipes and resume all
 * update mCurrentShowItem, switch the current loader and schedule a delayed refresh. Skin changes
 * are flagged and applied on the next resume, and language changes rebuild the loaders and tab
 * titles.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.ActionBarEventMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.common.android.base.Res;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.TopTabBar;
import com.fennovik.framework.view.pagerindicator.CirclePageIndicator;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.util.LoaderManager;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 行情页面
 */
public class HangQingSherlockFragment extends BaseHangQingFragment implements TopTabBar.OnClickItemSwitchListener, SkinManager.OnSkinChangeListener, LanguageUtils.LanguageChangeListener{
	
	/**
	 * This is the page index within the padded list when sliding is on, and it indexes
	 * titleStrArray, funkeyStrArray and the LoaderManager alike.
	 */
	private int mCurrentShowItem = 0;
	private LoaderManager mLoaderManager;
	/**
	 * Keyed by function code, so each code gets one loader instance. That instance is reused when
	 * initLoader runs again after a language change, and it is shared by a padding copy and its
	 * real entry.
	 */
	private Map<String, KdsBaseViewLoader> loaderCache = new HashMap<String, KdsBaseViewLoader>();
	private LanguageUtils languageUtils;
	
	private TopTabBar mTopTabBar;
	private String[] titleStrArray;
	private String[] funkeyStrArray;
	private ViewPager mTopTabBarPager;
	private topTabBarPagerAdapter adapter;
	/**
	 * The page count when the view was created, including padding. instantiateItem uses it as the
	 * modulus.
	 */
	private int count;
	/**
	 * After initLoader this is the number of list entries, including the two padding entries in
	 * sliding mode.
	 */
	private int itemCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.abs__top_switch_bar_widget, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		SkinManager.getInstance(mActivity).setOnSkinChangeListener(this);
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);//由于语言切换和加载Loader有关，必须添加初始化就加语言改变事件
		// initLoader must run before setInitItems because it fills titleStrArray.
		initLoader();
		
		mTopTabBar = (TopTabBar) v.findViewById(R.id.topTabBar);
		mTopTabBar.setInitItems(this, titleStrArray.length, titleStrArray, mCurrentShowItem);
		mTopTabBar.setVisibility(View.VISIBLE);
		
		mTopTabBarPager = (ViewPager) v.findViewById(R.id.wcv_pager);
		adapter =new topTabBarPagerAdapter();
		count = adapter.getCount();
		mTopTabBarPager.setAdapter(adapter);
		//点点指示器
		CirclePageIndicator indicator = (CirclePageIndicator) v.findViewById(R.id.cpi_pager_indicator);
		indicator.setViewPager(mTopTabBarPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int itemPos) {
				// Wrap-around example with three real items: itemCount is 5 and the list is
				// [C,A,B,C,A]. Selecting position 0 (the copy of C) jumps to 3, the real C. Any
				// position above 3, such as 4 (the copy of A), jumps to 1, the real A.
				if (Res.getBoolean(R.bool.hq_title_is_sliding) && count > 1) {
					if(itemPos < 1){//自动滑动处理
						itemPos = getItemCount() - 2;
						mTopTabBarPager.setCurrentItem(itemPos, false);
					}else if(itemPos > getItemCount() - 2){
						mTopTabBarPager.setCurrentItem(1 ,false);
						itemPos = 1;
					}
				}
				mCurrentShowItem = itemPos;
				// The loader switch, tab highlight and analytics event all use the corrected
				// position, so the padding copies never become current.
				mLoaderManager.updateLoader(mCurrentShowItem);
				mTopTabBar.updateUiShow(mCurrentShowItem);
				KdsAgentMgr.onEvent(mActivity, "mode_hangqing_" + funkeyStrArray[itemPos]);
				refresh();
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Logger.d("tag","wanlaihuan onPageScrolled arg0 = " + position+",arg1="+positionOffset+",arg2 = "+positionOffsetPixels);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		if(Res.getBoolean(R.bool.hq_title_is_sliding)){
			mTopTabBarPager.setCurrentItem(count * 100);
			// In sliding mode the tab bar is also told to scroll with the pager.
			mTopTabBar.setIsScrollSliding(true);
		}else{
			mTopTabBarPager.setCurrentItem(mCurrentShowItem);
		}
	}
	
	

	/**
	 * @param itemCount the itemCount to set
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * @return the itemCount
	 */
	public int getItemCount() {
		return itemCount;
	}
	
	private void initLoader(){
		int i;
		mLoaderManager = new LoaderManager(mActivity);
		String hqConfig = OtherPageConfigsManager.getInstance().getConfig();
		// With a null or empty config nothing is added, and the LoaderManager stays empty.
		if(hqConfig != null && !hqConfig.equals("") ) {
			List<Map<String, String>> KDS_HangQingHome_FunctionList = JsonConfigsParser.getJsonConfigInfo(hqConfig, "KDS_HangQingHome_FunctionList",
					new String[] {"functionCode", "simpleName", "traditionalName", "webUrl" });
			List<Map<String, String>> deMapList = new ArrayList<Map<String, String>>();
			for (Map<String, String> map : KDS_HangQingHome_FunctionList) {
				KdsBaseViewLoader kdsBaseViewLoader = getViewLoaderInstance(mActivity, map.get("functionCode"));
				// An entry is dropped only when it lacks both a web URL and a known loader.
				// Entries that have a web URL but no loader are kept.
				if (StringUtils.isEmpty(map.get("webUrl")) && kdsBaseViewLoader == null) {
					if (Logger.getDebugMode())
						Toast.makeText(mActivity, "[debug]:该版本不支持[ " + map.get("simpleName") + " ]或中台配置错误！", Toast.LENGTH_LONG).show();
					deMapList.add(map);
				}
			}
			// Removal happens after the first loop so the list is not changed while it is being
			// iterated.
			for (Map<String, String> deMap : deMapList) {
				if (deMap != null)
					KDS_HangQingHome_FunctionList.remove(deMap);
			}
			
			setItemCount(KDS_HangQingHome_FunctionList.size());//设置数量
			
			if(Res.getBoolean(R.bool.hq_title_is_sliding)){
				//增加两个ITEM来实现轮播
				KDS_HangQingHome_FunctionList.add(0, KDS_HangQingHome_FunctionList.get(getItemCount() -1));
				KDS_HangQingHome_FunctionList.add(KDS_HangQingHome_FunctionList.get(1));
				
				setItemCount(KDS_HangQingHome_FunctionList.size());//设置数量----加2的数量
			}
			
			// Both arrays are sized to the padded count so their indices line up with pager
			// positions.
			titleStrArray = new String[getItemCount()];
			funkeyStrArray = new String[getItemCount()];

			
			Map<String, String> map = null;
			for (i = 0; i < getItemCount(); i++) {
				map = KDS_HangQingHome_FunctionList.get(i);
				KdsBaseViewLoader kdsBaseViewLoader = getViewLoaderInstance(mActivity, map.get("functionCode"));
				
				if(Res.getBoolean(R.bool.hq_title_is_sliding)){
					//为了虚拟滑动，需要把个数加2来处理，重置标题
					if(i == 0){
						titleStrArray[i] = "";
						funkeyStrArray[i] = map.get("functionCode");
						mLoaderManager.add(kdsBaseViewLoader);
					}else if(i == getItemCount() -1){
						titleStrArray[i] = "";
						funkeyStrArray[i] = map.get("functionCode");
						mLoaderManager.add(kdsBaseViewLoader);
					}else{
						// The traditional name is chosen only when the current language is
						// Locale.TRADITIONAL_CHINESE; otherwise the simplified name is used.
						titleStrArray[i] = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName") : map.get("simpleName"));
						funkeyStrArray[i] = map.get("functionCode");
						mLoaderManager.add(kdsBaseViewLoader);
					}
				}else{
					titleStrArray[i] = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName") : map.get("simpleName"));
					funkeyStrArray[i] = map.get("functionCode");
					mLoaderManager.add(kdsBaseViewLoader);
				}
			}
		}
	}
	
	/**
	 * Returns the cached loader for one of six known codes, creating it on first use. Any other
	 * code returns null. For the global code, the hq_is_show_quanqiu_fenlei flag picks the loader
	 * class once, when the cache entry is first made.
	 */
	private KdsBaseViewLoader getViewLoaderInstance(Activity activity, String funKey) {
		if (funKey.equals("KDS_HangQingHome_HS")) {
			if (loaderCache.get(funKey) == null) {
				HqHuShenViewLoader p = new HqHuShenViewLoader(activity, this);
				loaderCache.put(funKey, p);
			}
		} else if (funKey.equals("KDS_HangQingHome_GGT")) { // 港股通
			if (loaderCache.get(funKey) == null) {
				HQGangGuTongViewLoader p =  new HQGangGuTongViewLoader(activity, this);
				loaderCache.put(funKey, p);
			}
		} else if (funKey.equals("KDS_HangQingHome_BK")) {
			if (loaderCache.get(funKey) == null) {
				HqBanKuaiViewLoader p = new HqBanKuaiViewLoader(activity, this);
				loaderCache.put(funKey, p);
			}
		} else if (funKey.equals("KDS_HangQingHome_Global")) { // 全球股市(行情)
			if (loaderCache.get(funKey) == null) {
				if(Res.getBoolean(R.bool.hq_is_show_quanqiu_fenlei)){//控制全球分类
					ZXJTHQQuanQiuViewLoader p = new ZXJTHQQuanQiuViewLoader(activity, this);
					loaderCache.put(funKey, p);
				}else{
					HQQuanQiuViewLoader p = new HQQuanQiuViewLoader(activity, this);
					loaderCache.put(funKey, p);
				}
			}
		} else if (funKey.equals("KDS_HangQingHome_Other")) { // 其他
			if (loaderCache.get(funKey) == null) {
				HqOtherViewLoader p = new HqOtherViewLoader(activity);
				loaderCache.put(funKey, p);
			}
		} else if (funKey.equals("HQ_Other_GZ_SYGFZR")) {
			if (loaderCache.get(funKey) == null) {
				HQGuZhuanViewLoader p = new HQGuZhuanViewLoader(activity, this);
				loaderCache.put(funKey, p);
			}
		}
		return loaderCache.get(funKey);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		// When a tab manager exists, the tab comes from the intent's "InputContentKey" if it is
		// non-empty, and otherwise from the current tab index. Without a manager, the title comes
		// from the "KDS_Common_Tabbar" config.
		ActionBarTabSwitchMangger atsm =((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_HangQing");	
		if(atsm != null){
			String funKey = null;
			if(getIntent() != null && !StringUtils.isEmpty(funKey = getIntent().getStringExtra("InputContentKey"))){
				atsm.initTab(funKey);
			}else{
				atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
			}
			//用户使用哪个功能
			KdsAgentMgr.onEvent(mActivity, "mode_hangqing_KDS_HangQing");
			onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
		}else{
			List<Map<String, String>> KDS_Common_Tabbar = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(),
					"KDS_Common_Tabbar", 
					new String[] {"functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel" });
			if(KDS_Common_Tabbar != null && KDS_Common_Tabbar.size() > 0){
				// Each non-matching entry resets the title to the default text. The first
				// "KDS_HangQing" entry sets the configured name and stops the loop, so the default
				// remains only if no entry matches.
				for (Map<String, String> map : KDS_Common_Tabbar) {
					if("KDS_HangQing".equals(map.get("functionCode"))){
						mActionBar.resetTitleToDefault();
						mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName") : map.get("simpleName"));
						break;
					}else{
						mActionBar.resetTitleToDefault();
						mActionBar.setTitle("行情");
					}
				}
			}else{
				mActionBar.resetTitleToDefault();
				mActionBar.setTitle("行情");
			}
		}
		
		// The blank left text and hidden icon apply in both branches.
		mActionBar.setLeftText(" ");
		mActionBar.hideIcon();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		KdsAgentMgr.onPageStart("行情页面");
		// This is paired with postAutoRefresh(null) in onPause, so auto refresh runs only while
		// the fragment is resumed.
		postAutoRefresh(this.getView());
		mTopTabBar.setBackgroundColor(SkinManager.getColor("topTabBarColor"));
		mTopTabBar.setTextColor(SkinManager.getColor("topTabBarTextColor"));
		mTopTabBar.setLineColor(SkinManager.getColor("topBottomLineColor"));
		mTopTabBar.setIndicatorColor(SkinManager.getColor("topTabIndicatorColor"));
		mTopTabBar.setTabTextSelectedColor(SkinManager.getColor("topTabTextSelectedColor"));
		if(getIntent() !=null){
			// When "TopIndex" is absent the current item is kept. Otherwise each resume with an
			// intent moves back to that index.
			mCurrentShowItem = getIntent().getIntExtra("TopIndex", mCurrentShowItem);
		}
		mTopTabBar.updateUiShow(mCurrentShowItem);
		mTopTabBarPager.setCurrentItem(mCurrentShowItem);
		// notifyDataSetChanged sets the adapter's counter so the existing pages are rebuilt.
		adapter.notifyDataSetChanged();
		mLoaderManager.updateLoader(mCurrentShowItem);
		// Skin changes are only flagged in onSkinChanged. Here every loader, not only the current
		// one, gets onRefreshSkin once and the flag is cleared.
		if(skinChangedFlag){
			skinChangedFlag = false;
			for(int i = 0; i < mLoaderManager.count(); i++){
				mLoaderManager.getLoader(i).onRefreshSkin();
			}
		}
		refresh();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		ActionBarEventMgr.getInitialize().setOptionsMenu(getSherlockActivity(), Res.getInteger(R.integer.kds_hq_stockinfo_right_bar));
	}
	
	private Handler mHandler = new Handler();
	/**
	 * When it runs, it refreshes whichever loader is current at that moment.
	 */
	private Runnable mRefreeshRunnable = new Runnable() {
		@Override
		public void run() {
			if(mLoaderManager.getCurrentLoader() != null){
				mLoaderManager.getCurrentLoader().refresh();
			}
		}
	};
	@Override
	public void refresh() {
		super.refresh();
		// Removing the pending callback first means rapid calls within 400 ms produce a single
		// refresh.
		mHandler.removeCallbacks(mRefreeshRunnable);
		mHandler.postDelayed(mRefreeshRunnable, 400);
	}
	
	@Override
	public void autoRefresh() {
		super.autoRefresh();
		// Unlike refresh, auto refresh goes straight to the current loader without the delay.
		if(mLoaderManager.getCurrentLoader() != null){
			mLoaderManager.getCurrentLoader().autoRefresh();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		KdsAgentMgr.onPageEnd("行情页面");
		postAutoRefresh(null);
		// Cancels any pending delayed refresh so it does not run while paused.
		mHandler.removeCallbacks(mRefreeshRunnable);
		if(mLoaderManager != null && mLoaderManager.getCurrentLoader() != null){
			mLoaderManager.getCurrentLoader().onPause();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance(mActivity).removeOnSkinChangeListener(this);
		// Only the current loader receives onDestroy.
		if(mLoaderManager != null && mLoaderManager.getCurrentLoader() != null){
			mLoaderManager.getCurrentLoader().onDestroy();
		}
		languageUtils.removeLanguageChangeListener(this);
	}
	
	/**
	 * TopTabBar 选中事件
	 */
	@Override
	public void onClickItemSwitch(int position) {
		// Only the position and the pager are set here. The loader switch and refresh follow from
		// the page-change listener registered on the indicator.
		mCurrentShowItem=position;
		if(mTopTabBarPager != null)
			mTopTabBarPager.setCurrentItem(position);
	}
	private boolean skinChangedFlag = false;
	/**
	 * 当皮肤改变时回调
	 */
	@Override
	public void onSkinChanged(String newSkin) {
		skinChangedFlag = true;
	}
	
	public class topTabBarPagerAdapter extends PagerAdapter {
		/**
		 * Counts how many of the following getItemPosition calls still answer POSITION_NONE.
		 */
		private int mChildCount = 0;
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getCount() {
			return mLoaderManager.count();
		}
		@Override
		public int getItemPosition(Object object) {
			int index;
			// POSITION_NONE makes the ViewPager destroy and re-instantiate that page. After
			// notifyDataSetChanged with 5 pages, the next 5 calls return it, and later calls fall
			// back to the default.
			if (mChildCount > 0) {
				mChildCount--;
				index = POSITION_NONE;
			} else {
				index = super.getItemPosition(object);
			}
			return index;
		}
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			View v = null;
			
			if(Res.getBoolean(R.bool.hq_title_is_sliding)){
				// position % count maps a pager position to a loader. A content view can have only
				// one parent, so it is detached from the previous one before addView. Otherwise
				// addView throws IllegalStateException. removeView detaches only that view from
				// the old parent.
				ViewGroup vg = (ViewGroup) mLoaderManager.getLoader(position % count).getContentView().getParent();
				if (vg != null)
					vg.removeView(mLoaderManager.getLoader(position % count).getContentView());
				((ViewPager) container).addView(mLoaderManager.getLoader(position % count).getContentView(), 0);
				
				v = mLoaderManager.getLoader(position % count).getContentView();
			}else{
				// In non-sliding mode the old parent is emptied with removeAllViews, which
				// detaches all of its children and not only this view.
				ViewGroup vg = (ViewGroup) mLoaderManager.getLoader(position).getContentView().getParent();
				if (vg != null)
					vg.removeAllViews();
				((ViewPager) container).addView(mLoaderManager.getLoader(position).getContentView(), 0);
				
				v = mLoaderManager.getLoader(position).getContentView();
			}
			
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void onLanguageChange() {
		// Rebuilds the LoaderManager and the title and key arrays with names in the new language,
		// reusing the cached loaders. The adapter itself is refreshed by the notifyDataSetChanged
		// call in onResume.
		initLoader();
		mTopTabBar.setInitItems(this, titleStrArray.length, titleStrArray, mCurrentShowItem);
	}

}
