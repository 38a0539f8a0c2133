/*
 * Lets the user reorder the watch list and keep the new order. loadData wraps the stored stock
 * list in an adapter and binds it to a drag-capable list, so each drop moves an adapter entry.
 * onResume asks for quotes of the selected codes, and the answer fills in the names beside them.
 * The confirm button opens a prompt, and confirming writes the adapter's stocks to StockDataMgr,
 * stamps a new local version and closes the screen. The drag listener, the dialog listener and the
 * quote callback all read the stockAdapter field, which stays null until loadData has run.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.PromptDialog;
import com.fennovik.android.phone.data.StockListStore;
import com.fennovik.android.phone.keyboardelf.KdsSearchActivity;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.StockRequestSender;
import com.fennovik.android.phone.userstock.DataVersion;
import com.fennovik.android.phone.userstock.StockSelection;
import com.fennovik.android.phone.viewadapter.UserStockEditAdapter;
import com.fennovik.android.phone.widget.TouchInterceptor;
import com.fennovik.common.android.base.stock.StockDataMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserStockEditActivity extends HomeBaseActivity{
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fe;
	}
	

	public UserStockEditActivity(){
		super();
		currentIndex = 101;
	}

	/**
	 * Null until loadData; every nested listener and the quote callback dereference it.
	 */
	UserStockEditAdapter stockAdapter = null;

	/**
	 * The confirm listener is attached after show(); pressing it saves the edited list through
	 * UserStockDialogListener.
	 */
	static void showPromptDialog(UserStockEditActivity activity) {
		PromptDialog dialog = new PromptDialog(activity);
		dialog.show();
		dialog.setOnConfirmListener(new UserStockDialogListener(activity));
	}

	@Override
	protected void initView() {
		//设置大标题
		TextView title=(TextView)findViewById(R.id.rC);
		title.setText("编辑自选股");
		
		confirmButton = (Button) findViewById(R.id.y);
		Button stockSearchButton = (Button) findViewById(R.id.bK);
		confirmButton.setOnClickListener(this.clickListener);
		stockSearchButton.setOnClickListener(this.clickListener);
		//默认加粗
		stockSearchButton.getPaint().setFakeBoldText(true);
	}

	/**
	 * Created with the instance fields, so it already exists when initView attaches it to both
	 * buttons.
	 */
	private View.OnClickListener clickListener = new UserStockClickListener(this);		
	
	private Button confirmButton; 	
	@Override
	protected void updateLoginState(){	
	}
	
	@Override
	protected void loadData() {
		stockAdapter = new UserStockEditAdapter(this, StockListStore.getStockList());
		//自选股长按拖动组件
		TouchInterceptor listView = (TouchInterceptor)findViewById(R.id.pt);
		
		listView.setAdapter(stockAdapter);
		listView.setDragListener(new StockDropListener(this));

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Slot 0 of getCodes() holds the stock codes and slot 1 the market ids. An empty code
		// string only adds a toast, because queryUserStocks then returns early by itself.
		if (StringUtils.isEmpty(StockSelection.getInstance().getCodes()[0])) {
			ToastUtil.show(this, "当前没有自选股，请添加");
		}
		queryUserStocks();
	}

	/**
	 * 请求自选股的查询
	 */
	protected final void queryUserStocks() {
		// Loading shows before the emptiness check, so the early return below has to dismiss it.
		showLoading(this);
		String stkptys = StockSelection.getInstance().getCodes()[0];
		String mktIds = StockSelection.getInstance().getCodes()[1];
		if (StringUtils.isEmpty(stkptys)) {
			dismissLoading();
			return;

		}
		// 记录日志信息
		Logger.getInstance().info("UserStock", String.format("管理之选之查询自选，codes:%s,marketIds:%s", stkptys, mktIds));
		// 发送股票查询请求
		StockRequestSender.send(stkptys, stkptys.length(), (byte) 0, -1, mktIds, new StockQueryCallback(this, this));

	}

	/** "完成" asks to keep the new list; the search button opens the stock search to add stocks. */
	static final class UserStockClickListener implements View.OnClickListener {
		private final UserStockEditActivity activity;

		UserStockClickListener(UserStockEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only two buttons carry this listener, so any id other than the confirm button opens
			// the stock search.
			if (v.getId() == R.id.y) {
				showPromptDialog(activity);
			} else {
				activity.startActivity(new Intent(activity, KdsSearchActivity.class));
			}
		}
	}

	/** Confirmed: the edited list becomes the user's, newer than the server's copy (the list screen uploads it), and the editor closes. */
	static final class UserStockDialogListener implements DialogInterface.OnClickListener {
		private final UserStockEditActivity activity;

		UserStockDialogListener(UserStockEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The stocks come from the adapter, so their order reflects every drag made on this
			// screen.
			StockDataMgr.getInstance().setStocks(activity.stockAdapter.getStocks());
			// The version is the current local time written as 14 digits, from year down to
			// second.
			DataVersion.setLocalVersion(
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			activity.finish();
		}
	}

	/** A dragged stock moves to where it was dropped. */
	static final class StockDropListener implements TouchInterceptor.DragListener {
		private final UserStockEditActivity activity;

		StockDropListener(UserStockEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void drag(int from, int to) {
			// Both positions come from TouchInterceptor; the adapter does the reordering itself.
			activity.stockAdapter.move(from, to);
		}
	}

	/** The stocks' quotes: their names show beside the codes. */
	static final class StockQueryCallback extends RequestCallback<UserStockEditActivity> {
		StockQueryCallback(UserStockEditActivity activity, UserStockEditActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQZXProtocol p = (HQZXProtocol) ptl;
			// The code and name arrays run in parallel for resp_wCount entries, and each name is
			// attached by its code, not by list position.
			for (int i = 0; i < p.resp_wCount; i++) {
				owner.stockAdapter.setName(p.resp_pszCode_s[i], p.resp_pszName_s[i]);
			}
			// A single refresh follows all the name updates.
			owner.stockAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Loading closes on every status report, whatever the status.
			owner.dismissLoading();
		}
	}
}
