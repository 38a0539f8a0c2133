package com.fennovik.android.phone.model;

/** The market indexes last received for the old screens' header. */
public final class IndexDataMgr {
    private static IndexData[] indexes = new IndexData[0];

    private IndexDataMgr() {
    }

    public static IndexData[] getIndexes() {
        return indexes;
    }

    public static void setIndexes(IndexData[] data) {
        indexes = data;
    }
}
