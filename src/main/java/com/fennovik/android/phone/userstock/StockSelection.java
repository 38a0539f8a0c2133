package com.fennovik.android.phone.userstock;

import com.fennovik.android.phone.UserSession;
import com.fennovik.common.android.base.stock.StockDataMgr;

/**
 * The user's stocks as the old screens request them: the codes and their markets, each comma
 * separated in the same order (a code starting with 6 or 9 is Shanghai, 2, else Shenzhen, 1).
 */
public final class StockSelection {
    private static final StockSelection instance = new StockSelection();

    private StockSelection() {
    }

    public static StockSelection getInstance() {
        return instance;
    }

    /** The name the user's stocks are kept under at the server; a guest keeps them only here. */
    public static String getCodeString() {
        return UserSession.getUserName();
    }

    /** {codes, markets}. */
    public String[] getCodes() {
        StringBuilder codes = new StringBuilder();
        StringBuilder markets = new StringBuilder();
        for (String code : StockDataMgr.getInstance().getStocks()) {
            if (codes.length() > 0) {
                codes.append(',');
                markets.append(',');
            }
            codes.append(code);
            markets.append(code.startsWith("6") || code.startsWith("9") ? '2' : '1');
        }
        return new String[]{codes.toString(), markets.toString()};
    }

    /** Whether the stock (code) is one of the user's stocks. */
    public boolean isFavorite(String code) {
        return StockDataMgr.getInstance().getStocks().contains(code);
    }
}
