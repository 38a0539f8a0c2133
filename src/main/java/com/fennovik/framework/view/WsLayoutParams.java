package com.fennovik.framework.view;

/** Where a child of a hand-laid-out view goes: its corner and size in pixels. */
public class WsLayoutParams {
	public int x;
	public int y;
	public int width;
	public int height;
}
