/*
 * Base for the margin repayment screens. loadData looks up four action buttons and gives them all
 * one RzrqClickListener. That listener stores trade mode JY_MM 20 or 21 for the first and second
 * buttons and opens the repay pad 1245; the third and fourth open 1246 and 1247 unless that screen
 * is already current. clearCachedParams blanks the cached stock, contract and amount preferences.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;

/**
 * 融资融券还款还券基类
 */
public class JYRZRQBaseActivity extends JYBaseActivity {
	
	protected Button firstActionButton;
	protected Button secondActionButton;
	protected Button thirdActionButton;
	protected Button fourthActionButton;
	
	/**
	 * The constructor narrows both widths to 12 and starts both tables with zero rows.
	 */
	protected int rowCount = 16;
	protected int colCount = 16;
	
    RzrqClickListener actionButtonListener = new RzrqClickListener(this);
	protected String[][] contentArray;
	protected int[][] stateArray;
	
	public JYRZRQBaseActivity()
	{
		super();
		rowCount = 12;
		colCount = 12;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}
	
	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText("还款还券");
	}

	@Override
	protected void loadData() {
		super.loadData();
		firstActionButton = (Button) findViewById(R.id.aQ);
		firstActionButton.setOnClickListener(actionButtonListener);

		secondActionButton = (Button) findViewById(R.id.aP);
		secondActionButton.setOnClickListener(actionButtonListener);

		thirdActionButton = (Button) findViewById(R.id.cu);
		thirdActionButton.setOnClickListener(actionButtonListener);

		fourthActionButton = (Button) findViewById(R.id.cv);
		fourthActionButton.setOnClickListener(actionButtonListener);
		
	}

	/**
	 * Overridden with an empty body, so this class and its subclasses do nothing at this hook.
	 */
	@Override
	protected void requireLogin() {
	}
	
	/**
	 * Writes empty strings to the stored stock, contract and amount keys and -1 to GO, then clears
	 * tagName and labelText.
	 */
	protected void clearCachedParams() {
		PrefsStore.putString("HQ_STOCKCODE", "");
		PrefsStore.putString("HQ_STOCKNAME", "");
		PrefsStore.putString("JY_HYBH", "");
		PrefsStore.putInt("GO", -1);
		PrefsStore.putString("RZRQ_YHJE", "");
		PrefsStore.putString("RZRQ_YHSL", "");
		tagName = "";
		labelText = "";
	}
	


	/**
	 * The repay row: buy to repay and sell to repay (the repay pad, 1245, with its trade mode),
	 * cash repayment (1246) and share repayment (1247).
	 */
	static final class RzrqClickListener implements View.OnClickListener {
		private final JYRZRQBaseActivity activity;

		RzrqClickListener(JYRZRQBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.firstActionButton || v == activity.secondActionButton) {
				PrefsStore.putInt("JY_MM", v == activity.firstActionButton ? 20 : 21);
				activity.navigate(1245, PrefsStore.bundle, -1, true);
			} else if (v != (activity.currentIndex == 1246 ? activity.thirdActionButton : activity.currentIndex == 1247
					? activity.fourthActionButton : null)) {
				// On screen 1246 the third button is ignored, and on 1247 the fourth; on any other
				// screen the comparison is against null and never matches, so either button
				// navigates. For example, with currentIndex 1246 a tap on the fourth button opens
				// 1247.
				activity.navigate(v == activity.thirdActionButton ? 1246 : 1247, null, -1, true);
			}
		}
	}
}
