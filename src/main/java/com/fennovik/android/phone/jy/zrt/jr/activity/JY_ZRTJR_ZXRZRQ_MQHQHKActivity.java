/*
 * Runs a credit-trading order screen in two modes, chosen by "JY_MM" in Globals.PrefsStore: 0x14
 * buys securities to return securities, with the code held in buyCode, and 0x15 sells securities
 * to repay, with the code held in stockCode. onResume reloads the code, contract number and
 * amounts still owed from the prefs store, picks the account entry and calls queryStockInfo. Its
 * reply (TradeResponseListener tag 0) reaches handleQueryResult, which fills the code field, the
 * available quantity and the ten quote rows through showQuotes. The confirm button checks the form
 * and builds both a limit order and a market order, and the confirmation dialog sends one of them
 * through sendConfirmedOrder (tag 1). onRefresh empties the fields and the prefs keys they came
 * from, and busy blocks queries while a risk disclosure waits to be signed (tag 2) or declined.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.fennovik.android.phone.SessionKeeper;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.AppConstants;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.history.StockHistory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.StockInfoProtocol;
import com.fennovik.common.protocol.trade.factory.OrderFactory;

import custom.android.widget.ToastUtil;

/**
 * Serves as the click listener for the stock field, the cancel and confirm buttons and both
 * quantity labels. onClick has branches only for the first three, so a click on a label reports
 * nothing beyond the user action.
 */
public class JY_ZRTJR_ZXRZRQ_MQHQHKActivity extends JYBaseActivity implements android.view.View.OnClickListener {
	private LinearLayout bottomPanel;
	private TextView availableView;
	private TextView remainView;
	private TextView unitSuffix;
	private Button cancelButton;
	Button confirmButton;
	EditText countInput;
	EditText contractInput;
	TextView limitLabel;
	/**
	 * Contract number read from "JY_ZRTCJ_HYBH" in initViews; the contractInput text is what gets
	 * sent, and this field only mirrors it.
	 */
	private String contractNo;
	/**
	 * Quantity still owed, from "YHSL"; buy mode shows it in remainView, while remainAmount
	 * ("YHJE") is shown in sell mode.
	 */
	private String remainQty;
	private String remainAmount;
	/**
	 * Exchange code from "JYSDM"; onResume uses it only to move the account spinner to the entry
	 * with the same market code.
	 */
	private String marketCode;

	/**
	 * While true, queryStockInfo returns at once. It is set by showRiskDisclosure and cleared by
	 * onResume, onRefresh, a refused reply, declining the disclosure or the signing reply.
	 */
	boolean busy;

	private String stockName;
	private String priceHint;

	private boolean hasExtra;
	private EditText extraInput;
	private int[] colors;

	/**
	 * Two parallel arrays indexed by the price-type spinner position: [0] holds the labels shown
	 * and [1] the order-type codes sent. A non-empty [1] entry marks a market-price type.
	 */
	private String[][] priceTypeOptions;
	Spinner priceTypeSpinner;
	short marketFlag;
	int jyMode;
	/**
	 * Security code for mode 0x14, read from "CODE" on each onResume; mode 0x15 uses stockCode
	 * instead.
	 */
	String buyCode;
	private short priceFlag;
	/**
	 * Security code for mode 0x15, and also the field where every query reply stores its code,
	 * whatever the mode.
	 */
	String stockCode;
	EditText stockInput;
	EditText priceEdit;
	private Spinner marketSpinner;
	private int retryCount = 0;

	private static final int DISPLAY_MODE = AppConstants.NEW_WT;
	// 买入模式
	private boolean buyMode = true;

	private boolean wasPaused = false;
	String stockNameText;
	private String[] spnSecondOption = {"限价委托", "市价委托"};

	int dialogShowing = 0;
	String tradeUnit = "";
	int pendingRequests = 0;
	int tvQuotePrices = 0;

	/**
	 * Its click only reports user activity.
	 */
	SecondOptionListener layoutSecondOption = new SecondOptionListener(this, (byte) 0);
	/**
	 * Built in onClick before the confirmation dialog and sent by sendConfirmedOrder when the
	 * price type is not a market one; pendingMarketOrder covers the other case.
	 */
	OrderProtocol pendingOrder = null;
	MarketOrderProtocol pendingMarketOrder = null;
	boolean resetPending = false;
	/**
	 * False only between a selectMarket call that moves the account spinner and the listener
	 * callback that move causes. MarketSelectedListener then takes the callback as consumed, so
	 * moving the spinner from code does not fire a second query.
	 */
	boolean selectionSynced = true;

	boolean queryEnabled = true;
	/**
	 * Set by onPause so that the onRefresh it runs keeps the contract number and amount owed;
	 * onRefresh clears it again, so it covers one call only.
	 */
	private boolean keepInput = false;
	/**
	 * The watchers are held in fields so that the remove-then-add pairs in initViews and onResume
	 * act on the same instance and never stack a second copy.
	 */
	private final TextWatcher priceWatcher = new PriceTextWatcher(this);
	private final TextWatcher stockWatcher = new InputTextWatcher(this, (byte) 0);
	private final TextWatcher countWatcher = new InputTextWatcher(this, (byte) 0);

	/**
	 * Mode 0x14 counts as buying and 0x15 as selling; 0x10, 0x12 and 0x0E also count as buying.
	 * This is separate from buyMode, which only loadData and onResume set.
	 */
	final boolean isBuyMode() {
		if (jyMode == 0x10 || jyMode == 0x12 || jyMode == 0x14 || jyMode == 0x0E) {
			return true;
		}
		return false;
	}

