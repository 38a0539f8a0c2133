package kds.szkingdom.android.phone.util;

import android.view.View;

/** Click callbacks of the quote section headers. */
public class MyOnClick {
	public interface OnClickCategoryListener {
		void onClickLeft(View view);

		void onClickMore(View view);
	}
}
