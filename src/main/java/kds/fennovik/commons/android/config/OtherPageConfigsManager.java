/*
 * Keeps one shared instance of a ConfigsManager subclass and extends its missing-icon step to
 * cover more page sections of a JSON config. The check first totals how many icons the skin, tab
 * bar, shortcut menu, "me" function items, first-launch background and operation guide sections
 * can ask for. It passes that total to setMaxDownloadIconCount before any download starts. It then
 * hands each entry to calculateMaxIconCount and downloadForSvgIcon, skin first, and ends by
 * running the inherited check. newInstance must run before getInstance, or getInstance returns
 * null.
 */
package kds.fennovik.commons.android.config;

import android.content.Context;

import com.fennovik.commons.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * 开启检测并下载SVG图片操作的ConfigsManager实现类
 *
 */
public class OtherPageConfigsManager extends ConfigsManager {
	/**
	 * Shared instance that newInstance replaces on each call; it stays null until the first call.
	 */
	private static OtherPageConfigsManager mConfigsManager = null;
	private Context mContext;

	/**
	 * Returns the instance from the latest newInstance call, typed as the base class.
	 */
	public static ConfigsManager getInstance() {
		return mConfigsManager;
	}

	/**
	 * 只有第一次调用需要提前调此方法
	 * 
	 */
	public static void newInstance(Context context, ConfigInfo configInfo) {
		// Each call builds a new manager, so callers holding an earlier instance keep the old one.
		mConfigsManager = new OtherPageConfigsManager(context, configInfo);

	}

	public OtherPageConfigsManager(Context context, ConfigInfo configInfo) {
		super(context, configInfo);
		mContext = context;
	}

