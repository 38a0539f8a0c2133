/*
 * Shows one stock's list of news, announcements or research and opens a tapped item's article.
 * onResumeInit sets the action bar title and calls refresh, which sends one of three ZXReq
 * requests for stockCode, chosen by type. The ListListener reply fills titleIds and the adapter
 * rows together, so row i always belongs to titleIds[i]. A tap passes that id as KDS_ZX_TITLE_ID
 * to the detail screen. The setters must be called before the fragment resumes, because the title
 * and the request read those fields then.
 */
package kds.fennovik.android.phone.activity.hq;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXListProtocol;

/** The whole list of one stock's news, announcements or research (type KDS_STOCK_NEWS / _NOTICE / _YANBAO); a row opens the article. */
public class KdsZXListSherlockFragment extends BaseSherlockFragment {
	private String title;
	private String type;
	private String stockCode;
	/**
	 * Starts as an empty array rather than null. It is replaced only in onSuccess, at the same
	 * moment as the adapter rows.
	 */
	private String[] titleIds = new String[0];
	private ArrayAdapter<String> adapter;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(mActivity);
		adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes titleIds directly, because onSuccess added row i from the
				// same reply index as titleIds[i].
				bundle.putString("KDS_ZX_TITLE_ID", titleIds[position]);
				KActivityMgr.switchWindow((ISubTabView) mActivity, "kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity", bundle, false);
			}
		});
		return list;
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.setTitle(title);
		refresh();
	}

	@Override
	public void refresh() {
		// Each refresh gets its own listener, and every reply it handles overwrites the list.
		ListListener l = new ListListener(mActivity);
		if ("KDS_STOCK_NOTICE".equals(type)) {
			ZXReq.reqGSGG(0, 20, stockCode, l);
		} else if ("KDS_STOCK_YANBAO".equals(type)) {
			ZXReq.reqGSYB(0, 20, stockCode, l);
		} else {
			ZXReq.reqGSXW(0, 20, stockCode, l);
		}
	}

	private class ListListener extends UINetReceiveListener {
		ListListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol aProtocol) {
			ZXListProtocol p = (ZXListProtocol) aProtocol;
			// The array is resized to resp_count and the adapter is cleared, so a later reply
			// replaces the rows instead of appending. A count of 0 leaves the list empty.
			titleIds = new String[p.resp_count];
			adapter.clear();
			for (int i = 0; i < p.resp_count; i++) {
				titleIds[i] = p.resp_titleId[i];
				// Each row reads as the time, two spaces, then the title.
				adapter.add(p.resp_time[i] + "  " + p.resp_title[i]);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
