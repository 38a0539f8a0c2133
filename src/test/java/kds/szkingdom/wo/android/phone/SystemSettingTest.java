/*
 * Opens WoModeActivity with a fragment class name in its KEY extra, as the me tab does, and drives
 * the settings, push and station screens through their visible rows. find walks the view tree
 * depth first for a TextView with the given text, and row climbs from there to the first clickable
 * ancestor; MeTabTest reuses row. Each test checks what a tap leaves behind: stored preferences,
 * KdsSysConfig fields, started intents, dialogs, popups read from the fragment's private fields,
 * and the emptied cache. The station test adds a station to ServerInfoMgr's shared state and
 * reloads the list from resources at its end.
 */
package kds.szkingdom.wo.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.init.InitImageGuideActivity;
import com.fennovik.android.phone.utils.HQRefreshtimeUtil;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.framework.view.KdsRadioButton;
import com.fennovik.framework.view.KdsRadioGroup;
import com.fennovik.framework.view.KdsSlipButton;
import com.fennovik.modeWO.android.phone.R;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.fennovik.wo.android.phone.AboutUsActivity;
import kds.fennovik.wo.android.phone.ServerSelectFragment;
import kds.fennovik.wo.android.phone.WoModeActivity;
import kds.szkingdom.commons.android.theme.SkinManager;
import standin.StandInServer;

