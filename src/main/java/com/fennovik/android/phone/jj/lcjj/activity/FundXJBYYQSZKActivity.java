/*
 * Lists the user's withdrawal bookings and cancels one. Every onResume clears the selection and
 * the rows, and submitQuery sends "fund_xjbyyqk" with flag "Z". ReservationQueryListener turns the
 * reply into one six-column row per serial number and keeps the reply in pendingData. A tap on a
 * row records selectedPosition and highlights that row's view. The cancel button sends flag "C"
 * with that row's serial number, and ReservationActionListener then clears the selection and
 * queries again; the submit button opens FundXJBYYQKActivity instead.
 */
package com.fennovik.android.phone.jj.lcjj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jj.activity.FundQueryActivity;
import com.fennovik.android.phone.manager.ColumnManager;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundReservationQueryMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.dialog.DialogUtils;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 预约取款设置
 */
public class FundXJBYYQSZKActivity extends FundQueryActivity implements AbsListView.OnScrollListener
{
  
  /**
   * Callback for the cancel request.
   */
  ReservationActionListener adapterHolder;
  
  private Button              cancelButton;
  private Button              hiddenButton;
  private Button              submitButton;
  
  
  public FundXJBYYQSZKActivity() {
    super();
    // Field initializers have already run before this body, so visibleRows and totalRows are still
    // 17 here; both arrays start with no rows.
    rowNames = new String[0][visibleRows];
    rowColors = new int[0][totalRows];

    clickListener = new ReservationButtonListener(this);
    scrollHandler = new ReservationQueryListener(this, this);
    adapterHolder = new ReservationActionListener(this, this);
    currentIndex = 2046;
    setBottomEnabled(false);
    // Both become the number of reservation columns; totalRows is the width of every rowColors row
    // that the query reply builds.
    visibleRows = ColumnManager.getReservationColumns().length;
    totalRows = visibleRows;
  }
  
  // 查询组合
  final void submitQuery()
  {
    // 弹出模式对话框
    showLoading(FundXJBYYQSZKActivity.this);
    // Called by onResume and after a successful cancel. ReservationQueryListener receives the
    // reply, and its onShowStatus dismisses the loading shown above.
    String userCode = AppContext.getUserCode(1);
    String accountCode = AppContext.getAccountCode();
    String token = AppContext.getToken(1);
    RequestMode mode = RequestMode.normal;
    // 组装请求参数
    FundReservationQueryMsg params = new FundReservationQueryMsg("fund_xjbyyqk");
    // Flag "Z" asks for the list; the cancel path uses the same request name with flag "C".
    params.flag = "Z";
    params.userCode = userCode;
    params.accountCode = accountCode;
    params.token = token;
    params.extra = null;
    
    HttpRequest param = new HttpRequest("fund_xjbyyqk", mode, params, RequestOptions.of(8), scrollHandler);
    
    // 调用
    RequestDispatcher.getInstance().send(param);
  }
  
  @Override
  protected final int getFallbackLayoutId()
  {
    return R.layout.n;
  }
  
  @Override
  protected final void initView()
  {
    super.initView();
    titleText.setText("预约取款设置");
    // secondButton may be absent from the layout, so it is labelled only when found.
    if (secondButton != null)
    {
      secondButton.setText(ResourceHelper.getString(R.string.L));
    }
  }
  
  @Override
  protected final void loadData()
  {
    super.loadData();
    cancelButton = (Button) findViewById(R.id.bR);
    hiddenButton = (Button) findViewById(R.id.cc);
    submitButton = (Button) findViewById(R.id.aU);
    submitButton.setText("预约取款");
    cancelButton.setText("取消预约");
    // Both buttons share one listener, which tells them apart by view id.
    cancelButton.setOnClickListener(clickListener);
    submitButton.setOnClickListener(clickListener);
    // The third button is hidden when the layout has it.
    if (hiddenButton != null)
    {
      hiddenButton.setVisibility(View.GONE);
    }
    
    listView = (ScrollListView) findViewById(R.id.od);
    
    if (listView != null)
    {
      // The adapter gets the column titles, the current row arrays, RowEventListener for taps, and
      // this activity.
      listAdapter = new FundSLVAdapter(this, ColumnManager.getReservationColumns(), rowNames, rowColors, totalRows, new RowEventListener(this), this);
      listView.bindAdapter(listAdapter);
    }
  }
  
