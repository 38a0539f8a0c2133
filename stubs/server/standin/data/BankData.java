package standin.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.trade.TradeData;

/** The trade station's bank transfer records: each transfer the stand-in booked, newest last. */
public final class BankData {
	public static final class Transfer {
		public final String accountNo;
		public final String fundAccount;
		public final String bankName;
		/** "1" bank to securities, "0" securities to bank. */
		public final String direction;
		public final double amount;
		public final String serial;
		public final String date;
		public final String time;

		Transfer(String accountNo, String fundAccount, String bankName, String direction, double amount, String serial) {
			this.accountNo = accountNo;
			this.fundAccount = fundAccount;
			this.bankName = bankName;
			this.direction = direction;
			this.amount = amount;
			this.serial = serial;
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyyMMdd").format(now);
			this.time = new SimpleDateFormat("HH:mm:ss").format(now);
		}
	}

	public static final List<Transfer> transfers = new ArrayList<Transfer>();
	private static int serial = 5000;

	private BankData() {
	}

	public static synchronized void reset() {
		transfers.clear();
	}

	/** Moves the money through TradeData.transfer and records it; the reason in error[0] when refused. */
	public static synchronized Transfer transfer(TradeData.Account a, String bankCode, String bankPassword, double amount,
			boolean in, String[] error) {
		if (!TradeData.transfer(a, bankCode, bankPassword, amount, in, error)) {
			return null;
		}
		Transfer t = new Transfer(a.accountNo, a.accountNo, a.bank(bankCode).bankName, in ? "1" : "0", amount,
				String.valueOf(++serial));
		transfers.add(t);
		return t;
	}

	public static synchronized List<Transfer> of(String accountNo) {
		List<Transfer> list = new ArrayList<Transfer>();
		for (Transfer t : transfers) {
			if (t.accountNo.equals(accountNo)) {
				list.add(t);
			}
		}
		return list;
	}
}
