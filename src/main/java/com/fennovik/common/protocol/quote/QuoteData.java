package com.fennovik.common.protocol.quote;

/** The quote source a list screen names (the old lists keep a field of it). */
public class QuoteData {
}
