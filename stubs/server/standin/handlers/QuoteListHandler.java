package standin.handlers;

import java.util.ArrayList;
import java.util.List;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;
import standin.data.StockData.Stock;

/** The quote station's lists (202): quotes of given stocks (HQZXProtocol) and the code list (HQNewCodeListProtocol). */
public class QuoteListHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/quote/zixuan", "/api/quote/codelist" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		WireCodec r = call.reader();
		switch (call.path) {
		case "/api/quote/zixuan":
			return quotes(r.getByte(), r.getByte(), r.getShort(), r.getShort(), r.getString(), r.getString());
		case "/api/quote/codelist":
			return codeList(r.getInt(), r.getShort(), Math.min(call.version, 2));
		default:
			return null;
		}
	}

	private static Reply quotes(int sort, int direction, int from, int count, String codes, String markets) {
		String[] c = codes.split(",");
		String[] m = markets.split(",");
		List<Stock> rows = new ArrayList<Stock>();
		for (int i = 0; i < c.length; i++) {
			Stock s = StockData.find(c[i].trim(), i < m.length && !m[i].trim().isEmpty() ? Integer.parseInt(m[i].trim()) : 0);
			if (s != null) {
				rows.add(s);
			}
		}
		StockData.sort(rows, sort, direction);
		int start = Math.max(0, Math.min(from, rows.size()));
		int end = Math.min(rows.size(), start + Math.max(count, 0));
		WireCodec w = new WireCodec().putShort(start).putShort(end - start).putShort(rows.size());
		for (Stock s : rows.subList(start, end)) {
			w.putShort(s.market).putShort(s.type).putString(s.code).putString(s.mark()).putUnicodeString(s.name, 26)
					.putByte(s.suspended ? 1 : 0);
			double[] v = { s.zjcj, s.zrsp, s.jrkp, s.zgcj, s.zdcj, s.zd(), s.zdf(), s.zf() };
			for (double d : v) {
				w.putInt(WireCodec.packKFloat(d, 2));
			}
			w.putInt(WireCodec.packKFloat(s.cjss, 0)).putInt(WireCodec.packKFloat(s.cjje, 0))
					.putInt(WireCodec.packKFloat(s.hsl, 2)).putInt(WireCodec.packKFloat(s.lb, 2))
					.putInt(WireCodec.packKFloat(s.min5, 2));
		}
		return Reply.binary(w, 1);
	}

	private static Reply codeList(int sinceDate, int market, int version) {
		List<Stock> added = new ArrayList<Stock>();
		for (Stock s : StockData.stocks) {
			if (s.listDate > sinceDate && (market <= 0 || s.market == market)) {
				added.add(s);
			}
		}
		WireCodec w = new WireCodec().putInt(StockData.dataDate).putShort(added.size());
		for (Stock s : added) {
			w.putShort(s.market).putShort(s.type).putString(s.code).putString(s.pinyin);
			if (version >= 2) {
				w.putString(s.mark());
			}
			w.putUnicodeString(s.name, 26);
		}
		List<String[]> deleted = new ArrayList<String[]>();
		for (String[] d : StockData.delisted) {
			if (Integer.parseInt(d[2]) > sinceDate && (market <= 0 || Integer.parseInt(d[1]) == market)) {
				deleted.add(d);
			}
		}
		w.putShort(deleted.size());
		for (String[] d : deleted) {
			w.putString(d[0]).putShort(Integer.parseInt(d[1]));
		}
		return Reply.binary(w, version);
	}
}
