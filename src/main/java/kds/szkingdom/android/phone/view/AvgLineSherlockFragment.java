/*
 * Lets the user set five moving-average periods, turn each average line on or off, and pick one of
 * three price-adjustment modes. onViewCreated looks up the views, fills them from KlineStateMgr
 * and from SharedPreferences under the kName store, and attaches listeners only afterwards. After
 * that, each toggle change rewrites all five KEY_ flags, each text change all five ET_ values, and
 * each radio change all three FQ_ flags, keeping KlineStateMgr's DayET and DayLine in step.
 */
package kds.szkingdom.android.phone.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.util.KlineStateMgr;

public class AvgLineSherlockFragment extends BaseSherlockFragment implements CompoundButton.OnCheckedChangeListener, TextWatcher {

	private EditText kds_edt_avg1;
	private EditText kds_edt_avg2;
	private EditText kds_edt_avg3;
	private EditText kds_edt_avg4;
	private EditText kds_edt_avg5;

	private ToggleButton kds_avg_btn1;
	private ToggleButton kds_avg_btn2;
	private ToggleButton kds_avg_btn3;
	private ToggleButton kds_avg_btn4;
	private ToggleButton kds_avg_btn5;

	/**
	 * Built while the view fields above are still null, so both arrays start as five nulls until
	 * onViewCreated stores the looked-up views by index.
	 */
	private EditText[] kds_edt_avg = new EditText[] { kds_edt_avg1, kds_edt_avg2, kds_edt_avg3, kds_edt_avg4, kds_edt_avg5 };

	private ToggleButton[] kds_avg_btn = new ToggleButton[] { kds_avg_btn1, kds_avg_btn2, kds_avg_btn3, kds_avg_btn4, kds_avg_btn5 };

	// 复权设置
	private LinearLayout ll_fuquan_root;

	private RadioGroup mRadioGroup;

	private RadioButton kds_fuquan_btn1;
	private RadioButton kds_fuquan_btn2;
	private RadioButton kds_fuquan_btn3;

	private RadioButton[] kds_fuquan_btn = new RadioButton[] { kds_fuquan_btn1, kds_fuquan_btn2, kds_fuquan_btn3 };
	// 均线标签栏
	private LinearLayout ll_junxian_root;

	/**
	 * Resource ids matched by index to the view arrays, so each id array must keep its view
	 * array's order.
	 */
	private int fuquan_btn[] = new int[] { R.id.kds_fuquan_btn1, R.id.kds_fuquan_btn2, R.id.kds_fuquan_btn3 };

	private int edt_avg[] = new int[] { R.id.kds_edt_avg1, R.id.kds_edt_avg2, R.id.kds_edt_avg3, R.id.kds_edt_avg4, R.id.kds_edt_avg5 };

	private int avg_btn[] = new int[] { R.id.kds_avg_btn1, R.id.kds_avg_btn2, R.id.kds_avg_btn3, R.id.kds_avg_btn4, R.id.kds_avg_btn5 };

	private boolean[] kds_DayLine = new boolean[5];
	private String[] kds_DayET = new String[5];

	/**
	 * Preference keys per row and per adjustment mode, all stored under kName; index i matches row
	 * i.
	 */
	private String[] Key_Line = { "KEY_1", "KEY_2", "KEY_3", "KEY_4", "KEY_5" };
	private String[] Key_et = { "ET_1", "ET_2", "ET_3", "ET_4", "ET_5" };
	private String[] Key_fuquan = { "FQ_1", "FQ_2", "FQ_3" };

