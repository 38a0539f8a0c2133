/*
 * Holds app-wide settings as static fields, most of them filled by initData from an InitProtocol
 * response: server stations, site load limits, upgrade and H5 package info, notices, adverts,
 * default stocks and server parameters. Some values are also written to the SharedPreferences file
 * "user_data", so the site load getters and the warning getters read the stored copy rather than
 * the fields. Per-stock warning settings are kept under keys made of the stock code plus a fixed
 * suffix. getParamsValue and getParamsId only find values after initData has stored the parameter
 * arrays. getInitJsonInfo parses the raw init JSON and caches the parsed object.
 */
package com.fennovik.android.phone.config;

import android.content.Context;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.dl.InitProtocol;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /** 
 *  保存程序需要的配置信息
 */          
public class KdsSysConfig {
	/**
	 * Default preference file for most reads and writes here; initRefreshTime declares a local
	 * pName, and setStringSet, GetStringSet and clearDates take a parameter of the same name, each
	 * of which hides this field.
	 */
	public static final String pName = "user_data";// 系统的SharePerference文件名称
	public static final String yuJingName = "yuJingName_data";// 预警偏好文件
	static public final String dingYueTingName = "dingYueTingName_data";// 订阅听偏好文件
	public static final String chengJiaoHuiBaoName = "chengJiaoHuiBaoName_data";// 成交回报偏好文件
	public static final String NAME_YJ = "name_yj";// 是否允许预警
	public static final String NAME_YJ_STOCKCODE = "name_yj_stockCode";// 证券代码
	public static final String NAME_YJ_STOCKNAME = "name_yj_stockName";// 证券名称
	public static final String NAME_YJ_SZ = "name_yj_sz";// 上涨
	public static final String NAME_YJ_XD = "name_yj_xd";// 下跌
	public static final String NAME_YJ_RZ = "name_yj_rz";// 日涨
	public static final String NAME_YJ_RD = "name_yj_rd";// 日跌
	public static final String NAME_YJ_ISREAD = "name_yj_isread";// 是否已读
	public static final String NAME_YJ_YD = "name_yj_yd";// 强势预定
	public static final String NAME_YJ_ZDT = "name_yj_zdt";// 涨跌停
	public static final String NAME_YJ_MARKETID = "name_yj_marketId";// 市场id
	public static final String NAME_YJ_isHaveMSG = "name_yj_isHaveMSG";// 是否有消息
	/**
	 * Stored in the file whose name is passed to setYJ_warninngInfoCounts and
	 * getYJ_warninngInfoCounts, not in pName.
	 */
	public static final String NAME_YJ_YD_INFO_COUNTS = "name_yj_info_counts";// 当天接收到的预警消息条数
	public static final String NAME_YJ_STOCKMSG = "name_yj_stockMSG";// 预警的消息
	public static final String NAME_YJ_YD_INFO_TIMES = "name_yj_info_counts_times";// 用来记录是哪一天的预警消息
	public static final String NAME_WD_INFO_COUNTS = "name_wd_info_counts";// 稳定盈消息
	public static final String NAME_TS_INFO_COUNTS = "name_ts_info_counts";// 提示
	public static final String NAME_TS_ALIAS = "name_ts_alias";

	/**
	 * initData changes this only when resp_is_holiday is non-empty; otherwise the previous value
	 * stays and is passed on to SysConfigs again.
	 */
	public static boolean isHoliday = false; // 是否节假日

	public static String h5_upgradeMsg = "";

	/**
	 * 1 is also the value initData assigns when the server sends no H5 upgrade category array.
	 */
	public static int h5_upgradeCategory = 1;

	public static String h5_upgradeMsg_beta = "";

	public static int h5_upgradeCategory_beta = 1;

	public static String h5_upgradeMsg_release = "";

	public static int h5_upgradeCategory_release = 1;

	/**
	 * The defaults of these four fields match the defaults that the preference getters below
	 * return before initData has stored anything.
	 */
	public static int maxEnableStation = 3;

	public static int maxSiteLoad = 90;

	public static int minSiteLoad = 0;

	public static double sitePrioritySelectScale = 0.4;

	public static int USER_STOCK_SYN_PHONENUM = 1; // 通过手机号码绑定
	public static int USER_STOCK_ZJZH = 2; // 通过资金账号绑定

	/**
	 * Starts as USER_STOCK_SYN_PHONENUM; initData replaces it with resp_sync_type.
	 */
	public static int userStockSyncType = 1; // 自选股同步方式：通过手机号码、通过资金账号

	/**
	 * Stays 0 until initData copies resp_sync_apps_id.
	 */
	public static int userStockAppsID; // 本机应用ID：同步自选股到用户的自选股账户需要使用的应用ID

	public static boolean isHoliday() {
		return isHoliday;
	}

	public static int getUserStockSyncType() {

		return userStockSyncType;
	}

	public static int getUserStockAppsID() {
		return userStockAppsID;
	}

	/** 是否覆盖安装，随覆盖安装版本进行版本更新 **/
	public static boolean coverInstallFlag = false;

