package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.activity.login.AgentRecommendActivity;
import com.fennovik.android.phone.activity.login.RegSelectSmsProviderActivity;
import com.fennovik.android.phone.activity.login.RegSmsHandworkActivity;
import com.fennovik.android.phone.activity.login.RegSmsIndexActivity;
import com.fennovik.android.phone.activity.login.RegSmsResultActivity;
import com.fennovik.android.phone.activity.login.RegSmsWaitTimeActivity;
import com.fennovik.android.phone.manager.UserManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.OldFrameData;
import standin.data.RegisterData;

/** The older app's SMS registration the portal asks for (login type 4): one-click SMS, result, referrer; and the manual way. */
@RunWith(RobolectricTestRunner.class)
public class OldSmsRegisterTest {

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

	@After
	public void restoreLoginType() {
		OldFrameData.loginType = 0;
	}

	@Test
	public void oneClickSmsRegistersThePhoneThenBindsTheReferrer() throws Exception {
		OldFrameData.loginType = 4;
		// With login type 4, startLoggedIn's next activity is the provider choice rather than the
		// main tabs.
		Intent next = InitActivityTest.startLoggedIn();
		assertEquals(RegSelectSmsProviderActivity.class.getName(), next.getComponent().getClassName());
		RegSelectSmsProviderActivity select = Robolectric.buildActivity(RegSelectSmsProviderActivity.class, next).setup().get();
		RadioGroup providers = (RadioGroup) select.findViewById(5566);
		// Each radio child's text joins a provider's name with the SMS number that provider uses.
		assertEquals("中国联通[106900005678]", ((TextView) providers.getChildAt(1)).getText().toString());
		providers.check(0x2774 + 1);
		select.findViewById(R.id.aT).performClick();
		next = InitActivityTest.nextStarted(select);
		assertEquals(RegSmsIndexActivity.class.getName(), next.getComponent().getClassName());

		RegSmsIndexActivity index = Robolectric.buildActivity(RegSmsIndexActivity.class, next).setup().get();
		// R.id.bi shows RegisterData's disclaimer in a dialog, and R.id.bh then goes on to the
		// waiting page.
		index.findViewById(R.id.bi).performClick();
		UserAccountTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(RegisterData.disclaimer, OldProductTest.latestMessage());
		index.findViewById(R.id.bh).performClick();
		next = InitActivityTest.nextStarted(index);
		assertEquals(RegSmsWaitTimeActivity.class.getName(), next.getComponent().getClassName());

		RegSmsWaitTimeActivity wait = Robolectric.buildActivity(RegSmsWaitTimeActivity.class, next).setup().get();
		// Building the waiting page sends the SMS; the shadow keeps the last message's address and
		// its text, ZC+ followed by the user id.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("106900005678", sms.getDestinationAddress());
		assertEquals("ZC+" + UserSession.getUserId(), sms.getText());
		// Firing the sent PendingIntent with RESULT_OK reports the send as done, which moves the
		// waiting page on to the result page.
		sms.getSentIntent().send(Activity.RESULT_OK);
		next = InitActivityTest.nextStarted(wait);
		assertEquals(RegSmsResultActivity.class.getName(), next.getComponent().getClassName());

		RegSmsResultActivity result = Robolectric.buildActivity(RegSmsResultActivity.class, next).setup().get();
		final TextView resultText = (TextView) result.findViewById(R.id.sq);
		result.findViewById(R.id.bg).performClick();
		UserAccountTest.waitFor(() -> resultText.getText().length() > 0);
		assertEquals("尚未收到注册短信,请稍后再试", resultText.getText().toString());
		RegisterData.receiveSms("13912340000", sms.getDestinationAddress(), sms.getText());
		// After receiveSms records the message as sent from that phone, the same button starts the
		// referrer page, and the user name becomes the phone number.
		result.findViewById(R.id.bg).performClick();
		next = InitActivityTest.nextStarted(result);
		assertEquals(AgentRecommendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13912340000", UserManager.getUserName());

		AgentRecommendActivity agent = Robolectric.buildActivity(AgentRecommendActivity.class, next).setup().get();
		EditText code = (EditText) agent.findViewById(R.id.hE);
		code.setText("123");
		// A three-digit code is rejected on the page: the field is cleared and the R.string.aN
		// toast is shown.
		agent.findViewById(R.id.T).performClick();
		assertEquals("", code.getText().toString());
		assertEquals(agent.getString(R.string.aN), ShadowToast.getTextOfLatestToast());
		code.setText("54321");
		agent.findViewById(R.id.T).performClick();
		// 54321 passes the local check, and the server answers that no such referrer exists; the
		// toast is polled for that reply.
		UserAccountTest.waitFor(() -> "推荐人编号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("推荐人编号不存在", ShadowToast.getTextOfLatestToast());
		code.setText("12345");
		agent.findViewById(R.id.T).performClick();
		next = InitActivityTest.nextStarted(agent);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// 12345 is accepted, the main tabs start, and RegisterData stores the referrer under the
		// user id as a String.
		assertEquals("12345", RegisterData.agents.get(String.valueOf(UserSession.getUserId())));
	}

	@Test
	public void manualRegistrationLogsInOnceThePhoneHasSentTheSms() throws Exception {
		OldFrameData.loginType = 4;
		InitActivityTest.startLoggedIn();
		RegSmsHandworkActivity manual = Robolectric.buildActivity(RegSmsHandworkActivity.class).setup().get();
		// The instruction text names the keyword and the number the user must send it to by hand.
		assertEquals("编辑短信ZC发送到106900001234\n\n发送后在下面输入本机号码", ((TextView) manual.findViewById(R.id.sA)).getText().toString());
		EditText phone = (EditText) manual.findViewById(R.id.hl);
		phone.setText("1391234");
		manual.findViewById(R.id.aJ).performClick();
		// A seven-digit number fails a local check and shows the R.string.cS toast.
		assertEquals(manual.getString(R.string.cS), ShadowToast.getTextOfLatestToast());

		phone.setText("13955556666");
		manual.findViewById(R.id.aJ).performClick();
		// A well-formed number goes to the server, which refuses the login while no SMS from that
		// phone has arrived.
		UserAccountTest.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		// Once receiveSms records ZC plus the user id from that phone to the manual number, the
		// same click logs in and starts the main tabs.
		RegisterData.receiveSms("13955556666", "106900001234", "ZC+" + UserSession.getUserId());
		manual.findViewById(R.id.aJ).performClick();
		Intent next = InitActivityTest.nextStarted(manual);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13955556666", UserManager.getUserName());
	}
}
