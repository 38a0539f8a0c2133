/*
 * Runs an order entry screen for a code, a holder account, a price and a quantity. It queries
 * quote and holding data, shows ten price levels and the available amount, and sends an order
 * after a confirmation dialog. loadData and onResume wire the views and read the mode from the
 * "ZQHG" preference. A code from resume, the search dialog or notifyCode goes through loadPrices;
 * handler kind 0 passes the reply to onResponse, which fills the pad and may open a market chooser
 * or a risk statement. Confirming builds pendingOrder and pendingSpecialOrder, and submitOrder
 * sends one of them depending on hasOptions. The shared flags spinnerSyncing and dialogShowing let
 * programmatic holder changes skip a requery and block quote loading while the risk statement is
 * open.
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
import com.fennovik.android.phone.RequestEnv;
import com.fennovik.android.phone.dialog.StockSearchDialog;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.PublicRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.utils.AppSettings;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.android.base.history.RecentCodes;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolMessage;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.EntrustMsg;
import com.fennovik.common.protocol.trade.MarketEntrustMsg;
import com.fennovik.common.protocol.trade.StockQueryMsg;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.protocol.trade.request.TradeRequests;
import com.fennovik.core.log.LogUtil;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.Toaster;

/**
 * Acts as its own click listener for the code box, the clear button and the confirm button;
 * onClick tells them apart by view id.
 */
public class ZQHG_ZyckActivity extends JYBaseActivity implements View.OnClickListener {
  /**
   * Runs after the field initializers, so the listener fields below already exist. The three level
   * arrays start as ten empty entries with color index 0, which showQuotes maps to green.
   */
  public ZQHG_ZyckActivity() {
    this.currentIndex = 4045;
    setBottomEnabled(false);
    this.pendingFlags = PrefsStore.getInt("GO");
    this.priceTexts = new String[TOTAL_ROWS];
    this.amountTexts = new String[TOTAL_ROWS];
    this.colorIndexes = new int[TOTAL_ROWS];
    for (int i = 0; i < TOTAL_ROWS; i++) {
      this.priceTexts[i] = "";
      this.amountTexts[i] = "";
      this.colorIndexes[i] = 0;
    }
    this.fieldsReady = false;
    this.dataLoaded = false;
    this.lastPrice = "";
  }

  private String[] orderTypeNames = {"限价委托", "市价委托"};
  private Spinner stockSpinner;
  EditText priceInput;
  private static final int defaultMode = AppSettings.defaultMode;
  TextView headerView;
  Spinner optionSpinner;
  /**
   * Two parallel rows from resources. Row 0 holds the labels the option spinner shows. Row 1 holds
   * the value at the same position, which loadPrices sends as the price mode and hasOptions tests
   * for emptiness.
   */
  private String[][] optionItems;
  private LinearLayout optionsLayout;
  /**
   * Price text of each of the ten levels as last passed to showQuotes; the row click listener
   * copies from here, skipping empty entries and "---".
   */
  String[] priceTexts;
  private String[] amountTexts;
  private int[] colorIndexes;
  String stockCode;
  String stockName;
  private String stockHolder;
  private short marketCode;
  short priceFlag;
  EditText stockCodeView;
  EditText quantityInput;
  private EditText xwhInput;
  private EditText ydbhInput;
  private LinearLayout extraLayout;
  private TextView amountView;
  private Button clearButton;
  Button confirmButton;
  /**
   * Appended to the quantity in the confirmation message; filled from the unit in the quote reply.
   */
  String unitSuffix = "";
  /**
   * False only between selectHolderByMarket moving the holder spinner and the selection callback
   * that follows, so that callback skips rebuilding options and requerying; the callback then sets
   * it back to true.
   */
  boolean spinnerSyncing = true;
  /**
   * True while the risk statement is open. While it is set, loadPrices returns at once and
   * onResponse opens no second risk dialog.
   */
  boolean dialogShowing;
  /**
   * Notice text kept only in trade mode 0 and shown as an extra line in the order confirmation.
   */
  private String noteText;
  /**
   * Read from the "ZQHG" preference in loadData and onResume. 303 is ZHG mode, 10 to 15 are the
   * special modes, and 0 enables the notice and the risk statement.
   */
  int tradeMode;
  private boolean isZhg = true;
  private boolean pendingFlag = false;
  int pendingIndex = 0;
  /**
   * True while the xwh and ydbh inputs are shown; onClick reads them and onRefresh clears them and
   * their stored keys only then.
   */
  private boolean extraFieldsVisible;
  private boolean fieldsReady;
  private boolean dataLoaded;
  private int selectedIndex = 0;
  int lastSelection = 0;
  /**
   * Built by the confirm branch of onClick and sent by submitOrder once the dialog is accepted.
   * pendingOrder goes out when hasOptions is false, and pendingSpecialOrder when it is true.
   */
  EntrustMsg pendingOrder = null;
  MarketEntrustMsg pendingSpecialOrder = null;
  /**
   * Set to the isTimeIntervalExceeded argument by loadPrices and to true by notifyCode; cleared
   * when the user picks a holder.
   */
  boolean refreshPending = false;

  /**
   * Decides which value showAmount displays and which quote row the default price tries first.
   */
  final boolean isZhgMode() {
    return tradeMode == 303;
  }

  /**
   * Modes 10 to 15 replace the price-type spinner with the options layout and don't build
   * pendingSpecialOrder; modes 12 and 13 also require xwh and ydbh.
   */
  private boolean isSpecialMode() {
    return tradeMode == 10 || tradeMode == 11 || tradeMode == 12 || tradeMode == 13
        || tradeMode == 14 || tradeMode == 15;
  }

  /**
   * True only when the dimen cX reads 1 and row 1 of optionItems holds a non-empty value at the
   * spinner position. The price then comes from that value instead of the price box: the box is
   * disabled and not filled, and submitOrder sends pendingSpecialOrder.
   */
  final boolean hasOptions() {
    boolean result = false;
    if (ResourceUtils.getInt(R.dimen.cX) == 1) {
      int position = optionSpinner.getSelectedItemPosition();
      // While optionItems is still null the result stays false.
      if (optionItems != null && !StringUtils.isEmpty(optionItems[1][position])) {
        result = true;
      }
    }
    return result;
  }

  /**
   * Selects the account whose market type equals marketType. If no account matches, it selects position
   * 0. If there are no market types, nothing changes.
   */
  private void selectHolderByMarket(String marketType) {
    int position = this.stockSpinner.getSelectedItemPosition();
    String[] accounts = AppContext.getMarketTypes();

    if ((accounts == null) || (accounts.length == 0)) {
      return;
    }

    // Searches only when the current selection doesn't match already. For example, market types
    // {"0","1","2"}, current position 0 and marketType "2" give position 2, while "9" gives 0.
    if (!marketType.equals(accounts[position])) {
      int i = 0;
      for (; i < accounts.length; i++) {
        if (marketType.equals(accounts[i]))
          break;
      }
      position = (i == accounts.length) ? 0 : i;
    }
    // Clearing spinnerSyncing before setSelection makes the next selection callback skip its
    // requery. An unchanged position fires no callback, so the flag is set back here instead.
    if (stockSpinner.getSelectedItemPosition() != position) {
      spinnerSyncing = false;
      stockSpinner.setSelection(position);
      stockSpinner.invalidate();
    } else {
      spinnerSyncing = true;
    }
  }

