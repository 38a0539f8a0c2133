package kds.szkingdom.homepage.android.phone;

import android.view.View;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * Base of the home screens: the search box and postAutoRefresh(view) (null stops it) go to the host.
 */
public class BaseHomePageSherlockFragment extends BaseSherlockFragment {

	public void postAutoRefresh(View view) {
		((BaseSherlockFragmentActivity) mActivity).postAutoRefresh(view);
	}

	public void showAddUserStockDialog() {
		((BaseSherlockFragmentActivity) mActivity).showAddUserStockDialog();
	}
}
