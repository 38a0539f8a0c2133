/*
 * Base for the transfer screens. It takes the title from menu entry 9 and wires four menu buttons
 * that switch among screens 1201, 1202, 1210 and 1211. initView decides whether the title toggle
 * is enabled and whether it shows an arrow. loadData finds the buttons, which subclasses such as
 * JYYZZActivity use after calling super.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.common.android.base.ResourceUtil;

public class JYYZZZBaseActivity extends JYBaseActivity {

	protected Button menuButtonOne, menuButtonTwo, menuButtonThree, menuButtonFour;

	protected View.OnClickListener menuClickListener = new ZzMenuClickListener(this);

	@Override
	protected void initView() {
		super.initView();

		title = DataProvider.getMenuTitle(9);

		if (ResourceUtil.getString(R.string.yzz_title_switchable).equals("0")) {
			toggleButton.setEnabled(false);
		}

		// Unlike the query screens, the arrow shows only when show_title_arrow is exactly "1"; a
		// value such as "2" gives no arrow here but an arrow there.
		if (ResourceUtil.getString(R.string.show_title_arrow).equals("1")) {
			toggleButton.setText(title + " \u25bc");
		} else {
			toggleButton.setText(title);
		}
		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	protected void loadData() {
		super.loadData();
		menuButtonOne = (Button) findViewById(R.id.btn_menu_yzz);
		menuButtonOne.setOnClickListener(menuClickListener);
		menuButtonTwo = (Button) findViewById(R.id.btn_menu_zzy);
		menuButtonTwo.setOnClickListener(menuClickListener);
		menuButtonThree = (Button) findViewById(R.id.btn_menu_zzcx);
		menuButtonThree.setOnClickListener(menuClickListener);
		menuButtonFour = (Button) findViewById(R.id.btn_menu_yhye);
		menuButtonFour.setOnClickListener(menuClickListener);

	}

	/** The four transfer menu buttons: bank to securities, securities to bank, transfer list, bank balance. */
	static final class ZzMenuClickListener implements View.OnClickListener {
		private final JYYZZZBaseActivity activity;

		ZzMenuClickListener(JYYZZZBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the first three buttons maps to 1211.
			int index = v == activity.menuButtonOne ? 1201 : v == activity.menuButtonTwo ? 1202
					: v == activity.menuButtonThree ? 1210 : 1211;
			// A tap on the current screen's own button does nothing.
			if (index != activity.currentIndex) {
				activity.navigate(index, null, -1, false);
			}
		}
	}
}
