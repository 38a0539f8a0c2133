/*
 * Books a withdrawal from a chosen product. loadData sets the date to tomorrow through updateDate
 * and sends "fund_xjcpsz" with flag "Z"; ProductSettingListener puts the returned products into
 * the spinner. The date button opens the picker on selectedDate, and each picked date goes back
 * through updateDate. updateDate also writes the compact date into PrefsStore, and the confirm
 * path reads the booking date back from there rather than from the button. Confirming sends
 * "fund_xjbyyqk" with flag "Q". flag stays true from that send until
 * ReservationChangeListener.onShowStatus clears it, and the confirm guard refuses new bookings
 * meanwhile.
 */
package com.fennovik.android.phone.jj.lcjj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundProductSettingMsg;
import com.fennovik.common.protocol.fund.FundReservationMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.dialog.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 预约取款设置。
 */
public class FundXJBYYQKActivity extends FundBaseActivity
{
  private Button            confirmButton;
  Spinner typeSpinner;
  
  /**
   * Product names from the product reply, used as the spinner's items. options holds the codes at
   * the same positions, so one spinner position indexes both arrays.
   */
  String [] itemNames;
  EditText          firstEdit;
  EditText          secondEdit;
  /**
   * Handles the booking reply; it is created in the constructor and passed with each booking
   * request.
   */
  ReservationChangeListener       changeListener;
  /**
   * The picked date as the integer value of the eight digits in dateString.
   */
  private int               dateValue;
  private String dateString;
  /**
   * The picked date parsed from dateString; DateButtonListener reads it to open the picker on this
   * date.
   */
  Date              selectedDate;
  
  Button                dateButton;
  
  private ProductSettingListener queryListener;
  String selectedValue;
  String [] options;
  /**
   * The last booking handed to the dispatcher.
   */
  FundReservationMsg pendingData;
  /**
   * Picker start values with a 1-based month. DateButtonListener overwrites all three from
   * selectedDate before every showDialog(0).
   */
  int startYear   = 2012;
  int startMonth = 2;
  int startDay = 14;
  DatePickerDialog datePickerDialog;
  
  /**
   * Cleared when a booking is accepted.
   */
  boolean modified = false;
  
  public FundXJBYYQKActivity() {
    // Both callbacks receive this activity as both the Activity and the owner.
    queryListener = new ProductSettingListener(this, this);
    changeListener = new ReservationChangeListener(this, this);
    currentIndex = 2047;
    setBottomEnabled(false);
  }
  
  /**
   * Pads one-digit values to two digits: 7 gives "07", and 12 stays "12".
   */
  private static String padZero(int i)
  {
    return i < 10 ? "0" + i : i + "";
  }
  
  /**
   * Takes a 1-based month. The button gets an unpadded label, while dateString, dateValue,
   * selectedDate and the preference all get the padded yyyyMMdd form.
   */
  private void updateDate(int year, int month, int day, Button dateButton)
  {
    // set selected date into a text field
    dateButton.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
    // Example: month 3 and day 5 of a year Y give the label "Y-3-5" and the dateString "Y0305".
    // With a four-digit year that is eight digits, which fit in the int parsed on the next line.
    dateString = "" + year + FundXJBYYQKActivity.padZero(month) + FundXJBYYQKActivity.padZero(day);
    dateValue = Integer.valueOf(dateString);
    
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
    try
    {
      // If parsing fails, the previous selectedDate stays.
      selectedDate = formatter.parse(dateString);
    }
    catch (Exception e)
    {
    }
    
    // ConfirmButtonListener reads this key back as booking.date, so the stored string, not the
    // button label, is what gets booked.
    PrefsStore.putString("JJ_XJB_PZXXSZ_BLQX", dateString);
  }
  
