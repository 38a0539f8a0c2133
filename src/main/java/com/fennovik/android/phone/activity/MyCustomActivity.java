package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogHelper;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.viewadapter.JinCaiRenShengEditableListAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.base.ProtocolState;
import com.fennovik.common.protocol.data.CustomListData;
import com.fennovik.common.protocol.data.CustomListHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's customised items, with "退订" on the confirm button. The title bar is built in
 * initView and the list is filled in loadData.
 */
public class MyCustomActivity extends KdsBaseActivity implements View.OnClickListener {
	public MyCustomActivity() {
		super();
		currentIndex = 4005;
		this.hideHeader();
		this.setBottomEnabled(false);
	}

	/**
	 * map must hold Boolean values under Integer keys 0..size-1. A missing key unboxes null and
	 * throws. The result is also kept in selectedIndexes.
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
		DialogHelper.showConfirm(activity, Boolean.valueOf(false), title, message, "确定", "取消",
				new DialogConfirmListener(activity), new DialogCancelListener(activity));
		// Cleared right after the dialog is requested, not after the user answers.
		ProtocolState.pendingRequest = null;
	}

	/**
	 * The arrays are replaced only when indexes is non-empty. An empty list keeps the previous
	 * arrays. Each index must be valid in data.names, codes and types.
	 */
	static void fillSelection(MyCustomActivity activity, List indexes, CustomListData data) {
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

	/**
	 * The count comes from selectedIndexes while the arrays come from fillSelection. Run
	 * fillSelection on the same list first so the count and array contents agree.
	 */
	static void submitSelection(MyCustomActivity activity) {
		activity.showLoading(activity);
		CustomRequest.update(AppContext.getUserId(), "", "", "2", (short) activity.selectedIndexes.size(),
				activity.selectedNames, activity.selectedCodes, activity.selectedTypes, activity.saveCallback);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.my_custom;
	}

	@Override
	protected final void initView() {
		super.initView();

		// The title bar is inflated once and reused on later initView calls. The decor view is
		// passed only for layout params and is not attached.
		if (this.contentView == null) {
			View view = getLayoutInflater().inflate(R.layout.title_bar, (ViewGroup) getWindow().getDecorView(), false);
			this.contentView = view;
			view.findViewById(R.id.title_back).setOnClickListener(new BackClickListener(this));
			view.findViewById(R.id.title_right).setOnClickListener(new ConfirmClickListener(this));
			((TextView) view.findViewById(R.id.title_text)).setText("我已定制");
			// These edit views are looked up in the title bar view, not in the activity layout.
			this.editLayout = (LinearLayout) this.contentView.findViewById(R.id.edit_layout);
			this.editTitleView = (TextView) this.contentView.findViewById(R.id.edit_title);
			this.editSubtitleView = (TextView) this.contentView.findViewById(R.id.edit_subtitle);
		}

		this.setTitleView(this.contentView);
	}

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
		// Confirm and cancel share one listener; the activity's own onClick does nothing.
		this.confirmButton.setOnClickListener(this.buttonClickListener);
		this.confirmButton.setText("退订");
		this.cancelButton.setOnClickListener(this.buttonClickListener);
		this.customAdapter = new JinCaiRenShengEditableListAdapter(this, this.editItems);
		this.customListView = (ListView) this.findViewById(R.id.custom_list);
		this.customListView.setAdapter(this.customAdapter);
		this.customListView.setOnItemClickListener(this.itemClickListener);
		// The query runs after the adapter is set, so results can go into editItems.
		loadCustomList();
	}

	private ListView customListView;

	final void loadCustomList() {// 加载
		showLoading(this);
		CustomRequest.query(AppContext.getUserId(), "wddz", this.requestCallback);
	}

	private ButtonClickListener buttonClickListener = new ButtonClickListener(this, (byte) 0);

	@Override
	public void onClick(View view) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
