package com.fennovik.android.phone.config;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/** The system portal the user picked in the site selection, kept between runs. */
public final class ServerSettings {
    private static final ServerSettings instance = new ServerSettings();

    private ServerSettings() {
    }

    public static ServerSettings getInstance() {
        return instance;
    }

    public void setSelectedIndex(int index) {
        SharedPrefs.put("server_data", "selected_index", Integer.valueOf(index));
    }

    public int getSelectedIndex() {
        return (Integer) SharedPrefs.get("server_data", "selected_index", Integer.valueOf(0));
    }
}
