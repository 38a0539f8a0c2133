/*
 * Drives a securities order form. A code picked in StockPickerDialog is queried with requestPrice,
 * and the reply reaches onResult through OrderResultCallback; onResult fills in the code and name,
 * the buyable or sellable quantity, the available funds and a ten-row price ladder, and moves the
 * holder spinner to an account in the code's market. The integer mode read from PrefsStore key
 * "JY_MM" sets the direction and kind of order: 0 and 1 are plain buy and sell, and 10 to 15 are
 * condition modes. Confirm validates the inputs, builds a limit order and, outside condition
 * modes, also a market order, then shows a confirmation; accepting it calls sendOrder, which sends
 * one of the two depending on whether a price-type option is chosen. In mode 0 a reply carrying a
 * risk message opens a disclosure dialog, and accepting it signs through AgreementRequestSender,
 * while dialogShowing blocks further queries until the dialog is resolved.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.RequestSession;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.Constants;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.android.base.cache.TradableCache;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.protocol.trade.builder.OrderProtocolFactory;

import custom.android.widget.ToastUtil;

/**
 * Serves as click listener for the code box, the reset and confirm buttons, and the quantity
 * label; any other view id reaching onClick does nothing.
 */
public class JYTradeActivity extends JYBaseActivity implements View.OnClickListener {
	private static final int DEFAULT_VALUE = Constants.DEFAULT_VALUE;
	protected Button quoteButton;
	protected FrameLayout quoteFrame;
	/**
	 * True only in modes 12 and 13, as set in initView. When true, confirm reads the seat and
	 * agreement boxes, and onRefresh clears them and their PrefsStore keys.
	 */
	private boolean showExtra;
	/**
	 * Set while the risk disclosure dialog is up, and requestPrice returns at once while it is
	 * set. onRefresh, onResume and a successful signature reply (callback tag 2) clear it.
	 */
	boolean dialogShowing;
	private LinearLayout optionLayout;
	private LinearLayout extraLayout;

	/**
	 * Bound only in modes 12 and 13 (loadData and onResume); in other modes these stay null and
	 * are never read, because showExtra is false.
	 */
	private EditText agreementNoText,seatText;
	/**
	 * setQuoteAmounts fills these and onRefresh blanks them. The first shows the buyable amount in
	 * buy modes and the sellable amount otherwise.
	 */
	private TextView tradableAmountText, availableFundsText;
	private int[] colorArray;// 字体颜色

	/**
	 * 股东代码
	 */
	private String stockHolder;

	/**
	 * Trade mode read from "JY_MM". tradeTypeCode maps it to the code sent to the server,
	 * isBuyMode picks 0, 10, 12 and 14 as buy, and isConditionMode picks 10 to 15.
	 */
	int mode;
	private int counter = 0;
	int retryCount = 0, requestCount = 0;
	private short priceFlag;
	/**
	 * Security type, taken from notifyCode or from the quote reply.
	 */
	short subFlag;
	/**
	 * Written only for modes 0 and 1; in any other mode it keeps its previous value.
	 */
	private boolean isBuy = true;
	private boolean quoteQueried = false;

	TradeHandler layoutSecondOption = new TradeHandler();
	/**
	 * 限价委托请求
	 */
	OrderProtocol limitOrder = null;
	/**
	 * 市价委托请求
	 */
	MarketOrderProtocol marketOrder = null;

	/**
	 * An empty stockCode means no security is on the form. onRefresh sets it to "", and the
	 * refresh, focus, quote-button and spinner handlers check it before querying.
	 */
	String stockCode, stockName;
	/**
	 * dStockCode shows "code<TAB>name" with the code in red, and clicking it opens the picker.
	 * dQuantityText holds the quantity and priceText the limit price.
	 */
	EditText dStockCode, dQuantityText, priceText;
	TextView etQuantity;

	/**
	 * Unit text from the quote reply, appended to the quantity in every confirmation message.
	 */
	String lotUnit = "";
	/**
	 * Lists AppContext.getHolderNames(). Its position indexes the parallel arrays getHolderCodes()
	 * and getMarketCodes(), which requestPrice and onClick read at the same index.
	 */
	private Spinner holderSpinner;
	/**
	 * Shows priceTypes[0]. The selected position indexes priceTypes[1] for the option code that
	 * goes into the query and the market order.
	 */
	Spinner priceTypeSpinner;

	/**
	 * The first entry is shown as the order method when price-type position 0 is selected.
	 */
	private String[] orderTypeLabels = new String[] { "限价委托", "市价委托" };
	/**
	 * Two parallel rows: display labels at [0] and option codes at [1]. An empty code at a
	 * position means a limit price is used; the field is null until initPriceSpinner runs in a
	 * non-condition mode.
	 */
	private String[][] priceTypes;
	boolean needRefresh = false;
	/**
	 * skipSpinnerEvent starts true, so the first holder-spinner selection event (the one that
	 * follows setting the adapter) is consumed without a query. onResult and selectHolderOfMarket
	 * clear it.
	 */
	boolean skipSpinnerEvent = true, pendingQuery = false;

	/**
	 * Its label is "确定买入" in buy modes and "确定卖出" otherwise, set in both loadData and onResume.
	 */
	Button confirmButton;
	private Button resetButton;

	/**
	 * Ten price views. setQuotes pairs indexes 0 to 4 with the amount views it names sell amounts,
	 * and 5 to 9 with the ones it names buy amounts.
	 */
	TextView[] priceViews = new TextView[10];

	/**
	 * Clickable row containers parallel to priceViews. RowClickListener finds the clicked row by
	 * identity and takes quoteValues at the same index.
	 */
	LinearLayout[] quoteRows = new LinearLayout[10];

	RowClickListener rowClickListener = new RowClickListener();

	/** 监听事件*/
	private IntentionClickListener intentionListener = new IntentionClickListener();

	/**
	 * onResume hands it to lifecycle.setTarget only when auto refresh is on and a code is present.
	 */
	Runnable refreshRunnable = new RefreshRunnable(this);

	/**
	 * Price notice from the reply, kept only in mode 0 and appended to the buy confirmation text;
	 * null otherwise.
	 */
	private String noticeText;

	/**
	 * Price sent with the trade-info query. It is "" when a price-type option is chosen or when
	 * the box holds "0", and setQuotes updates it after filling a default price.
	 */
	String queryPrice = "";
	/**
	 * After a reply these three fields point at the reply's own arrays, because setQuotes assigns
	 * them directly. onRefresh then overwrites those arrays in place.
	 */
	String[] quoteValues = new String[10];
	private String[] quoteAmountValues = new String[10];
	private int[] quoteColors = new int[10];
	{
		// Before any reply every level is empty with colour index 0, which setQuotes maps to
		// green; onRefresh instead uses index 1, which maps to black.
		for (int i = 0; i < 10; i++) {
			quoteValues[i] = "";
			quoteAmountValues[i] = "";
			quoteColors[i] = 0;
		}
	}

	private boolean fromRefresh = false, fromResume = false;
	boolean quoteLocked;

	/**
	 * Sets base-class state before any view exists. currentIndex is set to 1002 again in onResume,
	 * and pendingFlags comes from the "GO" key.
	 */
	public JYTradeActivity() {
		currentIndex = 1002;
		setBottomEnabled(false);
		pendingFlags = PrefsStore.getInt("GO");
	}

	/**
	 * Binds the ten price views and ten rows by fixed ids. The listener loop uses
	 * priceViews.length for quoteRows, so both arrays must keep the same length.
	 */
	private void bindQuoteViews() {
		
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

		quoteRows[0] = (LinearLayout) findViewById(R.id.kL);
		quoteRows[1] = (LinearLayout) findViewById(R.id.kM);
		quoteRows[2] = (LinearLayout) findViewById(R.id.kN);
		quoteRows[3] = (LinearLayout) findViewById(R.id.kO);
		quoteRows[4] = (LinearLayout) findViewById(R.id.kP);
		quoteRows[5] = (LinearLayout) findViewById(R.id.lc);
		quoteRows[6] = (LinearLayout) findViewById(R.id.ld);
		quoteRows[7] = (LinearLayout) findViewById(R.id.le);
		quoteRows[8] = (LinearLayout) findViewById(R.id.lf);
		quoteRows[9] = (LinearLayout) findViewById(R.id.lg);
		for(int i=0;i<priceViews.length;i++){
			quoteRows[i].setOnClickListener(rowClickListener);
		}

	}

