/*
 * Drives the stock-option screens under Robolectric against StandInServer, which runs once for the
 * whole class, while setUp makes the first station of list 204 the default for each of four server
 * types before every test. The first two tests start at the underlying list, follow its click into
 * the T quote, poll until C_stock_code[1] is filled, and then look for contract prices formatted
 * by price(). The chain test also taps the header to bring in another contract, opens that
 * contract's detail and switches the options tab to the plain contract list. The last two tests
 * build a scroller and a table adapter directly, with no server involved.
 */
package kds.szkingdom.android.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;

import custom.szkingdom2014.android.phone.R;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.adapter.MatrixTableAdapter;
import kds.szkingdom.android.phone.geguqiquan.GgQqActivity;
import kds.szkingdom.android.phone.geguqiquan.KdsGgqqDetailsActivity;
import kds.szkingdom.android.phone.geguqiquan.TwowayHorizontalScroolView;
import standin.StandInServer;
import standin.data.OptionData;
import standin.data.StockData.Stock;

/** The stock options: underlyings with their expiries, an underlying's T quote by expiry (a row per strike), a contract's detail, the plain contract list (market 9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OptionChainTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before any test and stopped after all, so the server's data is shared by
		// every test in the class.
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() {
		// The station list has to be loaded before getServerInfoList can return the entry at index
		// 0 of list 204.
		ServerInfoMgr.getInstance().loadFromResources(RuntimeEnvironment.getApplication());
		ServerInfo station = ServerInfoMgr.getInstance().getServerInfoList(204).get(0);
		// The one station object is retyped before each call, so it is registered as the default
		// under each of the four types in turn.
		for (int func : new int[] { 201, 202, 203, 204 }) {
			station.setServerType(func);
			ServerInfoMgr.getInstance().setDefaultServerInfo(station);
		}
	}

	/** A contract's price as the T quote shows it. */
	private static String price(Stock contract) {
		// Rounds zjcj to four places before formatting, so the text matches the T quote's cells;
		// for example 0.05 becomes 500 after scaling, stays 500 after rounding, and prints as
		// "0.0500". Locale.US keeps a dot as the decimal separator whatever the default locale is.
		return String.format(Locale.US, "%.4f", Math.round(contract.zjcj * 10000) / 10000.0);
	}

	@Test
	public void underlyingOpensItsTQuoteAndThePlainTabListsTheContracts() throws Exception {
		GgQqActivity options = Robolectric.buildActivity(GgQqActivity.class).setup().get();
		HangQingTabTest.waitFor(options, "上证50ETF", "沪深300ETF", "2.726");
		// click returns the Intent the tapped row started; the test checks it and builds the next
		// activity from it itself.
		Intent next = HangQingTabTest.click(options, "上证50ETF");
		assertEquals(KdsGgqqDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The expiries travel as the ExpireDate string array, and index 1 must equal the data's
		// second expiry.
		assertEquals(OptionData.expiries[1], next.getStringArrayExtra("ExpireDate")[1]);

		KdsGgqqDetailsActivity tQuote = Robolectric.buildActivity(KdsGgqqDetailsActivity.class, next).setup().get();
		// The strike texts and the first contract's price show that the T quote has filled its
		// rows.
		HangQingTabTest.waitFor(tQuote, "2.6000", "2.6500", "2.7000", "2.7500", "2.8000", price(OptionData.contracts.get(0)[0][0][0]));

		// Polls up to 500 times with 20 ms sleeps, at least 10 s in all; each waitFor call also
		// lets pending work run. The header tap below relies on the codes being loaded.
		for (int i = 0; i < 500 && tQuote.C_stock_code[1] == null; i++) {
			HangQingTabTest.waitFor(tQuote);
			Thread.sleep(20);
		}
		// The third child of details_content is taken as the header. It is drawn once before the
		// tap, and its width and height must be non-zero or createBitmap throws.
		View header = ((ViewGroup) tQuote.findViewById(R.id.details_content)).getChildAt(2);
		header.draw(new Canvas(Bitmap.createBitmap(header.getWidth(), header.getHeight(), Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// A DOWN followed by an UP at the centre, with the same time, forms a tap on the header.
		header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, header.getWidth() / 2, header.getHeight() / 2, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, header.getWidth() / 2, header.getHeight() / 2, 0));
		// After the tap, the price of the contract at [1][0][0] must appear in the T quote, and
		// clicking it opens that contract's detail.
		Stock later = OptionData.contracts.get(0)[1][0][0];
		HangQingTabTest.waitFor(tQuote, price(later));
		Intent contract = HangQingTabTest.click(tQuote, price(later));
		HQStockDataInfoFragmentActivity detail = Robolectric.buildActivity(HQStockDataInfoFragmentActivity.class, contract).setup().get();
		// waitFor returns the texts it saw. The detail must show name(code) and a 万股 volume, but
		// never the text null万股.
		assertFalse(HangQingTabTest.waitFor(detail, later.name + "(" + later.code + ")", "--万股").contains("null万股"));

		// Item 1 of the KDS_HangQing tab bar is the plain contract list. It must show two contract
		// names from the second underlying's data, and no plain stock name.
		options.getActionBarTabSwitchMangger("KDS_HangQing").onClickItem(1);
		List<String> seen = HangQingTabTest.waitFor(options, OptionData.contracts.get(1)[1][4][1].name, OptionData.contracts.get(1)[1][4][0].name);
		assertEquals(-1, seen.indexOf("浦发银行"));
	}

	/** A call that rose since the previous close shows its price in red in the T quote. */
	@Test
	public void risingContractsPriceIsRed() throws Exception {
		GgQqActivity options = Robolectric.buildActivity(GgQqActivity.class).setup().get();
		HangQingTabTest.waitFor(options, "上证50ETF");
		KdsGgqqDetailsActivity tQuote = Robolectric.buildActivity(KdsGgqqDetailsActivity.class, HangQingTabTest.click(options, "上证50ETF")).setup().get();
		Stock up = OptionData.contracts.get(0)[0][0][0];
		HangQingTabTest.waitFor(tQuote, price(up));
		for (int i = 0; i < 500 && tQuote.C_stock_code[1] == null; i++) {
			HangQingTabTest.waitFor(tQuote);
			Thread.sleep(20);
		}
		// Checks the data itself: this contract must be above its previous close, or the red check
		// below would prove nothing.
		assertTrue(up.zjcj > up.zrsp);
		// 0xffff0000 is opaque red in ARGB.
		assertEquals(0xffff0000, ((TextView) HangQingTabTest.find(tQuote.getWindow().getDecorView(), price(up))).getCurrentTextColor());
	}

	/** The T quote's two-way scroller made with a default style builds its sides and measures, as the other constructors do. */
	@Test
	public void twowayScrollerWithAStyleMeasures() {
		// Uses the three-argument constructor with a null attribute set and style 0.
		TwowayHorizontalScroolView v = new TwowayHorizontalScroolView(RuntimeEnvironment.getApplication(), null, 0);
		// An exact 400 by 100 measure must not throw, and the left scroller must exist afterwards.
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		assertTrue(v.findViewById(R.id.left_horizontalscrollview) != null);
	}

	/** The table with titles on the user-stock page (kind 0): a click on its last row opens that row's detail. */
	@Test
	public void userStockTableLastRowOpensDetail() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Two rows of 19 cells, all "1", so row 1 passed to getView below is the last row.
		String[][] rows = new String[2][19];
		for (String[] row : rows) {
			Arrays.fill(row, "1");
		}
		MatrixTableAdapter<String> table = new MatrixTableAdapter<String>(activity, new String[] { "名称", "最新" });
		table.setDatas(rows);
		table.setIsZXpage(0);
		table.getView(1, 0, null, new FrameLayout(activity)).performClick();
		// getNextStartedActivity returns null when nothing was started; mapping that to -1 turns
		// the miss into an assertion failure instead of a NullPointerException.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, detail == null ? -1 : detail.getIntExtra("HQ_POSITION", -1));
	}
}