  /**
   * Setting dialogShowing first keeps loadPrices from running while the statement is open. The
   * confirm listener clears it and signs with msgId; the cancel listener clears the whole pad,
   * which also clears the flag.
   */
  private void showRiskDialog(String message, String msgId) {
    this.dialogShowing = true;
    showAlertDialog(
        "风险揭示书",
        message,
        "确定",
        "取消",
        new ZyckRiskConfirmListener(this, msgId),
        new ZyckRiskCancelListener(this));
  }

  /**
   * ZHG mode shows the first value and other modes the second; an empty value shows as "0". The
   * third value is only printed.
   */
  private void showAmount(String quantity, String kgslx, String KGSL) {
    System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", quantity, kgslx, KGSL));
    if (isZhgMode()) {
      if (StringUtils.isEmpty(quantity)) amountView.setText("0");
      else amountView.setText(quantity);
    } else {
      if (StringUtils.isEmpty(kgslx)) amountView.setText("0");
      else amountView.setText(kgslx);
    }
  }

  // Returns the first value that is neither empty nor "---", else the fallback.
  private static String pickFirstValid(String primary, String secondary,
      String tertiary, String fallback) {
    // For example, ("---", "", "1.05", "0") returns "1.05".
    if (StringUtils.isEmpty(primary) || primary.equals("---"))
      if (StringUtils.isEmpty(secondary) || secondary.equals("---"))
        if (StringUtils.isEmpty(tertiary) || tertiary.equals("---"))
          primary = fallback;
        else primary = tertiary;
      else primary = secondary;
    return primary;
  }

  // Entry points used by the listener and handler classes of this screen.
  static void openRiskNotice(ZQHG_ZyckActivity activity, String message, String msgId) {
    activity.showRiskDialog(message, msgId);
  }

  static void updateAvailable(ZQHG_ZyckActivity activity, String quantity, String kgslx,
      String KGSL) {
    activity.showAmount(quantity, kgslx, KGSL);
  }

  /**
   * Always passes isTimeIntervalExceeded as false, so the query keeps the selected holder and the
   * current option selection.
   */
  static void requestQuote(ZQHG_ZyckActivity activity, boolean isRealTime) {
    activity.loadPrices(isRealTime, false);
  }

  static void applyQuotes(ZQHG_ZyckActivity activity, String[] sellPrices, String[] amounts,
      int[] colorIdx, String fallbackPrice, String unit, String notice) {
    activity.showQuotes(sellPrices, amounts, colorIdx, fallbackPrice, unit, notice);
  }

  /**
   * Stores the three arrays as the level state and writes each of the ten price and amount views,
   * then may fill a default price. All three arrays need at least ten entries, and each color
   * index must be 0, 1 or 2, giving green, black or red. An empty price or amount shows as "---".
   */
  private void showQuotes(String[] sellPrices, String[] amounts,
      int[] colorIdx, String fallbackPrice, String unit, String notice) {
    int idx;
    for (idx = 0; idx < amounts.length; idx++) {
      System.out.println(String.format(
              "hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", idx, sellPrices[idx],
              idx, colorIdx[idx], idx, amounts[idx]));
    }

    // Any mode other than 0 drops the notice, so the confirmation message gets no extra line.
    if (this.tradeMode == 0 && !StringUtils.isEmpty(notice)) this.noteText = notice;
    else this.noteText = null;

    int[] priceColors = new int[] {Color.GREEN, Color.BLACK, Color.RED};

    // The fields now refer to the caller's arrays, so later writes by onRefresh change those same
    // arrays.
    this.colorIndexes = colorIdx;
    this.priceTexts = sellPrices;
    this.amountTexts = amounts;

    // The unit view is looked up each time and only written when the lookup finds it.
    TextView productNameView = (TextView) this.findViewById(R.id.sg);
    if (productNameView != null) productNameView.setText(unit);

    // Rows 0 to 4 pair priceViews with the amount views cI to cM; rows 5 to 9 pair with nL to nP.
    this.priceViews[0].setSelected(true);
    if (StringUtils.isEmpty(sellPrices[0])) this.priceViews[0].setText("---");
    else this.priceViews[0].setText(sellPrices[0]);
    this.priceViews[0].setTextColor(priceColors[colorIdx[0]]);

    TextView amountView0 = (TextView) this.findViewById(R.id.cI);
    amountView0.setSelected(true);
    if (StringUtils.isEmpty(amounts[0])) amountView0.setText("---");
    else amountView0.setText(amounts[0]);

    this.priceViews[1].setSelected(true);
    if (StringUtils.isEmpty(sellPrices[1])) this.priceViews[1].setText("---");
    else this.priceViews[1].setText(sellPrices[1]);
    this.priceViews[1].setTextColor(priceColors[colorIdx[1]]);

    TextView amountView1 = (TextView) this.findViewById(R.id.cJ);
    amountView1.setSelected(true);
    if (StringUtils.isEmpty(amounts[1])) amountView1.setText("---");
    else amountView1.setText(amounts[1]);

    this.priceViews[2].setSelected(true);
    if (StringUtils.isEmpty(sellPrices[2])) this.priceViews[2].setText("---");
    else this.priceViews[2].setText(sellPrices[2]);
    this.priceViews[2].setTextColor(priceColors[colorIdx[2]]);

    TextView amountView2 = (TextView) this.findViewById(R.id.cK);
    amountView2.setSelected(true);
    if (StringUtils.isEmpty(amounts[2])) amountView2.setText("---");
    else amountView2.setText(amounts[2]);

    this.priceViews[3].setSelected(true);
    if (this.priceViews[3] != null) {
      if (StringUtils.isEmpty(sellPrices[3])) this.priceViews[3].setText("---");
      else this.priceViews[3].setText(sellPrices[3]);
      this.priceViews[3].setTextColor(priceColors[colorIdx[3]]);
    }

    TextView amountView3 = (TextView) this.findViewById(R.id.cL);
    amountView3.setSelected(true);
    if (amountView3 != null) {
      if (StringUtils.isEmpty(amounts[3])) amountView3.setText("---");
      else amountView3.setText(amounts[3]);
    }

    this.priceViews[4].setSelected(true);
    if (this.priceViews[4] != null) {
      if (StringUtils.isEmpty(sellPrices[4])) this.priceViews[4].setText("---");
      else this.priceViews[4].setText(sellPrices[4]);
      this.priceViews[4].setTextColor(priceColors[colorIdx[4]]);
    }

    TextView amountView4 = (TextView) this.findViewById(R.id.cM);
    amountView4.setSelected(true);
    if (amountView4 != null) {
      if (StringUtils.isEmpty(amounts[4])) amountView4.setText("---");
      else amountView4.setText(amounts[4]);
    }

    // Row 5 is the row ZHG mode tries first for the default price below.
    this.priceViews[5].setSelected(true);
    if (StringUtils.isEmpty(sellPrices[5])) this.priceViews[5].setText("---");
    else this.priceViews[5].setText(sellPrices[5]);
    this.priceViews[5].setTextColor(priceColors[colorIdx[5]]);

    TextView amountText5 = (TextView) this.findViewById(R.id.nL);
    amountText5.setSelected(true);
    if (StringUtils.isEmpty(amounts[5])) amountText5.setText("---");
    else amountText5.setText(amounts[5]);

    this.priceViews[6].setSelected(true);
    if (StringUtils.isEmpty(sellPrices[6])) this.priceViews[6].setText("---");
    else this.priceViews[6].setText(sellPrices[6]);
    this.priceViews[6].setTextColor(priceColors[colorIdx[6]]);

    TextView amountText6 = (TextView) this.findViewById(R.id.nM);
    amountText6.setSelected(true);
    if (StringUtils.isEmpty(amounts[6])) amountText6.setText("---");
    else amountText6.setText(amounts[6]);

    this.priceViews[7].setSelected(true);
    if (StringUtils.isEmpty(sellPrices[7])) this.priceViews[7].setText("---");
    else this.priceViews[7].setText(sellPrices[7]);
    this.priceViews[7].setTextColor(priceColors[colorIdx[7]]);

    TextView amountText7 = (TextView) this.findViewById(R.id.nN);
    amountText7.setSelected(true);
    if (StringUtils.isEmpty(amounts[7])) amountText7.setText("---");
    else amountText7.setText(amounts[7]);

    this.priceViews[8].setSelected(true);
    if (this.priceViews[8] != null) {
      if (StringUtils.isEmpty(sellPrices[8])) this.priceViews[8].setText("---");
      else this.priceViews[8].setText(sellPrices[8]);
      this.priceViews[8].setTextColor(priceColors[colorIdx[8]]);
    }

    TextView amountText8 = (TextView) this.findViewById(R.id.nO);
    amountText8.setSelected(true);
    if (amountText8 != null) {
      if (StringUtils.isEmpty(amounts[8])) amountText8.setText("---");
      else amountText8.setText(amounts[8]);
    }

    this.priceViews[9].setSelected(true);
    if (this.priceViews[9] != null) {
      if (StringUtils.isEmpty(sellPrices[9])) this.priceViews[9].setText("---");
      else this.priceViews[9].setText(sellPrices[9]);
      this.priceViews[9].setTextColor(priceColors[colorIdx[9]]);
    }

    TextView amountText9 = (TextView) this.findViewById(R.id.nP);
    amountText9.setSelected(true);
    if (amountText9 != null) {
      if (StringUtils.isEmpty(amounts[9])) amountText9.setText("---");
      else amountText9.setText(amounts[9]);
    }

    // Fills a default price only when no option price mode is active and the typed price reads as
    // 0. ZHG mode tries row 5, then row 0; other modes try row 0, then row 5. After those come
    // fallbackPrice and then "0". For example, in ZHG mode with row 5 "---" and row 0 "1.20", the price
    // becomes "1.20".
    if (!this.hasOptions() && this.priceInput != null) {
      this.priceInput.getText().toString().trim();
      String priceText = this.priceInput.getText().toString().trim();
      float priceValue = NumberUtils.toFloat(priceText);
      // For example, onRefresh sets the box to "0" and passes empty rows and an empty fallback, so
      // every candidate fails and the box gets "0" again.
      if (priceValue == 0.0F) {
        if (this.isZhgMode()) idx = 5;
        else {
          idx = 0;
          System.out.println("逆回购");
        }
        this.priceInput.setText(pickFirstValid(sellPrices[idx], sellPrices[idx == 5 ? 0 : 5],
            fallbackPrice, "0"));
        this.lastPrice = this.priceInput.getText().toString().trim();
      }
    }
  }

