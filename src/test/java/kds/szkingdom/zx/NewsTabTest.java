/*
 * Drives the main frame's news tab under Robolectric. It covers opening the tab from the bottom
 * bar, reading the column tabs and the first page, paging with simulated pull gestures, the
 * more-columns grid, and the 自选 page for stocks in the user's list. It also checks the detail
 * activity's font switch, share and page bridge. HomeTestSupport.useStandInStations runs before
 * each test, and the pages come 20 rows at a time until a last short page brings the total to 45.
 * list finds the ListView showing a given text, rows counts its data rows without headers and
 * footers, and pull drags on the list's parent.
 */
package kds.szkingdom.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.utils.KdsCache;
import com.fennovik.common.android.base.Res;
import com.fennovik.framework.view.KdsBottomBarWorkspace;
import com.fennovik.modeZX.android.phone.R;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.homepage.HomeTestSupport;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import kds.szkingdom.zx.android.phone.KdsZXMoreSherlockFragmentActivity;
import kds.szkingdom.zx.android.phone.ZXDetailSherlockFragment;
import kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity;
import kds.szkingdom.zx.android.util.JavascriptObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInServer;

/** The news tab of the main frame: columns from the page config, pages of the news station, read marks, more columns, detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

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
		HomeTestSupport.useStandInStations();
	}

	static UserMainActivity openNewsTab() throws Exception {
		// Taps every bottom-bar child whose texts include 资讯, then waits until the first headline
		// row is on screen.
		final UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		KdsBottomBarWorkspace bar = (KdsBottomBarWorkspace) main.findViewById(com.fennovik.android.phone.R.id.kbbw_bottombarShortcut);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (HomeTestSupport.texts(bar.getChildAt(i)).contains("资讯")) {
				bar.getChildAt(i).performClick();
			}
		}
		HomeTestSupport.idleUntil(() -> HomeTestSupport.shows(main.getWindow().getDecorView(), "要闻第1条"));
		return main;
	}

	@Test
	public void newsTabShowsColumnsAFirstPageAndReadMarks() throws Exception {
		UserMainActivity main = openNewsTab();
		assertEquals(Arrays.asList("要闻", "自选", "公告", "研报", "更多"), HomeTestSupport.texts(main.findViewById(R.id.topTabBar)));
		ListView list = list(main.getWindow().getDecorView(), "要闻第1条");
		assertEquals(20, rows(list));

		View row = row(list, "要闻第2条");
		// performItemClick calls the list's item listener with the row's adapter position.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ZXDetailSherlockFragmentActivity.class.getName(), detail.getComponent().getClassName());
		// The article id c1 goes out in KDS_ZX_TITLE_ID and is also stored in KdsCache as the 要闻
		// column's clicked mark.
		assertEquals("c1", detail.getStringExtra("KDS_ZX_TITLE_ID"));
		assertEquals("c1", KdsCache.get(main).getAsString("KDS_News_YaoWen_click"));
		list.getAdapter().getView(list.getPositionForView(row), null, list);
		// The row view built after the click must show its title in the clicked colour.
		TextView title = (TextView) list.getAdapter().getView(list.getPositionForView(row), null, list).findViewById(R.id.txt_zx_title);
		assertEquals(Res.getColor(R.color.zx_onclick_color), title.getCurrentTextColor());
	}

	/** Pulling up asks for the next 20 rows and appends them, past the last page keeps them; pulling down starts again from the first page. */
	@Test
	public void pullingUpPagesAndPullingDownStartsOver() throws Exception {
		UserMainActivity main = openNewsTab();
		final ListView list = list(main.getWindow().getDecorView(), "要闻第1条");
		// Each pull up adds a page: 20 rows, then 40, then 45 once the short last page arrives.
		pull(list, -1);
		HomeTestSupport.idleUntil(() -> rows(list) == 40);
		pull(list, -1);
		HomeTestSupport.idleUntil(() -> rows(list) == 45);
		pull(list, -1);
		// The third pull must add nothing; the count is read only after pending replies are
		// awaited and the looper is idled.
		KdsHost.awaitReplies();
		HomeTestSupport.idleUntil(() -> true);
		assertEquals(45, rows(list));
		// A pull down replaces the 45 rows with a fresh first page of 20.
		pull(list, 1);
		HomeTestSupport.idleUntil(() -> rows(list) == 20);
	}

	/** Back on a page that is already loaded (no request goes out), pulling up still appends the next 20 rows. */
	@Test
	public void pullingUpAfterComingBackToAPageAppends() throws Exception {
		final UserMainActivity main = openNewsTab();
		final ListView list = list(main.getWindow().getDecorView(), "要闻第1条");
		// Going to 公告 and back returns to the 要闻 page that is already loaded, and the pull must
		// still append.
		HomeTestSupport.clickText(main.findViewById(R.id.topTabBar), "公告");
		HomeTestSupport.idleUntil(() -> list(main.getWindow().getDecorView(), "公告第1条") != null);
		HomeTestSupport.clickText(main.findViewById(R.id.topTabBar), "要闻");
		pull(list, -1);
		HomeTestSupport.idleUntil(() -> rows(list) == 40);
		assertEquals(40, rows(list));
		// Position getHeaderViewsCount() is the first data row, which must still be 要闻第1条 after
		// the append.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("要闻第1条", ((TextView) first.findViewById(R.id.txt_zx_title)).getText().toString().trim());
	}

	/**
	 * Example: an adapter count of 22 with one header and one footer gives 20 data rows.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drag on the list's pull-to-refresh view, at the list's end (-1: up) or start (1: down). */
	static void pull(ListView list, int direction) {
		// A pull up needs the list at its last position. A pull down scrolls back one list height
		// at a time, at most 50 times, until position 0 shows.
		if (direction < 0) {
			list.setSelection(list.getAdapter().getCount() - 1);
		} else {
			for (int i = 0; i < 50 && list.getFirstVisiblePosition() > 0; i++) {
				list.scrollListBy(-list.getHeight());
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The pull-to-refresh view is the list's parent, so the gesture is sent there.
		View ptr = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// The drag starts mid-list at x=100, moves 60 px per step for five steps and is released
		// 300 px away; direction -1 moves up and 1 moves down. All events carry the same time t.
		float y = list.getHeight() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 5; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y + direction * i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y + direction * 300, 0));
	}

	@Test
	public void moreColumnsOpenAColumnList() throws Exception {
		UserMainActivity main = openNewsTab();
		HomeTestSupport.clickText(main.findViewById(R.id.topTabBar), "更多");
		GridView grid = (GridView) main.findViewById(R.id.gv_more);
		// The grid holds three columns; tapping index 1 must start the column list with colHangYe
		// as its URL extra.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(KdsZXMoreSherlockFragmentActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("colHangYe", more.getStringExtra("KDS_STOCK_ZX_URL"));
		final KdsZXMoreSherlockFragmentActivity column = Robolectric.buildActivity(KdsZXMoreSherlockFragmentActivity.class, more).setup().get();
		HomeTestSupport.idleUntil(() -> HomeTestSupport.shows(column.getWindow().getDecorView(), "行业第6条"));
	}

	/** From the start, with 平安银行 in 自选: a finger on 资讯, then on its 自选 page, lists 000001's news. */
	@Test
	public void ziXuanPageListsUserStocksNews() throws Exception {
		// The stock goes into the user's list before the launcher starts, so the 自选 page has a
		// stock to ask news for.
		UserStockSQLMgr.insertData(RuntimeEnvironment.getApplication(), "平安银行", "000001", "1", "1", "自选", "0", "");
		KdsHost.launchLauncher();
		// A full start from the launcher; runUntil waits up to 20000 ms for UserMainActivity to
		// come up.
		final Activity main = KdsHost.runUntil(UserMainActivity.class, 20000);
		KdsHost.tap(main.getWindow().getDecorView().findViewWithTag("KDS_News"));
		assertTrue(KdsHost.waitFor(() -> HomeTestSupport.shows(main.findViewById(R.id.topTabBar), "自选")));
		KdsHost.tap(HomeTestSupport.find(main.findViewById(R.id.topTabBar), "自选"));
		assertTrue(KdsHost.waitFor(() -> list(main.getWindow().getDecorView(), "000001") != null));
		// 000001 must have four news rows.
		assertEquals(4, rows(list(main.getWindow().getDecorView(), "000001")));
	}

	@Test
	public void detailShowsTheArticleSwitchesSizeAndShares() throws Exception {
		// The share link is built on the NewsShareUrlIPAndPort parameter, set here to the
		// StandInServer address.
		KdsSysConfig.resp_paramsName = new String[] { "NewsShareUrlIPAndPort" };
		KdsSysConfig.resp_paramsValue = new String[] { StandInServer.address() };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZXDetailSherlockFragmentActivity.class);
		intent.putExtra("KDS_ZX_TITLE_ID", "c1");
		final ZXDetailSherlockFragmentActivity detail = Robolectric.buildActivity(ZXDetailSherlockFragmentActivity.class, intent).setup().get();
		HomeTestSupport.idleUntil(() -> HomeTestSupport.shows(detail.findViewById(R.id.txt_zx_content), "要闻第2条的正文"));
		assertEquals("要闻第2条", ((TextView) detail.findViewById(R.id.txt_zx_title)).getText().toString());

		TextView content = (TextView) detail.findViewById(R.id.txt_zx_content);
		float normal = content.getTextSize();
		// The size switch must make the body text larger than before.
		detail.findViewById(R.id.ksb_script_size_switch).performClick();
		assertTrue(content.getTextSize() > normal);

		detail.findViewById(R.id.ll_share).performClick();
		// Tapping the latest popup's content picks sharing. The started activity is a chooser that
		// carries the ACTION_SEND intent in EXTRA_INTENT.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/api/news/html/?CPID=0&id=c1"));
	}

	/** A news page's bridge opens the detail with the page's address only: the detail shows that page. */
	@Test
	public void pageBridgeOpensTheDetailOnItsPage() throws Exception {
		UserMainActivity main = openNewsTab();
		// Only a page name is given; the detail must load it from the dongguan news folder under
		// the app's assets.
		new JavascriptObject((BaseSherlockFragment) main.getCurrentFragment()).switchWebView("news.html", 1, 0);
		Intent start = shadowOf(main).getNextStartedActivity();
		ZXDetailSherlockFragmentActivity detail = Robolectric.buildActivity(ZXDetailSherlockFragmentActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = ((ZXDetailSherlockFragment) detail.getCurrentFragment()).getKdsWebView();
		assertEquals("file:///android_asset/QuanShang/ZiXun/dongguan/news.html", shadowOf(page).getLastLoadedUrl());
	}

	/**
	 * Depth first like SystemSettingTest.find, but returns the first ListView that shows the text,
	 * or null when none does.
	 */
	static ListView list(View v, String text) {
		if (v instanceof ListView && HomeTestSupport.shows(v, text)) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = list(((ViewGroup) v).getChildAt(i), text);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * Only the list's attached children are searched, so the row must be on screen; a missing row
	 * fails with its text as the message.
	 */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (HomeTestSupport.shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}
}
