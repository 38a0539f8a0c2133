package standin.data;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The older app's value-added products (code, name, text, type), the investment advisers, the products each user id has
 * subscribed, and the value-added service a trade account reaches (its link code, name and items).
 */
public final class ProductData {
	public static String[][] products = { { "P001", "金彩股票池", "每日精选十只股票,附买入理由与止损位", "1" },
			{ "P002", "基金定投组合", "按风险等级配置的基金定投方案", "2" }, { "P003", "财经早餐", "开盘前推送当日要闻与市场展望", "3" },
			{ "P004", "个股诊断", "持仓个股的技术面与基本面评分", "1" } };
	/** The service link code and name every trade account reaches. */
	public static String[] service = { "jcrs_zx", "金彩资讯" };
	/** The service's items: title, text. */
	public static String[][] serviceItems = { { "今日策略", "大盘震荡整理,关注低估值蓝筹" }, { "行业轮动", "消费与科技板块轮动加快" },
			{ "风险提示", "注意控制仓位,设好止损" } };
	/** Each fund account's investment adviser: account, name, e-mail, introduction. */
	public static String[][] advisers = { { "10001", "王经理\r投资顾问", "wang@example.com", "从业十年,擅长价值投资与资产配置" },
			{ "20001", "李经理\r融资融券顾问", "li@example.com", "专注信用交易与风险控制" } };
	/** Subscribed product codes per user id, in subscription order. */
	public static final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

	private ProductData() {
	}

	public static String[] product(String code) {
		for (String[] p : products) {
			if (p[0].equals(code)) {
				return p;
			}
		}
		return null;
	}

	public static synchronized Set<String> subscribed(String userId) {
		Set<String> set = subscriptions.get(userId);
		if (set == null) {
			subscriptions.put(userId, set = new LinkedHashSet<String>());
		}
		return set;
	}
}
