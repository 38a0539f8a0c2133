/*
 * Shows news headlines as one pull-to-refresh list per category read from the JSON page config,
 * with the lists placed in a ViewPager under a TopTabBar. onViewCreated calls initConfigTopItem,
 * which sizes every per-tab array from the config. When there are more than five categories, the
 * first four get lists and a fifth page holds a MoreViewLoader with the rest. Tab changes set
 * mCurrentShowItem, which the request, cache, click and adapter code all index by. req first fills
 * the tab from KdsCache and then sends a request; a ZXListener bound to that tab merges the reply
 * into allDatas, updates the adapter and writes the rows back to the cache.
 */
package kds.szkingdom.zx.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.android.phone.utils.KdsCache;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXListProtocol;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.SysInfo;
import com.fennovik.framework.view.TopTabBar;
import com.fennovik.modeZX.android.phone.R;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.zx.android.view.XRTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the tab bar's switch callback through setInitItems, and as the skin listener in
 * onResumeInit.
 */
public class KdsZXSherlockFragment extends BaseZXSherlockFragment implements
		TopTabBar.OnClickItemSwitchListener, SkinManager.OnSkinChangeListener {
	
	private TopTabBar mTopTabBar;
	private ViewPager mTopTabBarPager;

	/**
	 * Index of the tab that every request, cache read, click handler and adapter count uses; the
	 * pull listeners read it rather than their own loop index, so a pull always acts on the
	 * current tab.
	 */
	private int mCurrentShowItem = 0;
	private View[] mChildStockView;
	private ZXListAdapter[] adapter;
	
	/**
	 * Set per tab once a non-empty reply arrives; reqData(false) sends no request for a tab that
	 * is already loaded.
	 */
	private boolean[] tab_isLoadFinish;
	
	/**
	 * Rows shown per tab, each row being [time, title, titleID].
	 */
	private String[][][] allDatas=new String[0][0][0];
	/**
	 * Rows parsed from the latest reply, before they are merged into allDatas.
	 */
	private String[][][] datas=new String[0][0][0];
	/**
	 * Rows that the next reply is appended to; null means the next reply replaces the tab's list
	 * instead.
	 */
	private String[][][] tempDatas=new String[0][0][0];
	private String[] funkey;
	private String[] reqKey;
	private String[] titleStrArray;
	
	/**
	 * Inclusive row range requested for each tab; every tab starts at 0..19, which is 20 rows.
	 */
	private int[] startIndexs = new int[]{};
	private int[] endIndexs = new int[]{};

	/**
	 * True when the config lists more than five categories; in that case only indices 0 to 3 are
	 * list tabs.
	 */
	private boolean isShowMore = false;
	
	private KdsCache kdsCache;

	/**
	 * TitleIDs the user opened, keyed by tab index, and mirrored in KdsCache under functionCode +
	 * "_click".
	 */
	private HashMap<Integer, ArrayList<String>> clickList = new HashMap<Integer, ArrayList<String>>();
	
	/**
	 * Set by refresh() and cleared by both pulls; ZXListener reads it to choose between
	 * overwriting rows in place and replacing the list.
	 */
	private boolean isRefresh=false;
	/**
	 * True once this tab's click list has been saved during this session, so initCacheData does
	 * not overwrite the in-memory list with the cached one.
	 */
	private boolean[] isCache;

	public KdsZXSherlockFragment() {
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		SkinManager.getInstance(mActivity).setOnSkinChangeListener(this);
		// The action bar is set up only while this fragment is the activity's current one.
		if(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof KdsZXSherlockFragment){
			List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(),
					"KDS_Common_Tabbar", new String[] {
					"functionCode", "simpleName", "traditionalName",
					"iconUrlNor", "iconUrlSel" });
			String actionstring = "";
			// Any entry that is not KDS_News sets the default title, and a later KDS_News entry
			// overwrites it and stops the loop; an empty or missing config uses the default.
			if (bottomPanelMap != null && bottomPanelMap.size() > 0) {

				for (Map<String, String> map : bottomPanelMap) {
					if ("KDS_News".equals(map.get("functionCode"))) {
						actionstring = LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? 
								map.get("traditionalName") : map.get("simpleName");
								mActionBar.resetTitleToDefault();
								mActionBar.setTitle(actionstring);
								break;
					} else {
						actionstring = "资讯";
						mActionBar.resetTitleToDefault();
						mActionBar.setTitle(actionstring);
					}
				}
			} else {
				actionstring = "资讯";
				mActionBar.resetTitleToDefault();
				mActionBar.setTitle(actionstring);
			}
			mActionBar.setLeftText(" ");
			mActionBar.hideIcon();
			if(Res.getBoolean(R.bool.is_web_new)){
				mActionBar.hide();
			}
			// Passes the bottom-bar position of the KDS_News entry so the activity can update its
			// UI for it.
			onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex("KDS_News"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the current tab on each resume while this fragment is showing.
		if (((KingDomFragmentActivity) getSherlockActivity())
				.getCurrentFragment() instanceof KdsZXSherlockFragment) {
			refresh();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@SuppressLint("NewApi")
	private void initConfigTopItem() {
		mTopTabBar.setLineColor(SkinManager.getColor("topBottomLineColor"));
		mTopTabBar.setIndicatorColor(SkinManager
				.getColor("topTabIndicatorColor"));
		mTopTabBar.setTabTextSelectedColor(SkinManager
				.getColor("topTabTextSelectedColor"));

		if(Res.getBoolean(R.bool.is_web_new)){
			mTopTabBar.setBackgroundColor(SkinManager
					.getColor("actionBarBackgoundColor"));
		}
		
		// With no config text, every per-tab array keeps its empty default and funkey,
		// titleStrArray and mChildStockView stay null.
		if (OtherPageConfigsManager.getInstance().getConfig() != null
				&& !OtherPageConfigsManager.getInstance().getConfig().equals("")) {
			
			List<Map<String, String>> KDS_News_FunctionList = JsonConfigsParser
					.getJsonConfigInfo(OtherPageConfigsManager.getInstance()
							.getConfig(), "KDS_Self_News_FunctionList",
							new String[] { "functionCode", "simpleName",
					"traditionalName", "webUrl" });
			
			int size =KDS_News_FunctionList.size();
			if(size <= 0){
				KDS_News_FunctionList = JsonConfigsParser
						.getJsonConfigInfo(OtherPageConfigsManager.getInstance()
								.getConfig(), "KDS_News_FunctionList",
								new String[] { "functionCode", "simpleName",
						"traditionalName", "webUrl" });
				size =KDS_News_FunctionList.size();
			}
			// Up to five categories: each one gets its own list tab.
			if(size <=5){
				
				funkey=new String[KDS_News_FunctionList.size()];
				reqKey=new String[KDS_News_FunctionList.size()];
				titleStrArray=new String[KDS_News_FunctionList.size()];
				mChildStockView = new View[KDS_News_FunctionList.size()];
				tab_isLoadFinish = new boolean[KDS_News_FunctionList.size()];
				adapter=new ZXListAdapter[KDS_News_FunctionList.size()];
				
				startIndexs = new int[KDS_News_FunctionList.size()];
				endIndexs = new int[KDS_News_FunctionList.size()];
				datas=new String[KDS_News_FunctionList.size()][0][0];
				allDatas=new String[KDS_News_FunctionList.size()][0][0];
				tempDatas=new String[KDS_News_FunctionList.size()][0][0];
				isCache = new boolean[size];
				for (int i = 0; i < KDS_News_FunctionList.size(); i++) {
					Map<String, String> map = KDS_News_FunctionList.get(i);
					funkey[i]=map.get("functionCode");
					reqKey[i]=map.get("webUrl");
					titleStrArray[i]= (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? 
							map.get("traditionalName") : map.get("simpleName"); 
					tab_isLoadFinish[i] = false;
					isCache[i] = false;
					startIndexs[i] = 0;
					// The first page is rows 0..19.
					endIndexs[i] = 19;
					
					clickList.put(i, new ArrayList<String>());
					
					PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) LayoutInflater
							.from(mActivity).inflate(
									R.layout.kds_zx_ptr_listview, null);
					// Pull-down clears tempDatas so the reply replaces the list, resets the range
					// to 0..19, and clears isCache so the saved click list is read again.
					mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							tempDatas[mCurrentShowItem] = null;
							startIndexs[mCurrentShowItem] = 0;
							endIndexs[mCurrentShowItem] = 19;
							isCache[mCurrentShowItem] = false;
							isRefresh = false;
							reqData(true);
							Logger.d("OnRefreshListener", "onPullDownToRefresh and stratIndex = " + startIndexs[mCurrentShowItem] + ", endIndex = " + endIndexs[mCurrentShowItem]);
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							// Pull-up requests the next 20 rows, for example 0..19 becomes 20..39;
							// tempDatas still holds the current rows, so the reply is appended to
							// them.
							startIndexs[mCurrentShowItem] = endIndexs[mCurrentShowItem] +1;
							endIndexs[mCurrentShowItem] += 20;
							isRefresh = false;
							reqData(true);
							
							Logger.d("OnRefreshListener", "onPullDownToRefresh and stratIndex = " + startIndexs[mCurrentShowItem] + ", endIndex = " + endIndexs[mCurrentShowItem]);
						}
					});
					
					adapter[i]=new ZXListAdapter(mActivity);
					mPullToRefreshListView.setAdapter(adapter[i]);
					mChildStockView[i] = mPullToRefreshListView;
					
					// The pulled list reports positions offset by one, so position - 1 is the row
					// in allDatas.
					mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if(allDatas != null && allDatas.length != 0){
								// Records the titleID, saves the whole click list, marks the row
								// as read, and opens the detail screen with that ID.
								clickList.get(mCurrentShowItem).add(allDatas[mCurrentShowItem][position - 1][2]);
								saveClickListToCache(clickList.get(mCurrentShowItem));
								
								XRTextView txt_title = (XRTextView)view.findViewById(R.id.txt_zx_title);
								TextView txt_time = (TextView)view.findViewById(R.id.txt_zx_time);
								
								txt_title.setTextColor(Res.getColor(R.color.listmaintitleColor_read));
								txt_time.setTextColor(Res.getColor(R.color.timeColor_read));
								
								Bundle bundle = new Bundle();
								bundle.putString("KDS_ZX_TITLE_ID", allDatas[mCurrentShowItem][position - 1][2]);
								KActivityMgr.switchWindow(
										(ISubTabView) mActivity,
										ZXDetailSherlockFragmentActivity.class, bundle, false);
							}
						}
					});
				}
			}else{
				// More than five categories: funkey and reqKey hold every entry, but only the
				// first four become list tabs, and page five is the "more" page.
				isShowMore = true;
				funkey=new String[KDS_News_FunctionList.size()];
				reqKey=new String[KDS_News_FunctionList.size()];
				titleStrArray=new String[5];
				mChildStockView = new View[5];
				tab_isLoadFinish = new boolean[4];
				adapter=new ZXListAdapter[4];
				
				startIndexs = new int[4];
				endIndexs = new int[4];
				datas=new String[4][0][0];
				allDatas=new String[4][0][0];
				tempDatas=new String[4][0][0];
				isCache = new boolean[4];
				for (int i = 0; i < 4; i++) {
					Map<String, String> map = KDS_News_FunctionList.get(i);
					funkey[i]=map.get("functionCode");
					reqKey[i]=map.get("webUrl");
					titleStrArray[i]=(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? 
							map.get("traditionalName") : map.get("simpleName"); 
					tab_isLoadFinish[i] = false;
					isCache[i] = false;
					startIndexs[i] = 0;
					endIndexs[i] = 19;
					
					clickList.put(i, new ArrayList<String>());
					
					PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) LayoutInflater
							.from(mActivity).inflate(
									R.layout.kds_zx_ptr_listview, null);
					mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							tempDatas[mCurrentShowItem] = null;
							startIndexs[mCurrentShowItem] = 0;
							endIndexs[mCurrentShowItem] = 19;
							// Unlike the branch above, this pull-down leaves isCache unchanged.
							isRefresh = false;
							reqData(true);
							Logger.d("OnRefreshListener", "onPullDownToRefresh and stratIndex = " + startIndexs[mCurrentShowItem] + ", endIndex = " + endIndexs[mCurrentShowItem]);
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							startIndexs[mCurrentShowItem] = endIndexs[mCurrentShowItem] +1;
							endIndexs[mCurrentShowItem] += 20;
							isRefresh = false;
							reqData(true);
							
							Logger.d("OnRefreshListener", "onPullDownToRefresh and stratIndex = " + startIndexs[mCurrentShowItem] + ", endIndex = " + endIndexs[mCurrentShowItem]);
						}
					});
					
					adapter[i]=new ZXListAdapter(mActivity);
					mPullToRefreshListView.setAdapter(adapter[i]);
					mChildStockView[i] = mPullToRefreshListView;
					
					mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if(allDatas != null && allDatas.length != 0){
								clickList.get(mCurrentShowItem).add(allDatas[mCurrentShowItem][position - 1][2]);
								saveClickListToCache(clickList.get(mCurrentShowItem));
								
								TextView txt_title = (TextView)view.findViewById(R.id.txt_zx_title);
								TextView txt_time = (TextView)view.findViewById(R.id.txt_zx_time);
								
								txt_title.setTextColor(Res.getColor(R.color.zx_onclick_color));
								txt_time.setTextColor(Res.getColor(R.color.zx_onclick_color));
								
								Bundle bundle = new Bundle();
								Logger.d("KdsZXListBaseSherlockFragment", "KDS_ZX_TITLE_ID = " + allDatas[mCurrentShowItem][position - 1][2]);
								bundle.putString("KDS_ZX_TITLE_ID", allDatas[mCurrentShowItem][position - 1][2]);
								KActivityMgr.switchWindow(
										(ISubTabView) mActivity,
										"kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity", bundle, false);
							}
						
						}
					});
				}
				
				// Entries from index 4 onward become [name, functionCode, webUrl] rows for
				// MoreViewLoader; for example, seven categories give three rows.
				titleStrArray[4]="更多";
				String[][] zxData = new String[KDS_News_FunctionList.size()-4][3];
				for (int i = 0; i < zxData.length; i++) {
					Map<String, String> map = KDS_News_FunctionList.get(i + 4);
					zxData[i][0] = (LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE) ? 
							map.get("traditionalName") : map.get("simpleName"); 
					zxData[i][1] = map.get("functionCode");
					zxData[i][2] = map.get("webUrl");
				}
				MoreViewLoader moreViewLoader = new MoreViewLoader(mActivity);
				moreViewLoader.setData(this, zxData);
				mChildStockView[4] = moreViewLoader;
			}
		}
	}
	
	/**
	 * Joins the IDs with commas, so [a, b] becomes "a,b", and replaces the old cache entry. Each
	 * click adds an ID again, so an ID opened twice appears twice. Setting isCache keeps
	 * initCacheData from reloading the list over this one.
	 */
	protected void saveClickListToCache(ArrayList<String> arrayList) {
		isCache[mCurrentShowItem] = true;
		kdsCache.remove(funkey[mCurrentShowItem] + "_click");
		StringBuilder temp = new StringBuilder();
		for (int i = 0; i < arrayList.size(); i++) {
			temp.append(arrayList.get(i));
			if(i != arrayList.size() - 1){
				temp.append(",");
			}
		}
		kdsCache.put(funkey[mCurrentShowItem] + "_click", temp.toString());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.zx_abs__top_switch_bar_widget,
				container, false);
	}

	/**
	 * The order matters: the tab bar is found, the config is read, and only then are the bar items
	 * and the pager built from the arrays that the config sized.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTopTabBar = (TopTabBar) view.findViewById(R.id.topTabBar);
		initConfigTopItem();// set top_TabBar
		if(Res.getBoolean(R.bool.is_web_new)){
			mTopTabBar.setTextColor(Res.getColor(R.color.white));
		}else{
			mTopTabBar.setTextColor(Res.getColor(R.color.black));
		}
		
		// Passing this makes the fragment the bar's switch callback.
		mTopTabBar.setInitItems(this, titleStrArray.length, titleStrArray,
				mCurrentShowItem);
		mTopTabBar.setVisibility(View.VISIBLE);

		mTopTabBarPager = (ViewPager) view.findViewById(R.id.wcv_pager);

		mTopTabBarPager.setAdapter(new GuangGaoAdapter());

		mTopTabBarPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// In more mode, selecting page 4 leaves mCurrentShowItem unchanged and sends no
			// request. For a loaded tab, tempDatas is set to its rows and reqData(false) does
			// nothing. For an unloaded tab, tempDatas is null, so the first reply replaces the
			// list.
			@Override
			public void onPageSelected(int idx) {
				mTopTabBar.updateUiShow(idx);
				if(!StringUtils.isEmpty(funkey[idx])){
					KdsAgentMgr.onEvent(mActivity, "mode_zixun_" + funkey[idx]);
				}
				if(isShowMore){
					if(idx < 4){
						mCurrentShowItem = idx;
						tempDatas[mCurrentShowItem] = tab_isLoadFinish[mCurrentShowItem] ? allDatas[mCurrentShowItem] : null;
						startIndexs[mCurrentShowItem] = 0;
						reqData(false);
					}
				}else{
					mCurrentShowItem = idx;
					tempDatas[mCurrentShowItem] = tab_isLoadFinish[mCurrentShowItem] ? allDatas[mCurrentShowItem] : null;
					startIndexs[mCurrentShowItem] = 0;
					reqData(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		mTopTabBarPager.setCurrentItem(0);
		
		// The cache is obtained here, and the refresh, click and request paths read it afterwards.
		kdsCache = KdsCache.get(mActivity);
	}

	@Override
	public void refresh() {
		super.refresh();
		tempDatas[mCurrentShowItem] = null;
		isCache[mCurrentShowItem] = false;
		isRefresh = true;
		reqData(true);
	}

	/**
	 * The parameter shadows the field: true always requests, and false requests only when the tab
	 * has not yet loaded.
	 */
	private void reqData(boolean isRefresh) {
		if(!isRefresh){
			if(!tab_isLoadFinish[mCurrentShowItem]){
				req();
			}
		}else{
			req();
		}
	}

	/**
	 * Cached rows are shown before the reply arrives. The listener captures the tab index, so the
	 * reply lands in the right tab even if the user switches tabs meanwhile.
	 */
	private void req() {
		initCacheData();
		ZXListener listener = new ZXListener(mActivity, mCurrentShowItem);
		if(!StringUtils.isEmpty(funkey[mCurrentShowItem])){
			// The watch-list category requests news for the user's saved stock codes. Without
			// codes, it clears the cached list and the tab, shows a toast, and sends nothing.
			if(funkey[mCurrentShowItem].equals("KDS_News_ZiXuan")){
				String stockCode = UserStockSQLMgr.selectStockCodes_Market(mActivity);
				if(StringUtils.isEmpty(stockCode)){
					kdsCache.remove("KDS_News_ZiXuan");
					allDatas[mCurrentShowItem] = null;
					adapter[mCurrentShowItem].setData(allDatas[mCurrentShowItem]);
					adapter[mCurrentShowItem].notifyDataSetChanged();
					((PullToRefreshListView)mChildStockView[mCurrentShowItem]).onRefreshComplete();
					KdsToast.showMessage(mActivity, Res.getString(R.string.kds_zx_null_stock));
					return;
				}
				Logger.d("KdsZXSherlockFragment", "请求自选股资讯，stockCode= " + stockCode);
				ZXReq.reqZXG(startIndexs[mCurrentShowItem], endIndexs[mCurrentShowItem],stockCode, listener);
			}else{
				ZXReq.reqZX(reqKey[mCurrentShowItem], startIndexs[mCurrentShowItem],endIndexs[mCurrentShowItem], listener);
			}
			((BaseSherlockFragmentActivity) mActivity).showNetReqProgress();
		}else{
			// An empty function code means the category cannot be requested, so only a message is
			// shown.
			SysInfo.showMessage(mActivity, "错误：中台没有配置功能键！");
		}

	}

	/**
	 * Reloads the click list from "<functionCode>_click" only while isCache is false, replacing
	 * the in-memory contents. It then fills allDatas from the cached
	 * {"news":[{time,title,titleID}]} object.
	 */
	private void initCacheData() {
		String click = kdsCache.getAsString(funkey[mCurrentShowItem] + "_click");
		if(!StringUtils.isEmpty(click) && !isCache[mCurrentShowItem]){
			String[] array = click.split(",");
			clickList.get(mCurrentShowItem).removeAll(clickList.get(mCurrentShowItem));
			for (int i = 0; i < array.length; i++) {
				clickList.get(mCurrentShowItem).add(array[i]);
			}
		}
		JSONObject json = kdsCache.getAsJSONObject(funkey[mCurrentShowItem]);
		if(json != null && json.has("news")){
			try {
				JSONArray newsList = json.getJSONArray("news");
				int len = newsList.length();
				allDatas[mCurrentShowItem] = new String[len][3];
				for (int i = 0; i < len; i++) {
					JSONObject mNew = newsList.getJSONObject(i);
					String time = mNew.getString("time");
					String title = mNew.getString("title");
					String titleID = mNew.getString("titleID");
					allDatas[mCurrentShowItem][i][0] = time;
					allDatas[mCurrentShowItem][i][1] = title;
					allDatas[mCurrentShowItem][i][2] = titleID;
				}
				
				adapter[mCurrentShowItem].setData(allDatas[mCurrentShowItem]);
				adapter[mCurrentShowItem].notifyDataSetChanged();
				
				Logger.d("KdsZXSherlockFragment", "--- read data from cache ---");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the same JSON shape that initCacheData reads. JSONObject.quote escapes each value,
	 * and String.valueOf turns a null cell into the text "null". Empty or null data leaves the
	 * previous cache entry in place.
	 */
	private void saveToCache(String[][] data, int index) {
		if(data != null && data.length > 0){
			kdsCache.remove(funkey[index]);
			StringBuilder sb = new StringBuilder();
			sb.append("{\"news\":[");
			for (int i = 0; i < data.length; i++) {
				sb.append("{");
				sb.append("\"time\":");
				sb.append(JSONObject.quote(String.valueOf(data[i][0])));
				sb.append(",");
				
				sb.append("\"title\":");
				sb.append(JSONObject.quote(String.valueOf(data[i][1])));
				sb.append(",");
				
				sb.append("\"titleID\":");
				sb.append(JSONObject.quote(String.valueOf(data[i][2])));
				
				sb.append("}");
				
				if(i != data.length -1){
					sb.append(",");
				}
			}
			sb.append("]}");
			try {
				kdsCache.put(funkey[index], new JSONObject(sb.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * One page per element of mChildStockView; each page's view is also its key object.
	 */
	public class GuangGaoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mChildStockView.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mChildStockView[position], 0);
			return mChildStockView[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mChildStockView[position]);
		}
	}

	private class ViewHolder {
		TextView txt_title;
		TextView txt_time;
	}

	/**
	 * Its datas field shadows the fragment's field of the same name and holds just one tab's rows.
	 */
	private class ZXListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private String[][] datas;
		public ZXListAdapter(Context mContext) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setData(String[][] data) {
			this.datas = data;
		}

		@Override
		public int getCount() {
			// In more mode, any current tab index of 4 or above gives an empty list.
			if(isShowMore){
				if(mCurrentShowItem < 4){
					return datas == null ? 0:datas.length;
				}else{
					return 0;
				}
			}else{
				return datas == null ? 0:datas.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.kds_zx_base_item_layout, null);

				viewHolder.txt_title = (TextView) convertView
						.findViewById(R.id.txt_zx_title);
				viewHolder.txt_time = (TextView) convertView
						.findViewById(R.id.txt_zx_time);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A reused row may still carry the read colour, so the colours are reset to unread
			// first. The row then turns to the read colour if its titleID is in the current tab's
			// click list.
			viewHolder.txt_title.setTextColor(Res.getColor(R.color.listmaintitleColor_unread));
			viewHolder.txt_time.setTextColor(Res.getColor(R.color.timeColor_unread));
			ArrayList<String> list = clickList.get(mCurrentShowItem);
			for (int i = 0; i < list.size(); i++) {
				if(datas[position][2].equals(list.get(i))){
					viewHolder.txt_title.setTextColor(Res.getColor(R.color.zx_onclick_color));
					viewHolder.txt_time.setTextColor(Res.getColor(R.color.zx_onclick_color));
				}
			}
			
			viewHolder.txt_time.setText(datas[position][0]);
			viewHolder.txt_title.setText(datas[position][1]);
			
			viewHolder.txt_title.setTextSize(Res.getDimen(R.dimen.zixun_title_textsize2));

			return convertView;
		}
	}

	/**
	 * Compares against today's "MM-dd". Today's rows show the text from index 11 on, and other
	 * rows show the first ten characters, so the reply's time text is expected to start with the
	 * date.
	 */
	private String date(String date) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		String formattedDate = df.format(c.getTime());

		if (date.contains(formattedDate)) {
			// today's news shows only the time part
			return date.substring(11);
		} else {
			return date.substring(0, 10);
		}
	}

	/**
	 * The tab index is fixed when the request is sent, so every array write below targets that
	 * tab.
	 */
	private class ZXListener extends UINetReceiveListener {
		private int mIndex = 0;
		
		public ZXListener(Activity activity, int index) {
			super(activity);
			mIndex = index;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			ZXListProtocol zxList = (ZXListProtocol) ptl;
			int count = zxList.resp_count;
			// A reply with zero rows keeps the rows a pull-up was appending to (tempDatas) and
			// clears the tab's list otherwise.
			if(count != 0){
				// Marks the tab as loaded, so later reqData(false) calls skip the network.
				tab_isLoadFinish[mIndex] = true;
				datas[mIndex] = new String[count][3];
				
				for (int i = 0; i < count; i++) {
					// Time is shortened by date(), and the title is converted to half-width
					// characters by ToDBC.
					datas[mIndex][i][0] = date(zxList.resp_time[i]);
					datas[mIndex][i][1] = ToDBC(zxList.resp_title[i]);
					datas[mIndex][i][2] = zxList.resp_titleId[i];
				}
				
				// If earlier rows are still held in tempDatas, this page is appended. For example,
				// 20 held rows plus 20 received gives a 40-row list. Pull-down, selecting a page not
				// yet loaded and refresh() null tempDatas first, so in those cases the reply replaces the list
				// instead.
				if(tempDatas[mIndex] != null && tempDatas[mIndex].length > 0){
					allDatas[mIndex] = new String[tempDatas[mIndex].length + count][3];
					for (int i = 0; i < allDatas[mIndex].length; i++) {
						if(i < tempDatas[mIndex].length){
							allDatas[mIndex][i] = tempDatas[mIndex][i];
						}else{
							allDatas[mIndex][i] = datas[mIndex][i - tempDatas[mIndex].length];
						}
					}
				}else{
					// After refresh(), if the tab already holds 20 or more rows, reply rows
					// overwrite from startIndexs onward, and rows past the end are dropped. For
					// example, 40 held rows with 20 received at start 0 replace rows 0..19 and
					// keep rows 20..39. With fewer held rows, the reply replaces the list.
					if(isRefresh){
						int len = allDatas==null || allDatas[mIndex] == null ? 0 : allDatas[mIndex].length;
						if (len >= 20) {
							for (int i = 0; i < count; i++) {
								if(startIndexs[mIndex] + i < allDatas[mIndex].length){
									allDatas[mIndex][startIndexs[mIndex] + i] = datas[mIndex][i];
								}
							}
						}else{
							allDatas[mIndex] = datas[mIndex];
						}
					}else{
						allDatas[mIndex] = datas[mIndex];
					}
				}
				
				// The merged list becomes the base that the next pull-up appends to.
				tempDatas[mIndex] = allDatas[mIndex];
				
				adapter[mIndex].setData(allDatas[mIndex]);
				adapter[mIndex].notifyDataSetChanged();

				((PullToRefreshListView) mChildStockView[mIndex]).onRefreshComplete();

				if (mActivity != null) {
					((BaseSherlockFragmentActivity) mActivity).hideNetReqProgress();
				}
				
				// The cache holds the merged list, not just the latest page.
				saveToCache(allDatas[mIndex], mIndex);
				
			}else{
				allDatas[mIndex] = tempDatas[mIndex];
				adapter[mIndex].setData(allDatas[mIndex]);
				adapter[mIndex].notifyDataSetChanged();
				((PullToRefreshListView) mChildStockView[mIndex]).onRefreshComplete();
				
				if (mActivity != null) {
					((BaseSherlockFragmentActivity) mActivity).hideNetReqProgress();
				}
			}
			
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			((PullToRefreshListView) mChildStockView[mIndex]).onRefreshComplete();
			
			if (mActivity != null) {
				((BaseSherlockFragmentActivity) mActivity).hideNetReqProgress();
			}
		}
		
		
	}

	/**
	 * Height is descent minus ascent, rounded up, plus 2. For example, ascent -11.2 and descent
	 * 2.9 give 14.1, then 15, then 17.
	 */
	public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();  

        return (int)Math.ceil(fm.descent - fm.ascent) +2;  
    }
	
	/**
	 * Converts full-width characters to half-width. U+3000 becomes a plain space, and
	 * U+FF01..U+FF5E shift down by 65248 to U+0021..U+007E, so full-width 'Ａ' (U+FF21) becomes 'A'
	 * (U+0041).
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);

			}
		}
		return new String(c);
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// This screen has no search button.
		mActionBar.hideSearchButton();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * In more mode, choosing tab 4 keeps the previous list tab as current but still moves the
	 * pager. The current tab's adapter is then rebound to its rows.
	 */
	@Override
	public void onClickItemSwitch(int selectedItem) {
		if(isShowMore){
			if(selectedItem < 4){
				mCurrentShowItem = selectedItem;
			}
		}else{
			mCurrentShowItem = selectedItem;
		}
		if(mTopTabBarPager != null){
			mTopTabBarPager.setCurrentItem(selectedItem);
		}
		adapter[mCurrentShowItem].setData(allDatas[mCurrentShowItem]);
		adapter[mCurrentShowItem].notifyDataSetChanged();
	}
	
	@Override
	public void onMenuItemAction(View item) {
		super.onMenuItemAction(item);
	}

	/**
	 * Recolours the tab bar only when is_web_new is set; otherwise the colours set in
	 * initConfigTopItem stay.
	 */
	@Override
	public void onSkinChanged(String skinTypeKey) {
		if(Res.getBoolean(R.bool.is_web_new)){
			mTopTabBar.setLineColor(SkinManager.getColor("hpMode_divider_color"));
			mTopTabBar.setIndicatorColor(SkinManager
					.getColor("topTabIndicatorColor"));
			mTopTabBar.setTabTextSelectedColor(SkinManager
					.getColor("topTabTextSelectedColor"));
			mTopTabBar.setBackgroundColor(SkinManager
					.getColor("actionBarBackgoundColor"));
		}
	}
}
