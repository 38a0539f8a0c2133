/*
 * Runs the adviser user pages against StandInServer, whose MeData holds the server-side users.
 * Before each test, user 1 is added there and logged in by SMS through MeTabTest.smsLogin. The
 * tests cover the info edit page and nickname change, an avatar upload through FileUploadUtil, the
 * bind-phone page, and the my-message page. Network work finishes on other threads, so idleUntil
 * keeps idling the main looper until KdsHost is quiet and the test's condition holds.
 * KdsHost.awaitReplies runs after each test, so no reply is left over for the next one.
 */
package kds.szkingdom.wo.android.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.utils.FileUploadUtil;
import com.fennovik.commons.db.PersistentCookieStore;
import com.fennovik.modeWO.android.phone.R;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.fennovik.wo.android.phone.WoModeActivity;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;
import standin.StandInServer;
import standin.data.MeData;

/** The adviser user's info: the edit page fed by the server, the nickname change, the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class AdviserUserInfoTest {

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
	public void loggedInAsUserOne() throws Exception {
		// User 1 with phone 13800000000 is added on the server, and its last argument is the fund
		// id the nickname test expects back from TouguUserInfo.
		MeData.addUser(1, "13800000000", "1", "", "1000000001");
		MeTabTest.smsLogin("13800000000");
	}

	/**
	 * Idles the main looper and sleeps 5 ms per round until KdsHost is quiet and done is true, or
	 * until 10 seconds of wall-clock time pass; a timeout does not fail by itself, so the caller's
	 * next assertion reports it.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !(KdsHost.quiet() && done.getAsBoolean()) && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void editPageShowsTheUserAndTheNicknameIsStored() throws Exception {
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), TouGuUserInfoEditActivity.class).putExtra("GO", "KDS_TG_USERINFO_EDIT");
		TouGuUserInfoEditActivity page = Robolectric.buildActivity(TouGuUserInfoEditActivity.class, edit).setup().get();
		TextView phone = (TextView) page.findViewById(R.id.txt_phone_num);
		// The phone number is filled in only after the server's user data arrives.
		idleUntil(() -> phone.getText().length() > 0);
		assertEquals("13800000000", phone.getText().toString());
		// With no nickname set, the page shows this placeholder.
		assertEquals("未设置", ((TextView) page.findViewById(R.id.txt_nick_name)).getText().toString());

		page.findViewById(R.id.rl_nick_name).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(TouGuModifyNickNameActivity.class.getName(), next.getComponent().getClassName());
		TouGuModifyNickNameActivity nick = Robolectric.buildActivity(TouGuModifyNickNameActivity.class, next).setup().get();
		EditText name = (EditText) nick.findViewById(R.id.edt_nick_name);

		// An empty nickname is rejected with a toast, and the page stays open.
		name.setText("");
		nick.findViewById(R.id.txt_finish).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());

		// A valid name is sent to the server, and the page finishes once the reply is handled.
		name.setText("小王");
		nick.findViewById(R.id.txt_finish).performClick();
		idleUntil(nick::isFinishing);
		assertTrue(nick.isFinishing());
		// The server record now has the new name, with the phone number and fund id unchanged.
		assertEquals("小王", MeData.users.get(1).getString("name"));
		assertEquals("13800000000", MeData.users.get(1).getString("mobileId"));
		assertEquals("1000000001", TouguUserInfo.getFundId());
	}

	@Test
	public void uploadedAvatarBecomesTheUsersPicture() throws Exception {
		File img = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kds_tg_user.jpg");
		// The content is checked byte for byte after it is downloaded again, so any change in
		// transit fails the test.
		byte[] bytes = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 0, 13, 10, (byte) 0xFF, (byte) 0xD9 };
		FileOutputStream out = new FileOutputStream(img);
		out.write(bytes);
		out.close();
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the cookie store that the SMS login filled.
		params.put("userId", new PersistentCookieStore(RuntimeEnvironment.getApplication()).getValue("user_id"));
		AtomicReference<String> result = new AtomicReference<String>();
		// The listener stores either the response body or "failed", and idleUntil waits for
		// whichever comes first.
		FileUploadUtil.getInstance().upload(StandInServer.address() + "/api/system/user/avatar/upload/", params,
				Collections.singletonMap("avatar", img), new FileUploadUtil.FileNetListener() {
					@Override
					public void onSuccess(String r) {
						result.set(r);
					}

					@Override
					public void onFailure() {
						result.set("failed");
					}
				});
		idleUntil(() -> result.get() != null);
		String url = MeData.users.get(1).getString("avatar");
		// The avatar URL stored on the server must match the one in the upload response, and
		// fetching it must return the uploaded bytes.
		assertEquals(url, new JSONObject(result.get()).getString("avatar"));
		InputStream in = new URL(url).openStream();
		assertArrayEquals(bytes, in.readAllBytes());
		in.close();
	}

	/** The me tab's bind-phone page, with no user logged in. */
	private static WoModeActivity openBindPhone() {
		// Clearing the username leaves no user logged in before the page opens.
		KdsUserAccount.setUsername(null);
		Intent host = new Intent(RuntimeEnvironment.getApplication(), WoModeActivity.class)
				.putExtra("KEY", "kds.szkingdom.wo.android.phone.TouGuBindPhoneFragment");
		WoModeActivity page = Robolectric.buildActivity(WoModeActivity.class, host)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	@Test
	public void bindPhoneGetsTheSmsCodeThenLogsInWithIt() throws Exception {
		WoModeActivity page = openBindPhone();
		EditText code = (EditText) page.findViewById(R.id.edt_code);
		assertEquals("获取验证码", ((TextView) page.findViewById(R.id.btn_get_code)).getText().toString());
		((EditText) page.findViewById(R.id.edt_phone)).setText("13900000000");
		page.findViewById(R.id.btn_get_code).performClick();
		// The app fills the code field once the server answers, and the answer has 6 characters.
		idleUntil(() -> code.getText().length() > 0);
		assertEquals(6, code.getText().length());

		page.findViewById(R.id.btn_confirm).performClick();
		// Confirming logs in with the code: the username becomes the phone number, and a login
		// success broadcast is sent.
		idleUntil(() -> "13900000000".equals(KdsUserAccount.getUsername()));
		assertEquals("13900000000", KdsUserAccount.getUsername());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "action.reglogin.onSuccess".equals(i.getAction())));
	}

	@Test
	public void bindPhoneSavesTheNumberThatLoggedIn() throws Exception {
		WoModeActivity page = openBindPhone();
		EditText phone = (EditText) page.findViewById(R.id.edt_phone);
		EditText code = (EditText) page.findViewById(R.id.edt_code);
		phone.setText("13900000000");
		page.findViewById(R.id.btn_get_code).performClick();
		idleUntil(() -> code.getText().length() > 0);

		// The login goes out; before its reply the user types another number and asks for its code.
		page.findViewById(R.id.btn_confirm).performClick();
		// Changing the field and asking for another code must not change which number is saved
		// once the first login's reply comes back.
		phone.setText("13900000001");
		page.findViewById(R.id.btn_get_code).performClick();
		idleUntil(() -> KdsUserAccount.getUsername() != null);
		// The saved username is the number the login was sent with, not the one now in the field.
		assertEquals("13900000000", KdsUserAccount.getUsername());
	}

	@Test
	public void myMessageShowsTheTradeClientsDetails() throws Exception {
		// The my-message page reads this static account, which the finally block resets so later
		// tests do not see it.
		KdsSysConfig.onInterfaceA_loginAccount = "1000000001";
		try {
			Intent edit = new Intent(RuntimeEnvironment.getApplication(), TouGuUserInfoEditActivity.class).putExtra("GO", "KDS_TG_USERINFO_EDIT");
			TouGuUserInfoEditActivity page = Robolectric.buildActivity(TouGuUserInfoEditActivity.class, edit).setup().get();
			page.findViewById(R.id.rl_my_message).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The idle runs the fragment transaction, so the current fragment's view exists before
			// the name field is looked up.
			TextView name = (TextView) ((Fragment) page.getCurrentFragment()).getView().findViewById(R.id.txt_name);
			idleUntil(() -> name.getText().length() > 0);
			assertEquals("张三", name.getText().toString());
			View info = ((Fragment) page.getCurrentFragment()).getView();
			assertEquals("0101", ((TextView) info.findViewById(R.id.txt_opening_department)).getText().toString());
			assertEquals("02000000001", ((TextView) info.findViewById(R.id.txt_account_manager)).getText().toString());
		} finally {
			KdsSysConfig.onInterfaceA_loginAccount = null;
		}
	}
}