	/**
	 * Buy modes are 0, 10, 12 and 14. Every other value, including an unknown one, is treated as a
	 * sell for labels, hints and default prices.
	 */
	final boolean isBuyMode() {
		return mode == 0 || mode == 10 || mode == 12 || mode == 14;
	}

	/**
	 * Modes 10 to 15. They hide the price-type spinner, show the option layout, build no market
	 * order, and for 12 and 13 require seat and agreement number.
	 */
	private boolean isConditionMode() {// 意向、成交或定价委托
		return mode == 10 || mode == 11 || mode == 12 || mode == 13 || mode == 14 || mode == 15;
	}

	/**
	 * 当前是否选择了需要报价方式的委托类型
	 */
	final boolean isPriceOptionEnabled() {
		// True only when dimen cX is 1, priceTypes exists, and the selected position has a
		// non-empty option code. For example, a position whose code is "" gives false, so the
		// limit-price path with priceText is used.
		boolean ret = false;
		if (ResourceUtil.getInteger(R.dimen.cX) == 1) {
			int selectedItemPostion = priceTypeSpinner.getSelectedItemPosition();
			ret = priceTypes != null && !StringUtils.isEmpty(priceTypes[1][selectedItemPostion]);
		}
		return ret;
	}

	/**
	 * 将颜色初始化
	 */
	final void resetQuoteColors() {
		// Clears the highlight that RowClickListener puts on a clicked row, leaving all ten rows
		// white.
		quoteRows[0].setBackgroundColor(Color.WHITE);
		quoteRows[1].setBackgroundColor(Color.WHITE);
		quoteRows[2].setBackgroundColor(Color.WHITE);
		quoteRows[3].setBackgroundColor(Color.WHITE);
		quoteRows[4].setBackgroundColor(Color.WHITE);
		quoteRows[5].setBackgroundColor(Color.WHITE);
		quoteRows[6].setBackgroundColor(Color.WHITE);
		quoteRows[7].setBackgroundColor(Color.WHITE);
		quoteRows[8].setBackgroundColor(Color.WHITE);
		quoteRows[9].setBackgroundColor(Color.WHITE);
	}

	/**
	 * Maps a mode to its trade code, so that 0 gives "B" and 12 gives "1B". Any mode outside 0, 1
	 * and 10 to 15 gives "".
	 */
	private static String tradeTypeCode(int type) {
		String tradeTypeCode = "";
		if (type == 0) {
			tradeTypeCode = "B";
		} else if (type == 1) {
			tradeTypeCode = "S";
		} else if (type == 10) {
			tradeTypeCode = "HB";
		} else if (type == 11) {
			tradeTypeCode = "HS";
		} else if (type == 12) {
			tradeTypeCode = "1B";
		} else if (type == 13) {
			tradeTypeCode = "1S";
		} else if (type == 14) {
			tradeTypeCode = "OB";
		} else if (type == 15) {
			tradeTypeCode = "OS";
		}
		return tradeTypeCode;
	}

	/**
	 * Returns the first argument that is neither empty nor "---", falling back to str4 unchecked.
	 * For example ("---", "10.50", "10.40", "0") gives "10.50", and four empty values give "".
	 */
	private static String firstNonEmpty(String str1, String str2, String str3,
			String str4) {
		if (StringUtils.isEmpty(str1) || str1.equals("---"))
			if (StringUtils.isEmpty(str2) || str2.equals("---"))
				if (StringUtils.isEmpty(str3) || str3.equals("---"))
					return str4;
				else
					return str3;
			else
				return str2;
		return str1;
	}

	/** 查询可买卖数量及行情 */
	final void requestPrice(boolean isShow, boolean reset) {
		// No query goes out while the risk dialog is showing. This affects the timed refresh, the
		// focus listener and the quote button alike, and pendingQuery stays untouched in that
		// case.
		if (dialogShowing)
			return;
		pendingQuery = false;
		if (reset)
			quoteLocked = false;
		this.needRefresh = reset;
		// With a price option chosen no price is sent. Otherwise the typed price is sent, with the
		// "0" placeholder written by onRefresh turned into "".
		if (isPriceOptionEnabled()) {
			queryPrice = "";
		} else {
			queryPrice = priceText.getText().toString().trim();
			if (queryPrice.equals("0")) {
				queryPrice = "";
			}
		}
		if (isShow) {
			showLoading(this);
		}
		// Remains null when priceTypes was never built, which happens in condition modes, so the
		// query then carries no option code.
		String stockPriceOption = null;
		if (priceTypes != null) {
			stockPriceOption = priceTypes[1][priceTypeSpinner.getSelectedItemPosition()];
		}
		// With reset true, holder and market stay "", so the query is not tied to the previously
		// selected account. Otherwise both come from the holder spinner's position in the parallel
		// code arrays.
		String stockHolder = "", marketCode = "";
		if (AppContext.getHolderCodes() == null) {
			stockHolder = "";
		} else if (reset == false) {
			stockHolder = AppContext.getHolderCodes()[holderSpinner
					.getSelectedItemPosition()];
			marketCode = AppContext.getMarketCodes()[holderSpinner.getSelectedItemPosition()];
		}
		// A reset rebuilds the price spinner from the current holder's market and selects entry 0,
		// then reads the option code again so the query matches the new list.
		if (reset) {
			initPriceSpinner();
			priceTypeSpinner.setSelection(0, true);
			if (priceTypes != null) {
				stockPriceOption = priceTypes[1][priceTypeSpinner.getSelectedItemPosition()];
			}
		}
		// Tag 0 routes the reply to onResult. The option flag is computed after any reset, so a
		// reset query goes out with "0" whenever entry 0 has an empty code.
		JyRequestSender.queryTradeInfo(tradeTypeCode(mode), marketCode, stockHolder, AppContext.getCustomerId(1),
				AppContext.getFundAccount(1), stockCode, queryPrice, AppContext.getBranchNo(),
				AppContext.getSessionId(), stockPriceOption, isPriceOptionEnabled() ? "1" : "0", 2,
				new OrderResultCallback(this, this, 0));
	}