  // Maps a numeric stock code to its market type ("0".."4"), or null if not numeric.
  private static String classifyStock(String code) {
    String result;
    if (!NumberUtils.isNumeric(code)) {
      result = null;
    } else {
      int iCode = Integer.parseInt(code);
      if (iCode > 0 && iCode <= 9999 || iCode >= 70000 && iCode <= 129999 || iCode >= 131800 && iCode <= 131999 || iCode >= 150000 && iCode <= 189999 || iCode >= 300000 && iCode <= 309999 || iCode >= 360000 && iCode <= 389999 || iCode >= 30000 && iCode <= 32999 || iCode >= 38000 && iCode <= 39999)
        result = "0";
      else if (iCode >= 200000 && iCode <= 200999 || iCode >= 205000 && iCode <= 209999 || iCode >= 270000 && iCode <= 289999 || iCode >= 360000 && iCode <= 369999)
        result = "2";
      else if (iCode >= 900000 && iCode <= 900999 || iCode >= 938000 && iCode <= 938999 || iCode == 939988)
        result = "3";
      else if (iCode >= 400000 && iCode <= 499999)
        result = "4";
      else result = "1";
    }
    return result;
  }

  /**
   * Sends the ts_xyqs agreement request for msgId with the first account, the branch and the
   * account type. Handler kind 2 receives the reply and shows a toast.
   */
  static void signAgreement(ZQHG_ZyckActivity activity, String msgId) {
    resetLoading(activity);
    String account = AppContext.getAccount(1);
    String branch = AppContext.getBranch();
    String accountType = AppContext.getAccountType(1);
    RequestEnv.init();
    PublicRequestSender.send("Z", account, branch, accountType, "", "A", msgId,
        new ZyckResponseHandler(activity, activity, 2), "ts_xyqs", 1);
  }

  /**
   * Queries quote and holding data for stockCode, and handler kind 0 passes the reply to
   * onResponse. With isTimeIntervalExceeded true, it clears the loading flag, sets refreshPending,
   * sends empty holder and market values, and rebuilds the price-type options reset to position 0.
   * With false, it uses the selected holder.
   */
  final void loadPrices(boolean isRealTime, boolean isTimeIntervalExceeded) {
    if (dialogShowing) return;

    if (isTimeIntervalExceeded) {
      loading = false;
    }
    refreshPending = isTimeIntervalExceeded;

    // The box is sent as the price only when no option mode is active, and "0" is sent as empty,
    // so a query right after onRefresh carries no price.
    String lastPrice = hasOptions() ? "" : priceInput.getText().toString()
        .trim();
    if (lastPrice.equals("0")) { lastPrice = ""; }
    this.lastPrice = lastPrice;

    if (isRealTime) {
      showLoading(this);
    }

    // priceMode is read again after initOptionSpinner rebuilds the list below, so it matches the
    // "1"/"0" flag computed after that rebuild.
    String priceMode = null;
    if (optionItems != null) {
      priceMode = optionItems[1][optionSpinner.getSelectedItemPosition()];
    }

    String sessionId = "";
    String account = "";

    // Both values stay empty when holder accounts are missing or isTimeIntervalExceeded is true.
    // The spinner position indexes getHolderAccounts and getMarketTypes, so both need an entry for
    // each holder name the spinner shows.
    if (AppContext.getHolderAccounts() == null) {
      sessionId = "";
    } else if (!isTimeIntervalExceeded) {
      sessionId = AppContext.getHolderAccounts()[stockSpinner.getSelectedItemPosition()];
      account = AppContext.getMarketTypes()[stockSpinner.getSelectedItemPosition()];
    }

    if (isTimeIntervalExceeded) {
      initOptionSpinner();
      optionSpinner.setSelection(0, true);
      if (optionItems != null) {
        priceMode = optionItems[1][optionSpinner.getSelectedItemPosition()];
      }
    }

    JyRequestSender.queryTradeInfo("p", account, sessionId,
        AppContext.getAccount(1), AppContext.getAccountType(1),
        stockCode, lastPrice, AppContext.getBranch(),
        AppContext.getSession(), priceMode,
        hasOptions() ? "1" : "0", 2,
        new ZyckResponseHandler(this, this, 0));
  }

