/*
 * Base of the account screens 1211 to 1218. They share a horizontally scrolling row of eight
 * buttons, one per screen, plus list and adapter fields the subclasses fill. loadData looks up
 * whichever buttons the layout has and wires them all to one listener that navigates by button.
 * For screens listed in R.array.z, a posted ScrollInitTask scrolls the selected button into view.
 * Touching the row posts the task again so the arrow buttons follow the scroll position.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.Res;

import custom.android.widget.ScrollListView;

public class JYDKHDYHBaseActivity extends JYBaseActivity {
	protected Button firstButton;
	protected Button secondButton;
	protected Button thirdButton;
	protected Button fourthButton;
	protected Button fifthButton;
	protected Button sixthButton;
	protected Button seventhButton;
	protected Button eighthButton;
	/** The sixth button (fund collection) under the name the collection screen selects it by. */
	protected Button layoutQuotes;

	protected ImageButton scrollLeftButton;
	protected ImageButton scrollRightButton;
	protected HorizontalScrollView scrollView;

	protected ScrollListView listView;

	protected JYSLVAdapter adapter;

	int screenWidth;

	public int columnCount = 16;
	public int rowCount = 16;

	public String[][] cellTexts;
	public int[][] cellValues;

	public JYDKHDYHBaseActivity() {
		super();
		// The table starts with no rows and twelve cells a row.
		columnCount = 12;
		rowCount = 12;
		cellTexts = new String[0][columnCount];
		cellValues = new int[0][rowCount];
	}

	public final void updateData(String[][] data, int[][] state) {
		adapter.setData(data, state);
		// Invalidating after setData makes the list rebuild its rows from the new arrays.
		adapter.notifyDataSetInvalidated();
	}

	@Override
	protected void initView() {
		super.initView();

		// Unlike the query screens, this title always gets the arrow appended.
		toggleButton.setText(title + " " + "▼");
		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	protected void loadData() {
		super.loadData();

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		scrollView = (HorizontalScrollView) findViewById(R.id.iA);
		scrollLeftButton = (ImageButton) findViewById(R.id.pw);
		scrollRightButton = (ImageButton) findViewById(R.id.pv);

		// Each view is looked up with a null check, since a layout may leave out the scroll row or
		// any button.
		if (scrollView != null)
			scrollView.setOnTouchListener(new ScrollTouchListener(this));

		firstButton = (Button) findViewById(R.id.cn);
		if (firstButton != null)
			firstButton.setOnClickListener(buttonClickListener);
		secondButton = (Button) findViewById(R.id.cz);
		if (secondButton != null)
			secondButton.setOnClickListener(buttonClickListener);
		thirdButton = (Button) findViewById(R.id.cE);
		if (thirdButton != null)
			thirdButton.setOnClickListener(buttonClickListener);
		fourthButton = (Button) findViewById(R.id.cl);
		if (fourthButton != null)
			fourthButton.setOnClickListener(buttonClickListener);
		fifthButton = (Button) findViewById(R.id.cw);
		if (fifthButton != null)
			fifthButton.setOnClickListener(buttonClickListener);
		sixthButton = (Button) findViewById(R.id.ct);
		layoutQuotes = sixthButton;
		if (sixthButton != null)
			sixthButton.setOnClickListener(buttonClickListener);
		seventhButton = (Button) findViewById(R.id.cs);
		if (seventhButton != null)
			seventhButton.setOnClickListener(buttonClickListener);
		eighthButton = (Button) findViewById(R.id.E);
		if (eighthButton != null)
			eighthButton.setOnClickListener(buttonClickListener);

		// R.array.z lists the screen indexes whose button row scrolls to the selected button on
		// load; a null array scrolls none.
		boolean contains = false;
		int[] intArray = Res.getIntArray(R.array.z);
		if (intArray != null) {
			for (int i = 0; i < intArray.length; i++) {
				if (intArray[i] == currentIndex) {
					contains = true;
					break;
				}
			}
		}

		if (contains) {
			// The task is posted rather than run now, so it reads the children's positions after
			// pending layout work.
			scrollView.post(new ScrollInitTask(this));
		}
	}

	protected View.OnClickListener buttonClickListener = new AccountButtonClickListener(this);

	int targetIndex = 0;

	/** The eight buttons open balance (1211), in (1212), out (1213), transfers (1214), fund balance (1215), collection (1216), allocation (1217), allocation flow (1218). */
	static final class AccountButtonClickListener implements View.OnClickListener {
		private final JYDKHDYHBaseActivity activity;

		AccountButtonClickListener(JYDKHDYHBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The array order maps buttons to screens by index: fourthButton is 1211, firstButton
			// 1212, secondButton 1213, thirdButton 1214, then fifth to eighth are 1215 to 1218. A
			// button whose screen is already current does nothing, and null buttons never match
			// the clicked view.
			Button[] buttons = { activity.fourthButton, activity.firstButton, activity.secondButton, activity.thirdButton,
					activity.fifthButton, activity.sixthButton, activity.seventhButton, activity.eighthButton };
			for (int i = 0; i < buttons.length; i++) {
				if (v == buttons[i] && 1211 + i != activity.currentIndex) {
					activity.navigate(1211 + i, null, -1, false);
				}
			}
		}
	}

	/** Scrolling the button row shows the arrow of each side that has more buttons. */
	static final class ScrollTouchListener implements View.OnTouchListener {
		private final JYDKHDYHBaseActivity activity;

		ScrollTouchListener(JYDKHDYHBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the scroll view. The posted task does not scroll
			// to the selected button; it only resets the arrows after that event is handled.
			activity.scrollView.post(new ScrollInitTask(activity, false));
			return false;
		}
	}

	/** Brings the screen's own (selected) button into view, then sets the arrows. */
	static final class ScrollInitTask implements Runnable {
		private final JYDKHDYHBaseActivity activity;
		private final boolean toSelected;

		ScrollInitTask(JYDKHDYHBaseActivity activity) {
			this(activity, true);
		}

		ScrollInitTask(JYDKHDYHBaseActivity activity, boolean toSelected) {
			this.activity = activity;
			this.toSelected = toSelected;
		}

		@Override
		public void run() {
			HorizontalScrollView scroll = activity.scrollView;
			ViewGroup row = (ViewGroup) scroll.getChildAt(0);
			if (toSelected) {
				// The loop does not stop at a match, so if several children are selected, the last
				// one decides targetIndex and the scroll.
				for (int i = 0; i < row.getChildCount(); i++) {
					if (row.getChildAt(i).isSelected()) {
						activity.targetIndex = i;
						scroll.scrollTo(row.getChildAt(i).getLeft(), 0);
					}
				}
			}
			if (activity.scrollLeftButton != null) {
				// Example: take a 480-pixel view over an 800-pixel row. At scrollX 0 only the
				// right arrow shows. At scrollX 320 the row's end is reached (320 + 480 is not
				// below 800), so only the left arrow shows.
				activity.scrollLeftButton.setVisibility(scroll.getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
			if (activity.scrollRightButton != null) {
				activity.scrollRightButton.setVisibility(
						scroll.getScrollX() + scroll.getWidth() < row.getWidth() ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
}
