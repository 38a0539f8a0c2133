/*
 * A form for repaying a credit contract directly in cash. Each onResume rebuilds the view and
 * binds the shareholder spinner. It fills the contract number and the due amount from values the
 * previous screen left in PrefsStore, clearing those keys. When a contract number is present, it
 * asks for the available amount, which ItemListAdapter writes into availableAmountEdit. The
 * confirm button checks the contract number and the amount, then shows a confirmation. Choosing 确定
 * runs sendRepayment, and RepayConfirmCallback then clears the amount and asks for the available
 * amount again.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.RequestGuard;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CreditAssetsMsg;
import com.fennovik.commons.lang.StringUtils;

import custom.android.app.LifecycleHook;

/**
 * 融资融券--直接还款
 */
public class JY_ZRTJR_ZXRZRQ_ZJHKActivity extends JYBaseActivity implements View.OnClickListener {

    /**
     * Holds the exchange code saved under JYSDM. loadData uses it to reselect the spinner row
     * whose exchange code matches.
     */
    private String savedShareholderCode;
    /** 选择的股东代码 */
    public Spinner shareholderSpinner;
    public EditText contractNoEdit, dueAmountEdit, availableAmountEdit, repayAmountEdit;
    public Button confirmButton;

    public String repayAmount;

    public String balanceAmount;

    public String contractCode; // 上个界面传过来的

    public String[] accountCodes = { "1235214521236521", "15896547788541256" };
    int pendingIndex = 0;
    int pendingCount7 = 0;

    {
        // The instance initializer sets currentIndex to 1306, the same value onViewAttached writes
        // to ITEM_ID.
        currentIndex = 1306;
    }

    /** 发送还款确认请求 */
    static void sendRepayment(JY_ZRTJR_ZXRZRQ_ZJHKActivity activity) {
        // The typed amount is copied into repayAmount and sent untrimmed, while the contract
        // number is trimmed. RequestGuard.begin() runs before the request leaves.
        showLoadingDialog(activity);
        activity.repayAmount = activity.repayAmountEdit.getText().toString();
        String loginAccount = AppContext.getLoginAccount(2);
        String fundAccount = AppContext.getFundAccount(2);
        String branchId = AppContext.getBranchId();
        String sessionId = AppContext.getSessionId();
        String amount = activity.repayAmount;
        RequestGuard.begin();
        // The reply goes to RepayConfirmCallback, which clears the amount and reloads the
        // available cash.
        JyRequestSender.confirmRepayment("Z", loginAccount, fundAccount, branchId, sessionId, "", "", amount, "5",
                activity.contractNoEdit.getText().toString().trim(), new RepayConfirmCallback(activity, activity), "rzrq_zjhk_qd", 1);
    }

    /** 标记为返回操作，onPause 时写入 GO=-1 */
    static boolean markReturn(JY_ZRTJR_ZXRZRQ_ZJHKActivity activity) {
        activity.returnFlag = true;
        return true;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.cD;
    }

    @Override
    protected final void onViewAttached(View view) {
        // The form is cleared first, then JY_RZRQ_HYFX gets "0" and ITEM_ID gets this screen's
        // index before navigating with PrefsStore.instance. The ended-contract list reads that key
        // as its hyfxCode, and the share-return screen stores "1" there instead.
        clearForm();
        PrefsStore.instance.putString("JY_RZRQ_HYFX", "0");
        PrefsStore.instance.putInt("ITEM_ID", 1306);
        navigate(1287, PrefsStore.instance, -1, false);
    }

    /**
     * 初始化视图
     */
    @Override
    protected final void initView() {
        super.initView();
        String[] jyMenuLabels = ResourceUtil.getStringArray(R.array.P);
        // The label array must have at least five entries, since entry 4 becomes the title.
        toggleButton.setText(jyMenuLabels[4]);
        titleRightButton.setText("约定合约");

    }

