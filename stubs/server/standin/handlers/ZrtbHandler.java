package standin.handlers;

import java.util.Arrays;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.RzrqData;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Order;
import standin.trade.ZrtbData;

/**
 * The special margin functions over the credit account's book (RzrqData), with the contract rules
 * of ZrtbData: orders of the credit trade types sent as jy_wtqr / jy_sj_wtqr (BR financed buy, SR
 * short sell, BQ buy to return, SQ sell to repay, PQ direct share return); the direct cash
 * repayment (rzrq_zjhk_qd) and the returnable shares of a code (rzrq_hqsl) within the contract
 * named by contractNo (orders: or agreementNo). Borrowing applications (JZ, JQ) go to ZrtHandler; requests that name no
 * contract, and orders of other trade types, go on to the handlers of those functions.
 */
public class ZrtbHandler implements FunctionHandler {
	private static final String CREDIT_TYPES = "BR SR BQ SQ PQ";

	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_sj_wtqr", TradeHandler.ROOT + "rzrq_zjhk_qd",
				TradeHandler.ROOT + "rzrq_hqsl" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		String contractNo = req.optString("contractNo", req.optString("agreementNo"));
		String type = req.optString("tradeType");
		boolean order = tag.startsWith("jy_");
		if (order && (type.equals("JZ") || type.equals("JQ"))) {
			return new ZrtHandler().handle(call);
		}
		if (order ? type.isEmpty() || !Arrays.asList(CREDIT_TYPES.split(" ")).contains(type) : contractNo.isEmpty()) {
			return order ? new TradeHandler().handle(call) : new RzrqHandler().handle(call);
		}
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		if (a.type != TradeData.CREDIT) {
			return Reply.error(-10, "非信用账户");
		}
		String[] error = new String[1];
		switch (tag) {
		case "rzrq_zjhk_qd": {
			RzrqData.Contract c = ZrtbData.contract(contractNo, "RZ", error);
			return c != null && ZrtbData.repayCash(a, c, req.optDouble("amount"), error)
					? Reply.json(new JSONObject().put("debt", a.debt).put("owed", RzrqData.outstanding(a, c)))
					: Reply.error(-7, error[0]);
		}
		case "rzrq_hqsl": {
			RzrqData.Contract c = ZrtbData.contract(contractNo, "RQ", error);
			if (c == null) {
				return Reply.error(-9, error[0]);
			}
			TradeData.Position held = a.position(c.code);
			TradeHandler.Rows r = new TradeHandler.Rows("codes", "names", "available");
			r.add(c.code, c.name, String.valueOf(Math.min(held == null ? 0 : held.available, ZrtbData.owed(c))));
			return Reply.json(r.json());
		}
		default:
			break;
		}
		String code = req.optString("code");
		long qty = req.optLong("qty");
		if (type.equals("PQ")) {
			RzrqData.Contract c = contractNo.isEmpty() ? null : ZrtbData.contract(contractNo, "RQ", error);
			boolean done = contractNo.isEmpty() ? RzrqData.repayShares(a, code, qty, error)
					: c != null && ZrtbData.returnShares(a, c, qty, error);
			return done ? Reply.json(new JSONObject().put("owed", RzrqData.sharesOwed(c == null ? code : c.code)))
					: Reply.error(-8, error[0]);
		}
		RzrqData.Contract named = null;
		if (type.equals("BQ") && !contractNo.isEmpty()) {
			RzrqData.Contract c = ZrtbData.contract(contractNo, "RQ", error);
			if (c == null || qty > ZrtbData.owed(c)) {
				return Reply.error(-8, c == null ? error[0] : "还券数量超过合约应还数量");
			}
			named = c;
		}
		int market = req.optInt("market");
		double price = tag.equals("jy_wtqr") ? req.optDouble("price") : TradeData.price(code, market);
		Order o;
		synchronized (RzrqData.class) {
			// the book returns bought shares to its short contracts in order: a named one goes first
			int at = named == null ? -1 : RzrqData.contracts.indexOf(named);
			if (at > 0) {
				RzrqData.contracts.add(0, RzrqData.contracts.remove(at));
			}
			o = RzrqData.order(a, type, code, market, price, qty, error);
			if (at > 0) {
				RzrqData.contracts.add(at, RzrqData.contracts.remove(0));
			}
		}
		return o == null ? Reply.error(-2, error[0]) : Reply.json(new JSONObject().put("orderId", o.id).put("status", o.status));
	}
}
