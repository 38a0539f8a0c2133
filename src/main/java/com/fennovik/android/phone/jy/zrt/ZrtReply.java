package com.fennovik.android.phone.jy.zrt;

import android.app.Activity;
import android.widget.Toast;

import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

/** A refinancing reply: a refused one shows its message, an accepted one goes to onReply; the waiting box closes. */
public abstract class ZrtReply<T extends KdsBaseActivity> extends RequestCallback<T> {
	protected ZrtReply(Activity activity, T owner) {
		super(activity, owner);
	}

	protected abstract void onReply(TradeResponse reply);

	@Override
	protected void onSuccess(NetMsg msg, AProtocol ptl) {
		if (ptl.serverErrCode != 0) {
			Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		onReply((TradeResponse) ptl);
	}

	@Override
	protected void onShowStatus(int status, NetMsg msg) {
		owner.dismissLoading();
	}
}
