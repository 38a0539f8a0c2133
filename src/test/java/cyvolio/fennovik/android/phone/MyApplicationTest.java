/*
 * Checks what MyApplication sets up when Robolectric creates it from the manifest: Res resolving
 * strings, the white skin, the station lists, and the page configuration with its tab bar.
 */
package cyvolio.fennovik.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.fennovik.common.android.base.Res;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kds.fennovik.commons.android.config.ConfigsManager;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;

/** The application as Android creates it from the manifest, and what its set-up provides. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startSetsUpResourcesSkinStationsAndPageConfig() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

		// Res should resolve the same string as the application context, which shows it was given
		// the application's resources.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), Res.getString(R.string.app_name));

		assertEquals("WHITE_SKIN", SkinManager.getCurSkinType());
		assertEquals(Color.WHITE, SkinManager.getColor("contentBackgroundColor"));

		// The stations for module 204 come from the setting with a loopback address, and the
		// default station must be the first one listed.
		List<ServerInfo> stations = ServerInfoMgr.getInstance().getServerInfoList(204);
		assertFalse(stations.isEmpty());
		assertTrue(stations.get(0).getAddress().startsWith("http://127.0.0.1:"));
		assertEquals(stations.get(0), ServerInfoMgr.getInstance().getDefaultServerInfo(204));

		ConfigsManager pageConfig = OtherPageConfigsManager.getInstance();
		// The KDS_Common_Tabbar entries are read for two keys. The first tab needs a function code
		// and an icon that the page config can render.
		List<Map<String, String>> tabs = JsonConfigsParser.getJsonConfigInfo(pageConfig.getConfig(), "KDS_Common_Tabbar",
				new String[] { "functionCode", "iconUrlNor" });
		assertFalse(tabs.isEmpty());
		assertFalse(tabs.get(0).get("functionCode").isEmpty());
		assertNotNull(pageConfig.getSVGParserRenderer(RuntimeEnvironment.getApplication(), tabs.get(0).get("iconUrlNor")));
	}
}
