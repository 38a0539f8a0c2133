/*
 * Runs the credit-trading screen for two special repayment orders, labelled 专项买券还券 for mode 20 and
 * 专项卖券还款 for mode 21, with the mode read from the "JY_MM" preference. Once loadData or onResume
 * has built the views, a known stock code goes out through queryStockInfo, and the reply comes
 * back through OrderRequestCallback with tag 0 to onStockQueried, which fills the code box, the
 * available quantity and ten quote levels via showHolding and showQuotes. The confirm button in
 * onClick checks the inputs, builds a limit ticket and a market ticket and asks for confirmation;
 * OrderConfirmOkListener then calls sendConfirmedOrder, which sends one ticket chosen by
 * isMarketPrice and clears the form with onRefresh. Values carried in from other screens arrive
 * through Globals.prefsStore, and the spinnerReady flag stops the holder spinner from starting a
 * query when the code itself moved its selection. initViews must run before onRefresh, showQuotes
 * or any listener, because they all use the views it looks up.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.Globals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.utils.AppConstants;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.android.base.history.StockHistory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseResponse;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.StockQueryResult;
import com.fennovik.common.protocol.trade.factory.OrderFactory;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

public class MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity extends JYBaseActivity implements View.OnClickListener {

    private static final int ITEM_FLAG = AppConstants.NEW_WT;
    /**
     * Market type of the current security, taken from the query reply's getMarketType or from the
     * value passed to notifyCode.
     */
    short marketTypeValue;
    /**
     * Price box. A value of "0" means no limit price yet: queryStockInfo sends it as an empty
     * price, showQuotes replaces it with a quote price, and onRefresh puts it back to "0".
     */
    EditText etPrice;
    /**
     * Holds the reply's query option only when tradeMode is 0 and the option is non-empty;
     * showQuotes sets it to null in every other case, and onRefresh clears it too.
     */
    private String queryByOption;
    /**
     * Shareholder code carried in from the "stock_holder" preference. onResume first tries to
     * select it with selectHolderByCode and falls back to a market lookup when it is empty, null
     * or not matched; notifyCode blanks it so that the fallback is used.
     */
    private String stockHolder; /* 股东代码 */
    /**
     * Contract number read from "JY_ZRTCJ_HYBH" and shown in etContractNo. onRefresh clears it
     * unless keepPrefs is set, and onPause clears it in mode 20 whatever keepPrefs says.
     */
    private String prefContractNo;
    /**
     * In mode 20 with optionMode 1 this code, not stockCodeValue, is the one sent in the query,
     * used for the order tickets and added to the stock history.
     */
    String prefStockCode; /* 来自其它模块跳转过来的股票代码 */
    private String prefStockName; /* 来自其它模块跳转过来的股票名称 */
    /**
     * Shown in tvRepayAmount when isBuyType is true; for the other modes onResume shows
     * prefRepayAmount instead.
     */
    private String prefRepayQty; /* 来自其它模块跳转过来的应还数量 */
    private String prefRepayAmount; /* 来自其它模块跳转过来的应还金额 */
    /**
     * When non-empty, onResume selects the holder entry whose market code from
     * AppContext.getMarketCodes(2) equals this value.
     */
    private String prefMarketCode; /* 来自其它模块跳转过来的市场代码 */
    TextView tvPriceLimit;
    private TextView tvUnit;
    EditText etQuantity;
    private LinearLayout layoutHidden;
    private EditText etSecondOption;
    private TextView tvAvailableAmount; /* 可买数量 */
    /**
     * Looked up in onResume. It shows the repay quantity in buy-type modes and the repay amount in
     * the others.
     */
    private TextView tvRepayAmount; /* 应还数量 */
    LinearLayout layoutSecondOption;
    private int[] quoteColors;
    private boolean secondOptionShown; /* 是否显示序位号、约定编号等三个属性 */
    boolean querying; /* 是否查询中 */
    /**
     * Read from "JY_MM" in initView, loadData and onResume. Only 20 and 21 send queries, and
     * isBuyType counts 14, 16, 18 and 20 as buying.
     */
    int tradeMode;
    private Spinner spnStockHolder;
    private Spinner spnSecondOption;
    EditText etContractNo;
    Spinner spnContract;
    /**
     * Two rows that share one index: row 0 holds the spnContract labels and row 1 the value for
     * each label. When the resource switch is on, a non-empty value at the selected index makes
     * isMarketPrice return true.
     */
    private String[][] contractOptions;
    /**
     * Code box; after a successful lookup it shows "code<TAB>name" with only the code part
     * coloured red.
     */
    EditText stockCode;
    Button btnConfirm;
    private Button btnCancel;
    /**
     * 股票搜索框中，用户输入的代码
     */
    String stockCodeValue;
    /**
     * Name of the current security; it is filled from the query reply, from the preferences or
     * from notifyCode, and appears in the confirmation message.
     */
    String stockNameValue;
    private short stockHolderType;
    private int tradeType = 0;
    /**
     * loadData sets it to true for mode 20 and to false for mode 21, and leaves it unchanged for
     * any other mode.
     */
    private boolean isBuy = true; /* 是买入或卖出 */
    private boolean autoSubmit = false;
    private String[] priceTypeItems = new String[] { "限价委托", "市价委托" };
    /**
     * Items of spnSecondOption; the selected position is copied into optionMode by
     * ContractSpinnerSelectListener.
     */
    private String[] secondOptionItems = new String[] { "系统自动顺序还券", "指定合约还券" };
    int pendingDialog = 0;
    /**
     * Unit text from the query reply; onClick appends it to the quantity in the confirmation
     * message.
     */
    String unitSuffix = "";
    int retryCount = 0;
    int quoteOffset = 0;
    PriceTouchListener priceTouchListener = new PriceTouchListener(this, (byte) 0);
    private final TextWatcher priceWatcher = new PriceTextWatcher2(this);
    private final TextWatcher codeWatcher = new QuantityTextWatcher3(this, (byte) 0);
    private final TextWatcher quantityWatcher = new QuantityTextWatcher3(this, (byte) 0);
    /**
     * Limit ticket built in onClick; sendConfirmedOrder sends it when isMarketPrice is false.
     */
    OrderProtocol orderTracket = null;
    /**
     * Market ticket built alongside orderTracket; sendConfirmedOrder sends it when isMarketPrice
     * is true.
     */
    MarketOrderProtocol confirmTicket = null;
    boolean manualRefresh = false;
    /**
     * False means the next selection event of spnStockHolder came from selectHolderByName;
     * StockSpinnerSelectListener consumes that event by setting the flag back to true instead of
     * starting a query.
     */
    boolean spinnerReady = true;
    boolean initialSelect = true;
    /**
     * onPause sets this before calling onRefresh so that the contract number preferences and the
     * repay text survive that one call; onRefresh resets it to false at its end, so every later
     * call clears them again.
     */
    private boolean keepPrefs = false;
    int optionMode = 0; /* 合约选择方式：0 选择证券，1 输入合约号 */
    boolean submitting = false;
    /**
     * Attached to the code box through lifecycle in onResume when a code is known, and detached
     * again by lifecycle.stop on cancel and confirm.
     */
    Runnable delayedCheck = new DelayedStockCheck(this);
    /**
     * Indexes 0–4 hold the views b0..b4 and indexes 5–9 hold s0..s4, matching the order of
     * quotePrices.
     */
    TextView[] quotePriceViews = new TextView[10];
    QuoteRowListener quoteRowListener = new QuoteRowListener(this, (byte) 0);
    /**
     * Clickable rows in the same index order as quotePriceViews, so QuoteRowListener can map the
     * clicked row to a price by its index.
     */
    LinearLayout[] layoutQuoteRows = new LinearLayout[10];
    /**
     * Parallel to layoutQuoteRows. showQuotes replaces this array with the reply's array, and
     * onRefresh then overwrites that same array in place.
     */
    String[] quotePrices;
    private String[] quoteAmounts;
    private int[] quoteColorIndex;
    private boolean quotesReady;
    private boolean quotesLoaded;
    /**
     * The price at the last query or the last automatic fill; PriceFocusListener2 compares the box
     * against it to avoid querying again when the price has not changed.
     */
    String lastPriceText;

    /**
     * Fills the ten quote slots with empty text and colour index 0 so that the arrays are usable
     * before any reply arrives.
     */
    public MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity() {
        currentIndex = 1305;
        setBottomEnabled(false);
        // Reads the "GO" value that onPause writes on its way out.
        pendingFlags = Globals.prefsStore.getInt("GO");
        quotePrices = new String[10];
        quoteAmounts = new String[10];
        quoteColorIndex = new int[10];
        for (int i = 0; i < 10; i++) {
            quotePrices[i] = "";
            quoteAmounts[i] = "";
            quoteColorIndex[i] = 0;
        }
        quotesReady = false;
        quotesLoaded = false;
        lastPriceText = "";
    }

    /**
     * Must run before showQuotes, resetQuoteBackground or QuoteRowListener touch the two arrays;
     * initViews calls it on every pass, so the views are looked up again each time.
     */
    private void bindQuoteViews() {
        quotePriceViews[0] = (TextView) findViewById(R.id.b0);
        quotePriceViews[1] = (TextView) findViewById(R.id.b1);
        quotePriceViews[2] = (TextView) findViewById(R.id.b2);
        quotePriceViews[3] = (TextView) findViewById(R.id.b3);
        quotePriceViews[4] = (TextView) findViewById(R.id.b4);
        quotePriceViews[5] = (TextView) findViewById(R.id.s0);
        quotePriceViews[6] = (TextView) findViewById(R.id.s1);
        quotePriceViews[7] = (TextView) findViewById(R.id.s2);
        quotePriceViews[8] = (TextView) findViewById(R.id.s3);
        quotePriceViews[9] = (TextView) findViewById(R.id.s4);
        layoutQuoteRows[0] = (LinearLayout) findViewById(R.id.linear0);
        layoutQuoteRows[1] = (LinearLayout) findViewById(R.id.linear1);
        layoutQuoteRows[2] = (LinearLayout) findViewById(R.id.linear2);
        layoutQuoteRows[3] = (LinearLayout) findViewById(R.id.linear3);
        layoutQuoteRows[4] = (LinearLayout) findViewById(R.id.linear4);
        layoutQuoteRows[5] = (LinearLayout) findViewById(R.id.linear_1);
        layoutQuoteRows[6] = (LinearLayout) findViewById(R.id.linear_2);
        layoutQuoteRows[7] = (LinearLayout) findViewById(R.id.linear_3);
        layoutQuoteRows[8] = (LinearLayout) findViewById(R.id.linear_4);
        layoutQuoteRows[9] = (LinearLayout) findViewById(R.id.linear_5);
        //注册五档行情项的点击事件
        for (int i = 0; i < quotePriceViews.length; i++) {
            layoutQuoteRows[i].setOnClickListener(quoteRowListener);
        }
    }

    /**
     * Modes 14, 16, 18 and 20 count as buying; 21 and every other value fall to the selling side
     * for labels, hints, the unit and which quote level fills the price.
     */
    final boolean isBuyType() {
        return tradeMode == 16 || tradeMode == 18
                || tradeMode == 20 || tradeMode == 14;
    }

    /**
     * The result can only be true when the xz_priceonly_market_enable switch is 1; then a
     * non-empty value at the selected spnContract index means market pricing and an empty one
     * means limit pricing.
     */
    final boolean isMarketPrice() {
        boolean ret = false;
        if (ResourceUtils.getInteger(R.integer.xz_priceonly_market_enable) == 1) {
            int idx = spnContract.getSelectedItemPosition();
            // initContractSpinner fills contractOptions before any call can reach this point, but
            // a null table is still treated as limit pricing.
            if (contractOptions == null) {
                ret = false;
            }
            else {
                ret = StringUtils.isEmpty(contractOptions[1][idx]) == false;
            }
        }
        return ret;
    }

    /**
     * 重置五档的背景颜色
     */
    final void resetQuoteBackground() {
        layoutQuoteRows[0].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[1].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[2].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[3].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[4].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[5].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[6].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[7].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[8].setBackgroundColor(Color.WHITE);
        layoutQuoteRows[9].setBackgroundColor(Color.WHITE);
    }

    /**
     * 发送已确认的委托：市价委托或限价委托，随后清空界面
     */
    final void sendConfirmedOrder() {
        // The request goes out and onRefresh clears the form straight away without waiting for the
        // reply; the ticket already holds every value it needs, so clearing the inputs does not
        // change what is sent.
        beginSubmit(this);
        if (isMarketPrice()) {
            // Tag 1 makes the callback show the order number in a dialog when the reply arrives.
            JyRequestSender.sendMarketOrder(confirmTicket, new OrderRequestCallback(this, this, 1));
        }
        else {
            JyRequestSender.sendLimitOrder(orderTracket, new OrderRequestCallback(this, this, 1));
        }
        onRefresh();
    }

    /**
     * Maps mode 20 to "BQ" and mode 21 to "SQ"; any other mode gets an empty string, and this code
     * is used both in the query and in both tickets.
     */
    private static String getOrderTypeCode(int type) {
        String tradeTypeCode = "";
        switch (type) {
        case 20:
            tradeTypeCode = "BQ";
            break;
        case 21:
            tradeTypeCode = "SQ";
            break;
        }
        return tradeTypeCode;
    }

    /**
     * Returns the first of the three values that is neither empty nor "---", or defaultValue when
     * all three fail. Example: ("---", "10.50", "10.20", "0") returns "10.50", and ("", "---", "",
     * "0") returns "0".
     */
    private static String firstValid(String preferred, String price2,
            String price3, String defaultValue) {
        String price = preferred;
        if (StringUtils.isEmpty(price) || price.equals("---")) {
            if (!StringUtils.isEmpty(price2) && !price2.equals("---")) {
                price = price2;
            }
            else if (!StringUtils.isEmpty(price3) && !price3.equals("---")) {
                price = price3;
            }
            else {
                price = defaultValue;
            }
        }
        return price;
    }

    /**
     * Despite its parameter name, this takes a market code. It keeps the current holder when that
     * holder's market matches, otherwise it takes the first holder with that market, and index 0
     * when none matches.
     */
    private void selectHolderByName(String stockCode) {
        int current = spnStockHolder.getSelectedItemPosition();
        String[] codes = AppContext.getMarketCodes(2);
        // With no market codes the spinner is left alone and spinnerReady is not touched.
        if (codes == null || codes.length == 0) {
            return;
        }
        int found = current;
        // Example: with market codes {"1", "0"}, the current index 0 and the argument "0", the
        // loop finds index 1, so the spinner moves to 1 and spinnerReady becomes false.
        if (!stockCode.equals(codes[current])) {
            found = 0;
            for (int i = 0; i < codes.length; i++) {
                if (stockCode.equals(codes[i])) {
                    found = i;
                    break;
                }
            }
        }
        if (this.spnStockHolder.getSelectedItemPosition() != found) {
            // The selection event that setSelection triggers is swallowed by
            // StockSpinnerSelectListener through this flag; otherwise changing the holder would
            // start a second query for the same code.
            spinnerReady = false;
            spnStockHolder.setSelection(found);
            spnStockHolder.invalidate();
        }
        else {
            spinnerReady = true;
        }
    }

    /**
     * The callers pass the buyable quantity as the first argument and the available shares as the
     * second. Buy-type modes show the first and the others show the second, with "0" for an empty
     * value; availableAmt is only printed.
     */
    private void showHolding(String stockCode, String availableQty,
            String availableAmt) {
        System.out.println(java.lang.String.format(
                "kmsl:%s,gfkys:%s,kyje:%s", stockCode, availableQty,
                availableAmt));
        if (isBuyType()) {
            if (StringUtils.isEmpty(stockCode)) {
                tvAvailableAmount.setText("0");
            }
            else {
                tvAvailableAmount.setText(stockCode);
            }

        }
        else {
            if (StringUtils.isEmpty(availableQty)) {
                tvAvailableAmount.setText("0");
            }
            else {
                tvAvailableAmount.setText(availableQty);
            }
        }
    }

    /**
     * Expects at least ten entries in each array and colour indexes of 0 to 2 into the green,
     * black and red palette below. Indexes 0–4 go to b0..b4 with amounts in tv_s0..tv_s4, and 5–9
     * go to s0..s4 with amounts in tv_bs0..tv_bs4; an empty entry shows "---".
     */
    private void showQuotes(String[] prices, String[] amounts,
            int[] colorIndex, String closePrice, String nuit,
            String queryByOption) {

        for (int i = 0; i < amounts.length; i++) {
            System.out.println(java.lang.String.format(
                    "hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s",
                    i, prices[i], i, colorIndex[i], i, amounts[i]));
        }

        if (tradeMode == 0 && !StringUtils.isEmpty(queryByOption)) {
            this.queryByOption = queryByOption;
        }
        else {
            this.queryByOption = null;
        }

        // Colour index 0 maps to green, 1 to black and 2 to red; onRefresh uses index 1, so a
        // cleared quote shows in black.
        int[] newHqColors = new int[] { Color.GREEN, Color.BLACK, Color.RED };

        // The arrays are kept by reference, so QuoteRowListener reads the prices of the latest
        // reply.
        quoteColorIndex = colorIndex;
        quotePrices = prices;
        quoteAmounts = amounts;

        TextView tvStockNameUnit = (TextView) findViewById(R.id.zhengquanzhuan_stockName);
        if (tvStockNameUnit != null) {
            tvStockNameUnit.setText(nuit);
        }

        quotePriceViews[0].setSelected(true);
        if (StringUtils.isEmpty(prices[0])) {
            quotePriceViews[0].setText("---");
        }
        else {
            quotePriceViews[0].setText(prices[0]);
        }
        quotePriceViews[0].setTextColor(newHqColors[colorIndex[0]]);

        TextView s0 = (TextView) findViewById(R.id.tv_s0);
        s0.setSelected(true);
        if (StringUtils.isEmpty(amounts[0])) {
            s0.setText("---");
        }
        else {
            s0.setText(amounts[0]);
        }

        quotePriceViews[1].setSelected(true);
        if (StringUtils.isEmpty(prices[1])) {
            quotePriceViews[1].setText("---");
        }
        else {
            quotePriceViews[1].setText(prices[1]);
        }
        quotePriceViews[1].setTextColor(newHqColors[colorIndex[1]]);
        TextView s1 = (TextView) findViewById(R.id.tv_s1);
        s1.setSelected(true);
        if (StringUtils.isEmpty(amounts[1])) {
            s1.setText("---");
        }
        else {
            s1.setText(amounts[1]);
        }

        quotePriceViews[2].setSelected(true);
        if (StringUtils.isEmpty(prices[2])) {
            quotePriceViews[2].setText("---");
        }
        else {
            quotePriceViews[2].setText(prices[2]);
        }
        quotePriceViews[2].setTextColor(newHqColors[colorIndex[2]]);
        TextView s2 = (TextView) findViewById(R.id.tv_s2);
        s2.setSelected(true);
        if (StringUtils.isEmpty(amounts[2])) {
            s2.setText("---");
        }
        else {
            s2.setText(amounts[2]);
        }

        quotePriceViews[3].setSelected(true);
        if (quotePriceViews[3] != null) {
            if (StringUtils.isEmpty(prices[3])) {
                quotePriceViews[3].setText("---");

            }
            else {
                quotePriceViews[3].setText(prices[3]);
            }
            quotePriceViews[3].setTextColor(newHqColors[colorIndex[3]]);
        }
        TextView s3 = (TextView) findViewById(R.id.tv_s3);
        s3.setSelected(true);
        if (s3 != null) {
            if (StringUtils.isEmpty(amounts[3])) {
                s3.setText("---");
            }
            else {
                s3.setText(amounts[3]);
            }

        }

        quotePriceViews[4].setSelected(true);
        if (quotePriceViews[4] != null) {
            if (StringUtils.isEmpty(prices[4])) {
                quotePriceViews[4].setText("---");

            }
            else {
                quotePriceViews[4].setText(prices[4]);
            }
            quotePriceViews[4].setTextColor(newHqColors[colorIndex[4]]);
        }
        TextView s4 = (TextView) findViewById(R.id.tv_s4);
        s4.setSelected(true);
        if (s4 != null) {
            if (StringUtils.isEmpty(amounts[4])) {
                s4.setText("---");
            }
            else {
                s4.setText(amounts[4]);
            }
        }

        quotePriceViews[5].setSelected(true);
        if (StringUtils.isEmpty(prices[5])) {
            quotePriceViews[5].setText("---");

        }
        else {
            quotePriceViews[5].setText(prices[5]);
        }
        quotePriceViews[5].setTextColor(newHqColors[colorIndex[5]]);
        TextView b0 = (TextView) findViewById(R.id.tv_bs0);
        b0.setSelected(true);
        if (StringUtils.isEmpty(amounts[5])) {
            b0.setText("---");
        }
        else {
            b0.setText(amounts[5]);
        }

        quotePriceViews[6].setSelected(true);
        if (StringUtils.isEmpty(prices[6])) {
            quotePriceViews[6].setText("---");

        }
        else {
            quotePriceViews[6].setText(prices[6]);
        }
        quotePriceViews[6].setTextColor(newHqColors[colorIndex[6]]);
        TextView b1 = (TextView) findViewById(R.id.tv_bs1);
        b1.setSelected(true);
        if (StringUtils.isEmpty(amounts[6])) {
            b1.setText("---");
        }
        else {
            b1.setText(amounts[6]);
        }

        quotePriceViews[7].setSelected(true);
        if (StringUtils.isEmpty(prices[7])) {
            quotePriceViews[7].setText("---");

        }
        else {
            quotePriceViews[7].setText(prices[7]);
        }
        quotePriceViews[7].setTextColor(newHqColors[colorIndex[7]]);
        TextView b2 = (TextView) findViewById(R.id.tv_bs2);
        b2.setSelected(true);
        if (StringUtils.isEmpty(amounts[7])) {
            b2.setText("---");
        }
        else {
            b2.setText(amounts[7]);
        }

        quotePriceViews[8].setSelected(true);
        if (quotePriceViews[8] != null) {
            if (StringUtils.isEmpty(prices[8])) {
                quotePriceViews[8].setText("---");

            }
            else {
                quotePriceViews[8].setText(prices[8]);
            }
            quotePriceViews[8].setTextColor(newHqColors[colorIndex[8]]);
        }
        TextView b3 = (TextView) findViewById(R.id.tv_bs3);
        b3.setSelected(true);
        if (b3 != null) {
            if (StringUtils.isEmpty(amounts[8])) {
                b3.setText("---");
            }
            else {
                b3.setText(amounts[8]);
            }
        }

        quotePriceViews[9].setSelected(true);
        if (quotePriceViews[9] != null) {
            if (StringUtils.isEmpty(prices[9])) {
                quotePriceViews[9].setText("---");

            }
            else {
                quotePriceViews[9].setText(prices[9]);
            }
            quotePriceViews[9].setTextColor(newHqColors[colorIndex[9]]);
        }
        TextView b4 = (TextView) findViewById(R.id.tv_bs4);
        b4.setSelected(true);
        if (b4 != null) {
            if (StringUtils.isEmpty(amounts[9])) {
                b4.setText("---");
            }
            else {
                b4.setText(amounts[9]);
            }
        }

        // Fills the price only in limit mode and only while the box parses to zero, so a price the
        // user typed is never replaced by a quote.
        if (isMarketPrice() == false && etPrice != null) {
            String p = null;
            p = etPrice.getText().toString().trim();
            if (NumberUtils.parseFloat(etPrice.getText().toString().trim()) == 0f) {
                // Buy-type modes prefer level 5, then level 0, then the close price; the others
                // prefer level 0, then level 5. Example: when buying with prices[5] "---" and
                // prices[0] "9.80", the box becomes "9.80".
                if (isBuyType()) {
                    p = firstValid(prices[5], prices[0], closePrice, "0");
                }
                else {
                    p = firstValid(prices[0], prices[5], closePrice, "0");
                }
                etPrice.setText(p);
                // Recording the filled price keeps PriceFocusListener2 from querying again just
                // because the box was filled automatically.
                lastPriceText = etPrice.getText().toString().trim();
            }
        }
    }

    /**
     * Maps a numeric code to a market code by ranges tested in order, so 360000–369999, also
     * listed for "2", always gets "0". Examples: 000001 parses to 1 and gives "0", 400123 gives
     * "4", 900010 gives "3", and 600000 or 0 fall through to "1".
     */
    private static String getMarketCode(String stockCode) {
        if (!NumberUtils.isInteger(stockCode)) {
            // Callers append this result to "", so a code that is not numeric becomes the text
            // "null", which selectHolderByName then compares against the market codes.
            return null;
        }
        String marketCode = "";
        int stockCodeN = Integer.parseInt(stockCode);
        if ((stockCodeN > 0 && stockCodeN <= 9999)
                || (stockCodeN >= 70000 && stockCodeN <= 129999)
                || (stockCodeN >= 131800 && stockCodeN <= 131999)
                || (stockCodeN >= 150000 && stockCodeN <= 189999)
                || (stockCodeN >= 300000 && stockCodeN <= 309999)
                || (stockCodeN >= 360000 && stockCodeN <= 389999)
                || (stockCodeN >= 30000 && stockCodeN <= 32999)
                || (stockCodeN >= 38000 && stockCodeN <= 39999)) {
            marketCode = "0";
        }
        else if ((stockCodeN >= 200000 && stockCodeN <= 200999)
                || (stockCodeN >= 205000 && stockCodeN <= 209999)
                || (stockCodeN >= 270000 && stockCodeN <= 289999)
                || (stockCodeN >= 360000 && stockCodeN <= 369999)) {
            marketCode = "2";
        }
        else if ((stockCodeN >= 900000 && stockCodeN <= 900999)
                || (stockCodeN >= 938000 && stockCodeN <= 938999)
                || (stockCodeN == 939988)) {
            marketCode = "3";
        }
        else if ((stockCodeN >= 400000 && stockCodeN <= 499999)) {
            marketCode = "4";
        }
        else {
            marketCode = "1";
        }
        return marketCode;
    }

    /**
     * Returns at once while querying is set. isFirst adds a loading dialog before the shared one,
     * and refresh rebuilds the price-type spinner and leaves the holder and market codes empty.
     */
    final void queryStockInfo(boolean isFirst, boolean refresh) {
        if (querying) {
            return;
        }
        if (refresh) {
            loading = false;
        }
        manualRefresh = refresh;
        String price = null;

        if (isMarketPrice()) {
            price = "";
        }
        else {
            price = etPrice.getText().toString().trim();
            // A price of "0" goes out as an empty price, the same as market pricing.
            if (price.equals("0")) {
                price = "";
            }
        }
        lastPriceText = price;/* 交易价格记录下来 */
        if (isFirst) {
            showLoading(this);
        }

        String priceType = null;
        // A refresh rebuilds the spinner below and reads priceType again, so a refresh query
        // carries the reset option.
        if (contractOptions != null) {
            priceType = contractOptions[1][spnContract.getSelectedItemPosition()];
        }

        String stockHolderSZ = "";
        String priceString = "";
        // With no holder codes, both codes stay empty; a refresh also leaves them empty, so the
        // server is asked without a holder.
        if (AppContext.getHolderCodes(2) == null) {
            stockHolderSZ = "";
        }
        else if (!refresh) {
            /**
             * 股东代码
             */
            stockHolderSZ = AppContext.getHolderCodes(2)[spnStockHolder
                    .getSelectedItemPosition()];
            priceString = AppContext.getMarketCodes(2)[spnStockHolder
                    .getSelectedItemPosition()];
        }
        if (refresh) {
            // Rebuilding the spinner resets it to index 0, so a refresh query always carries the
            // first price-type value.
            initContractSpinner();
            spnContract.setSelection(0, true);
            if (contractOptions != null) {
                priceType = contractOptions[1][spnContract.getSelectedItemPosition()];
            }
        }
        submitting = false;

        showLoading(this);
        // Only modes 20 and 21 send a request; any other mode just shows the loading dialog. Mode
        // 20 sends prefStockCode instead of stockCodeValue when optionMode is 1.
        if (20 == tradeMode) {
            JyRequestSender.queryTradeInfo(priceString,
                    stockHolderSZ,
                    AppContext.getUserInfo(2),
                    optionMode == 0 ? stockCodeValue : prefStockCode, /* 证券代码 */
                    priceType,
                    AppContext.getBranchCode(),
                    AppContext.getFundAccount(),
                    AppContext.getAccountInfo(2),
                    getOrderTypeCode(tradeMode), /* 交易类型 */
                    isMarketPrice() ? "1" : "0",
                    price,
                    "", "", "5",
                    optionMode == 0 ? "" : etContractNo.getText().toString(), /* 手动输入合约编号时，填充 */
                    new OrderRequestCallback(this, this, 0));
        }
        else if (21 == tradeMode) {
            JyRequestSender.queryTradeInfo(priceString,
                    stockHolderSZ,
                    AppContext.getUserInfo(2),
                    stockCodeValue, /* 证券代码 */
                    priceType,
                    AppContext.getBranchCode(),
                    AppContext.getFundAccount(),
                    AppContext.getAccountInfo(2),
                    getOrderTypeCode(tradeMode), /* 交易类型 */
                    isMarketPrice() ? "1" : "0",
                    price,
                    "", "", "5",
                    optionMode == 0 ? "" : etContractNo.getText().toString(), /* 手动输入合约编号时，填充 */
                    new OrderRequestCallback(this, this, 0));
        }
    }

    /**
     * 按股东代码选择交易账户；已是当前账户或找不到时返回 false
     */
    private boolean selectHolderByCode(String str) {
        boolean valid = true;
        int idx = spnStockHolder.getSelectedItemPosition();

        // Unlike selectHolderByName, this leaves spinnerReady unchanged, so the selection it makes
        // can reach StockSpinnerSelectListener and start a query for the current code.
        if (StringUtils.isEmpty(str) == false) {
            String[] handlers = AppContext.getHolderCodes(2);
            if (str.equals(handlers[idx]) == false) {
                int count = handlers.length;
                for (int i = 0; i < count; i++) {
                    if (str.equals(handlers[i])) {
                        spnStockHolder.setSelection(i);
                        return valid;
                    }
                }
            }
            valid = false;
        }
        else {
            String marketCode = null;
            if (StringUtils.isEmpty(marketCode) == false) {
                String[] markets = AppContext.getMarketCodes(2);
                if (marketCode.equals(markets[idx]) == false) {
                    int count = markets.length;
                    for (int i = 0; i < count; i++) {
                        if (marketCode.equals(markets[i])) {
                            spnStockHolder.setSelection(i);
                            return valid;
                        }
                    }
                }
            }
            valid = false;
        }
        return valid;
    }

    /**
     * Called from loadData and again on every onResume, so the adapters, listeners and view
     * lookups are rebuilt each time.
     */
    protected void initViews() {
        spnStockHolder = (Spinner) findViewById(R.id.stock_holder);
        if (spnStockHolder != null) {
            // A missing holder list gives an empty adapter rather than a null one.
            String[] holders = AppContext.getShareholderNames();
            if (holders == null) {
                holders = new String[0];
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, holders);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStockHolder.setAdapter(adapter);
            spnStockHolder.setOnItemSelectedListener(new StockSpinnerSelectListener(this));
        }

        prefContractNo = Globals.prefsStore.getString("JY_ZRTCJ_HYBH");
        prefRepayAmount = Globals.prefsStore.getString("YHJE");
        etContractNo = (EditText) findViewById(R.id.et_o_occuracy_no);

        try {
            if (!StringUtils.isEmpty(prefContractNo)) {
                // The contract number is shown as black text over its whole length.
                SpannableString ss = new SpannableString(prefContractNo);
                ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
                        prefContractNo.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                etContractNo.setText(ss);
                // tvRepayAmount is only looked up in onResume, so the first pass through here can
                // throw; the catch below lets initViews continue with the price box.
                tvRepayAmount.setText(prefRepayQty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        etPrice = (EditText) findViewById(R.id.et_o_stock_price);
        // Removing before adding keeps repeated initViews calls from registering the same watcher
        // twice.
        etPrice.removeTextChangedListener(priceWatcher);
        etPrice.addTextChangedListener(priceWatcher);
        etPrice.setKeyListener(new PriceKeyListener2(this));
        etPrice.setOnFocusChangeListener(new PriceFocusListener2(this));
        etPrice.setOnTouchListener(new PriceTouchListener3(this));

        tvPriceLimit = (TextView) findViewById(R.id.tv_khzdjze);
        // Needs spnStockHolder to already have its adapter, because initContractSpinner reads the
        // holder's market code.
        initContractSpinner();

        stockCode = (EditText) findViewById(R.id.et_o_stock_code);
        // The click handler for the picker and the text watcher are attached only in mode 21 or
        // when optionMode is 0; otherwise the box gets only the touch listener.
        if (21 == tradeMode || optionMode == 0) {
            stockCode.setOnClickListener(this);
            stockCode.removeTextChangedListener(codeWatcher);
            stockCode.addTextChangedListener(codeWatcher);
        }
        stockCode.setOnTouchListener(new StockCodeTouchListener(this));

        // 数量
        etQuantity = (EditText) findViewById(R.id.et_o_stock_num);
        if (etQuantity != null) {
            if (isBuyType()) {
                etQuantity
                        .setHint(ResourceUtils.getString(R.string.zxrzrq_xh_rlxd_xyrz_qhzq_et_o_stock_num_buy_hint_text));
            } else {
                etQuantity
                        .setHint(ResourceUtils.getString(R.string.zxrzrq_xh_rlxd_xyrz_qhzq_et_o_stock_num_sale_hint_text));
            }
        }

        etQuantity.setOnTouchListener(new QuantityTouchListener3(this));

        // 可买
        TextView tvAvailableCaption = (TextView) findViewById(R.id.tv_khzdjze_keyong);
        if (tvAvailableCaption != null) {
            tvAvailableCaption.setOnClickListener(this);
            if (isBuyType()) {
                tvAvailableCaption.setText("可买数量:");
            } else {
                tvAvailableCaption.setText("可卖数量:");
            }
        }

        layoutHidden = (LinearLayout) findViewById(R.id.linear00);
        // This block stays hidden and nothing here shows it again.
        layoutHidden.setVisibility(View.GONE);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        // 确认按钮
        if (isBuyType()) {
            btnConfirm
                    .setText("确定买入");
        } else {
            btnConfirm
                    .setText("确定卖出");
        }
        tvAvailableAmount = (TextView) findViewById(2131493228);

        // Binds the quote views after the buttons; everything that reads the quote arrays runs
        // after initViews returns.
        this.bindQuoteViews();

        layoutSecondOption = (LinearLayout) findViewById(R.id.linear0_afgffa);
        spnSecondOption = (Spinner) findViewById(R.id.spgaxwjh);

        // Disabled, so the user cannot change the repayment choice; the listener still copies the
        // adapter's selected position into optionMode.
        spnSecondOption.setEnabled(false);
        if (spnSecondOption != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, secondOptionItems);

            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSecondOption.setAdapter(adapter);
            spnSecondOption.setOnItemSelectedListener(new ContractSpinnerSelectListener(this));
        }
    }

    /**
     * When the switch is on, holder markets "0" and "2" get one label/value pair, "1" and "3"
     * another, and any other market the default pair; when it is off, the default pair is used and
     * the spinner is disabled.
     */
    final void initContractSpinner() {
        spnContract = (Spinner) findViewById(R.id.spgaxwjhzzjzjhs);

        if (ResourceUtils.getInteger(R.integer.xz_priceonly_market_enable) == 1) {

            int selectedHolderPosition = spnStockHolder
                    .getSelectedItemPosition();
            String stockHolder = AppContext.getMarketCodes(2)[selectedHolderPosition];

            if (stockHolder.equals("0") || stockHolder.equals("2")) {
                contractOptions = new String[][] { ResourceUtils.getStringArray(R.array.gddm_shsz_contract),
                        ResourceUtils.getStringArray(R.array.gddm_shsz_contract_values) };
            }
            else if (stockHolder.equals("1") || stockHolder.equals("3")) {
                contractOptions = new String[][] {
                        ResourceUtils.getStringArray(R.array.gddm_c_contract),
                        ResourceUtils.getStringArray(R.array.gddm_c_contract_values) };
            }
            else {
                contractOptions = new String[][] {
                        ResourceUtils.getStringArray(R.array.contract_spinner_options0),
                        ResourceUtils.getStringArray(R.array.contract_spinner_values0) };
            }
        }
        else {
            contractOptions = new String[][] {
                    ResourceUtils.getStringArray(R.array.contract_spinner_options0),
                    ResourceUtils.getStringArray(R.array.contract_spinner_values0) };
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, contractOptions[0]);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnContract.setAdapter(spinnerAdapter);
        spnContract
                .setOnItemSelectedListener(new PriceTypeSpinnerListener(this));
        // Resets to the first entry each time, so a rebuild always drops any earlier price-type
        // choice.
        spnContract.setSelection(0, true);
        if (ResourceUtils.getInteger(R.integer.xz_priceonly_market_enable) == 1) {
            spnContract.setEnabled(true);
        }
        else {
            spnContract.setEnabled(false);
        }
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.my_jy_zrtjr_zxrzrq_mqhqhk;
    }

    @Override
    protected final void onViewAttached(View view) {
        AdviserUtil.recordUserAction();
        onRefresh();
        Globals.prefsStore.putInt("JY_HOME", tradeMode);
        Globals.prefsStore.putString("JY_RZRQ_HYLB", "02");
        if (tradeMode == 20) {
            Globals.prefsStore.putString("JY_RZRQ_HYFX", "1");
        }
        else {
            Globals.prefsStore.putString("JY_RZRQ_HYFX", "0");
        }
        Globals.prefsStore.putInt("ITEM_ID", 1305);
        navigate(1318, Globals.prefsStore, -1, false);
    }

    /**
     * A count of 0 only hides the loading dialog. More than one match opens a chooser whose choice
     * is applied when it closes, and exactly one match is applied directly from entry 0.
     */
    public final void onStockQueried(BaseResponse msg) {
        StockQueryResult stockQueryResult = (StockQueryResult) msg;

        dismissLoading();
        // Reset here so that a later change of holder by the user can start a query again.
        spinnerReady = true;

        if (stockQueryResult.count != 0) {
            if (stockQueryResult.count > 1) {
                View root = View.inflate(this,
                        R.layout.my_jy_zrt_zhengquancodename, null);
                TextView tvMessage = (TextView) root
                        .findViewById(R.id.share_search_tips);
                // The prompt names the typed code and says it exists in several markets, asking
                // the user to pick one.
                tvMessage.setText(java.lang.String.format(
                        "您输入的证券代码\"%s\""
                                + "在多个市场中存在，请选择您要操作的证券",
                        stockCodeValue));
                Spinner spnStocks = (Spinner) root
                        .findViewById(R.id.share_search_stockname);
                ArrayAdapter<String> adapterList = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, stockQueryResult
                                .getStockNames());
                adapterList
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnStocks.setAdapter(adapterList);
                spnStocks
                        .setOnItemSelectedListener(new StockDialogSpinnerListener(this));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(root).setTitle("请选择证券名称").setPositiveButton(
                        android.R.string.ok, new StockDialogOkListener(this));
                AlertDialog dlg = builder.create();
                // The chooser is applied on dismiss, so both the OK button, which only dismisses,
                // and any other way of closing it apply the entry shown in its spinner.
                dlg.setOnDismissListener(new StockDialogDismissListener(this, spnStocks,
                        stockQueryResult));
                dlg.show();

            }
            else {
                stockNameValue = stockQueryResult.getStockName(0);
                stockCodeValue = stockQueryResult.getStockCode(0);
                // Red covers only the code part of "code<TAB>name".
                SpannableString ss = new SpannableString((stockCodeValue + "\t" + stockNameValue));
                ss.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        stockCodeValue.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stockCode.setText(ss);
                showHolding(stockQueryResult.getBuyableQty(0), stockQueryResult.getAvailableShares(0),
                        stockQueryResult.getAvailableFunds(0));
                this.marketTypeValue = stockQueryResult.getMarketType(0);
                unitSuffix = stockQueryResult.getUnit(0);
                String str_maxbuycount = "" + stockQueryResult.getMaxBuyCount(0);
                String str_credit_surplus = "" + stockQueryResult.getCreditSurplus(0);
                showQuotes(stockQueryResult.getPrices(0),
                        stockQueryResult.getAmounts(0),
                        stockQueryResult.getColorIndexes(0),
                        stockQueryResult.getClosePrice(0),
                        stockQueryResult.getUnit(0),
                        stockQueryResult.getQueryOption(0));

                // Moves the holder spinner to a holder of the market the reply reports.
                selectHolderByName("" + (int) stockQueryResult.getMarketCode(0));

                selectHolderByName("" + (int) stockQueryResult.getMarketCode(0));

            }
        }
    }

    @Override
    public final void notifyCode(short stockHolder, String stockCode,
            String stockName, short marketType) {
        this.stockCodeValue = stockCode;
        this.stockHolderType = stockHolder;
        this.stockNameValue = stockName;
        this.marketTypeValue = marketType;
        // The holder is chosen from the code's numeric range through getMarketCode before any
        // reply arrives.
        selectHolderByName(getMarketCode(stockCode) + "");
        this.stockHolder = "";

        this.manualRefresh = true;
    }

    @Override
    protected final void initView() {
        super.initView();
        tradeMode = Globals.prefsStore.getInt("JY_MM");

        if (20 == tradeMode) {
            this.toggleButton.setText("专项买券还券");
        }
        else if (21 == tradeMode) {
            this.toggleButton.setText("专项卖券还款");
        }

        this.titleRightButton.setText("负债合约");
    }

    @Override
    protected final void onTitleClick(View v) {
        AdviserUtil.recordUserAction();
        super.onTitleClick(v);
        hideKeyboard(this.etPrice);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        tradeMode = Globals.prefsStore.getInt("JY_MM");
        if (tradeMode == 20) {
            isBuy = true;
        }
        else if (tradeMode == 21) {
            isBuy = false;
        }
        initViews();

        quoteColors = new int[] { Color.GREEN, Color.WHITE, Color.RED };
    }

    @Override
    public final void onBackKey() {
        // Every back press also clears the form.
        super.onBackKey();
        onRefresh();
    }

    @Override
    protected final void requireLogin() {
    }

    @Override
    public final void onRefresh() {
        spnStockHolder.setSelection(0);
        querying = false;
        queryByOption = null;

        Globals.prefsStore.putString("HQ_STOCKCODE", "");
        Globals.prefsStore.putString("HQ_STOCKNAME", "");
        Globals.prefsStore.putString("stock_holder", "");
        Globals.prefsStore.putString("CODE", "");
        Globals.prefsStore.putString("NAME", "");
        Globals.prefsStore.putString("YHSL", "");
        Globals.prefsStore.putString("JYSDM", "");
        Globals.prefsStore.putString("JY_ZRTCJ_KYJE", "");
        // Colour index 1 shows the empty levels in black through the palette in showQuotes.
        for (int i = 0; i < 10; i++) {
            quotePrices[i] = "";
            quoteAmounts[i] = "";
            quoteColorIndex[i] = 1;
        }


        etContractNo.setText("");
        // The contract number preferences and the repay text are only cleared when keepPrefs is
        // false.
        if (!keepPrefs) {
            prefContractNo = "";
            Globals.prefsStore.putString("JY_ZRTCJ_HYBH", "");
            Globals.prefsStore.putString("YHJE", "");
            tvRepayAmount.setText("");
        }
        keepPrefs = false;

        prefStockCode = "";
        prefStockName = "";
        prefRepayQty = "";
        prefRepayAmount = "";
        prefMarketCode = "";

        stockCodeValue = "";
        stockCode.setText("");
        etQuantity.setText("");
        // With "0" in the box, the next quote reply fills the price.
        etPrice.setText("0");
        tvAvailableAmount.setText("");
        // Trace: in limit mode every price here is empty and the close price is "", so firstValid
        // returns "0", and both the box and lastPriceText end as "0".
        showQuotes(quotePrices, quoteAmounts, quoteColorIndex, "", "股", null);

        // The second-option field and its three preferences are cleared only when
        // secondOptionShown is true.
        if (secondOptionShown) {
            etSecondOption.setText("");
            Globals.prefsStore.putString("JY_XWH", "");
            Globals.prefsStore.putString("JY_YDBH", "");
            Globals.prefsStore.putString("JY_SBJG", "");
        }

        resetQuoteBackground();
    }

    @Override
    public void onClick(View v) {
        AdviserUtil.recordUserAction();
        int id = v.getId();
        if (id == stockCode.getId()) {

            // When repaying a given contract, a contract number must be typed before a code can be
            // picked.
            if (optionMode == 1
                    && StringUtils.isEmpty(etContractNo.getText()
                            .toString())) {
                DialogUtil.show(
                        MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity.this,
                        "温馨提示",
                        ResourceUtils.getString(R.string.ss_tost_sdxzhyhgx),
                        "确定", null, null, null);
                return;
            }
            // Calling onPause here clears the form with keepPrefs set, so a typed contract number
            // survives outside mode 20.
            onPause();
            StockPickerDialog dlgStock = new StockPickerDialog(this);
            dlgStock.show();
            dlgStock
                    .setOnPickListener(new StockHolderPickListener(this));
        }
        else if (id == this.btnCancel.getId()) {
            // Stops the polling of DelayedStockCheck before the form is cleared.
            lifecycle.stop();
            onRefresh();
        }
        else if (id == this.btnConfirm.getId()) {
            lifecycle.stop();
            // In mode 20 with optionMode 1 the code must come from prefStockCode; the check below
            // covers mode 21 and optionMode 0, which use stockCodeValue.
            if ((20 == tradeMode
                    && StringUtils.isEmpty(prefStockCode) && optionMode == 1
                    && StringUtils.isEmpty(prefStockCode))) {
                ToastUtil.show(this, ResourceUtils.getString(2131296462));
                return;

            }
            if ((21 == tradeMode && StringUtils.isEmpty(stockCodeValue))
                    || (optionMode == 0 && StringUtils.isEmpty(stockCodeValue))) {
                ToastUtil.show(this, ResourceUtils.getString(2131296462));
                return;
            }

            /* 检测价格 */
            if (isMarketPrice() == false
                    && StringUtils.isEmpty(etPrice.getText()
                            .toString().trim())) {

                ToastUtil.show(this,
                        ResourceUtils.getString(R.string.jy_price_empty_prompt));
                etPrice.setFocusable(true);
                etPrice.invalidate();
            }
            else {

                /* 检测数量 */
                String qtyStr = etQuantity.getText().toString().trim();
                if (StringUtils.isEmpty(qtyStr)) {
                    ToastUtil.show(this,
                            ResourceUtils.getString(isBuyType() ? R.string.jy_buyamount_empty_prompt
                                    : R.string.jy_saleamount_empty_prompt));
                    etQuantity.setFocusable(true);
                    etQuantity.invalidate();
                    return;
                }

                /**
                 * 交易账户选择框的序号
                 */
                int holderIndex = spnStockHolder.getSelectedItemPosition();

                /**
                 * 股东代码
                 */
                String stockHolderValue = AppContext.getHolderCodes(2)[holderIndex];
                String marketCodeValue = AppContext.getMarketCodes(2)[holderIndex];

                // Buy-type modes add the code to the stock history once, using prefStockCode in
                // mode 20 and stockCodeValue otherwise.
                if (isBuyType()) {
                    StockHistory sh = StockHistory.getInstance();
                    String historyCode = null;
                    if (tradeMode == 20)
                        historyCode = prefStockCode;
                    else
                        historyCode = stockCodeValue;
                    if (!sh.contains(historyCode)) {
                        sh.add(historyCode);
                    }
                }

                // Both tickets are built here with stockCodeValue; mode 20 rebuilds them below
                // with prefStockCode when optionMode is 1, so what is sent depends on the mode.
                orderTracket = OrderFactory.createLimitOrder(
                        marketCodeValue,
                        stockHolderValue,
                        AppContext.getAccountInfo(2),
                        getOrderTypeCode(tradeMode),
                        stockCodeValue,
                        qtyStr, etPrice.getText().toString().trim(),
                        AppConfig.getClientInfo(), AppConfig.getClientInfo(),
                        AppContext.getBranchCode(), AppContext.getFundAccount(), "", "", "", "",
                        "", "", "", "", "", "", "5", optionMode == 0 ? "" : etContractNo.getText().toString(),
                        "jy_wtqr");

                // Passes the selected contractOptions value where the limit ticket passes the
                // typed price.
                confirmTicket = OrderFactory.createMarketOrder(marketCodeValue,
                        stockHolderValue,
                        AppContext.getAccountInfo(2),
                        getOrderTypeCode(tradeMode),
                        stockCodeValue,
                        qtyStr,
                        contractOptions[1][spnContract.getSelectedItemPosition()],
                        AppConfig.getClientInfo(), AppConfig.getClientInfo(),
                        AppContext.getBranchCode(), AppContext.getFundAccount(),
                        AppContext.getUserInfo(1), "5", optionMode == 0 ? "" : etContractNo.getText().toString(),
                        "jy_sj_wtqr", 2);

                StringBuilder sb = new StringBuilder();
                String title = "";
                String message = "";
                // The message lists the holder name, the contract number only when optionMode is
                // 1, the code, the name, the price or "市价委托", and the quantity with unitSuffix.
                // For modes other than 20 and 21 the title and message stay empty.
                if (20 == tradeMode) {
                    title = "专项买券还券确认";
                    message = sb
                            .append("股东代码 ")
                            .append(AppContext.getShareholderNames()[holderIndex])
                            .append(
                                    optionMode == 0 ? "" : "\n约定编号：")
                            .append(optionMode == 0 ? "" : etContractNo.getText().toString())
                            .append("\n证券代码：")
                            .append(stockCodeValue)
                            .append("\n证券名称：")
                            .append(stockNameValue)
                            .append("\n")
                            .append("买入价格：")
                            .append(
                                    isMarketPrice() ? "市价委托" : etPrice
                                            .getText().toString().trim())
                            .append("\n买入数量：").append(
                                    etQuantity.getText().toString()
                                            .trim()
                                            + unitSuffix)
                            .append("\n您确定委托此单吗？").toString();

                    orderTracket = OrderFactory.createLimitOrder(
                            marketCodeValue,
                            stockHolderValue,
                            AppContext.getAccountInfo(2),
                            getOrderTypeCode(tradeMode),
                            optionMode == 0 ? stockCodeValue
                                    : prefStockCode,
                            qtyStr, etPrice.getText().toString().trim(),
                            AppConfig.getClientInfo(), AppConfig.getClientInfo(),
                            AppContext.getBranchCode(), AppContext.getFundAccount(), "", "", "", "",
                            "", "", "", "", "", "", "5",
                            optionMode == 0 ? "" : etContractNo.getText().toString(), "jy_wtqr");
                    // Mode 20 rebuilds the market ticket with 1 as its last argument where the
                    // general build above passed 2.
                    confirmTicket = OrderFactory.createMarketOrder(
                            marketCodeValue,
                            stockHolderValue,
                            AppContext.getAccountInfo(2),
                            getOrderTypeCode(tradeMode),
                            optionMode == 0 ? stockCodeValue
                                    : prefStockCode,
                            qtyStr,
                            contractOptions[1][spnContract
                                    .getSelectedItemPosition()],
                            AppConfig.getClientInfo(), AppConfig.getClientInfo(),
                            AppContext.getBranchCode(), AppContext.getFundAccount(),
                            AppContext.getUserInfo(1),
                            "5",
                            optionMode == 0 ? "" : etContractNo.getText().toString(),
                            "jy_sj_wtqr", 1);

                }
                if (21 == tradeMode) {
                    title = "专项卖券还款确认";
                    message = sb
                            .append("股东代码 ")
                            .append(AppContext.getShareholderNames()[holderIndex])
                            .append(
                                    optionMode == 0 ? "" : "\n约定编号：")
                            .append(optionMode == 0 ? "" : etContractNo.getText().toString())
                            .append("\n证券代码：")
                            .append(stockCodeValue)
                            .append("\n证券名称：")
                            .append(stockNameValue)
                            .append("\n")
                            .append("卖出价格：")
                            .append(
                                    isMarketPrice() ? "市价委托" : etPrice
                                            .getText().toString().trim())
                            .append("\n卖出数量：")
                            .append(
                                    etQuantity.getText().toString()
                                            .trim()
                                            + unitSuffix)
                            .append("\n您确定委托此单吗？").toString();

                }

                // Nothing is sent until OK is pressed, which runs sendConfirmedOrder; cancel only
                // dismisses the dialog.
                showAlertDialog(title, message, "确定", "取消",
                        new OrderConfirmOkListener(this),
                        new OrderConfirmCancelListener(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        keepPrefs = true;
        onRefresh();
        if (tradeMode == 20) {
            etContractNo.setText("");
            prefContractNo = "";
            Globals.prefsStore.putString("JY_ZRTCJ_HYBH", "");
        }
        ToastUtil.cancel();
        if (!returnFlag)
            Globals.prefsStore.putInt("GO", 1281);
        else
            Globals.prefsStore.putInt("GO", -1);
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentIndex = 1301;
        querying = false;
        pendingCount = Globals.prefsStore.getInt("HQ_FROM");
        // The "HQ_" preferences are read only when no code is set yet, so a code already on the
        // form is kept.
        if (StringUtils.isEmpty(stockCodeValue)) {
            stockCodeValue = Globals.prefsStore.getString("HQ_STOCKCODE");
            stockNameValue = Globals.prefsStore.getString("HQ_STOCKNAME");
            stockHolder = Globals.prefsStore.getString("stock_holder");
        }
        tradeMode = Globals.prefsStore.getInt("JY_MM");
        // In mode 20 with optionMode 1 the code comes from the other screen, so the box is
        // disabled; in mode 21 or with optionMode 0 it is enabled again.
        if (20 == tradeMode && optionMode == 1) {
            stockCode.setEnabled(false);
        } else if (21 == tradeMode || optionMode == 0) {
            stockCode.setEnabled(true);
        }

        initViews();

        prefStockCode = Globals.prefsStore.getString("CODE");
        prefStockName = Globals.prefsStore.getString("NAME");
        prefRepayQty = Globals.prefsStore.getString("YHSL");
        prefRepayAmount = Globals.prefsStore.getString("YHJE");
        prefMarketCode = Globals.prefsStore.getString("JYSDM");

        if (!StringUtils.isEmpty(prefMarketCode)) {
            // The loop does not stop at the first match, so the last holder with that market code
            // is the one selected.
            for (int i = 0; i < AppContext.getMarketCodes(2).length; i++) {
                if (AppContext.getMarketCodes(2)[i].equals(prefMarketCode)) {
                    spnStockHolder.setSelection(i);
                }
            }
        }

        // Polling through DelayedStockCheck starts only when the trade login is active and the
        // code this mode uses is non-empty; otherwise it is stopped.
        if ((AppConfig.isTradeLoggedIn()
                        && stockCode != null
                        && !StringUtils.isEmpty(stockCodeValue) && 21 == tradeMode)
                || (optionMode == 1
                        && AppConfig.isTradeLoggedIn()
                        && stockCode != null
                        && !StringUtils.isEmpty(prefStockCode) && 20 == tradeMode)
                || (optionMode == 0
                        && AppConfig.isTradeLoggedIn()
                        && stockCode != null
                        && !StringUtils.isEmpty(stockCodeValue) && 20 == tradeMode)
                ) {
            lifecycle.attach(stockCode, this.delayedCheck);
            lifecycle.start();
        } else {
            lifecycle.stop();
        }
        resetQuoteBackground();
        if ((21 == tradeMode && stockCode != null && !StringUtils
                .isEmpty(stockCodeValue))
                || (20 == tradeMode && stockCode != null && !StringUtils
                        .isEmpty(stockCodeValue) && optionMode == 0)) {
            SpannableString ss = new SpannableString((stockCodeValue + "\t" + stockNameValue));
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    stockCodeValue.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stockCode.setText(ss);

            Logger.getInstance().info("Trade", "onResume");

            // A non-empty shareholder code is tried first; when selectHolderByCode returns false,
            // which includes the case where that holder is already selected, the holder is picked
            // by the code's market.
            if (stockHolder != null) {
                if (!stockHolder.equals("")) {
                    boolean b = selectHolderByCode(stockHolder);
                    if (!b)
                        selectHolderByName(getMarketCode(stockCodeValue) + "");
                } else {
                    selectHolderByName(getMarketCode(stockCodeValue) + "");
                }
            } else {
                selectHolderByName(getMarketCode(stockCodeValue) + "");
            }
            // On the first resume tvRepayAmount is still null here, because it is looked up
            // further down in this method.
            if (tvRepayAmount != null) {
                tvRepayAmount.setText(prefRepayAmount);
            }
            // A refresh query sends empty holder and market codes and resets the price type to its
            // first entry.
            queryStockInfo(true, true);
        }

        TextView tvAvailableCaption = (TextView) findViewById(R.id.tv_khzdjze_keyong);
        if (tvAvailableCaption != null) {
            tvAvailableCaption.setOnClickListener(this);
            if (isBuyType()) {
                tvAvailableCaption.setText("可买数量:");
            } else {
                tvAvailableCaption.setText("可卖数量:");
            }
        }

        // 应还
        TextView tvCaption = (TextView) findViewById(R.id.tv_yhsl);
        // The repay view is looked up again on each resume, before the caption logic fills it.
        tvRepayAmount = (TextView) findViewById(R.id.keyong_gupiao_yinghuan);
        if (tvCaption != null) {
            tvCaption.setOnClickListener(this);
            if (isBuyType()) {
                tvCaption.setText("应还数量:");
                tvRepayAmount.setText(prefRepayQty);
            } else {
                tvCaption.setText("应还金额:");
                tvRepayAmount.setText(prefRepayAmount);
            }
        }

        // 确认按钮
        if (isBuyType()) {
            btnConfirm.setText("确定买入");
        } else {
            btnConfirm.setText("确定卖出");
        }

        // 数量
        etQuantity = (EditText) findViewById(R.id.et_o_stock_num);
        // Removing before adding keeps the watcher from being registered once per resume.
        etQuantity.removeTextChangedListener(quantityWatcher);
        etQuantity.addTextChangedListener(quantityWatcher);
        if (etQuantity != null) {
            if (isBuyType()) {
                etQuantity.setHint(ResourceUtils.getString(R.string.zxrzrq_xh_rlxd_xyrz_qhzq_et_o_stock_num_buy_hint_text));
            } else {
                etQuantity.setHint(ResourceUtils.getString(R.string.zxrzrq_xh_rlxd_xyrz_qhzq_et_o_stock_num_sale_hint_text));
            }
        }
        Logger.getInstance().debug("xxxxx", "zzz");

        // 单位
        tvUnit = (TextView) findViewById(R.id.danwei);
        // The unit shows "股" for buy-type modes and "元" for the others.
        if (tvUnit != null) {
            if (isBuyType()) {
                tvUnit.setText("股");
            } else {
                tvUnit.setText("元");
            }
        }

        // In mode 20 a carried-in code overrides the code box text and starts its own refresh
        // query, even after the query sent above.
        if ((20 == tradeMode && !StringUtils
                .isEmpty(prefStockCode))) {

            SpannableString ss = new SpannableString((prefStockCode + "\t" + prefStockName));
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    prefStockCode.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stockCode.setText(ss);
            tvRepayAmount.setText(prefRepayQty);
            queryStockInfo(true, true);
        }

    }

    @Override
    protected final void logout() {
        onRefresh();
        hideKeyboard(this.etPrice);

        super.logout();
    }

    @Override
    protected final void confirmExit() {
        AdviserUtil.recordUserAction();
        DialogUtil.show(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
                new ExitConfirmListener(this), null);
    }

    /** The pad's replies: 0 the quote of the code (rzrq_kmsl), 1 the order. */
    static final class OrderRequestCallback extends RequestCallback<MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity> {
        private final int tag;

        OrderRequestCallback(Activity activity, MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity owner, int tag) {
            super(activity, owner);
            this.tag = tag;
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply still sets spinnerReady back to true, so a change of holder can
            // start a query again.
            if (FundBaseActivity.refused(owner, ptl)) {
                owner.spinnerReady = true;
                return;
            }
            if (tag == 0) {
                owner.onStockQueried((BaseResponse) ptl);
            } else {
                // Tag 1 is the order reply, and its orderId is shown to the user.
                owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((OrderProtocol) ptl).orderId, "确定", null, null, null);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Any status report hides the loading dialog, whatever the outcome.
            owner.dismissLoading();
        }
    }

    /** Asks the quote of the code again once the code field has settled. */
    static final class DelayedStockCheck implements Runnable {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        DelayedStockCheck(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // No code means no request. The false arguments skip the extra loading dialog and keep
            // the selected holder's codes in the query.
            if (!StringUtils.isEmpty(activity.stockCodeValue)) {
                activity.queryStockInfo(false, false);
            }
        }
    }

    /** A row of the ten levels puts its price into the price box. */
    static final class QuoteRowListener implements View.OnClickListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        QuoteRowListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.recordUserAction();
            // All rows are cleared first, so only the clicked row ends up highlighted.
            activity.resetQuoteBackground();
            for (int i = 0; i < activity.layoutQuoteRows.length; i++) {
                String price = activity.quotePrices[i];
                // A row without a price, or with "---", is neither highlighted nor copied.
                if (activity.layoutQuoteRows[i] == v && !StringUtils.isEmpty(price) && !price.equals("---")) {
                    v.setBackgroundColor(ResourceUtils.getColor(R.color.aN));
                    if (!activity.isMarketPrice()) {
                        // lastPriceText is not updated here, so when focus later leaves the price
                        // box, PriceFocusListener2 sees a new price and queries again.
                        activity.etPrice.setText(price);
                    }
                }
            }
        }
    }

    /** A touch on a field counts as the user's action. */
    static class PriceTouchListener implements View.OnTouchListener {
        /**
         * Both constructors ignore their arguments; the listener only records the user's action.
         */
        PriceTouchListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, byte unused) {
        }

        PriceTouchListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AdviserUtil.recordUserAction();
            // Returning false leaves the touch unconsumed, so the field still handles it normally.
            return false;
        }
    }

    static final class PriceTouchListener3 extends PriceTouchListener {
        PriceTouchListener3(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            super(activity);
        }
    }

    static final class StockCodeTouchListener extends PriceTouchListener {
        StockCodeTouchListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            super(activity);
        }
    }

    static final class QuantityTouchListener3 extends PriceTouchListener {
        QuantityTouchListener3(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            super(activity);
        }
    }

    /** Typing in a field counts as the user's action. */
    static class QuantityTextWatcher3 implements TextWatcher {
        /**
         * Both constructors ignore their arguments; only afterTextChanged does anything.
         */
        QuantityTextWatcher3(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, byte unused) {
        }

        QuantityTextWatcher3(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            AdviserUtil.recordUserAction();
        }
    }

    static final class PriceTextWatcher2 extends QuantityTextWatcher3 {
        PriceTextWatcher2(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            super(activity);
        }
    }

    /** Prices are decimal numbers. */
    static final class PriceKeyListener2 extends DigitsKeyListener {
        PriceKeyListener2(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            // The first argument false rejects a sign, and the second, true, allows a decimal
            // point.
            super(false, true);
        }
    }

    /** Leaving the price box asks the quantities again at the new price. */
    static final class PriceFocusListener2 implements View.OnFocusChangeListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        PriceFocusListener2(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Queries only when focus leaves, a code is set and the price differs from
            // lastPriceText. Example: with lastPriceText "10.00", leaving the box at "10.05"
            // queries, while leaving it at "10.00" does not.
            if (!hasFocus && !StringUtils.isEmpty(activity.stockCodeValue)
                    && !activity.etPrice.getText().toString().trim().equals(activity.lastPriceText)) {
                activity.queryStockInfo(false, false);
            }
        }
    }

    /** Another shareholder account: a code on the pad is asked again in its market. */
    static final class StockSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        StockSpinnerSelectListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The first event after selectHolderByName moved the spinner is consumed here, so only
            // a user's change, or a move by selectHolderByCode, queries again.
            if (!activity.spinnerReady) {
                activity.spinnerReady = true;
            } else if (!StringUtils.isEmpty(activity.stockCodeValue)) {
                activity.queryStockInfo(true, false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** The repayment order: 0 the system repays in order, 1 the contract typed. */
    static final class ContractSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        ContractSpinnerSelectListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 maps to 系统自动顺序还券 and position 1 to 指定合约还券, matching the optionMode values
            // used in queries and tickets.
            activity.optionMode = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** A market price type puts "0" in the price box (sent empty); a limit price clears it for the quote. */
    static final class PriceTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        PriceTypeSpinnerListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only market pricing writes to the box; the "0" is then sent as an empty price by
            // queryStockInfo, and a limit choice leaves the box as it is.
            if (activity.isMarketPrice()) {
                activity.etPrice.setText("0");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static final class StockDialogSpinnerListener implements AdapterView.OnItemSelectedListener {
        StockDialogSpinnerListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Choosing an entry only records the user's action; the choice is read when the dialog
            // is dismissed.
            AdviserUtil.recordUserAction();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static final class StockDialogOkListener implements DialogInterface.OnClickListener {
        StockDialogOkListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dismissing triggers StockDialogDismissListener, which applies the chosen security.
            dialog.dismiss();
        }
    }

    /** The market chosen for a code listed in several: the pad shows that entry. */
    static final class StockDialogDismissListener implements DialogInterface.OnDismissListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;
        private final Spinner spinner;
        private final StockQueryResult res;

        StockDialogDismissListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, Spinner spinner, StockQueryResult res) {
            this.activity = activity;
            this.spinner = spinner;
            this.res = res;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Applies the chosen entry with the same steps as the single-match branch of
            // onStockQueried, but calls selectHolderByName only once.
            int i = spinner.getSelectedItemPosition();
            activity.stockNameValue = res.getStockName(i);
            activity.stockCodeValue = res.getStockCode(i);
            SpannableString ss = new SpannableString(activity.stockCodeValue + "\t" + activity.stockNameValue);
            ss.setSpan(new ForegroundColorSpan(Color.RED), 0, activity.stockCodeValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.stockCode.setText(ss);
            activity.showHolding(res.getBuyableQty(i), res.getAvailableShares(i), res.getAvailableFunds(i));
            activity.marketTypeValue = res.getMarketType(i);
            activity.unitSuffix = res.getUnit(i);
            activity.showQuotes(res.getPrices(i), res.getAmounts(i), res.getColorIndexes(i), res.getClosePrice(i),
                    res.getUnit(i), res.getQueryOption(i));
            activity.selectHolderByName("" + (int) res.getMarketCode(i));
        }
    }

    /** A code entered in the picker: the pad asks its quote with no holder, and the reply's market picks the holder. */
    static final class StockHolderPickListener implements StockPickerDialog.OnPickListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        StockHolderPickListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPick(String code) {
            // notifyCode must run first, because queryStockInfo reads the stockCodeValue it sets.
            activity.notifyCode((short) 0, code, "", (short) 0);
            activity.queryStockInfo(true, true);
        }
    }

    static final class OrderConfirmOkListener implements DialogInterface.OnClickListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        OrderConfirmOkListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends whichever ticket isMarketPrice selects at the moment OK is pressed, then
            // clears the form.
            activity.sendConfirmedOrder();
        }
    }

    static final class OrderConfirmCancelListener implements DialogInterface.OnClickListener {
        OrderConfirmCancelListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    static final class ExitConfirmListener implements DialogInterface.OnClickListener {
        private final MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

        ExitConfirmListener(MyJY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // logout clears the form and hides the keyboard before the base class logs out.
            activity.logout();
        }
    }
}
