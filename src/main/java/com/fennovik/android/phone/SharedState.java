package com.fennovik.android.phone;

import android.os.Bundle;

/** The shared page parameters (PrefsStore's bundle) under the name the quoted-repo query screens use. */
public final class SharedState {
	public static final Bundle prefsStore = PrefsStore.bundle;

	private SharedState() {
	}
}
