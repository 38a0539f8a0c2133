package standin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The news station's items. Each belongs to a category ("N1".."N24" of the index pages, or the
 * categories the news tabs name) and may name a stock; S1/S2/S3 are a stock's news, notices, reports.
 */
public final class NewsData {

	public static final class Item {
		public final String id, category, stockCode, time, title, source, content;

		Item(String id, String category, String stockCode, String time, String title, String source, String content) {
			this.id = id;
			this.category = category;
			this.stockCode = stockCode;
			this.time = time;
			this.title = title;
			this.source = source;
			this.content = content;
		}
	}

	public static final List<Item> items = new ArrayList<Item>();

	static {
		String[] categories = { "N1", "N2", "N3", "S1", "S2", "S3" };
		String[] stocks = { "600000", "000001", "601318" };
		for (int i = 0; i < 24; i++) {
			String cat = categories[i % categories.length];
			String code = cat.startsWith("S") ? stocks[i % stocks.length] : "";
			String time = String.format("2026-12-%02d %02d:%02d:00", 14 - i / 6, 9 + i % 6, (i * 7) % 60);
			items.add(new Item(String.valueOf(1000 + i), cat, code, time, cat + " 资讯 " + (i + 1) + (code.isEmpty() ? "" : " " + code),
					"stand-in", "第" + (i + 1) + "条资讯的正文。\r\n" + time));
		}
	}

	/** The items of the category (and stock, when given), newest first. */
	public static List<Item> list(String category, String stockCode) {
		List<Item> out = new ArrayList<Item>();
		for (Item it : items) {
			if ((category == null || it.category.equals(category)) && (stockCode == null || it.stockCode.equals(stockCode))) {
				out.add(it);
			}
		}
		out.sort((a, b) -> b.time.compareTo(a.time));
		return out;
	}

	public static Item find(String id) {
		for (Item it : items) {
			if (it.id.equals(id)) {
				return it;
			}
		}
		return null;
	}
}
