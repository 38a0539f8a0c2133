/*
 * Robolectric tests that open UserMainActivity on a chosen bottom-bar tab and drive the user-stock
 * list, its index strip, the editor, the stock search and the trade page through clicks, touch
 * events and looper idling. The tests then assert on shown texts, started intents and stored rows.
 * StandInServer is started once for the class and answers every request. setUp points the server
 * types at one server entry before each test, and closeMain waits for replies before tearing the
 * activity down. Tests seed the phone's list through UserStockSQLMgr, or the server's group
 * through FavorData, before opening the tab, so the tab reads them as it starts.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.keyboardelf.KdsSearchActivity;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.common.android.base.OriginalContext;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.framework.view.KdsBottomBarWorkspace;

import custom.szkingdom2014.android.phone.R;
import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.activity.hq.HqShiChangActivityNew;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;
import kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiLoginSherlockFragmentActivity;
import kds.szkingdom.jiaoyi.android.phone.activity.jy.TradePages;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import kds.szkingdom.abs.android.dslv.DragSortListView;
import standin.data.FavorData;
import standin.StandInServer;

/** The user-stock tab of the main frame against the stand-in: quotes of the list, index strip, server sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class UserStockTabTest {
	/**
	 * Runs once before any test, so every test in the class shares one running server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Initializes OriginalContext with the application and loads the server list from resources,
	 * then registers the first entry of list 204 as the default server for each of the four types
	 * below.
	 */
	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		OriginalContext.init(ctx);
		ServerInfoMgr.getInstance().loadFromResources(ctx);
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		// The same ServerInfo object is retyped and registered on each pass, so all four defaults
		// share one entry, and after the loop its own type is left at the last value, 204.
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	/**
	 * Set by openTab and read by closeMain; JUnit makes a new instance for each test, so it stays
	 * null in a test that never calls openTab, such as the launcher test.
	 */
	private ActivityController<UserMainActivity> controller;

	/**
	 * Waits for outstanding server replies first, then pauses, stops and destroys the activity, so
	 * no reply arrives into a torn-down activity.
	 */
	@After
	public void closeMain() throws Exception {
		KdsHost.awaitReplies();
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private UserMainActivity openTab() {
		return openTab("KDS_ZiXuan");
	}

	/**
	 * setup() carries the activity through create, start, resume and visible; the bottom-bar entry
	 * is found by its view tag and clicked, and a tag with no view gives a NullPointerException on
	 * performClick.
	 */
	private UserMainActivity openTab(String tab) {
		controller = Robolectric.buildActivity(UserMainActivity.class).setup();
		UserMainActivity main = controller.get();
		main.getWindow().getDecorView().findViewWithTag(tab).performClick();
		return main;
	}

	/**
	 * Seeds two rows straight into the phone's database before the tab opens, then checks names,
	 * prices, the index strip and that a row click starts the detail page.
	 */
	@Test
	public void listShowsQuotesAndIndexStrip() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "平安银行", "000001", "1", "1", "自选", "0", "");
		UserMainActivity main = openTab();
		List<String> seen = HangQingTabTest.waitFor(main, "平安银行", "招商银行", "41.02", "11.97", "深证成指", "10655.93", "+0.48%");
		assertFalse("the strip is the page's only index bar", seen.contains("深证指数"));
		// The stock inserted last is expected above the one inserted first.
		assertTrue(seen.indexOf("平安银行") < seen.indexOf("招商银行"));
		// Child 0 of slv_user_stock is the column header (see the drag and sort tests) and child 1
		// is the list of rows.
		ListView rows = (ListView) ((ViewGroup) main.findViewById(R.id.slv_user_stock)).getChildAt(1);
		// A click at position 1 with id 1 and no view must reach the detail page as HQ_POSITION 1.
		rows.performItemClick(null, 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HQStockDataInfoFragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("HQ_POSITION", -1));
	}

	/** A finger's tap on a row, on its name or on its prices, opens that stock's detail; a sideways drag on a row moves the header's columns. */
	@Test
	public void fingerTapOpensRowAndDragMovesColumns() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "平安银行", "000001", "1", "1", "自选", "0", "");
		UserMainActivity main = openTab();
		HangQingTabTest.waitFor(main, "平安银行", "招商银行", "41.02");
		ViewGroup table = (ViewGroup) main.findViewById(R.id.slv_user_stock);
		ListView rows = (ListView) table.getChildAt(1);
		// Each pair is a stock name and the index of the row child to tap: 0 for the name cell, 1
		// for the price cell.
		String[][] taps = { { "招商银行", "0" }, { "平安银行", "1" } };
		for (String[] tap : taps) {
			View row = HangQingTabTest.find(rows, tap[0]);
			// The found view is the text itself; climbing until the parent is the ListView yields
			// the whole row, whose children are the cells and whose position is compared with
			// HQ_POSITION.
			while (row.getParent() != rows) {
				row = (View) row.getParent();
			}
			KdsHost.tap(((ViewGroup) row).getChildAt(Integer.parseInt(tap[1])));
			Activity detail = KdsHost.runUntil(HQStockDataInfoFragmentActivity.class, 2000);
			assertTrue(tap[0], detail != null);
			assertEquals(rows.getPositionForView(row), detail.getIntent().getIntExtra("HQ_POSITION", -1));
		}
		View header = ((ViewGroup) table.getChildAt(0)).getChildAt(1);
		// Traced through drag: four moves at 10, 20, 30 and 40 ms carry the finger 30 to 120 px
		// left; upAt 50 is not above 4*10+10, so no resting move is sent and the finger lifts at
		// 50 ms.
		drag(main, rows.getChildAt(0), 4, 30, 10, 50);
		// Idles the main looper so scrolling posted by the touch handling runs before the header's
		// scrollX is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(header.getScrollX() > 0);
	}

	/** A finger's drag to the left over the view: moves of step px every stepMs ms, then it stays until it lifts at upAt ms. */
	private static void drag(Activity a, View over, int moves, int step, long stepMs, long upAt) {
		int[] at = new int[2];
		over.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// The finger starts three quarters across the view and halfway down, leaving room to move
		// left.
		float x = at[0] + over.getWidth() * 3 / 4f, y = at[1] + over.getHeight() / 2f;
		View root = a.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= moves; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMs, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
		}
		// A resting move is sent only when the lift comes more than one step after the last move;
		// with 5 moves of 20 ms the last move is at 100 ms, so upAt 400 (above 120) adds a move at
		// 400 ms at the same x before the lift.
		if (upAt > moves * stepMs + stepMs) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + upAt, MotionEvent.ACTION_MOVE, x - moves * step, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + upAt, MotionEvent.ACTION_UP, x - moves * step, y, 0));
	}

	/** From the launcher, 自选's index strip: a finger's drag brings 更多 into view, and its tap opens the index list 大盘指数 with index rows. */
	@Test
	public void indexStripMoreOpensIndexList() throws Exception {
		// Starts from the launcher, unlike the other tests, so controller stays null and closeMain
		// only waits for replies.
		KdsHost.launchLauncher();
		UserMainActivity main = (UserMainActivity) KdsHost.runUntil(UserMainActivity.class, 20000);
		KdsHost.tap(main.getWindow().getDecorView().findViewWithTag("KDS_ZiXuan"));
		View strip = main.findViewById(R.id.hsv_da_pan_group_group);
		// The strip must be shown and laid out with a width before the drag, since drag places the
		// finger from its window location and width.
		assertTrue(KdsHost.waitFor(() -> strip.isShown() && strip.getWidth() > 0));
		// the finger rests before it lifts, so the strip stops where it was dragged (no fling)
		drag(main, strip, 5, 50, 20, 400);
		// 更多 is searched for inside the strip only, after the drag has scrolled it.
		KdsHost.tap(HangQingTabTest.find(strip, "更多"));
		Activity list = KdsHost.runUntil(HqShiChangActivityNew.class, 2000);
		assertTrue("更多 opens the index list", list != null);
		// 399005 is checked as one of the shown texts of the index list, next to the index names.
		assertTrue(KdsHost.waitFor(() -> KdsHost.texts(list).containsAll(List.of("大盘指数", "上证指数", "中小板指", "399005"))));
	}

	/** After the start (首页's page in the window), a finger's tap on the header's 最新, then 涨幅, then 涨跌 each sort the rows by that column. */
	@Test
	public void secondHeaderColumnSortsAfterFirst() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserStockSQLMgr.insertData(ctx, "贵州茅台", "600519", "2", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "平安银行", "000001", "1", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		// views given generated ids number them from 1, as in a newly started app (earlier tests here moved the count on)
		((AtomicInteger) ReflectionHelpers.getStaticField(View.class, "sNextGeneratedId")).set(1);
		UserMainActivity main = openTab();
		HangQingTabTest.waitFor(main, "贵州茅台", "平安银行", "招商银行", "1495.20");
		View header = ((ViewGroup) main.findViewById(R.id.slv_user_stock)).getChildAt(0);
		// Each entry is a header label followed by the order the three stock names must take after
		// that label is tapped; the taps build on each other in this order.
		String[][] sorts = { { "最新", "贵州茅台", "招商银行", "平安银行" }, { "涨幅", "平安银行", "贵州茅台", "招商银行" },
				{ "涨跌", "平安银行", "招商银行", "贵州茅台" } };
		for (String[] sort : sorts) {
			KdsHost.tap(HangQingTabTest.find(header, sort[0]));
			// names() cuts the screen texts down to the four stock names, keeping their order, so
			// only the row order is compared.
			assertTrue(sort[0], KdsHost.waitFor(() -> List.of(sort[1], sort[2], sort[3]).equals(names(KdsHost.texts(main)))));
		}
	}

	/** Signed in: the editor first takes the server's list, then its order and deletions go up and into the phone's list. */
	@Test
	public void editSyncsWithServer() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		KdsUserAccount.setUsername("13800138000");
		UserStockSQLMgr.insertData(ctx, "贵州茅台", "600519", "2", "1", "自选", "0", "");
		FavorData.group("自选").clear();
		// The server group holds entries written as market and code joined by a colon.
		FavorData.group("自选").addAll(Arrays.asList("2:600000", "1:000001", "2:600036"));
		UserMainActivity main = openTab();
		List<String> seen = HangQingTabTest.waitFor(main, "招商银行", "平安银行", "浦发银行", "10.33");
		assertFalse(seen.contains("贵州茅台"));
		// The home item opens the editor and must not finish the activity.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertFalse(main.isFinishing());
		ListView edit = (ListView) HangQingTabTest.find(main.getWindow().getDecorView(), DragSortListView.class);
		// Polls up to 1200 times with a 20 ms sleep until KdsHost reports no pending work and the
		// editor holds the three server stocks.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && edit.getAdapter().getCount() == 3); i++) {
			HangQingTabTest.waitFor(main);
			Thread.sleep(20);
		}
		// The editor lists the server group reversed: 600000, 000001, 600036 on the server become
		// 600036, 000001, 600000.
		assertEquals(List.of("600036", "000001", "600000"), codes(edit));
		assertEquals("招商银行", ((TextView) row(edit, 0).findViewById(R.id.TitleText)).getText().toString());

		// Setting row 2 on top moves 600000 to the front: [600036, 000001, 600000] becomes
		// [600000, 600036, 000001].
		row(edit, 2).findViewById(R.id.icon_set_top).performClick();
		assertEquals(List.of("600000", "600036", "000001"), codes(edit));
		// Row 2 is now 000001; it is only marked here, and the bottom bar's shortcut deletes it,
		// leaving [600000, 600036].
		row(edit, 2).findViewById(R.id.icon_del_select_view).performClick();
		main.findViewById(R.id.kbbw_bottombarShortcut).performClick();
		assertEquals(List.of("600000", "600036"), codes(edit));

		// Leaving the editor must write the result both to the phone's database and to the server
		// group, which the loop waits for by the database count reaching 2.
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && UserStockSQLMgr.getUserStockCount(ctx) == 2); i++) {
			HangQingTabTest.waitFor(main);
			Thread.sleep(20);
		}
		assertEquals("600000,600036", UserStockSQLMgr.queryStockCodesInvert(ctx)[0]);
		// The server group holds the edited list in reverse of the editor's order, each code with
		// its market prefix.
		assertEquals(List.of("2:600036", "2:600000"), new ArrayList<String>(FavorData.group("自选")));
		assertFalse(main.isFinishing());
		List<String> shown = null;
		// Up to 40 tries for the list to show exactly the two remaining names in the editor's
		// order.
		for (int i = 0; i < 40 && !List.of("浦发银行", "招商银行").equals(shown = names(HangQingTabTest.waitFor(main, "浦发银行"))); i++) {
			Thread.sleep(20);
		}
		assertEquals(List.of("浦发银行", "招商银行"), shown);
		assertEquals(List.of("编辑", "自选"), bar(main));
	}

	/**
	 * A guest's 编辑 -> 置顶 / 删除 -> 完成 on the bottom 自选 page: the list shows the edited list under 编辑
	 * again, not the editor's bar, and the bottom bar still marks 自选.
	 */
	@Test
	public void editDoneShowsListUnderEdit() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserStockSQLMgr.insertData(ctx, "招商银行", "600036", "2", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "平安银行", "000001", "1", "1", "自选", "0", "");
		UserStockSQLMgr.insertData(ctx, "浦发银行", "600000", "2", "1", "自选", "0", "");
		UserMainActivity main = openTab();
		HangQingTabTest.waitFor(main, "浦发银行", "平安银行", "招商银行");
		assertEquals(List.of("编辑", "自选"), bar(main));
		main.getSupportActionBar().getActionBarView().homeArea.performClick();
		ListView edit = (ListView) HangQingTabTest.find(main.getWindow().getDecorView(), DragSortListView.class);
		row(edit, 2).findViewById(R.id.icon_set_top).performClick();
		row(edit, 2).findViewById(R.id.icon_del_select_view).performClick();
		main.findViewById(R.id.kbbw_bottombarShortcut).performClick();
		// Only 600036 then 600000 remain after the top and delete on row 2.
		assertEquals(List.of("600036", "600000"), codes(edit));

		main.getSupportActionBar().getActionBarView().homeArea.performClick();
		List<String> shown = null;
		for (int i = 0; i < 40 && !List.of("招商银行", "浦发银行").equals(shown = names(HangQingTabTest.waitFor(main, "招商银行"))); i++) {
			Thread.sleep(20);
		}
		assertEquals(List.of("招商银行", "浦发银行"), shown);
		assertEquals(List.of("编辑", "自选"), bar(main));
		View zixuan = main.getWindow().getDecorView().findViewWithTag("KDS_ZiXuan");
		// The bottom bar is the parent of the tagged 自选 view; its current item must be that view's
		// index.
		KdsBottomBarWorkspace bottom = (KdsBottomBarWorkspace) zixuan.getParent();
		assertEquals(bottom.indexOfChild(zixuan), bottom.getCurrentItem());
	}

	/** Stocks added in the search show on the quotes group's 自选 tab when it is shown again. */
	@Test
	public void quotesGroupListsStocksAddedInSearch() throws Exception {
		// With no stocks, the quotes group shows its add prompt, which must be gone once stocks
		// are added.
		UserMainActivity main = openTab("KDS_HangQing");
		HangQingTabTest.waitFor(main, "点击添加自选股");
		main.getWindow().getDecorView().findViewWithTag("KDS_HomePage").performClick();
		assertTrue(KdsHost.waitFor(() -> main.findViewById(R.id.siv_connection) != null));
		main.findViewById(R.id.siv_connection).performClick();
		// The search intent started from the home page is replayed into a separately built
		// KdsSearchActivity while the main activity is paused and stopped.
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		controller.pause().stop();
		KdsSearchActivity search = Robolectric.buildActivity(KdsSearchActivity.class, searchIntent).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.kds_search_edit);
		ListView found = (ListView) search.findViewById(R.id.kds_search_list);
		for (String code : new String[] { "600036", "000001" }) {
			edit.setText(code);
			// Idling runs the search triggered by the new text before row 0 of the results is
			// read.
			ShadowLooper.idleMainLooper();
			row(found, 0).findViewById(R.id.kds_search_item_add).performClick();
		}
		search.finish();
		// Restarting, starting and resuming the main activity lets the tab read the stocks added
		// while it was stopped.
		controller.restart().start().resume();

		main.getWindow().getDecorView().findViewWithTag("KDS_HangQing").performClick();
		List<String> seen = HangQingTabTest.waitFor(main, "平安银行", "招商银行", "41.02");
		assertFalse(seen.contains("点击添加自选股"));
	}

	/** The bar's search button opens the stock search. */
	@Test
	public void barSearchOpensStockSearch() throws Exception {
		UserMainActivity main = openTab();
		View bar = main.getSupportActionBar().getActionBarView();
		// Waits until the search button exists and has a width, so the tap lands on a laid-out
		// view.
		assertTrue(KdsHost.waitFor(() -> bar.findViewById(R.id.sb_search) != null && bar.findViewById(R.id.sb_search).getWidth() > 0));
		KdsHost.tap(bar.findViewById(R.id.sb_search));
		assertEquals(KdsSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The detail of a stock picked in the search: its bar shows no add button (this is platform 1), and its search opens the search. */
	@Test
	public void detailBarHasNoAddAndSearchOpensSearch() throws Exception {
		UserMainActivity main = openTab();
		assertTrue(KdsHost.waitFor(() -> main.findViewById(R.id.sb_search) != null && main.findViewById(R.id.sb_search).getWidth() > 0));
		KdsHost.tap(main.findViewById(R.id.sb_search));
		// The search, then the detail page, are each built from the intent the previous page
		// started.
		KdsSearchActivity search = Robolectric.buildActivity(KdsSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.kds_search_edit)).setText("600036");
		ShadowLooper.idleMainLooper();
		((ListView) search.findViewById(R.id.kds_search_list)).performItemClick(null, 0, 0);
		HQStockDataInfoFragmentActivity detail = Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		HangQingTabTest.waitFor(detail, "招商银行(600036)", "加自选");
		View bar = detail.getSupportActionBar().getActionBarView();
		assertNull(bar.findViewById(R.id.sb_add));
		KdsHost.tap(bar.findViewById(R.id.sb_search));
		assertEquals(KdsSearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** After 自选 (with stocks) and 我的, the 首页 bar carries neither the list's 编辑 nor 我的's 设置; 交易's search opens the search. */
	@Test
	public void homeBarKeepsNoItemOfOtherTabs() throws Exception {
		UserStockSQLMgr.insertData(RuntimeEnvironment.getApplication(), "招商银行", "600036", "2", "1", "自选", "0", "");
		UserMainActivity main = openTab();
		HangQingTabTest.waitFor(main, "招商银行", "编辑");
		main.getWindow().getDecorView().findViewWithTag("KDS_Me").performClick();
		HangQingTabTest.waitFor(main, "设置");
		main.getWindow().getDecorView().findViewWithTag("KDS_HomePage").performClick();
		assertTrue(KdsHost.waitFor(() -> main.findViewById(R.id.siv_connection) != null));
		assertFalse(bar(main).toString(), bar(main).contains("编辑") || bar(main).contains("设置"));
		main.getWindow().getDecorView().findViewWithTag("KDS_Trade").performClick();
		assertTrue("交易 shows its search again", KdsHost.waitFor(() -> main.findViewById(R.id.sb_search) != null));
		// Clears intents started earlier, so the intent checked next is the one started by this
		// tap.
		shadowOf(main).clearNextStartedActivities();
		KdsHost.tap(main.findViewById(R.id.sb_search));
		assertEquals(KdsSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** 交易's refresh on the bar loads its page again. */
	@Test
	public void tradeBarRefreshReloadsPage() throws Exception {
		UserMainActivity main = openTab("KDS_Trade");
		assertTrue(KdsHost.waitFor(() -> main.findViewById(R.id.sb_refresh) != null));
		WebkitSherlockFragment trade = (WebkitSherlockFragment) main.getCurrentFragment();
		KdsHost.tap(main.findViewById(R.id.sb_refresh));
		// ShadowWebView counts reload() calls on the trade page's web view; one tap must give
		// exactly one.
		assertEquals(1, shadowOf(trade.getKdsWebView()).getReloadInvocations());
	}

	/** 交易 -> 我的 -> 交易: 交易's bar shows its refresh (no spinner), and its tap loads the page again. */
	@Test
	public void tradeBarAfterWoShowsRefresh() throws Exception {
		UserMainActivity main = openTab("KDS_Trade");
		assertTrue(KdsHost.waitFor(() -> main.findViewById(R.id.sb_refresh) != null));
		main.getWindow().getDecorView().findViewWithTag("KDS_Me").performClick();
		HangQingTabTest.waitFor(main, "设置");
		main.getWindow().getDecorView().findViewWithTag("KDS_Trade").performClick();
		assertTrue(KdsHost.waitFor(() -> main.findViewById(R.id.sb_refresh) != null));
		assertEquals(View.GONE, main.findViewById(R.id.sb_progressBar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.sb_refresh).getVisibility());
		WebkitSherlockFragment trade = (WebkitSherlockFragment) main.getCurrentFragment();
		// Counts reloads before the tap, since the page may have reloaded while switching tabs.
		int reloads = shadowOf(trade.getKdsWebView()).getReloadInvocations();
		KdsHost.tap(main.findViewById(R.id.sb_refresh));
		assertEquals(reloads + 1, shadowOf(trade.getKdsWebView()).getReloadInvocations());
	}

	/**
	 * Collects the texts under the support action bar's view, in the order HangQingTabTest.texts
	 * visits them.
	 */
	private static List<String> bar(UserMainActivity main) {
		List<String> texts = new ArrayList<String>();
		HangQingTabTest.texts(main.getSupportActionBar().getActionBarView(), texts);
		return texts;
	}

	/** A guest's 点此同步账号自选股 opens the trade login; the fund account the page binds (a broadcast only the app reaches) brings that account's list. */
	@Test
	public void guestBindsFundAccountAndTakesItsList() throws Exception {
		// Replaces the server group with one stock, which must reach the phone only after the fund
		// account is bound.
		FavorData.group("自选").clear();
		FavorData.group("自选").add("2:600519");
		UserMainActivity main = openTab();
		HangQingTabTest.waitFor(main, "点此同步账号自选股");
		int bindReceivers = 0;
		for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Every receiver for the bind action must be registered not exported, and exactly one
			// such receiver may exist.
			if (r.intentFilter.hasAction("action.hq.zxg.zjzhbind")) {
				assertTrue((r.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
				bindReceivers++;
			}
		}
		assertEquals(1, bindReceivers);
		main.findViewById(R.id.rl_syn_mystock).performClick();
		Intent bind = shadowOf(main).getNextStartedActivity();
		assertEquals(JiaoYiLoginSherlockFragmentActivity.class.getName(), bind.getComponent().getClassName());
		// The login page is told by this extra that it is opened to bind a fund account.
		assertEquals("KDS_Bind_ZJZH", bind.getStringExtra("InputContentKey"));

		// The main activity is paused while the login page runs, as it would be behind it.
		controller.pause();
		JiaoYiLoginSherlockFragmentActivity login = Robolectric.buildActivity(JiaoYiLoginSherlockFragmentActivity.class, bind).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Calls the page's backZjzhBinde function with account 10001, as the bound page would,
		// which must finish the login page.
		TradePages.pageCalls(((WebkitSherlockFragment) login.getCurrentFragment()).getKdsWebView(), "backZjzhBinde", "10001");
		assertTrue(login.isFinishing());
		HangQingTabTest.waitFor(main, "已绑定资金账号10001，自选股随账号同步。点此更换");
		// Polls until the bound account's stock is stored in the phone's database under market 2.
		for (int i = 0; i < 1200 && !UserStockSQLMgr.isExistStock(main, "600519", "2"); i++) {
			HangQingTabTest.waitFor(main);
			Thread.sleep(20);
		}
		// Resuming lets the tab show the stock now in its list, with its price.
		controller.resume();
		HangQingTabTest.waitFor(main, "贵州茅台", "1495.20");
	}

	/**
	 * retainAll keeps the four stock names in the order they were seen, along with any duplicates,
	 * and drops every other text.
	 */
	private static List<String> names(List<String> seen) {
		List<String> names = new ArrayList<String>(seen);
		names.retainAll(List.of("浦发银行", "招商银行", "平安银行", "贵州茅台"));
		return names;
	}

	/**
	 * Builds a new row from the adapter with no recycled view, so rows not laid out on screen can
	 * be read and clicked.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Reads the SummaryText of each adapter row, in adapter order, for all rows the adapter
	 * counts.
	 */
	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			codes.add(((TextView) row(list, i).findViewById(R.id.SummaryText)).getText().toString());
		}
		return codes;
	}
}
