package standin.handlers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.QuoteData;
import standin.data.QuoteData.Board;
import standin.data.StockData;
import standin.data.StockData.Stock;

/**
 * The quote station's sorted lists (202): rankings of a market or board (HQPXProtocol, futures
 * HQQHPXProtocol), boards (HQBKProtocol), exchange rates (HQPXProtocolOld) and the HK Connect quota
 * (HQGGTEDProtocol, JSON). Each list is sorted by the requested field and direction and cut to the
 * requested window.
 */
public class QuoteRankHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/quote/paixu", "/api/quote/qihuo", "/api/quote/bankuai", "/api/quote/waihui",
				"/api/quote/ggted" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		switch (call.path) {
		case "/api/quote/paixu":
		case "/api/quote/qihuo": {
			WireCodec r = call.reader();
			return ranking(r.getShort(), r.getShort(), r.getByte(), r.getByte(), r.getShort(), r.getShort(), r.getString());
		}
		case "/api/quote/bankuai": {
			WireCodec r = call.reader();
			return boards(r.getShort(), r.getShort(), r.getByte(), r.getByte(), r.getShort(), r.getShort(), r.getString());
		}
		case "/api/quote/waihui": {
			WireCodec r = call.reader();
			return rates(r.getByte(), r.getByte(), r.getShort(), r.getShort());
		}
		case "/api/quote/ggted":
			return quota();
		default:
			return null;
		}
	}

	static Reply ranking(int market, int type, int sort, int direction, int from, int count, String code) {
		List<Stock> rows = QuoteData.select(market, type, code);
		QuoteData.sort(rows, sort, direction);
		int start = Math.max(0, Math.min(from, rows.size()));
		int end = Math.min(rows.size(), start + Math.max(count, 0));
		WireCodec w = new WireCodec().putShort(start).putShort(end - start).putShort(rows.size()).putByte(sort)
				.putByte(direction);
		for (Stock s : rows.subList(start, end)) {
			String mark = s.market == 11 ? (market == 10 ? "HGT" : "HK") : s.market <= 2 ? s.mark() : "";
			w.putShort(s.market).putShort(s.type).putString(s.code).putString(mark).putUnicodeString(s.name, 26)
					.putByte(s.suspended ? 1 : 0);
			double[] v = { s.zjcj, s.zrsp, s.jrkp, s.zgcj, s.zdcj, s.zd(), s.zdf(), s.zf() };
			for (double d : v) {
				w.putInt(WireCodec.packKFloat(d, 2));
			}
			w.putInt(WireCodec.packKFloat(s.cjss, 0)).putInt(WireCodec.packKFloat(s.cjje, 0))
					.putInt(WireCodec.packKFloat(s.hsl, 2)).putInt(WireCodec.packKFloat(s.lb, 2))
					.putInt(WireCodec.packKFloat(s.min5, 2)).putInt(WireCodec.packKFloat(0, 0))
					.putInt(WireCodec.packKFloat(0, 2)).putInt(WireCodec.packKFloat(0, 2));
		}
		return Reply.binary(w, 1);
	}

	static Reply boards(int market, int kind, int sort, int direction, int from, int count, String code) {
		List<Board> rows = new ArrayList<Board>();
		for (Board b : QuoteData.boards) {
			if (b.kind == kind) {
				rows.add(b);
			}
		}
		if (direction == 0 || direction == 1) {
			rows.sort((a, b) -> (direction == 1 ? -1 : 1) * Double.compare(QuoteData.boardZdf(a), QuoteData.boardZdf(b)));
		}
		int start = Math.max(0, Math.min(from, rows.size()));
		int end = Math.min(rows.size(), start + Math.max(count, 0));
		WireCodec w = new WireCodec().putShort(start).putShort(end - start);
		for (Board b : rows.subList(start, end)) {
			Stock first = null;
			for (Stock s : QuoteData.members(b)) {
				if (first == null || s.zdf() > first.zdf()) {
					first = s;
				}
			}
			w.putShort(market).putShort(kind).putInt(WireCodec.packKFloat(QuoteData.boardZdf(b), 2)).putString(b.code)
					.putUnicodeString(b.name, 26).putString(first == null ? "" : first.code)
					.putUnicodeString(first == null ? "" : first.name, 26)
					.putInt(WireCodec.packKFloat(first == null ? 0 : first.zdf(), 2))
					.putInt(WireCodec.packKFloat(first == null ? 0 : first.zjcj, 2));
		}
		w.putShort(rows.size());
		return Reply.binary(w, 1);
	}

	private static Reply rates(int sort, int direction, int from, int count) {
		List<Object[]> rows = new ArrayList<Object[]>(QuoteData.rates);
		if (direction == 0 || direction == 1) {
			rows.sort((a, b) -> (direction == 1 ? -1 : 1) * Double.compare(rateValue(a, sort), rateValue(b, sort)));
		}
		int start = Math.max(0, Math.min(from, rows.size()));
		int end = Math.min(rows.size(), start + Math.max(count, 0));
		WireCodec w = new WireCodec().putShort(end - start).putShort(rows.size());
		for (Object[] r : rows.subList(start, end)) {
			double zrsp = (Double) r[2], zjcj = (Double) r[6];
			w.putString((String) r[0]).putUnicodeString((String) r[1], 26);
			double[] v = { zjcj, zrsp, zjcj - zrsp, (zjcj - zrsp) / zrsp * 100, (Double) r[4], (Double) r[5], (Double) r[3] };
			for (double d : v) {
				w.putInt(WireCodec.packKFloat(d, 3));
			}
		}
		return Reply.binary(w, 1);
	}

	/** The value sorted on: 1 latest, 2 change, 8 change %, others the code's order in the table. */
	private static double rateValue(Object[] r, int field) {
		double zrsp = (Double) r[2], zjcj = (Double) r[6];
		switch (field) {
		case 1: return zjcj;
		case 2: return zjcj - zrsp;
		case 8: return (zjcj - zrsp) / zrsp;
		default: return QuoteData.rates.indexOf(r);
		}
	}

	private static Reply quota() throws Exception {
		int date = StockData.dataDate;
		return Reply.json(new JSONObject().put("lastAmount", String.format("%.2f亿", (QuoteData.ggtQuota - QuoteData.ggtUsed) / 1e8))
				.put("updateTime", String.format("%d-%02d-%02d 15:00", date / 10000, date / 100 % 100, date % 100))
				.put("jyStatus", QuoteData.ggtQuota > QuoteData.ggtUsed ? "交易日" : "额度用尽"));
	}
}
