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
 * (jy_jyyzz, direction "1" in, "0" out; the amount must be a positive number), the transfer
 * records (jy_yzzzcx) and the banks of every fund account (jy_dzhyhcx).
 */
public class BankHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		String r = TradeHandler.ROOT;
		return new String[] { r + "jy_jyyzz", r + "jy_yzzzcx", r + "jy_dzhyhcx" };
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
		case "jy_jyyzz": {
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
