/*
 * Runs an order pad: it reads the trade type and saved fields from PrefsStore, binds the
 * holder-account, price-type, price and amount inputs, and asks the server for a quote on the
 * chosen code through sendQuery. QueryCallback routes each reply by its kind. Quote replies go to
 * onDataReceived, which fills the ten price and amount rows, may pick a default price and may
 * offer a risk disclosure. onClick checks the inputs, builds the order requests and shows a
 * confirmation, and submitOrder sends the request that hasMarketSelection picks. onRefresh clears
 * the pad and the stored code, and runs on pause, on logout, on clear and after each submission.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.ConnectionManager;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.StockSearchDialog;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyAgreementSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.Constants;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.android.base.history.StockHistory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetMessage;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.net.trade.MarketEntrustRequest;
import com.fennovik.common.net.trade.QuoteResponse;
import com.fennovik.common.net.trade.factory.TradeRequestFactory;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;

import custom.android.widget.ToastUtil;

/**
 * Handles clicks for three views: the code box, the clear button and the confirm button. The quote
 * rows, spinners and dialogs use the nested listener classes below, which reach back into this
 * activity's package-visible fields.
 */
public class JYZQHG_NHGActivity extends JYBaseActivity
    implements
      View.OnClickListener {
  /**
   * Bound only when tradeType is 301 or 302 in loadData, or 12 or 13 in onResume; onClick reads it
   * only while extraFieldsEnabled is true.
   */
  private EditText            xwhEdit;
  private EditText            ydbhEdit;
  private LinearLayout        extraFieldsLayout;
  /**
   * Shows marketOptions[0] as labels; the selected position also indexes marketOptions[1] for the
   * code sent with a quote or market order.
   */
  Spinner                     marketSpinner;
  EditText                    stockEdit, priceEdit, amountEdit;
  Button                      confirmButton;
  TextView                    infoText;
  private TextView            availableText;
  private Button              clearButton;
  private LinearLayout        lotPanel;
  /**
   * onClick uses the first entry as the order-type label when the market spinner is at position 0.
   */
  private String[]            orderTypeNames   = new String[]{"限价委托","市价委托"};
  /**
   * Read from PrefsStore key "JY_ZQHG" in both loadData and onResume, and it drives isBuyType,
   * isExtendedType, the extra fields and the confirmation labels.
   */
  int                         tradeType;
  private Spinner             stockSpinner;
  /**
   * While true, sendQuery returns at once, so no quote goes out while the risk disclosure dialog
   * is open.
   */
  boolean                     riskWarningShown;
  /**
   * False only between a selection that selectHolderByMarket makes itself and the next
   * StockSelectListener callback, which then skips its query and sets this back to true.
   */
  boolean                     selectionSynced  = true;
  /**
   * Set only in onResume, and true only for tradeType 12 or 13; onClick and onRefresh touch the
   * extra fields only when it is true.
   */
  private boolean             extraFieldsEnabled;
  /**
   * Restored from "stock_holder" in onResume and matched against holder accounts; notifyCode
   * blanks it so the market rule decides the holder instead.
   */
  private String              stockHolder;
  private String              notice;
  private int                 modeCounter      = 0;
  private boolean             isZhgMode        = true;
  /**
   * Empty means no code is on the pad; the timed refresh, the holder listener and the price focus
   * listener all skip their query in that case.
   */
  String                      stockCode;
  private short               tradeKind;
  /**
   * Appended to the amount in the confirmation text; onDataReceived sets it from the reply's unit.
   */
  String                      unitSuffix       = "";
  String                      stockName;
  short                       priceType;
  int                         indexCounter     = 0;
  /**
   * Row 0 holds the display labels and row 1 the codes at the same positions; it stays unset for
   * the extended types, whose market spinner is hidden.
   */
  private String[][]          marketOptions;
  StatusHelper                statusHelper     = new StatusHelper(this);
  int                         countValue       = 0;
  private boolean             pendingFlag      = false;
  /**
   * Both requests are rebuilt on each confirm in onClick, and submitOrder sends exactly one of
   * them, chosen by hasMarketSelection.
   */
  EntrustRequest              orderRequest     = null;
  MarketEntrustRequest        marketOrderRequest = null;
  boolean                     refreshPending   = false;
  Runnable                    refreshTask      = new RefreshRunnable(this);
  /**
   * Index i of priceViews, rowLayouts and prices describe the same quote row; indexes 0–4 and 5–9
   * are bound to two separate groups of view ids.
   */
  TextView[]                  priceViews       = new TextView[10];
  RowClickListener            rowClickListener = new RowClickListener(this);
  LinearLayout[]              rowLayouts       = new LinearLayout[10];
  private UnusedListener      unusedListener   = new UnusedListener(this);
  /**
   * Holds the last rows shown; RowClickListener reads prices to fill the price box, and "---" or
   * empty marks a row with no price.
   */
  String[]                    prices;
  private String[]            amounts;
  private int[]               colorIndexes;
  private static final int    utilsFlag        = Constants.FLAG;
  private boolean             pendingPrompt;
  private boolean             loading8;
  /**
   * The price sent with the last query or set as the default; PriceFocusListener compares against
   * it so an unchanged price is not sent again.
   */
  String                      lastPrice;

  /**
   * Fills all ten rows with empty text and color index 0 before any view exists, so onRefresh and
   * RowClickListener never see null entries.
   */
  public JYZQHG_NHGActivity() {
    currentIndex = 1002;
    setBottomEnabled(false);
    goFlag = PrefsStore.getInt("GO");
    prices = new String[10];
    amounts = new String[10];
    colorIndexes = new int[10];
    for (int i = 0; i < 10; i++) {
      prices[i] = "";
      amounts[i] = "";
      colorIndexes[i] = 0;
    }
    pendingPrompt = false;
    loading8 = false;
    lastPrice = "";
  }

  /**
   * True for tradeType 0, 10, 12, 14 and 301, and false for every other value. It decides which
   * available amount is shown, which quote row the default price comes from, the amount prompt,
   * and whether the code is added to StockHistory.
   */
  final boolean isBuyType() {
    return (tradeType == 0) || (tradeType == 10) || (tradeType == 12) || (tradeType == 14) || (tradeType == 301);
  }

  /**
   * True only for tradeType 10 through 15. These types hide the market spinner and show lotPanel,
   * never build a MarketEntrustRequest, and types 12 and 13 also require xwh and ydbh.
   */
  private boolean isExtendedType() {
    return (tradeType == 10) || (tradeType == 11) || (tradeType == 12) || (tradeType == 13) || (tradeType == 14) || (tradeType == 15);
  }

  /**
   * True only when resource R.dimen.cX is 1 and the code at the selected market position is
   * non-empty. In that case the price is not typed: the box is disabled, an empty price is sent,
   * and the market request is submitted. For example, if position 0 has an empty code, this
   * returns false and the pad follows the typed-price path.
   */
  final boolean hasMarketSelection() {
    if (ResourceUtil.getInteger(R.dimen.cX) == 1) {
      int sel = marketSpinner.getSelectedItemPosition();
      if ((marketOptions != null) && !StringUtils.isEmpty(marketOptions[1][sel])) return true;
      return false;
    } else
      return false;
  }

  /**
   * Sets the title text on the toggle button, then lets the base class sync its selected index.
   */
  @Override
  protected final void initView() {
    super.initView();
    title = "逆回购";
    toggleButton.setText(title);
    if ((tradeType == 0) || (tradeType == 1)) {} else toggleButton.setText(title);
    syncSelectedIndex();
  }

  @Override
  protected final void onTitleClick(View v) {
    AdviserUtil.onUserAction();
    super.onTitleClick(v);
    hideKeyboard(priceEdit);
  }

  /**
   * The order of steps matters here: stockSpinner is bound before setupMarketSpinner, which reads
   * its selected position when R.dimen.cX is 1.
   */
  @Override
  protected final void loadData() {
    super.loadData();
    tradeType = PrefsStore.getInt("JY_ZQHG");
    if (tradeType == 301) {
      System.out.println("嘿嘿ZHG：" + tradeType);
      isZhgMode = true;
    } else if (tradeType == 302) {
      System.out.println("嘿嘿NHG：" + tradeType);
      isZhgMode = false;
    }

    stockSpinner = (Spinner) findViewById(R.id.oy);
    if (stockSpinner != null) {
      String[] accountList = AppContext.getHolderLabels();
      // A null label list becomes an empty one, so the spinner gets an adapter with no rows
      // instead of none at all.
      if (accountList == null) accountList = new String[0];
      ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, accountList);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      stockSpinner.setAdapter(adapter);
      stockSpinner.setOnItemSelectedListener(new StockSelectListener(this));
    }
    priceEdit = (EditText) findViewById(R.id.s);
    priceEdit.addTextChangedListener(new PriceTextWatcher(this));
    priceEdit.setKeyListener(new PriceKeyListener(this));
    priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
    priceEdit.setOnTouchListener(new PriceTouchListener(this));
    infoText = (TextView) findViewById(R.id.qX);
    setupMarketSpinner();
    stockEdit = (EditText) findViewById(R.id.gY);
    stockEdit.setOnClickListener(this);
    stockEdit.addTextChangedListener(new AmountTextWatcher(this));
    amountEdit = (EditText) findViewById(R.id.gy);
    amountEdit.addTextChangedListener(new AmountTextWatcher(this));
    amountEdit.setOnTouchListener(new AmountTouchListener(this));

    extraFieldsLayout = (LinearLayout) findViewById(R.id.lB);
    // For 301 and 302 the extra fields and the price are refilled from the values saved under
    // "JY_XWH", "JY_YDBH" and "JY_SBJG".
    if ((tradeType == 301) || (tradeType == 302)) {
      extraFieldsLayout.setVisibility(View.VISIBLE);
      xwhEdit = (EditText) findViewById(R.id.fT);
      ydbhEdit = (EditText) findViewById(R.id.ho);
      xwhEdit.setText(PrefsStore.getString("JY_XWH"));
      ydbhEdit.setText(PrefsStore.getString("JY_YDBH"));
      priceEdit.setText(PrefsStore.getString("JY_SBJG"));
    } else {
      extraFieldsLayout.setVisibility(View.GONE);
    }

    clearButton = (Button) findViewById(R.id.bl);
    clearButton.setOnClickListener(this);
    confirmButton = (Button) findViewById(R.id.aT);
    confirmButton.setOnClickListener(this);
    if (isBuyType())
      confirmButton.setText("确定");
    else confirmButton.setText("确定");

    availableText = (TextView) findViewById(R.id.se);
    // bindViews must run before any quote arrives, because showQuotes and resetRowBackgrounds
    // index priceViews and rowLayouts directly.
    bindViews();
    priceColors = new int[]{Color.GREEN,Color.WHITE,Color.RED};
  }

  /**
   * Rebuilds the price-type choices for the current holder account. With R.dimen.cX equal to 1,
   * market code "0" or "2" gets arrays em and ep, "1" or "3" gets el and eo, and any other code
   * gets ek and en. Otherwise ek and en are always used and the spinner is disabled.
   */
  final void setupMarketSpinner() {
    marketSpinner = (Spinner) findViewById(R.id.oB);
    // Extended types leave marketOptions as it was, so it stays null unless an earlier call set
    // it.
    if (isExtendedType()) {
      marketSpinner.setVisibility(View.GONE);
      lotPanel = (LinearLayout) findViewById(R.id.lt);
      lotPanel.setVisibility(View.VISIBLE);
    } else {
      if (ResourceUtil.getInteger(R.dimen.cX) == 1) {
        int idx = stockSpinner.getSelectedItemPosition();
        String account = AppContext.getMarketCodes()[idx];
        if (account.equals("0") || account.equals("2"))
          marketOptions = new String[][]{ResourceUtil.getStringArray(R.array.em),
              ResourceUtil.getStringArray(R.array.ep)};
        else if (account.equals("1") || account.equals("3"))
          marketOptions = new String[][]{ResourceUtil.getStringArray(R.array.el),
              ResourceUtil.getStringArray(R.array.eo)};
        else
          marketOptions = new String[][]{ResourceUtil.getStringArray(R.array.ek),
              ResourceUtil.getStringArray(R.array.en)};
      } else marketOptions = new String[][]{ResourceUtil.getStringArray(R.array.ek),
          ResourceUtil.getStringArray(R.array.en)};
      ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, marketOptions[0]);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      marketSpinner.setAdapter(adapter);
      marketSpinner.setOnItemSelectedListener(new MarketSelectListener(this));
      // Each rebuild resets the choice to position 0; this is how a forced query in sendQuery
      // restarts from the first price type.
      marketSpinner.setSelection(0, true);
      if (ResourceUtil.getInteger(R.dimen.cX) == 1) marketSpinner.setEnabled(true);
      else marketSpinner.setEnabled(false);
    }
  }

  /**
   * All ten rows share one RowClickListener, which finds the clicked row's index by comparing the
   * clicked view against rowLayouts.
   */
  private void bindViews() {
    priceViews[0] = (TextView) findViewById(R.id.cN);
    priceViews[1] = (TextView) findViewById(R.id.cO);
    priceViews[2] = (TextView) findViewById(R.id.cP);
    priceViews[3] = (TextView) findViewById(R.id.cQ);
    priceViews[4] = (TextView) findViewById(R.id.cR);

    priceViews[5] = (TextView) findViewById(R.id.nQ);
    priceViews[6] = (TextView) findViewById(R.id.nR);
    priceViews[7] = (TextView) findViewById(R.id.nS);
    priceViews[8] = (TextView) findViewById(R.id.nT);
    priceViews[9] = (TextView) findViewById(R.id.nU);

    rowLayouts[0] = (LinearLayout) findViewById(R.id.kL);
    rowLayouts[1] = (LinearLayout) findViewById(R.id.kM);
    rowLayouts[2] = (LinearLayout) findViewById(R.id.kN);
    rowLayouts[3] = (LinearLayout) findViewById(R.id.kO);
    rowLayouts[4] = (LinearLayout) findViewById(R.id.kP);
    rowLayouts[5] = (LinearLayout) findViewById(R.id.lc);
    rowLayouts[6] = (LinearLayout) findViewById(R.id.ld);
    rowLayouts[7] = (LinearLayout) findViewById(R.id.le);
    rowLayouts[8] = (LinearLayout) findViewById(R.id.lf);
    rowLayouts[9] = (LinearLayout) findViewById(R.id.lg);

    for (int i = 0; i < priceViews.length; i++)
      rowLayouts[i].setOnClickListener(rowClickListener);
  }

  @Override
  protected final int getFallbackLayoutId() {
    return R.layout.cq;
  }

  private int[] priceColors;

  /**
   * Handles a quote reply. A count of 0 only clears the loading state. A count above 1 opens a
   * picker of the matching markets, and DialogDismissListener queries the chosen entry once the
   * picker closes. A count of exactly 1 puts entry 0 on the pad.
   */
  public final void onDataReceived(NetMessage data) {
    QuoteResponse response = (QuoteResponse) data;
    dismissLoading();
    // Set before any early return, so the holder listener resumes sending queries even when the
    // reply is empty.
    selectionSynced = true;
    if (response.count == 0) return;
    if (response.count > 1) {
      View view = View.inflate(this, R.layout.eX, null);
      ((TextView) view.findViewById(R.id.sC)).setText(String.format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券", stockCode));
      Spinner spinner = (Spinner) view.findViewById(R.id.oP);
      ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, response.getStockLabels());
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      spinner.setOnItemSelectedListener(new DialogSpinnerListener(this));
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(view).setTitle("请选择证券名称").setPositiveButton(android.R.string.ok, new DialogOkListener(this));
      AlertDialog exchangePickerDialog = builder.create();
      exchangePickerDialog.setOnDismissListener(new DialogDismissListener(this, spinner, response));
      exchangePickerDialog.show();
      return;
    }
    stockName = response.getStockName(0);
    stockCode = response.getStockCode(0);
    SpannableString contentText = new SpannableString(stockCode + "\t" + stockName);
    // Only the code part turns red: for stockCode "123456" the span covers characters 0 to 6, and
    // the tab and name keep the default color.
    contentText.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    stockEdit.setText(contentText);
    showAvailable(response.getBuyableAmount(0), response.getSellableAmount(0), response.getAvailableFunds(0));
    priceType = response.getPriceType(0);
    unitSuffix = response.getUnit(0);
    String hqFromKey = "" + response.getUpperLimit(0);
    String hqAmountKey = "" + response.getLowerLimit(0);
    showQuotes(response.getPrices(0), response.getAmounts(0), response.getColorIndexes(0), response.getDefaultPrice(0), response.getUnit(0), response.getNotice(0));
    // Moves the holder spinner to the account of the reply's market. If the selection moves,
    // selectionSynced turns false and the listener skips a second query.
    selectHolderByMarket("" + response.getMarketType(0));
    // The risk disclosure is offered only for tradeType 0, and only once until riskWarningShown is
    // cleared by onRefresh, onResume or the user's answer.
    if ((tradeType == 0) && (!riskWarningShown) && (!StringUtils.isEmpty(response.getRiskDisclosure(0)))) showRiskWarning(response.getRiskDisclosure(0), response.getAgreementType(0));
  }

  /**
   * The flag is set before the dialog opens, so sendQuery stops until one of the answer listeners
   * clears it.
   */
  private void showRiskWarning(String warningMsg, String riskLevel) {
    riskWarningShown = true;
    showAlertDialog("风险揭示书", warningMsg, "确定", "取消", new RiskConfirmListener(this, riskLevel), new RiskCancelListener(this));
  }

  /**
   * Sends the signing request for the given agreement type with customer, branch and fund account
   * from AppContext; the reply comes back to QueryCallback with kind 2.
   */
  void sendRiskAgreement(String agreementType) {
    showProgress(this);
    String customerId = AppContext.getCustomerId(1);
    String branchCode = AppContext.getBranchCode();
    String fundAccount = AppContext.getFundAccount(1);
    ConnectionManager.getInstance();
    JyAgreementSender.send("Z", customerId, branchCode, fundAccount, "", "A", agreementType, new QueryCallback(this, this, 2), "ts_xyqs", 1);
  }

  /**
   * Sends whichever request hasMarketSelection picks, then clears the pad at once with onRefresh
   * without waiting for the reply; QueryCallback with kind 1 later shows the entrust number.
   */
  void submitOrder() {
    showProgress(this);
    if (hasMarketSelection()) JyRequestSender.submitOrder(marketOrderRequest, new QueryCallback(this, this, 1));
    else JyRequestSender.submitOrder(orderRequest, new QueryCallback(this, this, 1));
    onRefresh();
  }

  /**
   * Buy types show kmsl and other types show gfkys, and an empty value is shown as "0". kyje only
   * appears in the printed log line.
   */
  private void showAvailable(String kmsl, String gfkys, String kyje) {
    System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", new Object[]{kmsl,gfkys,kyje}));
    if (isBuyType()) {
      if (StringUtils.isEmpty(kmsl))
        availableText.setText("0");
      else availableText.setText(kmsl);
    } else if (StringUtils.isEmpty(gfkys))
      availableText.setText("0");
    else availableText.setText(gfkys);
  }

  /**
   * Expects at least ten entries in each array, and expects each color index to be 0, 1 or 2,
   * which picks green, black or red from the local colors. The notice is kept only for tradeType 0
   * and is cleared otherwise, so a stale notice cannot reach the confirmation text.
   */
  private void showQuotes(String[] hqPrices, String[] hqAmounts, int[] colorArray, String sgGoType, String modeHeader, String noticeText) {
    for (int i = 0; i < hqAmounts.length; i++)
      System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", new Object[]{i,hqPrices[i],i,colorArray[i],i,hqAmounts[i]}));
    if ((tradeType == 0) && (!StringUtils.isEmpty(noticeText))) this.notice = noticeText;
    else this.notice = null;
    int[] colors = {Color.GREEN, Color.BLACK, Color.RED};
    colorIndexes = colorArray;
    prices = hqPrices;
    amounts = hqAmounts;
    TextView headerText = (TextView) findViewById(R.id.sg);
    if (headerText != null) headerText.setText(modeHeader);
    // Each row repeats one pattern: empty text becomes "---", the price takes its color, and the
    // matching amount view is looked up by its own id.
    priceViews[0].setSelected(true);
    if (StringUtils.isEmpty(hqPrices[0]))
      priceViews[0].setText("---");
    else priceViews[0].setText(hqPrices[0]);
    priceViews[0].setTextColor(colors[colorArray[0]]);
    TextView amountViews = (TextView) findViewById(R.id.cI);
    amountViews.setSelected(true);
    if (StringUtils.isEmpty(hqAmounts[0]))
      amountViews.setText("---");
    else amountViews.setText(hqAmounts[0]);
    priceViews[1].setSelected(true);
    if (StringUtils.isEmpty(hqPrices[1]))
      priceViews[1].setText("---");
    else priceViews[1].setText(hqPrices[1]);
    priceViews[1].setTextColor(colors[colorArray[1]]);
    amountViews = (TextView) findViewById(R.id.cJ);
    amountViews.setSelected(true);
    if (StringUtils.isEmpty(hqAmounts[1]))
      amountViews.setText("---");
    else amountViews.setText(hqAmounts[1]);
    priceViews[2].setSelected(true);
    if (StringUtils.isEmpty(hqPrices[2]))
      priceViews[2].setText("---");
    else priceViews[2].setText(hqPrices[2]);
    priceViews[2].setTextColor(colors[colorArray[2]]);
    amountViews = (TextView) findViewById(R.id.cK);
    amountViews.setSelected(true);
    if (StringUtils.isEmpty(hqAmounts[2]))
      amountViews.setText("---");
    else amountViews.setText(hqAmounts[2]);
    priceViews[3].setSelected(true);
    if (priceViews[3] != null) {
      if (StringUtils.isEmpty(hqPrices[3]))
        priceViews[3].setText("---");
      else priceViews[3].setText(hqPrices[3]);
      priceViews[3].setTextColor(colors[colorArray[3]]);
    }
    amountViews = (TextView) findViewById(R.id.cL);
    amountViews.setSelected(true);
    if (amountViews != null) {
      if (StringUtils.isEmpty(hqAmounts[3]))
        amountViews.setText("---");
      else amountViews.setText(hqAmounts[3]);
    }
    priceViews[4].setSelected(true);
    if (priceViews[4] != null) {
      if (StringUtils.isEmpty(hqPrices[4]))
        priceViews[4].setText("---");
      else priceViews[4].setText(hqPrices[4]);
      priceViews[4].setTextColor(colors[colorArray[4]]);
    }
    amountViews = (TextView) findViewById(R.id.cM);
    amountViews.setSelected(true);
    if (amountViews != null) {
      if (StringUtils.isEmpty(hqAmounts[4]))
        amountViews.setText("---");
      else amountViews.setText(hqAmounts[4]);
    }
    priceViews[5].setSelected(true);
    if (StringUtils.isEmpty(hqPrices[5]))
      priceViews[5].setText("---");
    else priceViews[5].setText(hqPrices[5]);
    priceViews[5].setTextColor(colors[colorArray[5]]);
    amountViews = (TextView) findViewById(R.id.nL);
    amountViews.setSelected(true);
    if (StringUtils.isEmpty(hqAmounts[5]))
      amountViews.setText("---");
    else amountViews.setText(hqAmounts[5]);
    priceViews[6].setSelected(true);
    if (StringUtils.isEmpty(hqPrices[6]))
      priceViews[6].setText("---");
    else priceViews[6].setText(hqPrices[6]);
    priceViews[6].setTextColor(colors[colorArray[6]]);
    amountViews = (TextView) findViewById(R.id.nM);
    amountViews.setSelected(true);
    if (StringUtils.isEmpty(hqAmounts[6]))
      amountViews.setText("---");
    else amountViews.setText(hqAmounts[6]);
    priceViews[7].setSelected(true);
    if (StringUtils.isEmpty(hqPrices[7]))
      priceViews[7].setText("---");
    else priceViews[7].setText(hqPrices[7]);
    priceViews[7].setTextColor(colors[colorArray[7]]);
    amountViews = (TextView) findViewById(R.id.nN);
    amountViews.setSelected(true);
    if (StringUtils.isEmpty(hqAmounts[7]))
      amountViews.setText("---");
    else amountViews.setText(hqAmounts[7]);
    priceViews[8].setSelected(true);
    if (priceViews[8] != null) {
      if (StringUtils.isEmpty(hqPrices[8]))
        priceViews[8].setText("---");
      else priceViews[8].setText(hqPrices[8]);
      priceViews[8].setTextColor(colors[colorArray[8]]);
    }
    amountViews = (TextView) findViewById(R.id.nO);
    amountViews.setSelected(true);
    if (amountViews != null) {
      if (StringUtils.isEmpty(hqAmounts[8]))
        amountViews.setText("---");
      else amountViews.setText(hqAmounts[8]);
    }
    priceViews[9].setSelected(true);
    if (priceViews[9] != null) {
      if (StringUtils.isEmpty(hqPrices[9]))
        priceViews[9].setText("---");
      else priceViews[9].setText(hqPrices[9]);
      priceViews[9].setTextColor(colors[colorArray[9]]);
    }
    amountViews = (TextView) findViewById(R.id.nP);
    amountViews.setSelected(true);
    if (amountViews != null) {
      if (StringUtils.isEmpty(hqAmounts[9]))
        amountViews.setText("---");
      else amountViews.setText(hqAmounts[9]);
    }

    // A default price is filled in only when the typed price parses to zero and a price is being
    // typed. Buy types prefer row 5, then row 0; other types prefer row 0, then row 5; next comes
    // sgGoType and last "0". For a buy with row 5 at "---" and row 0 at "2.150", the box gets
    // "2.150".
    if ((!hasMarketSelection()) && (priceEdit != null)) {
      String priceText = priceEdit.getText().toString().trim();
      if (NumberUtils.parseFloat(priceEdit.getText().toString().trim()) == 0.0F) {
        if (isBuyType()) priceEdit.setText(pickValidValue(hqPrices[5],hqPrices[0],sgGoType,"0"));
        else {
          System.out.println("逆回购");
          priceEdit.setText(pickValidValue(hqPrices[0],hqPrices[5],sgGoType,"0"));
        }
        // Recorded so that leaving the price box with this default still in it does not send
        // another query.
        lastPrice = priceEdit.getText().toString().trim();
      }
    }
  }

  /**
   * Returns the first argument that is neither empty nor "---", in argument order, and otherwise
   * returns fallback.
   */
  private static String pickValidValue(String val55, String val5, String val1, String fallback) {
    if (!StringUtils.isEmpty(val55) && !val55.equals("---")) return val55;
    if (!StringUtils.isEmpty(val5) && !val5.equals("---")) return val5;
    if (!StringUtils.isEmpty(val1) && !val1.equals("---")) return val1;
    return fallback;
  }

  /**
   * Maps a numeric code to a market code string that selectHolderByMarket matches against
   * AppContext.getMarketCodes(). Non-numeric input returns null, which callers turn into the
   * string "null" by concatenation, so no account matches and the first account is used.
   */
  private static String classifyMarket(String code) {
    if (!NumberUtils.isNumber(code)) return null;
    int numCode = Integer.parseInt(code);
    // The ranges are tested in order, so the first range that matches wins. For example, 300123
    // gives "0", 200500 gives "2", and 600000 matches none of the ranges and gives "1". Codes
    // 360000–369999 appear in both the first and second tests, so they give "0".
    if (((numCode > 0) && (numCode <= 9999)) || ((numCode >= 70000) && (numCode <= 129999)) || ((numCode >= 131800) && (numCode <= 131999)) || ((numCode >= 150000) && (numCode <= 189999)) || ((numCode >= 300000) && (numCode <= 309999)) || ((numCode >= 360000) && (numCode <= 389999)) || ((numCode >= 30000) && (numCode <= 32999)) || ((numCode >= 38000) && (numCode <= 39999))) return "0";
    if (((numCode >= 200000) && (numCode <= 200999)) || ((numCode >= 205000) && (numCode <= 209999)) || ((numCode >= 270000) && (numCode <= 289999)) || ((numCode >= 360000) && (numCode <= 369999))) return "2";
    if (((numCode >= 900000) && (numCode <= 900999)) || ((numCode >= 938000) && (numCode <= 938999)) || (numCode == 939988)) return "3";
    if ((numCode >= 400000) && (numCode <= 499999)) return "4";
    return "1";
  }

  /**
   * Selects the holder-account row whose market code equals marketCode.
   * selectionSynced is set false only when the selection actually moves, so listeners can tell a
   * programmatic change from a user one. A null or empty account list leaves everything untouched.
   */
  private void selectHolderByMarket(String marketCode) {
    int pos = stockSpinner.getSelectedItemPosition();
    String[] accounts = AppContext.getMarketCodes();
    if ((accounts != null) && (accounts.length != 0)) {
      if (!marketCode.equals(accounts[pos])) {
        // falls back to the first entry when no entry matches
        int found = 0;
        int len = accounts.length;
        for (int i = 0; i < len; i++)
          if (marketCode.equals(accounts[i])) {
            found = i;
            break;
          }
        pos = found;
      }
      // The spinner is moved only when the target position differs from the current one; otherwise
      // selectionSynced is set to true so the next user pick sends a query.
      if (stockSpinner.getSelectedItemPosition() != pos) {
        selectionSynced = false;
        stockSpinner.setSelection(pos);
        stockSpinner.invalidate();
      } else selectionSynced = true;
    }
  }

  /**
   * A code that differs from the one on the pad first clears the pad through onRefresh, then the
   * new code, name and type are stored. The holder follows the classifyMarket rule because
   * stockHolder is blanked.
   */
  @Override
  public final void notifyCode(short statusCode, String stockCode, String stockName, short priceType) {
    if (!this.stockCode.equals(stockCode)) onRefresh();
    this.stockCode = stockCode;
    tradeKind = statusCode;
    this.stockName = stockName;
    this.priceType = priceType;
    selectHolderByMarket("" + classifyMarket(stockCode));
    stockHolder = "";
    refreshPending = true;
  }

  /**
   * resetTimer shows the loading indicator. forceRefresh clears the base loading flag, sends empty
   * holder and market codes, and rebuilds the price-type list for the current holder at position
   * 0. Holder and market codes are read at the spinner position, so they must line up with the
   * holder labels shown.
   */
  final void sendQuery(boolean resetTimer, boolean forceRefresh) {
    if (riskWarningShown) return;
    if (forceRefresh) loading = false;
    refreshPending = forceRefresh;
    String priceValue;
    if (hasMarketSelection()) priceValue = "";
    else {
      priceValue = priceEdit.getText().toString().trim();
      // A price of "0" is sent as empty, the same as when no price is typed.
      if (priceValue.equals("0")) priceValue = "";
    }
    // Updated before the request goes out, so PriceFocusListener compares against the last price
    // sent rather than the last reply.
    lastPrice = priceValue;
    if (resetTimer) showLoading(this);
    String market = null;
    if (marketOptions != null) {
      int marketIdx = marketSpinner.getSelectedItemPosition();
      market = marketOptions[1][marketIdx];
    }
    String holderCode = "";
    String marketCode = "";
    if (AppContext.getHolderAccounts() == null) holderCode = "";
    else if (!forceRefresh) {
      holderCode = AppContext.getHolderAccounts()[stockSpinner.getSelectedItemPosition()];
      marketCode = AppContext.getMarketCodes()[stockSpinner.getSelectedItemPosition()];
    }
    if (forceRefresh) {
      setupMarketSpinner();
      marketSpinner.setSelection(0, true);
      if (marketOptions != null) market = marketOptions[1][marketSpinner.getSelectedItemPosition()];
    }
    // The second-to-last flag argument is "1" only when the selected price type carries a code,
    // which matches the empty price sent in that case.
    JyRequestSender.queryTradeInfo("NH", marketCode, holderCode, AppContext.getCustomerId(1), AppContext.getFundAccount(1), stockCode, priceValue, AppContext.getBranchCode(), AppContext.getSessionId(), market, hasMarketSelection() ? "1" : "0", 2, new QueryCallback(this, this, 0));
  }

  /**
   * Each branch stops the timed refresh before doing anything else, so no quote reply can change
   * the pad while it is being cleared or confirmed.
   */
  @Override
  public void onClick(View view) {
    AdviserUtil.onUserAction();
    int id = view.getId();
    if (id == stockEdit.getId()) {
      // onPause clears the pad through onRefresh before the search dialog opens, so a picked code
      // starts from an empty pad.
      onPause();
      StockSearchDialog searchDialog = new StockSearchDialog(this);
      searchDialog.show();
      searchDialog.setOnStockSelectedListener(new StockSearchCallback(this));
    } else if (id == clearButton.getId()) {
      lifecycle.stop();
      onRefresh();
    } else if (id == confirmButton.getId()) {
      lifecycle.stop();
      // The checks run in order: code, then price (skipped when the price type carries a code),
      // then amount, then xwh and ydbh for types 12 and 13. The first missing value shows a toast
      // and stops the confirm.
      if (StringUtils.isEmpty(stockCode))
        ToastUtil.show(this, ResourceUtil.getString(R.string.pyts_input_stockcode));
      else {
        if (hasMarketSelection()) {} else if (StringUtils.isEmpty(priceEdit.getText().toString().trim())) {
          ToastUtil.show(this, ResourceUtil.getString(R.string.pytsinput_price));
          priceEdit.setFocusable(true);
          priceEdit.invalidate();
          return;
        }
        String amount = amountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(amount)) {
          ToastUtil.show(this, ResourceUtil.getString(isBuyType() ? R.string.pytsinput_buy_amount : R.string.pytsinput_sell_amount));
          amountEdit.setFocusable(true);
          amountEdit.invalidate();
          return;
        }

        String ydbh = "";
        String xwh = "";
        if (extraFieldsEnabled) {
          ydbh = ydbhEdit.getText().toString().trim();//约定编号
          xwh = xwhEdit.getText().toString().trim();//席位号
        }
        if (isExtendedType())
          if ((tradeType == 12) || (tradeType == 13)) {
            if (StringUtils.isEmpty(xwh)) {
              ToastUtil.show(this, ResourceUtil.getString(R.string.pytsinput_jiaoyi_channel_new));
              xwhEdit.setFocusable(true);
              xwhEdit.invalidate();
              return;
            }

            if (StringUtils.isEmpty(ydbh)) {
              ToastUtil.show(this, ResourceUtil.getString(R.string.pytsinput_jiaoyi_bianhao));
              ydbhEdit.setFocusable(true);
              ydbhEdit.invalidate();
              return;
            }

          }
        // The holder account, market code and holder label are all read at the same spinner
        // position, so the confirmation names the same holder the request uses.
        int pos = stockSpinner.getSelectedItemPosition();
        String holderAccount = AppContext.getHolderAccounts()[pos];
        String marketCode = AppContext.getMarketCodes()[pos];
        if (isBuyType()) {
          StockHistory history = StockHistory.getInstance();
          if (!history.contains(stockCode)) history.add(stockCode);
        }
        // Both requests are built even though submitOrder sends only one. The limit request always
        // carries the typed price, and the market request carries the selected price-type code
        // instead.
        orderRequest = TradeRequestFactory.createEntrust(marketCode, holderAccount, AppContext.getFundAccount(1), "NH", stockCode, amount, priceEdit.getText().toString().trim(), AppConfig.getTerminalInfo(), AppConfig.getTerminalInfo(), AppContext.getBranchCode(), AppContext.getSessionId(), xwh, ydbh, "jy_wtqr");
        if (!isExtendedType()) marketOrderRequest = TradeRequestFactory.createMarketEntrust(marketCode, holderAccount, AppContext.getFundAccount(1), "NH", stockCode, amount, marketOptions[1][marketSpinner.getSelectedItemPosition()], AppConfig.getTerminalInfo(), AppConfig.getTerminalInfo(), AppContext.getBranchCode(), AppContext.getSessionId(), AppContext.getCustomerId(1), "jy_sj_wtqr");
        String typeLabel = "";
        if (isExtendedType()) {
          if (tradeType == 0) typeLabel = "买入委托";
          else if (1 == tradeType) typeLabel = "卖出委托";
          else if (tradeType == 10) typeLabel = "意向买入";
          else if (tradeType == 11) typeLabel = "意向卖出";
          else if (tradeType == 12) typeLabel = "成交买入";
          else if (tradeType == 13) typeLabel = "成交卖出";
          else if (tradeType == 14) typeLabel = "定价买入";
          else if (tradeType == 15) typeLabel = "定价卖出";
        } else if (marketSpinner.getSelectedItemPosition() == 0) typeLabel = orderTypeNames[0];
        else typeLabel = marketOptions[0][marketSpinner.getSelectedItemPosition()];
        // The notice line appears only for tradeType 0, and only when showQuotes kept a notice
        // from the last reply.
        String notes = (tradeType == 0) && (!StringUtils.isEmpty(notice)) ? String.format("\n%s\n", notice) : "";
        String priceLabel = hasMarketSelection() ? "" : "\n融券价格：";
        String priceValue = hasMarketSelection() ? "" : priceEdit.getText().toString().trim() + "元";
        String confirmMsg = String.format("委托方式：%s\n股东代码：%s\n证券代码：%s\n证券名称：%s%s%s\n融券数量：%s\n%s\n您确定委托此单吗？", new Object[]{typeLabel,AppContext.getHolderLabels()[pos],stockCode,stockName,priceLabel,priceValue,amountEdit.getText().toString().trim() + unitSuffix,notes});
        showAlertDialog("逆回购-" + stockName, confirmMsg, "确定", "取消", new ConfirmOkListener(this), new ConfirmCancelListener(this));
      }
    }
  }

  /**
   * Clears the pad and the stored code, name and holder, so onResume has nothing of the old code
   * to restore. The rows get color index 1, which showQuotes draws in black. Setting the price to
   * "0" makes the default-price step run again, and with all rows empty it yields "0".
   */
  @Override
  public final void onRefresh() {
    riskWarningShown = false;
    notice = null;
    PrefsStore.putString("HQ_STOCKCODE", "");
    PrefsStore.putString("HQ_STOCKNAME", "");
    PrefsStore.putString("stock_holder", "");
    for (int i = 0; i < 10; i++) {
      prices[i] = "";
      amounts[i] = "";
      colorIndexes[i] = 1;
    }
    stockCode = "";
    stockEdit.setText("");
    amountEdit.setText("");
    priceEdit.setText("0");
    availableText.setText("");
    showQuotes(prices, amounts, colorIndexes, "", "张", null);
    // The extra fields and their saved values are cleared only while extraFieldsEnabled is true,
    // so saved values for 301 and 302 remain for loadData.
    if (extraFieldsEnabled) {
      xwhEdit.setText("");
      ydbhEdit.setText("");
      PrefsStore.putString("JY_XWH", "");
      PrefsStore.putString("JY_YDBH", "");
      PrefsStore.putString("JY_SBJG", "");
    }
    resetRowBackgrounds();
  }

  /**
   * The pad is cleared before the base pause, so a code never survives leaving the screen except
   * through the stored HQ_ values.
   */
  @Override
  protected void onPause() {
    onRefresh();
    super.onPause();
  }

  /**
   * Reloads tradeType and restores code, name and holder from PrefsStore only when no code is on
   * the pad; these are values stored after the last onRefresh cleared them.
   */
  @Override
  protected void onResume() {
    super.onResume();
    currentIndex = 1002;
    riskWarningShown = false;
    pendingCount = PrefsStore.getInt("HQ_FROM");
    if (StringUtils.isEmpty(stockCode)) {
      stockCode = PrefsStore.getString("HQ_STOCKCODE");
      stockName = PrefsStore.getString("HQ_STOCKNAME");
      stockHolder = PrefsStore.getString("stock_holder");
    }
    tradeType = PrefsStore.getInt("JY_ZQHG");
    if (301 == tradeType) isZhgMode = true;
    else if (302 == tradeType) isZhgMode = false;
    // The timed refresh is bound to stockEdit and started only when auto refresh is on and a code
    // exists; otherwise it is stopped.
    if (!AppConfig.isAutoRefresh() || (stockEdit == null) || StringUtils.isEmpty(stockCode))
      lifecycle.stop();
    else {
      lifecycle.bind(stockEdit, refreshTask);
      lifecycle.start();
    }

    resetRowBackgrounds();
    if ((stockEdit != null) && (!StringUtils.isEmpty(stockCode))) {
      SpannableString stockDisplay = new SpannableString(stockCode + "\t" + stockName);
      stockDisplay.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      stockEdit.setText(stockDisplay);
      Logger.getInstance().debug("Trade", "onResume");
      // The holder is chosen by the stored account when it matches one. If it is empty, null or
      // not found, the holder comes from the market rule applied to the code.
      if (stockHolder != null) {
        if (!stockHolder.equals("")) {
          if (!selectStockByName(stockHolder)) selectHolderByMarket("" + classifyMarket(stockCode));
        } else selectHolderByMarket("" + classifyMarket(stockCode));
      } else selectHolderByMarket("" + classifyMarket(stockCode));
      // A forced query rebuilds the price types for the holder chosen just above.
      sendQuery(true, true);
    }
    TextView myftsView = (TextView) findViewById(R.id.sf);
    if (myftsView != null) myftsView.setOnClickListener(this);
    confirmButton.setText("确定");
    amountEdit = (EditText) findViewById(R.id.gy);
    amountEdit.addTextChangedListener(new AmountTextWatcher(this));
    extraFieldsLayout = (LinearLayout) findViewById(R.id.lB);
    // Only tradeType 12 and 13 show the extra fields here and refill them and the price from their
    // saved values.
    extraFieldsEnabled = (tradeType == 13) || (tradeType == 12);
    if ((tradeType == 13) || (tradeType == 12)) {
      extraFieldsLayout.setVisibility(View.VISIBLE);
      xwhEdit = (EditText) findViewById(R.id.fT);
      ydbhEdit = (EditText) findViewById(R.id.ho);
      priceEdit = (EditText) findViewById(R.id.s);
      xwhEdit.setText(PrefsStore.getString("JY_XWH"));
      ydbhEdit.setText(PrefsStore.getString("JY_YDBH"));
      priceEdit.setText(PrefsStore.getString("JY_SBJG"));
    } else extraFieldsLayout.setVisibility(View.GONE);
    Logger.getInstance().info("xxxxx", "zzz");
  }

  /**
   * Clears the pad and hides the price keyboard before the base logout runs.
   */
  @Override
  protected final void logout() {
    onRefresh();
    hideKeyboard(priceEdit);
    super.logout();
  }

  /**
   * All ten rows go back to white; RowClickListener calls this before highlighting the clicked
   * row.
   */
  final void resetRowBackgrounds() {
    rowLayouts[0].setBackgroundColor(Color.WHITE);
    rowLayouts[1].setBackgroundColor(Color.WHITE);
    rowLayouts[2].setBackgroundColor(Color.WHITE);
    rowLayouts[3].setBackgroundColor(Color.WHITE);
    rowLayouts[4].setBackgroundColor(Color.WHITE);
    rowLayouts[5].setBackgroundColor(Color.WHITE);
    rowLayouts[6].setBackgroundColor(Color.WHITE);
    rowLayouts[7].setBackgroundColor(Color.WHITE);
    rowLayouts[8].setBackgroundColor(Color.WHITE);
    rowLayouts[9].setBackgroundColor(Color.WHITE);
  }

  @Override
  public final void onBackKey() {
    super.onBackKey();
  }

  /**
   * Returns true only when it moved the holder spinner to the account equal to holderName. It
   * returns false when that account is already selected or is not found, and onResume then applies
   * the market rule.
   */
  private boolean selectStockByName(String holderName) {
    int currentSelection = stockSpinner.getSelectedItemPosition();
    if (!StringUtils.isEmpty(holderName)) {
      String[] arr = AppContext.getHolderAccounts();
      if (!holderName.equals(arr[currentSelection])) {
        int len = arr.length;
        for (int i = 0; i < len; i++)
          if (holderName.equals(arr[i])) {
            stockSpinner.setSelection(i);
            return true;
          }
      }
    } else {
      String branchCode = null;
      if (!StringUtils.isEmpty(branchCode)) {
        String[] codeArr = AppContext.getMarketCodes();
        if (!branchCode.equals(codeArr[currentSelection])) {
          int len2 = codeArr.length;
          for (int i = 0; i < len2; i++)
            if (branchCode.equals(codeArr[i])) {
              stockSpinner.setSelection(i);
              return true;
            }
        }
      }
    }
    return false;
  }

  /** The "GO" target the pad was opened with. */
  int goFlag;

  /** Keeps the pad's messages on the main thread. */
  static final class StatusHelper extends Handler {
    /**
     * The handler is bound to the main looper whichever thread creates it.
     */
    StatusHelper(JYZQHG_NHGActivity activity) {
      super(Looper.getMainLooper());
    }
  }

  /** The timed refresh of the quote of the code on the pad. */
  static final class RefreshRunnable implements Runnable {
    private final JYZQHG_NHGActivity activity;

    RefreshRunnable(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    /**
     * Queries without the loading indicator and without forceRefresh, so the current holder and
     * market codes are sent and the price-type choice is kept.
     */
    @Override
    public void run() {
      if (!StringUtils.isEmpty(activity.stockCode)) {
        activity.sendQuery(false, false);
      }
    }
  }

  /** A row of the ten levels puts its rate into the price box. */
  static final class RowClickListener implements View.OnClickListener {
    private final JYZQHG_NHGActivity activity;

    RowClickListener(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    /**
     * Every click clears all highlights first. Only a row that has a real price is highlighted,
     * and its price goes into the box unless the price type carries a code. A click on a "---" row
     * leaves no row highlighted.
     */
    @Override
    public void onClick(View v) {
      AdviserUtil.onUserAction();
      activity.resetRowBackgrounds();
      for (int i = 0; i < activity.rowLayouts.length; i++) {
        if (activity.rowLayouts[i] == v && !StringUtils.isEmpty(activity.prices[i]) && !activity.prices[i].equals("---")) {
          v.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
          if (!activity.hasMarketSelection()) {
            activity.priceEdit.setText(activity.prices[i]);
          }
        }
      }
    }
  }

  static final class UnusedListener implements View.OnClickListener {
    UnusedListener(JYZQHG_NHGActivity activity) {
    }

    @Override
    public void onClick(View v) {
      AdviserUtil.onUserAction();
    }
  }

  /** A holder account chosen by the user (not by the pad's own sync): the code is asked for again in its market. */
  static final class StockSelectListener implements AdapterView.OnItemSelectedListener {
    private final JYZQHG_NHGActivity activity;

    StockSelectListener(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    /**
     * A selection made by selectHolderByMarket arrives with selectionSynced false and sends no
     * query; the flag is reset either way, so the next user pick does query.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      AdviserUtil.onUserAction();
      if (activity.selectionSynced && !StringUtils.isEmpty(activity.stockCode)) {
        activity.sendQuery(true, false);
      }
      activity.selectionSynced = true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /** The price box keeps three decimals at most. */
  static final class PriceTextWatcher implements TextWatcher {
    private final JYZQHG_NHGActivity activity;

    PriceTextWatcher(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Cuts anything past three decimals. For "1.23456", the dot is at index 1 and five digits
     * follow, so text from index 5 is deleted, giving "1.234". The delete fires this watcher
     * again, but by then only three decimals remain.
     */
    @Override
    public void afterTextChanged(Editable s) {
      String text = s.toString();
      int dot = text.indexOf('.');
      if (dot >= 0 && text.length() - dot - 1 > 3) {
        s.delete(dot + 4, s.length());
      }
    }
  }

  /**
   * Accepts unsigned decimal input only: digits and one decimal point, with no sign.
   */
  static final class PriceKeyListener extends DigitsKeyListener {
    PriceKeyListener(JYZQHG_NHGActivity activity) {
      super(false, true);
    }
  }

  /** Leaving the price box asks for the quote at the price typed. */
  static final class PriceFocusListener implements View.OnFocusChangeListener {
    private final JYZQHG_NHGActivity activity;

    PriceFocusListener(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    /**
     * Sends a query only when focus leaves the box, a code is on the pad, and the trimmed text
     * differs from lastPrice.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)
          && !activity.priceEdit.getText().toString().trim().equals(activity.lastPrice)) {
        activity.sendQuery(false, false);
      }
    }
  }

  static final class PriceTouchListener implements View.OnTouchListener {
    PriceTouchListener(JYZQHG_NHGActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      AdviserUtil.onUserAction();
      return false;
    }
  }

  static final class AmountTouchListener implements View.OnTouchListener {
    AmountTouchListener(JYZQHG_NHGActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      AdviserUtil.onUserAction();
      return false;
    }
  }

  /** Typing counts as the user's activity. */
  static final class AmountTextWatcher implements TextWatcher {
    AmountTextWatcher(JYZQHG_NHGActivity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Also attached to the code box in loadData, so typing in either box counts.
     */
    @Override
    public void afterTextChanged(Editable s) {
      AdviserUtil.onUserAction();
    }
  }

  /** A price type chosen: the price box is needed only for a limit price. */
  static final class MarketSelectListener implements AdapterView.OnItemSelectedListener {
    private final JYZQHG_NHGActivity activity;

    MarketSelectListener(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    /**
     * Re-evaluates hasMarketSelection for the new position and enables the price box only when the
     * price is typed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (activity.priceEdit != null) {
        activity.priceEdit.setEnabled(!activity.hasMarketSelection());
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /** Replies of the pad: 0 the quote, 1 the order, 2 the risk agreement's signing. */
  static final class QueryCallback extends RequestCallback<JYZQHG_NHGActivity> {
    private final int kind;

    QueryCallback(Activity activity, JYZQHG_NHGActivity owner, int kind) {
      super(activity, owner);
      this.kind = kind;
    }

    /**
     * A refused reply stops here before any kind-specific handling. Kind 1 reads the entrust
     * number by casting the reply to EntrustRequest.
     */
    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      if (FundBaseActivity.refused(owner, ptl)) {
        return;
      }
      if (kind == 0) {
        owner.onDataReceived(QuoteResponse.of((StockQuoteProtocol) ptl));
      } else if (kind == 1) {
        owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((EntrustRequest) ptl).entrustNo, "确定", null, null, null);
      } else {
        ToastUtil.show(activity, "风险揭示书已签署");
      }
    }

    /**
     * Any status report ends the loading state, so an error reply does not leave the indicator
     * showing.
     */
    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      owner.dismissLoading();
    }
  }

  static final class DialogSpinnerListener implements AdapterView.OnItemSelectedListener {
    DialogSpinnerListener(JYZQHG_NHGActivity activity) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  static final class DialogOkListener implements DialogInterface.OnClickListener {
    DialogOkListener(JYZQHG_NHGActivity activity) {
    }

    /**
     * Dismissing the dialog is what fires DialogDismissListener, which acts on the chosen market.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }

  /** The market picker closed: the chosen market's entry goes on the pad. */
  static final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final JYZQHG_NHGActivity activity;
    private final Spinner spinner;
    private final QuoteResponse response;

    DialogDismissListener(JYZQHG_NHGActivity activity, Spinner spinner, QuoteResponse response) {
      this.activity = activity;
      this.spinner = spinner;
      this.response = response;
    }

    /**
     * A position of -1 is clamped to 0, so closing the picker without a choice takes the first
     * entry. The chosen code's market then decides the holder before the new query.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
      int i = Math.max(0, spinner.getSelectedItemPosition());
      activity.stockCode = response.getStockCode(i);
      activity.selectHolderByMarket("" + response.getMarketType(i));
      activity.sendQuery(true, false);
    }
  }

  /** The risk disclosure accepted: it is signed. */
  static final class RiskConfirmListener implements DialogInterface.OnClickListener {
    private final JYZQHG_NHGActivity activity;
    private final String agreementType;

    RiskConfirmListener(JYZQHG_NHGActivity activity, String agreementType) {
      this.activity = activity;
      this.agreementType = agreementType;
    }

    /**
     * The flag is cleared before signing, so quote queries resume while the agreement request is
     * pending.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.riskWarningShown = false;
      activity.sendRiskAgreement(agreementType);
    }
  }

  /** The risk disclosure refused: the pad is cleared. */
  static final class RiskCancelListener implements DialogInterface.OnClickListener {
    private final JYZQHG_NHGActivity activity;

    RiskCancelListener(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.onRefresh();
    }
  }

  /** A code picked: it goes on the pad and its quote is asked for. */
  static final class StockSearchCallback implements StockSearchDialog.OnPickListener {
    private final JYZQHG_NHGActivity activity;

    StockSearchCallback(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    /**
     * Puts the bare code in the box; the quote reply then rewrites the box as the red code
     * followed by the name.
     */
    @Override
    public void onPick(String code) {
      activity.stockCode = code;
      activity.stockEdit.setText(code);
      activity.sendQuery(true, false);
    }
  }

  /** The order confirmed: it goes out. */
  static final class ConfirmOkListener implements DialogInterface.OnClickListener {
    private final JYZQHG_NHGActivity activity;

    ConfirmOkListener(JYZQHG_NHGActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.submitOrder();
    }
  }

  /**
   * Only closes the dialog; both requests stay stored until the next confirm rebuilds them.
   */
  static final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    ConfirmCancelListener(JYZQHG_NHGActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }
}
