/*
 * Screen that places a convertible-bond order, either conversion (entrust mode "G") or put-back
 * (mode "H"), chosen in a two-item type spinner. A code chosen in the stock picker arrives through
 * notifyCode. requestQuote then sends a quote query, and QueryCallback of kind 0 passes the reply
 * to onQueryResult. That method fills the code box, the available quantity and funds, and a
 * ten-slot price and amount ladder, and moves the holder-account spinner to the code's market.
 * Submit checks the inputs, builds an EntrustRequest and asks for confirmation; ConfirmListener
 * sends it through submitOrder with a kind 1 callback. onRefresh wipes the pad, and loadData must
 * have bound the views before onResume, onRefresh or showQuotes run.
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
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.Constants;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.StockInfoProtocol;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.net.trade.factory.TradeRequestFactory;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.Toaster;

/**
 * 可转债回售
 */
public class JY_TurnBackToSale_Activity extends JYBaseActivity implements
		View.OnClickListener {

	/**
	 * Copied from Constants at class load; no method shown here reads it.
	 */
	private static final int stockTypeCode = Constants.TYPE_CODE;

	private EditText ydbhEdit, xwhEdit;

	boolean requesting;

	private TextView quantityView, amountView;
	private int[] priceColors;
	/**
	 * onRefresh clears the two extra edits and their stored JY_XWH, JY_YDBH and JY_SBJG
	 * preferences only when this is true.
	 */
	private boolean hasExtraFields;

	/**
	 * Set back to null by showQuotes and by onRefresh.
	 */
	private String pendingValue;
	/**
	 * Restored from the "stock_holder" preference in onResume when no code is set, and cleared by
	 * notifyCode. When non-empty, onResume first tries to select the account with this exact name
	 * before matching by market.
	 */
	private String stockHolder;
	/**
	 * Holder-account spinner. Its position is used as an index into AppContext.getHolderAccounts,
	 * getMarketCodes and getHolderLabels alike, so those three arrays must stay in the same order
	 * and length as the spinner's items.
	 */
	private Spinner stockSpinner;
	/**
	 * Position 0 is conversion and position 1 is put-back; TypeSelectedListener turns the choice
	 * into isConvertible and tradeMode.
	 */
	Spinner typeSpinner;
	EditText stockCodeEdit;
	Button submitButton;
	private Button clearButton;
	String stockName; // 证券名称
	private short market;
	short marketType;
	EditText priceEdit;
	TextView hintView;
	EditText quantityEdit;
	private int index = 0;
	private boolean enabled = true;

	private boolean flag = false;

	/**
	 * Selects which quantity showQuantities displays, which side of the ladder seeds an empty
	 * price in showQuotes, and which wording the confirmation dialog uses.
	 */
	boolean isConvertible = true; // 可转债转股true,可转债回售false
	/**
	 * 委托类型
	 */
	String tradeMode = "G";
	/**
	 * Empty means no security is loaded. requestQuote, RefreshTask, FocusListener and both spinner
	 * listeners do nothing with an empty code, and onResume starts the timed refresh only when it
	 * is set.
	 */
	String stockCode = "";
	/**
	 * Unit text from the last quote, appended to both quantities in the confirmation text.
	 */
	String unit = "";
	int count = 0;
	int queryCount = 0;
	CallbackHandler orderCallback = new CallbackHandler(this, (byte) 0);
	/**
	 * Built by onClick on submit, sent by submitOrder when the user confirms, and set back to null
	 * by CancelListener; onRefresh leaves it alone.
	 */
	EntrustRequest pendingOrder = null;
	private StockQuoteProtocol pendingQuery = null;
	/**
	 * Set true by notifyCode and by requestQuote with input true; QueryCallback clears it after
	 * every quote reply.
	 */
	boolean manualPrice = false;
	boolean firstLoad = true;
	/**
	 * False only while selectHolderByMarket is moving the spinner itself. ItemSelectedListener
	 * then skips one re-query and sets it back to true, so only a user's own choice of account
	 * triggers a new quote.
	 */
	boolean spinnerSynced = true;
	/**
	 * Bound to stockCodeEdit and started by onResume when auto refresh is on and a code is set.
	 */
	Runnable refreshTask = new RefreshTask(this);
	/**
	 * Slot i of the ladder is drawn in priceViews[i] and its row is rowLayouts[i]; findPriceViews
	 * fills both arrays in that order.
	 */
	TextView[] priceViews = new TextView[10];
	WatcherHandler watcher = new WatcherHandler(this, (byte) 0);
	LinearLayout[] rowLayouts = new LinearLayout[10];
	/**
	 * Ten entries, in the same order as priceViews; amounts and colorIndexes hold their matching
	 * slots.
	 */
	String[] prices;
	private String[] amounts;
	private int[] colorIndexes;
	private boolean dataLoaded;
	private boolean resumed;
	/**
	 * The price last sent with a quote request or filled in from a quote. FocusListener compares
	 * the typed price with it to decide whether a new query is needed.
	 */
	String priceText;

	{
		// Runs before the constructor body and sets state held by the base class; onResume later
		// changes currentIndex to 1002.
		currentIndex = 1005;
		setBottomEnabled(false);
		pendingFlags = PrefsStore.getInt("GO");
	}

	/**
	 * Starts every slot as an empty string with colour index 0, so the arrays never hold null
	 * before the first quote arrives.
	 */
	public JY_TurnBackToSale_Activity() {
		prices = new String[10];
		amounts = new String[10];
		colorIndexes = new int[10];
		for (int i = 0; i < 10; i++) {
			prices[i] = "";
			amounts[i] = "";
			colorIndexes[i] = 0;
		}
		dataLoaded = false;
		resumed = false;
		priceText = "";
	}

	/**
	 * Returns the first of v1, v2, v3 that is neither empty nor "---", and otherwise v4 unchecked.
	 * For example, ("", "---", "10.50", "0") gives "10.50", and three empty values give "0".
	 */
	private static String firstNonEmpty(String v1, String v2, String v3,
			String v4) {
		String v = v1;
		if (StringUtils.isEmpty(v) || v.equals("---")) {
			v = v2;
			if (StringUtils.isEmpty(v) || v.equals("---")) {
				v = v3;
				if (StringUtils.isEmpty(v) || v.equals("---")) {
					v = v4;
				}
			}
		}
		return v;
	}

	// 供同包的监听器类调用
	static void updateQuantities(JY_TurnBackToSale_Activity activity,
			String string, String string2, String cjje) {
		activity.showQuantities(string, string2, cjje);
	}

	/**
	 * Always passes input false, so the request takes its account and exchange from the holder
	 * spinner.
	 */
	static void refreshQuote(JY_TurnBackToSale_Activity activity, boolean show) {
		activity.requestQuote(show, false);
	}

	/**
	 * 在spinner中选中与市场代码对应的股东账户
	 */
	private void selectHolderByMarket(String catalogStr) {
		// The spinner's current position must be a valid index into the market codes, because it
		// is read before any search. If the current account already has this market code, it is
		// kept; otherwise the first matching index is used, or 0 when none matches. For example,
		// codes {"1","0"}, position 0 and catalogStr "0" give index 1.
		int selectedItemPosition = stockSpinner.getSelectedItemPosition();
		String[] marketCodes = AppContext.getMarketCodes();
		// With no market codes, nothing changes, and spinnerSynced keeps its old value.
		if ((marketCodes != null) && (marketCodes.length != 0)) {
			int matchIndex = selectedItemPosition;
			if (!catalogStr.equals(marketCodes[selectedItemPosition])) {
				// 找不到匹配项时选中第一项
				matchIndex = 0;
				for (int i = 0; i < marketCodes.length; i++) {
					if (catalogStr.equals(marketCodes[i])) {
						matchIndex = i;
						break;
					}
				}
			}
			// spinnerSynced is cleared before setSelection, so the spinner's item-selected
			// callback for this change does not start a second quote request.
			if (stockSpinner.getSelectedItemPosition() != matchIndex) {
				spinnerSynced = false;
				stockSpinner.setSelection(matchIndex);
				stockSpinner.invalidate();
			} else {
				spinnerSynced = true;
			}
		}
	}

	/**
	 * The arguments are passed in the order buyable quantity, available shares, then funds.
	 * Conversion mode shows the first and put-back mode shows the second, in quantityView; the
	 * third goes to amountView. Any empty value is shown as "0".
	 */
	private void showQuantities(String string, String string2, String cjje) {
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", string,
				string2, cjje));

		if (isConvertible) {
			if (StringUtils.isEmpty(string)) {
				quantityView.setText("0");
			} else {
				quantityView.setText(string);
			}
		} else {
			if (StringUtils.isEmpty(string2)) {
				quantityView.setText("0");
			} else {
				quantityView.setText(string2);
			}
		}

		if (StringUtils.isEmpty(cjje)) {
			amountView.setText("0");
		} else {
			amountView.setText(cjje);
		}
	}

	/**
	 * Stores the three arrays as the pad's current ladder and draws each slot. prices and colors
	 * must be at least as long as amounts, because the logging loop indexes them by
	 * amounts.length. All three must have ten entries, and each colour must be 0, 1 or 2.
	 */
	final void showQuotes(String[] prices, String[] amounts, int[] colors,
			String lastClose, String negotiatedLabel) {
		for (int i = 0; i < amounts.length; i++) {
			System.out.println(String.format(
					"hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s",
					i, prices[i], i, colors[i], i, amounts[i]));
		}
		pendingValue = null;
		// Opaque green, black and red ARGB values; a slot's colour index picks from this table.
		// For example, index 2 draws the price in red, and onRefresh's index 1 gives black.
		int[] priceColors = new int[] { 0xFF00FF00, 0xFF000000, 0xFFFF0000 };
		this.colorIndexes = colors;
		this.prices = prices;
		this.amounts = amounts;

		// onRefresh passes "股" here; a quote passes its unit.
		TextView unitLabel = (TextView) this.findViewById(R.id.sg);
		if (unitLabel != null) {
			unitLabel.setText(negotiatedLabel);
		}
		// Slots 0 to 4 fill the first five price views and the amount labels cI to cM; slots 5 to
		// 9 fill the rest and nL to nP. Each empty value is drawn as "---".
		priceViews[0].setSelected(true);
		if (StringUtils.isEmpty(prices[0])) {
			priceViews[0].setText("---");
		} else {
			priceViews[0].setText(prices[0]);
		}
		priceViews[0].setTextColor(priceColors[colors[0]]);
		TextView labelSA5 = (TextView) this.<TextView> findViewById(R.id.cI);
		labelSA5.setSelected(true);
		if (StringUtils.isEmpty(amounts[0])) {
			labelSA5.setText("---");
		} else {
			labelSA5.setText(amounts[0]);
		}
		priceViews[1].setSelected(true);
		if (StringUtils.isEmpty(prices[1])) {
			priceViews[1].setText("---");
		} else {
			priceViews[1].setText(prices[1]);
		}
		priceViews[1].setTextColor(priceColors[colors[1]]);
		TextView labelSA4 = (TextView) this.<TextView> findViewById(R.id.cJ);
		labelSA4.setSelected(true);
		if (StringUtils.isEmpty(amounts[1])) {
			labelSA4.setText("---");
		} else {
			labelSA4.setText(amounts[1]);
		}
		priceViews[2].setSelected(true);
		if (StringUtils.isEmpty(prices[2])) {
			priceViews[2].setText("---");
		} else {
			priceViews[2].setText(prices[2]);
		}
		priceViews[2].setTextColor(priceColors[colors[2]]);
		TextView labelSA3 = (TextView) this.<TextView> findViewById(R.id.cK);
		labelSA3.setSelected(true);
		if (StringUtils.isEmpty(amounts[2])) {
			labelSA3.setText("---");
		} else {
			labelSA3.setText(amounts[2]);
		}
		priceViews[3].setSelected(true);
		if (priceViews[3] != null) {
			if (StringUtils.isEmpty(prices[3])) {
				priceViews[3].setText("---");
			} else {
				priceViews[3].setText(prices[3]);
			}
			priceViews[3].setTextColor(priceColors[colors[3]]);
		}
		TextView labelSA2 = (TextView) this.<TextView> findViewById(R.id.cL);
		labelSA2.setSelected(true);
		if (labelSA2 != null) {
			if (StringUtils.isEmpty(amounts[3])) {
				labelSA2.setText("---");
			} else {
				labelSA2.setText(amounts[3]);
			}
		}
		priceViews[4].setSelected(true);
		if (priceViews[4] != null) {
			if (StringUtils.isEmpty(prices[4])) {
				priceViews[4].setText("---");
			} else {
				priceViews[4].setText(prices[4]);
			}
			priceViews[4].setTextColor(priceColors[colors[4]]);
		}
		TextView labelSA1 = (TextView) this.<TextView> findViewById(R.id.cM);
		labelSA1.setSelected(true);
		if (labelSA1 != null) {
			if (StringUtils.isEmpty(amounts[4])) {
				labelSA1.setText("---");
			} else {
				labelSA1.setText(amounts[4]);
			}
		}
		priceViews[5].setSelected(true);
		if (StringUtils.isEmpty(prices[5])) {
			priceViews[5].setText("---");
		} else {
			priceViews[5].setText(prices[5]);
		}
		priceViews[5].setTextColor(priceColors[colors[5]]);
		TextView labelBA1 = (TextView) this.<TextView> findViewById(R.id.nL);
		labelBA1.setSelected(true);
		if (StringUtils.isEmpty(amounts[5])) {
			labelBA1.setText("---");
		} else {
			labelBA1.setText(amounts[5]);
		}
		priceViews[6].setSelected(true);
		if (StringUtils.isEmpty(prices[6])) {
			priceViews[6].setText("---");
		} else {
			priceViews[6].setText(prices[6]);
		}
		priceViews[6].setTextColor(priceColors[colors[6]]);
		TextView labelBA2 = (TextView) this.<TextView> findViewById(R.id.nM);
		labelBA2.setSelected(true);
		if (StringUtils.isEmpty(amounts[6])) {
			labelBA2.setText("---");
		} else {
			labelBA2.setText(amounts[6]);
		}
		priceViews[7].setSelected(true);
		if (StringUtils.isEmpty(prices[7])) {
			priceViews[7].setText("---");
		} else {
			priceViews[7].setText(prices[7]);
		}
		priceViews[7].setTextColor(priceColors[colors[7]]);
		TextView labelBA3 = (TextView) this.<TextView> findViewById(R.id.nN);
		labelBA3.setSelected(true);
		if (StringUtils.isEmpty(amounts[7])) {
			labelBA3.setText("---");
		} else {
			labelBA3.setText(amounts[7]);
		}
		priceViews[8].setSelected(true);
		if (priceViews[8] != null) {
			if (StringUtils.isEmpty(prices[8])) {
				priceViews[8].setText("---");
			} else {
				priceViews[8].setText(prices[8]);
			}
			priceViews[8].setTextColor(priceColors[colors[8]]);
		}
		TextView labelBA4 = (TextView) this.<TextView> findViewById(R.id.nO);
		labelBA4.setSelected(true);
		if (labelBA4 != null) {
			if (StringUtils.isEmpty(amounts[8])) {
				labelBA4.setText("---");
			} else {
				labelBA4.setText(amounts[8]);
			}
		}
		priceViews[9].setSelected(true);
		if (priceViews[9] != null) {
			if (StringUtils.isEmpty(prices[9])) {
				priceViews[9].setText("---");
			} else {
				priceViews[9].setText(prices[9]);
			}
			priceViews[9].setTextColor(priceColors[colors[9]]);
		}
		TextView labelBA5 = (TextView) this.<TextView> findViewById(R.id.nP);
		labelBA5.setSelected(true);
		if (labelBA5 != null) {
			if (StringUtils.isEmpty(amounts[9])) {
				labelBA5.setText("---");
			} else {
				labelBA5.setText(amounts[9]);
			}
		}
		if (priceEdit != null) {
			priceEdit.getText().toString().trim();
			// 价格为空或为0时,用行情价格填入委托价格
			if (NumberUtils.parseFloat(priceEdit.getText().toString().trim()) == 0f) {
				// Conversion prefers slot 5, then slot 0; put-back prefers slot 0, then slot 5;
				// both then try lastClose and finally "0". For example, in conversion with
				// prices[5] "---" and prices[0] "101.20", the price box gets "101.20".
				if (isConvertible) {
					priceEdit.setText(JY_TurnBackToSale_Activity
							.firstNonEmpty(prices[5], prices[0], lastClose, "0"));
				} else {
					priceEdit.setText(JY_TurnBackToSale_Activity
							.firstNonEmpty(prices[0], prices[5], lastClose, "0"));
				}
				// Recording the filled price keeps FocusListener from re-querying just because the
				// box was filled in here.
				priceText = priceEdit.getText().toString().trim();
			}
		}
	}

	/**
	 * Maps a numeric code to a category string by its integer value. The range groups are tested
	 * in order, so where ranges overlap the first group wins: 365000 lies in 360000–389999 and
	 * returns "0" before the "2" group is checked. For example, "000001" parses to 1 and gives
	 * "0", and "400123" gives "4". Any other number gives "1". A non-numeric code gives null,
	 * which callers turn into the text "null" by adding "".
	 */
	private static String getStockCategory(String stockCode) {
		if (NumberUtils.isNumeric(stockCode)) {
			int stockCodeInt = Integer.parseInt(stockCode);
			if (((stockCodeInt > 0) && (stockCodeInt <= 9999))
					|| ((stockCodeInt >= 70000) && (stockCodeInt <= 129999))
					|| ((stockCodeInt >= 131800) && (stockCodeInt <= 131999))
					|| ((stockCodeInt >= 150000) && (stockCodeInt <= 189999))
					|| ((stockCodeInt >= 300000) && (stockCodeInt <= 309999))
					|| ((stockCodeInt >= 360000) && (stockCodeInt <= 389999))
					|| ((stockCodeInt >= 30000) && (stockCodeInt <= 32999))
					|| ((stockCodeInt >= 38000) && (stockCodeInt <= 39999))) {
				return "0";
			}
			if (((stockCodeInt >= 200000) && (stockCodeInt <= 200999))
					|| ((stockCodeInt >= 205000) && (stockCodeInt <= 209999))
					|| ((stockCodeInt >= 270000) && (stockCodeInt <= 289999))
					|| ((stockCodeInt >= 360000) && (stockCodeInt <= 369999))) {
				return "2";
			}
			if (((stockCodeInt >= 900000) && (stockCodeInt <= 900999))
					|| ((stockCodeInt >= 938000) && (stockCodeInt <= 938999))
					|| (stockCodeInt == 939988)) {
				return "3";
			}
			if ((stockCodeInt >= 400000) && (stockCodeInt <= 499999)) {
				return "4";
			}
			return "1";
		}
		return null;
	}

	/**
	 * 刷新行情
	 */
	final void requestQuote(boolean show, boolean input) {
		// Returns at once while this flag is set; onRefresh and onResume clear it.
		if (requesting) {
			return;
		}
		if (input) {
			// Clears a loading flag held by the base class; setLoading sets it again.
			loading = false;
		}
		manualPrice = input;
		String price = priceEdit.getText().toString().trim();
		// A price of "0" is sent and remembered as an empty price.
		if (price.equals("0")) {
			price = "";
		}
		priceText = price;
		if (show) {
			showLoading(this);
		}
		String account = "";
		String exchangeCode = "";
		// Account and exchange are filled from the spinner only when input is false. onResume
		// calls with input true, so its request carries both as empty strings.
		if (AppContext.getHolderAccounts() != null) {
			if (!input) {
				account = AppContext.getHolderAccounts()[this.stockSpinner
						.getSelectedItemPosition()];
				exchangeCode = AppContext.getMarketCodes()[this.stockSpinner
						.getSelectedItemPosition()];
			}
		}
		// With no code, the timed refresh is stopped and nothing is sent.
		if (StringUtils.isEmpty(stockCode)) {
			lifecycle.stop();
		} else {
			// tradeMode "G" or "H" tells the query which operation to quote. QueryCallback of kind
			// 0 routes the reply to onQueryResult.
			JyRequestSender.queryQuote(tradeMode, exchangeCode, account,
					AppContext.getAccountType(1),
					AppContext.getAccountNo(1), stockCode, price,
					AppContext.getBranchNo(), AppContext.getSessionId(),
					"", "0", 2, new QueryCallback(this, this, 0));
		}
	}

	/*
	 * 选择交易账户名称,更新spinner
	 */
	private boolean selectStockByName(String stockHolder1) {
		// Returns true only when it moves the spinner to a different account whose name equals
		// stockHolder1. For example, with accounts {"A1","B2"}, position 0 and the name "B2", it
		// selects 1 and returns true. The name "A1", an unknown name or an empty name each return
		// false, and onResume then falls back to matching by market.
		boolean needUpdate = true;
		int selectedItemPosition = this.stockSpinner.getSelectedItemPosition();
		if (!StringUtils.isEmpty(stockHolder1)) {
			String item = stockHolder1;
			String[] items = AppContext.getHolderAccounts();
			// Needs a non-null accounts array and a valid spinner position.
			if (!item.equals(items[selectedItemPosition])) {
				for (int i = 0, count = items.length; i < count; i++) {
					if (item.equals(items[i])) {
						stockSpinner.setSelection(i);
						return needUpdate;
					}
				}
			}
			return false;
		} else {
			if (!StringUtils.isEmpty(null)) {
				String item = null;
				String[] items = AppContext.getMarketCodes();
				if (!item.equals(items[selectedItemPosition])) {
					for (int i = 0, count = items.length; i < count; i++) {
						if (item.equals(items[i])) {
							stockSpinner.setSelection(i);
							return needUpdate;
						}
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}

	static void syncMarket(JY_TurnBackToSale_Activity activity,
			String catalogStr) {
		activity.selectHolderByMarket(catalogStr);
	}

	/**
	 * Static bridges such as this let the nested listener classes change the activity's fields;
	 * each returns the value it stored.
	 */
	static boolean clearManualPrice(JY_TurnBackToSale_Activity activity) {
		activity.manualPrice = false;
		return false;
	}

	static boolean setLoading(JY_TurnBackToSale_Activity activity) {
		activity.loading = true;
		return true;
	}

	/**
	 * 提交委托后清空界面
	 */
	static void submitOrder(JY_TurnBackToSale_Activity activity) {
		// Shows progress, sends the pending order with a kind 1 callback, and then clears the pad
		// at once. It does not wait for the reply, so the order's result comes back as a dialog
		// over an empty pad.
		showProgress(activity);
		JyRequestSender.submitOrder(activity.pendingOrder, new QueryCallback(
				activity, activity, 1));
		activity.onRefresh();
	}

	static EntrustRequest clearPendingOrder(JY_TurnBackToSale_Activity activity) {
		activity.pendingOrder = null;
		return null;
	}

	static boolean markSpinnerSynced(JY_TurnBackToSale_Activity activity) {
		activity.spinnerSynced = true;
		return true;
	}

	/**
	 * Binds the ten price views and ten row layouts. The order of these lookups decides which
	 * ladder slot each view shows.
	 */
	private void findPriceViews() {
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
		for (TextView priceView : this.priceViews) {
		}
	}

	/**
	 * Paints all ten ladder rows white; onRefresh calls this last.
	 */
	final void resetRowColors() {
		this.rowLayouts[0].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[1].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[2].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[3].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[4].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[5].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[6].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[7].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[8].setBackgroundColor(0xFFFFFFFF);
		this.rowLayouts[9].setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	protected final int getFallbackLayoutId() {
		// Layout resource handed to the base class.
		return R.layout.dl;
	}

	/**
	 * Handles a quote reply. When there are several records, filling is left to
	 * MarketDismissListener after the user picks one; when there is a single record, index 0 fills
	 * the pad directly.
	 */
	public final void onQueryResult(BaseMsg query) {
		int selectedItem = 0;
		StockInfoProtocol resultQuery = (StockInfoProtocol) query;
		// The cast requires a StockInfoProtocol. With zero records nothing happens beyond this
		// dismissal and the flag reset.
		dismissLoading();
		// Reset here so the next account change the user makes starts a new query.
		spinnerSynced = true;
		if (resultQuery.recordCount != 0) {
			// The code exists in more than one market. A dialog lists the records' labels, and the
			// pad is filled only when that dialog is dismissed.
			if (resultQuery.recordCount > 1) {
				// 证券代码在多个市场中存在,由用户选择
				View view = View.inflate(this, R.layout.eX, null);
				((TextView) view.findViewById(R.id.sC))
						.setText("您输入的证券代码\"" + stockCode + "\"在多个市场中存在，请选择您要操作的证券");

				Spinner spinner = (Spinner) view.findViewById(R.id.oP);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item,
						resultQuery.getStockLabels());
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new MarketItemSelectedListener(
						this));

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setView(view)
						.setTitle("请选择证券名称")
						.setPositiveButton(android.R.string.ok,
								new DialogOkListener(this));

				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new MarketDismissListener(this,
						spinner, resultQuery));
				dialog.show();
			} else {
				this.stockName = resultQuery.getStockName(selectedItem);
				stockCode = resultQuery.getStockCode(selectedItem);
				// The code and name are joined by a tab, and only the code's characters are
				// coloured red.
				SpannableString s = new SpannableString(stockCode + "\t"
						+ stockName);
				s.setSpan(new ForegroundColorSpan(Color.RED), 0,
						stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				stockCodeEdit.setText(s);

				showQuantities(resultQuery.getBuyableQuantity(selectedItem),
						resultQuery.getAvailableShares(selectedItem),
						resultQuery.getAvailableFunds(selectedItem));
				marketType = resultQuery.getMarketType(selectedItem);
				unit = resultQuery.getUnit(selectedItem);

				String qyspInt = resultQuery.getPrevClose(selectedItem) + "";
				String hySpInt = resultQuery.getRefPrice(selectedItem) + "";
				String[] hqPrices = resultQuery.getQuotePrices(selectedItem);
				String[] hqAmounts = resultQuery.getQuoteAmounts(selectedItem);
				int[] colorIndex = resultQuery.getColorIndexes(selectedItem);
				String lastClose = resultQuery.getLastClose(selectedItem);
				String negotiatedLabel = resultQuery.getUnit(selectedItem);
				resultQuery.getStockFlag(selectedItem);
				showQuotes(hqPrices, hqAmounts, colorIndex, lastClose,
						negotiatedLabel);

				// Moves the holder spinner to the account whose market code matches the record's
				// market.
				selectHolderByMarket("" + resultQuery.getMarketCode(selectedItem));

				selectHolderByMarket("" + resultQuery.getMarketCode(selectedItem));
			}
		}
	}

	@Override
	public final void notifyCode(short market, String stockCode,
			String stockName, short marketType) {
		// A different code clears the pad first. This must happen before the fields are set,
		// because onRefresh empties stockCode and the input boxes.
		if (!this.stockCode.equals(stockCode)) {
			onRefresh();
		}
		this.stockCode = stockCode;
		this.market = market;
		this.stockName = stockName;
		this.marketType = marketType;
		// Picks the account from the code's own category. stockHolder is then cleared so onResume
		// matches by market, not by a stored name.
		selectHolderByMarket(getStockCategory(stockCode) + "");
		stockHolder = "";
		manualPrice = true;
		firstLoad = false;
	}

	@Override
	protected final void initView() {
		super.initView();
		// The toggle button is labelled and kept disabled, so it cannot switch screens from here.
		toggleButton.setText("转股回售");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.L));
		}
		toggleButton.setEnabled(false);
	}

	@Override
	protected final void onTitleClick(View clickedView) {
		AdviserUtil.recordUserAction();
		super.onTitleClick(clickedView);
		// The keyboard is hidden after the base class has handled the title click.
		hideKeyboard(this.priceEdit);
	}

	/**
	 * Binds every view and listener this screen uses. The other methods dereference these fields
	 * without null checks, apart from a few checks in onResume.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		this.quantityEdit = (EditText) this.findViewById(R.id.gy);
		this.quantityEdit
				.addTextChangedListener(new TextWatcherImpl(this, (byte) 0));
		this.quantityEdit.setOnTouchListener(new TouchListener(this));
		this.stockSpinner = (Spinner) this.findViewById(R.id.oy);
		if (null != this.stockSpinner) {
			// Null holder labels give an empty spinner. Submit and requestQuote then read the
			// account arrays at the spinner's position.
			String[] wallets = AppContext.getHolderLabels();
			if (wallets == null) {
				wallets = new String[] {};
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, wallets);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.stockSpinner.setAdapter(adapter);
			this.stockSpinner
					.setOnItemSelectedListener(new ItemSelectedListener(this));
		}
		stockCodeEdit = (EditText) findViewById(R.id.gY);
		stockCodeEdit.setOnClickListener(this);
		stockCodeEdit
				.addTextChangedListener(new TextWatcherImpl(this, (byte) 0));
		priceEdit = (EditText) findViewById(R.id.s);
		priceEdit.addTextChangedListener(new EditWatcher(this));
		priceEdit.setKeyListener(new PriceKeyListener(this));
		priceEdit.setOnFocusChangeListener(new FocusListener(this));
		priceEdit.setOnTouchListener(new PriceTouchListener(this));
		hintView = (TextView) findViewById(R.id.qX);
		typeSpinner = (Spinner) findViewById(R.id.oB);
		// Setting position 0 leaves the screen in conversion mode, matching the initial tradeMode
		// "G".
		String[] typeNames = new String[] { "可转债转股", "可转债回售" };
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeNames);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner
				.setOnItemSelectedListener(new TypeSelectedListener(this));
		typeSpinner.setSelection(0, true);
		this.clearButton = (Button) findViewById(R.id.bl);
		clearButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.aT);
		submitButton.setOnClickListener(this);
		quantityView = (TextView) findViewById(R.id.se);
		amountView = (TextView) findViewById(R.id.si);

		findPriceViews();

		// Unlike the table in showQuotes, the middle entry here is white.
		int colorArray[] = new int[] { 0xFF00FF00, 0xFFFFFFFF, 0xFFFF0000 };
		priceColors = colorArray;
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	public final void onRefresh() {
		// Clears the request guard and the stored code, name and holder, so a later onResume does
		// not restore the old security.
		requesting = false;
		this.pendingValue = null;
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");
		PrefsStore.putString("stock_holder", "");
		for (int i = 0; i < 10; i++) {
			this.prices[i] = "";
			this.amounts[i] = "";
			// Colour index 1 draws the empty ladder in black.
			this.colorIndexes[i] = 1;
		}
		stockCode = "";
		stockCodeEdit.setText("");
		quantityEdit.setText("");
		// Setting the price box to "0" lets showQuotes treat it as empty and refill it. On this
		// call, with every slot and lastClose empty, it refills with "0".
		priceEdit.setText("0");
		quantityView.setText("");
		amountView.setText("");
		showQuotes(prices, amounts, colorIndexes, "", "股");
		if (hasExtraFields) {
			xwhEdit.setText("");
			ydbhEdit.setText("");
			PrefsStore.putString("JY_XWH", "");
			PrefsStore.putString("JY_YDBH", "");
			PrefsStore.putString("JY_SBJG", "");
		}
		resetRowColors();
	}

	@Override
	public void onClick(View clickedView) {
		AdviserUtil.recordUserAction();
		int id = clickedView.getId();
		if (id == this.stockCodeEdit.getId()) {
			// Calling onPause clears the pad through onRefresh before the picker opens; the picked
			// code comes back through notifyCode.
			onPause();
			StockPickerDialog codeDialog = new StockPickerDialog(this);
			codeDialog.show();
			codeDialog
					.setOnPickListener(new AccountCallback(
							this));
		} else if (id == this.clearButton.getId()) {
			lifecycle.stop();
			onRefresh();
		} else if (id == this.submitButton.getId()) {
			// The timed refresh is stopped before validation, so it stays stopped even when a
			// check fails.
			lifecycle.stop();
			// Each failed check shows a message and returns before any order is built. The
			// quantity check rejects only empty input and "0", so "00" passes.
			if (StringUtils.isEmpty(stockCode)) {
				Toaster.show(this, ResUtil.getString(R.string.aP));
				return;
			}
			if (StringUtils.isEmpty(priceEdit.getText().toString().trim())) {
				Toaster.show(this, ResUtil.getString(R.string.az));
				priceEdit.setFocusable(true);
				priceEdit.invalidate();
				return;
			}
			String quantity = quantityEdit.getText().toString().trim();
			if (StringUtils.isEmpty(quantity) || quantity.equals("0")) {
				Toaster.show(this, ResUtil.getString(R.string.ag));
				quantityEdit.setFocusable(true);
				quantityEdit.invalidate();
				return;
			}
			// One spinner position selects the account, market code and display label from the
			// three parallel arrays.
			int stockCatelogIndex = stockSpinner.getSelectedItemPosition();
			String stockCatelogNameStr = AppContext.getHolderAccounts()[stockCatelogIndex];
			String stockCatelogIdStr = AppContext.getMarketCodes()[stockCatelogIndex];
			String stockHolderName = AppContext.getHolderLabels()[stockCatelogIndex];
			pendingOrder = TradeRequestFactory.createEntrust(stockCatelogIdStr,
					stockCatelogNameStr, AppContext.getAccountNo(1),
					tradeMode, stockCode, quantity, priceEdit.getText()
							.toString().trim(), AppConfig.getClientInfo(),
					AppConfig.getClientInfo(), AppContext.getBranchNo(),
					AppContext.getSessionId(), "", "", "jy_wtqr");
			String displayInfo;
			if (isConvertible) {
				displayInfo = String
						.format("选择操作:%s\n股东代码:%s\n转股代码:%s\n转股名称:%s\n委托价格:%s\n最大可转:%s\n转股数量:%s\n您确定委托此单吗？",
								"可转债转股", stockHolderName, stockCode,
								stockName,
								priceEdit.getText().toString().trim(),
								quantityView.getText().toString().trim()
										+ unit, quantityEdit.getText()
										.toString().trim()
										+ unit);
			} else {
				displayInfo = String
						.format("选择操作:%s\n股东代码:%s\n回售代码:%s\n回售名称:%s\n委托价格:%s\n最大可回:%s\n回售数量:%s\n您确认委托此单吗？",
								"可转债回售", stockHolderName, stockCode,
								stockName,
								priceEdit.getText().toString().trim(),
								quantityView.getText().toString().trim()
										+ unit, quantityEdit.getText()
										.toString().trim()
										+ unit);
			}

			// The confirm button sends pendingOrder; the cancel button drops it.
			showAlertDialog("委托确认", displayInfo, "确定", "取消",
					new ConfirmListener(this), new CancelListener(this));
		}
	}

	@Override
	protected void onPause() {
		// Clearing the pad each time the screen leaves the foreground means a code reaches
		// onResume only if it was set afterwards, as notifyCode does.
		onRefresh();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		currentIndex = 1002;
		this.requesting = false;

		// Reads the stored "HQ_FROM" value into the base class's counter.
		this.pendingCount = PrefsStore.getInt("HQ_FROM");
		if (StringUtils.isEmpty(stockCode)) {
			this.stockName = PrefsStore.getString("HQ_STOCKNAME");
			stockHolder = PrefsStore.getString("stock_holder");
		}
		// Timed refresh runs only when auto refresh is enabled and a code is loaded; otherwise it
		// is stopped.
		if (!AppConfig.isAutoRefresh()
				|| (stockCodeEdit == null || StringUtils.isEmpty(stockCode))) {
			lifecycle.stop();
		} else {
			lifecycle.bind(stockCodeEdit, refreshTask);
			lifecycle.start();
		}
		if ((stockCodeEdit != null) && (!StringUtils.isEmpty(stockCode))) {
			SpannableString s = new SpannableString(stockCode + "\t"
					+ stockName);
			s.setSpan(new ForegroundColorSpan(Color.RED), 0,
					stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			stockCodeEdit.setText(s);

			Logger.getInstance().log("Trade", "onResume");

			// A stored holder name is tried first. If it is empty, null or does not move the
			// spinner, the account is matched by the code's market category instead.
			if (stockHolder != null) {
				if (!stockHolder.equals("")) {
					if (!selectStockByName(stockHolder)) {
						selectHolderByMarket(getStockCategory(this.stockCode) + "");
					}
				} else {
					selectHolderByMarket(getStockCategory(this.stockCode) + "");
				}

			} else {
				selectHolderByMarket(getStockCategory(this.stockCode) + "");
			}

			// Shows loading and queries with input true, which sends empty account and exchange
			// values.
			requestQuote(true, true);
		}
		quantityEdit = (EditText) this.findViewById(R.id.gy);
		// Removing before adding keeps a single copy of the watcher on the quantity box across
		// repeated resumes.
		this.quantityEdit.removeTextChangedListener(watcher);
		this.quantityEdit.addTextChangedListener(watcher);
	}

	@Override
	protected final void logout() {
		onRefresh();
		hideKeyboard(priceEdit);
		super.logout();
	}


	/** Replies of the pad: 0 the quote of the code, 1 the order. */
	static final class QueryCallback extends RequestCallback<JY_TurnBackToSale_Activity> {
		/**
		 * 0 routes a quote reply to onQueryResult; any other value shows the entrust number of a
		 * submitted order.
		 */
		private final int kind;

		QueryCallback(Activity activity, JY_TurnBackToSale_Activity owner, int kind) {
			super(activity, owner);
			this.kind = kind;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A reply that FundBaseActivity.refused rejects is not processed further.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			if (kind == 0) {
				// The quote reply is wrapped as a StockInfoProtocol so it takes the same path as a
				// stock lookup; manualPrice is then cleared.
				owner.onQueryResult(StockInfoProtocol.of((StockQuoteProtocol) ptl));
				clearManualPrice(owner);
			} else {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((EntrustRequest) ptl).entrustNo, "确定", null, null, null);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Every status callback closes the loading dialog.
			owner.dismissLoading();
		}
	}

	/** Taps on the pad's state (unused by the pad's views). */
	static final class CallbackHandler implements View.OnClickListener {
		CallbackHandler(JY_TurnBackToSale_Activity activity, byte unused) {
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.recordUserAction();
		}
	}

	/** The timed refresh of the quote of the code on the pad. */
	static final class RefreshTask implements Runnable {
		private final JY_TurnBackToSale_Activity activity;

		RefreshTask(JY_TurnBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Timed refreshes pass show false, so no loading dialog appears, and they are skipped
			// while no code is loaded.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				refreshQuote(activity, false);
			}
		}
	}

	/** Typing counts as the user's activity. */
	static final class WatcherHandler implements TextWatcher {
		WatcherHandler(JY_TurnBackToSale_Activity activity, byte unused) {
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

	/**
	 * Records user activity after each edit of the quantity or code box.
	 */
	static final class TextWatcherImpl implements TextWatcher {
		TextWatcherImpl(JY_TurnBackToSale_Activity activity, byte unused) {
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

	static final class TouchListener implements View.OnTouchListener {
		TouchListener(JY_TurnBackToSale_Activity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the box handle the touch itself, for example to take focus and
			// place the cursor.
			AdviserUtil.recordUserAction();
			return false;
		}
	}

	/** A holder account chosen by the user (not by the pad's own sync): the quote is asked for again. */
	static final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_TurnBackToSale_Activity activity;

		ItemSelectedListener(JY_TurnBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.recordUserAction();
			// For example, when selectHolderByMarket moves the spinner from 0 to 1, spinnerSynced
			// is false, so this call skips the query and then resets the flag.
			if (activity.spinnerSynced && !StringUtils.isEmpty(activity.stockCode)) {
				refreshQuote(activity, true);
			}
			markSpinnerSynced(activity);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class EditWatcher implements TextWatcher {
		EditWatcher(JY_TurnBackToSale_Activity activity) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Records user activity after each edit of the price box.
			AdviserUtil.recordUserAction();
		}
	}

	/** Prices are decimal numbers. */
	static final class PriceKeyListener extends DigitsKeyListener {
		PriceKeyListener(JY_TurnBackToSale_Activity activity) {
			// No sign and a decimal point allowed, so only unsigned decimals such as "101.25" can
			// be typed.
			super(false, true);
		}
	}

	/** Leaving the price box asks for the quote at the price typed. */
	static final class FocusListener implements View.OnFocusChangeListener {
		private final JY_TurnBackToSale_Activity activity;

		FocusListener(JY_TurnBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only loss of focus counts. For example, with priceText "101.20", leaving the box
			// with "101.5" re-queries, while leaving it unchanged does nothing.
			if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)
					&& !activity.priceEdit.getText().toString().trim().equals(activity.priceText)) {
				refreshQuote(activity, false);
			}
		}
	}

	static final class PriceTouchListener implements View.OnTouchListener {
		PriceTouchListener(JY_TurnBackToSale_Activity activity) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false keeps the price box's own touch handling.
			AdviserUtil.recordUserAction();
			return false;
		}
	}

	/** 可转债转股 (position 0, entrust type "G") or 可转债回售 (position 1, "H"); the code's quote is asked in the new mode. */
	static final class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_TurnBackToSale_Activity activity;

		TypeSelectedListener(JY_TurnBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.isConvertible = position == 0;
			activity.tradeMode = position == 0 ? "G" : "H";
			// A loaded code is re-quoted in the new mode, with the loading dialog shown.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				refreshQuote(activity, true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Selection in the market dialog needs no handling here; MarketDismissListener reads the
	 * spinner's position when the dialog closes.
	 */
	static final class MarketItemSelectedListener implements AdapterView.OnItemSelectedListener {
		MarketItemSelectedListener(JY_TurnBackToSale_Activity activity) {
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DialogOkListener implements DialogInterface.OnClickListener {
		DialogOkListener(JY_TurnBackToSale_Activity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismissing the dialog triggers MarketDismissListener, which fills the pad from the
			// chosen record.
			dialog.dismiss();
		}
	}

	/** The market picker closed: the chosen market's entry fills the pad as a single record does. */
	static final class MarketDismissListener implements DialogInterface.OnDismissListener {
		private final JY_TurnBackToSale_Activity activity;
		private final Spinner spinner;
		private final StockInfoProtocol response;

		MarketDismissListener(JY_TurnBackToSale_Activity activity, Spinner spinner, StockInfoProtocol response) {
			this.activity = activity;
			this.spinner = spinner;
			this.response = response;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Math.max turns a position of -1, when nothing is selected, into the first record.
			int i = Math.max(0, spinner.getSelectedItemPosition());
			activity.stockName = response.getStockName(i);
			activity.stockCode = response.getStockCode(i);
			SpannableString s = new SpannableString(activity.stockCode + "\t"
					+ activity.stockName);
			s.setSpan(new ForegroundColorSpan(Color.RED), 0,
					activity.stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.stockCodeEdit.setText(s);
			updateQuantities(activity, response.getBuyableQuantity(i),
					response.getAvailableShares(i), response.getAvailableFunds(i));
			activity.marketType = response.getMarketType(i);
			activity.unit = response.getUnit(i);
			activity.showQuotes(response.getQuotePrices(i), response.getQuoteAmounts(i),
					response.getColorIndexes(i), response.getLastClose(i), response.getUnit(i));
			// Matches the holder account to the chosen record's market, as the single-record path
			// does.
			syncMarket(activity, "" + response.getMarketCode(i));
		}
	}

	/** The order confirmed: it goes out. */
	static final class ConfirmListener implements DialogInterface.OnClickListener {
		private final JY_TurnBackToSale_Activity activity;

		ConfirmListener(JY_TurnBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends the order built in onClick and clears the pad.
			submitOrder(activity);
		}
	}

	static final class CancelListener implements DialogInterface.OnClickListener {
		private final JY_TurnBackToSale_Activity activity;

		CancelListener(JY_TurnBackToSale_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dropping the built order means a later confirmation always uses a freshly built one.
			clearPendingOrder(activity);
			dialog.dismiss();
		}
	}
}
