/*
 * Builds UserMainActivity with the quotes tab open and checks the pages and lists it shows against
 * StandInServer, which runs once for the class. The static helpers are shared with
 * MessageCentreFootprintTest. texts and find walk the view tree, and waitFor pumps the main looper
 * and KdsHost replies until the given texts are shown. click presses the nearest clickable view
 * around a text and returns the activity it started. Order on screen is checked by comparing
 * indexOf positions in the list waitFor returns.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.framework.view.TopTabBar;

import custom.szkingdom2014.android.phone.R;

import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.fennovik.android.phone.widget.KdsGritLayout;
import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.android.phone.activity.hq.HQFragmentActivity;
import kds.szkingdom.android.phone.activity.hq.HQGuZhiQiHuoViewLoader;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.activity.hq.HqShiChangActivityNew;
import kds.szkingdom.android.phone.geguqiquan.GgQqActivity;
import kds.szkingdom.android.phone.view.BaseDataView;
import kds.szkingdom.android.phone.widget.KdsGridAdapter;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;

/** The quotes tab of the main frame and the lists it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HangQingTabTest {
	/**
	 * Built afresh in setUp before every test, already on the quotes tab.
	 */
	private UserMainActivity main;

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

	@Before
	public void setUp() {
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		// The first station for function 204 gets each function type in turn and is registered as
		// the default for it, so every request goes to that one station.
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
		main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		// The main frame's tab tagged KDS_HangQing is clicked, then item 1 of its action-bar tab
		// switch is chosen.
		main.getWindow().getDecorView().findViewWithTag("KDS_HangQing").performClick();
		main.getActionBarTabSwitchMangger("KDS_HangQing").onClickItem(1);
	}

	/** Shows page i of the quotes tab and waits until the texts are on screen. */
	private List<String> page(int i, String... wanted) throws InterruptedException {
		// The first shown TopTabBar in the tree is used; its child i is the page's tab.
		TopTabBar bar = (TopTabBar) find(main.getWindow().getDecorView(), TopTabBar.class);
		bar.getChildAt(i).performClick();
		return waitFor(main, wanted);
	}

	/**
	 * Each round advances the main looper by 500 ms, lets pending replies run and collects the
	 * shown texts afresh. It returns once all wanted texts are among them, in any order, and
	 * throws after 10000 ms with the last texts seen. The list is in tree order, which the tests
	 * use to compare positions.
	 */
	static List<String> waitFor(Activity a, String... wanted) throws InterruptedException {
		List<String> seen = new ArrayList<String>();
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			KdsHost.awaitReplies();
			seen.clear();
			texts(a.getWindow().getDecorView(), seen);
			if (seen.containsAll(Arrays.asList(wanted))) {
				return seen;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("missing " + Arrays.toString(wanted) + " in " + seen);
	}

	/**
	 * Depth-first with the parent before its children; a TextView counts only when it is shown and
	 * its text is not empty.
	 */
	static void texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/**
	 * Matches a shown view by class, or a shown TextView by its exact text, and returns the first
	 * match in tree order, or null.
	 */
	static View find(View v, Object textOrClass) {
		if (v.isShown() && (textOrClass instanceof Class ? ((Class<?>) textOrClass).isInstance(v)
				: v instanceof TextView && textOrClass.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), textOrClass);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the row that shows text: the nearest view up the tree that takes the click. */
	static Intent click(Activity a, String text) {
		// The loop climbs from the matched view until performClick reports a handled click, so a
		// text inside a row reaches the row's listener. A text that is not shown leaves v null and
		// throws. Returns null when the click started no activity.
		for (View v = find(a.getWindow().getDecorView(), text); !v.performClick();) {
			v = (View) v.getParent();
		}
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void shanghaiShenzhenOverview() throws Exception {
		List<String> seen = waitFor(main, "上证指数", "3396.27", "0.48%", "涨幅榜", "宁德时代", "+2.04%", "跌幅榜", "万科A");
		// 宁德时代 must come before 五粮液 in tree order.
		assertTrue(seen.indexOf("宁德时代") < seen.indexOf("五粮液"));
		Intent detail = click(main, "宁德时代");
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());
		// The clicked row's stock is first in the stock cache by the time the detail screen is
		// started.
		assertEquals("300750", StockCacheInfo.getCacheList().get(0).stockCode);

		// The first shown BaseDataView is pressed; it must open HqShiChangActivityNew with data
		// type 1 and the board code BK0005.
		find(main.getWindow().getDecorView(), BaseDataView.class).performClick();
		Intent members = shadowOf(main).getNextStartedActivity();
		assertEquals(HqShiChangActivityNew.class.getName(), members.getComponent().getClassName());
		assertEquals(1, members.getIntExtra(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, -1));
		assertEquals("BK0005", members.getStringExtra("HQ_BK_CODE"));
	}

	@Test
	public void hkConnectQuotaAndRankings() throws Exception {
		page(1, "356.50亿", "交易日", "腾讯控股", "汇丰控股");
	}

	@Test
	public void sectorsAndGlobalIndicesAndNeeq() throws Exception {
		page(2, "行业板块", "电池", "宁德时代", "概念板块", "新能源", "地区板块");
		page(3, "道琼斯", "+0.41%", "日经225", "英国富时100");
		page(5, "诺思兰德", "凯添燃气");
	}

	@Test
	public void otherMarketsOpenRankingAndIndexList() throws Exception {
		page(4, "沪深市场", "上证A股", "港股", "大盘指数");
		Intent sh = click(main, "上证A股");
		assertEquals(HqShiChangActivityNew.class.getName(), sh.getComponent().getClassName());
		// 上证A股 opens the ranking list with market id 2.
		assertEquals(2, sh.getIntExtra("HQ_SHICHANG_MARKETID", 0));
		Intent dp = click(main, "大盘指数");
		assertEquals(HQFragmentActivity.class.getName(), dp.getComponent().getClassName());

		// The intent from the click is started by hand, as Robolectric only records activities
		// that are started.
		HQFragmentActivity indices = Robolectric.buildActivity(HQFragmentActivity.class, dp).setup().get();
		waitFor(indices, "上证指数", "深证成指", "创业板");
	}

	/** The server's index window lists codes the quote server does not carry: the list shows the indices it gets. */
	@Test
	public void indexListShowsTheIndicesItGetsWhenSomeCodesAreMissing() throws Exception {
		String[] names = KdsSysConfig.resp_paramsName;
		String[] values = KdsSysConfig.resp_paramsValue;
		// The server parameters are swapped for a single entry for this test and put back in
		// finally, because they are static and later tests read them.
		KdsSysConfig.resp_paramsName = new String[] { "dpzsWindowDatas" };
		KdsSysConfig.resp_paramsValue = new String[] { "999999,399001,399006,399300,399106#2,1,1,1,1#399107#1" };
		try {
			page(4, "大盘指数");
			Intent dp = click(main, "大盘指数");
			HQFragmentActivity indices = Robolectric.buildActivity(HQFragmentActivity.class, dp).setup().get();
			// Only three names are required, so the list passes as long as the indices it did get
			// are shown.
			waitFor(indices, "上证指数", "创业板", "沪深300");
		} finally {
			KdsSysConfig.resp_paramsName = names;
			KdsSysConfig.resp_paramsValue = values;
		}
	}

	/** After the start, finger taps on 行情, its 其他 page and the page's 个股期权 open the options screen with its underlyings. */
	@Test
	public void otherPageOptionsCellOpensOptions() throws Exception {
		// This test goes the full way from the launcher instead of using main from setUp, and it
		// taps with KdsHost.tap as a finger would.
		KdsHost.launchLauncher();
		Activity start = KdsHost.runUntil(UserMainActivity.class, 20000);
		View root = start.getWindow().getDecorView();
		KdsHost.tap(root.findViewWithTag("KDS_HangQing"));
		KdsHost.tap(find(start.findViewById(R.id.kds_top_tab_bar), "行情"));
		// The tab bar appears only after the tab switch, so the test waits for it.
		assertTrue(KdsHost.waitFor(() -> find(root, TopTabBar.class) != null));
		KdsHost.tap(find(find(root, TopTabBar.class), "其他"));
		waitFor(start, "港股及指数", "个股期权");
		ViewPager pager = (ViewPager) start.findViewById(R.id.wcv_pager);
		// The pager's private scroll state is read by reflection. Up to 100 frames of 16 ms each,
		// about 1600 ms, are stepped with computeScroll moving the scroller until the state is
		// idle, so the cell is tapped where it settles.
		Field state = ViewPager.class.getDeclaredField("mScrollState");
		state.setAccessible(true);
		for (int frame = 0; frame < 100 && state.getInt(pager) != ViewPager.SCROLL_STATE_IDLE; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
		KdsHost.tap(find(root, "个股期权"));
		// Null if the options screen does not open within 2000 ms.
		Activity options = KdsHost.runUntil(GgQqActivity.class, 2000);
		assertTrue(options != null);
		waitFor(options, "上证50ETF", "2.726", "沪深300ETF", "3.947");
	}

	@Test
	public void rankingListSortsPagesAndSwitchesOnDataType() throws Exception {
		Bundle b = new Bundle();
		b.putString("Title", "沪深A股");
		b.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
		b.putInt("HQ_SHICHANG_MARKETID", 3);
		HqShiChangActivityNew list = Robolectric.buildActivity(HqShiChangActivityNew.class,
				new Intent().putExtras(b)).setup().resume().get();
		List<String> seen = waitFor(list, "宁德时代", "万科A");
		// The first load lists 宁德时代 above 万科A.
		assertTrue(seen.indexOf("宁德时代") < seen.indexOf("万科A"));
		// Two clicks on the 涨幅 header must reverse that order.
		click(list, "涨幅");
		click(list, "涨幅");
		// The sorted reply may come late, so the texts are read again up to 20 times, 100 ms
		// apart, until 万科A moves above 宁德时代.
		for (int i = 0; i < 20 && seen.indexOf("万科A") > seen.indexOf("宁德时代"); i++) {
			Thread.sleep(100);
			seen = waitFor(list, "宁德时代", "万科A");
		}
		assertTrue(seen.indexOf("万科A") < seen.indexOf("宁德时代"));
		Intent detail = click(list, "万科A");
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());

		// The same bundle is reused. With data type 1 and board BK0003 the list shows only that
		// board's members, so 宁德时代 must be absent.
		b.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 1);
		b.putString("HQ_BK_CODE", "BK0003");
		b.putString("HQ_STOCKNAME", "白酒");
		HqShiChangActivityNew board = Robolectric.buildActivity(HqShiChangActivityNew.class,
				new Intent().putExtras(b)).setup().resume().get();
		seen = waitFor(board, "五粮液", "贵州茅台");
		assertTrue(!seen.contains("宁德时代"));

		// Data type 2, with the board extras still in the bundle, lists exchange rates.
		b.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 2);
		HqShiChangActivityNew rates = Robolectric.buildActivity(HqShiChangActivityNew.class,
				new Intent().putExtras(b)).setup().resume().get();
		waitFor(rates, "美元人民币", "7.289", "美元日元");
	}

	/** The index-futures list shows each contract's name, code and price; a row hands on the contract's code and market. */
	@Test
	public void indexFuturesListShowsContractsAndTheirMarket() throws Exception {
		// A bare BaseSherlockFragmentActivity hosts the loader's view, so the futures list is
		// tested without its usual screen.
		BaseSherlockFragmentActivity host = Robolectric.buildActivity(BaseSherlockFragmentActivity.class).setup().get();
		HQGuZhiQiHuoViewLoader futures = new HQGuZhiQiHuoViewLoader(host);
		host.setContentView(futures.getContentView());
		futures.refresh();
		waitFor(host, "沪深300指数期货", "IF2612", "3971.60");
		Intent row = click(host, "沪深300指数期货");
		assertEquals("IF2612", row.getStringExtra("HQ_BK_CODE"));
		// The row hands on the contract code as HQ_BK_CODE and market 24.
		assertEquals(24, row.getIntExtra("HQ_BK_MARKET", 0));
	}

	/** A grid (the hot sectors' cells) whose adapter shrinks keeps only the adapter's cells. */
	@Test
	public void gridDropsCellsPastShorterAdapter() {
		// The count lives in an array so that the anonymous adapter reads the value changed below;
		// getView reuses convertView when given one.
		final int[] count = { 3 };
		KdsGritLayout grid = new KdsGritLayout(main);
		KdsGridAdapter cells = new KdsGridAdapter(main) {
			public int getCount() { return count[0]; }
			public Object getItem(int position) { return null; }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				return convertView != null ? convertView : new TextView(mContext);
			}
		};
		grid.setAdapter(cells);
		cells.notifyDataSetChanged();
		count[0] = 1;
		// After the count drops from 3 to 1 and the change is notified, one cell remains.
		cells.notifyDataSetChanged();
		assertEquals(1, grid.getChildCount());
	}
}