	/** 交易超时(分为单位) **/
	public static int jyOutTime = 10;

	/**
	 * initData turns a null protocol value into "" for this field and for wechatCode.
	 */
	public static String serviceHotline; // 服务热线

	public static String wechatCode; // 微信二维码

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getClientVersion(Context context) {
		// The value comes from the string resource; the context argument is not read.
		String version = Res.getString(R.string.kds_app_version);
		return version;
	}

	/**
	 * 获取内部版本号
	 * 
	 * @return
	 */
	public static String getClientInnerVersion() {
		String version = Res.getString(R.string.kds_inner_version_show);
		return version;
	}

	public static double getSitePrioritySelectScale() {
		// Reads the value initData persisted, so a value from an earlier run is available before a
		// new init response arrives; it is 0.4 if nothing was ever stored.
		return SharedPreferenceUtils.getPreference(pName, "speed_load_rate", Double.valueOf(0.4)).doubleValue();
	}

	public static int getMinSiteLoad() {
		// Returns 0 when initData has never stored a value.
		return SharedPreferenceUtils.getPreference(pName, "station_load_range_min", Integer.valueOf(0)).intValue();
	}

	public static int getMaxSiteLoad() {
		// Returns 90 when initData has never stored a value.
		return SharedPreferenceUtils.getPreference(pName, "station_load_range", Integer.valueOf(90)).intValue();
	}

	public static int getMaxEnableStation() {
		// Returns 3 when initData has never stored a value.
		return SharedPreferenceUtils.getPreference(pName, "station_count", Integer.valueOf(3)).intValue();
	}

	public static String onInterfaceA_loginAccount;
	public static String onInterfaceA_loginPassword;
	public static boolean hasUpdateConfig = false;

	/*****************************************************************************************************************
	 * 为升级做的配置（服务器推送）
	 *****************************************************************************************************************/

	public static String onlineVersionNo;// 线上版本号

	public static String betaVersionNo;// 最新的BETA版本

	/*****************************************************************************************************************
	 * 为“自选股”做的配置（服务器推送）
	 *****************************************************************************************************************/
	public static String[] defaultStockCode;// 默认股票代码

	public static String[] defaultStockAppsID;// 默认股票代码appsid

	public static String[] defaultMarketCode;// 默认股票市场

	public static String[] defaultGroup;// 默认分类

	public static String[] oldVersionUserStockCode;

	/*****************************************************************************************************************
	 * 为“公告信息”做的配置（服务器推送）
	 *****************************************************************************************************************/
	public static int noticeCount;// 公告数量

	/**
	 * The notice arrays refer to the protocol's own arrays, because initData assigns references
	 * and does not make copies.
	 */
	public static String noticeContent[];// 公告内容

	public static String noticePriority[];// 公告优先级

	public static String noticeValidTime[];// 公告有效时间

	public static String noticeType[];// 公告类型

	public static String noticeTitle[];// 公告标题

	public static String noticeCPID[];// 公告扩展id

	/** 分享资讯详情的地址 **/
	public static String share_zx_detail_url;

	/*** 升级客户端配置信息 ***/
	public static String upgradeClientName_release;// 客户端名称
	/**
	 * The release fields are set only from an upgrade entry whose client code matches
	 * SysConfigs.getClientSoftType() and whose type is "release"; otherwise they keep the values
	 * from an earlier call.
	 */
	public static String upgradeClientCode_release;// 客户端代码
	public static String upgradeMode_release; // 0：选升、1：强制升级
	public static String upgradeDownloadUrl_release;// 客户端下载地址
	public static String upgradeVersion_release;// 当前升级的版本号
	public static String upgradeMsg_release; // 程序升级提示语
	public static String upgradeCategory_release; // 升级类型:0 正常升级/1 停止使用

	/**
	 * Filled like the release group, but from entries of type "beta".
	 */
	public static String upgradeClientName_beta;// 客户端名称
	public static String upgradeClientCode_beta;// 客户端代码
	public static String upgradeMode_beta; // 0：选升、1：强制升级
	public static String upgradeDownloadUrl_beta;// 客户端下载地址
	public static String upgradeVersion_beta;// 当前升级的版本号
	public static String upgradeMsg_beta; // 程序升级提示语
	public static String upgradeCategory_beta; // 升级类型:0 正常升级/1 停止使用

	/**
	 * Set from entries of type "release" in the H5 upgrade arrays; the download address is built
	 * only when server info 204 exists.
	 */
	public static String h5_versionNum_release;
	public static String h5_downloadAddr_release;
	public static String h5_fileName_release;
	public static int h5_fileSize_release;
	public static int h5_pushCategory_release;
	public static int h5_pulishStatus;
	public static String h5_versionNum_beta;
	public static String h5_downloadAddr_beta;
	public static String h5_fileName_beta;
	public static int h5_fileSize_beta;
	public static int h5_pushCategory_beta;

	/*****************************************************************************************************************
	 * 为“广告”做的配置（服务器推送）
	 *****************************************************************************************************************/
	public static int advtCount;// 广告数量

