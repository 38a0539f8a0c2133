package com.fennovik.android.phone.menu;

import android.app.Activity;
import android.widget.AdapterView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ActivityDelegate;

/** My funds' "more" list: the other trades of the chosen fund (titles and their screens in R.array.fund_more_*). */
public class FundPopupMenu extends OptionPopup {
	public String fundCode;
	public int position;

	public FundPopupMenu(Activity activity, ActivityDelegate delegate) {
		super(activity, Res.getStringArray(R.array.fund_more_titles), Res.getIntArray(R.array.fund_more_targets));
	}

	public void setFund(String fundCode, int position) {
		this.fundCode = fundCode;
		this.position = position;
	}

	public void setMenuListener(AdapterView.OnItemClickListener listener) {
		setListener(listener);
	}
}
