package com.fennovik.common.android.base.session;

import java.util.HashMap;

/** The values of the current login session; a new login starts from an empty one. */
public final class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private final Session session = new Session();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public Session getSession() {
        return session;
    }

    /** The session's values; a user is logged in while it holds any. */
    public static final class Session extends HashMap<String, Object> {
        public boolean isLoggedIn() {
            return !isEmpty();
        }
    }
}
