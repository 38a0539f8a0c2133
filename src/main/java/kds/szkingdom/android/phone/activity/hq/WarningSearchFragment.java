/*
 * A picked search row is copied into the shared ViewParams.bundle. GPYJActivity is then opened
 * with a null bundle, so it reads the stock and warningFlag 1 from the shared bundle. Finally the
 * search activity finishes.
 */
package kds.szkingdom.android.phone.activity.hq;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.keyboardelf.KdsSearchFragment;
import com.fennovik.common.android.phone.ISubTabView;

import kds.fennovik.android.phone.activity.hq.GPYJActivity;

/** The stock search of "add a warning": the picked stock opens the warning settings (GPYJActivity, flag 1). */
public class WarningSearchFragment extends KdsSearchFragment {
	@Override
	protected void onPick(String[] row) {
		// The row columns are 0 code, 1 name, 2 market id and 3 type. The market id is parsed, so
		// a non-numeric value throws NumberFormatException.
		ViewParams.bundle.putString("HQ_STOCKNAME", row[1]);
		ViewParams.bundle.putString("HQ_STOCKCODE", row[0]);
		ViewParams.bundle.putInt("HQ_MARKETID", Integer.parseInt(row[2]));
		ViewParams.bundle.putString("HQ_STOCKTYPE", row[3]);
		ViewParams.bundle.putInt("warningFlag", 1);
		KActivityMgr.switchWindow((ISubTabView) mActivity, GPYJActivity.class, null, false);
		mActivity.finish();
	}
}
