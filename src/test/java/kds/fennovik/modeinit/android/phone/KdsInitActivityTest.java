/*
 * Drives KdsInitActivity, the launcher screen, through KdsHost against StandInServer, whose
 * replies are shaped by the static fields of SystemData. setUp puts those fields and the upgrade
 * settings of KdsSysConfig back to one baseline before every test. Each test then changes what it
 * needs before starting the server; one test never starts it, so no station answers. A test
 * launches, then lets KdsHost run until an activity of the wanted class appears or the time runs
 * out, with null meaning none came. tearDown waits for pending replies before it stops the server.
 */
package kds.fennovik.modeinit.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.service.DownloadService;
import com.fennovik.android.phone.widget.DGZQDialog;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;
import standin.data.SystemData;

/** The launcher's way to the main frame: stations, init, its failure, and the upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class KdsInitActivityTest {

	@Before
	public void setUp() {
		// These fields are static, so each is set back here; otherwise a value set by one test,
		// such as a load of 95 or an init error code, would reach the tests after it.
		SystemData.authType = "1";
		SystemData.stationLoad = 20;
		SystemData.upgrades = new String[0][];
		SystemData.initErrCode = 0;
		KdsSysConfig.upgradeVersion_release = null;
		KdsSysConfig.upgradeMode_release = null;
		// Kills recorded by an earlier test are dropped, so wasKilled in
		// forcedUpgradeOnlyDownloadsAndExits sees only its own.
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void tearDown() throws Exception {
		// Replies are awaited while the server still runs; only then is the server stopped.
		KdsHost.awaitReplies();
		StandInServer.stop();
	}

	@Test
	public void startReachesMainFrameOnThePingedStation() throws Exception {
		StandInServer.start();
		KdsHost.launchLauncher();
		Activity main = KdsHost.runUntil(UserMainActivity.class, 20000);
		assertNotNull(main);
		assertTrue(main.findViewById(com.fennovik.android.phone.R.id.kbbw_bottombarShortcut).isShown());
		// Every one of the four function types must have the station named by the server as its
		// default.
		for (int function : new int[] { 204, 203, 202, 201 }) {
			assertEquals(SystemData.stationName, ServerInfoMgr.getInstance().getDefaultServerInfo(function).getServerName());
		}
	}

	@Test
	public void releaseStartOfAnotherSignatureClosesBeforeAnyStationIsPinged() throws Exception {
		StandInServer.start();
		// Debug mode is off, so this start counts as a release start.
		assertFalse(Logger.getDebugMode());
		Activity splash = Robolectric.buildActivity(KdsInitActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		// Null means no activity of any class came up within 6000 ms after the launcher finished.
		assertNull(KdsHost.runUntil(Activity.class, 6000));
		for (ServerInfo station : ServerInfoMgr.getInstance().getServerInfoList(204)) {
			// A start time of 0 on each station of function 204 is taken to mean none was pinged.
			assertEquals(0, station.getStartTime());
		}
	}

	@Test
	public void overloadedStationIsLeftForTheConfiguredOne() throws Exception {
		SystemData.stationLoad = 95;
		String configured = ServerInfoMgr.getInstance().getServerInfoList(204).get(0).getServerName();
		// The first configured station must differ from the server's station, or the last
		// assertion would pass even if the pinged station were kept.
		assertFalse(SystemData.stationName.equals(configured));
		StandInServer.start();
		KdsHost.launchLauncher();
		assertNotNull(KdsHost.runUntil(UserMainActivity.class, 20000));
		assertEquals(configured, ServerInfoMgr.getInstance().getDefaultServerInfo(204).getServerName());
	}

	@Test
	public void initFailureStaysOnTheSplashWithItsMessage() throws Exception {
		// A non-zero init error code makes init fail; the splash must stay and show
		// SystemData.initErrMsg as its last toast.
		SystemData.initErrCode = 1;
		StandInServer.start();
		Activity splash = KdsHost.launchLauncher();
		assertNull(KdsHost.runUntil(Activity.class, 10000));
		assertFalse(splash.isFinishing());
		assertEquals(SystemData.initErrMsg, KdsHost.lastToast());
	}

	@Test
	public void unreachableStationsStayOnTheSplashWithTheConnectionMessage() throws Exception {
		// No server is started here, so every station is unreachable.
		Activity splash = KdsHost.launchLauncher();
		assertNull(KdsHost.runUntil(Activity.class, 10000));
		assertFalse(splash.isFinishing());
		assertEquals(splash.getString(R.string.err_net_conn), KdsHost.lastToast());
	}

	@Test
	public void optionalUpgradeAsksThenGoesOn() throws Exception {
		// The two upgrade tests differ only in the fifth field (1 here, 2 in the forced test) and
		// in the last text; with 1 the dialog keeps its cancel button.
		SystemData.upgrades = new String[][] { { "android_phone", "app", "release", "0", "1",
				"http://127.0.0.1:18600/app.apk", "9.0.0", "新版本说明" } };
		StandInServer.start();
		KdsHost.launchLauncher();
		DGZQDialog dialog = waitForDialog();
		assertTrue(dialog.findViewById(R.id.dgzq_CancleButton).isShown());
		dialog.findViewById(R.id.dgzq_CancleButton).performClick();
		assertNotNull(KdsHost.runUntil(UserMainActivity.class, 10000));
		// No service was started, so cancelling skips the download.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void forcedUpgradeOnlyDownloadsAndExits() throws Exception {
		SystemData.upgrades = new String[][] { { "android_phone", "app", "release", "0", "2",
				"http://127.0.0.1:18600/app.apk", "9.0.0", "必须升级" } };
		StandInServer.start();
		KdsHost.launchLauncher();
		DGZQDialog dialog = waitForDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.dgzq_CancleButton).getVisibility());
		dialog.findViewById(R.id.dgzq_SureButton).performClick();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// The download service is started with the upgrade type release, then the process is
		// killed and the main frame never opens.
		assertEquals("release", service.getStringExtra("KDS_UPGRADE_TYPE"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(KdsHost.runUntil(UserMainActivity.class, 3000));
	}

	/**
	 * Calls KdsHost.run(100) up to 200 times and returns the latest dialog once it is a showing
	 * DGZQDialog; only the most recent dialog is checked in each round.
	 */
	private static DGZQDialog waitForDialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			KdsHost.run(100);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof DGZQDialog && dialog.isShowing()) {
				return (DGZQDialog) dialog;
			}
		}
		throw new AssertionError("no upgrade dialog");
	}
}
