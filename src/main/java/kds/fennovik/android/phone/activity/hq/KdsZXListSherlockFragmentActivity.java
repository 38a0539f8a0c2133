/*
 * Starts the news list screen: it reads a title, a type and a stock code from the intent extras,
 * passes them to a new KdsZXListSherlockFragment, and shows that fragment through
 * switchFragmentForStack.
 */
package kds.fennovik.android.phone.activity.hq;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/********************************************************************************
 * 类功能说明：资讯列表
 *******************************************************************************/
public class KdsZXListSherlockFragmentActivity extends BaseSherlockFragmentActivity{
	/**
	 * This default applies when the intent has no extras or the extras lack the type key.
	 */
	private String type = "KDS_STOCK_NEWS";
	private String title;
	private String stockCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Title and stock code are read as given and may stay null when absent.
			title = bundle.getString("KDS_STOCK_ZX_TITLE");
			// Type is replaced only by a non-null extra, so a missing key keeps the default.
			if(bundle.getString("KDS_STOCK_ZX_TYPE") != null) type = bundle.getString("KDS_STOCK_ZX_TYPE");
			stockCode = bundle.getString("HQ_STOCKCODE");
		}
		// All three setters run before switchFragmentForStack, so the fragment has its values
		// before it is shown.
		KdsZXListSherlockFragment mKdsZXListSherlockFragment = new KdsZXListSherlockFragment();
		mKdsZXListSherlockFragment.setTitle(title);
		mKdsZXListSherlockFragment.setType(type);
		mKdsZXListSherlockFragment.setStockCode(stockCode);
		this.switchFragmentForStack(mKdsZXListSherlockFragment);
	}
	
}
