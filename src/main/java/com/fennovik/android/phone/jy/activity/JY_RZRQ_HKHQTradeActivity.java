/*
 * Runs a margin-trading order screen in which the user picks a security code, sees ten quote
 * levels with buyable or sellable amounts, and submits a limit or market order. loadData finds the
 * views and wires the listeners. After that, refreshOrder sends a trade-info request whose reply
 * passes through QueryCallback (tag 0) to onQueryResult and then showQuote, which fills the labels
 * and a default price. Submitting goes from ActionClickListener3 through a confirm dialog to
 * sendOrder, which has prepareSubmit build both order messages, sends one of them, and clears the
 * pad with onRefresh. The integer tradeType, read from PrefsStore key "JY_MM", drives labels, the
 * buy or sell side and the trade code sent. onRefresh and showQuote use views that loadData must
 * already have found.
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
import com.fennovik.android.phone.utils.Constants;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.LimitOrderMsg;
import com.fennovik.common.protocol.trade.MarketOrderMsg;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.TradeQuoteMsg;

/**
 * Holds the state of one order pad: the chosen code, its ten quote levels and the input boxes. The
 * static helpers and nested listeners below read and write these fields through the activity
 * reference they keep.
 */
public class JY_RZRQ_HKHQTradeActivity extends JYRZRQBaseActivity {
	private static final int tradeMode = Constants.FLAG;
	/**
	 * Set from getStockUnit(0) of each quote reply in onQueryResult.
	 */
	String entrustNo;
	/**
	 * Set by notifyCode and by QueryCallback from the reply's market code, then copied into both
	 * order messages in prepareSubmit.
	 */
	private short market;
	private short lotSize;
	/**
	 * The empty string means no code is chosen: submit, RefreshTask, PriceFocusListener2 and
	 * MarketSpinnerListener all check for it, and onRefresh resets it to "". notifyCode calls
	 * equals on it, so it must not be null when a code is picked.
	 */
	String stockCode;
	String stockName;
	String lastPriceText;
	/**
	 * Ten quote-level prices; index i belongs to priceViews[i] and priceRows[i], and
	 * PriceRowClickListener reads the clicked row's price from here. showQuote replaces this array
	 * with the one it is given.
	 */
	String[] hqPrices;
	private String[] hqAmounts;
	/**
	 * Each entry selects from the three-colour table in showQuote, so values must lie in 0 to 2.
	 */
	private int[] colorIndexes;
	/**
	 * Set true only when a code is picked in StockPickListener; until then, market-spinner changes
	 * and leaving the price box send no request.
	 */
	private boolean hasQuote;
	private boolean isFromQuote;

	/**
	 * Filled by initPriceRows with the ten price labels and their clickable rows, paired by index.
	 */
	TextView[] priceViews = new TextView[10];
	LinearLayout[] priceRows = new LinearLayout[10];
	/**
	 * Assigned at the end of loadData.
	 */
	private int[] colorArray;
	
	EditText stockInput;
	EditText quantityInput;
	EditText priceInput;
	EditText seatNoInput;
	EditText agreementNoInput;
	TextView stockLabel;
	
	protected Button backButton;
	private LinearLayout extraInfoLayout;
	private LinearLayout specialRowLayout;
	private TextView buyableCountView;
	private TextView availableFundsView;
	Spinner marketSpinner;
	Spinner entrustTypeSpinner;
	/**
	 * Two parallel arrays: [0] holds the names shown in the entrust-type spinner and [1] the codes
	 * sent for the same positions. It stays null for special trade types because initMarketSpinner
	 * builds it only on the other branch.
	 */
	String[][] entrustOptions;
	/**
	 * The adapter that loadData sets from these names is replaced by initMarketSpinner a few lines
	 * later for the same trade types.
	 */
	String[] entrustTypeNames = { "限价委托", "市价委托" };
	/**
	 * When true, onPause finishes the activity after clearing the pad.
	 */
	boolean finishOnPause = false;
	int pendingCount5 = 0;
	OrderActionHandler orderActionHandler = new OrderActionHandler(this, (byte) 0);
	
	/**
	 * Both messages are rebuilt by prepareSubmit on every submit, and sendOrder sends one of them
	 * according to isMarketPriceEntrust.
	 */
	LimitOrderMsg stockOrderRequest = null;
	MarketOrderMsg stockQuoteRequest = null;
	/**
	 * Set on every edit of the price box through PriceTextWatcher2, and cleared when refreshOrder
	 * starts a request.
	 */
	boolean priceChanged = false;
	/**
	 * Handed to the lifecycle helper in onResume when auto-refresh is on and a code is present.
	 */
	Runnable refreshTask = new RefreshTask(this);
	
