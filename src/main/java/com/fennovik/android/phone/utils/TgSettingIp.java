package com.fennovik.android.phone.utils;

/** An address typed in for the advisor pages; while set, it replaces the configured links. */
public class TgSettingIp {
	public static String tgIp;
}
