/*
 * Shows the push notification settings screen: four toggles and a row for choosing a notification
 * time period. loadData copies the stored switch states and period index into the widgets, then
 * attaches one shared PushSwitchChangeListener to every toggle and a click listener to the period
 * row. The first toggle controls the rest of the screen: turning it off hides the three setting
 * rows and the period row and stops push, and turning it on shows them and starts push. The period
 * row opens a list dialog, and the chosen entry is saved to PushSettings and shown in the label.
 */
package com.fennovik.android.phone.kdspush;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.common.android.base.ResourceUtils;

import java.util.Calendar;

/**
 * 消息通知管理界面: 推送开关及通知时段设置
 */
public class PushControlerActivity extends KdsBaseActivity {
    private TimePeriodRowClickListener clickListener;
    private PushSwitchChangeListener checkedChangeListener;
	private RelativeLayout firstRow;
	private RelativeLayout secondRow;
	private RelativeLayout thirdRow;
	private RelativeLayout timePeriodRow; // 通知时段设置行
    
    private ToggleButton firstToggle; // 第一个切换按钮
    private ToggleButton secondToggle; // 第二个切换按钮
    private ToggleButton thirdToggle; // 第三个切换按钮
    private ToggleButton fourthToggle; // 第四个切换按钮
    TextView timePeriodText;
    /**
     * Runs when the activity object is constructed, before initView and loadData; the array order
     * defines the indexes that PushSettings stores, so both the dialog position and
     * getTimePeriodIndex index into this array.
     */
    String timePeriodOptions[] = ResourceUtils.getStringArray(R.array.push_time_periods); // 可以选择的通知时段

	// 推送设置
	PushSettings pushSettings;

	public PushControlerActivity() {
		super();
		currentIndex = 5299;
		hideHeader();
		setBottomEnabled(false);
	}

	/**
	 * 弹出通知时段选择对话框
	 */
	static void showTimePeriodDialog(PushControlerActivity activity) {
		// The dialog lists timePeriodOptions in order, so the position the user taps equals the
		// index TimePeriodSelectListener saves.
		new AlertDialog.Builder(activity).setTitle("通知时段")
		        .setItems(activity.timePeriodOptions, new TimePeriodSelectListener(activity)).create().show();
	}

	/**
	 * 供同包的监听器切换各设置行的可见性
	 */
	static void applyRowsVisible(PushControlerActivity activity, boolean isRowsVisible) {
		// PushSwitchChangeListener calls this when the main toggle changes, to show or hide the
		// rows that depend on it.
		activity.setRowsVisible(isRowsVisible);
	}