  @Override
  protected void onPause()
  {
    DialogUtils.dismiss();
    if (!this.exitPending)
    {
      PrefsStore.putInt("GO", 5302);
    }
    else
    {
      PrefsStore.putInt("GO", -1);
    }
    dismissLoading();
    super.onPause();
  }
  
  @Override
  protected void onResume()
  {
    // The query is sent first. The lines below clear the selection and replace the shown rows with
    // none; ReservationQueryListener later supplies the reply's rows.
    submitQuery();
    // 重置选中行等标志
    selectedPosition = -1;
    lastPosition = -1;
    selectedView = null;
    listView.scrollTo(0);
    listView.reset();
    // Rows of width visibleRows but zero count, so the list shows nothing.
    listAdapter.setData(new String[0][visibleRows], rowColors);
    listAdapter.notifyDataSetChanged();
    
    super.onResume();
  }
  
  @Override
  public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
  {
    // 隐藏键盘
    AdviserUtil.hideKeyboard();
    // Runs only when the list has more items than fit on screen and a row has been chosen.
    if (totalItemCount > visibleItemCount && selectedView != null)
    {
      // The upper bound is exclusive, so only positions of rows actually visible count as on
      // screen.
      if (lastPosition >= firstVisibleItem && lastPosition < firstVisibleItem + visibleItemCount)
      {
        // 恢复选中行背景
        selectedView.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
      }
      else
      {
        // 恢复默认行底色
        selectedView.setBackgroundColor(Color.WHITE);
      }
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  { // 滚动停止(用户释放)
    // Both loops walk keys 0 to size-1, which are the Integer keys the query listener puts. A row
    // marked true that has a stored view gets the highlight colour once scrolling stops, and white
    // while the finger drags.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
    {
      for (int i = 0; i < checkedMap.size(); i++)
      {
        if ((Boolean) checkedMap.get(i) && rowViews[i] != null) // 如果行选中，设置颜色
        {
          rowViews[i].setBackgroundColor(ResourceHelper.getColor(R.color.aN));
        }
      }
    }
    
    // 滚动(用户滑动)
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
    {
      for (int i = 0; i < checkedMap.size(); i++)
      {
        if ((Boolean) checkedMap.get(i) && rowViews[i] != null) // 如果行选中，设置颜色
        {
          rowViews[i].setBackgroundColor(Color.WHITE);
        }
      }
    }
  }
  
  private int                 scrollState = 0;
  
  // listview的列名以及显示数据的二维数组
  String[] names;
  /**
   * Product codes of the last reply; their count bounds selectedPosition in the cancel guard.
   */
  String[] codes;
  /**
   * One six-column row per booking, built by the query listener.
   */
  String[][] rowNames;
  
  /**
   * Per-row cell colours, filled with black.
   */
  int[][] rowColors;  
  int visibleRows = 17;
  
  String[] values;
  
  // 通过记录当前选中行的View对象来实现改变背景
  int lastPosition;
  /**
   * The tapped row's view. The list can reuse this view for another position, which is why
   * onScroll recolours it according to lastPosition.
   */
  View selectedView;
  View[] rowViews;
  /**
   * -1 when nothing is chosen; it is reset in onResume and after a cancel.
   */
  int selectedPosition;
  boolean loading = false;
  
  int totalRows = 17;
  /**
   * Maps a row index (Integer) to a Boolean; the query reply puts false for each row.
   */
  HashMap checkedMap;
  private ReservationQueryListener scrollHandler;
  private ReservationButtonListener clickListener;
  /**
   * The last list reply; the cancel path reads its serialNos at the chosen position.
   */
  FundReservationQueryMsg pendingData;

  /** A row is chosen. */
  static final class RowEventListener implements AdapterView.OnItemClickListener
  {
    private final FundXJBYYQSZKActivity activity;

    RowEventListener(FundXJBYYQSZKActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Removes the highlight from the previous row before recording the new one; both position
      // fields take the same value.
      if (activity.selectedView != null)
      {
        activity.selectedView.setBackgroundColor(Color.WHITE);
      }
      activity.selectedPosition = position;
      activity.lastPosition = position;
      activity.selectedView = view;
      if (view != null)
      {
        view.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
      }
    }
  }

  /** "预约取款" opens the booking form; "取消预约" cancels the chosen booking. */
  static final class ReservationButtonListener implements View.OnClickListener
  {
    private final FundXJBYYQSZKActivity activity;

    ReservationButtonListener(FundXJBYYQSZKActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
      // The submit button opens the booking form; every other click comes from the cancel button
      // and goes on to the cancel path.
      if (v.getId() == R.id.aU)
      {
        KActivityMgr.launch(activity.getDelegate(), FundXJBYYQKActivity.class);
        return;
      }
      // Example: with 3 bookings, positions 0 to 2 pass. Position -1 (nothing chosen), or no reply
      // yet, shows the toast.
      if (activity.pendingData == null || activity.selectedPosition < 0 || activity.selectedPosition >= activity.codes.length)
      {
        Toast.makeText(activity, "请选择一笔预约", Toast.LENGTH_SHORT).show();
        return;
      }
      FundReservationQueryMsg cancel = new FundReservationQueryMsg("fund_xjbyyqk");
      // Flag "C" with the serial number cancels that booking; ReservationActionListener handles
      // the answer.
      cancel.flag = "C";
      cancel.userCode = AppContext.getUserCode(1);
      cancel.accountCode = AppContext.getAccountCode();
      cancel.token = AppContext.getToken(1);
      cancel.serialNo = activity.pendingData.serialNos[activity.selectedPosition];
      activity.showLoading(activity);
      RequestDispatcher.getInstance().send(new HttpRequest("fund_xjbyyqk", RequestMode.normal, cancel, RequestOptions.of(8),
          activity.adapterHolder));
    }
  }

  /** The bookings: one row each. */
  static final class ReservationQueryListener extends RequestCallback<FundXJBYYQSZKActivity>
  {
    ReservationQueryListener(Activity activity, FundXJBYYQSZKActivity owner)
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
      FundReservationQueryMsg reply = (FundReservationQueryMsg) ptl;
      owner.pendingData = reply;
      // The row count comes from serialNos. With none, names and codes become empty arrays, so the
      // cancel guard rejects.
      int n = reply.serialNos == null ? 0 : reply.serialNos.length;
      owner.names = n == 0 ? new String[0] : reply.names;
      owner.codes = n == 0 ? new String[0] : reply.codes;
      owner.rowNames = new String[n][];
      owner.rowColors = new int[n][owner.totalRows];
      owner.rowViews = new View[n];
      owner.checkedMap = new HashMap();
      for (int i = 0; i < n; i++)
      {
        // Columns in order are name, code, date, amount, state and serial number. Each reply array
        // is read at i, so every one must hold at least n entries.
        owner.rowNames[i] = new String[] { reply.names[i], reply.codes[i], reply.dates[i], reply.amounts[i], reply.states[i],
            reply.serialNos[i] };
        Arrays.fill(owner.rowColors[i], Color.BLACK);
        // Every row starts unchecked, which is what onScrollStateChanged reads.
        owner.checkedMap.put(i, false);
      }
      // The new arrays replace the adapter's data; rowViews starts with every entry null.
      owner.listAdapter.setData(owner.rowNames, owner.rowColors);
      owner.listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg)
    {
      owner.dismissLoading();
    }
  }

  /** A booking cancelled: the list is asked for again. */
  static final class ReservationActionListener extends RequestCallback<FundXJBYYQSZKActivity>
  {
    ReservationActionListener(Activity activity, FundXJBYYQSZKActivity owner)
    {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl)
    {
      if (!FundBaseActivity.refused(owner, ptl))
      {
        Toast.makeText(owner, "预约已取消", Toast.LENGTH_SHORT).show();
        // Clearing the selection makes the cancel guard reject until a row of the new list is
        // tapped; submitQuery then reloads the list.
        owner.selectedPosition = -1;
        owner.submitQuery();
      }
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg)
    {
      owner.dismissLoading();
    }
  }
}
