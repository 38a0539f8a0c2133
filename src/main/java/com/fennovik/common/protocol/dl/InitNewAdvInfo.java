/*
 * Plain holder of advertisement response values: an int count plus arrays of string and int
 * fields, with no methods or logic of its own.
 */
package com.fennovik.common.protocol.dl;

public class InitNewAdvInfo {
	public int resp_advtCount;
	public String[] resp_advtTitle;
	public String[] resp_advtLinked;
	public String[] resp_starttime;
	public String[] resp_endtime;
	public String[] resp_advtPicUrl;
	public String[] resp_advSrcTitleVisibility;
	public String[] resp_advtPosition;
	public String[] resp_advtContent;
	public int[] resp_advtType;
	public String[] resp_advtMemo;
	public String[] resp_advWebViewLoginFlag;

}
