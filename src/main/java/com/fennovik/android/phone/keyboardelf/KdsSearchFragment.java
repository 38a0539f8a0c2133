/*
 * Hosts the stock search screen. onCreateView wires the edit box so that every text change reruns
 * query and refills the rows list, which the inner adapter draws. query reads either the search
 * history controller or KeyboardElfDBUtil. It rearranges history columns into the same {code,
 * name, market, type, pinyin} layout that the adapter, onPick and toggleUserStock index into.
 * serachGg, which is false unless set, limits the search to HK_MARKETS and changes the action bar
 * title.
 */
package com.fennovik.android.phone.keyboardelf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.service.NetMsg;

import java.util.ArrayList;
import java.util.List;

import custom.szkingdom2014.android.phone.R;

/**
 * The stock search (keyboard elf): the typed text is matched against the start of the codes and
 * of the pinyin initials of the code table; with no text the search history shows. A row opens
 * the stock's detail (and goes into the history); its button adds the stock to the user stocks,
 * or takes it out, and syncs the change for a signed-in user.
 */
public class KdsSearchFragment extends BaseSherlockFragment {
	/**
	 * The class name handed to KActivityMgr.switchWindow when a row is picked.
	 */
	public static final String DETAIL_ACTIVITY = "kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity";
	/**
	 * Once an insert takes the history count above 10, a single deleteFirst call brings it back to
	 * 10.
	 */
	private static final int HISTORY_MAX = 10;
	/** HK markets: main board and HK Connect. */
	private static final String[] HK_MARKETS = { "10", "11" };
	/**
	 * When true, results are limited to HK_MARKETS and the action bar shows the HK search title.
	 */
	protected boolean serachGg;
	private final List<String[]> rows = new ArrayList<String[]>();
	private EditText searchEdit;
	private ResultAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kds_search_layout, container, false);
		searchEdit = (EditText) view.findViewById(R.id.kds_search_edit);
		ListView list = (ListView) view.findViewById(R.id.kds_search_list);
		adapter = new ResultAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onPick(rows.get(position));
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		// Runs the empty search once, so the history is listed before anything is typed.
		search("");
		return view;
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		if (mActionBar != null) {
			mActionBar.setTitle(serachGg ? "港股搜索" : "股票搜索");
		}
	}

	/** Rows {code, name, market, type, pinyin} whose code or pinyin starts with the text; the history when it is empty. */
	public static List<String[]> query(Context context, String text, boolean hkOnly) {
		List<String[]> found = new ArrayList<String[]>();
		// Text made only of whitespace counts as empty and shows the history.
		if (text.trim().length() == 0) {
			KdsSearchHistorySQLController controller = new KdsSearchHistorySQLController(context);
			String[][] history = controller.selectAll(controller.getWdb());
			if (history != null) {
				for (String[] h : history) {
					// History columns 0, 1, 4, 3 and 5 are copied in that order, giving history
					// rows the same layout as search rows.
					found.add(new String[] { h[0], h[1], h[4], h[3], h[5] });
				}
			}
			return found;
		}
		KeyboardElfDBUtil db = new KeyboardElfDBUtil(context);
		try {
			// The database helper is closed in finally even when searchStock throws.
			return db.searchStock(text, hkOnly ? HK_MARKETS : null);
		} finally {
			db.close();
		}
	}

	private void search(String text) {
		// The adapter reads this same list directly. It is cleared and refilled in place, and
		// notifyDataSetChanged must follow each refill.
		rows.clear();
		rows.addAll(query(mActivity, text, serachGg));
		adapter.notifyDataSetChanged();
	}

	private void addHistory(String[] row) {
		KdsSearchHistorySQLController history = new KdsSearchHistorySQLController(mActivity);
		SQLiteDatabase db = history.getWdb();
		history.insert(db, row[0], row[1], row[2], row[3], row[4]);
		db.close();
		// Only one deleteFirst runs per pick. This keeps the history at HISTORY_MAX as long as it
		// never held more than that before the insert.
		if (history.getCount(history.getWdb()) > HISTORY_MAX) {
			history.deleteFirst(history.getWdb());
		}
	}

	/** A picked row: into the history, then the stock's detail. */
	protected void onPick(String[] row) {
		addHistory(row);
		// ViewParams.bundle is a static shared bundle, so these keys overwrite the ones left by
		// the last stock opened.
		ViewParams.bundle.putString("HQ_STOCKNAME", row[1]);
		ViewParams.bundle.putString("HQ_STOCKCODE", row[0]);
		// Market and type must parse as short; a row whose market or type text is not a number
		// throws NumberFormatException here.
		ViewParams.bundle.putShort("HQ_MARKETID", Short.parseShort(row[2]));
		ViewParams.bundle.putShort("HQ_STOCKTYPE", Short.parseShort(row[3]));
		ViewParams.bundle.putInt("HQ_POSITION", 0);
		StockCacheInfo.clearCacheList();
		// The stock cache is cleared and reloaded with this one stock, as name, code, market,
		// type, with index array {0, 1, 2, 3}, matching HQ_POSITION 0.
		StockCacheInfo.saveListToCache(new String[][] { { row[1], row[0], row[2], row[3] } }, new int[] { 0, 1, 2, 3 });
		KActivityMgr.switchWindow((ISubTabView) mActivity, DETAIL_ACTIVITY, ViewParams.bundle, false);
	}

	/** Adds the stock to the user stocks, or takes it out when it is there; true when it is in the list now. */
	public static boolean toggleUserStock(Context context, String[] row, INetReceiveListener listener) {
		// Existence is checked by code and market together, so the same code in another market
		// counts as a separate stock.
		boolean exists = UserStockSQLMgr.isExistStock(context, row[0], row[2]);
		if (exists) {
			UserStockSQLMgr.deleteByStockCode(context, row[0], row[2]);
		} else {
			UserStockSQLMgr.insertData(context, row[1], row[0], row[2], row[3], "自选", "0", "");
		}
		// Guests change only the local list. Signed-in users also send the add or delete to the
		// server, keyed "market:code". For example, market 1 and code 600000 give "1:600000" with
		// the tag "zxgtbAdd_1:600000".
		if (!KdsUserAccount.isGuest()) {
			String favor = row[2] + ":" + row[0];
			if (exists) {
				UserStockReq.reqZXGTBDel(favor, "自选", listener, "zxgtbDel_" + favor, false);
			} else {
				UserStockReq.reqZXGTBAdd(favor, "自选", listener, "zxgtbAdd_" + favor, false);
			}
		}
		// The local change has already been made, so the result reflects the list even before the
		// server replies.
		return !exists;
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.kds_search_item, parent, false);
			}
			final String[] row = rows.get(position);
			((TextView) convertView.findViewById(R.id.kds_search_item_name)).setText(row[1]);
			((TextView) convertView.findViewById(R.id.kds_search_item_code)).setText(row[0]);
			final TextView add = (TextView) convertView.findViewById(R.id.kds_search_item_add);
			// The label is read from the database each time a row is drawn, so a recycled view
			// never keeps another row's state.
			add.setText(UserStockSQLMgr.isExistStock(mActivity, row[0], row[2]) ? "删除" : "添加");
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new listener is set on every getView and captures this row, so a recycled
					// view toggles the stock it now shows.
					add.setText(toggleUserStock(mActivity, row, new SyncListener()) ? "删除" : "添加");
				}
			});
			return convertView;
		}
	}

	/**
	 * Ignores the sync replies: the local list change made before the request stands whatever the
	 * server answers.
	 */
	private static class SyncListener implements INetReceiveListener {
		@Override
		public void onReceive(NetMsg msg, int status) {
		}
	}
}
