package kds.szkingdom.android.phone.view;

import com.fennovik.android.phone.view.MinuteViewTheme;

/** Text size and colours shared by the minute chart's drawers (price scale table). */
public class MinuteBaseDrawer {
	public static int theme_fs_mx_textsize = MinuteViewTheme.theme_fs_bs5_body_textsize * 3 / 4;
	public static int mTextColor = 0xFF666666;
	public static int clr_fs_red = MinuteViewTheme.clr_fs_red;
	public static int clr_fs_green = MinuteViewTheme.clr_fs_green;
}
