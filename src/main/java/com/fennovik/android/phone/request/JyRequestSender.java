package com.fennovik.android.phone.request;

import com.fennovik.android.phone.net.SystemRequests;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.protocol.BjhgInfoProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.jy.BjhgInfoMsg;
import com.fennovik.common.protocol.jy.BjhgQueryResult;
import com.fennovik.common.protocol.jy.CancelQueryMsg;
import com.fennovik.common.protocol.jy.ContractQueryMsg;
import com.fennovik.common.protocol.jy.DbhzTransferMsg;
import com.fennovik.common.protocol.jy.EntrustQueryMsg;
import com.fennovik.common.protocol.jy.RepurchaseInfoMsg;
import com.fennovik.common.protocol.jy.RepurchaseQueryMsg;
import com.fennovik.common.protocol.jy.RzrqContractQueryMsg;
import com.fennovik.common.protocol.jy.ZrtgfcxRequest;
import com.fennovik.common.protocol.trade.AccountListMsg;
import com.fennovik.common.protocol.trade.BankQueryMsg;
import com.fennovik.common.protocol.trade.BankTransferMsg;
import com.fennovik.common.protocol.trade.CancelOrderPacket;
import com.fennovik.common.protocol.trade.CancelOrderRequest;
import com.fennovik.common.protocol.trade.CollateralTransferMsg;
import com.fennovik.common.protocol.trade.CreditAssetResponse;
import com.fennovik.common.protocol.trade.CreditAssetsMsg;
import com.fennovik.common.protocol.trade.CurrencyData;
import com.fennovik.common.protocol.trade.DealQueryResult;
import com.fennovik.common.protocol.trade.DirectRepayMsg;
import com.fennovik.common.protocol.trade.EntrustQueryResult;
import com.fennovik.common.protocol.trade.FiveLevelQuote;
import com.fennovik.common.protocol.trade.FundAccountQueryMsg;
import com.fennovik.common.protocol.trade.FundAccountsResponse;
import com.fennovik.common.protocol.trade.FundTransferMsg;
import com.fennovik.common.protocol.trade.HistoryData;
import com.fennovik.common.protocol.trade.HistoryEntrustQueryMsg;
import com.fennovik.common.protocol.trade.LimitOrderMsg;
import com.fennovik.common.protocol.trade.LimitOrderRequest;
import com.fennovik.common.protocol.trade.MarketOrderMsg;
import com.fennovik.common.protocol.trade.TradeQueryProtocol;
import com.fennovik.common.protocol.trade.MarketOrderProtocol;
import com.fennovik.common.protocol.trade.MarketOrderRequest;
import com.fennovik.common.protocol.trade.NewStockData;
import com.fennovik.common.protocol.trade.NewStockQueryMsg;
import com.fennovik.common.protocol.trade.OrderInfo;
import com.fennovik.common.protocol.trade.OrderProtocol;
import com.fennovik.common.protocol.trade.OrderQueryResult;
import com.fennovik.common.protocol.trade.OrderRequest;
import com.fennovik.common.protocol.trade.PasswordChangeMsg;
import com.fennovik.common.protocol.trade.PhcxResponse;
import com.fennovik.common.protocol.trade.QueryRow;
import com.fennovik.common.protocol.trade.QuotaQueryMsg;
import com.fennovik.common.protocol.trade.RiskStatusMsg;
import com.fennovik.common.protocol.trade.RiskTypeListMsg;
import com.fennovik.common.protocol.trade.RzrqAssetDebtResponse;
import com.fennovik.common.protocol.trade.SecondOrderRequest;
import com.fennovik.common.protocol.trade.ShareholderListMsg;
import com.fennovik.common.protocol.trade.StockInfoProtocol;
import com.fennovik.common.protocol.trade.StockQueryProtocol;
import com.fennovik.common.protocol.trade.StockQueryResult;
import com.fennovik.common.protocol.trade.StockQuoteMsg;
import com.fennovik.common.protocol.trade.StockQuoteProtocol;
import com.fennovik.common.protocol.trade.TSXYListResponse;
import com.fennovik.common.protocol.trade.TradeLoginMsg;
import com.fennovik.common.protocol.trade.TradeMsg;
import com.fennovik.common.protocol.trade.TradeQuoteMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.common.protocol.trade.TransferFlowMsg;
import com.fennovik.common.protocol.trade.TransferQueryMsg;
import com.fennovik.common.protocol.trade.TsxyItem;
import com.fennovik.common.protocol.trade.WarrantInfoResponse;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.net.trade.EntrustRequest;
import com.fennovik.commons.lang.NumberUtils;

/** The old trade screens' requests to the trade server (type 8), one method a call form, by function tag. */
public final class JyRequestSender {
	private JyRequestSender() {
	}

