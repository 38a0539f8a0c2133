package com.fennovik.android.phone.jy;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Toast;

import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

import java.util.Arrays;

/** A query reply (TradeResponse) that the server accepted shown as the rows of the owning screen's table; a refused one shows its message; the waiting box closes. */
public class TradeRowsCallback<T extends JYQueryActivity> extends RequestCallback<T> {
	/** Rows are padded with "" to this width: the tables read up to their column count (27 at most). */
	static final int WIDTH = 32;

	public TradeRowsCallback(Activity activity, T owner) {
		super(activity, owner);
	}

	@Override
	protected void onSuccess(NetMsg msg, AProtocol ptl) {
		if (ptl.serverErrCode != 0) {
			Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		String[][] rows = ((TradeResponse) ptl).rows();
		int[][] colors = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			String[] row = Arrays.copyOf(rows[i], Math.max(WIDTH, rows[i].length));
			Arrays.fill(row, rows[i].length, row.length, "");
			rows[i] = row;
			colors[i] = new int[row.length];
			Arrays.fill(colors[i], Color.BLACK);
		}
		owner.contentArray = rows;
		owner.stateArray = colors;
		owner.refreshData(rows, colors);
	}

	@Override
	protected void onShowStatus(int status, NetMsg msg) {
		owner.dismissLoading();
	}
}
