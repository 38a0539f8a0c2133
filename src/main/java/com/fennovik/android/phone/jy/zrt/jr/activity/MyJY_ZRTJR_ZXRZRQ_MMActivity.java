/*
 * Runs a buy/sell order screen: the user picks a code, the screen asks the server for quantities
 * and ten price levels, then builds a limit and a market order and sends the one that matches the
 * chosen price type once the user confirms. tradeMode, read from the JY_MM preference, is 0 for
 * buy and 1 for sell; it sets the side code, the labels and which quote level fills the default
 * price. Each server request gets an OrderCallback whose tag sends the reply to onResponse
 * (quote), to an order-number alert (order), or to a fresh query (risk disclosure signed). While
 * inDialog is set, no queries run. priceMatched lets a shareholder-spinner change made by the code
 * skip its own query. onRefresh clears the screen and also runs straight after every submit.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.RequestGuard;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.dialog.StockPickerDialog;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.utils.AppConstants;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.android.base.history.RecentStocks;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.TradeInfoProtocol;
import com.fennovik.common.protocol.trade.factory.OrderFactory;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

/**
 * 信用融资买入界面
 *
 */
public class MyJY_ZRTJR_ZXRZRQ_MMActivity extends JYBaseActivity implements OnClickListener
{
	/**
	 * 新委托标识
	 */
	private static final int NEW_WT = AppConstants.NEW_WT;
	/**
	 * Hidden in loadData and not shown again anywhere in this class.
	 */
	private LinearLayout hintLayout;
	/**
	 * 股票代码编辑框(点击选择股票)
	 */
	EditText stockCodeEdit;
	TextView limitLabel;
	/**
	 * 委托价格输入框
	 */
	EditText priceEdit;
	/**
	 * 隐藏的输入框
	 */
	private EditText hiddenEdit;
	/**
	 * 当前市场
	 */
	private short market;
	/**
	 * Set by notifyCode and by each quote reply; no method here reads it back.
	 */
	short stockType;
	/**
	 * 确定按钮
	 */
	Button confirmButton;
	/**
	 * 复位按钮
	 */
	private Button resetButton;
	private int pendingIndex = 0;
	/**
	 * 当前为买入
	 */
	private boolean isBuyMode = true;
	private boolean autoSelect = false;
	private String[] orderTypeNames = new String[] { "限价委托", "市价委托" };
	int selectedIndex = 0;
	/**
	 * 当前的单位
	 */
	String unit = "";
	/**
	 * 当前正处于请求买入验证状态
	 */
	boolean queryPending = false;
	int lastColorIndex = 0;
	int lastAmountIndex = 0;
	/**
	 * Built on the main looper, so any message posted to it runs on the UI thread.
	 */
	QuoteHandler loadHandler = new QuoteHandler(this);
	/**
	 * 交易报文：限价委托
	 */
	OrderProtocol buyRequest = null;
	/**
	 * 交易报文：市价委托
	 */
	MarketOrderProtocol confirmRequest = null;
	/**
	 * 需要刷新
	 */
	boolean needRefresh = false;
	/**
	 * 股东代码是否已与证券市场一致
	 */
	boolean priceMatched = true;
	boolean pendingSelect = true;
	/**
	 * Runnable(股票代码编辑框)
	 */
	Runnable focusTask = new DelayedFocusTask(this);
	/**
	 * 当前正处于风险信息揭示状态
	 */
	boolean inDialog;
	/**
	 * 操作类型：买入、卖出
	 */
	int tradeMode;
	/**
	 * 第1~10档行情的价格
	 */
	TextView[] priceViews = new TextView[10];
	/**
	 * Listener，行的点击事件监听
	 */
	RowClickListener2 rowClickListener = new RowClickListener2(this);
	/**
	 * 第1~10档行情所在的行(LinearLayout)
	 */
	LinearLayout[] priceRows = new LinearLayout[10];
	/**
	 * TouchListener，触摸事件监听
	 */
	private TouchListener touchListener = new TouchListener(this);
	/**
	 * 第1~10档的行情
	 */
	String[] hqPrices;
	/**
	 * 第1~10档行情的数量
	 */
	private String[] hqAmounts;
	/**
	 * 第一~十档价格所对应的颜色
	 */
	private int[] colorIndex;
	private boolean isLoading;
	private boolean isSaved;
	/**
	 * 当前的委托类型
	 */
	private String[][] priceTypeItems;
	/**
	 * 下拉框，提供"限价委托"、"市价委托"两个选项
	 */
	Spinner etStockInfo;
	/**
	 * 股东代码列表
	 */
	private Spinner codeSpinner;
	/**
	 * 当前备注
	 */
	private String remark;
	/**
	 * 存放上一次委托价格字符串
	 */
	String lastPriceText;
	/**
	 * 当前使用的代码
	 */
	String stockCode;
	/**
	 * 当前使用的名称
	 */
	String stockName;
	/**
	 * 当前使用的股东代码
	 */
	private String stockHolder;
	private LinearLayout extraLayout;
	/**
	 * 委托数量输入框
	 */
	EditText unitSuffix;
	/**
	 * Kept as one instance so onResume can remove it before adding it again; a new watcher on each
	 * resume would stack listeners on the quantity box.
	 */
	private final HintTextWatcher unitSuffixWatcher = new HintTextWatcher(this);
	/**
	 * 可买/可卖数量
	 */
	private TextView availableText;
	private TextView summaryText;
	private int[] colors;
	private boolean orderEnabled;
	private EditText ordersEdit;
	/**
	 * 初始化
	 */
	public MyJY_ZRTJR_ZXRZRQ_MMActivity(){
		// currentIndex is set to this same value again in onResume, so it holds even if something
		// else changed it while the screen was away.
		this.currentIndex = 1301;
		this.setLoading(false);
		// onPause writes the GO preference, so this picks up whatever the last pause stored.
		this.pendingFlags = PrefsStore.data.getInt("GO");

		// Ten slots, one for each quote row, are filled before the views exist, so showQuotes and
		// the row click listener never see null entries.
		this.hqPrices = new String[10];
		this.hqAmounts = new String[10];
		this.colorIndex = new int[10];

		for(int i = 0; i < 10; i++)
		{
			this.hqPrices[i] = "";
			this.hqAmounts[i] = "";
			this.colorIndex[i] = 0;
		}
		this.isLoading = false;
		this.isSaved = false;
		this.lastPriceText = "";
	}
	/**
	 * 提交委托：市价委托发送市价报文，否则发送限价报文
	 */
	void submitOrder()
	{
		// The progress dialog stays up until OrderCallback.onShowStatus dismisses the loading
		// state.
		showProgressDialog(this);
		// Both orders were built in onClick; only the one that matches the current price type is
		// sent, and the reply goes to OrderCallback tag 1.
		if(this.isMarketPrice())
			JyRequestSender.send(this.confirmRequest, new OrderCallback(this, this, 1));
		else
			JyRequestSender.send(this.buyRequest, new OrderCallback(this, this, 1));
		// The screen is cleared right after the send, before any reply comes back; the
		// order-number alert later appears over an empty screen.
		this.onRefresh();
	}
	/**
	 * 判断买入界面的模式
	 */
	final boolean isBuy()
	{
		// tradeMode comes from the JY_MM preference; any value other than 0 counts as sell here.
		return tradeMode == 0;
	}
	/**
	 * 买入时返回备注信息
	 */
	private String buildRemark()
	{
		// Only a buy with a stored remark adds text to the confirmation message. For example,
		// remark "abc" gives "\nabc\n" and a sell gives "".
		return (tradeMode == 0 && !StringUtils.isEmpty(remark)) ? String.format("\n%s\n", remark) : "";
	}
	/**
	 * 是否为市价委托
	 */
	final boolean isMarketPrice()
	{
		boolean marketPrice = false;
		// Market orders are possible only when the R.dimen.cX resource equals 1. Otherwise the
		// spinner is disabled and every order is a limit order.
		if(ResUtil.getInteger(R.dimen.cX) == 1) {
			final int position = this.etStockInfo.getSelectedItemPosition();
			// Row 1 of priceTypeItems holds the value sent to the server for each choice. An empty
			// value means limit and anything else means market.
			if(this.priceTypeItems != null && !StringUtils.isEmpty(this.priceTypeItems[1][position]))
				marketPrice = true;
		}
		return marketPrice;
	}
	/**
	 * 置所有行的背景色为白色
	 */
	final void resetRowColors()
	{
		// Clears the highlight that RowClickListener2 puts on the chosen quote row.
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
	 * 定义方法，获取交易类别
	 * === 0 为融资买入  === 1 为融券卖出
	 * @return 交易类别
	 */
	private static String getSideCode(int index)
	{
		// 0 gives "BR" and 1 gives "SR". Any other tradeMode gives "", which is then sent as the
		// side code.
		String sideCode = "";
		if(index == 0) {
			sideCode = "BR";
		}else if(index == 1) {
			sideCode = "SR";
		}
		return sideCode;
	}
	private static String firstValidValue(final String v1, final String v2,
			final String v3, final String v4)
	{
		// Returns the first of v1..v3 that is neither empty nor "---", and otherwise v4 as it is.
		// For example ("", "---", "10.50", "0") gives "10.50", and ("---", "", "", "0") gives "0".
		return StringUtils.isEmpty(v1) || v1.equals("---") ? !StringUtils.isEmpty(v2)&& !v2.equals("---") ? v2
					: !StringUtils.isEmpty(v3) && !v3.equals("---") ? v3 : v4
			: v1;
	}
	/**
	 * 按市场代码选中对应的股东代码
	 */
	private void selectMarket(final String marketCode)
	{
		// The current position is checked first, so a spinner that already sits on a matching
		// entry keeps it even if an earlier entry has the same market code.
		final int currentSelection = this.codeSpinner.getSelectedItemPosition();
		final String[] codes = AppContext.getMarketCodes(2);
		// With no market codes there is nothing to select, and priceMatched keeps its previous
		// value.
		if(codes == null || codes.length == 0) {
			return;
		}
		// If no entry matches marketCode, index stays 0 and the first shareholder account is
		// selected.
		int index = 0;
		if(marketCode.equals(codes[currentSelection]))
			index = currentSelection;
		else
			for(int i = 0; i < codes.length; ++i) {
				if(marketCode.equals(codes[i])) {
					index = i;
					break;
				}
			}
		// A change made here sets priceMatched to false, so the next StockCodeSelectListener call
		// only resets the flag and does not start a second query for the same code.
		if(this.codeSpinner.getSelectedItemPosition() != index) {
			this.priceMatched = false;
			this.codeSpinner.setSelection(index);
			this.codeSpinner.invalidate();
		}else {
			this.priceMatched = true;
		}
	}

	/**
	 * 显示风险提示框
	 * @param message  dialog中展示的内容
	 * @param code  证券代码
	 */
	private void showRiskDialog(final String message, final String code)
	{
		// The flag blocks queryStockInfo until the dialog is answered, the signing reply arrives,
		// or the server refuses the request.
		this.inDialog = true;
		this.showAlertDialog("风险揭示书", message, "确定",
				"取消",new RiskConfirmListener(this, code),new RiskCancelListener(this));
	}
	/**
	 * 设置可买数量/可卖数量
	 */
	private void setAvailableAmount(final String kmsl, final String gfkys, final String kyje) {
		// kyje is only logged. The screen shows the buyable amount when buying and the sellable
		// amount when selling, and shows "0" when that value is empty.
		System.out.println(String.format("kmsl:%s,gfkys:%s,kyje:%s", kmsl,gfkys,kyje));
			if(this.isBuy())//买入
			{
				this.availableText.setText(StringUtils.isEmpty(kmsl) ? "0" : kmsl);//可买数量
			}else{//卖出
				this.availableText.setText(StringUtils.isEmpty(gfkys) ? "0" : gfkys);//可卖数量
			}
	}
	/**
	 * 在第1~10档位上显示行情数据
	 */
	private void showQuotes(final String[] prices, final String[] amounts, final int[] colorIdx,
			final String zllt, final String jyms, final String bz)
	{
		// The loop runs over amounts.length, so the prices and colour arrays must be at least as
		// long as amounts.
		for(int i = 0; i < amounts.length; i++)
		{
			System.out.println(String.format("hqPrices[%s]=[%s],colorIndex[%s]=[%s],hqAmounts[%s]=%s", i, prices[i],i, colorIdx[i],i, amounts[i]));
		}

		// The remark is kept only for buys; it later goes into the buy confirmation message
		// through buildRemark.
		if(this.tradeMode == 0 && !StringUtils.isEmpty(bz))
			this.remark = bz;
		else
			this.remark = null;

		// Each colorIdx entry must be 0, 1 or 2, giving green, black or red. onRefresh fills 1, so
		// a cleared screen shows black text.
		final int[] textColorIds = { Color.GREEN, Color.BLACK, Color.RED };
		// The arrays are stored by reference. RowClickListener2 reads hqPrices to know which rows
		// can be clicked and what price to copy.
		this.colorIndex = colorIdx;
		this.hqPrices = prices;
		this.hqAmounts = amounts;

		// The jyms argument goes into this label. onRefresh passes "股" and replies pass their unit
		// value.
		final TextView businessTypeText = this.findViewById(R.id.sg);

		if(businessTypeText != null)
			businessTypeText.setText(jyms);

		this.priceViews[0].setSelected(true);

		// An empty level shows "---", and RowClickListener2 treats that text the same as empty.
		if(StringUtils.isEmpty(prices[0]))
			this.priceViews[0].setText("---");
		else
			this.priceViews[0].setText(prices[0]);
		this.priceViews[0].setTextColor(textColorIds[colorIdx[0]]);

		final TextView amountText0 = this.findViewById(R.id.cI);
		amountText0.setSelected(true);
		if(StringUtils.isEmpty(amounts[0]))
			amountText0.setText("---");
		else
			amountText0.setText(amounts[0]);

		this.priceViews[1].setSelected(true);

		if(StringUtils.isEmpty(prices[1]))
			this.priceViews[1].setText("---");
		else
			this.priceViews[1].setText(prices[1]);
		this.priceViews[1].setTextColor(textColorIds[colorIdx[1]]);

		final TextView amountText1 = this.findViewById(R.id.cJ);
		amountText1.setSelected(true);
		if(StringUtils.isEmpty(amounts[1]))
			amountText1.setText("---");
		else
			amountText1.setText(amounts[1]);

		this.priceViews[2].setSelected(true);

		if(StringUtils.isEmpty(prices[2]))
			this.priceViews[2].setText("---");
		else
			this.priceViews[2].setText(prices[2]);
		this.priceViews[2].setTextColor(textColorIds[colorIdx[2]]);

		final TextView amountText2 = this.findViewById(R.id.cK);
		amountText2.setSelected(true);
		if(StringUtils.isEmpty(amounts[2]))
			amountText2.setText("---");
		else
			amountText2.setText(amounts[2]);

		this.priceViews[3].setSelected(true);
		if(this.priceViews[3] != null){
			if(StringUtils.isEmpty(prices[3]))
				this.priceViews[3].setText("---");
			else
				this.priceViews[3].setText(prices[3]);
			this.priceViews[3].setTextColor(textColorIds[colorIdx[3]]);
		}
		final TextView amountText3 = this.findViewById(R.id.cL);
		amountText3.setSelected(true);
		if(amountText3 != null){
			if(StringUtils.isEmpty(amounts[3]))
				amountText3.setText("---");
			else
				amountText3.setText(amounts[3]);
		}
		this.priceViews[4].setSelected(true);
		if(this.priceViews[4] != null){
			if(StringUtils.isEmpty(prices[4]))
				this.priceViews[4].setText("---");
			else
				this.priceViews[4].setText(prices[4]);
			this.priceViews[4].setTextColor(textColorIds[colorIdx[4]]);
		}
		final TextView amountText4 = this.findViewById(R.id.cM);
		amountText4.setSelected(true);
		if(amountText4 != null){
			if(StringUtils.isEmpty(amounts[4]))
				amountText4.setText("---");
			else
				amountText4.setText(amounts[4]);
		}
		this.priceViews[5].setSelected(true);
		if(StringUtils.isEmpty(prices[5]))
			this.priceViews[5].setText("---");
		else
			this.priceViews[5].setText(prices[5]);
		this.priceViews[5].setTextColor(textColorIds[colorIdx[5]]);

		final TextView amountText5 = this.findViewById(R.id.nL);
		amountText5.setSelected(true);
		if(StringUtils.isEmpty(amounts[5]))
			amountText5.setText("---");
		else
			amountText5.setText(amounts[5]);

		this.priceViews[6].setSelected(true);
		if(StringUtils.isEmpty(prices[6]))
			this.priceViews[6].setText("---");
		else
			this.priceViews[6].setText(prices[6]);
		this.priceViews[6].setTextColor(textColorIds[colorIdx[6]]);

		final TextView amountText6 = this.findViewById(R.id.nM);
		amountText6.setSelected(true);
		if(StringUtils.isEmpty(amounts[6]))
			amountText6.setText("---");
		else
			amountText6.setText(amounts[6]);

		this.priceViews[7].setSelected(true);

		if(StringUtils.isEmpty(prices[7]))
			this.priceViews[7].setText("---");
		else
			this.priceViews[7].setText(prices[7]);
		this.priceViews[7].setTextColor(textColorIds[colorIdx[7]]);

		final TextView amountText7 = this.findViewById(R.id.nN);
		amountText7.setSelected(true);
		if(StringUtils.isEmpty(amounts[7]))
			amountText7.setText("---");
		else
			amountText7.setText(amounts[7]);

		this.priceViews[8].setSelected(true);

		if(this.priceViews[8] != null){
			if(StringUtils.isEmpty(prices[8]))
				this.priceViews[8].setText("---");
			else
				this.priceViews[8].setText(prices[8]);
			this.priceViews[8].setTextColor(textColorIds[colorIdx[8]]);
		}
		final TextView amountText8 = this.findViewById(R.id.nO);
		amountText8.setSelected(true);
		if(amountText8 != null){
			if(StringUtils.isEmpty(amounts[8]))
				amountText8.setText("---");
			else
				amountText8.setText(amounts[8]);
		}
		this.priceViews[9].setSelected(true);

		if(this.priceViews[9] != null){
			if(StringUtils.isEmpty(prices[9]))
				this.priceViews[9].setText("---");
			else
				this.priceViews[9].setText(prices[9]);
			this.priceViews[9].setTextColor(textColorIds[colorIdx[9]]);
		}
		final TextView amountText9 = this.findViewById(R.id.nP);
		amountText9.setSelected(true);
		if(amountText9 != null){
			if(StringUtils.isEmpty(amounts[9]))
				amountText9.setText("---");
			else
				amountText9.setText(amounts[9]);
		}
		// The default price is filled only for limit orders, and only while the price box reads as
		// zero. A price the user typed is never overwritten by a refreshed quote.
		if(!this.isMarketPrice() && this.priceEdit != null)
		{
			this.priceEdit.getText().toString().trim();

			// NumberUtils.toFloat turns the text into a float. An empty box and "0" both count as
			// zero here, so both get a default price.
			if(NumberUtils.toFloat(this.priceEdit.getText().toString().trim()) == 0.0F) {
				// A buy tries level 5, then level 0, then the reference price zllt; a sell tries
				// level 0 first, then level 5. "0" is used when none of them is usable.
				if(this.isBuy())
					this.priceEdit.setText(firstValidValue(prices[5],prices[0], zllt, "0"));
				else {
					this.priceEdit.setText(firstValidValue(prices[0], prices[5], zllt, "0"));
				}
				// Stores the price that was filled in, so lastPriceText matches what the box
				// shows.
				this.lastPriceText = this.priceEdit.getText().toString().trim();
			}
		}
	}

	/**
	 * 根据证券代码所在的号段推断市场类别
	 */
	private static String getMarketKind(final String stockCode)
	{
		// Text that is not a number gives null, and callers then turn it into the string "null"
		// before calling selectMarket.
		if(NumberUtils.isNumber(stockCode)) {
			final int code = Integer.parseInt(stockCode);
			// The ranges are checked in order and the first match wins. For example, 300100 gives
			// "0", 200500 gives "2", 900100 gives "3", 400100 gives "4" and 600000 gives "1".
			// Codes from 360000 to 369999 match the first group and give "0".
			return code > 0 && code <= 9999 || code >= 70000 && code <= 129999
					|| code >= 131800 && code <= 131999 || code >= 150000
					&& code <= 189999 || code >= 300000 && code <= 309999
					|| code >= 360000 && code <= 389999 || code >= 30000
					&& code <= 32999 || code >= 38000 && code <= 39999 ? "0"
					: code >= 200000 && code <= 200999 || code >= 205000
					&& code <= 209999 || code >= 270000 && code <= 289999
					|| code >= 360000 && code <= 369999 ? "2" : code >= 900000
							&& code <= 900999 || code >= 938000 && code <= 938999
							|| code == 939988 ? "3" : code >= 400000 && code <= 499999 ? "4" : "1";
		}
		return null;
	}

	/**
	 * 签署风险揭示书
	 * @param code 证券代码
	 */
	void signRiskAgreement(final String code)
	{
		// The loading state is cleared by OrderCallback.onShowStatus when the signing reply
		// arrives.
		showProgressDialog(this);
		final String userCode = AppContext.getUserCode(1);
		final String customerId = AppContext.getCustomerId();
		final String userType = AppContext.getUserType(1);
		// RequestGuard.begin runs before the sign call is sent.
		RequestGuard.begin();
		// The reply goes to OrderCallback tag 2, which clears inDialog and asks for the quote
		// again without a dialog, so the screen refreshes once the disclosure is signed.
		AgreementRequestSender.sign("Z", userCode, customerId, userType, "", "A", code,
				new OrderCallback(this, this, 2), "ts_xyqs", 1);
	}

	/**
	 * 查询证券的可买/可卖信息及行情
	 */
	final void queryStockInfo(final boolean showDialog, final boolean isRefresh) {
		// While the risk dialog is open, every query is dropped, including those from focus
		// changes and spinner selections.
		if(!this.inDialog) {
			// A refresh clears the inherited loading flag before the request; needRefresh keeps
			// track of which kind of query was last sent.
			if(isRefresh)
				this.loading = false;
			this.needRefresh = isRefresh;

			String priceText;
			// No price is sent for a market order. A limit price of "0" is also sent empty, so the
			// server works out quantities without a price.
			if (this.isMarketPrice()) {
				priceText = "";
			} else {
				priceText = this.priceEdit.getText().toString().trim();
				if(priceText.equals("0"))
					priceText = "";
			}
			// Stored before the request, so lastPriceText shows the price that was last asked
			// about.
			this.lastPriceText = priceText;

			if(showDialog)
				this.showLoading(this);

			// A refresh rebuilds the spinner and reads pricingMethod again, so it matches the
			// market flag in the request, which is read after the reset.
			String pricingMethod = null;
			// The pricing method comes from the spinner's current choice before any refresh reset.
			// It is read again below if the spinner is rebuilt.
			if(this.priceTypeItems != null) {
				int selectedIndex = MyJY_ZRTJR_ZXRZRQ_MMActivity.this.etStockInfo.getSelectedItemPosition();
				pricingMethod = MyJY_ZRTJR_ZXRZRQ_MMActivity.this.priceTypeItems[1][selectedIndex];
			}

			String stockAccount = "";
			String exchangeCode = "";
			// With no shareholder list, the account stays empty, whatever isRefresh is.
			if(AppContext.getHolderCodes(2) == null)
				stockAccount = "";
			else if(!isRefresh) {
				// The account and exchange come from the same spinner position, so the holder and
				// its market always match.
				stockAccount = AppContext.getHolderCodes(2)[
				        this.codeSpinner.getSelectedItemPosition()];
				exchangeCode = AppContext.getMarketCodes(2)[
				        this.codeSpinner.getSelectedItemPosition()];
			}
			// A refresh sends no account or exchange; the market in the reply then picks the
			// shareholder through selectMarket in onResponse.
			if(isRefresh) {
				// Rebuilding the spinner for the selected holder's market resets it to its first
				// price type, which also fires PriceTypeSelectListener2.
				this.initPriceTypeSpinner();
				this.etStockInfo.setSelection(0, true);
				if(this.priceTypeItems != null)
					pricingMethod = this.priceTypeItems[1][this.etStockInfo.getSelectedItemPosition()];
			}
			// Any exception while building or sending the request is only printed, so the screen
			// stays as it was with no reply.
			try {
				this.queryPending = false;
				// "1" marks a market order and "0" a limit order, and the side code comes from
				// tradeMode. The reply goes to OrderCallback tag 0, which passes it to onResponse.
				JyRequestSender.queryTradeInfo(exchangeCode, stockAccount, AppContext.getUserCode(2), this.stockCode, pricingMethod,
						AppContext.getSessionId(), AppContext.getOrgCode(), AppContext.getUserType(
												2), getSideCode(this.tradeMode), this.isMarketPrice() ? "1" : "0", priceText,
						"", "", "5", "", new OrderCallback(this, this, 0));
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	/**
	 * 按股东代码选中股东账户
	 * @param holderCode 股东代码
	 */
	private boolean selectCode(final String holderCode)
	{
		// Returns true only when it moves the spinner to another entry that has this holder code.
		// A holder that is already selected, or that cannot be found, returns false.
		final int currentSelection = this.codeSpinner.getSelectedItemPosition();
		if(!StringUtils.isEmpty(holderCode)) {
			final String[] codes = AppContext.getHolderCodes(2);
			if(!holderCode.equals(codes[currentSelection])) {
				for(int i = 0; i < codes.length; ++i) {
					if(holderCode.equals(codes[i])) {
						this.codeSpinner.setSelection(i);
						return true;
					}
				}
			}
		}else if(!StringUtils.isEmpty(null)) {
			final String[] names = AppContext.getMarketCodes(2);
			if(!((String) null).equals(names[currentSelection])) {
				for(int i = 0; i < names.length; ++i) {
					if(((String) null).equals(names[i])) {
						this.codeSpinner.setSelection(i);
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 初始化委托类型下拉框
	 */
	final void initPriceTypeSpinner()
	{
		// The spinner view is looked up again on each call because queryStockInfo calls this again
		// on refresh.
		this.etStockInfo = (Spinner) this.findViewById(R.id.oB);
		// With market orders enabled, the list of price types depends on the market code of the
		// selected holder. Codes "0"/"2" use one pair of arrays, "1"/"3" another, and every other
		// code uses the default pair.
		if(ResUtil.getInteger(R.dimen.cX) == 1) {
			final int currentSelection = this.codeSpinner.getSelectedItemPosition();
			final String currentCode = AppContext.getMarketCodes(2)[currentSelection];
			if(currentCode.equals("0") || currentCode.equals("2")){
				this.priceTypeItems = new String[][] { ResUtil.getStringArray(R.array.em),
						ResUtil.getStringArray(R.array.ep) };
			}else if(currentCode.equals("1") || currentCode.equals("3")){
				this.priceTypeItems = new String[][] { ResUtil.getStringArray(R.array.el),
					ResUtil.getStringArray(R.array.eo) };
			}else{
				this.priceTypeItems = new String[][] { ResUtil.getStringArray(R.array.ek),
					ResUtil.getStringArray(R.array.en) };
			}
		}else {
			// With market orders disabled, the default pair is always used.
			this.priceTypeItems = new String[][] { ResUtil.getStringArray(R.array.ek),
					ResUtil.getStringArray(R.array.en) };
		}
		// The spinner shows row 0 (labels), while row 1 (values) is what isMarketPrice checks and
		// what goes into the requests; both rows are matched by index.
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item,
				this.priceTypeItems[0]);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		this.etStockInfo.setAdapter(adapter);
		this.etStockInfo.setOnItemSelectedListener(new PriceTypeSelectListener2(this));
		// Selecting item 0 with animate=true fires PriceTypeSelectListener2, which sets the price
		// box for the first type.
		this.etStockInfo.setSelection(0, true);
		// The spinner can be used only when market orders are possible; otherwise it stays fixed
		// on its first item.
		if(ResUtil.getInteger(R.dimen.cX) == 1)
			this.etStockInfo.setEnabled(true);
		else
			this.etStockInfo.setEnabled(false);
	}
	/**
	 * 初始化第1~10档数据，行情点击监听事件
	 */
	private void initPriceRows()
	{
		// priceViews[i] and priceRows[i] must belong to the same level, because the row click
		// listener copies hqPrices[i] for row i.
		this.priceViews[0] = this.findViewById(R.id.cN);
		this.priceViews[1] = this.findViewById(R.id.cO);
		this.priceViews[2] = this.findViewById(R.id.cP);
		this.priceViews[3] = this.findViewById(R.id.cQ);
		this.priceViews[4] = this.findViewById(R.id.cR);
		this.priceViews[5] = this.findViewById(R.id.nQ);
		this.priceViews[6] = this.findViewById(R.id.nR);
		this.priceViews[7] = this.findViewById(R.id.nS);
		this.priceViews[8] = this.findViewById(R.id.nT);
		this.priceViews[9] = this.findViewById(R.id.nU);
		this.priceRows[0] = this.findViewById(R.id.kL);
		this.priceRows[1] = this.findViewById(R.id.kM);
		this.priceRows[2] = this.findViewById(R.id.kN);
		this.priceRows[3] = this.findViewById(R.id.kO);
		this.priceRows[4] = this.findViewById(R.id.kP);
		this.priceRows[5] = this.findViewById(R.id.lc);
		this.priceRows[6] = this.findViewById(R.id.ld);
		this.priceRows[7] = this.findViewById(R.id.le);
		this.priceRows[8] = this.findViewById(R.id.lf);
		this.priceRows[9] = this.findViewById(R.id.lg);
		// Every row shares one listener, which finds the clicked row by comparing view references.
		for(int i = 0; i < this.priceViews.length; ++i) {
			this.priceRows[i].setOnClickListener(this.rowClickListener);
		}
	}

	/**
	 * Returns the layout resource that the base class uses as its fallback.
	 */
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cB;
	}

	@Override
	protected final void onViewAttached(final View v) {
		// The screen is cleared first, so no order data is left when the values below are handed
		// on through the shared preferences.
		this.onRefresh();
		AdviserUtil.recordUserAction();
		// Stores the trade mode, a "0"/"1" buy flag and the item id for the screen opened by
		// navigate.
		PrefsStore.data.putInt("JY_HOME",
				this.tradeMode);
		PrefsStore.data.putString("JY_RZRQ_HYFX",
				this.isBuyMode ? "0" : "1");
		PrefsStore.data.putInt("ITEM_ID",
				1301);
		// Moves to another screen with the shared preference data.
		this.navigate(1287, PrefsStore.data, -1, false);
	}
	/**
	 * 处理证券信息查询结果
	 */
	public final void onResponse(final BaseProtocol response)
	{
		// The cast assumes this is only called with the tag 0 reply of a trade-info query.
		final TradeInfoProtocol res = (TradeInfoProtocol) response;
		this.dismissLoading();
		// Every reply resets the flag, so a leftover false value cannot make the next spinner
		// change skip its query.
		this.priceMatched = true;
		// With no records the screen keeps whatever it showed before.
		if(res.recordCount == 0)
			return;
		// A code found in several markets opens a chooser. DialogDismissListener2 then fills the
		// screen from the chosen record, so nothing is filled here.
		if(res.recordCount > 1) {
			final View dialogLayout = View.inflate(this, R.layout.eX,	null);
			((TextView) dialogLayout.findViewById(R.id.sC)).setText(
					String.format("您输入的证券代码\"%s\"在多个市场中存在，请选择您要操作的证券",
									this.stockCode));
			final Spinner spinner = dialogLayout.findViewById(R.id.oP);
			final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
							this, android.R.layout.simple_spinner_item,	res.getStockNames());
			spinnerAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerAdapter);
			spinner.setOnItemSelectedListener(
					new SpinnerSelectListener(this));
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(dialogLayout).setTitle("请选择证券名称")
					.setPositiveButton(android.R.string.ok,
							new DialogOkListener(this));
			final AlertDialog dialog = builder.create();
			dialog.setOnDismissListener(new DialogDismissListener2(this, spinner, res));
			dialog.show();
		}else {
			// A single record fills the screen right away. The code shown in the box is the one
			// the server returned.
			this.stockName = res.getStockName(0);
			this.stockCode = res.getStockCode(0);
			// The code part of "code<TAB>name" is coloured red; the span covers only
			// stockCode.length() characters.
			final SpannableString span = new SpannableString(
				    this.stockCode +
				    "\t" +
				    this.stockName);
				span.setSpan(
				    new ForegroundColorSpan(
				        0xFFFF0000),
				    0,
				    this.stockCode.length(),
				    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.stockCodeEdit.setText(span);
			this.setAvailableAmount(res.getBuyableAmount(0), res.getSellableAmount(0), res.getAvailableFunds(0));
			this.stockType = res.getStockType(0);
			this.unit = res.getUnit(0);
			String hqPrice,hqAmount;
			hqPrice = res.getHqPrice(0)+"";
			hqAmount = res.getHqAmount(0)+"";
			this.showQuotes(res.getQuotePrices(0), res.getQuoteAmounts(0), res.getQuoteColors(0), res.getReferencePrice(0), res.getUnit(0), res.getRemark(0));
			// The reply's market type, turned into a string, selects the matching shareholder
			// account, and priceMatched stops that selection from querying again.
			this.selectMarket((int) res.getMarketType(0)+"");
			// Only buys show the risk disclosure, and only when the reply carries risk text and no
			// disclosure is already open.
			if(this.tradeMode == 0 && !this.inDialog && !StringUtils.isEmpty(res.getRiskText(0)))
				this.showRiskDialog(res.getRiskText(0), res.getRiskCode(0));
		}
	}
	@Override
	public final void notifyCode(final short market, final String stockCode, final String stockName,
			final short stockType) {
		// Only fields are set here; the caller starts the query, as StockPickListener does.
		this.stockCode = stockCode;
		this.market = market;
		this.stockName = stockName;
		this.stockType = stockType;
		// The market is inferred from the code's number range, and a previously chosen holder is
		// dropped, so the next query uses that market's account.
		this.selectMarket(getMarketKind(this.stockCode)+"");
		this.stockHolder = "";
		this.needRefresh = true;
	}
	@Override
	protected final void initView() {
		super.initView();
		if(this.titleRightButton != null) {
			this.titleRightButton.setVisibility(View.GONE);
		}
		// The toggle button label is picked from string array P by tradeMode, so tradeMode must be
		// a valid index into that array.
		this.tradeMode = (PrefsStore.data.getInt("JY_MM"));
		this.toggleButton.setText(ResUtil.getStringArray(
				R.array.P)[this.tradeMode]);
	}
	@Override
	protected final void onTitleClick(final View view) {
		AdviserUtil.recordUserAction();
		// The keyboard is hidden after the base class handles the click.
		super.onTitleClick(view);
		this.hideKeyboard(this.priceEdit);
	}
	@Override
	protected final void loadData() {
		super.loadData();
		// Values other than 0 and 1 leave isBuyMode as it was.
		this.tradeMode = PrefsStore.data.getInt("JY_MM");
		if(this.tradeMode == 0)
			this.isBuyMode = true;
		else if(tradeMode == 1)
			this.isBuyMode = false;
		//初始化股东代码Spinner
		this.codeSpinner = (Spinner) this.findViewById(R.id.oy);
		// With no shareholder names the adapter is empty and no account can be selected.
		if(this.codeSpinner != null) {
			String[] items = AppContext.getShareholderNames();
			if(items == null)
				items = new String[0];
			final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
							this, android.R.layout.simple_spinner_item,	items);
			spinnerAdapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			this.codeSpinner.setAdapter(spinnerAdapter);
			this.codeSpinner.setOnItemSelectedListener(
					new StockCodeSelectListener(this));
		}
		this.priceEdit = (EditText) this.findViewById(R.id.s);
		// The price box gets the decimal-only key listener and a focus listener that asks for
		// quantities again when the box loses focus.
		this.priceEdit.addTextChangedListener(new QuantityTextWatcher2(this));
		this.priceEdit.setKeyListener(
				new QuantityKeyListener(this));
		this.priceEdit.setOnFocusChangeListener(new QuantityFocusListener(this));
		this.priceEdit.setOnTouchListener(new QuantityTouchListener2(this));
		this.limitLabel = this.findViewById(R.id.qX);
		// This needs codeSpinner, so it runs after the shareholder spinner has been set up.
		this.initPriceTypeSpinner();
		this.stockCodeEdit = (EditText) this.findViewById(R.id.gY);
		// Clicking the code box opens the stock picker through onClick.
		this.stockCodeEdit.setOnClickListener(this);
		this.stockCodeEdit.addTextChangedListener(
				new HintTextWatcher(this));
		this.stockCodeEdit.setOnTouchListener(new PriceTouchListener2(this));
		this.unitSuffix = (EditText) this.findViewById(R.id.gy);
		// This is the same watcher instance that onResume removes and adds again.
		this.unitSuffix.addTextChangedListener(
				this.unitSuffixWatcher);
		// The hint on the quantity box differs between buy and sell.
		if(this.unitSuffix != null) {
			if(this.isBuy())
				this.unitSuffix.setHint(ResUtil.getString(
						R.string.bV));
			else
				this.unitSuffix.setHint(ResUtil.getString(
						R.string.bT));
		}
		this.unitSuffix.setOnTouchListener(new HintTouchListener(this));
		final TextView availableText = this.findViewById(R.id.sf);
		if(availableText != null) {
			availableText.setOnClickListener(this);
			if(this.isBuy())
				availableText.setText("可买数量:");
			else
				availableText.setText("可卖数量:");
		}
		this.hintLayout = (LinearLayout) this.findViewById(R.id.lB);
		this.hintLayout.setVisibility(View.GONE);
		this.resetButton = (Button) this.findViewById(R.id.bl);
		this.resetButton.setOnClickListener(this);
		this.confirmButton = (Button) this.findViewById(R.id.aT);
		this.confirmButton.setOnClickListener(this);
		if(this.isBuy())
			this.confirmButton.setText("确定买入");
		else
			this.confirmButton.setText("确定卖出");
		this.availableText = (TextView) this.findViewById(R.id.se);
		this.summaryText = (TextView) this.findViewById(R.id.si);
		this.extraLayout = (LinearLayout) this.findViewById(R.id.kZ);
		this.initPriceRows();
		// Three ARGB colours, green, white and red, stored when the layout is set up.
		this.colors = new int[] { 0xFF00FF00, 0xFFFFFFFF, 0xFFFF0000 };
	}
	@Override
	public final void onBackKey()
	{
		// After the base back handling, the screen is cleared.
		super.onBackKey();
		this.onRefresh();
	}

	/**
	 * Left empty on purpose: this screen does not use the base class's login requirement step.
	 */
	@Override
	protected final void requireLogin() {}

	/**
	 * 清空界面
	 */
	@Override
	public final void onRefresh()
	{
		// Clears the flag so that queries can run again after a refresh, whatever dialog was open
		// before.
		this.inDialog = false;
		this.remark = null;

		// These shared keys are the ones onResume reads a code back from, so clearing them stops a
		// cleared code from coming back on the next resume.
		PrefsStore.data.putString("HQ_STOCKCODE", "");
		PrefsStore.data.putString("HQ_STOCKNAME", "");
		PrefsStore.data.putString("stock_holder", "");
		PrefsStore.data.putString("CODE", "");
		PrefsStore.data.putString("NAME", "");
		PrefsStore.data.putString("JY_ZRTCJ_KYJE", "");
		// Colour index 1 picks black in showQuotes, so the empty levels show "---" in black.
		for(int i = 0; i < 10; ++i) {
			this.hqPrices[i] = "";
			this.hqAmounts[i] = "";
			this.colorIndex[i] = 1;
		}
		// The code is cleared before the spinner is reset, so the StockCodeSelectListener call
		// that follows finds no code and sends no query.
		this.stockCode = "";
		this.codeSpinner.setSelection(0);

		this.stockCodeEdit.setText("");
		this.stockCode = "";
		this.unitSuffix.setText("");
		// Setting "0" before showQuotes makes its zero-price branch run. With every level empty
		// and no reference price, firstValidValue returns "0", so the box and lastPriceText both
		// end up "0".
		this.priceEdit.setText("0");
		this.availableText.setText("");

		this.showQuotes(this.hqPrices, this.hqAmounts, this.colorIndex, "", "股", null);

		// The extra order fields are cleared only when orderEnabled is set.
		if(this.orderEnabled) {
			this.ordersEdit.setText("");
			PrefsStore.data.putString("JY_XWH", "");
			PrefsStore.data.putString("JY_YDBH", "");
			PrefsStore.data.putString("JY_SBJG", "");
		}
		this.resetRowColors();
	}
	@Override
	public void onClick(final View v)
	{
		AdviserUtil.recordUserAction();
		final int id = v.getId();
		if(id == this.stockCodeEdit.getId()) {
			// The screen is paused before the picker opens; onPause also writes the GO preference
			// and clears the loading state.
			this.onPause();
			final StockPickerDialog picker = new StockPickerDialog(this);
			picker.show();
			picker.setOnPickListener(new StockPickListener(this));
		}else if(id == this.resetButton.getId()) {
			// Stops the delayed focus task so it cannot query a code that is about to be cleared.
			this.lifecycle.stop();
			this.onRefresh();
		}else if(id == this.confirmButton.getId()) {
			this.lifecycle.stop();
			// Checks run in order: code, then price (skipped for market orders), then quantity.
			// The first one that fails shows a toast and stops.
			if(StringUtils.isEmpty(this.stockCode)) {
				ToastUtil.show(this, ResUtil.getString(R.string.aP));
			}else if(!this.isMarketPrice() && StringUtils.isEmpty(this.priceEdit.getText().toString().trim())) {
				ToastUtil.show(this, ResUtil.getString(R.string.az));
				this.priceEdit.setFocusable(true);
				this.priceEdit.invalidate();
			}else {
				//定义当前委托数量
				final String unit = this.unitSuffix.getText().toString().trim();
				if(StringUtils.isEmpty(unit)) {
					ToastUtil.show(this, ResUtil.getString(this.isBuy() ? R.string.al : R.string.aL));
					this.unitSuffix.setFocusable(true);
					this.unitSuffix.invalidate();
				}else {
					final int selectedIndex = this.codeSpinner.getSelectedItemPosition();
					// Holder and market code come from the selected shareholder position, and both
					// orders below use them.
					final String holder = AppContext.getHolderCodes(2)[selectedIndex];
					final String depository = AppContext.getMarketCodes(2)[selectedIndex];
					if(this.isBuy())
					{
						// Only buys add the code to the recent stock list, and a code already in
						// it is not added again.
						final RecentStocks cache = RecentStocks.getInstance();
						final String stockCode = this.stockCode;
						if(!cache.contains(stockCode))
							cache.add(stockCode);
					}
					// Both orders are built now from the same inputs. submitOrder later sends only
					// the one that matches isMarketPrice, using what the user confirmed.
					this.buyRequest = OrderFactory.createLimitOrder(
                            depository,
                            holder,
                            AppContext.getUserType(
                                    2),
                            getSideCode(this.tradeMode),
                            this.stockCode,
                            unit,
                            this.priceEdit.getText().toString().trim(),
                            AppConfig.getOrderSource(),
                            AppConfig.getOrderSource(),
                            AppContext.getSessionId(),
                            AppContext.getOrgCode(),
                            "",
                            "",
                            "",
                            "",
							"",
							"",
							"",
							"",
							"",
							"",
                            "5",
                            "",
                            "jy_wtqr");
					// The market order takes the pricing value from row 1 of the price types for
					// the current spinner choice, and has no price.
					this.confirmRequest = OrderFactory.createMarketOrder(
							depository, holder, AppContext.getUserType(
									2),
							getSideCode(this.tradeMode), this.stockCode, unit, this.priceTypeItems[1][this.etStockInfo.getSelectedItemPosition()],
							null, AppConfig.getOrderSource(), AppContext.getSessionId(), AppContext.getOrgCode(), AppContext.getUserCode(
											2), "5", "", "jy_sj_wtqr", 2);

					String dialogTitle = "", message = "";
					// Only tradeMode 0 or 1 fills the title and message; any other value shows an
					// empty dialog.
					if(this.tradeMode == 0) {
						dialogTitle = "专项融资买入确认";
						message = String.format("股东代码：%s\n证券代码：%s\n证券名称： %s\n买入价格：%s\n买入数量：%s\n%s\n您确定委托此单吗？",
								AppContext.getShareholderNames()[selectedIndex], this.stockCode,
								this.stockName,
								this.isMarketPrice() ? "市价委托"
										: this.priceEdit.getText().toString().trim(),
								this.unitSuffix.getText().toString().trim() + this.unit,
								this.buildRemark());

					}

					if(1 == this.tradeMode) {
						dialogTitle = "专项融资卖出确认";
						message = String.format("股东代码：%s\n证券代码：%s\n证券名称：%s\n卖出价格：%s\n卖出数量：%s\n%s\n您确定委托此单吗？",
								AppContext.getShareholderNames()[selectedIndex],
								this.stockCode,
								this.stockName,
								this.isMarketPrice() ? "市价委托"
										: this.priceEdit.getText().toString().trim(),
								this.unitSuffix.getText().toString().trim() + this.unit,
								this.buildRemark());
					}
					// submitOrder runs only when the user presses "确定".
					this.showAlertDialog(dialogTitle, message, "确定", "取消", new OrderConfirmListener(this), new OrderCancelListener(this));
				}
			}
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();

		ToastUtil.cancel();

		// GO records how the screen was left; the constructor reads it back.
		if(!this.returnFlag)
			PrefsStore.data.putInt("GO",
					1281);
		else
			PrefsStore.data.putInt("GO", -1);

		// Any loading state is cleared so it does not stay up while the screen is away.
		this.dismissLoading();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		this.currentIndex = 1301;
		this.inDialog = false;
		this.pendingCount = PrefsStore.data.getInt("HQ_FROM");
		// A code already on the screen wins. Only when it is empty is a code taken from the shared
		// keys, which another screen may have filled.
		if(StringUtils.isEmpty(this.stockCode)) {
			this.stockCode = PrefsStore.data.getString( "HQ_STOCKCODE");
			this.stockName = PrefsStore.data.getString( "HQ_STOCKNAME");
			this.stockHolder = PrefsStore.data.getString("stock_holder");
		}
		this.tradeMode = (PrefsStore.data.getInt("JY_MM"));
		this.stockCodeEdit.setEnabled(true);
		this.extraLayout.setVisibility(View.GONE);
		if(this.tradeMode == 0)
			this.isBuyMode = true;
		else if(1 == this.tradeMode)
			this.isBuyMode = false;
		// The delayed focus task is attached to the code box and started only when the soft
		// keyboard setting is on and a code is present; otherwise the task is stopped.
		if(!AppConfig.isSoftKeyboardEnabled() || this.stockCodeEdit == null || StringUtils.isEmpty(this.stockCode))
			this.lifecycle.stop();
		else {
			this.lifecycle.attach(this.stockCodeEdit,
					this.focusTask);
			this.lifecycle.start();
		}
		this.resetRowColors();
		this.hiddenEdit = (EditText) this.findViewById(R.id.hp);
		this.hiddenEdit.setVisibility(View.GONE);
		// When there is a code, the shareholder is chosen before the query. The stored holder is
		// tried first; if selectCode does not move the spinner, the market is inferred from the
		// code.
		if(this.stockCodeEdit != null && !StringUtils.isEmpty(this.stockCode))
			{
			final SpannableString span = new SpannableString(
				    this.stockCode +
				    "\t" +
				    this.stockName);
				span.setSpan(
				    new ForegroundColorSpan(
				        0xFFFF0000),
				    0,
				    this.stockCode.length(),
				    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				this.stockCodeEdit.setText(span);
			Logger.getInstance().info("Trade", "onResume");
			if(this.stockHolder!=null&&!this.stockHolder.equals("")) {
				if(!this.selectCode(this.stockHolder))
					this.selectMarket(getMarketKind(this.stockCode)+"");
			}else {
				this.selectMarket(getMarketKind(this.stockCode)+"");
			}
			// A refresh query rebuilds the price-type spinner and lets the reply's market confirm
			// the shareholder.
			this.queryStockInfo(true, true);
		}
		final TextView availableText = this.findViewById(R.id.sf);
		if(availableText != null) {
			availableText.setOnClickListener(this);
			if(this.isBuy())
				availableText.setText("可买数量:");
			else
				availableText.setText("可卖数量:");
		}

		if(this.isBuy())
			this.confirmButton.setText("确定买入");
		else
			this.confirmButton.setText("确定卖出");

		// The view is looked up again and the single watcher is removed before it is added, so the
		// quantity box never has two copies of it.
		this.unitSuffix = (EditText) this.findViewById(R.id.gy);
		this.unitSuffix.removeTextChangedListener(this.unitSuffixWatcher);
		this.unitSuffix.addTextChangedListener(this.unitSuffixWatcher);
		if(this.unitSuffix != null)
		{
			if(this.isBuy())
				this.unitSuffix.setHint(ResUtil.getString(R.string.bV));
			else
				this.unitSuffix.setHint(ResUtil.getString(R.string.bT));
		}

		Logger.getInstance().debug("xxxxx", "zzz");
	}
	@Override
	protected final void logout() {
		// The screen is cleared and the keyboard hidden before the base logout runs.
		this.onRefresh();
		this.hideKeyboard(this.priceEdit);
		super.logout();
	}
	@Override
	protected final void confirmExit() {
		// Only a confirmed dialog leaves the screen; cancel does nothing.
		AdviserUtil.recordUserAction();
		DialogUtil.showConfirmDialog(this,
                "交易提示",
                "确定要退出信用交易吗？",
				"确定",
				"取消",
				new ExitConfirmListener3(this), null);
	}

	/** The pad's replies: 0 the quote of the code, 1 the order, 2 the signed risk disclosure. */
	static final class OrderCallback extends RequestCallback<MyJY_ZRTJR_ZXRZRQ_MMActivity> {
		/**
		 * 0 means quote, 1 means order and 2 means risk signing. Each request in this class
		 * creates its callback with one of these tags.
		 */
		private final int tag;

		OrderCallback(Activity activity, MyJY_ZRTJR_ZXRZRQ_MMActivity owner, int tag) {
			super(activity, owner);
			this.tag = tag;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here and only clears inDialog, so a failed signing leaves
			// queries possible again.
			if (FundBaseActivity.refused(owner, ptl)) {
				owner.inDialog = false;
				return;
			}
			if (tag == 0) {
				// Only tag 0 reaches onResponse, which casts the reply to TradeInfoProtocol.
				owner.onResponse((BaseProtocol) ptl);
			} else if (tag == 1) {
				// The order-number alert has only an OK button and no listeners.
				owner.showAlertDialog("委托提示", "委托已提交，委托编号：" + ((OrderProtocol) ptl).orderId, "确定", null, null, null);
			} else {
				// The disclosure is signed, so the flag is cleared first; otherwise queryStockInfo
				// would ignore the follow-up query.
				owner.inDialog = false;
				owner.queryStockInfo(false, false);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Every status change clears the loading state, including the dialogs opened by
			// submitOrder and signRiskAgreement.
			owner.dismissLoading();
		}
	}

	/** Kept by the pad for the quote's replies. */
	static final class QuoteHandler extends Handler {
		QuoteHandler(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			// Tied to the main looper so that it can be created from any thread and still post to
			// the UI thread.
			super(Looper.getMainLooper());
		}
	}

	static final class DelayedFocusTask implements Runnable {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		DelayedFocusTask(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Does nothing while no code is set. The query runs without a dialog and keeps the
			// selected holder.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.queryStockInfo(false, false);
			}
		}
	}

	/** A row of the ten levels puts its price into the price box. */
	static final class RowClickListener2 implements View.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		RowClickListener2(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// All highlights are cleared first, so at most one row stays marked.
			activity.resetRowColors();
			for (int i = 0; i < activity.priceRows.length; i++) {
				String price = activity.hqPrices[i];
				// A row with an empty or "---" price is not highlighted and copies nothing.
				if (activity.priceRows[i] == v && !StringUtils.isEmpty(price) && !price.equals("---")) {
					v.setBackgroundColor(ResUtil.getColor(R.color.aN));
					// In market mode only the highlight changes and the price box keeps its value.
					if (!activity.isMarketPrice()) {
						activity.priceEdit.setText(price);
					}
				}
			}
		}
	}

	static final class TouchListener implements View.OnTouchListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		TouchListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returning false lets the touch go on to the view's normal handling; only user
			// activity is recorded.
			return false;
		}
	}

	static final class QuantityTouchListener2 implements View.OnTouchListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		QuantityTouchListener2(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returns false so the price box still gets focus and the cursor from the touch.
			return false;
		}
	}

	static final class PriceTouchListener2 implements View.OnTouchListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		PriceTouchListener2(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returns false so the code box still gets its click, which opens the picker.
			return false;
		}
	}

	static final class HintTouchListener implements View.OnTouchListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		HintTouchListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AdviserUtil.onUserAction();
			// Returns false so the quantity box keeps its normal editing.
			return false;
		}
	}

