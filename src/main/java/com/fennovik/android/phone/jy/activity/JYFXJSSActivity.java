/*
 * Lets the customer sign, or cancel the signature of, a risk disclosure for one holder account.
 * onResume asks for the list of disclosures, and TypeListCallback puts their titles in
 * levelSpinner and then asks the status of the chosen account and disclosure. RiskStatusCallback
 * keeps that status in riskInfo and sets the button text. A tap on the button sends the sign with
 * the text typed in inputEdit, and RiskSignCallback reports the result and asks the status again.
 * The position selected in typeSpinner is used as an index into AppContext's market code and
 * shareholder account arrays.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.RequestGuard;
import com.fennovik.android.phone.request.ContractRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.RiskStatusMsg;
import com.fennovik.common.protocol.trade.RiskTypeListMsg;

import custom.android.widget.Toaster;

import java.util.Arrays;

public class JYFXJSSActivity extends JYBaseActivity implements View.OnClickListener {
   Spinner typeSpinner;
   /**
    * Index into riskData.codes, set from levelSpinner and put back as that spinner's selection
    * when the list arrives.
    */
   int riskLevel = 0;
   Spinner levelSpinner;
   EditText inputEdit;
   Button signButton;
   RiskTypeListMsg riskData;
   RiskStatusMsg riskInfo;

   public JYFXJSSActivity() {
      this.currentIndex = 1073;
      this.setBottomEnabled(true);
   }

   // Signs the risk disclosure for the account selected in the spinner.
   void submitRiskSign(String content) {
      prepareRequest(this);
      // One spinner position indexes both arrays, so the account labels, market codes and
      // shareholder accounts from AppContext must line up.
      String marketCode = AppContext.getMarketCodes()[this.typeSpinner.getSelectedItemPosition()];
      String account = AppContext.getShareholderAccounts()[this.typeSpinner.getSelectedItemPosition()];
      String branchCode = AppContext.getBranchCode();
      String password = AppContext.getTradePassword(1);
      // Status "0" sends "A" and any other status sends "D", matching the 签署 and 取消签署 texts set by
      // RiskStatusCallback.
      String signType = this.riskInfo.status.equals("0") ? "A" : "D";
      RequestGuard.begin();
      ContractRequestSender.sendRiskSign(marketCode, account, branchCode, password, "", signType, content, new RiskSignCallback(this, this), "ts_xyqs", 2);
   }

   @Override
   protected final int getContentLayoutId() {
      return R.layout.bI;
   }

   /**
    * The reply goes to RiskStatusCallback, whose onShowStatus hides the loading view shown here.
    */
   public final void queryRiskStatus(String riskType, String marketCode, String account) {
      this.showLoading(this);
      String branchCode = AppContext.getBranchCode();
      String password = AppContext.getTradePassword(1);
      JyRequestSender.sendRiskStatusQuery(marketCode, account, branchCode, password, riskType, new RiskStatusCallback(this, this), "ts_YWZT", 1);
   }

   @Override
   protected final void initView() {
      super.initView();
      super.toggleButton.setText("风险揭示书 ▼");
      super.title = "风险揭示书";
      if(super.titleRightButton != null) {
         super.titleRightButton.setText(ResourceUtil.getString(R.string.L));
      }

      this.syncSelectedIndex();
   }

   @Override
   protected final void contentViewInit() {
      super.contentViewInit();
      this.typeSpinner = (Spinner)this.findViewById(R.id.jE);
      if(this.typeSpinner != null) {
         // The spinner positions of these labels are the indexes used into the market code and
         // account arrays.
         ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, AppContext.getAccountLabels());
         adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         this.typeSpinner.setAdapter(adapter);
         RiskLevelSelectedListener selectedListener = new RiskLevelSelectedListener(this);
         this.typeSpinner.setOnItemSelectedListener(selectedListener);
      }

      this.levelSpinner = (Spinner)this.findViewById(R.id.jX);
      this.inputEdit = (EditText)this.findViewById(R.id.hq);
      // This text is preset to "签署" and is sent as the content when the button is tapped.
      this.inputEdit.setText("签署");
      this.signButton = (Button)this.findViewById(R.id.aT);
      SignButtonClickListener clickListener = new SignButtonClickListener(this);
      this.signButton.setOnClickListener(clickListener);
   }

   @Override
   public void onClick(View view) {
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.showLoading(this);
      String customerId = AppContext.getCustomerId(1);
      String branchCode = AppContext.getBranchCode();
      String password = AppContext.getTradePassword(1);
      // The disclosure list is asked for again on every resume.
      JyRequestSender.sendRiskTypeList("Z", customerId, branchCode, password, new TypeListCallback(this, this), "jy_tslb", 1);
   }

  /** The risk disclosures reply: their names fill the level list, then the chosen account's status is asked. */
  static final class TypeListCallback extends RequestCallback<JYFXJSSActivity> {
    TypeListCallback(Activity activity, JYFXJSSActivity owner) {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      if (ptl.serverErrCode != 0) {
        Toaster.show(owner, ptl.serverMsg);
        return;
      }
      owner.riskData = (RiskTypeListMsg) ptl;
      // Only the first count titles are shown; for example, titles of length 10 with count 3 gives
      // three entries.
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(owner, android.R.layout.simple_spinner_item,
          Arrays.copyOf(owner.riskData.titles, owner.riskData.count));
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      owner.levelSpinner.setAdapter(adapter);
      // riskLevel is applied again so that the disclosure chosen before stays selected after a
      // reload.
      owner.levelSpinner.setSelection(owner.riskLevel);
      owner.levelSpinner.setOnItemSelectedListener(new RiskLevelSelectedListener(owner));
      // The status is asked at once, using the current account and disclosure.
      owner.queryChosenStatus();
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      owner.dismissLoading();
    }
  }

  /** Asks the status of the chosen holder account's disclosure. */
  final void queryChosenStatus() {
    int account = typeSpinner.getSelectedItemPosition();
    // Skips the query when no list has arrived, when the list is empty, or when no account is
    // selected (position -1).
    if (riskData != null && riskData.count > 0 && account >= 0) {
      queryRiskStatus(riskData.codes[riskLevel], AppContext.getMarketCodes()[account],
          AppContext.getShareholderAccounts()[account]);
    }
  }

  /** The status reply: the button offers signing ("0") or cancelling the signature. */
  static final class RiskStatusCallback extends RequestCallback<JYFXJSSActivity> {
    RiskStatusCallback(Activity activity, JYFXJSSActivity owner) {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      if (ptl.serverErrCode != 0) {
        Toaster.show(owner, ptl.serverMsg);
        return;
      }
      owner.riskInfo = (RiskStatusMsg) ptl;
      // "0" offers signing; any other status offers cancelling the signature.
      owner.signButton.setText("0".equals(owner.riskInfo.status) ? "签署" : "取消签署");
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      owner.dismissLoading();
    }
  }

  /** The signing reply: the result is told and the status asked again. */
  static final class RiskSignCallback extends RequestCallback<JYFXJSSActivity> {
    RiskSignCallback(Activity activity, JYFXJSSActivity owner) {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      if (ptl.serverErrCode != 0) {
        Toaster.show(owner, ptl.serverMsg);
        return;
      }
      // The toast uses the button text at reply time, so it names the action just done; the status
      // query that follows sets the text again.
      Toaster.show(owner, "风险揭示书" + owner.signButton.getText() + "成功");
      owner.queryChosenStatus();
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      owner.dismissLoading();
    }
  }

  /** A holder account or a disclosure chosen: its status is asked. */
  static final class RiskLevelSelectedListener implements AdapterView.OnItemSelectedListener {
    private final JYFXJSSActivity activity;

    RiskLevelSelectedListener(JYFXJSSActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // The same listener serves both spinners: only the level spinner changes riskLevel, and
      // either one queries the status again.
      if (parent == activity.levelSpinner) {
        activity.riskLevel = position;
      }
      activity.queryChosenStatus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /** The sign button signs (or cancels) with the text typed, once the status is known. */
  static final class SignButtonClickListener implements View.OnClickListener {
    private final JYFXJSSActivity activity;

    SignButtonClickListener(JYFXJSSActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Taps are ignored until a status reply exists, because submitRiskSign reads
      // riskInfo.status.
      if (activity.riskInfo != null) {
        activity.submitRiskSign(activity.inputEdit.getText().toString());
      }
    }
  }
}
