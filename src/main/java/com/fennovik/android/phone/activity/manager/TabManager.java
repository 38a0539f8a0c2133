package com.fennovik.android.phone.activity.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;


/** The main tab host's three home tabs: navigation grid, user stocks and news, switched by tag. */
public final class TabManager {
    private static final TabManager instance = new TabManager();
    private TabHost tabHost;

    private TabManager() {
    }

    public static TabManager getInstance() {
        return instance;
    }

    public void attach(Activity activity, TabHost host) {
        tabHost = host;
        add(activity, "TAB_HOME_DAOHANG", "com.fennovik.android.phone.activity.HomeActivity");
        add(activity, "TAB_HOME_ZIXUAN", "com.fennovik.android.phone.activity.HomeUserStockActivity");
        add(activity, "TAB_HOME_ZIXUN", "com.fennovik.android.phone.activity.HomeZiXunActivity");
    }

    /** A tab shows its screen; a screen not in the build leaves the tab empty. */
    private void add(final Activity activity, String tag, String screen) {
        TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(tag);
        try {
            Class.forName(screen);
            spec.setContent(new Intent().setClassName(activity, screen));
        } catch (ClassNotFoundException e) {
            spec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String t) {
                    return new View(activity);
                }
            });
        }
        tabHost.addTab(spec);
    }

    public void switchTab(String tag) {
        if (tabHost != null)
            tabHost.setCurrentTabByTag(tag);
    }
}