	private boolean[] kds_fuquan = { true, false, false };
	private int index;
	private String kName = "KNAME_KLINE_MGR";

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_hq_setting_avgline_custom));
		mActionBar.hideRefreshButton();
		mActionBar.hideSearchButton();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.kds_hq_setting_avgline, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始数据
		KlineStateMgr.getInstance().getData();
		// 复权设置
		ll_fuquan_root = (LinearLayout) view.findViewById(R.id.ll_fuquan_root);
		// Either this resource flag or the isHKStocks extra below is enough to hide the adjustment
		// block.
		if (!Res.getBoolean(R.bool.hq_stockinfo_is_support_fuquan)) {

			ll_fuquan_root.setVisibility(View.GONE);
		}
		// 均线设置
		ll_junxian_root = (LinearLayout) view.findViewById(R.id.ll_junxian_root);
		kds_edt_avg1 = (EditText) view.findViewById(R.id.kds_edt_avg1);
		kds_edt_avg2 = (EditText) view.findViewById(R.id.kds_edt_avg2);
		kds_edt_avg3 = (EditText) view.findViewById(R.id.kds_edt_avg3);
		kds_edt_avg4 = (EditText) view.findViewById(R.id.kds_edt_avg4);
		kds_edt_avg5 = (EditText) view.findViewById(R.id.kds_edt_avg5);

		// 复权单选按钮初始选中状态
		for (int i = 0; i < kds_fuquan_btn.length; i++) {
			index = i;
			kds_fuquan_btn[i] = (RadioButton) view.findViewById(fuquan_btn[i]);
			// Saved FQ_ values win over the defaults in kds_fuquan, so a first run selects the
			// first button; the group listener comes after this loop, so these setChecked calls
			// save nothing.
			kds_fuquan[i] = SharedPreferenceUtils.getPreference(kName, Key_fuquan[i], kds_fuquan[i]);
			kds_fuquan_btn[i].setChecked(kds_fuquan[i]);
		}

		// 港股隐藏复权选择
		boolean isHKStocks = mActivity.getIntent().getBooleanExtra("isHKStocks", false);
		if (isHKStocks) {
			ll_fuquan_root.setVisibility(View.GONE);
		}
		mRadioGroup = (RadioGroup) view.findViewById(R.id.kds_fuquan_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Rewrites all three flags so only the checked button is true; if checkedId
				// matches none, for example -1 when the group is cleared, all three are saved as
				// false.
				for (int i = 0; i < kds_fuquan_btn.length; i++) {
					if (checkedId == kds_fuquan_btn[i].getId()) {
						kds_fuquan[i] = true;
					} else {
						kds_fuquan[i] = false;
					}
					SharedPreferenceUtils.setPreference(kName, Key_fuquan[i], kds_fuquan[i]);
				}
			}
		});

		// 设置均线选中状态
		for (int i = 0; i < kds_edt_avg.length; i++) {

			kds_edt_avg[i] = (EditText) view.findViewById(edt_avg[i]);
			kds_avg_btn[i] = (ToggleButton) view.findViewById(avg_btn[i]);
			// Read after getData above; the toggle listener is set last, so this setChecked does
			// not call onCheckedChanged.
			kds_edt_avg[i].setText(KlineStateMgr.getInstance().DayET[i]);
			kds_DayLine[i] = KlineStateMgr.getInstance().DayLine[i];
			kds_avg_btn[i].setChecked(kds_DayLine[i]);
			kds_avg_btn[i].setOnCheckedChangeListener(this);
		}

		// Added only after every field got its text, so the setText calls above never reach
		// afterTextChanged.
		kds_edt_avg1.addTextChangedListener(this);
		kds_edt_avg2.addTextChangedListener(this);
		kds_edt_avg3.addTextChangedListener(this);
		kds_edt_avg4.addTextChangedListener(this);
		kds_edt_avg5.addTextChangedListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(isChecked);
		// Any toggle change refreshes all five rows: text is copied into DayET but not saved, the
		// field stays enabled only while its toggle is on, and the KEY_ flag is saved.
		for (int i = 0; i < kds_edt_avg.length; i++) {
			kds_DayET[i] = kds_edt_avg[i].getText().toString();
			KlineStateMgr.getInstance().DayET[i] = kds_DayET[i];
			if (kds_avg_btn[i].isChecked()) {
				kds_edt_avg[i].setEnabled(true);
				kds_DayLine[i] = true;
				KlineStateMgr.getInstance().DayLine[i] = kds_DayLine[i];
			} else {
				kds_edt_avg[i].setEnabled(false);
				// A disabled field also gives up focus, so afterTextChanged cannot treat it as the
				// edited field.
				kds_edt_avg[i].clearFocus();
				kds_edt_avg[i].setSelected(false);
				kds_DayLine[i] = false;
				KlineStateMgr.getInstance().DayLine[i] = kds_DayLine[i];
			}
			SharedPreferenceUtils.setPreference(kName, Key_Line[i], kds_DayLine[i]);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves all five fields, so the focused field is taken as the one that
		// changed, and KlineStateMgr takes its text. The other rows are rewritten from
		// KlineStateMgr; if no field has focus, all five are reloaded from it.
		for (int i = 0; i < kds_DayET.length; i++) {
			if (kds_edt_avg[i].isFocused()) {
				kds_DayET[i] = s.toString();
				KlineStateMgr.getInstance().DayET[i] = kds_DayET[i];
			} else {

				kds_DayET[i] = KlineStateMgr.getInstance().DayET[i];
			}

			// All five ET_ keys are saved on every change; for example typing 30 into the focused
			// third field stores "30" under ET_3 and re-saves the other four from KlineStateMgr.
			SharedPreferenceUtils.setPreference(kName, Key_et[i], kds_DayET[i]);
		}

	}
}
