/*
 * Drives a credit-trading order screen: it shows one security's ten-row price ladder, the buyable
 * or sellable quantity and the available funds, and it sends a limit or market order. The order
 * type comes from the "JY_MM" preference and decides the labels, whether the price-type spinner
 * appears and the trade code that is sent. onResume restores the code from preferences and calls
 * refreshOrderData, whose reply QuoteRequestCallback hands to onStockQuoteResult and then
 * updatePriceDisplay. Submitting runs confirmOrder, which validates the input and calls
 * prepareOrder, and the confirm dialog then leads to sendOrder and a tag-1 reply that shows the
 * order number. The listeners are static nested classes that hold the activity, and onRefresh
 * clears the shared fields, the inputs and the "HQ_STOCKCODE"/"HQ_STOCKNAME" preferences whenever
 * the code changes, the screen pauses or an order goes out.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.AppConstants;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.LimitOrderMsg;
import com.fennovik.common.protocol.trade.MarketOrderMsg;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.StockQuoteMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

///
/// ClassName: 融资融券-买券还券
///
public class JY_RZRQ_MQHQActivity extends JYRZRQBaseActivity {

    private static final int requestCode = AppConstants.REQUEST_CODE;

    // ===========================================================================
    String                        stockName;
    /**
     * Market of the current code. It is set from each quote reply by QuoteRequestCallback and by
     * notifyCode, and prepareOrder copies it into both order messages.
     */
    private short                 marketType;
    /**
     * Unit reported with the quote. notifyCode and onStockQuoteResult overwrite it.
     */
    private short                 priceUnit;
    /**
     * Becomes true only when initView sees order type 12 or 13. onRefresh then also clears the two
     * bond fields and their preferences, which are looked up only for those types.
     */
    boolean                       isCounterOrder;
    String                        stockStatus;
    private LinearLayout          marketRowLayout;
    TextView                      tv_stkname;
    EditText                      et_price;
    EditText                      et_qty;
    private LinearLayout          bondInfoLayout;
    EditText                      et_bondCode;
    EditText                      et_bondName;
    /**
     * For buy order types this shows the buyable quantity, and for the others the sellable
     * quantity. It shows "0" when the reply leaves the value empty.
     */
    private TextView              kykm;              // 可买/可卖数量
    /**
     * Shows the available funds from the quote reply, or "0" when that value is empty.
     */
    private TextView              kysl;
    /**
     * Three colours filled at the end of loadData, in the order green, white, red.
     */
    private int[]                 headDispColors;
    protected Button              confirm_btn;
    protected FrameLayout         ll_make_order_bottom_btn_show;
    /**
     * Order type read from the "JY_MM" preference in initView, loadData and onResume. Buy types
     * are 12, 14, 16, 18 and 20, and types 10 to 15 hide the price-type spinner.
     */
    int                           orderType;
    Spinner                       spin_market_name;
    Spinner                       spin_price_type;
    /**
     * Two rows built by initPriceTypeSpinner: row 0 holds the spinner labels and row 1 the value
     * sent for each label. Both rows are indexed by the spinner position, so they must have the
     * same length. Types 10 to 15 skip that branch, so for them the field keeps its previous
     * value, which is null on a fresh screen.
     */
    String[][]                    priceTypeOptions;
    EditText                      et_tv_stkcode;
    Button                        bt_sumbit;
    Button                        bt_reset;
    /**
     * Current security code, where empty means no security is loaded. The timed refresh, the focus
     * refresh and the market listener all skip their request while it is empty.
     */
    String                        stockCode;

    // ===========================================================================
    String[]                      priceTypeLabels   = { "\u9650\u4ef7\u59d4\u6258",
            "\u5e02\u4ef7\u59d4\u6258"                          };

    /**
     * When true, onPause finishes the activity after its refresh. clearFinishOnPause sets it back
     * to false.
     */
    boolean                       finishOnPause     = false;
    int                           zeroCount         = 0;
    TradeHandler                  tradeHandler      = new TradeHandler(this);
    /**
     * prepareOrder builds this together with marketOrderMsg before the confirm dialog, and
     * sendOrder sends one of the two. Both fields stay null until the first prepareOrder call.
     */
    LimitOrderMsg                 limitOrderMsg     = null;
    MarketOrderMsg                marketOrderMsg    = null;
    boolean                       goWorker          = false;
    /**
     * onResume attaches this to the code box for the timed refresh when quote refresh is enabled
     * and a code is held.
     */
    Runnable                      priceRefreshWorker = new PriceRefreshWorker(this);
    /**
     * Ten price cells looked up in loadData. Index i here, in hqPrices and in price_rl all refer
     * to the same ladder row.
     */
    TextView[]                    prices_tv         = new TextView[10];
    PriceRLClickListener          priceClickListener = new PriceRLClickListener(this);
    LinearLayout[]                price_rl          = new LinearLayout[10];
    private CounterOrderClickListener counterOrderClickListener = new CounterOrderClickListener(this);
    /**
     * Last ten prices shown. updatePriceDisplay stores the reply's array itself here, and
     * PriceRLClickListener reads it to find which rows hold a usable price.
     */
    String[]                      hqPrices;
    private String[]              hqAmounts;
    /**
     * Per-row index into the three-colour table of updatePriceDisplay: 0 is green, 1 black and 2
     * red.
     */
    private int[]                 colorIndexes;
    private boolean               pendingFlagA;
    private boolean               pendingFlagB;
    /**
     * Price text saved by refreshOrderData, which keeps "0" as empty, and by updatePriceDisplay
     * after it fills an unset price box.
     */
    String                        latestHqPrice;

    // ===========================================================================
    public JY_RZRQ_MQHQActivity() {
        // The screen id is set in the constructor, and the bottom bar starts disabled.
        currentIndex = 1254;
        setBottomEnabled(false);
        // The base class's pending flags are loaded from the "GO" preference when the activity is
        // constructed.
        pendingFlags = PrefsStore.getInt("GO");
        hqPrices = new String[10];
        hqAmounts = new String[10];
        colorIndexes = new int[10];
        // The arrays start as ten empty entries, so onRefresh and the row click listener can index
        // rows 0 to 9 before any quote has arrived.
        for (int i = 0; i < 10; i++) {
            hqPrices[i] = "";
            hqAmounts[i] = "";
            colorIndexes[i] = 0;
        }
        pendingFlagA = false;
        pendingFlagB = false;
        latestHqPrice = "";
    }

    // ===========================================================================
    // 供监听器等同包类调用
    static void sendOrder(JY_RZRQ_MQHQActivity activity) {
        // prepareOrder built the order messages when confirmOrder showed the dialog, so the values
        // sent are the ones the user confirmed. The market form goes out when the selected price
        // type has a value, and the limit form otherwise; both replies reach QuoteRequestCallback
        // with tag 1.
        showSubmitProgress(activity);
        if (activity.isDirectAvailable()) {
            JyRequestSender.send(activity.marketOrderMsg, new QuoteRequestCallback(activity, activity, 1));
        }
        else {
            JyRequestSender.send(activity.limitOrderMsg, new QuoteRequestCallback(activity, activity, 1));
        }
        // The screen is cleared right after the send and before the reply arrives. The messages
        // already hold their values, so clearing the inputs does not change what was sent.
        activity.onRefresh();
    }

    /**
     * Helpers for other classes of the package. Each one writes a single flag and returns the
     * value it wrote, so a caller can use it inside an expression.
     */
    static boolean clearFinishOnPause(JY_RZRQ_MQHQActivity activity) {
        activity.finishOnPause = false;
        return false;
    }

    /**
     * The loading helpers below come in pairs: the setters write true and return true, and the
     * clearers write false and return false.
     */
    static boolean markLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = true;
        return true;
    }

    static boolean markGoWorker(JY_RZRQ_MQHQActivity activity) {
        activity.goWorker = true;
        return true;
    }

    static boolean clearLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = false;
        return false;
    }

    static boolean startLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = true;
        return true;
    }

    static boolean stopLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = false;
        return false;
    }

    static boolean beginLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = true;
        return true;
    }

    static boolean endLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = false;
        return false;
    }

    static boolean enableLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = true;
        return true;
    }

    static boolean disableLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = false;
        return false;
    }

    static boolean lockLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = true;
        return true;
    }

    static boolean unlockLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = false;
        return false;
    }

    static boolean raiseLoading(JY_RZRQ_MQHQActivity activity) {
        activity.loading = true;
        return true;
    }

    static void refreshQuote(JY_RZRQ_MQHQActivity activity, boolean showLoading) {
        // Refreshes without rebuilding the price-type spinner, so the selected market and price
        // type are kept and their codes are sent. showLoading only decides whether the progress
        // display appears.
        activity.refreshOrderData(showLoading, false);
    }

    static String getOrderTitle(JY_RZRQ_MQHQActivity activity) {
        // Order types 14 to 21 each have their own title, and any other type yields an empty
        // string. confirmOrder uses that string unchanged as the dialog title and message prefix.
        return 16 == activity.orderType ? "\u62c5\u4fdd\u54c1\u4e70\u5165"
                : 17 == activity.orderType ? "\u62c5\u4fdd\u54c1\u5356\u51fa"
                : activity.orderType == 18 ? "\u878d\u8d44\u4e70\u5165"
                : activity.orderType == 20 ? "\u4e70\u5238\u8fd8\u5238"
                : activity.orderType == 21 ? "\u5356\u5238\u8fd8\u6b3e"
                : activity.orderType == 19 ? "\u878d\u5238\u5356\u51fa"
                : activity.orderType == 14 ? "\u5b9a\u4ef7\u4e70\u5165"
                : activity.orderType == 15 ? "\u5b9a\u4ef7\u5356\u51fa" : "";
    }

    // ===========================================================================
    /**
     * 初始化价格类型选择框
     */
    final void initPriceTypeSpinner() {
        // This must run after spin_market_name is set, because the by-market branch reads that
        // spinner's selected position.
        this.spin_price_type = (Spinner) findViewById(R.id.halfscreenmakeorder_spinner_price_type);
        // Types 10 to 15 have no price type. The spinner is hidden, the market row is shown
        // instead, and priceTypeOptions is left as it was.
        if (isSpecialOrderType()) {
            this.spin_price_type.setVisibility(View.GONE);
            marketRowLayout = (LinearLayout) findViewById(R.id.halfscreenmakeorder_llt_marketname);
            marketRowLayout.setVisibility(View.VISIBLE);
        }
        else {
            // When the jy_price_type_by_market dimension resource is 1, the arrays depend on the
            // selected market code. Code "0" or "2" takes the a arrays, "1" or "3" the b arrays,
            // and any other code the default arrays. For example, market code "3" selects
            // jy_price_type_names_b and jy_price_type_values_b.
            if (ResourceUtils.getDimenInt(R.dimen.jy_price_type_by_market) == 1) {
                int selectedItemPosition = spin_market_name.getSelectedItemPosition();
                // The market code list is indexed by the market spinner's position, so the
                // spinner's names must be listed in the same order as these codes.
                String marketCode = AppContext.getMarketCodes(2)[selectedItemPosition];
                if (marketCode.equals("0") || marketCode.equals("2")) {
                    priceTypeOptions = new String[][]{ ResourceUtils.getStringArray(R.array.jy_price_type_names_a),
                            ResourceUtils.getStringArray(R.array.jy_price_type_values_a) };
                }
                else if (marketCode.equals("1") || marketCode.equals("3")) {
                    priceTypeOptions = new String[][]{ ResourceUtils.getStringArray(R.array.jy_price_type_names_b),
                            ResourceUtils.getStringArray(R.array.jy_price_type_values_b) };
                }
                else {
                    priceTypeOptions = new String[][]{ ResourceUtils.getStringArray(R.array.jy_price_type_names_default),
                            ResourceUtils.getStringArray(R.array.jy_price_type_values_default) };
                }
            }
            else {
                // Without the by-market setting, the default arrays are used whatever market is
                // selected.
                priceTypeOptions = new String[][]{ ResourceUtils.getStringArray(R.array.jy_price_type_names_default),
                        ResourceUtils.getStringArray(R.array.jy_price_type_values_default) };
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    priceTypeOptions[0]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spin_price_type.setAdapter(adapter);
            this.spin_price_type.setOnItemSelectedListener(new MarketPriceTypeListener(this));
            // Every rebuild starts again at the first price type.
            this.spin_price_type.setSelection(0, true);
            // The spinner can be changed only when prices depend on the market. Otherwise it stays
            // on the first default entry, and isDirectAvailable returns false because it checks
            // the same setting.
            if (ResourceUtils.getDimenInt(R.dimen.jy_price_type_by_market) == 1) {
                this.spin_price_type.setEnabled(true);
            }
            else {
                this.spin_price_type.setEnabled(false);
            }
        }
    }

    final boolean isBuyOrder() {
        // Buy orders are types 12, 14, 16, 18 and 20; every other type is handled as a sell. This
        // choice drives the hints, labels, button text and price default.
        return orderType == 16 || orderType == 18 || orderType == 20 || orderType == 14 || orderType == 12;
    }

    // 不显示价格类型选择框的委托类型
    final boolean isSpecialOrderType() {
        return orderType == 10 || orderType == 11 || orderType == 12 || orderType == 13 || orderType == 14
                || orderType == 15;
    }

    // 当前选中的价格类型是否为市价
    final boolean isDirectAvailable() {
        // Returns true only when the by-market setting is 1, the options have been built and the
        // row-1 value at the selected position is non-empty. If the value at the selected position
        // is empty, the order is a limit order; any other value makes it a market order. This
        // choice disables the price box, skips the default price fill and decides which message
        // sendOrder sends.
        boolean marketPrice = false;
        if (ResourceUtils.getDimenInt(R.dimen.jy_price_type_by_market) == 1) {
            int selectedItemPosition = spin_price_type.getSelectedItemPosition();
            if (priceTypeOptions != null && !StringUtils.isEmpty(priceTypeOptions[1][selectedItemPosition])) {
                marketPrice = true;
            }
        }
        return marketPrice;
    }

    final void resetPriceBackgrounds() {
        // Removes the highlight from all ten ladder rows. loadData must have filled price_rl
        // first.
        price_rl[0].setBackgroundColor(Color.WHITE);
        price_rl[1].setBackgroundColor(Color.WHITE);
        price_rl[2].setBackgroundColor(Color.WHITE);
        price_rl[3].setBackgroundColor(Color.WHITE);
        price_rl[4].setBackgroundColor(Color.WHITE);
        price_rl[5].setBackgroundColor(Color.WHITE);
        price_rl[6].setBackgroundColor(Color.WHITE);
        price_rl[7].setBackgroundColor(Color.WHITE);
        price_rl[8].setBackgroundColor(Color.WHITE);
        price_rl[9].setBackgroundColor(Color.WHITE);
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.jy_pubic_ele_invest_make_order;
    }

    // ===========================================================================
    @Override
    protected final void onViewAttached(View contentView) {
        // The inputs and ladder are cleared before the base class attaches the view, and the
        // keyboard is hidden afterwards.
        AdviserUtil.dismiss();
        this.onRefresh();
        super.onViewAttached(contentView);
        // 隐藏软键盘
        hideKeyboard(et_price);
    }

    // ===========================================================================
    public final void onStockQuoteResult(ProtocolMessage pkg) {
        // QuoteRequestCallback calls this for tag 0 replies. A reply with count 0 only hides the
        // loading indicator and leaves the screen as it was.
        StockQuoteMsg hq = (StockQuoteMsg) pkg;
        dismissLoading();

        if (hq.count != 0) {
            stockName = hq.getStockName(0);
            stockCode = hq.getStockCode(0);
            // The code and name are joined with a tab, and only the code characters are coloured
            // red. For example, "600000\tName" colours indices 0 to 5.
            SpannableString content = new SpannableString(stockCode + "\t" + stockName);
            content.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_tv_stkcode.setText(content);

            String kmsl = hq.getBuyableAmount(0); // 可买
            String gfkys = hq.getSellableAmount(0); // 可卖
            String kyje = hq.getAvailableFunds(0); // 可用金额
            System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", kmsl, gfkys, kyje));
            // Buy types show the buyable quantity and other types the sellable one. An empty value
            // shows "0" rather than a blank.
            if (this.isBuyOrder()) {
                if (StringUtils.isEmpty(kmsl)) {
                    kykm.setText("0");
                }
                else {
                    kykm.setText(kmsl);
                }
            }
            else {
                if (StringUtils.isEmpty(gfkys)) {
                    kykm.setText("0");
                }
                else {
                    kykm.setText(gfkys);
                }
            }

            if (StringUtils.isEmpty(kyje)) {
                kysl.setText("0");
            }
            else {
                kysl.setText(kyje);
            }

            // Only the first entry of the reply is read, for the units, the status and everything
            // else.
            priceUnit = hq.getPriceUnit(0); // 价格和数量单位
            this.stockStatus = hq.getStockStatus(0); // 股票状态

            String amtUnit = "" + hq.getAmountUnit(0);
            String qtyUnit = "" + hq.getQtyUnit(0);

            // The reply's arrays are passed on unchanged. updatePriceDisplay indexes positions 0
            // to 9, so each array must carry at least ten entries.
            this.updatePriceDisplay(hq.getPrices(0),// 价格
                    hq.getAmounts(0),// 数量
                    hq.getColorIndexes(0),// 颜色值
                    hq.getLatestPrice(0),// 最新价
                    hq.getStockStatus(0)); // 股票状态

            // The reply's market selects the market spinner, so later plain refreshes send that
            // market's account and market codes.
            int marketType = hq.getMarketType(0);// 市场

            // 切换到对应市场
            setRealtimeOrderMarket("" + marketType);

            dismissLoading();
        }
    }

    /**
     * 切换到对应市场
     * 
     * @param marketType
     */
    private void setRealtimeOrderMarket(String marketType) {

        // Finds the position of the given code in the market code list. A code not in the list
        // falls back to position 0; for example, "9" with codes {"0","1"} selects the first entry.
        String marketTypes[] = AppContext.getMarketCodes(2);
        if (null == marketTypes || marketTypes.length == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < marketTypes.length; i++) {
            if (marketType.equals(marketTypes[i])) {
                index = i;
                break;
            }
        }
        // Nothing changes when the spinner already shows that market. A changed selection fires
        // StockMarketItemSelectedListener, which requests the quote again for the new market.
        if (spin_market_name.getSelectedItemPosition() == index) {
            return;
        }
        spin_market_name.setSelection(index);
        spin_market_name.invalidate();
    }

    /**
     * 更新价格列表
     * 
     * @param stockPrices
     * @param stockAmounts
     * @param stockColors
     * @param latestPrice
     */
    private void updatePriceDisplay(String[] stockPrices, String[] stockAmounts, int[] stockColors, String latestPrice,
            String stockStatus) {
        for (int i = 0; i < 10; i++) {
            System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s",
                    i,
                    stockPrices[i],
                    i,
                    stockColors[i],
                    i,
                    stockAmounts[i]));
        }

        // Each row's colour index picks from this table: 0 green, 1 black, 2 red. An index outside
        // 0 to 2 throws ArrayIndexOutOfBoundsException.
        int[] stockDispColors = new int[]{ 0xFF00FF00, // 绿色
                0xFF000000, // 黑色
                0xFFFF0000 // 红色
        };

        // The reply arrays are kept by reference through plain assignment, so onRefresh later
        // writes into whichever arrays the last call supplied.
        this.colorIndexes = stockColors;
        this.hqPrices = stockPrices;
        this.hqAmounts = stockAmounts;

        // The status view may be missing from the layout, which is why it is checked for null.
        TextView status_show_textview = (TextView) findViewById(R.id.halfscreenmakeorder_stktruespeed_d_tv_title);
        if (status_show_textview != null) {
            status_show_textview.setText(stockStatus);
        }
        // All ten rows follow the same rule: an empty price or amount shows "---", every cell is
        // marked selected, and the price text takes the colour for its row's index.
        prices_tv[0].setSelected(true);
        if (StringUtils.isEmpty(stockPrices[0])) {
            prices_tv[0].setText("---");
        }
        else {
            prices_tv[0].setText(stockPrices[0]);
        }

        prices_tv[0].setTextColor(stockDispColors[stockColors[0]]);

        TextView prices_tv_number_0 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_0);
        prices_tv_number_0.setSelected(true);
        if (StringUtils.isEmpty(stockAmounts[0])) {
            prices_tv_number_0.setText("---");
        }
        else {
            prices_tv_number_0.setText(stockAmounts[0]);

        }
        prices_tv[1].setSelected(true);
        if (StringUtils.isEmpty(stockPrices[1])) {
            prices_tv[1].setText("---");
        }
        else {
            prices_tv[1].setText(stockPrices[1]);
        }
        prices_tv[1].setTextColor(stockDispColors[stockColors[1]]);

        TextView prices_tv_number_1 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_1);
        prices_tv_number_1.setSelected(true);
        if (StringUtils.isEmpty(stockAmounts[1])) {
            prices_tv_number_1.setText("---");
        }
        else {
            prices_tv_number_1.setText(stockAmounts[1]);
        }

        prices_tv[2].setSelected(true);
        if (StringUtils.isEmpty(stockPrices[2])) {
            prices_tv[2].setText("---");
        }
        else {
            prices_tv[2].setText(stockPrices[2]);
        }
        prices_tv[2].setTextColor(stockDispColors[stockColors[2]]);

        TextView prices_tv_number_2 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_2);
        prices_tv_number_2.setSelected(true);
        if (StringUtils.isEmpty(stockAmounts[2])) {
            prices_tv_number_2.setText("---");
        }
        else {
            prices_tv_number_2.setText(stockAmounts[2]);
        }

        prices_tv[3].setSelected(true);
        if (null != prices_tv[3]) {
            if (StringUtils.isEmpty(stockPrices[3])) {
                prices_tv[3].setText("---");
            }
            else {
                prices_tv[3].setText(stockPrices[3]);
            }
            prices_tv[3].setTextColor(stockDispColors[stockColors[3]]);
        }

        TextView prices_tv_number_3 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_3);
        prices_tv_number_3.setSelected(true);
        if (null != prices_tv_number_3) {
            if (StringUtils.isEmpty(stockAmounts[3])) {
                prices_tv_number_3.setText("---");
            }
            else {
                prices_tv_number_3.setText(stockAmounts[3]);
            }
        }

        prices_tv[4].setSelected(true);
        if (null != prices_tv[4]) {
            if (StringUtils.isEmpty(stockPrices[4])) {
                prices_tv[4].setText("---");
            }
            else {
                prices_tv[4].setText(stockPrices[4]);
            }
            prices_tv[4].setTextColor(stockDispColors[stockColors[4]]);
        }

        TextView prices_tv_number_4 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_4);
        prices_tv_number_4.setSelected(true);
        if (null != prices_tv_number_4) {
            if (StringUtils.isEmpty(stockAmounts[4])) {
                prices_tv_number_4.setText("---");
            }
            else {
                prices_tv_number_4.setText(stockAmounts[4]);
            }

        }

        prices_tv[5].setSelected(true);
        if (StringUtils.isEmpty(stockPrices[5])) {
            prices_tv[5].setText("---");
        }
        else {
            prices_tv[5].setText(stockPrices[5]);
        }
        prices_tv[5].setTextColor(stockDispColors[stockColors[5]]);

        TextView prices_tv_number_5 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_5);
        prices_tv_number_5.setSelected(true);
        if (StringUtils.isEmpty(stockAmounts[5])) {
            prices_tv_number_5.setText("---");
        }
        else {
            prices_tv_number_5.setText(stockAmounts[5]);
        }

        prices_tv[6].setSelected(true);
        if (StringUtils.isEmpty(stockPrices[6])) {
            prices_tv[6].setText("---");
        }
        else {
            prices_tv[6].setText(stockPrices[6]);
        }
        prices_tv[6].setTextColor(stockDispColors[stockColors[6]]);

        TextView prices_tv_number_6 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_6);
        prices_tv_number_6.setSelected(true);
        if (StringUtils.isEmpty(stockAmounts[6])) {
            prices_tv_number_6.setText("---");
        }
        else {
            prices_tv_number_6.setText(stockAmounts[6]);
        }

        prices_tv[7].setSelected(true);
        if (StringUtils.isEmpty(stockPrices[7])) {
            prices_tv[7].setText("---");
        }
        else {
            prices_tv[7].setText(stockPrices[7]);
        }
        prices_tv[7].setTextColor(stockDispColors[stockColors[7]]);

        TextView prices_tv_number_7 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_7);
        prices_tv_number_7.setSelected(true);
        if (StringUtils.isEmpty(stockAmounts[7])) {
            prices_tv_number_7.setText("---");
        }
        else {
            prices_tv_number_7.setText(stockAmounts[7]);
        }

        prices_tv[8].setSelected(true);
        if (null != prices_tv[8]) {
            if (StringUtils.isEmpty(stockPrices[8])) {
                prices_tv[8].setText("---");
            }
            else {
                prices_tv[8].setText(stockPrices[8]);
            }
            prices_tv[8].setTextColor(stockDispColors[stockColors[8]]);
        }

        TextView prices_tv_number_8 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_8);
        prices_tv_number_8.setSelected(true);
        if (null != prices_tv_number_8) {
            if (StringUtils.isEmpty(stockAmounts[8])) {
                prices_tv_number_8.setText("---");
            }
            else {
                prices_tv_number_8.setText(stockAmounts[8]);
            }
        }

        prices_tv[9].setSelected(true);
        if (null != prices_tv[9]) {
            if (StringUtils.isEmpty(stockPrices[9])) {
                prices_tv[9].setText("---");
            }
            else {
                prices_tv[9].setText(stockPrices[9]);
            }
            prices_tv[9].setTextColor(stockDispColors[stockColors[9]]);
        }

        TextView prices_tv_number_9 = (TextView) findViewById(R.id.halfscreenmakeorder_price_num_9);
        prices_tv_number_9.setSelected(true);
        if (null != prices_tv_number_9) {
            if (StringUtils.isEmpty(stockAmounts[9])) {
                prices_tv_number_9.setText("---");
            }
            else {
                prices_tv_number_9.setText(stockAmounts[9]);
            }
        }

        // The price box is filled only for limit orders and only when its text parses to 0, so a
        // price the user typed survives later refreshes. Because onRefresh resets the box to "0",
        // the next ladder fills it.
        if (!isDirectAvailable()) {
            if (null != et_price) {
                String etPriceStr = et_price.getText().toString().trim();
                if (NumberUtils.toFloat(et_price.getText().toString().trim()) == 0.0F) {// 未设置价格时按行情价格填入
                    // Buys take row 5 first, then row 0, then the latest price, then "0". Sells
                    // take row 0 first and then row 5. For example, a buy with row 5 "---" and row
                    // 0 "10.52" gets "10.52".
                    if (isBuyOrder()) {
                        String buy1Price = pickValidPrice(stockPrices[5],
                                stockPrices[0],
                                latestPrice,
                                "0");
                        et_price.setText(buy1Price);
                    }
                    else {
                        String sell1Price = pickValidPrice(stockPrices[0],
                                stockPrices[5],
                                latestPrice,
                                "0");
                        et_price.setText(sell1Price);
                    }
                    // The filled price is remembered as the latest quote price.
                    this.latestHqPrice = et_price.getText().toString().trim();
                }
            }

        }
    }

    private static String pickValidPrice(String primary, String secondary, String latest, String fallback) {
        // Returns the first of primary, secondary and latest that is neither empty nor "---", and
        // fallback otherwise. For example, ("", "---", "9.80", "0") gives "9.80".
        if (StringUtils.isEmpty(primary) || primary.equals("---")) {
            if (StringUtils.isEmpty(secondary) || secondary.equals("---")) {
                if (StringUtils.isEmpty(latest) || latest.equals("---"))
                    primary = fallback;
                else {
                    primary = latest;
                }
            }
            else {
                primary = secondary;
            }
        }
        return primary;
    }
 
    // ===========================================================================
    @Override
    public final void notifyCode(short market, String stockCode, String stockName, short unit) {
        // 切换股票 设置字段初值
        if (!this.stockCode.equals(stockCode))
            onRefresh();
        // onRefresh runs before these assignments because it empties stockCode; assigning first
        // would lose the new code. A call with the same code keeps the screen's inputs. The equals
        // check needs stockCode to be non-null, which StockPickListener ensures before calling.
        this.stockCode = stockCode;
        this.marketType = market;
        this.stockName = stockName;
        this.priceUnit = unit;

    }

    // ===========================================================================
    @Override
    protected final void initView() {
        // onResume calls this each time the screen is shown, so the labels and buttons follow the
        // current "JY_MM" value.
        super.initView();

        if (titleRightButton != null)
            titleRightButton.setText(ResourceUtils.getString(R.string.jy_title_right_text));

        orderType = PrefsStore.getInt("JY_MM");
        if (16 == orderType)
            m_spinBar.setText("\u62c5\u4fdd\u54c1\u4e70\u5165");// 担保品买入
        else if (17 == orderType)
            m_spinBar.setText("\u62c5\u4fdd\u54c1\u5356\u51fa");// 担保品卖出
        else if (orderType == 18)
            m_spinBar.setText("\u878d\u8d44\u4e70\u5165");
        else if (orderType == 19)
            m_spinBar.setText("\u878d\u5238\u5356\u51FA");
        else if (orderType == 12) {
            // Types 12 and 13 mark the screen as a counter order and turn the title's right button
            // into a visible button handled by CounterOrderClickListener.
            isCounterOrder = true;
            m_spinBar.setText("\u6210\u4ea4\u4e70\u5165");
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText("\u610F\u5411\u5355");
            titleRightButton.setOnClickListener(counterOrderClickListener);
        }
        else if (orderType == 13) {
            isCounterOrder = true;
            m_spinBar.setText("\u6210\u4ea4\u5356\u51fa");
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText("\u610F\u5411\u5355");
            titleRightButton.setOnClickListener(counterOrderClickListener);
        }
        else if (orderType == 20) {
            // Types 20 and 21 submit through the bottom button and hide the title's right button.
            m_spinBar.setText("\u4e70\u5238\u8fd8\u5238");
            initSubmitButton(); // 隐藏标题栏右侧按钮，显示底部提交按钮
        }
        else if (orderType == 21) {
            m_spinBar.setText("\u5356\u5238\u8FD8\u6B3E");
            initSubmitButton();
        }
    }

    // ===========================================================================
    protected static String getOrderTypeCode(int orderType) {
        // Maps the order type to the trade code sent with quote and order requests; for example,
        // 20 gives "BQ" and 21 gives "SQ". Types 2 to 9, 11, negative values and anything above 21
        // give an empty code.
        String ordersCode = "";
        if (orderType == 0) {
            ordersCode = "B";
        }
        else if (orderType == 1) {
            ordersCode = "S";
        }
        else if (orderType == 10) {
            ordersCode = "HB";
        }
        else if (orderType == 12) {
            ordersCode = "1B";
        }
        else if (orderType == 13) {
            ordersCode = "1S";
        }
        else if (orderType == 14) {
            ordersCode = "OB";
        }
        else if (orderType == 15) {
            ordersCode = "OS";
        }
        else if (orderType == 16) {
            ordersCode = "BD";
        }
        else if (orderType == 17) {
            ordersCode = "SD";
        }
        else if (orderType == 18) {
            ordersCode = "BR";
        }
        else if (orderType == 19) {
            ordersCode = "SR";
        }
        else if (orderType == 20) {
            ordersCode = "BQ";
        }
        else if (orderType == 21) {
            ordersCode = "SQ";
        }
        return ordersCode;
    }

    // ===========================================================================
    @Override
    protected final void onTitleClick(View v) {
        AdviserUtil.dismiss();

        super.onTitleClick(v);

        // 隐藏软键盘
        hideKeyboard(et_price);
    }
    // ===========================================================================
    /**************************************************************
     * 初始化数据
     **************************************************************/
    @Override
    protected final void loadData() {
        // Sets up every view reference and listener. onRefresh, updatePriceDisplay and
        // resetPriceBackgrounds use et_price, et_qty, kykm, kysl and the ladder arrays mostly
        // without null checks, so this must run before them.
        super.loadData();
        orderType = PrefsStore.getInt("JY_MM");

        // 初始化字段股票代码和名字
        if (StringUtils.isEmpty(stockCode)) {
            // The code and name are taken from the "HQ_STOCKCODE" and "HQ_STOCKNAME" preferences
            // only when no code is held yet.
            stockCode = PrefsStore.getString("HQ_STOCKCODE");
            stockName = PrefsStore.getString("HQ_STOCKNAME");
        }
 
        // One listener serves the code box, the quantity label, reset and confirm, and it
        // dispatches on which view was clicked.
        ActionClickListener notifyListener = new ActionClickListener(this);

        // Types 20 and 21 each mark one of the base class's two action buttons as selected.
        if (orderType == 20)
            firstActionButton.setSelected(true);
        else if (orderType == 21)
            secondActionButton.setSelected(true);
  
        // Positions of this spinner are used as indexes into the market code, account code and
        // holder code lists of index 2.
        spin_market_name = (Spinner) findViewById(R.id.halfscreenmakeorder_edit_marketname);
        if (spin_market_name != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    AppContext.getMarketNames(2));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_market_name.setAdapter(adapter);
            spin_market_name.setOnItemSelectedListener(new StockMarketItemSelectedListener(this));
        }

        // For types outside 10 to 15, initPriceTypeSpinner replaces this first setup a few steps
        // later with the option arrays and MarketPriceTypeListener.
        spin_price_type = (Spinner) findViewById(R.id.halfscreenmakeorder_spinner_price_type);
        if (this.isSpecialOrderType()) {
            spin_price_type.setVisibility(View.GONE);
            marketRowLayout = (LinearLayout) findViewById(R.id.halfscreenmakeorder_llt_marketname);
            marketRowLayout.setVisibility(View.VISIBLE);
        }
        else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    priceTypeLabels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin_price_type.setAdapter(adapter);
            spin_price_type.setOnItemSelectedListener(new PriceTypeSpinnerListener(this));
        }

        // 报价/委托价格
        et_price = (EditText) this.findViewById(R.id.halfscreenmakeorder_etV_price);
        et_price.addTextChangedListener(new PriceInputWatcher(this));
        et_price.setKeyListener(new PriceKeyListener(this));
        et_price.setOnFocusChangeListener(new PriceFocusListener(this));
        et_price.setOnTouchListener(new PriceTouchListener(this));

        tv_stkname = (TextView) findViewById(R.id.halfscreenmakeorder_stktruespeed_input_stkname);

        // Called here, after spin_market_name is set, because it reads that spinner's position.
        this.initPriceTypeSpinner();

        et_tv_stkcode = (EditText) this.findViewById(R.id.halfscreenmakeorder_stktruespeed_etstkcode);
        et_tv_stkcode.setOnClickListener(notifyListener);
        et_tv_stkcode.addTextChangedListener(new InputWatcher(this));

        // 数量
        et_qty = (EditText) findViewById(R.id.halfscreenmakeorder_etV_weight);
        et_qty.addTextChangedListener(new InputWatcher(this));

        if (null != et_qty) {
            // The quantity hint, the quantity label and the confirm button text all follow
            // isBuyOrder.
            if (isBuyOrder()) {
                et_qty.setHint(ResourceUtils.getString(R.string.jy_buy_qty_hint));
            }
            else {
                et_qty.setHint(ResourceUtils.getString(R.string.jy_sell_qty_hint));
            }
        }

        et_qty.setOnTouchListener(new QuantityTouchListener(this));

        // 可买/可卖
        TextView kyk_tv_label = (TextView) this.findViewById(R.id.halfscreenmakeorder_tV_stayvalue_label);
        if (kyk_tv_label != null) {
            kyk_tv_label.setOnClickListener(notifyListener);
            if (isBuyOrder()) {
                kyk_tv_label.setText("\u53ef\u4e70\u6570\u91cf:"); // 可买数量
            }
            else {
                kyk_tv_label.setText("\u53ef\u5356\u6570\u91cf:"); // 可卖数量
            }
        }

        // 可买数量：(或 可卖数量：)
        kykm = (TextView) this.findViewById(R.id.halfscreenmakeorder_tV_stayvalue);

        // 可用金额
        kysl = (TextView) this.findViewById(R.id.halfscreenmakeorder_tV_staystock);

        // The bond fields exist only for types 12 and 13, where they are filled from the "JY_XWH"
        // and "JY_YDBH" preferences. For other types they stay null, and onRefresh touches them
        // only when isCounterOrder is set.
        bondInfoLayout = (LinearLayout) findViewById(R.id.jy_bsqqlayout);
        if ((orderType != 13) && (orderType != 12)) {
            bondInfoLayout.setVisibility(View.GONE);
        }
        else {
            bondInfoLayout.setVisibility(View.VISIBLE);
            et_bondName = (EditText) findViewById(R.id.halfscreenmakeorder_stktruespeed_etxwh);
            et_bondCode = (EditText) findViewById(R.id.halfscreenmakeorder_et_bondcode);
            et_bondName.setText(PrefsStore.getString("JY_XWH"));
            et_bondCode.setText(PrefsStore.getString("JY_YDBH"));
        }

        // 确定重填按钮
        bt_reset = (Button) this.findViewById(R.id.halfscreenmakeorder_btn_order_reset);
        bt_reset.setOnClickListener(notifyListener);
        bt_sumbit = (Button) this.findViewById(R.id.halfscreenmakeorder_btn_order_confirm);
        bt_sumbit.setOnClickListener(notifyListener);
        if (this.isBuyOrder()) {
            bt_sumbit.setText("\u786E\u5B9A\u4E70\u5165"); // 确定买入
        }
        else {
            bt_sumbit.setText("\u786E\u5B9A\u5356\u51FA"); // 确定卖出
        }

        // 买卖五档行情价格和委托数量 加入到数组做统一处理用
        prices_tv[0] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_0);
        prices_tv[1] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_1);
        prices_tv[2] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_2);
        prices_tv[3] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_3);
        prices_tv[4] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_4);
        prices_tv[5] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_5);
        prices_tv[6] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_6);
        prices_tv[7] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_7);
        prices_tv[8] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_8);
        prices_tv[9] = (TextView) findViewById(R.id.kehuduan_xingqing_price_tv_9);

        price_rl[0] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_0);
        price_rl[1] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_1);
        price_rl[2] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_2);
        price_rl[3] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_3);
        price_rl[4] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_4);
        price_rl[5] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_5);
        price_rl[6] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_6);
        price_rl[7] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_7);
        price_rl[8] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_8);
        price_rl[9] = (LinearLayout) findViewById(R.id.kehuduan_xingqing_price_rl_9);

        // The loop uses prices_tv.length as its bound; both arrays have ten entries.
        for (int i = 0; i < prices_tv.length; i++) {
            price_rl[i].setOnClickListener(priceClickListener);
        }
        // 设定表头颜色数组
        headDispColors = new int[3];
        headDispColors[0] = 0xFF00FF00;
        headDispColors[1] = 0xFFFFFFFF;
        headDispColors[2] = 0xFFFF0000;

    }

    // -------------------------------------------------------------------
    @Override
    protected final void requireLogin() {
    }

    @Override
    public final void onBackKey() {
        super.onBackKey();
    }

    /**
     * Looks up the bottom bar in contentView, so the content view must already be set. It shows
     * the bar, hides the title's right button and routes the confirm button to confirmOrder
     * through ConfirmClickListener.
     */
    private void initSubmitButton() {
        // 显示底部提交按钮，隐藏标题栏右侧按钮
        ll_make_order_bottom_btn_show = (FrameLayout) this.contentView
                .findViewById(R.id.halfscreenmakeorder_ll_bottom_btn);
        confirm_btn = (Button) this.contentView
                .findViewById(R.id.halfscreenmakeorder_bottom_btn_foryizhifangshi);
        ll_make_order_bottom_btn_show.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.GONE);
        confirm_btn.setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public final void onRefresh() {
        // The preferences are cleared first, so onResume and loadData do not reload the old code
        // from them.
        PrefsStore.putString("HQ_STOCKCODE", "");
        PrefsStore.putString("HQ_STOCKNAME", "");

        // Rows reset to empty text with colour index 1, which updatePriceDisplay shows as black
        // "---".
        for (int i = 0; i < 10; i++) {
            this.hqPrices[i] = "";
            this.hqAmounts[i] = "";
            this.colorIndexes[i] = 1;
        }
        this.stockCode = "";
        et_tv_stkcode.setText("");
        et_qty.setText("");
        // The price becomes "0" rather than empty, which is the value updatePriceDisplay treats as
        // unset when it fills in a quote price.
        et_price.setText("0");
        kykm.setText("");
        kysl.setText("");
        // Redrawing with the emptied arrays shows "---" in every row. For a limit price type, the
        // fill then finds no valid row and no latest price and writes "0".
        this.updatePriceDisplay(this.hqPrices, this.hqAmounts, colorIndexes, "", "\u80A1");

        if (isCounterOrder) {
            et_bondName.setText("");
            et_bondCode.setText("");
            PrefsStore.putString("JY_XWH", "");
            PrefsStore.putString("JY_YDBH", "");
        }
        // 重置颜色
        this.resetPriceBackgrounds();

    }

    // 退出时
    @Override
    protected void onPause() {
        // Clearing runs on every pause, so returning to this screen starts without a code unless
        // one has been stored in the preferences again.
        this.onRefresh();
        super.onPause();
        if (finishOnPause) {
            this.finish();
        }
    }

    // ===========================================================================
    /**************************************************************
     * 每次显示时
     **************************************************************/
    @Override
    protected void onResume() {
        super.onResume();

        // initView runs again on every resume, re-reading the order type and resetting the labels.
        this.initView();
        // The base class's pending count is loaded from the "HQ_FROM" preference.
        pendingCount = PrefsStore.getInt("HQ_FROM");
        // 初始化字段股票代码和名字
        if (StringUtils.isEmpty(stockCode)) {
            stockCode = PrefsStore.getString("HQ_STOCKCODE");
            stockName = PrefsStore.getString("HQ_STOCKNAME");
        }
       
        orderType = PrefsStore.getInt("JY_MM");
        // 重置颜色
        this.resetPriceBackgrounds();

        // The timed refresh runs only when refresh is enabled, the code box exists and a code is
        // held. Otherwise any running refresh is stopped.
        if (AppConfig.isQuoteRefreshEnabled() && et_tv_stkcode != null && !StringUtils.isEmpty(stockCode)) {
            lifecycle.attach(et_tv_stkcode,
                    priceRefreshWorker);
            lifecycle.start();
        }
        else {
            lifecycle.stop();
        }

        // When a code has been restored, it is shown and a full refresh runs with the loading
        // display and a rebuilt price-type spinner.
        if (et_tv_stkcode != null && !StringUtils.isEmpty(stockCode)) {
            SpannableString content = new SpannableString(stockCode + "\t" + stockName);
            content.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_tv_stkcode.setText(content);

            // 查询各种报价
            this.refreshOrderData(true, true);
        }
    }

    /**************************************************************
     * 
     * 重新加载数据
     * 
     * @param requestWorker
     *            是否显示加载提示
     * @param quoteSpinner
     *            是否重新初始化价格类型
     **************************************************************/
    final void refreshOrderData(boolean requestWorker, boolean quoteSpinner) {
        // 保存当前输入价格
        this.latestHqPrice = et_price.getText().toString().trim();
        // A price of "0" means unset, so it is saved as empty.
        if (latestHqPrice.equals("0")) {
            this.latestHqPrice = "";
        }
        if (requestWorker) {
            this.showLoading(this);
        }

        // A rebuild resets the price type to the first entry and clears the base class's loading
        // flag.
        if (quoteSpinner) {
            // 初始化spinner 价格类型
            this.initPriceTypeSpinner();
            spin_price_type.setSelection(0, true);
            this.loading = false;
        }
        // Clears the flag that markGoWorker sets.
        this.goWorker = false;

        String priceType = "";
        // For limit orders the typed price goes out with the request, with "0" sent as empty. For
        // market orders no price is sent.
        if (!this.isDirectAvailable()) {
            priceType = et_price.getText().toString().trim();
            if (priceType.equals("0"))
                priceType = "";
        }
        this.latestHqPrice = priceType;
        if (requestWorker) {
            this.showLoading(this);
        }

        // This stays "0" for types 10 to 15 on a fresh screen, because their options are never
        // built.
        String fixedPrice = "0";
        if (spin_price_type != null && priceTypeOptions != null) {
            // Uses priceTypeOptions once initPriceTypeSpinner has filled it. Row 1 holds the
            // values that match the labels in row 0, index for index.
            fixedPrice = priceTypeOptions[1][spin_price_type.getSelectedItemPosition()];
        }

        String mrmcbz = "";

        String stkCode = "";

        // Market and account codes come from the market spinner position only for plain refreshes.
        // A full refresh (quoteSpinner true) sends them empty, and the reply's market then selects
        // the spinner through setRealtimeOrderMarket.
        if (AppContext.getAccountCodes(2) == null) {
            mrmcbz = "";
        }
        else {
            if (!quoteSpinner) {
                mrmcbz = AppContext.getAccountCodes(2)[spin_market_name
                        .getSelectedItemPosition()];
                stkCode = AppContext.getMarketCodes(2)[spin_market_name
                        .getSelectedItemPosition()];
            }
            else {
                mrmcbz = "";
                stkCode = "";
            }
        }
         
        // Tag 0 routes the reply to onStockQuoteResult. The "1"/"0" argument tells the request
        // whether a market price type is selected.
        JyRequestSender.requestQuote(getOrderTypeCode(orderType),
                stkCode,
                mrmcbz,
                AppContext.getUserAccount(2),
                AppContext.getUserAccountType(2),
                this.stockCode,
                priceType,
                AppContext.getCustomerCode(),
                AppContext.getBranchCode(),
                fixedPrice,
                this.isDirectAvailable() ? "1" : "0",
                2,
                new QuoteRequestCallback(this, this, 0));

    }
 
    
    @Override
    protected final void confirmExit() {
        // The positive button logs out and finishes through ExitConfirmListener; the negative
        // button has no listener.
        AdviserUtil.release();
        DialogUtil.showConfirmDialog(JY_RZRQ_MQHQActivity.this, "\u4ea4\u6613\u63d0\u793a", "\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f", "\u786e\u5B9A",
                "\u53D6\u6D88", new ExitConfirmListener(this), null);
    }


    /** Builds both forms of the order from the pad (at the price, at the market price); sendOrder picks by the price type. */
    static void prepareOrder(JY_RZRQ_MQHQActivity a) {
        // The holder code is read at the market spinner position, clamped to 0 when nothing is
        // selected (position -1). A missing list or a position past its end gives an empty holder.
        String[] holders = AppContext.getHolderCodes(2);
        int at = Math.max(0, a.spin_market_name.getSelectedItemPosition());
        a.limitOrderMsg = new LimitOrderMsg("rzrq_wtqr");
        a.marketOrderMsg = new MarketOrderMsg("rzrq_sj_wtqr");
        for (OrderProtocol o : new OrderProtocol[] {
                a.limitOrderMsg, a.marketOrderMsg }) {
            // Both messages get the same fields, so sendOrder can send either one without further
            // setup.
            o.market = a.marketType;
            o.holder = holders == null || holders.length <= at ? "" : holders[at];
            o.fundAccount = AppContext.getAccountNo(2);
            o.tradeType = getOrderTypeCode(a.orderType);
            o.side = a.isBuyOrder() ? "B" : "S";
            o.code = a.stockCode;
            o.qty = NumberUtils.toInt(a.et_qty.getText().toString().trim());
            // The price is parsed as a float, turned into text and parsed again as a double. This
            // way "10.52" becomes 10.52 rather than the float's exact value 10.520000457763672.
            o.price = Double.parseDouble(String.valueOf(NumberUtils.toFloat(a.et_price.getText().toString().trim())));
            o.sessionId = AppContext.getSessionId(2);
        }
        // Only the market form carries the price type, read from row 1 at the selected position.
        if (a.priceTypeOptions != null) {
            a.marketOrderMsg.priceType = a.priceTypeOptions[1][a.spin_price_type.getSelectedItemPosition()];
        }
    }

    /** The pad's replies: 0 the quote of the code, 1 the order. */
    static final class QuoteRequestCallback extends RequestCallback<JY_RZRQ_MQHQActivity> {
        /**
         * The tag decides how onSuccess reads the reply: 0 means a quote, and any other value
         * means an order.
         */
        private final int tag;

        QuoteRequestCallback(Activity activity, JY_RZRQ_MQHQActivity owner, int tag) {
            super(activity, owner);
            this.tag = tag;
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // The reply is dropped here when JY_RZRQ_LoginActivity.refused returns true.
            if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
                return;
            }
            if (tag == 0) {
                StockQuoteMsg quote = (StockQuoteMsg) ptl;
                if (quote.count > 0) {
                    // The reply's market is stored before onStockQuoteResult runs; both read only
                    // the first entry.
                    owner.marketType = quote.getMarketType(0);
                }
                owner.onStockQuoteResult(quote);
            } else {
                // Any non-zero tag is treated as an order reply, and its order number is shown in
                // an alert.
                owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((OrderProtocol) ptl).orderId,
                        "确定", null, null, null);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Every status report hides the loading indicator.
            owner.dismissLoading();
        }
    }

    /** Kept by the pad for its order actions. */
    static final class TradeHandler {
        TradeHandler(JY_RZRQ_MQHQActivity activity) {
        }
    }

    /** The timed refresh of the quote of the code on the pad. */
    static final class PriceRefreshWorker implements Runnable {
        private final JY_RZRQ_MQHQActivity activity;

        PriceRefreshWorker(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Each tick is skipped while no code is held. Otherwise it refreshes without the
            // loading display and without rebuilding the price-type spinner.
            if (!StringUtils.isEmpty(activity.stockCode)) {
                refreshQuote(activity, false);
            }
        }
    }

    /** A row of the five levels puts its price into the price box. */
    static final class PriceRLClickListener implements View.OnClickListener {
        private final JY_RZRQ_MQHQActivity activity;

        PriceRLClickListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.onUserAction();
            // All highlights are cleared first, so at most one row is highlighted after a click.
            // The clicked row is highlighted only when it holds a price other than empty or "---",
            // and that price is copied only for a limit price type. For example, clicking row 2
            // with hqPrices[2] "10.50" sets the price box to "10.50".
            activity.resetPriceBackgrounds();
            for (int i = 0; i < activity.price_rl.length; i++) {
                String price = activity.hqPrices[i];
                if (activity.price_rl[i] == v && !StringUtils.isEmpty(price) && !price.equals("---")) {
                    v.setBackgroundColor(ResourceUtils.getColor(R.color.aN));
                    if (!activity.isDirectAvailable()) {
                        activity.et_price.setText(price);
                    }
                }
            }
        }
    }

    /** "意向单": the intention orders (1219). */
    static final class CounterOrderClickListener implements View.OnClickListener {
        private final JY_RZRQ_MQHQActivity activity;

        CounterOrderClickListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The target screen and arguments are passed unchanged to the base class's navigate.
            activity.navigate(1219, null, -1, false);
        }
    }

    /** A price type chosen: the price box takes a price only for a limit order. */
    static class PriceTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
        final JY_RZRQ_MQHQActivity activity;

        PriceTypeSpinnerListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (activity.et_price != null) {
                // The price box is editable only while a limit price type is selected.
                activity.et_price.setEnabled(!activity.isDirectAvailable());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static final class MarketPriceTypeListener extends PriceTypeSpinnerListener {
        MarketPriceTypeListener(JY_RZRQ_MQHQActivity activity) {
            super(activity);
        }
    }

    /** Another market chosen: the quote of the code is asked in it. */
    static final class StockMarketItemSelectedListener extends PriceTypeSpinnerListener {
        StockMarketItemSelectedListener(JY_RZRQ_MQHQActivity activity) {
            super(activity);
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // This overrides the price-box toggle: a market change only requests the quote again,
            // with the loading display, and only when a code is held.
            if (!StringUtils.isEmpty(activity.stockCode)) {
                refreshQuote(activity, true);
            }
        }
    }

    /**
     * The code box opens the code picker (the picked code's quote is asked), "重填" clears the pad,
     * and the confirm button asks to confirm the order before it goes out.
     */
    static final class ActionClickListener implements View.OnClickListener {
        private final JY_RZRQ_MQHQActivity activity;

        ActionClickListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.onUserAction();
            // Dispatch is by view identity. Other views routed here, such as the quantity label,
            // only report the user action.
            if (v == activity.bt_reset) {
                activity.onRefresh();
            } else if (v == activity.bt_sumbit) {
                confirmOrder(activity);
            } else if (v == activity.et_tv_stkcode) {
                // A new picker is created for each click, and the picked code goes to
                // StockPickListener.
                StockPickerDialog picker = new StockPickerDialog(activity);
                picker.setOnPickListener(new StockPickListener(activity));
                picker.show();
            }
        }
    }

    /** Asks to confirm the order of the pad (a code and a quantity are needed first). */
    static void confirmOrder(JY_RZRQ_MQHQActivity a) {
        // Checks run in order: first a code, then a quantity above 0. Only then are the messages
        // built and the confirm dialog shown. For example, a quantity of "0" stops at the second
        // prompt.
        if (StringUtils.isEmpty(a.stockCode)) {
            DialogUtil.showConfirm(a, "交易提示", "请输入证券代码", "确定", null, null, null);
        } else if (NumberUtils.toInt(a.et_qty.getText().toString().trim()) <= 0) {
            DialogUtil.showConfirm(a, "交易提示", "请输入委托数量", "确定", null, null, null);
        } else {
            prepareOrder(a);
            // The dialog repeats the type title, code, name, typed price and quantity. Only its
            // positive button sends the order, through OrderConfirmListener.
            DialogUtil.showConfirm(a, getOrderTitle(a), getOrderTitle(a) + " " + a.stockCode + " " + a.stockName + "\n委托价格："
                    + a.et_price.getText() + "\n委托数量：" + a.et_qty.getText(), "确定", "取消", new OrderConfirmListener(a), null);
        }
    }

    /** The bottom submit button of the repay modes. */
    static final class ConfirmClickListener implements View.OnClickListener {
        private final JY_RZRQ_MQHQActivity activity;

        ConfirmClickListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Takes the same path as the confirm button handled by ActionClickListener.
            confirmOrder(activity);
        }
    }

    static final class OrderConfirmListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_MQHQActivity activity;

        OrderConfirmListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends the messages that were built when the dialog was shown.
            sendOrder(activity);
        }
    }

    /** A code entered in the picker: the pad asks its quote. */
    static final class StockPickListener implements StockPickerDialog.OnPickListener {
        private final JY_RZRQ_MQHQActivity activity;

        StockPickListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPick(String code) {
            // notifyCode compares against stockCode, so null is replaced by empty first.
            if (activity.stockCode == null) {
                activity.stockCode = "";
            }
            // Market 0, an empty name and unit 0 are stored until the quote reply overwrites the
            // market and name. The full refresh that follows sends empty market and account codes.
            activity.notifyCode((short) 0, code, "", (short) 0);
            activity.refreshOrderData(true, true);
        }
    }

    /** Typing keeps the idle timer going. */
    static final class InputWatcher implements TextWatcher {
        InputWatcher(JY_RZRQ_MQHQActivity activity) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the finished edit is reported; the other two callbacks do nothing.
            AdviserUtil.onUserAction();
        }
    }

    static final class PriceInputWatcher implements TextWatcher {
        PriceInputWatcher(JY_RZRQ_MQHQActivity activity) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same behaviour as InputWatcher, but for the price box.
            AdviserUtil.onUserAction();
        }
    }

    /** Prices are decimal numbers. */
    static final class PriceKeyListener extends DigitsKeyListener {
        PriceKeyListener(JY_RZRQ_MQHQActivity activity) {
            // No sign is accepted and a decimal point is allowed, so the box takes digits and a
            // decimal point but no minus sign.
            super(false, true);
        }
    }

    /** Leaving the price box asks the quantities again at the new price. */
    static final class PriceFocusListener implements View.OnFocusChangeListener {
        private final JY_RZRQ_MQHQActivity activity;

        PriceFocusListener(JY_RZRQ_MQHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus while a code is held triggers a quiet refresh, which sends the new
            // price with the request.
            if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)) {
                refreshQuote(activity, false);
            }
        }
    }

    static final class PriceTouchListener implements View.OnTouchListener {
        PriceTouchListener(JY_RZRQ_MQHQActivity activity) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AdviserUtil.onUserAction();
            // Returns false so the box still handles the touch itself, for focus, cursor and
            // keyboard.
            return false;
        }
    }

    static final class QuantityTouchListener implements View.OnTouchListener {
        QuantityTouchListener(JY_RZRQ_MQHQActivity activity) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AdviserUtil.onUserAction();
            // Returns false for the same reason, so the quantity box keeps its normal touch
            // handling.
            return false;
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    static final class ExitConfirmListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_MQHQActivity activity;

        ExitConfirmListener(JY_RZRQ_MQHQActivity activity) {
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
