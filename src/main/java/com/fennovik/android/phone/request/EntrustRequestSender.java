package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The quick re-check of the current account before an entrust: a login check of its saved password (jy_dl). */
public final class EntrustRequestSender {
	private EntrustRequestSender() {
	}

	public static void send(INetReceiveListener listener, String account, String accountKind, String creditFlag) {
		JyRequestSender.login(accountKind, account, AppContext.getPassword(1), "", account, "",
				creditFlag, 0, listener);
	}
}
