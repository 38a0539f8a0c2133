/*
 * Hands each request straight to RequestDispatcher.send through one shared instance, and nothing
 * is queued or kept here.
 */
package com.fennovik.common.net.access;

import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.http.HttpRequest;

/** The regular-investment screens' name for sending an old-style request. */
public final class DataAccess {
	/**
	 * This is created eagerly, so getInstance always returns this same object.
	 */
	private static final DataAccess INSTANCE = new DataAccess();

	private DataAccess() {
	}

	public static DataAccess getInstance() {
		return INSTANCE;
	}

	public void postRequest(HttpRequest request) {
		RequestDispatcher.send(request);
	}
}