	public static String advtTitle[];// 广告标题

	public static String advtPosition[];// 广告位置

	public static int advtType[];// 广告类型

	public static String advtContent[];// 广告内容

	public static String advtPicUrl[];// 广告图片地址

	/**
	 * initData recreates this array with advtCount slots on each call. Only the new-advert path
	 * fills it, with home_adv pictures in order, so unused slots stay null.
	 */
	public static String advtPicUrl_home[];// 广告图片地址(主页)

	public static String advtLinked[];// 广告拓展的属性

	public static String advtMemo[];// 广告说明

	public static String advSrcTitleVisibility[];// 广告源标题是否显示

	public static String advWebViewLoginFlag[];// 广告内容(登录与注册)

	public static String advStartTime[];

	public static String advEndTime[];

	/**
	 * Parallel arrays: the id and value at index i belong to the name at index i, which is how
	 * getParamsValue and getParamsId pair them.
	 */
	public static int resp_paramsId[];
	public static String resp_paramsName[];
	public static String resp_paramsValue[];

	public static String resp_deptinfos;

	// 启动广告列表
	public static List<Map<String, String>> advInitList;
	
	/**
	 * Loaded in initRefreshTime; setHqRefreshTimes also changes it.
	 */
	public static int hqRefreshTimes;

	/**
	 * Writes to the file named by the argument, not to the class's user_data file.
	 */
	public static void setStringSet(String pName, Set<String> Values, String key) {
		SharedPreferenceUtils.setPreference(pName, key, Values);
	}

	public static Set<String> GetStringSet(String pName, String key) {

		return SharedPreferenceUtils.getPreference(pName, key);

	}

	public static void setYJ_warninngInfoCounts(String name, int times) {

		SharedPreferenceUtils.setPreference(name, NAME_YJ_YD_INFO_COUNTS, times);

	}

	/**
	 * Returns 0 when no count has been stored in that file.
	 */
	public static int getYJ_warninngInfoCounts(String name) {

		return SharedPreferenceUtils.getPreference(name, NAME_YJ_YD_INFO_COUNTS, Integer.valueOf(0)).intValue();

	}