  /**
   * Returns true only after moving the spinner to the holder account equal to a non-empty name. An
   * already selected match returns false, as does a name that matches no account.
   */
  private boolean selectStockIfPresent(String name) {
    int position = this.stockSpinner.getSelectedItemPosition();
    if (!StringUtils.isEmpty(name)) {
      String[] accounts = AppContext.getHolderAccounts();
      if ((name.equals(accounts[position]))) return false;
      for (int i = 0, len = accounts.length; i < len; i++) {
        if ((name.equals(accounts[i]))) {
          this.stockSpinner.setSelection(i);
          return true;
        }
      }
    } else {
      if (!StringUtils.isEmpty(null)) {
        String[] marketTypes = AppContext.getMarketTypes();
        if ((((String) null).equals(marketTypes[position]))) return false;
        for (int i = 0, len = marketTypes.length; i < len; i++) {
          if ((((String) null).equals(marketTypes[i]))) {
            this.stockSpinner.setSelection(i);
            return true;
          }
        }
      }
    }
    return false;
  }

  static void syncMarket(ZQHG_ZyckActivity activity, String marketType) {
    activity.selectHolderByMarket(marketType);
  }

  /**
   * Always returns false.
   */
  static boolean clearRefreshPending(ZQHG_ZyckActivity activity) {
    activity.refreshPending = false;
    return false;
  }

  /**
   * Sends pendingSpecialOrder when hasOptions holds and pendingOrder otherwise. Handler kind 1
   * shows the entrust number from the reply, and onRefresh clears the pad right after sending,
   * before any reply arrives.
   */
  static void submitOrder(ZQHG_ZyckActivity activity) {
    resetLoading(activity);
    if (activity.hasOptions()) {
      JyRequestSender.sendMarketEntrust(activity.pendingSpecialOrder,
          new ZyckResponseHandler(activity, activity, 1));
    } else {
      JyRequestSender.sendEntrust(activity.pendingOrder,
          new ZyckResponseHandler(activity, activity, 1));
    }
    activity.onRefresh();
  }

  /**
   * Drops only pendingOrder; pendingSpecialOrder is left as it is.
   */
  static EntrustMsg clearPendingOrder(ZQHG_ZyckActivity activity) {
    activity.pendingOrder = null;
    return null;
  }

  /**
   * Rebuilds the price-type choices for the selected holder's market type. Special modes hide the
   * spinner, show the options layout and leave optionItems as it was. Otherwise, when the dimen cX
   * reads 1, market types "0" and "2" use arrays em/ep, "1" and "3" use el/eo, and any other uses
   * ek/en. When cX is not 1, ek/en are used and the spinner is disabled.
   */
  final void initOptionSpinner() {
    this.optionSpinner = (Spinner) this.findViewById(R.id.oB);
    if (this.isSpecialMode()) {
      this.optionSpinner.setVisibility(View.GONE);
      this.optionsLayout = (LinearLayout) this.findViewById(R.id.lt);
      this.optionsLayout.setVisibility(View.VISIBLE);
    } else {
      if (ResourceUtils.getInt(R.dimen.cX) == 1) {
        int position = stockSpinner.getSelectedItemPosition();
        String account = AppContext.getMarketTypes()[position];
        if ((account.equals("0")) || (account.equals("2"))) {
          optionItems = new String[][] { ResourceUtils.getStringArray(R.array.em),
              ResourceUtils.getStringArray(R.array.ep) };
        } else if ((account.equals("1")) || (account.equals("3"))) {
          optionItems = new String[][] { ResourceUtils.getStringArray(R.array.el),
              ResourceUtils.getStringArray(R.array.eo) };
        } else {
          optionItems = new String[][] { ResourceUtils.getStringArray(R.array.ek),
              ResourceUtils.getStringArray(R.array.en) };
        }
      } else {
        this.optionItems = new String[][] { ResourceUtils.getStringArray(R.array.ek),
            ResourceUtils.getStringArray(R.array.en) };
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_spinner_item, this.optionItems[0]);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.optionSpinner.setAdapter(adapter);
      this.optionSpinner.setOnItemSelectedListener(new ZyckPriceTypeSelectedListener(this));
      // Resets to the first entry after each rebuild, so hasOptions never indexes row 1 with a
      // position left over from a longer list.
      this.optionSpinner.setSelection(0, true);
      if (ResourceUtils.getInt(R.dimen.cX) == 1) {
        this.optionSpinner.setEnabled(true);
      } else this.optionSpinner.setEnabled(false);
    }
  }

  /**
   * Filled by bindViews; index i goes with rowLayouts[i] and priceTexts[i].
   */
  TextView[] priceViews = new TextView[TOTAL_ROWS];

  /**
   * The price last sent by loadPrices or filled by showQuotes; the focus listener requeries only
   * when the box differs from it.
   */
  String lastPrice;

  ZyckStatusListener statusListener = new ZyckStatusListener(this, (byte) 0);

  /**
   * Needs the layout in place, as in loadData. Every row shares one listener, which tells rows
   * apart by comparing the clicked view with rowLayouts.
   */
  private void bindViews() {
    this.priceViews[0] = (TextView) findViewById(R.id.cN);
    this.priceViews[1] = (TextView) findViewById(R.id.cO);
    this.priceViews[2] = (TextView) findViewById(R.id.cP);
    this.priceViews[3] = (TextView) findViewById(R.id.cQ);
    this.priceViews[4] = (TextView) findViewById(R.id.cR);
    this.priceViews[5] = (TextView) findViewById(R.id.nQ);
    this.priceViews[6] = (TextView) findViewById(R.id.nR);
    this.priceViews[7] = (TextView) findViewById(R.id.nS);
    this.priceViews[8] = (TextView) findViewById(R.id.nT);
    this.priceViews[9] = (TextView) findViewById(R.id.nU);
    this.rowLayouts[0] = (LinearLayout) findViewById(R.id.kL);
    this.rowLayouts[1] = (LinearLayout) findViewById(R.id.kM);
    this.rowLayouts[2] = (LinearLayout) findViewById(R.id.kN);
    this.rowLayouts[3] = (LinearLayout) findViewById(R.id.kO);
    this.rowLayouts[4] = (LinearLayout) findViewById(R.id.kP);
    this.rowLayouts[5] = (LinearLayout) findViewById(R.id.lc);
    this.rowLayouts[6] = (LinearLayout) findViewById(R.id.ld);
    this.rowLayouts[7] = (LinearLayout) findViewById(R.id.le);
    this.rowLayouts[8] = (LinearLayout) findViewById(R.id.lf);
    this.rowLayouts[9] = (LinearLayout) findViewById(R.id.lg);

    for (int i = 0; i < priceViews.length; i++) {
      this.rowLayouts[i].setOnClickListener(rowClickListener);
    }

  }

  /**
   * Always returns true.
   */
  static boolean markSpinnerSynced(ZQHG_ZyckActivity activity) {
    activity.spinnerSyncing = true;
    return true;
  }

