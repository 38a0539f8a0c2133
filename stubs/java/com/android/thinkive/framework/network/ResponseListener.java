package com.android.thinkive.framework.network;

/** Stand-in for the thinkive framework's reply listener. */
public interface ResponseListener<T> {
	void onResponse(T response);

	void onErrorResponse(Exception e);
}
