/*
 * Checks ServerInfoMgr's station lists: loaded from the resource setting, replaced by stations
 * added for modules 202 and 204, written out, and read back after a fresh resource load.
 */
package com.fennovik.common.net;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

/** The station list: from the setting, replaced by init's stations, kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class ServerInfoMgrTest {

	@Test
	public void initStationsAreStoredAndReadBack() {
		ServerInfoMgr mgr = ServerInfoMgr.getInstance();
		mgr.loadFromResources(RuntimeEnvironment.getApplication());
		ServerInfo auth = mgr.getDefaultServerInfo(204);
		assertEquals("http://127.0.0.1:18600", auth.getAddress());
		// The URL is the station address with /api/system/ appended.
		assertEquals("http://127.0.0.1:18600/api/system/", auth.getUrl());

		mgr.clearServer();
		for (int module : new int[] { 202, 204 }) {
			mgr.addServerInfo(new ServerInfo("10.0.0.9", module, "s1", "http://10.0.0.9:80", true, 443));
		}
		mgr.clearAllServers();
		// insertServerInfo writes the cached stations after clearAllServers. After a fresh
		// resource load, addFromDBToCache should leave 202 with only the added station and its
		// https port 443, and should list both modules under that address.
		mgr.insertServerInfo();
		mgr.loadFromResources(RuntimeEnvironment.getApplication());
		mgr.addFromDBToCache();

		List<ServerInfo> quotes = mgr.getServerInfos(202);
		assertEquals(1, quotes.size());
		assertEquals("http://10.0.0.9:80", quotes.get(0).getAddress());
		assertEquals(443, quotes.get(0).getHttpsPort());
		assertEquals(2, mgr.getServerInfosByUrl("http://10.0.0.9:80").size());
	}
}
