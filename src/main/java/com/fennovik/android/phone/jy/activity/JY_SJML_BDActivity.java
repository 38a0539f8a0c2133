/*
 * A phone-token binding screen showing a note and a single action button. The constructor sets
 * screen code 1093, reads the note from R.string.dw, sets tradeCode to DialogState.SJML_BIND and
 * turns the bottom bar off. initView titles the screen and disables the title toggle. Pressing the
 * action button opens an alert that uses the button's text as its title and the note as its
 * message. Both scroll callbacks are empty.
 */
package com.fennovik.android.phone.jy.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.data.state.DialogState;

public class JY_SJML_BDActivity extends JYBaseActivity implements AbsListView.OnScrollListener {

	private TextView titleView;
	private Button actionButton;
	
	private String noteText;
	String tradeCode;
	
	public JY_SJML_BDActivity() {
		currentIndex = 1093;  // 手机密令绑定
		// The note text is read from resources while the object is being constructed and is shown
		// both in the layout and in the alert.
		noteText = ResUtils.getString(R.string.dw);
		tradeCode = DialogState.SJML_BIND;
		setBottomEnabled(false);
	}

	/** Content */
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bX;
	}

	/** 初始化界面 */
	@Override
	protected final void initView() {
		super.initView();

		toggleButton.setText("手机密令绑定");
		if (titleRightButton != null)
			titleRightButton.setText("退出");
		
		// The title toggle stays visible but cannot be tapped on this screen.
		toggleButton.setEnabled(false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		
		titleView = (TextView) findViewById(R.id.sm);
		titleView.setText(noteText);
		actionButton = (Button) findViewById(R.id.aT);
		actionButton.setText("手机密令绑定");
		actionButton.setOnClickListener(new SJMLBindClickListener(this));
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/** The action button: the phone token's note and its code (DialogState.SJML_BIND / SJML_UNBIND) are shown for confirmation. */
	static final class SJMLBindClickListener implements View.OnClickListener {
		private final JY_SJML_BDActivity activity;

		SJMLBindClickListener(JY_SJML_BDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title comes from the button's current text, which loadData set to the binding
			// label. Only a "确定" button is passed, and the other three arguments are null.
			activity.showAlertDialog(activity.actionButton.getText().toString(), activity.noteText, "确定", null, null, null);
		}
	}
}
