/*
 * Drives a repo order pad: it fills a holder-account spinner and a price-type spinner, asks for a
 * quote when the code, holder or price changes, shows the ten returned price levels and the
 * available amount, and turns the entered code, price and quantity into a limit or market order
 * that goes out only after a confirmation dialog. Quote requests run requestQuote, then
 * JyRequestSender.queryQuote, then TradeRequestCallback kind 0, then onResponse. onResponse either
 * opens a market picker for several matches or fills the pad through updateQuotes,
 * showAvailableAmount and selectHolderByMarket. riskWarningShown blocks quote requests while a
 * risk statement is open, and spinnerSynced marks spinner moves made by code so
 * StockSelectListener skips one request. Holder labels, holder codes and market codes from
 * AppContext are all read at the same spinner position, and loadData binds the views that
 * onRefresh, updateQuotes and onClick dereference, so it has to run before them.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.AdapterView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.StockSearchDialog;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RiskRequestSender;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.utils.TradeConstants;
import com.fennovik.commons.log.Logger;
import com.fennovik.base.util.NumberUtil;
import com.fennovik.base.util.StringUtil;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.store.RepoCodeStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.Response;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.LimitOrderRequest;
import com.fennovik.common.protocol.trade.MarketOrderRequest;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.protocol.trade.ZhgQuoteResponse;
import com.fennovik.common.protocol.trade.builder.OrderRequestFactory;

import custom.android.widget.ToastUtil;

public class JYZQHG_ZHGActivity extends JYBaseActivity implements View.OnClickListener {
	private static final int tradeRequestCode = TradeConstants.DEFAULT_REQUEST_CODE;
	private int lastState = 0;

	// 是否是正回购
	private boolean positiveRepoFlag = true;
	private boolean quotePaused = false;
	// 交易类型
	int tradeType;
	// 委托类型提示
	private String[] orderModeNames = new String[] { "限价委托", "市价委托" };
	// 股东代码
	private String stockHolder;
	// 证券代码
	String stockCode;
	// 证券名称
	String stockName;
	// 价格
	EditText priceEdit;
	// 数量
	EditText amountEdit;
	// 交易单位
	String amountUnit = "";
	// 提交交易请求的按钮
	Button confirmButton;
	// 重置按钮
	private Button resetButton;
	// 证券代码编辑框
	EditText stockCodeEdit;
	// 市场类型
	private short marketType;
	// 委托方式
	Spinner priceModeSpinner;
	// 价格方式
	private String[][] priceModeOptions;
	// 行情
	TextView quoteView;
	// 股东账号
	private Spinner stockSpinner;
	/**
	 * Account index of the current code, taken from the quote reply's entry or from notifyCode's
	 * holder argument.
	 */
	short accountIndex;
	// 可买可卖框
	private TextView availableAmountView;
	private LinearLayout quantityLayout;

	int retryCount = 0;

	int requestCount = 0;

	// 分支机构号
	private EditText branchCodeEdit;
	// 席位号
	private EditText seatCodeEdit;

	/**
	 * When true, onRefresh also clears the branch and seat boxes and their stored values, and
	 * onClick reads those boxes into the limit order.
	 */
	private boolean secondaryFieldsVisible;
	StateClickDelegate stateListener = new StateClickDelegate(this, (byte) 0);
	/**
	 * Limit order built by onClick; submitOrder sends it when the pad is not in market-price mode.
	 * Only the confirmation dialog's cancel button sets it back to null.
	 */
	LimitOrderRequest orderResult = null;
	/**
	 * Market order built by onClick only for non-conditional trade types; submitOrder sends it
	 * when isMarketPriceMode is true at the moment of sending.
	 */
	MarketOrderRequest secondOrderResult = null;

	/**
	 * Set from requestQuote's forceFull argument and by notifyCode. StockSelectListener clears it
	 * through clearForceRefresh before a user-driven request.
	 */
	boolean forceRefresh = false;
	/**
	 * False only between selectHolderByMarket moving the holder spinner itself and the next
	 * StockSelectListener callback, so that callback skips its quote request and then sets the
	 * flag back to true.
	 */
	boolean spinnerSynced = true;
	/**
	 * Bound to the code box and started by the lifecycle in onResume when push is enabled and a
	 * code is present; each run asks for a quote without the full reset.
	 */
	Runnable quoteRefreshTask = new QuoteRefreshTask(this);
	/**
	 * Entries 0 to 4 are the sell levels and 5 to 9 the buy levels, the same indices that
	 * updateQuotes uses for prices, amounts and colour indexes.
	 */
	TextView[] priceViews = new TextView[10];
	PriceRowClickListener itemClickHandler = new PriceRowClickListener(this, (byte) 0);
	LinearLayout[] priceRows = new LinearLayout[10];
	/**
	 * Refers to the array last passed to updateQuotes, not a copy, so onRefresh's blanking writes
	 * into that same array. PriceRowClickListener reads it by row index.
	 */
	String[] quotePrices;
	private String[] quoteAmounts;
	/**
	 * Each value indexes updateQuotes' palette {GREEN, BLACK, RED}, so only 0, 1 and 2 are valid.
	 * The constructor starts at 0 (green) and onRefresh resets to 1 (black).
	 */
	private int[] quoteColorIndex;
	private boolean hasPendingQuote;
	private boolean hasPendingOrder;
	/**
	 * Price text last sent in a quote request or filled in from a quote. PriceFocusListener
	 * compares the box against it, so leaving the box unchanged sends no new request.
	 */
	String amountValue;

	/**
	 * True from the moment a risk statement dialog opens until it is accepted, the pad is
	 * refreshed or the screen resumes; requestQuote returns at once while it is set.
	 */
	boolean riskWarningShown;
	/**
	 * Extra text from the quote, kept only for tradeType 301; onClick appends it to the
	 * confirmation message.
	 */
	private String hintText;

	private int[] colorPalette;

	/**
	 * Fills the ten-level arrays with blanks before any view exists, so the click listener and
	 * onRefresh can index all ten entries before the first quote arrives.
	 */
	public JYZQHG_ZHGActivity() {
		currentIndex = 1002;
		this.setBottomEnabled(false);
		pendingFlags = PrefsStore.getInt("GO");
		quotePrices = new String[10];
		quoteAmounts = new String[10];
		quoteColorIndex = new int[10];
		for (int j = 0; j < 10; j++) {
			quotePrices[j] = "";
			quoteAmounts[j] = "";
			quoteColorIndex[j] = 0;
		}
		hasPendingQuote = false;
		hasPendingOrder = false;
		amountValue = "";
	}

	/**
	 * tradeType is reread from the "JY_ZQHG" preference in initView, loadData and onResume, so
	 * this answer can change after a resume.
	 */
	final boolean isPositiveRepo() {
		return tradeType == 301;
	}

	/**
	 * Types 10 to 15 hide the price-type spinner in setupPriceModeSpinner, skip the market order
	 * in onClick and take their label in the confirmation message from tradeType.
	 */
	private boolean isConditionalOrder() {
		return tradeType == 10 || tradeType == 11 || tradeType == 12
				|| tradeType == 13 || tradeType == 14 || tradeType == 15;
	}

	/**
	 * Market mode needs both the integer resource cX to be 1 and a non-empty code in
	 * priceModeOptions[1] at the selected position. Any entry whose code string is empty counts as
	 * limit price, as does every entry when cX is not 1 or no options were loaded.
	 */
	final boolean isMarketPriceMode() {
		if (Res.getInteger(R.dimen.cX) == 1) {
			int idx = priceModeSpinner.getSelectedItemPosition();
			if (priceModeOptions != null && !StringUtil.isEmpty(priceModeOptions[1][idx])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the highlight that PriceRowClickListener puts on a tapped level row.
	 */
	final void resetRowColors() {
		priceRows[0].setBackgroundColor(Color.WHITE);
		priceRows[1].setBackgroundColor(Color.WHITE);
		priceRows[2].setBackgroundColor(Color.WHITE);
		priceRows[3].setBackgroundColor(Color.WHITE);
		priceRows[4].setBackgroundColor(Color.WHITE);
		priceRows[5].setBackgroundColor(Color.WHITE);
		priceRows[6].setBackgroundColor(Color.WHITE);
		priceRows[7].setBackgroundColor(Color.WHITE);
		priceRows[8].setBackgroundColor(Color.WHITE);
		priceRows[9].setBackgroundColor(Color.WHITE);
	}

	/**
	 * Returns the first of three values that is neither empty nor the "---" placeholder, else the
	 * default. For example, ("---", "10.5", "9", "0") gives "10.5", and ("", "---", "", "0") gives
	 * "0".
	 */
	private static String pickValid(String primary, String secondary, String tertiary, String defaultVal) {
		if (StringUtil.isEmpty(primary) || primary.equals("---")) {
			if (StringUtil.isEmpty(secondary) || secondary.equals("---")) {
				if (StringUtil.isEmpty(tertiary) || tertiary.equals("---")) {
					primary = defaultVal;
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
	 * Forwards to showRiskWarning; called by DialogDismissListener after the market picker closes.
	 */
	static void showRiskWarningOf(JYZQHG_ZHGActivity activity, String warningMsg, String serialNo) {
		activity.showRiskWarning(warningMsg, serialNo);
	}

	/**
	 * Forwards to showAvailableAmount for DialogDismissListener.
	 */
	static void showAvailableAmountOf(JYZQHG_ZHGActivity activity, String kmsl, String kysl, String kyje) {
		activity.showAvailableAmount(kmsl, kysl, kyje);
	}

	/**
	 * Used by QuoteRefreshTask; the timed refresh never passes forceFull, so it keeps the current
	 * holder, market and price type.
	 */
	static void requestQuoteOf(JYZQHG_ZHGActivity activity, boolean showDialog) {
		activity.requestQuote(showDialog, false);
	}

	/**
	 * Forwards to updateQuotes for DialogDismissListener, with the same argument order.
	 */
	static void updateQuotesOf(JYZQHG_ZHGActivity activity, String[] prices, String[] amounts, int[] colorIndex,
			String xgje, String units, String addInfo) {
		activity.updateQuotes(prices, amounts, colorIndex, xgje, units, addInfo);
	}

	// 按市场代码同步股东账号的选中项
	private void selectHolderByMarket(String targetCode) {
		int selectedPos = stockSpinner.getSelectedItemPosition();
		String[] codeList = AppContext.getMarketCodes();
		if (codeList == null || codeList.length == 0) {
			return;
		}
		String currentCode = codeList[selectedPos];
		// 检查当前选中代码是否与目标代码匹配
		boolean needsRefresh = false;
		// When the current entry already matches, selectedPos stays put. Otherwise the first
		// matching entry wins, or position 0 when none matches. For example, codes {"1", "0"} at
		// position 0 with target "0" give position 1; target "9" gives position 0.
		if (!targetCode.equals(currentCode)) {
			// 遍历寻找匹配的代码
			for (int j = 0; j < codeList.length; j++) {
				if (targetCode.equals(codeList[j])) {
					selectedPos = j;
					needsRefresh = true;
					break;
				}
			}
			if (!needsRefresh) {
				selectedPos = 0;
			}
		}
		// 处理Spinner选择同步
		if (stockSpinner.getSelectedItemPosition() != selectedPos) {
			spinnerSynced = false;
			stockSpinner.setSelection(selectedPos);
			stockSpinner.invalidate();
		} else {
			spinnerSynced = true;
		}
	}

	private void showRiskWarning(String warningMsg, final String cjbh) {
		// Set before the dialog opens so requestQuote returns early while it is showing. onRefresh,
		// onResume and accepting the statement clear the flag.
		riskWarningShown = true;
		// Accepting sends the confirmation with the serial number; refusing clears the whole pad
		// through onRefresh.
		this.showAlertDialog("风险揭示书", warningMsg, "确定", "取消", new RiskConfirmListener(this, cjbh),
				new RiskCancelListener(this));
	}

	/**
	 * A positive repo shows the buyable amount kmsl, any other type shows kysl; an empty value
	 * shows "0". kyje is only printed.
	 */
	private void showAvailableAmount(String kmsl, String kysl, String kyje) {
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", kmsl, kysl, kyje));
		if (isPositiveRepo()) {
			if (StringUtil.isEmpty(kmsl)) {
				availableAmountView.setText("0");
			} else {
				availableAmountView.setText(kmsl);
			}
		} else {
			if (StringUtil.isEmpty(kysl)) {
				availableAmountView.setText("0");
			} else {
				availableAmountView.setText(kysl);
			}
		}
	}

	/**
	 * Each array must hold at least ten entries and each colour index must be 0, 1 or 2, or the
	 * indexing below throws. Empty prices and amounts are shown as "---".
	 */
	private void updateQuotes(final String[] prices, final String[] amounts, int[] colorIndex, String xgje, String units, String addInfo) {
		for (int k = 0; k < amounts.length; k++) {
			System.out.println(
					String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", k, prices[k], k, colorIndex[k], k, amounts[k]));
		}
		// hintText is kept only for tradeType 301 with non-empty extra text, and is cleared on
		// every other quote so it cannot leak into a later confirmation.
		if (tradeType == 301 && !StringUtil.isEmpty(addInfo)) {
			this.hintText = addInfo;
		} else {
			this.hintText = null;
		}

		final int[] colorVals = new int[] { Color.GREEN, Color.BLACK, Color.RED };

		quoteColorIndex = colorIndex;
		// 委买价格
		quotePrices = prices;
		// 委买量
		quoteAmounts = amounts;
		// The view with id sg receives the units argument, not xgje; onRefresh passes "张" here.
		final TextView xgjeView = (TextView) this.findViewById(R.id.sg);
		if (xgjeView != null) {
			xgjeView.setText(units);
		}
		// 卖价，上下
		priceViews[0].setSelected(true);
		if (StringUtil.isEmpty(prices[0])) {
			priceViews[0].setText("---");
		} else {
			priceViews[0].setText(prices[0]);
		}
		priceViews[0].setTextColor(colorVals[colorIndex[0]]);

		final TextView wmslView1 = (TextView) findViewById(R.id.cI);
		wmslView1.setSelected(true);
		if (StringUtil.isEmpty(amounts[0])) {
			wmslView1.setText("---");
		} else {
			wmslView1.setText(amounts[0]);
		}
		priceViews[1].setSelected(true);
		if (StringUtil.isEmpty(prices[1])) {
			priceViews[1].setText("---");
		} else {
			priceViews[1].setText(prices[1]);
		}
		priceViews[1].setTextColor(colorVals[colorIndex[1]]);

		final TextView wmslView2 = (TextView) findViewById(R.id.cJ);
		wmslView2.setSelected(true);
		if (StringUtil.isEmpty(amounts[1])) {
			wmslView2.setText("---");
		} else {
			wmslView2.setText(amounts[1]);
		}
		priceViews[2].setSelected(true);
		if (StringUtil.isEmpty(prices[2])) {
			priceViews[2].setText("---");
		} else {
			priceViews[2].setText(prices[2]);
		}
		priceViews[2].setTextColor(colorVals[colorIndex[2]]);

		final TextView wmslView3 = (TextView) findViewById(R.id.cK);
		wmslView3.setSelected(true);
		if (StringUtil.isEmpty(amounts[2])) {
			wmslView3.setText("---");
		} else {
			wmslView3.setText(amounts[2]);
		}
		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtil.isEmpty(prices[3])) {
				priceViews[3].setText("---");
			} else {
				priceViews[3].setText(prices[3]);
			}
			priceViews[3].setTextColor(colorVals[colorIndex[3]]);
		}
		final TextView wmslView4 = (TextView) findViewById(R.id.cL);
		wmslView4.setSelected(true);
		if (wmslView4 != null) {
			if (StringUtil.isEmpty(amounts[3])) {
				wmslView4.setText("---");
			} else {
				wmslView4.setText(amounts[3]);
			}
		}
		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtil.isEmpty(prices[4])) {
				priceViews[4].setText("---");
			} else {
				priceViews[4].setText(prices[4]);
			}
			priceViews[4].setTextColor(colorVals[colorIndex[4]]);
		}
		final TextView wmslView5 = (TextView) findViewById(R.id.cM);
		wmslView5.setSelected(true);
		if (wmslView5 != null) {
			if (StringUtil.isEmpty(amounts[4])) {
				wmslView5.setText("---");
			} else {
				wmslView5.setText(amounts[4]);
			}
		}
		// 买价，下
		priceViews[5].setSelected(true);
		if (StringUtil.isEmpty(prices[5])) {
			priceViews[5].setText("---");
		} else {
			priceViews[5].setText(prices[5]);
		}
		priceViews[5].setTextColor(colorVals[colorIndex[5]]);

		final TextView wmsl1View1 = (TextView) findViewById(R.id.nL);
		wmsl1View1.setSelected(true);
		if (StringUtil.isEmpty(amounts[5])) {
			wmsl1View1.setText("---");
		} else {
			wmsl1View1.setText(amounts[5]);
		}
		priceViews[6].setSelected(true);
		if (StringUtil.isEmpty(prices[6])) {
			priceViews[6].setText("---");
		} else {
			priceViews[6].setText(prices[6]);
		}
		priceViews[6].setTextColor(colorVals[colorIndex[6]]);

		final TextView wmsl1View2 = (TextView) findViewById(R.id.nM);
		wmsl1View2.setSelected(true);
		if (StringUtil.isEmpty(amounts[6])) {
			wmsl1View2.setText("---");
		} else {
			wmsl1View2.setText(amounts[6]);
		}
		priceViews[7].setSelected(true);
		if (StringUtil.isEmpty(prices[7])) {
			priceViews[7].setText("---");
		} else {
			priceViews[7].setText(prices[7]);
		}
		priceViews[7].setTextColor(colorVals[colorIndex[7]]);

		final TextView wmsl1View3 = (TextView) findViewById(R.id.nN);
		wmsl1View3.setSelected(true);
		if (StringUtil.isEmpty(amounts[7])) {
			wmsl1View3.setText("---");
		} else {
			wmsl1View3.setText(amounts[7]);
		}
		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtil.isEmpty(prices[8])) {
				priceViews[8].setText("---");
			} else {
				priceViews[8].setText(prices[8]);
			}
			priceViews[8].setTextColor(colorVals[colorIndex[8]]);
		}
		final TextView wmsl1View4 = (TextView) findViewById(R.id.nO);
		wmsl1View4.setSelected(true);
		if (wmsl1View4 != null) {
			if (StringUtil.isEmpty(amounts[8])) {
				wmsl1View4.setText("---");
			} else {
				wmsl1View4.setText(amounts[8]);
			}
		}
		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtil.isEmpty(prices[9])) {
				priceViews[9].setText("---");
			} else {
				priceViews[9].setText(prices[9]);
			}
			priceViews[9].setTextColor(colorVals[colorIndex[9]]);
		}
		final TextView wmsl1View5 = (TextView) findViewById(R.id.nP);
		wmsl1View5.setSelected(true);
		if (wmsl1View5 != null) {
			if (StringUtil.isEmpty(amounts[9])) {
				wmsl1View5.setText("---");
			} else {
				wmsl1View5.setText(amounts[9]);
			}
		}
		// In limit mode the price box is filled only while it parses to 0, so a price the user
		// typed is never overwritten. A positive repo prefers buy level 0 (prices[5]), then sell
		// level 0 (prices[0]), then xgje; other types try sell level 0 first. For example, with
		// box "0", prices[5] "" and prices[0] "2.150", a repo gets "2.150".
		if (!isMarketPriceMode() && priceEdit != null) {
			priceEdit.getText().toString().trim();
			if (NumberUtil.toFloat(priceEdit.getText().toString().trim()) == 0f) {
				if (isPositiveRepo()) {
					priceEdit.setText(pickValid(prices[5], prices[0], xgje, "0"));
				} else {
					priceEdit.setText(pickValid(prices[0], prices[5], xgje, "0"));
				}
				// Recording the filled price stops PriceFocusListener from requesting again for
				// the same value.
				this.amountValue = priceEdit.getText().toString().trim();
			}
		}
	}

	// 按证券代码的数值区间返回所属板块类别
	private static String getBoardCategory(String stockCode) {
		String category = null;
		if (NumberUtil.isNumeric(stockCode)) {
			int codeVal = Integer.parseInt(stockCode);
			if ((codeVal > 0 && codeVal <= 9999) || (codeVal >= 70000 && codeVal <= 129999) || (codeVal >= 131800 && codeVal <= 131999)
					|| (codeVal >= 150000 && codeVal <= 189999) || (codeVal >= 300000 && codeVal <= 309999)
					|| (codeVal >= 360000 && codeVal <= 389999) || (codeVal >= 30000 && codeVal <= 32999)
					|| (codeVal >= 38000 && codeVal <= 39999)) {
				category = "0";
			} else if (codeVal >= 200000 && codeVal <= 200999 || codeVal >= 205000 && codeVal <= 209999 || codeVal >= 270000 && codeVal <= 289999
					|| codeVal >= 360000 && codeVal <= 369999) {
				category = "2";
			} else if (codeVal >= 900000 && codeVal <= 900999 || codeVal >= 938000 && codeVal <= 938999 || codeVal == 939988) {
				category = "3";
			} else if (codeVal >= 400000 && codeVal <= 499999) {
				category = "4";
			} else {
				category = "1";
			}
		}
		return category;
	}

	// 发送风险揭示书确认请求
	static void sendRiskConfirmation(JYZQHG_ZHGActivity activity, String serialNo) {
		showProgress(activity);
		String customerNo = AppContext.getCustomerNo(1);
		String password = AppContext.getTradePassword();
		String fundAccount = AppContext.getFundAccount(1);
		AppGlobals.prepare();
		RiskRequestSender.confirmRisk("Z", customerNo, password, fundAccount, "", "A", serialNo,
				new TradeRequestCallback(activity, activity, 2), "ts_xyqs", 1);
	}

	/**
	 * Returns without a request while a risk statement is open. forceFull also clears loading,
	 * rebuilds the price-type spinner at position 0 and sends empty holder and market codes, as
	 * onResume does. A price of "0" or market mode sends an empty price.
	 */
	final void requestQuote(final boolean showDialog, final boolean forceFull) {
		if (riskWarningShown) {
			return;
		}
		if (forceFull) {
			loading = false;
		}
		this.forceRefresh = forceFull;

		String priceVal;
		if (isMarketPriceMode()) {
			priceVal = "";
		} else {
			priceVal = priceEdit.getText().toString().trim();
			if (priceVal.equals("0")) {
				priceVal = "";
			}
		}
		// Records the price actually sent so PriceFocusListener can tell whether the box has
		// changed since.
		this.amountValue = priceVal;
		if (showDialog)
			showLoading(this);
		String priceCode = null;
		if (priceModeOptions != null) {
			priceCode = priceModeOptions[1][priceModeSpinner.getSelectedItemPosition()];
		}
		// 查询当前行情信息
		String holderCode = "";
		String marketCode = "";
		// With no holder codes, or with forceFull, the holder and market codes stay empty;
		// otherwise both come from the spinner's current position.
		if (AppContext.getHolderCodes() == null) {
			holderCode = "";
		} else if (!forceFull) {
			holderCode = AppContext.getHolderCodes()[stockSpinner.getSelectedItemPosition()];
			marketCode = AppContext.getMarketCodes()[stockSpinner.getSelectedItemPosition()];
		}
		// The rebuild reads the market code at the spinner's current position, so priceCode is
		// read again afterwards from the new option arrays.
		if (forceFull) {
			// 重置价格模式
			this.setupPriceModeSpinner();
			priceModeSpinner.setSelection(0, true);
			if (priceModeOptions != null) {
				priceCode = priceModeOptions[1][priceModeSpinner.getSelectedItemPosition()];
			}
		}

		// The last flag is "1" in market mode and "0" otherwise. The reply reaches onResponse
		// through TradeRequestCallback kind 0.
		JyRequestSender.queryQuote("ZH", marketCode, holderCode, AppContext.getCustomerNo(1),
				AppContext.getFundAccount(1), stockCode, priceVal,
				AppContext.getTradePassword(), AppContext.getBranchNo(), priceCode, isMarketPriceMode() ? "1" : "0",
				2, new TradeRequestCallback(this, this, 0));
	}

	/**
	 * With a non-empty holder, it moves the spinner to the first holder code that matches and
	 * returns true only when it did so. It returns false both when the current entry already
	 * matches and when no entry matches. This setSelection does not clear spinnerSynced, so
	 * StockSelectListener treats the move like a user's choice.
	 */
	private boolean trySelectStock(String holder) {
		final int origIndex = stockSpinner.getSelectedItemPosition();
		String[] codeList;
		if (!StringUtil.isEmpty(holder)) {
			codeList = AppContext.getHolderCodes();
			if (!holder.equals(codeList[origIndex])) {
				for (int i = 0, n = codeList.length; i < n; i++) {
					if (holder.equals(codeList[i])) {
						stockSpinner.setSelection(i);
						return true;
					}
				}
			}
			return false;
		} else {
			if (!StringUtil.isEmpty(null)) {
				codeList = AppContext.getMarketCodes();
				if (!((String) (null)).equals(codeList[origIndex])) {
					for (int i = 0, n = codeList.length; i < n; i++) {
						if (((String) (null)).equals(codeList[i])) {
							stockSpinner.setSelection(i);
							return true;
						}
					}
				}
			}
			return false;
		}
	}

	static void syncMarketOf(JYZQHG_ZHGActivity activity, String targetCode) {
		activity.selectHolderByMarket(targetCode);
	}

	/**
	 * Each of these helpers sets one flag and returns the value it set, so a caller can use the
	 * result as the new state.
	 */
	static boolean clearForceRefresh(JYZQHG_ZHGActivity activity) {
		activity.forceRefresh = false;
		return false;
	}

	static boolean startLoading(JYZQHG_ZHGActivity activity) {
		activity.loading = true;
		return true;
	}

	static boolean stopLoading(JYZQHG_ZHGActivity activity) {
		activity.loading = false;
		return false;
	}

	static boolean restartLoading(JYZQHG_ZHGActivity activity) {
		activity.loading = true;
		return true;
	}

	/**
	 * Conditional types only hide the spinner and show the quantity layout, leaving
	 * priceModeOptions as they were, possibly null. Other types load two parallel arrays: row 0
	 * holds the labels shown and row 1 the codes sent, chosen by the selected holder's market code
	 * when cX is 1. stockSpinner must already be bound.
	 */
	final void setupPriceModeSpinner() {
		priceModeSpinner = (Spinner) this.findViewById(R.id.oB);
		final boolean conditional = isConditionalOrder();
		if (conditional) {
			priceModeSpinner.setVisibility(View.GONE);
			quantityLayout = (LinearLayout) this.findViewById(R.id.lt);
			quantityLayout.setVisibility(View.VISIBLE);
		} else {
			if (Res.getInteger(R.dimen.cX) == 1) {
				int selectedPos = stockSpinner.getSelectedItemPosition();
				String exchangeCode = AppContext.getMarketCodes()[selectedPos];
				// Market codes "0" and "2" share one option set, "1" and "3" another, and every
				// other code, or cX not being 1, uses the em-less default pair ek/en.
				if (exchangeCode.equals("0") || exchangeCode.equals("2")) {
					priceModeOptions = new String[][] { Res.getStringArray(R.array.em),
							Res.getStringArray(R.array.ep), };
				} else {
					if (exchangeCode.equals("1") || exchangeCode.equals("3")) {
						priceModeOptions = new String[][] { Res.getStringArray(R.array.el),
								Res.getStringArray(R.array.eo), };
					} else {
						priceModeOptions = new String[][] { Res.getStringArray(R.array.ek),
								Res.getStringArray(R.array.en), };
					}
				}
			} else {
				priceModeOptions = new String[][] { Res.getStringArray(R.array.ek),
						Res.getStringArray(R.array.en), };
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					priceModeOptions[0]);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			priceModeSpinner.setAdapter(arrayAdapter);
			priceModeSpinner.setOnItemSelectedListener(new PriceModeSelectListener(this));
			priceModeSpinner.setSelection(0, true);
			// The user can change the price type only when cX is 1; otherwise the spinner stays
			// fixed at position 0.
			if (Res.getInteger(R.dimen.cX) == 1) {
				priceModeSpinner.setEnabled(true);
			} else {
				priceModeSpinner.setEnabled(false);
			}
		}
	}

	// 发送已确认的委托请求
	static void submitOrder(JYZQHG_ZHGActivity activity) {
		showProgress(activity);
		if (activity.isMarketPriceMode()) {
			JyRequestSender.sendMarketOrder(activity.secondOrderResult, new TradeRequestCallback(activity, activity, 1));
		} else {
			JyRequestSender.sendLimitOrder(activity.orderResult, new TradeRequestCallback(activity, activity, 1));
		}
		activity.onRefresh();
	}

	/**
	 * Only the limit order is dropped; a market order built earlier stays until the next
	 * confirmation overwrites it.
	 */
	static LimitOrderRequest clearOrderResult(JYZQHG_ZHGActivity activity) {
		activity.orderResult = null;
		return null;
	}

	/**
	 * Rows and price views share indices: 0 to 4 are the sell levels, 5 to 9 the buy levels. All
	 * ten rows share one listener, which finds the tapped row by identity.
	 */
	private void bindPriceViews() {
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
		priceRows[0] = (LinearLayout) findViewById(R.id.kL);
		priceRows[1] = (LinearLayout) findViewById(R.id.kM);
		priceRows[2] = (LinearLayout) findViewById(R.id.kN);
		priceRows[3] = (LinearLayout) findViewById(R.id.kO);
		priceRows[4] = (LinearLayout) findViewById(R.id.kP);
		priceRows[5] = (LinearLayout) findViewById(R.id.lc);
		priceRows[6] = (LinearLayout) findViewById(R.id.ld);
		priceRows[7] = (LinearLayout) findViewById(R.id.le);
		priceRows[8] = (LinearLayout) findViewById(R.id.lf);
		priceRows[9] = (LinearLayout) findViewById(R.id.lg);
		for (int j = 0; j < priceViews.length; j++) {
			priceRows[j].setOnClickListener(itemClickHandler);
		}
	}

	static boolean markSpinnerSynced(JYZQHG_ZHGActivity activity) {
		activity.spinnerSynced = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cr;
	}

	/**
	 * Reached through TradeRequestCallback kind 0. A reply with no entries changes nothing but the
	 * loading state. Several entries open a picker whose dismissal fills the pad from the chosen
	 * entry; a single entry fills it at once below.
	 */
	public final void onResponse(Response resp) {
		final ZhgQuoteResponse rsp = (ZhgQuoteResponse) resp;
		dismissLoading();
		// Reset here so that a selection change made below by selectHolderByMarket is the only
		// thing that can clear it.
		this.spinnerSynced = true;
		if (rsp.count == 0) {
			return;
		}
		if (rsp.count > 1) {
			View listView = View.inflate(this, R.layout.eX, null);
			TextView cesLabel = (TextView) listView.findViewById(R.id.sC);
			cesLabel.setText(String.format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券", stockCode));
			Spinner stockSpin = (Spinner) listView.findViewById(R.id.oP);

			final ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rsp.getNames());
			aAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpin.setAdapter(aAdapter);
			stockSpin.setOnItemSelectedListener(new DialogStockSelectListener(this));

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setView(listView).setTitle("请选择证券名称").setPositiveButton(android.R.string.ok, new DialogOkListener(this));
			AlertDialog alertDlg = dialogBuilder.create();
			alertDlg.setOnDismissListener(new DialogDismissListener(this, stockSpin, rsp));
			alertDlg.show();
			return;
		}
		stockName = rsp.getStockName(0);
		stockCode = rsp.getStockCode(0);
		// 证券代码
		SpannableString lbl = new SpannableString(stockCode + "\t" + stockName);
		// The code part is coloured red, and the tab-separated name keeps the default colour.
		lbl.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		stockCodeEdit.setText(lbl);
		// The available amount and account index are set before updateQuotes, so the quote view
		// and the price fill see this entry's data.
		showAvailableAmount(rsp.getBuyableAmount(0), rsp.getAvailableShares(0), rsp.getAvailableFunds(0));
		accountIndex = rsp.getAccountIndex(0);
		amountUnit = rsp.getUnit(0);
		String highLimit = "" + rsp.getHighLimit(0);
		String lowLimit = "" + rsp.getLowLimit(0);
		updateQuotes(rsp.getPrices(0), rsp.getAmounts(0), rsp.getColorIndexes(0), rsp.getLastPrice(0), rsp.getUnit(0),
				rsp.getExtraInfo(0));
		// Moving the holder spinner to the reply's market comes last; if it moves, spinnerSynced
		// turns false and StockSelectListener skips its request, so this reply triggers no second
		// quote.
		selectHolderByMarket("" + rsp.getMarketCode(0));
		// The risk statement opens only for tradeType 301, only once while riskWarningShown is
		// set, and only when the entry carries statement text.
		if (tradeType == 301
				&& !riskWarningShown && !StringUtil.isEmpty(rsp.getRiskText(0))) {
			showRiskWarning(rsp.getRiskText(0), rsp.getRiskSerial(0));
		}
	}

	/**
	 * A different code clears the pad first, which also sets this.stockCode to "" before it is
	 * replaced, so this.stockCode must not be null on entry. No quote is requested here;
	 * forceRefresh is set instead and the holder spinner follows the code's board category.
	 */
	@Override
	public final void notifyCode(short market, String stockCode, String stockName, short holder) {
		if (!this.stockCode.equals(stockCode)) {
			this.onRefresh();
		}
		this.stockCode = stockCode;
		this.marketType = market;
		this.stockName = stockName;
		this.accountIndex = holder;
		selectHolderByMarket("" + getBoardCategory(stockCode));
		this.stockHolder = "";
		forceRefresh = true;
	}

	/**
	 * Reads tradeType before the title is shown; the title is fixed to "正回购" whatever the type.
	 */
	@Override
	protected final void initView() {
		super.initView();
		tradeType = PrefsStore.getInt("JY_ZQHG");
		this.title = "正回购";
		toggleButton.setText(this.title);
		syncSelectedIndex();
	}

	/**
	 * Hides the keyboard from the price box after the base class handles the tap.
	 */
	@Override
	protected final void onTitleClick(View v) {
		AdviserUtil.touch();
		super.onTitleClick(v);
		this.hideKeyboard(priceEdit);
	}

	/**
	 * stockSpinner must be bound and filled before setupPriceModeSpinner, because that reads its
	 * selected market code. A null label list gives an empty spinner.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		tradeType = PrefsStore.getInt("JY_ZQHG");
		if (tradeType == 301) {
			positiveRepoFlag = true;
		} else if (tradeType == 302) {
			positiveRepoFlag = false;
		}

		stockSpinner = (Spinner) this.findViewById(R.id.oy);
		if (stockSpinner != null) {
			String[] spinnerData = AppContext.getHolderLabels();
			if (spinnerData == null) {
				spinnerData = new String[0];
			}
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					spinnerData);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(arrayAdapter);
			stockSpinner.setOnItemSelectedListener(new StockSelectListener(this));
		}

		priceEdit = (EditText) this.findViewById(R.id.s);

		priceEdit.addTextChangedListener(new PriceTextWatcher(this));

		// PriceKeyListener accepts unsigned decimals, and PriceTextWatcher then trims anything
		// past three decimal places.
		priceEdit.setKeyListener(new PriceKeyListener(this));
		priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
		priceEdit.setOnTouchListener(new PriceTouchListener(this));
		quoteView = (TextView) this.findViewById(R.id.qX);

		this.setupPriceModeSpinner();

		stockCodeEdit = (EditText) this.findViewById(R.id.gY);
		stockCodeEdit.setOnClickListener(this);
		// The same activity-only watcher goes on the code box and the amount box; it only records
		// a touch.
		stockCodeEdit.addTextChangedListener(new AmountTextWatcher(this, (byte) 0));
		amountEdit = (EditText) this.findViewById(R.id.gy);
		amountEdit.addTextChangedListener(new AmountTextWatcher(this, (byte) 0));
		amountEdit.setOnTouchListener(new AmountTouchListener(this));

		TextView hintView = (TextView) findViewById(R.id.sf);
		hintView.setOnClickListener(this);
		this.resetButton = (Button) findViewById(R.id.bl);
		this.resetButton.setOnClickListener(this);

		this.confirmButton = (Button) this.findViewById(R.id.aT);

		this.confirmButton.setOnClickListener(this);
		this.confirmButton.setText("确定");

		availableAmountView = (TextView) findViewById(R.id.se);

		this.bindPriceViews();

		this.colorPalette = new int[] { Color.GREEN, Color.WHITE, Color.RED };

	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	/**
	 * Also blanks the "HQ_STOCKCODE", "HQ_STOCKNAME" and "stock_holder" preferences, so a later
	 * onResume finds no code to reload. Colour indexes go back to 1 (black).
	 */
	@Override
	public final void onRefresh() {
		this.riskWarningShown = false;
		this.hintText = null;
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");
		PrefsStore.putString("stock_holder", "");
		for (int j = 0; j < 10; j++) {
			quotePrices[j] = "";
			quoteAmounts[j] = "";
			quoteColorIndex[j] = 1;
		}
		stockCode = "";
		stockCodeEdit.setText("");
		amountEdit.setText("");
		// Setting the price to "0" makes the next updateQuotes fill the box from the new quote.
		priceEdit.setText("0");
		availableAmountView.setText("");
		updateQuotes(quotePrices, quoteAmounts, quoteColorIndex, "", "张", null);
		if (secondaryFieldsVisible) {
			branchCodeEdit.setText("");
			seatCodeEdit.setText("");
			PrefsStore.putString("JY_XWH", "");
			PrefsStore.putString("JY_YDBH", "");
			PrefsStore.putString("JY_SBJG", "");
		}
		resetRowColors();
	}

	/**
	 * Tapping the code box pauses the pad, which runs onRefresh and clears it, before the search
	 * dialog opens; the picked code comes back through StockPickCallback.
	 */
	@Override
	public void onClick(View v) {

		AdviserUtil.touch();
		int id = v.getId();
		if (id == this.stockCodeEdit.getId()) {
			onPause();
			StockSearchDialog searchDialog = new StockSearchDialog(this);
			searchDialog.show();
			searchDialog.setOnStockSelected(new StockPickCallback(this));
		} else if (id == this.resetButton.getId()) {
			this.lifecycle.stop();
			onRefresh();
		} else if (id == this.confirmButton.getId()) {
			this.lifecycle.stop();
			if (StringUtil.isEmpty(stockCode)) {
				ToastUtil.show(this, Res.getString(R.string.aP));
			} else if (!isMarketPriceMode() && StringUtil.isEmpty(priceEdit.getText().toString().trim())) {
				ToastUtil.show(this, Res.getString(R.string.az));
				priceEdit.setFocusable(true);
				priceEdit.invalidate();
			} else {
				String originalAmount = amountEdit.getText().toString().trim();
				if (StringUtil.isEmpty(originalAmount)) {
					ToastUtil.show(this, Res.getString(isPositiveRepo() ? R.string.al : R.string.aL));
					amountEdit.setFocusable(true);
					amountEdit.invalidate();
				} else {
					String branchCode = "";
					String seatCode = "";
					if (secondaryFieldsVisible) {
						seatCode = seatCodeEdit.getText().toString().trim();
						branchCode = branchCodeEdit.getText().toString().trim();
					}
					if (this.isConditionalOrder() && (tradeType == 12 || tradeType == 13)) {
						// 分支机构号不可以为空
						if (StringUtil.isEmpty(branchCode)) {
							ToastUtil.show(this, Res.getString(R.string.bQ));
							branchCodeEdit.setFocusable(true);
							branchCodeEdit.invalidate();
							return;
						}
						// 席位号不可以为空
						if (StringUtil.isEmpty(seatCode)) {
							ToastUtil.show(this, Res.getString(R.string.bY));
							seatCodeEdit.setFocusable(true);
							seatCodeEdit.invalidate();
							return;
						}
					}
					// The same spinner position indexes holder codes, market codes and, below,
					// holder labels.
					int selectedPosition = stockSpinner.getSelectedItemPosition();
					String stockHolderCode = AppContext.getHolderCodes()[selectedPosition];
					String marketCode = AppContext.getMarketCodes()[selectedPosition];

					// A positive repo records the code in RepoCodeStore once, before the order is
					// built.
					if (this.isPositiveRepo()) {
						RepoCodeStore store = RepoCodeStore.getInstance();
						if (!store.contains(stockCode)) {
							store.add(stockCode);
						}
					}

					// The limit order is always built; the market order only for non-conditional
					// types, with the price-type code at the spinner's position. submitOrder picks
					// between them later.
					orderResult = OrderRequestFactory.createLimitOrder(marketCode,
							stockHolderCode, AppContext.getFundAccount(1), "ZH", stockCode,
							originalAmount, priceEdit.getText().toString().trim(),
							AppConfig.getDeviceId(), AppConfig.getDeviceId(),
							AppContext.getTradePassword(), AppContext.getBranchNo(),
							branchCode, seatCode, "jy_wtqr");
					// 市价委托
					if (!this.isConditionalOrder()) {
						secondOrderResult = OrderRequestFactory.createMarketOrder(
								marketCode, stockHolderCode, AppContext.getFundAccount(1), "ZH", stockCode,
								originalAmount, priceModeOptions[1][priceModeSpinner.getSelectedItemPosition()], AppConfig.getDeviceId(),
								AppConfig.getDeviceId(), AppContext.getTradePassword(),
								AppContext.getBranchNo(), AppContext.getCustomerNo(1), "jy_sj_wtqr");
					}
					// The message uses a label from tradeType for conditional types, the fixed
					// "限价委托" for spinner position 0, and the spinner's label for any other
					// position. Market mode drops the price line, and tradeType 301 appends
					// hintText.
					String confirmTitle = "正回购-" + stockName;
					String confirmMessage = String.format("委托类型：%s\n股东代码：%s\n证券代码：%s\n证券名称：%s%s%s\n融资数量：%s\n%s\n您确定委托此单吗？",
							this.isConditionalOrder() ? (tradeType == 0 ? "买入委托" : 1 == tradeType ? "卖出委托"
									: tradeType == 10 ? "意向买入"
											: tradeType == 11 ? "意向卖出"
													: tradeType == 12 ? "成交买入"
															: tradeType == 13 ? "成交卖出"
																	: tradeType == 14 ? "定价买入"
																			: tradeType == 15 ? "定价卖出"
																					: tradeType == 301 ? "正回购"
																							: tradeType == 302 ? "逆回购"
																									: "")
									: (priceModeSpinner.getSelectedItemPosition() == 0 ? orderModeNames[0]
											: priceModeOptions[0][priceModeSpinner.getSelectedItemPosition()]),
							AppContext.getHolderLabels()[selectedPosition],
							stockCode,
							stockName,
							this.isMarketPriceMode() ? "" : "\n融资价格：",
							this.isMarketPriceMode() ? "" : priceEdit.getText().toString()
									.trim() + "元",
							amountEdit.getText().toString().trim() + amountUnit,
							tradeType == 301 && !StringUtil.isEmpty(hintText) ? String
									.format("\n%s\n", hintText) : "");
					// 弹出委托确认框
					this.showAlertDialog(confirmTitle, confirmMessage, "确定", "取消", new ConfirmOkListener(this),
							new ConfirmCancelListener(this));
				}
			}
		}
	}

	/**
	 * Clears the pad before the base pause runs, so a code on the pad does not survive leaving the
	 * screen.
	 */
	@Override
	protected void onPause() {
		onRefresh();
		super.onPause();
	}

	/**
	 * Clears riskWarningShown, then loads code, name and holder from the preferences only when no
	 * code is on the pad.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		currentIndex = 1002;
		this.riskWarningShown = false;
		pendingCount = PrefsStore.getInt("HQ_FROM");
		if (StringUtil.isEmpty(stockCode)) {
			stockCode = PrefsStore.getString("HQ_STOCKCODE");
			stockName = PrefsStore.getString("HQ_STOCKNAME");
			stockHolder = PrefsStore.getString("stock_holder");
		}
		tradeType = PrefsStore.getInt("JY_ZQHG");
		if (301 == tradeType) {
			positiveRepoFlag = true;
		} else if (302 == tradeType) {
			positiveRepoFlag = false;
		}
		// The timed quote refresh runs only with push enabled and a code present; otherwise it is
		// stopped.
		if (AppConfig.isPushEnabled() && stockCodeEdit != null && !StringUtil.isEmpty(stockCode)) {
			this.lifecycle.bind(stockCodeEdit, quoteRefreshTask);
			this.lifecycle.start();
		} else {
			this.lifecycle.stop();
		}
		this.resetRowColors();
		if (stockCodeEdit != null && !StringUtil.isEmpty(stockCode)) {
			SpannableString lbl_z = new SpannableString(stockCode + "\t"
					+ stockName);
			lbl_z.setSpan(new ForegroundColorSpan(Color.RED), 0,
					stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(lbl_z);

			Logger.getInstance().info("Trade", "onResume");
			// A stored holder is tried first; if it does not move the spinner, the holder follows
			// the code's board category.
			if (stockHolder != null) {
				if (!stockHolder.equals("")) {
					if (!this.trySelectStock(stockHolder)) {
						this.selectHolderByMarket("" + getBoardCategory(stockCode));
					}
				} else {
					this.selectHolderByMarket("" + getBoardCategory(stockCode));
				}
			} else {
				this.selectHolderByMarket("" + getBoardCategory(stockCode));
			}
			// A full request sends empty holder and market codes and resets the price type to
			// position 0.
			requestQuote(true, true);
		}
		this.findViewById(R.id.sf);
		this.isPositiveRepo();
		this.confirmButton.setText("确定");
		amountEdit = (EditText) this.findViewById(R.id.gy);
		amountEdit.addTextChangedListener(new AmountTextWatcher(this, (byte) 0));

		Logger.getInstance().debug("xxxxx", "zzz");
	}

	/**
	 * Clears the pad and hides the keyboard before the base logout.
	 */
	@Override
	protected final void logout() {
		this.onRefresh();
		this.hideKeyboard(priceEdit);
		super.logout();
	}

	/** Taps on the pad's state (unused by the pad's views). */
	static final class StateClickDelegate implements View.OnClickListener {
		StateClickDelegate(JYZQHG_ZHGActivity activity, byte unused) {
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.touch();
		}
	}

	/** The timed refresh of the quote of the code on the pad. */
	static final class QuoteRefreshTask implements Runnable {
		private final JYZQHG_ZHGActivity activity;

		QuoteRefreshTask(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// No request is sent while the pad has no code.
			if (!StringUtil.isEmpty(activity.stockCode)) {
				requestQuoteOf(activity, false);
			}
		}
	}

	/** A row of the ten levels puts its rate into the price box. */
	static final class PriceRowClickListener implements View.OnClickListener {
		private final JYZQHG_ZHGActivity activity;

		PriceRowClickListener(JYZQHG_ZHGActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Every row loses its highlight first; the tapped row is highlighted only when its
			// level has a real price. The price box is filled only in limit mode.
			AdviserUtil.touch();
			activity.resetRowColors();
			for (int i = 0; i < activity.priceRows.length; i++) {
				if (activity.priceRows[i] == v && !StringUtil.isEmpty(activity.quotePrices[i])
						&& !activity.quotePrices[i].equals("---")) {
					v.setBackgroundColor(Res.getColor(R.color.aN));
					if (!activity.isMarketPriceMode()) {
						activity.priceEdit.setText(activity.quotePrices[i]);
					}
				}
			}
		}
	}

	/** Replies of the pad: 0 the quote, 1 the order, 2 the risk statement's confirmation. */
	static final class TradeRequestCallback extends RequestCallback<JYZQHG_ZHGActivity> {
		private final int kind;

		TradeRequestCallback(Activity activity, JYZQHG_ZHGActivity owner, int kind) {
			super(activity, owner);
			this.kind = kind;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here, so none of the three kinds below runs.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			if (kind == 0) {
				// Kind 0 converts the quote protocol and hands it to onResponse; kind 1 shows the
				// entrust number; any other kind is the risk statement confirmation.
				owner.onResponse(ZhgQuoteResponse.of((StockQuoteProtocol) ptl));
			} else if (kind == 1) {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号："
						+ ((EntrustRequest) ptl).entrustNo, "确定", null, null, null);
			} else {
				ToastUtil.show(activity, "风险揭示书已签署");
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The risk statement accepted: it is confirmed. */
	static final class RiskConfirmListener implements DialogInterface.OnClickListener {
		private final JYZQHG_ZHGActivity activity;
		private final String serialNo;

		RiskConfirmListener(JYZQHG_ZHGActivity activity, String serialNo) {
			this.activity = activity;
			this.serialNo = serialNo;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cleared before sending so the quote requests that follow are no longer blocked.
			activity.riskWarningShown = false;
			sendRiskConfirmation(activity, serialNo);
		}
	}

	/** The risk statement refused: the pad is cleared. */
	static final class RiskCancelListener implements DialogInterface.OnClickListener {
		private final JYZQHG_ZHGActivity activity;

		RiskCancelListener(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.onRefresh();
		}
	}

	/**
	 * Picker selections do nothing here; DialogDismissListener reads the final position when the
	 * dialog closes.
	 */
	static final class DialogStockSelectListener implements AdapterView.OnItemSelectedListener {
		DialogStockSelectListener(JYZQHG_ZHGActivity activity) {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DialogOkListener implements DialogInterface.OnClickListener {
		DialogOkListener(JYZQHG_ZHGActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The market picker closed: the chosen market's entry fills the pad as a single result does. */
	static final class DialogDismissListener implements DialogInterface.OnDismissListener {
		private final JYZQHG_ZHGActivity activity;
		private final Spinner spinner;
		private final ZhgQuoteResponse response;

		DialogDismissListener(JYZQHG_ZHGActivity activity, Spinner spinner, ZhgQuoteResponse response) {
			this.activity = activity;
			this.spinner = spinner;
			this.response = response;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// getSelectedItemPosition returns -1 when nothing is selected, so the first entry is
			// used then. Any dismissal, including the back key, fills the pad from the chosen
			// entry in the same order as onResponse.
			int i = Math.max(0, spinner.getSelectedItemPosition());
			activity.stockName = response.getStockName(i);
			activity.stockCode = response.getStockCode(i);
			SpannableString lbl = new SpannableString(activity.stockCode + "\t" + activity.stockName);
			lbl.setSpan(new ForegroundColorSpan(Color.RED), 0, activity.stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.stockCodeEdit.setText(lbl);
			showAvailableAmountOf(activity, response.getBuyableAmount(i), response.getAvailableShares(i),
					response.getAvailableFunds(i));
			activity.accountIndex = response.getAccountIndex(i);
			activity.amountUnit = response.getUnit(i);
			updateQuotesOf(activity, response.getPrices(i), response.getAmounts(i), response.getColorIndexes(i),
					response.getLastPrice(i), response.getUnit(i), response.getExtraInfo(i));
			syncMarketOf(activity, "" + response.getMarketCode(i));
			if (activity.tradeType == 301
					&& !activity.riskWarningShown && !StringUtil.isEmpty(response.getRiskText(i))) {
				showRiskWarningOf(activity, response.getRiskText(i), response.getRiskSerial(i));
			}
		}
	}

	/** A holder account chosen by the user (not by the pad's own sync): the quote is asked for again. */
	static final class StockSelectListener implements AdapterView.OnItemSelectedListener {
		private final JYZQHG_ZHGActivity activity;

		StockSelectListener(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.touch();
			// A sync-triggered callback sends no request; the flag is set back to true either way,
			// so the next user choice does.
			if (activity.spinnerSynced && !StringUtil.isEmpty(activity.stockCode)) {
				clearForceRefresh(activity);
				activity.requestQuote(true, false);
			}
			markSpinnerSynced(activity);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A price type chosen: the price box is needed only for a limit price. */
	static final class PriceModeSelectListener implements AdapterView.OnItemSelectedListener {
		private final JYZQHG_ZHGActivity activity;

		PriceModeSelectListener(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (activity.priceEdit != null) {
				// The box is disabled whenever the chosen type is a market price, and enabled
				// again for a limit price.
				activity.priceEdit.setEnabled(!activity.isMarketPriceMode());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The price box keeps three decimals at most. */
	static final class PriceTextWatcher implements TextWatcher {
		PriceTextWatcher(JYZQHG_ZHGActivity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			int dot = text.indexOf('.');
			// For example, "1.23456" has its dot at index 1 and five decimals, so the text from
			// index 5 is deleted, leaving "1.234". The deletion fires this watcher again, which
			// then finds three decimals and does nothing.
			if (dot >= 0 && text.length() - dot - 1 > 3) {
				s.delete(dot + 4, s.length());
			}
		}
	}

	static final class PriceKeyListener extends DigitsKeyListener {
		PriceKeyListener(JYZQHG_ZHGActivity activity) {
			// Unsigned with a decimal point, so the price box takes only digits and a dot.
			super(false, true);
		}
	}

	/** Leaving the price box asks for the quote at the price typed. */
	static final class PriceFocusListener implements View.OnFocusChangeListener {
		private final JYZQHG_ZHGActivity activity;

		PriceFocusListener(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Requests only on focus loss, with a code present, and when the box differs from the
			// last price sent or filled.
			if (!hasFocus && !StringUtil.isEmpty(activity.stockCode)
					&& !activity.priceEdit.getText().toString().trim().equals(activity.amountValue)) {
				activity.requestQuote(false, false);
			}
		}
	}

	static final class PriceTouchListener implements View.OnTouchListener {
		PriceTouchListener(JYZQHG_ZHGActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.touch();
			// Returning false lets the box handle the touch as usual after it is recorded.
			return false;
		}
	}

	static final class AmountTouchListener implements View.OnTouchListener {
		AmountTouchListener(JYZQHG_ZHGActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.touch();
			return false;
		}
	}

	/** Typing counts as the user's activity. */
	static final class AmountTextWatcher implements TextWatcher {
		AmountTextWatcher(JYZQHG_ZHGActivity activity, byte unused) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Records activity for every edit.
			AdviserUtil.touch();
		}
	}

	/** A code picked: it goes on the pad and its quote is asked for. */
	static final class StockPickCallback implements StockSearchDialog.OnPickListener {
		private final JYZQHG_ZHGActivity activity;

		StockPickCallback(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPick(String code) {
			// The raw code is shown without the red label; the request uses the spinner's current
			// holder and market, not the full reset.
			activity.stockCode = code;
			activity.stockCodeEdit.setText(code);
			activity.requestQuote(true, false);
		}
	}

	/** The order confirmed: it goes out. */
	static final class ConfirmOkListener implements DialogInterface.OnClickListener {
		private final JYZQHG_ZHGActivity activity;

		ConfirmOkListener(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends the prepared order; submitOrder also clears the pad.
			submitOrder(activity);
		}
	}

	/** The order refused: it is dropped. */
	static final class ConfirmCancelListener implements DialogInterface.OnClickListener {
		private final JYZQHG_ZHGActivity activity;

		ConfirmCancelListener(JYZQHG_ZHGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Drops the limit order before the dialog closes.
			clearOrderResult(activity);
			dialog.dismiss();
		}
	}
}
