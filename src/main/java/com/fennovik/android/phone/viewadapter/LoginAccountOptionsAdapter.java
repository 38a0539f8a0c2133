/*
 * Lists saved login accounts, each row showing the account text with a delete icon. Taps are
 * reported back through the Handler given to the constructor rather than acted on here. A tap on
 * the name sends a message with what 1 and the position under "selIndex"; a tap on the icon sends
 * what 2 with the position under "delIndex".
 */
package com.fennovik.android.phone.viewadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovik.android.phone.R;

import java.util.ArrayList;

public class LoginAccountOptionsAdapter extends BaseAdapter {

	Handler handler;

	private Activity activity = null;
	/**
	 * Replaced by the constructor's list; entries must be CharSequence because getView casts them
	 * for display.
	 */
	private ArrayList accounts = new ArrayList();

	public LoginAccountOptionsAdapter(Activity activity, Handler handler, ArrayList data) {
		this.activity = activity;
		this.handler = handler;
		this.accounts = data;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AccountViewHolder holder;

		if (convertView == null) {
			holder = new AccountViewHolder();
			// Inflated without a parent, so the root's layout_ attributes are not resolved against
			// the list.
			convertView = LayoutInflater.from(this.activity).inflate(R.layout.dC, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.iO);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.dl);
			convertView.setTag(holder);
		}
		else {
			holder = (AccountViewHolder) convertView.getTag();
		}

		holder.nameView.setText((CharSequence) this.accounts.get(position));
		// Both listeners are rebuilt on each bind so a recycled row reports the position it now
		// shows, e.g. a view moved from row 0 to row 5 sends 5.
		holder.nameView.setOnClickListener(new AccountNameClickListener(this, position));
		holder.deleteButton.setOnClickListener(new AccountDeleteClickListener(this, position));

		return convertView;
	}

	static final class AccountViewHolder {
		TextView nameView;
		ImageView deleteButton;
	}

	/** Tells the login screen which saved account was picked (message 1, "selIndex"). */
	static final class AccountNameClickListener implements View.OnClickListener {
		private final LoginAccountOptionsAdapter adapter;
		private final int position;

		AccountNameClickListener(LoginAccountOptionsAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// obtainMessage takes a pooled Message, and the index travels in its data Bundle
			// rather than in arg1.
			Message msg = adapter.handler.obtainMessage(1);
			msg.getData().putInt("selIndex", position);
			adapter.handler.sendMessage(msg);
		}
	}

	/** Tells the login screen which saved account to forget (message 2, "delIndex"). */
	static final class AccountDeleteClickListener implements View.OnClickListener {
		private final LoginAccountOptionsAdapter adapter;
		private final int position;

		AccountDeleteClickListener(LoginAccountOptionsAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = adapter.handler.obtainMessage(2);
			msg.getData().putInt("delIndex", position);
			adapter.handler.sendMessage(msg);
		}
	}
}
