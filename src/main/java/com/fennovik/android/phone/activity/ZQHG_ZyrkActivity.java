/*
 * Drives the 质押入库 pad: it looks up a security code, shows its ten quote levels and the available
 * quantity for the selected holder account, and sends a limit or market order once the user
 * confirms it. A code reaches the pad from the search dialog, from notifyCode, or from PrefsStore
 * keys read in onResume. queryOrders then sends a quote request, and the reply reaches
 * onStockInfoResponse through ZyrkResponseListener with kind 0. That reply fills the pad and may
 * open a market picker or a risk statement. The listeners share stockCode, tradeMode,
 * spinnerSyncing and dialogShowing. onResume, onRefresh and resetQuoteColors use views bound in
 * loadData, so loadData must run before them.
 */
package com.fennovik.android.phone.activity;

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

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.RequestContext;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.StockSearchDialog;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.AppFlags;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.android.base.history.StockHistory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetMessage;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.net.trade.MarketOrderMessage;
import com.fennovik.common.net.trade.OrderMessage;
import com.fennovik.common.net.trade.StockInfoMessage;
import com.fennovik.common.net.trade.builder.OrderMessageBuilder;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtils;

/**
 * 证券回购-质押入库
 */
public class ZQHG_ZyrkActivity extends JYBaseActivity implements View.OnClickListener {
    private static final int TRADE_FLAG = AppFlags.TRADE_FLAG;

    private String[] priceTypes = {"限价委托", "市价委托"};

    private int[] colors;
    /**
     * Mode read from PrefsStore. 303 is buy mode for isBuyMode and also gates the bond hint and
     * the risk statement. 304 clears buyMode. Values 10 to 15 are the special modes tested by
     * isSpecialMode.
     */
    int tradeMode;
    private boolean buyMode = true;
    private boolean hasExtraFields;
    /**
     * Cleared only by selectMarketType when it moves the account spinner itself, so
     * AccountSelectedListener skips that one selection; the listener then sets it back to true.
     */
    boolean spinnerSyncing = true;
    private boolean suppressUpdate = false;
    boolean queryByOption = false;
    /**
     * Text added to the order confirmation. updateQuotes sets it only in mode 303 with a non-empty
     * value, and onRefresh clears it.
     */
    private String hintText;
    /**
     * Holder account code read from PrefsStore in onResume; notifyCode sets it to "". When
     * non-empty, onResume tries to select that account before falling back to the market derived
     * from the code.
     */
    private String holderCode;

    private int lastTabIndex = 0;
    private LinearLayout layoutSecondOption;
    TextView tvStockName;
    private Button btnCancel;
    private TextView tvAvailableAmount;
    private EditText etExtraB;
    private EditText etExtraA;
    private Spinner spnAccount;

    Button btnConfirm;
    EditText etQuantity;
    EditText etStockInfo;
    EditText etStockName;
    Spinner spnSecondOption;

    short priceFlag;
    String unitSuffix = "";
    private short marketFlag;
    /**
     * Price text used by the last quote request. PriceFocusListener compares the box against it so
     * that leaving the box unchanged sends no new request.
     */
    String lastPriceText = "";
    String stockCode;
    String stockName;
    EditText etPrice;

    /**
     * True while the risk statement is open. queryOrders returns at once while it is set, so the
     * timed refresh and account changes send nothing until the user answers.
     */
    boolean dialogShowing;
    /**
     * Row 0 holds the price-type labels shown in spnSecondOption and row 1 their codes at the same
     * index. An empty code means a limit order priced from etPrice; a non-empty code means a
     * market order.
     */
    private String[][] secondOptionItems;
    int tempCount = 0;
    int retryCount = 0;

    /**
     * Both are built in onClick before the confirm dialog; submitOrder sends only the one that
     * hasSecondOption picks at the moment of submission.
     */
    OrderMessage orderRequest = null;
    MarketOrderMessage secondOrderRequest = null;
    ZyrkEventHandler eventHandler = new ZyrkEventHandler(this, (byte) 0);
    TextView[] tvQuotePrices = new TextView[10];
    QuoteClickListener quoteClickListener = new QuoteClickListener(this, (byte) 0);
    private final InputTextWatcher quantityWatcher = new InputTextWatcher(this, (byte) 0);
    LinearLayout[] layoutQuotes = new LinearLayout[10];

    /**
     * Slots 0 to 4 are buy levels 1 to 5 and slots 5 to 9 are sell levels 1 to 5, matching the
     * views in bindQuoteViews.
     */
    String[] quotePrices = new String[10];
    private String[] quoteAmounts = new String[10];
    private int[] quoteColorIndex = new int[10];
    private boolean quoteReady = false;
    private boolean quoteLocked = false;

    /**
     * Fills the quote arrays with "" and 0 so that a tap on a level or an update before any reply
     * reads empty values, never null.
     */
    public ZQHG_ZyrkActivity() {
        currentIndex = 4044;
        setBottomEnabled(false);
        pendingFlags = PrefsStore.getInt("GO");

        for (int i = 0; i < quotePrices.length; ++i) {
            quotePrices[i] = "";
            quoteAmounts[i] = "";
            quoteColorIndex[i] = 0;
        }
        quoteLocked = false;
        quoteReady = false;
    }

    final boolean isBuyMode() {
        return tradeMode == 303;
    }

    /**
     * Special modes hide the price-type spinner, skip building the market order, and, for 12 and
     * 13, require the two extra fields before confirming.
     */
    private boolean isSpecialMode() {
        return tradeMode == 10 || tradeMode == 11 || tradeMode == 12 || tradeMode == 13 || tradeMode == 14 || tradeMode == 15;
    }

    /**
     * Returns true only when the market_order_enabled resource is 1 and the selected price type
     * has a non-empty code in row 1. For example, with codes {"", "a"} and option 1 selected it is
     * true; with option 0 selected it is false.
     */
    final boolean hasSecondOption() {
        if (ResUtils.getInteger(R.dimen.market_order_enabled) != 1) {
            return false;
        }
        int optionIndex = spnSecondOption.getSelectedItemPosition();
        return secondOptionItems != null && !StringUtils.isEmpty(secondOptionItems[1][optionIndex]);
    }

    /**
     * Clears the highlight of all ten level rows. layoutQuotes must already have been filled by
     * bindQuoteViews, or this throws.
     */
    final void resetQuoteColors() {
        layoutQuotes[0].setBackgroundColor(Color.WHITE);
        layoutQuotes[1].setBackgroundColor(Color.WHITE);
        layoutQuotes[2].setBackgroundColor(Color.WHITE);
        layoutQuotes[3].setBackgroundColor(Color.WHITE);
        layoutQuotes[4].setBackgroundColor(Color.WHITE);
        layoutQuotes[5].setBackgroundColor(Color.WHITE);
        layoutQuotes[6].setBackgroundColor(Color.WHITE);
        layoutQuotes[7].setBackgroundColor(Color.WHITE);
        layoutQuotes[8].setBackgroundColor(Color.WHITE);
        layoutQuotes[9].setBackgroundColor(Color.WHITE);
    }

