/*
 * Lists the customer's electronic contracts that can be signed and signs the chosen one after a
 * confirmation dialog. The list query goes out through ContractRequestSender with mode "1", and
 * the sign goes out as a ContractSignMsg with queryMode "2". Both replies reach the one
 * SignRequestCallback, which fills the table for a list reply and reports success then queries
 * again for a sign reply. A row tap stores selectedRow, an index into signResult's arrays that the
 * button, getConfirmMessage and the confirm listener all rely on. onResume resets the selection
 * and empties the table each time it queries again.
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
import com.fennovik.android.phone.request.ContractRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.contract.ContractSignMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.session.SessionTimer;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;
import java.util.HashMap;

public class JYDZHTQSActivity extends JYQueryActivity implements AbsListView.OnScrollListener {
   private int currentPage = 0;
   private boolean loading = false;
   private HashMap cache = new HashMap();
   private SignRequestCallback requestCallback;
   SignScrollHandler scrollHandler;
   private View footerView;
   boolean autoRefresh;
   Runnable refreshTask;
   private Button signButton;
   private Button secondaryButton;
   ContractSignMsg signResult;
   int itemIndex;
   int lastPosition;
   int selectedRow;
   View selectedView;

   public JYDZHTQSActivity() {
      // The helpers receive this activity as owner, so replies and taps update its fields
      // directly.
      this.requestCallback = new SignRequestCallback(this, this);
      this.scrollHandler = new SignScrollHandler(this, this);
      this.autoRefresh = true;
      this.refreshTask = new PendingRefreshTask(this);
      this.currentIndex = 2061;
      super.rowCount = 16;
      super.colCount = 16;
      super.contentArray = null;
      // The zero-row starting tables keep the list empty until the first reply arrives.
      super.contentArray = new String[0][super.rowCount];
      super.stateArray = new int[0][super.colCount];
      this.lastPosition = -1;
      // -1 means no row is chosen; SignClickListener refuses to open the dialog while selectedRow
      // is negative.
      this.selectedRow = -1;
   }

   /**
    * Sends the list query with customer id, branch code, trade password and mode "1" under
    * "jy_dzhtqs". The reply reaches requestCallback. It is called from onResume, from
    * PendingRefreshTask and after a successful sign.
    */
   final void requestData() {
      String customerId = AppContext.getCustomerId(1);
      String branchCode = AppContext.getBranchCode();
      String password = AppContext.getTradePassword(1);
      SignRequestCallback callback = this.requestCallback;
      ContractRequestSender.sendSignQuery(customerId, branchCode, password, "1", callback, "jy_dzhtqs");
   }

   @Override
   protected final int getContentLayoutId() {
      return R.layout.cF;
   }

   @Override
   protected final void initView() {
      super.initView();
      super.title = "电子合同签署";
      super.toggleButton.setText(super.title + "▼");
      if(super.titleRightButton != null) {
         super.titleRightButton.setText(ResourceUtil.getString(R.string.L));
      }

      this.syncSelectedIndex();
   }

   @Override
   protected final void contentViewInit() {
      super.contentViewInit();
      super.resultListView = (ScrollListView)this.findViewById(R.id.on);
      // With attachToRoot false the decor view only provides layout parameters, and the footer is
      // not attached.
      this.footerView = this.getLayoutInflater().inflate(R.layout.ce, (ViewGroup)this.getWindow().getDecorView(), false);
      String[][] cells = super.contentArray;
      int[][] states = super.stateArray;
      int cols = super.colCount;
      // The byte argument is ignored by the constructor.
      SignListAdapterCallback callback = new SignListAdapterCallback(this, (byte)0);
      // The adapter begins with the current empty tables; its row taps go to
      // SignListAdapterCallback.
      super.resultAdapter = new JYSLVAdapter(this, DataProvider.getSignHeaders(), cells, states, cols, callback, this);
      super.resultListView.bindAdapter(super.resultAdapter);
      this.signButton = (Button)this.findViewById(R.id.ay);
      this.secondaryButton = (Button)this.findViewById(R.id.aw);
      SignClickListener clickListener = new SignClickListener(this);
      this.signButton.setOnClickListener(clickListener);
      this.signButton.setText("合同签署");
      // Only the sign button stays visible.
      this.secondaryButton.setVisibility(View.GONE);
   }

   @Override
   protected void onPause() {
      SessionTimer.reset();
      super.onPause();
   }

   @Override
   protected void onResume() {
      // The loading view stays up until SignRequestCallback.onShowStatus dismisses it.
      this.showLoading(this);
      SessionTimer.reset();
      this.currentIndex = 2061;
      this.requestData();
      this.lastPosition = -1;
      // Resetting the selection here keeps a row index from the last list from being applied to
      // the new reply.
      this.selectedRow = -1;
      this.selectedView = null;
      super.resultListView.scrollTo(0);
      JYSLVAdapter adapter = super.resultAdapter;
      super.resultListView.reset();
      // A zero-row table replaces the old rows until the reply calls refreshData.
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
      // Slots 0 to 2 are filled and slot 3 stays null; SignClickListener reads only the first
      // three.
      String[] message = new String[4];
      // Requires a chosen row and a stored reply, both of which SignClickListener checks first.
      message[0] = this.signResult.contractNos[this.selectedRow];
      message[1] = this.signResult.contractNames[this.selectedRow];
      message[2] = "确定该电子合同签署？";
      return message;
   }

  /** The contracts reply: the list fills; the reply to a 签署 tells the result and the list is asked again. */
  static final class SignRequestCallback extends RequestCallback<JYDZHTQSActivity> {
    SignRequestCallback(Activity activity, JYDZHTQSActivity owner) {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      ContractSignMsg p = (ContractSignMsg) ptl;
      // A server error is toasted, and the table, signResult and selection are left untouched.
      if (p.serverErrCode != 0) {
        Toaster.show(owner, p.serverMsg);
        return;
      }
      // A "2" reply answers the sign sent by SignConfirmListener. The selection is cleared before
      // the new query, so a fresh tap is needed on the refreshed list.
      if ("2".equals(p.queryMode)) {
        Toaster.show(owner, "电子合同签署成功");
        owner.selectedRow = -1;
        owner.requestData();
        return;
      }
      // Stored so that row positions from later taps index its contract arrays.
      owner.signResult = p;
      // The table is count rows by colCount columns, with columns 0 to 2 set to number, name and
      // status and the rest "", all in black. For example, count 3 gives a 3×16 table; count 0
      // gives an empty one.
      String[][] cells = new String[p.count][owner.colCount];
      int[][] colors = new int[p.count][owner.colCount];
      for (int i = 0; i < p.count; i++) {
        Arrays.fill(cells[i], "");
        cells[i][0] = p.contractNos[i];
        cells[i][1] = p.contractNames[i];
        cells[i][2] = p.statuses[i];
        Arrays.fill(colors[i], Color.BLACK);
      }
      // The activity's arrays are replaced before refreshData redraws the list.
      owner.contentArray = cells;
      owner.stateArray = colors;
      owner.refreshData(cells, colors);
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      // The loading view is dismissed for any status.
      owner.dismissLoading();
    }
  }

  /** Scrolling the list: nothing more to load (the reply holds every contract). */
  static final class SignScrollHandler {
    SignScrollHandler(Activity activity, JYDZHTQSActivity owner) {
    }
  }

  /** Asks the list again. */
  static final class PendingRefreshTask implements Runnable {
    private final JYDZHTQSActivity activity;

    PendingRefreshTask(JYDZHTQSActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.requestData();
    }
  }

  /** A tapped row becomes the selected one. */
  static final class SignListAdapterCallback implements AdapterView.OnItemClickListener {
    private final JYDZHTQSActivity activity;

    SignListAdapterCallback(JYDZHTQSActivity activity, byte unused) {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position indexes signResult's arrays directly, in the order onSuccess built the rows.
      activity.selectedRow = position;
      activity.selectedView = view;
      activity.resultAdapter.setSelectedItem(position);
    }
  }

  /** The 签署 button: a row must be chosen, then its confirmation shows. */
  static final class SignClickListener implements View.OnClickListener {
    private final JYDZHTQSActivity activity;

    SignClickListener(JYDZHTQSActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // The dialog opens only once a row is chosen and a list reply is stored.
      if (activity.selectedRow < 0 || activity.signResult == null) {
        Toaster.show(activity, "请选择要签署的电子合同");
        return;
      }
      String[] message = activity.getConfirmMessage();
      // Confirming sends the sign; cancelling only closes the dialog.
      activity.showAlertDialog("电子合同签署", "合同编号：" + message[0] + "\n合同名称：" + message[1] + "\n" + message[2], "确定", "取消",
          new SignConfirmListener(activity), new SignCancelListener());
    }
  }

  /** Sends the 签署 of the chosen contract (queryMode "2"). */
  static final class SignConfirmListener implements DialogInterface.OnClickListener {
    private final JYDZHTQSActivity activity;

    SignConfirmListener(JYDZHTQSActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.showLoading(activity);
      // A new message is built for the sign, carrying the session id and the chosen row's contract
      // number instead of the trade password.
      ContractSignMsg msg = new ContractSignMsg("jy_dzhtqs");
      msg.idType = "Z";
      msg.customerId = AppContext.getCustomerId(1);
      msg.branchCode = AppContext.getBranchCode();
      msg.contractNo = activity.signResult.contractNos[activity.selectedRow];
      msg.queryMode = "2";
      msg.sessionId = AppContext.getSessionId(1);
      // The reply goes to the same requestCallback, where queryMode "2" selects the success
      // branch.
      RequestDispatcher.getInstance().send(new HttpRequest(
          "jy_dzhtqs", RequestMode.normal, msg, RequestOptions.of(8),
          activity.requestCallback));
    }
  }

  static final class SignCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // The selection survives a cancel.
      dialog.dismiss();
    }
  }
}
