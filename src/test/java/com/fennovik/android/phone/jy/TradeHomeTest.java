package com.fennovik.android.phone.jy;

import static com.fennovik.android.phone.jy.TradeQueryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JYCCCXActivity;
import com.fennovik.android.phone.jy.activity.JYHomeActivity;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.jy.activity.JYTradeActivity;
import com.fennovik.android.phone.jy.activity.JYWTCDActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.TradeData;

/** The older app's trade homes: the list home and the grid home open the trade screens of their rows. */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {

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
	public void loggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
	}

	static String next(android.app.Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listHomeRowsOpenTheirScreensAndTheRiskTipShowsOnce() throws Exception {
		DialogState.riskTip = "入市有风险";
		JYListHomeActivity home = Robolectric.buildActivity(JYListHomeActivity.class).setup().get();
		assertEquals("入市有风险", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(DialogState.riskTip);

		ListView list = (ListView) home.findViewById(R.id.jF);
		list.performItemClick(null, 0, 0);
		assertEquals(JYCCCXActivity.class.getName(), next(home));
		list.performItemClick(null, 2, 2);
		assertEquals(JYTradeActivity.class.getName(), next(home));
		assertEquals(1, PrefsStore.getInt("JY_MM"));
		list.performItemClick(null, 3, 3);
		assertEquals(JYWTCDActivity.class.getName(), next(home));
	}

	@Test
	public void gridHomeShowsTheAccountAndOpensBuy() throws Exception {
		AppContext.customerName = "张三";
		JYHomeActivity home = Robolectric.buildActivity(JYHomeActivity.class).setup().get();
		assertEquals("张三", ((android.widget.TextView) home.findViewById(R.id.pA)).getText().toString());

		GridView grid = (GridView) home.findViewById(R.id.iu);
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals(JYTradeActivity.class.getName(), next(home));
		assertEquals(0, PrefsStore.getInt("JY_MM"));
	}

	@Test
	public void newShareTabsSwitchWithTheirButtons() throws Exception {
		com.fennovik.android.phone.jy.activity.JYXGPHTabActivity tabs = Robolectric
				.buildActivity(com.fennovik.android.phone.jy.activity.JYXGPHTabActivity.class).setup().get();
		tabs.findViewById(R.id.btn_tab_zqcx).performClick();
		assertEquals("TAB_ZQCX", tabs.getTabHost().getCurrentTabTag());
		assertEquals(true, tabs.findViewById(R.id.btn_tab_zqcx).isSelected());
		assertEquals(false, tabs.findViewById(R.id.btn_tab_phcx).isSelected());
	}
}
