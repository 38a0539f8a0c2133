/*
 * Runs the start-up flow of InitActivity against StandInServer, a local server started once for
 * the class, and follows each screen it opens. nextStarted is the shared wait loop: it polls
 * KdsHost.quiet and the started-activity queue until an intent appears. startLoggedIn builds on it
 * for a start with the guide already seen, and other test classes call both. Tests build each next
 * activity from the intent they got, then poll for data that arrives from the engine's threads.
 * They check the texts, extras and stored preferences left behind, and the @After wait keeps late
 * replies inside the test that caused them.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.net.server.ServerManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;

/** The old start against the stand-in portal: station test, login, server list, then the main tab host. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves every test of the class and is stopped after the last one.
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

	/** Lets the engine's threads and the UI queue run until the screen starts another one. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		// 1200 rounds with a 25 ms sleep allow about 30 seconds before giving up with null;
		// callers assert on the result.
		for (int i = 0; i < 1200; i++) {
			boolean quiet = KdsHost.quiet();
			// The queue is only read once KdsHost reports quiet, so an intent is taken after the
			// engine's work has settled. getNextStartedActivity removes what it returns, so each
			// started screen is handed out once.
			Intent next = quiet ? shadowOf(activity).getNextStartedActivity() : null;
			if (next != null) {
				return next;
			}
			Thread.sleep(25);
		}
		return null;
	}

	/** A later start (the guide was seen): it logs in and asks for the screen it goes to. */
	public static Intent startLoggedIn() throws InterruptedException {
		// Storing 0 under key_help_on_first skips the guide, the same value ImageGuideActivityTest
		// shows the guide's last image writes.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent next = nextStarted(init);
		assertNotNull(next);
		return next;
	}

	@Test
	public void startLogsInAtThePortalAndOpensTheMainTabHost() throws Exception {
		Intent next = startLoggedIn();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The uid is read with default 0L, so a value above 1000 shows that the login stored an
		// id.
		assertTrue((Long) SharedPrefs.get("user_data", "key_uid", 0L) > 1000);
		// Server 4 in ServerManager must point at the local server after login, so later requests
		// in this test reach it.
		assertEquals("http://127.0.0.1:18600", ServerManager.getInstance().getServer(4).getUrl());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		// The first tab button's label and the current tab tag show that the main screen opens on
		// its first tab.
		assertEquals("导航", ((Button) main.findViewById(R.id.tab_button_one)).getText().toString());
		assertEquals("TAB_HOME_DAOHANG", main.getTabHost().getCurrentTabTag());
		TextView index = (TextView) main.findViewById(R.id.sh_index_name);
		// The index name fills in only after a reply arrives. Each of at most 100 rounds idles up
		// to five seconds of posted work, waits for KdsHost replies and sleeps.
		for (int i = 0; i < 100 && index.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			KdsHost.awaitReplies();
			Thread.sleep(50);
		}
		assertEquals("上证指数", index.getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.sh_index_price)).getText().length() > 0);

		main.findViewById(R.id.tab_button_three).performClick();
		assertEquals("TAB_HOME_ZIXUN", main.getTabHost().getCurrentTabTag());
		// The news and stock pages are built on their own here, not through the tab host. Each
		// wait ends when the engine is quiet and the data has landed: currentPage set for news, or
		// a non-empty adapter for stocks.
		HomeZiXunActivity news = Robolectric.buildActivity(HomeZiXunActivity.class).setup().get();
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && news.currentPage != null); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		// The news page must hold three items, and the last loadDataWithBaseURL on its WebView,
		// checked below, must contain N1.
		assertEquals(3, news.currentPage.count);
		HomeUserStockActivity stocks = Robolectric.buildActivity(HomeUserStockActivity.class).setup().get();
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && stocks.adapter.getCount() > 0); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		// cells holds the stock rows; row 0, column 0 is the code of the first stock.
		assertEquals("600000", stocks.cells[0][0]);
		assertTrue(shadowOf(news.webView).getLastLoadDataWithBaseURL().data.contains("N1"));
	}

	@Test
	public void firstStartLogsInOnceTheGuideReturnsAndAHomeTabGetsItsData() throws Exception {
		// With the help flag set, the start goes to the guide first. The controller is kept so
		// InitActivity can be paused, stopped and restarted around the guide.
		AppConfig.setHelpFirst(true);
		ActivityController<InitActivity> init = Robolectric.buildActivity(InitActivity.class).setup();
		Intent guideIntent = nextStarted(init.get());
		ImageGuideActivity guide = (ImageGuideActivity) Robolectric
				.buildActivity(Class.forName(guideIntent.getComponent().getClassName()).asSubclass(ImageGuideActivity.class), guideIntent)
				.setup().get();
		// InitActivity is taken to stopped before the guide ends, so restart and resume later run
		// as on returning from the guide.
		init.pause().stop();
		((Gallery) guide.findViewById(R.id.guide_gallery)).performItemClick(null, 2, 2);
		// The last image finishes the guide without starting anything, which leaves InitActivity
		// to carry on.
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// Resuming is what sends the start on to login and the main tab host; nextStarted waits
		// for that intent.
		init.restart().resume();
		Intent next = nextStarted(init.get());
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		main.findViewById(R.id.tab_button_two).performClick();
		// KdsHost.showTab returns the activity behind the current tab, here the stock list after
		// the second tab button was clicked.
		HomeUserStockActivity stocks = (HomeUserStockActivity) KdsHost.showTab(main);
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && stocks.adapter.getCount() > 0); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertEquals("600000", stocks.cells[0][0]);
	}

	@Test
	public void searchBoxAndIndexCardsOpenTheStocksDetail() throws Exception {
		// The search dialog takes a code, and its positive button must start
		// HQStockDataInfoActivityNew with code, name and market id as extras. HQ_MARKETID is a
		// short read with default 0, so the 2 here and the 1 below come from the intent.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, startLoggedIn()).setup().get();
		main.findViewById(R.id.search_button).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(android.R.id.edit)).setText("600036");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HQStockDataInfoActivityNew.class.getName(), detail.getComponent().getClassName());
		assertEquals("600036", detail.getStringExtra("HQ_STOCKCODE"));
		assertEquals("招商银行", detail.getStringExtra("HQ_STOCKNAME"));
		assertEquals(2, detail.getShortExtra("HQ_MARKETID", (short) 0));

		// The startup card's text fills in only after replies arrive, so the loop waits for it
		// before the cards are clicked.
		TextView card = (TextView) main.findViewById(R.id.startup_name);
		for (int i = 0; i < 100 && card.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			KdsHost.awaitReplies();
			Thread.sleep(50);
		}
		main.findViewById(R.id.card_layout_two).performClick();
		detail = shadowOf(main).getNextStartedActivity();
		assertEquals(HQStockDataInfoActivityNew.class.getName(), detail.getComponent().getClassName());
		assertEquals("399001", detail.getStringExtra("HQ_STOCKCODE"));
		assertEquals("深证成指", detail.getStringExtra("HQ_STOCKNAME"));
		assertEquals(1, detail.getShortExtra("HQ_MARKETID", (short) 0));
		// The three index names and the card text are joined with single spaces and compared as
		// one string.
		assertEquals("上证指数 深证成指 中小板指 创业板", String.join(" ", ((TextView) main.findViewById(R.id.sh_index_name)).getText(),
				((TextView) main.findViewById(R.id.sz_index_name)).getText(), ((TextView) main.findViewById(R.id.small_index_name)).getText(), card.getText()));
		main.findViewById(R.id.card_layout_three).performClick();
		assertEquals("399005", shadowOf(main).getNextStartedActivity().getStringExtra("HQ_STOCKCODE"));
	}

	@Test
	public void searchBoxUnknownCodeOpensTheDetailWithAnEmptyQuote() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, startLoggedIn()).setup().get();
		main.findViewById(R.id.search_button).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(android.R.id.edit)).setText("7777");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// An unknown code still opens the detail. It must stay open, the title shows the code
		// after a space, the first detail line starts with zero prices, the volume list is empty
		// and no toast is shown.
		HQStockDataInfoActivityNew detail = Robolectric
				.buildActivity(HQStockDataInfoActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
		KdsHost.awaitReplies();

		assertFalse(detail.isFinishing());
		assertEquals(" 7777", detail.titleText.getText().toString());
		assertTrue(((TextView) detail.detailView.getChildAt(0)).getText().toString().startsWith("最新 0  开盘 0"));
		assertEquals(0, detail.volumeAdapter.getCount());
		assertNull(KdsHost.lastToast());
	}

	@Test
	public void wrongSavedPasswordStopsTheStartWithThePortalsMessage() throws Exception {
		// The guide is marked seen and a name is stored with a wrong password, so the start logs
		// in with them at once.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		SharedPrefs.put("user_data", "key_name", "demo");
		SharedPrefs.put("user_data", "key_pwd", "wrong");
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TextView status = (TextView) init.findViewById(R.id.rK);
		// The wait ends once the engine is quiet and the status view shows the portal's error
		// text; no further screen may have been started.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && "用户名或密码错误".equals(status.getText().toString())); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		assertEquals("用户名或密码错误", status.getText().toString());
		assertEquals(null, shadowOf(init).getNextStartedActivity());
	}
}