	static void send(String tag, BaseProtocol msg, INetReceiveListener listener) {
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener));
	}

	// ---- Agreed repurchase (jy_ydgh*), quoted repo, quote transfer, put-back and new-share functions: TradeResponse rows ----

	static TradeResponse tradeMsg(String tag, String queryType, String account) {
		TradeResponse msg = new TradeResponse(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		return msg;
	}

	/** The allotment numbers of the date range (jy_phcx), as queryPhcx sends them. */
	public static void queryPlacement(String queryType, String account, String password, String market, String flag,
			String code, String startDate, String endDate, String position, String clientInfo, String page,
			INetReceiveListener listener, String tag) {
		queryPhcx(queryType, account, password, market, flag, code, startDate, endDate, position, clientInfo, page, listener, tag);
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
		BjhgInfoMsg msg = new BjhgInfoProtocol(tag);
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
		TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.password = password;
		msg.code = agreementNo;
		send(tag, msg, listener);
	}

	/** A quoted-repo buy (bhhg_mr): the product's code and the amount; the end date when the product lets it be set. */
	public static void sendSubmit(String market, String holder, String password, String queryType, String code,
			String amount, String price, String branch, String userCode, String a, String b, String endDate, String c,
			INetReceiveListener listener, String tag, int version) {
		TradeResponse msg = tradeMsg(tag, queryType, AppContext.getAccount(1));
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
		RepurchaseQueryMsg msg = new RepurchaseQueryMsg(tag);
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
		CancelQueryMsg msg = new CancelQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		msg.branch = branch;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** The early repurchase of the quoted repo of that order number (jy_bjhg_tqgh, flag 2). */
	public static void sendEarlyRepurchase(String orderId, INetReceiveListener listener, String tag) {
		RepurchaseInfoMsg msg = new RepurchaseInfoMsg(tag);
		msg.account = AppContext.getAccount(1);
		msg.sessionId = AppContext.getSessionId(1);
		msg.flag = "2";
		msg.orderId = orderId;
		send(tag, msg, listener);
	}

	/** Agreed-repurchase contracts of the date range; flag 0 to be repurchased, 2 repurchased. */
	public static void sendQuery(String queryType, String account, String accountType, String token, String startDate,
			String endDate, String flag, INetReceiveListener listener, String tag, int timeout) {
		TradeResponse msg = tradeMsg(tag, queryType, account);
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
		TradeResponse msg = tradeMsg(tag, queryType, account);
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
		TradeResponse msg = tradeMsg(tag, queryType, account);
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

	/** Bank to securities (direction "1"), jy_jyyzz. */
	public static void bankToSecurities(String account, String bankCode, String bankPassword, String currency,
			String extra, String direction, String amount, INetReceiveListener listener, String tag) {
		TradeRequestSender.transfer(account, bankCode, bankPassword, currency, extra, direction, amount, listener, tag);
	}

	/** The bank's balance in a currency (jy_yhye); the password is null when the bank asks for none. */
	public static void queryBankBalance(String account, String currency, String bankPassword, String bankCode,
			String card, String password, String accountType, String fundAccount, INetReceiveListener listener, String tag) {
		BankTransferMsg msg = new BankTransferMsg(tag);
		msg.account = account;
		msg.bankCode = bankCode;
		msg.bankPassword = bankPassword;
		msg.currency = currency;
		msg.fundAccount = fundAccount;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void queryTransferRecords(String queryType, String account, String currency, String direction,
			String branch, String session, INetReceiveListener listener, String tag) {
		TradeRequestSender.queryTransfers(queryType, account, currency, direction, branch, session, listener, tag);
	}

	public static void queryBankTransfers(String queryType, String account, String currency, String direction,
			String session, String branch, INetReceiveListener listener, String tag) {
		TradeRequestSender.queryTransfers(queryType, account, currency, direction, branch, session, listener, tag);
	}

	/** Bank to the bank's fund account (jy_jyyzz, direction "1"). */
	public static void transferToSecurities(String account, String bankCode, String bankPassword, String mainAccount,
			String card, String moneyType, String amount, String fundAccount, INetReceiveListener listener, String tag) {
		bankTransfer(account, bankCode, bankPassword, moneyType, "1", amount, fundAccount, listener, tag);
	}

	/** The bank's fund account to the bank (jy_jyzzy). */
	public static void transferOut(String account, String bankCode, String remark, String currency, String bankPassword,
			String direction, String amount, String fundAccount, INetReceiveListener listener, String tag) {
		bankTransfer(account, bankCode, bankPassword, currency, direction, amount, fundAccount, listener, tag);
	}

	static void bankTransfer(String account, String bankCode, String bankPassword, String currency, String direction,
			String amount, String fundAccount, INetReceiveListener listener, String tag) {
		BankTransferMsg msg = new BankTransferMsg(tag);
		msg.account = account;
		msg.bankCode = bankCode;
		msg.bankPassword = bankPassword;
		msg.currency = currency;
		msg.direction = direction;
		msg.amount = amount;
		msg.fundAccount = fundAccount;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The customer's fund accounts with their balances (jy_zjyecx, jy_dzhzjcx). */
	public static void queryFunds(String queryType, String account, String branch, String password, String session,
			INetReceiveListener listener, String tag) {
		AccountListMsg msg = new FundAccountQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The customer's fund accounts for the fund collection (jy_dzhzjcx). */
	public static void queryFundAccounts(String queryType, String account, String accountType, String password,
			String branch, INetReceiveListener listener, String tag) {
		FundAccountsResponse msg = new FundAccountsResponse(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.accountType = accountType;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Collects the other fund accounts' cash (or the amount, when not empty) into the main one (jy_zjgj). */
	public static void collectFunds(String account, String mainAccount, String currency, String password, String amount,
			String queryType, String accountType, INetReceiveListener listener, String tag) {
		moveFunds(account, null, mainAccount, currency, amount, null, listener, tag);
	}

	/** Moves the amount from one fund account to another (jy_dzhzjhz). */
	public static void transferBetweenAccounts(String account, String outAccount, String remark, String inAccount,
			String currency, String amount, String extra, String password, String queryType, String branch,
			INetReceiveListener listener, String tag) {
		moveFunds(account, outAccount, inAccount, currency, amount, remark, listener, tag);
	}

	static void moveFunds(String account, String outAccount, String inAccount, String currency, String amount,
			String remark, INetReceiveListener listener, String tag) {
		FundTransferMsg msg = new FundTransferMsg(tag);
		msg.account = account;
		msg.outAccount = outAccount;
		msg.inAccount = inAccount;
		msg.currency = currency;
		msg.amount = amount;
		msg.remark = remark;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The money moved between the customer's fund accounts (jy_dblscx). */
	public static void queryTransferFlow(String account, String fundAccount, String password, INetReceiveListener listener,
			String tag) {
		TransferFlowMsg msg = new TransferFlowMsg(tag);
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The risk disclosure status of the holder account (ts_YWZT). */
	public static void sendRiskStatusQuery(String market, String holderAccount, String branch, String password,
			String riskType, INetReceiveListener listener, String tag, int version) {
		RiskStatusMsg msg = new RiskStatusMsg(tag);
		msg.market = market;
		msg.holderAccount = holderAccount;
		msg.riskType = riskType;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The risk disclosures (jy_tslb). */
	public static void sendRiskTypeList(String idType, String customerId, String branch, String password,
			INetReceiveListener listener, String tag, int version) {
		RiskTypeListMsg msg = new RiskTypeListMsg(tag);
		msg.idType = idType;
		msg.account = customerId;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The special agreements of the account (jy_tslb). */
	public static void queryTslb(String idType, String account, String userCode, String credential,
			INetReceiveListener listener, String tag, int version) {
		TSXYListResponse msg = new TSXYListResponse(tag);
		msg.idType = idType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** One agreement's text (ts_nrxx). */
	public static void queryNrxx(String idType, String account, String userCode, String credential, String code,
			INetReceiveListener listener, String tag, int version) {
		TsxyItem msg = new TsxyItem(tag);
		msg.idType = idType;
		msg.account = account;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Changes the trade ("0") or fund ("1") password (jy_xgmm). */
	public static void changePassword(String idType, String account, String oldPassword, String newPassword,
			String fundAccount, String type, INetReceiveListener listener, String tag) {
		PasswordChangeMsg msg = new PasswordChangeMsg(tag);
		msg.account = account;
		msg.oldPassword = oldPassword;
		msg.newPassword = newPassword;
		msg.type = type;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Bank to the bank's fund account (jy_jyyzz). */
	public static void transferBankToSecurities(String account, String currency, String bankPassword, String bankCode,
			String card, String direction, String amount, String fundAccount, INetReceiveListener listener, String tag) {
		bankTransfer(account, bankCode, bankPassword, currency, direction, amount, fundAccount, listener, tag);
	}

	/** The bank's fund account to the bank (jy_jyzzy). */
	public static void sendBankTransfer(String account, String bankCode, String fundPassword, String bankAccount,
			String bankPassword, String direction, String amount, String fundAccount, INetReceiveListener listener,
			String tag) {
		bankTransfer(account, bankCode, bankPassword, null, direction, amount, fundAccount, listener, tag);
	}

	public static void queryTransfers(String queryType, String account, String currency, String direction, String session,
			String fundAccount, INetReceiveListener listener, String tag) {
		TradeRequestSender.queryTransfers(queryType, account, currency, direction, null, session, listener, tag);
	}

	/** Collects into the main fund account (jy_zjgj). */
	public static void gatherFunds(String account, String mainAccount, String currency, String branch, String amount,
			String queryType, String fundAccount, INetReceiveListener listener, String tag) {
		moveFunds(account, null, mainAccount, currency, amount, null, listener, tag);
	}

	/** Moves the amount between two fund accounts (jy_dzhzjhz). */
	public static void transferFunds(String account, String outAccount, String password, String inAccount, String currency,
			String amount, String extra, String branch, String queryType, String fundAccount, INetReceiveListener listener,
			String tag) {
		moveFunds(account, outAccount, inAccount, currency, amount, null, listener, tag);
	}

	public static void queryTransferHistory(String account, String fundAccount, String branch, INetReceiveListener listener,
			String tag) {
		queryTransferFlow(account, fundAccount, null, listener, tag);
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
		msg.sessionId = AppContext.getSessionId(account.equals(AppContext.getAccount(2)) ? 2 : 1);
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
		TradeLoginMsg msg = new TradeLoginMsg("jy_dl");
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

	// the trade home's bank queries
	public static void sendBankQuery(String customerId, String password, String currency, INetReceiveListener listener,
			String tag) {
		queryBankInfo(AppContext.getAccountType(1), customerId, AppContext.getBranchCode(1), listener, tag);
	}

	public static void sendMultiBankQuery(String customerId, String password, INetReceiveListener listener, String tag) {
		queryBankInfo(AppContext.getAccountType(1), customerId, AppContext.getBranchCode(1), listener, tag);
	}

	// the order pad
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

	// the credit order pad

	/** The credit pad's quote of a code and the quantities the credit trade type may trade (rzrq_kmsl). */
	public static void send(String tradeCode, String market, String holder, String branch, String firstHolder, String code,
			String price, String sessionId, String userCode, String priceOption, String priceOptionFlag, int version,
			INetReceiveListener listener) {
		StockQueryProtocol msg = new StockQueryProtocol(
				"rzrq_kmsl");
		msg.tradeType = tradeCode;
		msg.market = market;
		msg.holder = holder;
		msg.branchNo = branch;
		msg.customerId = userCode;
		msg.code = code;
		msg.price = price;
		msg.sessionId = AppContext.getSessionId(2);
		msg.priceOption = priceOption;
		msg.priceOptionFlag = priceOptionFlag;
		send(msg.getFlag(), msg, listener);
	}

	/** The credit account's orders of today (entrustStatus "1": the cancellable ones). */
	public static void queryOrders(String queryType, String accountType, String account, String comCode, String entrustStatus,
			String sessionId, String branch, String startDate, String endDate, int slot, INetReceiveListener listener,
			String tag) {
		OrderQueryResult msg = new OrderQueryResult(tag);
		msg.queryType = queryType;
		msg.accountType = accountType;
		msg.account = account;
		msg.tradeAccount = account;
		msg.comCode = comCode;
		msg.entrustStatus = entrustStatus;
		msg.branch = branch;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.sessionId = AppContext.getSessionId(slot);
		send(tag, msg, listener);
	}

	/** Cancels each credit order of the request; the listener gets one reply per order. */
	public static void cancelOrders(CancelOrderRequest request, INetReceiveListener listener) {
		for (String id : request.getOrderIds()) {
			CancelOrderPacket one = new CancelOrderPacket(request.getFlag());
			one.orderId = id;
			one.sessionId = AppContext.getSessionId(2);
			send(request.getFlag(), one, listener);
		}
	}
	// assets and fund flow
	/** The account's assets by currency (jy_zccx). */
	public static void queryAssets(String account, String password, INetReceiveListener listener) {
		CurrencyData msg = new CurrencyData("jy_zccx");
		msg.account = account;
		msg.password = password;
		msg.sessionId = AppContext.getSessionId(1);
		send(msg.getFlag(), msg, listener);
	}

	/** The account's fund flow from startDate to endDate (yyyyMMdd). */
	public static void queryFundFlow(String queryType, String account, String startDate, String endDate, String currency,
			String password, String channel, String branch, INetReceiveListener listener, String tag) {
		HistoryData msg = new HistoryData(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.currency = currency;
		msg.password = password;
		msg.channel = channel;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	// new shares (jy_phcx)
	/** The allotment numbers of the account's subscriptions from startDate to endDate (yyyyMMdd). */
	public static void queryPhcx(String queryType, String account, String password, String market, String flag, String code,
			String startDate, String endDate, String position, String clientInfo, String page, INetReceiveListener listener,
			String tag) {
		PhcxResponse msg = new PhcxResponse(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.password = password;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.clientInfo = clientInfo;
		msg.sessionId = sessionFor(account);
		send(tag, msg, listener);
	}

	/** The account's subscription quota per market. */
	public static void sendQuotaQuery(String queryType, String customerId, String password, String branch, String a, String b,
			String c, String d, String e, INetReceiveListener listener, String tag) {
		QuotaQueryMsg msg = new QuotaQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = customerId;
		msg.password = password;
		msg.branch = branch;
		msg.sessionId = sessionFor(customerId, password);
		send(tag, msg, listener);
	}

	/** The allotment numbers from startDate to endDate (yyyyMMdd), the allotment screen's form of jy_phcx. */
	public static void queryAllotmentNumbers(String queryType, String account, String password, String market, String flag,
			String code, String startDate, String endDate, String position, String branch, String page,
			INetReceiveListener listener, String tag) {
		NewStockData msg = new NewStockData(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.password = password;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.branch = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The credit account's assets overview (rzrq_zcfzcx, rzrq_zjhk). */
	public static void sendCreditQuery(String queryType, String accountCode, String accountKey, String branchId,
			String sessionId, String currency, INetReceiveListener listener, String tag, int version) {
		CreditAssetsMsg msg = new CreditAssetsMsg(tag);
		msg.queryType = queryType;
		msg.accountCode = accountCode;
		msg.accountKey = accountKey;
		msg.branchId = branchId;
		msg.currency = currency;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** The credit account's liabilities by kind (rzrq_zcfzcx). */
	public static void sendAssetDebtQuery(String queryType, String account, String password, String sessionId,
			String userCode, String currency, INetReceiveListener listener, String tag, int version) {
		RzrqAssetDebtResponse msg = new RzrqAssetDebtResponse(
				tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.userCode = userCode;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** The credit account's orders from startDate to endDate (yyyyMMdd), jy_lswtcx. */
	public static void queryHistoryEntrust(String account, String userCode, String code, String startDate, String endDate,
			String password, String branch, String market, String holder, String orderId, INetReceiveListener listener,
			int pageSize) {
		queryEntrusts("Z", account, account, "", "", "", branch, startDate, endDate, pageSize, listener, "jy_lswtcx");
	}

	/** The shares of the code the credit account may return (rzrq_hqsl). */
	public static void sendStockQuery(String tradeType, String market, String holder, String accountCode, String accountKey,
			String code, String qty, String branchId, String sessionKey, int slot, INetReceiveListener listener) {
		ShareholderListMsg msg = new ShareholderListMsg(
				"rzrq_hqsl");
		msg.tradeType = tradeType;
		msg.holder = holder;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(slot);
		send(msg.getFlag(), msg, listener);
	}

	/** The repay pad's quote of a code (rzrq_kmsl with the repay trade type). */
	public static void requestTradeInfo(String tradeCode, String market, String holder, String accountType, String accountId,
			String code, String price, String branch, String sessionToken, String priceOption, String priceOptionFlag,
			int slot, INetReceiveListener listener) {
		TradeQuoteMsg msg = new TradeQuoteMsg("rzrq_kmsl");
		msg.tradeType = tradeCode;
		msg.market = market;
		msg.holder = holder;
		msg.code = code;
		msg.price = price;
		msg.branchNo = branch;
		msg.priceOption = priceOption;
		msg.priceOptionFlag = priceOptionFlag;
		msg.sessionId = AppContext.getSessionId(slot);
		send(msg.getFlag(), msg, listener);
	}

	public static void submitLimitOrder(LimitOrderMsg order, INetReceiveListener listener) {
		sendOrder(order, listener);
	}

	public static void submitMarketOrder(MarketOrderMsg order, INetReceiveListener listener) {
		sendOrder(order, listener);
	}

	/** The credit account's deals of today. */
	public static void queryTodayTrades(String queryType, String holderA, String holderB, String code, String dealType,
			INetReceiveListener listener, String tag) {
		DealQueryResult msg = new DealQueryResult(tag);
		msg.queryType = queryType;
		msg.holder = holderA;
		msg.dealType = dealType;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}
	// ---- Refinancing (ZRT lending with the ordinary account, borrowing with the credit account) ----

	/** A lending contract by number (wljcx) or the open lending contracts (wljhycx). */
	public static void sendContractQuery(String account, String session, String code, String contractNo, String position,
			INetReceiveListener listener, String tag) {
		ContractQueryMsg msg = new ContractQueryMsg(tag);
		msg.account = AppContext.getAccount(1);
		msg.stockCode = code;
		msg.contractNo = contractNo;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Today's lending applications (cjlswtcx without dates). */
	public static void sendEntrustQuery(String token, String account, String code, String holder, String entrustNo,
			String orderType, INetReceiveListener listener, String tag) {
		HistoryEntrustQueryMsg msg = new HistoryEntrustQueryMsg(tag);
		msg.queryFlag = "Z";
		msg.accountInfo = account;
		msg.stockCode = code;
		msg.entrustNo = entrustNo;
		send(tag, msg, listener);
	}

	/** The lending applications of the flag (cjlswtcx flag 1: the ones that can still be cancelled). */
	public static void sendQuery(String account, String session, String accountType, String code, String flag,
			String position, INetReceiveListener listener, String tag) {
		HistoryEntrustQueryMsg msg = new HistoryEntrustQueryMsg(tag);
		msg.account = account;
		msg.stockCode = code;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** The ordinary account's lendable holdings, of one code when given (zrtgfcx). */
	public static void sendQuery(String flag, String a, String b, String account, String holder, String code, String c,
			String sessionKey, String ukey, String d, String e, int page, INetReceiveListener listener) {
		if ("P".equals(flag)) {
			sendSubscribableQuery(flag, a, b, account, holder, code, c, sessionKey, ukey, d, e, page, listener);
			return;
		}
		ZrtgfcxRequest msg = new ZrtgfcxRequest("zrtgfcx");
		msg.flag = flag;
		msg.account = account;
		msg.gddm = holder;
		msg.code = code;
		msg.pageIndex = page;
		send(msg.getFlag(), msg, listener);
	}

	/** A lend order (wtqr, trade type CJ): quantity of a held code for a term in days. */
	public static void sendEntrust(String market, String account, String holder, String tradeType, String code, String qty,
			String lendDays, String sessionKey, String ukey, String password, String amount, String days, String mode,
			INetReceiveListener listener, String tag, int version) {
		TradeMsg msg = new TradeMsg(tag);
		msg.market = market;
		msg.account = account;
		msg.holder = holder;
		msg.tradeType = tradeType;
		msg.code = code;
		msg.qty = qty;
		msg.days = days;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** A borrowing application (jy_wtqr JZ/JQ) built by TradeMsgFactory. */
	public static void sendTradeRequest(TradeMsg msg, INetReceiveListener listener) {
		send(msg.getFlag(), msg, listener);
	}

	/** The pool's quota of a borrowing kind (JZ cash, JQ a code's securities) for a term (zrtedcx). */
	public static void sendQuotaQuery(String market, String holder, String password, String code, String a,
			String customerNo, String branch, String fundAccount, String tradeType, String b, String c, String days,
			String settleMode, String d, String e, INetReceiveListener listener) {
		TradeMsg msg = new TradeMsg("zrtedcx");
		msg.market = market;
		msg.holder = holder;
		msg.code = code;
		msg.tradeType = tradeType;
		msg.days = days;
		msg.settleMode = settleMode;
		msg.sessionId = AppContext.getSessionId(2);
		send(msg.getFlag(), msg, listener);
	}

	/** The credit account's borrowing applications of today (entrustStatus "1": the ones that can still be cancelled). */
	public static void queryOrders(String accountType, String account, String password, String a, String b,
			String entrustStatus, String c, INetReceiveListener listener, String tag) {
		EntrustQueryMsg msg = new EntrustQueryMsg(tag);
		msg.accountType = accountType;
		msg.account = account;
		msg.flag = entrustStatus;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	public static void queryCancelOrders(String accountType, String account, String session, String a, String b,
			String entrustStatus, String c, INetReceiveListener listener, String tag) {
		queryOrders(accountType, account, session, a, b, entrustStatus, c, listener, tag);
	}

	/** The credit account's agreed contracts (hycx): status "0" open, "1" ended within the dates; direction "0" cash, "1" securities. */
	public static void queryContracts(String accountType, String account, String session, String status, String direction,
			String startDate, String endDate, String a, String b, INetReceiveListener listener, String tag) {
		ContractQueryMsg msg = new ContractQueryMsg(tag);
		msg.accountType = accountType;
		msg.account = account;
		msg.flag = status;
		msg.direction = direction;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** The credit account's contracts (rzrq_hycx): sendContractQuery under the special-margin screens' name. */
	public static void queryContracts(String queryType, String a, String b, String c, String d, String e, String direction,
			String status, String f, String g, String startDate, String endDate, String pageSize, String h,
			INetReceiveListener listener, String tag, int version) {
		sendContractQuery(queryType, a, b, c, d, e, direction, status, f, g, startDate, endDate, pageSize, h, listener, tag, version);
	}

	public static void sendRzrqRequest(String queryType, String a, String b, String c, String d, String e, String direction,
			String status, String f, String g, String startDate, String endDate, String pageSize, String h,
			INetReceiveListener listener, String tag, int version) {
		queryContracts(queryType, a, b, c, d, e, direction, status, f, g, startDate, endDate, pageSize, h, listener, tag, version);
	}

	/** The credit account's target securities (rzrq_bdzqcx): queryCreditSecurities under the agreed-borrowing screen's name. */
	public static void queryTargetSecurities(String queryType, String accountType, String account, String password,
			String branch, String code, String a, String b, int position, INetReceiveListener listener, String tag, int version) {
		queryCreditSecurities(queryType, account, password, branch, "", code, a, b, position, listener, tag, version);
	}

	// the special margin screens (credit account, slot 2)

	/** Cash repayment of the credit account's debt (rzrq_zjhk_qd), within the named contract when one is given. */
	public static void confirmRepayment(String queryType, String account, String fundAccount, String branchId,
			String sessionKey, String remark, String currency, String amount, String clientInfo, String contractNo,
			INetReceiveListener listener, String tag, int version) {
		DirectRepayMsg msg = new DirectRepayMsg(tag, 2);
		msg.accountType = queryType;
		msg.accountCode = account;
		msg.accountKey = fundAccount;
		msg.branchId = branchId;
		msg.sessionKey = sessionKey;
		msg.remark = remark;
		msg.currencyCode = currency;
		msg.amount = amount;
		msg.clientInfo = clientInfo;
		msg.contractNo = contractNo;
		send(tag, msg, listener);
	}

	public static void sendRepay(String queryType, String account, String branchNo, String fundAccount, String password,
			String remark, String currency, String amount, String clientInfo, String contractNo, INetReceiveListener listener,
			String tag, int version) {
		confirmRepayment(queryType, account, fundAccount, branchNo, password, remark, currency, amount, clientInfo, contractNo,
				listener, tag, version);
	}

	/** The cash repayment form's figures (rzrq_zjhk): the credit account's debt and cash. */
	public static void queryRepayment(String queryType, String account, String fundAccount, String branchId,
			String sessionKey, String currency, INetReceiveListener listener, String tag, int version) {
		sendCreditQuery(queryType, account, fundAccount, branchId, sessionKey, currency, listener, tag, version);
	}

	public static void queryRepayable(String queryType, String account, String branchNo, String fundAccount, String password,
			String currency, INetReceiveListener listener, String tag, int version) {
		queryRepayment(queryType, account, fundAccount, branchNo, password, currency, listener, tag, version);
	}

	/** The shares of the code the credit account may return (rzrq_hqsl), within the named contract when one is given. */
	public static void queryStockReturn(String market, String holder, String account, String code, String price,
			String branchId, String sessionKey, String fundAccount, String tradeType, String flag, String a, String b, String c,
			String clientInfo, String contractNo, INetReceiveListener listener) {
		ShareholderListMsg msg = new ShareholderListMsg(
				"rzrq_hqsl");
		msg.tradeType = tradeType;
		msg.holder = holder;
		msg.code = code;
		msg.contractNo = contractNo;
		msg.sessionId = AppContext.getSessionId(2);
		send(msg.getFlag(), msg, listener);
	}

	public static void queryReturnable(String market, String holder, String accountType, String code, String price,
			String fundAccount, String password, String branchNo, String tradeType, String flag, String a, String b, String c,
			String clientInfo, String contractNo, INetReceiveListener listener) {
		queryStockReturn(market, holder, fundAccount, code, price, branchNo, password, fundAccount, tradeType, flag, a, b, c,
				clientInfo, contractNo, listener);
	}

	/** The credit account's orders of today (jydrwtcx; entrustStatus "1": the cancellable ones). */
	public static void queryTodayEntrusts(String queryType, String accountType, String account, String comCode,
			String entrustStatus, String customerNo, String branch, String startDate, String pageSize, int version,
			INetReceiveListener listener, String tag) {
		EntrustQueryResult msg = new EntrustQueryResult(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.tradeAccount = account;
		msg.accountType = accountType;
		msg.entrustStatus = entrustStatus;
		msg.comCode = comCode;
		msg.branch = branch;
		msg.startDate = startDate;
		msg.pageSize = NumberUtils.toInt(pageSize);
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** The credit account's orders from startDate to endDate (yyyyMMdd), jy_lswtcx. */
	public static void queryHistoryEntrusts(String accountType, String account, String code, String startDate,
			String endDate, String customerNo, String branch, String market, String holder, String pageSize,
			INetReceiveListener listener, int version) {
		EntrustQueryResult msg = new EntrustQueryResult("jy_lswtcx");
		msg.queryType = "Z";
		msg.account = account;
		msg.tradeAccount = account;
		msg.accountType = accountType;
		msg.branch = branch;
		msg.startDate = startDate;
		msg.endDate = endDate;
		msg.pageSize = NumberUtils.toInt(pageSize);
		msg.sessionId = AppContext.getSessionId(2);
		send(msg.getFlag(), msg, listener);
	}

	/** The special margin pad's quote of a code and the quantities its trade type may trade (rzrq_kmsl). */
	public static void queryTradeInfo(String market, String holder, String userCode, String code, String priceOption,
			String sessionId, String branch, String accountType, String tradeType, String priceOptionFlag, String price,
			String a, String b, String clientInfo, String contractNo, INetReceiveListener listener) {
		sendCreditQuote(new StockQueryResult("rzrq_kmsl"), market, holder, userCode, code,
				priceOption, branch, tradeType, priceOptionFlag, price, listener);
	}

	private static void sendCreditQuote(StockQuoteProtocol msg, String market,
			String holder, String userCode, String code, String priceOption, String branch, String tradeType,
			String priceOptionFlag, String price, INetReceiveListener listener) {
		msg.tradeType = tradeType;
		msg.market = market;
		msg.holder = holder;
		msg.customerId = userCode;
		msg.code = code;
		msg.price = price;
		msg.branchNo = branch;
		msg.priceOption = priceOption;
		msg.priceOptionFlag = priceOptionFlag;
		msg.sessionId = AppContext.getSessionId(2);
		send(msg.getFlag(), msg, listener);
	}

	/** A special margin order (jy_wtqr limit, jy_sj_wtqr market) built by OrderFactory. */
	public static void send(OrderProtocol order, INetReceiveListener listener) {
		sendOrder(order, listener);
	}

	public static void submitOrder(OrderProtocol order, INetReceiveListener listener) {
		sendOrder(order, listener);
	}

	public static void submitMarketOrder(MarketOrderProtocol order, INetReceiveListener listener) {
		sendOrder(order, listener);
	}

	public static void sendLimitOrder(OrderProtocol order, INetReceiveListener listener) {
		sendOrder(order, listener);
	}

	/** A special margin order built by TradeMsgFactory (jy_wtqr). */
	public static void sendRequest(TradeMsg msg, INetReceiveListener listener) {
		sendTradeRequest(msg, listener);
	}

	public static void sendTrade(TradeMsg msg, INetReceiveListener listener) {
		sendTradeRequest(msg, listener);
	}

	/** The buy-to-repay pad's quote of a code (rzrq_kmsl with the trade type), as requestTradeInfo asks it. */
	public static void requestQuote(String tradeCode, String market, String holder, String account, String accountType,
			String code, String price, String customer, String branch, String priceOption, String priceOptionFlag, int slot,
			INetReceiveListener listener) {
		StockQuoteMsg msg = new StockQuoteMsg("rzrq_kmsl");
		msg.tradeType = tradeCode;
		msg.market = market;
		msg.holder = holder;
		msg.code = code;
		msg.price = price;
		msg.branchNo = branch;
		msg.priceOption = priceOption;
		msg.priceOptionFlag = priceOptionFlag;
		msg.sessionId = AppContext.getSessionId(slot);
		send(msg.getFlag(), msg, listener);
	}

	// the credit account's bank transfers, balance and transfer records (slot 2's session)
	/** Bank to credit account (direction "1") or back ("0"), jy_jyyzz: the bank's password is whichever of the two is asked. */
	public static void sendBankTransfer(String account, String bankCode, String fundPassword, String bankAccount,
			String bankPassword, String direction, String amount, INetReceiveListener listener, String tag) {
		BankTransferMsg msg = new BankTransferMsg(tag);
		msg.account = account;
		msg.bankCode = bankCode;
		msg.bankPassword = bankPassword != null ? bankPassword : fundPassword;
		msg.direction = direction;
		msg.amount = amount;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** The bank balance of the credit account's bank (jy_yhye). */
	public static void sendBankBalanceQuery(String account, String fundAccount, String extra, String bankCode,
			String bankPassword, String currency, String password, String userCode, INetReceiveListener listener, String tag) {
		BankTransferMsg msg = new BankTransferMsg(tag);
		msg.account = account;
		msg.fundAccount = fundAccount;
		msg.bankCode = bankCode;
		msg.bankPassword = bankPassword != null ? bankPassword : extra;
		msg.currency = currency;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	/** The credit account's bank transfers (jy_yzzzcx). */
	public static void sendTransferQuery(String queryType, String account, String password, String currency,
			String branch, String userCode, INetReceiveListener listener, String tag) {
		TransferQueryMsg msg = new TransferQueryMsg(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.currency = currency;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	public static void queryTransfer(String queryType, String account, String password, String currency, String branch,
			String userCode, INetReceiveListener listener, String tag) {
		sendTransferQuery(queryType, account, password, currency, branch, userCode, listener, tag);
	}

	// the credit contracts (rzrq_hycx): direction "0" financing / "1" short selling / "" both, status "1" closed else open
	public static void sendContractQuery(String queryType, String accountType, String account, String session,
			String customer, String code, String direction, String status, String position, String count,
			String startDate, String endDate, String businessType, String token, INetReceiveListener listener, String tag,
			int timeout) {
		RzrqContractQueryMsg msg = new RzrqContractQueryMsg(tag);
		msg.queryType = queryType;
		msg.accountType = accountType;
		msg.account = account;
		msg.direction = direction;
		msg.status = status;
		msg.startDate = startDate;
		msg.endDate = endDate;
		send(tag, msg, listener);
	}

	public static void sendHycxQuery(String queryType, String accountType, String account, String session,
			String customer, String code, String direction, String status, String position, String count,
			String startDate, String endDate, String businessType, String token, INetReceiveListener listener, String tag,
			int timeout) {
		sendContractQuery(queryType, accountType, account, session, customer, code, direction, status, position, count,
				startDate, endDate, businessType, token, listener, tag, timeout);
	}

	/** Changes the credit account's trade ("0") or fund ("1") password (jy_xgmm). */
	public static void modifyPassword(String idType, String account, String oldPassword, String newPassword,
			String terminalInfo, String type, INetReceiveListener listener, String tag) {
		PasswordChangeMsg msg = new PasswordChangeMsg(tag);
		msg.account = account;
		msg.oldPassword = oldPassword;
		msg.newPassword = newPassword;
		msg.type = type;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	// the credit account's queries (slot 2), TradeResponse rows
	static TradeResponse creditMsg(String tag, String queryType, String account) {
		TradeResponse msg = new TradeResponse(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.sessionId = AppContext.getSessionId(2);
		return msg;
	}

	/** The session of the account the request names: the credit one's when one of the values is the credit account. */
	static String sessionFor(String... values) {
		for (String v : values) {
			if (v != null && !v.isEmpty() && v.equals(AppContext.getAccount(2))) {
				return AppContext.getSessionId(2);
			}
		}
		return AppContext.getSessionId(1);
	}

	/** The underlying securities of margin trading (rzrq_bdzqcx). */
	public static void queryCreditSecurities(String queryType, String account, String password, String branch,
			String userCode, String code, String market, String flag, int maxRows, INetReceiveListener listener,
			String tag, int timeout) {
		TradeResponse msg = creditMsg(tag, queryType, account);
		msg.code = code;
		msg.market = market;
		msg.maxRows = maxRows;
		send(tag, msg, listener);
	}

	/** The credit account's positions (jy_rzrq_cccx). */
	public static void queryCreditPositions(String queryType, String account, String password, String branch,
			String userCode, String code, INetReceiveListener listener, String tag) {
		TradeResponse msg = creditMsg(tag, queryType, account);
		msg.code = code;
		send(tag, msg, listener);
	}

	/** A credit list query of the tag (rzrq_rqqycx: what may be sold short). */
	public static void queryList(String queryType, String account, String password, String branch, String token,
			String code, String market, String flag, int maxRows, INetReceiveListener listener, String tag, int timeout) {
		TradeResponse msg = creditMsg(tag, queryType, account);
		msg.code = code;
		msg.flag = flag;
		msg.maxRows = maxRows;
		send(tag, msg, listener);
	}

	/** The credit account's assets by currency (rzrq_zccx). */
	public static void requestAssetQuery(String account, String session, INetReceiveListener listener) {
		send("rzrq_zccx", creditMsg("rzrq_zccx", "Z", account), listener);
	}

	/** The credit account's assets and liabilities (rzrq_zcfzcx), as sendCreditQuery asks them. */
	public static void requestCreditQuery(String queryType, String account, String session, String holder, String fundAccount,
			String currency, INetReceiveListener listener, String tag, int version) {
		sendCreditQuery(queryType, account, fundAccount, "", session, currency, listener, tag, version);
	}
	// the collateral transfer between the credit and the ordinary account
	/** The code's name and the shares the direction's source account may move (rzrq_dbhzcx). */
	public static void queryStockInfo(String direction, String a, String holder, String accountType, String account,
			String code, String qty, String session, String customer, int b, INetReceiveListener listener) {
		CollateralTransferMsg msg = new CollateralTransferMsg("rzrq_dbhzcx");
		msg.direction = direction;
		msg.holder = holder;
		msg.account = account;
		msg.code = code;
		send(msg.getFlag(), msg, listener);
	}

	public static void sendDbhzQuery(String direction, String a, String holder, String accountType, String account,
			String code, String qty, String session, String customer, int b, INetReceiveListener listener) {
		queryStockInfo(direction, a, holder, accountType, account, code, qty, session, customer, b, listener);
	}

	public static void submit(CollateralTransferMsg msg, INetReceiveListener listener) {
		send(msg.getFlag(), msg, listener);
	}

	public static void sendRequest(DbhzTransferMsg msg, INetReceiveListener listener) {
		submit(msg, listener);
	}
	// ---- The buy screen of KActivityMgr's map and the bond repo, warrant and subscription pads ----

	/** The quoted-repo buy screen's refresh of the products and the account's cash (jy_bjhgxx). */
	public static void sendQuery(String queryType, String code, String name, String account, String accountType,
			String market, String price, String session, String token, int version, INetReceiveListener listener) {
		queryBjhgInfo(queryType, null, account, null, session, listener, "jy_bjhgxx");
	}

	/** A quoted-repo buy (bhhg_mr) from the buy screen of KActivityMgr's map: the product's code and the amount typed. */
	public static void sendOrder(String code, String name, String accountType, String queryType, String market,
			String amount, String price, String session, String token, String a, String b, String endDate, String c,
			INetReceiveListener listener, String tag, int version) {
		sendSubmit(market, null, null, queryType, code, amount, price, null, null, a, b, endDate, c, listener, tag, version);
	}

	/** The quoted-repo deals of a date range (jy_lscjcx). */
	public static void queryHistoryDeals(String queryType, String userCode, String account, String accountType,
			String startDate, String endDate, String sessionId, String a, String b, String c, String d,
			INetReceiveListener listener, String tag, int timeout) {
		DealQueryResult msg = new DealQueryResult(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.accountType = accountType;
		msg.beginDate = startDate;
		msg.endDate = endDate;
		msg.sessionId = sessionId;
		send(tag, msg, listener);
	}

	/** Today's quoted-repo orders (jy_bjhg_wtcdcx), as rows. */
	public static void queryEntrust(String queryType, String customerNo, String account, String flag, String status,
			String password, String sessionId, String a, String b, String c, String d, INetReceiveListener listener,
			String tag, int timeout) {
		TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.password = password;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** A quoted-repo query of the account (jy_bjhg_wdqhgcx running repos, jy_bjhg_xzbg renewal settings...), as rows. */
	public static void queryBjhg(String queryType, String customerNo, String account, String password, String sessionId,
			String flag, INetReceiveListener listener, String tag, int timeout) {
		TradeResponse msg = tradeMsg(tag, queryType, account);
		msg.password = password;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** What the account may subscribe of a new share at its issue price (jy_xgsgcx; sendQuery with query type "P"). */
	private static void sendSubscribableQuery(String queryType, String a, String b, String accountType, String account, String code,
			String price, String branch, String userCode, String c, String flag, int version, INetReceiveListener listener) {
		NewStockQueryMsg msg = new NewStockQueryMsg("jy_xgsgcx");
		msg.queryType = queryType;
		msg.account = account;
		msg.accountType = accountType;
		msg.code = code;
		msg.price = price;
		msg.branch = branch;
		msg.userCode = userCode;
		msg.sessionId = AppContext.getSessionId(1);
		send(msg.getFlag(), msg, listener);
	}

	/** A new-share subscription (jy_xgsg). */
	public static void sendTrade(OrderInfo order, INetReceiveListener listener) {
		order.sessionId = AppContext.getSessionId(1);
		send(order.getFlag(), order, listener);
	}

	/** The exercise data of a held warrant (jy_qzxqcx). */
	public static void queryWarrantInfo(String queryType, String market, String holder, String account, String password,
			String code, String price, String branch, String clientId, int version, INetReceiveListener listener) {
		WarrantInfoResponse msg = new WarrantInfoResponse("jy_qzxqcx");
		msg.queryType = queryType;
		msg.market = market;
		msg.holder = holder;
		msg.account = account;
		msg.password = password;
		msg.code = code;
		msg.sessionId = AppContext.getSessionId(1);
		send(msg.getFlag(), msg, listener);
	}

	/** A running quoted repo's renewal (renew "1" renews at its end, "0" stops) or its new end date (jy_bjhg_xzbgsz). */
	public static void sendRenewalChange(String orderId, String renew, String endDate, INetReceiveListener listener) {
		TradeResponse msg = tradeMsg("jy_bjhg_xzbgsz", "Z", AppContext.getAccount(1));
		msg.orderId = orderId;
		msg.flag = renew;
		msg.endDate = endDate;
		send("jy_bjhg_xzbgsz", msg, listener);
	}

	/** The running quoted repos with their bookings (jy_bjhgbzxz ...), as rows. */
	public static void sendBjhgQuery(String queryType, String holderType, String holder, String customerId, String sessionId,
			String flag, INetReceiveListener listener, String tag, int maxRows) {
		BjhgQueryResult msg = new BjhgQueryResult(tag);
		msg.queryType = queryType;
		msg.account = AppContext.getAccount(1);
		msg.sessionId = AppContext.getSessionId(1);
		msg.holder = holder;
		msg.flag = flag;
		send(tag, msg, listener);
	}

	/** Books the early repurchase of a running quoted repo for a day before its end (jy_bjhg_yytqgh); an empty day cancels the booking. */
	public static void sendRepurchaseBooking(String orderId, String day, INetReceiveListener listener) {
		TradeResponse msg = tradeMsg("jy_bjhg_yytqgh", "Z", AppContext.getAccount(1));
		msg.orderId = orderId;
		msg.endDate = day;
		send("jy_bjhg_yytqgh", msg, listener);
	}

	/** Books a running quoted repo to stop renewing from a day up to its end (jy_bjhg_yybzxz). */
	public static void sendRenewalStopBooking(String orderId, String day, INetReceiveListener listener) {
		TradeResponse msg = tradeMsg("jy_bjhg_yybzxz", "Z", AppContext.getAccount(1));
		msg.orderId = orderId;
		msg.endDate = day;
		send("jy_bjhg_yybzxz", msg, listener);
	}

	/** A repo pad's order (jy_wtqr limit, jy_sj_wtqr market). */
	public static void submitOrder(EntrustRequest order, INetReceiveListener listener) {
		send(order.getFlag(), order, listener);
	}
	// the fund login's init request, the system's messages for this client (xtxx)
	public static void send(INetReceiveListener listener, String clientId, String version, String type) {
		SystemRequests.queryServerMessages(listener, clientId, version, type);
	}
	// the repo order pad (JYZQHG_ZHG): its quote (jy_kmsl) and its orders, sent as the reverse-repo pad's
	public static void queryQuote(String tradeType, String market, String holder, String customerNo, String fundAccount,
			String code, String price, String password, String branchNo, String priceOption, String priceOptionFlag,
			int version, INetReceiveListener listener) {
		queryTradeInfo(tradeType, market, holder, customerNo, fundAccount, code, price, branchNo, AppContext.getSessionId(), priceOption,
				priceOptionFlag, version, listener);
	}

	public static void sendLimitOrder(LimitOrderRequest order, INetReceiveListener listener) {
		submitOrder(order, listener);
	}

	public static void sendMarketOrder(MarketOrderRequest order, INetReceiveListener listener) {
		submitOrder(order, listener);
	}
	// the older financing and short-selling pages' assets and liabilities query (rzrq_zcfzcx)
	public static void queryCreditAssets(String queryType, String accountType, String account, String sessionId,
			String customerId, String currency, INetReceiveListener listener, String tag, int version) {
		CreditAssetResponse msg = new CreditAssetResponse(tag);
		msg.queryType = queryType;
		msg.accountType = accountType;
		msg.account = account;
		msg.customerId = customerId;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}

	public static void queryAssets(String queryType, String account, String password, String fundAccount, String customerId,
			String currency, INetReceiveListener listener, String tag, int version) {
		QueryRow msg = new QueryRow(tag);
		msg.queryType = queryType;
		msg.account = account;
		msg.fundAccount = fundAccount;
		msg.customerId = customerId;
		msg.sessionId = AppContext.getSessionId(2);
		send(tag, msg, listener);
	}
	// the half-screen order pad
	/** The pad's quote of a code with the quantities the account may trade (jy_kmsl), as a FiveLevelQuote. */
	public static void placeOrder(String tradeType, String market, String holder, String customerId, String fundAccount,
			String code, String price, String comCode, String branch, int version, INetReceiveListener listener) {
		FiveLevelQuote msg = new FiveLevelQuote("jy_kmsl");
		msg.tradeType = tradeType;
		msg.market = market;
		msg.holder = holder;
		msg.customerId = customerId;
		msg.fundAccount = fundAccount;
		msg.code = code;
		msg.price = price;
		msg.branchNo = branch;
		msg.sessionId = AppContext.getSessionId(1);
		send(msg.getFlag(), msg, listener);
	}
	// the pledge pads (ZQHG_Zyrk/Zyck): their quote (jy_kmsl) and orders, sent as the other repo pads'
	public static void queryStockInfo(String tradeType, String market, String holder, String customerNo, String fundAccount,
			String code, String price, String password, String sessionId, String priceOption, String priceOptionFlag,
			int version, INetReceiveListener listener) {
		queryTradeInfo(tradeType, market, holder, customerNo, fundAccount, code, price, null, sessionId, priceOption,
				priceOptionFlag, version, listener);
	}

	public static void sendRequest(EntrustRequest order, INetReceiveListener listener) {
		submitOrder(order, listener);
	}

	public static void sendEntrust(EntrustRequest order, INetReceiveListener listener) {
		submitOrder(order, listener);
	}

	public static void sendMarketEntrust(EntrustRequest order, INetReceiveListener listener) {
		submitOrder(order, listener);
	}
	// the put-back and tender-offer pads' quote (jy_kmsl), as the order pad's
	public static void queryStock(String tradeType, String market, String holder, String fundAccount, String customerId,
			String code, String price, String branchNo, String sessionId, String priceOption, String priceOptionFlag,
			int version, INetReceiveListener listener) {
		queryTradeInfo(tradeType, market, holder, customerId, fundAccount, code, price, branchNo, sessionId, priceOption,
				priceOptionFlag, version, listener);
	}
	// the special margin pad twin (JY_ZRTJR_ZXRZRQ_MM): its quote and its orders under that pad's names
	public static void send(String market, String holder, String userCode, String code, String priceOption, String sessionId,
			String branch, String accountType, String tradeType, String priceOptionFlag, String price, String a, String b,
			String clientInfo, String contractNo, INetReceiveListener listener) {
		queryTradeInfo(market, holder, userCode, code, priceOption, sessionId, branch, accountType, tradeType, priceOptionFlag,
				price, a, b, clientInfo, contractNo, listener);
	}

	public static void submitOrder(OrderRequest order, INetReceiveListener listener) {
		sendOrder((OrderProtocol) order, listener);
	}

	public static void submitMarketOrder(SecondOrderRequest order, INetReceiveListener listener) {
		sendMarketOrder((MarketOrderProtocol) order, listener);
	}
	// the special margin repay pad twin (JY_ZRTJR_ZXRZRQ_MQHQHK): its quote under that pad's name
	/** The repay pad's quote of a code and the quantities its trade type may trade (rzrq_kmsl), as a StockInfoProtocol. */
	public static void queryStockInfo(String market, String holder, String userCode, String code, String priceOption,
			String sessionId, String branch, String accountType, String tradeType, String priceOptionFlag, String price,
			String a, String b, String clientInfo, String contractNo, INetReceiveListener listener) {
		sendCreditQuote(new StockInfoProtocol("rzrq_kmsl"), market, holder, userCode, code,
				priceOption, branch, tradeType, priceOptionFlag, price, listener);
	}
}
