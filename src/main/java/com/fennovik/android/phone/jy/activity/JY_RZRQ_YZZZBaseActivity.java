/*
 * Base for the bank-transfer screens. It sets the title text and, in layout style 0, wires the
 * four bottom buttons to one listener. That listener maps each button to a screen index and
 * navigates only when the index differs from currentIndex. Each subclass sets currentIndex in its
 * constructor, so tapping its own button does nothing.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.common.android.base.ResourceUtil;

/*
 * 
 * 银证转账基类
 */
public class JY_RZRQ_YZZZBaseActivity extends JYBaseActivity {

	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText("银行转账");
		toggleButton.setEnabled(false);
		if (titleRightButton != null){
			titleRightButton.setText(ResourceUtil.getString(R.string.L));
		}

	};
 

	/**** 底部的4个按钮 ****/
	protected Button firstButton; 	//第一个按钮
	protected Button secondButton;
	protected Button thirdButton;		//第3个按钮 
	protected Button fourthButton;	//第四个按钮
	protected Button firstTabButton;
	//监听器
	protected View.OnClickListener buttonListener = new DefaultButtonListener(this);
 
	@Override
	protected void loadData() {
		super.loadData();
		// The buttons are found only in layout style 0; in any other style they stay null.
		if (AppConfig.layoutStyle == 0) {
			firstButton = (Button) findViewById(R.id.co);
			firstButton.setOnClickListener(buttonListener);
			firstTabButton = firstButton;

			secondButton = (Button) findViewById(R.id.cG);
			secondButton.setOnClickListener(buttonListener);

			thirdButton = (Button) findViewById(R.id.cE);
			thirdButton.setOnClickListener(buttonListener);

			fourthButton = (Button) findViewById(R.id.cl);
			fourthButton.setOnClickListener(buttonListener);
			// The fourth button is made visible only when this dimension equals 1; otherwise it
			// keeps whatever visibility the layout gives it.
			int style = ResourceUtil.getDimenInt(R.dimen.aB);
			if (style == 1) {
				fourthButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected final void requireLogin() {}
 

	@Override
	protected void confirmExit() {
		// The adviser timer is paused while the exit prompt is open.
		AdviserUtil.pauseTimer();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new ExitConfirmListener(this), null);
	}

	/** The four bottom buttons: bank to securities, securities to bank, transfer query, bank balance. */
	static final class DefaultButtonListener implements View.OnClickListener {
		private final JY_RZRQ_YZZZBaseActivity activity;

		DefaultButtonListener(JY_RZRQ_YZZZBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view that is not one of the first three buttons maps to 1253. For example, the
			// second button gives 1250, and on the transfer-in screen (currentIndex 1251) that
			// leads to navigation.
			int index = v == activity.firstButton ? 1251 : v == activity.secondButton ? 1250
					: v == activity.thirdButton ? 1252 : 1253;
			if (index != activity.currentIndex) {
				activity.navigate(index, null, -1, false);
			}
		}
	}
}
