package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.common.app.session.AppContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.ProductData;

/** The older app's value-added products: subscribe from the product display, unsubscribe under 我已定制. */
@RunWith(RobolectricTestRunner.class)
public class OldProductTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Returns the message of the newest alert dialog as a String, or an empty string when none has
	 * been shown, so polling callers can use startsWith without a null check; OldServiceTest and
	 * OldSmsRegisterTest reuse it.
	 */
	static String latestMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void subscribeCheckedProductsThenUnsubscribeOne() throws Exception {
		InitActivityTest.startLoggedIn();
		final ChanPinZhanShiActivity display = Robolectric.buildActivity(ChanPinZhanShiActivity.class).setup().get();
		final ListView products = (ListView) display.findViewById(R.id.jg);
		UserAccountTest.waitFor(() -> products.getAdapter().getCount() == ProductData.products.length);
		assertEquals("金彩股票池", display.items.get(0));

		display.findViewById(R.id.am).performClick();
		assertEquals("请选择要订制的产品", latestMessage());

		products.performItemClick(null, 0, 0);
		products.performItemClick(null, 2, 0);
		display.findViewById(R.id.am).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定订制所选的2个产品?", latestMessage());
		// The positive button sends the subscription, and the success message comes with the
		// server's reply, so it is polled for.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserAccountTest.waitFor(() -> latestMessage().startsWith("成功订制"));
		assertEquals("成功订制2个产品", latestMessage());
		assertEquals("[P001, P003]", ProductData.subscribed(AppContext.getUserId()).toString());

		KdsHost.tap(display.findViewById(R.id.bn));
		Intent next = InitActivityTest.nextStarted(display);
		assertEquals(MyCustomActivity.class.getName(), next.getComponent().getClassName());
		final MyCustomActivity mine = Robolectric.buildActivity(MyCustomActivity.class, next).setup().get();
		final ListView subscribed = (ListView) mine.findViewById(R.id.custom_list);
		// The custom page loads its rows from the server, so the wait ends when both subscribed
		// products are listed.
		UserAccountTest.waitFor(() -> subscribed.getAdapter().getCount() == 2);
		assertEquals("财经早餐", mine.editItems.get(1));

		subscribed.performItemClick(null, 1, 0);
		mine.findViewById(R.id.confirm_button).performClick();
		assertEquals("确定退订所选的1个产品?", latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The wait needs both the message and a one-row list, so the assertion below reads the
		// reloaded list.
		UserAccountTest.waitFor(() -> latestMessage().startsWith("成功退订") && subscribed.getAdapter().getCount() == 1);
		assertEquals("成功退订1个产品", latestMessage());
		assertEquals("金彩股票池", mine.editItems.get(0));
		assertTrue(ProductData.subscribed(AppContext.getUserId()).contains("P001"));

		// Back on the display, its own ticks count, whatever the second list held.
		products.performItemClick(null, 3, 0);
		// Rows 0 and 2 ticked earlier are no longer counted after the subscription, so only row 3
		// is named.
		display.findViewById(R.id.am).performClick();
		assertEquals("确定订制所选的1个产品?", latestMessage());
	}
}
