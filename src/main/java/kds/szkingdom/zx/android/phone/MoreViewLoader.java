/*
 * Grid of extra news columns. setData supplies the owning fragment and a table of [title, type,
 * url] rows, and each cell shows the row's title. A click logs an analytics event when the type is
 * non-empty, then opens KdsZXMoreSherlockFragmentActivity with the row passed under the keys that
 * activity reads back. setData must be called before any click, because the listener uses the
 * fragment's activity.
 */
package kds.szkingdom.zx.android.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.modeZX.android.phone.R;

/**
 * 描述：手机资讯更多栏目的网格控件
 */
public class MoreViewLoader extends LinearLayout {
	private BaseSherlockFragment mBaseSherlockFragment = null;

	private GridView gv_more;
	
	/**
	 * Starts empty, so the grid shows nothing until setData is called.
	 */
	private String mZxData[][] = new String[0][0];
	private GridAdaper mAdapter;

	private int mCorner = 0;

	@SuppressLint("NewApi")
	public MoreViewLoader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.kds_zx_more_layout, this, true);
		gv_more = (GridView) view.findViewById(R.id.gv_more);
		// A transparent selector removes the pressed highlight on cells.
		gv_more.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new GridAdaper(context);
		gv_more.setAdapter(mAdapter);
		gv_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row needs at least three entries; the event name is "mode_zixun_" followed
				// by the type.
				if (!StringUtils.isEmpty(mZxData[position][1])) {
					KdsAgentMgr.onEvent(mBaseSherlockFragment.getActivity(),
							"mode_zixun_" + mZxData[position][1]);
				}

				Bundle bundle = new Bundle();
				bundle.putString("KDS_STOCK_ZX_TITLE",
						mZxData[position][0]);
				bundle.putString("KDS_STOCK_ZX_TYPE",
						mZxData[position][1]);
				bundle.putString("KDS_STOCK_ZX_URL", mZxData[position][2]);
				// The host activity is cast to ISubTabView, so it must implement that interface.
				KActivityMgr.switchWindow((ISubTabView) mBaseSherlockFragment.getActivity(),
						KdsZXMoreSherlockFragmentActivity.class, bundle, false);
			}
		});
	}

	public MoreViewLoader(Context context) {
		// Chains to the three-argument constructor with a null attribute set and defStyle 0.
		this(context, null);
	}

	public MoreViewLoader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setData(BaseSherlockFragment baseSherlockFragment,
			String mZxData[][]) {
		this.mBaseSherlockFragment = baseSherlockFragment;
		// Keeps a reference to the caller's array rather than a copy.
		this.mZxData = mZxData;
		mAdapter.notifyDataSetChanged();
	}

	private class GridAdaper extends BaseAdapter {

		private LayoutInflater mInflater;
		@SuppressWarnings("unused")
		private Context context;

		public GridAdaper(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null table counts as zero cells.
			return mZxData == null ? 0 : mZxData.length;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are unused; the click handler indexes mZxData by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse the holder stored in the tag, so findViewById runs only for
			// newly inflated cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.kds_more_view_layout,
						null);
				holder.tv_more_view = (TextView) convertView
						.findViewById(R.id.tv_more_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_more_view.setText(mZxData[position][0].toString());
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView tv_more_view;
	}
}
