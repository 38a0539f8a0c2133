package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.common.app.session.AppContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kds.fennovik.modeinit.android.phone.KdsHost;
import standin.StandInServer;
import standin.data.ProductData;

/** The older app's services: the value-added service behind 金彩人生 (needs a trade account), the call centre's adviser card and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class OldServiceTest {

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

	@Test
	public void valueAddedServiceOpensForATradeAccountOnly() throws Exception {
		// Clearing the login before startLoggedIn keeps a trade account from an earlier test out
		// of this one.
		AppContext.clearLogin();
		InitActivityTest.startLoggedIn();
		JinCaiRenShengActivity home = Robolectric.buildActivity(JinCaiRenShengActivity.class).setup().get();
		final ListView sections = (ListView) home.findViewById(R.id.jcrs_list_view);
		UserAccountTest.waitFor(() -> sections.getAdapter() != null);
		assertEquals(3, sections.getAdapter().getCount());

		// With no account in slot 1, clicking row 1 shows a dialog instead of the service, and the
		// dialog's positive button starts the product display.
		sections.performItemClick(null, 1, 1);
		UserAccountTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("您还没有可用的增值服务,是否查看产品?", OldProductTest.latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(ChanPinZhanShiActivity.class.getName(), InitActivityTest.nextStarted(home).getComponent().getClassName());

		// Only the slot's account is set, with no session, and that is enough for this page to
		// open the service.
		AppContext.slot(1).account = "10001";
		sections.performItemClick(null, 1, 1);
		Intent next = InitActivityTest.nextStarted(home);
		assertEquals(JinCaiRenShengXXActivity.class.getName(), next.getComponent().getClassName());
		JinCaiRenShengXXActivity service = Robolectric.buildActivity(JinCaiRenShengXXActivity.class, next).setup().get();
		assertEquals("金彩资讯", ((TextView) service.findViewById(R.id.title_text)).getText().toString());
		final ListView items = (ListView) service.findViewById(R.id.jcrs_list_view);
		UserAccountTest.waitFor(() -> items.getAdapter().getCount() == ProductData.serviceItems.length);
		items.performItemClick(null, 1, 1);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1's dialog carries the item's title and its body text.
		assertEquals("行业轮动", String.valueOf(shadowOf(shown).getTitle()));
		assertEquals("消费与科技板块轮动加快", OldProductTest.latestMessage());
	}

	@Test
	public void adviserCardShowsTheFundAccountsAdviserAndHotlineLinks() throws Exception {
		AppContext.clearLogin();
		InitActivityTest.startLoggedIn();
		NvestmentAdviserActivity none = Robolectric.buildActivity(NvestmentAdviserActivity.class).setup().get();
		// Without a trade account the adviser page shows this toast and leaves the name empty.
		UserAccountTest.waitFor(() -> "请先登录交易账户".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请先登录交易账户", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) none.findViewById(R.id.adviser_name)).getText().toString());

		AppContext.slot(1).account = "20001";
		CallCenterHomeActivity centre = Robolectric.buildActivity(CallCenterHomeActivity.class).setup().get();
		ListView entries = (ListView) centre.findViewById(R.id.hX);
		// Row 1 of the three centre entries starts the adviser card, and the card is built from
		// that intent.
		assertEquals(3, entries.getAdapter().getCount());
		entries.performItemClick(null, 1, 1);
		Intent next = InitActivityTest.nextStarted(centre);
		assertEquals(NvestmentAdviserActivity.class.getName(), next.getComponent().getClassName());
		NvestmentAdviserActivity card = Robolectric.buildActivity(NvestmentAdviserActivity.class, next).setup().get();
		final TextView name = (TextView) card.findViewById(R.id.adviser_name);
		UserAccountTest.waitFor(() -> name.getText().length() > 0);
		// The name and role are joined with a newline in one TextView, filled only when the reply
		// arrives, hence the wait above.
		assertEquals("李经理\n融资融券顾问", name.getText().toString());
		assertEquals("li@example.com", ((TextView) card.findViewById(R.id.adviser_email)).getText().toString());

		CustomerServiceHotlineActivity hotline = Robolectric.buildActivity(CustomerServiceHotlineActivity.class).setup().get();
		TextView number = (TextView) hotline.findViewById(R.id.dj);
		assertEquals("95555", number.getText().toString());
		// The hotline text carries a tel: link built from the same number it shows.
		assertTrue(number.getUrls()[0].getURL().equals("tel:95555"));
	}
}
