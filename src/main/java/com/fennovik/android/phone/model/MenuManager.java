package com.fennovik.android.phone.model;

import com.fennovik.android.phone.menu.MenuSelection;

/** The option menu of the old screen in front: its item titles and icons, set by the screen as it shows. */
public final class MenuManager {
    private static final MenuManager instance = new MenuManager();
    private String[] titles = new String[0];
    private int[] icons = new int[0];

    private MenuManager() {
    }

    public static MenuManager getInstance() {
        return instance;
    }

    public void setMenu(String[] titles, int[] icons) {
        this.titles = titles;
        this.icons = icons;
    }

    public void setItems(String[] titles, int[] icons) {
        setMenu(titles, icons);
    }

    public void setMenuItems(String[] titles, int[] icons) {
        setMenu(titles, icons);
    }

    public String[] getTitles() {
        return titles;
    }

    public int[] getIcons() {
        return icons;
    }

    public void updateMenu(String[] titles, int[] icons) {
        setMenu(titles, icons);
    }

    public void setMoreItems(String[] titles, int[] icons) {
        setMenu(titles, icons);
    }

    public void setTabs(String[] titles, int[] icons) {
        setMenu(titles, icons);
    }

    public String[] getTabNames() {
        return getTitles();
    }

    public int[] getTabIcons() {
        return getIcons();
    }

    // The marks of the trade menu's rows (MenuSelection)
    public void setSelected(Object menu, int[] indexValues) {
        MenuSelection.getInstance().setIndexValues(indexValues);
    }
}
