package com.fennovik.android.phone.utils;

/** The adviser (tougu) H5 server address set at run time; null until set. */
public class TgSettingIp {
	public static String tgIp;
}
