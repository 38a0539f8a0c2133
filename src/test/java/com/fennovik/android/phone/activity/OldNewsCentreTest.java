/*
 * Checks the news screens from where the app reaches them. ZixunWebViewActivity, opened by index
 * 4000, reuses OldInfoPagesTest's open, shownAfter and page walks. The other tests cover the level
 * browser, the drill-down list, F10 tabs, the browsed stock's news list and its article screen,
 * all against the news server started for the class. List screens show String array rows, and row
 * reads column 1. waitFor polls like the other waits, in 25 ms rounds up to 1200 times while
 * idling the main looper. It never fails on its own, so the assertion after each wait reports a
 * timeout.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.record.BrowseRecordManager;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** The older app's news centre screens, each from where the app reaches it, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class OldNewsCentreTest {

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

	@Test
	public void newsCentreWalksMenuListAndArticleAndGoesBack() throws Exception {
		// Drops any resource key left in PrefsStore so the page starts at its menu.
		PrefsStore.remove("XX_RESOURCE_KEY");
		ZixunWebViewActivity page = (ZixunWebViewActivity) OldInfoPagesTest.open(4000, ZixunWebViewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.ta);
		String menu = OldInfoPagesTest.shownAfter(web, null);
		assertTrue(menu, menu.contains("N1") && menu.contains("N3"));

		ZixunWebViewActivity.NewsWebViewClient links = new ZixunWebViewActivity.NewsWebViewClient(page);
		assertTrue(links.shouldOverrideUrlLoading(web, "http://1/"));
		String list = OldInfoPagesTest.shownAfter(web, menu);
		assertTrue(list, list.contains("N2 资讯") && !list.contains("N1 资讯"));

		assertTrue(links.shouldOverrideUrlLoading(web, "http://0/"));
		String article = OldInfoPagesTest.shownAfter(web, list);
		assertTrue(article, article.contains("的正文"));
		// The article's title view, R.id.rM, must start with the opened entry's title.
		assertTrue(((TextView) page.findViewById(R.id.rM)).getText().toString().startsWith("N2 资讯"));
		// Position 9 is past the page's entries. The client returns false, which leaves loading to
		// the WebView.
		assertTrue("a link past the page's entries is the WebView's", !links.shouldOverrideUrlLoading(web, "http://9/"));

		// Each back key must restore the identical HTML of the level above.
		page.onBackKey();
		assertEquals(list, OldInfoPagesTest.shownAfter(web, article));
		page.onBackKey();
		assertEquals(menu, OldInfoPagesTest.shownAfter(web, list));
	}

	@Test
	public void newsCentrePagesBetweenArticles() throws Exception {
		PrefsStore.remove("XX_RESOURCE_KEY");
		// A fresh activity is opened for each walk, since the first walk leaves the page on an
		// article.
		OldInfoPagesTest.pagesBetweenArticles(OldInfoPagesTest.open(4000, ZixunWebViewActivity.class));
		OldInfoPagesTest.pagesBackToAListWithoutButtons((KdsBaseActivity) OldInfoPagesTest.open(4000, ZixunWebViewActivity.class));
	}

	/**
	 * Returns after about 30 s even if done never holds. The caller's next assertion reports the
	 * timeout.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.call()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Adapter items here are String arrays; index 1 holds the text the tests compare.
	 */
	static String row(ListView list, int i) {
		return ((String[]) list.getAdapter().getItem(i))[1];
	}

	@Test
	public void levelBrowserOpensACategoryBesideTheMenuAndAnArticleInTheArticleScreen() throws Exception {
		InitActivityTest.startLoggedIn();
		ZixunListActivity page = Robolectric.buildActivity(ZixunListActivity.class).setup().get();
		// R.id.my holds one ListView per level. Tapping a category adds that category's list as a
		// second child beside the root.
		LinearLayout levels = (LinearLayout) page.findViewById(R.id.my);
		ListView root = (ListView) levels.getChildAt(0);
		// The root menu has three entries, with N2 at position 1.
		waitFor(() -> root.getAdapter().getCount() == 3);
		assertEquals("N2", row(root, 1));

		root.performItemClick(null, 1, 1);
		waitFor(() -> levels.getChildCount() == 2);
		ListView n2 = (ListView) levels.getChildAt(1);
		assertTrue(row(n2, 0), row(n2, 0).startsWith("N2 资讯"));

		// An article tap in the category list starts ZixunContentActivity instead of adding a
		// level. Its text must start with the entry's title and contain the body.
		n2.performItemClick(null, 0, 0);
		Intent next = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ZixunContentActivity.class.getName(), next.getComponent().getClassName());
		ZixunContentActivity article = Robolectric.buildActivity(ZixunContentActivity.class, next).setup().get();
		TextView text = (TextView) article.findViewById(R.id.pU);
		waitFor(() -> text.getText().length() > 0);
		assertTrue(text.getText().toString(), text.getText().toString().startsWith(row(n2, 0)) && text.getText().toString().contains("的正文"));
	}

	@Test
	public void drillListShowsAnArticleStepsToTheNextOneAndGoesBackUpLevelByLevel() throws Exception {
		InitActivityTest.startLoggedIn();
		ZixunListCSActivity page = Robolectric.buildActivity(ZixunListCSActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.level_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		// Level 1 means the category list has replaced the menu in the same ListView. first and
		// second are read from it now, before the article replaces the rows.
		waitFor(() -> page.currentHolder.level == 1);
		String first = row(list, 0), second = row(list, 1);

		// An entry tapped at level 1 shows its article in the same list: the header shows the
		// title and row 0 becomes the body text.
		list.performItemClick(null, 0, 0);
		TextView header = (TextView) page.findViewById(R.id.level_header);
		waitFor(() -> header.getVisibility() == View.VISIBLE);
		assertEquals(first, header.getText().toString());
		assertTrue(row(list, 0), row(list, 0).contains("的正文"));

		// Previous then next must end on the second entry's article.
		page.findViewById(R.id.prev_page).performClick();
		page.findViewById(R.id.next_page).performClick();
		waitFor(() -> header.getText().toString().equals(second));
		assertEquals(second, header.getText().toString());

		// The first back key returns to the category list and the second to the menu, where row 0
		// is N1.
		page.onBackKey();
		assertEquals(first, row(list, 0));
		page.onBackKey();
		assertEquals("N1", row(list, 0));
	}

	@Test
	public void drillListOpensACategoryAgainAfterBackAndGoesBackToTheMenu() throws Exception {
		InitActivityTest.startLoggedIn();
		ZixunListCSActivity page = Robolectric.buildActivity(ZixunListCSActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.level_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		waitFor(() -> page.currentHolder.level == 1);
		page.onBackKey();
		list.performItemClick(null, 0, 0);
		waitFor(() -> page.currentHolder.level == 1);
		page.onBackKey();
		assertEquals("N1", row(list, 0));
	}

	@Test
	public void f10ShowsTheStocksSectionsAsTabsAndATabItsText() throws Exception {
		InitActivityTest.startLoggedIn();
		F10Activity page = Robolectric.buildActivity(F10Activity.class).setup().get();
		TextView text = (TextView) page.findViewById(R.id.pU);
		waitFor(() -> text.getText().length() > 0);
		// The stock has three F10 sections, one tab each. The first section's text, 公司概况, shows at
		// start.
		assertEquals(3, page.tabButtons.length);
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("公司概况"));
		// Tab 2 shows 财务数据, which must contain 市盈率, and that tab becomes selected.
		page.tabButtons[2].performClick();
		waitFor(() -> text.getText().toString().startsWith("财务数据"));
		assertTrue(text.getText().toString(), text.getText().toString().contains("市盈率") && page.tabButtons[2].isSelected());
	}

	@Test
	public void stockNewsListsTheBrowsedStocksNewsAndAnEntryOpensItsArticle() throws Exception {
		InitActivityTest.startLoggedIn();
		// Clearing the browse records and recording only 600000 in market "2" makes that stock's
		// news the expected list. Its first row ends with " 600000".
		BrowseRecordManager.getInstance().clear();
		BrowseRecordManager.getInstance().record("600000", "2");
		HomeCsZiXunActivity page = Robolectric.buildActivity(HomeCsZiXunActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.tm);
		waitFor(() -> list.getAdapter().getCount() > 0);
		String first = row(list, 0);
		assertTrue(first, first.endsWith(" 600000"));

		list.performItemClick(null, 0, 0);
		Intent next = Shadows.shadowOf(page).getNextStartedActivity();
		// The entry opens GGZXActivity. The header R.id.di shows the entry's title, and row 0 of
		// its list holds the body.
		assertEquals(GGZXActivity.class.getName(), next.getComponent().getClassName());
		GGZXActivity article = Robolectric.buildActivity(GGZXActivity.class, next).setup().get();
		ListView lines = (ListView) article.findViewById(R.id.tm);
		waitFor(() -> lines.getAdapter().getCount() > 0);
		assertEquals(first, ((TextView) article.findViewById(R.id.di)).getText().toString());
		assertTrue(row(lines, 0), row(lines, 0).contains("的正文"));
	}

	@Test
	public void stockNewsOpenedAsAListGoesBackToItAfterEachArticle() throws Exception {
		InitActivityTest.startLoggedIn();
		// what the stock news list puts for an entry that is a list (type 1)
		PrefsStore.bundle.putString("CS_NEWS_TYPE", "1");
		// The news list to open and its title, with the type set above.
		PrefsStore.bundle.putString("XX_RESOURCE_KEY", "NEWS?MENU_ID=N2");
		PrefsStore.bundle.putString("CS_NEWS_TITLE", "N2");
		GGZXActivity page = Robolectric.buildActivity(GGZXActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.tm);
		TextView header = (TextView) page.findViewById(R.id.di);
		waitFor(() -> list.getAdapter().getCount() > 1);
		String first = row(list, 0), second = row(list, 1);

		for (int entry = 0; entry < 2; entry++) {
			// Each tap shows that entry's article under a visible header. R.id.u must hide the
			// header and restore the list, whose row 0 is again the first entry.
			list.performItemClick(null, entry, entry);
			waitFor(() -> header.getVisibility() == View.VISIBLE);
			assertEquals(entry == 0 ? first : second, header.getText().toString());
			page.findViewById(R.id.u).performClick();
			assertEquals(View.GONE, header.getVisibility());
			assertEquals(first, row(list, 0));
		}
		// Removes the three keys from PrefsStore so later tests do not open GGZXActivity as a
		// list.
		for (String key : new String[] { "CS_NEWS_TYPE", "XX_RESOURCE_KEY", "CS_NEWS_TITLE" }) {
			PrefsStore.remove(key);
		}
	}
}
