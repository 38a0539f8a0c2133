/*
 * Drives one Android screen for entering a buy or a sell order tied to a contract number, with ten
 * quote rows above the form. loadData binds the views and reads the trade mode ("JY_MM") from
 * PrefsStore. onResume restores the stock code, held code and contract number from PrefsStore,
 * then calls submitQuery, whose reply (TradeResultCallback tag 0) reaches handleStockResult, which
 * fills the quote rows through showQuotes. The confirm button checks the inputs, builds both a
 * limit OrderRequest and a market SecondOrderRequest, and after a confirm dialog submitOrder sends
 * one of them, chosen by isMarketOrder. Fields such as stockCode, tradeMode, dialogShown and
 * selectionMatched are shared across these callbacks, and loadData must run before onResume or
 * onRefresh because both use the views it binds.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.PhoneApp;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.dialog.QuoteDialog;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.net.AgreementSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.UiConstants;
import com.fennovik.base.log.TraceLog;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.history.HistoryCodes;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseResult;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.OrderRequest;
import com.fennovik.common.protocol.trade.SecondOrderRequest;
import com.fennovik.common.protocol.trade.StockQueryResult;
import com.fennovik.common.protocol.trade.factory.OrderFactory;

import custom.android.widget.ToastUtil;

public class JY_ZRTJR_ZXRZRQ_MMActivity extends JYBaseActivity implements
		View.OnClickListener {

	private static final int DEFAULT_VALUE = UiConstants.DEFAULT_VALUE;

	// 是否买入标志
	private boolean buyFlag = true;
	/**
	 * Reset only in the field initializer; the shown code never reads it.
	 */
	private boolean pendingFlags = false;
	private String[] orderTypes = new String[] { "限价委托", "市价委托" };
	int selectedIndex = 0;
	String quantityUnit = "";

	/**
	 * submitQuery clears this just before it sends each quote request.
	 */
	boolean requestPending = false;
	int tempCount = 0;
	int tempIndex = 0;
	/**
	 * Single dismiss listener that clears dialogShown when it is attached to a dialog.
	 */
	ResetListener resetListener = new ResetListener();
	// 普通委托对象
	OrderRequest orderRequest = null;
	// 市价委托对象
	SecondOrderRequest secondOrderRequest = null;

	/**
	 * Set by notifyCode, set to the reset argument by submitQuery, and cleared when the user
	 * confirms an order.
	 */
	boolean needsRefresh = false;
	/**
	 * selectMarket sets this to false when it moves stockSpinner itself, so StockSelectListener
	 * ignores the one selection event that results and does not send a second query.
	 */
	boolean selectionMatched = true;
	/**
	 * Must be true for a change of shareholder account in StockSelectListener to re-query quotes.
	 */
	boolean allowPriceFill = true;
	/**
	 * Shareholder code restored in onResume from "stock_holder"; a non-empty value is matched
	 * against the spinner by selectStock before falling back to selectMarket.
	 */
	private String stockHolder;
	/**
	 * Only showQuotes writes this, and only in buy mode; buildTipSuffix appends it to the buy
	 * confirmation text.
	 */
	private String tipText;
	/**
	 * Holds the price sent with the last quote request, or the price that showQuotes filled in
	 * automatically.
	 */
	String lastPriceText;
	/**
	 * While true, submitQuery returns at once, so timer refreshes do not run behind the risk
	 * dialog. onRefresh and onResume clear it, and so do the cancel buttons.
	 */
	boolean dialogShown;
	/**
	 * Read from "GO" once at construction; onPause writes back 1281 or -1 depending on returnFlag.
	 */
	int goIndex;
	/**
	 * Scheduled on stockCodeEdit by onResume through lifecycle; each run calls submitQuery(false,
	 * false), a quiet refresh with no loading view and no reset of the price-type spinner.
	 */
	Runnable refreshTask = new RefreshRunnable();

	/**
	 * Clears dialogShown when the dialog it is attached to is dismissed.
	 */
	private class ResetListener implements
			DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			dialogShown = false;
		}
	}

	/**
	 * Periodic body for lifecycle; it keeps the current account and price type.
	 */
	private class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			submitQuery(false, false);
		}
	}

	// 委托价格
	EditText priceEdit;
	/**
	 * Shown by PriceTypeSelectListener when a price type with a non-empty code is picked.
	 */
	TextView limitLabel;
	// 股票代码
	EditText stockCodeEdit;
	// 委托数量
	EditText quantityEdit;
	// 合约编号
	String contractNo;
	/**
	 * Its text goes into every quote request and order. While it is empty, tapping the stock code
	 * field shows an alert instead of the quote dialog.
	 */
	EditText contractEdit;
	// 买入或者卖出
	int tradeMode;
	// 持仓股票代码
	String holdingCode;
	/**
	 * Name shown next to holdingCode in sell mode, restored from "NAME" in onResume.
	 */
	private String holdingName;
	/**
	 * Restored from "JYSDM" in onResume; when it is not empty it picks the stockSpinner entry
	 * whose market code equals it.
	 */
	private String exchangeCode;

	/**
	 * Rebuilt by initPriceTypeSpinner on load and on each reset query.
	 */
	Spinner priceTypeSpinner;
	/**
	 * Two parallel rows: [0] holds the labels shown in priceTypeSpinner and [1] the code at the
	 * same index. A non-empty code at [1][i] makes entry i a market order.
	 */
	private String[][] priceTypeItems;
	// 确定
	Button confirmButton;
	// 清空
	private Button clearButton;

	// 股票交易代码
	String stockCode;
	// 股票类型
	short stockType;
	/**
	 * Shown after the red code in stockCodeEdit and in the buy confirmation text.
	 */
	String stockName;
	// 可用数量
	private TextView availableQtyView;
	private String availableFunds;
	private TextView fundsView;
	private Spinner stockSpinner;
	private int[] colorPalette;
	/**
	 * When true, onRefresh also clears extraEdit and the "JY_XWH", "JY_YDBH" and "JY_SBJG"
	 * entries.
	 */
	private boolean hasExtraFields;
	/**
	 * Hidden by onResume in sell mode.
	 */
	private LinearLayout sellPanel;
	private LinearLayout extraPanel;
	private EditText extraEdit;
	/**
	 * Set only by notifyCode.
	 */
	private short marketType;

	/**
	 * Acts only when the R.dimen.cX resource is 1, which is also the only case where the spinner
	 * is enabled.
	 */
	class PriceTypeSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent,
				View view, int position, long id) {
			// A market-price entry (non-empty code) shows limitLabel and puts "0" in the price
			// field; a limit entry clears it. In sell mode PriceTextWatcher leaves the quantity
			// alone for both "0" and "", so switching the price type does not wipe the quantity.
			if (ResUtil.getInt(R.dimen.cX) == 1) {
				if (priceTypeItems != null
						&& !StringUtils
								.isEmpty(priceTypeItems[1][position])) {
					limitLabel.setVisibility(View.VISIBLE);
					priceEdit.setFocusable(true);
					priceEdit.setText("0");
					priceEdit.setFocusableInTouchMode(true);
				} else {
					priceEdit.setFocusable(true);
					priceEdit.setText("");
					priceEdit.setFocusableInTouchMode(true);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Focus changes are not acted on.
	 */
	class RowFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

		}

	}

	/**
	 * Nothing happens on selection; DialogDismissListener reads the chosen position only when the
	 * dialog closes.
	 */
	class ExchangeSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> v) {

		}

	}

	/**
	 * The OK button only closes the dialog, and closing it runs DialogDismissListener.
	 */
	class ConfirmClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}

	/**
	 * 多市场证券选择后更新证券信息
	 */
	class DialogDismissListener implements DialogInterface.OnDismissListener {

		/**
		 * Reply holding one row per market that matched the typed code, in the same order as the
		 * exchange names shown in the spinner.
		 */
		private StockQueryResult stockResult;
		private Spinner spinner;

		public DialogDismissListener(Spinner spinner, StockQueryResult result) {
			this.spinner = spinner;
			this.stockResult = result;
		}

		/**
		 * Uses the dialog spinner's position as the row index into the reply. It fills the same
		 * fields as the single-match path in handleStockResult: the code in red, a tab, then the
		 * name, then quantity, unit, quotes and the stockSpinner market.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			int position = spinner.getSelectedItemPosition();
			stockName = stockResult.getName(position);
			stockCode = stockResult.getCode(position);
			SpannableString spannableString = new SpannableString(
					stockCode + "\t" + stockName);
			spannableString.setSpan(new ForegroundColorSpan(
					Color.RED), 0, stockCode.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(spannableString);
			showAvailableQty(stockResult.getQty(position),
					stockResult.getAvailableQty(position),
					stockResult.getFunds(position));
			stockType = stockResult.getStockType(position);
			quantityUnit = stockResult.getUnit(position);
			showQuotes(stockResult.getPrices(position),
					stockResult.getAmounts(position),
					stockResult.getColorIndexes(position),
					stockResult.getLastPrice(position),
					stockResult.getUnit(position),
					stockResult.getTip(position));
			selectMarket("" + (int) stockResult.getPriceType(position));
		}
	}

	/**
	 * Fills the ten quote slots with blanks and colour index 0 so that onRefresh and showQuotes
	 * can index 0 to 9 before any reply arrives.
	 */
	public JY_ZRTJR_ZXRZRQ_MMActivity() {
		currentIndex = 1301;
		setBottomEnabled(false);

		goIndex = PrefsStore.data.getInt("GO");

		askPrices = new String[10];
		askAmounts = new String[10];
		colorIndexes = new int[10];
		for (int i = 0; i < 10; i++) {
			askPrices[i] = "";
			askAmounts[i] = "";
			colorIndexes[i] = 0;
		}
		priceFlag = false;
		amountFlag = false;
		lastPriceText = "";
	}

	/**
	 * tradeMode 0 means buy and 1 means sell (see modeCode); any other value counts as not buying.
	 */
	final boolean isBuy() {
		return tradeMode == 0;
	}

	/**
	 * 买入时的提示信息
	 * 
	 * @return
	 */
	private String buildTipSuffix() {
		// Example: in buy mode with tipText "X" this returns "\nX\n"; in sell mode or with no tip
		// it returns "".
		return tradeMode == 0 && !StringUtils.isEmpty(tipText) ? String
				.format("\n%s\n", tipText) : "";
	}

	final boolean isMarketOrder() {
		// When the R.dimen.cX resource is not 1 every order counts as a limit order. Otherwise the
		// code row of priceTypeItems is read at the spinner's current position.
		if (ResUtil.getInt(R.dimen.cX) == 1) {
		int selectedItemPosition =priceTypeSpinner.getSelectedItemPosition();
		return (priceTypeItems != null && !StringUtils
				.isEmpty(priceTypeItems[1][selectedItemPosition]));
		}else{
			return false;
		}
	}

	/** 重置报价行背景色 */
	final void resetRowColors() {
		// Returns all ten quote rows to white; RowClickListener then highlights the tapped row in
		// light gray.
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
	 * Direction code sent with quotes and orders: 0 gives "BR", 1 gives "SR", and any other mode
	 * gives "".
	 */
	private static String modeCode(int mode) {
		String code = "";
		if (mode == 0) {
			// 买入BR 卖出SR
			code = "BR";
		} else if (mode == 1) {
			code = "SR";
		}
		return code;
	}

	private static String firstValid(String primary, String fallback,
			String alternate, String defaultVal) {
		// Returns the first of primary, fallback and alternate that is neither empty nor "---",
		// else defaultVal. Example: ("", "---", "10.5", "0") gives "10.5"; three blanks give "0".
		if ((StringUtils.isEmpty(primary) || primary.equals("---"))) {
			if ((StringUtils.isEmpty(fallback) || fallback.equals("---"))) {
				primary = (StringUtils.isEmpty(alternate) || alternate
						.equals("---")) ? (defaultVal) : (alternate);
			} else {
				primary = fallback;
			}
		}
		return primary;
	}

	/**
	 * Moves stockSpinner to the entry whose market code equals marketCode. If no market code
	 * matches, found stays 0 and the first entry is chosen.
	 */
	private void selectMarket(String marketCode) {

		// Example: market codes ["1","0","2"], the spinner at 0 and marketCode "0" give found = 1,
		// so the spinner moves to 1 and selectionMatched turns false. If the spinner already shows
		// "0", nothing moves and selectionMatched becomes true.
		int selectedItemPosition = stockSpinner
				.getSelectedItemPosition();
		// The code treats this array as parallel to the stockSpinner entries, so a spinner
		// position is used as an index into it directly.
		String[] marketCodes = AppContext.getMarketCodes(2);
		if (marketCodes != null && marketCodes.length != 0) {
			if (!marketCode.equals(marketCodes[selectedItemPosition])) {
				int found = 0;
				for (int i = 0; i < marketCodes.length; i++) {
					if (marketCode.equals(marketCodes[i])) {
						found = i;
						break;
					}
				}
				selectedItemPosition = found;
			}

			// Compared against the live position, so the flag is cleared only when the spinner
			// really moves and a selection event is due.
			if ((stockSpinner.getSelectedItemPosition() != selectedItemPosition)) {
				selectionMatched = false;
				stockSpinner.setSelection(selectedItemPosition);
				stockSpinner.invalidate();
			} else {
				selectionMatched = true;
			}
		}

	}

	/**
	 * Sets dialogShown before showing the dialog so queued refreshes stop. Confirm sends the
	 * agreement for type through requestAgreement; cancel clears dialogShown.
	 */
	private void showRiskWarning(String message, final String type) {
		dialogShown = true;
		showAlertDialog("风险揭示书", message, "确定", "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						requestAgreement(type);
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialogShown = false;
					}
				});
	}

	private void showAvailableQty(String availableQty, String qtyText,
			String availableFunds) {
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s",availableQty,qtyText,availableFunds));
		// Buy mode shows the first argument and sell mode the second; an empty value is shown as
		// "0".
		if (isBuy()) {
			if (StringUtils.isEmpty(availableQty)) {
				availableQtyView.setText("0");
			} else {
				availableQtyView.setText(availableQty);
			}
		} else {
			if (StringUtils.isEmpty(qtyText)) {
				availableQtyView.setText("0");
			} else {
				availableQtyView.setText(qtyText);
			}
		}
	}

	private void showQuotes(String[] hqPrices, String[] hqAmounts,
			int[] colorIndex, String lastPrice, String type, String unit) {
			// The arrays are stored below by reference, not copied, so when onRefresh later blanks
			// askPrices and askAmounts it writes into the same arrays that were passed in.
			for (int i = 0; i < hqAmounts.length; i++) {
				System.out.println(String.format(
						"hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", i,
						hqPrices[i], i, colorIndex[i], i,hqAmounts[i]));
			}
		// The sixth argument becomes tipText, and only in buy mode; the fifth, type, is the text
		// put in the R.id.sg view.
		if (tradeMode == 0 && !StringUtils.isEmpty(unit)) {
			tipText = unit;
		} else {
			tipText = null;
		}
		// Each colorIndex entry must be 0, 1 or 2, giving green, black or red; any other value
		// overruns this array. onRefresh passes 1, so blank rows are black.
		int[] arrayOfInt = { Color.GREEN, Color.BLACK, Color.RED };
		this.colorIndexes = colorIndex;
		askPrices = hqPrices;
		askAmounts = hqAmounts;
		
		TextView stockUnit = (TextView) findViewById(R.id.sg);
		if (stockUnit != null)
			stockUnit.setText(type);

		// Each row shows "---" for an empty price or amount. Prices sit in priceViews, and the
		// amount views are looked up by id on every call.
		priceViews[0].setSelected(true);
		if (StringUtils.isEmpty(hqPrices[0])) {
			priceViews[0].setText("---");
		} else {
			priceViews[0].setText(hqPrices[0]);
		}
		priceViews[0].setTextColor(arrayOfInt[colorIndex[0]]);
		TextView amount0 = (TextView)findViewById(R.id.cI);
		amount0.setSelected(true);
		if (StringUtils.isEmpty(hqAmounts[0])) {
			amount0.setText("---");
		} else {
			amount0.setText(hqAmounts[0]);
		}
		
		priceViews[1].setSelected(true);
		if (StringUtils.isEmpty(hqPrices[1])) {
			priceViews[1].setText("---");
		} else {
			priceViews[1].setText(hqPrices[1]);
		}
		priceViews[1].setTextColor(arrayOfInt[colorIndex[1]]);
		TextView amount1 = (TextView)findViewById(R.id.cJ);
		amount1.setSelected(true);
		if (StringUtils.isEmpty(hqAmounts[1])) {
			amount1.setText("---");
		} else {
			amount1.setText(hqAmounts[1]);
		}
		
		priceViews[2].setSelected(true);
		if (StringUtils.isEmpty(hqPrices[2])) {
			priceViews[2].setText("---");
		} else {
			priceViews[2].setText(hqPrices[2]);
		}
		priceViews[2].setTextColor(arrayOfInt[colorIndex[2]]);
		TextView amount2 = (TextView)findViewById(R.id.cK);
		amount2.setSelected(true);
		if (StringUtils.isEmpty(hqAmounts[2])) {
			amount2.setText("---");
		} else {
			amount2.setText(hqAmounts[2]);
		}
		
		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtils.isEmpty(hqPrices[3])) {
				priceViews[3].setText("---");
			} else {
				priceViews[3].setText(hqPrices[3]);
			}
			priceViews[3].setTextColor(arrayOfInt[colorIndex[3]]);
		}
		TextView amount3 = (TextView)findViewById(R.id.cL);
		amount3.setSelected(true);
		if (amount3 != null) {
			if (StringUtils.isEmpty(hqAmounts[3])) {
				amount3.setText("---");
			} else {
				amount3.setText(hqAmounts[3]);
			}
		}
		
		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtils.isEmpty(hqPrices[4])) {
				priceViews[4].setText("---");
			} else {
				priceViews[4].setText(hqPrices[4]);
			}
			priceViews[4].setTextColor(arrayOfInt[colorIndex[4]]);
		}
		TextView amount4 = (TextView)findViewById(R.id.cM);
		amount4.setSelected(true);
		if (amount4 != null) {
			if (StringUtils.isEmpty(hqAmounts[4])) {
				amount4.setText("---");
			} else {
				amount4.setText(hqAmounts[4]);
			}
		}
		
		priceViews[5].setSelected(true);
		if (StringUtils.isEmpty(hqPrices[5])) {
			priceViews[5].setText("---");
		} else {
			priceViews[5].setText(hqPrices[5]);
		}
		priceViews[5].setTextColor(arrayOfInt[colorIndex[5]]);
		TextView amount5 = (TextView)findViewById(R.id.nL);
		amount5.setSelected(true);
		if (StringUtils.isEmpty(hqAmounts[5])) {
			amount5.setText("---");
		} else {
			amount5.setText(hqAmounts[5]);
		}
		
		priceViews[6].setSelected(true);
		if (StringUtils.isEmpty(hqPrices[6])) {
			priceViews[6].setText("---");
		} else {
			priceViews[6].setText(hqPrices[6]);
		}
		priceViews[6].setTextColor(arrayOfInt[colorIndex[6]]);
		TextView amount6 = (TextView)findViewById(R.id.nM);
		amount6.setSelected(true);
		if (StringUtils.isEmpty(hqAmounts[6])) {
			amount6.setText("---");
		} else {
			amount6.setText(hqAmounts[6]);
		}
		
		priceViews[7].setSelected(true);
		if (StringUtils.isEmpty(hqPrices[7])) {
			priceViews[7].setText("---");
		} else {
			priceViews[7].setText(hqPrices[7]);
		}
		priceViews[7].setTextColor(arrayOfInt[colorIndex[7]]);
		TextView amount7 = (TextView)findViewById(R.id.nN);
		amount7.setSelected(true);
		if (StringUtils.isEmpty(hqAmounts[7])) {
			amount7.setText("---");
		} else {
			amount7.setText(hqAmounts[7]);
		}
		
		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtils.isEmpty(hqPrices[8])) {
				priceViews[8].setText("---");
			} else {
				priceViews[8].setText(hqPrices[8]);
			}
			priceViews[8].setTextColor(arrayOfInt[colorIndex[8]]);
		}
		TextView amount8= (TextView)findViewById(R.id.nO);
		amount8.setSelected(true);
		if (amount8 != null) {
			if (StringUtils.isEmpty(hqAmounts[8])) {
				amount8.setText("---");
			} else {
				amount8.setText(hqAmounts[8]);
			}
		}
		
		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtils.isEmpty(hqPrices[9])) {
				priceViews[9].setText("---");
			} else {
				priceViews[9].setText(hqPrices[9]);
			}
			priceViews[9].setTextColor(arrayOfInt[colorIndex[9]]);
		}
		TextView amount9 = (TextView)findViewById(R.id.nP);
		amount9.setSelected(true);
		if (amount9 != null) {
			if (StringUtils.isEmpty(hqAmounts[9])) {
				amount9.setText("---");
			} else {
				amount9.setText(hqAmounts[9]);
			}
		}
		// Auto-fill runs only for a limit order whose current price reads as zero, so a price the
		// user has typed is kept. Buy prefers row 5, then row 0, then the last price; sell prefers
		// row 0, then row 5. After onRefresh sets "0" with blank quotes, the price stays "0".
		if (!isMarketOrder() && priceEdit != null) {
			priceEdit.getText().toString().trim();
			if (NumberUtils.toFloat(priceEdit.getText().toString().trim()) == 0) {
				if (isBuy()) {
					priceEdit.setText(firstValid(hqPrices[5], hqPrices[0],
							lastPrice, "0"));
				} else {
					priceEdit.setText(firstValid(hqPrices[0], hqPrices[5],
							lastPrice, "0"));
				}
				// Records the filled price so it matches what is now in the field.
				lastPriceText = priceEdit.getText().toString().trim();
			}

		}

	}


	/**
	 * Maps a numeric stock code to a market code by range, testing the groups in order so the
	 * first match wins. Example: "000001" parses to 1 and gives "0", "200001" gives "2", "900001"
	 * gives "3", "430001" gives "4", and "600000" matches no range and gives "1".
	 */
	private static String getMarketType(String stockCode) {
		String str;
		// A non-integer code yields null. Callers prepend "" to the result, so selectMarket then
		// receives the text "null".
		if (!NumberUtils.isInteger(stockCode)) {
			str = null;
		} else {
			int stockCodeInt = Integer.parseInt(stockCode);
			if (((stockCodeInt > 0) && (stockCodeInt <= 9999))
					|| ((stockCodeInt >= 70000) && (stockCodeInt <= 129999))
					|| ((stockCodeInt >= 131800) && (stockCodeInt <= 131999) )
					|| ((stockCodeInt >= 150000) && (stockCodeInt <= 189999))
					|| ((stockCodeInt >= 300000) && (stockCodeInt <= 309999))
					|| ((stockCodeInt >= 360000) && (stockCodeInt <= 389999))
					|| ((stockCodeInt >= 30000) && (stockCodeInt <= 32999))
					|| ((stockCodeInt >= 38000) && (stockCodeInt <= 39999)))
				str = "0";
			else if (((stockCodeInt >= 200000) && (stockCodeInt <= 200999))
					|| ((stockCodeInt >= 205000) && (stockCodeInt <= 209999))
					|| ((stockCodeInt >= 270000) && (stockCodeInt <= 289999))
					|| ((stockCodeInt >= 360000) && (stockCodeInt <= 369999) ))
				str = "2";
			else if (((stockCodeInt >= 900000) && (stockCodeInt <= 900999))
					|| ((stockCodeInt >= 938000) && (stockCodeInt <= 938999))
					|| (stockCodeInt == 939988))
				str = "3";
			else if ((stockCodeInt >= 400000) && (stockCodeInt <= 499999))
				str = "4";
			else
				str = "1";
		}
		return str;
	}

	/**
	 * 查询报价及可委托数量
	 * 
	 * @param showLoading
	 * @param reset
	 */
	final void submitQuery(boolean showLoading, boolean reset) {
		// Skipped entirely while the risk dialog is up, including the loading view.
		if (dialogShown) {
			return;
		}
		// reset marks a full reload. It resets loading, rebuilds the price-type spinner,
		// and leaves trade and market codes empty.
		if (reset) {
			loading = false;
		}
		needsRefresh = reset;
		String priceText = "";
		// A market order sends no price, and a limit price of "0" is also sent as empty, so the
		// server sees an unset price in both cases.
		if (isMarketOrder()) {
			priceText = "";
		} else {
			priceText = priceEdit.getText().toString().trim();
			if (priceText.equals("0")) {
				priceText = "";
			}
		}
		lastPriceText = priceText;
		if (showLoading) {
			showLoading(this);
		}
		// Code of the current price type; null only before initPriceTypeSpinner has run.
		String priceTypeCode = null;
		if (priceTypeItems != null) {
			priceTypeCode = priceTypeItems[1][priceTypeSpinner
					.getSelectedItemPosition()];
		}
		String tradeCode = "";
		String marketCode = "";
		if (AppContext.getShareholderCodes() == null) {
			tradeCode = "";
		} else {
			// Without reset, the trade and market codes come from the stockSpinner position, which
			// indexes both arrays in step.
			if (!reset) {
				tradeCode = AppContext.getShareholderCodes()[stockSpinner
						.getSelectedItemPosition()];
				marketCode = AppContext.getMarketCodes(2)[stockSpinner
						.getSelectedItemPosition()];
			}
		}
		if (reset) {
			// Rebuilds the price types for the currently selected market and returns to entry 0,
			// then re-reads the code because the array may have changed.
			initPriceTypeSpinner();
			priceTypeSpinner.setSelection(0, true);
			if (priceTypeItems != null) {
				priceTypeCode = priceTypeItems[1][priceTypeSpinner.getSelectedItemPosition()];
			}
		}
		try {
			requestPending = false;
			// Buy quotes stockCode, sell quotes holdingCode; every other argument is the same. Tag
			// 0 routes the reply to handleStockResult.
			if (tradeMode == 0) {
			JyRequestSender
					.send(marketCode,
							tradeCode,
							AppContext.getAccountNo(2),
							stockCode,
							priceTypeCode, AppContext.getToken(), AppContext
									.getBranchCode(), AppContext
									.getSeatCode(2), modeCode(tradeMode),
							isMarketOrder() ? "1" : "0", priceText, "", "", "5",
							contractEdit.getText().toString().trim(),
							new TradeResultCallback(this,this,0));
			} else if (1 == tradeMode) {
				JyRequestSender.send(marketCode, tradeCode,
						AppContext.getAccountNo(2), holdingCode,
						priceTypeCode, AppContext.getToken(),
						AppContext.getBranchCode(), AppContext.getSeatCode(2),
						modeCode(tradeMode), isMarketOrder() ? "1" : "0", priceText,
						"", "", "5", contractEdit.getText().toString().trim(),
						new TradeResultCallback(this, this,0));
			}
		} catch (Exception e) {
			// A failure while sending is only printed, and the loading view shown above stays up.
			e.printStackTrace();
		}
	}

	/**
	 * 按股东代码切换账户
	 * 
	 * @param stockName
	 * @return
	 */
	private boolean selectStock(String stockName) {
		// Returns true only when it moved the spinner to another entry whose shareholder code
		// equals stockName. If the current entry already matches, nothing matches, or stockName is
		// empty, it returns false and onResume falls back to selectMarket.
		boolean flag = true;
		int selectedPostion = stockSpinner.getSelectedItemPosition();
		if (!StringUtils.isEmpty(stockName)) {
			String[] tradeCodes = AppContext.getShareholderCodes();
			if (!stockName.equals(tradeCodes[selectedPostion])) {
				for (int i = 0, j = tradeCodes.length; i < j; i++) {
					if (stockName.equals(tradeCodes[i])) {
						stockSpinner.setSelection(i);
						return flag;
					}
				}
			}
			flag = false;
		} else {
			String code = null;
			if (!StringUtils.isEmpty(code)) {
				String[] marketCodes = AppContext.getMarketCodes(2);
				if (!code.equals(marketCodes[selectedPostion])) {
					for (int i = 0, j = marketCodes.length; i < j; i++) {
						if (code.equals(marketCodes[i])) {
							stockSpinner.setSelection(i);
							return flag;
						}
					}
				}
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * With the R.dimen.cX resource at 1, the market of the selected account chooses the arrays:
	 * "0" or "2" use em/ep, "1" or "3" use el/eo, and anything else uses ek/en. Otherwise ek/en
	 * are used and the spinner is disabled, so isMarketOrder stays false.
	 */
	final void initPriceTypeSpinner() {
		priceTypeSpinner = (Spinner) findViewById(R.id.oB);
		if (ResUtil.getInt(R.dimen.cX) == 1) {
			int position = stockSpinner.getSelectedItemPosition();
			String marketCode = AppContext.getMarketCodes(2)[position];
			if ((marketCode.equals("0")) || (marketCode.equals("2"))) {
				priceTypeItems = new String[][] {
						ResUtil.getStringArray(R.array.em),
						ResUtil.getStringArray(R.array.ep) };
			} else if (marketCode.equals("1") || marketCode.equals("3")) {
				priceTypeItems = new String[][] {
						ResUtil.getStringArray(R.array.el),
						ResUtil.getStringArray(R.array.eo) };
			} else {
				priceTypeItems = new String[][] {
						ResUtil.getStringArray(R.array.ek),
						ResUtil.getStringArray(R.array.en) };
			}
		} else {
			priceTypeItems = new String[][] { ResUtil.getStringArray(R.array.ek),
					ResUtil.getStringArray(R.array.en) };
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, priceTypeItems[0]);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceTypeSpinner.setAdapter(adapter);
		priceTypeSpinner
				.setOnItemSelectedListener(new PriceTypeSelectListener());
		// The listener is attached before the default selection, so entry 0 is the starting state
		// after every rebuild.
		priceTypeSpinner.setSelection(0, true);
		if (ResUtil.getInt(R.dimen.cX) == 1) {
			priceTypeSpinner.setEnabled(true);
		} else {
			priceTypeSpinner.setEnabled(false);
		}

	}

	/**
	 * Binds the ten price views and ten row layouts in matching order, because RowClickListener
	 * copies priceViews[i] when rowLayouts[i] is tapped.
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
		for (int i = 0; i < priceViews.length; i++) {
			rowLayouts[i].setOnClickListener(rowClickListener);
		}
	}

	/**
	 * Layout used by the base activity when it needs a fallback.
	 */
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cB;
	}

    @Override
    protected final void onViewAttached(View rootView) {
		// Clears the form first, then stores the trade mode, a "0"/"1" buy flag and the item id in
		// PrefsStore before calling navigate with those values.
		onRefresh();
		AdviserUtil.clearCache();

		PrefsStore.data.putInt("JY_HOME", tradeMode);
		PrefsStore.data.putString("JY_RZRQ_HYFX", buyFlag?"0":"1");
		PrefsStore.data.putInt("ITEM_ID", 1301);
		navigate(1287, PrefsStore.data, -1, false);
    }

	/** 点击行的监听器 */
	class RowClickListener implements View.OnClickListener {

		/**
		 * Example: tapping the row at index 2 copies priceViews[2]'s text, "---" included, into
		 * the price field, sets tempIndex to 2 and paints that row light gray after all rows were
		 * reset to white.
		 */
		@Override
		public void onClick(View view) {
			hideKeyboard(priceEdit);

			int id = view.getId();
			resetRowColors();
			for (int i = 0; i < rowLayouts.length; i++) {
				if (id == rowLayouts[i].getId()) {
					tempIndex = i;
					priceEdit.setText(priceViews[i].getText());
					rowLayouts[i].setBackgroundColor(Color.LTGRAY);
					break;
				}
			}
		}
	}

	/**
	 * A count of 0 only dismisses loading. A count above 1 asks the user to pick a market in a
	 * dialog, and DialogDismissListener applies the choice. A count of 1 is applied at once.
	 */
	public final void handleStockResult(BaseResult productResult) {
			StockQueryResult stockResult = (StockQueryResult)productResult;
			dismissLoading();
			selectionMatched = true;
			if (stockResult.count != 0) {
				if (stockResult.count > 1) {
					View view = View.inflate(this, R.layout.eX,
							null);
					TextView msgText = (TextView) view
							.findViewById(R.id.sC);
					String msg = String
							.format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券",
									stockCode);
					msgText.setText(msg);
					Spinner spinner = (Spinner) view
							.findViewById(R.id.oP);
					ArrayAdapter adapter = new ArrayAdapter(
							this,
							android.R.layout.simple_spinner_item,
							stockResult.getExchangeNames());
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner.setAdapter(adapter);
					spinner.setOnItemSelectedListener(new ExchangeSelectListener());
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setView(view).setTitle("请选择证券名称")
							.setPositiveButton(android.R.string.ok, new ConfirmClickListener());
					AlertDialog dialog = builder.create();
					dialog.setOnDismissListener(new DialogDismissListener(spinner, stockResult));
					dialog.show();
				} else {
					stockName = stockResult.getName(0);
					stockCode = stockResult.getCode(0);
					SpannableString spannableString = new SpannableString(
							stockCode + "\t" + stockName);
					spannableString.setSpan(new ForegroundColorSpan(
							Color.RED), 0, stockCode.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stockCodeEdit.setText(spannableString);
					showAvailableQty(stockResult.getQty(0),stockResult.getAvailableQty(0),stockResult.getFunds(0));
					stockType = stockResult.getStockType(0);
					quantityUnit = stockResult.getUnit(0);
					String marketText = ""+stockResult.getMarket(0);
					String holderText = ""+stockResult.getHolder(0);
					showQuotes(stockResult.getPrices(0),
							stockResult.getAmounts(0),
							stockResult.getColorIndexes(0),
							stockResult.getLastPrice(0),
							stockResult.getUnit(0),
							stockResult.getTip(0));
					selectMarket(""+(int) stockResult.getPriceType(0));
					// The risk disclosure is offered only in buy mode, only when no dialog is
					// already showing, and only when the reply carries a message for this code.
					if (tradeMode == 0 && !dialogShown && !StringUtils.isEmpty(stockResult.getRiskMessage(0))) {
						showRiskWarning(stockResult.getRiskMessage(0), stockResult.getRiskExtra(0));
					}
				}
			}

	}

	/**
	 * Ten quote price views, filled by bindRowViews.
	 */
	TextView[] priceViews = new TextView[10];

	/** 行点击 */
	RowClickListener rowClickListener = new RowClickListener();
	/**
	 * Ten tappable quote rows, indexed like priceViews.
	 */
	LinearLayout[] rowLayouts = new LinearLayout[10];

	private RowFocusListener rowFocusListener = new RowFocusListener();

	private int index = 0;

	/**
	 * One entry per quote row, used as an index into the green/black/red table in showQuotes.
	 */
	private int[] colorIndexes;
	
	@Override
	public final void notifyCode(short market, String stockCode,
			String stockName, short stockType) {
		// Stores the picked code and moves stockSpinner to the market derived from its digits; for
		// example "600000" selects market "1". The shareholder hint is cleared and needsRefresh is
		// set.
		this.stockCode = stockCode;
		this.marketType = market;
		this.stockName = stockName;
		this.stockType = stockType;
		selectMarket(""+getMarketType(stockCode));
		stockHolder = "";
		needsRefresh = true;
	}

	/**
	 * Ten quote prices; replaced by showQuotes and blanked by onRefresh.
	 */
	String[] askPrices;
	private String[] askAmounts;

	@Override
	protected final void initView() {
		super.initView();
		// tradeMode indexes R.array.P for the toggle label, so it must be a valid index there.
		tradeMode = PrefsStore.data.getInt("JY_MM");
		toggleButton.setText(ResUtil.getStringArray(R.array.P)[tradeMode]);
		titleRightButton.setText("约定合约");
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.clearCache();
		super.onTitleClick(view);
		hideKeyboard(priceEdit);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// buyFlag mirrors tradeMode here and in onResume; it is written to PrefsStore as "0" or
		// "1" in onViewAttached.
		tradeMode = PrefsStore.data.getInt("JY_MM");
		if (tradeMode == 0) {
			buyFlag = true;
		} else if (tradeMode == 1) {
			buyFlag = false;
		}
		stockSpinner = (Spinner) findViewById(R.id.oy);
		if (stockSpinner != null) {
			// A null list of holder codes becomes an empty spinner rather than a null adapter.
			String[] holderCodes = AppContext.getHolderCodes(2);
			if (holderCodes == null) {
				holderCodes = new String[0];
			}

			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, holderCodes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(adapter);
			stockSpinner.setOnItemSelectedListener(new StockSelectListener());
		}

		// 合约编号
		contractNo = PrefsStore.data
				.getString("JY_ZRTCJ_HYBH");
		contractEdit = (EditText) findViewById(R.id.hp);
		try {
			// At load time the stored contract number is shown only when it is non-empty and not
			// numeric; onResume later shows any non-empty value.
			if (!NumberUtils.isNumeric(contractNo)
					&& !StringUtils.isEmpty(contractNo)) {
				SpannableString spannableString = new SpannableString(
						contractNo);
				spannableString.setSpan(
						new ForegroundColorSpan(Color.BLACK), 0,
						contractNo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contractEdit.setText(spannableString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		priceEdit = (EditText) findViewById(R.id.s);
		priceEdit.addTextChangedListener(new PriceTextWatcher());
		priceEdit.setKeyListener(new PriceKeyListener());
		priceEdit.setOnFocusChangeListener(new PriceFocusListener());
		priceEdit.setOnTouchListener(new PriceTouchListener());
		limitLabel = (TextView) findViewById(R.id.qX);
		initPriceTypeSpinner();

		stockCodeEdit = (EditText) findViewById(R.id.gY);
		// Only in buy mode does tapping the code field open the quote dialog through onClick; in
		// sell mode the field shows the held code and onResume disables it.
		if (tradeMode == 0) {
			stockCodeEdit.setOnClickListener(this);
			stockCodeEdit.addTextChangedListener(new QuantityTextWatcher());
		}
		stockCodeEdit.setOnTouchListener(new StockTouchListener());
		quantityEdit = (EditText) findViewById(R.id.gy);
		quantityEdit.addTextChangedListener(new QuantityTextWatcher());
		if (quantityEdit != null) {
			if (isBuy()) {
				quantityEdit.setHint(ResUtil
						.getString(R.string.bV));
			} else {
				quantityEdit.setHint(ResUtil
						.getString(R.string.bT));
			}
		}
		quantityEdit.setOnTouchListener(new QuantityTouchListener());
		TextView quantityTip = (TextView) findViewById(R.id.sf);
		if (quantityTip != null) {
			quantityTip.setOnClickListener(this);
			if (isBuy()) {
				quantityTip.setText("可买数量:");
			} else {
				quantityTip.setText("可卖数量:");
			}
		}

		extraPanel = (LinearLayout) findViewById(R.id.lB);
		extraPanel.setVisibility(View.GONE);

		clearButton = (Button) findViewById(R.id.bl);
		clearButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(this);
		if (isBuy()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}

		availableQtyView = (TextView) findViewById(R.id.se);
		fundsView = (TextView) findViewById(R.id.si);
		sellPanel = (LinearLayout) findViewById(R.id.kZ);
		bindRowViews();
		// Three colours indexed 0 to 2, set once here.
		colorPalette = new int[] { Color.GREEN, Color.WHITE, Color.RED };
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();

		// Clears the form after the base class has handled the back key.
		onRefresh();
	}

	private boolean priceFlag ;
	private boolean amountFlag;

	
	@Override
	protected final void requireLogin() {

	}

	@Override
	public final void onRefresh() {
		// Blanks the form and the PrefsStore entries that onResume reads, so a later resume does
		// not restore the old code. keepContractNo protects the contract number and funds for
		// exactly one call.
		stockSpinner.setSelection(0);
		dialogShown = false;
		tipText = null;
		PrefsStore.data.putString("HQ_STOCKCODE", "");
		PrefsStore.data.putString("HQ_STOCKNAME", "");
		PrefsStore.data.putString("stock_holder", "");
		PrefsStore.data.putString("CODE", "");
		PrefsStore.data.putString("NAME", "");
		PrefsStore.data.putString("JY_ZRTCJ_KYJE", "");
		// Writes into askPrices and askAmounts in place, which after showQuotes are the arrays
		// from the last reply.
		for (int i = 0; i < 10; i++) {
			askPrices[i] = "";
			askAmounts[i] = "";
			colorIndexes[i] = 1;
		}
		stockCode = "";
		stockCodeEdit.setText("");
		if (!keepContractNo) {
			contractEdit.setText("");
			contractNo = "";
			PrefsStore.data.putString("JY_ZRTCJ_HYBH", "");
			fundsView.setText("");
		}
		keepContractNo = false;
		holdingCode = "";
		holdingName = "";
		exchangeCode = "";
		stockCode = "";
		quantityEdit.setText("");
		priceEdit.setText("0");
		availableQtyView.setText("");

		// With blank quotes and a price of "0", showQuotes leaves the price at "0" (firstValid
		// returns its default) and paints every row black through colour index 1.
		showQuotes(askPrices, askAmounts, colorIndexes, "", "股", null);

		if (hasExtraFields) {
			extraEdit.setText("");
			PrefsStore.data.putString("JY_XWH", "");
			PrefsStore.data.putString("JY_YDBH", "");
			PrefsStore.data.putString("JY_SBJG", "");
		}
		resetRowColors();
	}
	
	/**
	 * 合约编号选择
	 */
	class QuoteDialogListener implements QuoteDialog.Listener {

		/**
		 * Keeps the contract number through the onRefresh that onResume triggers; onResume then
		 * reads the contract number and funds back from PrefsStore.
		 */
		@Override
		public void onQuoteSelected(String quoteNum, String availableFunds) {
			keepContractNo = true;
			onResume();
		}

		@Override
		public void onAdapterClick(int positon) {
			// Tapping a dialog entry stops the refresh timer.
			lifecycle.cancel();
		}
	}

	/** 提交委托 */
	private void submitOrder() {
		// isMarketOrder is read at send time, so the spinner's current state picks which of the
		// two prepared requests goes out. The form is cleared right after sending, and the tag 1
		// reply shows the order id.
		showProgress(this);
		if (isMarketOrder()) {
			JyRequestSender.submitMarketOrder(secondOrderRequest,
					new TradeResultCallback(this, this, 1));
		} else {
			JyRequestSender.submitOrder(orderRequest,
					new TradeResultCallback(this, this, 1));
		}
		onRefresh();
	}

	/** 确认风险揭示书 */
	private void requestAgreement(String type) {
		// Uses the account and seat at index 1, unlike the index 2 used for quotes and orders;
		// TradeResultCallback takes no action on a tag 2 reply beyond its refusal check.
		showProgress(this);
		String accountNo = AppContext.getAccountNo(1);
		String userCode = AppContext.getUserCode();
		String seatCode = AppContext.getSeatCode(1);
		PhoneApp.getInstance();
		AgreementSender.send("Z", accountNo, userCode, seatCode, "", "A",
				type, new TradeResultCallback(this, this, 2), "ts_xyqs", 1);
	}

	@Override
	public void onClick(View view) {
		AdviserUtil.clearCache();
		int id = view.getId();
		// Only the stock code field, the clear button and the confirm button are handled; other
		// views that use this listener fall through with only the cache cleared.
		if (id == stockCodeEdit.getId()) {
			if (StringUtils.isEmpty(contractEdit.getText().toString())) {
				DialogUtil.showAlert(this, "温馨提示", ResUtil.getString(R.string.bg),
						"确定", null, null, null);
			} else {
				onPause();
				QuoteDialog quoteDialog = new QuoteDialog(this);
				quoteDialog.create();
				quoteDialog.setListener(new QuoteDialogListener());
			}
		} else if (id == clearButton.getId()) {
			lifecycle.cancel();
			onRefresh();
		} else if (id == confirmButton.getId()) {
			// Validation stops at the first failure in this order: sell needs text in the code
			// field, buy needs stockCode, a limit order needs a price, and every order needs a
			// quantity.
			lifecycle.cancel();
			if (1 == tradeMode
					&& StringUtils.isEmpty(stockCodeEdit.getText().toString())) {
				ToastUtil.show(this,
						ResUtil.getString(R.string.aP));
				return;
			}
			if (tradeMode == 0) {
				if (StringUtils.isEmpty(stockCode)) {
					ToastUtil.show(this,
							ResUtil.getString(R.string.aP));
					return;
				}
			}
			if (!isMarketOrder() && StringUtils.isEmpty(priceEdit.getText().toString().trim())) {
				ToastUtil.show(this,
										ResUtil.getString(R.string.az));
								priceEdit.setFocusable(true);
								priceEdit.invalidate();
			        	return;
			}
			String quantityString = quantityEdit.getText().toString().trim();
			if (StringUtils.isEmpty(quantityString)) {
				ToastUtil.show(
						this,
						ResUtil.getString(isBuy() ? R.string.al
								: R.string.aL));
				quantityEdit.setFocusable(true);
				quantityEdit.invalidate();
			} else {

				int selectedItemPosition = stockSpinner
						.getSelectedItemPosition();
				// The same spinner position indexes the shareholder codes, the market codes and,
				// for the message, the holder codes.
				String tradeCode = AppContext.getShareholderCodes()[selectedItemPosition];
				String marketCode = AppContext.getMarketCodes(2)[selectedItemPosition];

				// A buy records its code in HistoryCodes only once; an existing entry is left as
				// it is.
				if (isBuy()) {
					// 添加到近期委托表中
					HistoryCodes history = HistoryCodes.getInstance();
					String code = tradeMode == 1 ? holdingCode : stockCode;
					if (!history.contains(code)) {
						history.add(code);
					}
				}

				// Both requests are built from the same inputs so that submitOrder can send either
				// one without rebuilding; sell mode rebuilds both below with holdingCode.
				orderRequest = OrderFactory.create(marketCode, tradeCode,
						AppContext.getSeatCode(2), modeCode(tradeMode),
						stockCode, quantityString,
						priceEdit.getText().toString().trim(),
						AppConfig.getUserId(), AppConfig.getUserId(),
						AppContext.getToken(), AppContext.getBranchCode(),
						"", "", "", "", "", "", "", "", "", "", "5",
						contractEdit.getText().toString(),
						"jy_wtqr");
				secondOrderRequest = OrderFactory.createMarketOrder(marketCode, tradeCode,
						AppContext.getSeatCode(2), modeCode(tradeMode),
						stockCode, quantityString,
						priceTypeItems[1][priceTypeSpinner
								.getSelectedItemPosition()], null,
						AppConfig.getUserId(), AppContext.getToken(),
						AppContext.getBranchCode(),
						AppContext.getAccountNo(2), "5", contractEdit
								.getText().toString(),
						"jy_sj_wtqr", 2);

				String title = "";
				String message = "";


				if (tradeMode == 0) {
					title = "买入委托确认";
					message = String
							.format("股东代码：%s\n约定编号：%s\n证券代码：%s\n证券名称： %s\n买入价格：%s\n买入数量：%s\n%s\n您确定委托此单吗？",
									AppContext.getHolderCodes(2)[selectedItemPosition],
									contractEdit.getText().toString(),
									stockCode,
									stockName,
									isMarketOrder() ? "市价委托" : priceEdit
											.getText().toString().trim(),
									quantityEdit.getText().toString().trim()
											+ quantityUnit, buildTipSuffix());
				}
				if (1 == tradeMode) {
					message = String
							.format("股东代码：%s\n约定编号：%s\n证券代码：%s\n证券名称：%s\n卖出价格：%s\n卖出数量：%s\n%s\n您确定委托此单吗？",
									AppContext.getHolderCodes(2)[selectedItemPosition],
									contractEdit.getText().toString(),
									holdingCode,
									holdingName,
									isMarketOrder() ? "市价委托" : priceEdit
											.getText().toString().trim(),
									quantityEdit.getText().toString().trim()
											+ quantityUnit, buildTipSuffix());

					orderRequest = OrderFactory.create(marketCode, tradeCode,
							AppContext.getSeatCode(2), modeCode(tradeMode),
							holdingCode, quantityString, priceEdit.getText()
									.toString().trim(), AppConfig.getUserId(),
							AppConfig.getUserId(), AppContext.getToken(),
							AppContext.getBranchCode(), "", "", "", "", "", "",
							"", "", "", "", "5", contractEdit.getText()
									.toString(), "jy_wtqr");
					secondOrderRequest = OrderFactory.createMarketOrder(marketCode,
							tradeCode, AppContext.getSeatCode(2),
							modeCode(tradeMode), holdingCode, quantityString,
							priceTypeItems[1][priceTypeSpinner
									.getSelectedItemPosition()],
							AppConfig.getUserId(), AppConfig.getUserId(),
							AppContext.getToken(), AppContext.getBranchCode(),
							AppContext.getAccountNo(2), "5", contractEdit
									.getText().toString(),
							"jy_sj_wtqr", 2);
					title = "卖出委托确认";

				}

				// Confirm resets loading and needsRefresh before sending; cancel clears
				// dialogShown.
				showAlertDialog(title, message, "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								loading = false;
								needsRefresh = false;
								submitOrder();
		    		}

		    	}, new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			dialogShown = false;
					}
				});
			}
		}
	}

	@Override
	protected void onPause() {
		// keepContractNo makes this onRefresh keep the contract number, but sell mode then clears
		// it and the funds anyway.
		super.onPause();
		keepContractNo = true;
		onRefresh();

		if (tradeMode == 1) {
			// 清除合约编号
			contractEdit.setText("");
			contractNo = "";
			PrefsStore.data.putString("JY_ZRTCJ_HYBH", "");
			fundsView.setText("");
		}

		ToastUtil.cancel();
		// "GO" gets -1 after confirmExit set returnFlag, otherwise 1281; the constructor reads it
		// back.
		if (!returnFlag) {
			PrefsStore.data.putInt("GO", 1281);
		} else {
			PrefsStore.data.putInt("GO", -1);
		}

		dismissLoading();

	}

	@Override
	protected void onResume() {
		super.onResume();
		currentIndex = 1301;
		
		dialogShown = false;
		pendingCount = PrefsStore.data.getInt("HQ_FROM");
		// A code already on screen is kept; only an empty one is reloaded from the values stored
		// by another screen.
		if (StringUtils.isEmpty(stockCode)) {
			stockCode = PrefsStore.data
					.getString("HQ_STOCKCODE");
			stockName = PrefsStore.data
					.getString("HQ_STOCKNAME");

			stockHolder = PrefsStore.data
					.getString("stock_holder");
		}

		tradeMode = PrefsStore.data.getInt("JY_MM");
		if (tradeMode == 0) {
			buyFlag = true;
			stockCodeEdit.setEnabled(true);
		} else if (1 == tradeMode) {
			sellPanel.setVisibility(View.GONE);
			stockCodeEdit.setEnabled(false);
			buyFlag = false;
		}

		holdingCode = PrefsStore.data.getString("CODE");
		holdingName = PrefsStore.data.getString("NAME");
		exchangeCode = PrefsStore.data.getString("JYSDM");

		// The loop does not stop at a match, so if several market codes equal exchangeCode the
		// last one is selected.
		if (!StringUtils.isEmpty(exchangeCode)) {
			for (int i = 0; i < AppContext.getMarketCodes(2).length; i++) {
				if (AppContext.getMarketCodes(2)[i].equals(exchangeCode)) {
					stockSpinner.setSelection(i);
				}
			}
		}

		// The refresh timer runs only when logged in and a code exists for the current mode:
		// stockCode in buy mode, holdingCode in sell mode.
		if (AppConfig.isLoggedIn() && stockCodeEdit != null
				&& !StringUtils.isEmpty(stockCode) && tradeMode == 0) {
			lifecycle.schedule(stockCodeEdit, refreshTask);
			lifecycle.start();
		} else if (AppConfig.isLoggedIn() && stockCodeEdit != null
				&& !StringUtils.isEmpty(holdingCode) && 1 == tradeMode) {
			lifecycle.schedule(stockCodeEdit, refreshTask);
			lifecycle.start();
		} else {
			lifecycle.cancel();
		}

		resetRowColors();
		// 合约编号
		contractNo = PrefsStore.data
				.getString("JY_ZRTCJ_HYBH");
		contractEdit = (EditText) findViewById(R.id.hp);
		try {
			if (!StringUtils.isEmpty(contractNo)) {
				SpannableString spannableString = new SpannableString(
						contractNo);
				spannableString.setSpan(
						new ForegroundColorSpan(Color.BLACK), 0,
						contractNo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contractEdit.setText(spannableString);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		availableFunds = PrefsStore.data
				.getString("JY_ZRTCJ_KYJE");
		if (!StringUtils.isEmpty(availableFunds)) {
			fundsView.setText(availableFunds);
		}

		// In buy mode the account is chosen before the reset query so that initPriceTypeSpinner
		// builds the price types for the right market.
		if (stockCodeEdit != null && !StringUtils.isEmpty(stockCode)
				&& tradeMode == 0) {
			SpannableString spannableString = new SpannableString(stockCode
					+ "\t" + stockName);
			spannableString.setSpan(new ForegroundColorSpan(Color.RED),
					0, stockCode.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(spannableString);

			TraceLog.getInstance().info("Trade", "onResume");
			if (stockHolder != null) {
				if (!stockHolder.equals("")) {
					boolean refresh = selectStock(stockHolder);
					if (!refresh) {
						selectMarket(""+getMarketType(stockCode));
					}

				} else {
					selectMarket(""+getMarketType(stockCode));
				}
			} else {
				selectMarket(""+getMarketType(stockCode));
			}
			submitQuery(true, true);
		}
		TextView quantityTip = (TextView) findViewById(R.id.sf);
		if (quantityTip != null) {
			quantityTip.setOnClickListener(this);
			if (isBuy()) {
				quantityTip.setText("可买数量:");
			} else {
				quantityTip.setText("可卖数量:");
			}
		}
		if (isBuy()) {
			confirmButton.setText("确定买入");
		} else {
			confirmButton.setText("确定卖出");
		}
		quantityEdit = (EditText) findViewById(R.id.gy);
		quantityEdit.addTextChangedListener(new QuantityTextWatcher());
		if (quantityEdit != null) {
			if (isBuy()) {
				quantityEdit.setHint(ResUtil
						.getString(R.string.bV));
			} else {
				quantityEdit.setHint(ResUtil
						.getString(R.string.bT));
			}
		}
		// Sell mode shows the held code and name, then runs a full reset query for it.
		if (1 == tradeMode && !StringUtils.isEmpty(holdingCode)) {
			SpannableString spannableString = new SpannableString(holdingCode
					+ "\t" + holdingName);
			spannableString.setSpan(new ForegroundColorSpan(Color.RED),
					0, holdingCode.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(spannableString);
			submitQuery(true, true);
		}
		TraceLog.getInstance().debug("xxxxx", "zzz");
	}

	@Override
	protected final void logout() {
		// Clears the form and PrefsStore entries before the base logout runs.
		onRefresh();
		hideKeyboard(priceEdit);
		super.logout();
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.clearCache();
		DialogUtil.showAlert(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Marks an intended exit so onPause stores -1 under "GO".
						returnFlag = true;
						finish();
					}
				}, null);
	}

	private class QuantityTextWatcher implements TextWatcher {
		/**
		 * Every callback is empty.
		 */
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	private class PriceTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// In sell mode, entering a real price (non-empty and not "0") clears a filled
			// quantity. Example: typing "12.3" clears "500", while resetting the price to "0"
			// leaves it.
			if (1 == tradeMode) {
				if (!StringUtils.isEmpty(s.toString())
						&& !s.toString().equals("0")
						&& !StringUtils.isEmpty(quantityEdit.getText().toString().trim())) {
					quantityEdit.setText("");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/** 委托价格键盘监听器 */
	private class PriceKeyListener implements KeyListener {

		/**
		 * Asks the soft keyboard for decimal number input.
		 */
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}

		@Override
		public boolean onKeyDown(View v, Editable text, int keyCode,
				KeyEvent event) {
			// Key events are consumed without editing the text: onKeyDown reports only the period
			// key as handled, and onKeyUp and onKeyOther report every event as handled.
			return keyCode == KeyEvent.KEYCODE_PERIOD;
		}

		@Override
		public boolean onKeyUp(View v, Editable text, int keyCode,
				KeyEvent event) {
			return true;
		}

		@Override
		public boolean onKeyOther(View v, Editable text, KeyEvent event) {
			return true;
		}

		@Override
		public void clearMetaKeyState(View v, Editable content, int states) {

		}
	}

	/** 委托价格焦点监听器，隐藏键盘 */
	private class PriceFocusListener implements View.OnFocusChangeListener {

		/**
		 * Losing focus on the price or contract field hides the keyboard; any other view hides it
		 * on every change.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 失去焦点时隐藏键盘
			if (v.getId() == priceEdit.getId()) {
				if (!hasFocus) {
					hideKeyboard(priceEdit);
				}
			} else if (v.getId() == contractEdit.getId()) {
				if (!hasFocus) {
					hideKeyboard(contractEdit);
				}
			} else {
				hideKeyboard(priceEdit);
			}
		}
	}

	/** 委托价格触摸监听器 */
	private class PriceTouchListener implements View.OnTouchListener {

		/**
		 * Returns false so the normal touch handling of the field continues.
		 */
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			return false;
		}

	}

	/**
	 * 股票代码触摸监听器
	 */
	private class StockTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns false so the field keeps its own touch handling.
			return false;
		}
	}

	private class QuantityTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns false so the field keeps its own touch handling.
			return false;
		}
	}

	/** 股东账户选择监听器 */
	private class StockSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
			// Swallows exactly one selection event after selectMarket moves the spinner, then
			// re-arms.
			if (!selectionMatched) {
				selectionMatched = true;
				return;
			}
			// A user change of account re-queries only once a code is set, without reset, so the
			// new position supplies the trade and market codes.
			if (allowPriceFill && !StringUtils.isEmpty(stockCode)) {
				submitQuery(true, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Set by onPause and QuoteDialogListener; onRefresh keeps the contract number when it is set,
	 * then clears it.
	 */
	private boolean keepContractNo = false;

	/** The pad's replies: 0 the quote of the code, 1 the order, 2 the signed risk disclosure. */
	static final class TradeResultCallback extends RequestCallback<JY_ZRTJR_ZXRZRQ_MMActivity> {
		/**
		 * Selects how a successful reply is handled, using the meanings listed above the class.
		 */
		private final int tag;

		TradeResultCallback(Activity activity, JY_ZRTJR_ZXRZRQ_MMActivity owner, int tag) {
			super(activity, owner);
			this.tag = tag;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A reply refused by FundBaseActivity.refused is dropped before any tag handling.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			if (tag == 0) {
				owner.handleStockResult((BaseResult) ptl);
			} else if (tag == 1) {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号："
						+ ((OrderProtocol) ptl).orderId, "确定", null, null, null);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any status report closes the loading view.
			owner.dismissLoading();
		}
	}
}
