/*
 * Runs a trading screen for tender-offer orders (要约收购 and 要约解除). The user picks a security code,
 * and a stock query returns ten price levels, available quantities and the matching holder
 * account. Confirming builds an entrust request, which is sent only after a confirmation dialog.
 * Queries go out through submitEntrust and come back through EntrustCallback to onQueryResult,
 * which fills the form directly for one match or through a market-choice dialog for several. The
 * nested listeners share state with the screen: stockCode, the price arrays, riskPending (which
 * blocks queries while a risk statement is open) and selectionSynced (which tells the holder
 * spinner's listener whether the screen itself moved it). View fields are bound in loadData, so
 * the methods that touch them need it to have run first; onPause and logout clear the form through
 * onRefresh.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import custom.android.session.SessionTimer;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.Constants;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.net.trade.MarketEntrustRequest;
import com.fennovik.common.protocol.trade.StockInfoProtocol;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.net.trade.factory.TradeRequestFactory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.Toaster;

public class JY_YaoYueBackToSale_Activity extends JYBaseActivity implements View.OnClickListener {

	private static final int defaultFlag = Constants.FLAG;

	/**
	 * Each of the ten quote slots starts as an empty price and amount with colour index 0, so
	 * showPriceQuotes can index slots 0 to 9 before any reply arrives. currentIndex is set to 1006
	 * again in onResume.
	 */
	public JY_YaoYueBackToSale_Activity() {
		currentIndex = 1006;
		setBottomEnabled(false);

		pendingFlags = PrefsStore.getInt("GO");

		prices = new String[10];
		amounts = new String[10];
		colorIndexes = new int[10];
		for (int i=0; i<10; i++) {
			prices[i] = "";
			amounts[i] = "";
			colorIndexes[i] = 0;
		}

		isLoaded = false;
		isSubmitting = false;

		lastPrice = "";
	}

	private boolean initialFlag = true;
	Spinner typeSpinner;
	EditText priceEdit;
	EditText stockCodeEdit;
	EditText quantityEdit;
	EditText receiverCodeEdit;

	/**
	 * Compared with 301 and with 10 to 15 to switch field rules. Java's default of 0 matches
	 * neither, so those branches stay off while the field is not assigned.
	 */
	int businessType;

	/**
	 * Unit text from the last query reply. The confirmation dialog appends it to the typed
	 * quantity, so "100" with unit "股" shows as "100股".
	 */
	String extraQuantity = "";

	/**
	 * Index i of priceViews, itemLayouts, prices and amounts all refer to the same quote level;
	 * ItemClickListener relies on this pairing to copy a row's price.
	 */
	TextView priceViews[] = new TextView[10];
	ItemClickListener itemClickHandler = new ItemClickListener(this);
	LinearLayout itemLayouts[] = new LinearLayout[10];

	/**
	 * Replaced by reference in showPriceQuotes, so after a reply these are the arrays the reply
	 * supplied. onRefresh then writes into them and passes the same arrays back for redrawing.
	 */
	String prices[];
	private String amounts[];
	private int colorIndexes[];

	private boolean isLoaded;
	private boolean isSubmitting;

	/**
	 * Price text of the last query, or the price auto-filled from a reply. PriceFocusListener3
	 * compares the price box with it and queries again only when they differ.
	 */
	String lastPrice;

	/**
	 * Set to "Y" or "E" from the operate spinner's row and sent as the operation type of both the
	 * stock query and the entrust request.
	 */
	String operationType;
	/**
	 * True while a risk statement is unsigned: submitEntrust returns at once and no second risk
	 * dialog opens. A successful signature, onRefresh and onResume clear it.
	 */
	boolean riskPending;
	String stockCode;
	String stockName;

	private String note;
	private EditText xwhEdit;
	private EditText ydbhEdit;
	private boolean hasExtraFields;
	private String stockHolder;

	private boolean pendingFlag = false;

	/**
	 * Kept so onResume can remove the watcher it added on the previous resume before adding a new
	 * one.
	 */
	private TextWatcher quantityWatcher;

	EntrustStateHandler stateListener = new EntrustStateHandler(this);

	private LinearLayout typeLayout;
	private TextView quantityText;
	private TextView amountText;
	private TextView hintView;
	private Button clearButton;
	private Spinner stockSpinner;
	private Spinner operateSpinner;
	private String operationName;
	private int[] colorArray;

	/**
	 * Rows of the operate spinner. Row 0 maps to operation type "Y" and row 1 to "E", both in
	 * OperateSpinnerListener and in onClick.
	 */
	private String[] operationNames = {
			"要约收购",
			"要约解除",
	};
	Button confirmButton;

	short stockFlag;
	private short marketId;

	private MarketEntrustRequest extraRequest = null;
	/**
	 * Built by onClick before the confirmation dialog, sent by submitConfirmedEntrust when OK is
	 * pressed, and set to null when the dialog is cancelled.
	 */
	EntrustRequest entrustRequest = null;

	int pendingIndex = 0;

	int counter = 0;

	/**
	 * Set to the isRefresh argument of each query and to true by notifyCode. StockSpinnerListener3
	 * clears it before a query started by the user's own holder choice.
	 */
	boolean refreshPending = false;

	/**
	 * False only while the screen moves the holder spinner itself, so StockSpinnerListener3 skips
	 * the query that selection would start. The listener sets it back to true on every selection
	 * it sees.
	 */
	boolean selectionSynced = true;

	/**
	 * Attached to the code field by onResume when automatic refresh is on, so the lifecycle object
	 * can rerun the quote query for the current code.
	 */
	Runnable refreshTask = new RefreshRunnable2(this);

	// Static helpers used by the listener classes of this screen.
	static boolean markSelectionSynced(JY_YaoYueBackToSale_Activity activity) {
		activity.selectionSynced = true;
		return true;
	}

	/**
	 * Binds the ten price views and the ten row layouts, levels 0–4 and 5–9 from two groups of
	 * ids, and gives every row the one shared ItemClickListener. The loop bound is
	 * priceViews.length, which equals itemLayouts.length (both 10).
	 */
	private void initPriceViews() {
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
		itemLayouts[0] = (LinearLayout) findViewById(R.id.kL);
		itemLayouts[1] = (LinearLayout) findViewById(R.id.kM);
		itemLayouts[2] = (LinearLayout) findViewById(R.id.kN);
		itemLayouts[3] = (LinearLayout) findViewById(R.id.kO);
		itemLayouts[4] = (LinearLayout) findViewById(R.id.kP);
		itemLayouts[5] = (LinearLayout)findViewById(R.id.lc);
		itemLayouts[6] = (LinearLayout)findViewById(R.id.ld);
		itemLayouts[7] = (LinearLayout)findViewById(R.id.le);
		itemLayouts[8] = (LinearLayout)findViewById(R.id.lf);
		itemLayouts[9] = (LinearLayout)findViewById(R.id.lg);

		for (int i = 0; i < priceViews.length; ++i) {
			itemLayouts[i].setOnClickListener(itemClickHandler);
		}
	}

	/**
	 * Business type 301 changes which quantity setAmountTexts shows, the order of price fallbacks,
	 * whether a note is kept and whether a risk statement is offered.
	 */
	final boolean isSpecialMode() {
		return businessType == 301;
	}

	/**
	 * True for business types 10 through 15 inclusive. For these, initTypeSpinner hides the type
	 * spinner and onClick skips the market entrust request; types 12 and 13 also require both
	 * extra fields.
	 */
	private boolean isSpecialBusinessType() {
		boolean iszt = false;
		if (businessType == 10
				|| businessType == 11
				|| businessType == 12
				|| businessType == 13
				|| businessType == 14
				|| businessType == 15)
			iszt = true;
		return iszt;
	}

	final boolean checkPositionFlag() {
		int orientation = ResUtils.getInteger(R.dimen.cX);
		if (orientation != 1) {
			return false;
		}

		typeSpinner.getSelectedItemPosition();

		return false;
	}

	/**
	 * Clears the highlight that ItemClickListener puts on a chosen row. Runs before each
	 * highlight, on clearing the form and on resume.
	 */
	final void resetPriceBackgrounds() {
		itemLayouts[0].setBackgroundColor(Color.WHITE);
		itemLayouts[1].setBackgroundColor(Color.WHITE);
		itemLayouts[2].setBackgroundColor(Color.WHITE);
		itemLayouts[3].setBackgroundColor(Color.WHITE);
		itemLayouts[4].setBackgroundColor(Color.WHITE);
		itemLayouts[5].setBackgroundColor(Color.WHITE);
		itemLayouts[6].setBackgroundColor(Color.WHITE);
		itemLayouts[7].setBackgroundColor(Color.WHITE);
		itemLayouts[8].setBackgroundColor(Color.WHITE);
		itemLayouts[9].setBackgroundColor(Color.WHITE);
	}

	/**
	 * Returns the first of a, b and c that is neither empty nor the placeholder "---", and
	 * otherwise d without testing it. Example: ("", "---", "10.50", "0") returns "10.50"; three
	 * empty values return "0".
	 */
	private static String pickFirstValid(String a, String b, String c, String d) {
		if (StringUtils.isEmpty(a) || a.equals("---")) {
			if (StringUtils.isEmpty(b) || b.equals("---")) {
				if (StringUtils.isEmpty(c) || c.equals("---")) {
					a = d;
				} else {
					a = c;
				}
			} else {
				a = b;
			}
		}
		return a;
	}

	/**
	 * This and the other static helpers let the nested listener classes reach the screen's private
	 * methods and fields. Each helper that returns a value returns the one it just stored.
	 */
	static void requestRiskWarning(JY_YaoYueBackToSale_Activity activity, String content, String confirmType) {
		activity.showRiskWarning(content, confirmType);
	}

	static void updateAmountTexts(JY_YaoYueBackToSale_Activity activity, String quantity, String availableQty,
			String availableAmount) {
		activity.setAmountTexts(quantity, availableQty, availableAmount);
	}

	/**
	 * Always queries with isRefresh false, so the holder and market of the selected row are sent
	 * and the spinners are not rebuilt.
	 */
	static void refreshQuote(JY_YaoYueBackToSale_Activity activity, boolean needLoading) {
		activity.submitEntrust(needLoading, false);
	}

	static void updatePriceQuotes(JY_YaoYueBackToSale_Activity activity, String[] priceValues, String[] priceQuantity,
			int[] colorIndexes, String lastPrice, String unit, String extraInfo) {
		activity.showPriceQuotes(priceValues, priceQuantity, colorIndexes, lastPrice, unit, extraInfo);
	}

	/**
	 * Moves the holder spinner to the row whose market code equals code. The current row is kept
	 * when it already matches; otherwise the first matching row is chosen, or row 0 when none
	 * matches. Example: market codes {"1", "0"}, row 0 selected, code "0" gives row 1.
	 * selectionSynced is set false before the move so StockSpinnerListener3 does not query again;
	 * with no move it is set true. A null or empty code list returns without touching either.
	 */
	private void selectHolderByMarket(String code) {
		int selectedIndex = stockSpinner.getSelectedItemPosition();
		String[] type = AppContext.getMarketCodes();
		if ((type == null) || (type.length == 0)) {
			return;
		}

		if (!code.equals(type[selectedIndex])) {
			selectedIndex = 0;
			int count = type.length;
			for (int i = 0; i < count; ++i) {
				if (code.equals(type[i])) {
					selectedIndex = i;
					break;
				}
			}
		}

		if (stockSpinner.getSelectedItemPosition() != selectedIndex) {
			selectionSynced = false;
			stockSpinner.setSelection(selectedIndex);
			stockSpinner.invalidate();
		} else {
			selectionSynced = true;
		}
	}

	/**
	 * riskPending is set before the dialog opens so no query runs while it is up. OK signs the
	 * statement with confirmType; Cancel clears the form through onRefresh.
	 */
	private void showRiskWarning(String content, String confirmType) {
		riskPending = true;
		showAlertDialog("风险揭示书", content, "确定", "取消", new RiskConfirmListener2(this, confirmType), new RiskCancelListener2(this));
	}


	/**
	 * For type 301 the quantity field shows quantity; for other types it shows availableQty. An
	 * empty value shows "0" in both fields instead of a blank.
	 */
	private void setAmountTexts(String quantity, String availableQty, String availableAmount) {
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", quantity, availableQty, availableAmount));
		if (isSpecialMode()) {
			if (StringUtils.isEmpty(quantity)) {
				quantityText.setText("0");
			} else {
				quantityText.setText(quantity);
			}
		} else {
			if (StringUtils.isEmpty(availableQty)) {
				quantityText.setText("0");
			} else {
				quantityText.setText(availableQty);
			}
		}

		if (StringUtils.isEmpty(availableAmount)) {
			amountText.setText("0");
		} else {
			amountText.setText(availableAmount);
		}
	}

	/**
	 * Draws ten quote levels. Each array needs at least ten entries, and each colour index must be
	 * 0, 1 or 2, picking green, black or red from colors; any other index throws. The arrays are
	 * stored as the screen's own, without copying. Empty price or amount text shows as "---".
	 */
	private void showPriceQuotes(String[] priceValues, String[] priceQuantity, int[] colorIndexes, String lastPrice, String unit, String extraInfo) {
		for (int i = 0; i < priceQuantity.length; ++i) {
			System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", new Object[]{i, priceValues[i], i, colorIndexes[i], i, priceQuantity[i]}));
		}
		// The note is kept only for type 301 with non-empty extra text; onClick adds it to the
		// confirmation message under the same test.
		if ((businessType == 301) && (!StringUtils.isEmpty(extraInfo))) {
			note = extraInfo;
		} else {
			note = null;
		}
		int[] colors = {Color.GREEN, Color.BLACK, Color.RED};
		this.colorIndexes = colorIndexes;
		prices = priceValues;
		amounts = priceQuantity;

		TextView unitView = (TextView) findViewById(R.id.sg);
		if (unitView != null) {
			unitView.setText(unit);
		}

		priceViews[0].setSelected(true);
		if (StringUtils.isEmpty(priceValues[0]))
			priceViews[0].setText("---");
		else {
			priceViews[0].setText(priceValues[0]);
		}
		priceViews[0].setTextColor(colors[colorIndexes[0]]);
		TextView amountView = (TextView) findViewById(R.id.cI);
		amountView.setSelected(true);
		if (StringUtils.isEmpty(priceQuantity[0]))
			amountView.setText("---");
		else {
			amountView.setText(priceQuantity[0]);
		}

		priceViews[1].setSelected(true);
		if (StringUtils.isEmpty(priceValues[1]))
			priceViews[1].setText("---");
		else {
			priceViews[1].setText(priceValues[1]);
		}
		priceViews[1].setTextColor(colors[colorIndexes[1]]);
		amountView = (TextView) findViewById(R.id.cJ);
		amountView.setSelected(true);
		if (StringUtils.isEmpty(priceQuantity[1]))
			amountView.setText("---");
		else {
			amountView.setText(priceQuantity[1]);
		}

		priceViews[2].setSelected(true);
		if (StringUtils.isEmpty(priceValues[2]))
			priceViews[2].setText("---");
		else {
			priceViews[2].setText(priceValues[2]);
		}
		priceViews[2].setTextColor(colors[colorIndexes[2]]);
		amountView = (TextView) findViewById(R.id.cK);
		amountView.setSelected(true);
		if (StringUtils.isEmpty(priceQuantity[2]))
			amountView.setText("---");
		else {
			amountView.setText(priceQuantity[2]);
		}

		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtils.isEmpty(priceValues[3]))
				priceViews[3].setText("---");
			else {
				priceViews[3].setText(priceValues[3]);
			}
			priceViews[3].setTextColor(colors[colorIndexes[3]]);
		}
		amountView = (TextView) findViewById(R.id.cL);
		amountView.setSelected(true);
		if (amountView != null) {
			if (StringUtils.isEmpty(priceQuantity[3]))
				amountView.setText("---");
			else {
				amountView.setText(priceQuantity[3]);
			}
		}

		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtils.isEmpty(priceValues[4]))
				priceViews[4].setText("---");
			else {
				priceViews[4].setText(priceValues[4]);
			}
			priceViews[4].setTextColor(colors[colorIndexes[4]]);
		}
		amountView = (TextView) findViewById(R.id.cM);
		amountView.setSelected(true);
		if (amountView != null) {
			if (StringUtils.isEmpty(priceQuantity[4]))
				amountView.setText("---");
			else {
				amountView.setText(priceQuantity[4]);
			}
		}

		priceViews[5].setSelected(true);
		if (StringUtils.isEmpty(priceValues[5]))
			priceViews[5].setText("---");
		else {
			priceViews[5].setText(priceValues[5]);
		}
		priceViews[5].setTextColor(colors[colorIndexes[5]]);
		amountView = (TextView) findViewById(R.id.nL);
		amountView.setSelected(true);
		if (StringUtils.isEmpty(priceQuantity[5]))
			amountView.setText("---");
		else {
			amountView.setText(priceQuantity[5]);
		}

		priceViews[6].setSelected(true);
		if (StringUtils.isEmpty(priceValues[6]))
			priceViews[6].setText("---");
		else {
			priceViews[6].setText(priceValues[6]);
		}
		priceViews[6].setTextColor(colors[colorIndexes[6]]);
		amountView = (TextView) findViewById(R.id.nM);
		amountView.setSelected(true);
		if (StringUtils.isEmpty(priceQuantity[6]))
			amountView.setText("---");
		else {
			amountView.setText(priceQuantity[6]);
		}

		priceViews[7].setSelected(true);
		if (StringUtils.isEmpty(priceValues[7]))
			priceViews[7].setText("---");
		else {
			priceViews[7].setText(priceValues[7]);
		}
		priceViews[7].setTextColor(colors[colorIndexes[7]]);
		amountView = (TextView) findViewById(R.id.nN);
		amountView.setSelected(true);
		if (StringUtils.isEmpty(priceQuantity[7]))
			amountView.setText("---");
		else {
			amountView.setText(priceQuantity[7]);
		}

		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtils.isEmpty(priceValues[8]))
				priceViews[8].setText("---");
			else {
				priceViews[8].setText(priceValues[8]);
			}
			priceViews[8].setTextColor(colors[colorIndexes[8]]);
		}
		amountView = (TextView) findViewById(R.id.nO);
		amountView.setSelected(true);
		if (amountView != null) {
			if (StringUtils.isEmpty(priceQuantity[8]))
				amountView.setText("---");
			else {
				amountView.setText(priceQuantity[8]);
			}
		}

		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtils.isEmpty(priceValues[9]))
				priceViews[9].setText("---");
			else {
				priceViews[9].setText(priceValues[9]);
			}
			priceViews[9].setTextColor(colors[colorIndexes[9]]);
		}
		amountView = (TextView) findViewById(R.id.nP);
		amountView.setSelected(true);
		if (amountView != null) {
			if (StringUtils.isEmpty(priceQuantity[9]))
				amountView.setText("---");
			else {
				amountView.setText(priceQuantity[9]);
			}
		}

		checkPositionFlag();

		// When the price box reads as zero, a price is filled in. Type 301 prefers level 5 then
		// level 0, other types level 0 then level 5; after that comes the lastPrice argument, then
		// "0". Example: a type other than 301 with level 0 at "9.80" gets "9.80". Storing the
		// result in lastPrice keeps PriceFocusListener3 from querying again for the filled price.
		if (priceEdit != null) {
			priceEdit.getText().toString().trim();
			if (NumberUtils.toFloat(priceEdit.getText().toString().trim()) == 0.0F) {
				if (isSpecialMode()) {
					priceEdit.setText(pickFirstValid(priceValues[5], priceValues[0], lastPrice, "0"));
				} else {
					priceEdit.setText(pickFirstValid(priceValues[0], priceValues[5], lastPrice, "0"));
				}
				this.lastPrice = priceEdit.getText().toString().trim();
			}
		}
	}

	/**
	 * Maps a numeric code to a category string by checking the ranges in order; the first match
	 * wins. "000001" parses to 1 and gives "0", "400123" gives "4", and "600000" matches no listed
	 * range and gives "1". A code that fails NumberUtils.isInteger gives null, which callers turn
	 * into the text "null" by string concatenation before looking it up.
	 */
	private static String getMarketCategory(String code) {
		String marketCategory = null;
		if (NumberUtils.isInteger(code)) {
			int codeValue = Integer.parseInt(code);
			if (((codeValue > 0) && (codeValue <= 9999))
					|| ((codeValue >= 70000) && (codeValue <= 129999))
					|| ((codeValue >= 131800) && (codeValue <= 131999))
					|| ((codeValue >= 150000) && (codeValue <= 189999))
					|| ((codeValue >= 300000) && (codeValue <= 309999))
					|| ((codeValue >= 360000) && (codeValue <= 389999))
					|| ((codeValue >= 30000) && (codeValue <= 32999))
					|| ((codeValue >= 38000) && (codeValue <= 39999))) {
				marketCategory = "0";
			} else if (((codeValue >= 200000) && (codeValue <= 200999))
					|| ((codeValue >= 205000) && (codeValue <= 209999))
					|| ((codeValue >= 270000) && (codeValue <= 289999))
					|| ((codeValue >= 360000) && (codeValue <= 369999))) {
				marketCategory = "2";
			} else if (((codeValue >= 900000) && (codeValue <= 900999))
					|| ((codeValue >= 938000) && (codeValue <= 938999))
					|| (codeValue == 939988)) {
				marketCategory = "3";
			} else if ((codeValue >= 400000) && (codeValue <= 499999)) {
				marketCategory = "4";
			} else {
				marketCategory = "1";
			}

		}

		return marketCategory;
	}
	
	/**
	 * Sends the stock query, whose reply reaches onQueryResult through EntrustCallback kind 0.
	 * Nothing is sent while a risk statement is pending. A refresh query rebuilds the spinners and
	 * sends an empty holder and market. Otherwise the holder and market at the selected spinner
	 * row go out together, so both arrays must have that index.
	 */
	final void submitEntrust(boolean needLoading, boolean isRefresh) {
		if (riskPending) {
			return;
		}
		
		if (isRefresh) {
			loading = false;
		}

		refreshPending = isRefresh;

		checkPositionFlag();
		String price = priceEdit.getText().toString().trim();
		// A price of exactly "0" is sent as empty; "0.00" is sent unchanged.
		if (price.equals("0")) {
			price = "";
		}

		// Recording the sent price lets PriceFocusListener3 skip a query for a price that was just
		// used.
		lastPrice = price;
		if (needLoading) {
			showLoading(this);
		}

		String market = "";
		String marketType = "";
		String[] markets = AppContext.getHolderCodes();
		if (markets == null) {
			market = "";
		} else {
			if (!isRefresh) {
				int position = stockSpinner.getSelectedItemPosition();
				market = markets[position];
				marketType = AppContext.getMarketCodes()[stockSpinner.getSelectedItemPosition()];
			}
		}
		// initTypeSpinner and initOperateSpinner look up the same view id, so typeSpinner and
		// operateSpinner are one spinner. Rebuilding gives it operationNames and row 0 again.
		if (isRefresh) {
			initTypeSpinner();
			initOperateSpinner();
			typeSpinner.setSelection(0, true);
		}

		System.out.println("操作类别：" + operationType);

		checkPositionFlag();
		JyRequestSender.queryStock(operationType
				, marketType
				, market
				, AppContext.getAccount(1)
				, AppContext.getAccountType(1)
				, stockCode
				, price
				, AppContext.getBranchCode()
				, AppContext.getSessionId()
				, null
				, "0"
				, 2
				, new EntrustCallback(this, this, 0));
	}

	/**
	 * Sends the risk statement signature with the confirm type from the query reply, after
	 * resetting the session timer. The reply, EntrustCallback kind 2, clears riskPending and shows
	 * a toast.
	 */
	static void signRiskAgreement(JY_YaoYueBackToSale_Activity activity, String confirmType) {
		showProgress(activity);
		String account = AppContext.getAccount(1);
		String branchCode = AppContext.getBranchCode();
		String accountType = AppContext.getAccountType(1);
		SessionTimer.reset();
		AgreementRequestSender.sign("Z", account, branchCode, accountType, "", "A", confirmType,
				new EntrustCallback(activity, activity, 2), "ts_xyqs", 1);
	}

	/**
	 * For a non-empty name, returns true only when it moves the holder spinner to another row
	 * whose holder code equals name. It returns false when the current row already matches or no
	 * row does, and onResume then selects by market instead.
	 */
	private boolean trySelectStock(String name) {
		boolean selected = true;
		int position = stockSpinner.getSelectedItemPosition();

		if (!StringUtils.isEmpty(name)) {
			String[] markets = AppContext.getHolderCodes();
			if (!name.equals(markets[position])) {
				int count = markets.length;
				for (int i = 0; i < count; ++i) {
					if (name.equals(markets[i])) {
						stockSpinner.setSelection(i);
						return selected;
					}
				}
			}

			selected = false;
		} else {
			String holder = null;
			if (!StringUtils.isEmpty(holder)) {
				String[] markets = AppContext.getMarketCodes();
				if (!holder.equals(markets[position])) {
					int count = markets.length;
					for (int i = 0; i < count; ++i) {
						if (holder.equals(markets[i])) {
							stockSpinner.setSelection(i);
							return selected;
						}
					}
				}
			}

			selected = false;
		}

		return selected;
	}

	static void selectMarket(JY_YaoYueBackToSale_Activity activity, String code) {
		activity.selectHolderByMarket(code);
	}

	static boolean clearRefreshPending(JY_YaoYueBackToSale_Activity activity) {
		activity.refreshPending = false;
		return false;
	}

	static boolean enableLoading(JY_YaoYueBackToSale_Activity activity) {
		activity.loading = true;
		return true;
	}

	static boolean disableLoading(JY_YaoYueBackToSale_Activity activity) {
		activity.loading = false;
		return false;
	}

	static boolean resumeLoading(JY_YaoYueBackToSale_Activity activity) {
		activity.loading = true;
		return true;
	}

	/**
	 * For types 10 to 15 the type spinner is hidden and another layout is shown in its place;
	 * other types reset the spinner to row 0.
	 */
	final void initTypeSpinner() {
		typeSpinner = (Spinner) findViewById(R.id.tg);
		if (isSpecialBusinessType()) {
			typeSpinner.setVisibility(View.GONE);
			typeLayout = (LinearLayout) findViewById(R.id.lt);
			typeLayout.setVisibility(View.VISIBLE);
		} else {
			typeSpinner.setSelection(0, true);
		}
	}

	/**
	 * Sends the request built in onClick; its reply, EntrustCallback kind 1, shows the entrust
	 * number. onRefresh clears the form right after sending, without waiting for the reply.
	 */
	static void submitConfirmedEntrust(JY_YaoYueBackToSale_Activity activity) {
		showProgress(activity);
		activity.checkPositionFlag();
		JyRequestSender.submitOrder(activity.entrustRequest, new EntrustCallback(activity, activity, 1));
		activity.onRefresh();
	}

	static EntrustRequest clearEntrustRequest(JY_YaoYueBackToSale_Activity activity) {
		activity.entrustRequest = null;
		return null;
	}

	/**
	 * Fills the spinner with the two operation names and attaches OperateSpinnerListener, which
	 * turns the chosen row into operationType.
	 */
	final void initOperateSpinner() {
		operateSpinner = (Spinner) findViewById(R.id.tg);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, operationNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		operateSpinner.setAdapter(adapter);
		operateSpinner.setOnItemSelectedListener(new OperateSpinnerListener(this));
		operateSpinner.setSelection(0, true);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cm;
	}

	/**
	 * Handles a query reply; with selectionSynced true, a later holder pick by the user queries
	 * again. Zero matches leave the form as it is. Several matches open a dialog whose dismissal
	 * fills the form from the chosen entry; one match fills it here.
	 */
	public final void onQueryResult(BaseProtocol response) {
		StockInfoProtocol queryResponse = (StockInfoProtocol) response;
		dismissLoading();
		selectionSynced = true;

		int queryCount = queryResponse.count;
		if (queryCount == 0) {
			return;
		}
		if (queryCount > 1) {
			//多个股票，显示列表选择
			View dialogView = View.inflate(this, R.layout.eX, null);
			TextView label = (TextView) dialogView.findViewById(R.id.sC);
			label.setText(String.format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券", stockCode));

			Spinner stockSpinner = (Spinner) dialogView.findViewById(R.id.oP);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, queryResponse.getNames());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(adapter);

			stockSpinner.setOnItemSelectedListener(new DialogSpinnerListener(this));
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(dialogView)
					.setTitle("请选择证券名称")
					.setPositiveButton(android.R.string.ok, new DialogOkListener2(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.setOnDismissListener(new DialogDismissListener2(this, stockSpinner, queryResponse));
			alertDialog.show();
		} else {
			stockName = queryResponse.getStockName(0);
			stockCode = queryResponse.getStockCode(0);

			// 股票代码和名称
			SpannableString ssb = new SpannableString(stockCode + "\t" + stockName);
			// The code part, from index 0 to its length, is red. For "600000" the first six
			// characters are coloured, and the name after the tab keeps the default colour.
			ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(ssb);

			setAmountTexts(queryResponse.getCanBuyQuantity(0), queryResponse.getAvailableQuantity(0), queryResponse.getAvailableAmount(0));

			stockFlag = queryResponse.getFlag(0);
			extraQuantity = queryResponse.getUnit(0);

			String stockType = "" + queryResponse.getStockType(0);
			String account = "" + queryResponse.getAccountCode(0);
			// 行情数据
			showPriceQuotes(queryResponse.getPrices(0), queryResponse.getAmounts(0), queryResponse.getColorIndexes(0), queryResponse.getLastPrice(0), queryResponse.getUnit(0), queryResponse.getExtraInfo(0));
			selectHolderByMarket("" + queryResponse.getMarketId(0));

			selectHolderByMarket("" + queryResponse.getMarketId(0));

			// A risk statement opens only for type 301, when none is pending and the reply carries
			// risk text.
			if ((businessType == 301) && !riskPending) {
				if (!StringUtils.isEmpty(queryResponse.getRiskText(0))) {
					showRiskWarning(queryResponse.getRiskText(0), queryResponse.getRiskType(0));
				}
			}
		}
	}

	@Override
	public final void notifyCode(short market, String stockCode, String stockName, short flag) {
		if (!this.stockCode.equals(stockCode)) {
			onRefresh();
		}

		this.stockCode = stockCode;
		this.marketId = market;
		this.stockName = stockName;
		stockFlag = flag;
		selectHolderByMarket("" + getMarketCategory(stockCode));
		stockHolder = "";
		refreshPending = true;
	}

	@Override
	protected final void initView() {
		super.initView();
		title = "要约收购";
		toggleButton.setText(title);
		syncSelectedIndex();
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.recordOperation();
		super.onTitleClick(view);
		hideKeyboard(priceEdit);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		stockSpinner = (Spinner) findViewById(R.id.oy);
		if (stockSpinner != null) {
			String[] codes = AppContext.getHolderLabels();
			if (codes == null) {
				codes = new String[]{};
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item
					, codes);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(adapter);
			stockSpinner.setOnItemSelectedListener(new StockSpinnerListener3(this));
		}

		priceEdit = (EditText) findViewById(R.id.s);
		priceEdit.addTextChangedListener(new PriceTextWatcher3(this));
		priceEdit.setKeyListener(new PriceKeyListener3(this));
		priceEdit.setOnFocusChangeListener(new PriceFocusListener3(this));
		priceEdit.setOnTouchListener(new PriceTouchListener3(this));

		hintView = (TextView) findViewById(R.id.qX);

		initTypeSpinner();
		initOperateSpinner();
		
		// Tapping the code field opens the stock picker through onClick.
		stockCodeEdit = (EditText) findViewById(R.id.gY);
		stockCodeEdit.setOnClickListener(this);
		stockCodeEdit.addTextChangedListener(new CodeTextWatcher(this));

		quantityEdit = (EditText) findViewById(R.id.gy);
		quantityEdit.addTextChangedListener(new CodeTextWatcher(this));

		receiverCodeEdit = (EditText) findViewById(R.id.gT);
		quantityEdit.setOnTouchListener(new QuantityTouchListener2(this));

		((TextView) findViewById(R.id.sf)).setOnClickListener(this);

		clearButton = (Button) findViewById(R.id.bl);
		clearButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.aT);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("确定");

		quantityText = (TextView) findViewById(R.id.se);
		amountText = (TextView) findViewById(R.id.si);
		
		initPriceViews();
		colorArray = new int[]{Color.GREEN, Color.WHITE, Color.RED};
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	public final void onRefresh() {
		riskPending = false;
		note = null;
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");
		PrefsStore.putString("stock_holder", "");

		for (int i = 0; i < 10; ++i) {
			prices[i] = "";
			amounts[i] = "";
			colorIndexes[i] = 1;
		}

		stockCode = "";
		stockCodeEdit.setText("");
		quantityEdit.setText("");
		receiverCodeEdit.setText("");
		priceEdit.setText("0");

		quantityText.setText("");
		amountText.setText("");
		showPriceQuotes(prices, amounts, colorIndexes, "", "股", null);

		if (hasExtraFields) {
			ydbhEdit.setText("");
			xwhEdit.setText("");
			PrefsStore.putString("JY_XWH", "");
			PrefsStore.putString("JY_YDBH", "");
			PrefsStore.putString("JY_SBJG", "");
		}

		resetPriceBackgrounds();
	}

	@Override
	public void onClick(View view) {
		AdviserUtil.recordOperation();
		int resourceId = view.getId();
		if (resourceId == stockCodeEdit.getId()) {
			//弹出选股对话框
			onPause();
			StockPickerDialog stockPicker = new StockPickerDialog(this);
			stockPicker.show();
			stockPicker.setOnStockPickedListener(new StockPickCallback(this));
		} else if (resourceId == clearButton.getId()) {
			lifecycle.stop();
			onRefresh();
		} else if (resourceId == confirmButton.getId()) {
			lifecycle.stop();
			if (StringUtils.isEmpty(stockCode)) {
				Toaster.show(this, ResUtils.getString(R.string.aP));
			} else {
				String quantity = quantityEdit.getText().toString().trim();
				if (StringUtils.isEmpty(quantity)) {
					Toaster.show(this, ResUtils.getString(R.string.ag));
					quantityEdit.setFocusable(true);
					quantityEdit.invalidate();
				} else {
					if (StringUtils.isEmpty(receiverCodeEdit.getText().toString().trim())) {
						Toaster.show(this, "收购人代码不能为空！");
						receiverCodeEdit.setFocusable(true);
						receiverCodeEdit.invalidate();
					} else {
						String stockHolder = "";
						String operatorCode = "";
						if (hasExtraFields) {
							stockHolder = xwhEdit.getText().toString().trim();
							operatorCode = ydbhEdit.getText().toString().trim();
						}
						if (isSpecialBusinessType()) {
							if ((businessType == 12) || (businessType == 13)) {
								if (StringUtils.isEmpty(operatorCode)) {
									Toaster.show(this, ResUtils.getString(R.string.bQ));
									ydbhEdit.setFocusable(true);
									ydbhEdit.invalidate();
									return;
								}
								if (StringUtils.isEmpty(stockHolder)) {
									Toaster.show(this, ResUtils.getString(R.string.bY));
									xwhEdit.setFocusable(true);
									xwhEdit.invalidate();
									return;
								}
							}
						}

						// The holder code and market code come from the same spinner row, so both
						// lists must line up and have that index.
						int index = stockSpinner.getSelectedItemPosition();
						String stockHolderCode = AppContext.getHolderCodes()[index];
						String marketCode = AppContext.getMarketCodes()[index];
						int selection = operateSpinner.getSelectedItemPosition();

						// operationType is taken from the operate spinner's row at confirm time,
						// whatever an earlier query used.
						if (selection == 0) {
							operationType = "Y";
							operationName = "要约收购";
						} else {
							operationType = "E";
							operationName = "要约解除";
						}

						entrustRequest = TradeRequestFactory.createEntrust(
								marketCode
								, stockHolderCode
								, AppContext.getAccountType(1)
								, operationType
								, stockCode
								, quantity
								, priceEdit.getText().toString().trim()
								, AppConfig.getDeviceInfo()
								, AppConfig.getDeviceInfo()
								, AppContext.getBranchCode()
								, AppContext.getSessionId()
								, operatorCode
								, stockHolder
								, "jy_wtqr");
						entrustRequest.receiverCode = receiverCodeEdit.getText().toString().trim();
						// Types 10 to 15 get no market entrust request; for other types
						// extraRequest is rebuilt with no price.
						if (!isSpecialBusinessType()) {
							extraRequest = TradeRequestFactory.createMarketEntrust(
									marketCode
									, stockHolderCode
									, AppContext.getAccountType(1)
									, operationType
									, stockCode
									, quantity
									, null
									, AppConfig.getDeviceInfo()
									, AppConfig.getDeviceInfo()
									, AppContext.getBranchCode()
									, AppContext.getSessionId()
									, AppContext.getAccount(1)
									, "jy_sj_wtqr");
						}


						// The unit from the last query is appended to the quantity. The note line
						// is added only for business type 301 with a non-empty note.
						showAlertDialog(operationName + "--" + stockName
								, String.format("股东代码：%s\n证券代码：%s\n操作类型：%s\n委托数量：%s\n收购人代码：%s\n%s\n您确定委托此单吗？"
								, AppContext.getHolderLabels()[index], stockCode, operationName, quantityEdit.getText().toString().trim() + extraQuantity
								, receiverCodeEdit.getText()
								, (businessType == 301) && (!StringUtils.isEmpty(note)) ? String.format("\n%s\n", note) : "")
								, "确定"
								, "取消"
								, new ConfirmOkCallback(this)
								, new ConfirmCancelCallback(this));
					}
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		onRefresh();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		currentIndex = 1006;
		riskPending = false;
		pendingCount = PrefsStore.getInt("HQ_FROM");
		if (StringUtils.isEmpty(stockCode)) {
			stockCode = PrefsStore.getString("HQ_STOCKCODE");
			stockName = PrefsStore.getString("HQ_STOCKNAME");
			stockHolder = PrefsStore.getString("stock_holder");
		}

		// The refresh task runs only when automatic refresh is on, the code field exists and a
		// code is present; every other case stops the lifecycle.
		if (AppConfig.isAutoRefresh() && (stockCodeEdit != null)) {
			if (!StringUtils.isEmpty(stockCode)) {
				lifecycle.attach(stockCodeEdit, refreshTask);
				lifecycle.start();
			} else {
				lifecycle.stop();
			}
		} else {
			lifecycle.stop();
		}

		resetPriceBackgrounds();
		if ((stockCodeEdit != null) && (!StringUtils.isEmpty(stockCode))) {
			// 股票代码和名称
			SpannableString ssb = new SpannableString(stockCode + "\t" + stockName);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(ssb);

			Logger.getInstance().debug("Trade", "onResume");

			if (stockHolder != null) {
				if (!stockHolder.equals("")) {
					if (!trySelectStock(stockHolder)) {
						selectHolderByMarket("" + getMarketCategory(stockCode));
					}
				} else {
					selectHolderByMarket("" + getMarketCategory(stockCode));
				}
			} else {
				selectHolderByMarket("" + getMarketCategory(stockCode));
			}

			submitEntrust(true, true);
		}

		findViewById(R.id.sf);
		isSpecialMode();
		confirmButton.setText("确定");

		// The previous resume's quantity watcher is removed before a new one is added, so watchers
		// do not pile up across resumes.
		quantityEdit = (EditText) findViewById(R.id.gy);
		quantityEdit.removeTextChangedListener(quantityWatcher);
		quantityWatcher = new CodeTextWatcher(this);
		quantityEdit.addTextChangedListener(quantityWatcher);

		receiverCodeEdit = (EditText) findViewById(R.id.gT);

		Logger.getInstance().info("xxxxx", "zzz");
	}

	@Override
	protected final void logout() {
		// The form and stored preferences are cleared before the base class logs out.
		onRefresh();

		hideKeyboard(priceEdit);

		super.logout();
	}


	/** Replies of the pad: 0 the quote of the code, 1 the order, 2 the risk statement's signature. */
	static final class EntrustCallback extends RequestCallback<JY_YaoYueBackToSale_Activity> {
		/**
		 * 0 for a stock query, 1 for an order, 2 for a risk statement signature; any value other
		 * than 0 and 1 is handled as a signature.
		 */
		private final int kind;

		EntrustCallback(Activity activity, JY_YaoYueBackToSale_Activity owner, int kind) {
			super(activity, owner);
			this.kind = kind;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			if (kind == 0) {
				owner.onQueryResult(StockInfoProtocol.of((StockQuoteProtocol) ptl));
			} else if (kind == 1) {
				// For an order reply the protocol object is read as an EntrustRequest to get the
				// entrust number.
				owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((EntrustRequest) ptl).entrustNo, "确定", null, null, null);
			} else {
				owner.riskPending = false;
				Toaster.show(owner, "风险揭示书已签署");
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A row of the ten levels puts its price into the price box. */
	static final class ItemClickListener implements View.OnClickListener {
		private final JY_YaoYueBackToSale_Activity activity;

		ItemClickListener(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.recordOperation();
			activity.resetPriceBackgrounds();
			// Every row is reset first. Then only the tapped row is highlighted and its price
			// copied, and only if it holds a real price rather than empty text or "---". Setting
			// the price does not query; PriceFocusListener3 does when the box loses focus.
			for (int i = 0; i < activity.itemLayouts.length; i++) {
				if (activity.itemLayouts[i] == v && !StringUtils.isEmpty(activity.prices[i]) && !activity.prices[i].equals("---")) {
					v.setBackgroundColor(ResUtils.getColor(R.color.aN));
					activity.priceEdit.setText(activity.prices[i]);
				}
			}
		}
	}

	/** Taps on the pad's state (unused by the pad's views). */
	static final class EntrustStateHandler implements View.OnClickListener {
		EntrustStateHandler(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.recordOperation();
		}
	}

	/** The timed refresh of the quote of the code on the pad. */
	static final class RefreshRunnable2 implements Runnable {
		private final JY_YaoYueBackToSale_Activity activity;

		RefreshRunnable2(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Skips while the form is empty, so the timer does not query with no code.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				refreshQuote(activity, false);
			}
		}
	}

	/** The risk statement accepted: it is signed. */
	static final class RiskConfirmListener2 implements DialogInterface.OnClickListener {
		private final JY_YaoYueBackToSale_Activity activity;
		private final String confirmType;

		RiskConfirmListener2(JY_YaoYueBackToSale_Activity activity, String confirmType) {
			this.activity = activity;
			this.confirmType = confirmType;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Signing goes through signRiskAgreement; riskPending stays true until its reply
			// arrives.
			signRiskAgreement(activity, confirmType);
		}
	}

	/** The risk statement refused: the pad is cleared. */
	static final class RiskCancelListener2 implements DialogInterface.OnClickListener {
		private final JY_YaoYueBackToSale_Activity activity;

		RiskCancelListener2(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Refusing clears the whole form, which also resets riskPending.
			activity.onRefresh();
		}
	}

	static final class DialogSpinnerListener implements AdapterView.OnItemSelectedListener {
		DialogSpinnerListener(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DialogOkListener2 implements DialogInterface.OnClickListener {
		DialogOkListener2(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismissing the dialog triggers DialogDismissListener2, which fills the form.
			dialog.dismiss();
		}
	}

	/** The market picker closed: the chosen market's entry fills the form as a single match does. */
	static final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
		private final JY_YaoYueBackToSale_Activity activity;
		private final Spinner spinner;
		private final StockInfoProtocol response;

		DialogDismissListener2(JY_YaoYueBackToSale_Activity activity, Spinner spinner, StockInfoProtocol response) {
			this.activity = activity;
			this.spinner = spinner;
			this.response = response;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Math.max turns the spinner's -1 for no selection into row 0.
			int i = Math.max(0, spinner.getSelectedItemPosition());
			activity.stockName = response.getStockName(i);
			activity.stockCode = response.getStockCode(i);
			SpannableString ssb = new SpannableString(activity.stockCode + "\t" + activity.stockName);
			ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, activity.stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.stockCodeEdit.setText(ssb);
			updateAmountTexts(activity, response.getCanBuyQuantity(i), response.getAvailableQuantity(i), response.getAvailableAmount(i));
			activity.stockFlag = response.getFlag(i);
			activity.extraQuantity = response.getUnit(i);
			updatePriceQuotes(activity, response.getPrices(i), response.getAmounts(i), response.getColorIndexes(i), response.getLastPrice(i), response.getUnit(i), response.getExtraInfo(i));
			selectMarket(activity, "" + response.getMarketId(i));
			// Same risk test as for a single match in onQueryResult.
			if ((activity.businessType == 301) && !activity.riskPending
					&& !StringUtils.isEmpty(response.getRiskText(i))) {
				requestRiskWarning(activity, response.getRiskText(i), response.getRiskType(i));
			}
		}
	}

	/** A holder account chosen by the user (not by the pad's own sync): the quote is asked for again. */
	static final class StockSpinnerListener3 implements AdapterView.OnItemSelectedListener {
		private final JY_YaoYueBackToSale_Activity activity;

		StockSpinnerListener3(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.recordOperation();
			// Queries only when the selection came from the user and a code is present;
			// refreshQuote then sends the newly chosen holder and market. selectionSynced is set
			// true afterwards so the next user pick is honoured.
			if (activity.selectionSynced && !StringUtils.isEmpty(activity.stockCode)) {
				clearRefreshPending(activity);
				refreshQuote(activity, true);
			}
			markSelectionSynced(activity);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** 要约收购 (row 0, "Y") or 要约解除 (row 1, "E"). */
	static final class OperateSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final JY_YaoYueBackToSale_Activity activity;

		OperateSpinnerListener(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Row 0 gives "Y"; any other row gives "E".
			activity.operationType = position == 0 ? "Y" : "E";
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class PriceTextWatcher3 implements TextWatcher {
		PriceTextWatcher3(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			AdviserUtil.recordOperation();
		}
	}

	/** Prices are decimal numbers. */
	static final class PriceKeyListener3 extends DigitsKeyListener {
		PriceKeyListener3(JY_YaoYueBackToSale_Activity activity) {
			// DigitsKeyListener(false, true) accepts digits and a decimal point but no sign.
			super(false, true);
		}
	}

	/** Leaving the price box asks for the quote at the price typed. */
	static final class PriceFocusListener3 implements View.OnFocusChangeListener {
		private final JY_YaoYueBackToSale_Activity activity;

		PriceFocusListener3(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Example: with lastPrice "10.50", a box reading "10.60" on focus loss queries again
			// without a loading indicator; an unchanged "10.50" does not.
			if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)
					&& !activity.priceEdit.getText().toString().trim().equals(activity.lastPrice)) {
				refreshQuote(activity, false);
			}
		}
	}

	static final class PriceTouchListener3 implements View.OnTouchListener {
		PriceTouchListener3(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.recordOperation();
			return false;
		}
	}

	static final class QuantityTouchListener2 implements View.OnTouchListener {
		QuantityTouchListener2(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.recordOperation();
			return false;
		}
	}

	/** Typing counts as the user's activity. */
	static final class CodeTextWatcher implements TextWatcher {
		CodeTextWatcher(JY_YaoYueBackToSale_Activity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			AdviserUtil.recordOperation();
		}
	}

	/** A code entered: it goes on the pad and its quote is asked in every market. */
	static final class StockPickCallback implements StockPickerDialog.OnPickListener {
		private final JY_YaoYueBackToSale_Activity activity;

		StockPickCallback(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPick(String code) {
			// The picked code goes through notifyCode with market and flag 0 and an empty name,
			// which clears the form if the code changed. The field then shows the bare code until
			// a reply adds the name, and a refresh query sends an empty holder and market.
			activity.notifyCode((short) 0, code, "", (short) 0);
			activity.stockCodeEdit.setText(code);
			activity.submitEntrust(true, true);
		}
	}

	/** The order confirmed: it goes out. */
	static final class ConfirmOkCallback implements DialogInterface.OnClickListener {
		private final JY_YaoYueBackToSale_Activity activity;

		ConfirmOkCallback(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sending goes through submitConfirmedEntrust, which also clears the form.
			submitConfirmedEntrust(activity);
		}
	}

	static final class ConfirmCancelCallback implements DialogInterface.OnClickListener {
		private final JY_YaoYueBackToSale_Activity activity;

		ConfirmCancelCallback(JY_YaoYueBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancelling drops the request built for this dialog; the next confirm builds a fresh
			// one.
			clearEntrustRequest(activity);
			dialog.dismiss();
		}
	}
}