  private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
  {
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
    	// DatePicker months are 0-based; adding 1 gives the 1-based month that updateDate expects.
    	updateDate(year, monthOfYear + 1, dayOfMonth,dateButton);
    }
  };

  @Override
  protected final int getFallbackLayoutId()
  {
    return R.layout.ah;
  }
  
  @Override
  protected final void initView()
  {
    super.initView();
    // The title is this resource string followed by the fixed suffix.
    String fundCompanyName = ResourceHelper.getString(R.string.cY);
    titleText.setText(fundCompanyName+"预约取款");
  }
  
  @Override
  protected final void loadData()
  {
    super.loadData();
    
    typeSpinner   = (Spinner) findViewById(R.id.eM);
       
    firstEdit = (EditText) findViewById(R.id.eh);
    
    DateButtonListener dateListener = new DateButtonListener(this);
    dateButton = (Button) findViewById(R.id.jl);
    dateButton.setOnClickListener(dateListener);
    
    secondEdit= (EditText) findViewById(R.id.ej);
    // secondEdit is the amount field (values[3] in collectInputs); it gets a DecimalTextWatcher
    // built with 2.
    secondEdit.addTextChangedListener(new DecimalTextWatcher(2));
    
    confirmButton = (Button) findViewById(R.id.bX);
    confirmButton.setOnClickListener(new ConfirmButtonListener(this));
    
    
    // 默认日期为明天
    Calendar cal = Calendar.getInstance();    
    // Adds 86,400,000 ms (1000*60*60*24, within int range) to now, so the default is the same
    // clock time one day later, read back through the Calendar.
    Date dd=new Date(cal.getTime().getTime()+1000 * 60 * 60 * 24); 
     cal.setTime(dd);   	
    // Calendar.MONTH is 0-based, so 1 is added before the call to updateDate.
    updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), dateButton);
    
    // The loading view stays up until ProductSettingListener.onShowStatus dismisses it.
    showLoading(FundXJBYYQKActivity.this);
    String userCode = AppContext.getUserCode(1);
    String accountCode = AppContext.getAccountCode();
    String token = AppContext.getToken(1);
    RequestMode mode = RequestMode.normal;
    // Flag "Z" goes out with the slot-1 user code, the account code and the token; the reply fills
    // itemNames and options.
    FundProductSettingMsg params = new FundProductSettingMsg("fund_xjcpsz", 0);
    params.flag = "Z";
    params.userCode = userCode;
    params.accountCode = accountCode;
    params.token = token;
    params.extra = null;
    HttpRequest request = new HttpRequest("fund_xjcpsz", mode, params, RequestOptions.of(8), queryListener);
    RequestDispatcher.getInstance().send(request);
  }
  
  @Override
  public final void onBackKey()
  {
    super.onBackKey();
  }
  
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch (id)
    {
      case 0:
        // Dialog id 0 opens at startYear/startMonth/startDay, the selected date the date button
        // copies there. startMonth is 1-based, so 1 is subtracted. Any other id returns null.
        datePickerDialog = new DatePickerDialog(FundXJBYYQKActivity.this, dateSetListener, startYear, startMonth - 1, startDay);
        dialog = datePickerDialog;
        break;
      default:
        break;
    }
    return dialog;
  }
  
  @Override
  protected void onPause()
  {
    DialogUtils.dismiss();
    // Stores -1 under "GO" when exitPending is set and 5302 otherwise;
    // Collateral_Transfer_Checkout reads this key into goIndex.
    if (!this.exitPending)
    {
      PrefsStore.putInt("GO", 5302);
    }
    else
    {
      PrefsStore.putInt("GO", -1);
    }
    // Dismissed here so that no loading view outlives the pause.
    dismissLoading();
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    // resumed is reset and initView runs again on each resume, which sets the title again.
    resumed = false;
    super.onResume();
    initView();
  }
  
  boolean resumed = false;
  
  /**
   * Returns four values: a fixed title, the selected spinner item ("" while itemNames is null or empty),
   * and the two edit texts. The spinner position must be a valid index into itemNames.
   */
  public final String[] collectInputs()
  {
    String[] values = new String[4];
    values[0] = "预约取款设置";
    if (itemNames != null && itemNames.length > 0)
    {
      values[1] = itemNames[typeSpinner.getSelectedItemPosition()];
    }
    else
    {
      values[1] = "";
    }
    // firstEdit holds the first product code, set by the product reply; secondEdit holds the
    // amount.
    values[2] = firstEdit.getText().toString();
    values[3] = secondEdit.getText().toString();
    return values;
  }

  boolean flag = false;

  /** The signed products a withdrawal may be booked from. */
  static final class ProductSettingListener extends RequestCallback<FundXJBYYQKActivity>
  {
    ProductSettingListener(Activity activity, FundXJBYYQKActivity owner)
    {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl)
    {
      // When refused(owner, ptl) returns true, the spinner and the code field keep their current
      // contents.
      if (FundBaseActivity.refused(owner, ptl))
      {
        return;
      }
      FundProductSettingMsg reply = (FundProductSettingMsg) ptl;
      // Null arrays become empty ones, so the adapter, the length check below and the confirm
      // guard all work with zero products.
      owner.itemNames = reply.names == null ? new String[0] : reply.names;
      owner.options = reply.codes == null ? new String[0] : reply.codes;
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner,
          android.R.layout.simple_spinner_item, owner.itemNames);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      owner.typeSpinner.setAdapter(adapter);
      // With no products, firstEdit keeps its text, and the confirm guard later rejects because
      // options is empty.
      if (owner.itemNames.length > 0)
      {
        owner.firstEdit.setText(owner.options[0]);
      }
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg)
    {
      owner.dismissLoading();
    }
  }

  /** The booking answered. */
  static final class ReservationChangeListener extends RequestCallback<FundXJBYYQKActivity>
  {
    ReservationChangeListener(Activity activity, FundXJBYYQKActivity owner)
    {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl)
    {
      if (FundBaseActivity.refused(owner, ptl))
      {
        return;
      }
      // An accepted booking clears the amount, so a second confirm needs a new amount. It also
      // shows the serial number from the reply.
      owner.modified = false;
      owner.secondEdit.setText("");
      new AlertDialog.Builder(owner).setMessage("预约取款已提交，编号：" + ((FundReservationMsg) ptl).serialNo)
          .setPositiveButton("确定", null).show();
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg)
    {
      // Clearing flag here reopens the confirm path. Until this runs, a second tap shows the
      // prompt toast instead of sending.
      owner.flag = false;
      owner.dismissLoading();
    }
  }

  static final class DateButtonListener implements View.OnClickListener
  {
    private final FundXJBYYQKActivity activity;

    DateButtonListener(FundXJBYYQKActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      Calendar shown = Calendar.getInstance();
      // The month is stored 1-based and onCreateDialog subtracts 1 again. Example: a selected date
      // in April has MONTH 3, which gives startMonth 4 and then picker month 3.
      shown.setTime(activity.selectedDate);
      activity.startYear = shown.get(Calendar.YEAR);
      activity.startMonth = shown.get(Calendar.MONTH) + 1;
      activity.startDay = shown.get(Calendar.DAY_OF_MONTH);
      activity.showDialog(0);
    }
  }

  /** The booking to confirm; confirmed, it is sent. */
  static final class ConfirmButtonListener implements View.OnClickListener
  {
    private final FundXJBYYQKActivity activity;

    ConfirmButtonListener(FundXJBYYQKActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      final String[] values = activity.collectInputs();
      // Rejects when no product codes arrived, the amount is empty, or a booking is still in
      // flight; one toast covers all three cases.
      if (activity.options == null || activity.options.length == 0 || values[3].length() == 0 || activity.flag)
      {
        Toast.makeText(activity, "请选择产品并输入金额", Toast.LENGTH_SHORT).show();
        return;
      }
      // The dialog shows values[1] (the product name), the button's unpadded date label and the
      // amount. Nothing is sent until the positive button is pressed.
      new AlertDialog.Builder(activity).setTitle(values[0])
          .setMessage("产品：" + values[1] + "\n取款日期：" + activity.dateButton.getText() + "\n金额：" + values[3])
          .setPositiveButton("确定", new DialogInterface.OnClickListener()
          {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              FundReservationMsg booking = new FundReservationMsg("fund_xjbyyqk");
              booking.flag = "Q";
              booking.userCode = AppContext.getUserCode(1);
              booking.accountCode = AppContext.getAccountCode();
              booking.token = AppContext.getToken(1);
              // The product code is taken from the spinner position at the moment the dialog is
              // confirmed.
              booking.productCode = activity.options[activity.typeSpinner.getSelectedItemPosition()];
              // The date comes from the preference written by updateDate, in yyyyMMdd form.
              booking.date = PrefsStore.getString("JJ_XJB_PZXXSZ_BLQX");
              booking.amount = values[3];
              activity.pendingData = booking;
              // Set before sending; only ReservationChangeListener.onShowStatus clears it.
              activity.flag = true;
              activity.showLoading(activity);
              RequestDispatcher.getInstance().send(new HttpRequest("fund_xjbyyqk", RequestMode.normal, booking,
                  RequestOptions.of(8), activity.changeListener));
            }
          }).setNegativeButton("取消", null).show();
    }
  }
}