  /**
   * onResume hands this to lifecycle.bind when auto refresh is on; each run requeries without a
   * loading indicator while a code is set.
   */
  Runnable refreshTask = new ZyckRefreshRunnable(this);

  ZyckRowClickListener rowClickListener = new ZyckRowClickListener(this, (byte) 0);

  /**
   * Clears the highlight left by a row click; runs on resume, on refresh and before each new
   * highlight.
   */
  final void resetRowColors() {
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

  /**
   * Number of quote levels; it sizes every per-row array here.
   */
  private static final int TOTAL_ROWS = 10;

  private int[] priceColors;

  LinearLayout[] rowLayouts = new LinearLayout[TOTAL_ROWS];

  @Override
  protected final int getFallbackLayoutId() {
    return R.layout.fy;
  }

  /**
   * Handles the quote reply. No results only hides the loading indicator, and several results open
   * a market chooser whose dismiss listener fills the pad. One result fills the code view with the
   * code in red, then the available amount, unit, ten levels and holder, and in trade mode 0 opens
   * a risk statement if the reply has one and none is open.
   */
  public final void onResponse(ProtocolMessage message) {
    StockQueryMsg resp = (StockQueryMsg) message;
    this.dismissLoading();
    // Re-arms the holder callback, so a later manual holder pick requeries even if an earlier
    // programmatic change left the flag false.
    this.spinnerSyncing = true;

    if (resp.resultCount == 0) {
      return;
    }

    if (resp.resultCount > 1) {
      View layout = View.inflate(this, R.layout.eX, null);
      TextView txtCodeText = (TextView) layout.findViewById(R.id.sC);
      txtCodeText.setText(String.format(
          "您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券", this.stockCode));
      Spinner codeSpinner = (Spinner) layout.findViewById(R.id.oP);
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
          android.R.layout.simple_spinner_item,
          resp.getStockLabels());
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      codeSpinner.setAdapter(adapter);
      codeSpinner.setOnItemSelectedListener(new ZyckCodeItemSelectedListener(this));
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog
          .setView(layout)
          .setTitle("请选择证券名称")
          .setPositiveButton(android.R.string.ok, new ZyckCodeDialogOkListener(this));

      AlertDialog alertDialog = dialog.create();
      alertDialog.setOnDismissListener(new ZyckCodeDialogDismissListener(this, codeSpinner, resp));
      alertDialog.show();
    } else {
      stockName = resp.getStockName(0);
      stockCode = resp.getStockCode(0);
      SpannableString codeTextSpannable = new SpannableString(stockCode
          + "\t" + stockName);
      codeTextSpannable.setSpan(new ForegroundColorSpan(
          Color.RED), 0, stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      stockCodeView.setText(codeTextSpannable);
      showAmount(resp.getBuyableQuantity(0), resp.getAvailableShares(0),
          resp.getAvailableFunds(0));
      priceFlag = resp.getPriceFlag(0);
      unitSuffix = resp.getUnit(0);
      String highLimit = "" + resp.getHighLimit(0);
      String lowLimit = "" + resp.getLowLimit(0);
      showQuotes(resp.getQuotePrices(0), resp.getQuoteAmounts(0),
          resp.getQuoteColors(0), resp.getLastPrice(0),
          resp.getUnit(0), resp.getNotice(0));
      // Moves the holder spinner to the reply's market type; selectHolderByMarket clears
      // spinnerSyncing there, so the callback that follows sends no further query.
      selectHolderByMarket("" + (int) resp.getMarketType(0));

      if (tradeMode == 0 && !dialogShowing
          && !StringUtils.isEmpty(resp.getRiskText(0))) {
        showRiskDialog(resp.getRiskText(0),
            resp.getRiskId(0));
      }
    }
  }

  /**
   * A different code first clears the pad through onRefresh, which blanks stockCode, and then
   * stores the new values. The holder follows the market that classifyStock derives from the code.
   * stockCode must be non-null on entry.
   */
  @Override
  public final void notifyCode(short market, String stockCode,
      String stockName, short priceFlag) {
    if (!this.stockCode.equals(stockCode)) {
      this.onRefresh();
    }
    this.stockCode = stockCode;
    this.marketCode = market;
    this.stockName = stockName;
    this.priceFlag = priceFlag;
    this.selectHolderByMarket(classifyStock(stockCode) + "");
    this.stockHolder = "";
    refreshPending = true;
  }

  @Override
  protected final void initView() {
    super.initView();
    this.title = "质押出库";
    this.toggleButton.setText(this.title);
    syncSelectedIndex();
  }

  @Override
  protected final void onTitleClick(View view) {
    AdviserUtil.onUserAction();
    super.onTitleClick(view);
    hideKeyboard(priceInput);
  }

  private ZyckHolderListener holderListener = new ZyckHolderListener(this, (byte) 0);
  /**
   * A single shared instance lets onResume remove it before adding it again, so repeated resumes
   * register it once.
   */
  private final ZyckInputWatcher quantityWatcher = new ZyckInputWatcher(this, (byte) 0);

  /**
   * Reads the mode and builds the holder spinner from getHolderNames, then wires the price box,
   * option spinner, code and quantity inputs and buttons. In modes 303 and 304 it restores xwh,
   * ydbh and the price from preferences. Last, it binds the ten rows.
   */
  @Override
  protected final void loadData()
  {
    super.loadData();
    tradeMode = PrefsStore.getInt("ZQHG");
    if (this.tradeMode == 303) {
      System.out.println("嘿嘿ZHG：" + this.tradeMode);
      this.isZhg = true;
    } else if (this.tradeMode == 304) {
      System.out.println("嘿嘿NHG：" + this.tradeMode);
      this.isZhg = false;
    }


    stockSpinner = (Spinner)findViewById(R.id.oy);
    if (stockSpinner != null) {
      String[] accounts = AppContext.getHolderNames();
      // A null list becomes empty so the adapter still gets an array.
      if (accounts == null) {
        accounts = new String[0];
      }
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, accounts);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      stockSpinner.setAdapter(adapter);
      stockSpinner.setOnItemSelectedListener(new ZyckAccountSelectedListener(this));

    }


    priceInput = (EditText) findViewById(R.id.s);
    priceInput.addTextChangedListener(new ZyckPriceWatcher(this));
    priceInput.setKeyListener(new ZyckPriceKeyListener(this));
    priceInput.setOnFocusChangeListener(new ZyckPriceFocusListener(this));
    priceInput.setOnTouchListener(new ZyckPriceTouchListener(this));
    headerView = (TextView) findViewById(R.id.qX);
    initOptionSpinner();
    stockCodeView = (EditText) findViewById(R.id.gY);
    stockCodeView.setOnClickListener(this);
    stockCodeView.addTextChangedListener(new ZyckInputWatcher(this, (byte) 0));
    quantityInput = (EditText) findViewById(R.id.gy);
    // This is a separate instance from quantityWatcher, so the remove call in onResume does not
    // touch it.
    quantityInput.addTextChangedListener(new ZyckInputWatcher(this, (byte) 0));
    quantityInput.setOnTouchListener(new ZyckQuantityTouchListener(this));
    extraLayout = (LinearLayout) findViewById(R.id.lB);
    if ((this.tradeMode == 303) || (this.tradeMode == 304)) {
      extraLayout.setVisibility(View.VISIBLE);

      this.xwhInput = ((EditText) findViewById(R.id.fT));
      this.ydbhInput = ((EditText) findViewById(R.id.ho));
      this.xwhInput.setText(PrefsStore.getString("JY_XWH"));
      this.ydbhInput.setText(PrefsStore.getString("JY_YDBH"));
      priceInput.setText(PrefsStore.getString("JY_SBJG"));
      extraFieldsVisible = true;

    } else {
      extraLayout.setVisibility(View.GONE);

    }
    clearButton = ((Button)findViewById(R.id.bl));
    clearButton.setOnClickListener(this);
    confirmButton = ((Button)findViewById(R.id.aT));
    confirmButton.setOnClickListener(this);

    if (isZhgMode()) {
      this.confirmButton.setText("确定");
    } else {
      this.confirmButton.setText("确定");
    }
    amountView = ((TextView)findViewById(R.id.se));
    bindViews();
    priceColors = (new int[] {Color.GREEN, Color.WHITE, Color.RED });

  }

