package kds.fennovik.commons.android.config;

/** Where the page config comes from: its file name (an asset, later a downloaded copy) and its update URL. */
public class ConfigInfo {
	private final String configFileName;
	private final String configUrl;

	public ConfigInfo(String configFileName, String configUrl) {
		this.configFileName = configFileName;
		this.configUrl = configUrl;
	}

	public String getConfigFileName() {
		return configFileName;
	}

	/** The URL of a newer config; its icons are fetched relative to it. "" turns updates off. */
	public String getConfigUrl() {
		return configUrl;
	}
}
