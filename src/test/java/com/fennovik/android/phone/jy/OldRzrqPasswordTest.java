/*
 * Tests the credit password change screen under Robolectric against StandInServer. Before each
 * test, the login start runs and TradeData and ContractData are reset, then
 * OldRzrqTest.creditLogin logs account 20001 in with the password "111111". change fills in the
 * old password, the new one and its repeat, then presses confirm. Results are read from the
 * account's stored password, the latest toast or the latest dialog message. A mismatched repeat is
 * checked right after the click, with no wait, while a wrong old password is answered later by a
 * failure dialog and leaves the stored password as it was.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.InitActivity;
import com.fennovik.android.phone.jy.activity.JYRZRQXGMMActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HomeActivity;
import com.fennovik.common.android.base.prefs.SharedPrefs;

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
import standin.data.ContractData;
import standin.trade.TradeData;

/** The credit password change (the credit home's 修改密码 row, 1228) against the stand-in's credit account 20001. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqPasswordTest {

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
	public void creditLoggedIn() throws InterruptedException {
		SharedPrefs.put("user_data", "key_help_on_first", Integer.valueOf(0));
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		// Waits until InitActivity asks for its next screen, which shows its start-up has
		// finished.
		TradeQueryTest.waitFor(() -> Shadows.shadowOf(init).peekNextStartedActivity() != null);
		TradeData.reset();
		ContractData.reset();
		OldRzrqTest.creditLogin();
	}

	/**
	 * Fields ef, ed and ee take the old password, the new one and its repeat, in that order; aT
	 * submits them.
	 */
	static void change(JYRZRQXGMMActivity form, String old, String next, String again) {
		((EditText) form.findViewById(R.id.ef)).setText(old);
		((EditText) form.findViewById(R.id.ed)).setText(next);
		((EditText) form.findViewById(R.id.ee)).setText(again);
		form.findViewById(R.id.aT).performClick();
	}

	/**
	 * Message of the newest AlertDialog; this throws if no dialog has been shown yet, which is why
	 * the failure test checks for a dialog before calling it.
	 */
	static String alert() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void homeRowOpensTheFormAndTheTradePasswordChanges() throws Exception {
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.r)).performItemClick(null, 13, 0);
		assertEquals(JYRZRQXGMMActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		JYRZRQXGMMActivity form = Robolectric.buildActivity(JYRZRQXGMMActivity.class).setup().get();
		change(form, "111111", "222222", "222222");
		TradeData.Account credit = TradeData.accounts.get("20001");
		// The change reaches the account only when the server handles it, so the test polls the
		// stored password before asserting it.
		TradeQueryTest.waitFor(() -> "222222".equals(credit.password));
		assertEquals("222222", credit.password);
		// Polls on a part of the message, then checks the full text.
		TradeQueryTest.waitFor(() -> alert().contains("已更改"));
		assertEquals("信用交易密码已更改，请记住新密码并重新登录！", alert());
	}

	@Test
	public void mismatchIsToldAndAWrongOldPasswordFails() throws Exception {
		JYRZRQXGMMActivity form = Robolectric.buildActivity(JYRZRQXGMMActivity.class).setup().get();
		change(form, "111111", "222222", "333333");
		// The mismatch toast is the string resource aR.
		assertEquals(form.getString(R.string.aR), ShadowToast.getTextOfLatestToast());

		change(form, "000000", "222222", "222222");
		TradeQueryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().contains("修改失败"));
		assertTrue(alert().startsWith("信用交易密码修改失败"));
		// A failed change leaves the starting password in place.
		assertEquals("111111", TradeData.accounts.get("20001").password);
	}
}
