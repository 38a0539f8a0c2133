package com.fennovik.android.phone.request;

import com.fennovik.common.net.receiver.INetReceiveListener;

/** The trade list home's name for the fund requests. */
public class FundReqs extends FundRequests {
	/** The risk questionnaire (jj_fxcsst). */
	public static void queryRiskTest(String account, String shareholder, String password, String queryType, String testType,
			String flag, INetReceiveListener listener, String tag) {
		sendCheckQuery(account, shareholder, password, queryType, testType, flag, listener, tag);
	}
}
