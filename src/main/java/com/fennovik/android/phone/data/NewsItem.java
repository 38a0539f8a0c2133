package com.fennovik.android.phone.data;

import com.fennovik.common.protocol.BaseProtocol;

/**
 * One page of the old news resource list: the request (its parameters, e.g. "NEWS?" for the
 * menu, "NEWS?MENU_ID=N1" for a menu entry's items, "GGGLZX?MENU_ID=0&StockCode=600000" for a
 * stock's news, and the page size) and the entries the server answers: type 0 a menu entry,
 * other types an article, each with its title and id.
 */
public class NewsItem extends BaseProtocol {
    public String params;
    public int size;

    public int count;
    public int[] types;
    public String[] titles;
    public String[] ids;

    public NewsItem(String flag) {
        super(flag);
    }
}
