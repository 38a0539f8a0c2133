/*
 * The constructor makes a number-only code box and a list of the cached tradable codes. create()
 * then builds and shows the dialog holding both. Tapping a code fills the box and reports the
 * tapped position. Confirming a non-blank code stores it in PrefsStore.data, clearing the stock
 * name, then calls the listener with the code and the funds value read back from the same store.
 */
package com.fennovik.android.phone.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.cache.TradableCache;

import java.util.List;

/**
 * The special margin pad's code chooser: a box for the stock code over the codes bought in this
 * session. A tapped code goes into the box; "确定" leaves the code for the pad (HQ_STOCKCODE) and
 * tells the listener, with the contract's available funds the pad keeps (JY_ZRTCJ_KYJE).
 */
public class QuoteDialog {
	public interface Listener {
		void onQuoteSelected(String quoteNum, String availableFunds);

		void onAdapterClick(int position);
	}

	private final Activity activity;
	private final EditText codeEdit;
	private final ListView codeList;
	private AlertDialog dialog;
	private Listener listener;

	public QuoteDialog(Activity activity) {
		this.activity = activity;
		codeEdit = new EditText(activity);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.setHint("证券代码");
		codeList = new ListView(activity);
		// The tap handler indexes this same list, so positions reported to the listener refer to
		// it.
		final List<String> codes = TradableCache.getInstance().getCodes();
		codeList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, codes));
		codeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping position 2, for example, puts codes.get(2) in the box and reports 2, not
				// the code.
				codeEdit.setText(codes.get(position));
				if (listener != null) {
					listener.onAdapterClick(position);
				}
			}
		});
	}

	/**
	 * Must be called for anything to show. Each call wraps the box and the list in a new layout
	 * and a new dialog.
	 */
	public void create() {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(codeEdit);
		content.addView(codeList);
		dialog = new AlertDialog.Builder(activity).setTitle("证券代码").setView(content)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						String code = codeEdit.getText().toString().trim();
						// A blank box returns here; the positive button still closes the dialog,
						// but nothing is stored and the listener is not told.
						if (code.length() == 0) {
							return;
						}
						PrefsStore.data.putString("HQ_STOCKCODE", code);
						// Clears the name so that no name stored for an earlier code stays paired
						// with this one.
						PrefsStore.data.putString("HQ_STOCKNAME", "");
						if (listener != null) {
							// The funds value is not worked out here: it is whatever JY_ZRTCJ_KYJE
							// holds in the store at the moment of confirming.
							listener.onQuoteSelected(code, PrefsStore.data.getString("JY_ZRTCJ_KYJE"));
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
