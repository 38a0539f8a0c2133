/*
 * Shows the risk warning text in one padded TextView inside a ScrollView, so long text can scroll.
 * onResumeInit sets the action bar title.
 */
package kds.fennovik.wo.android.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.common.android.base.Res;
import com.fennovik.modeWO.android.phone.R;

/** The risk warning text. */
public class RiskWarningSherlockFragment extends BaseSherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView root = new ScrollView(getActivity());
		TextView text = new TextView(getActivity());
		text.setPadding(32, 32, 32, 32);
		text.setText(Res.getString(R.string.kds_wo_risk_warning_text));
		// A ScrollView takes only one direct child, so the TextView is its sole content.
		root.addView(text);
		return root;
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.setTitle(Res.getString(R.string.kds_wo_risk_warning));
	}
}