/** System settings hosted by WoModeActivity as the me tab opens it: the sliders' stored values, and the station choice. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** Replies still on their way run within the test that asked for them. */
	@After
	public void awaitReplies() throws Exception {
		KdsHost.awaitReplies();
	}

	/**
	 * setup() creates, starts and resumes the host; idling lets its fragment finish building
	 * before rows are searched.
	 */
	static WoModeActivity open(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WoModeActivity.class).putExtra("KEY", key);
		WoModeActivity activity = Robolectric.buildActivity(WoModeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Pre-order search: a TextView whose text has the same characters as the string matches
	 * itself; otherwise the children are tried in order and the first hit wins. Returns null when
	 * nothing matches, and contentEquals lets styled text match by its characters.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The row (the clickable ancestor) whose title is the text. */
	static View row(View root, String text) {
		View v = find(root, text);
		while (v != null && !v.isClickable()) {
			v = (View) v.getParent();
		}
		assertNotNull(text, v);
		return v;
	}

	/**
	 * setProgress reaches only onProgressChanged. onStopTrackingTouch is called by hand so the
	 * listener's release handling runs as it would after a real drag.
	 */
	static void slide(View row, int value) {
		SeekBar bar = (SeekBar) row.findViewById(R.id.touch_daxiao_progress);
		bar.setProgress(value);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void refreshAndTimeOutSlidersStoreTheirValues() {
		WoModeActivity activity = open("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		View root = activity.findViewById(R.id.ll_parent);
		assertNotNull(find(root, "基本设置"));
		assertNotNull(find(root, "关于我们"));

		// The slider's row sits three levels above its title text, hence the three getParent
		// calls.
		View hq = (View) find(root, "行情刷新频率").getParent().getParent().getParent();
		// Slider value 7 is stored in two units: the label reads 7秒, KdsSysConfig.hqRefreshTimes
		// and the refresh preference hold 7000 ms, and HQRefreshtimeUtil's preference keeps 7
		// seconds.
		slide(hq, 7);
		assertEquals("7秒", ((TextView) hq.findViewById(R.id.right_textView)).getText().toString());
		assertEquals(7000, KdsSysConfig.hqRefreshTimes);
		assertEquals(Integer.valueOf(7000), SharedPreferenceUtils.getPreference(Res.getString(com.fennovik.android.phone.R.string.pName_refresh_time),
				Res.getString(com.fennovik.android.phone.R.string.key_hq_refresh_time), Integer.valueOf(0)));
		assertEquals(Integer.valueOf(7), SharedPreferenceUtils.getPreference(HQRefreshtimeUtil.PREFS, HQRefreshtimeUtil.KEY, Integer.valueOf(0)));

		View jy = (View) find(root, "交易超时时间").getParent().getParent().getParent();
		// The timeout slider counts minutes: 5 gives getJyOutTime() = 5*60*1000 = 300000 ms, while
		// the preference keeps 5.
		slide(jy, 5);
		assertEquals(5 * 60 * 1000, KdsSysConfig.getJyOutTime());
		assertEquals(Integer.valueOf(5), SharedPreferenceUtils.getPreference(Res.getString(com.fennovik.android.phone.R.string.pName_refresh_time),
				Res.getString(com.fennovik.android.phone.R.string.key_jy_outtime), Integer.valueOf(0)));
	}

	@Test
	public void serverSelectPingsEveryStationAndSavesTheChoice() throws Exception {
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// The address points at port 9 on loopback, and the test expects this station's test run
		// to show 超时. It is registered under the same type number that getDefaultServerInfo is
		// asked for below.
		ServerInfo dead = new ServerInfo("dead", 204, "备用站", "http://127.0.0.1:9", true, 9);
		ServerInfoMgr.getInstance().addServerInfo(dead);
		WoModeActivity activity = open("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		row(activity.findViewById(R.id.ll_parent), "站点选择").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment current = (Fragment) activity.getCurrentFragment();
		assertTrue(current instanceof ServerSelectFragment);
		KdsRadioGroup group = (KdsRadioGroup) current.getView().findViewById(R.id.rg_server_list);
		KdsRadioButton first = (KdsRadioButton) group.getChildAt(0), second = (KdsRadioButton) group.getChildAt(1);
		assertTrue(first.isChecked());

		((Button) current.getView().findViewById(R.id.btn_test)).performClick();
		// Waits up to 10 seconds for both rows to lose their "..." mark while KdsHost is quiet. As
		// in MeTabTest.idleUntil, a timeout falls through to the assertions.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& !(KdsHost.quiet() && find(first, "...") == null && find(second, "...") == null);) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// Only the added station times out; the first row shows neither 超时 nor "...".
		assertNotNull(find(second, "超时"));
		assertTrue(find(first, "超时") == null && find(first, "...") == null);

		second.performClick();
		assertTrue(second.isChecked() && !first.isChecked());
		((Button) current.getView().findViewById(R.id.btn_confirm)).performClick();
		// CURRENT_STATION stores the picked row's index, 1 for the second row.
		assertEquals(Integer.valueOf(1), SharedPreferenceUtils.getPreference("DATA_STATION_SELECT", "CURRENT_STATION", Integer.valueOf(0)));
		assertEquals(dead, ServerInfoMgr.getInstance().getDefaultServerInfo(204));
		// Reloading from resources puts back the original server list for later tests.
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
	}

	/** Choice rows made in code without ids: a tap on one checks that row alone. */
	@Test
	public void rowsWithoutIdsCheckOnlyTheTappedRow() {
		// Neither row is given an id, and the tap must still check only the row tapped.
		KdsRadioGroup group = new KdsRadioGroup(RuntimeEnvironment.getApplication());
		group.addView(new KdsRadioButton(RuntimeEnvironment.getApplication()));
		group.addView(new KdsRadioButton(RuntimeEnvironment.getApplication()));
		group.getChildAt(1).performClick();
		assertTrue(((KdsRadioButton) group.getChildAt(1)).isChecked() && !((KdsRadioButton) group.getChildAt(0)).isChecked());
	}

	@Test
	public void aboutAndRiskWarningRowsOpenTheirScreens() {
		WoModeActivity activity = open("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		row(activity.findViewById(R.id.ll_parent), "关于我们").performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals("kds.fennovik.wo.android.phone.AboutUsActivity", about.getComponent().getClassName());
		row(activity.findViewById(R.id.ll_parent), "风险提示").performClick();
		Intent risk = shadowOf(activity).getNextStartedActivity();
		assertEquals("kds.fennovik.wo.android.phone.RiskWarningActivity", risk.getComponent().getClassName());

		// The intent from the about row is built into a real activity so its version line can be
		// read.
		View aboutPage = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get()
				.getWindow().getDecorView();
		assertNotNull(find(aboutPage, "版本：" + Res.getString(R.string.kds_app_version)));
	}

	@Test
	public void operateGuideRowShowsTheGuidePictures() {
		WoModeActivity activity = open("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		row(activity.findViewById(R.id.ll_parent), "操作指南").performClick();
		Intent guide = shadowOf(activity).getNextStartedActivity();
		InitImageGuideActivity page = Robolectric.buildActivity(InitImageGuideActivity.class, guide).setup().get();
		// The guide's first content child holds the ViewPager as its own first child; the lookup
		// depends on that layout.
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pictures = (ViewPager) root.getChildAt(0);
		assertEquals(3, pictures.getAdapter().getCount());
		assertNotNull(((ImageView) pictures.getChildAt(0)).getDrawable());
		// Tapping 进入 must finish the guide activity.
		find(root, "进入").performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void pushSwitchesStartOnAndKeepTheUsersChoice() {
		String key = "kds.fennovik.wo.android.phone.PushSettingSherlockFragment";
		WoModeActivity first = open(key);
		KdsSlipButton push = (KdsSlipButton) first.findViewById(R.id.ksb_push_switch);
		// On a first open the push switch starts on.
		assertTrue(push.isChecked());
		push.setChecked(false);
		// Turning it off must write false for both keys. The reads default to true, so a key that
		// was never written fails the check.
		SharedPreferences prefs = first.getSharedPreferences("pushService", 0);
		assertEquals(false, prefs.getBoolean("isUserPush", true));
		assertEquals(false, prefs.getBoolean("isFirstPushSetting", true));

		// A second host reads the stored choice: push stays off, while the good-night switch keeps
		// its default of on.
		WoModeActivity again = open(key);
		assertEquals(false, ((KdsSlipButton) again.findViewById(R.id.ksb_push_switch)).isChecked());
		assertTrue(((KdsSlipButton) again.findViewById(R.id.ksb_good_night_switch)).isChecked());
	}

	@Test
	public void cleanCacheEmptiesTheCacheAfterTheQuestion() throws Exception {
		// 2048 bytes under images_tg in the cache directory; the clean row shows this as 2.00KB,
		// that is 2048/1024 to two decimals.
		File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images_tg/junk.jpg");
		junk.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(junk);
		out.write(new byte[2048]);
		out.close();
		WoModeActivity activity = open("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		View clean = row(activity.findViewById(R.id.ll_parent), "清除缓存");
		assertNotNull(find(clean, "2.00KB"));
		clean.performClick();
		// Nothing is deleted until the confirmation dialog's 确定 button is tapped; afterwards the
		// file is gone and the row reads 0B.
		Dialog question = ShadowDialog.getLatestDialog();
		find(question.getWindow().getDecorView(), "确定").performClick();
		assertTrue(!junk.exists());
		assertNotNull(find(clean, "0B"));
	}

	/** The settings fragment's popup of the given field (the language choice). */
	private static PopupWindow popup(WoModeActivity activity, String field) throws Exception {
		// Reads the popup from a private field of SystemSettingSherlockFragment by name, so
		// renaming that field breaks these tests.
		Field f = SystemSettingSherlockFragment.class.getDeclaredField(field);
		f.setAccessible(true);
		return (PopupWindow) f.get(((Fragment) activity.getCurrentFragment()));
	}

	@Test
	public void languageAndUpgradePopupsApplyTheChoice() throws Exception {
		WoModeActivity activity = open("kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		View root = activity.findViewById(R.id.ll_parent);
		assertNotNull(find(root, "简体中文"));
		row(root, "语言设置").performClick();
		PopupWindow language = popup(activity, "mPopupWindow");
		assertTrue(language.isShowing());
		language.getContentView().findViewById(R.id.txt_traditional_chinese).performClick();
		assertTrue(!language.isShowing());
		// Picking 繁體中文 sets the current locale and relabels the open page in place, row titles and
		// the shown choice included.
		assertEquals(Locale.TRADITIONAL_CHINESE, LanguageUtils.getCurLanguage());
		assertNotNull(find(root, "語言設置"));
		assertNotNull(find(root, "繁體中文"));
		// The field is read again here, and simplified Chinese is picked to put the page back to
		// 简体中文.
		popup(activity, "mPopupWindow").getContentView().findViewById(R.id.txt_simplified_chinese).performClick();
		assertNotNull(find(root, "简体中文"));

		row(root, "皮肤设置").performClick();
		PopupWindow skins = popup(activity, "mSkinWindow");
		assertTrue(skins.isShowing());
		find(skins.getContentView(), "黑色").performClick();
		assertTrue(!skins.isShowing());
		// Picking 黑色 must set the skin type to BLACK_SKIN and show 黑色 on its row.
		assertEquals("BLACK_SKIN", SkinManager.getCurSkinType());
		assertNotNull(find(root, "黑色"));

		// With an empty release version the 版本更新 row reports the app as current. With a version
		// set, the dialog shows upgradeMsg_release.
		KdsSysConfig.upgradeVersion_release = "";
		row(root, "版本更新").performClick();
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前已是最新版本"));
		KdsSysConfig.upgradeVersion_release = "9.0.0";
		KdsSysConfig.upgradeMsg_release = "修复若干问题";
		row(root, "版本更新").performClick();
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修复若干问题"));
	}
}
