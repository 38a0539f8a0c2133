/*
 * Reuses the paged news list but takes its items from a fixed request, so the column url set on
 * the parent is never read here.
 */
package kds.szkingdom.homepage.android.phone;

import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.common.android.base.Res;
import com.fennovik.homepage.android.phone.R;

import kds.szkingdom.zx.android.phone.KdsZXMoreSherlockFragment;

/** The hot-spot news page in its native form: today's important news, paged. */
public class HomeHotZXSherlockFragment extends KdsZXMoreSherlockFragment {

	public HomeHotZXSherlockFragment() {
		// The parent puts this title on the action bar in onResumeInit.
		setTitle(Res.getString(R.string.kds_home_hot_spot_focus));
	}

	@Override
	protected void request(int s, int e, UINetReceiveListener listener) {
		// s and e are the inclusive range the parent passes, for example 0 to 19 for the first
		// page.
		ZXReq.reqJRZYXX(s, e, listener);
	}
}
