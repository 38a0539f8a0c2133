package com.fennovik.android.phone.request;

/** The fund requests under the name some screens use. */
public class TradeRequests extends FundRequests {
	// rzrqa: the credit screens' name for the credit bank transfer
	public static void requestBankTransfer(String account, String bankCode, String fundPassword, String bankAccount,
			String bankPassword, String direction, String amount,
			com.fennovik.common.net.receiver.INetReceiveListener listener, String tag) {
		JyRequestSender.sendBankTransfer(account, bankCode, fundPassword, bankAccount, bankPassword, direction, amount,
				listener, tag);
	}
	/** The risk questionnaire (jj_fxcsst) with the usual test type. */
	public static void queryRiskTest(String account, String shareholder, String password,
			com.fennovik.common.net.receiver.INetReceiveListener listener, String tag) {
		sendCheckQuery(account, shareholder, password, "1", "3", "0", listener, tag.length() == 0 ? "jj_fxcsst" : tag);
	}
}
