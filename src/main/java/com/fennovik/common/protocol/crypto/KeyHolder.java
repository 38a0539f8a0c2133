package com.fennovik.common.protocol.crypto;

import com.fennovik.common.app.session.AppContext;

import java.security.MessageDigest;

/** The credit session's 16-byte key (the MD5 of its session id). */
public final class KeyHolder {
	private KeyHolder() {
	}

	public static byte[] getSessionKey() {
		try {
			return MessageDigest.getInstance("MD5").digest(AppContext.getSessionId(2).getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
