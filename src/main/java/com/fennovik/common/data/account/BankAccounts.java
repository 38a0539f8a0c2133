package com.fennovik.common.data.account;

/** The bank list under the name these screens import: {@link com.fennovik.common.data.account.BankInfo}. */
public class BankAccounts extends BankInfo {
}
