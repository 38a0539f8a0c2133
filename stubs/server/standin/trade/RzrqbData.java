package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.trade.TradeData.Account;

/**
 * The credit book's lending pool and the shareholder meetings' motions. What may be sold short:
 * a pool per code, less the shares its short contracts still owe. Votes: a holder of the
 * company's shares votes once a motion; an ordinary motion (type "0") takes 1 for, 2 against, 3
 * abstain with all the shares held, a cumulative one (type "1") a number of votes up to the shares
 * held times the seats elected.
 */
public final class RzrqbData {
	public static final long LENDING_POOL = 100000;

	public static final class Motion {
		public final String code, company, title, type;
		public final int market, seats;

		Motion(String code, String company, int market, String title, String type, int seats) {
			this.code = code;
			this.company = company;
			this.market = market;
			this.title = title;
			this.type = type;
			this.seats = seats;
		}
	}

	public static final class Vote {
		public final String account, orderId, motion, value, relation, date, time;
		public final long votes;

		Vote(String account, String orderId, String motion, String value, long votes, String relation) {
			this.account = account;
			this.orderId = orderId;
			this.motion = motion;
			this.value = value;
			this.votes = votes;
			this.relation = relation;
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyyMMdd").format(now);
			this.time = new SimpleDateFormat("HH:mm:ss").format(now);
		}
	}

	public static final List<Motion> motions = new ArrayList<Motion>();
	public static final List<Vote> votes = new ArrayList<Vote>();
	private static int seq = 7000;

	static {
		reset();
	}

	private RzrqbData() {
	}

	public static synchronized void reset() {
		votes.clear();
		motions.clear();
		motions.add(new Motion("1.00", "601318", 2, "关于2026年度利润分配方案的议案", "0", 1));
		motions.add(new Motion("2.00", "601318", 2, "关于选举董事的议案", "1", 3));
		motions.add(new Motion("1.00", "600000", 2, "关于续聘会计师事务所的议案", "0", 1));
	}

	public static long lendable(String code) {
		return Math.max(0, LENDING_POOL - RzrqData.sharesOwed(code));
	}

	public static Motion motion(String company, String code) {
		for (Motion m : motions) {
			if (m.company.equals(company) && m.code.equals(code)) {
				return m;
			}
		}
		return null;
	}

	/** Books the vote; null and the reason in error[0] when refused. */
	public static synchronized Vote vote(Account a, String company, String motionCode, String value, String relation,
			String[] error) {
		Motion m = motion(company, motionCode);
		TradeData.Position held = a.position(company);
		long shares = held == null ? 0 : held.qty;
		long n = 0;
		if (m == null) {
			error[0] = "议案不存在";
		} else if (shares == 0) {
			error[0] = "未持有该公司股份，无投票权";
		} else if (voted(a, m)) {
			error[0] = "该议案已投票";
		} else if (m.type.equals("0")) {
			n = value.matches("[123]") ? shares : 0;
			error[0] = n == 0 ? "表决意见不正确" : null;
		} else {
			n = value.matches("\\d{1,18}") ? Long.parseLong(value) : 0;
			error[0] = n <= 0 ? "投票数量不正确" : n > shares * m.seats ? "投票数量超过可投票数" : null;
		}
		if (error[0] != null) {
			return null;
		}
		Vote v = new Vote(a.accountNo, String.valueOf(++seq), company + "/" + motionCode, value, n, relation);
		votes.add(v);
		return v;
	}

	static boolean voted(Account a, Motion m) {
		for (Vote v : votes) {
			if (v.account.equals(a.accountNo) && v.motion.equals(m.company + "/" + m.code)) {
				return true;
			}
		}
		return false;
	}
}
