/*
 * Drives the stock-warning screens through HomeItemListActivity.navigate against StandInServer and
 * checks the rows the server keeps in OldWarningData. open logs in, puts the stock's code, market
 * and type into SessionData.params and follows the started intent to the add form. waitUntil lets
 * the main looper and network replies run until a condition holds. After each test the replies
 * still in flight are awaited before the warning list is emptied, so no late reply writes into the
 * next test's data.
 */
package com.fennovik.android.phone.stockwarning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SessionData;
import com.fennovik.android.phone.activity.HomeItemListActivity;
import com.fennovik.android.phone.activity.InitActivityTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.OldWarningData;

/** Stock warnings (5300): the add form for the stock shown, its checks, and the conditions it sets at the server. */
@RunWith(RobolectricTestRunner.class)
public class OldStockWarningTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@After
	public void clear() throws Exception {
		KdsHost.awaitReplies();
		OldWarningData.warnings.clear();
	}

	static TJYJActivity open(String code, short market, short type) throws InterruptedException {
		InitActivityTest.startLoggedIn();
		// The params go in before navigate builds the form's intent. In the tests below the type
		// picks the labels: 1 gives the stock's wording and 0 the index's.
		SessionData.params.putString("HQ_STOCKCODE", code);
		SessionData.params.putShort("HQ_MARKETID", market);
		SessionData.params.putShort("HQ_STOCKTYPE", type);
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(5300, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(TJYJActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TJYJActivity.class, next).setup().get();
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// This runs at most 1200 rounds of 25 ms, about 30 s. On timeout the loop ends without
		// failing, so the caller's next assertion is what reports it. The idleMainLooper after the
		// sleep runs any tasks posted meanwhile.
		for (int i = 0; i < 1200 && !(KdsHost.quiet() && done.getAsBoolean()); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void tickedConditionsAreSetForTheStockAndTheFormCloses() throws Exception {
		TJYJActivity form = open("600000", (short) 2, (short) 1);
		// The hint label fills only once the stock's reply has run, so the test waits for any text
		// before checking that it starts with the stock's name.
		waitUntil(() -> form.hintLabel1.getText().length() > 0);
		assertTrue(form.hintLabel1.getText().toString(), form.hintLabel1.getText().toString().startsWith("浦发银行"));
		assertEquals("股价上涨到", ((TextView) form.findViewById(R.id.tv_up_label)).getText().toString());

		form.priceUpCheck.setChecked(true);
		form.priceUpInput.setText("11.5");
		form.changeDownCheck.setChecked(true);
		form.changeDownInput.setText("2.5");
		form.turnoverCheck.setChecked(true);
		TextView done = (TextView) form.findViewById(R.id.title_right_button);
		assertEquals("完成", done.getText().toString());
		// tap sends a down and an up to the window root, so the click lands only if the button is
		// what lies at its middle. The test then waits for the form to finish.
		KdsHost.tap(done);
		waitUntil(form::isFinishing);
		assertTrue(form.isFinishing());

		List<String[]> set = OldWarningData.of("");
		assertEquals(3, set.size());
		// The rows come in tick order. Price up keeps 11.5 as typed, while the fall of 2.5 is sent
		// as 250, a hundredfold. Turnover, given no value, carries two empty fields.
		assertEquals("[600000, 2, 8201, 11.5, 1]", Arrays.toString(set.get(0)));
		assertEquals("[600000, 2, 8202, 250, 2]", Arrays.toString(set.get(1)));
		assertEquals("[600000, 2, 8207, , ]", Arrays.toString(set.get(2)));
	}

	@Test
	public void formRefusesNoConditionOrAnEmptyValueAndAnIndexWarnsOnPoints() throws Exception {
		TJYJActivity form = open("999999", (short) 2, (short) 0);
		assertEquals("指数上涨到", ((TextView) form.findViewById(R.id.tv_up_label)).getText().toString());

		// checkConditions is called directly to see each refusal. With nothing ticked it shows the
		// add-a-condition toast, and a ticked box with an empty field shows the
		// input-must-not-be-empty toast; both return false.
		assertFalse(TJYJActivity.checkConditions(form));
		assertEquals("请您添加预警条件", ShadowToast.getTextOfLatestToast());
		form.priceDownCheck.setChecked(true);
		assertFalse(TJYJActivity.checkConditions(form));
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

		form.priceDownInput.setText("3000");
		// An index's value goes to the server unscaled, so 3000 stays 3000, unlike the percentage
		// in the test above.
		assertTrue(TJYJActivity.checkConditions(form));
		form.findViewById(R.id.title_right_button).performClick();
		waitUntil(form::isFinishing);
		assertEquals("[999999, 2, 8222, 3000, 2]", Arrays.toString(OldWarningData.of("").get(0)));
	}

	@Test
	public void listedWarningIsChangedThenRemovedAtTheServer() throws Exception {
		InitActivityTest.startLoggedIn();
		// Both warnings sit at the server before list screen 5301 opens, so its first reply should
		// list the two.
		OldWarningData.of("").add(new String[] { "600000", "2", "8201", "11.5", "1" });
		OldWarningData.of("").add(new String[] { "000001", "1", "8202", "250", "2" });
		HomeItemListActivity from = Robolectric.buildActivity(HomeItemListActivity.class).setup().get();
		from.navigate(5301, null, -1, false);
		Intent next = shadowOf(from).getNextStartedActivity();
		GPYJActivity list = Robolectric.buildActivity(GPYJActivity.class, next).setup().get();
		waitUntil(() -> list.adapter.getCount() == 2);
		assertEquals(2, list.adapter.getCount());
		assertEquals("股价上涨到 11.5", label(list, 0));
		// The stored 250 shows as 2.5 with a percent sign, the reverse of the hundredfold on the
		// way out.
		assertEquals("日跌幅超过 2.5%", label(list, 1));

		// After the item click, a freshly built row 1 is expected to carry the edit field hg
		// holding 2.5. Typing 3 and clicking bO should leave 300 at the server.
		list.listView.performItemClick(null, 1, 1);
		View row = list.adapter.getView(1, null, list.listView);
		EditText value = (EditText) row.findViewById(R.id.hg);
		assertEquals("2.5", value.getText().toString());
		value.setText("3");
		row.findViewById(R.id.bO).performClick();
		waitUntil(() -> "300".equals(OldWarningData.of("").get(1)[3]));
		assertEquals("[000001, 1, 8202, 300, 2]", Arrays.toString(OldWarningData.of("").get(1)));

		// Row 0 is chosen only after the list has refreshed to 3.0%. Clicking its bM should leave
		// the server with the second warning alone.
		waitUntil(() -> "日跌幅超过 3.0%".equals(label(list, 1)));
		list.listView.performItemClick(null, 0, 0);
		list.adapter.getView(0, null, list.listView).findViewById(R.id.bM).performClick();
		waitUntil(() -> list.adapter.getCount() == 1);
		assertEquals(1, OldWarningData.of("").size());
		assertEquals("000001", OldWarningData.of("").get(0)[0]);
	}

	/** A listed warning's condition and value as its row shows them. */
	static String label(GPYJActivity list, int row) {
		// A null convertView makes the adapter build a new row on each call, so the label follows
		// the adapter's current data.
		View view = list.adapter.getView(row, null, list.listView);
		return ((TextView) view.findViewById(R.id.pl)).getText() + " "
				+ ((TextView) view.findViewById(R.id.pi)).getText();
	}

	@Test
	public void warningBoxShowsTheMessageAndOpensTheList() {
		// The message is placed under NEWS_GPYJ before the box is built, and the box should show
		// it unchanged. Its detail button should then start GPYJActivity and finish the box.
		SessionData.params.putString("NEWS_GPYJ", "浦发银行 股价上涨到 11.50");
		DialogActivity box = Robolectric.buildActivity(DialogActivity.class).setup().get();
		assertEquals("浦发银行 股价上涨到 11.50", ((TextView) box.findViewById(R.id.tv_dialog_info)).getText().toString());
		box.findViewById(R.id.btn_dialog_detail).performClick();
		assertEquals(GPYJActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
		assertTrue(box.isFinishing());
	}
}