    /**
     * Returns the first argument that is neither empty nor "---". For example ("---", "", "10.50",
     * "0") gives "10.50", and if all three are empty or "---" the fallback is returned.
     */
    private static String firstValidPrice(String primary, String secondary, String tertiary, String fallback) {
        if (StringUtils.isEmpty(primary) || primary.equals("---")) {
            if (StringUtils.isEmpty(secondary) || secondary.equals("---")) {
                if (StringUtils.isEmpty(tertiary) || tertiary.equals("---")) {
                    primary = fallback;
                } else {
                    primary = tertiary;
                }
            } else {
                primary = secondary;
            }
        }
        return primary;
    }

    /**
     * Selects the first account whose market code equals marketType and keeps the current one if
     * it already matches. When nothing matches it selects index 0. The spinner must have a
     * selection that is a valid index into the market codes.
     */
    private void selectMarketType(String marketType) {
        int oldIndex = spnAccount.getSelectedItemPosition();
        String[] markets = AppContext.getMarketCodes();
        if (markets == null || markets.length == 0) {
            return;
        }
        int newIndex = 0;
        if (marketType.equals(markets[oldIndex])) {
            newIndex = oldIndex;
        } else {
            for (int i = 0; i < markets.length; ++i) {
                if (marketType.equals(markets[i])) {
                    newIndex = i;
                    break;
                }
            }
        }
        // The selection is about to change programmatically, so the requery in
        // AccountSelectedListener is switched off for that one event.
        if (spnAccount.getSelectedItemPosition() != newIndex) {
            spinnerSyncing = false;
            spnAccount.setSelection(newIndex);
            spnAccount.invalidate();
            return;
        }
        spinnerSyncing = true;
    }

    /**
     * 显示风险揭示书，确认后签署协议
     *
     * @param message   风险内容
     * @param bondRatio 确认时传给协议签署的参数
     */
    private void showRiskWarning(String message, final String bondRatio) {
        // Set before the dialog opens so queryOrders is blocked until the user confirms or
        // cancels.
        dialogShowing = true;
        showAlertDialog("风险揭示书", message, "确定", "取消", new RiskConfirmListener(this, bondRatio),
                new RiskCancelListener(this));
    }

    /**
     * Buy mode shows kmsl and other modes show gfkys; an empty value shows "0". kyje is only
     * logged.
     */
    private void setAvailableAmount(String kmsl, String gfkys, String kyje) {
        System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", kmsl, gfkys, kyje));
        if (isBuyMode()) {
            if (StringUtils.isEmpty(kmsl)) {
                tvAvailableAmount.setText("0");
            } else {
                tvAvailableAmount.setText(kmsl);
            }
        } else if (StringUtils.isEmpty(gfkys)) {
            tvAvailableAmount.setText("0");
        } else {
            tvAvailableAmount.setText(gfkys);
        }
    }

