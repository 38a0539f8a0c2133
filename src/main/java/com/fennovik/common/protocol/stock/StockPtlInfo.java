package com.fennovik.common.protocol.stock;

/** The quote record a list may hand the old detail (PrefsStore "STOCKPTL"). */
public class StockPtlInfo implements java.io.Serializable {
}
