package kds.szkingdom.commons.android.h5download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Semaphore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;

import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.widget.KdsHorizontalProgressDialog;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiModeActivity;
import kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment;
import kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages;
import kds.szkingdom.modemain.android.phone.ActivityDialog;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;
import standin.data.JiaoYiH5Data;
import standin.data.SystemData;

/** The H5 trade package named by the init reply: downloaded, unpacked and applied only when whole. */
@RunWith(RobolectricTestRunner.class)
public class H5UpdateTest {
	/**
	 * A page inside the package; its resolved URL shows whether the bundled asset or the unpacked
	 * package is in use.
	 */
	private static final String HEADER = "/kds519/view/ptjy/home/ptjy_header.html";

	@Before
	public void packageOnServer() throws Exception {
		// One package row; field 3 is the zip name, which also names the unpack directory
		// (kds_h5.zip_h5) checked by appliedHeader.
		SystemData.h5Packages = new String[][] { { "release", "2.0.0", "/kds519/h5/", "kds_h5.zip", "0", "1", "1", "新交易模块" } };
		StandInServer.start();
	}

	@After
	public void reset() throws Exception {
		// Waits for replies still in flight before stopping the server, then clears the package
		// list, the send limit, the gate and the H5 dir preference. initJiaoYiURL is called again
		// last so the trade URL goes back to the asset base.
		KdsHost.awaitReplies();
		StandInServer.stop();
		SystemData.h5Packages = new String[0][];
		JiaoYiH5Data.zipBytesSent = -1;
		JiaoYiH5Data.zipGate = null;
		SharedPreferenceUtils.setPreference("kds_configs", "JIAO_YI_H5_DIR", null);
		Configs.initJiaoYiURL(RuntimeEnvironment.getApplication());
	}

	/** Starts the app and holds the zip until the user shows the tab titled tab (and opens a trade page). */
	private static Activity mainFrameOn(String tab, boolean tradePage) throws Exception {
		// A semaphore with no permits holds the zip reply back until release() below.
		JiaoYiH5Data.zipGate = new Semaphore(0);
		KdsHost.launchLauncher();
		// Runs the app from the launcher, waiting up to 20000 ms for the main frame.
		Activity main = KdsHost.runUntil(UserMainActivity.class, 20000);
		TradePages.clickTab(main, tab);
		if (tradePage) {
			// Makes the trade home web view call switchWebView for ptjy_index.html, then waits up
			// to 1000 ms for the trade activity it opens.
			TradePages.pageCalls(((JiaoYiSherlockFragment) JYStatusUtil.ptjyHomePageFragment).getKdsWebView(), "switchWebView",
					"ptjy/home/ptjy_index.html", 1, 1);
			KdsHost.runUntil(JiaoYiModeActivity.class, 1000);
		}
		// Released only after the chosen screen is up, so the download completes while that screen
		// is in front.
		JiaoYiH5Data.zipGate.release();
		return main;
	}

	private static String appliedHeader() {
		return "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "kds_h5.zip_h5") + HEADER;
	}

	@Test
	public void wholePackageIsApplied() throws Exception {
		Activity main = mainFrameOn("资讯", false);
		KdsHost.run(3000);
		assertEquals("最新交易模块已更新生效！", KdsHost.lastToast());
		assertEquals("2.0.0", SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_VERSION", ""));
		assertEquals(appliedHeader(), Configs.getJiaoYiUrl(main, HEADER));
		// The URL must also point at a real file in the unpacked directory, not only have the
		// right form.
		assertTrue(new File(appliedHeader().substring("file://".length())).isFile());
	}

	@Test
	public void cutPackageIsNotApplied() throws Exception {
		JiaoYiH5Data.zipBytesSent = 300;
		Activity main = mainFrameOn("资讯", false);
		KdsHost.run(3000);
		assertEquals("", SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_VERSION", ""));
		assertEquals("", SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_DIR", ""));
		assertEquals("file:///android_asset" + HEADER, Configs.getJiaoYiUrl(main, HEADER));
	}

	/** A forced update the user starts: the bar under it says so when the package can't be fetched, or can't be unpacked; a bad one is dropped. */
	@Test
	public void forcedUpdateTellsAFailedPackage() throws Exception {
		SystemData.h5Packages = new String[][] { { "release", "2.0.0", "/kds519/h5/", "kds_h5_gone.zip", "0", "2", "1", "新交易模块" } };
		mainFrameOn("资讯", false);
		// Accepting the update prompt opens the progress dialog, which becomes the latest dialog
		// and is read until its centre text ends with the failure word.
		TradePages.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		final KdsHorizontalProgressDialog bar = (KdsHorizontalProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(KdsHost.waitFor(() -> bar.getCenterTextView().getText().toString().endsWith("下载失败")));

		// Second round in the same test: the zip name is valid again but the reply is cut, so
		// unpacking fails. The stored zip path stays empty and the zip file is gone from the files
		// dir.
		SystemData.h5Packages[0][3] = "kds_h5.zip";
		JiaoYiH5Data.zipBytesSent = 300;
		mainFrameOn("资讯", false);
		TradePages.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		final KdsHorizontalProgressDialog unpack = (KdsHorizontalProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(KdsHost.waitFor(() -> unpack.getCenterTextView().getText().toString().endsWith("解压失败")));
		assertEquals("", SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_ZIP_PATH", ""));
		assertTrue(!new File(RuntimeEnvironment.getApplication().getFilesDir(), "kds_h5.zip").exists());
	}

	@Test
	public void whileTradingTheUserIsAskedFirst() throws Exception {
		Activity main = mainFrameOn("交易", true);
		// On the trade page the update is not applied silently: an ActivityDialog opens within
		// 3000 ms and the dir preference stays empty until 确定 is clicked.
		Activity dialog = KdsHost.runUntil(ActivityDialog.class, 3000);
		assertTrue(dialog != null);
		assertEquals("", SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_DIR", ""));
		TradePages.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		KdsHost.run(500);
		assertEquals(appliedHeader(), Configs.getJiaoYiUrl(main, HEADER));
	}
}
