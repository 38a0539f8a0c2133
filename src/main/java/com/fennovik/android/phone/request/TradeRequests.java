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

	/** The client's fund orders of today (fund_wtcx) as the cancel screen keeps them. */
	public static void queryFundEntrusts(String account, String fundCode, String orderId, String accountCode, String status,
			com.fennovik.common.net.receiver.INetReceiveListener listener, String tag) {
		com.fennovik.common.protocol.fund.FundEntrustProtocol msg = new com.fennovik.common.protocol.fund.FundEntrustProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.orderId = orderId;
		msg.accountCode = accountCode;
		msg.status = status;
		send(tag, msg, listener);
	}

	/** Cancels the order the list's orderId names (fund_wtcd). */
	public static void revokeFundEntrust(com.fennovik.common.protocol.fund.FundEntrustProtocol orders,
			com.fennovik.common.net.receiver.INetReceiveListener listener) {
		com.fennovik.common.protocol.fund.FundRevokeProtocol msg = new com.fennovik.common.protocol.fund.FundRevokeProtocol("fund_wtcd");
		msg.orderId = orders.orderId;
		msg.account = orders.account;
		send("fund_wtcd", msg, listener);
	}

	// rzrq (s4): the older credit repayment pads (credit account, slot 2)
	/** The cash repayment form's figures per currency (rzrq_zjhk). */
	public static void queryRzrqFund(String queryType, String account, String password, String branch, String sessionKey,
			String currency, com.fennovik.common.net.receiver.INetReceiveListener listener, String tag, int version) {
		com.fennovik.common.protocol.trade.FundQueryMsg msg = new com.fennovik.common.protocol.trade.FundQueryMsg(tag);
		msg.queryType = queryType;
		msg.accountCode = account;
		msg.branchId = branch;
		msg.currency = currency;
		msg.sessionId = com.fennovik.common.app.session.AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** Cash repayment (rzrq_zjhk_qd), within the named contract when one is given. */
	public static void submitRepay(String queryType, String account, String password, String branch, String sessionKey,
			String remark, String currency, String amount, String repayType, String contractNo,
			com.fennovik.common.net.receiver.INetReceiveListener listener, String tag, int version) {
		JyRequestSender.confirmRepayment(queryType, account, password, branch, sessionKey, remark, currency, amount, repayType,
				contractNo, listener, tag, version);
	}

	/** The shares of the code that may be returned (rzrq_hqsl). */
	public static void queryStockRepayInfo(String tradeType, String market, String holder, String account, String password,
			String code, String qty, String branch, String sessionKey, int slot,
			com.fennovik.common.net.receiver.INetReceiveListener listener) {
		com.fennovik.common.protocol.trade.StockQueryMsg msg = new com.fennovik.common.protocol.trade.StockQueryMsg("rzrq_hqsl");
		msg.tradeType = tradeType;
		msg.holder = holder;
		msg.code = code;
		msg.sessionId = com.fennovik.common.app.session.AppContext.getSessionId(slot);
		send(msg.getFlag(), msg, listener);
	}

	public static void sendTradeMsg(com.fennovik.common.protocol.trade.TradeMsg msg,
			com.fennovik.common.net.receiver.INetReceiveListener listener) {
		JyRequestSender.sendTrade(msg, listener);
	}
}
