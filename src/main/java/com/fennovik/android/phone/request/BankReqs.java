/*
 * Both queries call JyRequestSender.queryBankInfo with the caller's account, plus the account type
 * and branch code taken from AppContext. The reply reaches the listener under the tag.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The list home's bank queries (jy_yhcx, jy_dzhyhcx). */
public final class BankReqs {
	private BankReqs() {
	}

	public static void queryBankInfo(String account, String password, String customerNo, INetReceiveListener listener,
			String tag) {
		// Only the account is taken from the parameters; the other values come from AppContext.
		JyRequestSender.queryBankInfo(AppContext.getAccountType(1), account, AppContext.getBranchCode(1), listener, tag);
	}

	public static void queryMultiBankInfo(String account, String password, INetReceiveListener listener, String tag) {
		JyRequestSender.queryBankInfo(AppContext.getAccountType(1), account, AppContext.getBranchCode(1), listener, tag);
	}
}
