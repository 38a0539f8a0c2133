package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.ListDataStore;

import custom.android.widget.ToastUtil;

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
		list.setOnItemClickListener(itemClickListener);
		
		// An empty list still gets an adapter and listener; the toast only tells the user there
		// are no new features.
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
		// Back always goes to screen 10, the same target as the tab editor.
		navigate(10, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		if(titleContainer!=null){
			// Inflated once and cached in contentView. titleLeftButton is null if the layout has
			// no R.id.y.
			if(contentView==null){
				LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.eG, null);
				Button button = (Button) linearLayout.findViewById(R.id.y);
				if (button != null)
					button.setOnClickListener(clickListener);
				titleLeftButton=button;
				contentView=linearLayout;
			}
			setTitleView(contentView);		
		}
	}
	
}
