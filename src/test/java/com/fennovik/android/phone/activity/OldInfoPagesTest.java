/*
 * Opens the info pages from HomeItemListActivity by their index and follows links in each page's
 * web view by calling its WebViewClient with an entry's position. Every check reads the HTML that
 * Robolectric's ShadowWebView records for the last loadDataWithBaseURL call. shownAfter does the
 * waiting for every step: it returns a page only once it differs from the page before, so each
 * step passes in the previous page. The server starts once per class, and replies are awaited
 * after each test. pagesBetweenArticles and pagesBackToAListWithoutButtons are public so the news
 * centre tests can run the same walks.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** Info pages (4027-4031): each opens by its index and walks the news server's resource lists down to an article and back. */
@RunWith(RobolectricTestRunner.class)
public class OldInfoPagesTest {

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
	 * Polls up to 1200 rounds of 25 ms, about 30 s, idling the main looper each round so that
	 * posted reply handlers run. It returns the loaded HTML once KdsHost is quiet and that HTML is
	 * non-null and not equal to before. A null before accepts the first page loaded.
	 */
	static String shownAfter(WebView web, String before) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			boolean quiet = KdsHost.quiet();
			ShadowWebView.LoadDataWithBaseURL d = shadowOf(web).getLastLoadDataWithBaseURL();
			if (quiet && d != null && d.data != null && !d.data.equals(before)) {
				return d.data;
			}
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		// On timeout the unchanged before comes back, which is null on a first load. Callers'
		// assertions then fail on that old page.
		return before;
	}

	/**
	 * Logs in and navigates from the home list by index. It checks that the started intent names
	 * type, then builds that activity from the intent so the activity gets its extras.
	 */
	static Activity open(int index, Class<? extends Activity> type) throws InterruptedException {
		InitActivityTest.startLoggedIn();
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(index, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** From the menu (or list) to the first article: next shows the second, previous the first again, under the web view. */
	public static void pagesBetweenArticles(Activity page) throws InterruptedException {
		WebView web = (WebView) page.findViewById(R.id.ta);
		WebViewClient links = shadowOf(web).getWebViewClient();
		Button prev = (Button) page.findViewById(R.id.prev_page), next = (Button) page.findViewById(R.id.next_page);
		// The first page may be a menu or a list, so link "0" is tapped until an article appears,
		// at most twice: menu, list, article takes two taps, and list, article takes one.
		String first = shownAfter(web, null);
		for (int level = 0; level < 2 && !first.contains("information-detail"); level++) {
			links.shouldOverrideUrlLoading(web, "0");
			first = shownAfter(web, first);
		}
		assertTrue(first, first.contains("information-detail"));
		// On the first article, next is shown and enabled and previous is disabled.
		assertTrue(next.getVisibility() == View.VISIBLE && next.isEnabled() && !prev.isEnabled());

		next.performClick();
		String second = shownAfter(web, first);
		assertTrue(second, second.contains("information-detail") && !second.equals(first) && prev.isEnabled());
		prev.performClick();
		// Previous must bring back exactly the first article's HTML, not just another article.
		assertEquals(first, shownAfter(web, second));
	}

	/** The menu's entries are lists: back from entry 1 leaves previous at entry 0, and the list it opens shows no paging buttons. */
	public static void pagesBackToAListWithoutButtons(KdsBaseActivity page) throws InterruptedException {
		WebView web = (WebView) page.findViewById(R.id.ta);
		String menu = shownAfter(web, null);
		// Opens entry 1's list. The back key must then restore the identical menu HTML.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "1");
		String list = shownAfter(web, menu);
		page.onBackKey();
		assertEquals(menu, shownAfter(web, list));
		// Previous pressed on the menu opens entry 0's list. That list must hide both paging
		// buttons and contain "N1 资讯".
		page.findViewById(R.id.prev_page).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.prev_page).getVisibility());
		String first = shownAfter(web, menu);
		assertTrue(first, first.contains("N1 资讯") && page.findViewById(R.id.next_page).getVisibility() == View.GONE);
	}

	@Test
	public void eachInfoPagePagesBetweenItsArticles() throws Exception {
		// Drops any resource key a previous test stored in PrefsStore.
		PrefsStore.remove("XX_RESOURCE_KEY");
		Class<?>[] pages = { AboutUsActivity.class, RiskDisclaimersActivity.class, FinancialProductsActivity.class,
				QuanshangViewPointActivity.class, SalesDepartmentInfoActivity.class };
		for (int i = 0; i < pages.length; i++) {
			// Index 4027 + i pairs with pages[i], from 4027 for AboutUsActivity to 4031 for
			// SalesDepartmentInfoActivity. Each walk opens a fresh activity.
			pagesBetweenArticles(open(4027 + i, pages[i].asSubclass(Activity.class)));
			if (i > 0) { // about us lists articles alone
				pagesBackToAListWithoutButtons((KdsBaseActivity) open(4027 + i, pages[i].asSubclass(Activity.class)));
			}
		}
	}

	@Test
	public void productsPageWalksMenuListAndArticleAndGoesBack() throws Exception {
		PrefsStore.remove("XX_RESOURCE_KEY");
		FinancialProductsActivity page = (FinancialProductsActivity) open(4029, FinancialProductsActivity.class);
		WebView web = (WebView) page.findViewById(R.id.ta);
		String menu = shownAfter(web, null);
		assertTrue(menu, menu.contains("N1") && menu.contains("N3"));

		// True means the client handled the link itself.
		assertTrue(new FinancialProductsActivity.PageWebViewClient(page).shouldOverrideUrlLoading(web, "0"));
		String list = shownAfter(web, menu);
		// Entry 0 of the menu lists N1 items only.
		assertTrue(list, list.contains("N1 资讯 19") && !list.contains("N2 资讯"));

		assertTrue(new FinancialProductsActivity.PageWebViewClient(page).shouldOverrideUrlLoading(web, "0"));
		String article = shownAfter(web, list);
		assertTrue(article, article.contains("第1条资讯的正文"));

		// Two back keys retrace article, list and menu, and each must restore the identical HTML.
		page.onBackKey();
		assertEquals(list, shownAfter(web, article));
		page.onBackKey();
		assertEquals(menu, shownAfter(web, list));
	}

	@Test
	public void eachInfoPageOpensByItsIndexAndShowsItsList() throws Exception {
		PrefsStore.remove("XX_RESOURCE_KEY");
		// 4029 is left out here; productsPageWalksMenuListAndArticleAndGoesBack opens it and
		// checks its menu.
		Object[][] pages = { { 4027, AboutUsActivity.class }, { 4028, RiskDisclaimersActivity.class },
				{ 4030, QuanshangViewPointActivity.class }, { 4031, SalesDepartmentInfoActivity.class } };
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity page = open((Integer) p[0], (Class<? extends Activity>) p[1]);
			String shown = shownAfter((WebView) page.findViewById(R.id.ta), null);
			// shown is null if no page loaded within the wait.
			assertTrue(p[1] + ": " + shown, shown != null && shown.contains("N1"));
		}
	}
}