  @Override
  public final void onBackKey() {
    super.onBackKey();
  }

  /**
   * Clears the pad: the stored code, name and holder keys, the level arrays (color index 1,
   * black), and the code, quantity and amount views. It sets the price box to "0" and redraws the
   * levels through showQuotes.
   */
  @Override
  public final void onRefresh() {
    // Clearing dialogShowing lets loadPrices run again after a refused risk statement.
    dialogShowing = false;
    noteText = null;
    PrefsStore.putString("HQ_STOCKCODE", "");
    PrefsStore.putString("HQ_STOCKNAME", "");
    PrefsStore.putString("stock_holder", "");
    for (int i = 0; i < TOTAL_ROWS; i++) {
      priceTexts[i] = "";
      amountTexts[i] = "";
      colorIndexes[i] = 1;
    }

    stockCode = "";
    stockCodeView.setText("");
    quantityInput.setText("");
    priceInput.setText("0");
    amountView.setText("");
    showQuotes(priceTexts,
        amountTexts, colorIndexes, "", "股",
        null);

    if (extraFieldsVisible) {
      xwhInput.setText("");
      ydbhInput.setText("");
      PrefsStore.putString("JY_XWH", "");
      PrefsStore.putString("JY_YDBH", "");
      PrefsStore.putString("JY_SBJG", "");
    }


    resetRowColors();
  }

  /**
   * The code box pauses the screen, which also clears the pad, and opens the search dialog. The
   * clear button stops the timed refresh and clears the pad. The confirm button stops the timed
   * refresh, validates the input, builds the orders and asks for confirmation.
   */
  @Override
  public void onClick(View view) {
    AdviserUtil.onUserAction();
    int i = view.getId();
    if (i == stockCodeView.getId()) {
      onPause();
      StockSearchDialog searchDialog = new StockSearchDialog(this);
      searchDialog.show();
      searchDialog.setOnCodeSelectListener(new ZyckCodeSelectListener(this));
    } else if (i == clearButton.getId()) {
      lifecycle.stop();
      onRefresh();
    } else if (i == confirmButton.getId()) {
      lifecycle.stop();

      // Checks run in order and stop at the first failure: code, then price when no option mode is
      // active, then quantity, then xwh and ydbh in modes 12 and 13.
      if (StringUtils.isEmpty(stockCode)) {
        Toaster.show(this, ResourceUtils.getString(R.string.aP));
        return;
      }

      if (!hasOptions()
          && StringUtils.isEmpty(priceInput.getText().toString().trim())) {
        Toaster.show(this, ResourceUtils.getString(R.string.az));
        priceInput.setFocusable(true);
        priceInput.invalidate();
        return;
      }
      String sl = quantityInput.getText().toString().trim();
      if (StringUtils.isEmpty(sl)) {
        Toaster.show(this, ResourceUtils.getString(R.string.ag));
        quantityInput.setFocusable(true);
        quantityInput.invalidate();
        return;
      }
      String ydbh = "";
      String xwh = "";
      if (extraFieldsVisible) {
        ydbh = ydbhInput.getText().toString().trim();
        xwh = xwhInput.getText().toString().trim();

      }

      // In modes 12 and 13, onResume shows xwh and ydbh, so both inputs are bound here.
      if ((isSpecialMode()) && ((tradeMode == 12) || (tradeMode == 13))) {
        if (StringUtils.isEmpty(xwh)) {
          Toaster.show(this, ResourceUtils.getString(R.string.bQ));
          xwhInput.setFocusable(true);
          xwhInput.invalidate();
          return;
        }
        if (StringUtils.isEmpty(ydbh)) {
          Toaster.show(this, ResourceUtils.getString(R.string.bY));
          ydbhInput.setFocusable(true);
          ydbhInput.invalidate();
          return;
        }

      }

      // The same position indexes the holder accounts, market types and holder names.
      int j = stockSpinner.getSelectedItemPosition();
      String holderAccount = AppContext.getHolderAccounts()[j];
      String marketType = AppContext.getMarketTypes()[j];


      // In ZHG mode the code is added to the recent codes list once.
      if (isZhgMode()) {
        RecentCodes recentCodes = RecentCodes.getInstance();
        if (!recentCodes.contains(stockCode)) {
          recentCodes.add(stockCode);
        }
      }

      // pendingOrder carries the typed price plus xwh and ydbh, which stay empty while those
      // fields are hidden.
      this.pendingOrder = TradeRequests.createEntrust(marketType, holderAccount, AppContext.getAccountType(1), "p",
          this.stockCode, sl, priceInput.getText().toString().trim(),
          AppConfig.getClientInfo(), AppConfig.getClientInfo(), AppContext.getBranch(), AppContext.getSession(),
          xwh, ydbh, "jy_wtqr");

      // pendingSpecialOrder uses the selected option value in place of a price.
      if (!isSpecialMode()) {
          this.pendingSpecialOrder = TradeRequests.createMarketEntrust(marketType, holderAccount, AppContext.getAccountType(1), "p",
              this.stockCode, sl, optionItems[1][optionSpinner.getSelectedItemPosition()],
              AppConfig.getClientInfo(), AppConfig.getClientInfo(), AppContext.getBranch(),
              AppContext.getSession(), AppContext.getAccount(1), "jy_sj_wtqr");
      }

      // The message lists the holder name, code, and quantity with its unit, plus the notice in
      // mode 0. Accepting sends through submitOrder; refusing drops pendingOrder.
      showAlertDialog(
          "质押出库" + "-" + stockName,
          String.format(
              "股东代码：%s\n证券代码：%s\n委托数量：%s\n%s\n您确定委托此单吗？",
              AppContext.getHolderNames()[j],
              stockCode,
              quantityInput.getText().toString()
                  .trim() + unitSuffix,
              (tradeMode == 0 && !StringUtils
                  .isEmpty(noteText)) ? String
                  .format("\n%s\n", noteText) : ""),
          "确定",
          "取消",
          new ZyckOrderConfirmListener(this),
          new ZyckOrderCancelListener(this));
    }
  }

  /**
   * Clears the pad and the stored code keys before pausing, so a resume only picks up a code
   * written to those keys afterwards.
   */
  @Override
  protected void onPause() {
    this.onRefresh();
    super.onPause();
  }

