/*
 * Hosts the stock-option quote screen: onCreate builds a two-tab action-bar switcher and then
 * pushes the T-type quote fragment as the first content. Each tab entry gives a function key,
 * position, label and fragment class name, and both entries share one group key, which also
 * registers the switcher.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.os.Bundle;

import com.fennovik.activity.basephone.ActionBarTabConInfo;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * 个股期权header
 */
public class GgQqActivity extends BaseSherlockFragmentActivity {

	private ActionBarTabSwitchMangger mKdsGqQqTabManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initGgQqTab();
		GgQqTSherlockFragment fragment = new GgQqTSherlockFragment();
		switchFragmentForStack(fragment);
	}

	private void initGgQqTab() {
		// The null check makes repeat calls do nothing once the switcher exists.
		if (mKdsGqQqTabManager == null)// 只添加一次
		{
			ActionBarTabConInfo[] GgQqTabConInfoArr = new ActionBarTabConInfo[2];
			GgQqTabConInfoArr[0] = new ActionBarTabConInfo();
			GgQqTabConInfoArr[1] = new ActionBarTabConInfo();

			// T型报价
			GgQqTabConInfoArr[0].groupFunKey = "KDS_HangQing";
			GgQqTabConInfoArr[0].funKey = "KDS_TXing";
			GgQqTabConInfoArr[0].index = 0;
			GgQqTabConInfoArr[0].funName = "T型报价";
			// The fragment class is given as a string, so renaming that class does not update it.
			GgQqTabConInfoArr[0].baseSherlockFragmentContent = "kds.szkingdom.android.phone.geguqiquan.GgQqTSherlockFragment";
			// 普通报价
			GgQqTabConInfoArr[1].groupFunKey = "KDS_HangQing";
			GgQqTabConInfoArr[1].funKey = "KDS_PT";
			GgQqTabConInfoArr[1].index = 1;
			GgQqTabConInfoArr[1].funName = "普通报价";
			GgQqTabConInfoArr[1].baseSherlockFragmentContent = "kds.szkingdom.android.phone.geguqiquan.GgQqPTSherlockFragmentNew";

			mKdsGqQqTabManager = new ActionBarTabSwitchMangger(this);
			mKdsGqQqTabManager.initData(GgQqTabConInfoArr);
			initActionBarTabSwitchMangger(GgQqTabConInfoArr[0].groupFunKey, mKdsGqQqTabManager);
		}
	}
}