    @Override
    protected final void loadData() {
        super.loadData();
        shareholderSpinner = (Spinner) findViewById(R.id.pc);
        if (shareholderSpinner != null) {
            String[] items = AppContext.getShareholderLabels();
            // A null label list becomes an empty adapter, so the spinner shows no rows instead of
            // failing.
            if (items == null) {
                items = new String[0];
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shareholderSpinner.setAdapter(adapter);
            shareholderSpinner.setOnItemSelectedListener(new EditTabClickListener(this));
        }
        savedShareholderCode = PrefsStore.instance.getString("JYSDM");
        if (!StringUtils.isEmpty(savedShareholderCode)) {
            // Every match calls setSelection, so duplicate codes leave the last one selected. For
            // example, codes [A, B, A] with A saved select position 2.
            for (int i = 0; i < AppContext.getExchangeCodes().length; i++) {
                if (AppContext.getExchangeCodes()[i].equals(savedShareholderCode)) {
                    shareholderSpinner.setSelection(i);
                }
            }
        }
        contractCode = PrefsStore.instance.getString("JY_ZRTCJ_HYBH");
        PrefsStore.instance.putString("JY_ZRTCJ_HYBH", "");
        balanceAmount = PrefsStore.instance.getString("YHJE");
        PrefsStore.instance.putString("YHJE", "");
        contractNoEdit = (EditText) findViewById(R.id.fj);
        dueAmountEdit = (EditText) findViewById(R.id.fk);
        try {
            // Both fields are filled only when a contract number was passed. The YHJE value
            // becomes the due amount shown.
            if (!StringUtils.isEmpty(contractCode)) {
                contractNoEdit.setText(contractCode);
                dueAmountEdit.setText(balanceAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        availableAmountEdit = (EditText) findViewById(R.id.fh);
        repayAmountEdit = (EditText) findViewById(R.id.ff);
        confirmButton = (Button) findViewById(R.id.aT);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public final void onBackKey() {
        // The form and the saved JYSDM are cleared, so the next load does not reselect the old
        // shareholder.
        clearForm();
        PrefsStore.instance.putString("JYSDM", "");
        super.onBackKey();
    }

    @Override
    protected final void requireLogin() {
    }

    @Override
    public void onClick(View v) {
        AdviserUtil.recordAction();

        // The contract number is checked before the amount. Each failed check shows one dialog and
        // returns, so only the first missing field is reported.
        if (v.getId() == confirmButton.getId()) {
            if (StringUtils.isEmpty(contractNoEdit.getText().toString())) {
                DialogUtil.showDialog(this, "温馨提示", "约定编号不能为空", "确定", null, null, null);
                return;
            } else if (StringUtils.isEmpty(repayAmountEdit.getText().toString())) {
                DialogUtil.showDialog(this, "温馨提示", "还款金额不能为空", "确定", null, null, null);
                return;
            }
            String title = "约定直接还款确认";
            // Indexes the label array by spinner position; a null list or no selection shows
            // an empty shareholder code, as loadData tolerates null.
            String[] labels = AppContext.getShareholderLabels();
            int labelPos = shareholderSpinner.getSelectedItemPosition();
            String label = (labels != null && labelPos >= 0 && labelPos < labels.length) ? labels[labelPos] : "";
            // Each amount is trimmed and gets 元 appended. For example, " 100 " shows as "100元".
            String message = String.format("股东代码：%s\n应还金额：%s\n可用金额：%s\n还款金额：%s\n您确定委托此单吗？",
                    label,
                    dueAmountEdit.getText().toString().trim() + "元",
                    availableAmountEdit.getText().toString().trim() + "元",
                    repayAmountEdit.getText().toString().trim() + "元");
            // 确定 goes to TabDragListener, which sends the repayment. 取消 goes to
            // ItemListClickListener, which only dismisses.
            showAlertDialog(title, message, "确定", "取消", new TabDragListener(this),
                    new ItemListClickListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleHook.pause();
        // markReturn sets returnFlag, which makes this write -1. Any other pause writes 1281.
        if (!returnFlag) {
            PrefsStore.instance.putInt("GO", 1281);
        } else {
            PrefsStore.instance.putInt("GO", -1);
        }
        dismissLoading();
    }

    @Override
    protected void onResume() {
        // onResume reruns initView and loadData after super, so each resume rebinds the spinner
        // and rereads the PrefsStore keys. Those keys were cleared on the first read, so a later
        // resume leaves the contract and due fields as they are.
        AdviserUtil.recordAction();
        super.onResume();
        // 初始化视图 
        initView();
        // 加载数据
        loadData();
        // 有合约编号时查询其他信息
        if (!StringUtils.isEmpty(contractNoEdit.getText().toString())) {
            // The available amount is asked for only when a contract number is shown.
            requestRepayment();
        }
    }

    public final void requestRepayment() {
        showLoadingDialog(this);
        if (AppContext.getShareholderCodes() != null) {
            AppContext.getShareholderCodes();
            shareholderSpinner.getSelectedItemPosition();
            AppContext.getExchangeCodes();
            shareholderSpinner.getSelectedItemPosition();
        }
        showLoadingDialog(this);
        // The query carries the session fields and "0", but no shareholder or contract value from
        // the form. ItemListAdapter handles the reply.
        JyRequestSender.queryRepayment("Z",
                AppContext.getLoginAccount(2),
                AppContext.getFundAccount(2),
                AppContext.getBranchId(),
                AppContext.getSessionId(),
                "0",
                new ItemListAdapter(this, this),
                "rzrq_zjhk", 2);

    }

    public final void clearForm() {
        // Assumes loadData has already found the views. The spinner goes back to its first row and
        // all four fields are emptied.
        shareholderSpinner.setSelection(0);
        availableAmountEdit.setText("");
        repayAmountEdit.setText("");
        dueAmountEdit.setText("");
        contractNoEdit.setText("");
    }

    @Override
    protected final void confirmExit() {
        AdviserUtil.recordAction();

        DialogUtil.showDialog(JY_ZRTJR_ZXRZRQ_ZJHKActivity.this, "交易提示",
                "确定要退出信用交易吗？",
                "确定", "取消",
                new ItemClickListener(this),
                null);
    }

    /** The repayment's reply: the form's amounts are cleared and the figures asked again. */
    static final class RepayConfirmCallback extends RequestCallback<JY_ZRTJR_ZXRZRQ_ZJHKActivity> {
        RepayConfirmCallback(Activity activity, JY_ZRTJR_ZXRZRQ_ZJHKActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply returns before anything is cleared, so the typed amount stays for
            // another try.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            DialogUtil.showDialog(owner, "交易提示", "还款已提交", "确定", null, null, null);
            // After the success dialog the amount is emptied and the available cash is asked for
            // again, which shows the loading dialog once more.
            owner.repayAmountEdit.setText("");
            owner.requestRepayment();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // The loading dialog is dismissed for every status, including failures.
            owner.dismissLoading();
        }
    }

    /** The form's figures (rzrq_zjhk): the cash the account may repay with. */
    static final class ItemListAdapter extends RequestCallback<JY_ZRTJR_ZXRZRQ_ZJHKActivity> {
        ItemListAdapter(Activity activity, JY_ZRTJR_ZXRZRQ_ZJHKActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            CreditAssetsMsg r = (CreditAssetsMsg) ptl;
            // Only the first row's balance is used. A reply with zero rows leaves the previous
            // figure in place.
            if (r.rowCount > 0) {
                owner.availableAmountEdit.setText(r.balances[0]);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** A shareholder choice asks the form's figures again. */
    static final class EditTabClickListener implements AdapterView.OnItemSelectedListener {
        private final JY_ZRTJR_ZXRZRQ_ZJHKActivity activity;

        EditTabClickListener(JY_ZRTJR_ZXRZRQ_ZJHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Choosing a shareholder only records user activity and sends no request.
            AdviserUtil.recordAction();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** "确定" on the confirmation sends the repayment. */
    static final class TabDragListener implements DialogInterface.OnClickListener {
        private final JY_ZRTJR_ZXRZRQ_ZJHKActivity activity;

        TabDragListener(JY_ZRTJR_ZXRZRQ_ZJHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendRepayment(activity);
        }
    }

    /** "取消" on the confirmation only closes it. */
    static final class ItemListClickListener implements DialogInterface.OnClickListener {
        /**
         * The activity argument is ignored.
         */
        ItemListClickListener(JY_ZRTJR_ZXRZRQ_ZJHKActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    static final class ItemClickListener implements DialogInterface.OnClickListener {
        private final JY_ZRTJR_ZXRZRQ_ZJHKActivity activity;

        ItemClickListener(JY_ZRTJR_ZXRZRQ_ZJHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The session is logged out before the activity finishes.
            AppContext.logout();
            activity.finish();
        }
    }
}
