/*
 * Drives a trading screen that takes an order, keyed by the trade type read from the "JY_MM"
 * preference. A stock code comes from preferences, notifyCode or the picker. requestOrderInfo then
 * asks for its quote, and onQueryResult fills the ten price rows, the available quantity and fund,
 * and a default price. The confirm button checks the code and quantity and shows a dialog. Its
 * "确定" calls sendTradeRequest, which builds both a limit and a market-price order in prepareOrder,
 * sends one of them, and clears the screen through onRefresh. Nested listener classes hold a
 * reference to the activity and call back into its fields and methods.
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
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.utils.Constants;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.LimitOrderProtocol;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.StockQueryProtocol;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

public class JY_RZRQ_TradeActivity extends JYBaseActivity {
	private static final int defaultTradeFlag = Constants.FLAG;
	protected int tradeType;
	private LinearLayout intentPanel;
	EditText seatNoInput;
	EditText reserveNoInput;
	EditText amountInput;
	private int[] priceColors;
	Button confirmButton;
	TextView availableLabel;
	private TextView availableQtyView;
	private TextView availableFundView;
	/**
	 * Market of the current code, set by notifyCode and by a quote reply that has at least one
	 * record; prepareOrder copies it into both orders.
	 */
	private short marketCode;
	String stockCode;
	private short statusCode;
	Spinner accountSpinner;
	Button actionButton;
	Spinner priceTypeSpinner;
	/**
	 * Two parallel arrays built by setupPriceTypeSpinner: row 0 holds the labels shown in
	 * priceTypeSpinner and row 1 the values sent as the price type, both read at the spinner's
	 * selected position. It stays null in condition mode.
	 */
	String[][] spinnerOptions;
	private LinearLayout hiddenPanel;
	EditText priceInput;
	EditText stockInfoInput;
	String[] orderTypeNames = { "限价委托", "市价委托" };
	int retryCount = 0;
	int loadState = 0;
	String stockName;
	String lastStatusText;
	boolean finishOnPause = false;
	TradeCallback tradeCallback = new TradeCallback(this, (byte) 0);
	LimitOrderProtocol buyRequest = null;
	MarketOrderProtocol sellRequest = null;
	/**
	 * Holds the reset flag of the last requestOrderInfo call and is set true by notifyCode; the
	 * account and price-focus listeners send a new request only while it is true.
	 */
	boolean dataReady = false;
	boolean refreshing = false;
	/**
	 * Registered with the lifecycle in onResume when timed quote refresh is on and a code is
	 * present.
	 */
	Runnable refreshTask = new RefreshRunnable(this);
	/**
	 * Ten price cells and the ten row layouts that hold them, bound in bindRowViews; index i of
	 * both matches index i of hqPrices, which RowClickListener relies on.
	 */
	TextView[] priceViews = new TextView[10];
	RowClickListener rowClickListener = new RowClickListener(this, (byte) 0);
	LinearLayout[] rowLayouts = new LinearLayout[10];
	protected Button backButton;

	protected FrameLayout overlayLayout;
	protected boolean intentMode;
	protected IntentClickListener intentClickListener = new IntentClickListener(this);

	/**
	 * The three quote arrays are created here, before any onRefresh or updateQuoteViews can run,
	 * because both index all ten entries without a null check.
	 */
	public JY_RZRQ_TradeActivity() {
		currentIndex = 1244;
		setBottomEnabled(false);
		pendingFlags = PrefsStore.getInt("GO");

		hqPrices = new String[10];
		hqAmounts = new String[10];
		hqColorIndexes = new int[10];

		for (int i = 0; i < 10; i++) {
			hqPrices[i] = "";
			hqAmounts[i] = "";
			hqColorIndexes[i] = 0;
		}
		pendingRefresh = false;
		inputLocked = false;
		priceValue = "";
	}

	/**
	 * Both order objects are rebuilt on each send, so the spinner position and the text boxes are
	 * read at the moment of confirmation.
	 */
	final void sendTradeRequest() {
		prepareOrder(this);
		// market-price orders use the credit-option request
		if (isCreditOptionEnabled()) {
			JyRequestSender.sendOrder(sellRequest, new TradeRequestCallback(this, this, 1));
		} else {
			JyRequestSender.sendOrder(buyRequest, new TradeRequestCallback(this, this, 1));
		}
		// The screen is cleared right after the order is queued; the reply arrives later through
		// the callback with tag 1, which needs no screen field except the dialog.
		onRefresh();
	}

	/**
	 * Binds the cells in display order: the first five IDs form one group of levels and the last
	 * five the other, matching the order updateQuoteViews fills them.
	 */
	private void bindRowViews() {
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
		// Every row shares a single listener, which finds the tapped row by comparing the view
		// against rowLayouts.
		for (int i = 0; i < priceViews.length; i++) {
			rowLayouts[i].setOnClickListener(rowClickListener);
		}

	}

	/**
	 * Trade types 12, 14, 16 and 18 count as buying; every other type, including the selling ones
	 * and unknown values, is treated as selling.
	 */
	final boolean isBuyMode() {
		return tradeType == 16 || tradeType == 18
				|| tradeType == 12 || tradeType == 14;
	}

	/**
	 * Types 10 through 15 hide the price-type spinner and show the hidden panel instead of the
	 * price options.
	 */
	final boolean isConditionMode() {
		return tradeType == 10 || tradeType == 11 || tradeType == 12
				|| tradeType == 13 || tradeType == 14
				|| tradeType == 15;
	}

	/**
	 * True only when the resource flag is 1, the options exist and the selected entry of the value
	 * row is not empty. In that case the price box is not used, and the market-price order is the
	 * one sent.
	 */
	final boolean isCreditOptionEnabled() {
		return ResourceHelper.getInteger(R.dimen.cX) == 1
				&& spinnerOptions != null
				&& !StringUtils.isEmpty(spinnerOptions[1][priceTypeSpinner.getSelectedItemPosition()]);
	}

	/**
	 * Clears every row highlight; RowClickListener calls it before marking the tapped row, so at
	 * most one row is highlighted.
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

	/**
	 * Maps a trade type to the code string sent with requests and orders. For example 18 gives
	 * "BR". Any type not listed, such as 11, gives an empty string.
	 */
	protected static String getTradeCode(int tradeType) {
		String tradeCode = "";

		if (tradeType == 0) {
			tradeCode = "B";
		} else if (tradeType == 1) {
			tradeCode = "S";
		} else if (tradeType == 10) {
			tradeCode = "HB";
		} else if (tradeType == 12) {
			tradeCode = "1B";
		} else if (tradeType == 13) {
			tradeCode = "1S";
		} else if (tradeType == 14) {
			tradeCode = "OB";
		} else if (tradeType == 15) {
			tradeCode = "OS";
		} else if (tradeType == 16) {
			tradeCode = "BD";
		} else if (tradeType == 17) {
			tradeCode = "SD";
		} else if (tradeType == 18) {
			tradeCode = "BR";
		} else if (tradeType == 19) {
			tradeCode = "SR";
		}

		return tradeCode;
	}

	/**
	 * Returns candidate unless it is empty or "---". Otherwise it takes the first usable one of
	 * lastPrice and bidPrice, and finally fallback. Example: candidate "---", lastPrice "10.52"
	 * returns "10.52"; all three unusable returns fallback.
	 */
	private static String pickValidPrice(String candidate, String lastPrice,
			String bidPrice, String fallback) {
		if (StringUtils.isEmpty(candidate) || candidate.equals("---")) {
			if (!StringUtils.isEmpty(lastPrice) && !lastPrice.equals("---")) {
				candidate = lastPrice;
			} else if (!StringUtils.isEmpty(bidPrice) && !bidPrice.equals("---")) {
				candidate = bidPrice;
			} else {
				candidate = fallback;
			}
		}
		return candidate;
	}

	/**
	 * Moves the account spinner to the first market code equal to accountType, or to position 0
	 * when none matches. For codes {"0","1"} and type "1" it selects position 1.
	 */
	private void selectAccountByType(String accountType) {
		String[] accountTypes = AppContext.getMarketCodes(2);
		if (accountTypes == null || accountTypes.length == 0) {
			return;
		}

		int index = 0;
		int count = accountTypes.length;
		for (int i = 0; i < count; ++i) {
			if (accountType.equals(accountTypes[i])) {
				index = i;
				break;
			}
		}

		// The selection is set only when it differs, so an unchanged account does not fire
		// AccountSelectedListener again.
		if (accountSpinner.getSelectedItemPosition() != index) {
			accountSpinner.setSelection(index);
			accountSpinner.invalidate();
		}
	}

	/**
	 * Last quote shown: ten prices, ten amounts and ten colour indexes into the green, black and
	 * red table of updateQuoteViews.
	 */
	private int[] hqColorIndexes;
	private String[] hqAmounts;
	String[] hqPrices;

	/**
	 * Shows ten levels. Entries 0 to 4 go to the first group of price cells with quantity views cI
	 * to cM, and entries 5 to 9 to the second group with nL to nP. An empty text shows "---". Each
	 * priceColorIndexes value must be 0, 1 or 2.
	 */
	private void updateQuoteViews(String[] buyPrices, String[] buyQuantities,
			int[] priceColorIndexes, String indexPrice, String unitName) {
		for (int i = 0; i < 10; ++i) {
			System.out.println(String.format(
					"hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", i,
					buyPrices[i], i, priceColorIndexes[i], i, buyQuantities[i]));
		}
		// green, black, red
		int colors[] = new int[] { Color.GREEN, Color.BLACK, Color.RED };

		// The arrays are kept by reference, so RowClickListener later reads the prices passed
		// here.
		hqColorIndexes = priceColorIndexes;

		hqPrices = buyPrices;
		hqAmounts = buyQuantities;

		final TextView kc = (TextView) findViewById(R.id.sg);
		if (kc != null) {
			kc.setText(unitName);
		}

		priceViews[0].setSelected(true);
		if (StringUtils.isEmpty(buyPrices[0])) {
			priceViews[0].setText("---");
		} else {
			priceViews[0].setText(buyPrices[0]);
		}

		priceViews[0].setTextColor(colors[priceColorIndexes[0]]);

		final TextView sellNum1 = (TextView) findViewById(R.id.cI);
		sellNum1.setSelected(true);
		if (StringUtils.isEmpty(buyQuantities[0])) {
			sellNum1.setText("---");
		} else {
			sellNum1.setText(buyQuantities[0]);
		}

		priceViews[1].setSelected(true);
		if (StringUtils.isEmpty(buyPrices[1])) {
			priceViews[1].setText("---");
		} else {
			priceViews[1].setText(buyPrices[1]);
		}
		priceViews[1].setTextColor(colors[priceColorIndexes[1]]);

		final TextView sellNum2 = (TextView) findViewById(R.id.cJ);
		sellNum2.setSelected(true);
		if (StringUtils.isEmpty(buyQuantities[1])) {
			sellNum2.setText("---");
		} else {
			sellNum2.setText(buyQuantities[1]);
		}

		priceViews[2].setSelected(true);
		if (StringUtils.isEmpty(buyPrices[2])) {
			priceViews[2].setText("---");
		} else {
			priceViews[2].setText(buyPrices[2]);
		}
		priceViews[2].setTextColor(colors[priceColorIndexes[2]]);

		final TextView sellNum3 = (TextView) findViewById(R.id.cK);
		sellNum3.setSelected(true);
		if (StringUtils.isEmpty(buyQuantities[2])) {
			sellNum3.setText("---");
		} else {
			sellNum3.setText(buyQuantities[2]);
		}

		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtils.isEmpty(buyPrices[3])) {
				priceViews[3].setText("---");
			} else {
				priceViews[3].setText(buyPrices[3]);
			}
			priceViews[3].setTextColor(colors[priceColorIndexes[3]]);
		}

		final TextView sellNum4 = (TextView) findViewById(R.id.cL);
		sellNum4.setSelected(true);
		if (sellNum4 != null) {
			if (StringUtils.isEmpty(buyQuantities[3])) {
				sellNum4.setText("---");
			} else {
				sellNum4.setText(buyQuantities[3]);
			}
		}

		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtils.isEmpty(buyPrices[4])) {
				priceViews[4].setText("---");
			} else {
				priceViews[4].setText(buyPrices[4]);
			}
			priceViews[4].setTextColor(colors[priceColorIndexes[4]]);
		}

		final TextView sellNum5 = (TextView) findViewById(R.id.cM);
		sellNum5.setSelected(true);
		if (sellNum5 != null) {
			if (StringUtils.isEmpty(buyQuantities[4])) {
				sellNum5.setText("---");
			} else {
				sellNum5.setText(buyQuantities[4]);
			}
		}

		priceViews[5].setSelected(true);
		if (StringUtils.isEmpty(buyPrices[5])) {
			priceViews[5].setText("---");
		} else {
			priceViews[5].setText(buyPrices[5]);
		}
		priceViews[5].setTextColor(colors[priceColorIndexes[5]]);

		final TextView buy1 = (TextView) findViewById(R.id.nL);
		buy1.setSelected(true);
		if (StringUtils.isEmpty(buyQuantities[5])) {
			buy1.setText("---");
		} else {
			buy1.setText(buyQuantities[5]);
		}

		priceViews[6].setSelected(true);
		if (StringUtils.isEmpty(buyPrices[6])) {
			priceViews[6].setText("---");
		} else {
			priceViews[6].setText(buyPrices[6]);
		}
		priceViews[6].setTextColor(colors[priceColorIndexes[6]]);

		final TextView buy2 = (TextView) findViewById(R.id.nM);
		buy2.setSelected(true);
		if (StringUtils.isEmpty(buyQuantities[6])) {
			buy2.setText("---");
		} else {
			buy2.setText(buyQuantities[6]);
		}

		priceViews[7].setSelected(true);
		if (StringUtils.isEmpty(buyPrices[7])) {
			priceViews[7].setText("---");
		} else {
			priceViews[7].setText(buyPrices[7]);
		}
		priceViews[7].setTextColor(colors[priceColorIndexes[7]]);

		final TextView buy3 = (TextView) findViewById(R.id.nN);
		buy3.setSelected(true);
		if (StringUtils.isEmpty(buyQuantities[7])) {
			buy3.setText("---");
		} else {
			buy3.setText(buyQuantities[7]);
		}

		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtils.isEmpty(buyPrices[8])) {
				priceViews[8].setText("---");
			} else {
				priceViews[8].setText(buyPrices[8]);
			}
			priceViews[8].setTextColor(colors[priceColorIndexes[8]]);
		}

		final TextView buy4 = (TextView) findViewById(R.id.nO);
		buy4.setSelected(true);
		if (buy4 != null) {
			if (StringUtils.isEmpty(buyQuantities[8])) {
				buy4.setText("---");
			} else {
				buy4.setText(buyQuantities[8]);
			}
		}

		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtils.isEmpty(buyPrices[9])) {
				priceViews[9].setText("---");
			} else {
				priceViews[9].setText(buyPrices[9]);
			}
			priceViews[9].setTextColor(colors[priceColorIndexes[9]]);
		}

		final TextView buy5 = (TextView) findViewById(R.id.nP);
		buy5.setSelected(true);
		if (buy5 != null) {
			if (StringUtils.isEmpty(buyQuantities[9])) {
				buy5.setText("---");
			} else {
				buy5.setText(buyQuantities[9]);
			}
		}

		// A default price is filled only when the box is usable and currently reads zero. Text
		// that does not parse also reads as zero through toFloat, so an entered price is never
		// overwritten.
		if (!isCreditOptionEnabled() && priceInput != null) {
			String inputedPriceStr = priceInput.getText().toString().trim();
			float inputPrice = NumberUtils.toFloat(inputedPriceStr);
			if (inputPrice == 0.0F) {
				String chosenPrice;
				// Buying tries entry 5, then entry 0, then indexPrice; selling tries entry 0
				// first. Example: buying with entry 5 "---" and entry 0 "8.30" puts "8.30" in the
				// box.
				if (isBuyMode()) {
					chosenPrice = pickValidPrice(buyPrices[5], buyPrices[0],
							indexPrice, "0");
				} else {
					chosenPrice = pickValidPrice(buyPrices[0], buyPrices[5],
							indexPrice, "0");
				}
				priceInput.setText(chosenPrice);

				priceValue = priceInput.getText().toString().trim();
			}
		}
	}

	private boolean pendingRefresh;
	private boolean inputLocked;

	/**
	 * Sends the quote request for stockCode, whose reply goes through the tag-0 callback to
	 * onQueryResult. isAuto shows the loading indicator. reset rebuilds the price-type options at
	 * position 0 and sends no account, so the reply can choose the account.
	 */
	final void requestOrderInfo(boolean isAuto, boolean reset) {
		String price = priceInput.getText().toString().trim();
		// A price of "0", the value onRefresh writes, means no price: the request then carries an
		// empty price.
		if (price.equals("0")) {
			priceValue = "";
		} else {
			priceValue = price;
		}
		if (isAuto) {
			showLoading(this);
		}

		dataReady = reset;
		if (reset) {
			setupPriceTypeSpinner();
			priceTypeSpinner.setSelection(0, true);
			loading = false;
		}

		refreshing = false;
		// With a market-price option selected, the entered price is ignored and an empty price is
		// sent.
		price = isCreditOptionEnabled() ? "" : priceInput.getText().toString()
				.trim();
		if (price.equals("0")) {
			price = "";
		}

		priceValue = price;

		if (isAuto) {
			showLoading(this);
		}

		// When the spinner or the options are missing, "0" is sent as the price type.
		String secondOption = "0";
		if (priceTypeSpinner != null && spinnerOptions != null) {
			secondOption = spinnerOptions[1][priceTypeSpinner
					.getSelectedItemPosition()];
		}
		String accountName = "";
		String accountType = "";

		// Account name and type come from the spinner position only on a non-reset request; the
		// first holder code is always sent as well.
		if (AppContext.getHolderCodes(2) == null) {
			accountName = "";
		} else if (!reset) {
			accountName = AppContext.getHolderCodes(2)[accountSpinner
					.getSelectedItemPosition()];
			accountType = AppContext.getMarketCodes(2)[accountSpinner
					.getSelectedItemPosition()];
		}

		JyRequestSender
				.send(getTradeCode(tradeType),
						accountType,
						accountName,
						AppContext.getBranchCode(2),
						AppContext.getHolderCodes(2)[0],
						stockCode,
						price,
						AppContext.getSessionId(2),
						AppContext.getUserCode(2),
						secondOption,
						isCreditOptionEnabled() ? "1" : "0",
						2, new TradeRequestCallback(this,
								JY_RZRQ_TradeActivity.this, 0));
	}

	/**
	 * Shows the overlay with its button and hides the title button; the overlay button re-runs
	 * onViewAttached.
	 */
	private void setupHoldingButton() {
		overlayLayout = (FrameLayout) contentView.findViewById(R.id.lz);
		backButton = (Button) contentView.findViewById(R.id.bT);
		overlayLayout.setVisibility(View.VISIBLE);
		titleRightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new BackButtonClickListener(this));
	}

	/**
	 * The options depend on the market code of the selected account: "0" or "2", "1" or "3", or
	 * any other value picks one of three resource pairs. accountSpinner must already be bound when
	 * the resource flag is 1, so loadData binds it first.
	 */
	final void setupPriceTypeSpinner() {
		priceTypeSpinner = (Spinner) findViewById(R.id.oB);
		if (isConditionMode()) {
			priceTypeSpinner.setVisibility(View.GONE);
			hiddenPanel = (LinearLayout) findViewById(R.id.lt);
			hiddenPanel.setVisibility(View.VISIBLE);
		} else {
			if (ResourceHelper.getInteger(R.dimen.cX) == 1) {
				int idx = accountSpinner.getSelectedItemPosition();
				String type = AppContext.getMarketCodes(2)[idx];
				if (type.equals("0") || type.equals("2")) {
					spinnerOptions = new String[][] { ResourceHelper.getStringArray(R.array.em),
							ResourceHelper.getStringArray(R.array.ep) };
				} else if (type.equals("1") || type.equals("3")) {
					spinnerOptions = new String[][] { ResourceHelper.getStringArray(R.array.el),
							ResourceHelper.getStringArray(R.array.eo) };
				} else {
					spinnerOptions = new String[][] { ResourceHelper.getStringArray(R.array.ek),
							ResourceHelper.getStringArray(R.array.en) };
				}
			} else {
				spinnerOptions = new String[][] { ResourceHelper.getStringArray(R.array.ek),
						ResourceHelper.getStringArray(R.array.en) };
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, spinnerOptions[0]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			priceTypeSpinner.setAdapter(adapter);
			priceTypeSpinner
					.setOnItemSelectedListener(new SecondOptionSelectedListener(this));
			priceTypeSpinner.setSelection(0, true);
			// The spinner can be changed only when the resource flag is 1; otherwise it stays on
			// its first option.
			if (ResourceHelper.getInteger(R.dimen.cX) == 1) {
				priceTypeSpinner.setEnabled(true);
			} else {
				priceTypeSpinner.setEnabled(false);
			}
		}
	}

	/**
	 * Dialog title for the confirmation; types without a title, such as 10 or 11, give an empty
	 * string.
	 */
	final String getTradeTitle() {
		return 16 == tradeType ? "买入"
				: 17 == tradeType ? "卖出"
				: tradeType == 18 ? "融资买入"
				: tradeType == 19 ? "融券卖出"
				: tradeType == 12 ? "成交买入"
				: tradeType == 13 ? "成交卖出"
				: tradeType == 14 ? "定价买入" : tradeType == 15 ? "定价卖出" : "";
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.eb;
	}

	/**
	 * Clears the screen and, for types 16 and 17, navigates with 1243, and for 18 and 19 with
	 * 1238, before the base handling; BackButtonClickListener also calls this.
	 */
	@Override
	protected void onViewAttached(View view) {
		AdviserUtil.clearAdviserState();
		onRefresh();
		if (16 == tradeType) {
			navigate(1243, null, -1, false);
		} else if (17 == tradeType) {
			navigate(1243, null, -1, false);
		} else if (tradeType == 18) {
			navigate(1238, null, -1, false);
		} else if (tradeType == 19) {
			navigate(1238, null, -1, false);
		}
		super.onViewAttached(view);
		hideKeyboard(priceInput);
	}

	/**
	 * Fills the screen from the first record of a quote reply. With no record it only removes the
	 * loading indicator and keeps the current fields.
	 */
	public final void onQueryResult(BaseProtocol response) {
		StockQueryProtocol buffer = (StockQueryProtocol) response;

		dismissLoading();

		if (buffer.recordCount == 0) {
			return;
		}

		stockName = buffer.getStockName(0);
		stockCode = buffer.getStockCode(0);

		// The code is shown in red, followed by a tab and the name; the span covers exactly the
		// code's characters.
		SpannableString stockInfo = new SpannableString(stockCode + "\t"
				+ stockName);
		stockInfo.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		stockInfoInput.setText(stockInfo);

		String accountAmount = buffer.getBuyableAmount(0);// 可买数量
		String balanceAmount = buffer.getSellableAmount(0);// 可卖数量
		String availableFund = buffer.getAvailableFund(0);// 可用资金
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s",
				accountAmount, balanceAmount, availableFund));

		// Buying shows the buyable amount and selling the sellable amount; an empty value shows
		// "0".
		if (isBuyMode()) {
			if (StringUtils.isEmpty(accountAmount)) {
				availableQtyView.setText("0");
			} else {
				availableQtyView.setText(accountAmount);
			}
		} else {
			if (StringUtils.isEmpty(balanceAmount)) {
				availableQtyView.setText("0");
			} else {
				availableQtyView.setText(balanceAmount);
			}
		}

		if (StringUtils.isEmpty(availableFund)) {
			availableFundView.setText("0");
		} else {
			availableFundView.setText(availableFund);
		}
		statusCode = buffer.getStatusCode(0);
		lastStatusText = buffer.getUnitName(0);
		String upperLimit = "" + buffer.getUpperLimit(0);
		String lowerLimit = "" + buffer.getLowerLimit(0);

		// The quote's last price is the third fallback for the default price in updateQuoteViews.
		updateQuoteViews(buffer.getQuotePrices(0), buffer.getQuoteAmounts(0), buffer.getPriceColorIndexes(0),
				buffer.getLastPrice(0), buffer.getUnitName(0));
		String sharesLimitType = "" + buffer.getAccountType(0);

		// The account type is turned into a string with "" + so that selectAccountByType gets a
		// non-null value.
		selectAccountByType(sharesLimitType);
		dismissLoading();
	}

	/**
	 * this.stockCode must not be null here; StockPickListener makes it "" before calling.
	 */
	@Override
	public final void notifyCode(short market, String stockCode,
			String stockName, short statusCode) {
		// The screen is cleared before the new code is stored, because onRefresh empties stockCode
		// and would wipe the new value if the order were reversed.
		if (!this.stockCode.equals(stockCode)) {
			onRefresh();
		}
		this.stockCode = stockCode;
		marketCode = market;
		this.stockName = stockName;
		this.statusCode = statusCode;
		dataReady = true;
	}

	/**
	 * Runs again on each onResume, so the title texts and listeners follow the current "JY_MM"
	 * value.
	 */
	@Override
	protected void initView() {
		super.initView();
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
		// Types 16 to 19 get the overlay button, 12 and 13 get the title button with
		// intentClickListener, and 14 and 15 only set the toggle text.
		tradeType = PrefsStore.getInt("JY_MM");
		if (16 == tradeType) {
			// 买入，显示持仓查询
			titleRightButton.setText("持仓查询");
			AdviserUtil.clearAdviserState();
			toggleButton.setText("买入");
			setupHoldingButton();
		} else if (17 == tradeType) {
			// 卖出，显示持仓查询
			titleRightButton.setText("持仓查询");
			AdviserUtil.clearAdviserState();
			toggleButton.setText("卖出");
			setupHoldingButton();
		} else if (tradeType == 18) {
			titleRightButton.setText("标的证券");
			toggleButton.setText("融资买入");
			setupHoldingButton();
		} else if (tradeType == 19) {
			titleRightButton.setText("标的证券");
			toggleButton.setText("融券卖出");
			setupHoldingButton();
		} else if (tradeType == 12) {
			intentMode = true;
			toggleButton.setText("成交买入");
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText("意向单");
			titleRightButton.setOnClickListener(intentClickListener);
		} else if (tradeType == 13) {
			intentMode = true;
			toggleButton.setText("成交卖出");
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText("意向单");
			titleRightButton.setOnClickListener(intentClickListener);
		} else if (tradeType == 14) {
			toggleButton.setText("定价买入");
		} else if (tradeType == 15) {
			toggleButton.setText("定价卖出");
		}
	}

	/**
	 * Also hides the keyboard tied to the price box after the base handling.
	 */
	@Override
	protected final void onTitleClick(View v) {
		AdviserUtil.clearAdviserState();
		super.onTitleClick(v);
		hideKeyboard(priceInput);
	}

	/**
	 * Binds the views and listeners once. The code falls back to the stored "HQ_STOCKCODE" and
	 * "HQ_STOCKNAME" when none is set yet.
	 */
	@Override
	protected final void loadData() {

		tradeType = PrefsStore.getInt("JY_MM");

		if (StringUtils.isEmpty(stockCode)) {
			stockCode = PrefsStore.getString("HQ_STOCKCODE");
			stockName = PrefsStore.getString("HQ_STOCKNAME");
		}

		ActionClickListener actionListener = new ActionClickListener(this, (byte) 0);

		LinearLayout hqPanel = (LinearLayout) findViewById(R.id.lG);

		hqPanel.setVisibility(View.GONE);

		// The account spinner lists the holder codes. Its positions are the same indexes
		// requestOrderInfo and setupPriceTypeSpinner use into the holder and market code arrays.
		accountSpinner = (Spinner) findViewById(R.id.oy);
		if (accountSpinner != null) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, AppContext
							.getHolderCodes(2));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(adapter);
			accountSpinner
					.setOnItemSelectedListener(new AccountSelectedListener(this));
		}

		// The price box accepts only unsigned decimals, and losing focus asks for a new quote at
		// the typed price.
		priceInput = (EditText) findViewById(R.id.s);
		priceInput.addTextChangedListener(new PriceTextWatcher(this));
		priceInput.setKeyListener(new PriceKeyListener(this));
		priceInput.setOnFocusChangeListener(new PriceFocusListener(this));
		priceInput.setOnTouchListener(new PriceTouchListener(this));

		availableLabel = (TextView) findViewById(R.id.qX);
		setupPriceTypeSpinner();
		stockInfoInput = (EditText) findViewById(R.id.gY);
		stockInfoInput.setOnClickListener(actionListener);
		stockInfoInput.addTextChangedListener(new InputTextWatcher(this, (byte) 0));

		amountInput = (EditText) findViewById(R.id.gy);
		amountInput.addTextChangedListener(new InputTextWatcher(this, (byte) 0));
		if (amountInput != null) {

			if (isBuyMode()) {
				amountInput.setHint(ResourceHelper.getString(R.string.bV));
			} else {
				amountInput.setHint(ResourceHelper.getString(R.string.bT));
			}
		}
		amountInput.setOnTouchListener(new AmountTouchListener(this));

		TextView inputHint = (TextView) findViewById(R.id.sf);
		if (inputHint != null) {
			inputHint.setOnClickListener(actionListener);
			if (isBuyMode()) {
				inputHint.setText("可买数量:");
			} else {
				inputHint.setText("可卖数量:");
			}
		}

		// Only types 12 and 13 show the seat and agreement number boxes, filled from the stored
		// "JY_XWH" and "JY_YDBH"; for other types those fields stay null and prepareOrder sends
		// empty strings.
		intentPanel = (LinearLayout) findViewById(R.id.lB);
		if (tradeType == 13
				|| tradeType == 12) {
			intentPanel.setVisibility(View.VISIBLE);
			seatNoInput = (EditText) findViewById(R.id.fT);
			reserveNoInput = (EditText) findViewById(R.id.ho);
			seatNoInput.setText(PrefsStore.getString("JY_XWH"));
			reserveNoInput.setText(PrefsStore.getString("JY_YDBH"));
		} else {
			intentPanel.setVisibility(View.GONE);
		}

		actionButton = (Button) findViewById(R.id.bl);
		actionButton.setOnClickListener(actionListener);
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(actionListener);
		if (isBuyMode()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}
		availableQtyView = (TextView) findViewById(R.id.se);
		availableFundView = (TextView) findViewById(R.id.si);
		bindRowViews();

		priceColors = new int[] { Color.GREEN, Color.WHITE, Color.RED };
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected final void requireLogin() {

	}

	/**
	 * Resets the stored code, the ten levels, the text boxes and the highlights. It also resets
	 * the price box to "0", which requestOrderInfo treats as no price.
	 */
	@Override
	public final void onRefresh() {
		// 数据清空。包括5档行情，资金、股份信息和输入
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");

		// Colour index 1 selects black in updateQuoteViews, so a cleared level shows "---" in
		// black.
		for (int i = 0; i < 10; i++) {
			hqPrices[i] = "";
			hqAmounts[i] = "";
			hqColorIndexes[i] = 1;
		}
		stockCode = "";
		stockInfoInput.setText("");
		amountInput.setText("");
		priceInput.setText("0");
		availableQtyView.setText("");
		availableFundView.setText("");
		updateQuoteViews(hqPrices, hqAmounts, hqColorIndexes, "", "股");
		// In intention mode the seat and agreement numbers are cleared both on screen and in
		// preferences.
		if (intentMode) {
			seatNoInput.setText("");
			reserveNoInput.setText("");
			PrefsStore.putString("JY_XWH", "");
			PrefsStore.putString("JY_YDBH", "");
		}
		resetRowBackgrounds();
	}

	/**
	 * The screen is cleared before pausing, so a later onResume shows a code only if the
	 * preferences were given one in between.
	 */
	@Override
	protected void onPause() {
		onRefresh();
		super.onPause();
		if (finishOnPause) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs again here, then the code is taken from preferences when none is set.
		initView();
		pendingCount = PrefsStore.getInt("HQ_FROM");

		if (StringUtils.isEmpty(stockCode)) {
			stockCode = PrefsStore.getString("HQ_STOCKCODE");
			stockName = PrefsStore.getString("HQ_STOCKNAME");
		}

		tradeType = PrefsStore.getInt("JY_MM");

		resetRowBackgrounds();

		// The timed refresh runs only when refresh is enabled and a code is present; otherwise the
		// lifecycle is stopped so no stale task keeps running.
		if (AppConfig.isQuoteRefreshEnabled() && stockInfoInput != null
				&& !StringUtils.isEmpty(stockCode)) {
			lifecycle.register(stockInfoInput, refreshTask);
			lifecycle.start();
		} else {
			lifecycle.stop();
		}
		// With a code present, it is shown and a full reset request is sent, which rebuilds the
		// price types and shows loading.
		if (stockInfoInput != null && !StringUtils.isEmpty(stockCode)) {
			SpannableString stockInfo = new SpannableString(stockCode + "\t"
					+ stockName);
			stockInfo.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode
					.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			stockInfoInput.setText(stockInfo);
			requestOrderInfo(true, true);
		}
	}

	/** The price the last quote request asked (empty for the market price). */
	String priceValue;

	/** Builds both forms of the order from the pad: the limit order and the market-price order. */
	static void prepareOrder(JY_RZRQ_TradeActivity a) {
		// Math.max guards the spinner's -1 position when nothing is selected, so the first holder
		// code is used.
		String holder = AppContext.getHolderCodes(2) == null ? "" : AppContext.getHolderCodes(2)[Math.max(0,
				a.accountSpinner.getSelectedItemPosition())];
		a.buyRequest = new LimitOrderProtocol("rzrq_wtqr");
		a.sellRequest = new MarketOrderProtocol("rzrq_sj_wtqr");
		// Both orders get identical fields; only the market-price one gets the price type below.
		for (OrderProtocol o : new OrderProtocol[] {
				a.buyRequest, a.sellRequest }) {
			o.market = a.marketCode;
			o.holder = holder;
			o.fundAccount = AppContext.getAccountNo(2);
			o.tradeType = getTradeCode(a.tradeType);
			o.side = a.isBuyMode() || a.tradeType == 20 ? "B" : "S";
			o.code = a.stockCode;
			o.qty = NumberUtils.toInt(a.amountInput.getText().toString().trim());
			// The text goes through a float and back to a string, so "10.5" becomes 10.5. Text
			// that does not parse sends 0.
			o.price = Double.parseDouble(String.valueOf(NumberUtils.toFloat(a.priceInput.getText().toString().trim())));
			o.branchNo = AppContext.getBranchCode(2);
			o.sessionId = AppContext.getSessionId(2);
			o.seat = a.seatNoInput == null ? "" : a.seatNoInput.getText().toString();
			o.agreementNo = a.reserveNoInput == null ? "" : a.reserveNoInput.getText().toString();
		}
		// The value row of the options at the selected position becomes the market-price order's
		// price type; without options it is left unset.
		if (a.spinnerOptions != null) {
			a.sellRequest.priceType = a.spinnerOptions[1][a.priceTypeSpinner.getSelectedItemPosition()];
		}
	}

	/** The pad's replies: 0 the quote of the code, 1 the order. */
	static final class TradeRequestCallback extends RequestCallback<JY_RZRQ_TradeActivity> {
		private final int tag;

		TradeRequestCallback(Activity activity, JY_RZRQ_TradeActivity owner, int tag) {
			super(activity, owner);
			this.tag = tag;
		}

		/**
		 * When JY_RZRQ_LoginActivity.refused returns true for the reply, nothing else happens.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			// Tag 0 is a quote reply: the market code is stored before onQueryResult, so a
			// following order uses the reply's market.
			if (tag == 0) {
				StockQueryProtocol quote = (StockQueryProtocol) ptl;
				if (quote.count > 0) {
					owner.marketCode = quote.getMarketCode(0);
				}
				owner.onQueryResult(quote);
			} else {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号："
						+ ((OrderProtocol) ptl).orderId, "确定", null, null, null);
			}
		}

		/**
		 * Any status report removes the loading indicator, so a failed request does not leave it
		 * shown.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Kept by the pad for the order's reply. */
	static final class TradeCallback {
		TradeCallback(JY_RZRQ_TradeActivity activity, byte unused) {
		}
	}

	/** The timed refresh of the quote of the code on the pad. */
	static final class RefreshRunnable implements Runnable {
		private final JY_RZRQ_TradeActivity activity;

		RefreshRunnable(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Skips the request when no code is set, so a refresh after onRefresh sends nothing.
		 */
		@Override
		public void run() {
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.requestOrderInfo(false, false);
			}
		}
	}

	/** A row of the five levels puts its price into the price box. */
	static final class RowClickListener implements View.OnClickListener {
		private final JY_RZRQ_TradeActivity activity;

		RowClickListener(JY_RZRQ_TradeActivity activity, byte unused) {
			this.activity = activity;
		}

		/**
		 * Only the tapped row is highlighted, and only when its price is a real value rather than
		 * empty or "---".
		 */
		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.resetRowBackgrounds();
			for (int i = 0; i < activity.rowLayouts.length; i++) {
				String price = activity.hqPrices[i];
				if (activity.rowLayouts[i] == v && !StringUtils.isEmpty(price) && !price.equals("---")) {
					v.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
					// The price is not copied while a market-price option is selected, because the
					// price box is disabled then.
					if (!activity.isCreditOptionEnabled()) {
						activity.priceInput.setText(price);
					}
				}
			}
		}
	}

	/** "意向单": the intention orders (1219). */
	static final class IntentClickListener implements View.OnClickListener {
		private final JY_RZRQ_TradeActivity activity;

		IntentClickListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(1219, null, -1, false);
		}
	}

	/** The title's holdings button: positions (1243) or the target securities (1238) of the trade type. */
	static final class BackButtonClickListener implements View.OnClickListener {
		private final JY_RZRQ_TradeActivity activity;

		BackButtonClickListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onViewAttached(v);
		}
	}

	/** A price type chosen: the price box is needed only for a limit price. */
	static final class SecondOptionSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_RZRQ_TradeActivity activity;

		SecondOptionSelectedListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Disables the price box whenever the selected option has a non-empty value, the same test
		 * isCreditOptionEnabled uses.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (activity.priceInput != null) {
				activity.priceInput.setEnabled(!activity.isCreditOptionEnabled());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** Another shareholder account chosen: the quote of its market is asked. */
	static final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_RZRQ_TradeActivity activity;

		AccountSelectedListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Asks for a quote with the new account but without resetting the price types; nothing is
		 * sent until a code is set and dataReady is true.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (activity.dataReady && !StringUtils.isEmpty(activity.stockCode)) {
				activity.requestOrderInfo(true, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * The code box opens the code picker (the picked code's quote is asked), "重填" clears the pad,
	 * and the confirm button asks to confirm the order before it goes out.
	 */
	static final class ActionClickListener implements View.OnClickListener {
		private final JY_RZRQ_TradeActivity activity;

		ActionClickListener(JY_RZRQ_TradeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			if (v == activity.actionButton) {
				activity.onRefresh();
			} else if (v == activity.confirmButton) {
				// The order is checked before confirmation: a missing code is refused first. A
				// quantity that is empty, not a number or at most zero then gives toInt 0 or less
				// and is refused.
				if (StringUtils.isEmpty(activity.stockCode)) {
					DialogUtil.showConfirm(activity, "交易提示", "请输入证券代码", "确定", null, null, null);
				} else if (NumberUtils.toInt(activity.amountInput.getText().toString().trim()) <= 0) {
					DialogUtil.showConfirm(activity, "交易提示", "请输入委托数量", "确定", null, null, null);
				} else {
					DialogUtil.showConfirm(activity, activity.getTradeTitle(),
							activity.getTradeTitle() + " " + activity.stockCode + " " + activity.stockName + "\n委托价格："
									+ activity.priceInput.getText() + "\n委托数量：" + activity.amountInput.getText(),
							"确定", "取消", new OrderConfirmListener(activity), null);
				}
			} else {
				// Any other view using this listener, the code box or the label beside the
				// quantity, opens the code picker.
				StockPickerDialog picker = new StockPickerDialog(activity);
				picker.setOnPickListener(new StockPickListener(activity));
				picker.show();
			}
		}
	}

	/** "确定" on the order confirmation: the order goes out. */
	static final class OrderConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_TradeActivity activity;

		OrderConfirmListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.sendTradeRequest();
		}
	}

	/** A code entered in the picker: the pad asks its quote. */
	static final class StockPickListener implements StockPickerDialog.OnPickListener {
		private final JY_RZRQ_TradeActivity activity;

		StockPickListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Stores the picked code with market and status 0, then sends a full reset request.
		 * marketCode is corrected from the reply when the quote has a record.
		 */
		@Override
		public void onPick(String code) {
			if (activity.stockCode == null) {
				activity.stockCode = "";
			}
			activity.notifyCode((short) 0, code, "", (short) 0);
			activity.requestOrderInfo(true, true);
		}
	}

	static final class PriceTextWatcher implements TextWatcher {
		PriceTextWatcher(JY_RZRQ_TradeActivity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Each edit of the price box counts as user activity for AdviserUtil.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			AdviserUtil.onUserAction();
		}
	}

	static final class InputTextWatcher implements TextWatcher {
		InputTextWatcher(JY_RZRQ_TradeActivity activity, byte unused) {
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

	/** Prices are decimal numbers. */
	static final class PriceKeyListener extends DigitsKeyListener {
		PriceKeyListener(JY_RZRQ_TradeActivity activity) {
			// false disallows a sign and true allows one decimal point, so only unsigned decimals
			// can be typed.
			super(false, true);
		}
	}

	/** Leaving the price box asks the quantities again at the new price. */
	static final class PriceFocusListener implements View.OnFocusChangeListener {
		private final JY_RZRQ_TradeActivity activity;

		PriceFocusListener(JY_RZRQ_TradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && activity.dataReady && !StringUtils.isEmpty(activity.stockCode)) {
				activity.requestOrderInfo(false, false);
			}
		}
	}

	static final class PriceTouchListener implements View.OnTouchListener {
		PriceTouchListener(JY_RZRQ_TradeActivity activity) {
		}

		/**
		 * Returning false lets the box handle the touch normally after the activity is recorded.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			return false;
		}
	}

	static final class AmountTouchListener implements View.OnTouchListener {
		AmountTouchListener(JY_RZRQ_TradeActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			return false;
		}
	}
}
