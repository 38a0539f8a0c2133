package standin.handlers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;
import standin.handlers.TradeHandler.Rows;
import standin.trade.FundData;
import standin.trade.FundData.Fund;
import standin.trade.FundData.FundOrder;
import standin.trade.FundData.Holding;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;

/**
 * The trade station's fund functions (/api/trade/<tag>) over {@link FundData}: risk
 * questionnaire and its scoring, fund information and the client's risk status, subscription and
 * purchase (checked against the minimum amount, the cash and the client's risk level),
 * redemption (not above the available shares).
 */
public class FundHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "fund_", TradeHandler.ROOT + "jj_", TradeHandler.ROOT + "fxcs_" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		FundData.Client client = FundData.client(a);
		if ("deals".equals(req.optString("list"))) {
			tag = "fund_cjcx";
		}
		switch (tag) {
		case "jj_fxcsst": {
			Rows r = new Rows("numbers", "titles", "options", "scores");
			for (String[] q : FundData.QUESTIONS) {
				r.add(q[0], q[1], q[2], q[3]);
			}
			return Reply.json(r.json());
		}
		case "fxcs_sttj": {
			JSONArray numbers = req.optJSONArray("questionNumbers"), choices = req.optJSONArray("choices");
			int score = 0;
			for (int i = 0; numbers != null && i < numbers.length(); i++) {
				score += optionScore(numbers.optString(i), choices.optString(i));
			}
			client.riskLevel = FundData.levelOf(score);
			client.riskScore = score;
			client.riskDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
			return Reply.json(new JSONObject().put("totalScore", score).put("riskLevel", String.valueOf(client.riskLevel))
					.put("riskLevelName", FundData.LEVEL_NAMES[client.riskLevel]));
		}
		case "fund_rg":
		case "fund_sg": {
			String code = req.optString("fundCode", "");
			JSONObject o = new JSONObject().put("riskLevel", client.riskLevel == 0 ? "100" : String.valueOf(client.riskLevel))
					.put("riskTip", client.riskLevel == 0 ? "尊敬的客户，在购买基金之前您需要进行风险测评。" : "");
			if ("holdings".equals(req.optString("list"))) {
				return Reply.json(holdings(client, ""));
			}
			if ("1".equals(req.optString("detail"))) {
				Rows r = new Rows("codes", "names", "navs", "companies", "riskLevels", "statuses", "minAmounts");
				for (Fund f : FundData.funds.values()) {
					if (f.code.compareTo(req.optString("startCode", "")) >= 0) {
						r.add(f.code, f.name, String.format("%.4f", f.nav), f.company, String.valueOf(f.riskLevel),
								"0".equals(f.status) ? "正常" : "认购期", String.format("%.2f", f.minAmount));
					}
				}
				return Reply.json(r.json());
			}
			if (code.length() == 0) {
				return Reply.json(o.put("companyCodes", new JSONArray(FundData.companies.keySet()))
						.put("companyNames", new JSONArray(FundData.companies.values())));
			}
			if ("607".equals(req.optString("tradeCode")) && "S".equals(req.optString("flag"))) {
				return stockSubscription(a, code, req);
			}
			Fund f = FundData.funds.get(code);
			if (f == null) {
				return Reply.error(-1, "基金代码不存在");
			}
			Holding h = client.holding(code);
			if (req.has("volume")) {
				return exchangeOrder(a, f, req.optString("flag"), parse(req.optString("volume")));
			}
			return Reply.json(o.put("fundCode", f.code).put("fundName", f.name).put("price", String.format("%.4f", f.nav))
					.put("date", new SimpleDateFormat("yyyyMMdd").format(new Date()))
					.put("company", f.company).put("status", f.status).put("minAmount", String.format("%.2f", f.minAmount))
					.put("fundRiskLevel", String.valueOf(f.riskLevel))
					.put("share", String.format("%.2f", h == null ? 0 : h.available))
					.put("rate", String.valueOf(f.redeemRate))
					.put("dividendMode", h == null ? "" : "0".equals(h.dividendMode) ? "红利转投" : "现金分红")
					.put("quantity", String.format("%.2f", h == null ? 0 : h.available))
					.put("accountType", f.code.startsWith("5") ? "2" : "1").put("secondAccountType", "1")
					.put("shareValue", String.format("%.2f", h == null ? 0 : h.shares))
					.put("totalValue", String.format("%.2f", h == null ? 0 : h.shares * f.nav))
					.put("defaultMode", h == null ? "" : "0".equals(h.dividendMode) ? "红利转投" : "现金分红")
					.put("fundAmount", String.format("%.2f", h == null ? 0 : h.available))
					.put("fundRemark", "0".equals(f.status) ? "正常" : "认购期").put("mergeRemark", "")
					.put("boardName", f.code.startsWith("5") ? "2" : "1").put("splitRatio", "1:1").put("stockName", f.name));
		}
		case "fund_rg_sg": {
			Fund f = FundData.funds.get(req.optString("fundCode"));
			double amount = parse(req.optString("amount"));
			String business = req.optString("business");
			String refused = FundData.check(a, f, business, amount);
			if (refused != null) {
				return Reply.error(-1, refused);
			}
			if ("1".equals(req.optString("checkOnly"))) {
				boolean above = f.riskLevel > client.riskLevel;
				return Reply.json(new JSONObject().put("riskFlag", above ? "1" : "0").put("riskMessage", above
						? "该基金风险等级为" + f.riskLevel + "级，高于您的风险承受能力（" + FundData.LEVEL_NAMES[client.riskLevel]
								+ "），是否继续？"
						: ""));
			}
			FundOrder o = FundData.buy(a, f, business, amount);
			return Reply.json(new JSONObject().put("orderId", o.id).put("riskFlag", "0"));
		}
		case "fund_sh": {
			String[] error = new String[1];
			FundOrder o = FundData.redeem(a, req.optString("fundCode"), parse(req.optString("shares")), error);
			if (o == null) {
				return Reply.error(-1, error[0]);
			}
			return Reply.json(new JSONObject().put("orderId", o.id).put("amount", String.format("%.2f", o.amount)));
		}
		case "fund_fe":
			return Reply.json(holdings(client, req.optString("fundCode", "")));
		case "fund_wtcx":
		case "fund_lswt":
		case "fund_cjcx":
		case "fund_lscjcx": {
			boolean today_ = tag.equals("fund_wtcx") || tag.equals("fund_cjcx");
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String from = today_ ? today : req.optString("startDate", today);
			String to = today_ ? today : req.optString("endDate", today);
			boolean open = "1".equals(req.optString("status")) || tag.endsWith("cjcx");
			Rows r = new Rows("orderIds", "codes", "names", "businesses", "amounts", "shares", "statuses", "dates", "times");
			for (FundOrder o : client.orders) {
				if (o.date.compareTo(from) >= 0 && o.date.compareTo(to) <= 0 && (!open || "0".equals(o.status))) {
					r.add(o.id, o.fund.code, o.fund.name, BUSINESS.get(o.business), String.format("%.2f", o.amount),
							String.format("%.2f", o.shares), "0".equals(o.status) ? "已报" : "已撤", o.date, o.time);
				}
			}
			return Reply.json(r.json());
		}
		case "fund_fhsz": {
			if (req.has("targetCode")) {
				FundOrder[] booked = new FundOrder[1];
				String refused = FundData.convert(a, req.optString("fundCode"), req.optString("targetCode"),
						parse(req.optString("shares")), !"1".equals(req.optString("checkOnly")), booked);
				if (refused != null) {
					return Reply.error(-1, refused);
				}
				return Reply.json(new JSONObject().put("orderId", booked[0] == null ? "" : booked[0].id));
			}
			Holding h = client.holding(req.optString("fundCode"));
			if (h == null || h.shares <= 0) {
				return Reply.error(-1, "没有该基金的份额，不能设置分红方式");
			}
			h.dividendMode = "0".equals(req.optString("mode")) ? "0" : "1";
			FundOrder o = FundData.dividend(a, h);
			return Reply.json(new JSONObject().put("orderId", o.id));
		}
		case "fund_dtsq": {
			FundData.Fund f = FundData.funds.get(req.optString("fundCode"));
			if (!req.has("amount")) {
				if (f == null) {
					return Reply.error(-1, "基金代码不存在");
				}
				String company = "";
				for (Map.Entry<String, String> e : FundData.companies.entrySet()) {
					company = e.getValue().equals(f.company) ? e.getKey() : company;
				}
				String ta = client.taAccounts.get(company);
				JSONArray cards = new JSONArray();
				for (TradeData.BankAccount b : a.banks) {
					cards.put(b.account);
				}
				return Reply.json(new JSONObject().put("fundCode", f.code).put("fundName", f.name)
						.put("fundAccount", ta == null ? a.accountNo : ta).put("bankCards", cards).put("extraInfo", company));
			}
			String[] error = new String[1];
			FundData.Plan p = FundData.applyPlan(a, req.optString("fundCode"), parse(req.optString("amount")),
					req.optString("period"), req.optString("term"), error);
			return p == null ? Reply.error(-1, error[0]) : Reply.json(new JSONObject().put("planId", p.id));
		}
		case "fund_dtcx": {
			Rows r = new Rows("serialNos", "fundCodes", "fundNames", "amounts", "periods", "terms", "statuses",
					"fundAccounts", "companyCodes");
			for (FundData.Plan p : client.plans) {
				if ("0".equals(p.status) && !p.redeem) {
					r.add(p.id, p.fund.code, p.fund.name, String.format("%.2f", p.amount), "1".equals(p.period) ? "每周" : "每月",
							"1".equals(p.term) ? "按次数" : "2".equals(p.term) ? "按金额" : "按日期", "正常", a.accountNo, p.fund.company);
				}
			}
			return Reply.json(r.json());
		}
		case "fund_dtcd": {
			JSONArray ids = req.optJSONArray("serialNos");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				String refused = FundData.cancelPlan(a, ids.optString(i));
				if (refused != null) {
					return Reply.error(-1, refused);
				}
			}
			return Reply.json(new JSONObject().put("count", ids == null ? 0 : ids.length()));
		}
		case "fund_xjbxyqs":
		case "fund_xjbxycx": {
			String code = req.optString("productCode");
			String type = req.optString("tradeType");
			String refused = "Q".equals(type) ? FundData.sign(a, code)
					: "C".equals(type) ? (client.agreements.remove(code) == null ? "该产品协议未签署" : null) : null;
			if (refused != null) {
				return Reply.error(-1, refused);
			}
			boolean signedOnly = tag.equals("fund_xjbxycx");
			Rows r = new Rows("names", "codes", "types", "states", "dates", "amounts", "contractNames", "contractCodes");
			for (Map.Entry<String, String[]> e : FundData.cashProducts.entrySet()) {
				FundData.Agreement g = client.agreements.get(e.getKey());
				if (g != null || !signedOnly) {
					r.add(e.getValue()[0], e.getKey(), e.getValue()[1],
							g == null ? "未签署" : signedOnly ? ("0".equals(g.state) ? "正常" : "暂停") : "已签署",
							g == null ? "" : g.date, String.format("%.2f", g == null ? 0 : g.amount),
							e.getValue()[0] + "协议", "HY" + e.getKey());
				}
			}
			return Reply.json(r.json());
		}
		case "fund_cppzxx": {
			JSONObject o = new JSONObject().put("stateNames", new JSONArray().put("正常").put("暂停"))
					.put("stateCodes", new JSONArray().put("0").put("1"));
			if (!"S".equals(req.optString("tradeType"))) {
				return Reply.json(o);
			}
			FundData.Agreement g = client.agreements.get(req.optString("productCode"));
			if (g == null) {
				return Reply.error(-1, "该产品协议未签署");
			}
			double amount = parse(req.optString("amount"));
			if (amount < 0 || amount > a.cash) {
				return Reply.error(-1, "保留金额不能超过可用资金");
			}
			g.amount = amount;
			g.state = "1".equals(req.optString("state")) ? "1" : "0";
			g.endDate = req.optString("endDate");
			g.pauseDate = req.optString("startDate");
			return Reply.json(o.put("state", g.state));
		}
		case "fund_xjcpsz": {
			Rows r = new Rows("names", "codes");
			for (String code : client.agreements.keySet()) {
				r.add(FundData.cashProducts.get(code)[0], code);
			}
			return Reply.json(r.json());
		}
		case "fund_xjbyyqk": {
			String flag = req.optString("flag");
			if ("Q".equals(flag)) {
				String[] id = new String[1];
				String refused = FundData.book(a, req.optString("productCode"), req.optString("date"),
						parse(req.optString("amount")), id);
				return refused != null ? Reply.error(-1, refused) : Reply.json(new JSONObject().put("serialNo", id[0]));
			}
			if ("C".equals(flag)) {
				for (String[] b : client.bookings) {
					if (b[0].equals(req.optString("serialNo")) && "0".equals(b[4])) {
						b[4] = "3";
						return Reply.json(new JSONObject().put("serialNo", b[0]));
					}
				}
				return Reply.error(-1, "预约不存在或已取消");
			}
			Rows r = new Rows("serialNos", "names", "codes", "dates", "amounts", "states");
			for (String[] b : client.bookings) {
				if ("0".equals(b[4])) {
					r.add(b[0], FundData.cashProducts.get(b[1])[0], b[1], b[2], b[3], "已预约");
				}
			}
			return Reply.json(r.json());
		}
		case "fund_dssq": {
			if (!req.has("shares")) {
				Holding h = client.holding(req.optString("fundCode"));
				if (h == null) {
					return Reply.error(-1, "没有该基金的份额");
				}
				return Reply.json(new JSONObject().put("fundCode", h.fund.code).put("fundName", h.fund.name)
						.put("fundAccount", a.accountNo).put("netValue", String.format("%.4f", h.fund.nav))
						.put("shareTypes", new JSONArray().put("A类")).put("shareTypeCodes", new JSONArray().put("A"))
						.put("accountNames", new JSONArray().put(h.fund.company)).put("accountCodes", new JSONArray().put(a.accountNo))
						.put("redeemTypes", new JSONArray().put("每月").put("每周")));
			}
			String[] error = new String[1];
			FundData.Plan p = FundData.applyRedemption(a, req.optString("fundCode"), parse(req.optString("shares")),
					req.optString("period"), error);
			return p == null ? Reply.error(-1, error[0]) : Reply.json(new JSONObject().put("planId", p.id));
		}
		case "fund_dscx": {
			Rows r = new Rows("orderNumbers", "fundCodes", "fundNames", "shares", "periods", "statuses", "companyCodes",
					"accountNumbers");
			for (FundData.Plan p : client.plans) {
				if ("0".equals(p.status) && p.redeem) {
					r.add(p.id, p.fund.code, p.fund.name, String.format("%.2f", p.amount), "1".equals(p.period) ? "每周" : "每月",
							"正常", p.fund.company, a.accountNo);
				}
			}
			return Reply.json(r.json());
		}
		case "fund_dscd": {
			JSONArray ids = req.optJSONArray("orderNumbers");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				String refused = FundData.cancelPlan(a, ids.optString(i));
				if (refused != null) {
					return Reply.error(-1, refused);
				}
			}
			return Reply.json(new JSONObject().put("count", ids == null ? 0 : ids.length()));
		}
		case "fund_etfrgcx": {
			Rows r = new Rows("orderIds", "codes", "names", "businesses", "amounts", "shares", "statuses", "dates", "times");
			for (FundOrder o : client.orders) {
				if ("JJRG".equals(o.business) && "0".equals(o.status) && o.fund.code.startsWith("5")) {
					r.add(o.id, o.fund.code, o.fund.name, BUSINESS.get(o.business), String.format("%.2f", o.amount),
							String.format("%.2f", o.shares), "已报", o.date, o.time);
				}
			}
			return Reply.json(r.json());
		}
		case "fund_etfrgcd": {
			JSONArray ids = req.optJSONArray("orderNos");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				String refused = FundData.cancel(a, ids.optString(i));
				if (refused != null) {
					return Reply.error(-1, refused);
				}
			}
			return Reply.json(new JSONObject().put("count", ids == null ? 0 : ids.length()));
		}
		case "fund_fxcx":
			if (client.riskLevel == 0) {
				return Reply.error(-1, "您尚未进行风险测评");
			}
			// The client's assessment; the fund code and type belong to a query that names a fund.
			return Reply.json(new JSONObject().put("resultDate", client.riskDate).put("resultRiskScore", String.valueOf(client.riskScore))
					.put("resultRiskLevel", FundData.LEVEL_NAMES[client.riskLevel]));
		case "fund_jjkh": {
			String[] error = new String[1];
			String ta = FundData.openAccount(a, req.optString("companyCode"), error);
			return ta == null ? Reply.error(-1, error[0]) : Reply.json(new JSONObject().put("taAccount", ta));
		}
		case "fund_jzcx": {
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			Rows r = new Rows("codes", "names", "navs", "totalNavs", "dates", "companies");
			for (Fund f : FundData.funds.values()) {
				if (req.optString("fundCode", "").length() == 0 || f.code.equals(req.optString("fundCode"))) {
					r.add(f.code, f.name, String.format("%.4f", f.nav), String.format("%.4f", f.nav), today, f.company);
				}
			}
			return Reply.json(r.json());
		}
		case "fund_jyzh": {
			Rows r = new Rows("companyCodes", "companyNames", "taAccounts");
			for (Map.Entry<String, String> e : client.taAccounts.entrySet()) {
				r.add(e.getKey(), FundData.companies.get(e.getKey()), e.getValue());
			}
			return Reply.json(r.json());
		}
		case "fund_wtcd": {
			String refused = FundData.cancel(a, req.optString("orderId"));
			return refused == null ? Reply.json(new JSONObject().put("orderId", req.optString("orderId"))) : Reply.error(-1, refused);
		}
		case "fund_userFunds": {
			Rows r = new Rows("codes", "names", "navs", "companies", "riskLevels", "statuses", "minAmounts");
			for (String code : req.optString("fundCode").split(",")) {
				Fund f = FundData.funds.get(code);
				if (f != null) {
					r.add(f.code, f.name, String.format("%.4f", f.nav), f.company, String.valueOf(f.riskLevel),
							"0".equals(f.status) ? "正常" : "认购期", String.format("%.2f", f.minAmount));
				}
			}
			return Reply.json(r.json());
		}
		default:
			return Reply.error(-1, "不支持的功能 " + tag);
		}
	}

	/**
	 * An exchange fund's order (trade codes 606 LOF and 607 ETF) by its business flag: R/X
	 * subscription and S/SJ/S2 purchase of an amount, H/HJ/H2 redemption, B merge and F split of
	 * held shares.
	 */
	static Reply exchangeOrder(Account a, Fund f, String flag, double volume) throws Exception {
		String business = flag.startsWith("R") || flag.startsWith("X") ? "JJRG" : flag.startsWith("S") ? "JJSG"
				: flag.startsWith("H") ? "JJSH" : "B".equals(flag) ? "JJHB" : "F".equals(flag) ? "JJFC" : null;
		if (business == null) {
			return Reply.error(-1, "不支持的业务类型 " + flag);
		}
		FundOrder o;
		if (business.equals("JJRG") || business.equals("JJSG")) {
			String refused = FundData.check(a, f, business, volume);
			if (refused != null) {
				return Reply.error(-1, refused);
			}
			o = FundData.buy(a, f, business, volume);
		} else if (business.equals("JJSH")) {
			String[] error = new String[1];
			o = FundData.redeem(a, f.code, volume, error);
			if (o == null) {
				return Reply.error(-1, error[0]);
			}
		} else {
			Holding h = FundData.client(a).holding(f.code);
			if (h == null || volume <= 0 || volume > h.available) {
				return Reply.error(-1, String.format("份额超过可用份额%.2f", h == null ? 0 : h.available));
			}
			o = FundData.record(a, f, business, volume);
		}
		return Reply.json(new JSONObject().put("orderId", o.id));
	}

	/** The client's holdings (of one fund when the code is given) as rows. */
	static JSONObject holdings(FundData.Client client, String code) throws Exception {
		Rows r = new Rows("codes", "names", "shares", "available", "navs", "marketValues", "dividendModes", "companies");
		for (Holding h : client.holdings) {
			if (h.shares > 0 && (code.length() == 0 || h.fund.code.equals(code))) {
				r.add(h.fund.code, h.fund.name, String.format("%.2f", h.shares), String.format("%.2f", h.available),
						String.format("%.4f", h.fund.nav), String.format("%.2f", h.shares * h.fund.nav),
						"0".equals(h.dividendMode) ? "红利转投" : "现金分红", h.fund.company);
			}
		}
		return r.json();
	}

	static final Map<String, String> BUSINESS = new HashMap<String, String>();
	static {
		BUSINESS.put("JJRG", "认购");
		BUSINESS.put("JJSG", "申购");
		BUSINESS.put("JJSH", "赎回");
		BUSINESS.put("JJFH", "分红设置");
		BUSINESS.put("JJZH", "转换");
		BUSINESS.put("JJHB", "合并");
		BUSINESS.put("JJFC", "分拆");
	}

	/** The score of the option (A, B...) of the question with that number. */
	private static int optionScore(String number, String choice) {
		int k = 0;
		for (String[] q : FundData.QUESTIONS) {
			if (q[0].equals(number)) {
				if (choice != null && choice.length() == 1 && choice.charAt(0) - 'A' == k) {
					return Integer.parseInt(q[3]);
				}
				k++;
			}
		}
		return 0;
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * An ETF subscription with stock (trade code 607, flag S): the ETF in its subscription period
	 * takes the held stock at its last price; without a volume, what the order would be.
	 */
	static Reply stockSubscription(Account a, String code, JSONObject req) throws Exception {
		StockData.Stock s = null;
		for (StockData.Stock stock : StockData.stocks) {
			s = stock.code.equals(code) && stock.type == 1 ? stock : s;
		}
		Fund etf = FundData.subscribingEtf();
		if (s == null || etf == null) {
			return Reply.error(-1, s == null ? "证券代码不存在" : "没有处于认购期的ETF");
		}
		TradeData.Position p = a.position(code);
		if (!req.has("volume")) {
			return Reply.json(new JSONObject().put("fundName", etf.name).put("price", String.format("%.4f", etf.nav))
					.put("company", etf.company).put("stockName", s.name).put("quantity", String.valueOf(p == null ? 0 : p.available)));
		}
		String[] error = new String[1];
		FundOrder o = FundData.subscribeWithStock(a, etf, p, s.zjcj, (long) parse(req.optString("volume")), error);
		return o == null ? Reply.error(-1, error[0]) : Reply.json(new JSONObject().put("orderId", o.id));
	}
}
