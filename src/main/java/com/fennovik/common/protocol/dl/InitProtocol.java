/*
 * Names the init request path and holds the decoded init reply, grouped as stations, settings,
 * default stocks, notices, upgrades, H5 package, ads and parameters. decodeJson saves the raw
 * reply text in a static field, then leaves the decoding to AProtocol.
 */
package com.fennovik.common.protocol.dl;

import com.fennovik.common.protocol.AProtocol;

/**
 * The init reply: stations, load settings, default stocks, notices, upgrades, H5 package, ads and
 * parameters. respJsonContent keeps the last reply's text.
 */
public class InitProtocol extends AProtocol {

	/**
	 * Static, so it is shared by every instance: each decoded reply overwrites it, and it stays
	 * null until the first decodeJson runs.
	 */
	public static String respJsonContent;

	public InitProtocol(String flag) {
		super(flag, false);
		subFunUrl = "/api/system/init";
	}

	public int resp_station_count;
	public String[] resp_station_ip;
	public String[] resp_station_port;
	public String[] resp_station_name;
	public String[] resp_station_https_port;
	public String[][] resp_station_moduleList;
	public int resp_stationCount;
	public int resp_station_load_range;
	public int resp_station_load_range_min;
	public double resp_speed_load_rate;

	public String resp_auth_type;
	public String resp_is_holiday;
	public String resp_beta_versionNo;
	public String resp_online_versionno;
	public String resp_service_hot_line;
	public String resp_service_wechat_code;
	public int resp_sync_type;
	public int resp_sync_apps_id;
	public String resp_deptinfos;

	public String[] resp_stock_code;
	public String[] resp_stock_apps_id;
	public String[] resp_stock_market_code;
	public String[] resp_group_name;

	public int resp_notice_count;
	public String[] resp_notice_content;
	public String[] resp_notice_priority;
	public String[] resp_notice_valid_time;
	public String[] resp_notice_type;
	public String[] resp_notice_title;
	public String[] resp_notice_cpid;

	public int resp_upgrade_count;
	public String[] resp_upgrade_ctCode;
	public String[] resp_upgrade_ctName;
	public String[] resp_upgrade_type;
	public String[] resp_upgrade_category;
	public String[] resp_upgrade_mode;
	public String[] resp_upgrade_download_url;
	public String[] resp_upgrade_version;
	public String[] resp_upgrade_msg;

	public String[] resp_h5_upgrade_type;
	public String[] resp_versionNum;
	public String[] resp_downloadAddr;
	public String[] resp_fileName;
	public int[] resp_fileSize;
	public int[] resp_h5_upgradeCategory;
	public int[] resp_h5_pushCategory;
	public String[] resp_h5_upgradeMsg;

	/**
	 * Starts as an empty InitNewAdvInfo rather than null, so readers have an object even before
	 * any reply is decoded.
	 */
	public InitNewAdvInfo resp_initNewAdvInfo = new InitNewAdvInfo();
	public int resp_advtCount;
	public String[] resp_advtTitle;
	public String[] resp_advtLinked;
	public String[] resp_starttime;
	public String[] resp_endtime;
	public String[] resp_advtPicUrl;
	public String[] resp_advSrcTitleVisibility;
	public String[] resp_advtPosition;
	public String[] resp_advtContent;
	public int[] resp_advtType;
	public String[] resp_advtMemo;
	public String[] resp_advWebViewLoginFlag;

	public int[] resp_paramsId;
	public String[] resp_paramsName;
	public String[] resp_paramsValue;

	@Override
	protected void decodeJson(String text) throws Exception {
		respJsonContent = text;
		super.decodeJson(text);
	}
}
