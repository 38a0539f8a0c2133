/*
 * Lists the entries held by ListDataStore, one row each with a title and an icon, and shows a
 * toast when there are none. Tapping a row navigates to the index carried by that row's HomeItem.
 * The back key and the title's button both navigate with index 10.
 */
package com.fennovik.android.phone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.ListDataStore;
import com.fennovik.android.phone.model.HomeItem;

import custom.android.widget.ToastUtil;

import java.util.List;

public class HomeItemListActivity extends KdsBaseActivity {

	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.ap;
	}

	@Override
	protected final void loadData() {
		super.loadData();
		setHeaderVisible(false);
		setBottomVisible(false);
		ListView list = (ListView) findViewById(R.id.mH);

		ItemListAdapter adapter = new ItemListAdapter(this,getLayoutInflater(),ListDataStore
				.getInstance().getItems());
		list.setAdapter(adapter);
		// Field initialisers have already run by the time loadData is called, so itemClickListener
		// is set here even though it is declared below.
		list.setOnItemClickListener(itemClickListener);
		
		// The list is bound even when empty. items is the same List handed to the adapter, so the
		// toast reflects exactly what the rows show.
		if(adapter.items.size()==0){
			ToastUtil.show(this, "无最新功能");
		}
	}
	AdapterView.OnItemClickListener itemClickListener=new ItemClickListener(this);
	public HomeItemListActivity() {
		super();
		currentIndex = 23;
	}
	
	private View.OnClickListener clickListener=new ItemListClickListener(this);
	
	@Override
	public final void onBackKey() {
		navigate(10, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		if(titleContainer!=null){
			if(contentView==null){
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.eG, null);
				Button button = (Button) linearLayout.findViewById(R.id.y);
				if (button != null)
					button.setOnClickListener(clickListener);
				// The button is stored in the base class even when null, so titleLeftButton is
				// null whenever the inflated layout has no such button.
				titleLeftButton=button;
				contentView=linearLayout;
			}
			setTitleView(contentView);		
		}
	}
	

	/** The entries as a list: title and icon per row. */
	static final class ItemListAdapter extends BaseAdapter {
		/**
		 * Package-private so the activity can check its size. getView casts every element to
		 * HomeItem, so the store's list must hold only HomeItems.
		 */
		final List items;
		private final LayoutInflater inflater;

		ItemListAdapter(HomeItemListActivity activity, LayoutInflater inflater, List items) {
			this.inflater = inflater;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and all three child views are set again below, so
			// nothing from its earlier position remains.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.ao, parent, false);
			// getIcon must hold a decimal resource id, since Integer.valueOf parses it and throws
			// NumberFormatException otherwise.
			HomeItem item = (HomeItem) items.get(position);
			((TextView) convertView.findViewById(R.id.pB)).setText(item.getTitle());
			((ImageView) convertView.findViewById(R.id.iQ)).setImageResource(Integer.valueOf(item.getIcon()));
			convertView.findViewById(R.id.qV).setVisibility(View.GONE);
			return convertView;
		}
	}

	/** An entry opens its screen. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final HomeItemListActivity activity;

		ItemClickListener(HomeItemListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition returns the adapter's getItem, so this is the HomeItem of the
			// tapped row.
			activity.navigate(((HomeItem) parent.getItemAtPosition(position)).getIndex(), null, -1, false);
		}
	}

	/** The title's back button. */
	static final class ItemListClickListener implements View.OnClickListener {
		private final HomeItemListActivity activity;

		ItemListClickListener(HomeItemListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}
}
