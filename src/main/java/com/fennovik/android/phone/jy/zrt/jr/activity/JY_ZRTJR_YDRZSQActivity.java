/*
 * Runs a form for an agreed financing application: shareholder account, term of 7, 14 or 28 days,
 * settlement mode and an amount in yuan, with no stock code. Every resume and every spinner
 * selection sends a quota query of type "JZ", and its first row fills the rate and extra fields.
 * Submitting builds a TradeMsg into pendingRequest behind a confirmation dialog; "确定" sends it,
 * and the reply clears it and the amount. refreshQuota reads all three spinners, so loadData must
 * have found them before onResume or any listener calls it.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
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
 * 约定式融资申请
 */
public class JY_ZRTJR_YDRZSQActivity extends JYBaseActivity implements
		View.OnClickListener {
	/**
	 * Its position indexes the account codes, market codes and shareholder labels from AppContext
	 * together.
	 */
	public Spinner stockSpinner;
	public Spinner termSpinner;
	public Spinner settlementSpinner;
	public EditText rateEdit;
	public EditText extraEdit;
	public EditText amountEdit;
	public Button submitButton;
	public String termValue;

	/**
	 * Position 0 sends "7" in both the query and the request.
	 */
	public String[] termDays = { "7", "14", "28" };
	/**
	 * Display text only; the position is sent as "0" or "1".
	 */
	public String[] settlementModes = { "T+0", "T+1" };

	private int defaultYear = 2012;
	private int defaultPeriod = 2;
	private int defaultDays = 14;

	public JY_ZRTJR_YDRZSQActivity() {
		currentIndex = 1283;
		setBottomEnabled(false);
	}

	/**
	 * Sends the request built by onClick; RzSubmitListener handles the reply.
	 */
	static void sendPendingRequest(JY_ZRTJR_YDRZSQActivity activity) {
		showLoadingDialog(activity);
		JyRequestSender.sendTradeRequest(activity.pendingRequest,
				new RzSubmitListener(activity, activity));
	}

	/**
	 * Returns null in every case.
	 */
	static TradeMsg clearPendingRequest(JY_ZRTJR_YDRZSQActivity activity) {
		activity.pendingRequest = null;
		return null;
	}

	/**
	 * With returnFlag set, onPause writes -1 to "GO" instead of 1281.
	 */
	static boolean setReturnFlag(JY_ZRTJR_YDRZSQActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_ydrzsq;
	}

	@Override
	protected final void initView() {
		super.initView();
		// The first title of the array; the right title button is hidden when the layout has one.
		toggleButton.setText(ResUtil.getStringArray(R.array.zrt_jr_apply_titles)[0]);
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		/* 填充表单字段定义 */
		// 股东账号;
		stockSpinner = (Spinner) findViewById(R.id.sp_shareholder);
		if (stockSpinner != null) {

			String[] stockItems = AppContext.getShareholderLabels();

			if (stockItems == null) {
				stockItems = new String[] {};
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(JY_ZRTJR_YDRZSQActivity.this,
					android.R.layout.simple_spinner_item, stockItems);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stockSpinner.setAdapter(adapter);
		}
		// Unlike the borrowing form, these listeners query on every selection event, with no code
		// to wait for.
		stockSpinner.setOnItemSelectedListener(new RzAccountSelectedListener(this));
		// 期限
		termSpinner = (Spinner) findViewById(R.id.sp_term);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(JY_ZRTJR_YDRZSQActivity.this,
				android.R.layout.simple_spinner_item, termDays);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(adapter);
		termSpinner.setOnItemSelectedListener(new RzTermSelectedListener(this));
		// 开始日期
		settlementSpinner = (Spinner) findViewById(R.id.sp_start_date);
		ArrayAdapter<String> adapterDT = new ArrayAdapter<String>(JY_ZRTJR_YDRZSQActivity.this,
				android.R.layout.simple_spinner_item, settlementModes);
		adapterDT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		settlementSpinner.setAdapter(adapterDT);
		settlementSpinner.setOnItemSelectedListener(new RzStartDateSelectedListener(this));
		// 参考利率
		rateEdit = (EditText) findViewById(R.id.et_rate);
		extraEdit = (EditText) findViewById(R.id.et_finance_extra);
		// 借入金额
		amountEdit = (EditText) findViewById(R.id.et_borrow_amount);
		// 提交
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected final void requireLogin() {
		return;
	}

	@Override
	public void onClick(View v) {
		// Runs for every click, before the id check.
		AdviserUtil.beforeAction();
		int id = v.getId();

		if (id == submitButton.getId()) {

			// Only the amount is validated, after trimming; the request carries type "JZ" and an
			// empty code.
			String amount = amountEdit.getText().toString().trim();

			// 借入金额
			if (StringUtils.isEmpty(amount)) {	
				ToastUtil.show(this, "借入金额不能为空");
				return;
			}

			final int position = stockSpinner.getSelectedItemPosition();
			final boolean noAccounts = AppContext.getAccountCodes() == null;
			String gdlb = noAccounts ? "" : AppContext.getAccountCodes()[position];

			// The market and account come from the same spinner position, or are empty when there
			// are no account codes.
			pendingRequest = TradeMsgFactory.create(noAccounts ? "" : AppContext.getMarketCodes(2)[position], gdlb,AppContext.getCustomerField(2), "JZ", "",
					amount, "", AppConfig.getClientInfo(), AppConfig
							.getClientInfo(), AppContext
							.getCustomerNo(), AppContext
							.getBranchCode(), "", "", String.valueOf(
							termDays[termSpinner.getSelectedItemPosition()]),
							"", "", "", "", "", "", String
									.valueOf(settlementSpinner
											.getSelectedItemPosition()), "",
					"", "jy_wtqr");

			// The amount is shown with "元" and the term with "天"; for example, term position 1
			// shows "14天".
			showConfirmDialog("约定融资借入申请确认", String
					.format(
							"股东代码：%s\n借入期限：%s\n参考利率：%s\n开始日期：%s\n借入金额：%s\n您确定委托此单吗？",
							noAccounts ? "" : AppContext.getShareholderLabels()[position], 
							termDays[termSpinner
									.getSelectedItemPosition()]+"天", rateEdit
									.getText().toString().trim()
									+ "年", settlementModes[settlementSpinner
									.getSelectedItemPosition()], amountEdit
									.getText().toString().trim() + "元"),
					"确定", "取消", new RzConfirmClickListener(this),
					new RzCancelClickListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ToastUtil.cancel();
		// The value written to "GO" depends on whether setReturnFlag ran.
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
		this.initView();
		// Queries on every resume, without waiting for a selection change.
		this.refreshQuota();
	}

	/**
	 * pendingRequest holds the application between onClick and the dialog's answer; the counters
	 * record quota replies and empty ones.
	 */
	TradeMsg pendingRequest = null;
	int quotaRequests = 0;
	int quotaRetries = 0;
	int quotaFailures = 0;

	/**
	 * Sends account and market whenever account codes exist, and empty strings otherwise.
	 */
	public final void refreshQuota() {
		showLoadingDialog(JY_ZRTJR_YDRZSQActivity.this);
		String gdlb = "", gddm = "";

		if (AppContext.getAccountCodes() == null) {
			gdlb = "";
		} else {
			gdlb = AppContext.getAccountCodes()[stockSpinner
					.getSelectedItemPosition()];
			gddm = AppContext.getMarketCodes(2)[stockSpinner
					.getSelectedItemPosition()];
		}

		termValue = termDays[termSpinner.getSelectedItemPosition()];

		// The stock code slot goes out empty; the reply reaches RzQuotaListener.
		JyRequestSender.sendQuotaQuery(
				gddm,
				gdlb, AppContext.getUserField(2),
				"", "", AppContext.getCustomerNo(), AppContext.getBranchCode(),
				AppContext.getCustomerField(2), "JZ", "0", "", termValue,
				String.valueOf(settlementSpinner.getSelectedItemPosition()),
				"", "", new RzQuotaListener(this,this));
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.beforeAction();
		// 弹出退出确认框
		DialogUtil.showDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
				new RzExitClickListener(this), null);
	}

	/** A changed choice asks for the quota again. */
	static final class RzAccountSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDRZSQActivity activity;

		RzAccountSelectedListener(JY_ZRTJR_YDRZSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Queries on each call, including the one a new adapter's first selection produces.
			activity.refreshQuota();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A changed choice asks for the quota again. */
	static final class RzTermSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDRZSQActivity activity;

		RzTermSelectedListener(JY_ZRTJR_YDRZSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.refreshQuota();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** A changed choice asks for the quota again. */
	static final class RzStartDateSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDRZSQActivity activity;

		RzStartDateSelectedListener(JY_ZRTJR_YDRZSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.refreshQuota();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}


	/** The quota of the term (name, code, market, lendable quantity, lendable amount, rate) fills the reference fields. */
	static final class RzQuotaListener extends ZrtReply<JY_ZRTJR_YDRZSQActivity> {
		RzQuotaListener(Activity activity, JY_ZRTJR_YDRZSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Counted before the row check, so an empty reply raises both counters and changes no
			// field.
			owner.quotaRequests++;
			if (reply.rows().length == 0) {
				owner.quotaFailures++;
				return;
			}
			String[] row = reply.rows()[0];
			// Column 5 is the rate, and column 4 goes to extraEdit; the borrowing form reads
			// column 3 instead.
			owner.rateEdit.setText(row[5]);
			owner.extraEdit.setText(row[4]);
		}
	}

	/** "确定" sends the application that waits in pendingRequest. */
	static final class RzConfirmClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDRZSQActivity activity;

		RzConfirmClickListener(JY_ZRTJR_YDRZSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendPendingRequest(activity);
		}
	}

	/** "取消" drops it. */
	static final class RzCancelClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDRZSQActivity activity;

		RzCancelClickListener(JY_ZRTJR_YDRZSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			clearPendingRequest(activity);
		}
	}

	/** An accepted application shows its entrust number. */
	static final class RzSubmitListener extends ZrtReply<JY_ZRTJR_YDRZSQActivity> {
		RzSubmitListener(Activity activity, JY_ZRTJR_YDRZSQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// The pending request is cleared and the entrust number shown; only the amount field
			// is emptied.
			clearPendingRequest(owner);
			DialogUtil.showDialog(activity, "提示", "申请已提交，委托编号：" + reply.entrustNo, "确定", null, null, null);
			owner.amountEdit.setText("");
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RzExitClickListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDRZSQActivity activity;

		RzExitClickListener(JY_ZRTJR_YDRZSQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before finishing the screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
