package com.fennovik.android.phone.request;

import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.fund.DividendConfirmMsg;
import com.fennovik.common.protocol.fund.DividendInfoMsg;
import com.fennovik.common.protocol.fund.FundInfoMsg;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.fund.FundPurchaseProtocol;
import com.fennovik.common.protocol.msg.FundRedeemMsg;
import com.fennovik.common.protocol.msg.EntrustMsg;
import com.fennovik.common.protocol.params.FundNavParams;
import com.fennovik.common.protocol.msg.FundSharesMsg;
import com.fennovik.common.protocol.fund.FundOpenAccountMsg;
import com.fennovik.common.protocol.fund.FundTradeProtocol;
import com.fennovik.common.protocol.trade.FundChangeQuery;
import com.fennovik.common.protocol.trade.FundCompanyQuery;
import com.fennovik.common.protocol.trade.FundDetailQuery;
import com.fennovik.common.protocol.trade.FundQueryProtocol;
import com.fennovik.common.protocol.trade.FundShareMessage;
import com.fennovik.common.protocol.trade.FundChangeRequest;
import com.fennovik.common.protocol.trade.FundDetailMessage;
import com.fennovik.common.protocol.trade.FundQueryResult;
import com.fennovik.common.protocol.trade.FundTradeResult;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;

/**
 * The fund screens' requests to the trade server (type 8), one method a call form, by function
 * tag. The other fund sender names of the screens are this class under their names.
 */
public class FundRequests {
	protected FundRequests() {
	}

