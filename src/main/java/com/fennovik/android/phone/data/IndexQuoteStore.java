package com.fennovik.android.phone.data;

/** The market indexes last received for the main tab host's cards. */
public final class IndexQuoteStore {
    private static IndexQuote[] quotes = new IndexQuote[0];

    private IndexQuoteStore() {
    }

    public static IndexQuote[] getQuotes() {
        return quotes;
    }

    public static void setQuotes(IndexQuote[] q) {
        quotes = q;
    }
}
