/*
 * Runs the buy or sell order pad. loadData reads the side from the stored JY_MM value and wires
 * the code, price and quantity boxes, a two-row by five-level bid/ask table, a flipper holding the
 * order panel and a minute chart, and the holdings list, then asks for holdings. Every reply comes
 * through QuoteCallback, which routes by protocol type: holdings fill the list; a five-level quote
 * for the current code fills the table, price, available amount and tips; minute data feeds the
 * chart; an order reply is announced before the pad is cleared and holdings are asked again. An
 * order goes through validateOrder, then showConfirmDialog, then ConfirmCallback on confirm.
 * stockCode, typeIndex and buyMode are shared by all the handlers, and the static tradeMode and
 * dialogShowing are shared by every instance.
 */
package com.fennovik.android.phone.jy.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.PriceUtils;
import com.fennovik.android.phone.view.JYMinuteView;
import com.fennovik.android.phone.viewadapter.JYTradeCCAdapter;
import com.fennovik.android.phone.widget.FlingListener;
import com.fennovik.android.phone.widget.FlingViewFlipper;
import com.fennovik.android.phone.widget.FlipperControlPointer;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.history.RecentStocks;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.NetRequest;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.pool.RequestPool;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.TradeTypes;
import com.fennovik.common.protocol.format.FixedPoint;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.quote.request.QuoteRequests;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FiveLevelQuote;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.TradeHoldingsData;
import com.fennovik.common.protocol.trade.TradeQuote;
import com.fennovik.common.protocol.trade.builder.OrderProtocolFactory;
import com.fennovik.common.protocol.trade.request.TradeRequests;

import custom.android.tip.Tips;

public class JYTradeActivityNew extends JYBaseActivity {
	/**
	 * Starts empty, so validateOrder and refreshChartIfShown treat the pad as having no code until
	 * setStockInfo, the code box watcher or refreshStockInfo sets one.
	 */
	String				stockCode					= "";													//证券代码
	String				stockName;
	private short		marketId;																			//市场
	private short		stockType;																			//证券类别
	/**
	 * Recomputed from marketId and stockType by refreshStockInfo and requestPositionQuery; it
	 * picks the minute request and is handed to the chart together with its data.
	 */
	int					tradeType;																			//证券交易类型
	/**
	 * Last five-level quote accepted by QuoteCallback, that is, one whose first code matched
	 * stockCode.
	 */
	TradeQuote			quote;
	// 面板翻转窗口：委托面板/分时
	FlingViewFlipper	flipper;
	private FlipListener flipListener;
	private FlipperControlPointer flipperPointer;

	/**
	 * Set from the stored mode in loadData; it decides the labels, which table price fillPrice
	 * puts first, which available amount is shown, the menu slot and the order side.
	 */
	boolean				buyMode						= false;

	// 交易模式
	private static int	tradeMode					= 0;
	/**
	 * Static, so shared by every instance: onRefresh sets it true and clearDialogShowing sets it
	 * false, and refreshChartIfShown asks for the chart only while it is true.
	 */
	static boolean		dialogShowing				= true;

	/**
	 * Index into AppContext's holder codes and market types; QuoteCallback sets it to the market
	 * that matches the quote, and orders use the entry at this index.
	 */
	int					typeIndex					= 0;																		// 股东代码下标
	/**
	 * One callback shared by the holdings and minute requests, while orders each get their own.
	 */
	QuoteCallback		replyCallback					= new QuoteCallback(this,this);
	private TextWatcher	textWatcher					= new StockCodeWatcher(this);
	/**
	 * Row 0 holds the five prices and row 1 the five volumes, both filled in loadData.
	 */
	TextView[][]		bidViews;
	TextView[][]		askViews;
	// 输入区
	EditText			priceEdit;
	EditText			quantityEdit;
	// 提示区
	TextView			tipView1;
	TextView			tipView2;
	// 可买、可卖数量
	TextView			availableText;
	JYTradeCCAdapter	ccAdapter;
	private ListView	listView;
	// 分时图控件
	JYMinuteView		minuteView;
	// 股票代码输入框
	private EditText	codeEdit;

