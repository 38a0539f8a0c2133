package standin.handlers;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.BankData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.BankAccount;

/**
 * The trade station's bank functions of the older app: transfers between bank and trade account
 * (jy_jyyzz and the multi-bank jy_jyzzy, direction "1" in, "0" out; the amount must be a positive
 * number), the transfer records (jy_yzzzcx), the banks of every fund account (jy_dzhyhcx), the
 * fund accounts with their cash (jy_dzhzjcx, jy_zjyecx), collection into the main fund account
 * (jy_zjgj), allocation between fund accounts (jy_dzhzjhz) and the money so moved (jy_dblscx).
 */
public class BankHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		String r = TradeHandler.ROOT;
		return new String[] { r + "jy_jyyzz", r + "jy_jyzzy", r + "jy_yzzzcx", r + "jy_dzhyhcx", r + "jy_dzhzjcx", r + "jy_zjyecx",
				r + "jy_zjgj", r + "jy_dzhzjhz", r + "jy_dblscx" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		switch (tag) {
		case "jy_jyyzz":
		case "jy_jyzzy": {
			double amount;
			try {
				amount = Double.parseDouble(req.optString("amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			String[] error = new String[1];
			BankData.Transfer t = BankData.transfer(a, req.optString("bankCode"), req.optString("bankPassword"), amount,
					"1".equals(req.optString("direction")), error);
			return t == null ? Reply.error(-5, error[0])
					: Reply.json(new JSONObject().put("cash", a.cash).put("balance", a.bank(req.optString("bankCode")).balance)
							.put("serial", t.serial));
		}
		case "jy_yzzzcx": {
			TradeHandler.Rows r = new TradeHandler.Rows("dates", "times", "bankNames", "directions", "amounts", "fundAccounts",
					"serials");
			for (BankData.Transfer t : BankData.of(a.accountNo)) {
				r.add(t.date, t.time, t.bankName, t.direction, t.amount, t.fundAccount, t.serial);
			}
			return Reply.json(r.json());
		}
		case "jy_dzhzjcx":
		case "jy_zjyecx": {
			TradeHandler.Rows r = new TradeHandler.Rows("flags", "mainFlags", "accountIds", "accountNos", "accountNames",
					"accountAliases", "accountTypes", "accountSubtypes", "accountStatuses", "currencyCodes", "balances",
					"accountBalances", "availables");
			for (BankData.FundAccount f : BankData.fundAccounts(a)) {
				String cash = String.format("%.2f", f.cash);
				r.add("0", f.main ? "1" : "0", f.no, f.no, f.main ? f.no + "(主)" : f.no, "", f.main ? "0" : "1", f.main ? "0" : "1",
						"0", f.currency, f.cash, cash, f.cash);
			}
			JSONObject o = r.json();
			return Reply.json(o.put("recordCount", o.getInt("count")));
		}
		case "jy_zjgj": {
			String[] error = new String[1];
			double moved = BankData.collect(a, req.optString("amount"), error);
			return moved == 0 ? Reply.error(-6, error[0]) : Reply.json(new JSONObject().put("moved", moved));
		}
		case "jy_dzhzjhz": {
			String[] error = new String[1];
			return BankData.allocate(a, req.optString("outAccount"), req.optString("inAccount"), req.optString("amount"), error)
					? Reply.json(new JSONObject().put("moved", req.optDouble("amount"))) : Reply.error(-7, error[0]);
		}
		case "jy_dblscx": {
			TradeHandler.Rows r = new TradeHandler.Rows("dates", "times", "kinds", "outAccounts", "inAccounts", "currencyCodes",
					"amounts", "serials");
			for (BankData.Flow f : BankData.flows) {
				if (f.accountNo.equals(a.accountNo)) {
					r.add(f.date, f.time, f.kind, f.outAccount, f.inAccount, f.currency, f.amount, f.serial);
				}
			}
			return Reply.json(r.json());
		}
		default: {
			TradeHandler.Rows r = new TradeHandler.Rows("bankCodes", "bankNames", "bankAccounts", "fundAccounts", "currencies");
			for (BankAccount b : a.banks) {
				r.add(b.bankCode, b.bankName, b.account, a.accountNo, "0");
			}
			return Reply.json(r.json());
		}
		}
	}
}
