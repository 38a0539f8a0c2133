package kds.szkingdom.android.phone.widget;

import android.app.Activity;

import com.fennovik.android.phone.share.KdsSharePopMenu;

/** The detail's share menu: the app's share pop-up (KdsSharePopMenu) under the name the detail screen uses. */
public class SharePopMenu extends KdsSharePopMenu {
	public SharePopMenu(Activity activity) {
		super(activity);
	}
}
