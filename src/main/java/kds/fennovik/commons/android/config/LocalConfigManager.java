package kds.fennovik.commons.android.config;

import android.content.Context;

import com.trevorpage.tpsvg.SVGParserRenderer;

/** The config that ships with the app and is never updated: asset kds_local_config.json and its icons. */
public class LocalConfigManager extends ConfigsManager {
	public static final String LOCAL_CONFIG_FILE = "kds_local_config.json";

	public LocalConfigManager(Context context) {
		super(context, new ConfigInfo(LOCAL_CONFIG_FILE, ""));
	}

	public SVGParserRenderer getSVGParserRenderer(String path) {
		return getSVGParserRenderer(context, path);
	}
}