	@Override
	public boolean checkMisssingIconAndDownload(ConfigsDownloader configsDownloader, String config){
		Logger.i(logTag, "开始更新：检测没有的图片，并开始下载...");
		//添加处理底部和功能按钮图标
		int maxCount = 0;
		//底部tabbar的配置项
		List<Map<String, String>> bottomMapList = JsonConfigsParser.getJsonConfigInfo(
				config, "KDS_Common_Tabbar", new String[] { "functionCode",
						"simpleName", "traditionalName", "iconUrlNor",
						"iconUrlSel" });
		//快捷菜单配置项
		List<Map<String, String>> shortcutMapList = JsonConfigsParser.getJsonConfigInfo(
				config, "KDS_HomePage_ShortcutMenu", new String[] { "functionCode",
						"simpleName", "traditionalName", "iconUrlNor",
						"iconUrlSel" });
		
		//皮肤配置
		List<Map<String,String>> homepage_icon_skin = JsonConfigsParser.getJsonConfigInfo(
				config, "KDS_Init_UiSkinSet", new String[] {"lefUrlSel","rightUrlSel","searchUrlSel"});
				
		// Only the first skin entry is used, and its icons count only when the list is non-null
		// and non-empty.
		if(homepage_icon_skin != null && homepage_icon_skin.size()>0){
			int count = 0;
			// Only an exactly empty string is left out, so a null or missing value still adds to
			// count.
			if(!"".equals(homepage_icon_skin.get(0).get("lefUrlSel"))){
				count++;
			}
			if(!"".equals(homepage_icon_skin.get(0).get("rightUrlSel"))){
				count++;
			}
			if(!"".equals(homepage_icon_skin.get(0).get("searchUrlSel"))){
				count++;
			}
			Logger.d("XXXXXXXXXXXXXXXXXXXXXXXXXX皮肤json结构中下载最大图片为",count+"张");
			// Each tab bar and shortcut entry allows two icons, normal and selected; for example 3
			// tabs, 4 shortcuts and 2 non-empty skin URLs give (3+4)*2+2 = 16.
			maxCount+=(bottomMapList.size()+shortcutMapList.size())*2 + count;
		}else{
			maxCount+=(bottomMapList.size()+shortcutMapList.size())*2;
		}
		//我选项配置项
		List<Map<String, String>> KDS_Me_FunctionList = JsonConfigsParser.getJsonConfigInfo(
				config, "KDS_Me_FunctionList", new String[] { "functionCode" });
		// Each "me" item's functionCode value is itself used as a section key, and every entry in
		// that section adds two icons.
		for(Map<String, String> map : KDS_Me_FunctionList){
			String fun_key = map.get("functionCode");
			List<Map<String, String>> KDS_Me_FunctionListItem = JsonConfigsParser.getJsonConfigInfo(
					config,fun_key, new String[] { "iconUrlNor", "iconUrlSel" });
			maxCount+=KDS_Me_FunctionListItem.size()*2;
		}
		
		//首次进入引导页
		List<Map<String, String>> KDS_Init_backgroundImage = JsonConfigsParser.getJsonConfigInfo(
				config, "KDS_Init_backgroundImage", new String[] {"iconUrlNor", "iconUrlSel" });
		maxCount+=KDS_Init_backgroundImage.size()*2;
		//操作引导页
		List<Map<String, String>> KDS_Oper_Guide = JsonConfigsParser.getJsonConfigInfo(
				config, "KDS_Oper_Guide", new String[] {"iconUrlNor", "iconUrlSel" });
		// After this line maxCount holds the full budget, which is set before any download so the
		// limit covers the whole run.
		maxCount+=KDS_Oper_Guide.size()*2;
		
		
		//设置最大的下载图片数量
		setMaxDownloadIconCount(maxCount);
		
		//皮肤迭代(先下载皮肤图片，再下载其他图片)
		if(homepage_icon_skin != null && homepage_icon_skin.size()>0){
			// Skin icons are fetched before the other sections, in the order right, left, search.
			Map<String, String> temp = homepage_icon_skin.get(0);
			
			calculateMaxIconCount(temp);	
			
			downloadForSvgIcon(temp, configsDownloader, "rightUrlSel");
			downloadForSvgIcon(temp, configsDownloader, "lefUrlSel");
			downloadForSvgIcon(temp, configsDownloader, "searchUrlSel");
		}
		//检测底部tabbar是否缺少图片，并下载
		for(Map<String, String> map : bottomMapList){
			calculateMaxIconCount(map);	
			
			downloadForSvgIcon(map, configsDownloader, "iconUrlNor");
			downloadForSvgIcon(map, configsDownloader, "iconUrlSel");
		}	
		//检测快捷菜单是否缺少图片，并下载
		for(Map<String, String> map : shortcutMapList){
			calculateMaxIconCount(map);	
			
			downloadForSvgIcon(map, configsDownloader, "iconUrlNor");
			downloadForSvgIcon(map, configsDownloader, "iconUrlSel");
		}
		//检测本地首次进入引导页是否缺少图片，并下载
		for(Map<String, String> map : KDS_Init_backgroundImage){
			calculateMaxIconCount(map);	
			
			downloadForSvgIcon(map, configsDownloader, "iconUrlNor");
			downloadForSvgIcon(map, configsDownloader, "iconUrlSel");
		}
		//检测操作引导页是否缺少图片，并下载
		for(Map<String, String> map : KDS_Oper_Guide){
			calculateMaxIconCount(map);	
			
			downloadForSvgIcon(map, configsDownloader, "iconUrlNor");
			downloadForSvgIcon(map, configsDownloader, "iconUrlSel");
		}
		//检测本地我页面上的icon是否缺少图片，并下载
		for(Map<String, String> FunctionListMap : KDS_Me_FunctionList){
			// The per-function sections are parsed again here with the same keys used when
			// counting, so the entries downloaded match those counted.
			String fun_key = FunctionListMap.get("functionCode");
			List<Map<String, String>> KDS_Me_FunctionListItem = JsonConfigsParser.getJsonConfigInfo(
					config,fun_key, new String[] { "iconUrlNor", "iconUrlSel" });
			for(Map<String, String> map : KDS_Me_FunctionListItem){
				calculateMaxIconCount(map);	
				
				downloadForSvgIcon(map, configsDownloader, "iconUrlNor");
				downloadForSvgIcon(map, configsDownloader, "iconUrlSel");
			}
		}
		
		// The base class handles its own icon sections last, and its result becomes the result of
		// the whole check.
		return super.checkMisssingIconAndDownload(configsDownloader, config);			
	}


}
