package com.fennovik.android.phone.view;

/** Quote colours: hqDPZColors[1 + compare(price, last close)] is down, flat or up. */
public class Theme {
	public static int[] hqDPZColors = { 0xFF1A9E3F, 0xFF666666, 0xFFE0302B };
}
