/*
 * A warrant exercise form. Typing six characters into countEdit stores them in clientAccount and
 * sends a query. The reply fills the code, price, available quantity and account fields, and moves
 * the spinner to the matching market. The exercise button checks the entered quantity against the
 * available one and asks for confirmation. It then builds an entrust request of type "7" and
 * dispatches it, and its handler clears the form on success. State passes between the steps
 * through fields: clientAccount, marketCode, and the spinner position, which picks the shareholder
 * account from AppContext. The query has to come first, because the button refuses to go on while
 * clientAccount or the price field is empty.
 */
package com.fennovik.android.phone.jy.qzxq.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.DeviceInfo;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetRequest;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.format.DecimalText;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.common.protocol.trade.WarrantInfoResponse;
import com.fennovik.common.protocol.trade.request.TradeRequestFactory;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.StringUtils;

/**
 * 行权申请
 *
 */
public class JY_QZXQ_Activity extends JYBaseActivity {
    
    public JY_QZXQ_Activity() {
        // 1150 is this screen's page index, the same kind of number that other screens pass to
        // navigate.
        this.currentIndex = 1150;
        this.setBottomEnabled(false);
    }
    
    private Button submitButton;
    private ScrollView scrollView;
    Spinner spinner;
    /**
     * countEdit takes the typed code, volumeEdit shows the exercisable quantity from the reply,
     * entrustEdit holds the quantity to exercise, and codeEdit and accountEdit show reply values.
     */
    EditText volumeEdit, priceEdit, codeEdit, accountEdit, countEdit,entrustEdit;
    String marketCode = ""; // 市场代码
    private String selectedItem = ""; // 当前选中项
    int selectedIndex = 0; // 选中项索引
    /**
     * Set only by the text watcher once six characters are typed. It is sent as the code in both
     * the query and the entrust request.
     */
    String clientAccount;// 证券代码
    boolean useDefaultAccount = false; // 为 true 时股东代码传 "0"
    
    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.bN;
    }
    
    @Override
    protected final void initView() {
        super.initView();
        
        this.title = ResourceUtils
                .getString(R.string.dr);
        
        // When resource eU reads "0", the title button stays active with a ▼ marker, and bC
        // reading "0" removes that marker again. Otherwise the title is a fixed, disabled label.
        if (ResourceUtils.getString(R.string.eU).equals("0")) {
            toggleButton.setText(title + " ▼");
        	if (ResourceUtils.getString(R.string.bC).equals("0")) {
        		toggleButton.setText(title);
        	}
            syncSelectedIndex();
        } else {
            // 此处设置顶部。
            Logger.getInstance().info("titleName", "" + this.title);
            toggleButton.setEnabled(false);
            toggleButton.setText(this.title);
        }
        super.setTitleView(this.titleLayout);
    }
    
    @Override
    protected final void loadData() {
        super.loadData();
        scrollView = (ScrollView) this.findViewById(R.id.sU); //滚动控件
        spinner = (Spinner) this.findViewById(R.id.jI);
        countEdit = (EditText) this.findViewById(R.id.gF);
        codeEdit = (EditText) this.findViewById(R.id.gI);
        priceEdit = (EditText) this.findViewById(R.id.gG);
        volumeEdit = (EditText) this.findViewById(R.id.gE);
        accountEdit = (EditText) this.findViewById(R.id.gD);
        entrustEdit = (EditText) this.findViewById(R.id.gH);
        submitButton = (Button) this.findViewById(R.id.bd);
        
        entrustEdit.setOnFocusChangeListener(new EditTextViewFocusListener(
                this, scrollView, entrustEdit));

        submitButton.setOnClickListener(new QzxqSubmitClickListener(this));
        
        String[] values = AppContext.getAccountLabels();
        // ArrayAdapter needs a non-null array. An empty one just leaves the spinner with no
        // entries.
        if (values == null) {
            values = new String[0];
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, values);
        if (spinner != null) {
            /* 绑定adapter */
            spinner.setAdapter(adapter);
            /* 设定显示样式 */
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            /* 绑定选择监听 */
            spinner.setOnItemSelectedListener(new QzxqItemSelectedListener(this));
            // Starts on the first account. The query and submit read the spinner position
            // directly.
            spinner.setSelection(0, true);
        }
        
        // 输入框文本变化监听
        if (countEdit != null) {
            // The byte argument is ignored by the watcher's constructor.
            countEdit.addTextChangedListener(new QzxqTextWatcher(this, (byte) 0));
        }
    }
    
    /**
     * Built once with the activity and reused for every submit, unlike the query handler, which is
     * new per request.
     */
    private QzxqSubmitHandler submitHandler = new QzxqSubmitHandler(this, this);
    
    // 根据返回的市场代码选中对应的下拉项
    private void selectMarket(String code) {
        // If market codes exist, the spinner moves to the one equal to code. With codes {"1","2"},
        // "2" gives index 1, while an unknown "9" leaves index 0. Without codes, only selectedItem
        // is refreshed from the current account.
        String[] marketCodes = AppContext.getMarketCodes();
        if (marketCodes != null && marketCodes.length != 0) {
            int index = 0;
            for (int k = 0; k < marketCodes.length; k++) {
                if (code.equals(marketCodes[k])) {
                    index = k;
                    selectedIndex = k;
                    break;
                }
            }
            // The spinner is moved only when it shows another entry.
            if (spinner.getSelectedItemPosition() != index) {
                spinner.setSelection(index);
                spinner.invalidate();
            }
            return;
        }
        // A position of -1 (nothing selected) skips the account lookup.
        if (spinner.getSelectedItemPosition() >= 0
                && AppContext.getShareholderAccounts()[spinner.getSelectedItemPosition()] != null) {
            selectedItem = AppContext.getShareholderAccounts()[spinner.getSelectedItemPosition()];
        }
    }
    
    // 将查询结果填入界面
    static void showQueryResult(JY_QZXQ_Activity activity, WarrantInfoResponse response) {
        // The market id is cast to int and made text, so it can be compared with the strings from
        // AppContext.getMarketCodes().
        activity.selectMarket("" + (int) response.getMarketId());
        activity.codeEdit.setText(response.securityCode);
        DecimalText primary = new DecimalText();
        primary.setValue(response.price);
        String primaryText = primary.toString();
        DecimalText fallback = new DecimalText();
        fallback.setValue(response.fallbackPrice);
        String fallbackText = fallback.toString();
        // 价格为空或为负时改用备用价格
        if (!primaryText.startsWith(" ") && !primaryText.startsWith("-")) {
            activity.priceEdit.setText(primaryText);
        } else if (!fallbackText.startsWith(" ") && !fallbackText.startsWith("-")) {
            activity.priceEdit.setText(fallbackText);
        } else {
            activity.priceEdit.setText("");
        }
        activity.priceEdit.setFocusable(true);
        activity.volumeEdit.setText(response.availableQuantity);
        activity.accountEdit.setText(response.accountNumber);
        // The marketCode sent on submit comes from exchangeCode, not from the market id used for
        // the spinner.
        activity.marketCode = "" + (int) response.exchangeCode;
    }
    
    // 发送查询请求
    static void sendQueryRequest(JY_QZXQ_Activity activity) {
        // Dismissed by QzxqQueryHandler.onShowStatus.
        activity.showLoading(activity);
        // The shareholder account is the one at the spinner position, or "" when the position is
        // -1 or the entry is null. Credentials come from AppContext slot 1, and the reply goes to
        // a fresh QzxqQueryHandler.
        JyRequestSender.queryWarrantInfo("7", "",
                activity.spinner.getSelectedItemPosition() >= 0
                        && AppContext.getShareholderAccounts()[activity.spinner.getSelectedItemPosition()] != null
                        ? AppContext.getShareholderAccounts()[activity.spinner.getSelectedItemPosition()]
                        : "",
                AppContext.getAccount(1), AppContext.getPassword(1), activity.clientAccount, "",
                AppContext.getBranchCode(), AppContext.getClientId(), 2,
                new QzxqQueryHandler(activity, activity));
    }
    
    // 发送行权确认请求
    static void sendSubmitRequest(JY_QZXQ_Activity activity) {
        activity.showLoading(activity);
        // "0" is sent unless a selected, non-null account exists and useDefaultAccount is false.
        // In that case the account string replaces it.
        String account = "0";
        if (activity.spinner.getSelectedItemPosition() >= 0
                && AppContext.getShareholderAccounts()[activity.spinner.getSelectedItemPosition()] != null
                && !activity.useDefaultAccount) {
            account = AppContext.getShareholderAccounts()[activity.spinner.getSelectedItemPosition()];
        }
        // An empty market is written back into the field as "0", so it also stays "0" for later
        // submits.
        if (StringUtils.isEmpty(activity.marketCode)) {
            activity.marketCode = "0";
        }
        String market = activity.marketCode;
        String password = AppContext.getPassword(1);
        String code = activity.clientAccount;
        String quantity = activity.entrustEdit.getText().toString().trim();
        String price = activity.priceEdit.getText().toString().trim();
        String branchCode = AppContext.getBranchCode();
        String clientId = AppContext.getClientId();
        QzxqSubmitHandler handler = activity.submitHandler;
        // The password is logged only as asterisks.
        Logger.getInstance()
                .debug("Trade",
                String.format("\u6743\u8bc1\u884c\u6743\u786e\u8ba4\u53c2\u6570\uff1aString sJYSDM:%s, String sGDDM:%s, String sJYMM:%s,String sMMLB:%s, String sZQDM:%s, String sWTGS:%s, String sWTJG:%s,String sWTFS:%s, String sYYBDM:%s, String khh:%s, int cmdVersion:%s",
                market, account, "******", "7", code, quantity, price, "", branchCode, clientId, Integer.valueOf(1)));
        // clientAccount goes in as the code and the trimmed quantity and price as typed. The reply
        // reaches the shared submitHandler.
        NetRequest request = TradeRequestFactory.createEntrustRequest(market, account, password, "7", code,
                quantity, price, "", DeviceInfo.getInfo(), branchCode, clientId, null, null, handler, "jy_wtqr", 1);
        RequestDispatcher.getInstance().send(request);
    }
    
    @Override
    public final void onRefresh() {
        // Clearing countEdit fires the text watcher with length 0, which sends no query.
        // clientAccount and marketCode keep their values, but the empty price field blocks a new
        // submit until a query fills it again.
        this.priceEdit.setText("");
        this.countEdit.setText("");
        this.codeEdit.setText("");
        this.volumeEdit.setText("");
        this.accountEdit.setText("");
        this.entrustEdit.setText("");
    }

    /** The exercise button: a quantity within the exercisable one is confirmed, then sent. */
    static final class QzxqSubmitClickListener implements View.OnClickListener {
        private final JY_QZXQ_Activity activity;

        QzxqSubmitClickListener(JY_QZXQ_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String qty = activity.entrustEdit.getText().toString().trim();
            String error = null;
            // The checks run in order and only the first failure is shown. Example: code and price
            // set, quantity "500", available "300" gives the third message. Quantity "0" or "5a"
            // gives the second. A digit string past Long.MAX_VALUE makes Long.parseLong throw.
            if (StringUtils.isEmpty(activity.clientAccount) || StringUtils.isEmpty(activity.priceEdit.getText().toString().trim())) {
                error = "请输入权证代码";
            } else if (!qty.matches("[0-9]+") || Long.parseLong(qty) <= 0) {
                error = "请输入行权数量";
            } else if (activity.volumeEdit.getText().toString().matches("[0-9]+")
                    && Long.parseLong(qty) > Long.parseLong(activity.volumeEdit.getText().toString())) {
                error = "行权数量超过可行权数量";
            }
            if (error != null) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the positive button sends. Cancelling leaves the form as it is.
            new AlertDialog.Builder(activity).setTitle("行权确认")
                    .setMessage("权证代码：" + activity.clientAccount + "\n行权价格：" + activity.priceEdit.getText() + "\n行权数量：" + qty)
                    .setPositiveButton("确定", (d, w) -> sendSubmitRequest(activity)).setNegativeButton("取消", null).show();
        }
    }

    /** A holder account chosen: its index is the one sent. */
    static final class QzxqItemSelectedListener implements AdapterView.OnItemSelectedListener {
        private final JY_QZXQ_Activity activity;

        QzxqItemSelectedListener(JY_QZXQ_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            activity.selectedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** A whole six-digit warrant code typed asks for its exercise data. */
    static final class QzxqTextWatcher implements TextWatcher {
        private final JY_QZXQ_Activity activity;

        QzxqTextWatcher(JY_QZXQ_Activity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only text exactly six characters long sends a query. Every edit that lands on six
            // characters, such as deleting and retyping the last one, sends another. Any other
            // length leaves clientAccount as it was.
            if (s.length() == 6) {
                activity.clientAccount = s.toString();
                sendQueryRequest(activity);
            }
        }
    }

    /** The warrant's exercise data fill the form. */
    static final class QzxqQueryHandler extends RequestCallback<JY_QZXQ_Activity> {
        QzxqQueryHandler(Activity activity, JY_QZXQ_Activity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A nonzero server code shows the server's message and leaves the form unchanged.
            if (ptl.serverErrCode != 0) {
                Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            showQueryResult(owner, (WarrantInfoResponse) ptl);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Hides the loading view shown by sendQueryRequest.
            owner.dismissLoading();
        }
    }

    /** The exercise's reply: its entrust number, or the server's reason; the form is cleared after an accepted one. */
    static final class QzxqSubmitHandler extends RequestCallback<JY_QZXQ_Activity> {
        QzxqSubmitHandler(Activity activity, JY_QZXQ_Activity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A nonzero code shows the server's message. Zero shows the entrust number from the
            // TradeResponse.
            String text = ptl.serverErrCode != 0 ? ptl.serverMsg
                    : "行权委托已提交，合同号：" + ((TradeResponse) ptl).entrustNo;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            // The form is cleared only for an accepted exercise, so after a rejection the user can
            // correct and resend.
            if (ptl.serverErrCode == 0) {
                owner.onRefresh();
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }
}
