package com.fennovik.common.android.base.session;

import java.util.HashMap;
import java.util.Map;

/** The values of the current login session; a new login starts from an empty one. */
public final class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private final Map<String, Object> session = new HashMap<String, Object>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public Map<String, Object> getSession() {
        return session;
    }
}