    /**
     * 更新报价
     *
     * @param hqPrices      十档价格
     * @param hqAmounts     十档数量
     * @param colorIndex    十档价格的颜色序号
     * @param prev_close    价格为空时的备用价格
     * @param hqPricelimits 显示在单位标签上的文字
     * @param bondRatio     质押入库时在确认框中显示的提示
     */
    private void updateQuotes(String[] hqPrices, String[] hqAmounts, int[] colorIndex, String prev_close, String hqPricelimits, String bondRatio) {
        // Each array must have at least ten entries, because the code below reads indexes 0 to 9
        // whatever their length.
        for (int i = 0; i < hqAmounts.length; ++i) {
            System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", i, hqPrices[i], i, colorIndex[i], i, hqAmounts[i]));
        }
        // The hint is kept only in mode 303. The confirm dialog shows it only in that mode.
        if (tradeMode == 303 && !StringUtils.isEmpty(bondRatio)) {
            hintText = bondRatio;
        } else {
            hintText = null;
        }
        // colorIndex entries select from these three colors, so each must be 0, 1 or 2 or the
        // lookup throws.
        int[] rainbow = {0xff00ff00, 0xff000000, 0xffff0000};
        // The fields now refer to the caller's arrays themselves. onRefresh later writes into
        // whichever arrays they hold, and QuoteClickListener reads prices from them.
        this.quoteColorIndex = colorIndex;
        this.quotePrices = hqPrices;
        this.quoteAmounts = hqAmounts;
        TextView tvPrice;
        TextView tvAmount;

        // The unit label shows the text passed as hqPricelimits; onRefresh passes "股".
        tvPrice = (TextView) findViewById(R.id.tv_unit);
        if (tvPrice != null) {
            tvPrice.setText(hqPricelimits);
        }

        // Each level shows "---" for an empty price or amount. Prices take the color of their
        // index; amount views are looked up by id for each call.
        tvQuotePrices[0].setSelected(true);
        if (StringUtils.isEmpty(hqPrices[0])) {
            tvQuotePrices[0].setText("---");
        } else {
            tvQuotePrices[0].setText(hqPrices[0]);
        }
        tvQuotePrices[0].setTextColor(rainbow[colorIndex[0]]);
        tvAmount = (TextView) findViewById(R.id.tv_quote_buy1_amount);
        tvAmount.setSelected(true);
        if (StringUtils.isEmpty(hqAmounts[0])) {
            tvAmount.setText("---");
        } else {
            tvAmount.setText(hqAmounts[0]);
        }

        tvQuotePrices[1].setSelected(true);
        if (StringUtils.isEmpty(hqPrices[1])) {
            tvQuotePrices[1].setText("---");
        } else {
            tvQuotePrices[1].setText(hqPrices[1]);
        }
        tvQuotePrices[1].setTextColor(rainbow[colorIndex[1]]);
        tvAmount = (TextView) findViewById(R.id.tv_quote_buy2_amount);
        tvAmount.setSelected(true);
        if (StringUtils.isEmpty(hqAmounts[1])) {
            tvAmount.setText("---");
        } else {
            tvAmount.setText(hqAmounts[1]);
        }

        tvQuotePrices[2].setSelected(true);
        if (StringUtils.isEmpty(hqPrices[2])) {
            tvQuotePrices[2].setText("---");
        } else {
            tvQuotePrices[2].setText(hqPrices[2]);
        }
        tvQuotePrices[2].setTextColor(rainbow[colorIndex[2]]);
        tvAmount = (TextView) findViewById(R.id.tv_quote_buy3_amount);
        tvAmount.setSelected(true);
        if (StringUtils.isEmpty(hqAmounts[2])) {
            tvAmount.setText("---");
        } else {
            tvAmount.setText(hqAmounts[2]);
        }

        tvQuotePrices[3].setSelected(true);
        if (tvQuotePrices[3] != null) {
            if (StringUtils.isEmpty(hqPrices[3])) {
                tvQuotePrices[3].setText("---");
            } else {
                tvQuotePrices[3].setText(hqPrices[3]);
            }
            tvQuotePrices[3].setTextColor(rainbow[colorIndex[3]]);
        }
        tvAmount = (TextView) findViewById(R.id.tv_quote_buy4_amount);
        tvAmount.setSelected(true);
        if (tvAmount != null) {
            if (StringUtils.isEmpty(hqAmounts[3])) {
                tvAmount.setText("---");
            } else {
                tvAmount.setText(hqAmounts[3]);
            }
        }

        tvQuotePrices[4].setSelected(true);
        if (tvQuotePrices[4] != null) {
            if (StringUtils.isEmpty(hqPrices[4])) {
                tvQuotePrices[4].setText("---");
            } else {
                tvQuotePrices[4].setText(hqPrices[4]);
            }
            tvQuotePrices[4].setTextColor(rainbow[colorIndex[4]]);
        }
        tvAmount = (TextView) findViewById(R.id.tv_quote_buy5_amount);
        tvAmount.setSelected(true);
        if (tvAmount != null) {
            if (StringUtils.isEmpty(hqAmounts[4])) {
                tvAmount.setText("---");
            } else {
                tvAmount.setText(hqAmounts[4]);
            }
        }

        tvQuotePrices[5].setSelected(true);
        if (StringUtils.isEmpty(hqPrices[5])) {
            tvQuotePrices[5].setText("---");
        } else {
            tvQuotePrices[5].setText(hqPrices[5]);
        }
        tvQuotePrices[5].setTextColor(rainbow[colorIndex[5]]);
        tvAmount = (TextView) findViewById(R.id.tv_quote_sell1_amount);
        tvAmount.setSelected(true);
        if (StringUtils.isEmpty(hqAmounts[5])) {
            tvAmount.setText("---");
        } else {
            tvAmount.setText(hqAmounts[5]);
        }

        tvQuotePrices[6].setSelected(true);
        if (StringUtils.isEmpty(hqPrices[6])) {
            tvQuotePrices[6].setText("---");
        } else {
            tvQuotePrices[6].setText(hqPrices[6]);
        }
        tvQuotePrices[6].setTextColor(rainbow[colorIndex[6]]);
        tvAmount = (TextView) findViewById(R.id.tv_quote_sell2_amount);
        tvAmount.setSelected(true);
        if (StringUtils.isEmpty(hqAmounts[6])) {
            tvAmount.setText("---");
        } else {
            tvAmount.setText(hqAmounts[6]);
        }

        tvQuotePrices[7].setSelected(true);
        if (StringUtils.isEmpty(hqPrices[7])) {
            tvQuotePrices[7].setText("---");
        } else {
            tvQuotePrices[7].setText(hqPrices[7]);
        }
        tvQuotePrices[7].setTextColor(rainbow[colorIndex[7]]);
        tvAmount = (TextView) findViewById(R.id.tv_quote_sell3_amount);
        tvAmount.setSelected(true);
        if (StringUtils.isEmpty(hqAmounts[7])) {
            tvAmount.setText("---");
        } else {
            tvAmount.setText(hqAmounts[7]);
        }

        tvQuotePrices[8].setSelected(true);
        if (tvQuotePrices[8] != null) {
            if (StringUtils.isEmpty(hqPrices[8])) {
                tvQuotePrices[8].setText("---");
            } else {
                tvQuotePrices[8].setText(hqPrices[8]);
            }
            tvQuotePrices[8].setTextColor(rainbow[colorIndex[8]]);
        }
        tvAmount = (TextView) findViewById(R.id.tv_quote_sell4_amount);
        tvAmount.setSelected(true);
        if (tvAmount != null) {
            if (StringUtils.isEmpty(hqAmounts[8])) {
                tvAmount.setText("---");
            } else {
                tvAmount.setText(hqAmounts[8]);
            }
        }

        tvQuotePrices[9].setSelected(true);
        if (tvQuotePrices[9] != null) {
            if (StringUtils.isEmpty(hqPrices[9])) {
                tvQuotePrices[9].setText("---");
            } else {
                tvQuotePrices[9].setText(hqPrices[9]);
            }
            tvQuotePrices[9].setTextColor(rainbow[colorIndex[9]]);
        }
        tvAmount = (TextView) findViewById(R.id.tv_quote_sell5_amount);
        tvAmount.setSelected(true);
        if (tvAmount != null) {
            if (StringUtils.isEmpty(hqAmounts[9])) {
                tvAmount.setText("---");
            } else {
                tvAmount.setText(hqAmounts[9]);
            }
        }

        // Only for limit orders, and only when the box parses to 0, as after onRefresh sets "0",
        // is the price filled in from the levels.
        if (!hasSecondOption() && etPrice != null) {
            etPrice.getText().toString().trim();
            // Buy mode takes sell level 1, then buy level 1, then the previous close, then "0";
            // other modes try buy level 1 first. For example, in buy mode with hqPrices[5] "---"
            // and hqPrices[0] "3.10" the box gets "3.10".
            if (NumberUtils.parseFloat(etPrice.getText().toString().trim()) == 0.0F) {
                if (isBuyMode()) {
                    etPrice.setText(firstValidPrice(hqPrices[5], hqPrices[0], prev_close, "0"));
                } else {
                    etPrice.setText(firstValidPrice(hqPrices[0], hqPrices[5], prev_close, "0"));
                }
                // Records the filled price so that leaving the box without editing it sends no new
                // query.
                lastPriceText = etPrice.getText().toString().trim();
            }
        }

    }

    /**
     * 按当前选中的股东账号查询
     */
    final void queryBySelectedAccount(boolean ascPrice) {
        // Sends the query with the selected account's holder and market codes and keeps the
        // current price type.
        queryOrders(ascPrice, false);
    }

    /**
     * Maps a numeric code to a market code string by ranges and returns null for a non-numeric
     * code. For example "000001" parses to 1 and gives "0", "200001" gives "2", "900001" gives
     * "3", "430001" gives "4", and "600000" matches no range and gives "1".
     */
    private static String getMarketType(String stockCode) {
        String marketType = null;
        if (NumberUtils.isInteger(stockCode)) {
            int iStockCode = Integer.parseInt(stockCode);
            if (iStockCode > 0 && iStockCode <= 9999 || iStockCode >= 70000 && iStockCode <= 129999 || iStockCode >= 131800 && iStockCode <= 131999
                    || iStockCode >= 150000 && iStockCode <= 189999 || iStockCode >= 300000 && iStockCode <= 309999 || iStockCode >= 360000
                    && iStockCode <= 389999 || iStockCode >= 30000 && iStockCode <= 32999 || iStockCode >= 38000 && iStockCode <= 39999) {
                marketType = "0";
            } else if (iStockCode >= 200000 && iStockCode <= 200999 || iStockCode >= 205000 && iStockCode <= 209999 || iStockCode >= 270000 && iStockCode <= 289999
                    || iStockCode >= 360000 && iStockCode <= 369999) {
                marketType = "2";
            } else if (iStockCode >= 900000 && iStockCode <= 900999 || iStockCode >= 938000 && iStockCode <= 938999 || iStockCode == 939988) {
                marketType = "3";
            } else if (iStockCode >= 400000 && iStockCode <= 499999) {
                marketType = "4";
            } else {
                marketType = "1";
            }
        }
        return marketType;
    }

