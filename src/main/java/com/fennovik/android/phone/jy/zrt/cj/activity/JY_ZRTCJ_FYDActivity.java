/*
 * Collects a securities lending order: a six-digit code, an account, a term in days and a
 * quantity. Each time the code field reaches six characters a "CJ" query runs, and its first row
 * gives the security name, picks the account whose market matches and puts the lendable quantity
 * in the count hint. The confirm button checks the form, shows a confirmation dialog and, if
 * approved, sends the order through JyRequestSender.sendEntrust. stockCode and stockName are
 * shared by the watcher, the query reply and the confirm check. Because the name is set only by a
 * reply, the order cannot be confirmed before a lookup succeeds.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.AppData;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.jy.zrt.ZrtReply;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.util.UiState;
import custom.android.widget.ToastUtil;

public class JY_ZRTCJ_FYDActivity extends JYBaseActivity implements
		OnScrollListener {
	/**
	 * Term choices in days. The days spinner's position indexes this array both for the dialog
	 * text and for the submitted order, so the two always agree.
	 */
	String[] dayOptions = new String[] { "3", "7", "14", "28", "182" };
	EditText codeEdit;
	Spinner accountSpinner;
	Spinner daysSpinner;
	String stockCode;
	String stockName;
	EditText priceEdit;
	EditText countEdit;
	Button confirmButton;

	private String[] titles;

	public JY_ZRTCJ_FYDActivity() {
		currentIndex = 1271;
		titles = ResourceHelper.getStringArray(R.array.K);
		setBottomEnabled(false);
	}

	/**
	 * 选中与市场代码匹配的账户，当前账户不匹配且找不到匹配时选第一个
	 */
	static void selectAccountByMarket(JY_ZRTCJ_FYDActivity activity, String market) {
		// Expects getMarketCodes to be in the same order as the spinner's labels. Example with
		// markets {"A","B"}, spinner on 0 and market "B": the loop finds index 1 and the spinner
		// moves there. If no entry matches, found stays 0 and the first account is chosen. When
		// the array is null or empty, the selection is left as it is.
		int position = activity.accountSpinner.getSelectedItemPosition();
		String[] markets = AppContext.getMarketCodes();
		if (markets != null && markets.length != 0) {
			if (!market.equals(markets[position])) {
				int found = 0;
				for (int index = 0; index < markets.length; index++) {
					if (market.equals(markets[index])) {
						found = index;
						break;
					}
				}
				position = found;
			}
			// Only calls setSelection when the position actually changes.
			if (activity.accountSpinner.getSelectedItemPosition() != position) {
				activity.accountSpinner.setSelection(position);
				activity.accountSpinner.invalidate();
			}
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cs;
	}

	@Override
	protected final void onViewAttached(View backview) {
		AdviserUtil.resetState();
		// 1272 is the currentIndex of JY_ZRTCJ_CCCXActivity, the holdings table.
		navigate(1272, null, -1, true);
	}

	@Override
	public final void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText(titles[0]);
		if (null != titleRightButton) {
			titleRightButton.setText("普通持仓");
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.accountSpinner = (Spinner) this.findViewById(R.id.oX);
		ArrayAdapter accountAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, AppContext.getAccountLabels());
		accountAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(accountAdapter);

		this.codeEdit = (EditText) this.findViewById(R.id.eV);
		// loadData runs again from onResume. Removing the watcher before adding it keeps exactly
		// one attached. When an earlier call has already attached it, the setText above fires it
		// for the saved code.
		codeEdit.setText(savedCode);
		codeEdit.removeTextChangedListener(codeWatcher);
		codeEdit.addTextChangedListener(codeWatcher);

		this.daysSpinner = (Spinner) this.findViewById(R.id.oW);
		ArrayAdapter daysAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, dayOptions);
		daysAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		daysSpinner.setAdapter(daysAdapter);

		this.priceEdit = (EditText) this.findViewById(R.id.fa);
		this.countEdit = (EditText) this.findViewById(R.id.fb);
		this.confirmButton = (Button) this.findViewById(R.id.aT);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		UiState.reset();
		AppData.prefsStore.putInt("GO", 1270);
		dismissLoading();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private String savedCode;
	private String maxNum;
	private final CodeTextWatcher codeWatcher = new CodeTextWatcher(this, (byte) 0);

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the field first (which fires the watcher once it is attached) resets stockCode
		// and stockName before the passed-in code is applied.
		codeEdit.setText("");
		// 读取传入的股票代码和最大数量后清除
		savedCode = AppData.prefsStore.getString("JY_ZRTCJ_CODE");
		maxNum = AppData.prefsStore.getString("JY_ZRTCJ_MAXNUM");
		
		// The passed-in values are cleared so that they are applied only once and do not refill
		// the form on a later resume.
		AppData.prefsStore.putString("JY_ZRTCJ_CODE","");
		AppData.prefsStore.putString("JY_ZRTCJ_MAXNUM","");
		this.loadData();

	}

	/**
	 * 查询异步返回记录表
	 */
	public final void queryRecords() {
		// Always asks for page 0 with the current stockCode. The reply goes to a new
		// RecordsQueryListener.
		showLoading(this);
		int pageIndex = 0;
		JyRequestSender.sendQuery("CJ", "", "", AppContext.getAccountNumber(1),
				AppContext.getStockholderCode(1), this.stockCode, "", AppContext.getSessionKey(), AppContext.getUkey(),
				"0", "", pageIndex, new RecordsQueryListener(this, this));

	}

	public final void submitConfirm() {
		showLoading(this);
		// The account number and the market code are both taken at the account spinner's position,
		// so getAccountNumbers and getMarketCodes must be in the same order as the labels. The
		// stockholder code always comes from index 1, whatever account is selected.
		String szhm = AppContext.getAccountNumbers()[accountSpinner.getSelectedItemPosition()];
		String jys = AppContext.getMarketCodes()[accountSpinner
				.getSelectedItemPosition()];
		String count = countEdit.getText().toString();

		String gddm = AppContext.getStockholderCode(1);
		String dm = this.stockCode;
		AppConfig.getInstance();
		AppConfig.getInstance();
		String ldze = "";
		String sessionKey = AppContext.getSessionKey();
		String ukey = AppContext.getUkey();
		String jymm = "";
		String ldts = "";
		// Uses the same index lookup as the confirmation dialog, so the term sent matches the term
		// the user approved.
		String days = dayOptions[daysSpinner.getSelectedItemPosition()];
		String fbfs = "";
		JyRequestSender.sendEntrust(jys, szhm, gddm, "CJ", dm, count, ldts,
				sessionKey, ukey, jymm, ldze, days, fbfs, new SubmitListener(this, this), "wtqr",
				2);
	}

	/** A whole code (six digits) asks for its lendable quantity. */
	static final class CodeTextWatcher implements TextWatcher {
		private final JY_ZRTCJ_FYDActivity activity;

		CodeTextWatcher(JY_ZRTCJ_FYDActivity activity, byte unused) {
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
			// Every edit drops the name, so a confirm always needs a lookup for the current text.
			activity.stockName = null;
			// Only an exact length of six starts a lookup. For example, "600000" sends a query,
			// while "60000" or "6000001" set stockCode to null.
			if (s.length() == 6) {
				activity.stockCode = s.toString();
				activity.queryRecords();
			} else {
				activity.stockCode = null;
			}
		}
	}

	/** The code's holding (name, code, market, quantity, lendable): its account is chosen and the lendable quantity shown. */
	static final class RecordsQueryListener extends ZrtReply<JY_ZRTCJ_FYDActivity> {
		RecordsQueryListener(Activity activity, JY_ZRTCJ_FYDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// With no rows, stockName stays null, so ConfirmClickListener keeps rejecting the
			// order.
			if (reply.rows().length == 0) {
				ToastUtil.show(activity, "无可出借的证券");
				return;
			}
			// Only the first returned row is used.
			String[] row = reply.rows()[0];
			owner.stockName = row[0];
			selectAccountByMarket(owner, row[2]);
			owner.countEdit.setHint("最多可出借" + row[4]);
		}
	}

	/** The confirm button: a filled form is asked to be confirmed, then sent. */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_FYDActivity activity;

		ConfirmClickListener(JY_ZRTCJ_FYDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// stockName is set only by a successful lookup reply, so this check also covers a code
			// that matched nothing.
			if (activity.stockCode == null || activity.stockName == null) {
				ToastUtil.show(activity, "请输入出借证券代码");
				return;
			}
			// The count must only be non-blank after trimming; nothing here checks it against the
			// lendable hint.
			if (activity.countEdit.getText().toString().trim().length() == 0) {
				ToastUtil.show(activity, "请输入出借数量");
				return;
			}
			String days = activity.dayOptions[activity.daysSpinner.getSelectedItemPosition()];
			DialogUtil.showConfirm(activity, "出借申报确认", "证券：" + activity.stockName + "("
					+ activity.stockCode + ")\n出借数量：" + activity.countEdit.getText() + "\n出借期限：" + days + "天\n您确定出借吗？", "确定",
					"取消", new SubmitConfirmListener(activity), null);
		}
	}

	static final class SubmitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTCJ_FYDActivity activity;

		SubmitConfirmListener(JY_ZRTCJ_FYDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button gets a listener, so cancelling the dialog sends nothing.
			activity.submitConfirm();
		}
	}

	/** An accepted lend order shows its application number; the form empties. */
	static final class SubmitListener extends ZrtReply<JY_ZRTCJ_FYDActivity> {
		SubmitListener(Activity activity, JY_ZRTCJ_FYDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			DialogUtil.showConfirm(activity, "提示", "出借申报已提交，申报编号：" + reply.entrustNo, "确定",
					null, null, null);
			// Clearing the code fires the watcher, which nulls stockCode and stockName, so another
			// order needs a fresh lookup.
			owner.codeEdit.setText("");
			owner.countEdit.setText("");
		}
	}
}
