package kds.fennovik.android.phone.util;

/** The helper a stock list hands its quote listener; the footprint list keeps it without calling it. */
public class StockListUtil {
}
