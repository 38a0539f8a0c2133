package com.fennovik.common.protocol.trade;

import com.fennovik.common.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

/** The holdings shown beside the half-screen order pad: one entry a stock, every value as text. */
public class TradeHoldingsData extends BaseProtocol {
	public String queryType;
	public String account;
	public String capitalAccount;
	public String branch;
	public String code;
	public String sessionId;

	public int count;
	public String[] names;
	public String[] codes;
	public String[] holdings;
	public String[] marketValues;
	public String[] amounts;
	public String[] profits;
	public String[] latestPrices;
	public String[] costPrices;

	public TradeHoldingsData(String tag) {
		super(tag);
	}

	/** The positions reply (jy_cccx) under the pad's names: held and available shares, last and cost prices, money with two decimals. */
	@Override
	protected void decodeJson(String text) throws Exception {
		super.decodeJson(text);
		JSONObject o = new JSONObject(text);
		holdings = column(o, "qty", "%.0f");
		amounts = column(o, "available", "%.0f");
		latestPrices = column(o, "prices", "%.2f");
		costPrices = column(o, "cost", "%.2f");
		marketValues = column(o, "marketValues", "%.2f");
		profits = column(o, "profits", "%.2f");
	}

	private static String[] column(JSONObject o, String key, String format) {
		JSONArray a = o.optJSONArray(key);
		String[] values = new String[a == null ? 0 : a.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.format(format, a.optDouble(i));
		}
		return values;
	}
}
