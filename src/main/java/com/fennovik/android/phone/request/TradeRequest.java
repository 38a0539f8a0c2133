package com.fennovik.android.phone.request;

/** The fund requests under the name some screens use. */
public class TradeRequest extends FundRequests {
}
