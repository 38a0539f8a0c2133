package standin.trade;

import java.util.Map;

import standin.trade.RzrqData.Contract;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Position;

/**
 * The special margin rules: a repayment that names a contract of the credit book (RzrqData) keeps
 * within it. Cash repays at most what the financing contract still owes; shares go back to the
 * named short contract only, at most the shares it still owes.
 */
public final class ZrtbData {
	private ZrtbData() {
	}

	/** The credit book's contract of the kind ("RZ" or "RQ") under that number, or null with the reason. */
	public static Contract contract(String contractNo, String kind, String[] error) {
		Contract c = RzrqData.contract(contractNo);
		if (c == null || !c.kind.equals(kind)) {
			error[0] = "合约不存在";
			return null;
		}
		return c;
	}

	public static synchronized boolean repayCash(Account a, Contract c, double amount, String[] error) {
		if (amount > RzrqData.outstanding(a, c) + 0.001) {
			error[0] = "还款金额超过合约应还金额";
			return false;
		}
		return RzrqData.repayCash(a, amount, error);
	}

	/** Shares the contract still owes. */
	public static long owed(Contract c) {
		return c.qty - c.returned;
	}

	public static synchronized boolean returnShares(Account a, Contract c, long qty, String[] error) {
		Map<Contract, Double> before = RzrqData.paidBack(a);
		Position p = a.position(c.code);
		if (qty <= 0) {
			error[0] = "还券数量不正确";
		} else if (qty > owed(c)) {
			error[0] = "还券数量超过合约应还数量";
		} else if (p == null || p.available < qty) {
			error[0] = "可用股份不足";
		} else {
			p.qty -= qty;
			p.available -= qty;
			if (p.qty == 0) {
				a.positions.remove(p);
			}
			c.returned += qty;
			RzrqData.shortProceeds -= qty * c.price;
			a.cash += qty * c.price;
			RzrqData.bookRepayments(a, before, "直接还券");
			return true;
		}
		return false;
	}
}
