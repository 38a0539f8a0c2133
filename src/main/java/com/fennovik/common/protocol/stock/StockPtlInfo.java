package com.fennovik.common.protocol.stock;

import java.io.Serializable;

/** The quote record a list may hand the old detail (PrefsStore "STOCKPTL"). */
public class StockPtlInfo implements Serializable {
}
