package standin.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.trade.RepoData;

/**
 * The trade station's paperwork of each trade account: e-contracts (signed or not), special
 * agreements (with their text, signed or not), the risk disclosure of each holder account, and the
 * fund password.
 */
public final class ContractData {
	public static final class Paper {
		public final String no;
		public final String name;
		public final String text;
		public boolean signed;

		Paper(String no, String name, String text, boolean signed) {
			this.no = no;
			this.name = name;
			this.text = text;
			this.signed = signed;
		}
	}

	public static final Map<String, List<Paper>> contracts = new LinkedHashMap<String, List<Paper>>();
	public static final Map<String, List<Paper>> agreements = new LinkedHashMap<String, List<Paper>>();
	/** Holder accounts whose risk disclosure is signed. */
	public static final List<String> riskSigned = new ArrayList<String>();
	public static final Map<String, String> fundPasswords = new LinkedHashMap<String, String>();

	static {
		reset();
	}

	private ContractData() {
	}

	public static synchronized void reset() {
		contracts.clear();
		agreements.clear();
		riskSigned.clear();
		fundPasswords.clear();
		for (String account : new String[] { "10001", "20001" }) {
			List<Paper> c = new ArrayList<Paper>();
			c.add(new Paper("HT" + account + "1", "证券投资顾问服务协议", "", false));
			c.add(new Paper("HT" + account + "2", "电子签名约定书", "", true));
			c.add(new Paper("HT" + account + "3", "网上交易委托协议", "", false));
			contracts.put(account, c);
			List<Paper> a = new ArrayList<Paper>();
			a.add(new Paper("A01", "创业板市场投资风险揭示书", "本人已阅读并理解创业板市场的投资风险。", false));
			a.add(new Paper("A02", "退市整理股票风险揭示书", "本人已阅读并理解退市整理期股票的投资风险。", true));
			a.add(new Paper(RepoData.REPO_AGREEMENT, "报价回购业务协议", RepoData.REPO_AGREEMENT_TEXT, false));
			agreements.put(account, a);
			fundPasswords.put(account, "111111");
		}
	}

	public static Paper find(List<Paper> papers, String no) {
		for (Paper p : papers) {
			if (p.no.equals(no)) {
				return p;
			}
		}
		return null;
	}
}
