package kds.szkingdom.homepage.android.phone;

import android.view.View;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.common.android.phone.ISubTabView;

/**
 * Base of the home screens: the search box opens the stock search, and postAutoRefresh(view)
 * hands the screen's auto refresh to its host (null stops it).
 */
public class BaseHomePageSherlockFragment extends BaseSherlockFragment {

	public void postAutoRefresh(View view) {
		((BaseSherlockFragmentActivity) mActivity).postAutoRefresh(view);
	}

	public void showAddUserStockDialog() {
		KActivityMgr.switchWindow((ISubTabView) mActivity, "com.fennovik.android.phone.keyboardelf.KdsSearchActivity", null, false);
	}
}
