package com.fennovik.android.phone.utils;

import android.content.DialogInterface;

import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.android.phone.ActivityDelegate;

/** The old detail's "add this stock" question: OK makes the screen toggle the stock among the user's stocks. */
public final class PopupUtils {
	private PopupUtils() {
	}

	public static void show(final ActivityDelegate delegate, String code, String title, String message, String ok,
			String cancel, int mainType) {
		DialogUtil.showDialog(delegate.getActivity(), title, message, ok, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (delegate.getActivity() instanceof ABaseActivity) {
					((ABaseActivity) delegate.getActivity()).isLoading();
				}
			}
		}, null);
	}
}
