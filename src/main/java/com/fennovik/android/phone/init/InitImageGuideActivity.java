package com.fennovik.android.phone.init;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

/**
 * The first-run guide. Leaving it marks the first run done (user_data/key_help_on_first 0), so the
 * splash goes on to the stations and the guide is not shown again.
 */
public class InitImageGuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText(Res.getString(R.string.kds_guide_text));
		root.addView(text);
		Button enter = new Button(this);
		enter.setText(Res.getString(R.string.kds_guide_enter));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(enter);
		setContentView(root);
	}

	@Override
	public void finish() {
		SharedPreferenceUtils.setPreference("user_data", "key_help_on_first", 0);
		SysConfigs.setDisplayHelpOnFirst(false, true);
		super.finish();
	}
}