  /**
   * Reloads the mode, restores a stored code when none is set, and starts or stops the timed
   * refresh. It shows the code, picks the holder and runs a full query with loadPrices(true,
   * true). Then it rewires the quantity watcher and shows xwh and ydbh in modes 12, 13, 303 and
   * 304.
   */
  @Override
  protected void onResume() {
    super.onResume();
    currentIndex = 4045;
    dialogShowing = false;
    pendingCount = PrefsStore.getInt("HQ_FROM");
    if (StringUtils.isEmpty(stockCode)) {
      stockCode = PrefsStore.getString("HQ_STOCKCODE");
      stockName = PrefsStore.getString("HQ_STOCKNAME");
      stockHolder = PrefsStore.getString("stock_holder");
    }
    tradeMode = PrefsStore.getInt("ZQHG");

    if (this.tradeMode == 303) {
      isZhg = true;
    } else if (this.tradeMode == 304) {
      isZhg = false;
    }
    // The timed refresh runs only with auto refresh enabled and a code present; otherwise it is
    // stopped.
    if (AppConfig.isAutoRefresh() && stockCodeView != null && !StringUtils.isEmpty(stockCode)) {
      lifecycle.bind(stockCodeView, refreshTask);
      lifecycle.start();
    } else lifecycle.stop();

    resetRowColors();

    if ((stockCodeView != null) && (!StringUtils.isEmpty(stockCode))) {
      SpannableString codeTextSpannable = new SpannableString(
          stockCode + "\t" + stockName);
      codeTextSpannable.setSpan(
          new ForegroundColorSpan(Color.RED), 0,
          this.stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      this.stockCodeView.setText(codeTextSpannable);
      LogUtil.getInstance().info("Trade", "onResume");

      // A stored holder is tried first. If it is null, empty, already selected or not found, the
      // holder falls back to the market that classifyStock derives from the code.
      if (stockHolder != null) {
        if (!stockHolder.equals("")) {
          if (!selectStockIfPresent(stockHolder)) {
            selectHolderByMarket(classifyStock(stockCode) + "");
          }
        }
        else selectHolderByMarket(classifyStock(stockCode) + "");
      }
      else
        selectHolderByMarket(classifyStock(stockCode) + "");
      loadPrices(true, true);
    }
    TextView gfckys = (TextView) findViewById(R.id.sf);
    if (gfckys != null)
      gfckys.setOnClickListener(this);
    this.confirmButton.setText("确定");

    quantityInput = (EditText) findViewById(R.id.gy);
    quantityInput.removeTextChangedListener(quantityWatcher);
    quantityInput.addTextChangedListener(quantityWatcher);
    extraLayout = (LinearLayout) findViewById(R.id.lB);
    // Unlike loadData, this check includes modes 12 and 13 and also clears the flag for other
    // modes.
    if ((this.tradeMode == 13) || (this.tradeMode == 12)
        || (this.tradeMode == 303) || (this.tradeMode == 304)) {
      extraLayout.setVisibility(View.VISIBLE);

      this.xwhInput = ((EditText) findViewById(R.id.fT));
      this.ydbhInput = ((EditText) findViewById(R.id.ho));
      this.priceInput = ((EditText) findViewById(R.id.s));
      this.xwhInput.setText(PrefsStore.getString("JY_XWH"));
      this.ydbhInput.setText(PrefsStore.getString("JY_YDBH"));
      this.priceInput.setText(PrefsStore.getString("JY_SBJG"));
      extraFieldsVisible = true;

    } else {
      extraLayout.setVisibility(View.GONE);
      extraFieldsVisible = false;

    }

    LogUtil.getInstance().debug("xxxxx", "zzz");
  }

  /**
   * Clears the pad and hides the price box keyboard before the base logout.
   */
  @Override
  protected final void logout() {
    this.onRefresh();
    hideKeyboard(this.priceInput);
    super.logout();
  }

  /** Taps on the pad's state (unused by the pad's views). */
  static final class ZyckStatusListener implements View.OnClickListener {
    ZyckStatusListener(ZQHG_ZyckActivity activity, byte unused) {
    }

    @Override
    public void onClick(View v) {
      AdviserUtil.onUserAction();
    }
  }

  /** Taps on the holder line (unused by the pad's views). */
  static final class ZyckHolderListener implements View.OnClickListener {
    ZyckHolderListener(ZQHG_ZyckActivity activity, byte unused) {
    }

    @Override
    public void onClick(View v) {
      AdviserUtil.onUserAction();
    }
  }

  /** The timed refresh of the quote of the code on the pad. */
  static final class ZyckRefreshRunnable implements Runnable {
    private final ZQHG_ZyckActivity activity;

    ZyckRefreshRunnable(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      // While the pad has no code, a timer tick sends nothing.
      if (!StringUtils.isEmpty(activity.stockCode)) {
        requestQuote(activity, false);
      }
    }
  }

  /** A row of the ten levels puts its price into the price box. */
  static final class ZyckRowClickListener implements View.OnClickListener {
    private final ZQHG_ZyckActivity activity;

    ZyckRowClickListener(ZQHG_ZyckActivity activity, byte unused) {
      this.activity = activity;
    }

    /**
     * All rows are reset first, so at most one stays highlighted. The clicked row is highlighted
     * only if its price is neither empty nor "---", and an active option mode leaves the price box
     * unchanged.
     */
    @Override
    public void onClick(View v) {
      AdviserUtil.onUserAction();
      activity.resetRowColors();
      for (int i = 0; i < activity.rowLayouts.length; i++) {
        if (activity.rowLayouts[i] == v && !StringUtils.isEmpty(activity.priceTexts[i])
            && !activity.priceTexts[i].equals("---")) {
          v.setBackgroundColor(ResourceUtils.getColor(R.color.aN));
          if (!activity.hasOptions()) {
            activity.priceInput.setText(activity.priceTexts[i]);
          }
        }
      }
    }
  }

  /** Replies of the pad: 0 the quote, 1 the order, 2 the risk agreement. */
  static final class ZyckResponseHandler
      extends RequestCallback<ZQHG_ZyckActivity> {
    private final int kind;

    ZyckResponseHandler(Activity activity, ZQHG_ZyckActivity owner, int kind) {
      super(activity, owner);
      this.kind = kind;
    }

    @Override
    protected void onSuccess(NetMsg msg,
        AProtocol ptl) {
      // A refused reply ends here, and none of the three kinds runs.
      if (FundBaseActivity.refused(owner, ptl)) {
        return;
      }
      if (kind == 0) {
        // The quote protocol is wrapped into a StockQueryMsg for onResponse.
        owner.onResponse(StockQueryMsg.of((StockQuoteProtocol) ptl));
      } else if (kind == 1) {
        owner.showAlertDialog("委托提示", "委托已提交，委托编号："
            + ((EntrustRequest) ptl).entrustNo, "确定", null, null, null);
      } else {
        Toaster.show(activity, "风险揭示书已签署");
      }
    }

    /**
     * Any status report hides the loading indicator.
     */
    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      owner.dismissLoading();
    }
  }

  /** The risk statement accepted: the agreement is signed. */
  static final class ZyckRiskConfirmListener implements DialogInterface.OnClickListener {
    private final ZQHG_ZyckActivity activity;
    private final String msgId;

