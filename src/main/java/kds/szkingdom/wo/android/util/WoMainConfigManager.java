/*
 * Builds the settings-page function list from the JSON held by OtherPageConfigsManager and handles
 * taps on it. initConfigItem reads the group codes, then each group's items, drops the items
 * isHasFunction rejects, and adds a spacer plus one PreferenceItemBottomView per remaining item to
 * the given parent. Each view gets an ItemOnClickListener bound to its item map, which repeats the
 * support check and routes by functionCode to a native screen, a web page or an external viewer.
 * The constructor's Context is used for views and toasts, and the navigating branches cast it to
 * ISubTabView or Activity.
 */
package kds.szkingdom.wo.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.CommonUtils;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.TgSettingIp;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.PreferenceItemBottomView;
import com.fennovik.modeWO.android.phone.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.tougu.TouguShowH5Activity;

/**
 * 功能列表配置管理类
 * @file WoMainConfigManager.java
 */
public class WoMainConfigManager {
	private Context	context;
	public WoMainConfigManager(Context context){
		this.context = context;
	}
	
	/**
	 * 按配置文件填充功能列表
	 * 
	 * */
	public void initConfigItem(ViewGroup parent){
		// Nothing is added when no config has been loaded or the config is empty.
		if(OtherPageConfigsManager.getInstance().getConfig()==null||OtherPageConfigsManager.getInstance().getConfig().equals("")){
			return;
		}
		
		// Group list: each entry's functionCode names another key in the same JSON that holds that
		// group's items.
		List<Map<String, String>> KDS_Me_FunctionList = JsonConfigsParser.getJsonConfigInfo(
				OtherPageConfigsManager.getInstance().getConfig(), "KDS_Me_FunctionList", 
				new String []{"functionCode"});
		
		for (Map<String, String> map : KDS_Me_FunctionList) {//组
			String fun_key = map.get("functionCode");
			List<Map<String, String>> KDS_Me_FunctionListItem = JsonConfigsParser.getJsonConfigInfo(
					OtherPageConfigsManager.getInstance().getConfig(), fun_key,
					new String[]{"functionCode","simpleName","traditionalName","iconUrlNor","iconUrlSel","webUrl","webViewLoginFlag"});
			// Rejected items are collected first and removed after the loop, because removing from
			// the list inside a for-each over it would throw ConcurrentModificationException.
			List<Map<String, String>> deMapList = new ArrayList<Map<String,String>>();
			for(Map<String, String> itemMap : KDS_Me_FunctionListItem){//子项,排除掉无效跳转，包括错误和未支持的跳转功能
				if(!isHasFunction(itemMap)){
					if(Logger.getDebugMode()){
						Toast.makeText(context, "[debug]:该版本不支持[ "+itemMap.get("simpleName")+" ]或中台配置错误！", Toast.LENGTH_LONG).show();
					}
					deMapList.add(itemMap);
				}
			}
			for(Map<String, String> deMap : deMapList){
				if(deMap != null){
					KDS_Me_FunctionListItem.remove(deMap);
				}
			}
			
			// A 20-pixel spacer goes before each group; a group left empty after filtering adds
			// neither a spacer nor rows.
			if(KDS_Me_FunctionListItem.size()>0){
				View spaceView = new View(context);
				spaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
				parent.addView(spaceView);
			}
			
			for (Map<String, String> itemMap : KDS_Me_FunctionListItem) {//子项
				PreferenceItemBottomView preferenceItemBottomView = new PreferenceItemBottomView(context);
				if(itemMap.get("functionCode").equals("KDS_MessageCenter")){
					int unreadInfoCounts = getUnreadInfos();
					// traditionalName is used only when the current language is exactly
					// Locale.TRADITIONAL_CHINESE; any other language shows simpleName.
					preferenceItemBottomView.setTitleText(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE?itemMap.get("traditionalName"):itemMap.get("simpleName"));
					preferenceItemBottomView.setUnreadCounts(unreadInfoCounts);
				}else{
					preferenceItemBottomView.setTitleText(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE?itemMap.get("traditionalName"):itemMap.get("simpleName"));
				}
				preferenceItemBottomView.setLeftIconImageDrawable(OtherPageConfigsManager.getInstance().getSVGParserRenderer(context, itemMap.get("iconUrlNor")));
				preferenceItemBottomView.setTitleTextColor(Res.getColor(R.color.text_gray));
				preferenceItemBottomView.setOnClickListener(new ItemOnClickListener(itemMap));
				parent.addView(preferenceItemBottomView);
			}
			
		}
	}
	
	/**
	 * Function codes the app can open without a webUrl; isHasFunction matches against this list.
	 */
	public static final String[] functionKeys = new String[]{
		"KDS_OnlineService","KDS_SystemSetting","KDS_UserFeedback","KDS_MessageCenter","KDS_WarningCenter","KDS_YeWuBanli","KDS_KaiHu","KDS_AppShare","KDS_DG_ZZFW"
	}; //该App支持的功能
	private WebView wv_onlineService;
	
	class ItemOnClickListener implements View.OnClickListener{
		private Map<String, String> itemMap;
		public ItemOnClickListener(Map<String, String> itemMap){
			this.itemMap = itemMap;
		}

