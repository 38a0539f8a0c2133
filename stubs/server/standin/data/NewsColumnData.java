/*
 * Generates at class load each column's articles, as many as its COLUMNS row's third entry; ids
 * are c plus column index times 100 plus position.
 */
package standin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The news tab's columns ("col..." categories of the page config's KDS_News_FunctionList) and
 * their articles, newest first; article ids start with "c".
 */
public final class NewsColumnData {

	public static final class Article {
		public final String id, column, time, title, content;

		Article(String id, String column, String time, String title, String content) {
			this.id = id;
			this.column = column;
			this.time = time;
			this.title = title;
			this.content = content;
		}
	}

	public static final String[][] COLUMNS = { { "colYaoWen", "要闻", "45" }, { "colGongGao", "公告", "25" },
			{ "colYanBao", "研报", "12" }, { "colGuoJi", "国际", "8" }, { "colHangYe", "行业", "6" }, { "colJiJin", "基金", "5" } };

	public static final List<Article> articles = new ArrayList<Article>();

	static {
		for (int c = 0; c < COLUMNS.length; c++) {
			int count = Integer.parseInt(COLUMNS[c][2]);
			for (int i = 0; i < count; i++) {
				String time = String.format("2026-12-%02d %02d:%02d:00", 14 - i / 10, 15 - i % 10, (i * 7 + c) % 60);
				String title = COLUMNS[c][1] + "第" + (i + 1) + "条";
				articles.add(new Article("c" + (c * 100 + i), COLUMNS[c][0], time, title,
						title + "的正文。\r\n第二段：" + COLUMNS[c][1] + "栏目，" + time + "。"));
			}
		}
	}

	/** The column's articles in order, newest first. */
	public static List<Article> column(String column) {
		List<Article> out = new ArrayList<Article>();
		for (Article a : articles) {
			if (a.column.equals(column)) {
				out.add(a);
			}
		}
		return out;
	}

	public static Article find(String id) {
		for (Article a : articles) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}
}
