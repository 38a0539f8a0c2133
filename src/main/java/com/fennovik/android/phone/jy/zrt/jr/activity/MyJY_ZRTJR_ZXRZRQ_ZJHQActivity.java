/*
 * Form for a special direct share return on a credit account. Each onResume rebuilds the form
 * through initView and loadData, which fill the code, name, contract and due quantity from
 * one-time values in the shared PrefsStore bundle. A watcher on the code field keeps securityCode
 * in step with the field. When the field reaches six characters, queryReturnInfo asks for the
 * returnable quantity, and ReturnInfoCallback writes it into the available field. Submitting
 * checks the fields, builds the order as a TradeMsg kept in returnRequest and shows a summary. The
 * summary's confirm button sends that order, and a successful reply clears the quantity and
 * queries again.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.ShareholderListMsg;
import com.fennovik.common.protocol.trade.TradeMsg;
import com.fennovik.common.protocol.trade.builder.TradeMsgFactory;

/**
 * 
 * 专项直接还券
 * 
 */
public class MyJY_ZRTJR_ZXRZRQ_ZJHQActivity extends JYBaseActivity implements View.OnClickListener {
    public Spinner stockSpinner;
    public Spinner returnOrderSpinner;
    public EditText contractNoEdit;
    public EditText stockCodeEdit;
    public EditText stockNameEdit;
    public EditText returnableEdit;
    public EditText availableVolumeEdit;
    public EditText returnVolumeEdit;
    public Button submitButton;
    public LinearLayout returnModeLayout;
    public LinearLayout repayModeLayout;
    private String shareholderCode;
    /**
     * The code sent in both the query and the order. It is set by the watcher, not read from the
     * code field at submit time.
     */
    String securityCode;
    private String securityName;
    private String contractNumber;
    String availableVolume;
    private String[] returnOptions = { "系统自动顺序还券", "指定合约还券" };
    int selectedIndex = 0;
    /**
     * Built in onClick and sent by submitReturn only after the confirmation; it stays null until
     * the first submit passes the checks.
     */
    private TradeMsg returnRequest = null;
    /**
     * A single fixed instance, so loadData can remove it before adding it again. A new watcher on
     * each resume could not be removed, and every code change would then send more than one query.
     */
    private final AmountTextWatcher codeWatcher = new AmountTextWatcher();
    /**
     * Follows the order spinner. Mode 1 requires a contract number and shows the due quantity;
     * mode 0 requires a code.
     */
    public int returnMode = 0;
    String[] stockCodes;
    String[] marketCodes;
    String extraInfo;

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.mev_jy_zxrzrq_zrthq;
    }

    public MyJY_ZRTJR_ZXRZRQ_ZJHQActivity() {
        super();
        currentIndex = 1307;
    }


    /**
     * The contract and code fields are emptied too. While the watcher is attached, setting the
     * code field to "" runs it, which blanks securityCode.
     */
    public final void clearForm() {
        this.stockSpinner.setSelection(0);
        this.returnableEdit.setText("");
        this.stockNameEdit.setText("");
        this.stockCodeEdit.setText("");
        this.contractNoEdit.setText("");
        this.returnVolumeEdit.setText("");
        this.availableVolumeEdit.setText("");
    }

    @Override
    protected final void onViewAttached(View v) {
        AdviserUtil.onUserAction();
        // The form is cleared, and then the bundle carries "JY_RZRQ_HYFX" = "1" and ITEM_ID 1307,
        // this screen's currentIndex, to the target 1318.
        clearForm();
        PrefsStore.bundle.putString("JY_RZRQ_HYFX", "1");
        PrefsStore.bundle.putInt("ITEM_ID", 1307);
        navigate(1318, PrefsStore.bundle, -1, false);
    }

    @Override
    protected final void initView() {
        super.initView();
        String[] itemNames = ResourceUtil.getStringArray(2131230886);
        // Entry 5 of this resource array titles the toggle button, so the array needs at least six
        // entries.
        toggleButton.setText(itemNames[5]);
        titleRightButton.setText("负债合约");
    }

    @Override
    protected final void loadData() {
        super.loadData();
        stockSpinner = (Spinner) findViewById(R.id.jyzxrzrqzjhk_stockdmspn);
        if (stockSpinner != null) {
            String[] stkdhArr = AppContext.getShareholderLabels();
            if (null == stkdhArr) {
                stkdhArr = new String[0];
            }
            ArrayAdapter<String> stockArr = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stkdhArr);
            stockArr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stockSpinner.setAdapter(stockArr);
            stockSpinner.setOnItemSelectedListener(new ReturnStockSpinnerListener());
        }

        shareholderCode = PrefsStore.bundle.getString("JYSDM");
        if (!StringUtils.isEmpty(shareholderCode)) {
            // JYSDM is matched to the market codes by index, so the labels and the market codes
            // must share one order. The loop does not stop, so the last match wins.
            for (int i = 0; i < AppContext.getMarketCodes(2).length; i++) {
                if (AppContext.getMarketCodes(2)[i].equals(shareholderCode)) {
                    stockSpinner.setSelection(i);
                }
            }
        }

         stockCodeEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_stockdmedit);
         stockNameEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_stockmcedit);
         returnableEdit = (EditText) findViewById(R.id.jyzxrzrqzjhq_dueamountedit);

        // Removing first keeps a single registration even though loadData runs on every resume.
        // The watcher must be attached before the code field is filled below, so that a prefilled
        // six-character code triggers the query.
        stockCodeEdit.removeTextChangedListener(codeWatcher);
        stockCodeEdit.addTextChangedListener(codeWatcher);
        contractNumber = PrefsStore.bundle.getString("JY_ZRTCJ_HYBH");
        PrefsStore.bundle.putString("JY_ZRTCJ_HYBH", "");
        String bundleCode = PrefsStore.bundle.getString("CODE");
        // securityCode keeps its last value across resumes unless the bundle brings a non-empty
        // CODE. On the first load, while it is null, it takes CODE even when that is empty.
        if (securityCode == null || !StringUtils.isEmpty(bundleCode)) {
            securityCode = bundleCode;
        }
        // CODE, NAME, YHSL and JY_ZRTCJ_HYBH are each blanked after reading, so each hand-off
        // fills the form once.
        PrefsStore.bundle.putString("CODE", "");
        securityName = PrefsStore.bundle.getString("NAME");
        PrefsStore.bundle.putString("NAME", "");
        availableVolume = PrefsStore.bundle.getString("YHSL");
        PrefsStore.bundle.putString("YHSL", "");
        contractNoEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_contractnoedit);

        try {
            // The fields are filled only when a contract number came in. contractNoEdit is found
            // and set before the code, so when a six-character code makes the watcher query, the
            // contract number is already in that request.
            if (!StringUtils.isEmpty(contractNumber)) {
                this.contractNoEdit.setText(contractNumber);
                this.stockCodeEdit.setText(securityCode);
                this.stockNameEdit.setText(securityName);
                this.returnableEdit.setText(availableVolume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

         availableVolumeEdit = (EditText) findViewById(R.id.jyzxrzrqzjhq_availableamountedit);
         returnVolumeEdit = (EditText) findViewById(R.id.jyzxrzrqzjhq_amountedit);
         submitButton = (Button) findViewById(R.id.jy_ordersubmitbtn);
        
        submitButton.setOnClickListener(this);
        returnOrderSpinner = (Spinner) findViewById(R.id.jyzxrzrqtcthk_returnorderspinner);
        // The spinner is disabled, so the user cannot switch the return mode here. returnMode
        // follows what the spinner reports, which starts at position 0 once the adapter is set; no
        // saved mode is restored.
        returnOrderSpinner.setEnabled(false);
        returnModeLayout = (LinearLayout) findViewById(R.id.jyzxrzrqtcthk_spinnerlayout);
        repayModeLayout = (LinearLayout) findViewById(R.id.jyzxrzrqzjhq_amountlayout);
        if (returnOrderSpinner != null) {
            final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, returnOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            returnOrderSpinner.setAdapter(adapter);
            returnOrderSpinner.setOnItemSelectedListener(new ReturnOrderSpinnerListener());
        }
    }

    @Override
    public final void onBackKey() {
        clearForm();
        PrefsStore.bundle.putString("JYSDM", "");
        super.onBackKey();
    }

    @Override
    protected final void requireLogin() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submitButton.getId()) {
            // The checks run in order and stop at the first failure: contract number only in mode
            // 1, code text only in mode 0, quantity always, and then a shareholder list and a
            // selection.
            if (StringUtils.isEmpty(contractNoEdit.getText().toString()) && returnMode == 1) {
                DialogUtil.showDialog(this, "温馨提示", "合约编号不能为空", "确定", null, null, null);
                return;
            }
            if (StringUtils.isEmpty(stockCodeEdit.getText().toString()) && returnMode == 0) {
                DialogUtil.showDialog(this, "温馨提示", "证券代码不能为空", "确定", null, null, null);
                return;
            }
            if (StringUtils.isEmpty(returnVolumeEdit.getText().toString())) {
                DialogUtil.showDialog(this, "温馨提示", "还券数量不能为空", "确定", null, null, null);
                return;
            }
            // This guard ensures that the array lookups below get a non-null list and a
            // non-negative position.
            if (AppContext.getShareholderCodes() == null || stockSpinner.getSelectedItemPosition() < 0) {
                DialogUtil.showDialog(this, "温馨提示", "股东代码不能为空", "确定", null, null, null);
                return;
            }
            // stkbdType here holds the shareholder code at the selected position. The market code
            // is taken from the same index, so both lists must run parallel to the spinner labels.
            String stkbdType = AppContext.getShareholderCodes()[stockSpinner.getSelectedItemPosition()];
            // The order uses securityCode, which holds the code only when the code field has
            // exactly six characters and is "" otherwise. The quantity and the contract number are
            // trimmed from the fields.
            returnRequest = TradeMsgFactory.create(AppContext.getMarketCodes(2)[stockSpinner.getSelectedItemPosition()], stkbdType, AppContext.getBranchNo(2),
                "PQ", securityCode, returnVolumeEdit.getText().toString().trim(),
                "", AppConfig.getDeviceInfo(), AppConfig.getDeviceInfo(), AppContext.getFundAccount(),
                AppContext.getTradePassword(), "", "", "", "", "",
                "", "", "", "", "",
                "5", contractNoEdit.getText().toString().trim(), "jy_wtqr");
            // The due-quantity lines appear only in mode 1. For example, mode 0 with code 123456,
            // available 300 and return 100 gives lines for 股东代码, 证券代码：123456, 可用数量：300股, 还券数量：100股
            // and the closing question.
            String msg = "股东代码 " + AppContext.getShareholderLabels()[stockSpinner.getSelectedItemPosition()] + "\n证券代码："
                + securityCode + "\n可用数量：" + availableVolumeEdit.getText().toString().trim() + "股"
                + (returnMode == 0 ? "" : "\n应还数量:")
                + (returnMode == 0 ? "" : returnableEdit.getText().toString().trim() + "股")
                + "\n还券数量：" + returnVolumeEdit.getText().toString().trim() + "股" + "\n您确定委托此单吗？";
            showAlertDialog("专项直接还券确认", msg, "确定", "取消", new ReturnConfirmOkListener(),
                new ReturnConfirmCancelListener());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        custom.android.util.UiState.reset();
        if (!returnFlag) {
            PrefsStore.bundle.putInt("GO", 1281);
        } else {
            PrefsStore.bundle.putInt("GO", -1);
        }
        MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.this.dismissLoading();
    }


    @Override
    protected void onResume() {
        // No query is sent directly here. One goes out only when loadData or the user puts a
        // six-character code into the code field.
        super.onResume();
        this.initView();
        this.loadData();
    }

    /** 执行还券交易数据接口返回 */
    public final void submitReturn() {
        showLoadingDialog(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.this);
        // Sends the TradeMsg built at the last onClick as it stands, without rebuilding it.
        JyRequestSender.sendTrade(returnRequest, new SubmitReturnCallback(this));
    }

    /** 得到资金还券请求 */
    public final void queryReturnInfo() {
        showLoadingDialog(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity.this);
        String stkbdType = "";
        String orderType = "";
        // With no shareholder list, both codes go out empty. Otherwise the shareholder code and
        // the market code at the selected spinner position are used.
        if (AppContext.getShareholderCodes() == null) {
            stkbdType = "";
            orderType = "";
        } else {
            orderType = AppContext.getShareholderCodes()[stockSpinner.getSelectedItemPosition()];
            stkbdType = AppContext.getMarketCodes(2)[stockSpinner.getSelectedItemPosition()];
        }
        // The query carries securityCode and the current trimmed contract number; its reply
        // updates only the available field.
        JyRequestSender.queryReturnable(stkbdType, orderType, AppContext.getStkbdType(2),
            securityCode, "", AppContext.getFundAccount(),
            AppContext.getTradePassword(), AppContext.getBranchNo(2), "PQ",
            "0", "", "",
            "", "5", contractNoEdit.getText().toString().trim(),
            new ReturnInfoCallback(this));
    }

    /** 退出信用交易对话框 */
    @Override
    protected final void confirmExit() {
        AdviserUtil.onUserAction();
        DialogUtil.showDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new ReturnExitConfirmListener(), null);
    }

    /** The shares the account may return (rzrq_hqsl), within the contract when one is named. */
    static final class ReturnInfoCallback extends RequestCallback<MyJY_ZRTJR_ZXRZRQ_ZJHQActivity> {
        ReturnInfoCallback(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity owner) {
            super(owner, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            ShareholderListMsg r = (ShareholderListMsg) ptl;
            // With no rows, the available field stays as it was; otherwise the first row's
            // available value is shown.
            if (r.count > 0) {
                owner.availableVolumeEdit.setText(r.available[0]);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** The return order's reply: the quantity is cleared and the returnable shares asked again. */
    static final class SubmitReturnCallback extends RequestCallback<MyJY_ZRTJR_ZXRZRQ_ZJHQActivity> {
        SubmitReturnCallback(MyJY_ZRTJR_ZXRZRQ_ZJHQActivity owner) {
            super(owner, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            DialogUtil.showDialog(owner, "交易提示", "还券已提交", "确定", null, null, null);
            owner.returnVolumeEdit.setText("");
            // Queries again with the same code and contract, so the available quantity reflects
            // the return.
            owner.queryReturnInfo();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    final class ReturnStockSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** A full six-digit code asks the shares the account may return of it. */
    final class AmountTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters count as a complete code. For example, typing "12345" and
            // then "6" sets securityCode to "123456" and sends one query, while deleting a
            // character sets it back to "".
            if (s.length() == 6) {
                securityCode = s.toString();
                queryReturnInfo();
            } else {
                securityCode = "";
            }
        }
    }

    /** 0 returns in the system's order, 1 to the contract named: only then the due quantity shows. */
    final class ReturnOrderSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            returnMode = position;
            // Only the due-quantity row follows the mode here; the contract field is left as it
            // is.
            repayModeLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    final class ReturnConfirmOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            submitReturn();
        }
    }

    final class ReturnConfirmCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    final class ReturnExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppContext.logout();
            finish();
        }
    }
}
