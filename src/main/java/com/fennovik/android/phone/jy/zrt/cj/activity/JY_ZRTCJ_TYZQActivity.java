/*
 * Holds a form that sends a "wljqr" submit request with type, security code, contract number,
 * date, amount and price. Typing six or more characters into numberEdit sends a "wljcx" query for
 * that contract, and TyzqQueryCallback fills code, quantity and date from the first row of the
 * reply. onResume empties the form, takes the contract values handed over in PrefsStore, clears
 * them there so they apply only once, and rebinds the views with loadData.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.jy.zrt.ZrtReply;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.trade.DetailRequest;
import com.fennovik.common.protocol.trade.SubmitParams;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.state.StateSync;
import custom.android.widget.ToastUtil;

public class JY_ZRTCJ_TYZQActivity extends JYBaseActivity implements AbsListView.OnScrollListener{

	/**
	 * titles comes from string array K, and initView shows its entry 0.
	 */
	public JY_ZRTCJ_TYZQActivity() {
		currentIndex = 1271;
		titles = ResUtil.getStringArray(R.array.K);
		setBottomEnabled(false);
	}
	
	private Button queryButton;
	private String[] titles;
	Spinner typeSpinner;
	EditText codeEdit;
	EditText numberEdit;
	EditText dateEdit;
	EditText remarkEdit;
	EditText amountEdit;
	EditText priceEdit;
	DetailRequest detailRequest;
	String[] periodOptions = {
			"3",
			"7",
			"14",
			"28",
			"182"
		};
	boolean pendingRefresh;
	private TyzqAmountWatcher amountWatcher;
	

	private String hyBh;//合约编号
	
	private String code;// 证券代码
	private String hyNum;//合约数量
	private String jyDate;//交易日期
	String kcrq;//开仓日期
	
	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText(titles[0]);	
		if (titleRightButton != null) {
			titleRightButton.setText("合约查询");			
		}
	}
	

	
	@Override
	protected void loadData() {
		super.loadData();
		// submitRequest reads getTypeCodes and getTypeValues at the spinner's selected position,
		// so those arrays must line up with these labels entry for entry.
		typeSpinner = (Spinner) findViewById(R.id.oX);
		ArrayAdapter adapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item,
			AppContext.getTypeLabels());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		codeEdit = (EditText) findViewById(R.id.eV);
		codeEdit.setText(code);
		numberEdit = (EditText) findViewById(R.id.eX);
		if(hyBh != null) {
			numberEdit.setText(hyBh);
		}
		// The watcher is made and attached only on the first loadData; later calls find it already
		// set and attach nothing more.
		if (amountWatcher == null) {
			amountWatcher = new TyzqAmountWatcher(this, (byte) 0);
			numberEdit.addTextChangedListener(amountWatcher);
		}
		dateEdit = (EditText) findViewById(R.id.eZ);
		dateEdit.setText(jyDate);
		remarkEdit = (EditText) findViewById(R.id.eY);
		remarkEdit.setText(hyNum);
		amountEdit = (EditText) findViewById(R.id.eW);
		priceEdit = (EditText) findViewById(R.id.fe);
		queryButton = (Button) findViewById(R.id.aT);
		queryButton.setOnClickListener(new TyzqQueryClickListener(this));
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cv;
	}

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		StateSync.syncState();
		PrefsStore.putInt("GO", 1270);
		this.dismissLoading();
	}

	
	
	public void onScroll(AbsListView absListView, int i, int j, int k) {
		
	}
	
	public void onScrollStateChanged(AbsListView absListView, int i) {
		
	}
	
	@Override
	protected void onResume() {
		// clearInputs runs before this resume's loadData, so the edit fields must already be bound
		// by an earlier loadData.
		clearInputs();
		pendingRefresh = false;
		super.onResume();
		hyBh = PrefsStore.getString("JY_ZRTCJ_HYBH");
		code = PrefsStore.getString("JY_ZRTCJ_CODE");
		hyNum = PrefsStore.getString("JY_ZRTCJ_HYNUM");
		jyDate = PrefsStore.getString("JY_ZRTCJ_JYDATE");
		// Clearing the keys right after reading them means a handed-over contract prefills the
		// form once, and a later resume without a new handover starts empty.
		PrefsStore.putString("JY_ZRTCJ_HYBH", "");
		PrefsStore.putString("JY_ZRTCJ_CODE", "");
		PrefsStore.putString("JY_ZRTCJ_HYNUM", "");
		PrefsStore.putString("JY_ZRTCJ_JYDATE", "");
		
		loadData();
	}

	
	@Override
	protected final void onViewAttached(View view) {
		// Clears the adviser cache, stores 1280 under JY_MM and navigates to 1280; the handed-over
		// values are emptied by onResume instead.
		AdviserUtil.clearCache();
		PrefsStore.putInt("JY_MM", 1280);
		navigate(1280, null, -1, true);
	}
	
	/**
	 * Each call sends a new "wljcx" query with only the contract number filled, and its reply goes
	 * to a new TyzqQueryCallback.
	 */
	public final void queryContract(final String code) {
		showLoading(this);
		String account = AppContext.getAccount(1);
		String holder = AppContext.getShareholder(1);
		String session = AppContext.getSession();
		String stockCode = "";
		String contractNo = code;
		String startIndex = "";
		JyRequestSender.sendContractQuery(account, session, stockCode, contractNo,
				startIndex, new TyzqQueryCallback(this, this), "wljcx");
	}
	
	/**
	 * The spinner position picks both the type code and the type value. The five text fields are
	 * sent as read, with no check beyond the click listener's.
	 */
	public final void submitRequest() {
		showLoading(this);
		final String typeCode = AppContext.getTypeCodes()[typeSpinner
				.getSelectedItemPosition()];
		final String typeValue = AppContext.getTypeValues()[typeSpinner
				.getSelectedItemPosition()];
		showLoading(this);
		String holder = AppContext.getShareholder(1);
		String session = AppContext.getSession();
		String stockCode = codeEdit.getText().toString();
		String contractCode = numberEdit.getText().toString();
		String tradeDate = dateEdit.getText().toString();
		String amount = amountEdit.getText().toString();
		String price = priceEdit.getText().toString();
		TyzqSubmitCallback callback = new TyzqSubmitCallback(this, this);
		SubmitParams params = new SubmitParams("wljqr");
		params.typeValue = typeValue;
		params.typeCode = typeCode;
		params.session = session;
		params.stockCode = stockCode;
		params.contractNo = contractCode;
		params.tradeDate = tradeDate;
		params.amount = amount;
		params.price = price;
		HttpRequest request = new HttpRequest("wljqr", RequestMode.normal, params, RequestOptions.create(8), callback);
		RequestManager.getInstance().send(request);
	}
	
	/**
	 * numberEdit keeps its text, so the contract number survives a submit and clearing fires no
	 * new contract query.
	 */
	public final void clearInputs() {
		codeEdit.setText("");
		dateEdit.setText("");
		remarkEdit.setText("");
		amountEdit.setText("");
		priceEdit.setText("");
	}

	/** A contract number (six characters or more) asks for its contract. */
	static final class TyzqAmountWatcher implements TextWatcher {
		private final JY_ZRTCJ_TYZQActivity activity;

		TyzqAmountWatcher(JY_ZRTCJ_TYZQActivity activity, byte unused) {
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
			// Fires on every change while the text has six or more characters, so typing an
			// eight-character number sends three queries.
			if (s.length() >= 6) {
				activity.queryContract(s.toString());
			}
		}
	}

	/** The contract (name, number, code, quantity, term, rate, start, end, interest, status) fills the form. */
	static final class TyzqQueryCallback extends ZrtReply<JY_ZRTCJ_TYZQActivity> {
		TyzqQueryCallback(Activity activity, JY_ZRTCJ_TYZQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// An empty reply leaves the form as it was. Only the first row is used, and its column
			// 6 goes both into the date field and into kcrq.
			if (reply.rows().length == 0) {
				return;
			}
			String[] row = reply.rows()[0];
			owner.codeEdit.setText(row[2]);
			owner.remarkEdit.setText(row[3]);
			owner.dateEdit.setText(row[6]);
			owner.kcrq = row[6];
		}
	}

	/** The confirm button sends the form once the contract and the amount are given. */
	static final class TyzqQueryClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_TYZQActivity activity;

		TyzqQueryClickListener(JY_ZRTCJ_TYZQActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the contract number and the amount are required; the other fields may be empty
			// when sent.
			if (activity.numberEdit.getText().length() == 0 || activity.amountEdit.getText().length() == 0) {
				ToastUtil.show(activity, "请输入合约编号和数量");
				return;
			}
			activity.submitRequest();
		}
	}

	/** An accepted request is told, and the form empties. */
	static final class TyzqSubmitCallback extends ZrtReply<JY_ZRTCJ_TYZQActivity> {
		TyzqSubmitCallback(Activity activity, JY_ZRTCJ_TYZQActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Shows the entrust number from the reply, then clears the form.
			DialogUtil.showConfirm(activity, "提示", "申请已提交，委托编号：" + reply.entrustNo, "确定",
					null, null, null);
			owner.clearInputs();
		}
	}
}