	PriceRowClickListener priceRowListener = new PriceRowClickListener(this, (byte) 0);
	private IntentionOrderListener intentionListener = new IntentionOrderListener(this, (byte) 0);
	/**
	 * Read again from PrefsStore "JY_MM" in initView, loadData and onResume, so a value stored by
	 * another screen takes effect on the next resume.
	 */
	int tradeType;
	protected FrameLayout repayLayout;
	/**
	 * True for codes 12 and 13; onRefresh then clears the seat and agreement boxes, which loadData
	 * finds only for those same codes.
	 */
	boolean isIntentionOrder;
	Button submitButton;
	Button cancelButton;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.eb;
	}

	/**
	 * Runs before any view exists. It gives the ten levels empty values so that onRefresh and row
	 * clicks can index them before the first reply arrives.
	 */
	public JY_RZRQ_HKHQTradeActivity() {
		currentIndex = 1245;
		setBottomEnabled(false);
		pendingFlags = PrefsStore.getInt("GO");
		hqPrices = new String[10];
		hqAmounts = new String[10];
		colorIndexes = new int[10];
		for (int i = 0; i < 10; i++) {
			hqPrices[i] = "";
			hqAmounts[i] = "";
			colorIndexes[i] = 0;
		}

		hasQuote = false;
		this.isFromQuote = false;
		lastPriceText = "";
	}

	/**
	 * Any code outside 14 to 21, including 12 and 13, yields the empty string. The result is used
	 * both as the confirm dialog's title and as the first word of its message.
	 */
	static String getTradeTitle(JY_RZRQ_HKHQTradeActivity activity) {
		return 16 == activity.tradeType ? "担保品买入"
				: 17 == activity.tradeType ? "担保品卖出"
				: activity.tradeType == 18 ? "融资买入"
				: activity.tradeType == 20 ? "买券还券"
				: activity.tradeType == 21 ? "卖券还款"
				: activity.tradeType == 19 ? "融券卖出"
				: activity.tradeType == 14 ? "定价买入" : activity.tradeType == 15 ? "定价卖出" : "";
	}

	/**
	 * 按委托方式提交市价或限价委托请求, 然后清空界面
	 */
	static void sendOrder(JY_RZRQ_HKHQTradeActivity activity) {
		// Must run first: it creates both request objects read on the next lines.
		prepareSubmit(activity);
		if (activity.isMarketPriceEntrust()) {
			JyRequestSender.submitMarketOrder(activity.stockQuoteRequest, new QueryCallback(activity, activity, 1));
		} else {
			JyRequestSender.submitLimitOrder(activity.stockOrderRequest, new QueryCallback(activity, activity, 1));
		}
		// Clears the pad right after sending, without waiting for the reply; QueryCallback with
		// tag 1 later shows the order number.
		activity.onRefresh();
	}

	/**
	 * Static helpers like this let the nested listener classes change fields of the activity; this
	 * one always returns true.
	 */
	static boolean markLoading(JY_RZRQ_HKHQTradeActivity activity) {
		activity.loading = true;
		return true;
	}

	static boolean markPriceChanged(JY_RZRQ_HKHQTradeActivity activity) {
		activity.priceChanged = true;
		return true;
	}

	/**
	 * needInit is false, so the entrust options and their selection stay as they are, and the
	 * holder and market codes of the current market-spinner position are sent.
	 */
	static void reloadTradeInfo(JY_RZRQ_HKHQTradeActivity activity, boolean showLoading) {
		activity.refreshOrder(showLoading, false);
	}

	/**
	 * Always returns false, whatever the flag held.
	 */
	static boolean clearFinishOnPause(JY_RZRQ_HKHQTradeActivity activity) {
		activity.finishOnPause = false;
		return false;
	}

	@Override
	protected final void onViewAttached(View view) {
		// onRefresh clears the pad before the base class attaches the view, and the keyboard is
		// hidden afterwards.
		AdviserUtil.onUserAction();
		this.onRefresh();
		super.onViewAttached(view);
		hideKeyboard(priceInput);
	}

	/**
	 * 查询股票并显示到UI层
	 */
	public final void onQueryResult(BaseProtocol object) {
		String limitDown;
		TradeQuoteMsg someObject = (TradeQuoteMsg) object;
		dismissLoading();
		if (someObject.count != 0) {
			stockName = someObject.getStockName(0);
			stockCode = someObject.getStockCode(0);
			
			SpannableString spannableString = new SpannableString(this.stockCode + "\t" + this.stockName);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			// Only the code is red, not the tab or the name; for "600000\tX" the span is 0..6.
			spannableString.setSpan(colorSpan, 0, this.stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.stockInput.setText(spannableString);
			String kmsl = someObject.getBuyableAmount(0);
			String gfkys = someObject.getSellableAmount(0);
			String kyje = someObject.getAvailableFunds(0);
			System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", kmsl,gfkys,kyje));
			// Buy trades show the buyable amount and sell trades the sellable amount, both in the
			// same view; an empty value shows "0".
			if(isBuyTrade()){
				if (StringUtils.isEmpty(kmsl))
					this.buyableCountView.setText("0");
				else
					this.buyableCountView.setText(kmsl);
			}else{
				if (StringUtils.isEmpty(gfkys))
					this.buyableCountView.setText("0");
				else
					this.buyableCountView.setText(gfkys);
			}
			
			
			if (StringUtils.isEmpty(kyje)) {
				this.availableFundsView.setText("0");
			} else {
				this.availableFundsView.setText(kyje);
			}
			
			this.lotSize = someObject.getLotSize(0);
			this.entrustNo = someObject.getStockUnit(0);
			limitDown = "" + someObject.getLimitDown(0);
			String limitUp = "" + someObject.getLimitUp(0);
			// The reply's stock unit is passed as showQuote's last argument, which that method
			// writes into the label found by id sg.
			this.showQuote(someObject.getQuotePrices(0), someObject.getQuoteAmounts(0), someObject.getQuoteColors(0), someObject.getLastPrice(0),someObject.getStockUnit(0));
			// selectMarket calls setSelection only when the position differs, so the reload this
			// can trigger through MarketSpinnerListener happens once: the next reply finds the
			// spinner already in place.
			this.selectMarket("" + someObject.getMarketType(0));
			this.dismissLoading();
		}
	}

	/**
	 * Finds group among the market codes and selects that position; with no match it selects 0,
	 * and with a null or empty list it leaves the spinner untouched. For codes {"0","1"} and group
	 * "1", position 1 is chosen. Positions are assumed to line up with the holder-code list the
	 * spinner shows.
	 */
	private void selectMarket(String group) {
		String[] groups = AppContext.getMarketCodes(2);
		if(groups == null || groups.length == 0){
			return;
		}
		int idx = 0;
		for (int index = 0; index < groups.length; index++){
			if (group.equals(groups[index])){
				idx = index;
				break;
			}
		}
		if(marketSpinner.getSelectedItemPosition() !=idx){
			marketSpinner.setSelection(idx);
			marketSpinner.invalidate();
		}
	}

	/**
	 * 显示涨跌行情
	 * 
	 * @param prices
	 *            价格
	 * @param amounts
	 *            数量
	 * @param colorIndex
	 *            价格颜色索引
	 * @param lastPrice
	 *            最后交易价格
	 */
	private void showQuote(String[] prices, String[] amounts, int[] colorIndex, String lastPrice, String stockName) {
		for(int i=0;i<10;i++){
			System.out.println(
				String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", i,prices[i],i,colorIndex[i],i,amounts[i]));
		}
		// Green, black and red. This local table
		// shadows the field of the same name.
		int[] colorArray = { Color.GREEN, Color.BLACK, Color.RED };
		this.colorIndexes = colorIndex;
		this.hqPrices = prices;
		this.hqAmounts = amounts;
		// onRefresh passes "股" here, and onQueryResult passes the reply's stock unit.
		TextView stockNameLabel = (TextView) findViewById(R.id.sg);
		if (stockNameLabel != null) {
			stockNameLabel.setText(stockName);
		}
		// Each level repeats the same steps: the price or "---", the colour from colorIndex, then
		// the amount label with the same index looked up by its own id.
		this.priceViews[0].setSelected(true);
		if ((StringUtils.isEmpty(prices[0]))) {
			this.priceViews[0].setText("---");
		} else {
			this.priceViews[0].setText(prices[0]);
		}
		// Index 0 is green, 1 black and 2 red; onRefresh sets every index to 1, so cleared levels
		// show black.
		this.priceViews[0].setTextColor(colorArray[colorIndex[0]]);
		TextView amountView2 = (TextView) findViewById(R.id.cI);
		amountView2.setSelected(true);
		if ((StringUtils.isEmpty(amounts[0]))) {
			amountView2.setText("---");
		} else {
			amountView2.setText(amounts[0]);
		}
		this.priceViews[1].setSelected(true);
		if ((StringUtils.isEmpty(prices[1]))) {
			this.priceViews[1].setText("---");
		} else {
			this.priceViews[1].setText(prices[1]);
		}
		this.priceViews[1].setTextColor(colorArray[colorIndex[1]]);
		TextView amountView4 = (TextView) findViewById(R.id.cJ);
		amountView4.setSelected(true);
		if ((StringUtils.isEmpty(amounts[1]))) {
			amountView4.setText("---");
		} else {
			amountView4.setText(amounts[1]);
		}
		this.priceViews[2].setSelected(true);
		if ((StringUtils.isEmpty(prices[2]))) {
			this.priceViews[2].setText("---");
		} else {
			this.priceViews[2].setText(prices[2]);
		}
		this.priceViews[2].setTextColor(colorArray[colorIndex[2]]);
		TextView amountView6 = (TextView) findViewById(R.id.cK);
		amountView6.setSelected(true);
		if ((StringUtils.isEmpty(amounts[2]))) {
			amountView6.setText("---");
		} else {
			amountView6.setText(amounts[2]);
		}
		this.priceViews[3].setSelected(true);
		if (this.priceViews[3] != null) {
			if ((StringUtils.isEmpty(prices[3]))) {
				this.priceViews[3].setText("---");
			} else {
				this.priceViews[3].setText(prices[3]);
			}
			this.priceViews[3].setTextColor(colorArray[colorIndex[3]]);
		}
		TextView amountView8 = (TextView) findViewById(R.id.cL);
		amountView8.setSelected(true);
		if (amountView8 != null) {
			if ((StringUtils.isEmpty(amounts[3]))) {
				amountView8.setText("---");
			} else {
				amountView8.setText(amounts[3]);
			}
		}
		this.priceViews[4].setSelected(true);
		if (this.priceViews[4] != null) {
			if ((StringUtils.isEmpty(prices[4]))) {
				this.priceViews[4].setText("---");
			} else {
				this.priceViews[4].setText(prices[4]);
			}
			this.priceViews[4].setTextColor(colorArray[colorIndex[4]]);
		}
		TextView amountView10 = (TextView) findViewById(R.id.cM);
		amountView10.setSelected(true);
		if (amountView10 != null) {
			if ((StringUtils.isEmpty(amounts[4]))) {
				amountView10.setText("---");
			} else {
				amountView10.setText(amounts[4]);
			}
		}
		// Levels 5 to 9 repeat the steps with the second group of ids set up in initPriceRows.
		this.priceViews[5].setSelected(true);
		if ((StringUtils.isEmpty(prices[5]))) {
			this.priceViews[5].setText("---");
		} else {
			this.priceViews[5].setText(prices[5]);
		}
		this.priceViews[5].setTextColor(colorArray[colorIndex[5]]);
		TextView amountView12 = (TextView) findViewById(R.id.nL);
		amountView12.setSelected(true);
		if ((StringUtils.isEmpty(amounts[5]))) {
			amountView12.setText("---");
		} else {
			amountView12.setText(amounts[5]);
		}
		this.priceViews[6].setSelected(true);
		if ((StringUtils.isEmpty(prices[6]))) {
			this.priceViews[6].setText("---");
		} else {
			this.priceViews[6].setText(prices[6]);
		}
		this.priceViews[6].setTextColor(colorArray[colorIndex[6]]);
		TextView amountView14 = (TextView) findViewById(R.id.nM);
		amountView14.setSelected(true);
		if ((StringUtils.isEmpty(amounts[6]))) {
			amountView14.setText("---");
		} else {
			amountView14.setText(amounts[6]);
		}
		this.priceViews[7].setSelected(true);
		if ((StringUtils.isEmpty(prices[7]))) {
			this.priceViews[7].setText("---");
		} else {
			this.priceViews[7].setText(prices[7]);
		}
		this.priceViews[7].setTextColor(colorArray[colorIndex[7]]);
		TextView amountView16 = (TextView) findViewById(R.id.nN);
		amountView16.setSelected(true);
		if ((StringUtils.isEmpty(amounts[7]))) {
			amountView16.setText("---");
		} else {
			amountView16.setText(amounts[7]);
		}
		this.priceViews[8].setSelected(true);
		if (this.priceViews[8] != null) {
			if ((StringUtils.isEmpty(prices[8]))) {
				this.priceViews[8].setText("---");
			} else {
				this.priceViews[8].setText(prices[8]);
			}
			this.priceViews[8].setTextColor(colorArray[colorIndex[8]]);
		}
		TextView amountView18 = (TextView) findViewById(R.id.nO);
		amountView18.setSelected(true);
		if (amountView18 != null) {
			if ((StringUtils.isEmpty(amounts[8]))) {
				amountView18.setText("---");
			} else {
				amountView18.setText(amounts[8]);
			}
		}
		this.priceViews[9].setSelected(true);
		if (this.priceViews[9] != null) {
			if ((StringUtils.isEmpty(prices[9]))) {
				this.priceViews[9].setText("---");
			} else {
				this.priceViews[9].setText(prices[9]);
			}
			this.priceViews[9].setTextColor(colorArray[colorIndex[9]]);
		}
		TextView amountView20 = (TextView) findViewById(R.id.nP);
		amountView20.setSelected(true);
		if (amountView20 != null) {
			if ((StringUtils.isEmpty(amounts[9]))) {
				amountView20.setText("---");
			} else {
				amountView20.setText(amounts[9]);
			}
		}
		// Fills a default price only for limit pricing and only while the box reads as 0, which is
		// the case after onRefresh sets it to "0". A buy tries index 5, then 0, then lastPrice; a
		// sell tries 0, then 5. For a buy with prices[5] = "---" and prices[0] = "10.50", the box
		// gets "10.50".
		if (!this.isMarketPriceEntrust()) {
			if (this.priceInput != null) {
				CharSequence charSequence = this.priceInput.getText().toString().trim();
				float t = NumberUtils.toFloat(this.priceInput.getText().toString().trim());
				if (t == 0.0F) {
					if (this.isBuyTrade()) {
						this.priceInput.setText(pickFirstValid(prices[5], prices[0], lastPrice, "0"));
					} else {
						this.priceInput.setText(pickFirstValid(prices[0], prices[5], lastPrice, "0"));
					}
					// Records the price just filled in.
					this.lastPriceText = this.priceInput.getText().toString().trim();
				}
			}
		}
	}

	/**
	 * Buy codes are 12, 14, 16, 18 and 20. Every other code is treated as a sell for
	 * labels, hints and the amount shown.
	 */
	final boolean isBuyTrade() {
		// The same test sets the side "B" or "S" in prepareSubmit; code 17, for example, sends
		// side "S" with trade code "SD".
		return (this.tradeType == 16 || this.tradeType == 18 || this.tradeType == 20 || this.tradeType == 14
				|| this.tradeType == 12);
	}

	/**
	 * These codes hide the entrust-type spinner and show the row lt instead. entrustOptions then
	 * stays null, so isMarketPriceEntrust returns false and refreshOrder sends entrust type "0".
	 */
	final boolean isSpecialTrade() {
		return (this.tradeType == 10 || this.tradeType == 11 || this.tradeType == 12 || this.tradeType == 13
				|| this.tradeType == 14 || this.tradeType == 15);
	}

	/**
	 * Market pricing exists only when the dimen cX is 1. The chosen position counts as market
	 * price when its code in entrustOptions[1] is non-empty; the null check comes first, so a
	 * missing option table is never indexed.
	 */
	final boolean isMarketPriceEntrust() {
		if (ResourceHelper.getInteger(R.dimen.cX) == 1) {
			int selection = this.entrustTypeSpinner.getSelectedItemPosition();
			return (this.entrustOptions != null && !StringUtils.isEmpty(this.entrustOptions[1][selection]));
		}
		return false;
	}

	/**
	 * Picks the entrust option tables by the market code at the market spinner's position: "0" or
	 * "2" uses em and ep, "1" or "3" uses el and eo, and anything else, or cX other than 1, uses
	 * ek and en. marketSpinner must already exist and have a selection, so loadData calls this
	 * only after setting it up.
	 */
	final void initMarketSpinner() {
		this.entrustTypeSpinner = (Spinner) findViewById(R.id.oB);
		if (this.isSpecialTrade()) {
			this.entrustTypeSpinner.setVisibility(View.GONE);
			this.specialRowLayout = (LinearLayout) findViewById(R.id.lt);
			this.specialRowLayout.setVisibility(View.VISIBLE);
		} else {
			if (ResourceHelper.getInteger(R.dimen.cX) == 1) {
				int selectedIndex = this.marketSpinner.getSelectedItemPosition();
				String groupFlag = AppContext.getMarketCodes(2)[selectedIndex];
				if (groupFlag.equals("0") || groupFlag.equals("2")) {
					this.entrustOptions = new String[][] { ResourceHelper.getStringArray(R.array.em),
							ResourceHelper.getStringArray(R.array.ep) };
				} else if (groupFlag.equals("1") || groupFlag.equals("3")) {
					this.entrustOptions = new String[][] { ResourceHelper.getStringArray(R.array.el),
							ResourceHelper.getStringArray(R.array.eo) };
				} else {
					this.entrustOptions = new String[][] { ResourceHelper.getStringArray(R.array.ek),
							ResourceHelper.getStringArray(R.array.en) };
				}
			} else {
				this.entrustOptions = new String[][] { ResourceHelper.getStringArray(R.array.ek),
						ResourceHelper.getStringArray(R.array.en) };
				
			}
			
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item,
					this.entrustOptions[0]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.entrustTypeSpinner.setAdapter(adapter);
			// Replaces the EntrustSpinnerListener installed in loadData.
			this.entrustTypeSpinner
					.setOnItemSelectedListener(new StockSpinnerListener2(this));
			// Selecting position 0 fires StockSpinnerListener2, which enables the price box only
			// for limit pricing.
			this.entrustTypeSpinner.setSelection(0, true);
			if (ResourceHelper.getInteger(R.dimen.cX) == 1) {
				this.entrustTypeSpinner.setEnabled(true);
			} else {
				this.entrustTypeSpinner.setEnabled(false);
			}
		}
	}

	/**
	 * Pairs the i-th price label with the i-th row. All rows share one listener, which tells the
	 * clicked row apart by identity.
	 */
	private void initPriceRows() {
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
		
		this.priceRows[0] = (LinearLayout) findViewById(R.id.kL);
		this.priceRows[1] = (LinearLayout) findViewById(R.id.kM);
		this.priceRows[2] = (LinearLayout) findViewById(R.id.kN);
		this.priceRows[3] = (LinearLayout) findViewById(R.id.kO);
		this.priceRows[4] = (LinearLayout) findViewById(R.id.kP);
		this.priceRows[5] = (LinearLayout) findViewById(R.id.lc);
		this.priceRows[6] = (LinearLayout) findViewById(R.id.ld);
		this.priceRows[7] = (LinearLayout) findViewById(R.id.le);
		this.priceRows[8] = (LinearLayout) findViewById(R.id.lf);
		this.priceRows[9] = (LinearLayout) findViewById(R.id.lg);
		
		for (int i = 0; i < this.priceViews.length; i++) {
			this.priceRows[i].setOnClickListener(this.priceRowListener);
		}
	}

	@Override
	public final void notifyCode(short market, String stockCode, String stockName, short lotSize) {
		if (!this.stockCode.equals(stockCode)) {
			this.onRefresh();
		}

		this.stockCode = stockCode;
		this.market = market;
		this.stockName = stockName;
		this.lotSize = lotSize;
	}

	@Override
	protected final void initView() {
		super.initView();
		if (this.titleRightButton != null) {
			this.titleRightButton.setText(ResourceHelper.getString(R.string.L));
		}
		this.tradeType = PrefsStore.getInt("JY_MM");
		if (16 == this.tradeType) {
			this.toggleButton.setText("担保品买入");
		} else if (17 == this.tradeType) {
			this.toggleButton.setText("担保品卖出");
		} else if (this.tradeType == 18) {
			this.toggleButton.setText("融资买入");
		} else if (this.tradeType == 19) {
			this.toggleButton.setText("融券卖出");
		} else if (this.tradeType == 12) {
			this.isIntentionOrder = true;
			this.toggleButton.setText("成交买入");
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setText("意向单");
			this.titleRightButton.setOnClickListener(this.intentionListener);
		} else if (this.tradeType == 13) {
			this.isIntentionOrder = true;
			this.toggleButton.setText("成交卖出");
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setText("意向单");
			this.titleRightButton.setOnClickListener(this.intentionListener);
		} else if (this.tradeType == 20) {
			this.toggleButton.setText("买券还券");
			this.initRepayPanel();
		} else if (this.tradeType == 21) {
			this.toggleButton.setText("卖券还款");
			this.initRepayPanel();
		}
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.onUserAction();
		super.onTitleClick(view);
		hideKeyboard(priceInput);
	}

	/**
	 * Shows the repay frame and hides the right title button that initView may have shown. The
	 * back button's listener opens screen 1243.
	 */
	private void initRepayPanel() {
		this.repayLayout = ((FrameLayout) contentView.findViewById(R.id.lz));
		this.backButton = ((Button) contentView.findViewById(R.id.bT));
		this.repayLayout.setVisibility(View.VISIBLE);
		this.titleRightButton.setVisibility(View.GONE);
		this.backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.tradeType = PrefsStore.getInt("JY_MM");
		if (StringUtils.isEmpty(this.stockCode)) {
			this.stockCode = PrefsStore.getString("HQ_STOCKCODE");
			this.stockName = PrefsStore.getString("HQ_STOCKNAME");
		}

		ActionClickListener3 actionListener = new ActionClickListener3(this, (byte) 0);
		if (this.tradeType == 20) {
			// Code 20 selects the first action button and 21 the second.
			this.firstActionButton.setSelected(true);
		} else if (this.tradeType == 21) {
			this.secondActionButton.setSelected(true);
		}

		this.marketSpinner = (Spinner) this.findViewById(R.id.oy);
		if (this.marketSpinner != null) {
			// The spinner shows holder codes. Its positions also index the market-code list in
			// selectMarket, initMarketSpinner and refreshOrder.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
					android.R.layout.simple_spinner_item, AppContext.getHolderCodes(2));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.marketSpinner.setAdapter(adapter);
			this.marketSpinner.setOnItemSelectedListener(new MarketSpinnerListener(this));
		}
		
		this.entrustTypeSpinner = (Spinner) this.findViewById(R.id.oB);
		if (this.isSpecialTrade()) {
			this.entrustTypeSpinner.setVisibility(View.GONE);
			this.specialRowLayout = (LinearLayout) this.findViewById(R.id.lt);
			this.specialRowLayout.setVisibility(View.VISIBLE);
		} else {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, this.entrustTypeNames);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.entrustTypeSpinner.setAdapter(adapter);
			this.entrustTypeSpinner
					.setOnItemSelectedListener(new EntrustSpinnerListener(this));
		}

		this.priceInput = (EditText) findViewById(R.id.s);
		priceInput.addTextChangedListener(new PriceTextWatcher2(this));
		// Accepts digits and a decimal point, with no sign.
		priceInput.setKeyListener(new PriceKeyListener2(this));
		priceInput.setOnFocusChangeListener(new PriceFocusListener2(this));
		priceInput.setOnTouchListener(new PriceTouchListener2(this));
		stockLabel = (TextView) findViewById(R.id.qX);
		initMarketSpinner();
		this.stockInput = (EditText) this.findViewById(R.id.gY);
		// A click on the code box reaches ActionClickListener3's last branch and opens the code
		// picker; the max-amount label below does the same.
		this.stockInput.setOnClickListener(actionListener);
		this.stockInput.addTextChangedListener(new AmountTextWatcher2(this, (byte) 0));
		this.quantityInput = (EditText) this.findViewById(R.id.gy);
		this.quantityInput.addTextChangedListener(new AmountTextWatcher2(this, (byte) 0));
		if (this.quantityInput != null) {
			if (this.isBuyTrade()) {
				this.quantityInput.setHint(ResourceHelper.getString(R.string.bV));
			} else {
				this.quantityInput.setHint(ResourceHelper.getString(R.string.bT));
			}
		}
		this.quantityInput.setOnTouchListener(new AmountTouchListener(this));
		TextView maxAmountLabel = (TextView) this.findViewById(R.id.sf);
		if (maxAmountLabel != null) {
			maxAmountLabel.setOnClickListener(actionListener);
			if (this.isBuyTrade()) {
				maxAmountLabel.setText("可买数量:");
			} else {
				maxAmountLabel.setText("可卖数量:");
			}
		}
		this.extraInfoLayout = (LinearLayout) this.findViewById(R.id.lB);
		// Only codes 12 and 13 show the seat and agreement boxes, which are refilled from
		// PrefsStore "JY_XWH" and "JY_YDBH".
		if (this.tradeType != 13 && this.tradeType != 12) {
			this.extraInfoLayout.setVisibility(View.GONE);
		} else {
			this.extraInfoLayout.setVisibility(View.VISIBLE);
			this.seatNoInput = (EditText) this.findViewById(R.id.fT);
			this.agreementNoInput = (EditText) this.findViewById(R.id.ho);
			this.seatNoInput.setText(PrefsStore.getString("JY_XWH"));
			this.agreementNoInput.setText(PrefsStore.getString("JY_YDBH"));
		}

		this.cancelButton = (Button) this.findViewById(R.id.bl);
		this.cancelButton.setOnClickListener(actionListener);
		this.submitButton = (Button) this.findViewById(R.id.aT);
		this.submitButton.setOnClickListener(actionListener);
		if (this.isBuyTrade()) {
			this.submitButton.setText("确定买入");
		} else {
			this.submitButton.setText("确定卖出");
		}

		this.buyableCountView = (TextView) this.findViewById(R.id.se);
		this.availableFundsView = (TextView) this.findViewById(R.id.si);
		this.initPriceRows();
		this.colorArray = new int[] { Color.GREEN, Color.WHITE, Color.RED };
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	public final void onRefresh() {
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");

		// Bounded by the ten price views; the writes go into whatever arrays showQuote last
		// stored, so those arrays must hold at least ten entries.
		for (int index = 0; index < this.priceViews.length; ++index) {
			this.hqPrices[index] = "";
			this.hqAmounts[index] = "";
			this.colorIndexes[index] = 1;
		}

		stockCode = "";
		stockInput.setText("");
		quantityInput.setText("");
		// "0" rather than empty: refreshOrder sends it as an empty price, and showQuote reads it
		// as no price and fills the default from the next reply.
		priceInput.setText("0");
		buyableCountView.setText("");
		availableFundsView.setText("");
		showQuote(hqPrices, hqAmounts, colorIndexes, "", "股");
		if (this.isIntentionOrder) {
			this.seatNoInput.setText("");
			this.agreementNoInput.setText("");
			PrefsStore.putString("JY_XWH", "");
			PrefsStore.putString("JY_YDBH", "");
		}

		this.resetRowBackgrounds();
	}

	/**
	 * Row clicks call this before highlighting, so at most one row keeps a coloured background.
	 */
	final void resetRowBackgrounds() {
		this.priceRows[0].setBackgroundColor(Color.WHITE);
		this.priceRows[1].setBackgroundColor(Color.WHITE);
		this.priceRows[2].setBackgroundColor(Color.WHITE);
		this.priceRows[3].setBackgroundColor(Color.WHITE);
		this.priceRows[4].setBackgroundColor(Color.WHITE);
		this.priceRows[5].setBackgroundColor(Color.WHITE);
		this.priceRows[6].setBackgroundColor(Color.WHITE);
		this.priceRows[7].setBackgroundColor(Color.WHITE);
		this.priceRows[8].setBackgroundColor(Color.WHITE);
		this.priceRows[9].setBackgroundColor(Color.WHITE);
	}

	/**
	 * Sends one trade-info request for the current code; its reply returns through QueryCallback
	 * with tag 0. With needInit, the entrust options are rebuilt and set to position 0, and the
	 * holder and market codes are sent empty. Without it, those codes come from the market
	 * spinner's position.
	 */
	final void refreshOrder(boolean showLoading, boolean needInit) {
		String price = this.priceInput.getText().toString().trim();
		this.lastPriceText = price.equals("0") ? "" : price;
		if (showLoading) {
			this.showLoading(this);
		}

		if (needInit) {
			this.initMarketSpinner();
			this.entrustTypeSpinner.setSelection(0, true);
			this.loading = false;
		}

		this.priceChanged = false;
		// Market pricing sends an empty price, and so does a limit box holding "0"; a box holding
		// "9.8" sends "9.8".
		if (this.isMarketPriceEntrust()) {
			price = "";
		} else {
			price = this.priceInput.getText().toString().trim();
			if (price.equals("0")) {
				price = "";
			}
		}

		this.lastPriceText = price;
		if (showLoading) {
			this.showLoading(this);
		}

		String entrustType;
		// With position 1 selected, the code sent is entrustOptions[1][1]; special trade types
		// have no table and send "0".
		if (this.entrustTypeSpinner != null && this.entrustOptions != null) {
			entrustType = this.entrustOptions[1][this.entrustTypeSpinner
					.getSelectedItemPosition()];
		} else {
			entrustType = "0";
		}
		String gdzh = "";
		String gddm = "";
		// On the needInit path both codes stay empty. After a pick, the reply's market type may
		// then move the spinner and trigger a second request carrying them.
		if (AppContext.getHolderCodes(2) == null) {
			gdzh = "";
		} else if (!needInit) {
			gdzh = AppContext.getHolderCodes(2)[this.marketSpinner.getSelectedItemPosition()];
			gddm = AppContext.getMarketCodes(2)[this.marketSpinner.getSelectedItemPosition()];
		}
		
		JyRequestSender.requestTradeInfo(
				getTradeTypeCode(tradeType), gddm, gdzh,
				AppContext.getAccountType(2),
				AppContext.getAccountId(2),
				stockCode,
				price, 
				AppContext.getBranchId(), 
				AppContext.getSessionToken(), 
				entrustType, 
				this.isMarketPriceEntrust() ? "1"
						: "0",
				2, 
				new QueryCallback(this, this, 0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		this.pendingCount = PrefsStore.getInt("HQ_FROM");

		if (StringUtils.isEmpty(this.stockCode)) {
			this.stockCode = PrefsStore.getString("HQ_STOCKCODE");
			this.stockName = PrefsStore.getString("HQ_STOCKNAME");
		}

		this.tradeType = PrefsStore.getInt("JY_MM");
		this.resetRowBackgrounds();
		if (AppConfig.isAutoRefresh() && this.stockInput != null && !StringUtils.isEmpty(this.stockCode)) {
			this.lifecycle.attach(this.stockInput, this.refreshTask);
			this.lifecycle.start();
		} else {
			this.lifecycle.stop();
		}
		
		// A restored code is shown with its code part in red and a fresh request is sent with
		// needInit true.
		if (this.stockInput != null && !StringUtils.isEmpty(this.stockCode)) {
			SpannableString spannableString = new SpannableString(this.stockCode + "\t" + this.stockName);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
			spannableString.setSpan(colorSpan, 0, this.stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.stockInput.setText(spannableString);
			this.refreshOrder(true, true);
		}
	}

	@Override
	protected void onPause() {
		this.onRefresh();
		if (this.finishOnPause) {
			this.finish();
		}

		super.onPause();
	}
	
	/**
	 * Maps a trade type to the code sent to the server; for example 18 gives "BR". Unlisted values
	 * such as 2 to 9, 11 or anything above 21 give "".
	 */
	protected static String getTradeTypeCode(int tradeType) {
		String t= "";
		if (tradeType == 0) {
			t= "B";
		} else if (tradeType == 1) {
			t= "S";
		} else if (tradeType == 10) {
			t= "HB";
		} else if (tradeType == 12) {
			t= "1B";
		} else if (tradeType == 13) {
			t= "1S";
		} else if (tradeType == 14) {
			t= "OB";
		} else if (tradeType == 15) {
			t= "OS";
		} else if (tradeType == 16) {
			t= "BD";
		} else if (tradeType == 17) {
			t= "SD";
		} else if (tradeType == 18) {
			t= "BR";
		} else if (tradeType == 19) {
			t= "SR";
		} else if (tradeType == 20) {
			t= "BQ";
		} else if (tradeType == 21) {
			t= "SQ";
		}
		return t;
	}
	
	/**
	 * 取第一个非空且不为"---"的值, 都没有时返回 lastValue
	 */
	private static String pickFirstValid(String byValue, String buyValue, String SaleValue, String lastValue) {
		// For example, ("---", "", "9.80", "0") returns "9.80", and with the first three all empty
		// or "---" it returns lastValue.
		if (StringUtils.isEmpty(byValue) || byValue.equals("---")) {
			if (!StringUtils.isEmpty(buyValue) && !buyValue.equals("---")) {
				byValue = buyValue;
			} else if (!StringUtils.isEmpty(SaleValue) && !SaleValue.equals("---")) {
				byValue = SaleValue;
			} else {
				byValue = lastValue;
			}
		}
		return byValue;
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.onExitPrompt();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
				new ExitConfirmListener(this), null);
	}


	/** Builds both forms of the repay order from the pad: at the price and at the market price. */
	static void prepareSubmit(JY_RZRQ_HKHQTradeActivity a) {
		String[] holders = AppContext.getHolderCodes(2);
		a.stockOrderRequest = new LimitOrderMsg("rzrq_wtqr");
		a.stockQuoteRequest = new MarketOrderMsg("rzrq_sj_wtqr");
		for (OrderProtocol o : new OrderProtocol[] {
				a.stockOrderRequest, a.stockQuoteRequest }) {
			o.market = a.market;
			// A spinner with nothing selected reports -1, and Math.max turns it into position 0; a
			// null holder list sends "".
			o.holder = holders == null ? "" : holders[Math.max(0, a.marketSpinner.getSelectedItemPosition())];
			o.fundAccount = AppContext.getAccountNo(2);
			o.tradeType = getTradeTypeCode(a.tradeType);
			o.side = a.isBuyTrade() ? "B" : "S";
			o.code = a.stockCode;
			o.qty = NumberUtils.toInt(a.quantityInput.getText().toString().trim());
			// Going through String.valueOf keeps the typed digits: "10.1" becomes 10.1f, then
			// "10.1", then 10.1, whereas widening the float directly would give 10.100000381….
			o.price = Double.parseDouble(String.valueOf(NumberUtils.toFloat(a.priceInput.getText().toString().trim())));
			o.sessionId = AppContext.getSessionId(2);
		}
		// Only non-special trade types have option tables, so only they set a price type on the
		// market message.
		if (a.entrustOptions != null) {
			a.stockQuoteRequest.priceType = a.entrustOptions[1][a.entrustTypeSpinner.getSelectedItemPosition()];
		}
	}

	/** The pad's replies: 0 the quote of the code, 1 the order. */
	static final class QueryCallback extends RequestCallback<JY_RZRQ_HKHQTradeActivity> {
		private final int tag;

		QueryCallback(Activity activity, JY_RZRQ_HKHQTradeActivity owner, int tag) {
			super(activity, owner);
			this.tag = tag;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			if (tag == 0) {
				TradeQuoteMsg quote = (TradeQuoteMsg) ptl;
				if (quote.count > 0) {
					// The market is taken from the reply before onQueryResult runs, and only when
					// the reply has a row.
					owner.market = quote.getMarketCode(0);
				}
				owner.onQueryResult(quote);
			} else {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号："
						+ ((OrderProtocol) ptl).orderId, "确定", null, null, null);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses loading for every status reported.
			owner.dismissLoading();
		}
	}

	/** Kept by the pad for its order actions. */
	static final class OrderActionHandler {
		OrderActionHandler(JY_RZRQ_HKHQTradeActivity activity, byte unused) {
		}
	}

	/** The timed refresh of the quote of the code on the pad. */
	static final class RefreshTask implements Runnable {
		private final JY_RZRQ_HKHQTradeActivity activity;

		RefreshTask(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (!StringUtils.isEmpty(activity.stockCode)) {
				reloadTradeInfo(activity, false);
			}
		}
	}

	/** A row of the five levels puts its price into the price box. */
	static final class PriceRowClickListener implements View.OnClickListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		PriceRowClickListener(JY_RZRQ_HKHQTradeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// All rows are reset first. Only a row whose level holds a real price is highlighted,
			// and its price is copied into the box only for limit pricing, which in turn marks the
			// price changed through PriceTextWatcher2.
			AdviserUtil.onUserAction();
			activity.resetRowBackgrounds();
			for (int i = 0; i < activity.priceRows.length; i++) {
				String price = activity.hqPrices[i];
				if (activity.priceRows[i] == v && !StringUtils.isEmpty(price) && !price.equals("---")) {
					v.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
					if (!activity.isMarketPriceEntrust()) {
						activity.priceInput.setText(price);
					}
				}
			}
		}
	}

	/** "意向单": the intention orders (1219). */
	static final class IntentionOrderListener implements View.OnClickListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		IntentionOrderListener(JY_RZRQ_HKHQTradeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(1219, null, -1, false);
		}
	}

	/** The title's button of the repay modes: the positions (1243). */
	static final class BackClickListener implements View.OnClickListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		BackClickListener(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(1243, null, -1, false);
		}
	}

	/** A price type or market chosen: the quote is asked again at it. */
	static final class StockSpinnerListener2 implements AdapterView.OnItemSelectedListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		StockSpinnerListener2(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only the price box's enabled state changes here: it is disabled while the chosen
			// entrust type is market price, since refreshOrder then sends an empty price.
			if (activity.priceInput != null) {
				activity.priceInput.setEnabled(!activity.isMarketPriceEntrust());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Reloads with a loading dialog when the market changes. The hasQuote check keeps the first
	 * selection made while the adapter is set in loadData from sending a request.
	 */
	static final class MarketSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		MarketSpinnerListener(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (activity.hasQuote && !StringUtils.isEmpty(activity.stockCode)) {
				reloadTradeInfo(activity, true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Records user activity only; initMarketSpinner replaces it on the same spinner for
	 * non-special trade types.
	 */
	static final class EntrustSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		EntrustSpinnerListener(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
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
	 * The code box opens the code picker (the picked code's quote is asked), "重填" clears the pad,
	 * and the confirm button asks to confirm the order before it goes out.
	 */
	static final class ActionClickListener3 implements View.OnClickListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		ActionClickListener3(JY_RZRQ_HKHQTradeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Views are matched by identity; any other view wired to this listener, the code box
			// or the max-amount label, opens the code picker.
			if (v == activity.cancelButton) {
				activity.onRefresh();
			} else if (v == activity.submitButton) {
				if (StringUtils.isEmpty(activity.stockCode)) {
					DialogUtil.showConfirm(activity, "交易提示", "请输入证券代码", "确定", null, null, null);
				} else if (NumberUtils.toInt(activity.quantityInput.getText().toString().trim()) <= 0) {
					DialogUtil.showConfirm(activity, "交易提示", "请输入委托数量", "确定", null, null, null);
				} else {
					// The message shows the title, code and name, then the price and quantity as
					// typed, for example "融资买入 600000 X" followed by both lines.
					DialogUtil.showConfirm(activity, getTradeTitle(activity), getTradeTitle(activity) + " " + activity.stockCode
							+ " " + activity.stockName + "\n委托价格：" + activity.priceInput.getText() + "\n委托数量："
							+ activity.quantityInput.getText(), "确定", "取消", new OrderConfirmListener(activity), null);
				}
			} else {
				StockPickerDialog picker = new StockPickerDialog(activity);
				picker.setOnPickListener(new StockPickListener(activity));
				picker.show();
			}
		}
	}

	static final class OrderConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		OrderConfirmListener(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// sendOrder reads the boxes at the time of this click, so edits made while the dialog
			// was open are the ones sent.
			sendOrder(activity);
		}
	}

	/** A code entered in the picker: the pad asks its quote. */
	static final class StockPickListener implements StockPickerDialog.OnPickListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		StockPickListener(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPick(String code) {
			// notifyCode calls equals on the current code, so a null code is turned into "" first.
			if (activity.stockCode == null) {
				activity.stockCode = "";
			}
			// Market 0, an empty name and lot size 0 hold only until the reply arrives:
			// QueryCallback sets the market and onQueryResult sets the name and lot size.
			activity.notifyCode((short) 0, code, "", (short) 0);
			// Set before the request so that later market changes and leaving the price box send
			// reloads.
			activity.hasQuote = true;
			activity.refreshOrder(true, true);
		}
	}

	/** A price typed marks the price changed. */
	static final class PriceTextWatcher2 extends AmountTextWatcher2 {
		private final JY_RZRQ_HKHQTradeActivity activity;

		PriceTextWatcher2(JY_RZRQ_HKHQTradeActivity activity) {
			super(activity, (byte) 0);
			this.activity = activity;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The base class records the user action, and the price is then marked changed.
			super.afterTextChanged(s);
			markPriceChanged(activity);
		}
	}

	/**
	 * Only afterTextChanged acts, recording user activity. It is attached to the code and quantity
	 * boxes, so setText from onQueryResult or onRefresh also triggers it.
	 */
	static class AmountTextWatcher2 implements TextWatcher {
		AmountTextWatcher2(JY_RZRQ_HKHQTradeActivity activity, byte unused) {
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
	static final class PriceKeyListener2 extends DigitsKeyListener {
		PriceKeyListener2(JY_RZRQ_HKHQTradeActivity activity) {
			// Digits plus a decimal point, with no sign.
			super(false, true);
		}
	}

	/** Leaving the price box asks the quantities again at the new price. */
	static final class PriceFocusListener2 implements View.OnFocusChangeListener {
		private final JY_RZRQ_HKHQTradeActivity activity;

		PriceFocusListener2(JY_RZRQ_HKHQTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Reloads only when focus leaves the box after a code has been picked, and without a
			// loading dialog.
			if (!hasFocus && activity.hasQuote && !StringUtils.isEmpty(activity.stockCode)) {
				reloadTradeInfo(activity, false);
			}
		}
	}

	static final class PriceTouchListener2 implements View.OnTouchListener {
		PriceTouchListener2(JY_RZRQ_HKHQTradeActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returning false leaves the touch unconsumed, so the box still handles it itself.
			return false;
		}
	}

	static final class AmountTouchListener implements View.OnTouchListener {
		AmountTouchListener(JY_RZRQ_HKHQTradeActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returning false leaves the touch to the quantity box's own handling.
			return false;
		}
	}
}
