/*
 * Builds a news list whose rows are string triples (time, title, title id), filled page by page.
 * onViewCreated wires the list, its footer button and the adapter, then asks for the first page.
 * Each reply goes to a PageListener, which appends its items and hides the button once a page
 * comes back short. Subclasses change only where items come from, by overriding request, and the
 * stored title goes onto the action bar in onResumeInit.
 */
package kds.szkingdom.zx.android.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.ZXReq;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.zx.ZXListProtocol;
import com.fennovik.modeZX.android.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One news column (type, url) as a list, 20 items a page: the button under the list asks for the
 * next page; a tap opens the item's detail.
 */
public class KdsZXMoreSherlockFragment extends BaseSherlockFragment {
	protected static final int PAGE_SIZE = 20;
	private String title;
	private String type;
	private String url;
	/**
	 * Backs the adapter directly, so rows appended here show once notifyDataSetChanged runs; index
	 * 0 is the time, 1 the title and 2 the id passed to the detail screen.
	 */
	private final List<String[]> rows = new ArrayList<String[]>();
	private ArrayAdapter<String[]> adapter;
	private Button more;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kds_zx_more_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView list = (ListView) view.findViewById(R.id.lv_zx_more);
		more = new Button(mActivity);
		more.setText(Res.getString(R.string.kds_zx_load_more));
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The next page starts at the current row count, so with 20 rows loaded this asks
				// for items 20 to 39.
				request(rows.size(), rows.size() + PAGE_SIZE - 1, new PageListener(mActivity));
			}
		});
		list.addFooterView(more);
		// Empties rows left from an earlier view, so the first request, which starts at 0, and the
		// row count agree.
		rows.clear();
		// Passes 0 as the layout resource because getView inflates its own item layout.
		adapter = new ArrayAdapter<String[]>(mActivity, 0, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.kds_zx_base_item_layout, parent, false);
				((TextView) item.findViewById(R.id.txt_zx_title)).setText(getItem(position)[1]);
				((TextView) item.findViewById(R.id.txt_zx_time)).setText(getItem(position)[0]);
				return item;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The footer button also gets a position, one past the last row, and this check
				// keeps a tap on it from reading past the list.
				if (position < rows.size()) {
					Bundle bundle = new Bundle();
					bundle.putString("KDS_ZX_TITLE_ID", rows.get(position)[2]);
					KActivityMgr.switchWindow((ISubTabView) mActivity, ZXDetailSherlockFragmentActivity.class, bundle, false);
				}
			}
		});
		request(0, PAGE_SIZE - 1, new PageListener(mActivity));
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(title);
	}

	/** Asks for items s to e (both included) of the column. */
	protected void request(int s, int e, UINetReceiveListener listener) {
		ZXReq.reqZX(url, s, e, listener);
	}

	private class PageListener extends UINetReceiveListener {
		/**
		 * Records the row count at the moment the request is made. The reply is kept only if that
		 * count is unchanged. For example, if the button is tapped twice at 20 rows, the first
		 * reply grows the list to 40 and the second reply sees 40, not 20, and is dropped rather
		 * than added a second time.
		 */
		private final int start = rows.size();

		PageListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			if (start != rows.size()) {
				return;
			}
			ZXListProtocol zx = (ZXListProtocol) ptl;
			for (int i = 0; i < zx.resp_count; i++) {
				rows.add(new String[] { zx.resp_time[i], KdsZXSherlockFragment.ToDBC(zx.resp_title[i]), zx.resp_titleId[i] });
			}
			// A page with fewer than 20 items is taken to be the last one, so the button is
			// hidden; a full page leaves it showing.
			more.setVisibility(zx.resp_count < PAGE_SIZE ? View.GONE : View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}
}