	protected static void send(String tag, BaseProtocol msg, INetReceiveListener listener) {
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(8), listener));
	}

	/** The risk questionnaire (jj_fxcsst). */
	public static void sendCheckQuery(String account, String shareholder, String password, String queryType,
			String testType, String flag, INetReceiveListener listener, String tag) {
		RiskQuestionMsg msg = new RiskQuestionMsg(tag);
		msg.account = account;
		msg.shareholder = shareholder;
		msg.password = password;
		msg.queryType = queryType;
		msg.testType = testType;
		msg.flag = flag;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The client's fund risk status (fund_rg without a fund code). */
	public static void sendStatusQuery(String account, String fundCode, INetReceiveListener listener, String tag) {
		FundInfoProtocol msg = new FundInfoProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void querySummary(String account, String fundCode, INetReceiveListener listener, String tag) {
		sendStatusQuery(account, fundCode, listener, tag);
	}

	/** A fund's information for a regular-investment plan (fund_dtsq) or regular redemption (fund_dssq). */
	public static void queryFund(String branch, String fundCode, String type, String account, String queryType,
			INetReceiveListener listener, String tag, int version) {
		FundInfoMsg msg = new FundInfoMsg(tag);
		msg.branch = branch;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.account = account;
		msg.queryType = queryType;
		send(tag, msg, listener);
	}

	/** A fund's trade information (fund_rg / fund_sg), with the client's holding of it. */
	public static void queryFundInfo(String account, String fundCode, String type, String password, String accountType,
			INetReceiveListener listener, String tag, int version) {
		FundInfoProtocol msg = new FundInfoProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.password = password;
		msg.accountType = accountType;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** A subscription or purchase order; checkOnly "1" only checks it (risk level, minimum, cash). */
	public static void subscribeFund(String account, String fundCode, String password, String chargeType,
			String entrustWay, String amount, String business, String remark, String checkOnly, String riskConfirmed,
			INetReceiveListener listener, String tag) {
		FundPurchaseProtocol msg = new FundPurchaseProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.password = password;
		msg.chargeType = chargeType;
		msg.entrustWay = entrustWay;
		msg.amount = amount;
		msg.business = business;
		msg.remark = remark;
		msg.checkOnly = checkOnly;
		msg.riskConfirmed = riskConfirmed;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	public static void submitFundOrder(String account, String fundCode, String password, String chargeType,
			String entrustWay, String amount, String business, String remark, String checkOnly, String riskConfirmed,
			INetReceiveListener listener, String tag) {
		subscribeFund(account, fundCode, password, chargeType, entrustWay, amount, business, remark, checkOnly,
				riskConfirmed, listener, tag);
	}

	/** A redemption order (fund_sh). */
	public static void redeemFund(String account, String fundCode, String accountCode, String chargeType, String shares,
			String entrustWay, String business, String remark, String checkOnly, String largeRedeemFlag, String date,
			INetReceiveListener listener, String tag) {
		FundRedeemMsg msg = new FundRedeemMsg(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.accountCode = accountCode;
		msg.chargeType = chargeType;
		msg.shares = shares;
		msg.entrustWay = entrustWay;
		msg.business = business;
		msg.remark = remark;
		msg.checkOnly = checkOnly;
		msg.largeRedeemFlag = largeRedeemFlag;
		msg.date = date;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The client's fund holdings (fund_fe), all of them when the code is empty. */
	public static void queryShares(String account, String fundCode, String type, String accountKey, String company,
			INetReceiveListener listener, String tag, int version) {
		FundSharesMsg msg = new FundSharesMsg(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.accountKey = accountKey;
		msg.company = company;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The client's fund orders of today (fund_wtcx); status "1" gives the ones that may be cancelled. */
	public static void queryEntrust(String account, String fundCode, String orderId, String accountCode, String status,
			INetReceiveListener listener, String tag) {
		EntrustMsg msg = new EntrustMsg(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.orderId = orderId;
		msg.accountCode = accountCode;
		msg.status = status;
		send(tag, msg, listener);
	}

	public static void query(String account, String fundCode, String orderId, String accountType, String status,
			INetReceiveListener listener, String tag) {
		FundQueryResult msg = new FundQueryResult(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.orderId = orderId;
		msg.accountType = accountType;
		msg.status = status;
		send(tag, msg, listener);
	}

	/** Sends a message the screen built (or sent before) under its own tag. */
	public static void sendProtocol(BaseProtocol msg, INetReceiveListener listener) {
		send(msg.getFlag(), msg, listener);
	}

	public static void query(BaseProtocol msg, INetReceiveListener listener) {
		sendProtocol(msg, listener);
	}

	public static void resend(BaseProtocol msg, INetReceiveListener listener) {
		sendProtocol(msg, listener);
	}

	/** A held fund's information for the dividend setting (fund_rg). */
	public static void queryFunds(String account, String fundCode, String type, String accountKey, String accountType,
			INetReceiveListener listener, String tag, int version) {
		DividendInfoMsg msg = new DividendInfoMsg(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.password = accountKey;
		msg.accountType = accountType;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** Sets the dividend mode of a held fund (fund_fhsz): "0" reinvested, "1" in cash. */
	public static void submitDividend(String account, String fundCode, String mode, String remark, String accountKey,
			String extra, INetReceiveListener listener, String tag) {
		DividendConfirmMsg msg = new DividendConfirmMsg(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.mode = mode;
		msg.remark = remark;
		msg.accountKey = accountKey;
		msg.extra = extra;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** A held fund's information for a conversion (fund_rg). */
	public static void submit(String account, String fundCode, String type, String accountType, String infoType,
			INetReceiveListener listener, String tag, int version) {
		FundChangeQuery msg = new FundChangeQuery(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.accountType = accountType;
		msg.password = infoType;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** A conversion of shares into the target fund (fund_fhsz); checkOnly "1" only checks it. */
	public static void submit(String account, String fundCode, String targetCode, String shares, String accountType,
			String remark, String checkOnly, INetReceiveListener listener, String tag) {
		FundChangeRequest msg = new FundChangeRequest(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.targetCode = targetCode;
		msg.shares = shares;
		msg.accountType = accountType;
		msg.remark = remark;
		msg.checkOnly = checkOnly;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** The client's fund deals of today (fund_rg asked for its deal list). */
	public static void query(String account, String fundCode, String orderId, String accountType,
			INetReceiveListener listener, String tag) {
		FundTradeResult msg = new FundTradeResult(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.orderId = orderId;
		msg.accountCode = accountType;
		send(tag, msg, listener);
	}

	/** The fund companies (fund_rg without a fund code). */
	public static void query(String account, String fundCode, String accountType, INetReceiveListener listener, String tag) {
		FundCompanyQuery msg = new FundCompanyQuery(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.accountType = accountType;
		send(tag, msg, listener);
	}

	/** Opens a fund account at the company (fund_jjkh); the personal fields may be null. */
	public static void openFundAccount(String holder, String companyCode, String idFlag, String password, String idNumber,
			String idType, String address, String idTerm, String phone, String gender, String postAddress,
			INetReceiveListener listener, String tag) {
		FundOpenAccountMsg msg = new FundOpenAccountMsg(tag);
		msg.holder = holder;
		msg.companyCode = companyCode;
		msg.idFlag = idFlag;
		msg.password = password;
		msg.idNumber = idNumber;
		msg.idType = idType;
		msg.address = address;
		msg.idTerm = idTerm;
		msg.phone = phone;
		msg.gender = gender;
		msg.postAddress = postAddress;
		send(tag, msg, listener);
	}

	/** The fund list (fund_rg), from the code given on. */
	public static void query(String account, String fundCode, String accountType, String startCode, String company,
			String fundType, String extra, INetReceiveListener listener, String tag) {
		FundDetailQuery msg = new FundDetailQuery(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.accountType = accountType;
		msg.startCode = startCode;
		msg.company = company;
		msg.fundType = fundType;
		msg.extra = extra;
		send(tag, msg, listener);
	}

	/** The risk questionnaire (jj_fxcsst), asked by the fund list. */
	public static void submit(String account, String userCode, String accountType, INetReceiveListener listener, String tag) {
		sendCheckQuery(account, userCode, "", "1", accountType, "0", listener, tag);
	}

	/** The risk questionnaire (jj_fxcsst) with the usual test type. */
	public static void sendShortCheckQuery(String account, String shareholder, String password, INetReceiveListener listener,
			String tag) {
		sendCheckQuery(account, shareholder, password, "1", "3", "0", listener, tag);
	}

	/** The funds' NAVs (fund_jzcx); the fund code comes in the trade account's place. */
	public static void sendNavQuery(String account, String fundAccount, String password, String fundCode, String navDate,
			String pageNo, String pageSize, INetReceiveListener listener, String tag) {
		FundNavParams msg = new FundNavParams(tag);
		msg.account = account;
		msg.fundAccount = fundAccount;
		msg.password = password;
		msg.fundCode = fundCode;
		msg.navDate = navDate;
		msg.pageNo = pageNo;
		msg.pageSize = pageSize;
		send(tag, msg, listener);
	}

	/** The client's fund deals of today (fund_cjcx). */
	public static void queryFundDeals(String account, String fundCode, String orderId, String password,
			INetReceiveListener listener, String tag) {
		FundTradeProtocol msg = new FundTradeProtocol(tag);
		msg.account = account;
		msg.fundCode = fundCode;
		msg.orderId = orderId;
		msg.password = password;
		send(tag, msg, listener);
	}

	/** The client's fund holdings ("my funds", fund_rg). */
	public static void sendFundQuery(String account, String password, String type, String branch, String accountType,
			INetReceiveListener listener, String tag, int version) {
		FundShareMessage msg = new FundShareMessage(tag);
		msg.account = account;
		msg.accountKey = password;
		msg.type = type;
		msg.branch = branch;
		msg.company = accountType;
		msg.sessionId = AppContext.getSessionId(1);
		send(tag, msg, listener);
	}

	/** An exchange fund's trade (fund_rg, trade code "607" ETF or "606" LOF, business flag). */
	public static void sendFundTrade(String account, String fundCode, String type, String branch, String tradeCode,
			String sessionId, String holder, String marketType, String flag, String secondHolder, String secondMarketType,
			INetReceiveListener listener, String tag) {
		send(tag, fundTrade(new FundQueryProtocol(tag), account, fundCode, type, branch, tradeCode, sessionId, holder,
				marketType, flag, secondHolder, secondMarketType), listener);
	}

	protected static FundQueryProtocol fundTrade(FundQueryProtocol msg, String account, String fundCode, String type, String branch,
			String tradeCode, String sessionId, String holder, String marketType, String flag, String secondHolder,
			String secondMarketType) {
		msg.account = account;
		msg.fundCode = fundCode;
		msg.type = type;
		msg.branch = branch;
		msg.tradeCode = tradeCode;
		msg.sessionId = sessionId;
		msg.holder = holder;
		msg.marketType = marketType;
		msg.flag = flag;
		msg.secondHolder = secondHolder;
		msg.secondMarketType = secondMarketType;
		return msg;
	}

	/** The risk questionnaire (jj_fxcsst), asked by my funds before a first trade. */
	public static void queryRiskEvaluation(String account, String shareholder, String password, INetReceiveListener listener,
			String tag) {
		sendCheckQuery(account, shareholder, password, "1", "3", "0", listener, tag);
	}

	/** The favourite funds' rows (fund_userFunds): the codes joined by commas. */
	public static void queryUserFunds(String account, String fundCodes, String accountType, String startCode, String company,
			String fundType, String extra, INetReceiveListener listener, String tag) {
		com.fennovik.common.protocol.msg.FundInfoMsg msg = new com.fennovik.common.protocol.msg.FundInfoMsg(tag);
		msg.account = account;
		msg.fundCode = fundCodes;
		msg.accountType = accountType;
		msg.startCode = startCode;
		msg.company = company;
		msg.fundType = fundType;
		msg.extra = extra;
		send(tag, msg, listener);
	}

	/**
	 * An ETF's subscription with stock (fund_rg, trade code "607"): the fund trade's fields, with the
	 * trade password in the session's place; the reply names the ETF the stock subscribes to.
	 */
	public static void sendSubscription(String account, String stockCode, String type, String branch, String tradeCode,
			String password, String holder, String marketType, String flag, String secondHolder, String secondMarketType,
			INetReceiveListener listener, String tag) {
		FundQueryProtocol msg = fundTrade(new FundDetailMessage(tag), account, stockCode, type,
				branch, tradeCode, AppContext.getSessionId(1), holder, marketType, flag, secondHolder, secondMarketType);
		msg.password = password;
		send(tag, msg, listener);
	}
}
