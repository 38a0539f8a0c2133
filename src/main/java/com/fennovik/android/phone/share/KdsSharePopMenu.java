/*
 * Builds a full-width popup holding one clickable text item. A tap sends a plain-text ACTION_SEND
 * intent through the system chooser and closes the popup. setUrl and setTitle must be called
 * before the tap, because share reads the fields at that moment.
 */
package com.fennovik.android.phone.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The share menu over the bottom of a screen: it hands the link (and title) to the apps that share text. */
public class KdsSharePopMenu extends PopupWindow {
	private final Activity activity;
	private String url;
	private String title;

	public KdsSharePopMenu(Activity activity) {
		super(activity);
		this.activity = activity;
		TextView item = new TextView(activity);
		// Converts 16dp to pixels with the screen density, for example 32 px at density 2.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		item.setPadding(pad, pad, pad, pad);
		item.setGravity(Gravity.CENTER);
		item.setText("分享链接");
		item.setTextColor(0xff333333);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
				dismiss();
			}
		});
		setContentView(item);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// The background drawable, together with outside-touchable and focusable, lets a tap
		// outside the popup or the back key close it.
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void showAtLocation(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		// With the title "Daily report" and link U the text is "Daily report U". Without a title
		// only the link is sent, and no subject is set.
		intent.putExtra(Intent.EXTRA_TEXT, title == null ? url : title + " " + url);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
}