		@Override
		public void onClick(View v) {
			if(!isHasFunction(itemMap)){
				KdsToast.showMessage(context, Res.getString(R.string.abs__function_enable_toast));
			}else{
				// The analytics event name is mode_wo_ plus the code, for example
				// mode_wo_KDS_SystemSetting.
				if (!StringUtils.isEmpty(itemMap.get("functionCode"))) {
					KdsAgentMgr.onEvent(context, "mode_wo_"+itemMap.get("functionCode"));
				}
				
				if(itemMap.get("functionCode").equals("KDS_OnlineService")){//在线客服
					CommonUtils.callOnlineService(context, itemMap.get("webUrl"));
					
				}else if(itemMap.get("functionCode").equals("KDS_WarningCenter")){//预警中心
					// Warning center and message center open the same screen and pass no bundle,
					// so the 2 or 3 written into the shared ViewParams.bundle beforehand is their
					// only difference.
					ViewParams.bundle.putInt("warningFlag", 2);
					KActivityMgr.switchWindow((ISubTabView)context, "kds.fennovik.android.phone.activity.hq.GPYJActivity", null, false);
					
				}else if(itemMap.get("functionCode").equals("KDS_MessageCenter")){//消息中心,本地预警信息
					ViewParams.bundle.putInt("warningFlag", 3);
					KActivityMgr.switchWindow((ISubTabView)context, "kds.fennovik.android.phone.activity.hq.GPYJActivity", null, false);
				}else if(itemMap.get("functionCode").equals("KDS_SystemSetting")){//系统设置
					Bundle bundle=new Bundle();
					bundle.putString("KEY", Res.getString(R.string.Package_SystemSettingSherlockFragment));
					KActivityMgr.switchWindow((ISubTabView)context, Res.getString(R.string.Package_WoModeActivity), bundle, false);
					
				}else if(itemMap.get("functionCode").equals("KDS_UserFeedback")){//用户反馈
					KActivityMgr.switchWindow((ISubTabView)context, "kds.fennovik.wo.android.phone.UserFeedBackSherlockActivity", null, false);
				}else if(itemMap.get("functionCode").equals("KDS_DG_ZZFW")){//照片上传
					KActivityMgr.switchWindow((ISubTabView)context, "me.nereo.multiimageselector.MainActivity", null, false);
				}else if(!StringUtils.isEmpty(itemMap.get("webUrl"))){//网页跳转

					String webUrl = itemMap.get("webUrl");
					String functionCode = itemMap.get("functionCode");
					String webViewLoginFlag = itemMap.get("webViewLoginFlag");
					
					// When tgIp is set, any URL containing toMyPm is replaced by that host plus
					// the fixed toMyPm path, and the {KDS_USERID} placeholder is left as it is.
					if(!StringUtils.isEmpty(TgSettingIp.tgIp) && webUrl.contains("toMyPm")){
						webUrl = TgSettingIp.tgIp +"/kingdom/me/toMyPm?userId={KDS_USERID}";
					}
					// A URL without http is treated as relative: for page/a.html,
					// Configs.getJiaoYiUrl receives /kds519/page/a.html and builds the full
					// address.
					if(!webUrl.contains("http")){
						webUrl = Configs.getJiaoYiUrl(context,"/kds519/"+webUrl);
					}
					if("KDS_KaiHu".equals(itemMap.get("functionCode"))){
						// Opens an external viewer with the rewritten webUrl.
						Uri uri = Uri.parse(webUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}else{
						
						// Every other web item opens in TouguShowH5Activity, which receives its
						// functionCode and webViewLoginFlag along with the URL.
						KActivityMgr.webClickSwitch((Activity)context, TouguShowH5Activity.class, functionCode, webViewLoginFlag, webUrl);
					}
				}else{
					// Reached by listed codes that have no branch above and no webUrl, such as
					// KDS_YeWuBanli or KDS_AppShare, so they only show the unsupported-function
					// toast.
					KdsToast.showMessage(context, Res.getString(R.string.abs__function_enable_toast));
				}
			}
		}
		
	}
	
	/**
	 * 判断该功能是否支持
	 * @param itemMap
	 * @return
	 */
	private boolean isHasFunction(Map<String, String> itemMap) {
		// An item with a non-empty webUrl counts as supported whatever its code; otherwise its
		// functionCode must appear in functionKeys. Example: KDS_AppShare without a webUrl passes,
		// while any unlisted code without a webUrl fails.
		boolean isHasFunc = false;
		String webUrl = itemMap.get("webUrl");
		
		if(StringUtils.isEmpty(webUrl)){//非跳转项
			String functionKey = itemMap.get("functionCode");
			if(!TextUtils.isEmpty(functionKey)){
				for(String childKey : functionKeys){
					if(childKey.equals(functionKey)){
						isHasFunc = true;
						break;
					}
				}
			}
		}else{//跳转项
			isHasFunc = true;
		}
		
		return isHasFunc;
	}
	
	public void setOnlineServiceWebView(WebView webView){
		wv_onlineService=webView;
	}
	
	private int getUnreadInfos(){
		// Each string in the set keys one stored warning message, and that message's read flag
		// sits under the key made of the string plus name_yj_isread.
		Set<String> timesSet = KdsSysConfig.GetStringSet("yuJingName_data", "name_yj_info_counts_times");
		if(timesSet != null && timesSet.size()>0){
			int isReadCounts = 0;
			for(String infoTime : timesSet){
				// A message with no stored flag defaults to unread, so isReadCounts counts the
				// unread messages, and a null or empty set gives 0.
				boolean isRead = (Boolean) SharedPreferenceUtils.getPreference("yuJingName_data",infoTime+"name_yj_isread", false);
				if(!isRead){
					isReadCounts++;
				}
			}
			return isReadCounts;
		}
		return 0;
	}
}
