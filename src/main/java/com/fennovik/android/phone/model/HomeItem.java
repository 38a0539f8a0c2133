package com.fennovik.android.phone.model;

/** One entry of the home navigation grid: its title, icon (a drawable id as text) and the screen index it opens. */
public class HomeItem {
    private final String title;
    private final String icon;
    private final int index;

    public HomeItem(String title, String icon, int index) {
        this.title = title;
        this.icon = icon;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }
}
