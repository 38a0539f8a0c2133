package kds.szkingdom.commons.android.tougu;

import android.os.Bundle;

/** The push notification the user opened (key_webUrl, key_type, src_TitleVisibility), kept until the main frame shows it. */
public class TgConstants {
	public static Bundle notificationBundle;
}