	/**
	 * 设置各设置行的可见性
	 * 
	 * @param isRowsVisible 是否需要显示
	 */
	private void setRowsVisible(boolean isRowsVisible) {
		// GONE rather than INVISIBLE, so the hidden rows take no layout space and the remaining
		// content closes up.
		if (!isRowsVisible) {
			firstRow.setVisibility(View.GONE);
			secondRow.setVisibility(View.GONE);
			thirdRow.setVisibility(View.GONE);
			timePeriodRow.setVisibility(View.GONE);
		} else {
			firstRow.setVisibility(View.VISIBLE);
			secondRow.setVisibility(View.VISIBLE);
			thirdRow.setVisibility(View.VISIBLE);
			timePeriodRow.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.push_controler;
	}

	@Override
	protected final void initView() {
		super.initView();
		// The title view is inflated only on the first call; later calls reuse the same view and
		// just pass it to setTitleView again.
		if (contentView == null) {
			contentView = (RelativeLayout) this.getLayoutInflater().inflate(
			        R.layout.push_controler_title, null);

			// 设置标题
			TextView title = (TextView) contentView.findViewById(R.id.title_text);
			title.setText("消息通知管理");

			contentView.findViewById(R.id.title_extra).setVisibility(View.GONE);
			// 隐藏右边按钮
			titleRightButton = (Button) contentView
			        .findViewById(R.id.title_right_button);
			titleRightButton.setVisibility(View.GONE);
			// 左按钮
			titleLeftButton = (Button) contentView.findViewById(R.id.title_left_button);
			titleLeftButton.setOnClickListener(new TitleLeftClickListener(this));
		}

		setTitleView(contentView);
	}

	// 初始化: 读取推送设置刷新界面: 各开关的勾选状态, 各设置行的可见性及通知时段
	@Override
	protected final void loadData() {
		super.loadData();
		// 事件监听器实例化
        clickListener = new TimePeriodRowClickListener(this, (byte) 0);
        checkedChangeListener = new PushSwitchChangeListener(this, (byte) 0);
		pushSettings = PushSettings.getInstance();
		firstRow = (RelativeLayout) findViewById(R.id.push_row_first);
		secondRow = (RelativeLayout) findViewById(R.id.push_row_second);
		thirdRow = (RelativeLayout) findViewById(R.id.push_row_third);
		timePeriodRow = (RelativeLayout) findViewById(R.id.push_row_time_period);
		timePeriodText = (TextView) findViewById(R.id.push_time_period_text);
		firstToggle = (ToggleButton) findViewById(R.id.push_toggle_first);
		secondToggle = (ToggleButton) findViewById(R.id.push_toggle_second);
		thirdToggle = (ToggleButton) findViewById(R.id.push_toggle_third);
		fourthToggle = (ToggleButton) findViewById(R.id.push_toggle_fourth);
		// 设置开关状态
		firstToggle.setChecked(PushSettings.isMainSwitchOn());
		secondToggle.setChecked(PushSettings.isSecondSwitchOn());
		thirdToggle.setChecked(PushSettings.isThirdSwitchOn());
		fourthToggle.setChecked(PushSettings.isFourthSwitchOn());
		// 设置切换状态监听器
		firstToggle.setOnCheckedChangeListener(checkedChangeListener);
		secondToggle.setOnCheckedChangeListener(checkedChangeListener);
		thirdToggle.setOnCheckedChangeListener(checkedChangeListener);
		fourthToggle.setOnCheckedChangeListener(checkedChangeListener);
		// 设置时间段按键监听器
		timePeriodRow.setOnClickListener(clickListener);
		// Only the off case is handled: with the main switch off, the dependent rows start hidden,
		// and otherwise they keep the visibility the layout gives them.
		if (!firstToggle.isChecked()) {
			setRowsVisible(false);
		}
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// 获取配置的相应的时间段
		timePeriodText.setText(timePeriodOptions[pushSettings.getTimePeriodIndex()]);

	}

	static class TitleLeftClickListener implements View.OnClickListener {
		private final PushControlerActivity activity;

		TitleLeftClickListener(PushControlerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class TimePeriodRowClickListener implements View.OnClickListener {
		private final PushControlerActivity activity;

		TimePeriodRowClickListener(PushControlerActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showTimePeriodDialog(activity);
		}
	}

	static class TimePeriodSelectListener implements DialogInterface.OnClickListener {
		private final PushControlerActivity activity;

		TimePeriodSelectListener(PushControlerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped position; for example, tapping the third entry stores 2 and
			// shows timePeriodOptions[2].
			activity.pushSettings.setTimePeriodIndex(which);
			activity.timePeriodText.setText(activity.timePeriodOptions[which]);
		}
	}

	static class PushSwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final PushControlerActivity activity;

		PushSwitchChangeListener(PushControlerActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// One listener serves all four toggles, and the button reference decides which key is
			// written: "main", "second", "third" or "fourth".
			if (button == activity.firstToggle) {
				PushSettings.setSwitch("main", isChecked);
				// Row visibility follows the main switch before push is started or stopped.
				applyRowsVisible(activity, isChecked);
				if (isChecked) {
					PushHelper.startPush(activity);
				} else {
					PushHelper.stopPush(activity);
				}
			} else if (button == activity.secondToggle) {
				PushSettings.setSwitch("second", isChecked);
			} else if (button == activity.thirdToggle) {
				PushSettings.setSwitch("third", isChecked);
			} else if (button == activity.fourthToggle) {
				PushSettings.setSwitch("fourth", isChecked);
			}
		}
	}
}
