/*
 * Builds the warning list view for the base view loader. getContentView inflates the layout once,
 * sets up the ListView and its MyWarningAdapter, and returns the same view on later calls.
 * refresh, autoRefresh and onRefreshSkin do nothing, and onResume only calls the superclass.
 */
package kds.fennovik.android.phone.activity.hq;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.fennovik.framework.view.KdsBaseViewLoader;

import custom.szkingdom2014.android.phone.R;

import kds.szkingdom.android.phone.adapter.MyWarningAdapter;

/********************************************************************************
* 类功能说明： 我的预警
*******************************************************************************/
public class MyWarningViewLoader extends KdsBaseViewLoader {
	private final String KEY_FRAGMENT_TYPE = "FragmentType";
	private Activity mActivity;
	private View view;
	private ListView lv_my_warning_info;
	private MyWarningAdapter mMyWarningAdapter;


	public MyWarningViewLoader(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public View getContentView() {
		// Inflating only on the first call keeps one view and one adapter for the loader's
		// lifetime; later calls return the cached view.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(
					R.layout.kds_my_warning_view_layout, null, false);
			lv_my_warning_info = (ListView) view.findViewById(R.id.lv_my_warning_info);
			String[][] data = null;
			// The adapter starts with null data, so the list has no rows to show.
			mMyWarningAdapter = new MyWarningAdapter(mActivity, data);
			lv_my_warning_info.setAdapter(mMyWarningAdapter);
		}
		return view;
	}
	
	private String[][] datas ={
			{"666666","嘎嘎嘎嘎嘎"},
			{"666666","嘎嘎嘎嘎嘎"},
			{"666666","嘎嘎嘎嘎嘎"}
			};

	@Override
	public void refresh() {

	}

	@Override
	public void autoRefresh() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefreshSkin() {

	}


}
