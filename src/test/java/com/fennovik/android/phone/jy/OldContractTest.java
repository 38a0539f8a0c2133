/*
 * Robolectric tests that drive the e-contract, risk disclosure, agreement, password and phone
 * token screens against a StandInServer started once for the class. Before each test a session is
 * logged in through TradeQueryTest, ContractData is reset and slot 1 gets two market and holder
 * codes. Each test builds an activity, clicks views by resource id, polls with
 * TradeQueryTest.waitFor until the asynchronous reply shows, then checks both the screen and the
 * records in ContractData or TradeData.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYDZHTCDActivity;
import com.fennovik.android.phone.jy.activity.JYDZHTHomeActivity;
import com.fennovik.android.phone.jy.activity.JYDZHTQSActivity;
import com.fennovik.android.phone.jy.activity.JYFXJSSActivity;
import com.fennovik.android.phone.jy.activity.JYTSXYLBCXActivity;
import com.fennovik.android.phone.jy.activity.JYXGMMActivity;
import com.fennovik.android.phone.jy.activity.JY_SJML_BDActivity;
import com.fennovik.android.phone.jy.activity.JY_SJML_HomeActivity;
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
import standin.data.ContractData;
import standin.trade.TradeData;

/** The older app's e-contracts, risk disclosure, special agreements, password change and phone token screens for trade account 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldContractTest {
	TradeData.Account account;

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
		// Without this wait, a late reply from one test could land after the next test's reset and
		// change its data.
		KdsHost.awaitReplies();
	}

	/** Logged in, with the holder accounts the trade login gives. */
	@Before
	public void loggedIn() throws Exception {
		new TradeQueryTest().loggedIn();
		// The reset puts back the same signed and unsigned contracts, whatever an earlier test
		// signed or revoked.
		ContractData.reset();
		account = TradeData.accounts.get("10001");
		AppContext.Account slot = AppContext.slot(1);
		// The two arrays are set in step: market "1" goes with holders.get(1) and market "2" with
		// holders.get(2).
		slot.marketCodes = new String[] { "1", "2" };
		slot.holderCodes = new String[] { account.holders.get(1), account.holders.get(2) };
	}

	static ListView list(Activity screen) {
		return TradeQueryTest.listIn(screen.findViewById(R.id.on));
	}

	static void toastIs(String text) throws InterruptedException {
		// Polls until the latest toast has this text. The assertEquals then fails the test naming
		// both texts if they differ.
		TradeQueryTest.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	ContractData.Paper contract(int i) {
		// Reads paper i of account 10001 from ContractData at each call. Tests set and check its
		// signed flag through it.
		return ContractData.contracts.get("10001").get(i);
	}

	@Test
	public void unsignedContractIsSigned() throws Exception {
		JYDZHTQSActivity screen = Robolectric.buildActivity(JYDZHTQSActivity.class).setup().get();
		// Two rows, contracts 0 and 2; contract 1 is the signed one that the revoke screen lists.
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() == 2);
		assertEquals(contract(0).no, screen.contentArray[0][0]);
		list(screen).performItemClick(null, 0, 0);
		screen.findViewById(R.id.ay).performClick();
		OldBankTransferTest.confirm();
		toastIs("电子合同签署成功");
		assertTrue(contract(0).signed);
		// The screen queries again after signing. With contract 0 now signed, only contract 2 is
		// left, so row 0 holds its number.
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() == 1);
		assertEquals(contract(2).no, screen.contentArray[0][0]);
	}

	@Test
	public void signedContractIsRevokedAndAnUnsignedOneIsRefused() throws Exception {
		JYDZHTCDActivity screen = Robolectric.buildActivity(JYDZHTCDActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> screen.resultAdapter.getCount() == 1);
		assertEquals(contract(1).no, screen.contentArray[0][0]);
		list(screen).performItemClick(null, 0, 0);
		// The flag is cleared after the row is picked, so the screen still lists the contract as
		// signed. The refusal can therefore come only from the state in ContractData at submit
		// time.
		contract(1).signed = false;
		screen.findViewById(R.id.ay).performClick();
		OldBankTransferTest.confirm();
		toastIs("该合同未签署，不能撤销");

		// Restored so that the second submit is accepted and the revoke clears the flag.
		contract(1).signed = true;
		screen.findViewById(R.id.ay).performClick();
		OldBankTransferTest.confirm();
		toastIs("电子合同撤销成功");
		assertFalse(contract(1).signed);
	}

	@Test
	public void riskDisclosureOfTheHolderAccountIsSigned() throws Exception {
		JYFXJSSActivity screen = Robolectric.buildActivity(JYFXJSSActivity.class).setup().get();
		Button sign = screen.findViewById(R.id.aT);
		// Waits for both the button label and the R.id.jX view, so the click comes only once both
		// are there.
		TradeQueryTest.waitFor(() -> sign.getText().toString().equals("签署") && screen.findViewById(R.id.jX) != null);
		assertEquals("签署", sign.getText().toString());
		sign.performClick();
		toastIs("风险揭示书签署成功");
		// The signature is recorded against holders.get(1), the first holder code that loggedIn
		// puts in slot 1.
		assertTrue(ContractData.riskSigned.contains(account.holders.get(1)));
		TradeQueryTest.waitFor(() -> sign.getText().toString().equals("取消签署"));
		assertEquals("取消签署", sign.getText().toString());
	}

	@Test
	public void agreementTextIsShownAndAcceptingSignsIt() throws Exception {
		JYTSXYLBCXActivity screen = Robolectric.buildActivity(JYTSXYLBCXActivity.class).setup().get();
		ListView rows = screen.findViewById(R.id.r);
		TradeQueryTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == ContractData.agreements.get("10001").size());
		rows.performItemClick(null, 0, 0);
		TradeQueryTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(ContractData.agreements.get("10001").get(0).text, String.valueOf(Shadows.shadowOf(text).getMessage()));
		// On this dialog the negative button is the one that signs, as the toast and agreement 0's
		// flag show.
		text.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toastIs("协议签署成功");
		assertTrue(ContractData.agreements.get("10001").get(0).signed);
	}

	@Test
	public void passwordChangeChecksTheFormAndTheOldPassword() throws Exception {
		JYXGMMActivity screen = Robolectric.buildActivity(JYXGMMActivity.class).setup().get();
		screen.<EditText>findViewById(R.id.et_old_password).setText("111111");
		screen.<EditText>findViewById(R.id.et_new_password).setText("222222");
		screen.<EditText>findViewById(R.id.et_confirm_password).setText("333333");
		screen.findViewById(R.id.btn_submit).performClick();
		// Checked with no wait: the mismatch between the new and confirmed passwords is caught on
		// the click itself.
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

		screen.<EditText>findViewById(R.id.et_old_password).setText("000000");
		screen.<EditText>findViewById(R.id.et_new_password).setText("222222");
		screen.<EditText>findViewById(R.id.et_confirm_password).setText("222222");
		screen.findViewById(R.id.btn_submit).performClick();
		// With the wrong old password 000000, the failure comes back in a dialog and
		// account.password stays 111111.
		TradeQueryTest.waitFor(() -> OldMultiBankTest.message().contains("交易密码"));
		assertEquals("交易密码修改失败！", OldMultiBankTest.message());
		assertEquals("111111", account.password);

		screen.<EditText>findViewById(R.id.et_old_password).setText("111111");
		screen.<EditText>findViewById(R.id.et_new_password).setText("222222");
		screen.<EditText>findViewById(R.id.et_confirm_password).setText("222222");
		screen.findViewById(R.id.btn_submit).performClick();
		TradeQueryTest.waitFor(() -> "222222".equals(account.password));
		assertEquals("222222", account.password);
	}

	@Test
	public void contractAndPhoneTokenHomesOpenTheirScreens() throws Exception {
		JYDZHTHomeActivity contracts = Robolectric.buildActivity(JYDZHTHomeActivity.class).setup().get();
		// Robolectric records the started intent instead of opening the screen, and the intent's
		// component names the class.
		contracts.<ListView>findViewById(R.id.hX).performItemClick(null, 0, 0);
		assertEquals(JYDZHTQSActivity.class.getName(),
				Shadows.shadowOf(contracts).getNextStartedActivity().getComponent().getClassName());

		JY_SJML_HomeActivity token = Robolectric.buildActivity(JY_SJML_HomeActivity.class).setup().get();
		token.<ListView>findViewById(R.id.r).performItemClick(null, 0, 0);
		assertEquals(JY_SJML_BDActivity.class.getName(),
				Shadows.shadowOf(token).getNextStartedActivity().getComponent().getClassName());
	}
}
