package com.fennovik.framework.view.pagerindicator;

/**
 * A TitleProvider provides the page titles. This is used when dispaying
 * titles.
 */
public interface TitleProvider {
	/**
	 * Returns the title for the specified page.
	 *
	 * @param position the page
	 * @return the title for the page
	 */
	public String getTitle(int position);
}
