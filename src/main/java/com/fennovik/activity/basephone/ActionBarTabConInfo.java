package com.fennovik.activity.basephone;

/**
 * One top tab of a bottom-bar group: its keys, place, title and the fragment class it shows.
 */
public class ActionBarTabConInfo {
	public String groupFunKey;
	public String funKey;
	public int index;
	public String funName;
	public String baseSherlockFragmentContent;
}
