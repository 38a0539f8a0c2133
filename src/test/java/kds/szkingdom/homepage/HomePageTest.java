package kds.szkingdom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.common.android.base.Res;

import com.fennovik.homepage.android.phone.R;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.homepage.android.phone.HomeAdvertisementFragmentActivity;
import kds.szkingdom.homepage.android.phone.HomeModeActivity;
import kds.szkingdom.homepage.android.phone.ShortcutLoadActivity;
import kds.szkingdom.modemain.android.phone.UserMainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.data.NewsData;

/** The home tab in the main frame: shortcuts from the page config, hot news from the news station, the taps. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
	/**
	 * The expected shortcut labels in menu order; the last one, 自定义, is the entry the shortcut
	 * editor keeps out of its added grid.
	 */
	static final List<String> SHORTCUTS = Arrays.asList("开户", "理财", "新股", "热点", "投顾", "活动", "客服", "自定义");

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() {
		HomeTestSupport.useStandInStations();
	}

	static UserMainActivity openHome() throws Exception {
		final UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
		// Done only when the first title of news list N2 appears and KdsHost is quiet, so later
		// reads see a filled list.
		HomeTestSupport.idleUntil(() -> HomeTestSupport.texts(main.findViewById(R.id.ll_zx_list)).contains(
				NewsData.list("N2", null).get(0).title));
		return main;
	}

	@After
	public void noAds() throws Exception {
		KdsHost.awaitReplies();
		// Replies are awaited first so no late reply runs after the ad count is cleared for the
		// next test.
		KdsSysConfig.advtCount = 0;
	}

	@Test
	public void homeTabShowsShortcutsAndHotNews() throws Exception {
		UserMainActivity main = openHome();
		assertEquals(SHORTCUTS, HomeTestSupport.texts(main.findViewById(R.id.pv_homepage_menu)));
		List<String> news = HomeTestSupport.texts(main.findViewById(R.id.ll_zx_list));
		// Each news row yields two texts, so four rows give eight and the titles sit at even
		// indexes: row i's title is at i * 2.
		assertEquals(8, news.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(NewsData.list("N2", null).get(i).title, news.get(i * 2));
		}
		LinearLayout list = (LinearLayout) main.findViewById(R.id.ll_zx_list);
		// Tapping the second row opens the news detail with that item's id, and the row's title
		// turns to the read colour.
		list.getChildAt(1).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity", detail.getComponent().getClassName());
		assertEquals(NewsData.list("N2", null).get(1).id, detail.getStringExtra("KDS_ZX_TITLE_ID"));
		assertEquals(Res.getColor(R.color.listmaintitleColor_read),
				((TextView) list.getChildAt(1).findViewById(R.id.txt_zx_title)).getCurrentTextColor());
		// The siv_connection view opens the stock search activity.
		main.findViewById(R.id.siv_connection).performClick();
		assertEquals("com.fennovik.android.phone.keyboardelf.KdsSearchActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adCarouselShowsTheInitAdsAndOpensTheirLinks() throws Exception {
		KdsSysConfig.advtCount = 2;
		// The ad arrays are indexed in parallel, one entry per ad; advtCount = 2 makes the
		// carousel show two pages.
		KdsSysConfig.advtPosition = new String[] { "home_adv", "home_adv" };
		KdsSysConfig.advtPicUrl = new String[] { "adv/0.png", "adv/1.png" };
		KdsSysConfig.advtLinked = new String[] { "http://127.0.0.1:18600/h5/huodong.html", "http://127.0.0.1:18600/h5/licai.html" };
		KdsSysConfig.advSrcTitleVisibility = new String[] { "0", "0" };
		KdsSysConfig.advWebViewLoginFlag = new String[] { "0", "0" };
		final UserMainActivity main = openHome();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_advt).getVisibility());
		assertEquals(2, pager.getAdapter().getCount());
		// Waits for the first page's picture to load before the carousel is timed.
		HomeTestSupport.idleUntil(() -> pager.getChildAt(0).getBackground() != null);
		// Advancing the main looper's clock three seconds moves the carousel from page 0 to page
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());
		// Clicks the pager's first child view; the started web page must be given an .html link
		// from the ad list.
		pager.getChildAt(pager.indexOfChild(pager.getChildAt(0))).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeAdvertisementFragmentActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("key_h5url").endsWith(".html"));
	}

	@Test
	public void shortcutTapOpensItsPageAndLongPressTheEditor() throws Exception {
		UserMainActivity main = openHome();
		View cell = cell(main, 0);
		// A tap on the first cell's image opens the web page with the 开户 link; a long press on the
		// same image opens the shortcut editor.
		cell.findViewById(R.id.img_homeitem).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeAdvertisementFragmentActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18600/h5/kaihu.html", web.getStringExtra("key_h5url"));

		cell.findViewById(R.id.img_homeitem).performLongClick();
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(ShortcutLoadActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("kds.szkingdom.homepage.android.phone.HomePageUserDefinedSherlockFragment", editor.getStringExtra("FROM_SHORTCUT_TO"));
	}

	@Test
	public void hotSpotTitleOpensTheHotNewsPage() throws Exception {
		UserMainActivity main = openHome();
		main.findViewById(R.id.pibv_title).performClick();
		Intent hot = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeModeActivity.class.getName(), hot.getComponent().getClassName());
		// The started Intent is built into a real HomeModeActivity so its page loads and can be
		// searched for the fourth N2 title.
		final HomeModeActivity page = Robolectric.buildActivity(HomeModeActivity.class, hot).setup().get();
		HomeTestSupport.idleUntil(() -> HomeTestSupport.shows(page.getWindow().getDecorView(), NewsData.list("N2", null).get(3).title));
	}

	@Test
	public void webPageLoadsItsLinkAndHandsApkLinksOn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeAdvertisementFragmentActivity.class);
		intent.putExtra("key_h5url", "http://127.0.0.1:18600/h5/kaihu.html");
		HomeAdvertisementFragmentActivity page = Robolectric.buildActivity(HomeAdvertisementFragmentActivity.class, intent).setup().get();
		WebView web = page.getKdsWebView();
		assertEquals("http://127.0.0.1:18600/h5/kaihu.html", shadowOf(web).getLastLoadedUrl());
		// For an .apk link the web client returns true and starts an ACTION_VIEW Intent carrying
		// that link instead of loading it in place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18600/app.apk"));
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:18600/app.apk", view.getDataString());
	}

	/** The shortcut cell at index i of the first page. */
	static View cell(UserMainActivity main, int i) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.HomeItemPager);
		// Child 0 of HomeItemPager is taken as the first page of cells, and i is the cell's index
		// on that page.
		return ((ViewGroup) pager.getChildAt(0)).getChildAt(i);
	}
}
