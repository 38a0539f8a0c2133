/*
 * Reads the chat footer's common phrases from the string array resource iact_shortcuts, through
 * the context given at construction.
 */
package com.fennovik.android.phone.iact.data;

import android.content.Context;

import com.fennovik.android.phone.R;

/** The chat footer's common phrases. */
public class ShortCutProvider {
	private final Context context;

	public ShortCutProvider(Context context) {
		this.context = context;
	}

	public String[] getLabels() {
		return context.getResources().getStringArray(R.array.iact_shortcuts);
	}
}
