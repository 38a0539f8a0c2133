/*
 * Fills in SubscribeOpenAccountActivity after a logged-in start. The province, city and branch
 * spinners load one after another as each choice is made, and every step waits with
 * UserAccountTest.waitFor until the next list holds its items. The booking button is pressed while
 * a field is missing and again with a past date, to check the toasts. It is then pressed with a
 * date three days ahead, to check the confirm dialog, the success message and the row
 * AppointmentData records. The second test checks that a new province makes the city and branch be
 * chosen again.
 */
package com.fennovik.android.phone.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.data.AppointmentData;

/** The older app's appointment account opening: province, city, branch, a date not before today, then the booking. */
@RunWith(RobolectricTestRunner.class)
public class OldAppointmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// A spinner tells its listener of a selection once, when it lays out, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void chooseBranchAndDateThenBookTheAppointment() throws Exception {
		InitActivityTest.startLoggedIn();
		SubscribeOpenAccountActivity form = Robolectric.buildActivity(SubscribeOpenAccountActivity.class).setup().get();
		final Spinner province = (Spinner) form.findViewById(R.id.oS), city = (Spinner) form.findViewById(R.id.oR),
				branch = (Spinner) form.findViewById(R.id.oT);
		// The province list fills in after setup, so the test waits for its three entries. Booking
		// before any province is chosen must ask for one.
		UserAccountTest.waitFor(() -> province.getAdapter().getCount() == 3);
		form.findViewById(R.id.bX).performClick();
		assertEquals("请选择开户省份", ShadowToast.getTextOfLatestToast());

		// Province 1, then city 2 and branch 2 are chosen; each lower list only fills after the
		// choice above it.
		province.setSelection(1);
		UserAccountTest.waitFor(() -> city.getAdapter().getCount() == 3);
		assertEquals("深圳", city.getAdapter().getItem(2));
		city.setSelection(2);
		UserAccountTest.waitFor(() -> branch.getAdapter().getCount() == 3);
		assertEquals("深圳南山营业部", branch.getAdapter().getItem(2));
		assertEquals("深圳", city.getSelectedItem());
		branch.setSelection(2);
		// selectedBranch is set on the form itself, so this wait shows the branch choice reached
		// the form and not just the spinner.
		UserAccountTest.waitFor(() -> form.selectedBranch == 2);
		((EditText) form.findViewById(R.id.hd)).setText("张三");
		((EditText) form.findViewById(R.id.he)).setText("075512345678");
		((EditText) form.findViewById(R.id.hc)).setText("王经理");

		form.findViewById(R.id.l).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Months in updateDate count from zero. The day set here lies well before today, so the
		// booking press must refuse it.
		picker.updateDate(2000, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the picked date reach the form before the booking button is
		// pressed.
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.bX).performClick();
		assertEquals("预约日期不合法，预约日期至少为当天", ShadowToast.getTextOfLatestToast());

		// Three days ahead is a date the form must accept. The same picker object from the first
		// round is driven again after the date field is clicked.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.DAY_OF_MONTH, 3);
		form.findViewById(R.id.l).performClick();
		picker.updateDate(soon.get(Calendar.YEAR), soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.bX).performClick();
		// A valid form first asks for confirmation; only its positive button sends the booking,
		// whose reply the next wait awaits.
		assertEquals("确定提交信息？", OldProductTest.latestMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UserAccountTest.waitFor(() -> OldProductTest.latestMessage().startsWith("预约成功"));
		assertEquals("预约成功,预约号1", OldProductTest.latestMessage());
		// The first recorded booking. Fields 0, 1 and 3 are compared as one string, and field 4 as
		// the chosen day formatted yyyyMMdd.
		String[] booked = AppointmentData.appointments.get(0);
		assertEquals("0202 张三 王经理", booked[0] + " " + booked[1] + " " + booked[3]);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(soon.getTime()), booked[4]);
		// After a successful booking the province spinner is back at position 0.
		assertEquals(0, province.getSelectedItemPosition());
	}

	/** A branch chosen, then another province: its city and branch are asked for again, not the old branch booked. */
	@Test
	public void anotherProvinceAsksForItsCityAgain() throws Exception {
		InitActivityTest.startLoggedIn();
		SubscribeOpenAccountActivity form = Robolectric.buildActivity(SubscribeOpenAccountActivity.class).setup().get();
		final Spinner province = (Spinner) form.findViewById(R.id.oS), city = (Spinner) form.findViewById(R.id.oR),
				branch = (Spinner) form.findViewById(R.id.oT);
		UserAccountTest.waitFor(() -> province.getAdapter().getCount() == 3);
		province.setSelection(1);
		UserAccountTest.waitFor(() -> city.getAdapter().getCount() == 3);
		city.setSelection(2);
		UserAccountTest.waitFor(() -> branch.getAdapter().getCount() == 3);
		branch.setSelection(2);
		UserAccountTest.waitFor(() -> form.selectedBranch == 2);

		// Switching to province 2 must refill the city list and cut the branch list to one entry.
		// Booking then asks for a city instead of booking the old branch.
		province.setSelection(2);
		UserAccountTest.waitFor(() -> "上海".equals(city.getAdapter().getItem(1)));
		form.findViewById(R.id.bX).performClick();
		assertEquals("请选择开户城市", ShadowToast.getTextOfLatestToast());
		assertEquals(1, branch.getAdapter().getCount());
	}
}