    ZyckRiskConfirmListener(ZQHG_ZyckActivity activity, String msgId) {
      this.activity = activity;
      this.msgId = msgId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Clearing the flag before signing lets quotes load again.
      activity.dialogShowing = false;
      signAgreement(activity, msgId);
    }
  }

  /** The risk statement refused: the pad is cleared. */
  static final class ZyckRiskCancelListener implements DialogInterface.OnClickListener {
    private final ZQHG_ZyckActivity activity;

    ZyckRiskCancelListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      activity.onRefresh();
    }
  }

  /** A holder account chosen by the user (not by the pad's own sync): the options and the quote follow it. */
  static final class ZyckAccountSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ZQHG_ZyckActivity activity;

    ZyckAccountSelectedListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      AdviserUtil.onUserAction();
      // Only a user pick with a code on the pad rebuilds the options for the new market and
      // requeries. A change made by selectHolderByMarket finds the flag false and skips this, and
      // the flag is reset to true either way.
      if (activity.spinnerSyncing && !StringUtils.isEmpty(activity.stockCode)) {
        activity.initOptionSpinner();
        clearRefreshPending(activity);
        requestQuote(activity, true);
      }
      markSpinnerSynced(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /** The price box keeps three decimals at most. */
  static final class ZyckPriceWatcher implements TextWatcher {
    ZyckPriceWatcher(ZQHG_ZyckActivity activity) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * For example, "1.23456" has its dot at index 1 and five decimals, so everything from index 5
     * on is deleted, leaving "1.234".
     */
    @Override
    public void afterTextChanged(Editable s) {
      int dot = s.toString().indexOf('.');
      if (dot >= 0 && s.length() - dot - 1 > 3) {
        s.delete(dot + 4, s.length());
      }
    }
  }

  /**
   * Accepts digits and a decimal point but no sign, as DigitsKeyListener(false, true) does.
   */
  static final class ZyckPriceKeyListener extends DigitsKeyListener {
    ZyckPriceKeyListener(ZQHG_ZyckActivity activity) {
      super(false, true);
    }
  }

  /** Leaving the price box asks for the quote at the price typed. */
  static final class ZyckPriceFocusListener implements View.OnFocusChangeListener {
    private final ZQHG_ZyckActivity activity;

    ZyckPriceFocusListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Requeries only when focus leaves, a code is set and the box differs from lastPrice, so
      // leaving an unchanged price sends nothing.
      if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)
          && !activity.priceInput.getText().toString().trim().equals(activity.lastPrice)) {
        requestQuote(activity, false);
      }
    }
  }

  /**
   * Records user activity and returns false so the touch still reaches the price box.
   */
  static final class ZyckPriceTouchListener implements View.OnTouchListener {
    ZyckPriceTouchListener(ZQHG_ZyckActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      AdviserUtil.onUserAction();
      return false;
    }
  }

  /**
   * Records user activity and returns false so the touch still reaches the quantity box.
   */
  static final class ZyckQuantityTouchListener implements View.OnTouchListener {
    ZyckQuantityTouchListener(ZQHG_ZyckActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      AdviserUtil.onUserAction();
      return false;
    }
  }

  /** Typing counts as the user's activity. */
  static final class ZyckInputWatcher implements TextWatcher {
    ZyckInputWatcher(ZQHG_ZyckActivity activity, byte unused) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      AdviserUtil.onUserAction();
    }
  }

  /** A price type chosen: the price box is needed only for a limit price. */
  static final class ZyckPriceTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ZQHG_ZyckActivity activity;

    ZyckPriceTypeSelectedListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    /**
     * The price box is enabled only when hasOptions is false, that is when the dimen cX is not 1
     * or the chosen entry's value is empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (activity.priceInput != null) {
        activity.priceInput.setEnabled(!activity.hasOptions());
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /** A code picked: it goes on the pad and its quote is asked for in every market. */
  static final class ZyckCodeSelectListener implements StockSearchDialog.OnPickListener {
    private final ZQHG_ZyckActivity activity;

    ZyckCodeSelectListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    /**
     * Shows the bare code and runs a full query; onResponse then replaces the text with the code
     * and name and moves the holder.
     */
    @Override
    public void onPick(String code) {
      activity.stockCode = code;
      activity.stockCodeView.setText(code);
      activity.loadPrices(true, true);
    }
  }

  /** The order confirmed: it goes out. */
  static final class ZyckOrderConfirmListener implements DialogInterface.OnClickListener {
    private final ZQHG_ZyckActivity activity;

    ZyckOrderConfirmListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      submitOrder(activity);
    }
  }

  /** The order refused: it is dropped. */
  static final class ZyckOrderCancelListener implements DialogInterface.OnClickListener {
    private final ZQHG_ZyckActivity activity;

    ZyckOrderCancelListener(ZQHG_ZyckActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Only pendingOrder is dropped before the dialog closes.
      clearPendingOrder(activity);
      dialog.dismiss();
    }
  }

  /**
   * Does nothing on a pick; the dismiss listener reads the chooser position when the dialog
   * closes.
   */
  static final class ZyckCodeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    ZyckCodeItemSelectedListener(ZQHG_ZyckActivity activity) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  }

  /**
   * Only dismisses; the dismiss listener does the work, and it runs however the dialog is closed.
   */
  static final class ZyckCodeDialogOkListener implements DialogInterface.OnClickListener {
    ZyckCodeDialogOkListener(ZQHG_ZyckActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }

  /** The market picker closed: the chosen market's entry fills the pad as a single result does. */
  static final class ZyckCodeDialogDismissListener implements DialogInterface.OnDismissListener {
    private final ZQHG_ZyckActivity activity;
    private final Spinner spinner;
    private final StockQueryMsg response;

    ZyckCodeDialogDismissListener(ZQHG_ZyckActivity activity, Spinner spinner, StockQueryMsg response) {
      this.activity = activity;
      this.spinner = spinner;
      this.response = response;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      // A missing selection reports -1, which becomes 0, so the first market's entry is used.
      int i = Math.max(0, spinner.getSelectedItemPosition());
      activity.stockName = response.getStockName(i);
      activity.stockCode = response.getStockCode(i);
      SpannableString codeTextSpannable = new SpannableString(activity.stockCode
          + "\t" + activity.stockName);
      codeTextSpannable.setSpan(new ForegroundColorSpan(
          Color.RED), 0, activity.stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      activity.stockCodeView.setText(codeTextSpannable);
      updateAvailable(activity, response.getBuyableQuantity(i), response.getAvailableShares(i),
          response.getAvailableFunds(i));
      activity.priceFlag = response.getPriceFlag(i);
      activity.unitSuffix = response.getUnit(i);
      applyQuotes(activity, response.getQuotePrices(i), response.getQuoteAmounts(i),
          response.getQuoteColors(i), response.getLastPrice(i),
          response.getUnit(i), response.getNotice(i));
      // Repeats the single-result steps of onResponse through the static entry points, including
      // the holder sync and the risk statement check.
      syncMarket(activity, "" + (int) response.getMarketType(i));
      if (activity.tradeMode == 0 && !activity.dialogShowing
          && !StringUtils.isEmpty(response.getRiskText(i))) {
        openRiskNotice(activity, response.getRiskText(i), response.getRiskId(i));
      }
    }
  }
}
