package com.android.thinkive.framework.network.http;

import android.content.Context;

/** Stand-in for the thinkive framework's error text helper: the message of a failed request. */
public class VolleyErrorHelper {
	public static String getMessage(Object error, Context context) {
		if (error instanceof Throwable) {
			Throwable t = (Throwable) error;
			return t.getCause() != null ? String.valueOf(t.getCause().getMessage()) : String.valueOf(t.getMessage());
		}
		return String.valueOf(error);
	}
}