	/**
	 * When stockHolder is non-empty and differs from the selected entry, this selects its first
	 * position in getHolderCodes() and returns true. It returns false when the code is already
	 * selected or is absent, and onResume then falls back to choosing by market.
	 */
	private boolean selectMatching(String stockHolder) {
		int stockHolderIDL = holderSpinner.getSelectedItemPosition();
		if (!StringUtils.isEmpty(stockHolder)) {
			String[] stockHolders = AppContext.getHolderCodes();
			String sholder = stockHolders[stockHolderIDL];
			if (!stockHolder.equals(sholder)) {// 判断股东代码是否一样
				int stockHolderSize = stockHolders.length;
				for (int i = 0; i < stockHolderSize; i++) {
					if (stockHolder.equals(stockHolders[i])) {
						holderSpinner.setSelection(i);
						return true;
					}
				}
			}
			return false;
		} else if (!StringUtils.isEmpty(null)) {
			String[] stockHolders = AppContext.getMarketCodes();
			String sholder = stockHolders[stockHolderIDL];
			if (!((String) null).equals(sholder)) {
				int stockHolderSize = stockHolders.length;
				for (int i = 0; i < stockHolderSize; i++) {
					if (((String) null).equals(stockHolders[i])) {
						holderSpinner.setSelection(i);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Keeps the current entry when its market already equals marketCode. Otherwise it takes the
	 * first entry with that market, or entry 0 if none matches. For example, markets ["1","0"]
	 * with entry 0 selected and marketCode "0" move the selection to 1, and "null" falls to 0.
	 */
	private void selectHolderOfMarket(String marketCode) {
		int stockHolderIDL = holderSpinner.getSelectedItemPosition();
		String[] marketCodes = AppContext.getMarketCodes();
		if (marketCodes == null || marketCodes.length == 0)
			return;
		if (!marketCode.equals(marketCodes[stockHolderIDL])) {
			stockHolderIDL = 0;
			int counter = marketCodes.length;
			for (int i = 0; i < counter; i++) {
				if (marketCode.equals(marketCodes[i])) {
					stockHolderIDL = i;
					break;
				}
			}
		}
		// The flag is cleared in both cases, so that the spinner listener acts on a change of the
		// selection.
		if (holderSpinner.getSelectedItemPosition() != stockHolderIDL) {
			skipSpinnerEvent = false;
			holderSpinner.setSelection(stockHolderIDL);
			holderSpinner.invalidate();
		} else {
			skipSpinnerEvent = false;
		}
	}

	/**
	 * The spinner is looked up again on every call. The adapter and listener are replaced each
	 * time, so requestPrice with reset can rebuild the list after the holder's market changes.
	 */
	final void initPriceSpinner() {
		priceTypeSpinner = (Spinner) findViewById(R.id.oB);
		// Condition modes (10 to 15) hide the price-type spinner and leave priceTypes as it was.
		if (isConditionMode()) {
			priceTypeSpinner.setVisibility(View.GONE);
			optionLayout = (LinearLayout) findViewById(R.id.lt);
			optionLayout.setVisibility(View.VISIBLE);
		} else {
			// With cX set to 1 the list depends on the selected holder's market: "0" and "2" use
			// arrays em/ep, "1" and "3" use el/eo, and anything else uses ek/en. With cX not 1,
			// ek/en are always used.
			if (ResourceUtil.getInteger(R.dimen.cX) == 1) {
				int pos = holderSpinner.getSelectedItemPosition();
				String[] marketCodes = AppContext.getMarketCodes();
				// A missing code array or an out-of-range position, such as -1 before any
				// selection, yields "", which takes the ek/en fallback.
				String marketCode = marketCodes == null || pos < 0 || pos >= marketCodes.length ? "" : marketCodes[pos];
				if (marketCode.equals("0") || marketCode.equals("2")) {
					priceTypes = new String[][] {
							ResourceUtil.getStringArray(R.array.em),
							ResourceUtil.getStringArray(R.array.ep) };
				} else if (marketCode.equals("1") || marketCode.equals("3")) {
					priceTypes = new String[][] {
							ResourceUtil.getStringArray(R.array.el),
							ResourceUtil.getStringArray(R.array.eo) };
				} else {
					priceTypes = new String[][] {
							ResourceUtil.getStringArray(R.array.ek),
							ResourceUtil.getStringArray(R.array.en) };
				}
			} else {
				priceTypes = new String[][] {
						ResourceUtil.getStringArray(R.array.ek),
						ResourceUtil.getStringArray(R.array.en) };
			}
			// The adapter shows labels from row 0. Position 0 is then selected, and
			// PriceTypeSelectListener enables the price box only while the chosen entry's option
			// code is empty.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, priceTypes[0]);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			priceTypeSpinner.setAdapter(adapter);
			priceTypeSpinner.setOnItemSelectedListener(new PriceTypeSelectListener(this));
			priceTypeSpinner.setSelection(0, true);

			// The spinner can be changed only when cX is 1. Otherwise it stays at entry 0, and
			// with ek/en that entry decides whether the limit path is used.
			if (ResourceUtil.getInteger(R.dimen.cX) == 1) {
				priceTypeSpinner.setEnabled(true);
			} else {
				priceTypeSpinner.setEnabled(false);
			}
		}
	}

	/**
	 * 签署风险揭示书
	 */
	private void signRiskAgreement(String riskValue) {
		// Signs with the risk value from the quote reply. RequestSession.prepare() runs before the
		// send, and callback tag 2 clears dialogShowing when the reply is not refused.
		showProgress(this);
		String customerId = AppContext.getCustomerId(1);
		String branchNo = AppContext.getBranchNo();
		String fundAccount = AppContext.getFundAccount(1);
		RequestSession.prepare();
		AgreementRequestSender.sign("Z", customerId, branchNo, fundAccount, "", "A", riskValue,
				new OrderResultCallback(this, this, 2), "ts_xyqs", 1);
	}

	/**
	 * 发送委托请求
	 */
	private void sendOrder() {
		// Relies on onClick having built both orders before the confirmation. The market order
		// goes out when a price option is chosen and the limit order otherwise; the form is then
		// cleared at once, without waiting for the reply, which later shows the order id.
		showProgress(this);
		if (isPriceOptionEnabled()) {
			JyRequestSender.sendMarketOrder(marketOrder, new OrderResultCallback(this, this, 1));
		} else {
			JyRequestSender.sendOrder(limitOrder, new OrderResultCallback(this, this, 1));
		}
		onRefresh();
	}

	@Override
	protected final void logout() {
		// The form and stored code keys are cleared and the keyboard hidden before the base logout
		// runs.
		onRefresh();

		hideKeyboard(priceText);

		super.logout();
	}

	/**
	 * Handles the trade-info reply (callback tag 0). It drops the reply if the code box was
	 * emptied in the meantime, does nothing when count is 0, offers a market picker when count is
	 * above 1, and otherwise fills the form from entry 0.
	 */
	public final void onResult(BaseProtocol reply) {
		final StockQuoteProtocol resp = (StockQuoteProtocol) reply;
		dismissLoading();
		// onRefresh empties the code box, so a reply that arrives after a reset or pause is
		// ignored here.
		if (StringUtils.isEmpty(dStockCode.getText().toString())) {
			return;
		}
		// Clears any earlier skip mark, so that the next holder-spinner change is handled.
		skipSpinnerEvent = false;
		if (0 == resp.count) {
			return;
		}
		// The picker dialog's OK button only dismisses it; DialogDismissListener then shows the
		// selected entry through showStock, so closing the dialog any other way also shows an
		// entry.
		if (resp.count > 1) {
			// 代码在多个市场中存在，让用户选择
			View vw = View.inflate(this, R.layout.eX, null);
			TextView zTxt = (TextView) vw.findViewById(R.id.sC);
			zTxt.setText(String.format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券", stockCode));
			final Spinner zSpn = (Spinner) (vw.findViewById(R.id.oP));

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, resp.getStockItems());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			zSpn.setAdapter(adapter);
			zSpn.setOnItemSelectedListener(new StockSelectListener(this));

			AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
			dlgBuilder.setView(vw).setTitle("请选择证券名称")
					.setPositiveButton(android.R.string.ok, new DialogOkListener(this));

			AlertDialog dlg = dlgBuilder.create();
			dlg.setOnDismissListener(new DialogDismissListener(this, zSpn, resp));
			dlg.show();
		} else {
			// Fills the same fields as showStock does for entry 0, then moves the holder spinner
			// to the reply's market.
			stockName = resp.getStockName(0);
			stockCode = resp.getStockCode(0);

			SpannableString curent = new SpannableString(stockCode + "\t" + stockName);
			// Only the code part, and not the name after the tab, is coloured red.
			curent.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dStockCode.setText(curent);
			setQuoteAmounts(resp.getBuyableAmount(0), resp.getSellableAmount(0), resp.getAvailableFunds(0));
			subFlag = resp.getStockType(0);
			lotUnit = resp.getUnit(0);
			String amountCurrency = "" + resp.getAmountCurrency(0);
			String volUnit = "" + resp.getVolumeUnit(0);
			setQuotes(resp.getPrices(0), resp.getAmounts(0), resp.getColorIndexes(0), resp.getCurrentPrice(0),
					resp.getUnit(0), resp.getPriceNotice(0));
			selectHolderOfMarket("" + resp.getMarketCode(0));
			selectHolderOfMarket("" + resp.getMarketCode(0));

			// The disclosure is offered only in mode 0, only when no dialog is already up, and
			// only when the reply carries a risk message.
			if (mode == 0 && !dialogShowing && !StringUtils.isEmpty(resp.getRiskMessage(0))) {
				showRiskDialog(resp.getRiskMessage(0), resp.getRiskValue(0));
			}
		}
	}

	/**
	 * 弹出风险揭示书
	 * @param retMsg
	 * @param riskValue
	 */
	private void showRiskDialog(String retMsg, String riskValue) {
		// Setting dialogShowing first blocks every requestPrice until the user answers. Accepting
		// signs the agreement, and refusing calls onRefresh, which clears the flag.
		dialogShowing = true;
		showAlertDialog("风险揭示书", retMsg, "确定", "取消", new RiskConfirmListener(this, riskValue), new RiskCancelListener(this));
	}

	@Override
	public final void notifyCode(short currency, String stockCode, String stockName, short stockType) {
		// When the code differs from the current one, the form is cleared first. onRefresh also
		// sets stockCode to "", and the line below overwrites it.
		if (!this.stockCode.equals(stockCode)) {
			onRefresh();
		}

		// The caller's currency, name and type replace the current ones even when the code is
		// unchanged.
		this.stockCode = stockCode;
		this.priceFlag = currency;
		this.stockName = stockName;
		this.subFlag = stockType;
		// The account is chosen by the code's market inferred from its number, so "600000" selects
		// the first account in market "1".
		selectHolderOfMarket("" + marketOf(stockCode));

		// An empty stockHolder makes onResume choose the account by market instead of by a stored
		// holder code.
		stockHolder = "";
		needRefresh = true;
	}

	/**
	 * Finds the title by looking up mode in int array D and taking the same index of string array
	 * E; the title stays "" when mode is absent. The toggle shows "▼" only for modes 0 and 1, and
	 * only when string bC is not "0".
	 */
	@Override
	protected final void initView() {
		super.initView();
		mode = PrefsStore.getInt("JY_MM");
		
		int jylb = mode;
		int[] jylbvalue = ResourceUtil.getIntArray(R.array.D);
		String curjymc = "";
		for (int i = 0; i < jylbvalue.length; i++) {
			if (jylbvalue[i] == jylb) {
				curjymc = ResourceUtil.getStringArray(R.array.E)[i];
				break;
			}
		}
		title = curjymc;
		toggleButton.setText(title + " ▼");
		if (ResourceUtil.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		}
		if(mode != 0 && mode != 1){
			toggleButton.setText(title);
		}
		// Modes 12 and 13 turn on showExtra and show a right title button that opens screen 1219
		// through IntentionClickListener.
		if(mode == 12){//成交买入
			this.showExtra = true;
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText("意向单");
			titleRightButton.setOnClickListener(intentionListener);
		}else if(mode == 13){//成交卖出
			this.showExtra = true;
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText("意向单");
			titleRightButton.setOnClickListener(intentionListener);
		}
		
		syncSelectedIndex();
		
		quoteFrame = (FrameLayout)contentView.findViewById(R.id.lz);
		quoteButton = (Button)contentView.findViewById(R.id.bT);
		quoteFrame.setVisibility(View.VISIBLE);
		// The right title button is hidden in every mode except 12 and 13.
		if (mode != 12 && mode != 13) titleRightButton.setVisibility(View.GONE);
		// The quote button queries again without reset, keeping the selected account.
		quoteButton.setOnClickListener(new ActionClickListener(this));
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bw;
	}

	/**
	 * Records the user action and runs the base handling, then hides the keyboard over the price
	 * box.
	 */
	@Override
	protected final void onTitleClick(View toggle) {
		AdviserUtil.onUserAction();
		super.onTitleClick(toggle);
		hideKeyboard(priceText);
	}

	/** 显示十档行情 */
	private void setQuotes(String[] prices, String[] amounts, int[] colorIndex, String currentPrice, String unit,String priceCycle) {
		// Reads indexes 0 to 9 of prices, amounts and colorIndex, so each array needs at least ten
		// entries, and every colour index must be 0, 1 or 2. Each level is printed to standard
		// output.
		for (int i = 0; i < amounts.length; i++) {
			System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", i, prices[i], i, colorIndex[i], i, amounts[i]));
		}

		// The notice is kept only in mode 0 and only when non-empty; any other case clears the
		// previous one.
		if (mode == 0 && !StringUtils.isEmpty(priceCycle)) {
			this.noticeText = priceCycle;
		} else {
			this.noticeText = null;
		}

		// Colour index 0 gives green, 1 black and 2 red. For example, colorIndex[3] = 2 paints the
		// fourth price red.
		int[] hqColors = new int[] { Color.GREEN, Color.BLACK, Color.RED };
		// These fields keep the caller's arrays, and RowClickListener reads quoteValues to fill
		// the price box.
		this.quoteColors = colorIndex;
		this.quoteValues = prices;
		this.quoteAmountValues = amounts;

		TextView etPriceUnit = (TextView) findViewById(R.id.sg);
		if (etPriceUnit != null) {
			etPriceUnit.setText(unit);
		}
		priceViews[0].setSelected(true);
		// An empty level shows "---". RowClickListener skips rows whose value is empty or "---".
		if (StringUtils.isEmpty(prices[0]))
			priceViews[0].setText("---");
		else
			priceViews[0].setText(prices[0]);
		priceViews[0].setTextColor(hqColors[colorIndex[0]]);

		TextView sellAmountView1 = (TextView) findViewById(R.id.cI);
		sellAmountView1.setSelected(true);
		if (StringUtils.isEmpty(amounts[0]))
			sellAmountView1.setText("---");
		else
			sellAmountView1.setText(amounts[0]);

		priceViews[1].setSelected(true);
		if (StringUtils.isEmpty(prices[1]))
			priceViews[1].setText("---");
		else
			priceViews[1].setText(prices[1]);
		priceViews[1].setTextColor(hqColors[colorIndex[1]]);

		TextView sellAmountView2 = (TextView) findViewById(R.id.cJ);
		sellAmountView2.setSelected(true);
		if (StringUtils.isEmpty(amounts[1]))
			sellAmountView2.setText("---");
		else
			sellAmountView2.setText(amounts[1]);

		priceViews[2].setSelected(true);
		if (StringUtils.isEmpty(prices[2]))
			priceViews[2].setText("---");
		else
			priceViews[2].setText(prices[2]);
		priceViews[2].setTextColor(hqColors[colorIndex[2]]);

		TextView sellAmountView3 = (TextView) findViewById(R.id.cK);
		sellAmountView3.setSelected(true);
		if (StringUtils.isEmpty(amounts[2]))
			sellAmountView3.setText("---");
		else
			sellAmountView3.setText(amounts[2]);

		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtils.isEmpty(prices[3]))
				priceViews[3].setText("---");
			else
				priceViews[3].setText(prices[3]);

			priceViews[3].setTextColor(hqColors[colorIndex[3]]);
		}

		TextView sellAmountView4 = (TextView) findViewById(R.id.cL);
		sellAmountView4.setSelected(true);
		if (sellAmountView4 != null) {
			if (StringUtils.isEmpty(amounts[3]))
				sellAmountView4.setText("---");
			else
				sellAmountView4.setText(amounts[3]);
		}
		
		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtils.isEmpty(prices[4]))
				priceViews[4].setText("---");
			else
				priceViews[4].setText(prices[4]);

			priceViews[4].setTextColor(hqColors[colorIndex[4]]);
		}

		TextView sellAmountView5 = (TextView) findViewById(R.id.cM);
		sellAmountView5.setSelected(true);
		if (sellAmountView5 != null) {
			if (StringUtils.isEmpty(amounts[4]))
				sellAmountView5.setText("---");
			else
				sellAmountView5.setText(amounts[4]);
		}

		priceViews[5].setSelected(true);
		if (StringUtils.isEmpty(prices[5]))
			priceViews[5].setText("---");
		else
			priceViews[5].setText(prices[5]);

		priceViews[5].setTextColor(hqColors[colorIndex[5]]);

		TextView buyAmountView1 = (TextView) findViewById(R.id.nL);
		buyAmountView1.setSelected(true);
		if (StringUtils.isEmpty(amounts[5]))
			buyAmountView1.setText("---");
		else
			buyAmountView1.setText(amounts[5]);

		priceViews[6].setSelected(true);
		if (StringUtils.isEmpty(prices[6]))
			priceViews[6].setText("---");
		else
			priceViews[6].setText(prices[6]);

		priceViews[6].setTextColor(hqColors[colorIndex[6]]);

		TextView buyAmountView2 = (TextView) findViewById(R.id.nM);
		buyAmountView2.setSelected(true);
		if (StringUtils.isEmpty(amounts[6]))
			buyAmountView2.setText("---");
		else
			buyAmountView2.setText(amounts[6]);

		priceViews[7].setSelected(true);
		if (StringUtils.isEmpty(prices[7]))
			priceViews[7].setText("---");
		else
			priceViews[7].setText(prices[7]);

		priceViews[7].setTextColor(hqColors[colorIndex[7]]);

		TextView buyAmountView3 = (TextView) findViewById(R.id.nN);
		buyAmountView3.setSelected(true);
		if (StringUtils.isEmpty(amounts[7]))
			buyAmountView3.setText("---");
		else
			buyAmountView3.setText(amounts[7]);

		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtils.isEmpty(prices[8]))
				priceViews[8].setText("---");
			else
				priceViews[8].setText(prices[8]);

			priceViews[8].setTextColor(hqColors[colorIndex[8]]);
		}

