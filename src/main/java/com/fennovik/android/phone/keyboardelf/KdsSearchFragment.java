package com.fennovik.android.phone.keyboardelf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.phone.ISubTabView;

import java.util.ArrayList;
import java.util.List;

/** The stock search (keyboard elf): a code or pinyin prefix lists the matching stocks of the code list; a row opens the stock's detail. */
public class KdsSearchFragment extends BaseSherlockFragment {
	private final List<String[]> rows = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText input = new EditText(mActivity);
		input.setHint("代码/拼音");
		ListView list = new ListView(mActivity);
		adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		root.addView(input);
		root.addView(list);
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] r = rows.get(position);
				StockCacheInfo.clearCacheList();
				StockCacheInfo.saveListToCache(new String[][] { r }, new int[] { 0, 1, 2, 3 });
				Bundle bundle = new Bundle();
				bundle.putInt("HQ_POSITION", 0);
				KActivityMgr.switchWindow((ISubTabView) mActivity, "kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity", bundle, false);
			}
		});
		return root;
	}

	/** The first 50 stocks whose code or pinyin starts with the text. */
	void search(String text) {
		rows.clear();
		adapter.clear();
		if (text.length() > 0) {
			new KeyboardElfDBUtil(mActivity).close();
			SQLiteDatabase db = mActivity.openOrCreateDatabase(KeyboardElfDBUtil.DB_NAME, 0, null);
			Cursor c = db.rawQuery("SELECT stock_name, stock_code, market_id, stock_type FROM stock_code WHERE stock_code LIKE ? OR py_code LIKE ? LIMIT 50",
					new String[] { text + "%", text.toUpperCase() + "%" });
			while (c.moveToNext()) {
				rows.add(new String[] { c.getString(0), c.getString(1), c.getString(2), c.getString(3) });
				adapter.add(c.getString(1) + "  " + c.getString(0));
			}
			c.close();
			db.close();
		}
		adapter.notifyDataSetChanged();
	}
}
