/*
 * Lists the stock warnings already set for the logged-in account and lets the user pick one or go
 * on to add another. Each onResume builds a fresh adapter, shows a loading indicator and sends a
 * "yjdzcx" listing query. GpyjRequestListener turns the reply into rows and hides the indicator on
 * any status. queryWarnings sends a change through WarningService with mode 2 on the same
 * callback. A reply flagged "yjdz" makes the listener send the listing query again, so the rows
 * reload after a change. The add button goes to page 5300, the page number TJYJActivity sets for
 * itself.
 */
package com.fennovik.android.phone.stockwarning.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.HQListActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.dialog.PopupDialog;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.service.WarningService;
import com.fennovik.android.phone.viewadapter.SWDYCXAdapter;
import com.fennovik.base.util.ArithUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.warning.WarningQueryMsg;

import custom.android.widget.ToastUtil;

public class GPYJActivity extends KdsBaseActivity {

	ListView listView;
	SWDYCXAdapter adapter;

	public GPYJActivity() {
		// Page number of this screen; the add form uses 5300.
		currentIndex = 5301;
		hideHeader();
	}

	/**
	 * Static so the title-bar listener can open the popup menu without holding its own dialog.
	 */
	static void showPopupDialog(GPYJActivity activity) {
		new PopupDialog(activity).show();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.activity_gpyj;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry sender) {
		// Popup menu behaviour is HQListActivity's, unchanged.
		sender.setListener(new GpyjPopupListener(this, sender));
	}

	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated only once and then reused on later calls. The decor view is
		// passed for layout params only (attach is false), and setTitleView places it.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.title_bar,
					(ViewGroup) getWindow().getDecorView(), false);
			TextView tv_title = (TextView) contentView.findViewById(R.id.title_text);
			Button bt_menu = (Button) contentView.findViewById(R.id.title_back_button);
			tv_title.setText("股票预警");
			bt_menu.setOnClickListener(new GpyjTitleLeftClickListener(this));
			Button bt_opt = (Button) contentView.findViewById(R.id.title_right_button);
			bt_opt.setVisibility(TextView.VISIBLE);
			bt_opt.setOnClickListener(new GpyjTitleRightClickListener(this));
		}
		setTitleView(contentView);

	}

	@Override
	protected final void loadData() {
		super.loadData();
		// onResume uses listView, so this lookup has to have run before the screen resumes.
		listView = (ListView) findViewById(R.id.lv_warnings);
		Button bt_add = (Button) findViewById(R.id.btn_add_warning);
		bt_add.setOnClickListener(new GpyjAddClickListener(this));
	}

	@Override
	protected final void refreshData() {
		// Names and icons are paired by index on the shared MenuManager singleton, so the two
		// arrays must stay the same length.
		String[] menuItemNames = { "最近浏览", "综合排名", "资讯中心", "设置" };
		int[] menuItemIcons = { R.drawable.fC, R.drawable.fB, R.drawable.fD,
				R.drawable.fy, };
		MenuManager.getInstance().setMenuItems(menuItemNames, menuItemIcons);
	}

	private AdapterView.OnItemClickListener itemClickListener = new GpyjItemClickListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter on every resume empties the list and clears any selection until the
		// listing reply arrives.
		adapter = new SWDYCXAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The indicator stays up until GpyjRequestListener.onShowStatus dismisses it.
		showLoading(this);
		String account = AppContext.getAccount();
		// 查询已定制的预警
		WarningQueryMsg msg = new WarningQueryMsg("yjdzcx");
		msg.serviceCode = "600225";
		msg.flag = "0";
		msg.account = account;
		// A plain listing query, so the count is zero and every condition array is left null.
		msg.conditionCount = 0;
		msg.queryType = 0;
		msg.conditionTypes = null;
		msg.operators = null;
		msg.fieldIds = null;
		msg.stockCodes = null;
		msg.values = null;
		RequestOptions options = RequestOptions.create(16);
		RequestDispatcher.send(new HttpRequest("yjdzcx", RequestMode.normal, msg, options, requestCallback));
	}

	/**
	 * Field initialisers run when the instance is built, so this callback already exists when
	 * onResume and queryWarnings use it.
	 */
	private GpyjRequestListener requestCallback = new GpyjRequestListener(this, this);

	/**
	 * The arrays are parallel, one entry per condition, and count gives their length. The reply
	 * goes to requestCallback, which either reloads the list or shows the server's message.
	 */
	public final void queryWarnings(int count, int[] types,
			short[] operators, int[] fieldIds, String[] stockCodes,
			String[] values, final String[] directions, short[] markets) {

		showLoading(this);
		final String account = AppContext.getAccount();
		// Five entries set to 1 are sent whatever count is.
		final short[] num = new short[5];
		for (int i = 0; i < 5; i++) {
			num[i] = 1;
		}
		WarningService.sendWarningRequest("600225",
				"0", account, (short) count, types,
				operators, fieldIds, stockCodes, values,
				directions, num, markets, requestCallback, 2);
	}

	static final class GpyjPopupListener extends HQListActivity.HQPopupListener {
		GpyjPopupListener(GPYJActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	static final class GpyjTitleLeftClickListener implements View.OnClickListener {
		private final GPYJActivity activity;

		GpyjTitleLeftClickListener(GPYJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Left title button just closes the list.
			activity.finish();
		}
	}

	static final class GpyjTitleRightClickListener implements View.OnClickListener {
		private final GPYJActivity activity;

		GpyjTitleRightClickListener(GPYJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showPopupDialog(activity);
		}
	}

	/** Adds a warning for the stock shown (5300). */
	static final class GpyjAddClickListener implements View.OnClickListener {
		private final GPYJActivity activity;

		GpyjAddClickListener(GPYJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens page 5300, the add-warning form; on return, onResume reloads the list.
			activity.navigate(5300, null, -1, false);
		}
	}

	/** A chosen warning opens its edit strip. */
	static final class GpyjItemClickListener implements AdapterView.OnItemClickListener {
		private final GPYJActivity activity;

		GpyjItemClickListener(GPYJActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter redraws with the tapped row selected; this is the adapter from the
			// latest onResume.
			activity.adapter.setSelectedPosition(position);
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** The warnings listed fill the list; a change set at the server lists them again. */
	static final class GpyjRequestListener extends RequestCallback<GPYJActivity> {
		GpyjRequestListener(GPYJActivity activity, GPYJActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Every reply on this callback is read as a WarningQueryMsg.
			WarningQueryMsg p = (WarningQueryMsg) ptl;
			// Any non-zero server code is shown as a toast, and the current rows stay as they are.
			if (p.serverErrCode != 0) {
				ToastUtil.show(owner, p.serverMsg);
			} else if ("yjdz".equals(p.getFlag())) {
				WarningQueryMsg query = new WarningQueryMsg("yjdzcx");
				query.serviceCode = "600225";
				query.flag = "0";
				query.account = AppContext.getAccount();
				RequestDispatcher.send(new HttpRequest("yjdzcx", RequestMode.normal, query, RequestOptions.create(16), this));
			} else {
				// Three parallel arrays sized by p.count; a count of zero gives an empty list.
				String[] titles = new String[p.count], subtitles = new String[p.count], values = new String[p.count];
				for (int i = 0; i < p.count; i++) {
					titles[i] = p.stockCodes[i];
					// The prices entry is handed to conditionOf as the direction value.
					subtitles[i] = conditionOf(p.businessTypes[i], p.prices[i]);
					// Change-percent fields (8202, 8223) come back as a hundredfold value: an
					// amount of "350" becomes 350 / 100 = 3.5 followed by "%". The add form
					// multiplies by 100 when sending these fields.
					values[i] = p.businessTypes[i] == 8202 || p.businessTypes[i] == 8223
							? ArithUtil.divide(p.amounts[i], "100") + "%" : p.amounts[i];
				}
				// Selection is reset to -1 so an edit strip from the old data is not left open on
				// the new rows.
				owner.adapter.setSelectedPosition(-1);
				owner.adapter.setData(p.count, subtitles, values, titles, p);
				owner.adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs for every status, so the indicator from showLoading is always dismissed.
			owner.dismissLoading();
		}

		/** A condition's wording from its field (price, change or turnover of a stock or an index) and direction ("1" up). */
		static String conditionOf(int field, String direction) {
			// Any direction other than "1", null included, reads as downward.
			boolean up = "1".equals(direction);
			switch (field) {
			case 8201:
				return up ? "股价上涨到" : "股价下跌到";
			case 8222:
				return up ? "指数上涨到" : "指数下跌到";
			case 8202:
			case 8223:
				return up ? "日涨幅超过" : "日跌幅超过";
			case 8207:
				return "换手率";
			default:
				// Field codes not listed here show as their bare number.
				return String.valueOf(field);
			}
		}
	}
}
