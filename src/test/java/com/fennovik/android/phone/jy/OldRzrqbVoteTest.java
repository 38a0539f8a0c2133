/*
 * Covers voting from the credit account: motion searches a company's motions, clicks a row and
 * builds the vote order screen from the started intent. vote presses confirm and waits either for
 * a recorded vote or for a given toast. Votes are read from RzrqbData.votes, which setup resets
 * before each login, so a test's first vote is at index 0. The refusal for 600000 and the vote
 * limit on 601318 both depend on account 20001 holding 601318.
 */
package com.fennovik.android.phone.jy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_HomeActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_TPCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_TPJGCXActivity;
import com.fennovik.android.phone.jy.activity.JY_RZRQ_TPSRActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.trade.RzrqbData;
import standin.trade.TradeData;

/** The older app's credit voting (motions, vote, results) against the stand-in's credit account 20001, which holds 601318. */
@RunWith(RobolectricTestRunner.class)
public class OldRzrqbVoteTest {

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
		new OldRzrqTest().started();
		RzrqbData.reset();
		OldRzrqTest.creditLogin();
	}

	/** Looks up the company's motions and opens the vote order of the row. */
	static JY_RZRQ_TPCXActivity motion(String company, int row) throws InterruptedException {
		JY_RZRQ_TPSRActivity motions = Robolectric.buildActivity(JY_RZRQ_TPSRActivity.class).setup().get();
		((EditText) motions.findViewById(R.id.et_search)).setText(company);
		motions.findViewById(R.id.btn_search).performClick();
		ListView list = (ListView) motions.findViewById(R.id.list_company);
		// The company list fills from an asynchronous search reply, so a click made before this
		// wait would hit an empty adapter.
		TradeQueryTest.waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, row, 0);
		// getNextStartedActivity only returns the intent, so the order screen is built here from
		// that intent to keep its extras.
		Intent next = Shadows.shadowOf(motions).getNextStartedActivity();
		assertEquals(JY_RZRQ_TPCXActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(JY_RZRQ_TPCXActivity.class, next).setup().get();
	}

	static void vote(JY_RZRQ_TPCXActivity order, String expectedToast) throws InterruptedException {
		// Clears earlier toasts so a toast from a previous vote cannot end this wait.
		ShadowToast.reset();
		order.findViewById(R.id.btn_vote_confirm).performClick();
		// A null expectedToast means success: the wait ends once RzrqbData.votes holds a record.
		TradeQueryTest.waitFor(() -> expectedToast == null ? RzrqbData.votes.size() > 0 : expectedToast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aHolderVotesOnAMotionAndSeesTheResult() throws Exception {
		JY_RZRQ_TPCXActivity order = motion("601318", 0);
		// The first motion's code field comes prefilled with 1.00.
		assertEquals("1.00", ((EditText) order.findViewById(R.id.et_motion_code)).getText().toString());
		((Spinner) order.findViewById(R.id.spinner_vote_option)).setSelection(1);
		vote(order, null);
		// Spinner option 1 is the label expected in results column 2, and the vote carries 1000
		// votes, the count expected in column 3.
		assertEquals(1000, RzrqbData.votes.get(0).votes);

		JY_RZRQ_TPJGCXActivity results = Robolectric.buildActivity(JY_RZRQ_TPJGCXActivity.class).setup().get();
		TradeQueryTest.waitFor(() -> results.contentArray.length > 0);
		assertEquals("反对", results.contentArray[0][2]);
		assertEquals("1000", results.contentArray[0][3]);
	}

	@Test
	public void theResultTabOpensTheResultsUnderTheirName() throws Exception {
		JY_RZRQ_HomeActivity home = Robolectric.buildActivity(JY_RZRQ_HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.r)).performItemClick(null, 12, 0);
		JY_RZRQ_TPSRActivity motions = Robolectric
				.buildActivity(JY_RZRQ_TPSRActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
		motions.findViewById(R.id.btn_tab_vote_result).performClick();
		JY_RZRQ_TPJGCXActivity results = Robolectric
				.buildActivity(JY_RZRQ_TPJGCXActivity.class, Shadows.shadowOf(motions).getNextStartedActivity()).setup().get();
		// Lets pending replies run before the title is read.
		KdsHost.awaitReplies();

		assertEquals("投票结果查询", ((ToggleButton) results.findViewById(R.id.po)).getText().toString());
	}

	@Test
	public void votesNeedSharesStayWithinTheCumulativeVotesAndCountOnce() throws Exception {
		// Account 20001 holds no 600000, so voting on that motion is refused with a toast.
		vote(motion("600000", 0), "未持有该公司股份，无投票权");

		JY_RZRQ_TPCXActivity cumulative = motion("601318", 1);
		long held = TradeData.accounts.get("20001").position("601318").qty;
		((EditText) cumulative.findViewById(R.id.et_vote_value)).setText(String.valueOf(held * 3 + 1));
		vote(cumulative, "投票数量超过可投票数");
		((EditText) cumulative.findViewById(R.id.et_vote_value)).setText(String.valueOf(held * 3));
		vote(cumulative, null);
		vote(cumulative, "该议案已投票");
		assertEquals(1, RzrqbData.votes.size());
	}
}
