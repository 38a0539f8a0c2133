package com.fennovik.android.phone.request;

/** The regular-investment screens' name for the fund requests. */
public class RegularRequestSender extends FundRequests {
}