    /**
     * 签署风险揭示协议
     */
    final void signRiskAgreement(String bondRatio) {
        // Shows the wait dialog and sends the agreement with the user, token and account codes;
        // the reply comes back as kind 2, which only shows a toast.
        showWaitDialog(this);
        String userCode = AppContext.getUserCode(1);
        String authToken = AppContext.getAuthToken();
        String accountCode = AppContext.getAccountCode(1);
        RequestContext.prepare();
        AgreementRequestSender.signAgreement("Z", userCode, authToken, accountCode, "", "A", bondRatio,
                new ZyrkResponseListener(this, this, 2), "ts_xyqs", 1);
    }

    /**
     * 查询委托
     *
     * @param ascPrice      为 true 时显示加载提示
     * @param queryByOption 为 true 时不带股东账号查询并重置委托选项
     */
    final void queryOrders(boolean ascPrice, boolean queryByOption) {
        // Nothing is sent while the risk statement is open.
        if (dialogShowing) {
            return;
        }
        if (queryByOption) {
            loading = false;
        }
        this.queryByOption = queryByOption;
        String priceText;
        // Market orders and a box holding exactly "0" send an empty price.
        if (hasSecondOption()) {
            priceText = "";
        } else {
            priceText = etPrice.getText().toString().trim();
            if (priceText.equals("0")) {
                priceText = "";
            }
        }
        // Stored before sending so PriceFocusListener can tell whether the box changed since this
        // request.
        lastPriceText = priceText;
        if (ascPrice) {
            showLoading(this);
        }
        String rate = null;
        // The selected price-type code is sent as the rate argument whenever the options have been
        // loaded.
        if (secondOptionItems != null) {
            rate = secondOptionItems[1][spnSecondOption.getSelectedItemPosition()];
        }
        String accountName = "";
        String marketType = "";
        // With queryByOption set, the holder and market codes stay empty, so the request carries
        // no account.
        if (AppContext.getHolderCodes() == null) {
            accountName = "";
        } else if (!queryByOption) {
            accountName = AppContext.getHolderCodes()[spnAccount.getSelectedItemPosition()];
            marketType = AppContext.getMarketCodes()[spnAccount.getSelectedItemPosition()];
        }
        // A query by option also rebuilds the price types and selects the first one.
        // hasSecondOption is evaluated after this reset, so the market flag reflects option 0.
        if (queryByOption) {
            setupSecondOption();
            spnSecondOption.setSelection(0, true);
        }

        // The reply comes back as kind 0 and goes to onStockInfoResponse.
        JyRequestSender.queryStockInfo("n", marketType, accountName, AppContext.getUserCode(1), AppContext.getAccountCode(1),
                stockCode, priceText, AppContext.getAuthToken(), AppContext.getSessionId(), rate,
                hasSecondOption() ? "1" : "0", 2, new ZyrkResponseListener(this, this, 0));
    }

    /**
     * For a non-empty holder code, selects the first account whose code equals it. It returns true
     * only when the selection actually moved, so false means either already selected or not found,
     * and onResume falls back to the market derived from the code.
     */
    private boolean selectAccountByName(String holderCode) {
        int oldIndex = spnAccount.getSelectedItemPosition();
        boolean query = false;
        if (StringUtils.isEmpty(holderCode)) {
            if (!StringUtils.isEmpty(null)) {
                String[] markets = AppContext.getMarketCodes();
                if (!((String) null).equals(markets[oldIndex])) {
                    for (int i = 0, length = markets.length; i < length; ++i) {
                        if (((String) null).equals(markets[i])) {
                            spnAccount.setSelection(i);
                            query = true;
                            break;
                        }
                    }
                }
            }
        } else {
            String[] accounts = AppContext.getHolderCodes();
            if (!holderCode.equals(accounts[oldIndex])) {
                for (int i = 0, length = accounts.length; i < length; ++i) {
                    if (holderCode.equals(accounts[i])) {
                        spnAccount.setSelection(i);
                        query = true;
                        break;
                    }
                }
            }
        }
        return query;
    }

    /**
     * 提交委托
     */
    final void submitOrder() {
        // hasSecondOption is read again here, so the request sent follows the price type selected
        // when the user confirms.
        showWaitDialog(this);
        if (hasSecondOption()) {
            JyRequestSender.sendRequest(secondOrderRequest, new ZyrkResponseListener(this, this, 1));
        } else {
            JyRequestSender.sendRequest(orderRequest, new ZyrkResponseListener(this, this, 1));
        }
        // The pad is cleared right after sending, without waiting for the reply. The reply (kind
        // 1) shows the order number in an alert.
        onRefresh();
    }

    /**
     * 根据所选股东账号的市场配置委托选项
     */
    final void setupSecondOption() {
        // Reads the selected account's position, so spnAccount must already be bound and have a
        // valid selection when market orders are enabled.
        spnSecondOption = (Spinner) findViewById(R.id.spn_second_option);
        // Special modes hide the spinner and show layout_second_option instead, leaving
        // secondOptionItems as it was.
        if (isSpecialMode()) {
            spnSecondOption.setVisibility(View.GONE);
            layoutSecondOption = (LinearLayout) findViewById(R.id.layout_second_option);
            layoutSecondOption.setVisibility(View.VISIBLE);
            return;
        }
        // With market orders enabled, the option set depends on the account's market code: "0" and
        // "2" use the _sz arrays, "1" and "3" the _sh arrays, and anything else the default ones.
        if (ResUtils.getInteger(R.dimen.market_order_enabled) == 1) {
            int accountIndex = spnAccount.getSelectedItemPosition();
            String marketType = AppContext.getMarketCodes()[accountIndex];
            if (marketType.equals("0") || marketType.equals("2")) {
                secondOptionItems = new String[][]{ResUtils.getStringArray(R.array.order_types_sz), ResUtils.getStringArray(R.array.order_type_codes_sz)};
            } else if (marketType.equals("1") || marketType.equals("3")) {
                secondOptionItems = new String[][]{ResUtils.getStringArray(R.array.order_types_sh), ResUtils.getStringArray(R.array.order_type_codes_sh)};
            } else {
                secondOptionItems = new String[][]{ResUtils.getStringArray(R.array.order_types_default), ResUtils.getStringArray(R.array.order_type_codes_default)};
            }
        } else {
            secondOptionItems = new String[][]{ResUtils.getStringArray(R.array.order_types_default), ResUtils.getStringArray(R.array.order_type_codes_default)};
        }
        ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>(
                ZQHG_ZyrkActivity.this, android.R.layout.simple_spinner_item,
                secondOptionItems[0]);
        optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSecondOption.setAdapter(optionAdapter);
        spnSecondOption.setOnItemSelectedListener(new SecondOptionSelectedListener(this));
        // Selecting index 0 with animation fires SecondOptionSelectedListener, which enables or
        // disables the price box.
        spnSecondOption.setSelection(0, true);
        // With market orders off, the spinner stays disabled on the first option, and
        // hasSecondOption returns false whatever is selected.
        if (ResUtils.getInteger(R.dimen.market_order_enabled) == 1) {
            spnSecondOption.setEnabled(true);
        } else {
            spnSecondOption.setEnabled(false);
        }
    }

