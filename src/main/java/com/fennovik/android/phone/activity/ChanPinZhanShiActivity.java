/*
 * Lists products for the current user so they can be subscribed to. loadProducts asks for the
 * "cpzs" list, and the answer fills listData and the items list the adapter shows, one name per
 * row. Row taps flip check flags in the adapter's map. The first button turns the checked
 * positions into selectedIndexes, copies the matching names, codes and extras, and asks for
 * confirmation; confirming sends them through submitSelected. A successful submit shows the
 * server's message and reloads the list.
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
import com.fennovik.android.phone.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChanPinZhanShiActivity extends KdsBaseActivity implements View.OnClickListener
{
	private LinearLayout detailLayout;
	private TextView titleView;
	private TextView dateView;
	private ListView listView;
	JinCaiRenShengEditableListAdapter adapter;
	CustomListData listData;
	CustomListHolder listHolder;
	private Button firstButton;
	Button secondButton;
	/**
	 * selectedIndexes and the three arrays below are filled by getSelectedIndexes and
	 * fillSelectedData just before confirmation and read by submitSelected, so they must stay in
	 * step.
	 */
	List selectedIndexes;
	String[] selectedNames;
	String[] selectedCodes;
	String[] selectedExtras;
	private ChanPinItemClickListener itemClickListener = new ChanPinItemClickListener(this, (byte) 0);
	private ChanPinQueryCallback queryCallback = new ChanPinQueryCallback(this, this);
	ChanPinSubmitCallback submitCallback = new ChanPinSubmitCallback(this, this);
	/**
	 * Row names shared with the adapter; the query callback clears and refills this same list.
	 */
	List items = new ArrayList();
	private ChanPinButtonClickListener buttonClickListener = new ChanPinButtonClickListener(this, (byte) 0);
	
	public ChanPinZhanShiActivity()
	{
		super();
		currentIndex = 4003;
		super.hideHeader();
		super.setBottomEnabled(false);
	}

	// Collects the positions whose flag in the map is set.
	List getSelectedIndexes(Map map)
	{
		// A new list is made on each call and kept in the field, so the button handler can pass it
		// straight on. Keys are read from 0 to size-1, so every position in that range needs an
		// entry. For {0:true, 1:false, 2:true} the result is [0, 2].
		this.selectedIndexes = new ArrayList();
		for (int i = 0; i < map.size(); i++)
		{
			if ((Boolean) map.get(i))
			{
				this.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return this.selectedIndexes;
	}

	void showConfirmDialog(String title, String message)
	{
		// Confirming submits the current selection; cancelling only dismisses. The pending message
		// is cleared as soon as the dialog is shown.
		DialogUtil.showDialog(this, Boolean.valueOf(false), title, message, "确定", "取消",
				new ChanPinConfirmListener(this), new ChanPinCancelListener(this));
		DialogState.pendingMessage = null;
	}

	void fillSelectedData(List indexes, CustomListData data)
	{
		int size = indexes.size();
		System.out.println("\n ---num---" + size);
		// With no indexes the arrays keep their earlier contents; the button handler only calls
		// this after finding at least one.
		if (size > 0)
		{
			this.selectedNames = new String[size];
			this.selectedCodes = new String[size];
			this.selectedExtras = new String[size];
			for (int i = 0; i < size; i++)
			{
				// The arrays are filled in index order: for indexes [0, 2], slot 1 takes row 2's
				// name, code and extra.
				this.selectedNames[i] = data.names[((Integer) indexes.get(i)).intValue()];
				this.selectedCodes[i] = data.codes[((Integer) indexes.get(i)).intValue()];
				this.selectedExtras[i] = data.extras[((Integer) indexes.get(i)).intValue()];
			}
		}
	}

	void submitSelected()
	{
		showLoading(this);
		// The count is cast to short; the three arrays have that same length because
		// fillSelectedData sized them from the same list.
		CustomRequest.submitProducts(AppContext.getUserId(), "", "", "1", (short) this.selectedIndexes.size(),
				this.selectedNames, this.selectedCodes, this.selectedExtras, this.submitCallback);
	}

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.dc;
	}
	
	final void loadProducts()
	{
		showLoading(this);
		CustomRequest.queryProducts(AppContext.getUserId(), "cpzs", queryCallback);
	}

	@Override
	protected final void initView()
	{
		super.initView();
		
		if (contentView == null)
		{
			contentView = this.getLayoutInflater().inflate(R.layout.eV, (ViewGroup) this.getWindow().getDecorView(), false);
			contentView.findViewById(R.id.u).setOnClickListener(new ChanPinBackListener(this));
			contentView.findViewById(R.id.bn).setOnClickListener(new ChanPinRightButtonListener(this));
			TextView textView = (TextView) contentView.findViewById(R.id.rC);
			textView.setText("产品展示");
			// These views are looked up in the title bar layout, not in the activity's content.
			detailLayout = (LinearLayout) contentView.findViewById(R.id.mz);
			titleView = (TextView) contentView.findViewById(R.id.rM);
			dateView = (TextView) contentView.findViewById(R.id.rL);
		}

		super.setTitleView(contentView);
	}

	@Override
	protected final void loadData()
	{
		super.loadData();
		this.firstButton = ((Button) this.findViewById(R.id.am));
		this.secondButton = ((Button) this.findViewById(R.id.al));
		this.firstButton.setOnClickListener(this.buttonClickListener);
		this.secondButton.setOnClickListener(this.buttonClickListener);
		// The adapter is given the shared items list, and loadProducts runs last so its answer
		// finds the adapter in place.
		this.adapter = new JinCaiRenShengEditableListAdapter(this, this.items);
		this.listView = ((ListView) this.findViewById(R.id.jg));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.loadProducts();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** A row tap turns its check box over. */
	private static final class ChanPinItemClickListener implements AdapterView.OnItemClickListener
	{
		private final ChanPinZhanShiActivity activity;

		ChanPinItemClickListener(ChanPinZhanShiActivity activity, byte unused)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// A position with no flag yet counts as unchecked, so the first tap checks it.
			Map states = activity.adapter.getCheckedStates();
			states.put(position, !Boolean.TRUE.equals(states.get(position)));
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** The product list: its names become the rows, all unchecked. */
	static final class ChanPinQueryCallback extends RequestCallback<ChanPinZhanShiActivity>
	{
		ChanPinQueryCallback(ChanPinZhanShiActivity activity, ChanPinZhanShiActivity owner)
		{
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl)
		{
			// A server error only shows its message; the current list stays.
			if (ptl.serverErrCode != 0)
			{
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			owner.listHolder = (CustomListHolder) ptl;
			// listData holds names, codes and extras indexed by the same row, which
			// fillSelectedData relies on.
			owner.listData = new CustomListData(owner.listHolder);
			// The list is cleared and refilled in place because the adapter already holds it.
			owner.items.clear();
			for (String name : owner.listData.names)
			{
				owner.items.add(name);
			}
			owner.adapter.setItems(owner.items);
			owner.adapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg)
		{
			owner.dismissLoading();
		}
	}

	/** The subscription's answer, shown in a message box; the list is then read again. */
	static final class ChanPinSubmitCallback extends RequestCallback<ChanPinZhanShiActivity>
	{
		ChanPinSubmitCallback(ChanPinZhanShiActivity activity, ChanPinZhanShiActivity owner)
		{
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl)
		{
			if (ptl.serverErrCode != 0)
			{
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The message is kept in DialogState.pendingMessage. The list is then requested again,
			// which shows the loading indicator once more.
			DialogState.pendingMessage = ((CustomListHolder) ptl).message;
			owner.showAlertDialog("产品订制", DialogState.pendingMessage, "确定", null, null, null);
			owner.loadProducts();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg)
		{
			owner.dismissLoading();
		}
	}

	/** 订制 asks to confirm the checked products (or says none is checked); the other button clears the checks. */
	private static final class ChanPinButtonClickListener implements View.OnClickListener
	{
		private final ChanPinZhanShiActivity activity;

		ChanPinButtonClickListener(ChanPinZhanShiActivity activity, byte unused)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// secondButton clears all checks; any other view, that is the first button, goes on to
			// subscribe.
			if (v == activity.secondButton)
			{
				activity.adapter.clearSelection(activity.items);
				activity.adapter.notifyDataSetChanged();
				return;
			}
			// With no list yet, the selection is not read at all; otherwise getSelectedIndexes
			// refreshes selectedIndexes, which the next lines use.
			if (activity.listData == null || activity.getSelectedIndexes(activity.adapter.getCheckedStates()).isEmpty())
			{
				activity.showAlertDialog("产品订制", "请选择要订制的产品", "确定", null, null, null);
				return;
			}
			activity.fillSelectedData(activity.selectedIndexes, activity.listData);
			activity.showConfirmDialog("产品订制", "确定订制所选的" + activity.selectedIndexes.size() + "个产品?");
		}
	}

	static final class ChanPinConfirmListener implements DialogInterface.OnClickListener
	{
		private final ChanPinZhanShiActivity activity;

		ChanPinConfirmListener(ChanPinZhanShiActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Submits what fillSelectedData stored just before the dialog opened.
			activity.submitSelected();
		}
	}

	static final class ChanPinCancelListener implements DialogInterface.OnClickListener
	{
		ChanPinCancelListener(ChanPinZhanShiActivity activity)
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}

	static final class ChanPinBackListener implements View.OnClickListener
	{
		private final ChanPinZhanShiActivity activity;

		ChanPinBackListener(ChanPinZhanShiActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// finish closes the screen directly rather than going through onBackKey.
			activity.finish();
		}
	}

	/** The title's right button opens the subscribed products (4005). */
	static final class ChanPinRightButtonListener implements View.OnClickListener
	{
		private final ChanPinZhanShiActivity activity;

		ChanPinRightButtonListener(ChanPinZhanShiActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.navigate(4005, null, -1, false);
		}
	}
}
