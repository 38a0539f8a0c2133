package com.fennovik.common.app.data;

/** The bank list under the name these screens import: {@link com.fennovik.common.data.account.BankInfo}. */
public class BankInfo extends com.fennovik.common.data.account.BankInfo {
}
