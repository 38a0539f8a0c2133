package com.fennovik.android.phone.model;

/** The old screens' option list: item titles and the screen index each item opens. */
public final class PopupConfig {
    private static final PopupConfig instance = new PopupConfig();
    private String[] titles = {"首页", "系统设置", "站点选择"};
    private int[] targets = {10, 21, 40};

    private PopupConfig() {
    }

    public static PopupConfig getInstance() {
        return instance;
    }

    public String[] getPrimaryValue() {
        return titles;
    }

    public int[] getSecondaryValue() {
        return targets;
    }
}
