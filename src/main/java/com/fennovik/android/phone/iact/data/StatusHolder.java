package com.fennovik.android.phone.iact.data;

/** The last status stamp the interaction (IACT) server sent; the next status query starts from it. */
public class StatusHolder {
	private static String status;

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String value) {
		status = value;
	}
}