	static final class QuantityTextWatcher2 implements TextWatcher {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		QuantityTextWatcher2(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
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
			// Any edit of the price box counts as user activity; the text is not checked here.
			AdviserUtil.onUserAction();
		}
	}

	static final class HintTextWatcher implements TextWatcher {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		HintTextWatcher(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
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
			// Used on both the code box and the quantity box; it only records activity.
			AdviserUtil.onUserAction();
		}
	}

	/** Prices are decimal numbers. */
	static final class QuantityKeyListener extends DigitsKeyListener {
		QuantityKeyListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			// The arguments are sign=false and decimal=true, so digits and one decimal point are
			// accepted and a minus sign is refused.
			super(false, true);
		}
	}

	/** Leaving the price box asks the quantities again at the new price. */
	static final class QuantityFocusListener implements View.OnFocusChangeListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		QuantityFocusListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only losing focus with a code present starts a query. queryStockInfo reads the price
			// box, and a "0" price is sent as empty.
			if (!hasFocus && !StringUtils.isEmpty(activity.stockCode)) {
				activity.queryStockInfo(false, false);
			}
		}
	}

	/** "确定" on the risk disclosure signs it for the code. */
	static final class RiskConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;
		private final String code;

		RiskConfirmListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity, String code) {
			this.activity = activity;
			this.code = code;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Signing shows a progress dialog; inDialog stays set until the tag 2 reply or a
			// refusal.
			activity.signRiskAgreement(code);
		}
	}

	/** Declining the risk disclosure clears the pad. */
	static final class RiskCancelListener implements DialogInterface.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		RiskCancelListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The flag is cleared before the screen is cleared, so the declined code is dropped
			// and queries can run again.
			activity.inDialog = false;
			activity.onRefresh();
		}
	}

	/** A market price type puts "0" in the price box (sent empty); a limit price clears it for the quote. */
	static final class PriceTypeSelectListener2 implements AdapterView.OnItemSelectedListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		PriceTypeSelectListener2(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// With market orders disabled the spinner cannot change and the price box is left
			// alone.
			if (ResUtil.getInteger(R.dimen.cX) == 1 && activity.priceTypeItems != null) {
				activity.priceEdit.setText(StringUtils.isEmpty(activity.priceTypeItems[1][position]) ? "" : "0");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		SpinnerSelectListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Choosing a market only records activity; the choice is read when the dialog closes.
			AdviserUtil.onUserAction();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class DialogOkListener implements DialogInterface.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		DialogOkListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closing the dialog fires DialogDismissListener2, which fills the screen.
			dialog.dismiss();
		}
	}

	/** The market chosen for a code listed in several: the pad shows that entry. */
	static final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;
		private final Spinner spinner;
		private final TradeInfoProtocol res;

		DialogDismissListener2(MyJY_ZRTJR_ZXRZRQ_MMActivity activity, Spinner spinner, TradeInfoProtocol res) {
			this.activity = activity;
			this.spinner = spinner;
			this.res = res;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Any way of closing the dialog fills the screen from the current spinner position, so
			// closing it without pressing OK still uses the first entry.
			int i = spinner.getSelectedItemPosition();
			activity.stockName = res.getStockName(i);
			activity.stockCode = res.getStockCode(i);
			SpannableString span = new SpannableString(activity.stockCode + "\t" + activity.stockName);
			span.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, activity.stockCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			activity.stockCodeEdit.setText(span);
			// Fills the screen the same way as a single-record reply does, but no risk disclosure
			// is shown on this path.
			activity.setAvailableAmount(res.getBuyableAmount(i), res.getSellableAmount(i), res.getAvailableFunds(i));
			activity.stockType = res.getStockType(i);
			activity.unit = res.getUnit(i);
			activity.showQuotes(res.getQuotePrices(i), res.getQuoteAmounts(i), res.getQuoteColors(i), res.getReferencePrice(i),
					res.getUnit(i), res.getRemark(i));
			// The chosen record's market selects the shareholder, and priceMatched stops that
			// selection from querying again.
			activity.selectMarket((int) res.getMarketType(i) + "");
		}
	}

	/** Another shareholder account: a code on the pad is asked again in its market. */
	static final class StockCodeSelectListener implements AdapterView.OnItemSelectedListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		StockCodeSelectListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// A false flag means selectMarket changed the spinner itself, so this call only resets
			// the flag.
			if (!activity.priceMatched) {
				activity.priceMatched = true;
			} else if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.queryStockInfo(true, false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A code entered in the picker: the pad asks its quote with no holder, and the reply's market picks the holder. */
	static final class StockPickListener implements StockPickerDialog.OnPickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		StockPickListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPick(String code) {
			// Market, name and type are given as placeholders; notifyCode drops the stored holder
			// and picks a market from the code's number range.
			activity.notifyCode((short) 0, code, "", (short) 0);
			// isRefresh=true sends no account or exchange, so the server returns every matching
			// market.
			activity.queryStockInfo(true, true);
		}
	}

	static final class OrderConfirmListener implements DialogInterface.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		OrderConfirmListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends the order built in onClick; nothing is rebuilt after the dialog.
			activity.submitOrder();
		}
	}

	static final class OrderCancelListener implements DialogInterface.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		OrderCancelListener(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the dialog closes; the built orders stay in their fields until the next confirm
			// replaces them.
			dialog.dismiss();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ExitConfirmListener3 implements DialogInterface.OnClickListener {
		private final MyJY_ZRTJR_ZXRZRQ_MMActivity activity;

		ExitConfirmListener3(MyJY_ZRTJR_ZXRZRQ_MMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is logged out before the activity finishes.
			AppContext.logout();
			activity.finish();
		}
	}
}