    /**
     * 绑定报价控件
     */
    private void bindQuoteViews() {
        // Index i of tvQuotePrices and of layoutQuotes name the same level, and the quote arrays
        // use that index too; QuoteClickListener relies on this.
        tvQuotePrices[0] = (TextView) findViewById(R.id.tv_quote_buy1_price);
        tvQuotePrices[1] = (TextView) findViewById(R.id.tv_quote_buy2_price);
        tvQuotePrices[2] = (TextView) findViewById(R.id.tv_quote_buy3_price);
        tvQuotePrices[3] = (TextView) findViewById(R.id.tv_quote_buy4_price);
        tvQuotePrices[4] = (TextView) findViewById(R.id.tv_quote_buy5_price);
        tvQuotePrices[5] = (TextView) findViewById(R.id.tv_quote_sell1_price);
        tvQuotePrices[6] = (TextView) findViewById(R.id.tv_quote_sell2_price);
        tvQuotePrices[7] = (TextView) findViewById(R.id.tv_quote_sell3_price);
        tvQuotePrices[8] = (TextView) findViewById(R.id.tv_quote_sell4_price);
        tvQuotePrices[9] = (TextView) findViewById(R.id.tv_quote_sell5_price);
        layoutQuotes[0] = (LinearLayout) findViewById(R.id.layout_quote_buy1);
        layoutQuotes[1] = (LinearLayout) findViewById(R.id.layout_quote_buy2);
        layoutQuotes[2] = (LinearLayout) findViewById(R.id.layout_quote_buy3);
        layoutQuotes[3] = (LinearLayout) findViewById(R.id.layout_quote_buy4);
        layoutQuotes[4] = (LinearLayout) findViewById(R.id.layout_quote_buy5);
        layoutQuotes[5] = (LinearLayout) findViewById(R.id.layout_quote_sell1);
        layoutQuotes[6] = (LinearLayout) findViewById(R.id.layout_quote_sell2);
        layoutQuotes[7] = (LinearLayout) findViewById(R.id.layout_quote_sell3);
        layoutQuotes[8] = (LinearLayout) findViewById(R.id.layout_quote_sell4);
        layoutQuotes[9] = (LinearLayout) findViewById(R.id.layout_quote_sell5);
        // Every row shares one click listener, which finds the tapped row by comparing it with
        // layoutQuotes.
        for (int i = 0; i < tvQuotePrices.length; ++i) {
            layoutQuotes[i].setOnClickListener(this.quoteClickListener);
        }
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.activity_zqhg_zyrk;
    }