	public static void setYJ(Boolean isOrij, String stockcode) {

		// The key joins the stock code and the suffix, e.g. "600000" gives "600000name_yj". Each
		// warning setting of a stock therefore has its own key in user_data.
		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ, isOrij);

	}

	public static boolean getYJ(String stockcode) {

		// Returns false when the stock has no stored flag.
		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ, Boolean.valueOf(false)).booleanValue();

	}

	public static void setYJ_stockprice_up(String stockprice_up, String stockcode) {

		// Price thresholds are stored as strings, and the getters return "" when a stock has none.
		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ_SZ, stockprice_up);

	}

	public static String getYJ_stockprice_up(String stockcode) {

		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ_SZ, "");

	}

	/**
	 * The order id of a warning. Its key (stock code and warning name, e.g. "600000name_yj_sz") is
	 * also the key of the warning's value, so the id is kept under the key with "_ordercode" added.
	 * It reads as 0 when never set.
	 */
	public static void setYJ_ordercode(int ordercode, String key) {

		SharedPreferenceUtils.setPreference(pName, key + "_ordercode", ordercode);

	}

	public static int getYJ_ordercode(String key) {

		return SharedPreferenceUtils.getPreference(pName, key + "_ordercode", Integer.valueOf(0)).intValue();

	}

	public static void setYJ_stockprice_down(String stockprice_down, String stockcode) {

		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ_XD, stockprice_down);

	}

	public static String getYJ_stockprice_down(String stockcode) {

		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ_XD, "");

	}

	public static void setYJ_dayup(String dayup, String stockcode) {

		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ_RZ, dayup);

	}

	public static String getYJ_dayup(String stockcode) {

		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ_RZ, "");

	}

	public static void setYJ_daydown(String daydown, String stockcode) {

		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ_RD, daydown);

	}

	public static String getYJ_daydown(String stockcode) {

		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ_RD, "");

	}

	public static void setYJ_down_all(Boolean down_all, String stockcode) {

		// Stored under the stock code plus "name_yj_zdt"; getYJ_down_all reads false if it was
		// never set.
		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ_ZDT, down_all);

	}

	public static boolean getYJ_down_all(String stockcode) {

		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ_ZDT, Boolean.valueOf(false)).booleanValue();

	}

	public static void setYJ_reserve(Boolean reserve, String stockcode) {

		// Stored under the stock code plus "name_yj_yd"; reads false if never set.
		SharedPreferenceUtils.setPreference(pName, stockcode + NAME_YJ_YD, reserve);

	}

	public static boolean getYJ_reserve(String stockcode) {

		return SharedPreferenceUtils.getPreference(pName, stockcode + NAME_YJ_YD, Boolean.valueOf(false)).booleanValue();

	}

	public static String getIninAdv_url(String value) {

		// The argument is the whole preference key and is not combined with a suffix; the start
		// and end time getters below read in the same way, and each returns "" for a missing key.
		return SharedPreferenceUtils.getPreference(pName, value, "");

	}

	public static String getIninAdv_starttime(String value) {

		return SharedPreferenceUtils.getPreference(pName, value, "");

	}

	public static String getIninAdv_endtime(String value) {

		return SharedPreferenceUtils.getPreference(pName, value, "");

	}

	public static void clearDates(String pName) {

		// Clears the file named by the argument, which hides the pName field.
		SharedPreferenceUtils.clearDates(pName);
	}

	/**
	 * Copies one init response into the static fields and the preference store, then loads refresh
	 * times. The order counts: the parameter arrays must be stored before initRefreshTime runs,
	 * because it reads them through getParamsValue.
	 */
	public static void initData(InitProtocol mInitProtocol) {
		// Assigned inside the if condition below, so it holds resp_station_count only after the IP
		// array has been found non-null.
		int activeStationCount = 0;
		// 站点地址不以"http"开头时补上"http://"
		if ((mInitProtocol.resp_station_ip != null) && ((activeStationCount = mInitProtocol.resp_station_count) > 0)) {
			// Old stations are removed before new ones are added, so stations from an earlier
			// response do not remain.
			ServerInfoMgr.getInstance().clearServer();
			for (int i = 0; i < activeStationCount; i++) {
				String ip = mInitProtocol.resp_station_ip[i];
				String url;
				if (!ip.startsWith("http")) {
					url = String.format("http://%s:%s", mInitProtocol.resp_station_ip[i], mInitProtocol.resp_station_port[i]);
				}
				else {
					url = String.format("%s:%s", mInitProtocol.resp_station_ip[i], mInitProtocol.resp_station_port[i]);
				}
				String name = mInitProtocol.resp_station_name[i];
				String httpsPort = mInitProtocol.resp_station_https_port[i];
				String[] arrModules = mInitProtocol.resp_station_moduleList[i];
				// Each module id of a station adds its own ServerInfo, so a station with a null or
				// empty module list adds nothing. Integer.parseInt throws NumberFormatException
				// for a non-numeric module id or https port, and that exception ends initData.
				if ((arrModules != null) && (arrModules.length > 0)) {
					for (int j = 0; j < arrModules.length; j++) {
						ServerInfoMgr.getInstance().addServerInfo(
						        new ServerInfo(ip, Integer.parseInt(arrModules[j]), name, url, true, Integer.parseInt(httpsPort)));
					}
				}
			}
			// Runs only after every station has been added.
			ServerInfoMgr.getInstance().clearAllServers();
			ServerInfoMgr.getInstance().insertServerInfo();
		}
		// 获取站点负载配置
		KdsSysConfig.sitePrioritySelectScale = mInitProtocol.resp_speed_load_rate;
		KdsSysConfig.minSiteLoad = mInitProtocol.resp_station_load_range_min;
		KdsSysConfig.maxSiteLoad = mInitProtocol.resp_station_load_range;
		KdsSysConfig.maxEnableStation = mInitProtocol.resp_stationCount;
		SharedPreferenceUtils.setPreference(pName, "speed_load_rate", Double.valueOf(mInitProtocol.resp_speed_load_rate));
		SharedPreferenceUtils.setPreference(pName, "station_load_range_min", Integer.valueOf(mInitProtocol.resp_station_load_range_min));
		SharedPreferenceUtils.setPreference(pName, "station_load_range", Integer.valueOf(mInitProtocol.resp_station_load_range));
		SharedPreferenceUtils.setPreference(pName, "station_count", Integer.valueOf(mInitProtocol.resp_stationCount));
		//初始化获取升级版本信息
		KdsSysConfig.betaVersionNo = mInitProtocol.resp_beta_versionNo; // 调试最新版本号
		KdsSysConfig.onlineVersionNo = mInitProtocol.resp_online_versionno; // 线上版本号

		KdsSysConfig.defaultStockCode = mInitProtocol.resp_stock_code; // 默认股票代码
		KdsSysConfig.defaultStockAppsID = mInitProtocol.resp_stock_apps_id; // 默认股票代码appsid
		KdsSysConfig.defaultMarketCode = mInitProtocol.resp_stock_market_code; // 默认市场
		KdsSysConfig.defaultGroup = mInitProtocol.resp_group_name; // 默认分类
		// Runs only while SysConfigs still has default-stock adding on. A stored
		// key_add_default_stock_on_first other than 1 turns it off, and a missing key counts as 1.
		if (SysConfigs.isAddDefaultStockOnFirst()) { //如果没有修改原先的默认添加行为则从服务器获取配置信息
			if (SharedPreferenceUtils.getPreference(pName, "key_add_default_stock_on_first", Integer.valueOf(1)).intValue() != 1) {
				SysConfigs.setAddDefaultStockOnFirst(false, false); //存入配置中心
			}
		}
		KdsSysConfig.noticeCount = mInitProtocol.resp_notice_count;
		KdsSysConfig.noticeContent = mInitProtocol.resp_notice_content;
		KdsSysConfig.noticePriority = mInitProtocol.resp_notice_priority;
		KdsSysConfig.noticeValidTime = mInitProtocol.resp_notice_valid_time;
		KdsSysConfig.noticeType = mInitProtocol.resp_notice_type;
		KdsSysConfig.noticeTitle = mInitProtocol.resp_notice_title;
		KdsSysConfig.noticeCPID = mInitProtocol.resp_notice_cpid;

		// Entries for other client types are skipped. When several entries match, the last one of
		// each type wins. A null client code element would make equals throw.
		if (mInitProtocol.resp_upgrade_count > 0) {
			for (int i = 0; i < mInitProtocol.resp_upgrade_count; i++) {
				// 查看对应客户端的软件类型对应的
				if (!mInitProtocol.resp_upgrade_ctCode[i].equals(SysConfigs.getClientSoftType())) {
					continue;
				}
				// release 为正式版本，beta 为测试版本
				if ("release".equals(mInitProtocol.resp_upgrade_type[i])) {
					KdsSysConfig.upgradeClientName_release = mInitProtocol.resp_upgrade_ctName[i];
					KdsSysConfig.upgradeClientCode_release = mInitProtocol.resp_upgrade_ctCode[i];
					KdsSysConfig.upgradeCategory_release = mInitProtocol.resp_upgrade_category[i];
					KdsSysConfig.upgradeMode_release = mInitProtocol.resp_upgrade_mode[i];
					KdsSysConfig.upgradeDownloadUrl_release = mInitProtocol.resp_upgrade_download_url[i];
					KdsSysConfig.upgradeVersion_release = mInitProtocol.resp_upgrade_version[i];
					KdsSysConfig.upgradeMsg_release = mInitProtocol.resp_upgrade_msg[i];
					// 缓存下发的下载地址
					if (!StringUtils.isEmpty(KdsSysConfig.upgradeVersion_release) && !StringUtils.isEmpty(KdsSysConfig.upgradeDownloadUrl_release))
						SharedPreferenceUtils.setPreference(pName, "KDS_DOWNLOAD_URL_RELEASE", upgradeDownloadUrl_release);

				}
				else if ("beta".equals(mInitProtocol.resp_upgrade_type[i])) {
					KdsSysConfig.upgradeClientName_beta = mInitProtocol.resp_upgrade_ctName[i];
					KdsSysConfig.upgradeClientCode_beta = mInitProtocol.resp_upgrade_ctCode[i];
					KdsSysConfig.upgradeCategory_beta = mInitProtocol.resp_upgrade_category[i];
					KdsSysConfig.upgradeMode_beta = mInitProtocol.resp_upgrade_mode[i];
					KdsSysConfig.upgradeDownloadUrl_beta = mInitProtocol.resp_upgrade_download_url[i];
					KdsSysConfig.upgradeVersion_beta = mInitProtocol.resp_upgrade_version[i];
					KdsSysConfig.upgradeMsg_beta = mInitProtocol.resp_upgrade_msg[i];
					// 缓存下发的下载地址
					if (!StringUtils.isEmpty(KdsSysConfig.upgradeVersion_beta) && !StringUtils.isEmpty(KdsSysConfig.upgradeDownloadUrl_beta))
						SharedPreferenceUtils.setPreference(pName, "KDS_DOWNLOAD_URL_BETA", upgradeDownloadUrl_beta);
				}
			}
		}

		KdsSysConfig.userStockSyncType = mInitProtocol.resp_sync_type;
		KdsSysConfig.userStockAppsID = mInitProtocol.resp_sync_apps_id;

		if (!StringUtils.isEmpty(mInitProtocol.resp_is_holiday)) {
			// "Y" gives true; any other non-empty value gives false.
			isHoliday = mInitProtocol.resp_is_holiday.equals("Y") ? true : false;
		}

		SysConfigs.setHoliday(isHoliday);

		KdsSysConfig.serviceHotline = (mInitProtocol.resp_service_hot_line == null) ? "" : mInitProtocol.resp_service_hot_line;

		KdsSysConfig.wechatCode = (mInitProtocol.resp_service_wechat_code == null) ? "" : mInitProtocol.resp_service_wechat_code;

		// resp_versionNum, resp_fileName, resp_fileSize and resp_downloadAddr are indexed with the
		// same i, so they must be at least as long as the type array.
		if (mInitProtocol.resp_h5_upgrade_type != null) {
			for (int i = 0; i < mInitProtocol.resp_h5_upgrade_type.length; i++) {

				Logger.v("H5初始化服务端版本号", "服务端版本type：" + mInitProtocol.resp_h5_upgrade_type[i]);

				if ("release".equals(mInitProtocol.resp_h5_upgrade_type[i])) {
					KdsSysConfig.h5_versionNum_release = mInitProtocol.resp_versionNum[i];

					KdsSysConfig.h5_fileName_release = mInitProtocol.resp_fileName[i];

					KdsSysConfig.h5_fileSize_release = mInitProtocol.resp_fileSize[i];

					Logger.v("H5初始化服务端版本号", "服务端版本：" + mInitProtocol.resp_versionNum[i]);

					// Example: address "A", relative path "/h5/" and file "x.zip" give
					// "A/h5/x.zip". If info is null, the download address keeps its earlier value.
					ServerInfo info = ServerInfoMgr.getInstance().getDefaultServerInfo(204);
					if (null != info) {
						KdsSysConfig.h5_downloadAddr_release = info.getAddress() + mInitProtocol.resp_downloadAddr[i] + KdsSysConfig.h5_fileName_release;
					}
					else {
						Logger.d("KdsSysConfig", "初始化设置H5正式版下载地址失败，下发的认证地址为空");
					}

					// A null optional array falls back to 1, 1 and "". A too-short array throws,
					// the catch ignores it, and only the assignments made before the throw take
					// effect.
					try {
						KdsSysConfig.h5_upgradeCategory_release = mInitProtocol.resp_h5_upgradeCategory != null ? mInitProtocol.resp_h5_upgradeCategory[i] : 1;
						KdsSysConfig.h5_pushCategory_release = mInitProtocol.resp_h5_pushCategory != null ? mInitProtocol.resp_h5_pushCategory[i] : 1;
						KdsSysConfig.h5_upgradeMsg_release = mInitProtocol.resp_h5_upgradeMsg != null ? mInitProtocol.resp_h5_upgradeMsg[i] : "";
					} catch (Exception ignored) {
					}

				}
				else if ("beta".equals(mInitProtocol.resp_h5_upgrade_type[i])) {
					KdsSysConfig.h5_versionNum_beta = mInitProtocol.resp_versionNum[i];

					KdsSysConfig.h5_fileName_beta = mInitProtocol.resp_fileName[i];

					KdsSysConfig.h5_fileSize_beta = mInitProtocol.resp_fileSize[i];
					Logger.v("H5初始化服务端版本号", "服务端版本：" + mInitProtocol.resp_versionNum[i]);

					ServerInfo info = ServerInfoMgr.getInstance().getDefaultServerInfo(204);
					if (null != info) {
						KdsSysConfig.h5_downloadAddr_beta = info.getAddress() + mInitProtocol.resp_downloadAddr[i] + KdsSysConfig.h5_fileName_beta;
					}
					else {
						Logger.d("KdsSysConfig", "初始化设置H5测试版下载地址失败，下发的认证地址为空");
					}
					
					try {
						KdsSysConfig.h5_upgradeCategory_beta = mInitProtocol.resp_h5_upgradeCategory != null ? mInitProtocol.resp_h5_upgradeCategory[i] : 1;
						KdsSysConfig.h5_pushCategory_beta = mInitProtocol.resp_h5_pushCategory != null ? mInitProtocol.resp_h5_pushCategory[i] : 1;
						KdsSysConfig.h5_upgradeMsg_beta = mInitProtocol.resp_h5_upgradeMsg != null ? mInitProtocol.resp_h5_upgradeMsg[i] : "";
					} catch (Exception ignored) {
					}
				}
				else {
					Logger.v("H5初始化服务端版本号", "服务端版本 type 【不存在】，release 为线上版本类型， beta为测试版本类型。");
				}
			}
		}
		// A boolean resource chooses between the nested resp_initNewAdvInfo and the older flat
		// advert fields.
		if (Res.getBoolean(R.bool.kconfigs_isStartAdv)) {
			KdsSysConfig.advtCount = mInitProtocol.resp_initNewAdvInfo.resp_advtCount;// 广告数量
			// A negative count would throw NegativeArraySizeException here.
			KdsSysConfig.advtPicUrl_home = new String[KdsSysConfig.advtCount];
			// With a count of 0 the other advert arrays and advInitList keep their earlier values.
			if (mInitProtocol.resp_initNewAdvInfo.resp_advtCount > 0) {
				KdsSysConfig.advtTitle = mInitProtocol.resp_initNewAdvInfo.resp_advtTitle;// 标题
				KdsSysConfig.advtPosition = mInitProtocol.resp_initNewAdvInfo.resp_advtPosition;// 位置
				KdsSysConfig.advtType = mInitProtocol.resp_initNewAdvInfo.resp_advtType;// 类型
				KdsSysConfig.advtContent = mInitProtocol.resp_initNewAdvInfo.resp_advtContent;// 内容
				KdsSysConfig.advtPicUrl = mInitProtocol.resp_initNewAdvInfo.resp_advtPicUrl;// 图片地址
				KdsSysConfig.advtLinked = mInitProtocol.resp_initNewAdvInfo.resp_advtLinked;// 广告链接地址
				KdsSysConfig.advtMemo = mInitProtocol.resp_initNewAdvInfo.resp_advtMemo;// 广告说明
				KdsSysConfig.advSrcTitleVisibility = mInitProtocol.resp_initNewAdvInfo.resp_advSrcTitleVisibility;// 是否显示标题
				KdsSysConfig.advWebViewLoginFlag = mInitProtocol.resp_initNewAdvInfo.resp_advWebViewLoginFlag;// 加载内容(登录与注册）
				KdsSysConfig.advStartTime = mInitProtocol.resp_initNewAdvInfo.resp_starttime;
				KdsSysConfig.advEndTime = mInitProtocol.resp_initNewAdvInfo.resp_endtime;
				int h = 0;
				KdsSysConfig.advInitList = new ArrayList<Map<String, String>>();
				// The loop runs over advtPosition.length, not advtCount, so a home_adv entry
				// beyond advtCount slots would overrun advtPicUrl_home.
				for (int i = 0; i < KdsSysConfig.advtPosition.length; i++) {
					if (KdsSysConfig.advtPosition[i].equals("init_adv")) {
						Map<String, String> advMap = new HashMap<String, String>();
						// 处理url相对地址变绝对地址
						String advurl = "";
						// The relative picture path is appended to the URL of server info 204. The
						// index kept beside it lets callers find the same advert's title, link and
						// other fields in the parallel arrays.
						advurl += ServerInfoMgr.getInstance().getServerInfo(204).getUrl() + KdsSysConfig.advtPicUrl[i];
						advMap.put("url", advurl);
						advMap.put("init_adv_index", String.valueOf(i));
						KdsSysConfig.advInitList.add(advMap);
					}
					else if (KdsSysConfig.advtPosition[i].equals("home_adv")) {
						// h counts only home entries. Example: count 3 with positions init_adv,
						// home_adv, home_adv gives pictures 1 and 2 in slots 0 and 1, and slot 2
						// stays null.
						KdsSysConfig.advtPicUrl_home[h] = KdsSysConfig.advtPicUrl[i];
						h++;
					}
				}
			}
		}
		else {// 兼容老库

			// This path rebuilds neither advInitList nor the home pictures, so advtPicUrl_home is
			// left with all slots null.
			KdsSysConfig.advtCount = mInitProtocol.resp_advtCount;// 广告数量
			KdsSysConfig.advtPicUrl_home = new String[KdsSysConfig.advtCount];
			if (mInitProtocol.resp_advtCount > 0) {
				KdsSysConfig.advtTitle = mInitProtocol.resp_advtTitle;// 标题
				KdsSysConfig.advtPosition = mInitProtocol.resp_advtPosition;// 位置
				KdsSysConfig.advtType = mInitProtocol.resp_advtType;// 类型
				KdsSysConfig.advtContent = mInitProtocol.resp_advtContent;// 内容
				KdsSysConfig.advtPicUrl = mInitProtocol.resp_advtPicUrl;// 图片地址
				KdsSysConfig.advtLinked = mInitProtocol.resp_advtLinked;// 广告链接地址
				KdsSysConfig.advtMemo = mInitProtocol.resp_advtMemo;// 广告说明
				KdsSysConfig.advSrcTitleVisibility = mInitProtocol.resp_advSrcTitleVisibility;// 是否显示标题
				KdsSysConfig.advWebViewLoginFlag = mInitProtocol.resp_advWebViewLoginFlag;// 加载内容(登录与注册）
				KdsSysConfig.advStartTime = mInitProtocol.resp_starttime;
				KdsSysConfig.advEndTime = mInitProtocol.resp_endtime;

			}
		}
		// These must be set before initRefreshTime, which looks up hqDefaultRefreshTimes through
		// getParamsValue.
		KdsSysConfig.resp_paramsValue = mInitProtocol.resp_paramsValue;
		KdsSysConfig.resp_paramsName = mInitProtocol.resp_paramsName;
		KdsSysConfig.resp_paramsId = mInitProtocol.resp_paramsId;
		KdsSysConfig.resp_deptinfos = mInitProtocol.resp_deptinfos;

		initRefreshTime();

	}

	/**
	 * 初始化刷新时间
	 */
	private static void initRefreshTime() {
		// Local pName: refresh settings live in a separate file whose name comes from a resource.
		String pName = Res.getString(R.string.pName_refresh_time);
		String hq_refresh_key = Res.getString(R.string.key_hq_refresh_time);
		String jy_outtime_key = Res.getString(R.string.key_jy_outtime);
		// A value stored by setHqRefreshTimes wins. Otherwise the default is the server parameter
		// hqDefaultRefreshTimes, passed to stringToInt together with the resource integer.
		KdsSysConfig.hqRefreshTimes = SharedPreferenceUtils.getPreference(pName, hq_refresh_key,
		        Integer.valueOf(StringUtils.stringToInt(getParamsValue("hqDefaultRefreshTimes"), Res.getInteger(R.integer.hqDefaultRefreshTimes)))).intValue();
		// The trade timeout has no server parameter: a stored value or the resource default, in
		// minutes.
		KdsSysConfig.jyOutTime = SharedPreferenceUtils.getPreference(pName, jy_outtime_key, Integer.valueOf(Res.getInteger(R.integer.jyDefaultOutTimes))).intValue();

	}

	/**
	 * @return 交易超时(毫秒)
	 */

	public static int getJyOutTime() {
		// Minutes to milliseconds, e.g. 10 gives 600000. Values above 35791 overflow int.
		return jyOutTime * 60 * 1000;
	}

	/**
	 *
	 * @param time 行情刷新时间
	 */

	public static void setHqRefreshTimes(int time) {
		// The field changes at once, and the persisted copy makes initRefreshTime prefer this
		// value on the next initData.
		KdsSysConfig.hqRefreshTimes = time;
		SharedPreferenceUtils.setPreference(Res.getString(R.string.pName_refresh_time), Res.getString(R.string.key_hq_refresh_time), null);
		SharedPreferenceUtils.setPreference(Res.getString(R.string.pName_refresh_time), Res.getString(R.string.key_hq_refresh_time), Integer.valueOf(hqRefreshTimes));
	}

	/**
	 *交易超时(分为单位)
	 *
	 * @param outTime
	 */

	public static void setJyOutTimes(int outTime) {
		// Takes minutes; getJyOutTime converts them to milliseconds.
		KdsSysConfig.jyOutTime = outTime;
		SharedPreferenceUtils.setPreference(Res.getString(R.string.pName_refresh_time), Res.getString(R.string.key_jy_outtime), null);
		SharedPreferenceUtils.setPreference(Res.getString(R.string.pName_refresh_time), Res.getString(R.string.key_jy_outtime), Integer.valueOf(jyOutTime));
	}
	/**
	 * Keyed by the whole JSON text, so one response string is parsed once. Only getInitJsonInfo
	 * adds entries, one for each distinct response, and none are removed.
	 */
	private static Map<String, JSONObject> cacheJSONObjectMap = new HashMap<String, JSONObject>();
	/**
	 * 获取初始化返回的json信息，获取相应的信息
	 *
	 * @param key
	 * 	json的key
	 * @param subKeys
	 *  子节点属性信息
	 * @return 解析出错时返回已解析的部分
	 */
	public static List<Map<String, String>> getInitJsonInfo(String key, String[] subKeys) {

		// Returns null when no init JSON has been received or it is empty.
		String json = InitProtocol.respJsonContent;
		if (!StringUtils.isEmpty(json)) {
			List<Map<String, String>> listStock = new ArrayList<Map<String, String>>();
			try {
				JSONObject objs = null;
				if (!cacheJSONObjectMap.containsKey(json)) {
					objs = new JSONObject(json);
					cacheJSONObjectMap.put(json, objs);
				}else {
					objs = cacheJSONObjectMap.get(json);
				}

				if (objs != null) {
					// A missing key or a non-array value throws JSONException, and the catch
					// returns the list built so far: empty here, partial if an element later
					// fails.
					JSONArray ptlos = objs.getJSONArray(key);
					for (int i = 0; i < ptlos.length(); i++) {

						JSONObject temp = ptlos.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// Despite the name, this holds the value of the last sub-key found.
						// Example: sub-keys code and name with element {"name":"A"} give {code:"",
						// name:"A"}, and the element is kept. The element {} is dropped because no
						// sub-key matched.
						String stockCode = null;
						try {

							for (int j = 0; j < subKeys.length; j++) {
								if (temp.has(subKeys[j])) {
									stockCode = temp.getString(subKeys[j]);
									map.put(subKeys[j], stockCode);
								}
								else {
									map.put(subKeys[j], "");
								}

							}

						}
						catch (Exception e) {
							// A read failure drops the element without stopping the loop.
							stockCode = null;
							e.printStackTrace();
						}

						// 过滤代码为空的
						if (stockCode != null) {
							listStock.add(map);
						}
					}
					return listStock;

				}
			}
			catch (JSONException e) {
				return listStock;
			}
		}
		return null;
	}

	/**
	 * @param paramsName 确定需要查询的参数
	 * @return 对应参数的值
	 */
	public static String getParamsValue(String paramsName) {
		// Linear search where the first matching name wins; it returns null when the arrays have
		// not been set or no name matches. A null name element would make equals throw.
		if (resp_paramsName != null) {
			for (int i = 0; i < resp_paramsName.length; i++) {
				if (resp_paramsName[i].equals(paramsName)) {
					return resp_paramsValue[i];
				}
			}

		}
		return null;
	}

	/**
	 * @param paramsName 确定需要查询的参数
	 * @param defaultValue 默认值
	 * @return
	 */
	public static String getParamsValue(String paramsName, String defaultValue) {
		// Same search as above, but it returns defaultValue instead of null when nothing matches.
		String value = defaultValue;
		if (resp_paramsName != null) {
			for (int i = 0; i < resp_paramsName.length; i++) {
				if (resp_paramsName[i].equals(paramsName)) {
					return resp_paramsValue[i];
				}
			}
		}
		return value;

	}

	/**
	 * 获得参数ID
	 *
	 * @param paramsName 参数名
	 * @return
	 */

	public static int getParamsId(String paramsName) {
		if (resp_paramsName != null) {
			for (int i = 0; i < resp_paramsName.length; i++) {
				if (resp_paramsName[i].equals(paramsName)) {
					return resp_paramsId[i];
				}
			}
		}
		// -1 means the arrays have not been set or no name matched.
		return -1;
	}
}
