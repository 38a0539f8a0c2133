package com.fennovik.android.phone.request;

/** The fund requests under the name some screens use. */
public class TradeRequests extends FundRequests {
	/** The risk questionnaire (jj_fxcsst) with the usual test type. */
	public static void queryRiskTest(String account, String shareholder, String password,
			com.fennovik.common.net.receiver.INetReceiveListener listener, String tag) {
		sendCheckQuery(account, shareholder, password, "1", "3", "0", listener, tag.length() == 0 ? "jj_fxcsst" : tag);
	}
}
