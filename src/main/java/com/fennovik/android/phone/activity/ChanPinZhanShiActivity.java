package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.viewadapter.JinCaiRenShengEditableListAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.info.CustomListData;
import com.fennovik.common.protocol.info.CustomListHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists products from a "cpzs" query; the user picks rows and submits them together.
 */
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
	List selectedIndexes;
	String[] selectedNames;
	String[] selectedCodes;
	String[] selectedExtras;
	private ChanPinItemClickListener itemClickListener = new ChanPinItemClickListener(this, (byte) 0);
	private ChanPinQueryCallback queryCallback = new ChanPinQueryCallback(this, this);
	ChanPinSubmitCallback submitCallback = new ChanPinSubmitCallback(this, this);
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
		this.selectedIndexes = new ArrayList();
		// Map keys must be the Integers 0 to size - 1, each mapped to a Boolean, or unboxing
		// throws. {0:true, 1:false, 2:true} gives [0, 2]. The result is also kept in
		// selectedIndexes, which submitSelected uses for its count.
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
		DialogUtil.showConfirmDialog(this, Boolean.valueOf(false), title, message, "确定", "取消",
				new ChanPinConfirmListener(this), new ChanPinCancelListener(this));
		// The pending message is cleared once the dialog is shown.
		DialogState.pendingMessage = null;
	}

	void fillSelectedData(List indexes, CustomListData data)
	{
		// Each index must be valid in data.names, codes and extras. With no indexes the three
		// arrays keep their previous contents.
		int size = indexes.size();
		System.out.println("\n ---num---" + size);
		if (size > 0)
		{
			this.selectedNames = new String[size];
			this.selectedCodes = new String[size];
			this.selectedExtras = new String[size];
			for (int i = 0; i < size; i++)
			{
				this.selectedNames[i] = data.names[((Integer) indexes.get(i)).intValue()];
				this.selectedCodes[i] = data.codes[((Integer) indexes.get(i)).intValue()];
				this.selectedExtras[i] = data.extras[((Integer) indexes.get(i)).intValue()];
			}
		}
	}

	void submitSelected()
	{
		showLoading(this);
		// getSelectedIndexes must have run first. The count is narrowed to short, and it must
		// match the lengths of the three arrays.
		CustomRequest.submitProducts(AppContext.getCurrent(), "", "", "1", (short) this.selectedIndexes.size(),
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
		CustomRequest.queryProducts(AppContext.getCurrent(), "cpzs", queryCallback);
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
			// These views are looked up only when the title bar is first inflated.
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
		this.adapter = new JinCaiRenShengEditableListAdapter(this, this.items);
		this.listView = ((ListView) this.findViewById(R.id.jg));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
		// The query starts only after the list and its adapter are in place.
		this.loadProducts();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
