/*
 * Lists the customer's electronic contracts in a table and revokes the chosen one after a
 * confirmation dialog. The list query and the revoke both send a ContractRevokeMsg under
 * "jy_dzqycd", and both replies come back to the one RevokeRequestCallback. That callback tells
 * them apart by queryMode: a "1" reply fills the table and is kept in revokeResult, and a "2"
 * reply reports success and queries the list again. A row tap stores selectedRow, which the button
 * listener, getConfirmMessage and the confirm listener use as an index into revokeResult's arrays.
 * onResume clears the selection and empties the table each time it sends a new query.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.contract.ContractRevokeMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.session.SessionTimer;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;
import java.util.HashMap;

public class JYDZHTCDActivity extends JYQueryActivity implements AbsListView.OnScrollListener {
   private int currentPage = 0;
   private boolean loading = false;
   private HashMap cache = new HashMap();
   private RevokeRequestCallback requestCallback;
   ScrollHandler scrollHandler;
   private View footerView;
   Runnable refreshTask;
   private Button revokeButton;
   private Button secondaryButton;
   ContractRevokeMsg revokeResult;
   int itemIndex;
   int lastPosition;
   int selectedRow;
   View selectedView;

   public JYDZHTCDActivity() {
      // Each helper is given this activity as its owner, so replies and taps write straight into
      // the fields above.
      this.requestCallback = new RevokeRequestCallback(this, this);
      this.scrollHandler = new ScrollHandler(this, this);
      this.refreshTask = new RefreshTask2(this);
      this.currentIndex = 2062;
      super.rowCount = 16;
      super.colCount = 16;
      // The starting tables have zero rows, so the list is empty until a reply replaces them.
      super.contentArray = null;
      super.contentArray = new String[0][super.rowCount];
      super.stateArray = new int[0][super.colCount];
      // -1 means no row is chosen; RevokeClickListener refuses to open the dialog while
      // selectedRow is negative.
      this.lastPosition = -1;
      this.selectedRow = -1;
   }

   /**
    * Builds a queryMode "1" message from the stored customer id, branch code and trade password,
    * and sends it with requestCallback as the receiver. Its onSuccess turns the reply into table
    * rows. It is called from onResume, from RefreshTask2 and after a successful revoke.
    */
   final void requestData() {
      String customerId = AppContext.getCustomerId(1);
      String branchCode = AppContext.getBranchCode();
      String password = AppContext.getTradePassword(1);
      RevokeRequestCallback callback = this.requestCallback;
      RequestMode mode = RequestMode.normal;
      ContractRevokeMsg msg = new ContractRevokeMsg("jy_dzqycd", 1);
      msg.idType = "Z";
      msg.customerId = customerId;
      msg.branchCode = branchCode;
      msg.password = password;
      // No contract number is set here; the revoke message sent from RevokeConfirmListener carries
      // the chosen row's number instead.
      msg.contractNo = null;
      msg.queryMode = "1";
      RequestOptions options = RequestOptions.of(8);
      HttpRequest request = new HttpRequest("jy_dzqycd", mode, msg, options, callback);
      RequestDispatcher.getInstance().send(request);
   }

   @Override
   protected final int getContentLayoutId() {
      return R.layout.cF;
   }

   @Override
   protected final void initView() {
      super.initView();
      super.title = "电子合同撤销";
      super.toggleButton.setText(super.title + "▼");
      if(super.titleRightButton != null) {
         super.titleRightButton.setText(ResourceUtil.getString(R.string.L));
      }

      this.syncSelectedIndex();
      this.setTitleView(super.contentView);
   }

   @Override
   protected final void contentViewInit() {
      super.contentViewInit();
      super.resultListView = (ScrollListView)this.findViewById(R.id.on);
      // Passing the decor view with attachToRoot false only supplies layout parameters; the footer
      // is not added to the window here.
      this.footerView = this.getLayoutInflater().inflate(R.layout.ce, (ViewGroup)this.getWindow().getDecorView(), false);
      String[][] cells = super.contentArray;
      int[][] states = super.stateArray;
      int cols = super.colCount;
      // The byte argument is not read by the constructor.
      ListAdapterCallback callback = new ListAdapterCallback(this, (byte)0);
      // The adapter starts with the current (zero-row) tables and colCount; taps on its rows reach
      // ListAdapterCallback.
      super.resultAdapter = new JYSLVAdapter(this, DataProvider.getRevokeHeaders(), cells, states, cols, callback, this);
      super.resultListView.bindAdapter(super.resultAdapter);
      this.revokeButton = (Button)this.findViewById(R.id.ay);
      this.secondaryButton = (Button)this.findViewById(R.id.aw);
      RevokeClickListener clickListener = new RevokeClickListener(this);
      this.revokeButton.setOnClickListener(clickListener);
      this.revokeButton.setText("合同撤销");
      // Only the revoke button shows.
      this.secondaryButton.setVisibility(View.GONE);
   }

   @Override
   protected void onPause() {
      SessionTimer.reset();
      super.onPause();
   }

   @Override
   protected void onResume() {
      // The loading view shown here stays up until RevokeRequestCallback.onShowStatus dismisses
      // it.
      this.showLoading(this);
      SessionTimer.reset();
      this.currentIndex = 2061;
      this.requestData();
      // The selection is reset on every resume, so a row index kept from an older list is never
      // used against the new reply.
      this.lastPosition = -1;
      this.selectedRow = -1;
      this.selectedView = null;
      super.resultListView.scrollTo(0);
      JYSLVAdapter adapter = super.resultAdapter;
      super.resultListView.reset();
      // The adapter gets a zero-row table and is invalidated, so the old rows disappear until the
      // reply's refreshData fills it again.
      adapter.setData(new String[0][super.rowCount], super.stateArray);
      super.resultAdapter.notifyDataSetInvalidated();
      super.onResume();
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   // Contract number, contract name and the confirmation prompt of the selected row.
   public final String[] getConfirmMessage() {
      // Only the first three slots are filled; RevokeClickListener reads message[0] to message[2].
      String[] message = new String[4];
      // Requires a chosen row and a stored reply; RevokeClickListener checks both before it calls
      // this method.
      message[0] = this.revokeResult.contractNos[this.selectedRow];
      message[1] = this.revokeResult.contractNames[this.selectedRow];
      message[2] = "确定该电子合同撤销？";
      return message;
   }

  /** The contracts reply: the list fills; the reply to a 撤销 tells the result and the list is asked again. */
  static final class RevokeRequestCallback extends RequestCallback<JYDZHTCDActivity> {
    RevokeRequestCallback(Activity activity, JYDZHTCDActivity owner) {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      ContractRevokeMsg p = (ContractRevokeMsg) ptl;
      // On a server error the message is toasted, and the table, revokeResult and selection stay
      // as they were.
      if (p.serverErrCode != 0) {
        Toaster.show(owner, p.serverMsg);
        return;
      }
      // A "2" reply answers the revoke sent by RevokeConfirmListener. Clearing selectedRow before
      // the new query means the user has to tap a row in the refreshed list before the button
      // works again.
      if ("2".equals(p.queryMode)) {
        Toaster.show(owner, "电子合同撤销成功");
        owner.selectedRow = -1;
        owner.requestData();
        return;
      }
      // Kept so that later row positions can index contractNos and contractNames.
      owner.revokeResult = p;
      // The table has count rows and colCount columns. Only columns 0 to 2 get values, the rest
      // stay "", and every cell is black. For example, count 2 gives a 2×16 table whose first
      // three columns hold number, name and status; count 0 gives an empty table.
      String[][] cells = new String[p.count][owner.colCount];
      int[][] colors = new int[p.count][owner.colCount];
      for (int i = 0; i < p.count; i++) {
        Arrays.fill(cells[i], "");
        cells[i][0] = p.contractNos[i];
        cells[i][1] = p.contractNames[i];
        cells[i][2] = p.statuses[i];
        Arrays.fill(colors[i], Color.BLACK);
      }
      // The activity's own arrays are updated as well as the adapter, through refreshData.
      owner.contentArray = cells;
      owner.stateArray = colors;
      owner.refreshData(cells, colors);
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      // The loading view is dismissed for every status, success or failure.
      owner.dismissLoading();
    }
  }

  /** Scrolling the list: nothing more to load (the reply holds every contract). */
  static final class ScrollHandler {
    ScrollHandler(Activity activity, JYDZHTCDActivity owner) {
    }
  }

  /** Asks the list again. */
  static final class RefreshTask2 implements Runnable {
    private final JYDZHTCDActivity activity;

    RefreshTask2(JYDZHTCDActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.requestData();
    }
  }

  /** A tapped row becomes the selected one. */
  static final class ListAdapterCallback implements AdapterView.OnItemClickListener {
    private final JYDZHTCDActivity activity;

    ListAdapterCallback(JYDZHTCDActivity activity, byte unused) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position is used directly as the index into revokeResult's arrays, which matches the
      // order in which onSuccess built the rows.
      activity.selectedRow = position;
      activity.selectedView = view;
      activity.resultAdapter.setSelectedItem(position);
    }
  }

  /** The 撤销 button: a row must be chosen, then its confirmation shows. */
  static final class RevokeClickListener implements View.OnClickListener {
    private final JYDZHTCDActivity activity;

    RevokeClickListener(JYDZHTCDActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Blocks the dialog when no row is chosen or no list reply has arrived yet.
      if (activity.selectedRow < 0 || activity.revokeResult == null) {
        Toaster.show(activity, "请选择要撤销的电子合同");
        return;
      }
      String[] message = activity.getConfirmMessage();
      // The dialog body puts number, name and prompt on three lines; confirming sends the revoke
      // and cancelling only closes the dialog.
      activity.showAlertDialog("电子合同撤销", "合同编号：" + message[0] + "\n合同名称：" + message[1] + "\n" + message[2], "确定", "取消",
          new RevokeConfirmListener(activity), new RevokeCancelListener());
    }
  }

  /** Sends the 撤销 of the chosen contract (queryMode "2"). */
  static final class RevokeConfirmListener implements DialogInterface.OnClickListener {
    private final JYDZHTCDActivity activity;

    RevokeConfirmListener(JYDZHTCDActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.showLoading(activity);
      // A new message is built for the revoke. It carries the session id instead of the trade
      // password, and the contract number of the row chosen at confirm time.
      ContractRevokeMsg msg = new ContractRevokeMsg("jy_dzqycd", 1);
      msg.idType = "Z";
      msg.customerId = AppContext.getCustomerId(1);
      msg.branchCode = AppContext.getBranchCode();
      msg.contractNo = activity.revokeResult.contractNos[activity.selectedRow];
      msg.queryMode = "2";
      msg.sessionId = AppContext.getSessionId(1);
      // The reply goes to the same requestCallback, where its queryMode of "2" sends it to the
      // success branch.
      RequestDispatcher.getInstance().send(new HttpRequest(
          "jy_dzqycd", RequestMode.normal, msg, RequestOptions.of(8),
          activity.requestCallback));
    }
  }

  static final class RevokeCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Cancelling leaves the selection in place, so the button can be pressed again straight
      // away.
      dialog.dismiss();
    }
  }
}
