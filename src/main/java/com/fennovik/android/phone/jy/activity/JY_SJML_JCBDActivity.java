/*
 * A phone-token unbinding screen with the same layout and flow as the binding screen. The
 * constructor sets screen code 1094, reads the note from R.string.dx, sets tradeCode to
 * DialogState.SJML_UNBIND and turns the bottom bar off. initView disables the title toggle. The
 * action button opens an alert titled with the button's text and carrying the note as its message.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.data.state.DialogState;

public class JY_SJML_JCBDActivity extends JYBaseActivity {

	private TextView titleView;
	private Button actionButton;
	
	private String noteText;
	String tradeCode;
	
	public JY_SJML_JCBDActivity() {
		currentIndex = 1094;  // 手机密令解绑
		noteText = ResUtils.getString(R.string.dx);
		tradeCode = DialogState.SJML_UNBIND;
		setBottomEnabled(false);
	}

	/** Content */
	@Override
	protected final int getFallbackLayoutId() {
		// It shares layout R.layout.bX with the binding screen, so the same view ids sm and aT are
		// looked up.
		return R.layout.bX;
	}

	/** 初始化界面 */
	@Override
	protected final void initView() {
		super.initView();

		toggleButton.setText("手机密令解绑");
		if (titleRightButton != null)
			titleRightButton.setText("退出");
		
		toggleButton.setEnabled(false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		
		titleView = (TextView) findViewById(R.id.sm);
		titleView.setText(noteText);
		actionButton = (Button) findViewById(R.id.aT);
		actionButton.setText("手机密令解绑");
		actionButton.setOnClickListener(new SJMLUnbindClickListener(this));
		
	}

	/** The action button: the phone token's note and its code (DialogState.SJML_BIND / SJML_UNBIND) are shown for confirmation. */
	static final class SJMLUnbindClickListener implements View.OnClickListener {
		private final JY_SJML_JCBDActivity activity;

		SJMLUnbindClickListener(JY_SJML_JCBDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title is the unbinding label set in loadData; the alert carries only a "确定"
			// button, and the other three arguments are null.
			activity.showAlertDialog(activity.actionButton.getText().toString(), activity.noteText, "确定", null, null, null);
		}
	}
}
