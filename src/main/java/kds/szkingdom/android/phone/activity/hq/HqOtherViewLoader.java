/*
 * Builds a page of market entry tiles from the JSON configuration held by OtherPageConfigsManager.
 * For each category under "KDS_HangQingOther_FunctionList" it adds a CategoryView header followed
 * by a three-column grid of that category's items, labelled in traditional or simplified Chinese.
 * Tapping a tile logs an event and opens a screen chosen from the item's functionCode, passing a
 * Bundle built from the item. The whole page is rebuilt on skin refresh and on language change.
 * The language listener is registered in the constructor and removed in onDestroy.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;

import custom.szkingdom2014.android.phone.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.geguqiquan.GgQqActivity;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.szkingdom.android.phone.widget.KdsGridAdapter;
import kds.fennovik.android.phone.widget.KdsGritLayout;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;

public class HqOtherViewLoader extends KdsBaseViewLoader implements LanguageUtils.LanguageChangeListener{
	private Activity mActivity ;
	private View loadView;
	private LinearLayout ll_parent;
	private LanguageUtils languageUtils;
	/**
	 * Holds only the adapter of the most recently built category grid.
	 */
	private OtherGridAdapter geGuAdapter;
	
	public HqOtherViewLoader(Activity activity) {
		super(activity);
		mActivity = activity;
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initConfigItemView(ViewGroup ll_parent){
		// Clearing first lets skin and language changes rebuild the page without duplicating
		// categories; with no config the page is simply left empty.
		ll_parent.removeAllViews();
		String configInfo = OtherPageConfigsManager.getInstance().getConfig();
		if(configInfo == null || configInfo.equals(""))
			return;
		String[] strKeys = new String[]{"functionCode", "simpleName", "traditionalName"};
		List<Map<String, String>> categoryList = JsonConfigsParser.getJsonConfigInfo(
				configInfo
				, "KDS_HangQingOther_FunctionList", strKeys);
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		Map<String, String> map;
	
		for(int i = 0 ;i < categoryList.size() ; i++){
			map = categoryList.get(i);
			CategoryView categoryView =(CategoryView)inflater.inflate(R.layout.kds_hq_category_view, null);
			// Labels use traditionalName when the current language is Locale.TRADITIONAL_CHINESE,
			// otherwise simpleName; the same rule is used for tiles and screen titles.
			categoryView.setText(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName")  : map.get("simpleName"));
			categoryView.setVisibilityForBottomLine(false);
			categoryView.setVisibilityForRightBtn(View.GONE );
			ll_parent.addView(categoryView);


			// Each category's items are stored in the config under a key equal to that category's
			// functionCode.
			List<Map<String, String>> mapList
			= JsonConfigsParser.getJsonConfigInfo(
					OtherPageConfigsManager.getInstance().getConfig()
					, map.get("functionCode")
					, new String[]{"functionCode", "simpleName", "traditionalName","marketCode","goodsCode"});
			int allCount = mapList.size();
			int hang_count, lie_count = 3;
			// Ceiling division by 3 columns: 7 items give 7 % 3 = 1, so 2 + 1 = 3 rows; 6 items
			// give 2 rows; 0 items give 0 rows.
			if (allCount % lie_count <= 0) {
				hang_count = allCount / lie_count;
			} else {
				hang_count = allCount / lie_count + 1;
			}

			View kdsGritRoot = inflater.inflate(R.layout.kds_hq_grit_layout, null);
			ll_parent.addView(kdsGritRoot);

			String[] otherArray = new String[mapList.size()];
			for(int j = 0 ; j < mapList.size() ; j++){
				Map<String, String> item_map = mapList.get(j);
				otherArray[j] = LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? item_map.get("traditionalName") : item_map.get("simpleName");
			}
			// A separate adapter is made per category, each owning that category's item list.
			geGuAdapter = new OtherGridAdapter(activity);
			geGuAdapter.setData(mapList);
			KdsGritLayout kdsGritLayout = (KdsGritLayout) kdsGritRoot.findViewById(R.id.grid_layout);
			kdsGritLayout.setHangLieCount(hang_count, lie_count);
			kdsGritLayout.setSpace(30, 30);
			kdsGritLayout.setAdapter(geGuAdapter);
			geGuAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View getContentView() {
		if (loadView == null) {
			// Inflated once; later calls return the same view, and skin and language changes
			// rebuild its contents in place.
			loadView = LayoutInflater.from(activity).inflate(R.layout.kds_hq_other_layout, null, false);
			
			ll_parent = (LinearLayout) loadView.findViewById(R.id.ll_parent);
			loadView.setBackgroundColor(SkinManager.getColor("OtherBgColor"));
			loadView.setBackgroundColor(SkinManager.getColor("OtherBgColor"));
			initConfigItemView(ll_parent);
		}
		return loadView;
	}
	
	@Override
	public void onRefreshSkin() {
		if (loadView != null) {
			loadView.setBackgroundColor(SkinManager.getColor("OtherBgColor"));
		}
		if (ll_parent != null) {
			// Rebuilding the grids lets newly created tiles pick up the new skin colors.
			initConfigItemView(ll_parent);
		}
	}
	
	private class OtherGridAdapter extends KdsGridAdapter{

		private List<Map<String, String>> itemMapList;
		private LayoutInflater inflater;
		
		public OtherGridAdapter(Context context) {
			super(context);
			inflater= LayoutInflater.from(context);
		}
		
		public void setData(List<Map<String, String>> listData){
			itemMapList = listData;
		}
		
		@Override
		public int getCount() {
			return itemMapList == null ? 0 : itemMapList.size();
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
			Logger.d("调优-市场", "getView convertView = "+convertView);
			TextView gritText; 
			// Label text and the click listener are set only when a new tile is inflated; a
			// recycled tile gets its TextView back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.kds_hq_other_item, null);
				gritText = (TextView) convertView.findViewById(R.id.item_text);
				Map<String, String> iteMap = itemMapList.get(position);
				gritText.setText(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? iteMap.get("traditionalName") : iteMap.get("simpleName"));
				convertView.setOnClickListener(new ShiChangOnClickListener(position));
				convertView.setTag(gritText);
			} else {
				gritText = (TextView) convertView.getTag();
			}
				// Colors are reapplied on every call so skin changes also reach recycled tiles.
				convertView.setBackgroundColor(SkinManager.getColor("textViewColor"));
				gritText.setTextColor(SkinManager.getColor("OtherTextColor"));
			return convertView;
		}
		
		class ShiChangOnClickListener implements View.OnClickListener{
			/**
			 * Position captured when the tile is created, used to look up the item when it is
			 * clicked.
			 */
			private int position;
			
			public ShiChangOnClickListener(int postion){
				this.position = postion;
			}
			@Override
			public void onClick(View v) {
				Map<String, String> iteMap = itemMapList.get(position);
				// Logs one analytics event per tap, named after the item's functionCode.
				KdsAgentMgr.onEvent(mActivity,"mode_hangqing_"+ iteMap.get("functionCode"));
				if(iteMap.get("functionCode").equals("HQ_Other_GG_GGQQ")){
					// The loader's activity must implement ISubTabView for any of these switches
					// to work.
					KActivityMgr.switchWindow((ISubTabView) activity, GgQqActivity.class);
				}else if(iteMap.get("functionCode").equals("HQ_Other_GG_DPZS")
						&& Res.getInteger(R.integer.dapanzhishu_ui_version) == 2){
					Bundle bundle = new Bundle();
					bundle.putString("ToFragmentName", "HQDaPanFragment");
					KActivityMgr.switchWindow((ISubTabView) activity, "kds.szkingdom.android.phone.activity.hq.HQFragmentActivity",bundle, false);
				}else{
					// The resource flag chooses between the two market list screens; both receive
					// the same Bundle.
					if (Res.getBoolean(R.bool.hq_title_is_speed)) {
						KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivityNew.class,getBundle(position,""), -1, false);
					} else {
						KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivity.class,getBundle(position,""), -1, false);
					}
				}
				
			}
		}

		public Bundle getBundle(int position, String funKey) {
			Map<String, String> iteMap = itemMapList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("Title", LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? iteMap.get("traditionalName"):iteMap .get("simpleName"));
			bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
			// Market id and goods type are added only when present and non-empty, converted to int
			// with StringUtils.stringToInt.
			if(null != iteMap.get("marketCode") && !iteMap.get("marketCode").equals("")){
				bundle.putInt("HQ_SHICHANG_MARKETID", StringUtils.stringToInt(iteMap.get("marketCode")));
			}
			if(null != iteMap.get("goodsCode") && !iteMap.get("goodsCode").equals("")){
				bundle.putInt("HQ_SHICHANG_TYPE", StringUtils.stringToInt(iteMap.get("goodsCode")));
			}
			return bundle;
		}
	}
	
	@Override
	public void refresh() {
	}

	@Override
	public void autoRefresh() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		languageUtils.removeLanguageChangeListener(this);
	}

	@Override
	public void onLanguageChange() {
		if (ll_parent != null) {
			// Rebuilding the page re-reads every label in the new language.
			initConfigItemView(ll_parent);
		}
		if(geGuAdapter != null){
			geGuAdapter.notifyDataSetChanged();
		}
	}
}
