package com.fennovik.android.phone.data;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * One page of the old news resource list: the request (its parameters, e.g. "NEWS?" for the
 * menu, "NEWS?MENU_ID=N1" for a menu entry's items, "GGGLZX?MENU_ID=0&StockCode=600000" for a
 * stock's news, and the page size) and the entries the server answers: type 0 a menu entry,
 * other types an article, each with its title and id, and how each entry opens: request type 1
 * its list, others its content, under its resource key (the parameters of that request).
 */
public class NewsItem extends BaseProtocol {
    public String params;
    public int size;

    public int count;
    public int[] types;
    public String[] titles;
    public String[] ids;
    public int[] requestTypes;
    public String[] resourceKeys;

    public NewsItem(String flag) {
        super(flag);
    }

    /** The text of a content reply: its lines after the title, one a line. */
    public String content() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < count; i++) {
            sb.append(i > 1 ? "\n" : "").append(titles[i]);
        }
        return sb.toString();
    }

    /** The entry a list page's link names (its href is the entry's index), or -1. */
    public static int entryOf(String url) {
        String last = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        return last.matches("\\d+") ? Integer.parseInt(last) : -1;
    }
}
