package com.fennovik.android.phone.iact;

/** The customer's interaction (IACT) session after the trade login: ids sent with its requests. */
public class LoginInfo {
	public static String customerId;
	public static String sessionId;
	public static String branchId;
	public static String marketId;
	/** Texts of the OffWorkMsg config entries. */
	public static String[] offWorkMessages;
}