	/**
	 * Clears the shared flag so the minute chart is no longer requested until the next onRefresh;
	 * the result is always false.
	 */
	static boolean clearDialogShowing() {
		dialogShowing = false;
		return false;
	}

	// 按买卖方向由对应档位价格和最新价填入委托价格
	static void fillPrice(JYTradeActivityNew activity, FiveLevelQuote quote) {
		// PriceUtils.choosePrice gets, in this order, the first bid-table price, the first
		// ask-table price, the quote's latest price as FixedPoint text and "0.00"; selling swaps
		// the two table prices. It reads the table text, so it must run after updateQuoteTable has
		// filled the table, as QuoteCallback does.
		if(activity.buyMode) {
			activity.priceEdit.setText(PriceUtils.choosePrice(activity.bidViews[0][0].getText().toString(),
					activity.askViews[0][0].getText().toString(), new FixedPoint(quote.newPrice).toString(), "0.00"));
		} else {
			activity.priceEdit.setText(PriceUtils.choosePrice(activity.askViews[0][0].getText().toString(),
					activity.bidViews[0][0].getText().toString(), new FixedPoint(quote.newPrice).toString(), "0.00"));
		}
	}

	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.bx;
	}

	protected final void updateQuoteTable(FiveLevelQuote quote) {
		// The quote's price, volume and trend arrays are read at ten indexes: 0 to 4 go to the ask
		// table and 5 to 9 to the bid table, so column i pairs entry i with entry 5 + i. For
		// example, i = 2 writes prices[2] into askViews[0][2] and prices[7] into bidViews[0][2].
		int buySize = 5;
		for (int i = 0; i < buySize; i++) {
			askViews[0][i].setText(quote.getPrices()[i]);
			askViews[1][i].setText(quote.getVolumes()[i]);
			bidViews[0][i].setText(quote.getPrices()[5 + i]);
			bidViews[1][i].setText(quote.getVolumes()[5 + i]);
			final int askColor = PriceUtils.getTrendColor(quote.getTrendFlags()[i]),
					bidColor = PriceUtils.getTrendColor(quote.getTrendFlags()[5 + i]);
			// A "---" placeholder price is drawn black instead of in its trend colour; only the
			// price row is recoloured here, and volumes keep their colour.
			if(askViews[0][i].getText().equals("---")) {
				askViews[0][i].setTextColor(Color.BLACK);
			} else {
				askViews[0][i].setTextColor(askColor);
			}
			if(bidViews[0][i].getText().equals("---")) {
				bidViews[0][i].setTextColor(Color.BLACK);
			} else {
				bidViews[0][i].setTextColor(bidColor);
			}

		}
	}

	public JYTradeActivityNew(){
		currentIndex = 1002;
	}

	@Override
	public final void setStockInfo(short marketId, String stockCode, String stockName, short stockType) {
		// A code that differs from the current one clears the pad first; onRefresh empties
		// stockCode, so the assignments below must come after it. QuoteCallback passes the code
		// already held, so it never clears the pad here.
		if(this.stockCode != null && !this.stockCode.equals(stockCode)) {
			onRefresh();
		}
		this.stockCode = stockCode;
		this.marketId = marketId;
		this.stockName = stockName;
		this.stockType = stockType;
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// A stored 0 selects buy and 1 selects sell; any other value leaves buyMode as it was,
		// which is false on a fresh instance, so the pad sells.
		tradeMode = PrefsStore.getInt("JY_MM");
		if(tradeMode == 0) {
			buyMode = true;
		} else if(tradeMode == 1) {
			buyMode = false;
		}

		codeEdit = (EditText) findViewById(R.id.go);

		// The watcher is added before anything writes the box, so every later setText on it, from
		// onRefresh or refreshStockInfo, passes through StockCodeWatcher.
		codeEdit.setOnClickListener(clickHandler);
		codeEdit.addTextChangedListener(textWatcher);
		Button ordConfirmBtn = (Button) findViewById(R.id.av);
		Button ordCancelBtn = (Button) findViewById(R.id.au);
		priceEdit = (EditText) findViewById(R.id.gn);

		ordConfirmBtn.setOnClickListener(clickHandler);
		ordCancelBtn.setOnClickListener(clickHandler);
		tipView1 = (TextView) findViewById(R.id.rS);
		tipView2 = (TextView) findViewById(R.id.pY);
		quantityEdit = (EditText) findViewById(R.id.gv);
		// 可买、可卖量标签
		TextView availableLabel = (TextView) findViewById(R.id.qq);

		availableText = (TextView) findViewById(R.id.qr);

		Button rightBtn = (Button) findViewById(R.id.aM);
		rightBtn.setOnClickListener(clickHandler);
		// 设置面板上半部分文字和按钮
		if(buyMode) {
			// 买入
			quantityEdit.setHint(ResUtil.getString(R.string.bV));
			availableLabel.setText("可买量:");
			rightBtn.setText("买入");
			rightBtn.setBackgroundResource(R.drawable.cC);
		} else {
			// 卖出
			quantityEdit.setHint(ResUtil.getString(R.string.bT));
			availableLabel.setText("可卖量:");
			rightBtn.setText("卖出");
			rightBtn.setBackgroundResource(R.drawable.cD);
		}

		// Each table is 2 by 5; only the price row gets the click handler, which copies a tapped
		// price into the price box.
		bidViews = new TextView[2][5];
		askViews = new TextView[2][5];
		final int[] bidResIds = { R.id.re, R.id.rf, R.id.rg, R.id.rh, R.id.ri }, bidSharesResIds = { R.id.qZ, R.id.ra, R.id.rb, R.id.rc, R.id.rd }, askResIds = { R.id.pP, R.id.pQ, R.id.pR, R.id.pS, R.id.pT }, askSharesResIds = {
				R.id.pK, R.id.pL, R.id.pM, R.id.pN,
				R.id.pO };
		for(int i = 0; i < 5; i++) {
			bidViews[0][i] = (TextView) findViewById(bidResIds[i]);
			bidViews[1][i] = (TextView) findViewById(bidSharesResIds[i]);
			askViews[0][i] = (TextView) findViewById(askResIds[i]);
			askViews[1][i] = (TextView) findViewById(askSharesResIds[i]);
			//绑定点击事件
			bidViews[0][i].setOnClickListener(clickHandler);
			askViews[0][i].setOnClickListener(clickHandler);
		}
		Button refreshBtn = (Button) findViewById(R.id.be);
		refreshBtn.setOnClickListener(clickHandler);
		// Child 0 is the order panel and child 1 the minute chart; refreshChartIfShown and
		// onRefresh test getDisplayedChild against these positions.
		minuteView = new JYMinuteView(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout typelayout = (LinearLayout) inflater.inflate(R.layout.bA, null);

		flipper = (FlingViewFlipper) findViewById(R.id.ii);
		flipListener = new FlipListener(this, this);
		flipper.setFlingListener(flipListener);																			// set gesture
		flipper.addView(typelayout, 0);
		flipper.addView(minuteView, 1);
		flipperPointer = (FlipperControlPointer) findViewById(R.id.mU);
		flipperPointer.bindFlipper(flipper);

		listView = (ListView) findViewById(R.id.mI);
		ccAdapter = new JYTradeCCAdapter(this);
		listView.setAdapter(ccAdapter);
		listView.setOnItemClickListener(itemClickListener);

		// Data is asked for last, after every view that the reply touches exists.
		requestQuote();
	}

	final synchronized void requestQuote() {
		showLoading(this);
		// The holdings query is sent with an empty stock code, not the pad's code; its reply fills
		// the holdings list through replyCallback, and the packet length comes from a dimension
		// resource.
		String account = AppContext.getAccount(1);
		String stckTradeAcnt = AppContext.getTradeAccount(1);
		String comCode = AppContext.getComCode();
		String branch = AppContext.getBranch();
		String stockCode = "";

		final QuoteCallback quoteCallback = replyCallback;

		int packLen = ResUtil.getDimensionPixelSize(R.dimen.aN);

		NetRequest ar = TradeRequests.queryHoldings("Z", account, stckTradeAcnt, comCode, branch, stockCode, quoteCallback, RequestMode.normal, "jy_cccx", packLen);

		RequestPool.getInstance().send(ar);

	}

	private View.OnClickListener clickHandler = new ClickHandler(this);

	private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler(this);

	// 校验代码、价格、数量输入
	protected final boolean validateOrder() {
		// Checks stop at the first failure, so only one tip is shown, in the order code, price,
		// quantity. A price of "0.00" counts as missing because onRefresh and fillPrice's last
		// fallback both put that text in the box. Returns true only when all three checks pass.
		boolean allInputCorrect = false;
		// 代码必须输入
		if(StringUtils.isEmpty(stockCode)) {
			Tips.show(this, ResUtil.getString(R.string.aP));
		} else {
			// 价格必须为有效价格
			if(StringUtils.isEmpty(priceEdit.getText().toString()) || priceEdit.getText().toString().equals("0.00")) {
				Tips.show(this, ResUtil.getString(R.string.az));
				priceEdit.setFocusable(true);
			} else {
				// 买卖数量以字符串传入
				String tradeCount = quantityEdit.getText().toString();
				if(StringUtils.isEmpty(tradeCount)) {
					// 买卖数量必须输入
					final int tipID = buyMode ? R.string.al : R.string.aL;
					Tips.show(this, ResUtil.getString(tipID));
					quantityEdit.setFocusable(true);
				} else
				{
					allInputCorrect = true;
				}
			}
		}
		return allInputCorrect;
	}

	// 按交易类型请求分时数据
	final synchronized void requestPositionQuery() {
		// The request depends on tradeType: 0, 1, 5 and 6 ask a minute chart with arguments 3 and
		// a final 2, 4 asks a futures chart, 2 and 3 ask with 32 and a final 3, and any other type
		// sends nothing. Replies go to replyCallback.
		showLoading(this);

		tradeType = TradeTypes.getTradeType(marketId, stockType);

		NetRequest ar = null;
		final QuoteCallback queryCallback = replyCallback;
		final String stockCode = this.stockCode;

		if(tradeType == 0 || tradeType == 1 || tradeType == 5 || tradeType == 6) {
			ar = QuoteRequests.buildMinute(3, stockCode, (short) 2, 0, queryCallback, RequestMode.normal, "hq_fszh", 2);
		} else if(tradeType == 4) {
			ar = QuoteRequests.buildFuturesMinute(stockCode, (short) 2, queryCallback, RequestMode.normal, "hq_qhfszh");
		} else if(tradeType == 2 || tradeType == 3) {
			ar = QuoteRequests.buildMinute(32, stockCode, (short) 2, 0, queryCallback, RequestMode.normal, "hq_fszh", 3);
		}

		if(ar != null) {
			RequestPool.getInstance().send(ar);
		}
	}

	final synchronized void requestBuyOrder() {
		showLoading(this);
		// The text "0.00" is the reset value and is sent as an empty price. The static tradeMode
		// is set to 0 for every instance, and the holder code is the one at typeIndex.
		String price = priceEdit.getText().toString();
		if(price.equals("0.00")) {
			// 价格未填时传空
			price = "";
		}
		tradeMode = 0;

		JyRequestSender.placeOrder("B", "", AppContext.getHolderCodes()[typeIndex], AppContext.getAccount(1), AppContext.getTradeAccount(1), stockCode, price, AppContext.getComCode(), AppContext.getBranch(), 2,
				new QuoteCallback(this,this));

	}

	// 下单确认对话框
	protected final void showConfirmDialog() {
		String message;
		// Holder code and market type are both taken at typeIndex, which QuoteCallback last set
		// from a quote; the local stockType here is that market type, not the field.
		final String marketCode = AppContext.getHolderCodes()[typeIndex];
		final String stockType = AppContext.getMarketTypes()[typeIndex];
		final String amountText = quantityEdit.getText().toString(), priceText = priceEdit.getText().toString();
		String buyOrSell;
		if(buyMode) {
			RecentStocks cache = RecentStocks.getInstance();
			// Only buy orders add the code to recent stocks, and a code already there is not added
			// twice.
			if(!cache.contains(stockCode)) {
				cache.add(stockCode);
			}
			buyOrSell = "B";
			message = String.format("委托方式：%s\n股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n买入数量：%s\n您确定委托此单吗？", "限价委托", marketCode, stockCode, stockName, priceText + "元", amountText + "股");
		} else {
			buyOrSell = "S";
			message = String.format("委托方式：%s\n股东代码：%s\n证券代码：%s\n证券名称：%s\n委托价格：%s\n卖出数量：%s\n您确定委托此单吗？", "限价委托", marketCode, stockCode, stockName, priceText + "元", amountText + "股");
		}
		// Nothing is sent yet: ConfirmCallback sends the order only on "确定", and it reads the
		// boxes again at that moment.
		showAlertDialog("交易确认", message, "确定", "取消", new ConfirmCallback(this, stockType, marketCode, buyOrSell), new CancelCallback(this));
	}

	// 分时图显示时刷新分时数据
	protected final void refreshChartIfShown() {
		// All three conditions must hold: the chart page (child 1) is showing, the shared flag is
		// set and a code is present. This runs after each accepted quote and on every fling.
		if(flipper.getDisplayedChild() == 1 && dialogShowing && !StringUtils.isEmpty(stockCode)) {
			requestPositionQuery();
		}
	}

	@Override
	public final void onRefresh() {
		// Both stored quote fields are blanked so refreshStockInfo cannot bring the cleared code
		// back; priceEdit gets "0.00", the text validateOrder rejects.
		dialogShowing = true;
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");
		stockCode = "";
		codeEdit.setText("");
		// 刷新前初始化价格股数
		priceEdit.setText("0.00");
		quantityEdit.setText("");
		tipView1.setText("");
		tipView2.setText("");
		availableText.setText("");
		for(int j = 0; j < 5; j++) {
			bidViews[0][j].setText("---");
			bidViews[1][j].setText("---");
			askViews[0][j].setText("---");
			askViews[1][j].setText("---");
			askViews[0][j].setTextColor(Color.BLACK);
			askViews[1][j].setTextColor(Color.BLACK);
			bidViews[0][j].setTextColor(Color.BLACK);
			bidViews[1][j].setTextColor(Color.BLACK);
		}
		// The pad always returns to the order panel, and the pointer, if present, is bound again
		// after the switch.
		if(flipper.getDisplayedChild() == 1) {
			flipper.setDisplayedChild(0);
			if(flipperPointer != null) {
				flipperPointer.bindFlipper(flipper);
			}
		}
	}

	@Override
	protected void onPause() {
		// Clearing on pause wipes the pad and the stored code, so onResume restores only a code
		// stored after this point.
		onRefresh();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshStockInfo();
	}

	// 从保存的行情信息恢复股票代码、名称
	protected final void refreshStockInfo() {
		// Stored values are read only when no code is held, so a code set from the holdings list
		// wins. The box shows code, tab, name with the code in red; StockCodeWatcher splits on
		// that tab, so "123456\tName" yields "123456". tradeType is recomputed whether or not a
		// code was found.
		if(StringUtils.isEmpty(stockCode)) {
			stockCode = PrefsStore.getString("HQ_STOCKCODE");
			stockName = PrefsStore.getString("HQ_STOCKNAME");
			marketId = (short) PrefsStore.getInt("HQ_MARKETID");
			stockType = (short) PrefsStore.getInt("HQ_STOCKTYPE");
		}
		if(!StringUtils.isEmpty(stockCode)) {
			String stockCodeName = stockCode + "\t" + stockName;
			SpannableString ss = new SpannableString(stockCodeName);
			ss.setSpan(new ForegroundColorSpan(Color.RED), 0, stockCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			codeEdit.setText(ss);
		}
		tradeType = TradeTypes.getTradeType(marketId, stockType);
	}

	@Override
	protected final void initView() {
		super.initView();

		// Title 1 is used for buying and title 2 for selling; the ▼ mark is dropped when string bC
		// is "0".
		if(buyMode) {
			title = DataProvider.getTitle(1);
		} else {
			title = DataProvider.getTitle(2);
		}
		toggleButton.setText(title + " ▼");
		if(ResUtil.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		}
		syncSelectedIndex();
		setTitleView(titleView);
	}

	@Override
	protected final void syncSelectedIndex() {
		// Starts from the general menu indices and, before selecting, overwrites only slot 1 when
		// buying or slot 2 when selling with the trade menu's value.
		int[] result = DataProvider.getMenuIndices();
		int[] tempArray = DataProvider.getTradeMenuIndices();
		if(buyMode) {
			result[1] = tempArray[1];
		} else {
			result[2] = tempArray[2];
		}
		MenuManager.getInstance().setSelected(null, result);
	}

	/**
	 * The pad's replies: the holdings list, the quote of the code (five levels, the price and the
	 * quantity the account may trade, its holder by market), the minute chart and the order.
	 */
	static final class QuoteCallback extends RequestCallback<JYTradeActivityNew> {
		QuoteCallback(JYTradeActivityNew activity, JYTradeActivityNew owner) {
			super(activity, owner);
		}

		/**
		 * A refused reply stops here; otherwise the protocol type picks the branch.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			if (ptl instanceof TradeHoldingsData) {
				owner.ccAdapter.setData((TradeHoldingsData) ptl);
				owner.ccAdapter.notifyDataSetChanged();
			} else if (ptl instanceof FiveLevelQuote) {
				FiveLevelQuote q = (FiveLevelQuote) ptl;
				// An empty quote, or one for a code other than the current one, is dropped, so a
				// late reply after the code changed cannot overwrite the pad.
				if (q.count == 0 || !q.getStockCode(0).equals(owner.stockCode)) {
					return;
				}
				owner.quote = q;
				owner.setStockInfo(q.getMarketCode(0), q.getStockCode(0), q.getStockName(0), q.getStockType(0));
				String[] markets = AppContext.getMarketTypes();
				// typeIndex ends at the last market type equal to the quote's market code, and it
				// keeps its old value when none matches or no list is set.
				for (int i = 0; markets != null && i < markets.length; i++) {
					if (String.valueOf(q.getMarketCode(0)).equals(markets[i])) {
						owner.typeIndex = i;
					}
				}
				// The table is filled before the price because fillPrice reads the prices the
				// table now shows.
				owner.updateQuoteTable(q);
				fillPrice(owner, q);
				owner.availableText.setText(owner.buyMode ? q.getBuyableAmount(0) : q.getSellableAmount(0));
				owner.tipView1.setText(q.getStockName(0));
				owner.tipView2.setText(q.getAvailableFunds(0));
				owner.refreshChartIfShown();
			} else if (ptl instanceof HQFSZHProtocol) {
				HQFSZHProtocol p = (HQFSZHProtocol) ptl;
				// Minute data for any code but the current one is ignored.
				if (p.resp_pszCode.equals(owner.stockCode)) {
					owner.minuteView.setData(p, owner.tradeType);
				}
			} else if (ptl instanceof OrderProtocol) {
				owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((OrderProtocol) ptl).orderId,
						"确定", null, null, null);
				// After an order is accepted the pad is cleared and holdings are asked for again,
				// so the list shows the new state.
				owner.onRefresh();
				owner.requestQuote();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Every reply, successful or not, ends the loading indicator.
			owner.dismissLoading();
		}
	}

	/** A six-digit code in the code box (typed, or shown from a holding or the stored quote) asks its quote. */
	static final class StockCodeWatcher implements TextWatcher {
		private final JYTradeActivityNew activity;

		StockCodeWatcher(JYTradeActivityNew activity) {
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
			// Only the part before the first tab counts, trimmed, and only exactly six characters
			// act, so clearing the box or typing part of a code does nothing. stockCode is set
			// directly instead of through setStockInfo, so the pad is not cleared.
			String code = s.toString().split("\t")[0].trim();
			if (code.length() == 6) {
				activity.stockCode = code;
				activity.requestBuyOrder();
			}
		}
	}

	/** A fling that turns the panel to the minute chart asks the chart. */
	static final class FlipListener implements FlingListener {
		private final JYTradeActivityNew activity;

		FlipListener(JYTradeActivityNew activity, JYTradeActivityNew owner) {
			this.activity = activity;
		}

		@Override
		public void onFlip(int displayedChild) {
			// The displayed child is not used; refreshChartIfShown checks the flipper itself, so a
			// fling to the order panel asks for nothing.
			activity.refreshChartIfShown();
		}
	}

	/**
	 * The pad's buttons: the order (confirm or the buy/sell button) once the form is filled, the
	 * cancel that clears it, the refresh of the holdings; a price level puts its price into the price box.
	 */
	static final class ClickHandler implements View.OnClickListener {
		private final JYTradeActivityNew activity;

		ClickHandler(JYTradeActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Every click is reported as a user action first.
			AdviserUtil.onUserAction();
			int id = v.getId();
			// Both the confirm button and the buy/sell button go through validation and the
			// confirmation dialog.
			if (id == R.id.av || id == R.id.aM) {
				if (activity.validateOrder()) {
					activity.showConfirmDialog();
				}
			} else if (id == R.id.au) {
				activity.onRefresh();
			} else if (id == R.id.be) {
				activity.requestQuote();
			} else if (v != activity.codeEdit) {
				String price = ((TextView) v).getText().toString();
				if (!StringUtils.isEmpty(price) && !price.equals("---")) {
					activity.priceEdit.setText(price);
				}
			}
		}
	}

	/** A holding picked from the list goes on the pad (its code, then its quote). */
	static final class ItemClickHandler implements AdapterView.OnItemClickListener {
		private final JYTradeActivityNew activity;

		ItemClickHandler(JYTradeActivityNew activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's code and name come from its views, while market 0 and stock type 1 are
			// fixed here. setStockInfo clears the pad when the code changes, and refreshStockInfo
			// then writes the code box, which fires StockCodeWatcher.
			String code = ((TextView) view.findViewById(R.id.qm)).getText().toString();
			String name = ((TextView) view.findViewById(R.id.ql)).getText().toString();
			activity.setStockInfo((short) 0, code, name, (short) 1);
			activity.refreshStockInfo();
		}
	}

	/** "确定" on the order confirmation: the limit order goes out for the holder of the code's market. */
	static final class ConfirmCallback implements DialogInterface.OnClickListener {
		private final JYTradeActivityNew activity;
		private final String market;
		private final String holder;
		private final String side;

		ConfirmCallback(JYTradeActivityNew activity, String market, String holder, String side) {
			this.activity = activity;
			this.market = market;
			this.holder = holder;
			this.side = side;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Code, quantity and price are read when "确定" is pressed, but market and holder were
			// captured when the dialog was built. The reply goes to a fresh QuoteCallback, whose
			// order branch reports the order id and resets the pad.
			activity.showLoading(activity);
			JyRequestSender.sendOrder(OrderProtocolFactory.createOrder(market, holder,
					AppContext.getFundAccount(1), side, activity.stockCode, activity.quantityEdit.getText().toString(),
					activity.priceEdit.getText().toString(), AppConfig.getDeviceInfo(),
					AppConfig.getDeviceInfo(), AppContext.getBranchNo(), AppContext.getSessionId(1), "",
					"", "jy_wtqr"), new QuoteCallback(activity, activity));
		}
	}

	static final class CancelCallback implements DialogInterface.OnClickListener {
		CancelCallback(JYTradeActivityNew activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancelling only closes the dialog, so the filled pad stays for editing.
			dialog.dismiss();
		}
	}
}