    /**
     * 获得响应数据
     */
    public final void onStockInfoResponse(NetMessage response) {
        // Any reply clears the loading indicator and re-enables account-change queries. A result
        // count of 0 changes nothing else.
        StockInfoMessage jiaoYiResponse = (StockInfoMessage) response;
        dismissLoading();
        spinnerSyncing = true;

        if (jiaoYiResponse.resultCount != 0) {
            // The code exists in several markets: a picker lists their names, and
            // MarketDialogDismissListener takes the choice when the dialog closes, including when
            // it closes without the OK button.
            if (jiaoYiResponse.resultCount > 1) {
                View dlgView;
                AlertDialog.Builder dlg;
                AlertDialog ad;
                dlgView = View.inflate(this, R.layout.dialog_select_market, null);
                ((TextView) dlgView.findViewById(R.id.tv_select_market_message))
                        .setText(String
                                .format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券",
                                        stockCode));
                Spinner spinner = (Spinner) dlgView.findViewById(R.id.spn_select_market);
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_spinner_item,
                        jiaoYiResponse.getMarketNames());
                spinnerAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new MarketItemSelectedListener(this));
                dlg = new AlertDialog.Builder(this);
                dlg.setView(dlgView)
                        .setTitle("请选择证券名称")
                        .setPositiveButton(android.R.string.ok,
                                new MarketDialogOkListener(this));
                ad = dlg.create();
                ad.setOnDismissListener(new MarketDialogDismissListener(this, spinner,
                        jiaoYiResponse));
                ad.show();
            } else {
                // A single match fills the pad from entry 0 of the reply.
                this.stockName = jiaoYiResponse.getStockName(0);
                this.stockCode = jiaoYiResponse.getStockCode(0);
                // The code is colored over its own length. For example "600000\tName" colors
                // characters 0 to 5, leaving the tab and name plain.
                SpannableString muiltColorString = new SpannableString(
                        this.stockCode + "\t" + this.stockName);
                muiltColorString
                        .setSpan(
                                new ForegroundColorSpan(0xffff0000),
                                0,
                                this.stockCode.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                etStockInfo.setText(muiltColorString);
                etStockName.setText(this.stockName);

                // unitSuffix is later appended to the quantity in the confirmation text.
                this.setAvailableAmount(jiaoYiResponse.getBuyableQty(0),
                        jiaoYiResponse.getSellableQty(0), jiaoYiResponse.getAvailableFunds(0));
                priceFlag = jiaoYiResponse.getPriceFlag(0);
                unitSuffix = jiaoYiResponse.getUnit(0);
                String upLimit = jiaoYiResponse.getLimitUp(0) + "";
                String downLimit = jiaoYiResponse.getLimitDown(0) + "";
                this.updateQuotes(jiaoYiResponse.getQuotePrices(0),
                        jiaoYiResponse.getQuoteAmounts(0), jiaoYiResponse.getQuoteColors(0),
                        jiaoYiResponse.getPrevClose(0), jiaoYiResponse.getUnit(0),
                        jiaoYiResponse.getBondRatio(0));

                // Moves the account spinner to the market of the reply. Because selectMarketType
                // clears spinnerSyncing when it moves, this does not start a second query.
                this.selectMarketType("" + (int) jiaoYiResponse.getMarketType(0));

                // The risk statement appears only in mode 303, only when none is open, and only
                // when the reply carries risk text.
                if (tradeMode == 303
                        && !dialogShowing
                        && !StringUtils.isEmpty(jiaoYiResponse
                        .getRiskText(0))) {

                    // The agreement type from the reply is what gets passed on to
                    // signRiskAgreement when the user confirms.
                    showRiskWarning(jiaoYiResponse.getRiskText(0),
                            jiaoYiResponse.getAgreementType(0));
                }
            }
        }
    }

    @Override
    public final void notifyCode(short market, String stockCode, String stockName, short priceFlag) {
        // A different code first clears the pad, which also resets stockCode to "". The current
        // stockCode must not be null here.
        if (!this.stockCode.equals(stockCode)) {
            onRefresh();
        }
        this.stockCode = stockCode;
        this.marketFlag = market;
        this.stockName = stockName;
        this.priceFlag = priceFlag;
        // A non-numeric code yields the string "null", which matches no market code, so the first
        // account is selected.
        selectMarketType(getMarketType(stockCode) + "");
        holderCode = "";
        // The next query for this code will search without an account and reset the price type.
        queryByOption = true;
    }

    @Override
    protected final void initView() {
        super.initView();
        tradeMode = PrefsStore.getInt("JY_ZQHG");
        title = "质押入库";
        toggleButton.setText(title);
        this.syncSelectedIndex();
    }

    @Override
    protected final void onTitleClick(View v) {
        // Records the user action, then hides the keyboard of the price box after the base
        // handling.
        AdviserUtil.recordUserAction();
        super.onTitleClick(v);
        hideKeyboard(etPrice);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        // Buy mode is derived from tradeMode: 303 sets it, 304 clears it, and other values leave
        // it as it was.
        tradeMode = PrefsStore.getInt("ZQHG");
        if (tradeMode == 303) {
            buyMode = true;
        } else if (tradeMode == 304) {
            buyMode = false;
        }
        // Spinner positions index the holder labels, holder codes and market codes alike; a null
        // label list gives an empty spinner.
        spnAccount = (Spinner) findViewById(R.id.spn_account);
        if (spnAccount != null) {
            String[] accounts = AppContext.getHolderLabels();
            if (accounts == null) {
                accounts = new String[0];
            }
            ArrayAdapter<String> spnSecondOptionAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, accounts);
            spnSecondOptionAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnAccount.setAdapter(spnSecondOptionAdapter);
            spnAccount.setOnItemSelectedListener(new AccountSelectedListener(this));
        }

        // The price box accepts unsigned decimals, trims to three decimals, and requeries when it
        // loses focus after an edit.
        etPrice = (EditText) findViewById(R.id.et_price);
        etPrice.addTextChangedListener(new PriceTextWatcher(this));
        etPrice.setKeyListener(new PriceKeyListener(this));
        etPrice.setOnFocusChangeListener(new PriceFocusListener(this));
        etPrice.setOnTouchListener(new PriceTouchListener(this));

        tvStockName = (TextView) findViewById(R.id.tv_stock_name);

        // Must follow the binding of spnAccount, because it reads the selected account's market.
        setupSecondOption();
        etStockInfo = (EditText) findViewById(R.id.et_stock_code);
        etStockName = (EditText) findViewById(R.id.et_stock_name);
        etStockInfo.setOnClickListener(this);
        etStockInfo.addTextChangedListener(new InputTextWatcher(this, (byte) 0));

        etQuantity = (EditText) findViewById(R.id.et_quantity);
        etQuantity.addTextChangedListener(new InputTextWatcher(this, (byte) 0));
        etQuantity.setOnTouchListener(new QuantityTouchListener(this));

        TextView qcck = (TextView) findViewById(R.id.tv_qcck);
        qcck.setOnClickListener(this);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        btnConfirm.setText("确定");
        tvAvailableAmount = (TextView) findViewById(R.id.tv_available_amount);
        bindQuoteViews();
        colors = new int[]{0xff00ff00, 0xffffffff, 0xffff0000};
    }

    @Override
    public final void onBackKey() {
        super.onBackKey();
    }

    @Override
    public final void onRefresh() {
        // Clears the pad and the PrefsStore keys that onResume reads, so a code handed over
        // through them is used only once.
        dialogShowing = false;
        hintText = null;
        PrefsStore.putString("HQ_STOCKCODE", "");
        PrefsStore.putString("HQ_STOCKNAME", "");
        PrefsStore.putString("stock_holder", "");
        // Color index 1 selects the middle entry of the three colors used by updateQuotes.
        for (int i = 0; i < 10; ++i) {
            quotePrices[i] = "";
            quoteAmounts[i] = "";
            quoteColorIndex[i] = 1;
        }
        stockCode = "";
        etStockInfo.setText("");
        etQuantity.setText("");

        // "0" rather than "" makes the next updateQuotes fill the price from the levels.
        etPrice.setText("0");

        tvAvailableAmount.setText("");
        // Redraws all ten levels as "---" and sets the unit label to "股".
        this.updateQuotes(quotePrices, quoteAmounts, quoteColorIndex, "", "股", null);
        if (this.hasExtraFields) {
            etExtraB.setText("");
            etExtraA.setText("");
            PrefsStore.putString("JY_XWH", "");
            PrefsStore.putString("JY_YDBH", "");
            PrefsStore.putString("JY_SBJG", "");
        }
        resetQuoteColors();
    }

    /**
     * Run by the auto-refresh lifecycle bound in onResume; it requeries with the selected account
     * whenever a code is on the pad.
     */
    Runnable runnable = new QuoteRefreshRunnable(this);

    @Override
    public void onClick(View v) {
        AdviserUtil.recordUserAction();
        int viewID = v.getId();
        // Tapping the code box clears the pad before opening the search dialog; the code picked
        // goes to StockSelectedListener.
        if (viewID == etStockInfo.getId()) {
            onPause();
            StockSearchDialog selector = new StockSearchDialog(this);
            selector.show();
            selector.setOnStockSelectedListener(new StockSelectedListener(this));
        } else if (viewID == btnCancel.getId()) {
            // Cancel and confirm both stop the auto refresh first, so quotes stop changing while
            // the user decides.
            lifecycle.stop();
            this.onRefresh();
        } else if (viewID == btnConfirm.getId()) {
            lifecycle.stop();
            // check if stock code was input
            if (StringUtils.isEmpty(stockCode)) {
                ToastUtils.show(this, ResUtils.getString(R.string.stock_code_empty));
                return;
            }

            // A price is required only for limit orders, because a market order sends no price.
            if (!hasSecondOption()) {
                String priceValue = etPrice.getText().toString().trim();
                if (StringUtils.isEmpty(priceValue)) {
                    ToastUtils.show(this, ResUtils.getString(R.string.price_empty));
                    etPrice.setFocusable(true);
                    etPrice.invalidate();
                    return;
                }
            }
            String qtyValue = etQuantity.getText().toString().trim();
            if (StringUtils.isEmpty(qtyValue)) {
                ToastUtils.show(this, ResUtils.getString(R.string.quantity_empty));
                etQuantity.setFocusable(true);
                etQuantity.invalidate();
                return;
            }

            String xwh = "", ydbh = "";
            if (this.hasExtraFields) {
                xwh = etExtraA.getText().toString().trim();
                ydbh = etExtraB.getText().toString().trim();
            }

            // Modes 12 and 13 also require both extra fields, checked ydbh first and then xwh.
            if (isSpecialMode() && (tradeMode == 12 || tradeMode == 13)) {
                if (StringUtils.isEmpty(ydbh)) {
                    ToastUtils.show(this, ResUtils.getString(R.string.ydbh_empty));
                    etExtraB.setFocusable(true);
                    etExtraB.invalidate();
                    return;
                }
                if (StringUtils.isEmpty(xwh)) {
                    ToastUtils.show(this, ResUtils.getString(R.string.xwh_empty));
                    etExtraA.setFocusable(true);
                    etExtraA.invalidate();
                    return;
                }
            }
            // The same spinner position indexes the holder codes, market codes and labels used in
            // the order and the confirmation.
            int accountPosition = spnAccount.getSelectedItemPosition();
            String accountNum = AppContext.getHolderCodes()[accountPosition];
            String market = AppContext.getMarketCodes()[accountPosition];

            // In buy mode the code is added to StockHistory unless it is already present, so it
            // appears only once.
            if (isBuyMode()) {
                StockHistory db = StockHistory.getInstance();
                if (!db.contains(stockCode)) {
                    db.add(stockCode);
                }
            }

            orderRequest = OrderMessageBuilder.createOrder(market, accountNum,
                    AppContext.getAccountCode(1), "n", stockCode,
                    qtyValue, etPrice.getText().toString().trim(), AppConfig.getDeviceInfo(),
                    AppConfig.getDeviceInfo(), AppContext.getAuthToken(),
                    AppContext.getSessionId(), ydbh, xwh,
                    "jy_wtqr");
            // Outside special modes a market order is prepared too, using the selected price-type
            // code, so that submitOrder can choose between them later.
            if (!isSpecialMode()) {
                secondOrderRequest = OrderMessageBuilder.createMarketOrder(market, accountNum,
                        AppContext.getAccountCode(1), "n", stockCode,
                        qtyValue, secondOptionItems[1][spnSecondOption.getSelectedItemPosition()],
                        AppConfig.getDeviceInfo(), AppConfig.getDeviceInfo(), AppContext.getAuthToken(),
                        AppContext.getSessionId(), AppContext.getUserCode(1),
                        "jy_sj_wtqr");
            }
            // The message lists the holder label, the code and the quantity with its unit; for
            // example "100" with unit "股" shows "100股". In mode 303 a non-empty hint is added
            // between blank lines.
            showAlertDialog("质押入库-" + stockName, String.format(
                            "股东代码：%s\n证券代码：%s\n委托数量：%s\n%s\n您确定委托此单吗？", AppContext.getHolderLabels()[accountPosition], stockCode,
                            etQuantity.getText().toString().trim() + unitSuffix,
                            tradeMode == 303 && !StringUtils.isEmpty(hintText) ? String.format("\n%s\n", hintText) : ""),
                    "确定", "取消", new OrderConfirmListener(this), new OrderCancelListener(this));
        }
    }

    @Override
    protected void onPause() {
        // Leaving the activity clears the pad and its PrefsStore keys.
        onRefresh();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resets the dialog flag, since a risk statement open before the pause no longer blocks
        // queries.
        super.onResume();
        currentIndex = 4044;
        dialogShowing = false;
        pendingCount = PrefsStore.getInt("HQ_FROM");
        // The pad is empty after onPause, so a code shows here only when it was written to these
        // keys in the meantime.
        if (StringUtils.isEmpty(stockCode)) {
            stockCode = PrefsStore.getString("HQ_STOCKCODE");
            stockName = PrefsStore.getString("HQ_STOCKNAME");
            holderCode = PrefsStore.getString("stock_holder");
        }
        tradeMode = PrefsStore.getInt("ZQHG");
        if (303 == tradeMode) {
            buyMode = true;
        } else if (304 == tradeMode) {
            buyMode = false;
        }
        // Auto refresh runs only when enabled in AppConfig and a code is present; otherwise it is
        // stopped.
        if (!AppConfig.isAutoRefresh() || etStockInfo == null || StringUtils.isEmpty(stockCode)) {
            lifecycle.stop();
        } else {
            lifecycle.bind(etStockInfo, runnable);
            lifecycle.start();
        }
        resetQuoteColors();
        if (etStockInfo != null && !StringUtils.isEmpty(stockCode)) {
            SpannableString muiltColorString = new SpannableString(stockCode
                    + "\t" + stockName);
            muiltColorString.setSpan(new ForegroundColorSpan(0xffff0000), 0,
                    stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            etStockInfo.setText(muiltColorString);
            etStockName.setText(stockName);
            Logger.getInstance().info("Trade", "onResume");
            // With no holder code, or one that selects no other account, the account follows the
            // market derived from the code.
            if (holderCode == null) {
                selectMarketType(getMarketType(stockCode) + "");
            } else if (holderCode.equals("")) {
                selectMarketType(getMarketType(stockCode) + "");
            } else if (!selectAccountByName(holderCode)) {
                selectMarketType(getMarketType(stockCode) + "");
            }
            // Queries without an account and resets the price type, as for a newly picked code.
            queryOrders(true, true);
        }
        this.findViewById(R.id.tv_qcck);
        this.isBuyMode();
        this.btnConfirm.setText("确定");
        etQuantity = (EditText) this.findViewById(R.id.et_quantity);
        // Removing the watcher first keeps a repeated resume from attaching it twice.
        etQuantity.removeTextChangedListener(quantityWatcher);
        etQuantity.addTextChangedListener(quantityWatcher);
        Logger.getInstance().debug("xxxxx", "zzz");
    }

    @Override
    protected final void logout() {
        // Clears the pad and hides the keyboard before the base logout runs.
        this.onRefresh();
        this.hideKeyboard(etPrice);
        super.logout();
    }

    /** Taps on the pad's state (unused by the pad's views). */
    static final class ZyrkEventHandler implements View.OnClickListener {
        ZyrkEventHandler(ZQHG_ZyrkActivity activity, byte unused) {
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.recordUserAction();
        }
    }

    /** A row of the ten levels puts its price into the price box. */
    static final class QuoteClickListener implements View.OnClickListener {
        private final ZQHG_ZyrkActivity activity;

        QuoteClickListener(ZQHG_ZyrkActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.recordUserAction();
            activity.resetQuoteColors();
            // Highlights the tapped row only when its price is present and not "---". The price is
            // copied into the box only for limit orders, because the box is disabled for market
            // orders.
            for (int i = 0; i < activity.layoutQuotes.length; i++) {
                if (activity.layoutQuotes[i] == v && !StringUtils.isEmpty(activity.quotePrices[i])
                        && !activity.quotePrices[i].equals("---")) {
                    v.setBackgroundColor(ResUtils.getColor(R.color.aN));
                    if (!activity.hasSecondOption()) {
                        activity.etPrice.setText(activity.quotePrices[i]);
                    }
                }
            }
        }
    }

    /** The timed refresh of the quote of the code on the pad. */
    static final class QuoteRefreshRunnable implements Runnable {
        private final ZQHG_ZyrkActivity activity;

        QuoteRefreshRunnable(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Skips the tick while no code is on the pad; the request runs without the loading
            // indicator.
            if (!StringUtils.isEmpty(activity.stockCode)) {
                activity.queryOrders(false, false);
            }
        }
    }

    /** Replies of the pad: 0 the quote, 1 the order, 2 the risk agreement. */
    static final class ZyrkResponseListener extends RequestCallback<ZQHG_ZyrkActivity> {
        private final int kind;

        ZyrkResponseListener(Activity activity, ZQHG_ZyrkActivity owner, int kind) {
            super(activity, owner);
            this.kind = kind;
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply is dropped before any dispatch.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // Kind selects the handler: 0 goes to the quote, 1 to the order-number alert, and any
            // other value to the agreement toast.
            if (kind == 0) {
                owner.onStockInfoResponse(StockInfoMessage.of((StockQuoteProtocol) ptl));
            } else if (kind == 1) {
                owner.showAlertDialog("委托提示", "委托已提交，委托编号："
                        + ((EntrustRequest) ptl).entrustNo, "确定", null, null, null);
            } else {
                ToastUtils.show(activity, "风险揭示书已签署");
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Clears the loading indicator on every status change, including failures, so it never
            // stays up.
            owner.dismissLoading();
        }
    }

    /** The risk statement accepted: the agreement is signed. */
    static final class RiskConfirmListener implements DialogInterface.OnClickListener {
        private final ZQHG_ZyrkActivity activity;
        private final String bondRatio;

        RiskConfirmListener(ZQHG_ZyrkActivity activity, String bondRatio) {
            this.activity = activity;
            this.bondRatio = bondRatio;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The flag is cleared before signing so quote queries can run again.
            activity.dialogShowing = false;
            activity.signRiskAgreement(bondRatio);
        }
    }

    /** The risk statement refused: the pad is cleared. */
    static final class RiskCancelListener implements DialogInterface.OnClickListener {
        private final ZQHG_ZyrkActivity activity;

        RiskCancelListener(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancelling clears the whole pad, which also resets dialogShowing.
            activity.onRefresh();
        }
    }

    /** A holder account chosen by the user (not by the pad's own sync): the options and the quote follow it. */
    static final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
        private final ZQHG_ZyrkActivity activity;

        AccountSelectedListener(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            AdviserUtil.recordUserAction();
            // Requeries only for a user's change while a code is present, rebuilding the price
            // types for the new account's market first.
            if (activity.spinnerSyncing && !StringUtils.isEmpty(activity.stockCode)) {
                activity.setupSecondOption();
                activity.queryBySelectedAccount(true);
            }
            // Resets the flag after every selection, so a skip set by selectMarketType covers only
            // one event.
            activity.spinnerSyncing = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** The price box keeps three decimals at most. */
    static final class PriceTextWatcher implements TextWatcher {
        PriceTextWatcher(ZQHG_ZyrkActivity activity) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cuts anything past three decimals. For example "12.34567" has its dot at 2 and five
            // decimals, so characters from index 6 are deleted, leaving "12.345"; that edit runs
            // this watcher again, which then finds three decimals and stops.
            int dot = s.toString().indexOf('.');
            if (dot >= 0 && s.length() - dot - 1 > 3) {
                s.delete(dot + 4, s.length());
            }
        }
    }

    static final class PriceKeyListener extends DigitsKeyListener {
        PriceKeyListener(ZQHG_ZyrkActivity activity) {
            // Digits and a decimal point only, with no sign.
            super(false, true);
        }
    }

    /** Leaving the price box asks for the quote at the price typed. */
    static final class PriceFocusListener implements View.OnFocusChangeListener {
        private final ZQHG_ZyrkActivity activity;

        PriceFocusListener(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Requeries only when focus leaves the box, a code is present, and the text differs
            // from the price last sent.
            if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)
                    && !activity.etPrice.getText().toString().trim().equals(activity.lastPriceText)) {
                activity.queryOrders(false, false);
            }
        }
    }

    static final class PriceTouchListener implements View.OnTouchListener {
        PriceTouchListener(ZQHG_ZyrkActivity activity) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AdviserUtil.recordUserAction();
            return false;
        }
    }

    static final class QuantityTouchListener implements View.OnTouchListener {
        QuantityTouchListener(ZQHG_ZyrkActivity activity) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AdviserUtil.recordUserAction();
            return false;
        }
    }

    /** Typing counts as the user's activity. */
    static final class InputTextWatcher implements TextWatcher {
        InputTextWatcher(ZQHG_ZyrkActivity activity, byte unused) {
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

    /** A price type chosen: the price box is needed only for a limit price. */
    static final class SecondOptionSelectedListener implements AdapterView.OnItemSelectedListener {
        private final ZQHG_ZyrkActivity activity;

        SecondOptionSelectedListener(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (activity.etPrice != null) {
                // The price box is enabled only when the selected price type is a limit order.
                activity.etPrice.setEnabled(!activity.hasSecondOption());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** A code picked: it goes on the pad and its quote is asked for in every market. */
    static final class StockSelectedListener implements StockSearchDialog.OnPickListener {
        private final ZQHG_ZyrkActivity activity;

        StockSelectedListener(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPick(String code) {
            // The code is shown as plain text until the reply colors it, and the query searches
            // all markets without an account.
            activity.stockCode = code;
            activity.etStockInfo.setText(code);
            activity.queryOrders(true, true);
        }
    }

    /** The order confirmed: it goes out. */
    static final class OrderConfirmListener implements DialogInterface.OnClickListener {
        private final ZQHG_ZyrkActivity activity;

        OrderConfirmListener(ZQHG_ZyrkActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sends whichever request hasSecondOption selects, then clears the pad.
            activity.submitOrder();
        }
    }

    static final class OrderCancelListener implements DialogInterface.OnClickListener {
        OrderCancelListener(ZQHG_ZyrkActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class MarketItemSelectedListener implements AdapterView.OnItemSelectedListener {
        MarketItemSelectedListener(ZQHG_ZyrkActivity activity) {
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static final class MarketDialogOkListener implements DialogInterface.OnClickListener {
        MarketDialogOkListener(ZQHG_ZyrkActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** The market picker closed: the chosen market's entry goes on the pad. */
    static final class MarketDialogDismissListener implements DialogInterface.OnDismissListener {
        private final ZQHG_ZyrkActivity activity;
        private final Spinner spinner;
        private final StockInfoMessage response;

        MarketDialogDismissListener(ZQHG_ZyrkActivity activity, Spinner spinner, StockInfoMessage response) {
            this.activity = activity;
            this.spinner = spinner;
            this.response = response;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // A spinner with no selection reports a negative position, so index 0 is used then.
            int i = Math.max(0, spinner.getSelectedItemPosition());
            activity.stockCode = response.getStockCode(i);
            // The account is moved to the chosen market before the query, so the request carries
            // that account's holder and market codes.
            activity.selectMarketType("" + (int) response.getMarketType(i));
            activity.queryOrders(true, false);
        }
    }
}
