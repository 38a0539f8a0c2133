/*
 * Decodes one expiry's T quote from JSON instead of a binary coder: decodeJson copies each public
 * non-static field whose name is a reply key, except req_ fields, then sets req_wCount from
 * ExercisePrice. String fields take String.valueOf of the value, String[] fields one string per
 * element, String[][] fields one such array per row; fields of other types stay as they were.
 */
package com.fennovik.common.protocol.hq;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fennovik.common.protocol.AProtocol;

/**
 * The T quote of one expiry (JSON): per exercise price the call (C_) and put (P_) quotes. The reply's
 * keys are the field names; the reply sets req_wCount to its number of exercise prices (the rows).
 */
public class HQGgqqTDataProtocol extends AProtocol {

	public HQGgqqTDataProtocol(String flag) {
		super(flag, true);
		subFunUrl = "/api/quote/ggqqtdata";
	}

	public short req_wMarketID;
	public String req_pszCode;
	public int req_nDate;
	public int req_wCount;

	public String cur_price;
	public String change_percent;
	public String[] ExercisePrice;
	public String[] C_cur_price, C_change_percent, C_last_close_price, C_buy_1_price, C_buy_1_volume, C_sell_1_price,
			C_sell_1_volume, C_total_volume, C_TotalLongPosition;
	public String[] P_cur_price, P_change_percent, P_last_close_price, P_buy_1_price, P_buy_1_volume, P_sell_1_price,
			P_sell_1_volume, P_total_volume, P_TotalLongPosition;
	public String[][] C_stock_code, C_stock_market, P_stock_code, P_stock_market;

	@Override
	protected void decodeJson(String text) throws Exception {
		JSONObject o = new JSONObject(text);
		// getFields also lists inherited public fields, so one in AProtocol whose name matches a
		// reply key would be filled too.
		for (Field f : getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.getName().startsWith("req_") || !o.has(f.getName())) {
				continue;
			}
			Object v = o.get(f.getName());
			if (f.getType() == String.class) {
				f.set(this, String.valueOf(v));
			} else if (f.getType() == String[].class) {
				// A key that holds no array makes the cast throw ClassCastException, which leaves
				// decodeJson.
				f.set(this, strings((JSONArray) v));
			} else if (f.getType() == String[][].class) {
				JSONArray rows = (JSONArray) v;
				String[][] table = new String[rows.length()][];
				for (int i = 0; i < rows.length(); i++) {
					table[i] = strings(rows.getJSONArray(i));
				}
				f.set(this, table);
			}
		}
		if (ExercisePrice != null) {
			// E.g. 12 exercise prices give req_wCount 12; without ExercisePrice in the reply it
			// keeps its earlier value.
			req_wCount = ExercisePrice.length;
		}
	}

	private static String[] strings(JSONArray a) {
		String[] s = new String[a.length()];
		for (int i = 0; i < s.length; i++) {
			s[i] = a.optString(i);
		}
		return s;
	}
}
