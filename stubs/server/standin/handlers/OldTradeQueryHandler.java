package standin.handlers;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Order;

/** The older app's trade queries beyond the core: the orders of a date range (jy_lswtcx, dates yyyyMMdd). */
public class OldTradeQueryHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_lswtcx" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		String from = req.optString("startDate"), to = req.optString("endDate");
		TradeHandler.Rows r = new TradeHandler.Rows("orderIds", "codes", "names", "sides", "prices", "qty", "filled", "statuses",
				"times", "dates");
		for (Order o : a.orders) {
			if (o.date.compareTo(from) >= 0 && o.date.compareTo(to) <= 0) {
				r.add(o.id, o.code, o.name, o.side, o.price, o.qty, o.filled, o.status, o.time, o.date);
			}
		}
		return Reply.json(r.json());
	}
}
