/*
 * Tests the two pledge pads reached from the bond-repo menu, ZQHG_ZyrkActivity (in) and
 * ZQHG_ZyckActivity (out), under Robolectric against StandInServer and account 10001. Setup starts
 * the server once, resets TradeData and RepoData and logs the account into AppContext slot 1
 * before each test. After each test, KdsHost.awaitReplies runs any late replies. The order helper
 * opens the pad, waits for the quoted quantity, enters an amount and confirms. Each test then
 * checks a refused order and an accepted one against RepoData.PLEDGED and RepoData.bondsFree.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.activity.ZQHG_ZyckActivity;
import com.fennovik.android.phone.activity.ZQHG_ZyrkActivity;
import com.fennovik.android.phone.activity.ZqhgDefaultActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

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
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.RepoData;
import standin.trade.TradeData;

/** The older app's bond pledge pads (pledge in, pledge out), opened from the bond-repo menu, against account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldRepoPledgeTest {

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
		// Set before InitActivity is built, so its setup reads the stored value.
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Waits for InitActivity to start its next screen. Peek leaves that launch queued.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		// Resetting comes before login, so the session below is made on fresh data and each test
		// starts from the same pledged and free counts.
		TradeData.reset();
		RepoData.reset();
		AppContext.Account a = AppContext.slot(1);
		a.account = "10001";
		a.accountType = "1";
		a.sessionId = TradeData.login("10001", "111111", TradeData.ORDINARY);
		a.loggedIn = true;
		a.marketCodes = new String[] { "1", "2" };
		a.holderCodes = new String[] { "0123456789", "A123456789" };
	}

	/** The menu row opens the pad; the pad's order for the quantity given, once the bond's quote shows what may move. */
	private static <T extends Activity> void order(Class<T> pad, int row, int available, int amountId, int quantityId,
			int confirmId, String quantity) throws Exception {
		// First checks that the menu row launches the expected pad class: row 0 is expected to
		// open pledge in, row 1 pledge out. The pad is then built directly, because Robolectric
		// only records the launch and does not start it.
		ZqhgDefaultActivity menu = Robolectric.buildActivity(ZqhgDefaultActivity.class).setup().get();
		((ListView) menu.findViewById(R.id.zqhg_list)).performItemClick(null, row, row);
		assertEquals(pad.getName(), Shadows.shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Written before the pad is built, so the pad opens on bond 010107.
		PrefsStore.putString("HQ_STOCKCODE", "010107");
		PrefsStore.putString("HQ_STOCKNAME", "21国债⑺");
		T screen = Robolectric.buildActivity(pad).setup().get();
		TextView amount = (TextView) screen.findViewById(amountId);
		// The quantity arrives in a reply. The wait ensures the order is typed only after the
		// screen shows what may move, and the assert confirms the exact figure.
		TradeQueryTest.waitFor(() -> amount.getText().toString().equals(String.valueOf(available)));
		assertEquals(String.valueOf(available), amount.getText().toString());
		((EditText) screen.findViewById(quantityId)).setText(quantity);
		screen.findViewById(confirmId).performClick();
		// Confirms the dialog that the confirm click opened; this places the order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Pledge in takes only bonds held free of pledge: 500 of the 300 held is refused, 100 moves into the pledge. */
	@Test
	public void pledgeInMovesFreeBondsIntoThePledge() throws Exception {
		// 500 exceeds the 300 free, so only the refusal toast is expected and nothing moves.
		order(ZQHG_ZyrkActivity.class, 0, 300, R.id.tv_available_amount, R.id.et_quantity, R.id.btn_confirm, "500");
		TradeQueryTest.waitFor(() -> ShadowToast.showedToast("可入库数量不足，最多300张"));
		assertTrue(ShadowToast.showedToast("可入库数量不足，最多300张"));

		order(ZQHG_ZyrkActivity.class, 0, 300, R.id.tv_available_amount, R.id.et_quantity, R.id.btn_confirm, "100");
		// Pledged count goes from 500 to 600 and the free count from 300 to 200 for the 100 moved.
		// The bondsFree key is the account followed by the bond code: "10001" + "010107".
		TradeQueryTest.waitFor(() -> "600".equals(RepoData.PLEDGED[0][2]));
		assertEquals("600", RepoData.PLEDGED[0][2]);
		assertEquals(200L, (long) RepoData.bondsFree.get("10001010107"));
	}

	/** Pledge out leaves the standard bonds that the financing repos use: 400 is refused (320 may go), 100 comes out. */
	@Test
	public void pledgeOutKeepsTheStandardBondsInUse() throws Exception {
		// Pledge out reads its figures from the view ids passed here, and 320 is the most it
		// offers for this bond.
		order(ZQHG_ZyckActivity.class, 1, 320, R.id.se, R.id.gy, R.id.aT, "400");
		TradeQueryTest.waitFor(() -> ShadowToast.showedToast("标准券不足，最多可出库320张"));
		assertTrue(ShadowToast.showedToast("标准券不足，最多可出库320张"));

		order(ZQHG_ZyckActivity.class, 1, 320, R.id.se, R.id.gy, R.id.aT, "100");
		// After 100 comes out, the pledge drops from 500 to 400 and the free holding rises from
		// 300 to 400.
		TradeQueryTest.waitFor(() -> "400".equals(RepoData.PLEDGED[0][2]));
		assertEquals("400", RepoData.PLEDGED[0][2]);
		assertEquals(400L, (long) RepoData.bondsFree.get("10001010107"));
	}
}
