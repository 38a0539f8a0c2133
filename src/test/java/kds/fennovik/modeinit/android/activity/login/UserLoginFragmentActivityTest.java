/*
 * Runs the whole start through KdsHost, with StandInServer set to answer init with SMS login. Each
 * test sets SystemData.authType to 2 before starting the server. tearDown waits out the replies,
 * puts authType back to 1 and stops the server, so each test starts the server afresh. login goes
 * from the launcher to the login form, asks for a code, waits for the field to fill, logs in and
 * waits for UserMainActivity.
 */
package kds.fennovik.modeinit.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import com.fennovik.android.phone.KdsUserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kds.fennovik.modeinit.android.phone.KdsHost;
import kds.szkingdom.modeinit.android.phone.R;
import kds.szkingdom.modemain.android.phone.UserMainActivity;
import standin.StandInServer;
import standin.data.SystemData;

/** The SMS login the init reply asks for: code requested, login, then the main frame. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFragmentActivityTest {

	@After
	public void tearDown() throws Exception {
		SystemData.authType = "1";
		KdsHost.awaitReplies();
		StandInServer.stop();
	}

	@Test
	public void smsLoginLeadsToTheMainFrame() throws Exception {
		SystemData.authType = "2";
		StandInServer.start();
		String phone = "13912345678";
		assertNotNull(login(phone));
		assertEquals(phone, KdsUserAccount.getUsername());
		// The sign token kept must be the one SystemData hands out for this phone.
		assertEquals(SystemData.tokenOf(phone), KdsUserAccount.getSignToken());
	}

	@Test
	public void theNextStartLogsInAndStaysOnTheMainFrame() throws Exception {
		SystemData.authType = "2";
		StandInServer.start();
		login("13912345678");
		// The second login runs over the state the first one left. The main frame must still be
		// open after another second of looper time.
		Activity main = login("13912345678");
		assertNotNull(main);
		KdsHost.run(1000);
		assertFalse(main.isFinishing());
	}

	/** From the launcher through the SMS login to the main frame (null if it is not reached). */
	private static Activity login(String phone) throws Exception {
		KdsHost.launchLauncher();
		Activity login = KdsHost.runUntil(UserLoginFragmentActivity.class, 20000);
		assertNotNull(login);
		// Half a second of looper time lets the form settle before it is filled.
		KdsHost.run(500);
		((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
		login.findViewById(R.id.txt_register_getcode).performClick();
		EditText code = (EditText) login.findViewById(R.id.edt_register_verify_code);
		// This allows up to 100 steps of 100 ms looper time for the code to appear in its field,
		// and the code must then be six characters long.
		for (int i = 0; i < 100 && code.getText().length() == 0; i++) {
			KdsHost.run(100);
		}
		assertEquals(6, code.getText().length());
		login.findViewById(R.id.btn_register).performClick();
		return KdsHost.runUntil(UserMainActivity.class, 20000);
	}
}
