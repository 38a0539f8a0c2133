package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.trade.BankQueryMsg;
import com.fennovik.common.protocol.trade.CancelOrderPacket;
import com.fennovik.common.protocol.trade.DealQueryResult;
import com.fennovik.common.protocol.trade.EntrustQueryResult;
import com.fennovik.common.protocol.trade.TradeQueryProtocol;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.net.receiver.INetReceiveListener;

/** The old trade screens' requests to the trade server (type 8), one method a call form, by function tag. */
public final class JyRequestSender {
	private JyRequestSender() {
	}

	static void send(String tag, BaseProtocol msg, INetReceiveListener listener) {
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener));
	}

	// ---- Agreed repurchase (jy_ydgh*), quoted repo, quote transfer, put-back and new-share functions: TradeResponse rows ----

	static com.fennovik.common.protocol.trade.TradeResponse tradeMsg(String tag, String queryType, String account) {
		com.fennovik.common.protocol.trade.TradeResponse msg = new com.fennovik.common.protocol.trade.TradeResponse(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		return msg;
	}

	/** The account's orders from startDate to endDate (the subscription screens' form). */
	public static void queryHistoryEntrust(String accountType, String account, String queryType, String startDate,
			String endDate, INetReceiveListener listener) {
		queryEntrust(account, accountType, queryType, startDate, endDate, listener);
	}

	// ---- Quoted repo (jy_bjhg*, bhhg_mr, ts_nrxx) ----

	/** The quoted-repo products, the account's cash and its agreement state (jy_bjhgxx). */
	public static void queryBjhgInfo(String queryType, String userCode, String account, String password, String sessionId,
			INetReceiveListener listener, String tag) {
		com.fennovik.common.protocol.jy.BjhgInfoMsg msg = new com.fennovik.common.net.protocol.BjhgInfoProtocol(tag);
		msg.queryType = queryType;
		msg.userCode = userCode;
		msg.account = account;
		msg.password = password;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void sendInfoQuery(String queryType, String account, String password, String branch, String userCode,
			INetReceiveListener listener, String tag) {
		queryBjhgInfo(queryType, userCode, account, password, null, listener, tag);
	}

	/** The text of an agreement (ts_nrxx), in the reply's content. */
	public static void queryAgreementContent(String queryType, String userCode, String password, String account,
			String agreementNo, INetReceiveListener listener, String tag, int version) {
		com.fennovik.common.protocol.trade.TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.password = password;
		msg.contractNo = agreementNo;
		send(tag, msg, listener);
	}

	/** A quoted-repo buy (bhhg_mr): the product's code and the amount; the end date when the product lets it be set. */
	public static void sendSubmit(String market, String holder, String password, String queryType, String code,
			String amount, String price, String branch, String userCode, String a, String b, String endDate, String c,
			INetReceiveListener listener, String tag, int version) {
		com.fennovik.common.protocol.trade.TradeResponse msg = tradeMsg(tag, queryType, AppContext.getAccount(1));
		msg.market = market;
		msg.holder = holder;
		msg.password = password;
		msg.branch = branch;
		msg.code = code;
		msg.qty = amount;
		msg.endDate = endDate;
		send(tag, msg, listener);
	}

	/** The buy screen's refresh of the products and the account's cash (jy_bjhgxx). */
	public static void sendRecordQuery(String queryType, String market, String holder, String account, String password,
			String code, String price, String branch, String userCode, int version, INetReceiveListener listener) {
		queryBjhgInfo(queryType, userCode, account, password, null, listener, "jy_bjhgxx");
	}

	/** The account's quoted repos (jy_bjhg_tqgh, flag 1) or the early repurchase of one (flag 2 with its order number). */
	public static void sendRepurchaseQuery(String queryType, String account, String password, String branch,
			String userCode, String flag, INetReceiveListener listener, String tag, int pageSize) {
		com.fennovik.common.protocol.jy.RepurchaseQueryMsg msg = new com.fennovik.common.protocol.jy.RepurchaseQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		msg.password = password;
		msg.branch = branch;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** The quoted-repo buys of today that can still be cancelled (jy_bjhg_hgcdcx). */
	public static void sendCancelQuery(String queryType, String account, String password, String a, String b,
			String branch, String userCode, String c, String d, String e, String flag, INetReceiveListener listener,
			String tag, int pageSize) {
		com.fennovik.common.protocol.jy.CancelQueryMsg msg = new com.fennovik.common.protocol.jy.CancelQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		msg.branch = branch;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** The early repurchase of the quoted repo of that order number (jy_bjhg_tqgh, flag 2). */
	public static void sendEarlyRepurchase(String orderId, INetReceiveListener listener, String tag) {
		com.fennovik.common.protocol.jy.RepurchaseInfoMsg msg = new com.fennovik.common.protocol.jy.RepurchaseInfoMsg(tag);
		msg.account = AppContext.getAccount(1);
		msg.sessionId = AppContext.getSessionId(1);
		msg.flag = "2";
		msg.orderId = orderId;
		send(tag, msg, listener);
	}

	/** Agreed-repurchase contracts of the date range; flag 0 to be repurchased, 2 repurchased. */
	public static void sendQuery(String queryType, String account, String accountType, String token, String startDate,
			String endDate, String flag, INetReceiveListener listener, String tag, int timeout) {
		com.fennovik.common.protocol.trade.TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.accountType = accountType;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	public static void sendSimpleQuery(String queryType, String account, String accountType, String token,
			String startDate, String endDate, INetReceiveListener listener, String tag) {
		sendQuery(queryType, account, accountType, token, startDate, endDate, null, listener, tag, 0);
	}

	public static void queryContracts(String queryType, String account, String password, String branch,
			String startDate, String endDate, String flag, INetReceiveListener listener, String tag, int timeout) {
		com.fennovik.common.protocol.trade.TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.password = password;
		msg.branch = branch;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	public static void queryUnderlyingSecurities(String queryType, String account, String password, String branch,
			String clientId, String code, String market, String flag, int maxRows, INetReceiveListener listener,
			String tag, int timeout) {
		com.fennovik.common.protocol.trade.TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.password = password;
		msg.branch = branch;
		msg.clientId = clientId;
		msg.code = code;
		msg.market = market;
		msg.flag = flag;
		msg.maxRows = maxRows;
		send(tag, msg, listener);
	}

	public static void sendDeferredContractQuery(String queryType, String account, String password, String session,
			String startDate, String endDate, String flag, INetReceiveListener listener, String tag, int timeout) {
		queryContracts(queryType, account, password, null, startDate, endDate, flag, listener, tag, timeout);
	}

	public static void sendVarietyInfoQuery(String queryType, String account, String password, String session,
			String startDate, String endDate, INetReceiveListener listener, String tag) {
		queryContracts(queryType, account, password, null, startDate, endDate, null, listener, tag, 0);
	}

	public static void queryBankInfo(String accountType, String accountNo, String branch, INetReceiveListener listener,
			String tag) {
		BankQueryMsg msg = new BankQueryMsg(tag);
		msg.accountType = accountType;
		msg.account = accountNo;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void queryMultiAccountBankInfo(String accountType, String accountNo, INetReceiveListener listener,
			String tag) {
		queryBankInfo(accountType, accountNo, AppContext.getBranchCode(1), listener, tag);
	}

	/** The positions of the account (all of them when the code is empty). */
	public static void queryPositions(String queryType, String accountType, String accountNo, String capitalAccount,
			String branch, String code, INetReceiveListener listener, String tag) {
		TradeQueryProtocol msg = new TradeQueryProtocol(tag);
		msg.queryType = queryType;
		msg.accountType = accountType;
		msg.account = accountNo;
		msg.capitalAccount = capitalAccount;
		msg.branch = branch;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Today's orders of the account; entrustStatus "1" gives the cancellable ones. */
	public static void queryEntrusts(String queryType, String account, String tradeAccount, String accountType,
			String entrustStatus, String comCode, String branch, String startDate, String endDate, int pageSize,
			INetReceiveListener listener, String tag) {
		EntrustQueryResult msg = new EntrustQueryResult(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.tradeAccount = tradeAccount;
		msg.accountType = accountType;
		msg.entrustStatus = entrustStatus;
		msg.comCode = comCode;
		msg.branch = branch;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.pageSize = pageSize;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Cancels each order of the packet (jy_wtcd); the listener gets one reply per order. */
	public static void sendCancel(CancelOrderPacket packet, INetReceiveListener listener) {
		for (String id : packet.getOrderIds()) {
			CancelOrderPacket one = new CancelOrderPacket(packet.getFlag());
			one.orderId = id;
			one.sessionId = AppContext.getSessionId(1);
			send(packet.getFlag(), one, listener);
		}
	}

	/** The account's deals. */
	public static void queryDeals(String queryType, String accountType, String accountNo, String dealType, String branch,
			INetReceiveListener listener, String tag) {
		DealQueryResult msg = new DealQueryResult(tag);
		msg.queryType = queryType;
		msg.accountType = accountType;
		msg.account = accountNo;
		msg.dealType = dealType;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void queryTodayEntrust(String queryType, String account, String tradeAccount, String accountType,
			String entrustStatus, String comCode, String branch, String startDate, String endDate, int pageSize,
			INetReceiveListener listener, String tag) {
		queryEntrusts(queryType, account, tradeAccount, accountType, entrustStatus, comCode, branch, startDate, endDate,
				pageSize, listener, tag);
	}

	/** The account's orders from startDate to endDate (yyyyMMdd), jy_lswtcx. */
	public static void queryEntrust(String account, String accountType, String queryType, String startDate, String endDate,
			INetReceiveListener listener) {
		queryEntrusts(queryType, account, account, accountType, "", "", AppContext.getBranchCode(1), startDate, endDate, 0,
				listener, "jy_lswtcx");
	}

	// ---- Credit (margin) account: the login's session of slot 2 ----

	/** The trade login; creditFlag "1" logs in the credit account (account type 2). */
	public static void login(String accountKind, String account, String password, String verifyCode, String userCode,
			String smsCode, String creditFlag, int loginVersion, INetReceiveListener listener) {
		com.fennovik.common.protocol.trade.TradeLoginMsg msg = new com.fennovik.common.protocol.trade.TradeLoginMsg("jy_dl");
		msg.accountType = "1".equals(creditFlag) ? "2" : "1";
		msg.accountKind = accountKind;
		msg.account = account;
		msg.password = password;
		msg.verifyCode = verifyCode;
		msg.userCode = userCode;
		msg.smsCode = smsCode;
		msg.loginVersion = loginVersion;
		send("jy_dl", msg, listener);
	}

	/** Checks the credit account and password (a credit login whose session is not kept). */
	public static void checkAccount(String accountKind, String account, String password, String verifyCode, String smsFlag,
			String otpFlag, INetReceiveListener listener) {
		login(accountKind, account, password, verifyCode, account, "", "1", 0, listener);
	}

	/** The credit account's banks (jy_yhcx). */
	public static void sendUserQuery(String accountType, String accountNo, String userCode, INetReceiveListener listener,
			String tag) {
		BankQueryMsg msg = new BankQueryMsg(tag);
		msg.accountType = accountType;
		msg.account = accountNo;
		msg.branch = AppContext.getBranchCode(2);
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	// oldtrade: the trade home's bank queries
	public static void sendBankQuery(String customerId, String password, String currency, INetReceiveListener listener,
			String tag) {
		queryBankInfo(AppContext.getAccountType(1), customerId, AppContext.getBranchCode(1), listener, tag);
	}

	public static void sendMultiBankQuery(String customerId, String password, INetReceiveListener listener, String tag) {
		queryBankInfo(AppContext.getAccountType(1), customerId, AppContext.getBranchCode(1), listener, tag);
	}

	// oldtrade: the order pad
	/** The quote of a code and the quantities the account may trade (jy_kmsl). */
	public static void queryTradeInfo(String tradeType, String market, String holder, String customerId, String fundAccount,
			String code, String price, String branchNo, String sessionId, String priceOption, String priceOptionFlag,
			int version, INetReceiveListener listener) {
		StockQuoteProtocol msg = new StockQuoteProtocol("jy_kmsl");
		msg.tradeType = tradeType;
		msg.market = market;
		msg.holder = holder;
		msg.customerId = customerId;
		msg.fundAccount = fundAccount;
		msg.code = code;
		msg.price = price;
		msg.branchNo = branchNo;
		msg.sessionId = sessionId;
		msg.priceOption = priceOption;
		msg.priceOptionFlag = priceOptionFlag;
		send(msg.getFlag(), msg, listener);
	}

	public static void sendOrder(OrderProtocol order, INetReceiveListener listener) {
		send(order.getFlag(), order, listener);
	}

	public static void sendMarketOrder(MarketOrderProtocol order, INetReceiveListener listener) {
		send(order.getFlag(), order, listener);
	}
}
