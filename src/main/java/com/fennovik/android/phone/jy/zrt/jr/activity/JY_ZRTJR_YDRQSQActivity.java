/*
 * Runs a form for an agreed stock-borrowing application: shareholder account, stock code, term in
 * days, settlement mode and a quantity in shares. A six-digit code or a changed spinner choice
 * sends a quota query, and its reply fills the name, rate and extra fields and may move the
 * account spinner to match the reply's market. Submitting builds a TradeMsg into pendingRequest
 * and shows a confirmation dialog; only "确定" sends it, and the submit reply clears it. loadData
 * must run before resetForm, refreshQuota or onClick, because they all read the views it finds;
 * onResume calls it on every resume.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.jy.zrt.ZrtReply;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.common.protocol.trade.builder.TradeMsgFactory;

import custom.android.widget.ToastUtil;

/**
 * 约定式融券申请
 */
public class JY_ZRTJR_YDRQSQActivity extends JYBaseActivity implements
		View.OnClickListener {
	/**
	 * Its position indexes AppContext.getAccountCodes(), getMarketCodes(2) and
	 * getShareholderLabels() together, so the code assumes those three arrays line up item by
	 * item.
	 */
	public Spinner stockSpinner;
	public EditText codeEdit;
	public EditText nameEdit;
	public Spinner termSpinner;
	public Spinner settlementSpinner;
	public EditText rateEdit;
	public EditText extraEdit;
	public EditText amountEdit;
	public Button submitButton;
	/**
	 * Set from termDays at the selected term position each time refreshQuota runs.
	 */
	public String termValue;
	/**
	 * Code the quota was last asked for, set by RqCodeWatcher or by a code handed over in
	 * onResume; the spinner listeners query only while it is non-empty.
	 */
	public String stockCode;
	public String stockName;
	/**
	 * Exchange code read from PrefsStore "JYSDM" in onResume and used only there to pick the
	 * matching account.
	 */
	private String marketCode;

	/**
	 * The selected position picks the string that both the query and the request carry, so term
	 * position 2 sends "14", and the dialog shows "14天".
	 */
	public String[] termDays = { "3", "7", "14", "28", "182" };
	/**
	 * Display text only: queries and requests send the position as a string, "0" for T+0 and "1"
	 * for T+1.
	 */
	public String[] settlementModes = { "T+0", "T+1" };

	private int defaultYear = 2012;
	private int defaultPeriod = 2;
	private int defaultDays = 14;

	public JY_ZRTJR_YDRQSQActivity() {
		currentIndex = 1284;
		setBottomEnabled(false);
	}

	/**
	 * 按交易所代码选中股东账号，找不到时选中第一项
	 */
	static void selectAccountByMarket(JY_ZRTJR_YDRQSQActivity activity,
			String market) {
		// Keeps the current selection when its market already matches, so a reply for the selected
		// account changes nothing. Otherwise it searches linearly and falls back to position 0
		// when no market matches. Example: markets {"1","2"}, current 0, market "2" gives position
		// 1.
		int position = activity.stockSpinner.getSelectedItemPosition();
		String[] markets = AppContext.getMarketCodes(2);
		if (markets != null && markets.length != 0) {
			if (!market.equals(markets[position])) {
				position = 0;
				for (int i = 0; i < markets.length; i++) {
					if (market.equals(markets[i])) {
						position = i;
						break;
					}
				}
			}
			// Moving the spinner fires RqAccountSelectedListener, which queries again; that reply
			// then finds its market at the selected position and stops here without another move.
			if (activity.stockSpinner.getSelectedItemPosition() != position) {
				activity.stockSpinner.setSelection(position);
				activity.stockSpinner.invalidate();
			}
		}
	}

	/**
	 * Expects pendingRequest to have been built by onClick; the reply goes to RqSubmitListener.
	 */
	static void sendPendingRequest(JY_ZRTJR_YDRQSQActivity activity) {
		showLoadingDialog(activity);
		JyRequestSender.sendTradeRequest(activity.pendingRequest,
				new RqSubmitListener(activity, activity));
	}

	/**
	 * Returns null in every case, so callers can assign the result.
	 */
	static TradeMsg clearPendingRequest(JY_ZRTJR_YDRQSQActivity activity) {
		activity.pendingRequest = null;
		return null;
	}

	/**
	 * With returnFlag set, onPause writes -1 to "GO" instead of 1281.
	 */
	static boolean setReturnFlag(JY_ZRTJR_YDRQSQActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_ydrqsq;
	}

	@Override
	protected final void onViewAttached(View view) {
		AdviserUtil.beforeAction();
		// The form is emptied before navigate runs, so no earlier entries carry over.
		resetForm();
		navigate(1293, null, -1, false);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText(ResUtil.getStringArray(R.array.zrt_jr_apply_titles)[1]);
		titleRightButton.setText("标的证券");
	}

	/**
	 * Holds the application between onClick and the dialog's answer; cancel or an accepted reply
	 * sets it back to null.
	 */
	TradeMsg pendingRequest = null;
	/**
	 * quotaRequests counts every quota reply, and quotaFailures counts those with no rows.
	 */
	int quotaRequests = 0;
	int quotaRetries = 0;
	int quotaFailures = 0;

	/**
	 * 
	 * @param closePop
	 *            为 true 时不带股东账号信息查询
	 */
	public final void refreshQuota(boolean closePop) {
		// With closePop true, or with no account codes, the account and market go out as empty
		// strings; otherwise the account spinner's position picks both.
		showLoadingDialog(this);
		String gdlb = "", gddm = "";

		if (AppContext.getAccountCodes() == null) {
			gdlb = "";
		} else {
			if (closePop == false) {
				gdlb = AppContext.getAccountCodes()[stockSpinner.getSelectedItemPosition()];
				gddm = AppContext.getMarketCodes(2)[stockSpinner.getSelectedItemPosition()];
			}
		}

		termValue = termDays[termSpinner.getSelectedItemPosition()];

		// Carries stockCode, type "JQ", the term and the settlement position; several queries can
		// be outstanding, and RqQuotaListener handles each reply as it comes.
		JyRequestSender.sendQuotaQuery(gddm, gdlb, AppContext.getUserField(2),
				stockCode, "", AppContext.getCustomerNo(), AppContext.getBranchCode(),
				AppContext.getCustomerField(2), "JQ", "0", "", termValue,
				String.valueOf(settlementSpinner.getSelectedItemPosition()),
				"", "", new RqQuotaListener(this, this));
	}

	@Override
	protected final void loadData() {
		/* 填充表单字段定义 */
		// 股东账号
		stockSpinner = (Spinner) findViewById(R.id.sp_shareholder);
		if (stockSpinner != null) {

			String[] stockItems = AppContext.getShareholderLabels();

			// A missing label array becomes an empty spinner instead of a null adapter list.
			if (stockItems == null) {
				stockItems = new String[] {};
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					JY_ZRTJR_YDRQSQActivity.this,
					android.R.layout.simple_spinner_item, stockItems);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(adapter);
			// Listeners are attached after the adapters, and each spinner listener queries only
			// once stockCode is set, so building the form with no code sends no query.
			stockSpinner
					.setOnItemSelectedListener(new RqAccountSelectedListener(this));
		}
		// 期限
		termSpinner = (Spinner) findViewById(R.id.sp_term);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				JY_ZRTJR_YDRQSQActivity.this,
				android.R.layout.simple_spinner_item, termDays);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(adapter);
		termSpinner.setOnItemSelectedListener(new RqTermSelectedListener(this));
		// 开始日期
		settlementSpinner = (Spinner) findViewById(R.id.sp_start_date);
		ArrayAdapter<String> adapterDT = new ArrayAdapter<String>(
				JY_ZRTJR_YDRQSQActivity.this,
				android.R.layout.simple_spinner_item, settlementModes);
		adapterDT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		settlementSpinner.setAdapter(adapterDT);
		settlementSpinner.setOnItemSelectedListener(new RqStartDateSelectedListener(this));
		// 证券代码
		codeEdit = (EditText) findViewById(R.id.et_stock_code);
		// Only a text of exactly six characters triggers a query; see RqCodeWatcher.
		codeEdit.addTextChangedListener(new RqCodeWatcher(this));
		// Clicks on the code field also reach onClick, which acts only on the submit button id.
		codeEdit.setOnClickListener(this);
		// 证券名称
		nameEdit = (EditText) findViewById(R.id.et_stock_name);
		// 参考利率
		rateEdit = (EditText) findViewById(R.id.et_rate);
		extraEdit = (EditText) findViewById(R.id.et_lend_extra);
		// 借入数量
		amountEdit = (EditText) findViewById(R.id.et_borrow_quantity);
		// 提交
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.beforeBack();
		resetForm();
		super.onBackKey();
	}

	@Override
	protected final void requireLogin() {
		return;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == submitButton.getId()) {
			// Code and quantity are checked after trimming, and either one empty stops with a
			// toast before any request is built.
			String str_code = codeEdit.getText().toString().trim();
			// 证券代码
			if (StringUtils.isEmpty(str_code)) {
				ToastUtil.show(this, "请输入证券代码");
				return;
			}
			String num = amountEdit.getText().toString().trim();
			// 借入数量
			if (StringUtils.isEmpty(num)) {
				ToastUtil.show(this, "请输入借入数量");
				return;
			}
			// The same position picks the account, the market and, in the dialog, the shareholder
			// label.
			final int positionGDLB = stockSpinner.getSelectedItemPosition();
			final boolean noAccounts = AppContext.getAccountCodes() == null;
			String gdlb = noAccounts ? "" : AppContext.getAccountCodes()[positionGDLB];
			String gddm = noAccounts ? "" : AppContext.getMarketCodes(2)[positionGDLB];
			final String[] terms = termDays;
			final int positionTerm = termSpinner.getSelectedItemPosition();
			// The request carries the code as shown in codeEdit when the user submits.
			pendingRequest = TradeMsgFactory.create(gddm,
					gdlb, AppContext.getCustomerField(2), "JQ", str_code, amountEdit
							.getText().toString(), "", AppConfig.getClientInfo(),
					AppConfig.getClientInfo(), AppContext.getCustomerNo(), AppContext

					.getBranchCode(), "", "", terms[termSpinner
							.getSelectedItemPosition()], "", "", "", "", "", "",
					String.valueOf(settlementSpinner.getSelectedItemPosition()),

					"", "", "jy_wtqr");

			// The dialog shows the label, code, name, term with "天", rate with "年", the settlement
			// text and the quantity with "股"; nothing is sent until "确定".
			showConfirmDialog("约定融券借入申请确认", String
					.format(
							"股东代码：%s\n证券代码：%s\n证券名称：%s\n借入期限：%s\n参考利率：%s\n开始日期：%s\n借入数量：%s\n您确定委托此单吗？",
							noAccounts ? "" : AppContext.getShareholderLabels()[positionGDLB],
							str_code,
							nameEdit.getText().toString(),
							termDays[termSpinner.getSelectedItemPosition()]
									+ "天", rateEdit.getText().toString()
									.trim()
									+ "年",
							settlementModes[settlementSpinner
									.getSelectedItemPosition()], amountEdit
									.getText().toString().trim() + "股"),
					"确定", "取消", new RqConfirmClickListener(this),
					new RqCancelClickListener(this));

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ToastUtil.cancel();
		// The value written to "GO" depends on whether setReturnFlag ran; the loading dialog is
		// also closed so it does not stay up over a paused screen.
		if (!returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		this.dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView and loadData run again on every resume, so adapters and listeners are rebuilt
		// before the handed-over values are applied.
		this.initView();
		this.loadData();
		// Values handed over through PrefsStore are read once and then blanked, so a later resume
		// does not apply them again; with no code handed over, stockCode keeps the code shown.
		String handedCode = PrefsStore.getString("CODE");
		if (!StringUtils.isEmpty(handedCode)) {
			stockCode = handedCode;
		}
		stockName = PrefsStore.getString("NAME");
		marketCode = PrefsStore.getString("JYSDM");
		// If several markets match, the loop leaves the last match selected.
		if (!StringUtils.isEmpty(marketCode)) {
			for (int i = 0; i < AppContext.getMarketCodes(2).length; i++) {
				if (AppContext.getMarketCodes(2)[i].equals(marketCode)) {
					stockSpinner.setSelection(i);
				}
			}
		}
		// 清空已读取的参数
		PrefsStore.putString("CODE", "");
		PrefsStore.putString("NAME", "");
		PrefsStore.putString("JYSDM", "");
		// Setting codeEdit to stockCode does not make the watcher query again, because the text
		// already equals stockCode; refreshQuota(false) sends the single query with account info.
		if (!StringUtils.isEmpty(handedCode)) {
			codeEdit.setText(stockCode);
			nameEdit.setText(stockName);
			refreshQuota(false);
		}
	}

	/**
	 * stockCode is not cleared, so a later spinner change can still query for the previous code;
	 * clearing codeEdit sends nothing because the watcher needs six characters.
	 */
	public final void resetForm() {
		stockSpinner.setSelection(0);
		termSpinner.setSelection(0);
		settlementSpinner.setSelection(0);
		codeEdit.setText("");
		nameEdit.setText("");
		amountEdit.setText("");
		rateEdit.setText("");
		extraEdit.setText("");
		amountEdit.setText("");
	}

	@Override
	protected final void confirmExit() {
		// Only "确定" has a listener; "取消" just closes the prompt.
		AdviserUtil.beforeAction();
		// 弹出退出确认框
		DialogUtil.showDialog(this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消", new RqExitClickListener(this),

				null);
	}

	/** A changed choice asks for the quota again. */
	static final class RqAccountSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqAccountSelectedListener(JY_ZRTJR_YDRQSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Skipped until a code is known, because a quota query without a code is not sent from
			// this form.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.refreshQuota(false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A changed choice asks for the quota again. */
	static final class RqTermSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqTermSelectedListener(JY_ZRTJR_YDRQSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Same rule as the account listener: no query until stockCode is set.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.refreshQuota(false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A changed choice asks for the quota again. */
	static final class RqStartDateSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqStartDateSelectedListener(JY_ZRTJR_YDRQSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Same rule: a settlement change queries only once a code is known.
			if (!StringUtils.isEmpty(activity.stockCode)) {
				activity.refreshQuota(false);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}


	/** The quota of the term (name, code, market, lendable quantity, lendable amount, rate) fills the reference fields. */
	static final class RqQuotaListener extends ZrtReply<JY_ZRTJR_YDRQSQActivity> {
		RqQuotaListener(Activity activity, JY_ZRTJR_YDRQSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Counted before the row check, so an empty reply raises both counters and leaves the
			// fields unchanged.
			owner.quotaRequests++;
			if (reply.rows().length == 0) {
				owner.quotaFailures++;
				return;
			}
			// Only the first row is read; this form puts column 3 into extraEdit, while the
			// financing form uses column 4.
			String[] row = reply.rows()[0];
			owner.nameEdit.setText(row[0]);
			owner.stockName = row[0];
			// Can move the account spinner, which sends one more query; see selectAccountByMarket.
			selectAccountByMarket(owner, row[2]);
			owner.rateEdit.setText(row[5]);
			owner.extraEdit.setText(row[3]);
		}
	}

	/** "确定" sends the application that waits in pendingRequest. */
	static final class RqConfirmClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqConfirmClickListener(JY_ZRTJR_YDRQSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendPendingRequest(activity);
		}
	}

	/** "取消" drops it. */
	static final class RqCancelClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqCancelClickListener(JY_ZRTJR_YDRQSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			clearPendingRequest(activity);
		}
	}

	/** An accepted application shows its entrust number. */
	static final class RqSubmitListener extends ZrtReply<JY_ZRTJR_YDRQSQActivity> {
		RqSubmitListener(Activity activity, JY_ZRTJR_YDRQSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Only the quantity is cleared, so the account, code, term and rate stay filled for
			// another application.
			clearPendingRequest(owner);
			DialogUtil.showDialog(activity, "提示", "申请已提交，委托编号：" + reply.entrustNo, "确定", null, null, null);
			owner.amountEdit.setText("");
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RqExitClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqExitClickListener(JY_ZRTJR_YDRQSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before finishing the screen.
			AppContext.logout();
			activity.finish();
		}
	}

	/** A whole code (six digits) asks for its quota. */
	static final class RqCodeWatcher implements TextWatcher {
		private final JY_ZRTJR_YDRQSQActivity activity;

		RqCodeWatcher(JY_ZRTJR_YDRQSQActivity activity) {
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
			// Example: typing "60051" sends nothing, and "600519" sets stockCode and queries once.
			// Deleting a digit leaves stockCode as it was, and retyping the same code sends no
			// second query.
			if (s.length() == 6 && !s.toString().equals(activity.stockCode)) {
				activity.stockCode = s.toString();
				activity.refreshQuota(false);
			}
		}
	}
}
