/*
 * Shows an account's asset figures for the currency picked in a spinner, either as five text rows
 * or as a summary view, and refreshes them from the trade server. loadData finds the views, fills
 * the spinner, checks the list radio button and sends the asset query. StockRefreshRunnable stores
 * the answer in dataSource and shows the entry at the spinner's position. A later spinner change
 * shows another entry of that same answer without a new query. showCurrencyData fills both the
 * text views and summaryView from one entry, and onResume repeats the query and resets the spinner
 * to its first entry.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.view.ColorConfig;
import com.fennovik.android.phone.view.SummaryView;
import com.fennovik.common.android.base.ResourceStrings;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CurrencyData;

public class JYZCCXActivity extends JYQueryActivity {

	LinearLayout containerLayout;
	LinearLayout detailLayout;
	SummaryView summaryView;

	private AdapterView.OnItemSelectedListener itemSelectedListener = new ItemListAdapter(
			this);

	/**
	 * The spinner position chosen among these labels is used directly as the index into the
	 * CurrencyData arrays, so the answer's arrays must follow the same order.
	 */
	String[] currencyNames = new String[] { "人民币", "港币", "美元" };
	String[] currencyCodes = new String[] { "0", "1", "2" };
	
	Spinner currencySpinner;
	/**
	 * Last accepted asset answer; null until the first one arrives, and showCurrencyData does
	 * nothing while it is null.
	 */
	CurrencyData dataSource;
	TextView nameText;
	TextView priceText;
	TextView volumeText;
	TextView amountText;
	TextView changeText;
	int selectedIndex;
	boolean searching = false;

	int rowLimit;
	int rowCount5;

	/**
	 * Set when an entry has been shown and cleared on a refused answer; summaryView receives it
	 * together with the values.
	 */
	boolean dataLoaded = false;

	public JYZCCXActivity() {
		this.currentIndex = 1010;
	}

	/**
	 * 显示指定下标的数据，并按正负设置变动值颜色
	 */
	static void showCurrencyData(JYZCCXActivity activity, int index) {
		// Before the first answer a selection shows nothing; index must be valid in all five
		// arrays of the answer.
		if (activity.dataSource != null) {
			activity.nameText.setText(activity.dataSource.names[index]);
			activity.priceText.setText(activity.dataSource.prices[index]);
			activity.volumeText.setText(activity.dataSource.volumes[index]);
			activity.amountText.setText(activity.dataSource.amounts[index]);
			activity.changeText.setText(activity.dataSource.changes[index]);
			// A leading "-" gives the fall colour, and any text other than exactly "0", "0.00" or
			// "0.0" gives the rise colour; those three give black, e.g. "-0.52" falls, "1.30"
			// rises, "0.00" stays black.
			if (activity.dataSource.changes[index].startsWith("-")) {
				activity.changeText.setTextColor(ColorConfig.FALL_COLOR);
			} else if (!activity.dataSource.changes[index].equals("0")
					&& !activity.dataSource.changes[index].equals("0.00")
					&& !activity.dataSource.changes[index].equals("0.0")) {
				activity.changeText.setTextColor(ColorConfig.RISE_COLOR);
			} else {
				activity.changeText.setTextColor(Color.BLACK);
			}
			// The flag is set before setValues so the summary view is handed true.
			activity.dataLoaded = true;
			activity.summaryView.setValues(activity.dataLoaded,
					activity.dataSource.names[index],
					activity.dataSource.prices[index],
					activity.dataSource.volumes[index],
					activity.dataSource.amounts[index],
					activity.dataSource.changes[index]);
		}
	}

	/**
	 * Puts "0" in the five text views but leaves dataSource, the change colour and summaryView as
	 * they were.
	 */
	static void clearData(JYZCCXActivity activity) {
		activity.nameText.setText("0");
		activity.priceText.setText("0");
		activity.volumeText.setText("0");
		activity.amountText.setText("0");
		activity.changeText.setText("0");
	}

	/**
	 * The result is always false and the caller ignores it.
	 */
	static boolean resetDataLoaded(JYZCCXActivity activity) {
		activity.dataLoaded = false;
		return false;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.title = DataProvider.getMenuTitle(4);
		this.toggleButton.setText(this.title + " \u25bc");

		boolean plainTitle = ResourceStrings.getString(R.string.bC).equals("0");
		if (plainTitle) {
			this.toggleButton.setText(this.title);
		}
		syncSelectedIndex();
		// The right button's text is set only when the button is non-null.
		if (this.titleRightButton != null) {
			this.titleRightButton.setText(ResourceStrings.getString(R.string.L));
		}

		this.setTitleView(this.titleView);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.cU;
	}

	@Override
	protected final void loadData() {

		super.loadData();

		containerLayout = (LinearLayout) findViewById(R.id.lN);

		detailLayout = (LinearLayout) findViewById(R.id.lK);
		// The chart container starts hidden, matching the list radio button checked below.
		detailLayout.setVisibility(View.GONE);

		// Built now, but attached to detailLayout only on the first chart click.
		summaryView = new SummaryView(this);

		currencySpinner = (Spinner) findViewById(R.id.oz);
		nameText = (TextView) findViewById(R.id.kz);
		priceText = (TextView) findViewById(R.id.kx);
		volumeText = (TextView) findViewById(R.id.ky);
		amountText = (TextView) findViewById(R.id.kB);
		changeText = (TextView) findViewById(R.id.kA);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(this.itemSelectedListener);
		// Starts on the first currency; the answer handler reads this position to choose which
		// entry to show.
		currencySpinner.setSelection(0, true);

		RadioButton radioButtonList = (RadioButton) findViewById(R.id.nl);
		RadioButton radioButtonGraph = (RadioButton) findViewById(R.id.nm);

		radioButtonList.setChecked(true);

		requestData();

		radioButtonList.setOnClickListener(new ItemListClickListener(this));
		radioButtonGraph.setOnClickListener(new ItemClickListener(this));

	}

	private void requestData() {
		showLoading(this);
		// Uses account slot 1's id and trade password; the loading indicator stays up until the
		// callback's onShowStatus hides it.
		JyRequestSender.queryAssets(AppContext.getAccountId(1),
				AppContext.getTradePassword(1), new StockRefreshRunnable(this, this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Title and figures are rebuilt and queried again on every resume.
		initView();

		requestData();

		// Back to the first currency, so the next answer shows entry 0 unless the user picks
		// another first.
		currencySpinner.setSelection(0, true);
	}


	/** A currency chosen: its entry is shown. */
	static final class ItemListAdapter implements AdapterView.OnItemSelectedListener {
		private final JYZCCXActivity activity;

		ItemListAdapter(JYZCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Shows that entry of the answer already held, with no new query.
			activity.selectedIndex = position;
			showCurrencyData(activity, position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** "列表": the values as rows. */
	static final class ItemListClickListener implements View.OnClickListener {
		private final JYZCCXActivity activity;

		ItemListClickListener(JYZCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Back to list mode; summaryView stays attached to detailLayout, only hidden.
			activity.containerLayout.setVisibility(View.VISIBLE);
			activity.detailLayout.setVisibility(View.GONE);
		}
	}

	/** "图表": the values as bars. */
	static final class ItemClickListener implements View.OnClickListener {
		private final JYZCCXActivity activity;

		ItemClickListener(JYZCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// getParent() is null only before the first attach, so summaryView is added once;
			// adding a view that already has a parent would throw.
			if (activity.summaryView.getParent() == null) {
				activity.detailLayout.addView(activity.summaryView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			activity.containerLayout.setVisibility(View.GONE);
			activity.detailLayout.setVisibility(View.VISIBLE);
		}
	}

	/** The assets answered: the chosen currency's entry is shown; a refusal leaves the values at 0. */
	static final class StockRefreshRunnable extends RequestCallback<JYZCCXActivity> {
		StockRefreshRunnable(Activity activity, JYZCCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// dataSource is not replaced on refusal, so a later spinner change still shows the
			// previous answer's entry.
			if (FundBaseActivity.refused(owner, ptl)) {
				clearData(owner);
				resetDataLoaded(owner);
				return;
			}
			owner.dataSource = (CurrencyData) ptl;
			// getSelectedItemPosition() returns -1 when nothing is selected; Math.max turns that
			// into entry 0.
			showCurrencyData(owner, Math.max(0, owner.currencySpinner.getSelectedItemPosition()));
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Hides the loading indicator whatever the status value.
			owner.dismissLoading();
		}
	}
}
