/*
 * Robolectric tests of the stock search screen and the static helpers it uses.
 * searchAddOpenAndHistory types into the search field and reads the result codes back from the
 * list. It adds the shown stock to the user stocks, opens its detail, and checks that clearing the
 * field lists the stock opened before. searchRules calls query and toggleUserStock directly to
 * check matching and add/remove toggling without the screen. codes() and row() read each result by
 * inflating a fresh row from the list's adapter.
 */
package kds.szkingdom.android.phone.userstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.keyboardelf.KdsSearchActivity;
import com.fennovik.android.phone.keyboardelf.KdsSearchFragment;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.common.android.base.OriginalContext;

import custom.szkingdom2014.android.phone.R;

/** The stock search (keyboard elf): by code and by pinyin, add to the user stocks, open the detail, history. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {
	@Before
	public void setUp() {
		// Runs before every test, so the application context is handed to OriginalContext before
		// any search activity or query touches it.
		OriginalContext.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void searchAddOpenAndHistory() {
		KdsSearchActivity search = Robolectric.buildActivity(KdsSearchActivity.class).setup().get();
		EditText edit = (EditText) search.findViewById(R.id.kds_search_edit);
		ListView list = (ListView) search.findViewById(R.id.kds_search_list);

		// A code prefix matches several stocks: "600" lists three codes in list order, while
		// "3007" narrows the list to one.
		edit.setText("600");
		assertEquals(List.of("600000", "600036", "600519"), codes(list));
		edit.setText("3007");
		assertEquals(List.of("300750"), codes(list));
		// Letters are matched as pinyin initials, so "payh" finds the single stock 000001 by its
		// name.
		edit.setText("payh");
		assertEquals(List.of("000001"), codes(list));

		// The add control on a row starts as 添加; after the click the stock exists in the user
		// stocks under market "1" and the same view reads 删除.
		TextView add = (TextView) row(list, 0).findViewById(R.id.kds_search_item_add);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		assertTrue(UserStockSQLMgr.isExistStock(search, "000001", "1"));
		assertEquals("删除", add.getText().toString());

		// A row click with position 0 starts the detail activity, passing the code as a string
		// extra and the market id as a short extra (1 here).
		list.performItemClick(row(list, 0), 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(KdsSearchFragment.DETAIL_ACTIVITY, detail.getComponent().getClassName());
		assertEquals("000001", detail.getStringExtra("HQ_STOCKCODE"));
		assertEquals(1, detail.getShortExtra("HQ_MARKETID", (short) 0));

		// An empty query does not clear the list; it shows the stock opened above, 000001.
		edit.setText("");
		assertEquals(List.of("000001"), codes(list));
	}

	@Test
	public void searchRules() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Each query row is a String array whose index 1 is the stock name; upper-case "PAY" still
		// finds the same stock as "payh".
		assertEquals("平安银行", KdsSearchFragment.query(ctx, "PAY", false).get(0)[1]);
		assertTrue(KdsSearchFragment.query(ctx, "8888", false).isEmpty());
		// With the flag true, the "600" prefix that matched three stocks in the screen returns
		// nothing; an empty query and an unknown code also return empty lists.
		assertTrue(KdsSearchFragment.query(ctx, "600", true).isEmpty());
		assertTrue(KdsSearchFragment.query(ctx, "", false).isEmpty());
		String[] row = KdsSearchFragment.query(ctx, "600036", false).get(0);
		// The first toggle on the row adds the stock and returns true, the second removes it and
		// returns false, so afterwards 600036 is absent under market "2".
		assertTrue(KdsSearchFragment.toggleUserStock(ctx, row, null));
		assertFalse(KdsSearchFragment.toggleUserStock(ctx, row, null));
		assertFalse(UserStockSQLMgr.isExistStock(ctx, "600036", "2"));
	}

	/**
	 * Asks the adapter for a new view with no recycled view, so the row can be read even if the
	 * list never laid itself out.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static List<String> codes(ListView list) {
		// Runs the tasks posted to the main looper first, so the results of the last setText are
		// in the adapter before it is counted.
		ShadowLooper.idleMainLooper();
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			codes.add(((TextView) row(list, i).findViewById(R.id.kds_search_item_code)).getText().toString());
		}
		return codes;
	}
}
