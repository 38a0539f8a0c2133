package com.fennovik.common.android.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.log.Logger;

import kds.fennovik.commons.android.config.ConfigInfo;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * The application's set-up before any screen starts: logging mode, resources, preferences,
 * skin, the page config and the stations, then the modules of the subclass.
 */
public abstract class ApplicationInit extends Application {
	/** The page config JSON shipped in the assets. */
	public static final String PAGE_CONFIG_FILE = "kds_page_config.json";

	@Override
	public void onCreate() {
		super.onCreate();
		initApp();
		initModules();
	}

	public void initApp() {
		Logger.setDebugMode((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		Res.init(this);
		OriginalContext.init(this);
		SharedPreferenceUtils.init(this);
		SkinManager.getInstance(this).updateCurSkin();
		OtherPageConfigsManager.newInstance(this, new ConfigInfo(PAGE_CONFIG_FILE, ""));
		ServerInfoMgr.getInstance().loadFromResources(this);
	}

	public abstract void initModules();
}
