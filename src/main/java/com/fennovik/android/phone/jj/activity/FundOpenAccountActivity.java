/*
 * Collects a fund-account opening form and sends it. The constructor loads the option lists from
 * resources, and the fund company codes and names come from stored preferences under CODE and
 * NAME. loadData binds these to five spinners and attaches the submit listener. Choosing position
 * 1 in the type spinner shows and resets the optional sections; any other position hides them. On
 * submit, the selected positions and text fields become request strings, the company code is
 * looked up at the name spinner's position, and the reply's TA account is shown through
 * showOrderResult.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundOpenAccountMsg;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 开户
 */

public class FundOpenAccountActivity extends FundBaseActivity implements
		AdapterView.OnItemSelectedListener {

	protected Spinner nameSpinner;
	protected Spinner typeSpinner;
	protected Spinner riskSpinner;
	protected Spinner dateSpinner;
	protected Spinner genderSpinner;
	protected LinearLayout typeLayout;
	protected LinearLayout nameLayout;
	protected LinearLayout dateLayout;
	protected LinearLayout riskLayout;
	protected LinearLayout genderLayout;
	protected EditText idEdit;
	protected EditText phoneEdit;
	protected EditText addressEdit;
	protected Button submitButton;

	/**
	 * True only while type position 1 has the extra sections shown.
	 */
	boolean hasOptionalFields = false;

	protected OpenAccountListener openCallback = new OpenAccountListener(this, this);
	/**
	 * Parallel to nameArray: the name spinner's position indexes codeArray, so both lists must
	 * have the same length and order.
	 */
	String[] codeArray = PrefsStore
			.getStringArray("CODE");

	private String[] nameArray = PrefsStore
			.getStringArray("NAME");
	private String[] typeItems;
	private String[] riskItems;
	private String[] dateItems;
	private String[] genderItems;
	private String[] addressItems;

	public FundOpenAccountActivity() {
		super();
		currentIndex = 2012;
		// The option lists are fixed resources; addressItems feeds no spinner and is only read by
		// index in submitAccount.
		typeItems = ResourceHelper
				.getStringArray(R.array.cN);
		riskItems = ResourceHelper
				.getStringArray(R.array.cP);
		dateItems = ResourceHelper
				.getStringArray(R.array.cO);
		genderItems = ResourceHelper
				.getStringArray(R.array.cL);
		addressItems = ResourceHelper
				.getStringArray(R.array.cQ);
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.da;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("\u57fa\u91d1\u5f00\u6237");
	}

	@Override
	protected final void onTitleClick(View v) {
		navigate(2000, null, -1, false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		typeLayout = (LinearLayout) findViewById(R.id.kQ);
		nameLayout = (LinearLayout) findViewById(R.id.kU);
		genderLayout = (LinearLayout) findViewById(R.id.kR);
		riskLayout = (LinearLayout) findViewById(R.id.kS);
		dateLayout = (LinearLayout) findViewById(R.id.kT);

		nameSpinner = (Spinner) findViewById(R.id.oJ);
		typeSpinner = (Spinner) findViewById(R.id.oH);
		genderSpinner = (Spinner) findViewById(R.id.oI);
		dateSpinner = (Spinner) findViewById(R.id.oK);
		riskSpinner = (Spinner) findViewById(R.id.oL);

		// Each spinner is bound only when both its view and its list exist.
		if (nameSpinner != null && nameArray != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, nameArray);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			nameSpinner.setAdapter(spinnerArrayAdapter);
		}
		if (typeSpinner != null && typeItems != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, typeItems);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(spinnerArrayAdapter);

			// Only the type spinner reports selections to onItemSelected.
			typeSpinner.setOnItemSelectedListener(this);
		}
		if (genderSpinner != null && genderItems != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, genderItems);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			genderSpinner.setAdapter(spinnerArrayAdapter);
		}
		if (dateSpinner != null && dateItems != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, dateItems);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			dateSpinner.setAdapter(spinnerArrayAdapter);
			// The default validity choice is position 2, which submitAccount sends as "3".
			dateSpinner.setSelection(2);
		}
		if (riskSpinner != null && riskItems != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, riskItems);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			riskSpinner.setAdapter(spinnerArrayAdapter);
		}
		idEdit = (EditText) findViewById(R.id.dJ);
		phoneEdit = (EditText) findViewById(R.id.dK);
		addressEdit = (EditText) findViewById(R.id.dL);
		submitButton = (Button) findViewById(R.id.bX);
		submitButton.setOnClickListener(new OpenAccountClickListener(this));

	}

	@Override
	public final void onBackKey() {
		navigate(2000, null, -1, false);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		System.out.println("parentID:" + parent.getId());
		// The selected item's text turns black; the cast relies on simple_spinner_item being a
		// TextView.
		if (view != null) {
			((TextView) view).setTextColor(Color.BLACK);
		}
		// Only the type spinner changes the layout. Position 1 shows the five sections, sets date
		// to 2 and gender and risk to 0, and clears phone and address; any other position hides
		// the sections without resetting them.
		if (typeSpinner.getId() == parent.getId()) {
			if (position == 1) {
				typeLayout.setVisibility(View.VISIBLE);
				nameLayout.setVisibility(View.VISIBLE);
				genderLayout.setVisibility(View.VISIBLE);
				riskLayout.setVisibility(View.VISIBLE);
				dateLayout.setVisibility(View.VISIBLE);
				dateSpinner.setSelection(2);
				genderSpinner.setSelection(0);
				riskSpinner.setSelection(0);
				phoneEdit.setText("");
				addressEdit.setText("");
				hasOptionalFields = true;
			} else {
				typeLayout.setVisibility(View.GONE);
				nameLayout.setVisibility(View.GONE);
				genderLayout.setVisibility(View.GONE);
				riskLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.GONE);
				hasOptionalFields = false;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public final void submitAccount() {

		showLoadingDialog(this);
		// Positions map to request strings: type and gender are sent as their positions, and
		// validity as its position plus 1, so position 2 gives "3".
		int nameIndex = nameSpinner.getSelectedItemPosition();
		int typeIndex = typeSpinner.getSelectedItemPosition();
		int dateIndex = dateSpinner.getSelectedItemPosition();
		int riskIndex = riskSpinner.getSelectedItemPosition();
		int genderIndex = genderSpinner.getSelectedItemPosition();
		String chzjlx = typeIndex + "";// typeSpinner中选取的下拉项的索引
		String yxqx = (dateIndex + 1) + "";
		String dz = addressItems[riskIndex]
				+ "";
		String xb = genderIndex + "";// genderSpinner中选取的下拉项的索引
		String bhzjh = idEdit.getText().toString();
		String fkljhzh = addressEdit.getText().toString();
		String fkljhzhhh = phoneEdit.getText().toString();
		// The flag is "0" for an empty id field and "1" otherwise.
		String wzjdbh = "".equals(bhzjh) ? "0" : "1";
		String gdh = AppContext.getAccount(1);
		// OpenAccountClickListener has already checked that codeArray exists and a name position
		// is selected.
		String jjdm = codeArray[nameIndex];
		String mm = AppContext.getPassword(1);
		AppGlobals.prepare();
		// The reply goes to openCallback; "fund_jjkh" names the request.
		FundRequests.openFundAccount(gdh, jjdm, wzjdbh,
				mm, bhzjh, chzjlx, dz, yxqx, fkljhzhhh, xb, fkljhzh,
				openCallback,
				"fund_jjkh");
	}

	/** The new fund account; "确定" goes back to the fund home. */
	static final class OpenAccountListener extends RequestCallback<FundOpenAccountActivity> {
		OpenAccountListener(Activity activity, FundOpenAccountActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here; otherwise the reply is cast to FundOpenAccountMsg for
			// its TA account.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showOrderResult(owner, "开户成功，基金账号：" + ((FundOpenAccountMsg) ptl).taAccount);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The loading dialog is dismissed on every status report, success or not.
			owner.dismissLoading();
		}
	}

	/** "开户": sends the form once a company is chosen. */
	static final class OpenAccountClickListener implements View.OnClickListener {
		private final FundOpenAccountActivity activity;

		OpenAccountClickListener(FundOpenAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Submission stops with a toast when no company list is stored or nothing is selected;
			// a spinner reports position -1 when it has no selection, as with an empty list.
			if (activity.codeArray == null || activity.nameSpinner.getSelectedItemPosition() < 0) {
				Toast.makeText(activity, "请先查询基金公司", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.submitAccount();
		}
	}
}
