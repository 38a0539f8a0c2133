package kds.fennovik.commons.android.config;

import java.util.List;
import java.util.Map;

public class ConfigsUtil {

	/** The position of a function in the bottom tab bar of the page config, -1 when it has none. */
	public static int getMainBottomConfigIndex(String functionCode) {
		List<Map<String, String>> tabs = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(),
				"KDS_Common_Tabbar", new String[] { "functionCode" });
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).get("functionCode").equals(functionCode)) {
				return i;
			}
		}
		return -1;
	}
}