		TextView buyAmountView4 = (TextView) findViewById(R.id.nO);
		buyAmountView4.setSelected(true);
		if (buyAmountView4 != null) {
			if (StringUtils.isEmpty(amounts[8]))
				buyAmountView4.setText("---");
			else
				buyAmountView4.setText(amounts[8]);
		}

		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtils.isEmpty(prices[9]))
				priceViews[9].setText("---");
			else
				priceViews[9].setText(prices[9]);

			priceViews[9].setTextColor(hqColors[colorIndex[9]]);
		}

		TextView buyAmountView5 = (TextView) findViewById(R.id.nP);
		buyAmountView5.setSelected(true);
		if (buyAmountView5 != null) {
			if (StringUtils.isEmpty(amounts[9]))
				buyAmountView5.setText("---");
			else
				buyAmountView5.setText(amounts[9]);
		}
	
		// A default price is filled only when no price option is chosen and the entered price
		// parses to 0. Buy modes try prices[5], then prices[0], then the current price, then "0",
		// while sell modes start at prices[0]. For example, a buy with prices[5] = "---" and
		// prices[0] = "10.02" fills in "10.02".
		if (!isPriceOptionEnabled() && priceText != null) {
			priceText.getText().toString().trim();
			float enteredPrice = NumberUtils.toFloat(priceText.getText().toString().trim());
			if (enteredPrice == 0.0f) {
				if (isBuyMode()) { // 买入
					priceText.setText(firstNonEmpty(prices[5],
							prices[0], currentPrice, "0"));
				} else {
					priceText.setText(firstNonEmpty(prices[0],
							prices[5], currentPrice, "0"));
				}
				// The query price follows the filled default, so the next timed query sends the
				// same price.
				queryPrice = priceText.getText().toString().trim();
			}
		}
	}

	// 根据证券代码号段推断市场代码
	private static String marketOf(String stockCode) {
		// Infers a market code from the numeric range of a stock code. Ranges are tested top to
		// bottom and the first match wins, so an earlier range takes priority over a later one
		// that overlaps it. A code that matches no range, including 0, gives "1". For example
		// "000001" parses to 1 and gives "0", "200002" gives "2", "600000" gives "1", and "000000"
		// gives "1". A non-numeric code gives null. Callers prepend "", which turns null into the
		// text "null", and selectHolderOfMarket then finds no match and selects entry 0.
		String marketCode = null;
		if (NumberUtils.isNumber(stockCode)) {
			int code = Integer.parseInt(stockCode);
			if (code > 0 && code <= 9999) {
				marketCode = "0";
			} else if (code >= 70000 && code <= 129999) {
				marketCode = "0";
			} else if (code >= 131800 && code <= 131999) {
				marketCode = "0";
			} else if (code >= 150000 && code <= 189999) {
				marketCode = "0";
			} else if (code >= 300000 && code <= 309999) {
				marketCode = "0";
			} else if (code >= 360000 && code <= 389999) {
				marketCode = "0";
			} else if (code >= 30000 && code <= 32999) {
				marketCode = "0";
			} else if (code >= 38000 && code <= 39999) {
				marketCode = "0";
			}
			else if (code >= 200000 && code <= 200999) {
				marketCode = "2";
			} else if (code >= 205000 && code <= 209999) {
				marketCode = "2";
			} else if (code >= 270000 && code <= 289999) {
				marketCode = "2";
			} else if (code >= 360000 && code <= 369999) {
				marketCode = "2";
			}
			else if (code >= 900000 && code <= 900999) {
				marketCode = "3";
			} else if (code >= 938000 && code <= 938999) {
				marketCode = "3";
			} else if (code == 939988) {
				marketCode = "3";
			} else if (code >= 400000 && code <= 499999) {
				marketCode = "4";
			}
			else {
				marketCode = "1";
			}
		}
		return marketCode;
	}

	@Override
	public void onClick(View v) {
		AdviserUtil.onUserAction();
		// Before the picker opens, onPause clears the form and the stored code keys.
		// StockPickListener then loads the picked code.
		if (v.getId() == dStockCode.getId()) {// 输入框
			onPause();
			StockPickerDialog stockPicker = new StockPickerDialog(this);
			stockPicker.show();
			stockPicker.setOnPickListener(new StockPickListener(this));
		} else if (v.getId() == resetButton.getId()) {
			// The timed refresh is stopped before the form is cleared or an order is prepared.
			lifecycle.stop();
			onRefresh();
		} else if (v.getId() == confirmButton.getId()) {// 确定买入/卖出

			lifecycle.stop();
			// Checks run in order: code, price (skipped when a price option is chosen), quantity,
			// then for modes 12 and 13 seat and agreement number. Each failure shows a toast and
			// returns without building any order.
			if (StringUtils.isEmpty(stockCode)) {
				ToastUtil.show(this, ResourceUtil.getString(R.string.aP));
				return;
			}
			if (!isPriceOptionEnabled() && StringUtils.isEmpty((priceText.getText().toString().trim()))) {
				ToastUtil.show(this, ResourceUtil.getString(R.string.az));
				priceText.setFocusable(true);
				priceText.invalidate();
				return;
			}

			String amountText = dQuantityText.getText().toString().trim();
			if (StringUtils.isEmpty(amountText)) {
				int prompt = R.string.al;
				if (!isBuyMode())
					prompt = R.string.aL;
				ToastUtil.show(this, ResourceUtil.getString(prompt));
				dQuantityText.setFocusable(true);
				dQuantityText.invalidate();
				return;
			}

			String agreementNo = "", seat = "";
			if (showExtra) {
				agreementNo = agreementNoText.getText().toString().trim();
				seat = seatText.getText().toString().trim();
			}
			if (isConditionMode()) {
				if (mode == 12 || mode == 13) {
					if (StringUtils.isEmpty(seat)) {
						ToastUtil.show(this, ResourceUtil.getString(R.string.bQ));
						seatText.setFocusable(true);
						seatText.invalidate();
						return;
					}

					if (StringUtils.isEmpty(agreementNo)) {
						ToastUtil.show(this, ResourceUtil.getString(R.string.bY));
						agreementNoText.setFocusable(true);
						agreementNoText.invalidate();
						return;
					}
				}
			}

			// The holder code and market come from the same spinner position in the two parallel
			// arrays, so both orders name a matching pair.
			int stkHolderNameIndex = holderSpinner.getSelectedItemPosition();
			final String holderCode = AppContext.getHolderCodes()[stkHolderNameIndex];
			final String marketCode = AppContext.getMarketCodes()[stkHolderNameIndex];
			// Buy modes add the code to TradableCache once; a code already present is left alone.
			if (isBuyMode()) {
				TradableCache cache = TradableCache.getInstance();
				if (!cache.contains(stockCode)) {
					cache.put(stockCode);
				}
			}
			// The limit order is built on every confirm, even when a price option is chosen and
			// sendOrder will send the market order instead.
			limitOrder = OrderProtocolFactory.createOrder(marketCode, holderCode, AppContext.getFundAccount(1), tradeTypeCode(mode), stockCode, amountText,
					(priceText.getText().toString().trim()), AppConfig.getDeviceInfo(),AppConfig.getDeviceInfo(), AppContext.getBranchNo(), AppContext.getSessionId(), seat, agreementNo, "jy_wtqr");
			
			boolean isConditionMode = isConditionMode();
			// The market order is built only outside condition modes. These modes always ran
			// initPriceSpinner's list branch, so priceTypes exists here.
			if (!isConditionMode) {
				marketOrder = OrderProtocolFactory.createMarketOrder(marketCode, holderCode, AppContext.getFundAccount(1), tradeTypeCode(mode), stockCode, amountText,
						priceTypes[1][priceTypeSpinner.getSelectedItemPosition()], AppConfig.getDeviceInfo(),
						AppConfig.getDeviceInfo(), AppContext.getBranchNo(),
						AppContext.getSessionId(), AppContext.getCustomerId(1), "jy_sj_wtqr");
			}

			String message = "", title = "";
			// For modes 0 and 1 the method line shows the first entry of orderTypeLabels when
			// spinner position 0 is selected, and the spinner label otherwise. The price line is
			// left out when a price option is chosen. The notice line appears only in mode 0.
			if (1 == mode || mode == 0) { 
				title += 1 == mode ? "卖出" : "买入";
				title += "委托确认";
				message += String.format(
						"委托方式：%s\n股东代码：%s\n证券代码：%s\n证券名称：%s%s%s\n委托数量：%s\n%s\n您确定委托此单吗？",
						isConditionMode
								? mode == 0 ? "买入委托"
								: 1 == mode ? "卖出委托"
								: mode == 10 ? "意向买入"
								: mode == 11 ? "意向卖出"
								: mode == 12 ? "成交买入"
								: mode == 13 ? "成交卖出"
								: mode == 14 ? "定价买入" : mode == 15 ? "定价卖出" : ""
								: priceTypeSpinner.getSelectedItemPosition() == 0 ? orderTypeLabels[0] : priceTypes[0][priceTypeSpinner.getSelectedItemPosition()],
						AppContext.getHolderNames()[stkHolderNameIndex], stockCode, stockName,
						isPriceOptionEnabled() ? "" : "\n委托价格：",
						isPriceOptionEnabled() ? "" : priceText.getText().toString().trim(),
						dQuantityText.getText().toString().trim() + lotUnit,
						mode == 0 && !StringUtils.isEmpty(noticeText) ? String.format("\n%s\n", noticeText) : "");
			}else if (mode == 10) { // 意向买入
				// Modes 10 to 15 show the holder code, not its name, and always include the price
				// line. Modes 12 and 13 add seat and agreement number; any other mode leaves title
				// and message "".
				message += String.format(
						"股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n委托数量：%s\n您确定委托此单吗？", 
						holderCode,
						stockCode, stockName, priceText.getText()
								.toString().trim(), dQuantityText
								.getText().toString().trim()
								+ lotUnit);
				title += "意向买入确认";
			} else if (mode == 11) { // 意向卖出
				message += String.format(
						"股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n委托数量：%s\n您确定委托此单吗？", 
						holderCode,
						stockCode, stockName, priceText.getText()
								.toString().trim(), dQuantityText
								.getText().toString().trim()
								+ lotUnit);
				title += "意向卖出确认";
			} else if (mode == 12) { // 成交买入
				message += String.format("股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n对方席位：%s\n约定编号：%s\n委托数量：%s\n您确定委托此单吗？", 
						holderCode, stockCode,
						stockName,
						priceText.getText().toString()
								.trim(), 
						seatText.getText().toString().trim(),// 对方席位
						agreementNoText.getText().toString().trim(),// 约定编号
						dQuantityText.getText().toString()
								.trim()
								+ lotUnit);
				title += "成交买入确认";
			} else if (mode == 13) { // 成交卖出
				message += String.format(
						"股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n对方席位：%s\n约定编号：%s\n委托数量：%s\n您确定委托此单吗？",
						holderCode, stockCode, stockName,
						priceText.getText().toString().trim(), 
						seatText.getText().toString().trim(),// 对方席位
						agreementNoText.getText().toString().trim(),// 约定编号
						dQuantityText.getText().toString().trim()
								+ lotUnit);
				title += "成交卖出确认";
			} else if (mode == 14) { // 定价买入
				message += String.format("股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n委托数量：%s\n您确定委托此单吗？", 
						holderCode, stockCode,
						stockName,
						priceText.getText().toString().trim(), 
						dQuantityText.getText().toString().trim()
								+ lotUnit);
				title += "定价买入确认";
			} else if (mode == 15) { // 定价卖出
				message += String.format("股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n委托数量：%s\n您确定委托此单吗？",
						holderCode, stockCode, stockName,
						priceText.getText().toString().trim(),
						dQuantityText.getText().toString().trim()
								+ lotUnit);
				title += "定价卖出确认";
			}

			// Accepting sends the order through OrderConfirmListener, while cancelling only
			// dismisses and leaves the form filled.
			showAlertDialog(title, message, "确定", "取消", new OrderConfirmListener(this), new OrderCancelListener(this));

		}

	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The mode is read here too, so loadData sets hints and button labels from the stored
		// mode, not from an earlier value.
		mode = PrefsStore.getInt("JY_MM"); // 交易模式(0:买入;1:卖出)
		if (mode == 0) {
			isBuy = true;
		} else if (mode == 1) {
			isBuy = false;
		}
		/** 股东代码 **/
		holderSpinner = (Spinner) findViewById(R.id.oy);
		if (holderSpinner != null) {
			// With no holder names the spinner gets an empty adapter.
			String[] stockHolders = AppContext.getHolderNames();
			if (stockHolders == null) {
				stockHolders = new String[] {};
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stockHolders);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);// 设置显示样式
			holderSpinner.setAdapter(adapter);
			// The first event this listener receives is consumed, because skipSpinnerEvent starts
			// true.
			holderSpinner.setOnItemSelectedListener(new StockSpinnerListener(this));
		}
		/** 委托价格 **/
		priceText = (EditText) findViewById(R.id.s);
		priceText.addTextChangedListener(new PriceTextWatcher(this));
		// PriceKeyListener allows unsigned decimal numbers only.
		priceText.setKeyListener(new PriceKeyListener(this));
		// Leaving the price box queries quantities again at the typed price when a code is
		// present.
		priceText.setOnFocusChangeListener(new PriceFocusListener(this));
		priceText.setOnTouchListener(new PriceTouchListener(this));

		etQuantity = (TextView) findViewById(R.id.qX);
		// initPriceSpinner reads holderSpinner's position, so the holder spinner must be bound
		// before this call.
		initPriceSpinner();
		// 证券代码 输入框
		dStockCode = (EditText) findViewById(R.id.gY);
		dStockCode.setOnClickListener(this);
		// The code box gets the same watcher as the quantity box, which only records user
		// activity.
		dStockCode.addTextChangedListener(new QuantityTextWatcher());
		dQuantityText = (EditText) findViewById(R.id.gy); // 委托数量 输入框
		dQuantityText.addTextChangedListener(new QuantityTextWatcher());
		if (dQuantityText != null) {
			if (isBuyMode()) {
				dQuantityText.setHint(ResourceUtil.getString(R.string.bV));
			} else {
				dQuantityText.setHint(ResourceUtil.getString(R.string.bT));
			}
		}

		dQuantityText.setOnTouchListener(new QuantityTouchListener(this));

		TextView dingxiaoText = (TextView) findViewById(R.id.sf);
		if (dingxiaoText != null) {
			dingxiaoText.setOnClickListener(this);
			if (isBuyMode()) {
				dingxiaoText.setText("可买数量:");
			} else {
				dingxiaoText.setText("可卖数量:");
			}

		}

		/** 意向单 **/
		extraLayout = (LinearLayout) findViewById(R.id.lB);
		// Modes 12 and 13 restore seat, agreement number and price from keys "JY_XWH", "JY_YDBH"
		// and "JY_SBJG". onRefresh clears these keys when showExtra is set.
		if (mode == 13 || mode == 12) {
			extraLayout.setVisibility(View.VISIBLE);
			seatText = (EditText) findViewById(R.id.fT); // 对方席位
			agreementNoText = (EditText) findViewById(R.id.ho); // 约定编号

			seatText.setText(PrefsStore.getString("JY_XWH"));
			agreementNoText.setText(PrefsStore.getString("JY_YDBH"));
			priceText.setText(PrefsStore.getString("JY_SBJG"));
		} else {
			extraLayout.setVisibility(View.GONE);
		}

		resetButton = (Button) findViewById(R.id.bl);
		resetButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(this);

		if (isBuyMode()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}

		tradableAmountText = (TextView) findViewById(R.id.se);
		availableFundsText = (TextView) findViewById(R.id.si);

		// The ladder views are bound after the other fields, so setQuotes can be used only once
		// loadData has run.
		bindQuoteViews(); // 显示的委托行情

		colorArray = new int[] { Color.GREEN, Color.WHITE, Color.RED };
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	/**
	 * Buy modes show the first argument and sell modes the second; an empty value shows "0". The
	 * third argument fills the funds view the same way, and all three are printed to standard
	 * output.
	 */
	private void setQuoteAmounts(String kmsl, String gfkys, String kyje) {
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", kmsl, gfkys, kyje));
		if (isBuyMode()) {
			if (StringUtils.isEmpty(kmsl)) {
				tradableAmountText.setText("0");
			} else {
				tradableAmountText.setText(kmsl);
			}
		} else {
			if (StringUtils.isEmpty(gfkys)) {
				tradableAmountText.setText("0");
			} else {
				tradableAmountText.setText(gfkys);
			}
		}

		if (StringUtils.isEmpty(kyje)) {
			availableFundsText.setText("0");
		} else {
			availableFundsText.setText(kyje);
		}
	}

	@Override
	public final void onRefresh() {
		// Clears the risk dialog flag, the notice, and the three stored code keys, so onResume
		// cannot bring back the cleared code.
		dialogShowing = false;
		noticeText = null;
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");
		PrefsStore.putString("stock_holder", "");
		// Writes into the arrays setQuotes last stored. Colour index 1 paints the blank levels
		// black.
		for (int i = 0; i < 10; i++) {
			quoteValues[i] = "";
			quoteAmountValues[i] = "";
			quoteColors[i] = 1;
		}
		stockCode = "";
		dStockCode.setText("");
		dQuantityText.setText("");
		// "0" is the price placeholder. requestPrice sends it as no price, and setQuotes treats it
		// as empty when filling a default.
		priceText.setText("0");
		tradableAmountText.setText("");
		availableFundsText.setText("");
		// With all levels empty and current price "", firstNonEmpty returns "0", so the price box
		// and queryPrice both stay "0", and the unit label shows "股".
		setQuotes(quoteValues, quoteAmountValues, quoteColors, "", "股", null);

		if (showExtra) {
			seatText.setText("");
			agreementNoText.setText("");
			PrefsStore.putString("JY_XWH", "");
			PrefsStore.putString("JY_YDBH", "");
			PrefsStore.putString("JY_SBJG", "");
		}
		// Removes any row highlight left from a RowClickListener click.
		resetQuoteColors();
	}

	@Override
	protected void onPause() {
		// Every pause clears the form and its stored code keys. onResume reloads a code only if
		// those keys hold one again by then.
		onRefresh();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Reads the mode again and, when the form is empty, restores code, name and holder from
		// PrefsStore.
		super.onResume();
		currentIndex = 1002;
		dialogShowing = false;
		pendingCount = PrefsStore.getInt("HQ_FROM");
		// 首次加载
		if (StringUtils.isEmpty(stockCode)) {
			stockCode = PrefsStore.getString("HQ_STOCKCODE");
			stockName = PrefsStore.getString("HQ_STOCKNAME");
			stockHolder = PrefsStore.getString("stock_holder");
		}
		mode = PrefsStore.getInt("JY_MM"); // 交易模式(0:买入;1:卖出)
		if (mode == 0) {
			isBuy = true;
		} else if (1 == mode) {
			isBuy = false;
		}
		// The timed refresh runs only with auto refresh on and a code present; otherwise it is
		// stopped.
		if (AppConfig.isAutoRefresh() && dStockCode != null && !StringUtils.isEmpty(stockCode)) {
			lifecycle.setTarget(dStockCode, refreshRunnable);
			lifecycle.start();
		} else {
			lifecycle.stop();
		}
		resetQuoteColors();

		if (dStockCode != null && !StringUtils.isEmpty(stockCode)) {
			SpannableString curent = new SpannableString(stockCode + "\t" + stockName);
			curent.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dStockCode.setText(curent);
			Logger.getInstance().debug("Trade", "onResume");
			// A stored holder code wins when selectMatching moves the spinner to it. An empty
			// holder code, a missing one, or a false result selects by the code's inferred market
			// instead.
			if (stockHolder != null) {
				if (!stockHolder.equals("")) {// 判断股东代码是否一样
					if (!selectMatching(stockHolder)) {
						selectHolderOfMarket("" + marketOf(stockCode));
					}
				} else {
					selectHolderOfMarket("" + marketOf(stockCode));
				}
			} else {
				selectHolderOfMarket("" + marketOf(stockCode));
			}
			
			// A reset query is sent without holder or market, and it rebuilds the price-type list.
			requestPrice(true, true);
		}

		TextView dingxiaoText = (TextView) findViewById(R.id.sf);
		if (dingxiaoText != null) {
			dingxiaoText.setOnClickListener(this);
			if (isBuyMode()) {
				dingxiaoText.setText("可买数量:");
			} else {
				dingxiaoText.setText("可卖数量:");
			}

		}
		if (isBuyMode()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}
		dQuantityText = (EditText) findViewById(R.id.gy); // 委托数量 输入框
		dQuantityText.addTextChangedListener(new QuantityTextWatcher());
		if (dQuantityText != null) {
			if (isBuyMode()) {
				dQuantityText.setHint(ResourceUtil.getString(R.string.bV));
			} else {
				dQuantityText.setHint(ResourceUtil.getString(R.string.bT));
			}
		}

		extraLayout = (LinearLayout) findViewById(R.id.lB);
		// Modes 12 and 13 rebind the extra boxes and the price box and reload their saved values
		// on each resume.
		if (mode == 13 || mode == 12) {
			extraLayout.setVisibility(View.VISIBLE);
			seatText = (EditText) findViewById(R.id.fT); // 对方席位
			agreementNoText = (EditText) findViewById(R.id.ho); // 约定编号
		 	priceText = (EditText) findViewById(R.id.s); // 委托价格 输入框
			seatText.setText(PrefsStore.getString("JY_XWH"));
			agreementNoText.setText(PrefsStore.getString("JY_YDBH"));
			priceText.setText(PrefsStore.getString("JY_SBJG"));
		} else {
			extraLayout.setVisibility(View.GONE);
		}

		Logger.getInstance().info("xxxxx", "zzz");

	}

	/** Shows the chosen entry of a quote reply: code and name, quantities, the five levels, the holder of its market. */
	static void showStock(JYTradeActivity a, StockQuoteProtocol resp, int i) {
		// Index i comes from the market picker in onResult and must be below the reply's count.
		// The form is filled exactly as on the single-entry path, including the mode 0 risk check.
		a.stockName = resp.getStockName(i);
		a.stockCode = resp.getStockCode(i);
		SpannableString curent = new SpannableString(a.stockCode + "\t" + a.stockName);
		curent.setSpan(new ForegroundColorSpan(Color.RED), 0, a.stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		a.dStockCode.setText(curent);
		a.setQuoteAmounts(resp.getBuyableAmount(i), resp.getSellableAmount(i), resp.getAvailableFunds(i));
		a.subFlag = resp.getStockType(i);
		a.lotUnit = resp.getUnit(i);
		a.setQuotes(resp.getPrices(i), resp.getAmounts(i), resp.getColorIndexes(i), resp.getCurrentPrice(i), resp.getUnit(i),
				resp.getPriceNotice(i));
		a.selectHolderOfMarket("" + resp.getMarketCode(i));
		if (a.mode == 0 && !a.dialogShowing && !StringUtils.isEmpty(resp.getRiskMessage(i))) {
			a.showRiskDialog(resp.getRiskMessage(i), resp.getRiskValue(i));
		}
	}

	/** The replies of the pad: 0 the quote, 1 the order, 2 the risk agreement signature. */
	static final class OrderResultCallback extends RequestCallback<JYTradeActivity> {
		/**
		 * Selects what a successful reply does: 0 passes the quote to onResult, 1 shows the new
		 * order id, and any other value (2 for the signature) clears dialogShowing.
		 */
		private final int tag;

		OrderResultCallback(Activity activity, JYTradeActivity owner, int tag) {
			super(activity, owner);
			this.tag = tag;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A reply refused here stops all handling, so a refused signature leaves dialogShowing
			// set until onRefresh or onResume clears it.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			if (tag == 0) {
				owner.onResult((BaseProtocol) ptl);
			} else if (tag == 1) {
				OrderProtocol order = (OrderProtocol) ptl;
				owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + order.orderId, "确定", null, null, null);
			} else {
				owner.dialogShowing = false;
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Every status report closes the loading indicator.
			owner.dismissLoading();
		}
	}

	/** A row of the five levels puts its price into the price box. */
	final class RowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Highlights are cleared first. Only a clicked row that holds a real price is
			// highlighted, and its price is copied only when no price option is chosen.
			resetQuoteColors();
			for (int i = 0; i < quoteRows.length; i++) {
				if (quoteRows[i] == v && !StringUtils.isEmpty(quoteValues[i]) && !quoteValues[i].equals("---")) {
					v.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
					if (!isPriceOptionEnabled()) {
						priceText.setText(quoteValues[i]);
					}
				}
			}
		}
	}

	/** "意向单": the quote-transfer intention orders (1219). */
	final class IntentionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			navigate(1219, null, -1, false);
		}
	}

	/** The timed refresh of the quote of the code on the pad. */
	static final class RefreshRunnable implements Runnable {
		private final JYTradeActivity activity;

		RefreshRunnable(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Queries without the loading view and without reset, keeping the selected account and
			// the typed price.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.requestPrice(false, false);
			}
		}
	}

	final class TradeHandler extends Handler {
		/**
		 * Bound to the main looper, so its messages run on the UI thread.
		 */
		TradeHandler() {
			super(Looper.getMainLooper());
		}
	}

	/** A price type chosen: the price box is needed only for a limit price. */
	static final class PriceTypeSelectListener implements AdapterView.OnItemSelectedListener {
		private final JYTradeActivity activity;

		PriceTypeSelectListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (activity.priceText != null) {
				// The price box is editable only while the selected price type has an empty option
				// code.
				activity.priceText.setEnabled(!activity.isPriceOptionEnabled());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The risk disclosure accepted: it is signed. */
	static final class RiskConfirmListener implements DialogInterface.OnClickListener {
		private final JYTradeActivity activity;
		private final String riskValue;

		RiskConfirmListener(JYTradeActivity activity, String riskValue) {
			this.activity = activity;
			this.riskValue = riskValue;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Accepting sends the signature with the risk value carried by the reply.
			activity.signRiskAgreement(riskValue);
		}
	}

	/** The risk disclosure refused: the pad is cleared. */
	static final class RiskCancelListener implements DialogInterface.OnClickListener {
		private final JYTradeActivity activity;

		RiskCancelListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Refusing clears the form, which also clears dialogShowing.
			activity.onRefresh();
		}
	}

	static final class StockSelectListener implements AdapterView.OnItemSelectedListener {
		private final JYTradeActivity activity;

		StockSelectListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only records activity; the chosen entry is read when the dialog closes.
			AdviserUtil.onUserAction();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DialogOkListener implements DialogInterface.OnClickListener {
		private final JYTradeActivity activity;

		DialogOkListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses; DialogDismissListener then shows the chosen entry.
			dialog.dismiss();
		}
	}

	/** The market picker closed: the chosen market's entry goes on the pad. */
	static final class DialogDismissListener implements DialogInterface.OnDismissListener {
		private final JYTradeActivity activity;
		private final Spinner spinner;
		private final StockQuoteProtocol resp;

		DialogDismissListener(JYTradeActivity activity, Spinner spinner, StockQuoteProtocol resp) {
			this.activity = activity;
			this.spinner = spinner;
			this.resp = resp;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// A spinner with no selection reports -1, which Math.max turns into entry 0.
			showStock(activity, resp, Math.max(0, spinner.getSelectedItemPosition()));
		}
	}

	/** The quote button: the quote of the code is asked again. */
	static final class ActionClickListener implements View.OnClickListener {
		private final JYTradeActivity activity;

		ActionClickListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Queries with the loading view and without reset, so the selected holder and market
			// are sent.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.requestPrice(true, false);
			}
		}
	}

	/** A code entered in the picker: the pad asks its quote. */
	static final class StockPickListener implements StockPickerDialog.OnPickListener {
		private final JYTradeActivity activity;

		StockPickListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPick(String code) {
			// notifyCode clears the form when the code changes. The box first shows the bare code,
			// and the reply later replaces it with code and name.
			activity.notifyCode((short) 0, code, "", (short) 0);
			activity.dStockCode.setText(code);
			activity.requestPrice(true, true);
		}
	}

	static final class PriceTextWatcher implements TextWatcher {
		private final JYTradeActivity activity;

		PriceTextWatcher(JYTradeActivity activity) {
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
			AdviserUtil.onUserAction();
		}
	}

	/** Prices are decimal numbers. */
	static final class PriceKeyListener extends DigitsKeyListener {
		PriceKeyListener(JYTradeActivity activity) {
			// The arguments mean no sign and a decimal point allowed, so "10.25" can be typed but
			// "-1" cannot.
			super(false, true);
		}
	}

	/** Leaving the price box asks the quantities again at the new price. */
	static final class PriceFocusListener implements View.OnFocusChangeListener {
		private final JYTradeActivity activity;

		PriceFocusListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only losing focus triggers the query, and only with a code on the form.
			if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)) {
				activity.requestPrice(false, false);
			}
		}
	}

	static final class PriceTouchListener implements View.OnTouchListener {
		PriceTouchListener(JYTradeActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returning false lets the touch continue to the box.
			return false;
		}
	}

	static final class QuantityTouchListener implements View.OnTouchListener {
		QuantityTouchListener(JYTradeActivity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			return false;
		}
	}

	final class QuantityTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only records user activity; the quantity is read when confirm is pressed.
			AdviserUtil.onUserAction();
		}
	}

	/** Another shareholder account chosen by hand: the quote of its market is asked. */
	static final class StockSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final JYTradeActivity activity;

		StockSpinnerListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Consumes one pending skip without querying, then lets later selection changes query
			// with the new account.
			if (activity.skipSpinnerEvent) {
				activity.skipSpinnerEvent = false;
				return;
			}
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.requestPrice(true, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** "确定" on the order confirmation: the order goes out. */
	static final class OrderConfirmListener implements DialogInterface.OnClickListener {
		private final JYTradeActivity activity;

		OrderConfirmListener(JYTradeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends the order that onClick built just before this dialog.
			activity.sendOrder();
		}
	}

	static final class OrderCancelListener implements DialogInterface.OnClickListener {
		OrderCancelListener(JYTradeActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only dismisses; the form and the built orders remain as they were.
			dialog.dismiss();
		}
	}
}
