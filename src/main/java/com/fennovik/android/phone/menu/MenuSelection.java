package com.fennovik.android.phone.menu;

/** Which trade menu rows are marked selected, and the rows the title's popup menu shows. */
public final class MenuSelection {
	private static final MenuSelection instance = new MenuSelection();
	private int[] indexValues = new int[0];

	private MenuSelection() {
	}

	public static MenuSelection getInstance() {
		return instance;
	}

	public String[] getMenuItems() {
		return MenuData.getTitles();
	}

	public int[] getIndexValues() {
		return indexValues;
	}

	public void setIndexValues(int[] indexValues) {
		this.indexValues = indexValues;
	}
}
