/*
 * Shows a list screen titled 金彩人生 with three fixed rows and routes taps on them to other screens
 * by index. loadData shows a spinner and sends the "kjlb" request. RefreshCallback then attaches
 * the adapter over items and the row listener to listView, so loadData must have assigned listView
 * before the reply is handled. Tapping the second row sends the "zzfw" request for the logged-in
 * account. Its ResultCallback writes the first service's name and code under the PrefsStore keys
 * that JinCaiRenShengXXActivity reads, then opens index 4007. Both callbacks dismiss the spinner
 * in onShowStatus.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import custom.android.widget.Toaster;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JinCaiRenShengListAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.custom.CustomListData;
import com.fennovik.common.protocol.custom.CustomListHolder;
import com.fennovik.common.protocol.service.NetMsg;

import java.util.ArrayList;
import java.util.List;

public class JinCaiRenShengActivity extends KdsBaseActivity implements View.OnClickListener {
	
	/**
	 * Assigned in loadData; it gets its adapter and click listener only when the "kjlb" reply has
	 * serverErrCode 0.
	 */
	ListView listView;
	/**
	 * Parsed "kjlb" reply, set by RefreshCallback on success and null before that.
	 */
	CustomListData loader;
	/**
	 * Row texts for the adapter, copied from tabTitles in loadData. Their order matters because
	 * ItemClickListener routes by row position 0, 1 and 2.
	 */
	List<String> items = new ArrayList<String>();
	private String[] tabTitles = new String[] { "产品展示", "增值服务", "我已定制" };
	
	/**
	 * Created only inside RefreshCallback.onSuccess, so it stays null if the reply fails.
	 */
	JinCaiRenShengListAdapter adapter;
	// 数据点击响应对象
	ItemClickListener itemClickListener = new ItemClickListener(this);
	/**
	 * Both request callbacks are built with the activity as context and as owner, so their
	 * handlers can reach the owner's fields directly.
	 */
	private RefreshCallback refreshCallback = new RefreshCallback(this, this);
	ResultCallback resultCallback = new ResultCallback(this, this);
	
	private TextView titleLeftText;
	private TextView titleRightText;
	private LinearLayout tabLayout;
	
	
	/**
	 * currentIndex 4003 is the same index that the first row and the confirm dialog navigate to.
	 */
	public JinCaiRenShengActivity() {
		currentIndex = 4003;
		hideHeader();
	}
	
	// 确认对话框, 带确定与取消按钮
	static void showConfirmDialog(JinCaiRenShengActivity activity, String title, String message) {
		// The 确定 button navigates to index 4003 through DialogConfirmListener, and 取消 only
		// dismisses the dialog.
		DialogUtil.showDialog(activity, Boolean.valueOf(false), title, message, "确定", "取消",
				new DialogConfirmListener(activity), new DialogCancelListener(activity));
		// Cleared after the call; the text reaches the dialog through the message argument, not
		// through this field.
		DialogState.pendingMessage = null;
	}
	
	// 提示对话框, 仅有确定按钮
	static void showMessageDialog(JinCaiRenShengActivity activity, String title, String message) {
		// With null listeners, pressing 确定 leads to no navigation.
		DialogUtil.showDialog(activity, Boolean.valueOf(false), title, message, "确定", "", null, null);
		DialogState.pendingMessage = null;
	}
	
	static void requestCustomService(JinCaiRenShengActivity activity) {
		// The spinner shown here is dismissed in ResultCallback.onShowStatus.
		activity.showLoading(activity);
		CustomRequest.send(AppContext.getAccount(), "zzfw", activity.resultCallback);
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jcrs_list;
	}
	
	@Override
	protected final void onPopupReady(CallbackRegistry delegate) {
		delegate.register(new ResponseHandler(this, delegate));
	}
	
	@Override
	protected final void initView() {
		super.initView();
		// The title bar is inflated and wired only once; later calls reuse contentView and only
		// set it as the title view again.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.title_bar, (ViewGroup) getWindow().getDecorView(), false);
			contentView.findViewById(R.id.title_back_button).setOnClickListener(new BackClickListener(this));
			contentView.findViewById(R.id.title_right_button).setOnClickListener(new RightClickListener(this));
			TextView titleText = (TextView) contentView.findViewById(R.id.title_text);
			titleText.setText("金彩人生");
			tabLayout = (LinearLayout) contentView.findViewById(R.id.title_tab_layout);
			titleLeftText = (TextView) contentView.findViewById(R.id.title_left_text);
			titleRightText = (TextView) contentView.findViewById(R.id.title_right_text);
		}
		this.setTitleView(contentView);
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
		showLoading(this);
		
		// Sent with an empty account string, unlike the "zzfw" request, which passes
		// AppContext.getAccount().
		CustomRequest.send("", "kjlb",  this.refreshCallback);
		
		
		// Looked up after the request is sent, and RefreshCallback.onSuccess reads this field.
		listView = (ListView) findViewById(R.id.jcrs_list_view);
		
		// The bound 3 equals the length of tabTitles, so all three titles become rows in their
		// given order.
		for (int i = 0; i < 3; i++) {
			items.add(tabTitles[i]);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected final void refreshData() {
		String text1 = "最近浏览";
		String text2 = "涨跌排行";
		String text3 = "综合排名";
		String text4 = "设置";
		int icon1 = R.drawable.menu_recent;
		int icon2 = R.drawable.menu_rise_fall;
		int icon3 = R.drawable.menu_overall_rank;
		int icon4 = R.drawable.menu_settings;
		String[] menuTitles = new String[] { text1, text2, text3, text4 };
		int[] menuIcons = new int[] { icon1, icon2, icon3, icon4 };
		// Titles and icons are paired by array position, so both arrays must keep the same length
		// and order. For example, 设置 goes with menu_settings at index 3.
		MenuManager.getInstance().setMenu(menuTitles, menuIcons);
	}
	
	
	@Override
	public void onClick(View v) {
	}

	/** 产品展示 opens the products (4003), 增值服务 asks for the account's service, 我已定制 opens 4005. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final JinCaiRenShengActivity activity;

		ItemClickListener(JinCaiRenShengActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 1 sends the service request. Position 0 navigates to 4003, and any other
			// position (row 2) navigates to 4005.
			if (position == 1) {
				requestCustomService(activity);
			} else {
				activity.navigate(position == 0 ? 4003 : 4005, null, -1, false);
			}
		}
	}

	/** The quick list is in: the three sections are shown. */
	static final class RefreshCallback extends RequestCallback<JinCaiRenShengActivity> {
		RefreshCallback(JinCaiRenShengActivity activity, JinCaiRenShengActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A nonzero server code shows the server's message as a toast and leaves listView
			// without an adapter.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The cast assumes the reply protocol object is a CustomListHolder.
			owner.loader = new CustomListData((CustomListHolder) ptl);
			owner.adapter = new JinCaiRenShengListAdapter(owner, owner.items);
			owner.listView.setAdapter(owner.adapter);
			owner.listView.setOnItemClickListener(owner.itemClickListener);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the spinner whatever status is reported, including failures that never
			// reach onSuccess.
			owner.dismissLoading();
		}
	}

	/** The account's value-added service opens in 4007; without one the user may go to the products. */
	static final class ResultCallback extends RequestCallback<JinCaiRenShengActivity> {
		ResultCallback(JinCaiRenShengActivity activity, JinCaiRenShengActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			CustomListData data = new CustomListData((CustomListHolder) ptl);
			// An empty service list shows a confirm dialog, whose 确定 opens index 4003.
			if (data.names.length == 0) {
				showConfirmDialog(owner, "增值服务", "您还没有可用的增值服务,是否查看产品?");
				return;
			}
			// Only entry 0 is kept. names[0] becomes the title and codes[0] becomes the request
			// code in JinCaiRenShengXXActivity, so codes must have at least one entry whenever
			// names does.
			PrefsStore.putString("JCRS_TEMPE_TITLE", data.names[0]);
			PrefsStore.putString("JCRS_CPZS_FWLJ", data.codes[0]);
			owner.navigate(4007, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** An option of the popup menu opens its screen. */
	static final class ResponseHandler implements AdapterView.OnItemClickListener {
		private final JinCaiRenShengActivity activity;
		private final CallbackRegistry registry;

		ResponseHandler(JinCaiRenShengActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry must be an OptionPopup whose targets array lines up with the popup's
			// rows. A tap on row 2 opens targets[2].
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	static final class DialogConfirmListener implements DialogInterface.OnClickListener {
		private final JinCaiRenShengActivity activity;

		DialogConfirmListener(JinCaiRenShengActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Navigates to 4003 no matter which button index is reported.
			activity.navigate(4003, null, -1, false);
		}
	}

	static final class DialogCancelListener implements DialogInterface.OnClickListener {
		DialogCancelListener(JinCaiRenShengActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final JinCaiRenShengActivity activity;

		BackClickListener(JinCaiRenShengActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishes directly, without going through onBackKey.
			activity.finish();
		}
	}

	/** The title's right button opens the subscribed products (4005). */
	static final class RightClickListener implements View.OnClickListener {
		private final JinCaiRenShengActivity activity;

		RightClickListener(JinCaiRenShengActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(4005, null, -1, false);
		}
	}
}
