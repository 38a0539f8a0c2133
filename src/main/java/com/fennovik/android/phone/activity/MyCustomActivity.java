/*
 * Shows the user's subscribed products as a checkable list and lets the user unsubscribe the
 * checked ones. loadData wires the list and buttons and calls loadCustomList, whose answer
 * RequestCallback turns into editItems from the product names. The 退订 button turns the checked
 * positions into selectedIndexes and into parallel name, code and type arrays, then asks for
 * confirmation. Confirming sends them through CustomRequest.submitProducts, and SaveCallback shows
 * the server's message and reloads the list. Both callbacks dismiss the loading indicator when a
 * status arrives.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import custom.android.widget.Toaster;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.viewadapter.JinCaiRenShengEditableListAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.custom.CustomListData;
import com.fennovik.common.protocol.custom.CustomListHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCustomActivity extends KdsBaseActivity implements View.OnClickListener {
	/**
	 * Sets this screen's index to 4005 and hides the base header and bottom bar; initView builds
	 * the title bar instead.
	 */
	public MyCustomActivity() {
		super();
		currentIndex = 4005;
		this.hideHeader();
		this.setBottomEnabled(false);
	}

	/**
	 * Scans keys 0 to size-1 and keeps those mapped to true, replacing selectedIndexes: {0=true,
	 * 1=false, 2=true} gives [0, 2].
	 */
	static List collectSelectedIndexes(MyCustomActivity activity, Map map) {
		activity.selectedIndexes = new ArrayList();
		for (int i = 0; i < map.size(); i++) {
			if ((Boolean) map.get(i)) {
				activity.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndexes;
	}

	static void showConfirmDialog(MyCustomActivity activity, String title, String message) {
		DialogUtil.showDialog(activity, Boolean.valueOf(false), title, message, "确定", "取消",
				new DialogConfirmListener(activity), new DialogCancelListener(activity));
		// Once the dialog is up, clears the message left by the last save answer.
		DialogState.pendingMessage = null;
	}

	static void fillSelection(MyCustomActivity activity, List indexes, CustomListData data) {
		// With no indexes the three arrays keep their earlier contents; otherwise each index picks
		// the same position from the names, codes and types of data, so the arrays stay parallel.
		int size = indexes.size();
		if (size > 0) {
			activity.selectedNames = new String[size];
			activity.selectedCodes = new String[size];
			activity.selectedTypes = new String[size];
			for (int i = 0; i < size; i++) {
				activity.selectedNames[i] = data.names[((Integer) indexes.get(i)).intValue()];
				activity.selectedCodes[i] = data.codes[((Integer) indexes.get(i)).intValue()];
				activity.selectedTypes[i] = data.types[((Integer) indexes.get(i)).intValue()];
			}
		}
	}

	static void submitSelection(MyCustomActivity activity) {
		activity.showLoading(activity);
		// Sends the count together with the three arrays filled by fillSelection; the answer goes
		// to saveCallback.
		CustomRequest.submitProducts(AppContext.getUserId(), "", "", "2", (short) activity.selectedIndexes.size(),
				activity.selectedNames, activity.selectedCodes, activity.selectedTypes, activity.saveCallback);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.my_custom;
	}

	@Override
	protected final void initView() {
		super.initView();

		// The title bar is inflated only once; later calls reuse it and just set it as the title
		// view again.
		if (this.contentView == null) {
			View view = getLayoutInflater().inflate(R.layout.title_bar, (ViewGroup) getWindow().getDecorView(), false);
			this.contentView = view;
			view.findViewById(R.id.title_back_button).setOnClickListener(new BackClickListener(this));
			view.findViewById(R.id.title_right_button).setOnClickListener(new ConfirmClickListener(this));
			((TextView) view.findViewById(R.id.title_text)).setText("我已定制");
			this.editLayout = (LinearLayout) this.contentView.findViewById(R.id.edit_layout);
			this.editTitleView = (TextView) this.contentView.findViewById(R.id.edit_title);
			this.editSubtitleView = (TextView) this.contentView.findViewById(R.id.edit_subtitle);
		}

		this.setTitleView(this.contentView);
	}

	/**
	 * Created with the activity; loadData and each request reuse these same instances.
	 */
	private ItemClickListener itemClickListener = new ItemClickListener(this, (byte) 0);
	private RequestCallback requestCallback = new RequestCallback(this, this);
	SaveCallback saveCallback = new SaveCallback(this, this);
	private TextView editSubtitleView;
	private TextView editTitleView;
	private LinearLayout editLayout;
	Button cancelButton;
	JinCaiRenShengEditableListAdapter customAdapter;
	List selectedIndexes;
	CustomListData customListData;
	CustomListHolder customListHolder;
	String[] selectedNames;
	String[] selectedCodes;
	String[] selectedTypes;
	List editItems = new ArrayList();
	private Button confirmButton;

	@Override
	protected final void loadData() {
		super.loadData();
		this.confirmButton = (Button) this.findViewById(R.id.confirm_button);
		this.cancelButton = (Button) this.findViewById(R.id.cancel_button);
		this.confirmButton.setOnClickListener(this.buttonClickListener);
		this.confirmButton.setText("退订");
		this.cancelButton.setOnClickListener(this.buttonClickListener);
		this.customAdapter = new JinCaiRenShengEditableListAdapter(this, this.editItems);
		this.customListView = (ListView) this.findViewById(R.id.custom_list);
		this.customListView.setAdapter(this.customAdapter);
		this.customListView.setOnItemClickListener(this.itemClickListener);
		// The adapter and list are wired first so the answer has somewhere to go.
		loadCustomList();
	}

	private ListView customListView;

	final void loadCustomList() {// 加载
		showLoading(this);
		// The answer goes to requestCallback, which dismisses the loading indicator shown here.
		CustomRequest.queryProducts(AppContext.getUserId(), "wddz", this.requestCallback);
	}

	private ButtonClickListener buttonClickListener = new ButtonClickListener(this, (byte) 0);

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** A row tap turns its check box over. */
	private static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final MyCustomActivity activity;

		ItemClickListener(MyCustomActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position with no state yet counts as unchecked and so becomes checked.
			Map states = activity.customAdapter.getCheckedStates();
			states.put(position, !Boolean.TRUE.equals(states.get(position)));
			activity.customAdapter.notifyDataSetChanged();
		}
	}

	/** The subscribed products: their names become the rows, all unchecked. */
	static final class RequestCallback extends com.fennovik.android.phone.request.RequestCallback<MyCustomActivity> {
		RequestCallback(MyCustomActivity activity, MyCustomActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a server error the message is shown and the current rows stay.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// Keeps the holder and its parsed data; the unsubscription later indexes their name,
			// code and type arrays by row position.
			owner.customListHolder = (CustomListHolder) ptl;
			owner.customListData = new CustomListData(owner.customListHolder);
			owner.editItems.clear();
			for (String name : owner.customListData.names) {
				owner.editItems.add(name);
			}
			owner.customAdapter.setItems(owner.editItems);
			owner.customAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The unsubscription's answer, shown in a message box; the list is then read again. */
	static final class SaveCallback extends com.fennovik.android.phone.request.RequestCallback<MyCustomActivity> {
		SaveCallback(MyCustomActivity activity, MyCustomActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The server's message is kept in DialogState and shown, then the list is queried
			// again, which shows the loading indicator once more.
			DialogState.pendingMessage = ((CustomListHolder) ptl).message;
			owner.showAlertDialog("我已定制", DialogState.pendingMessage, "确定", null, null, null);
			owner.loadCustomList();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** 退订 asks to confirm the checked products (or says none is checked); 取消 clears the checks. */
	private static final class ButtonClickListener implements View.OnClickListener {
		private final MyCustomActivity activity;

		ButtonClickListener(MyCustomActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Cancel only clears the checks; it sends nothing.
			if (v == activity.cancelButton) {
				activity.customAdapter.clearSelection(activity.editItems);
				activity.customAdapter.notifyDataSetChanged();
				return;
			}
			// The OR short-circuits, so selectedIndexes is rebuilt only once the list has loaded;
			// with no data or nothing checked, a prompt is shown instead.
			if (activity.customListData == null
					|| collectSelectedIndexes(activity, activity.customAdapter.getCheckedStates()).isEmpty()) {
				activity.showAlertDialog("我已定制", "请选择要退订的产品", "确定", null, null, null);
				return;
			}
			fillSelection(activity, activity.selectedIndexes, activity.customListData);
			// The count in the message, for example 2 for two checked rows, is the number of
			// products sent on confirm.
			showConfirmDialog(activity, "我已定制", "确定退订所选的" + activity.selectedIndexes.size() + "个产品?");
		}
	}

	/**
	 * Confirming the dialog from showConfirmDialog sends the unsubscription.
	 */
	static final class DialogConfirmListener implements DialogInterface.OnClickListener {
		private final MyCustomActivity activity;

		DialogConfirmListener(MyCustomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			submitSelection(activity);
		}
	}

	/**
	 * Cancelling only closes the dialog; the checked rows stay checked.
	 */
	static final class DialogCancelListener implements DialogInterface.OnClickListener {
		DialogCancelListener(MyCustomActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * The title bar's back button closes this screen.
	 */
	static final class BackClickListener implements View.OnClickListener {
		private final MyCustomActivity activity;

		BackClickListener(MyCustomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The title's right button goes to the product display (4003) to subscribe more. */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final MyCustomActivity activity;

		ConfirmClickListener(MyCustomActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(4003, null, -1, false);
		}
	}
}
