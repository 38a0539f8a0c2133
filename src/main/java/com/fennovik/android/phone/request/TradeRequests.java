package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.fund.FundEntrustProtocol;
import com.fennovik.common.protocol.fund.FundRevokeProtocol;
import com.fennovik.common.protocol.trade.FundQueryMsg;
import com.fennovik.common.protocol.trade.StockQueryMsg;
import com.fennovik.common.protocol.trade.TradeMsg;

/** The fund requests under the name some screens use. */
public class TradeRequests extends FundRequests {
	// the credit screens' name for the credit bank transfer
	public static void requestBankTransfer(String account, String bankCode, String fundPassword, String bankAccount,
			String bankPassword, String direction, String amount,
			INetReceiveListener listener, String tag) {
		JyRequestSender.sendBankTransfer(account, bankCode, fundPassword, bankAccount, bankPassword, direction, amount,
				listener, tag);
	}
	/** The risk questionnaire (jj_fxcsst) with the usual test type. */
	public static void queryRiskTest(String account, String shareholder, String password,
			INetReceiveListener listener, String tag) {
		sendCheckQuery(account, shareholder, password, "1", "3", "0", listener, tag.length() == 0 ? "jj_fxcsst" : tag);
	}

	/** The client's fund orders of today (fund_wtcx) as the cancel screen keeps them. */
	public static void queryFundEntrusts(String account, String fundCode, String orderId, String accountCode, String status,
			INetReceiveListener listener, String tag) {
		FundEntrustProtocol msg = new FundEntrustProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.orderId = orderId;
		msg.accountCode = accountCode;
		msg.status = status;
		send(tag, msg, listener);
	}

	/** Cancels the order the list's orderId names (fund_wtcd). */
	public static void revokeFundEntrust(FundEntrustProtocol orders,
			INetReceiveListener listener) {
		FundRevokeProtocol msg = new FundRevokeProtocol("fund_wtcd");
		msg.orderId = orders.orderId;
		msg.account = orders.account;
		send("fund_wtcd", msg, listener);
	}

	// the older credit repayment pads (credit account, slot 2)
	/** The cash repayment form's figures per currency (rzrq_zjhk). */
	public static void queryRzrqFund(String queryType, String account, String password, String branch, String sessionKey,
			String currency, INetReceiveListener listener, String tag, int version) {
		FundQueryMsg msg = new FundQueryMsg(tag);
		msg.queryType = queryType;
		msg.accountCode = account;
		msg.branchId = branch;
		msg.currency = currency;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** Cash repayment (rzrq_zjhk_qd), within the named contract when one is given. */
	public static void submitRepay(String queryType, String account, String password, String branch, String sessionKey,
			String remark, String currency, String amount, String repayType, String contractNo,
			INetReceiveListener listener, String tag, int version) {
		JyRequestSender.confirmRepayment(queryType, account, password, branch, sessionKey, remark, currency, amount, repayType,
				contractNo, listener, tag, version);
	}

	/** The shares of the code that may be returned (rzrq_hqsl). */
	public static void queryStockRepayInfo(String tradeType, String market, String holder, String account, String password,
			String code, String qty, String branch, String sessionKey, int slot,
			INetReceiveListener listener) {
		StockQueryMsg msg = new StockQueryMsg("rzrq_hqsl");
		msg.tradeType = tradeType;
		msg.holder = holder;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(slot);
		send(msg.getFlag(), msg, listener);
	}

	public static void sendTradeMsg(TradeMsg msg,
			INetReceiveListener listener) {
		JyRequestSender.sendTrade(msg, listener);
	}
}
