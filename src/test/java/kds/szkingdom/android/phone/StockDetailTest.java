/*
 * Opens the stock detail screen HQStockDataInfoFragmentActivity in three ways: from a ranking list
 * row, from the launcher and bottom bar, or directly through StockCacheInfo with an HQ_POSITION
 * extra. It then checks the screen's header, charts, popups, caches and links against
 * StandInServer. Most tests follow one pattern: build an activity, then poll with
 * HangQingTabTest.waitFor, or idle the main looper, until the expected text or chart reply
 * appears. kline() reads KLineView's private reply by reflection, and screenshot() writes PNGs
 * under target/screens. setUp clears the HQCacheSaveExecutor singleton and re-registers the
 * default station, @After drains pending replies, and a few tests call chart and header classes
 * directly without the server.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import custom.szkingdom2014.android.phone.R;

import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.cache.KlineCacheUtil;
import com.fennovik.android.phone.utils.DrawUtils;
import com.fennovik.android.phone.utils.KlineUtils;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.protocol.coder.WireCodec;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.fennovik.android.phone.activity.hq.KdsZXListSherlockFragmentActivity;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.android.phone.activity.hq.HQGeGuZiXunActivity;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoActivityLandscape;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.util.JavascriptObject;
import kds.szkingdom.android.phone.util.KlineStateMgr;
import kds.szkingdom.android.phone.view.AvgLineCusTomActivity;
import kds.szkingdom.android.phone.view.HQTitle;
import kds.szkingdom.android.phone.view.KLineView;
import kds.szkingdom.android.phone.view.MinuteView;
import kds.szkingdom.android.phone.activity.hq.HqShiChangActivityNew;
import kds.szkingdom.android.phone.activity.zixun.F10DiagnoseActivity;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;

/** The stock detail as a quote list opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockDetailTest {
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/** Replies still on their way are delivered while this test's screens stand, not in the next test. */
	@After
	public void drainReplies() throws Exception {
		KdsHost.awaitReplies();
	}

	@Before
	public void setUp() {
		// each test is a new process: no chart reply kept in memory by an earlier test is drawn first
		ReflectionHelpers.setStaticField(HQCacheSaveExecutor.class, "mInstance", null);
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	/**
	 * Draws the whole decor view into an ARGB bitmap and saves it as a PNG under target/screens.
	 * Width and height are raised to at least 1, because createBitmap rejects 0, which a window
	 * without layout would report.
	 */
	static void screenshot(Activity a, String name) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/screens/" + name + ".png");
		// Creates the folder on first use; when it already exists the call just returns false, and
		// that result is ignored.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A ranking list row opens the detail of that stock, paging through the list's stocks. */
	private HQStockDataInfoFragmentActivity openFromList(String name) throws Exception {
		Bundle b = new Bundle();
		b.putString("Title", "沪深A股");
		b.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
		b.putInt("HQ_SHICHANG_MARKETID", 3);
		HqShiChangActivityNew list = Robolectric.buildActivity(HqShiChangActivityNew.class, new Intent().putExtras(b))
				.setup().resume().get();
		HangQingTabTest.waitFor(list, name);
		// The detail is built from the Intent the row click started, so it opens at that row.
		Intent detail = HangQingTabTest.click(list, name);
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class, detail).setup().get();
	}

	/** Opens the detail of the stocks given as a list row does: the list in StockCacheInfo, the row's position. */
	private HQStockDataInfoFragmentActivity open(int position, String[]... rows) {
		return Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class, openIntent(position, rows)).setup().get();
	}

	/**
	 * Clearing first leaves only these rows as the pageable list. Each row holds name, code and
	 * two further fields, and the index array passed with them names columns 0 to 3.
	 */
	private static Intent openIntent(int position, String[]... rows) {
		StockCacheInfo.clearCacheList();
		StockCacheInfo.saveListToCache(rows, new int[] { 0, 1, 2, 3 });
		return new Intent(RuntimeEnvironment.getApplication(), HQStockDataInfoFragmentActivity.class).putExtra("HQ_POSITION", position);
	}

	@Test
	public void detailFromListRowPagesAddsUserStockAndLeavesFootprint() throws Exception {
		HQStockDataInfoFragmentActivity detail = openFromList("宁德时代");
		// waitFor returns every text it saw; the list is used next to check that the 分时 and 日K
		// tabs are present.
		List<String> seen = HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42", "买入", "卖出", "加自选", "更多");
		screenshot(detail, "detail");
		assertTrue(seen.contains("分时") && seen.contains("日K"));
		// Opening the detail has to leave a footprint entry holding code 300750.
		String[][] footprint = KdsMyfootprintSQLMgr.queryAll(detail);
		assertTrue(Arrays.deepToString(footprint).contains("300750"));

		// After a tap the add button becomes the delete button. Both taps are checked against the
		// user-stock table for code 300750, market 1.
		HangQingTabTest.click(detail, "加自选");
		assertTrue(UserStockSQLMgr.isExistStock(detail, "300750", "1"));
		HangQingTabTest.waitFor(detail, "删自选");
		HangQingTabTest.click(detail, "删自选");
		assertFalse(UserStockSQLMgr.isExistStock(detail, "300750", "1"));
		// The buy button starts the trading login activity, with KDS_Buy as InputContentKey and
		// the stock code.
		Intent buy = HangQingTabTest.click(detail, "买入");
		assertEquals("kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiLoginSherlockFragmentActivity", buy.getComponent().getClassName());
		assertEquals("KDS_Buy 300750", buy.getStringExtra("InputContentKey") + " " + buy.getStringExtra("stockCode"));

		StockCacheInfo next = StockCacheInfo.getCacheList().get(1);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.hq_vp_scrool);
		// The smooth scroll is driven by hand: 40 frames of 16 ms of looper time, about 640 ms,
		// each followed by computeScroll. This lets the pager settle on page 1, which must show
		// the second cached stock.
		pager.setCurrentItem(1, true);
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		HangQingTabTest.waitFor(detail, next.stockName + "(" + next.stockCode + ")");
	}


	/** From the start: 行情's 宁德时代 opens its detail, whose 更多 popup's 个股诊断 opens the page the station serves for 300750. */
	@Test
	public void morePopupDiagnosisOpensTheStocksPage() throws Exception {
		// Starts from the launcher and waits up to 20 s for the main activity before tapping
		// through the bottom bar to the quotes tab.
		KdsHost.launchLauncher();
		Activity main = KdsHost.runUntil(UserMainActivity.class, 20000);
		KdsHost.tap(main.findViewById(R.id.kbbw_bottombarShortcut).findViewWithTag("KDS_HangQing"));
		KdsHost.tap(HangQingTabTest.find(main.getWindow().getDecorView(), "行情"));
		HangQingTabTest.waitFor(main, "宁德时代");
		KdsHost.tap(HangQingTabTest.find(main.getWindow().getDecorView(), "宁德时代"));
		Activity detail = KdsHost.runUntil(HQStockDataInfoFragmentActivity.class, 3000);
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "更多");
		KdsHost.tap(HangQingTabTest.find(detail.getWindow().getDecorView(), "更多"));
		// 更多 opens a popup window; the item is looked up in the content view of the latest popup
		// the application shows.
		View diagnose = HangQingTabTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "个股诊断");
		assertNotNull("个股诊断 in the 更多 popup", diagnose);
		KdsHost.tap(diagnose);
		Activity page = KdsHost.runUntil(F10DiagnoseActivity.class, 3000);
		// The WebView's last loaded URL is fetched from the server over a real connection, and the
		// page title must name the diagnosis file and 300750.
		String url = shadowOf((WebView) HangQingTabTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>f10/zhenduan.html 300750</title>"));
		}
	}

	/** The K-line view's reply once it holds one of klineType. */
	private static HQKXProtocol kline(Activity a, int klineType) throws Exception {
		// The private kxProtocol field of the first KLineView found holds that view's current
		// reply. The method polls up to 100 rounds, each idling 100 ms of looper time and sleeping
		// 20 ms, until the reply's type matches; otherwise it fails.
		Field f = KLineView.class.getDeclaredField("kxProtocol");
		f.setAccessible(true);
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View v = HangQingTabTest.find(a.getWindow().getDecorView(), KLineView.class);
			HQKXProtocol kx = v == null ? null : (HQKXProtocol) f.get(v);
			if (kx != null && kx.req_wkxType == klineType) {
				return kx;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no K-lines of type " + klineType);
	}

	private static long daysBetween(int a, int b) {
		// Both ints are read as yyyyMMdd dates, and the result is positive when b is later than a.
		return ChronoUnit.DAYS.between(LocalDate.parse(String.valueOf(a), DateTimeFormatter.BASIC_ISO_DATE),
				LocalDate.parse(String.valueOf(b), DateTimeFormatter.BASIC_ISO_DATE));
	}

	@Test
	public void klinePeriodAndPriceAdjustmentFromTheSettings() throws Exception {
		// Adjustment flags FQ_1 off and FQ_3 on lead the weekly request to carry adjustment type
		// 2, as the assert below checks.
		SharedPreferenceUtils.setPreference("KNAME_KLINE_MGR", "FQ_1", false);
		SharedPreferenceUtils.setPreference("KNAME_KLINE_MGR", "FQ_3", true);
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "宁德时代", "300750", "1", "1" });
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42");
		HangQingTabTest.click(detail, "周K");
		HQKXProtocol week = kline(detail, 769);
		assertEquals(2, week.req_wFQType);
		// Thirty weekly bars whose last two dates lie seven days apart.
		assertEquals(30, week.resp_dwDate_s.length);
		assertEquals(7, daysBetween(week.resp_dwDate_s[28], week.resp_dwDate_s[29]));
		// The last close, unpacked from its wire form, must be 256.42 + 2.513 within 0.01.
		assertEquals(256.42 + 2.513, WireCodec.unpackKFloat(week.resp_nClose_s[29]), 0.01);
		screenshot(detail, "detail_kline");
		HangQingTabTest.click(detail, "月K");
		// kline is called twice and both calls find the monthly reply; its first two bars lie 30
		// days apart.
		assertEquals(30, daysBetween(kline(detail, 1025).resp_dwDate_s[0], kline(detail, 1025).resp_dwDate_s[1]));
	}

	/** A swipe to the right over the K-lines brings older bars in, one a 22 px of the swipe. */
	@Test
	public void swipeOverTheKLinesScrollsToOlderBars() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "宁德时代", "300750", "1", "1" });
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42");
		HangQingTabTest.click(detail, "周K");
		kline(detail, 769);
		View chart = HangQingTabTest.find(detail.getWindow().getDecorView(), KLineView.class);
		// Drawn once so the chart has a visible range before the swipe; the end index then points
		// at bar 29, the newest of 30.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		Field end = KLineView.class.getDeclaredField("mEndIndex");
		end.setAccessible(true);
		assertEquals(29, end.get(chart));

		long t = SystemClock.uptimeMillis();
		// A swipe from x 30 to 230 in five 40 px moves covers 200 px. At 22 px a bar that is 9
		// whole bars, so the end index goes from 29 to 20.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 75, 0));
		for (int i = 1; i <= 5; i++) {
			chart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, 30 + i * 40, 75, 0));
		}
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 230, 75, 0));
		assertEquals(20, end.get(chart));
	}

	/** The 分钟 button's popup offers the minute periods; the picked one is asked for and named on the button, also after a return to the page. */
	@Test
	public void minutePopupPicksAMinuteKLine() throws Exception {
		ActivityController<HQStockDataInfoFragmentActivity> controller = Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class,
				openIntent(0, new String[] { "宁德时代", "300750", "1", "1" })).setup();
		HQStockDataInfoFragmentActivity detail = controller.get();
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42", "分钟");
		HangQingTabTest.click(detail, "分钟");
		// The 分钟 click shows a popup window, read back as the application's latest one.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> labels = new ArrayList<String>();
		HangQingTabTest.texts(popup, labels);
		assertEquals(List.of("5分", "15分", "30分", "60分"), labels);
		HangQingTabTest.find(popup, "15分").performClick();
		// Picking 15分 makes the chart ask for type 259.
		assertEquals(259, kline(detail, 259).req_wkxType);
		HangQingTabTest.waitFor(detail, "15分");
		// The button must still name 15分 after pause and resume.
		controller.pause().resume();
		assertTrue(HangQingTabTest.waitFor(detail, "15分").contains("15分"));
	}

	@Test
	public void minuteChartOpensTheLandscapeChart() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "宁德时代", "300750", "1", "1" });
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42");
		View minutes = HangQingTabTest.find(detail.getWindow().getDecorView(), MinuteView.class);
		long t = SystemClock.uptimeMillis();
		// A 50 ms tap at one point on the minute chart must start the landscape screen, with
		// DISPVIEW set to minuteView.
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Intent land = shadowOf(detail).getNextStartedActivity();
		assertEquals(HQStockDataInfoActivityLandscape.class.getName(), land.getComponent().getClassName());
		assertEquals("minuteView", land.getStringExtra("DISPVIEW"));
		HQStockDataInfoActivityLandscape landscape = Robolectric.buildActivity(HQStockDataInfoActivityLandscape.class, land).setup().get();
		HangQingTabTest.waitFor(landscape, "宁德时代", "256.42");
		screenshot(landscape, "detail_landscape");
	}

	@Test
	public void indexShowsItsConstituents() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "上证指数", "999999", "2", "0" });
		// The index detail lists constituents under 涨幅榜, and the name of 300750, which is no
		// constituent here, must not appear.
		List<String> seen = HangQingTabTest.waitFor(detail, "上证指数(999999)", "涨幅榜", "中国平安", "浦发银行");
		assertFalse(seen.contains("宁德时代"));
		View first = HangQingTabTest.find(detail.getWindow().getDecorView(), "中国平安");
		View second = HangQingTabTest.find(detail.getWindow().getDecorView(), "浦发银行");
		// Same x and a larger y: the second constituent sits below the first in one column.
		int[] a = new int[2], b = new int[2];
		first.getLocationInWindow(a);
		second.getLocationInWindow(b);
		assertEquals(a[0], b[0]);
		assertTrue(b[1] > a[1]);
		screenshot(detail, "detail_index");
	}

	@Test
	public void stockShowsF10AndItsNews() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "浦发银行", "600000", "2", "1" });
		// Waits for the F10 company texts and a news headline that the server returns for 600000.
		HangQingTabTest.waitFor(detail, "浦发银行(600000)", "浦发银行股份有限公司", "上海", "银行", "S1 资讯 4 600000");
		Intent more = HangQingTabTest.click(detail, "查看更多");
		assertEquals(KdsZXListSherlockFragmentActivity.class.getName(), more.getComponent().getClassName());
		HangQingTabTest.waitFor(Robolectric.buildActivity(KdsZXListSherlockFragmentActivity.class, more).setup().get(),
				"2026-12-14 12:21:00  S1 资讯 4 600000");
		// The shareholders tab loads the holder names.
		HangQingTabTest.click(detail, "股东");
		HangQingTabTest.waitFor(detail, "浦发银行控股集团", "香港中央结算有限公司");
	}

	@Test
	public void movingAverageSettingsAreReadByTheCharts() throws Exception {
		AvgLineCusTomActivity settings = Robolectric.buildActivity(AvgLineCusTomActivity.class).setup().get();
		// Lets the settings screen's posted start-up work run before any field is changed.
		shadowOf(Looper.getMainLooper()).idle();
		((ToggleButton) settings.findViewById(R.id.kds_avg_btn4)).setChecked(true);
		EditText first = (EditText) settings.findViewById(R.id.kds_edt_avg1);
		first.requestFocus();
		first.setText("7");
		EditText third = (EditText) settings.findViewById(R.id.kds_edt_avg3);
		third.requestFocus();
		third.setText("25");
		((RadioButton) settings.findViewById(R.id.kds_fuquan_btn2)).performClick();
		KlineStateMgr mgr = KlineStateMgr.getInstance();
		// Reloaded before reading, so the getters return what the settings screen stored.
		mgr.getData();
		assertTrue(mgr.getDayLineState_4());
		assertEquals("7", mgr.get_et_1());
		assertEquals("25", mgr.get_et_3());
		assertEquals(true, SharedPreferenceUtils.getPreference("KNAME_KLINE_MGR", "FQ_2", false));
		assertEquals(false, SharedPreferenceUtils.getPreference("KNAME_KLINE_MGR", "FQ_1", true));
	}

	/** The rules the charts draw from. */
	@Test
	public void chartRules() throws Exception {
		// Closes 10 to 15, packed with two decimals.
		int[] close = new int[6];
		for (int i = 0; i < close.length; i++) {
			close[i] = WireCodec.packKFloat(10.0 + i, 2);
		}
		// Periods 3 and 5, with zeros in the other three slots. A zero period gives a null row.
		// MA3 at bar 2 is (10+11+12)/3 = 11 and at bar 5 is 14; MA5 at bar 5 is (11+12+13+14+15)/5
		// = 13; bars before a full window hold 0.
		int[][] ma = KlineUtils.getMAValues(new int[] { 3, 0, 5, 0, 0 }, close);
		assertEquals(0, ma[0][1]);
		assertEquals(11.0, WireCodec.unpackKFloat(ma[0][2]), 1e-9);
		assertEquals(14.0, WireCodec.unpackKFloat(ma[0][5]), 1e-9);
		assertEquals(null, ma[1]);
		assertEquals(13.0, WireCodec.unpackKFloat(ma[2][5]), 1e-9);

		// priceScale takes the previous close and the prices and returns top and bottom. The
		// largest distance from 10.0 is 0.3 (from 9.7), so the range runs from 10.3 to 9.7; a
		// single price equal to the close still gets a top of 10.1.
		double[] scale = MinuteView.priceScale(10.0, new double[] { 10.2, 9.7, 10.1 });
		assertEquals(10.3, scale[0], 1e-9);
		assertEquals(9.7, scale[1], 1e-9);
		scale = MinuteView.priceScale(10.0, new double[] { 10.0 });
		assertEquals(10.1, scale[0], 1e-9);

		// Type 769, which the 周K button asks for, maps to cache kind 0; 262 maps to 1.
		assertEquals(0, KlineCacheUtil.getInstance().getKlineType((short) 769));
		assertEquals(1, KlineCacheUtil.getInstance().getKlineType((short) 262));
		// 10.2 against a base of 10.00 is +2.00%, and the hhmm text 931 becomes 09:31.
		assertEquals("+2.00%", DrawUtils.toPercent(new KFloat(WireCodec.packKFloat(10.0, 2)), 10.2f));
		assertEquals("09:31", DrawUtils.setFloatTime("931"));
	}

	/** A detail opened while offline asks for its chart again when the user refreshes once the network is back. */
	@Test
	public void refreshAfterOpeningOfflineShowsTheQuote() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network while the detail opens; awaitReplies lets its failed requests finish
		// before the network is restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "宁德时代", "300750", "1", "1" });
		KdsHost.awaitReplies();
		shadowOf(cm).setActiveNetworkInfo(online);
		// The price can only appear if refresh sends the chart request again.
		detail.refresh();
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42");
	}

	/** A quote header given another kind of stock shows that kind's layout alone (an index after a stock, futures after an option). */
	@Test
	public void headerOfAnotherStockTypeShowsOnlyItsLayout() {
		// With stock type 0, data of kind 1 shows the ll_hszs_layout alone. Switching through
		// kinds 8 and 4 still leaves one child, now ll_gegu_layout.
		HQTitle title = new HQTitle(Robolectric.buildActivity(Activity.class).setup().get());
		title.setStockType(0);
		title.setData((HQFSZHProtocol) null, 1);
		assertEquals(1, title.getChildCount());
		assertNotNull(title.findViewById(R.id.ll_hszs_layout));
		title.setData((HQFSZHProtocol) null, 8);
		title.setData((HQFSZHProtocol) null, 4);
		assertEquals(1, title.getChildCount());
		assertNotNull(title.findViewById(R.id.ll_gegu_layout));
	}

	/** A Hong Kong index's detail shows its quote header. */
	@Test
	public void hongKongIndexShowsItsHeader() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "恒生指数", "HSI", "11", "0" });
		// Waits for name(code) and two index figures from the server's reply.
		HangQingTabTest.waitFor(detail, "恒生指数(HSI)", "19960.80", "19790.12");
	}

	/** A suspension in one reply is not kept: the next reply that is not suspended shows the change again. */
	@Test
	public void headerDropsTheSuspendedLabelWhenAReplyIsNotSuspended() {
		HQTitle title = new HQTitle(Robolectric.buildActivity(Activity.class).setup().get());
		// The same reply object is reused with only the suspended flag changed, so the label's
		// change comes from the flag alone.
		HQFSZHProtocol reply = new HQFSZHProtocol("hq_fszh", 2);
		reply.resp_bSuspended = 1;
		title.setData(reply, 0);
		assertEquals(View.VISIBLE, title.findViewById(R.id.txt_tingpai).getVisibility());
		reply.resp_bSuspended = 0;
		title.setData(reply, 0);
		assertEquals(View.GONE, title.findViewById(R.id.txt_tingpai).getVisibility());
		assertEquals(View.VISIBLE, title.findViewById(R.id.txt_fenshi_zd).getVisibility());
	}

	/** A minute-chart reply is stored and read back through its cache form. */
	@Test
	public void chartReplyCacheIsWrittenAndReadBack() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "宁德时代", "300750", "1", "1" });
		HangQingTabTest.waitFor(detail, "宁德时代(300750)", "256.42");
		// The minute-chart reply is saved under this name in the files dir, and readCache rebuilds
		// it with the code and all 240 times.
		String key = "stockInfo_0_1_300750_0";
		assertTrue(new File(detail.getFilesDir(), key).exists());
		HQFSZHProtocol read = (HQFSZHProtocol) HQCacheSaveExecutor.readCache(detail, key);
		assertEquals("300750", read.resp_pszCode);
		assertEquals(240, read.resp_dwTime_s.length);
	}

	/** Web stock news (is_support_web_information): the page's bridge opens the article screen with its share bar. */
	@Test
	public void webNewsBridgeOpensTheArticleScreen() throws Exception {
		HQStockDataInfoFragmentActivity detail = open(0, new String[] { "浦发银行", "600000", "2", "1" });
		// The bridge is built by hand rather than through a WebView. switchWebView with
		// geguNews.html starts the article activity for the code set on it, and that activity must
		// have the ll_share bar.
		JavascriptObject bridge = new JavascriptObject();
		bridge.setBaseSherlockFragmentActivity(detail);
		bridge.setStockCode("600000");
		bridge.setTitle("新闻");
		bridge.switchWebView("geguNews.html", 0, 0);
		Intent article = shadowOf(detail).getNextStartedActivity();
		assertEquals(HQGeGuZiXunActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("600000", article.getStringExtra("stockCode"));
		Activity a = Robolectric.buildActivity(HQGeGuZiXunActivity.class, article).setup().get();
		assertNotNull(a.findViewById(R.id.ll_share));
	}
}
