package standin.handlers;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.OptionData;
import standin.data.StockData.Stock;

/**
 * The stock options (202): /api/quote/ggqq the underlyings' quotes (rows as the sort request) with
 * the expiries and days left; /api/quote/ggqqtdata an underlying's T quote: per strike (prices
 * times ten, as the screen divides them) the call and put quotes, and every expiry's contract codes.
 */
public class OptionHandler implements FunctionHandler {
	static {
		OptionData.underlyings.size();
	}

	@Override
	public String[] paths() {
		return new String[] { "/api/quote/ggqq", "/api/quote/ggqqtdata" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		if (call.path.startsWith("/api/quote/ggqqtdata")) {
			return tQuote(call.json());
		}
		int n = OptionData.underlyings.size();
		WireCodec w = new WireCodec().putShort(0).putShort(n).putShort(n).putByte(0).putByte(-1);
		for (Stock s : OptionData.underlyings) {
			w.putShort(s.market).putShort(s.type).putString(s.code).putString(s.mark()).putUnicodeString(s.name, 26).putByte(0);
			double[] v = { s.zjcj, s.zrsp, s.jrkp, s.zgcj, s.zdcj, s.zd(), s.zdf(), s.zf() };
			for (int i = 0; i < v.length; i++) {
				w.putInt(WireCodec.packKFloat(v[i], i < 6 ? 3 : 2));
			}
			w.putInt(WireCodec.packKFloat(s.cjss, 0)).putInt(WireCodec.packKFloat(s.cjje, 0));
			for (int i = 0; i < 6; i++) {
				w.putInt(WireCodec.packKFloat(0, 2));
			}
		}
		w.putShort(OptionData.expiries.length);
		for (int e = 0; e < OptionData.expiries.length; e++) {
			w.putString(OptionData.expiries[e]).putString(String.valueOf(OptionData.daysLeft[e]));
		}
		return Reply.binary(w, 1);
	}

	private static Reply tQuote(JSONObject req) throws Exception {
		int u = OptionData.indexOf(req.optString("pszCode"));
		int e = Arrays.asList(OptionData.expiries).indexOf(String.valueOf(req.optInt("nDate")));
		if (u < 0 || e < 0) {
			return Reply.error(-1, "无此期权");
		}
		Stock s = OptionData.underlyings.get(u);
		Stock[][][] table = OptionData.contracts.get(u);
		JSONObject o = new JSONObject().put("cur_price", fmt(s.zjcj)).put("change_percent", String.format(Locale.US, "%.2f", s.zdf()));
		JSONArray strikes = new JSONArray();
		String[] sides = { "C_", "P_" };
		for (int side = 0; side < 2; side++) {
			JSONArray[] cols = new JSONArray[9];
			for (int c = 0; c < cols.length; c++) {
				cols[c] = new JSONArray();
			}
			for (int k = 0; k < table[e].length; k++) {
				Stock c = table[e][k][side];
				if (side == 0) {
					strikes.put(fmt(OptionData.strike(u, k) * 10));
				}
				cols[0].put(fmt(c.zjcj * 10));
				cols[1].put(String.format(Locale.US, "%.2f", c.zdf()));
				cols[2].put(fmt(c.zrsp * 10));
				cols[3].put(fmt((c.zjcj - 0.0005) * 10));
				cols[4].put(String.valueOf((int) c.cjss / 10));
				cols[5].put(fmt((c.zjcj + 0.0005) * 10));
				cols[6].put(String.valueOf((int) c.cjss / 12));
				cols[7].put(String.valueOf((int) c.cjss));
				cols[8].put(String.valueOf((int) c.cjss * 3));
			}
			String[] names = { "cur_price", "change_percent", "last_close_price", "buy_1_price", "buy_1_volume", "sell_1_price",
					"sell_1_volume", "total_volume", "TotalLongPosition" };
			for (int c = 0; c < names.length; c++) {
				o.put(sides[side] + names[c], cols[c]);
			}
			JSONArray codes = new JSONArray(), markets = new JSONArray();
			for (Stock[][] expiry : table) {
				JSONArray ec = new JSONArray(), em = new JSONArray();
				for (Stock[] row : expiry) {
					ec.put(row[side].code);
					em.put(String.valueOf(row[side].market));
				}
				codes.put(ec);
				markets.put(em);
			}
			o.put(sides[side] + "stock_code", codes).put(sides[side] + "stock_market", markets);
		}
		return Reply.json(o.put("ExercisePrice", strikes));
	}

	private static String fmt(double v) {
		return String.format(Locale.US, "%.4f", v);
	}
}
