package kds.szkingdom.modeinit.android.phone.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while the login screen is open: the first run of codeLength digits in the
 * newest message is put into the code field.
 */
public class SMSContent extends ContentObserver {
	private final Activity activity;
	private final EditText codeText;
	private final Pattern codePattern;

	public SMSContent(Activity activity, Handler handler, EditText codeText, int codeLength) {
		super(handler);
		this.activity = activity;
		this.codeText = codeText;
		this.codePattern = Pattern.compile("(?<!\\d)\\d{" + codeLength + "}(?!\\d)");
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
					null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				Matcher matcher = codePattern.matcher(cursor.getString(0));
				if (matcher.find()) {
					codeText.setText(matcher.group());
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
