package standin.handlers;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.BankData;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.RzrqbData;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;

/**
 * The credit account's query functions the credit query screens send, answered as rows (one
 * array a row, in the screen's column order) with their count, computed from the credit account
 * of the session (TradeData), its margin book (RzrqData) and the lending pool (RzrqbData): the
 * underlying securities (rzrq_bdzqcx: every A share, its financing and short margin ratios), the
 * collateral securities (rzrq_dbcx: every A share and its conversion ratio), what may be sold
 * short (rzrq_rqqycx: the pool less the shares owed), the positions (jy_rzrq_cccx), the assets
 * (rzrq_zccx), the bank transfers (jy_rzrq_yzzzcx) and the fund flow of a date range
 * (rzrq_zjls, from the deals); the vote motions of the companies a keyword names (jy_tpya), a
 * vote (rzrq_tpxd, rules in RzrqbData) and the votes cast (rzrq_tpjgcx).
 */
public class RzrqbHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		String r = TradeHandler.ROOT;
		return new String[] { r + "rzrq_bdzqcx", r + "rzrq_dbcx", r + "rzrq_rqqycx", r + "rzrq_zccx", r + "rzrq_zjls",
				r + "jy_rzrq_", r + "jy_tpya", r + "rzrq_tpxd", r + "rzrq_tpjgcx" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		if (a.type != TradeData.CREDIT) {
			return Reply.error(-10, "非信用账户");
		}
		JSONArray rows = new JSONArray();
		switch (tag) {
		case "rzrq_bdzqcx":
		case "rzrq_dbcx":
		case "rzrq_rqqycx":
			for (StockData.Stock s : StockData.stocks) {
				if (s.type != 1) {
					continue;
				}
				if (tag.equals("rzrq_bdzqcx")) {
					rows.put(row(s.name, s.code, percent(RzrqData.MARGIN_RATIO), percent(RzrqData.MARGIN_RATIO), "正常", "正常"));
				} else if (tag.equals("rzrq_dbcx")) {
					rows.put(row(s.name, s.code, percent(RzrqData.COLLATERAL_RATIO), "正常"));
				} else {
					rows.put(row(s.name, s.code, String.valueOf(RzrqbData.lendable(s.code)), percent(RzrqData.MARGIN_RATIO)));
				}
			}
			break;
		case "jy_rzrq_cccx":
			for (TradeData.Position p : a.positions) {
				double price = TradeData.price(p.code, p.market);
				rows.put(row(p.name, p.code, p.qty, p.available, money(p.cost), money(price), money(price * p.qty),
						money((price - p.cost) * p.qty)));
			}
			break;
		case "rzrq_zccx": {
			double assets = a.cash + a.frozen + a.marketValue() + RzrqData.shortProceeds;
			double debts = a.debt + RzrqData.shortDebt();
			rows.put(row("人民币", money(a.cash + a.frozen), money(a.cash), money(a.frozen), money(a.marketValue()), money(assets),
					money(debts), money(assets - debts)));
			break;
		}
		case "jy_rzrq_yzzzcx":
			for (BankData.Transfer t : BankData.of(a.accountNo)) {
				rows.put(row(t.date, t.time, t.bankName, "1".equals(t.direction) ? "银行转证券" : "证券转银行", money(t.amount),
						t.fundAccount, t.serial));
			}
			break;
		case "rzrq_zjls": {
			String from = req.optString("startDate"), to = req.optString("endDate");
			double balance = a.cash;
			LinkedList<JSONArray> flow = new LinkedList<JSONArray>();
			for (int i = a.deals.size() - 1; i >= 0; i--) {
				TradeData.Deal d = a.deals.get(i);
				double amount = "B".equals(d.side) ? -d.price * d.qty : d.price * d.qty;
				if (d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) {
					flow.addFirst(row(d.date, "B".equals(d.side) ? "证券买入" : "证券卖出", money(amount), money(balance), d.time,
							d.name + " " + d.qty));
				}
				balance -= amount;
			}
			rows = new JSONArray(flow);
			break;
		}
		case "jy_tpya":
			for (RzrqbData.Motion m : RzrqbData.motions) {
				String name = TradeData.name(m.company, m.market);
				if (req.optString("keyword").isEmpty() || m.company.contains(req.optString("keyword"))
						|| name.contains(req.optString("keyword"))) {
					rows.put(row(m.code, name + " " + m.title, m.type.equals("0") ? "非累积投票" : "累积投票", m.seats, m.type,
							m.company, m.market, a.holders.get(m.market)));
				}
			}
			break;
		case "rzrq_tpxd": {
			String[] error = new String[1];
			RzrqbData.Vote v = RzrqbData.vote(a, req.optString("voteCode"), req.optString("motionCode"),
					req.optString("voteValue"), req.optString("relation"), error);
			return v == null ? Reply.error(-9, error[0]) : Reply.json(new JSONObject().put("entrustNo", v.orderId));
		}
		case "rzrq_tpjgcx":
			for (RzrqbData.Vote v : RzrqbData.votes) {
				String[] mc = v.motion.split("/");
				RzrqbData.Motion m = RzrqbData.motion(mc[0], mc[1]);
				if (v.account.equals(a.accountNo)) {
					rows.put(row(m.title, mc[1], m.type.equals("1") ? "累积投票" : new String[] { "同意", "反对", "弃权" }[Integer
							.parseInt(v.value) - 1], v.votes, v.date, v.time, v.orderId));
				}
			}
			break;
		default:
			return Reply.error(-404, "no function " + tag);
		}
		return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
	}

	static JSONArray row(Object... cells) {
		JSONArray r = new JSONArray();
		for (Object c : cells) {
			r.put(String.valueOf(c));
		}
		return r;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String percent(double ratio) {
		return Math.round(ratio * 100) + "%";
	}
}
