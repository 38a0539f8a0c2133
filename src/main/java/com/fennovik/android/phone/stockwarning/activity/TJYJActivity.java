/*
 * Form for adding warnings on one stock. On resume it reads the stock code, market id and stock
 * type from SessionData. For an index (market type 1) it relabels units and hides indexLayout,
 * then requests a quote ("hqzx") to show the name, last price and change. The "完成" button runs
 * checkConditions, then sendConditions, which packs the ticked conditions into parallel arrays.
 * submitWarnings sends them through WarningService with mode 1. TjyjRequestListener handles both
 * the quote and the warning reply; a successful reply closes the form.
 */
package com.fennovik.android.phone.stockwarning.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SessionData;
import com.fennovik.android.phone.activity.HQListActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.StockRequestSender;
import com.fennovik.android.phone.service.WarningService;
import com.fennovik.base.util.ArithUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.MarketUtils;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.protocol.warning.WarningQueryMsg;

import custom.android.widget.ToastUtil;

public class TJYJActivity extends KdsBaseActivity {

	public TJYJActivity() {
		// Page number 5300, which GPYJActivity's add button navigates to.
		currentIndex = 5300;
		hideHeader();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.activity_tjyj;
	}

	/**
	 * Built with the instance and shared by the quote request and the warning submission.
	 */
	private TjyjRequestListener requestCallback = new TjyjRequestListener(this,
			this);