	/**
	 * A market price needs both the cX switch at 1 and a non-empty type code in
	 * priceTypeOptions[1] at the selected position. With the switch at 0 the answer is always
	 * false, and initPriceSpinner also disables the spinner in that case.
	 */
	final boolean isMarketPrice() {
		if (ResUtil.getInteger(R.dimen.cX) == 1) {
			int pos = priceTypeSpinner.getSelectedItemPosition();
			if (priceTypeOptions != null && !StringUtils.isEmpty(priceTypeOptions[1][pos])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts with ten empty quote slots and colour index 0. showQuotes maps index 0 to green;
	 * onRefresh later resets the slots to index 1, which is black.
	 */
	public JY_ZRTJR_ZXRZRQ_MQHQHKActivity() {
		currentIndex = 1305;
		setBottomEnabled(false);
		pendingFlags = Globals.PrefsStore.getInt("GO");
		quotePrices = new String[10];
		quoteAmounts = new String[10];
		quoteColorIndex = new int[10];
		for (int i = 0; i < 10; i++) {
			quotePrices[i] = "";
			quoteAmounts[i] = "";
			quoteColorIndex[i] = 0;
		}
		quotesReady = false;
		quotesRequested = false;
		lastPriceText = "";
	}

	// Sends the confirmed order, as market order or as limit order, then clears the form
	static void sendConfirmedOrder(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
		// Whether the market or the limit order object goes out is decided by isMarketPrice when
		// "确定" is pressed, not when the orders were built. onRefresh runs as soon as the request
		// is handed off, before the tag 1 reply shows the order number.
		startWaiting(activity);
		if (activity.isMarketPrice()) {
			JyRequestSender.sendMarketOrder(activity.pendingMarketOrder, new TradeResponseListener(activity, activity, 1));
		} else {
			JyRequestSender.sendLimitOrder(activity.pendingOrder, new TradeResponseListener(activity, activity, 1));
		}
		activity.onRefresh();
	}

	/**
	 * Always returns true; MarketSelectedListener calls it to use up the single callback caused by
	 * selectMarket.
	 */
	static boolean markSelectionSynced(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
		activity.selectionSynced = true;
		return true;
	}

	/**
	 * busy stays set while the risk disclosure is shown, so queryStockInfo does nothing until
	 * onResume or onRefresh clears it.
	 */
	static void showRiskDisclosure(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, String message, String agreementCode) {
		activity.busy = true;
		// "确定" passes agreementCode to signRiskAgreement, and "取消" clears busy and the whole form
		// through RiskCancelListener.
		activity.showAlertDialog("风险揭示书", message, "确定", "取消",
				new RiskConfirmListener(activity, agreementCode), new RiskCancelListener(activity));
	}

	/**
	 * The static helpers from here on let the nested listener classes reach private members of the
	 * activity.
	 */
	static void updateAvailableText(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, String maxQty, String availableShares,
			String availableFunds) {
		activity.setAvailableText(maxQty, availableShares, availableFunds);
	}

	/**
	 * Passes reset false, so the selected account and price type are kept and the typed price is
	 * sent.
	 */
	static void refreshStockInfo(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, boolean showLoading) {
		activity.queryStockInfo(showLoading, false);
	}

	static void updateQuotes(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, String[] prices, String[] amounts,
			int[] colors, String fallbackPrice, String unit, String hint) {
		activity.showQuotes(prices, amounts, colors, fallbackPrice, unit, hint);
	}

	// Signs the risk disclosure agreement
	static void signRiskAgreement(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, String agreementCode) {
		// The signing request uses account and account type index 1, while quote queries use index
		// 2. Its reply, tag 2, clears busy and queries again without the loading indicator.
		startWaiting(activity);
		String account = AppContext.getAccount(1);
		String fundAccount = AppContext.getFundAccount();
		String accountType = AppContext.getAccountType(1);
		SessionKeeper.refresh();
		AgreementRequestSender.sign("Z", account, fundAccount, accountType, "", "A", agreementCode,
				new TradeResponseListener(activity, activity, 2), "ts_xyqs", 1);
	}

	static void applyMarket(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, String marketType) {
		activity.selectMarket(marketType);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cC;
	}

	/**
	 * Runs when the view is attached: it clears the form, stores the mode under "JY_HOME", sets
	 * "JY_RZRQ_HYFX" to "1" only for 0x14, stores item 1305 and navigates to entry 1287.
	 */
	@Override
	protected final void onViewAttached(android.view.View view) {
		AdviserUtil.onUserAction();
		onRefresh();
		Globals.PrefsStore.putInt("JY_HOME", jyMode);
		if (jyMode == 0x14) {
			Globals.PrefsStore.putString("JY_RZRQ_HYFX", "1");
		} else {
			Globals.PrefsStore.putString("JY_RZRQ_HYFX", "0");
		}
		Globals.PrefsStore.putInt("ITEM_ID", 1305);
		navigate(1287, Globals.PrefsStore, -1, false);
	}

	/**
	 * Relabels the toggle for the two modes; any other mode keeps the layout's own text.
	 */
	@Override
	protected final void initView() {
		super.initView();
		jyMode = Globals.PrefsStore.getInt("JY_MM");
		if (0x14 == jyMode) {
			toggleButton.setText("约定买券还券");
		} else if (0x15 == jyMode) {
			toggleButton.setText("约定卖券还款");
		}
		titleRightButton.setText("约定合约");
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.onUserAction();
		super.onTitleClick(view);
		hideKeyboard(priceEdit);
	}

	/**
	 * Only 0x14 and 0x15 set buyMode; any other mode leaves its last value, which starts out true.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		jyMode = Globals.PrefsStore.getInt("JY_MM");
		if (jyMode == 0x14) {
			buyMode = true;
		} else if (jyMode == 0x15) {
			buyMode = false;
		}
		initViews();
		colors = new int[] { 0x0FF00FF00, 0x0FFFFFFFF, 0x0FFFF0000 };
	}

	/**
	 * priceViews, rowLayouts and quotePrices share indexes 0 to 9, so row i shows price i and
	 * QuoteRowClickListener reads price i for row i.
	 */
	TextView[] priceViews = new TextView[10];
	QuoteRowClickListener layoutQuotes = new QuoteRowClickListener(this, (byte) 0);

	android.widget.LinearLayout[] rowLayouts = new android.widget.LinearLayout[10];

	/**
	 * Called from loadData and again from every onResume, so every listener here is set again each
	 * time and must tolerate that.
	 */
	protected void initViews() {
		marketSpinner = ((Spinner) findViewById(R.id.oy));
		if (marketSpinner != null) {
			// If no shareholder labels exist, the spinner gets an empty adapter instead of a null
			// array.
			String[] markets = AppContext.getShareholderLabels();
			if (markets == null) {
				markets = new String[0];
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, markets);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			marketSpinner.setAdapter(adapter);
			marketSpinner.setOnItemSelectedListener(new MarketSelectedListener(this));
		}

		// When a contract number is stored, it is shown in black, and remainView gets remainQty.
		// During onResume that is still the value from the previous visit, because remainQty is
		// reloaded only after initViews returns.
		contractNo = Globals.PrefsStore.getString("JY_ZRTCJ_HYBH");
		remainAmount = Globals.PrefsStore.getString("YHJE");
		contractInput = (EditText) findViewById(R.id.hp);
		remainView = (TextView) findViewById(R.id.sG);
		// Any exception while showing the contract is printed, and view setup goes on.
		try {
			if (!StringUtils.isEmpty(contractNo)) {
				SpannableString span = new SpannableString(contractNo);
				span.setSpan(new ForegroundColorSpan(0x0FF000000), 0, contractNo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contractInput.setText(span);
				remainView.setText(remainQty);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		priceEdit = (EditText) findViewById(R.id.s);
		// Removing before adding keeps exactly one price watcher however often initViews runs.
		priceEdit.removeTextChangedListener(priceWatcher);
		priceEdit.addTextChangedListener(priceWatcher);
		priceEdit.setKeyListener(new PriceKeyListener(this));
		priceEdit.setOnFocusChangeListener(new PriceFocusListener(this));
		priceEdit.setOnTouchListener(new PriceTouchListener(this));

		limitLabel = (TextView) findViewById(R.id.qX);
		// Must come after marketSpinner is bound, because with the cX switch at 1 initPriceSpinner
		// reads the selected account position.
		initPriceSpinner();

		stockInput = (EditText) findViewById(R.id.gY);
		// Only sell mode makes the stock field open the picker and watches its text; in buy mode
		// the code comes from the prefs store and onResume disables the field.
		if (0x15 == jyMode) {
			stockInput.setOnClickListener(this);
			stockInput.removeTextChangedListener(stockWatcher);
			stockInput.addTextChangedListener(stockWatcher);
		}
		stockInput.setOnTouchListener(new StockCodeTouchListener(this));

		countInput = (EditText) findViewById(R.id.gy);
		if (countInput != null) {
			if (isBuyMode()) {
				countInput.setHint(ResUtil.getString(R.string.bV));
			} else {
				countInput.setHint(ResUtil.getString(R.string.bT));
			}
		}
		countInput.setOnTouchListener(new QuantityTouchListener(this));

		TextView quantityLabel = (TextView) findViewById(R.id.sf);
		if (quantityLabel != null) {
			quantityLabel.setOnClickListener(this);
			if (isBuyMode()) {
				quantityLabel.setText("可买数量:");
			} else {
				quantityLabel.setText("可卖数量:");
			}
		}

		// The bottom panel is always hidden here.
		bottomPanel = (LinearLayout) findViewById(R.id.lB);
		bottomPanel.setVisibility(View.GONE);
		cancelButton = (Button) findViewById(R.id.bl);
		cancelButton.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(this);

		if (isBuyMode()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}

		availableView = (TextView) findViewById(R.id.se);
		bindRowViews();
	}

	/**
	 * Binds ten price cells and ten row layouts in display order. All rows share one click
	 * listener, and the loop runs over the ten entries of priceViews.
	 */
	private void bindRowViews() {
		priceViews[0] = ((TextView) findViewById(R.id.cN));
		priceViews[1] = ((TextView) findViewById(R.id.cO));
		priceViews[2] = ((TextView) findViewById(R.id.cP));
		priceViews[3] = ((TextView) findViewById(R.id.cQ));
		priceViews[4] = ((TextView) findViewById(R.id.cR));
		priceViews[5] = ((TextView) findViewById(R.id.nQ));
		priceViews[6] = ((TextView) findViewById(R.id.nR));
		priceViews[7] = ((TextView) findViewById(R.id.nS));
		priceViews[8] = ((TextView) findViewById(R.id.nT));
		priceViews[9] = ((TextView) findViewById(R.id.nU));
		rowLayouts[0] = ((android.widget.LinearLayout) findViewById(R.id.kL));
		rowLayouts[1] = ((android.widget.LinearLayout) findViewById(R.id.kM));
		rowLayouts[2] = ((android.widget.LinearLayout) findViewById(R.id.kN));
		rowLayouts[3] = ((android.widget.LinearLayout) findViewById(R.id.kO));
		rowLayouts[4] = ((android.widget.LinearLayout) findViewById(R.id.kP));
		rowLayouts[5] = ((android.widget.LinearLayout) findViewById(R.id.lc));
		rowLayouts[6] = ((android.widget.LinearLayout) findViewById(R.id.ld));
		rowLayouts[7] = ((android.widget.LinearLayout) findViewById(R.id.le));
		rowLayouts[8] = ((android.widget.LinearLayout) findViewById(R.id.lf));
		rowLayouts[9] = ((android.widget.LinearLayout) findViewById(R.id.lg));
		for (int i = 0; i < priceViews.length; i++)
			rowLayouts[i].setOnClickListener(layoutQuotes);
	}

	/**
	 * Sets all ten rows back to white, removing the highlight that QuoteRowClickListener puts on a
	 * chosen row.
	 */
	final void resetRowColors() {
		rowLayouts[0].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[1].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[2].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[3].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[4].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[5].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[6].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[7].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[8].setBackgroundColor(0x0FFFFFFFF);
		rowLayouts[9].setBackgroundColor(0x0FFFFFFFF);
	}

	/**
	 * Side code sent in queries and orders: 0x14 gives "BQ", 0x15 gives "SQ", and any other mode
	 * gives "".
	 */
	private static String toSideCode(int mode) {
		String code = "";
		if (mode == 0x14) {
			code = "BQ";
		} else if (mode == 0x15) {
			code = "SQ";
		}
		return code;
	}

	/**
	 * Keeps primary unless it is empty or "---", then takes the first valid one of second and
	 * third, or else fallback. Example: ("", "---", "10.50", "0") returns "10.50", and ("", "",
	 * "---", "0") returns "0".
	 */
	private static String pickFirstValid(String primary, String second, String third, String fallback) {
		if (StringUtils.isEmpty(primary) || primary.equals("---")) {
			if (!StringUtils.isEmpty(second) && !second.equals("---")) {
				primary = second;
			} else if (!StringUtils.isEmpty(third) && !third.equals("---")) {
				primary = third;
			} else {
				primary = fallback;
			}
		}
		return primary;
	}

	// Selects the market spinner entry whose market code matches, the first entry if none does
	private void selectMarket(String marketType) {
		// Codes come from AppContext.getMarketCodes(2), matched against the current spinner
		// position. Example: codes {"1","0"}, spinner at 0 and marketType "0" move the spinner to
		// 1 and set selectionSynced false; an unknown type such as "null" (what classifyMarket
		// gives for a non-numeric code) moves it to 0. If there are no codes, nothing changes.
		int pos = marketSpinner.getSelectedItemPosition();
		String[] codes = AppContext.getMarketCodes(2);
		if (codes != null && codes.length != 0) {
			if (!marketType.equals(codes[pos])) {
				int match = 0;
				for (int i = 0; i < codes.length; i++) {
					if (marketType.equals(codes[i])) {
						match = i;
						break;
					}
				}
				pos = match;
			}
			if (marketSpinner.getSelectedItemPosition() != pos) {
				selectionSynced = false;
				marketSpinner.setSelection(pos);
				marketSpinner.invalidate();
			} else {
				selectionSynced = true;
			}
		}
	}

	/**
	 * Buy mode shows maxQty and sell mode shows availableShares; availableFunds is only printed.
	 * An empty value shows "0".
	 */
	private void setAvailableText(String maxQty, String availableShares, String availableFunds) {
		// With nothing known, the field reads "0" rather than staying empty.
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", new Object[] { maxQty, availableShares, availableFunds }));
		if (isBuyMode()) {
			if (StringUtils.isEmpty(maxQty)) {
				availableView.setText("0");
			} else {
				availableView.setText(maxQty);
			}
		} else if (StringUtils.isEmpty(availableShares)) {
			availableView.setText("0");
		} else {
			availableView.setText(availableShares);
		}
	}

	/**
	 * Ten quote prices shared with QuoteRowClickListener. When the price box is filled
	 * automatically, buy mode prefers slot 5 and sell mode prefers slot 0.
	 */
	String[] quotePrices;
	private String[] quoteAmounts;
	private int[] quoteColorIndex;
	private boolean quotesReady;
	private boolean quotesRequested;
	/**
	 * Price text last sent or last filled in automatically; PriceFocusListener compares the box
	 * against it to decide whether to query again.
	 */
	String lastPriceText;

	/**
	 * All three arrays need at least ten entries, and each colour value must be 0, 1 or 2 to index
	 * palette. The arrays are stored by reference, so onRefresh, which passes the activity's own
	 * arrays, ends up writing into the same objects.
	 */
	private void showQuotes(String[] prices, String[] amounts, int[] colors, String fallbackPrice, String unit,
			String hint) {
		for (int i = 0; i < amounts.length; i++) {
			System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s",
					new Object[] { Integer.valueOf(i), prices[i], Integer.valueOf(i), Integer.valueOf(colors[i]), Integer.valueOf(i),
							amounts[i] }));
		}
		// A price hint is kept only in mode 0; in 0x14 and 0x15 it is always cleared.
		if (jyMode == 0 && !StringUtils.isEmpty(hint)) {
			priceHint = hint;
		} else {
			priceHint = null;
		}
		// Colour index 0 is green, 1 is black and 2 is red; any empty price or amount cell shows
		// "---".
		int[] palette = { 0x0FF00FF00, 0x0FF000000, 0x0FFFF0000 };
		quoteColorIndex = colors;
		quotePrices = prices;
		quoteAmounts = amounts;
		TextView unitLabel = (TextView) findViewById(R.id.sg);
		if (unitLabel != null) {
			unitLabel.setText(unit);
		}
		priceViews[0].setSelected(true);
		if (StringUtils.isEmpty(prices[0])) {
			priceViews[0].setText("---");
		} else {
			priceViews[0].setText(prices[0]);
		}
		priceViews[0].setTextColor(palette[colors[0]]);
		TextView amount1 = (TextView) findViewById(R.id.cI);
		amount1.setSelected(true);
		if (StringUtils.isEmpty(amounts[0])) {
			amount1.setText("---");
		} else {
			amount1.setText(amounts[0]);
		}
		priceViews[1].setSelected(true);
		if (StringUtils.isEmpty(prices[1])) {
			priceViews[1].setText("---");
		} else {
			priceViews[1].setText(prices[1]);
		}
		priceViews[1].setTextColor(palette[colors[1]]);
		TextView amount2 = (TextView) findViewById(R.id.cJ);
		amount2.setSelected(true);
		if (StringUtils.isEmpty(amounts[1])) {
			amount2.setText("---");
		} else {
			amount2.setText(amounts[1]);
		}
		priceViews[2].setSelected(true);
		if (StringUtils.isEmpty(prices[2])) {
			priceViews[2].setText("---");
		} else {
			priceViews[2].setText(prices[2]);
		}
		priceViews[2].setTextColor(palette[colors[2]]);
		TextView amount3 = (TextView) findViewById(R.id.cK);
		amount3.setSelected(true);
		if (StringUtils.isEmpty(amounts[2])) {
			amount3.setText("---");
		} else {
			amount3.setText(amounts[2]);
		}
		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtils.isEmpty(prices[3])) {
				priceViews[3].setText("---");
			} else {
				priceViews[3].setText(prices[3]);
			}
			priceViews[3].setTextColor(palette[colors[3]]);
		}
		TextView amount4 = (TextView) findViewById(R.id.cL);
		amount4.setSelected(true);
		if (amount4 != null) {
			if (StringUtils.isEmpty(amounts[3])) {
				amount4.setText("---");
			} else {
				amount4.setText(amounts[3]);
			}
		}
		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtils.isEmpty(prices[4])) {
				priceViews[4].setText("---");
			} else {
				priceViews[4].setText(prices[4]);
			}
			priceViews[4].setTextColor(palette[colors[4]]);
		}
		TextView amount5 = (TextView) findViewById(R.id.cM);
		amount5.setSelected(true);
		if (amount5 != null) {
			if (StringUtils.isEmpty(amounts[4])) {
				amount5.setText("---");
			} else {
				amount5.setText(amounts[4]);
			}
		}
		priceViews[5].setSelected(true);
		if (StringUtils.isEmpty(prices[5])) {
			priceViews[5].setText("---");
		} else {
			priceViews[5].setText(prices[5]);
		}
		priceViews[5].setTextColor(palette[colors[5]]);
		TextView amount6 = (TextView) findViewById(R.id.nL);
		amount6.setSelected(true);
		if (StringUtils.isEmpty(amounts[5])) {
			amount6.setText("---");
		} else {
			amount6.setText(amounts[5]);
		}
		priceViews[6].setSelected(true);
		if (StringUtils.isEmpty(prices[6])) {
			priceViews[6].setText("---");
		} else {
			priceViews[6].setText(prices[6]);
		}
		priceViews[6].setTextColor(palette[colors[6]]);
		TextView amount7 = (TextView) findViewById(R.id.nM);
		amount7.setSelected(true);
		if (StringUtils.isEmpty(amounts[6])) {
			amount7.setText("---");
		} else {
			amount7.setText(amounts[6]);
		}
		priceViews[7].setSelected(true);
		if (StringUtils.isEmpty(prices[7])) {
			priceViews[7].setText("---");
		} else {
			priceViews[7].setText(prices[7]);
		}
		priceViews[7].setTextColor(palette[colors[7]]);
		TextView amount8 = (TextView) findViewById(R.id.nN);
		amount8.setSelected(true);
		if (StringUtils.isEmpty(amounts[7])) {
			amount8.setText("---");
		} else {
			amount8.setText(amounts[7]);
		}
		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtils.isEmpty(prices[8])) {
				priceViews[8].setText("---");
			} else {
				priceViews[8].setText(prices[8]);
			}
			priceViews[8].setTextColor(palette[colors[8]]);
		}
		TextView amount9 = (TextView) findViewById(R.id.nO);
		amount9.setSelected(true);
		if (amount9 != null) {
			if (StringUtils.isEmpty(amounts[8])) {
				amount9.setText("---");
			} else {
				amount9.setText(amounts[8]);
			}
		}
		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtils.isEmpty(prices[9])) {
				priceViews[9].setText("---");
			} else {
				priceViews[9].setText(prices[9]);
			}
			priceViews[9].setTextColor(palette[colors[9]]);
		}
		TextView amount10 = (TextView) findViewById(R.id.nP);
		amount10.setSelected(true);
		if (amount10 != null) {
			if (StringUtils.isEmpty(amounts[9])) {
				amount10.setText("---");
			} else {
				amount10.setText(amounts[9]);
			}
		}
		// The price box is filled only for a limit type and only when it parses to 0, as after
		// onRefresh writes "0". Example: in buy mode with prices[5] = "12.30", the box becomes
		// "12.30", and lastPriceText matches it so that leaving the box does not query again.
		if (!isMarketPrice() && priceEdit != null) {
			priceEdit.getText().toString().trim();
			float typedPrice = NumberUtils.toFloat(priceEdit.getText().toString().trim());
			if (typedPrice == 0.0F) {
				if (isBuyMode()) {
					priceEdit.setText(pickFirstValid(prices[5], prices[0], fallbackPrice, "0"));
				} else {
					priceEdit.setText(pickFirstValid(prices[0], prices[5], fallbackPrice, "0"));
				}
				lastPriceText = priceEdit.getText().toString().trim();
			}
		}
	}

	/**
	 * With the cX switch at 1, the array pair depends on the market code of the selected account:
	 * "0" or "2" use em/ep, "1" or "3" use el/eo, and anything else uses ek/en. With the switch
	 * off, ek/en is used and the spinner is disabled.
	 */
	final void initPriceSpinner() {
		priceTypeSpinner = (Spinner) findViewById(R.id.oB);

		if (ResUtil.getInteger(R.dimen.cX) == 1) {
			int marketIndex = marketSpinner.getSelectedItemPosition();
			String marketType = AppContext.getMarketCodes(2)[marketIndex];
			if (marketType.equals("0") || marketType.equals("2")) {
				priceTypeOptions = new String[][] { ResUtil.getStringArray(R.array.em),
						ResUtil.getStringArray(R.array.ep) };
			} else if (marketType.equals("1") || marketType.equals("3")) {
				priceTypeOptions = new String[][] { ResUtil.getStringArray(R.array.el),
						ResUtil.getStringArray(R.array.eo) };
			} else {
				priceTypeOptions = new String[][] { ResUtil.getStringArray(R.array.ek),
						ResUtil.getStringArray(R.array.en) };
			}
		} else {
			priceTypeOptions = new String[][] { ResUtil.getStringArray(R.array.ek),
					ResUtil.getStringArray(R.array.en) };
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, priceTypeOptions[0]);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceTypeSpinner.setAdapter(adapter);
		priceTypeSpinner.setOnItemSelectedListener(new PriceTypeSelectedListener(this));
		// Selecting entry 0 resets the price type each time the spinner is rebuilt;
		// PriceTypeSelectedListener then writes "0" into the box if that entry is a market type.
		priceTypeSpinner.setSelection(0, true);

		if (ResUtil.getInteger(R.dimen.cX) == 1) {
			priceTypeSpinner.setEnabled(true);
		} else {
			priceTypeSpinner.setEnabled(false);
		}
	}

	/**
	 * onResume registers this task with lifecycle, tied to stockInput, when pushed quotes are
	 * enabled.
	 */
	Runnable refreshTask = new QuoteRefreshTask(this);

	/**
	 * Requests stock info and quotes for the current code. The result comes back through
	 * TradeResponseListener with tag 0. Nothing is sent while busy is set. With reset true,
	 * loading is cleared, market name and code are sent empty, and the price spinner is
	 * rebuilt and reset to its first entry.
	 */
	final void queryStockInfo(boolean showLoading, boolean reset) {
		// Reply handling starts in TradeResponseListener.onSuccess.
		if (busy) {
			return;
		}

		if (reset) {
			loading = false;
		}
		resetPending = reset;
		String priceText;
		// Both a market type and the "0" left by onRefresh send an empty price, which lets the
		// reply fill the box through showQuotes.
		if (isMarketPrice()) {
			priceText = "";
		} else {
			priceText = priceEdit.getText().toString().trim();
			if (priceText.equals("0")) {
				priceText = "";
			}
		}
		lastPriceText = priceText;
		// The loading indicator appears only when asked for and only in modes 0x14 and 0x15.
		if (showLoading == true && (0x14 == jyMode || 0x15 == jyMode)) {
			showLoading(this);
		}
		String orderType = null;
		if (priceTypeOptions != null) {
			orderType = priceTypeOptions[1][priceTypeSpinner.getSelectedItemPosition()];
		}
		String marketName = "";
		String marketCode = "";
		if (AppContext.getShareholderCodes() == null) {
			marketName = "";
		} else {
			// With reset, account code and market code go out empty; handleQueryResult then moves
			// the spinner to the market the reply names.
			if (!reset) {
				marketName = AppContext.getShareholderCodes()[marketSpinner.getSelectedItemPosition()];
				marketCode = AppContext.getMarketCodes(2)[marketSpinner.getSelectedItemPosition()];
			}
		}
		// The spinner is rebuilt after orderType was first read, so orderType is read again from
		// the new arrays at position 0.
		if (reset) {
			initPriceSpinner();
			priceTypeSpinner.setSelection(0, true);
			if (priceTypeOptions != null) {
				orderType = priceTypeOptions[1][priceTypeSpinner.getSelectedItemPosition()];
			}
		}
		quoteLoading = false;
		// Mode 0x14 sends buyCode and 0x15 sends stockCode; any other mode sends nothing. The "5"
		// and the contract number match the values used in the orders built in onClick.
		if (0x14 == jyMode) {
			JyRequestSender.queryStockInfo(marketCode, marketName, AppContext.getAccount(2),
					buyCode, orderType, AppContext.getSessionId(),
					AppContext.getBranchNo(), AppContext.getAccountType(2),
					toSideCode(jyMode), isMarketPrice() ? "1" : "0",
					priceText, "", "", "5", contractInput.getText()
							.toString(), new TradeResponseListener(this, this, 0));

		} else if (0x15 == jyMode) {
			JyRequestSender.queryStockInfo(marketCode, marketName, AppContext.getAccount(2),
					stockCode, orderType, AppContext.getSessionId(),
					AppContext.getBranchNo(), AppContext.getAccountType(2),
					toSideCode(jyMode), isMarketPrice() ? "1" : "0",
					priceText, "", "", "5", contractInput.getText()
							.toString(), new TradeResponseListener(this, this, 0));

		}

	}

	/**
	 * Moves the account spinner to the entry whose shareholder code equals code and returns true
	 * only when it moved it. It returns false when that entry is already selected or no entry
	 * matches, and onResume then falls back to classifyMarket.
	 */
	private boolean selectStockByName(String code) {
		int pos = marketSpinner.getSelectedItemPosition();
		if (!StringUtils.isEmpty(code)) {
			String[] options = AppContext.getShareholderCodes();
			if (!code.equals(options[pos])) {
				int count = options.length;
				for (int i = 0; i < count; i++) {
					if (code.equals(options[i])) {
						marketSpinner.setSelection(i);
						return true;
					}
				}
			}
		} else if (!StringUtils.isEmpty(null)) {
			String[] options = AppContext.getMarketCodes(2);
			if (!((String) null).equals(options[pos])) {
				int count = options.length;
				for (int i = 0; i < count; i++) {
					if (((String) null).equals(options[i])) {
						marketSpinner.setSelection(i);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A count of 0 changes nothing beyond dismissing the loading indicator. A count above 1 opens
	 * a chooser and applies the choice in StockChoiceDismissListener. A count of 1 applies the
	 * single entry at once.
	 */
	public final void handleQueryResult(BaseProtocol response) {
		StockInfoProtocol result = (StockInfoProtocol) response;
		dismissLoading();
		// Cleared here so that the next spinner change made by the user queries again even if a
		// programmatic move was still pending.
		selectionSynced = true;
		if (result.count != 0) {
			if (result.count > 1) {
                /* 弹出股票选择框 */
				int dialogLayout = R.layout.eX;
				View dialogView = android.view.View.inflate(this,
						dialogLayout, null);
				TextView label = (TextView) dialogView
						.findViewById(R.id.sC);
				label.setText(String.format(
						"您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券",
						stockCode));
				Spinner spinner = (Spinner) dialogView
						.findViewById(R.id.oP);

				// The chooser's positions match the reply's entry indexes, which
				// StockChoiceDismissListener relies on.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item,
						result.getStockLabels());
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new StockChoiceSelectedListener(this));

				AlertDialog.Builder builder = new AlertDialog.Builder(
						this);
				builder.setView(dialogView)
						.setTitle("请选择证券名称")
						.setPositiveButton(android.R.string.ok,
								new StockChoiceConfirmListener(this));

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new StockChoiceDismissListener(this, spinner, result));
				dialog.show();
			} else {
                /* 根据钻取反回的证券名称等设置交易界面参数 */
				stockNameText = result.getStockName(0);
				// The reply's code is stored in stockCode in both modes. Only the code, shown in
				// red, is the part taken as the code; the tab and name follow it.
				stockCode = result.getStockCode(0);
				// The first stockCode.length() characters are drawn red.
				SpannableString span = new SpannableString(stockCode + "\t"
						+ stockNameText);
				span.setSpan(new ForegroundColorSpan(0x0FFFF0000), 0,
						stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				stockInput.setText(span);

				setAvailableText(result.getBuyableQty(0), result
						.getAvailableShares(0), result.getAvailableFunds(0));
				marketFlag = result.getMarketFlag(0);
				// tradeUnit is appended to the quantity in the confirmation message.
				tradeUnit = result.getUnit(0);
				String text = result.getCurrentPrice(0) + "";
				text = result.getPrevClose(0) + "";

                /* 显示出该证券信息状态 */
				showQuotes(result.getQuotePrices(0), result.getQuoteAmounts(0),
						result.getQuoteColors(0), result.getReferencePrice(0),
						result.getUnit(0), result.getPriceHint(0));
				// The market number from the reply is turned into a string and matched against the
				// account spinner's market codes.
				selectMarket("" + (int) result.getMarket(0));

				selectMarket("" + (int) result.getMarket(0));
			}
		}
	}

	/**
	 * Every click first reports user activity and is then dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		AdviserUtil.onUserAction();
		int id = v.getId();
		if (id == stockInput.getId()) {
			// The picker opens only once a contract number is filled in; otherwise a tip dialog is
			// shown.
			if (StringUtils.isEmpty(contractInput.getText().toString())) {
				DialogUtil.show(this, "温馨提示", ResUtil.getString(R.string.bg),
						"确定", null, null, null);
			} else {
				// onPause is run here directly. Because it sets keepInput, its onRefresh clears
				// the code and quotes but, in sell mode, leaves the contract field alone. The
				// picker listener is attached after show.
				onPause();
				final StockPickerDialog picker = new StockPickerDialog(this);
				picker.show();
				picker.setOnPickedListener(new StockPickedListener(this));
			}
		} else if (id == cancelButton.getId()) {
			// Stops the timed refresh and clears the form.
			lifecycle.stop();
			onRefresh();
		} else if (id == confirmButton.getId()) {
			// Checks run in order: the mode's code, then the price unless the type is a market
			// one, then the quantity. The first check that fails shows a toast and nothing is
			// built.
			lifecycle.stop();
			if (0x14 == jyMode && StringUtils.isEmpty(buyCode)) {
				ToastUtil.show(this, ResUtil.getString(R.string.aP));
			} else if (0x15 == jyMode
					&& StringUtils.isEmpty(stockCode)) {
				ToastUtil.show(this, ResUtil.getString(R.string.aP));
			} else if (!isMarketPrice()
					&& StringUtils.isEmpty(priceEdit.getText()
							.toString().trim())) {
				ToastUtil.show(this, ResUtil.getString(R.string.az));
				priceEdit.setFocusable(true);
				priceEdit.invalidate();
			} else {
				String quantityText = countInput.getText().toString()
						.trim();
				if (StringUtils.isEmpty(quantityText)) {
					ToastUtil.show(this, ResUtil
							.getString(isBuyMode() ? R.string.al
									: R.string.aL));
					countInput.setFocusable(true);
					countInput.invalidate();
				} else {
					String price;
					int pos = marketSpinner.getSelectedItemPosition();
					String marketName = AppContext.getShareholderCodes()[pos];
					String marketCode = AppContext.getMarketCodes(2)[pos];
					price = null;
					String dialogTitle = "";
					String dialogMessage = "";
					if (isBuyMode()) {
						// In buy mode the code is added to the stock history only if it is not
						// there yet, so repeated orders add no duplicates.
						StockHistory stocks = StockHistory.getInstance();
						String stockId = jyMode == 0x14 ? buyCode : stockCode;
						boolean stockExists = stocks.contains(stockId);
						if (!stockExists) {
							stocks.add(stockId);
						}
					}
					// Both a limit order and a market order are built before confirmation;
					// sendConfirmedOrder sends whichever matches isMarketPrice() at that time.
					price = priceEdit.getText().toString().trim();
					pendingOrder = OrderFactory.createLimitOrder(marketCode, marketName,
							AppContext.getAccountType(2), toSideCode(jyMode),
							stockCode, quantityText, price, AppConfig.getTerminalInfo(), AppConfig.getTerminalInfo(),
							AppContext.getSessionId(), AppContext.getBranchNo(), "", "", "",
							"", "", "", "", "", "", "", "5", contractInput.getText().toString(),
							"jy_wtqr");
					// The market order carries the selected order-type code where the limit order
					// carries the typed price.
					pendingMarketOrder = OrderFactory.createMarketOrder(marketCode, marketName,
							AppContext.getAccountType(2), toSideCode(jyMode),
							stockCode, quantityText,
							priceTypeOptions[1][priceTypeSpinner
									.getSelectedItemPosition()], AppConfig.getTerminalInfo(), AppConfig.getTerminalInfo(),
							AppContext.getSessionId(), AppContext.getBranchNo(),
							AppContext.getAccount(1), "5", contractInput.getText().toString(),
							"jy_sj_wtqr", 2);
					// In mode 0x14 both orders are rebuilt with buyCode in place of stockCode,
					// since that mode keeps its code in buyCode.
					if (0x14 == jyMode) {
						dialogMessage = String.format(
								"股东代码：%s\n约定编号：%s\n证券代码：%s\n证券名称： %s\n买入价格：%s\n买入数量：%s\n您确定委托此单吗？",
								new Object[] {
										AppContext.getShareholderLabels()[pos],
										contractInput.getText().toString(),
										buyCode,
										stockName,
										isMarketPrice() ? "市价委托"
												: (priceEdit.getText()
														.toString().trim()),
										countInput.getText()
												.toString().trim()
												+ tradeUnit });
						pendingOrder = OrderFactory.createLimitOrder(marketCode,
								marketName, AppContext.getAccountType(2),
								toSideCode(jyMode), buyCode, quantityText,
								price, AppConfig.getTerminalInfo(), AppConfig.getTerminalInfo(),
								AppContext.getSessionId(),
								AppContext.getBranchNo(), "", "",
								"", "", "", "", "", "", "", "", "5", contractInput.getText().toString(),
								"jy_wtqr");
						pendingMarketOrder = OrderFactory.createMarketOrder(marketCode,
								marketName, AppContext.getAccountType(2),
								toSideCode(jyMode), buyCode,
								quantityText,
								priceTypeOptions[1][priceTypeSpinner
										.getSelectedItemPosition()],
								AppConfig.getTerminalInfo(), AppConfig.getTerminalInfo(),
								AppContext.getSessionId(),
								AppContext.getBranchNo(),
								AppContext.getAccount(1), "5", contractInput.getText().toString(),
								"jy_sj_wtqr", 1);
						dialogTitle = "买入委托确认";
					}
					// Only modes 0x14 and 0x15 fill in the title and message.
					if (0x15 == jyMode) {
						dialogTitle = "卖出委托确认";
						dialogMessage = String.format(
								"股东代码：%s\n约定编号：%s\n证券代码：%s\n证券名称：%s\n卖出价格：%s\n卖出数量：%s\n您确定委托此单吗？",
								new Object[] {
										AppContext.getShareholderLabels()[pos],
										contractInput.getText().toString(),
										stockCode,
										stockNameText,
										isMarketPrice() ? "市价委托"
												: (priceEdit.getText()
														.toString().trim()),
										countInput.getText()
												.toString().trim()
												+ tradeUnit });
					}
					// "确定" sends through sendConfirmedOrder. "取消" only closes the dialog, leaving
					// both pending orders until the next confirm overwrites them.
					showAlertDialog(dialogTitle, dialogMessage,
							"确定", "取消", new OrderConfirmListener(this),
							new OrderCancelListener(this));
				}
			}
		}
	}

	/**
	 * Saves nothing of the form: its onRefresh clears the code and quotes and, through keepInput,
	 * keeps only the contract fields.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		keepInput = true;
		onRefresh();
		// In mode 0x14 the contract number is still cleared, in the field, in contractNo and in
		// the prefs store, although keepInput spared it inside onRefresh.
		if (jyMode == 0x14) {
			contractInput.setText("");
			contractNo = "";
			Globals.PrefsStore.putString("JY_ZRTCJ_HYBH", "");
		}
		ToastUtil.cancel();
		// returnFlag decides the value stored under "GO".
		if (!returnFlag) {
			Globals.PrefsStore.putInt("GO", 0x501);
		} else {
			Globals.PrefsStore.putInt("GO", -1);
		}
		dismissLoading();
	}

	/**
	 * Moves currentIndex to 1301, down from 1305 set in the constructor.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		currentIndex = 1301;
		// Clears busy, which showRiskDisclosure set while the risk dialog was open.
		busy = false;
		pendingCount = Globals.PrefsStore.getInt("HQ_FROM");

		// The quote-screen keys are read only when no code is set, so a code chosen on this screen
		// survives a pause.
		if (StringUtils.isEmpty(stockCode)) {
			stockCode = Globals.PrefsStore.getString("HQ_STOCKCODE");
			stockNameText = Globals.PrefsStore.getString("HQ_STOCKNAME");
			holder = Globals.PrefsStore.getString("stock_holder");
		}
		jyMode = Globals.PrefsStore.getInt("JY_MM");

		if (0x14 == jyMode) {
			stockInput.setEnabled(false);
			buyMode = true;
		} else if (0x15 == jyMode) {
			stockInput.setEnabled(true);
			buyMode = false;
		}
		initViews();

		buyCode = Globals.PrefsStore.getString("CODE");
		stockName = Globals.PrefsStore.getString("NAME");
		remainQty = Globals.PrefsStore.getString("YHSL");
		remainAmount = Globals.PrefsStore.getString("YHJE");
		marketCode = Globals.PrefsStore.getString("JYSDM");

		// The loop has no break, so if several entries share the code, the last one stays
		// selected.
		if (!StringUtils.isEmpty(marketCode)) {
			for (int i = 0; i < AppContext.getMarketCodes(2).length; i++) {
				if (AppContext.getMarketCodes(2)[i].equals(marketCode)) {
					marketSpinner.setSelection(i);
				}
			}
		}

        // Timed refresh runs only with pushed quotes enabled and a code present for the current
        // mode; in every other case it is stopped.
        if(AppConfig.isPushEnabled() && stockInput != null && !StringUtils.isEmpty(stockCode ) && 0x15 == jyMode){
            lifecycle.register(stockInput, refreshTask);
            lifecycle.start();
		}else if(AppConfig.isPushEnabled() && stockInput != null && !StringUtils.isEmpty(buyCode ) && 0x14 == jyMode){
			lifecycle.register(stockInput, refreshTask);
			lifecycle.start();
		}else{
            lifecycle.stop();
        }

		resetRowColors();

		// In sell mode with a code, the account is chosen by the stored shareholder code when one
		// matches, else by classifyMarket. A reset query follows, which sends no market.
		if (0x15 == jyMode && stockInput != null && !StringUtils.isEmpty(stockCode)) {
			SpannableString span = new SpannableString(
					stockCode + "\t" + stockNameText);
			span.setSpan(new ForegroundColorSpan(0x0FFFF0000), 0,
					stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockInput.setText(span);
			Logger.getInstance().info("Trade", "onResume");
			if (holder != null) {
				if ( !holder.equals("")) {
					if(!selectStockByName(holder)){
						selectMarket("" + classifyMarket(stockCode));
					}
				} else {
					selectMarket("" + classifyMarket(stockCode));
				}
			} else {
				selectMarket("" + classifyMarket(stockCode));
			}
			remainView.setText(remainAmount);
			queryStockInfo(true, true);
		}
		TextView quantityLabel = (TextView) findViewById(R.id.sf);
		if (quantityLabel != null) {
			quantityLabel.setOnClickListener(this);
			if (isBuyMode()) {
				quantityLabel.setText("可买数量:");
			} else {
				quantityLabel.setText("可卖数量:");
			}
		}
		TextView remainLabel = (TextView) findViewById(R.id.sH);
		if (remainLabel != null) {
			remainLabel.setOnClickListener(this);
			if (isBuyMode()) {
				remainLabel.setText("应还数量:");
				remainView.setText(remainQty);
			} else {
				remainLabel.setText("应还金额:");
				remainView.setText(remainAmount);
			}
		}
		if (isBuyMode()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}
		// Fetched again and rewatched here because the remove-then-add keeps a single watcher.
		countInput = (EditText) findViewById(R.id.gy);
		countInput.removeTextChangedListener(countWatcher);
		countInput.addTextChangedListener(countWatcher);
		if (countInput != null) {
			if (isBuyMode()) {
				countInput.setHint(ResUtil.getString(R.string.bV));
			} else {
				countInput.setHint(ResUtil.getString(R.string.bT));
			}
		}


		Logger.getInstance().debug("xxxxx","zzz");
		// The suffix reads "股" in buy mode and "元" in sell mode.
		unitSuffix = (TextView) findViewById(R.id.sj);
		if (unitSuffix != null) {
			if (isBuyMode()) {
				unitSuffix.setText("股");
			} else {
				unitSuffix.setText("元");
			}
		}

		// In buy mode a code from the prefs store is shown in red and queried with reset, in the
		// same way as the sell branch above.
		if (0x14 == jyMode && !StringUtils.isEmpty(buyCode)) {
			SpannableString span = new SpannableString(
					buyCode + "\t" + stockName);
			span.setSpan(new ForegroundColorSpan(0x0FFFF0000), 0,
					buyCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockInput.setText(span);

			remainView.setText(remainQty);
			queryStockInfo(true, true);
		}

	}


	/**
	 * Maps a numeric code to a market string by range. A non-numeric code gives null, which
	 * selectMarket sees as "null". Examples: "000001" parses to 1 and gives "0", "200001" gives
	 * "2", "900100" gives "3", "430001" gives "4", and "600000" matches no range and gives "1".
	 * The range 360000–369999 already falls in the first test, so it gives "0".
	 */
	private static String classifyMarket(String code) {
		if (!NumberUtils.isInteger(code)) {
			return null;
		}
		int value = Integer.parseInt(code);
		if (value > 0 && value <= 9999 || value >= 70000
				&& value <= 129999 || value >= 131800
				&& value <= 131999
				|| value >= 150000 && value <= 189999
				|| value >= 300000 && value <= 309999
				|| value >= 360000 && value <= 389999
				|| value >= 30000 && value <= 32999
				|| value >= 38000 && value <= 39999) {
			return "0";
		}
		if (value >= 200000 && value <= 200999
				|| value >= 205000 && value <= 209999
				|| value >= 270000 && value <= 289999
				|| value >= 360000 && value <= 369999) {
			return "2";
		}
		if (value >= 900000 && value <= 900999
				|| value >= 938000 && value <= 938999
				|| value == 939988) {
			return "3";
		}
		if (value >= 400000 && value <= 499999) {
			return "4";
		}
		return "1";
	}

	/**
	 * Clears the form and hides the keyboard before the base class logs out.
	 */
	@Override
	protected final void logout() {
		onRefresh();
		hideKeyboard(priceEdit);
		super.logout();
	}

	/**
	 * Does nothing on this screen.
	 */
	@Override
	protected final void requireLogin() {
	}

	/**
	 * Stores the picked code and flags and selects the account by classifyMarket. holder is
	 * cleared so that a later onResume does not reuse an old shareholder code.
	 */
	@Override
	public final void notifyCode(short priceFlag, String stockCode, String stockName,
                        short marketFlag) {
		this.stockCode = stockCode;
		this.priceFlag = priceFlag;
		this.stockNameText = stockName;
		this.marketFlag = marketFlag;
		selectMarket("" + classifyMarket(stockCode));
		holder = "";
		resetPending = true;
	}

	boolean quoteLoading = false;
	private String holder;
	/**
	 * Reports user activity, then asks for confirmation; "确定" logs out through
	 * ExitConfirmListener.
	 */
	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		DialogUtil.show(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new ExitConfirmListener(this), null);
	}

	/**
	 * Clears the prefs keys that onResume reads, so that the old code does not come back. The
	 * price box gets "0" so that the next reply fills it. Blank quotes use colour index 1 (black)
	 * and unit "股".
	 */
	@Override
	public final void onRefresh() {
		marketSpinner.setSelection(0);
		busy = false;
		priceHint = null;
		Globals.PrefsStore.putString("HQ_STOCKCODE", "");
		Globals.PrefsStore.putString("HQ_STOCKNAME", "");
		Globals.PrefsStore.putString("stock_holder", "");
		Globals.PrefsStore.putString("CODE", "");
		Globals.PrefsStore.putString("NAME", "");
		Globals.PrefsStore.putString("YHSL", "");
		Globals.PrefsStore.putString("JYSDM", "");
		Globals.PrefsStore.putString("JY_ZRTCJ_KYJE", "");
		for (int i = 0; i < 10; i++) {
			quotePrices[i] = "";
			quoteAmounts[i] = "";
			quoteColorIndex[i] = 1;
		}

		// Skipped for exactly one call after onPause, which keeps the contract number and amount
		// owed.
		if (!keepInput) {
			contractInput.setText("");
			contractNo = "";
			Globals.PrefsStore.putString("JY_ZRTCJ_HYBH",
					"");
			Globals.PrefsStore.putString("YHJE", "");
			remainView.setText("");
		}
		keepInput = false;
		buyCode = "";
		stockName = "";
		remainQty = "";
		remainAmount = "";
		marketCode = "";
		stockCode = ""; // 证券代码
		stockInput.setText("");
		countInput.setText(""); // "交易数量"
		priceEdit.setText("0");// 委托价格
		availableView.setText("");

		showQuotes(quotePrices, quoteAmounts, quoteColorIndex, "", "股", null);
		if (hasExtra) {
			extraInput.setText("");
			Globals.PrefsStore.putString("JY_XWH", "");
			Globals.PrefsStore.putString("JY_YDBH", "");
			Globals.PrefsStore.putString("JY_SBJG", "");
		}
		resetRowColors();
	}

	/**
	 * The base class handles the key first, then the form is cleared.
	 */
	@Override
	public final void onBackKey() {
		super.onBackKey();
		onRefresh();
	}

	/** The pad's replies: 0 the quote of the code (rzrq_kmsl), 1 the order, 2 the signed risk disclosure. */
	static final class TradeResponseListener extends RequestCallback<JY_ZRTJR_ZXRZRQ_MQHQHKActivity> {
		/**
		 * 0 routes the reply to handleQueryResult, 1 shows the order number, and any other value
		 * is treated as the signing reply.
		 */
		private final int tag;

		TradeResponseListener(Activity activity, JY_ZRTJR_ZXRZRQ_MQHQHKActivity owner, int tag) {
			super(activity, owner);
			this.tag = tag;
		}

		/**
		 * A reply that FundBaseActivity.refused rejects only clears busy; no tag-specific handling
		 * runs.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				owner.busy = false;
				return;
			}
			if (tag == 0) {
				owner.handleQueryResult((BaseProtocol) ptl);
			} else if (tag == 1) {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((OrderProtocol) ptl).orderId, "确定", null, null, null);
			} else {
				owner.busy = false;
				refreshStockInfo(owner, false);
			}
		}

		/**
		 * Any status update removes the loading indicator.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Asks the quote of the code again while quotes refresh by themselves. */
	static final class QuoteRefreshTask implements Runnable {
		/**
		 * Also run directly by PriceFocusListener and MarketSelectedListener, on the thread that
		 * calls them.
		 */
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		QuoteRefreshTask(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * Uses the code field for the current mode; with no code, no request is sent.
		 */
		@Override
		public void run() {
			if (!StringUtils.isEmpty(activity.jyMode == 0x14 ? activity.buyCode : activity.stockCode)) {
				refreshStockInfo(activity, false);
			}
		}
	}

	/** A row of the ten levels puts its price into the price box. */
	static final class QuoteRowClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		QuoteRowClickListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, byte unused) {
			this.activity = activity;
		}

		/**
		 * Example: clicking row 5 while quotePrices[5] is "12.30" highlights that row and, for a
		 * limit type, puts "12.30" in the box. A "---" slot leaves every row white.
		 */
		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.resetRowColors();
			for (int i = 0; i < activity.rowLayouts.length; i++) {
				String price = activity.quotePrices[i];
				if (activity.rowLayouts[i] == v && !StringUtils.isEmpty(price) && !price.equals("---")) {
					v.setBackgroundColor(ResUtil.getColor(R.color.aN));
					if (!activity.isMarketPrice()) {
						activity.priceEdit.setText(price);
					}
				}
			}
		}
	}

	/** The extra fields' option (seat, agreement number): the pad keeps them hidden. */
	static final class SecondOptionListener implements View.OnClickListener {
		/**
		 * Holds no reference to the activity.
		 */
		SecondOptionListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, byte unused) {
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
		}
	}

	/** A touch on a field counts as the user's action. */
	static class PriceTouchListener implements View.OnTouchListener {
		PriceTouchListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
		}

		/**
		 * Returning false leaves the touch to the field's own handling, so focus and cursor still
		 * work.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			return false;
		}
	}

	static final class StockCodeTouchListener extends PriceTouchListener {
		StockCodeTouchListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			super(activity);
		}
	}

	static final class QuantityTouchListener extends PriceTouchListener {
		QuantityTouchListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			super(activity);
		}
	}

	/** Typing in a field counts as the user's action. */
	static class InputTextWatcher implements TextWatcher {
		/**
		 * Only afterTextChanged acts, reporting user activity once per edit.
		 */
		InputTextWatcher(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, byte unused) {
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

	static final class PriceTextWatcher extends InputTextWatcher {
		PriceTextWatcher(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			super(activity, (byte) 0);
		}
	}

	/** Prices are decimal numbers. */
	static final class PriceKeyListener extends DigitsKeyListener {
		/**
		 * The arguments mean no sign and a decimal point allowed.
		 */
		PriceKeyListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			super(false, true);
		}
	}

	/** Leaving the price box asks the quantities again at the new price. */
	static final class PriceFocusListener implements View.OnFocusChangeListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		PriceFocusListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * Example: with lastPriceText "12.30", leaving the box at "12.35" queries again at the
		 * typed price; leaving it at "12.30" sends nothing.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && !activity.priceEdit.getText().toString().trim().equals(activity.lastPriceText)) {
				new QuoteRefreshTask(activity).run();
			}
		}
	}

	/** Another shareholder account: a code on the pad is asked again in its market. */
	static final class MarketSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		MarketSelectedListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * The first callback after a move made by selectMarket is used up without a query; a
		 * change made by the user queries again.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (!activity.selectionSynced) {
				markSelectionSynced(activity);
			} else {
				new QuoteRefreshTask(activity).run();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A market price type puts "0" in the price box (sent empty). */
	static final class PriceTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		PriceTypeSelectedListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * A limit type leaves the typed price as it is.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (activity.isMarketPrice()) {
				activity.priceEdit.setText("0");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Changing the choice only reports user activity; the choice is read when the dialog closes.
	 */
	static final class StockChoiceSelectedListener implements AdapterView.OnItemSelectedListener {
		StockChoiceSelectedListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * OK only closes the dialog; the dismiss listener applies the choice.
	 */
	static final class StockChoiceConfirmListener implements DialogInterface.OnClickListener {
		StockChoiceConfirmListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The market chosen for a code listed in several: the pad shows that entry. */
	static final class StockChoiceDismissListener implements DialogInterface.OnDismissListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;
		private final Spinner spinner;
		private final StockInfoProtocol result;

		StockChoiceDismissListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, Spinner spinner, StockInfoProtocol result) {
			this.activity = activity;
			this.spinner = spinner;
			this.result = result;
		}

		/**
		 * Runs on any dismissal, the back key included, and applies whichever entry is selected,
		 * which is entry 0 if the user changed nothing.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			int i = spinner.getSelectedItemPosition();
			activity.stockNameText = result.getStockName(i);
			activity.stockCode = result.getStockCode(i);
			SpannableString span = new SpannableString(activity.stockCode + "\t" + activity.stockNameText);
			span.setSpan(new ForegroundColorSpan(0x0FFFF0000), 0, activity.stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.stockInput.setText(span);
			updateAvailableText(activity, result.getBuyableQty(i), result.getAvailableShares(i), result.getAvailableFunds(i));
			activity.marketFlag = result.getMarketFlag(i);
			activity.tradeUnit = result.getUnit(i);
			updateQuotes(activity, result.getQuotePrices(i), result.getQuoteAmounts(i), result.getQuoteColors(i),
					result.getReferencePrice(i), result.getUnit(i), result.getPriceHint(i));
			applyMarket(activity, "" + (int) result.getMarket(i));
		}
	}

	/** A code entered in the picker: the pad asks its quote. */
	static final class StockPickedListener implements StockPickerDialog.OnPickListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		StockPickedListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * notifyCode stores the code in stockCode before the query, which runs with the loading
		 * indicator.
		 */
		@Override
		public void onPick(String code) {
			activity.notifyCode((short) 0, code, "", (short) 0);
			refreshStockInfo(activity, true);
		}
	}

	/** "确定" on the risk disclosure signs it. */
	static final class RiskConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;
		private final String agreementCode;

		RiskConfirmListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity, String agreementCode) {
			this.activity = activity;
			this.agreementCode = agreementCode;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			signRiskAgreement(activity, agreementCode);
		}
	}

	/** Declining the risk disclosure clears the pad. */
	static final class RiskCancelListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		RiskCancelListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * busy is cleared before onRefresh, which clears it as well.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.busy = false;
			activity.onRefresh();
		}
	}

	/**
	 * "确定" on the order confirmation sends the pending order.
	 */
	static final class OrderConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		OrderConfirmListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendConfirmedOrder(activity);
		}
	}

	/**
	 * Only closes the dialog; the pending orders stay built.
	 */
	static final class OrderCancelListener implements DialogInterface.OnClickListener {
		OrderCancelListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity;

		ExitConfirmListener(JY_ZRTJR_ZXRZRQ_MQHQHKActivity activity) {
			this.activity = activity;
		}

		/**
		 * Logs out through the activity, which clears the form first.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.logout();
		}
	}
}
