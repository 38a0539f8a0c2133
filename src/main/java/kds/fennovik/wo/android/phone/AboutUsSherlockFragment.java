/*
 * Builds the about page in code rather than from a layout. It is a vertical, horizontally centred
 * LinearLayout with 32/48/32/32 padding. It holds the app name at text size 20, a version line,
 * and the about text with 32 extra top padding. Every string comes from Res, and onResumeInit sets
 * the action bar title.
 */
package kds.fennovik.wo.android.phone;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.common.android.base.Res;
import com.fennovik.modeWO.android.phone.R;

/** About us: the app's name and version and the company's text. */
public class AboutUsSherlockFragment extends BaseSherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(32, 48, 32, 32);
		TextView name = new TextView(getActivity());
		name.setTextSize(20);
		name.setText(Res.getString(R.string.app_name));
		root.addView(name);
		TextView version = new TextView(getActivity());
		// The version label and the version string are joined directly with no separator, so any
		// space must be in the label string.
		version.setText(Res.getString(R.string.kds_wo_about_version) + Res.getString(R.string.kds_app_version));
		root.addView(version);
		TextView text = new TextView(getActivity());
		text.setPadding(0, 32, 0, 0);
		text.setText(Res.getString(R.string.kds_wo_about_text));
		root.addView(text);
		return root;
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_about_us));
	}
}