	@Override
	protected final void onPopupReady(CallbackRegistry sender) {
		sender.setListener(new TjyjPopupListener(this, sender));
	}

	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated once and reused on later calls.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.title_bar,
					(ViewGroup) getWindow().getDecorView(), false);
			TextView tv_title = (TextView) contentView.findViewById(R.id.title_text);
			Button bt_menu = (Button) contentView.findViewById(R.id.title_back_button);
			tv_title.setText("添加预警");
			Button bt_opt = (Button) contentView.findViewById(R.id.title_right_button);
			bt_opt.setText("完成");
			bt_opt.setVisibility(TextView.VISIBLE);
			// One listener serves both buttons and tells them apart by view id.
			bt_menu.setOnClickListener(clickListener);
			bt_opt.setOnClickListener(clickListener);
		}
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// These views are read by checkConditions, sendConditions, the focus listener and the
		// quote reply, so they must be bound before any of those run.
		conditionLabel1 = (TextView) findViewById(R.id.tv_condition_1);
		conditionLabel2 = (TextView) findViewById(R.id.tv_condition_2);
		conditionLabel3 = (TextView) findViewById(R.id.tv_condition_3);
		conditionLabel4 = (TextView) findViewById(R.id.tv_condition_4);
		conditionLabel5 = (TextView) findViewById(R.id.tv_condition_5);
		hintLabel1 = (TextView) findViewById(R.id.tv_hint_1);
		hintLabel2 = (TextView) findViewById(R.id.tv_hint_2);
		priceUpCheck = (CheckBox) findViewById(R.id.cb_price_up);
		priceDownCheck = (CheckBox) findViewById(R.id.cb_price_down);
		changeUpCheck = (CheckBox) findViewById(R.id.cb_change_up);
		changeDownCheck = (CheckBox) findViewById(R.id.cb_change_down);
		turnoverCheck = (CheckBox) findViewById(R.id.cb_turnover);
		priceUpInput = (EditText) findViewById(R.id.et_price_up);
		priceDownInput = (EditText) findViewById(R.id.et_price_down);
		changeUpInput = (EditText) findViewById(R.id.et_change_up);
		changeDownInput = (EditText) findViewById(R.id.et_change_down);
		priceUnitLabel = (TextView) findViewById(R.id.tv_price_unit);
		volumeUnitLabel = (TextView) findViewById(R.id.tv_volume_unit);
		upLabel = (TextView) findViewById(R.id.tv_up_label);
		downLabel = (TextView) findViewById(R.id.tv_down_label);
		indexLayout = (LinearLayout) findViewById(R.id.ll_index);
		// Turnover has no input box, so only these four fields tick their box on focus.
		priceUpInput.setOnFocusChangeListener(focusListener);
		priceDownInput.setOnFocusChangeListener(focusListener);
		changeUpInput.setOnFocusChangeListener(focusListener);
		changeDownInput.setOnFocusChangeListener(focusListener);
	}

	@Override
	protected final void refreshData() {
		String[] menuItemNames = { "最近浏览", "综合排名", "资讯中心", "设置" };
		int[] menuItemIcons = { R.drawable.fC, R.drawable.fB, R.drawable.fD,
				R.drawable.fy, };
		MenuManager.getInstance().setMenuItems(menuItemNames, menuItemIcons);
	}

	private View.OnClickListener clickListener = new TjyjClickListener(this);

	private View.OnFocusChangeListener focusListener = new TjyjFocusChangeListener(this);

	/**
	 * Holds the latest quote reply.
	 */
	HQZXProtocol resultHandler;

	/**
	 * Market type from MarketUtils; 1 is handled as an index throughout this form.
	 */
	int marketType;

	short marketId;

	private TextView priceUnitLabel;

	@Override
	protected void onResume() {
		super.onResume();
		// With no stock code in the session, no quote is requested and tagName and marketId keep
		// whatever they held before.
		boolean flag = StringUtils.isEmpty(SessionData.params.getString("HQ_STOCKCODE"));
		if (!flag) {
			// Every condition built in sendConditions is tied to this code.
			tagName = SessionData.params.getString("HQ_STOCKCODE");
			marketId = SessionData.params.getShort("HQ_MARKETID");
			marketType = MarketUtils.getMarketType(
					SessionData.params.getShort("HQ_MARKETID"),
					SessionData.params.getShort("HQ_STOCKTYPE"));
			// 指数只按点位预警
			if (marketType == 1) {
				// The labels are only changed for an index; nothing sets them back for a later
				// stock.
				priceUnitLabel.setText("点");
				volumeUnitLabel.setText("点");
				upLabel.setText("指数上涨到");
				downLabel.setText("指数下跌到");
				// GONE, so the block is taken out of the layout, not just made invisible.
				indexLayout.setVisibility(View.GONE);
			}
			short hqMarketId = SessionData.params.getShort("HQ_MARKETID");
			// Dismissed in TjyjRequestListener.onShowStatus.
			showLoading(this);
			// The market id is sent as its decimal text.
			StockRequestSender.send(tagName, 1, (byte) 0,
					0, hqMarketId + "", requestCallback,
					"hqzx");
		}
	}

	private TextView volumeUnitLabel;

	private TextView upLabel;

	private TextView downLabel;

	private LinearLayout indexLayout;

	int selectedCount;

	CheckBox priceUpCheck;

	CheckBox priceDownCheck;

	CheckBox changeUpCheck;

	CheckBox changeDownCheck;

	CheckBox turnoverCheck;

	EditText priceUpInput;

	EditText priceDownInput;

	EditText changeUpInput;

	EditText changeDownInput;

	TextView conditionLabel1;

	TextView conditionLabel2;

	TextView conditionLabel3;

	TextView conditionLabel4;

	TextView conditionLabel5;

	TextView hintLabel1;

	TextView hintLabel2;

	/**
	 * Set to the warning reply just before the form closes.
	 */
	WarningQueryMsg requestA;

	WarningQueryMsg requestB;

	WarningQueryMsg requestC;

	/**
	 * Same packing as GPYJActivity.queryWarnings, but the service code comes from AppConfig and
	 * the request is sent with mode 1 instead of 2.
	 */
	final void submitWarnings(int count, int[] types,
			short[] operators, int[] fieldIds, String[] stockCodes,
			String[] values, final String[] directions, short[] markets) {
		showLoading(this);
		final String account = AppContext.getAccount();
		// Five entries set to 1 are sent whatever count is.
		final short[] num = new short[5];

		for (int i = 0; i < 5; i++) {
			num[i] = 1;
		}
		WarningService.sendWarningRequest(
				AppConfig.serviceCode,
				"0", account, (short) count, types,
				operators, fieldIds, stockCodes, values,
				directions, num, markets, requestCallback, 1);
	}

	/**
	 * 校验预警条件：至少勾选一项，且勾选项的输入不能为空
	 */
	static boolean checkConditions(TJYJActivity activity) {
		// Checks run in order, and the first failure shows its toast and returns false. Only an
		// empty string counts as empty, so blank spaces pass. Turnover has no input, so being
		// ticked is enough.
		boolean valid = false;
		if (!activity.priceUpCheck.isChecked() && !activity.priceDownCheck.isChecked()
				&& !activity.changeUpCheck.isChecked() && !activity.changeDownCheck.isChecked()
				&& !activity.turnoverCheck.isChecked()) {
			ToastUtil.show(activity, "请您添加预警条件");
		} else if (activity.priceUpCheck.isChecked() && activity.priceUpInput.getText().toString().equals("")) {
			ToastUtil.show(activity, "输入不能为空");
		} else if (activity.priceDownCheck.isChecked() && activity.priceDownInput.getText().toString().equals("")) {
			ToastUtil.show(activity, "输入不能为空");
		} else if (activity.changeUpCheck.isChecked() && activity.changeUpInput.getText().toString().equals("")) {
			ToastUtil.show(activity, "输入不能为空");
		} else if (activity.changeDownCheck.isChecked() && activity.changeDownInput.getText().toString().equals("")) {
			ToastUtil.show(activity, "输入不能为空");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * 把勾选的预警条件组装成数组后提交
	 */
	static void sendConditions(TJYJActivity activity) {
		// count is the number of ticked boxes, 1 to 5 once checkConditions has passed. For
		// example, price-up plus change-down gives 2.
		int count;
		if (activity.priceUpCheck.isChecked()) {
			count = 1;
		} else {
			count = 0;
		}
		if (activity.priceDownCheck.isChecked()) {
			count++;
		}
		if (activity.changeUpCheck.isChecked()) {
			count++;
		}
		if (activity.changeDownCheck.isChecked()) {
			count++;
		}
		if (activity.turnoverCheck.isChecked()) {
			count++;
		}
		int[] types = new int[count];
		short[] operators = new short[count];
		int[] fieldIds = new int[count];
		String[] stockCodes = new String[count];
		String[] values = new String[count];
		String[] directions = new String[count];
		short[] markets = new short[count];
		// index is the next free slot; conditions fill in a fixed order: price up, price down,
		// change up, change down, turnover. With only price-down and turnover ticked, price-down
		// goes in slot 0 and turnover in slot 1.
		int index;
		// 指数与个股使用不同的字段编号
		if (activity.priceUpCheck.isChecked()) {
			types[0] = 0;
			operators[0] = 1;
			if (activity.marketType == 1) {
				fieldIds[0] = 8222;
			} else {
				fieldIds[0] = 8201;
			}
			stockCodes[0] = activity.tagName;
			values[0] = activity.priceUpInput.getText().toString();
			// "1" marks upward and "2" downward; the list screen's conditionOf reads "1" as up.
			directions[0] = "1";
			markets[0] = activity.marketId;
			index = 1;
		} else {
			index = 0;
		}
		if (activity.priceDownCheck.isChecked()) {
			types[index] = 0;
			operators[index] = 1;
			if (activity.marketType == 1) {
				fieldIds[index] = 8222;
			} else {
				fieldIds[index] = 8201;
			}
			stockCodes[index] = activity.tagName;
			values[index] = activity.priceDownInput.getText().toString();
			directions[index] = "2";
			markets[index] = activity.marketId;
			index++;
		}
		if (activity.changeUpCheck.isChecked()) {
			types[index] = 0;
			operators[index] = 1;
			if (activity.marketType == 1) {
				fieldIds[index] = 8223;
			} else {
				fieldIds[index] = 8202;
			}
			stockCodes[index] = activity.tagName;
			// The percent typed is sent multiplied by 100, so 3.5 goes out as 350; the list
			// divides it back. The "" + turns the product into text.
			values[index] = "" + ArithUtil.multiply(activity.changeUpInput.getText().toString(), "100");
			directions[index] = "1";
			markets[index] = activity.marketId;
			index++;
		}
		if (activity.changeDownCheck.isChecked()) {
			types[index] = 0;
			operators[index] = 1;
			if (activity.marketType == 1) {
				fieldIds[index] = 8223;
			} else {
				fieldIds[index] = 8202;
			}
			stockCodes[index] = activity.tagName;
			values[index] = "" + ArithUtil.multiply(activity.changeDownInput.getText().toString(), "100");
			directions[index] = "2";
			markets[index] = activity.marketId;
			index++;
		}
		if (activity.turnoverCheck.isChecked()) {
			types[index] = 0;
			operators[index] = 1;
			// Turnover uses 8207 for both stocks and indices and sets no value or direction, so
			// those two entries stay null.
			fieldIds[index] = 8207;
			stockCodes[index] = activity.tagName;
			// Turnover is always the last slot, so index is not advanced.
			markets[index] = activity.marketId;
		}
		activity.submitWarnings(count, types, operators, fieldIds, stockCodes, values, directions, markets);
	}

	/** Title buttons: the left one leaves, "完成" checks the form and sends the ticked conditions. */
	static final class TjyjClickListener implements View.OnClickListener {
		private final TJYJActivity activity;

		TjyjClickListener(TJYJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the right button submits; any other click on this listener closes the form.
			if (v.getId() == R.id.title_right_button) {
				if (checkConditions(activity)) {
					sendConditions(activity);
				}
			} else {
				activity.finish();
			}
		}
	}

	/** Typing into a condition's box ticks that condition. */
	static final class TjyjFocusChangeListener implements View.OnFocusChangeListener {
		private final TJYJActivity activity;

		TjyjFocusChangeListener(TJYJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus ticks a box; leaving a field never unticks it.
			if (!hasFocus) {
				return;
			}
			// Any view other than the first three inputs maps to change-down; the listener is only
			// attached to the four inputs.
			CheckBox box = v == activity.priceUpInput ? activity.priceUpCheck : v == activity.priceDownInput ? activity.priceDownCheck
					: v == activity.changeUpInput ? activity.changeUpCheck : activity.changeDownCheck;
			box.setChecked(true);
		}
	}

	static final class TjyjPopupListener extends HQListActivity.HQPopupListener {
		TjyjPopupListener(TJYJActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	/** The stock's quote shows beside the form; a set warning closes the form, a refusal shows why. */
	static final class TjyjRequestListener extends RequestCallback<TJYJActivity> {
		TjyjRequestListener(TJYJActivity activity, TJYJActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The quote reply is told apart by its type; every other reply is treated as a warning
			// reply.
			if (ptl instanceof HQZXProtocol) {
				HQZXProtocol p = (HQZXProtocol) ptl;
				owner.resultHandler = p;
				// Only the first entry is shown; a count of zero leaves the hint labels unchanged.
				if (p.resp_wCount > 0) {
					owner.hintLabel1.setText(p.resp_pszName_s[0] + " " + new KFloat(p.resp_nZjcj_s[0]));
					owner.hintLabel2.setText(new KFloat(p.resp_nZdf_s[0]) + "%");
				}
			} else if (ptl.serverErrCode != 0) {
				// On refusal the form stays open so the user can correct it and press "完成" again.
				ToastUtil.show(owner, ptl.serverMsg);
			} else {
				owner.requestA = (WarningQueryMsg) ptl;
				// Closing returns to the list, whose onResume sends the listing query again.
				owner.finish();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs for every status, so the indicator from either request is dismissed.
			owner.dismissLoading();
		}
	}
}
